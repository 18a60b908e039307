// Replacement backend for the app (see PetServer): online consultations (问诊), follow-ups,
// doctors' answers and the doctor inbox; self-check reference texts.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class HospitalRoutes {
    private HospitalRoutes() {
    }

    static void register(Router r) {
        r.add("/Hospital/hospital_home", HospitalRoutes::home);
        r.add("/Hospital/category_list", HospitalRoutes::categoryList);
        r.add("/Hospital/self_list", HospitalRoutes::selfList);
        r.add("/Hospital/case_list", HospitalRoutes::caseList);
        r.add("/Hospital/add_case", HospitalRoutes::addCase);
        r.add("/Hospital/case_details", HospitalRoutes::details);
        r.add("/Hospital/del_case", HospitalRoutes::delete);
        r.add("/Hospital/add_case_next", HospitalRoutes::addNext);
        r.add("/Hospital/add_answer", HospitalRoutes::addAnswer);
        r.add("/Hospital/get_case", HospitalRoutes::inbox);
    }

    static List<Store.CaseAnswer> answers(Store s, int caseId) {
        return Store.where(s.caseAnswers, a -> a.caseId == caseId);
    }

    /** Root cases the doctor answered. */
    static int treated(Store s, int doctor) {
        Set<Integer> ids = new HashSet<>();
        for (Store.CaseAnswer a : s.caseAnswers) if (a.uid == doctor) ids.add(root(s, a.caseId));
        return ids.size();
    }

    /** Root case id of a case or follow-up. */
    static int root(Store s, int caseId) {
        Store.Case c = Store.byId(s.cases, caseId);
        while (c != null && c.parentAnswer != 0) {
            Store.CaseAnswer a = Store.byId(s.caseAnswers, c.parentAnswer);
            c = a == null ? null : Store.byId(s.cases, a.caseId);
        }
        return c == null ? 0 : c.id;
    }

    static Map<String, Object> doctor(Req q, Store.User d) {
        return J.o("id", d.id, "name", d.username, "head_icon", q.url(d.headIcon), "is_real", d.isReal,
                "good_at", d.goodAt, "adopt_num", Store.where(q.s.cases, c -> c.doctorId == d.id && c.parentAnswer == 0).size(),
                "treat_num", treated(q.s, d.id));
    }

    static List<Object> categories(Req q) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : q.s.list("hospital_category")) {
            JsonObject o = e.getAsJsonObject();
            out.add(J.o("id", o.get("id").getAsInt(), "title", o.get("title").getAsString(),
                    "icon", q.url(o.get("icon").getAsString())));
        }
        return out;
    }

    private static List<Store.User> doctors(Store s) {
        return Store.where(s.users, u -> u.isDoctor == 1);
    }

    private static Object home(Req q) {
        List<Object> cats = categories(q);
        List<Object> docs = new ArrayList<>();
        for (Store.User d : doctors(q.s)) docs.add(doctor(q, d));
        return J.o("hot_category", cats.subList(0, Math.min(5, cats.size())), "doctor_list", docs,
                "category", ForumRoutes.idTitles(q.s.list("hospital_category")));
    }

    private static Object categoryList(Req q) {
        int type = q.num("type");
        if (type == 2) {
            List<Object> out = new ArrayList<>();
            for (Store.User d : J.page(doctors(q.s), q.page())) out.add(doctor(q, d));
            return out;
        }
        if (type == 3) return ForumRoutes.idTitles(q.s.list("self_category"));
        return J.page(categories(q), q.page());
    }

    private static Object selfList(Req q) {
        List<Object> all = new ArrayList<>();
        for (JsonElement e : q.s.list("self_list")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("type").getAsInt() == q.num("type")) {
                all.add(J.o("title", o.get("title").getAsString(), "content", o.get("content").getAsString()));
            }
        }
        return J.page(all, q.page());
    }

    private static Object caseList(Req q) {
        int type = q.num("type");
        String kw = q.str("keywords");
        q.s.search(q.vid(), 5, kw);
        List<Object> out = new ArrayList<>();
        for (Store.Case c : J.page(Store.where(J.reversed(q.s.cases), c -> c.parentAnswer == 0
                && (type == 0 || c.type == type) && J.contains(c.content, kw)), q.page())) {
            List<Store.CaseAnswer> as = answers(q.s, c.id);
            Object answer = null;
            if (!as.isEmpty()) {
                Store.CaseAnswer a = as.get(0);
                Store.User d = q.userOf(a.uid);
                answer = J.o("name", d.username, "head_icon", q.url(d.headIcon), "is_real", d.isReal,
                        "treat_num", treated(q.s, d.id), "content", a.content);
            }
            out.add(J.o("id", c.id, "username", q.name(c.uid), "head_icon", q.avatar(c.uid),
                    "create_time", J.time(c.time), "content", c.content, "imgarr", q.imgarr(c.imgs), "answer", answer));
        }
        return out;
    }

    static Store.Case theCase(Req q, int id) {
        Store.Case c = Store.byId(q.s.cases, id);
        if (c == null) throw new Router.Fail(201, "问诊不存在或已删除");
        return c;
    }

    private static Object addCase(Req q) {
        Store.User u = q.user();
        Store.Case c = new Store.Case();
        c.uid = u.id;
        c.type = q.num("type");
        c.content = q.str("content");
        c.imgs = q.ids("imgarr");
        c.doctorId = q.num("doctor_id");
        if (!ForumRoutes.hasId(q.s.list("hospital_category"), c.type)) throw new Router.Fail(201, "请选择问诊分类");
        if (c.content.isEmpty()) throw new Router.Fail(201, "请描述宠物的症状");
        if (c.imgs.size() > 9) throw new Router.Fail(201, "最多上传9张图片");
        if (c.doctorId != 0) {
            Store.User d = Store.byId(q.s.users, c.doctorId);
            if (d == null || d.isDoctor != 1) throw new Router.Fail(201, "医生不存在");
        }
        q.s.add(q.s.cases, c);
        if (c.doctorId != 0) q.s.notice(c.doctorId, 4, c.id, "新的专属问诊", u.username + " 向你发起了问诊");
        return Router.ok("发布成功", c.id);
    }

    private static Map<String, Object> doctorAnswer(Req q, Store.CaseAnswer a) {
        Store.User d = q.userOf(a.uid);
        return J.o("id", a.id, "name", d.username, "head_icon", q.url(d.headIcon), "is_real", d.isReal,
                "treat_num", treated(q.s, d.id), "content", a.content, "create_time", J.time(a.time),
                "imgarr", q.imgarr(a.imgs), "is_oneself", q.vid() != 0 && q.vid() == a.uid ? 1 : 0);
    }

    private static Object details(Req q) {
        Store.Case c = theCase(q, q.num("id"));
        int v = q.vid();
        List<Object> arr = new ArrayList<>();
        Set<Integer> docs = new HashSet<>();
        for (Store.CaseAnswer a : answers(q.s, c.id)) {
            docs.add(a.uid);
            Map<String, Object> m = doctorAnswer(q, a);
            List<Object> next = new ArrayList<>();
            for (Store.Case f : Store.where(q.s.cases, f -> f.parentAnswer == a.id)) {
                List<Object> nextAnswers = new ArrayList<>();
                for (Store.CaseAnswer na : answers(q.s, f.id)) nextAnswers.add(doctorAnswer(q, na));
                next.add(J.o("id", f.id, "create_time", J.time(f.time), "content", f.content,
                        "imgarr", q.imgarr(f.imgs), "next_answer", nextAnswers));
            }
            m.put("next_question", next);
            arr.add(m);
        }
        return J.o("id", c.id, "username", q.name(c.uid), "head_icon", q.avatar(c.uid), "create_time", J.time(c.time),
                "content", c.content, "imgarr", q.imgarr(c.imgs), "doctor_num", docs.size(),
                "is_oneself", v != 0 && v == c.uid ? 1 : 0, "answer_array", arr);
    }

    private static void removeCase(Store s, Store.Case c) {
        s.cases.remove(c);
        for (Store.CaseAnswer a : answers(s, c.id)) {
            s.caseAnswers.remove(a);
            for (Store.Case f : Store.where(s.cases, f -> f.parentAnswer == a.id)) removeCase(s, f);
        }
    }

    private static Object delete(Req q) {
        Store.User u = q.user();
        Store.Case c = theCase(q, q.num("id"));
        if (c.uid != u.id) throw new Router.Fail(201, "只能删除自己的问诊");
        removeCase(q.s, c);
        return Router.ok("删除成功", null);
    }

    private static Object addNext(Req q) {
        Store.User u = q.user();
        Store.CaseAnswer a = Store.byId(q.s.caseAnswers, q.num("case_type"));
        if (a == null) throw new Router.Fail(201, "回答不存在");
        Store.Case rootCase = theCase(q, root(q.s, a.caseId));
        if (rootCase.uid != u.id) throw new Router.Fail(201, "只能追问自己的问诊");
        Store.Case f = new Store.Case();
        f.uid = u.id;
        f.type = rootCase.type;
        f.parentAnswer = a.id;
        f.doctorId = a.uid;
        f.content = q.str("content");
        f.imgs = q.ids("imgarr");
        if (f.content.isEmpty()) throw new Router.Fail(201, "请输入追问内容");
        q.s.add(q.s.cases, f);
        q.s.notice(a.uid, 4, rootCase.id, "有新的追问", u.username + " 对你的回答进行了追问");
        return Router.ok("追问成功", f.id);
    }

    private static Object addAnswer(Req q) {
        Store.User u = q.user();
        if (u.isDoctor != 1) throw new Router.Fail(201, "只有医生可以回答");
        Store.Case c = theCase(q, q.num("c_id"));
        if (c.doctorId != 0 && c.doctorId != u.id) throw new Router.Fail(201, "该问诊已指定其他医生");
        Store.CaseAnswer a = new Store.CaseAnswer();
        a.uid = u.id;
        a.caseId = c.id;
        a.content = q.str("content");
        a.imgs = q.ids("imgarr");
        if (a.content.isEmpty()) throw new Router.Fail(201, "请输入回答内容");
        q.s.add(q.s.caseAnswers, a);
        int rootId = root(q.s, c.id);
        q.s.notice(c.uid, 4, rootId, "医生回复了你的问诊", u.username + " 医生回复了你的问诊");
        return Router.ok("回答成功", a.id);
    }

    private static Object inbox(Req q) {
        Store.User u = q.user();
        if (u.isDoctor != 1) throw new Router.Fail(201, "你还不是认证医生");
        int status = q.num("answer_status");
        List<Object> list = new ArrayList<>();
        for (Store.Case c : J.page(Store.where(J.reversed(q.s.cases), c -> {
            if (c.parentAnswer != 0 || (c.doctorId != 0 && c.doctorId != u.id)) return false;
            boolean mine = !Store.where(answers(q.s, c.id), a -> a.uid == u.id).isEmpty();
            return status == 0 || (status == 1 && c.doctorId == u.id) || (status == 2 && mine);
        }), q.page())) {
            boolean answered = !Store.where(answers(q.s, c.id), a -> a.uid == u.id).isEmpty();
            list.add(J.o("id", c.id, "content", c.content, "username", q.name(c.uid), "head_icon", q.avatar(c.uid),
                    "create_time", J.time(c.time), "imgarr", q.imgarr(c.imgs), "answer_status", answered ? 2 : 1,
                    "next_count", answers(q.s, c.id).size()));
        }
        return J.o("doctor_info", doctor(q, u), "list", list);
    }
}
