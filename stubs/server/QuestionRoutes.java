// Replacement backend for the app (see PetServer): questions and answers (问答).
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class QuestionRoutes {
    private QuestionRoutes() {
    }

    static void register(Router r) {
        r.add("/Question/question_type", q -> ForumRoutes.idTitles(q.s.list("question_type")));
        r.add("/Question/question_home", QuestionRoutes::home);
        r.add("/Question/add_question", QuestionRoutes::add);
        r.add("/Question/question_details", QuestionRoutes::details);
        r.add("/Question/del_question", QuestionRoutes::delete);
        r.add("/Question/answer_list", QuestionRoutes::answerList);
        r.add("/Question/answer_add", QuestionRoutes::answerAdd);
        r.add("/Question/answer_details", QuestionRoutes::answerDetails);
        r.add("/Question/adopt_answer", QuestionRoutes::adopt);
        r.add("/Question/del_answer", QuestionRoutes::deleteAnswer);
    }

    static List<Store.Answer> answers(Store s, int questionId) {
        return Store.where(s.answers, a -> a.questionId == questionId);
    }

    /** The adopted answer, else the most liked one (earliest on ties); null when unanswered. */
    static Store.Answer featured(Store s, Store.Question x) {
        Store.Answer best = null;
        for (Store.Answer a : answers(s, x.id)) {
            if (a.id == x.adopted) return a;
            if (best == null || s.reactions(7, a.id) > s.reactions(7, best.id)) best = a;
        }
        return best;
    }

    /** QuestionInfo list row: the featured answer and its author. */
    static Map<String, Object> row(Req q, Store.Question x) {
        Store.Answer a = featured(q.s, x);
        return J.o("id", x.id, "title", x.title, "content", x.content,
                "answer_content", a == null ? "" : q.html(a.content),
                "username", a == null ? q.name(x.uid) : q.name(a.uid),
                "user_head_icon", a == null ? q.avatar(x.uid) : q.avatar(a.uid),
                "answer_num", answers(q.s, x.id).size(), "imgarr", q.imgarr(x.imgs), "create_time", J.time(x.time));
    }

    static Store.Question question(Req q, int id) {
        Store.Question x = Store.byId(q.s.questions, id);
        if (x == null) throw new Router.Fail(201, "问题不存在或已删除");
        return x;
    }

    static Store.Answer answer(Req q, int id) {
        Store.Answer a = Store.byId(q.s.answers, id);
        if (a == null) throw new Router.Fail(201, "回答不存在或已删除");
        return a;
    }

    private static Object home(Req q) {
        String kw = q.str("keywords");
        int type = q.num("type"), rec = q.num("is_recommend");
        q.s.search(q.vid(), 4, kw);
        List<Object> out = new ArrayList<>();
        for (Store.Question x : J.page(Store.where(J.reversed(q.s.questions), x -> (type == 0 || x.type == type)
                && (J.contains(x.title, kw) || J.contains(x.content, kw))
                && (rec == 0 || (rec == 1) == !answers(q.s, x.id).isEmpty())), q.page())) {
            out.add(row(q, x));
        }
        return out;
    }

    private static Object add(Req q) {
        Store.User u = q.user();
        Store.Question x = new Store.Question();
        x.uid = u.id;
        x.type = q.num("type");
        x.title = q.str("title");
        x.content = q.str("content");
        x.imgs = q.ids("imgarr");
        if (!ForumRoutes.hasId(q.s.list("question_type"), x.type)) throw new Router.Fail(201, "请选择分类");
        if (x.title.isEmpty()) throw new Router.Fail(201, "请输入问题标题");
        if (x.imgs.size() > 9) throw new Router.Fail(201, "最多上传9张图片");
        q.s.add(q.s.questions, x);
        return Router.ok("发布成功", x.id);
    }

    private static Object details(Req q) {
        Store.Question x = question(q, q.num("id"));
        int v = q.vid();
        return J.o("id", x.id, "title", x.title, "content", x.content, "username", q.name(x.uid),
                "user_head_icon", q.avatar(x.uid), "create_time", J.time(x.time),
                "answer_num", answers(q.s, x.id).size(), "collect_num", q.s.reactions(5, x.id),
                "imgarr", q.imgarr(x.imgs), "is_collect", q.s.reacted(v, 5, x.id) ? 1 : 2,
                "is_oneself", v != 0 && v == x.uid ? 1 : 0);
    }

    private static void removeAnswer(Store s, Store.Answer a) {
        s.answers.remove(a);
        s.comments.removeIf(c -> c.type == 3 && c.returnId == a.id);
        s.reactions.removeIf(r -> (r.type == 6 || r.type == 7) && r.targetId == a.id);
    }

    private static Object delete(Req q) {
        Store.User u = q.user();
        Store.Question x = question(q, q.num("id"));
        if (x.uid != u.id) throw new Router.Fail(201, "只能删除自己的问题");
        for (Store.Answer a : answers(q.s, x.id)) removeAnswer(q.s, a);
        q.s.questions.remove(x);
        q.s.reactions.removeIf(r -> r.type == 5 && r.targetId == x.id);
        return Router.ok("删除成功", null);
    }

    /** AnswerInfo as seen by the viewer. */
    static Map<String, Object> answerInfo(Req q, Store.Answer a) {
        int v = q.vid();
        Store.Question x = Store.byId(q.s.questions, a.questionId);
        int adopted = x == null ? 0 : x.adopted;
        return J.o("id", a.id, "uid", a.uid, "question_id", a.questionId, "username", q.name(a.uid),
                "user_head_icon", q.avatar(a.uid), "create_time", J.time(a.time), "content", q.html(a.content),
                "like_num", q.s.reactions(7, a.id), "is_like", q.s.reacted(v, 7, a.id) ? 1 : 0,
                "collect_num", q.s.reactions(6, a.id), "is_collect", q.s.reacted(v, 6, a.id) ? 1 : 0,
                "comment_num", ForumRoutes.commentCount(q.s, 3, a.id), "is_answer", adopted == a.id ? 1 : 0,
                "is_question_oneself", x != null && v != 0 && x.uid == v ? 1 : 0,
                "is_question_adopt", adopted != 0 ? 1 : 0, "is_oneself", v != 0 && v == a.uid ? 1 : 0);
    }

    private static Object answerList(Req q) {
        Store.Question x = question(q, q.num("question_id"));
        List<Store.Answer> all = answers(q.s, x.id);
        all.sort((a, b) -> (b.id == x.adopted ? 1 : 0) - (a.id == x.adopted ? 1 : 0));
        List<Object> out = new ArrayList<>();
        for (Store.Answer a : J.page(all, q.page())) out.add(answerInfo(q, a));
        return out;
    }

    private static Object answerAdd(Req q) {
        Store.User u = q.user();
        Store.Question x = question(q, q.num("question_id"));
        if (x.uid == u.id) throw new Router.Fail(201, "不能回答自己的问题");
        Store.Answer a = new Store.Answer();
        a.uid = u.id;
        a.questionId = x.id;
        a.content = q.str("content");
        if (a.content.replaceAll("<[^>]*>", "").trim().isEmpty() && !a.content.contains("<img")) {
            throw new Router.Fail(201, "请输入回答内容");
        }
        q.s.add(q.s.answers, a);
        q.s.notice(x.uid, 3, x.id, "你的问题有了新回答", u.username + " 回答了你的问题“" + x.title + "”");
        return Router.ok("回答成功", a.id);
    }

    private static Object answerDetails(Req q) {
        Store.Answer a = answer(q, q.num("id"));
        List<Store.Answer> all = answers(q.s, a.questionId);
        int i = all.indexOf(a);
        Map<String, Object> m = answerInfo(q, a);
        m.put("prev_id", i > 0 ? all.get(i - 1).id : 0);
        m.put("next_id", i + 1 < all.size() ? all.get(i + 1).id : 0);
        return m;
    }

    private static Object adopt(Req q) {
        Store.User u = q.user();
        Store.Question x = question(q, q.num("question_id"));
        Store.Answer a = answer(q, q.num("answer_id"));
        if (x.uid != u.id) throw new Router.Fail(201, "只有提问者可以采纳");
        if (a.questionId != x.id) throw new Router.Fail(201, "回答不属于该问题");
        if (x.adopted != 0) throw new Router.Fail(201, "该问题已采纳过回答");
        x.adopted = a.id;
        q.s.notice(a.uid, 3, x.id, "你的回答被采纳", "你在“" + x.title + "”下的回答被提问者采纳");
        return Router.ok("采纳成功", null);
    }

    private static Object deleteAnswer(Req q) {
        Store.User u = q.user();
        Store.Answer a = answer(q, q.num("id"));
        if (a.uid != u.id) throw new Router.Fail(201, "只能删除自己的回答");
        Store.Question x = Store.byId(q.s.questions, a.questionId);
        if (x != null && x.adopted == a.id) x.adopted = 0;
        removeAnswer(q.s, a);
        return Router.ok("删除成功", null);
    }
}
