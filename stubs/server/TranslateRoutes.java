// Replacement backend for the app (see PetServer): the cat/dog "translator" (猫狗语). Recognised
// text is turned into a synthesised WAV of meows (type 1) or barks (type 2), one per character.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

final class TranslateRoutes {
    private TranslateRoutes() {
    }

    static void register(Router r) {
        r.add("/Fanyi/fanyi", TranslateRoutes::translate);
        r.add("/Fanyi/list", TranslateRoutes::phrases);
    }

    /** 16-bit mono 16 kHz WAV: one call per character (at most 12). */
    static byte[] wav(int type, String text) {
        int rate = 16000;
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        int n = Math.max(1, Math.min(12, text.codePointCount(0, text.length())));
        for (int k = 0; k < n; k++) {
            int cp = text.isEmpty() ? 'a' : text.codePointAt(text.offsetByCodePoints(0, k));
            double base = type == 2 ? 180 + cp % 120 : 500 + cp % 300;
            int len = rate * (type == 2 ? 18 : 45) / 100;
            for (int i = 0; i < len; i++) {
                double t = (double) i / rate, p = (double) i / len;
                double f = type == 2 ? base * (1.3 - 0.5 * p) : base * (1 + 0.6 * Math.sin(Math.PI * p));
                double env = Math.sin(Math.PI * p);
                short v = (short) (env * 9000 * (Math.sin(2 * Math.PI * f * t) + 0.3 * Math.sin(4 * Math.PI * f * t)));
                pcm.write(v & 0xff);
                pcm.write((v >> 8) & 0xff);
            }
            for (int i = 0; i < rate / 8 * 2; i++) pcm.write(0);
        }
        byte[] data = pcm.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes());
        le(out, 36 + data.length, 4);
        out.writeBytes("WAVEfmt ".getBytes());
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, rate, 4);
        le(out, rate * 2, 4);
        le(out, 2, 2);
        le(out, 16, 2);
        out.writeBytes("data".getBytes());
        le(out, data.length, 4);
        out.writeBytes(data);
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) out.write((v >> (8 * i)) & 0xff);
    }

    /** Writes the sound under dataDir/files (once per name) and returns its host path. */
    static String sound(Req q, String name, int type, String text) throws IOException {
        File dir = new File(q.server.dataDir, "files");
        dir.mkdirs();
        File f = new File(dir, name);
        if (!f.isFile()) Files.write(f.toPath(), wav(type, text));
        return "/files/" + name;
    }

    private static Object translate(Req q) throws IOException {
        Store.User u = q.user();
        int type = q.num("type");
        String title = q.str("title");
        if (type != 1 && type != 2) throw new Router.Fail(201, "请选择猫或狗");
        if (title.isEmpty()) throw new Router.Fail(201, "没有听清，请再说一遍");
        Store.Translation t = new Store.Translation();
        t.uid = u.id;
        t.type = type;
        t.title = title;
        t.id = q.s.nextId();
        t.path = sound(q, "fanyi-" + t.id + ".wav", type, title);
        q.s.add(q.s.translations, t);
        return J.o("title", title, "url", q.url(t.path));
    }

    private static Object phrases(Req q) throws IOException {
        int type = q.num("type") == 2 ? 2 : 1;
        List<Object> out = new ArrayList<>();
        int i = 0;
        for (JsonElement e : q.s.list("phrases")) {
            JsonObject o = e.getAsJsonObject();
            i++;
            if (o.get("type").getAsInt() != type) continue;
            String title = o.get("title").getAsString();
            String url = q.url(sound(q, "phrase-" + i + ".wav", type, title));
            out.add(J.o("title", title, "file_url", url, "url", url));
        }
        return out;
    }
}
