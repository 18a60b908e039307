// Replacement backend for the app (see PetServer): shop goods, reviews, collections (index/sc)
// and the cart.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ShopRoutes {
    private ShopRoutes() {
    }

    static void register(Router r) {
        r.add("/Product/index", ShopRoutes::home);
        r.add("/Product/product", ShopRoutes::list);
        r.add("/product/product_details", ShopRoutes::details);
        r.add("/Product/product_comment", ShopRoutes::comments);
        r.add("/index/sc", ShopRoutes::collect);
        r.add("/car/add_car", ShopRoutes::addCar);
        r.add("/car/car_list", ShopRoutes::carList);
        r.add("/car/set_num", ShopRoutes::setNum);
        r.add("/car/delete_car", ShopRoutes::deleteCar);
    }

    /** ProductResp list item. */
    static Map<String, Object> product(Req q, Store.Product p) {
        String icon = q.url(p.icon);
        return J.o("id", p.id, "product_id", p.id, "name", p.name, "imgurl", icon, "icon", icon, "price", p.price,
                "old_price", J.money(p.oldPrice), "sell_num", p.sellNum, "gold", p.gold, "type", p.type,
                "num", p.num, "address_price", p.addressPrice, "remark", "");
    }

    static Store.Product onSale(Store s, int id) {
        Store.Product p = Store.byId(s.products, id);
        return p != null && p.status == 1 ? p : null;
    }

    static int cartCount(Store s, int uid) {
        int n = 0;
        for (Store.CartItem c : s.cart) if (c.uid == uid) n += c.num;
        return n;
    }

    private static Object home(Req q) {
        Map<String, Object> m = J.o("cart_num", cartCount(q.s, q.vid()),
                "new_msg", q.viewer() != null && MessageRoutes.unread(q) > 0 ? 1 : 0);
        List<Object> banner = new ArrayList<>(), category = new ArrayList<>(), products = new ArrayList<>();
        if (q.page() == 1) {
            for (JsonElement e : q.s.list("shop_banners")) {
                JsonObject b = e.getAsJsonObject();
                String icon = q.url(b.get("icon").getAsString());
                banner.add(J.o("id", b.get("id").getAsInt(), "icon", icon, "imgurl", icon, "linktype", 2,
                        "url", b.get("url").getAsString()));
            }
            for (JsonElement e : q.s.list("shop_category")) {
                JsonObject c = e.getAsJsonObject();
                category.add(J.o("id", c.get("id").getAsInt(), "title", c.get("title").getAsString(),
                        "icon", q.url(c.get("icon").getAsString())));
            }
        }
        for (Store.Product p : J.page(Store.where(q.s.products, p -> p.status == 1 && p.type == 1), q.page())) {
            products.add(product(q, p));
        }
        m.put("banner", banner);
        m.put("category", category);
        m.put("products", products);
        return m;
    }

    private static Object list(Req q) {
        int cat = q.num("category_id"), type = q.num("type");
        String kw = q.str("keywords");
        List<Integer> bought = q.ids("products_ids");
        List<Integer> cats = new ArrayList<>();
        for (int id : bought) {
            Store.Product p = Store.byId(q.s.products, id);
            if (p != null) cats.add(p.categoryId);
        }
        List<Store.Product> all = Store.where(q.s.products, p -> p.status == 1
                && (type == 0 || p.type == type) && (cat == 0 || p.categoryId == cat) && J.contains(p.name, kw)
                && !bought.contains(p.id));
        if (!cats.isEmpty()) {
            List<Store.Product> same = Store.where(all, p -> cats.contains(p.categoryId));
            if (!same.isEmpty()) all = same;
        }
        List<Object> out = new ArrayList<>();
        for (Store.Product p : J.page(all, q.page())) out.add(product(q, p));
        return out;
    }

    static Map<String, Object> review(Req q, Store.Review r) {
        String[] names = {"", "好评", "中评", "差评"};
        Object zj = r.zjTime == 0 ? null
                : J.o("create_time", J.time(r.zjTime), "content", r.zjContent, "imgarr", q.imgarr(r.zjImgs));
        return J.o("id", r.id, "head_icon", q.avatar(r.uid), "username", q.name(r.uid), "create_time", J.time(r.time),
                "content", r.content, "comment_type", r.commentType,
                "type_name", r.commentType >= 1 && r.commentType <= 3 ? names[r.commentType] : "",
                "imgarr", q.imgarr(r.imgs), "zuijia", zj);
    }

    private static Object details(Req q) {
        Store.Product p = Store.byId(q.s.products, q.num("product_id"));
        if (p == null || p.status != 1) return new Router.Reply(201, "商品已下架", null);
        int v = q.vid();
        List<Store.Review> rs = J.reversed(Store.where(q.s.reviews, r -> r.productId == p.id));
        List<Object> first = new ArrayList<>();
        if (!rs.isEmpty()) first.add(review(q, rs.get(0)));
        Map<String, Object> info = J.o("id", p.id, "name", p.name, "price", p.price, "old_price", J.money(p.oldPrice),
                "num", p.num, "gold", p.gold, "type", p.type, "status", p.status, "icon", q.url(p.icon),
                "imgarr", q.imgarrPaths(p.imgs), "content", q.html(p.content), "category_id", p.categoryId,
                "sell_num", p.sellNum, "real_sell", p.sellNum, "is_help", p.isHelp, "is_top", p.isTop,
                "address_price", J.money(p.addressPrice), "address", p.address, "create_time", J.time(p.time),
                "update_time", J.time(p.time));
        return J.o("products_info", info, "comment", J.o("num", rs.size(), "list", first),
                "is_sc", v != 0 && q.s.collect(v, 1, p.id) != null ? 1 : 0, "cart_num", cartCount(q.s, v),
                "help_url", p.isHelp == 1 ? q.url("/share/help?product_id=" + p.id + "&uid=" + v) : "");
    }

    private static Object comments(Req q) {
        int id = q.num("id");
        List<Store.Review> rs = J.reversed(Store.where(q.s.reviews, r -> r.productId == id));
        List<Object> list = new ArrayList<>();
        for (Store.Review r : J.page(rs, q.page())) list.add(review(q, r));
        return J.o("num", rs.size(), "list", list);
    }

    /** Toggles a collected product (1), store (2), job (3) or company (4). */
    private static Object collect(Req q) {
        Store.User u = q.user();
        int type = q.num("type"), id = q.num("info_id");
        boolean exists = type == 1 ? Store.byId(q.s.products, id) != null
                : type == 2 ? Store.byId(q.s.stores, id) != null
                : type == 3 ? Store.byId(q.s.jobs, id) != null
                : type == 4 && Store.byId(q.s.companies, id) != null;
        if (!exists) throw new Router.Fail(201, "内容不存在");
        Store.Collect c = q.s.collect(u.id, type, id);
        if (c != null) {
            q.s.collects.remove(c);
            return Router.ok("已取消收藏", 0);
        }
        c = new Store.Collect();
        c.uid = u.id;
        c.type = type;
        c.infoId = id;
        q.s.add(q.s.collects, c);
        return Router.ok("收藏成功", 1);
    }

    // ---- cart ----

    private static Object addCar(Req q) {
        Store.User u = q.user();
        Store.Product p = onSale(q.s, q.num("product_id"));
        if (p == null) throw new Router.Fail(201, "商品已下架");
        if (p.type != 1) throw new Router.Fail(201, "积分商品不能加入购物车");
        Store.CartItem c = null;
        for (Store.CartItem x : q.s.cart) if (x.uid == u.id && x.productId == p.id) c = x;
        if ((c == null ? 0 : c.num) + 1 > p.num) throw new Router.Fail(201, "库存不足");
        if (c == null) {
            c = new Store.CartItem();
            c.uid = u.id;
            c.productId = p.id;
            q.s.add(q.s.cart, c);
        }
        c.num++;
        return Router.ok("已加入购物车", cartCount(q.s, u.id));
    }

    private static Object carList(Req q) {
        Store.User u = q.user();
        List<Object> ok = new ArrayList<>(), lose = new ArrayList<>();
        for (Store.CartItem c : J.reversed(Store.where(q.s.cart, c -> c.uid == u.id))) {
            Store.Product p = Store.byId(q.s.products, c.productId);
            if (p == null) continue;
            Map<String, Object> m = J.o("id", c.id, "product_id", p.id, "name", p.name, "icon", q.url(p.icon),
                    "price", p.price, "address_price", p.addressPrice, "cart_num", c.num, "num", p.num);
            (p.status == 1 && p.num > 0 ? ok : lose).add(m);
        }
        return J.o("list", ok, "loseList", lose);
    }

    static Store.CartItem cartItem(Req q, Store.User u, int id) {
        Store.CartItem c = Store.byId(q.s.cart, id);
        if (c == null || c.uid != u.id) throw new Router.Fail(201, "购物车商品不存在");
        return c;
    }

    private static Object setNum(Req q) {
        Store.User u = q.user();
        Store.CartItem c = cartItem(q, u, q.num("car_id"));
        Store.Product p = Store.byId(q.s.products, c.productId);
        if (q.num("type") == 1) {
            if (p == null || c.num + 1 > p.num) throw new Router.Fail(201, "库存不足");
            c.num++;
        } else {
            if (c.num <= 1) throw new Router.Fail(201, "不能再少了");
            c.num--;
        }
        return Router.ok("修改成功", c.num);
    }

    private static Object deleteCar(Req q) {
        Store.User u = q.user();
        List<Integer> ids = q.ids("car_id");
        if (ids.isEmpty()) throw new Router.Fail(201, "请选择商品");
        List<Store.CartItem> rows = new ArrayList<>();
        for (int id : ids) rows.add(cartItem(q, u, id));
        q.s.cart.removeAll(rows);
        return Router.ok("删除成功", null);
    }
}
