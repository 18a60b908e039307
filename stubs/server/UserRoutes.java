// Replacement backend for the app (see PetServer): the Me tab, profile, public user page, my
// content lists, collections, invite, feedback, sign-in points and balance.
package server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

final class UserRoutes {
    private UserRoutes() {
    }

    static void register(Router r) {
        r.add("/User/index", UserRoutes::index);
        r.add("/User/get_userInfo", UserRoutes::info);
        r.add("/User/edit_user", UserRoutes::edit);
        r.add("/User/set_syn", UserRoutes::setSyn);
        r.add("/Address/zone_list", q -> q.s.list("regions"));
        r.add("/User/user_centen", UserRoutes::center);
        r.add("/User/add_list", UserRoutes::myLists);
        r.add("/User/collect", UserRoutes::collections);
        r.add("/User/my_invite", UserRoutes::invite);
        r.add("/User/fb_category", q -> ForumRoutes.idTitles(q.s.list("feedback_category")));
        r.add("/User/feedback", UserRoutes::feedback);
        r.add("/User/feedback_list", UserRoutes::feedbackList);
        r.add("/User/sign_info", UserRoutes::signInfo);
        r.add("/User/sign", UserRoutes::sign);
        r.add("/User/gold_water", UserRoutes::goldWater);
        r.add("/User/money_list", UserRoutes::moneyList);
    }

    static int count(Store s, int status, int uid) {
        int n = 0;
        for (Store.Order o : s.orders) if (o.uid == uid && !o.deleted && o.status == status) n++;
        return n;
    }

    private static Object index(Req q) {
        Store.User u = q.user();
        int after = 0;
        for (Store.Refund r : q.s.refunds) {
            if (r.uid == u.id && r.status == 0 && r.chuliStatus != 3 && r.chuliStatus != 5) after++;
        }
        return J.o("id", u.id, "head_icon", q.url(u.headIcon), "username", u.username, "mobile", u.mobile,
                "money", J.money(u.money), "case", Store.where(q.s.cases, c -> c.uid == u.id && c.parentAnswer == 0).size(),
                "question", Store.where(q.s.questions, x -> x.uid == u.id).size(),
                "square", Store.where(q.s.posts, p -> p.uid == u.id).size(), "gold", String.valueOf(u.gold),
                "is_doctor", u.isDoctor, "num1", count(q.s, 1, u.id), "num2", count(q.s, 2, u.id),
                "num3", count(q.s, 3, u.id), "num4", count(q.s, 4, u.id), "num5", after, "kf_mobile", q.s.kfMobile,
                "wx_openid", u.wxOpenid, "qq_openid", u.qqOpenid, "is_square", u.isSquare,
                "is_question", u.isQuestion, "is_cancel", u.isCancel);
    }

    private static Object info(Req q) {
        Store.User u = q.user();
        return J.o("id", u.id, "head_icon", q.url(u.headIcon), "username", u.username, "sex", u.sex,
                "birthday", u.birthday, "bref", u.bref, "province_id", u.provinceId, "city_id", u.cityId,
                "county_id", u.countyId, "province_name", q.s.region(u.provinceId), "city_name", q.s.region(u.cityId),
                "county_name", q.s.region(u.countyId));
    }

    private static Object edit(Req q) {
        Store.User u = q.user();
        int head = q.num("head_icon");
        if (head > 0) {
            Store.FileRec f = Store.byId(q.s.files, head);
            if (f == null) throw new Router.Fail(201, "头像不存在，请重新上传");
            u.headIcon = f.path;
        }
        String name = q.str("username");
        if (name.isEmpty()) throw new Router.Fail(201, "昵称不能为空");
        String sex = q.str("sex");
        if (!sex.isEmpty() && !sex.equals("男") && !sex.equals("女")) throw new Router.Fail(201, "性别有误");
        String birthday = q.str("birthday");
        if (!birthday.isEmpty() && !birthday.matches("\\d{4}-\\d{2}-\\d{2}")) throw new Router.Fail(201, "生日格式有误");
        int p = Math.max(0, q.num("province_id")), c = Math.max(0, q.num("city_id")), d = Math.max(0, q.num("county_id"));
        for (int id : new int[]{p, c, d}) {
            if (id != 0 && !q.s.regionName.containsKey(id)) throw new Router.Fail(201, "地区有误");
        }
        u.username = name;
        u.sex = sex;
        u.birthday = birthday;
        u.bref = q.str("bref");
        u.provinceId = p;
        u.cityId = c;
        u.countyId = d;
        return Router.ok("保存成功", null);
    }

    private static Object setSyn(Req q) {
        Store.User u = q.user();
        u.isSquare = q.num("is_square") == 1 ? 1 : 0;
        u.isQuestion = q.num("is_question") == 1 ? 1 : 0;
        return Router.ok("设置成功", null);
    }

    private static Object center(Req q) {
        Store.User u = Store.byId(q.s.users, q.num("user_id"));
        if (u == null) throw new Router.Fail(201, "用户不存在");
        int v = q.vid();
        boolean self = v == u.id;
        Map<String, Object> info = J.o("id", u.id, "head_icon", q.url(u.headIcon), "username", u.username,
                "sex", u.sex, "bref", u.bref, "is_follow", q.s.reacted(v, 1, u.id) ? 1 : 0,
                "is_square", u.isSquare, "is_question", u.isQuestion,
                "city_id", q.s.region(u.cityId), "county_id", q.s.region(u.countyId));
        List<Store.Post> posts = J.reversed(Store.where(q.s.posts, p -> p.uid == u.id));
        List<Object> plist = new ArrayList<>();
        if (self || u.isSquare == 1) for (Store.Post p : J.page(posts, q.page())) plist.add(ForumRoutes.forum(q, p));
        List<Store.Question> qs = J.reversed(Store.where(q.s.questions, x -> x.uid == u.id));
        List<Object> qlist = new ArrayList<>();
        if (self || u.isQuestion == 1) for (Store.Question x : J.page(qs, q.page())) qlist.add(QuestionRoutes.row(q, x));
        return J.o("user_info", info, "square_list", J.o("num", posts.size(), "list", plist),
                "question_list", J.o("num", qs.size(), "list", qlist));
    }

    private static Object myLists(Req q) {
        Store.User u = q.user();
        int type = q.num("type");
        List<Object> list = new ArrayList<>();
        int num;
        if (type == 1) {
            List<Store.Case> all = J.reversed(Store.where(q.s.cases, c -> c.uid == u.id && c.parentAnswer == 0));
            num = all.size();
            for (Store.Case c : J.page(all, q.page())) {
                list.add(J.o("id", c.id, "content", c.content, "username", u.username, "head_icon", q.url(u.headIcon),
                        "create_time", J.time(c.time), "answer_num", HospitalRoutes.answers(q.s, c.id).size(),
                        "imgarr", q.imgarr(c.imgs)));
            }
        } else if (type == 2) {
            List<Store.Question> all = J.reversed(Store.where(q.s.questions, x -> x.uid == u.id));
            num = all.size();
            for (Store.Question x : J.page(all, q.page())) {
                Map<String, Object> m = QuestionRoutes.row(q, x);
                m.put("answer", m.remove("answer_content"));
                list.add(m);
            }
        } else {
            List<Store.Post> all = J.reversed(Store.where(q.s.posts, p -> p.uid == u.id));
            num = all.size();
            for (Store.Post p : J.page(all, q.page())) list.add(ForumRoutes.forum(q, p));
        }
        return J.o("num", num, "list", list);
    }

    private static Object collections(Req q) {
        Store.User u = q.user();
        int type = q.num("type");
        List<Map<String, Object>> rows = new ArrayList<>();
        if (type == 2 || type == 3) {
            int rt = type == 2 ? 3 : 5;
            for (Store.Reaction r : J.reversed(Store.where(q.s.reactions, r -> r.uid == u.id && r.type == rt))) {
                if (type == 2) {
                    Store.Post p = Store.byId(q.s.posts, r.targetId);
                    if (p != null) rows.add(ForumRoutes.forum(q, p));
                } else {
                    Store.Question x = Store.byId(q.s.questions, r.targetId);
                    if (x == null) continue;
                    Map<String, Object> m = QuestionRoutes.row(q, x);
                    m.put("answer", m.get("answer_content"));
                    m.put("head_icon", m.get("user_head_icon"));
                    rows.add(m);
                }
            }
        } else {
            int ct = type == 1 ? 1 : type == 4 ? 2 : type == 5 ? 3 : 4;
            for (Store.Collect c : J.reversed(Store.where(q.s.collects, c -> c.uid == u.id && c.type == ct))) {
                Map<String, Object> m = null;
                if (ct == 1) {
                    Store.Product p = Store.byId(q.s.products, c.infoId);
                    if (p != null) m = J.o("id", p.id, "name", p.name, "price", p.price, "icon", q.url(p.icon));
                } else if (ct == 2) {
                    Store.PetStore st = Store.byId(q.s.stores, c.infoId);
                    if (st != null) m = PetStoreRoutes.info(q, st);
                } else if (ct == 3) {
                    Store.Job j = Store.byId(q.s.jobs, c.infoId);
                    if (j != null) m = JobRoutes.job(q, j);
                } else {
                    Store.Company co = Store.byId(q.s.companies, c.infoId);
                    if (co != null) m = JobRoutes.companyRow(q, co);
                }
                if (m != null) rows.add(m);
            }
        }
        return J.o("num", rows.size(), "list", J.page(rows, q.page()));
    }

    private static Object invite(Req q) {
        Store.User u = q.user();
        // No QR-code generator here: invite_url (QR image) stays empty.
        return J.o("code", u.inviteCode, "invite_url", "", "invite_http_url", q.url("/invite?code=" + u.inviteCode));
    }

    private static Object feedback(Req q) {
        Store.User u = q.user();
        Store.Feedback f = new Store.Feedback();
        f.uid = u.id;
        f.type = q.str("type");
        f.content = q.str("content");
        f.imgs = q.ids("imgarr");
        if (f.type.isEmpty()) throw new Router.Fail(201, "请选择反馈类型");
        if (f.content.length() < 5) throw new Router.Fail(201, "反馈内容至少5个字");
        if (f.imgs.isEmpty() || f.imgs.size() > 3) throw new Router.Fail(201, "请上传1-3张图片");
        q.s.add(q.s.feedbacks, f);
        return Router.ok("提交成功，感谢您的反馈", f.id);
    }

    private static Object feedbackList(Req q) {
        Store.User u = q.user();
        List<Object> out = new ArrayList<>();
        for (Store.Feedback f : J.page(J.reversed(Store.where(q.s.feedbacks, f -> f.uid == u.id)), q.page())) {
            out.add(J.o("id", f.id, "status", f.status, "re_content", f.reContent, "create_time", J.time(f.time),
                    "type", f.type, "content", f.content, "imgarr", q.imgarr(f.imgs)));
        }
        return out;
    }

    // ---- sign-in and ledgers ----

    private static String dayOffset(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return J.day(c.getTimeInMillis());
    }

    /** Consecutive days signed, ending today or yesterday. */
    static int streak(List<String> days) {
        int n = 0;
        int start = days.contains(dayOffset(0)) ? 0 : -1;
        while (days.contains(dayOffset(start - n))) n++;
        return n;
    }

    static int point(Store s, int streakDay) {
        int size = s.list("sign_config").size();
        JsonElement e = s.list("sign_config").get((streakDay - 1) % size);
        return e.getAsJsonObject().get("point").getAsInt();
    }

    private static Object signInfo(Req q) {
        Store.User u = q.user();
        List<String> days = q.s.signDays.getOrDefault(u.id, new ArrayList<>());
        boolean today = days.contains(dayOffset(0));
        int streak = streak(days);
        int size = q.s.list("sign_config").size();
        int shown = streak == 0 ? 0 : (streak - 1) % size + 1;
        if (!today && shown == size) shown = 0;
        List<Object> config = new ArrayList<>();
        for (JsonElement e : q.s.list("sign_config")) {
            config.add(J.o("day", e.getAsJsonObject().get("day").getAsInt(), "point",
                    e.getAsJsonObject().get("point").getAsInt()));
        }
        String str = today ? "今日已签到，获得" + point(q.s, streak) + "积分" : "今日签到可得" + point(q.s, streak + 1) + "积分";
        return J.o("gold", String.valueOf(u.gold), "follow_sign_day", shown, "total_sign_day", days.size(),
                "sign_str", str, "sign_config", config, "is_today_sign", today ? 1 : 0, "is_vip", 0,
                "hot_course", new ArrayList<>());
    }

    private static Object sign(Req q) {
        Store.User u = q.user();
        List<String> days = q.s.signDays.computeIfAbsent(u.id, k -> new ArrayList<>());
        if (days.contains(dayOffset(0))) throw new Router.Fail(201, "今天已经签到过了");
        days.add(dayOffset(0));
        int pts = point(q.s, streak(days));
        gold(q.s, u, pts, "每日签到");
        return Router.ok("签到成功，获得" + pts + "积分", pts);
    }

    /** Adds (or with a negative amount spends) points and writes the ledger row. */
    static void gold(Store s, Store.User u, int amount, String title) {
        u.gold += amount;
        Store.Ledger l = new Store.Ledger();
        l.uid = u.id;
        l.type = amount >= 0 ? 1 : 2;
        l.amount = Math.abs(amount);
        l.title = title;
        s.add(s.goldLog, l);
    }

    static void money(Store s, Store.User u, double amount, String title) {
        u.money += amount;
        Store.Ledger l = new Store.Ledger();
        l.uid = u.id;
        l.type = amount >= 0 ? 1 : 2;
        l.amount = Math.abs(amount);
        l.title = title;
        s.add(s.moneyLog, l);
    }

    private static Object goldWater(Req q) {
        Store.User u = q.user();
        int type = q.num("type");
        List<Object> out = new ArrayList<>();
        for (Store.Ledger l : J.page(J.reversed(Store.where(q.s.goldLog,
                l -> l.uid == u.id && (type == 0 || l.type == type))), q.page())) {
            out.add(J.o("type", l.type, "gold", String.valueOf((int) l.amount), "create_time", J.time(l.time),
                    "remark_title", l.title));
        }
        return out;
    }

    private static Object moneyList(Req q) {
        Store.User u = q.user();
        List<Object> out = new ArrayList<>();
        for (Store.Ledger l : J.page(J.reversed(Store.where(q.s.moneyLog, l -> l.uid == u.id)), q.page())) {
            out.add(J.o("type", l.type, "money", J.money(l.amount), "create_time", J.time(l.time), "title", l.title));
        }
        return out;
    }
}
