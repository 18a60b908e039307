// Replacement backend for the app (see PetServer): app-level endpoints (version, home, documents,
// uploads, cities, speech token).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Registers app-wide paths: version and home data, documents and ads looked up by id in seed
 * lists, uploads, city and county lists, and a speech token. upload writes the first multipart
 * part to files/<id><ext> under the data directory. Its extension comes from a name suffix of up
 * to six characters, else from the MIME subtype, and its pixel size is recorded when ImageIO reads
 * it as an image. cities flattens the regions' second level, and counties returns the third level
 * under the city whose title matches. index greets the user by local hour and lists products with
 * status 1 and isTop 1.
 */
final class AppRoutes {
    private AppRoutes() {
    }

    static void register(Router r) {
        r.add("/Index/check_version", q -> J.o("vsersion_code", q.s.versionCode, "content", q.s.versionContent,
                "file", q.url(q.s.versionFile), "is_gengxin", q.s.isGengxin));
        r.add("/Index/new_msg", q -> J.o("new_msg", q.viewer() != null && MessageRoutes.unread(q) > 0 ? 1 : 0));
        r.add("/Index/check_job", q -> q.s.jobSwitch);
        r.add("/themes/auth", AppRoutes::auth);
        r.add("/Index/ad_content", AppRoutes::adContent);
        r.add("/Index/index", AppRoutes::index);
        r.add("/themes/upload", AppRoutes::upload);
        r.add("/Common/get_paytime", q -> q.s.seed.get("pay_hours").getAsInt());
        // The speech service's access token; the app's speech engine here is a stand-in that takes any.
        r.add("/Themes/get_videoToken", q -> J.o("Id", q.s.speechToken.isEmpty() ? q.s.newToken() : q.s.speechToken));
        r.add("/Store/city", AppRoutes::cities);
        r.add("/Sign/get_county", AppRoutes::counties);
    }

    static JsonObject byId(Iterable<JsonElement> list, int id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static Object auth(Req q) {
        JsonObject d = byId(q.s.list("documents"), q.num("id"));
        if (d == null) return new Router.Reply(201, "文档不存在", J.o("title", "", "content", ""));
        return J.o("title", d.get("title").getAsString(), "content", q.html(d.get("content").getAsString()));
    }

    private static Object adContent(Req q) {
        JsonObject d = byId(q.s.list("ads"), q.num("id"));
        if (d == null) return new Router.Reply(201, "内容不存在", J.o("title", "", "content", ""));
        return J.o("title", d.get("title").getAsString(), "content", q.html(d.get("content").getAsString()));
    }

    private static Object index(Req q) {
        Store.User u = q.viewer();
        Object info = null;
        if (u != null) {
            int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            String w = h < 5 ? "夜深了，注意休息" : h < 11 ? "早上好" : h < 13 ? "中午好" : h < 18 ? "下午好" : "晚上好";
            info = J.o("username", u.username, "welcome", w, "head_icon", q.url(u.headIcon));
        }
        List<Object> ad = new ArrayList<>();
        for (JsonElement e : q.s.list("banners")) {
            JsonObject b = e.getAsJsonObject();
            String icon = q.url(b.get("icon").getAsString());
            ad.add(J.o("id", b.get("id").getAsInt(), "icon", icon, "imgurl", icon,
                    "linktype", b.get("linktype").getAsInt(), "url", b.get("url").getAsString()));
        }
        List<Object> products = new ArrayList<>();
        for (Store.Product p : q.s.products) {
            if (p.status == 1 && p.isTop == 1) products.add(ShopRoutes.product(q, p));
        }
        return J.o("user_info", info, "ad", ad, "product", products);
    }

    private static Object upload(Req q) throws Exception {
        Store.User u = q.user();
        if (q.parts.isEmpty()) throw new Router.Fail(201, "请选择文件");
        Req.Part p = q.parts.get(0);
        Store.FileRec f = new Store.FileRec();
        f.id = q.s.nextId();
        f.uid = u.id;
        f.mime = p.type.isEmpty() ? "application/octet-stream" : p.type;
        String ext = "";
        int dot = p.fileName.lastIndexOf('.');
        if (dot >= 0 && p.fileName.length() - dot <= 6) ext = p.fileName.substring(dot).toLowerCase();
        else if (f.mime.contains("/")) ext = "." + f.mime.substring(f.mime.indexOf('/') + 1).replaceAll("[^a-z0-9]", "");
        f.path = "/files/" + f.id + ext;
        File dir = new File(q.server.dataDir, "files");
        dir.mkdirs();
        Files.write(new File(dir, f.id + ext).toPath(), p.data);
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(p.data));
            if (img != null) {
                f.width = img.getWidth();
                f.height = img.getHeight();
            }
        } catch (Exception ignored) {
            // not an image
        }
        q.s.add(q.s.files, f);
        return J.o("id", f.id, "url", q.url(f.path));
    }

    private static Object cities(Req q) {
        List<Object> all = new ArrayList<>();
        for (JsonElement p : q.s.list("regions")) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("son_list")) {
                all.add(J.o("title", c.getAsJsonObject().get("title").getAsString()));
            }
        }
        List<Object> hot = new ArrayList<>();
        for (JsonElement e : q.s.list("hot_cities")) hot.add(J.o("title", e.getAsString()));
        return J.o("hot", hot, "all", all);
    }

    private static Object counties(Req q) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement p : q.s.list("regions")) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("son_list")) {
                JsonObject city = c.getAsJsonObject();
                if (!city.get("title").getAsString().equals(q.str("city"))) continue;
                for (JsonElement d : city.getAsJsonArray("son_list")) {
                    JsonObject o = d.getAsJsonObject();
                    out.add(J.o("id", o.get("id").getAsInt(), "title", o.get("title").getAsString()));
                }
            }
        }
        return out;
    }
}
