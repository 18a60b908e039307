// Replacement backend for the app (see PetServer): forum posts, comments, the follow/like/collect
// toggle and search keywords.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves forum posts, their comments, a shared follow/like/collect toggle and per-section search
 * keywords, reading and writing the shared Store. Reactions are keyed by type: 1 targets a user, 2
 * and 3 posts, 4 and 9 comments, 5 questions, and 6 and 7 answers. toggle removes the viewer's
 * existing reaction, or adds one recording the target's owner. Comments keep their post (type 1)
 * or answer (type 3) in returnId, and xtPid names a thread's top-level comment, which a reply
 * takes from its parent unless xt_pid is given. Threads list newest first at the top level and
 * oldest first among replies. Deleting a post drops its comments and their likes, and deleting a
 * comment drops its thread's replies; details adds collect counts, the first page of top-level
 * comments, and the size of the image with the greatest height-to-width ratio.
 */
final class ForumRoutes {
    private ForumRoutes() {
    }

    static void register(Router r) {
        r.add("/Common/square_category", ForumRoutes::categories);
        r.add("/Square/square_home", ForumRoutes::home);
        r.add("/Square/square_details", ForumRoutes::details);
        r.add("/Square/add_square", ForumRoutes::add);
        r.add("/Square/del_square", ForumRoutes::delete);
        r.add("/Square/comment_list", ForumRoutes::commentList);
        r.add("/Square/add_reply", ForumRoutes::addReply);
        r.add("/Square/delmy_comment", ForumRoutes::deleteComment);
        r.add("/follow/set_follow", ForumRoutes::toggle);
        r.add("/index/search_list", ForumRoutes::searchList);
        r.add("/index/clear_search", ForumRoutes::clearSearch);
    }

    /** [{id,title}] with ids as numbers, copied from a seed list. */
    static List<Map<String, Object>> idTitles(JsonArray list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : list) {
            out.add(J.o("id", e.getAsJsonObject().get("id").getAsInt(), "title",
                    e.getAsJsonObject().get("title").getAsString()));
        }
        return out;
    }

    static boolean hasId(JsonArray list, int id) {
        return AppRoutes.byId(list, id) != null;
    }

    private static Object categories(Req q) {
        List<Map<String, Object>> out = idTitles(q.s.list("square_category"));
        if (q.num("type") != 2) out.add(0, J.o("id", 0, "title", "推荐"));
        return out;
    }

    // ---- posts ----

    static int commentCount(Store s, int type, int target) {
        int n = 0;
        for (Store.Comment c : s.comments) if (c.type == type && c.returnId == target) n++;
        return n;
    }

    /** ForumInfo for one post as seen by the viewer. */
    static Map<String, Object> forum(Req q, Store.Post p) {
        int v = q.vid();
        String avatar = q.avatar(p.uid);
        return J.o("id", p.id, "uid", p.uid, "username", q.name(p.uid), "user_head_icon", avatar,
                "head_icon", avatar, "create_time", J.time(p.time), "content", p.content,
                "comment_num", commentCount(q.s, 1, p.id), "like_num", q.s.reactions(2, p.id),
                "is_like", q.s.reacted(v, 2, p.id) ? 1 : 0, "is_follow", q.s.reacted(v, 1, p.uid) ? 1 : 0,
                "is_oneself", v != 0 && v == p.uid ? 1 : 0, "imgarr", q.imgarr(p.imgs),
                "video", p.video == 0 ? "" : q.fileUrl(p.video));
    }

    private static Object home(Req q) {
        int type = q.num("type");
        String kw = q.str("keywords");
        q.s.search(q.vid(), 3, kw);
        List<Object> list = new ArrayList<>();
        for (Store.Post p : J.page(Store.where(J.reversed(q.s.posts),
                p -> (type == 0 || p.type == type) && J.contains(p.content, kw)), q.page())) {
            list.add(forum(q, p));
        }
        return J.o("list", list);
    }

    static Store.Post post(Req q, int id) {
        Store.Post p = Store.byId(q.s.posts, id);
        if (p == null) throw new Router.Fail(201, "帖子不存在或已删除");
        return p;
    }

    private static Object details(Req q) {
        Store.Post p = post(q, q.num("id"));
        Map<String, Object> m = forum(q, p);
        int w = 0, h = 0;
        for (int id : p.imgs) {
            Store.FileRec f = Store.byId(q.s.files, id);
            if (f != null && f.width > 0 && (w == 0 || (double) f.height / f.width > (double) h / w)) {
                w = f.width;
                h = f.height;
            }
        }
        m.put("is_collect", q.s.reacted(q.vid(), 3, p.id) ? 1 : 0);
        m.put("collect_num", q.s.reactions(3, p.id));
        m.put("max_width", w);
        m.put("max_height", h);
        m.put("comment", comments(q, 1, p.id, 0, 1));
        return m;
    }

    private static Object add(Req q) {
        Store.User u = q.user();
        Store.Post p = new Store.Post();
        p.uid = u.id;
        p.type = q.num("type");
        if (!hasId(q.s.list("square_category"), p.type)) throw new Router.Fail(201, "请选择分类");
        p.content = q.str("content");
        p.imgs = q.ids("imgarr");
        if (p.imgs.size() > 9) throw new Router.Fail(201, "最多上传9张图片");
        p.video = q.num("video");
        if (p.video != 0 && Store.byId(q.s.files, p.video) == null) throw new Router.Fail(201, "视频不存在");
        if (p.content.isEmpty() && p.imgs.isEmpty() && p.video == 0) throw new Router.Fail(201, "请输入内容");
        q.s.add(q.s.posts, p);
        return Router.ok("发布成功", p.id);
    }

    private static Object delete(Req q) {
        Store.User u = q.user();
        Store.Post p = post(q, q.num("id"));
        if (p.uid != u.id) throw new Router.Fail(201, "只能删除自己的帖子");
        q.s.posts.remove(p);
        for (Store.Comment c : Store.where(q.s.comments, c -> c.type == 1 && c.returnId == p.id)) {
            q.s.comments.remove(c);
            q.s.reactions.removeIf(r -> r.type == 4 && r.targetId == c.id);
        }
        q.s.reactions.removeIf(r -> (r.type == 2 || r.type == 3) && r.targetId == p.id);
        return Router.ok("删除成功", null);
    }

    // ---- comments ----

    /** CommentBean; likes are reaction type 4 on post comments, 9 on answer comments. */
    static Map<String, Object> comment(Req q, Store.Comment c) {
        int v = q.vid();
        int like = c.type == 3 ? 9 : 4;
        int replies = 0;
        for (Store.Comment x : q.s.comments) if (x.xtPid == c.id) replies++;
        return J.o("id", c.id, "uid", c.uid, "return_id", c.returnId, "pid", c.pid, "xt_pid", c.xtPid,
                "content", c.content, "username", q.name(c.uid), "head_img", q.avatar(c.uid),
                "create_date_b", J.time(c.time), "recomment_count", replies,
                "click_count", q.s.reactions(like, c.id), "click_status", q.s.reacted(v, like, c.id) ? 1 : 2,
                "is_self", v != 0 && v == c.uid ? 1 : 2, "reply_uid", c.replyUid,
                "reply_name", c.xtPid == 0 ? "" : q.name(c.replyUid), "type", c.type);
    }

    /** Top-level comments newest first, or a thread's replies oldest first. */
    static List<Object> comments(Req q, int type, int target, int thread, int page) {
        List<Store.Comment> all = Store.where(q.s.comments,
                c -> c.type == type && c.returnId == target && c.xtPid == thread);
        List<Object> out = new ArrayList<>();
        for (Store.Comment c : J.page(thread == 0 ? J.reversed(all) : all, page)) out.add(comment(q, c));
        return out;
    }

    private static Object commentList(Req q) {
        int type = q.num("type") == 3 ? 3 : 1;
        return J.o("list", comments(q, type, q.num("return_id"), q.num("xt_pid"), q.page()));
    }

    /** Owner of the commented post (type 1) or answer (type 3); 0 when gone. */
    static int targetOwner(Store s, int type, int id) {
        if (type == 3) {
            Store.Answer a = Store.byId(s.answers, id);
            return a == null ? 0 : a.uid;
        }
        Store.Post p = Store.byId(s.posts, id);
        return p == null ? 0 : p.uid;
    }

    private static Object addReply(Req q) {
        Store.User u = q.user();
        Store.Comment c = new Store.Comment();
        c.uid = u.id;
        c.type = q.num("type") == 3 ? 3 : 1;
        c.returnId = q.num("return_id");
        c.content = q.str("content");
        if (c.content.isEmpty()) throw new Router.Fail(201, "请输入评论内容");
        int owner = targetOwner(q.s, c.type, c.returnId);
        if (owner == 0) throw new Router.Fail(201, c.type == 3 ? "回答不存在" : "帖子不存在");
        c.pid = q.num("pid");
        c.xtPid = q.num("xt_pid");
        if (c.pid != 0) {
            Store.Comment parent = Store.byId(q.s.comments, c.pid);
            if (parent == null) throw new Router.Fail(201, "评论不存在");
            c.replyUid = parent.uid;
            if (c.xtPid == 0) c.xtPid = parent.xtPid == 0 ? parent.id : parent.xtPid;
        } else {
            c.xtPid = 0;
            c.replyUid = owner;
        }
        c.seen = c.replyUid == u.id;
        q.s.add(q.s.comments, c);
        return Router.ok("评论成功", c.id);
    }

    private static Object deleteComment(Req q) {
        Store.User u = q.user();
        Store.Comment c = Store.byId(q.s.comments, q.num("comment_id"));
        if (c == null) throw new Router.Fail(201, "评论不存在");
        if (c.uid != u.id) throw new Router.Fail(201, "只能删除自己的评论");
        q.s.comments.removeIf(x -> x == c || x.xtPid == c.id);
        q.s.reactions.removeIf(r -> (r.type == 4 || r.type == 9) && r.targetId == c.id);
        return Router.ok("删除成功", null);
    }

    // ---- follow / like / collect toggle ----

    /** Owner of a set_follow target, or -1 when it does not exist. */
    static int owner(Store s, int type, int id) {
        switch (type) {
            case 1:
                return Store.byId(s.users, id) == null ? -1 : id;
            case 2:
            case 3: {
                Store.Post p = Store.byId(s.posts, id);
                return p == null ? -1 : p.uid;
            }
            case 4:
            case 9: {
                Store.Comment c = Store.byId(s.comments, id);
                return c == null ? -1 : c.uid;
            }
            case 5: {
                Store.Question x = Store.byId(s.questions, id);
                return x == null ? -1 : x.uid;
            }
            case 6:
            case 7: {
                Store.Answer a = Store.byId(s.answers, id);
                return a == null ? -1 : a.uid;
            }
            default:
                return -1;
        }
    }

    private static Object toggle(Req q) {
        Store.User u = q.user();
        int type = q.num("type"), target = q.num("target_id");
        int owner = owner(q.s, type, target);
        if (owner < 0) throw new Router.Fail(201, "内容不存在");
        if (type == 1 && target == u.id) throw new Router.Fail(201, "不能关注自己");
        Store.Reaction r = q.s.reaction(u.id, type, target);
        if (r != null) {
            q.s.reactions.remove(r);
            return Router.ok("已取消", 0);
        }
        r = new Store.Reaction();
        r.uid = u.id;
        r.type = type;
        r.targetId = target;
        r.replyUid = owner;
        r.seen = owner == u.id;
        q.s.add(q.s.reactions, r);
        return Router.ok(type == 1 ? "关注成功" : type == 3 || type == 5 || type == 6 ? "收藏成功" : "点赞成功", 1);
    }

    // ---- search keywords (sections: 2 shop, 3 posts, 4 questions, 5 cases, 6 stores) ----

    private static Object searchList(Req q) {
        int section = q.num("id");
        List<Object> hot = new ArrayList<>();
        JsonElement h = q.s.seed.getAsJsonObject("hot_search").get(String.valueOf(section));
        if (h != null) for (JsonElement e : h.getAsJsonArray()) hot.add(J.o("id", 0, "title", e.getAsString()));
        List<Object> hist = new ArrayList<>();
        List<String> mine = q.s.history.get(q.vid() + ":" + section);
        if (mine != null && q.vid() != 0) {
            for (String kw : J.reversed(mine)) if (hist.size() < 10) hist.add(J.o("title", kw));
        }
        return J.o("hot", hot, "history", hist);
    }

    private static Object clearSearch(Req q) {
        Store.User u = q.user();
        q.s.history.remove(u.id + ":" + q.num("id"));
        return Router.ok("已清除", null);
    }
}
