// Replacement backend for the app (see PetServer): minimal multipart/form-data reader. Text
// fields go into the request body, file parts into Req.parts.
package server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class Multipart {
    private Multipart() {
    }

    static void parse(byte[] raw, String contentType, Req q) {
        int bi = contentType.indexOf("boundary=");
        if (bi < 0) return;
        String b = contentType.substring(bi + 9).split(";")[0].trim();
        if (b.startsWith("\"")) b = b.substring(1, b.length() - 1);
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            int next = indexOf(raw, delim, start);
            if (next < 0) break;
            part(Arrays.copyOfRange(raw, start, next), q);
            pos = next;
        }
    }

    private static void part(byte[] p, Req q) {
        int he = indexOf(p, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (he < 0) return;
        String head = new String(p, 0, he, StandardCharsets.UTF_8);
        int end = p.length;
        if (end >= 2 && p[end - 2] == '\r' && p[end - 1] == '\n') end -= 2;
        byte[] data = Arrays.copyOfRange(p, he + 4, Math.max(he + 4, end));
        String name = attr(head, "name"), fileName = attr(head, "filename");
        String type = "";
        for (String line : head.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
        }
        if (fileName == null && type.isEmpty()) {
            if (name != null) q.body.addProperty(name, new String(data, StandardCharsets.UTF_8));
            return;
        }
        Req.Part part = new Req.Part();
        part.name = name;
        part.fileName = fileName == null ? "" : fileName;
        part.type = type;
        part.data = data;
        q.parts.add(part);
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    private static int indexOf(byte[] a, byte[] pat, int from) {
        outer:
        for (int i = from; i <= a.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (a[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }
}
