// Replacement backend for the app (see PetServer): pet stores (门店) reported by users and shown
// after review.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class PetStoreRoutes {
    private PetStoreRoutes() {
    }

    static void register(Router r) {
        r.add("/Store/category", PetStoreRoutes::categories);
        r.add("/Store/store_list", PetStoreRoutes::list);
        r.add("/Store/store_detail", PetStoreRoutes::details);
        r.add("/Store/add_store", PetStoreRoutes::add);
        r.add("/User/my_store", PetStoreRoutes::mine);
    }

    private static Object categories(Req q) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : q.s.list("store_category")) {
            JsonObject o = e.getAsJsonObject();
            out.add(J.o("id", o.get("id").getAsInt(), "title", o.get("title").getAsString(),
                    "icon", q.url(o.get("icon").getAsString())));
        }
        return out;
    }

    static String typeName(Store s, Store.PetStore st) {
        StringBuilder sb = new StringBuilder();
        for (int id : st.types) {
            JsonObject o = AppRoutes.byId(s.list("store_category"), id);
            if (o != null) sb.append(sb.length() == 0 ? "" : " ").append(o.get("title").getAsString());
        }
        return sb.toString();
    }

    /** StoreInfo row; distance from the request's lat/lon. */
    static Map<String, Object> info(Req q, Store.PetStore st) {
        return J.o("id", st.id, "name", st.name, "address", st.address, "type_name", typeName(q.s, st),
                "distance", J.distance(q.dbl("lat"), q.dbl("lon"), st.lat, st.lon), "imgarr", q.imgarr(st.imgs));
    }

    private static Object list(Req q) {
        int type = q.num("type");
        String kw = q.str("keywords"), city = q.str("city");
        double lat = q.dbl("lat"), lon = q.dbl("lon");
        q.s.search(q.vid(), 6, kw);
        List<Store.PetStore> all = Store.where(J.reversed(q.s.stores), st -> st.status == 2
                && (type == 0 || st.types.contains(type)) && (J.contains(st.name, kw) || J.contains(st.address, kw))
                && q.s.inCity(st.city, city));
        all.sort(Comparator.comparingDouble(st -> J.meters(lat, lon, st.lat, st.lon)));
        List<Object> out = new ArrayList<>();
        for (Store.PetStore st : J.page(all, q.page())) out.add(info(q, st));
        return out;
    }

    private static Object details(Req q) {
        Store.PetStore st = Store.byId(q.s.stores, q.num("id"));
        int v = q.vid();
        if (st == null || (st.status != 2 && st.uid != v)) throw new Router.Fail(201, "门店不存在或未通过审核");
        Map<String, Object> m = info(q, st);
        m.put("start_time", st.endTime.isEmpty() ? st.startTime : st.startTime + "-" + st.endTime);
        m.put("mobile", st.mobile);
        m.put("content", q.html(st.content));
        m.put("is_collect", v != 0 && q.s.collect(v, 2, st.id) != null ? 1 : 0);
        m.put("lat", String.valueOf(st.lat));
        m.put("lon", String.valueOf(st.lon));
        return m;
    }

    private static Object add(Req q) {
        Store.User u = q.user();
        Store.PetStore st = new Store.PetStore();
        st.uid = u.id;
        st.types = q.ids("type");
        st.name = q.str("name");
        st.startTime = q.str("start_time");
        st.endTime = q.str("end_time");
        st.mobile = q.str("mobile");
        st.address = q.str("address");
        st.lat = q.dbl("lat");
        st.lon = q.dbl("lon");
        st.city = q.str("city");
        st.content = q.str("content");
        st.imgs = q.ids("imgarr");
        if (st.types.isEmpty() || st.types.size() > 3) throw new Router.Fail(201, "请选择1-3个门店分类");
        for (int t : st.types) {
            if (!ForumRoutes.hasId(q.s.list("store_category"), t)) throw new Router.Fail(201, "门店分类有误");
        }
        if (st.name.isEmpty()) throw new Router.Fail(201, "请输入门店名称");
        if (st.mobile.isEmpty()) throw new Router.Fail(201, "请输入联系电话");
        if (st.address.isEmpty()) throw new Router.Fail(201, "请选择门店地址");
        if (st.imgs.isEmpty()) throw new Router.Fail(201, "请上传门店图片");
        q.s.add(q.s.stores, st);
        return Router.ok("提交成功，审核通过后展示", st.id);
    }

    private static Object mine(Req q) {
        Store.User u = q.user();
        List<Store.PetStore> all = J.reversed(Store.where(q.s.stores, st -> st.uid == u.id));
        List<Object> list = new ArrayList<>();
        for (Store.PetStore st : J.page(all, q.page())) {
            Map<String, Object> m = info(q, st);
            m.put("status", st.status);
            m.put("err_msg", st.errMsg);
            m.put("create_time", J.time(st.time));
            m.put("start_time", st.startTime);
            m.put("end_time", st.endTime);
            m.put("mobile", st.mobile);
            m.put("content", st.content);
            list.add(m);
        }
        return J.o("num", all.size(), "list", list);
    }
}
