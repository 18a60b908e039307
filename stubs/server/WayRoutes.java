// Replacement backend for the app (see PetServer): the pet transport board (物流): demands get
// quotes, offers get messages.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class WayRoutes {
    private WayRoutes() {
    }

    static void register(Router r) {
        r.add("/Way/get_list", WayRoutes::list);
        r.add("/Way/way_detail", WayRoutes::details);
        r.add("/Way/add_msg", WayRoutes::addMsg);
        r.add("/Way/add_way", WayRoutes::add);
        r.add("/User/my_way", WayRoutes::mine);
        r.add("/User/set_way", WayRoutes::setStatus);
        r.add("/User/join_list", WayRoutes::joinList);
        r.add("/User/my_join_list", WayRoutes::myJoins);
    }

    static List<Store.WayReply> replies(Store s, int postId) {
        return Store.where(s.wayReplies, r -> r.postId == postId);
    }

    static Map<String, Object> row(Req q, Store.WayPost w) {
        int v = q.vid();
        return J.o("id", w.id, "username", q.name(w.uid), "head_icon", q.avatar(w.uid), "create_time", J.time(w.time),
                "city", w.city, "start_ad", w.startAd, "end_ad", w.endAd, "date_time", w.dateTime, "remark", w.remark,
                "num", replies(q.s, w.id).size(), "type", w.type, "status", w.status, "imgarr", q.imgarr(w.imgs),
                "is_use", v != 0 && !Store.where(replies(q.s, w.id), r -> r.uid == v).isEmpty() ? 1 : 0,
                "is_oneself", v != 0 && v == w.uid ? 1 : 0);
    }

    private static Object list(Req q) {
        int type = q.num("type");
        String kw = q.str("keywords"), city = q.str("city");
        List<Object> out = new ArrayList<>();
        for (Store.WayPost w : J.page(Store.where(J.reversed(q.s.ways), w -> w.status == 1
                && (type == 0 || w.type == type) && q.s.inCity(w.city, city)
                && (J.contains(w.startAd, kw) || J.contains(w.endAd, kw) || J.contains(w.remark, kw))), q.page())) {
            out.add(row(q, w));
        }
        return out;
    }

    static Store.WayPost post(Req q, int id) {
        Store.WayPost w = Store.byId(q.s.ways, id);
        if (w == null || w.status == 3) throw new Router.Fail(201, "信息不存在或已删除");
        return w;
    }

    private static Object details(Req q) {
        Store.WayPost w = post(q, q.num("id"));
        int v = q.vid();
        List<Object> mine = new ArrayList<>();
        double min = 0;
        for (Store.WayReply r : replies(q.s, w.id)) {
            if (v != 0 && r.uid == v) mine.add(J.o("money", r.money, "content", r.content, "create_time", J.time(r.time)));
            try {
                double m = Double.parseDouble(r.money);
                if (m > 0 && (min == 0 || m < min)) min = m;
            } catch (NumberFormatException ignored) {
            }
        }
        Map<String, Object> m = row(q, w);
        m.put("is_join", mine.isEmpty() ? 0 : 1);
        m.put("min_money", min == 0 ? "0" : J.money(min));
        m.put("list", mine);
        return m;
    }

    private static Object addMsg(Req q) {
        Store.User u = q.user();
        Store.WayPost w = post(q, q.num("id"));
        if (w.status != 1) throw new Router.Fail(201, "该信息已下架");
        if (w.uid == u.id) throw new Router.Fail(201, "不能给自己的信息报价或留言");
        Store.WayReply r = new Store.WayReply();
        r.uid = u.id;
        r.postId = w.id;
        r.money = q.str("money");
        r.content = q.str("content");
        if (w.type == 1 && q.dbl("money") <= 0) throw new Router.Fail(201, "请输入正确的报价");
        if (w.type == 2 && r.content.isEmpty()) throw new Router.Fail(201, "请输入留言内容");
        q.s.add(q.s.wayReplies, r);
        q.s.notice(w.uid, 6, w.id, w.type == 1 ? "收到新的报价" : "收到新的留言",
                u.username + (w.type == 1 ? " 报价 ￥" + r.money : " 给你留言") + "：" + w.startAd + " → " + w.endAd);
        return Router.ok(w.type == 1 ? "报价成功" : "留言成功", r.id);
    }

    private static Object add(Req q) {
        Store.User u = q.user();
        Store.WayPost w = new Store.WayPost();
        w.uid = u.id;
        w.type = q.num("type");
        w.city = q.str("city");
        w.startAd = q.str("start_ad");
        w.endAd = q.str("end_ad");
        w.dateTime = q.str("date_time");
        w.remark = q.str("remark");
        w.imgs = q.ids("imgarr");
        if (w.type != 1 && w.type != 2) throw new Router.Fail(201, "请选择类型");
        if (w.startAd.isEmpty() || w.endAd.isEmpty()) throw new Router.Fail(201, "请输入出发地和目的地");
        if (w.dateTime.isEmpty()) throw new Router.Fail(201, "请选择出发时间");
        q.s.add(q.s.ways, w);
        return Router.ok("发布成功", w.id);
    }

    private static Object mine(Req q) {
        Store.User u = q.user();
        int type = q.num("type");
        List<Object> on = new ArrayList<>(), off = new ArrayList<>();
        List<Store.WayPost> all = J.reversed(Store.where(q.s.ways, w -> w.uid == u.id && (type == 0 || w.type == type)));
        for (Store.WayPost w : J.page(Store.where(all, w -> w.status == 1), q.page())) on.add(row(q, w));
        for (Store.WayPost w : J.page(Store.where(all, w -> w.status == 2), q.page())) off.add(row(q, w));
        return J.o("list", on, "off_list", off);
    }

    private static Object setStatus(Req q) {
        Store.User u = q.user();
        Store.WayPost w = post(q, q.num("id"));
        if (w.uid != u.id) throw new Router.Fail(201, "只能操作自己的信息");
        int st = q.num("status");
        if (st != 2 && st != 3) throw new Router.Fail(201, "参数错误");
        if (st == 2 && w.status != 1) throw new Router.Fail(201, "该信息已下架");
        w.status = st;
        return Router.ok(st == 2 ? "已下架" : "已删除", null);
    }

    private static Object joinList(Req q) {
        Store.User u = q.user();
        Store.WayPost w = post(q, q.num("id"));
        if (w.uid != u.id) throw new Router.Fail(201, "只能查看自己的信息");
        List<Object> list = new ArrayList<>();
        for (Store.WayReply r : J.reversed(replies(q.s, w.id))) {
            list.add(J.o("username", q.name(r.uid), "head_icon", q.avatar(r.uid), "create_time", J.time(r.time),
                    "money", r.money, "content", r.content, "mobile", q.userOf(r.uid).mobile));
        }
        Map<String, Object> m = row(q, w);
        m.put("list", list);
        return m;
    }

    private static Object myJoins(Req q) {
        Store.User u = q.user();
        int type = q.num("type");
        List<Object> out = new ArrayList<>();
        for (Store.WayPost w : J.page(Store.where(J.reversed(q.s.ways), w -> w.status != 3
                && (type == 0 || w.type == type)
                && !Store.where(replies(q.s, w.id), r -> r.uid == u.id).isEmpty()), q.page())) {
            out.add(row(q, w));
        }
        return out;
    }
}
