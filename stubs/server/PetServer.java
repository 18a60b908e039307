// Replacement for the app's backend server (which can't be had), written from the contract the
// client implies: POST JSON under /app, replies {"code","msg","data"}, uploaded files served from
// the host root. JDK HTTP server + Gson only. Routes live in the *Routes classes by area.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PetServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final Store store;
    public final Router router = new Router();
    public final File dataDir;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private PetServer(HttpServer http, File dataDir) {
        this.http = http;
        this.dataDir = dataDir;
        this.store = new Store();
        AppRoutes.register(router);
        AccountRoutes.register(router);
        ForumRoutes.register(router);
        ShopRoutes.register(router);
        OrderRoutes.register(router);
        QuestionRoutes.register(router);
        HospitalRoutes.register(router);
        PetStoreRoutes.register(router);
        WayRoutes.register(router);
        JobRoutes.register(router);
        MessageRoutes.register(router);
        AddressRoutes.register(router);
        TranslateRoutes.register(router);
        UserRoutes.register(router);
    }

    /** Starts on the port (0 = any free port); dataDir keeps uploads (null = a temp dir). */
    public static PetServer start(int port, File dataDir) throws IOException {
        if (dataDir == null) dataDir = Files.createTempDirectory("petserver").toFile();
        dataDir.mkdirs();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        PetServer s = new PetServer(http, dataDir);
        http.createContext("/", s::handle);
        http.setExecutor(s.pool);
        http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** What the app's Config.IP points at. */
    public String ip() {
        return fileIp() + "/app";
    }

    /** What the app's Config.FILE_IP points at. */
    public String fileIp() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Absolute URL for a host-relative path ("" stays ""). */
    public String abs(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http:") || path.startsWith("https:")) {
            return path == null ? "" : path;
        }
        return fileIp() + (path.startsWith("/") ? path : "/" + path);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.toLowerCase().startsWith("/app/") && "POST".equalsIgnoreCase(ex.getRequestMethod())) {
                api(ex, path.substring(4));
            } else if ("GET".equalsIgnoreCase(ex.getRequestMethod())) {
                file(ex, path);
            } else {
                send(ex, 200, "application/json", envelope(404, "接口不存在", null));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 200, "application/json", envelope(500, "服务器错误", null));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        byte[] raw = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        Req q;
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            q = new Req(store, this, new JsonObject(), query, ex.getRequestHeaders().getFirst("token"));
            Multipart.parse(raw, type, q);
        } else {
            q = new Req(store, this, Req.parse(new String(raw, StandardCharsets.UTF_8)), query,
                    ex.getRequestHeaders().getFirst("token"));
        }
        Router.Route r = router.find(path);
        String out;
        if (r == null) {
            out = envelope(404, "接口不存在", null);
        } else {
            synchronized (store) {
                try {
                    Object data = r.handle(q);
                    if (data instanceof Router.Reply) {
                        Router.Reply rp = (Router.Reply) data;
                        out = envelope(rp.code, rp.msg, rp.data);
                    } else {
                        out = envelope(200, "成功", data);
                    }
                } catch (Router.Fail f) {
                    out = envelope(f.code, f.getMessage(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                    out = envelope(500, "服务器错误", null);
                }
            }
        }
        send(ex, 200, "application/json;charset=utf-8", out);
    }

    static String envelope(int code, String msg, Object data) {
        Map<String, Object> m = J.o("code", code, "msg", msg == null ? "" : msg, "data", data);
        return GSON.toJson(m);
    }

    private void file(HttpExchange ex, String path) throws IOException {
        File f = new File(dataDir, path).getCanonicalFile();
        if (path.startsWith("/files/") && f.getPath().startsWith(dataDir.getCanonicalPath()) && f.isFile()) {
            String mime = null;
            synchronized (store) {
                for (Store.FileRec r : store.files) if (r.path.equals(path)) mime = r.mime;
            }
            if (mime == null) mime = path.endsWith(".wav") ? "audio/wav" : Files.probeContentType(f.toPath());
            sendBytes(ex, 200, mime == null ? "application/octet-stream" : mime, Files.readAllBytes(f.toPath()));
        } else if (path.equals("/invite")) {
            String code = query(ex.getRequestURI().getRawQuery()).getOrDefault("code", "").replaceAll("[^A-Za-z0-9]", "");
            send(ex, 200, "text/html;charset=utf-8", "<html><body><h3>邀请你加入</h3><p>下载App，注册时填写邀请码：<b>"
                    + code + "</b></p></body></html>");
        } else if (path.startsWith("/seed/")) {
            sendBytes(ex, 200, "image/png", placeholder(path));
        } else {
            send(ex, 404, "text/plain", "not found");
        }
    }

    /** Seed images are plain colour tiles derived from their name. */
    private static byte[] placeholder(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = new Color(0x808080 | (name.hashCode() & 0x7f7f7f));
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        sendBytes(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    public static void main(String[] args) throws IOException {
        PetServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, null);
        System.out.println("IP = " + s.ip());
        System.out.println("FILE_IP = " + s.fileIp());
        System.out.println("ready");
    }
}
