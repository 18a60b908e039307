// Replacement backend for the app (see PetServer): the message tab (system notices, comments and
// likes received, new followers) and the unread dot.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MessageRoutes {
    private MessageRoutes() {
    }

    static void register(Router r) {
        r.add("/Message/msg_index", MessageRoutes::index);
        r.add("/Message/push_details", MessageRoutes::pushDetails);
        r.add("/Message/frient_list", MessageRoutes::friends);
        r.add("/Message/comments_list", MessageRoutes::commentList);
        r.add("/Message/like_list", MessageRoutes::likeList);
    }

    static boolean isLike(int type) {
        return type == 2 || type == 4 || type == 7 || type == 9;
    }

    static int unreadComments(Store s, int uid) {
        int n = 0;
        for (Store.Comment c : s.comments) if (c.replyUid == uid && c.uid != uid && !c.seen) n++;
        return n;
    }

    static int unreadReactions(Store s, int uid, boolean likes) {
        int n = 0;
        for (Store.Reaction r : s.reactions) {
            if (!r.seen && r.uid != uid && (likes ? isLike(r.type) && r.replyUid == uid : r.type == 1 && r.targetId == uid)) n++;
        }
        return n;
    }

    /** Everything unread for the viewer (comments, likes, followers, notices). */
    static int unread(Req q) {
        int uid = q.vid();
        int n = unreadComments(q.s, uid) + unreadReactions(q.s, uid, true) + unreadReactions(q.s, uid, false);
        for (Store.Notice x : q.s.notices) if (x.uid == uid && !x.seen) n++;
        return n;
    }

    private static Object index(Req q) {
        Store.User u = q.user();
        List<Object> list = new ArrayList<>();
        for (Store.Notice n : J.page(J.reversed(Store.where(q.s.notices, n -> n.uid == u.id)), q.page())) {
            n.seen = true;
            list.add(J.o("id", n.id, "type", n.type, "info_id", n.infoId, "title", n.title,
                    "content", n.content.replaceAll("<[^>]*>", ""),
                    "create_time", J.time(n.time)));
        }
        return J.o("comment_num", unreadComments(q.s, u.id), "friend_num", unreadReactions(q.s, u.id, false),
                "like_num", unreadReactions(q.s, u.id, true), "list", list);
    }

    private static Object pushDetails(Req q) {
        Store.User u = q.user();
        for (Store.Notice n : q.s.notices) {
            if (n.uid == u.id && n.type == 7 && n.infoId == q.num("push_id")) {
                n.seen = true;
                return J.o("title", n.title, "content", q.html(n.content));
            }
        }
        throw new Router.Fail(201, "消息不存在");
    }

    private static Object friends(Req q) {
        Store.User u = q.user();
        List<Object> out = new ArrayList<>();
        for (Store.Reaction r : J.page(J.reversed(Store.where(q.s.reactions, r -> r.type == 1 && r.targetId == u.id)),
                q.page())) {
            out.add(J.o("id", r.id, "uid", r.uid, "username", q.name(r.uid), "head_icon", q.avatar(r.uid),
                    "create_time", J.time(r.time), "is_see", r.seen ? 1 : 0,
                    "user_status", q.s.reacted(u.id, 1, r.uid) ? 1 : 2));
            r.seen = true;
        }
        return out;
    }

    /** The post (type 1) or answer (type 3) a comment or like belongs to: {id, uid, username, content, user_head_icon}. */
    static Map<String, Object> target(Req q, int type, int id) {
        if (type == 3) {
            Store.Answer a = Store.byId(q.s.answers, id);
            if (a == null) return J.o("id", id, "uid", 0, "username", "", "content", "回答已删除", "user_head_icon", "");
            return J.o("id", a.id, "uid", a.uid, "username", q.name(a.uid),
                    "content", a.content.replaceAll("<[^>]*>", ""), "user_head_icon", q.avatar(a.uid));
        }
        Store.Post p = Store.byId(q.s.posts, id);
        if (p == null) return J.o("id", id, "uid", 0, "username", "", "content", "帖子已删除", "user_head_icon", "");
        return J.o("id", p.id, "uid", p.uid, "username", q.name(p.uid), "content", p.content,
                "user_head_icon", q.avatar(p.uid));
    }

    private static Object commentList(Req q) {
        Store.User u = q.user();
        int type = q.num("type") == 3 ? 3 : 1;
        boolean mine = q.num("is_oneself") == 1;
        List<Object> out = new ArrayList<>();
        for (Store.Comment c : J.page(J.reversed(Store.where(q.s.comments, c -> c.type == type
                && (mine ? c.uid == u.id : c.replyUid == u.id && c.uid != u.id))), q.page())) {
            if (!mine) c.seen = true;
            out.add(J.o("id", c.id, "username", q.name(c.uid), "head_icon", q.avatar(c.uid),
                    "create_time", J.time(c.time), "content", c.content, "pid", c.pid, "type", c.type,
                    "is_oneself", mine ? 1 : 0, "target_id", c.returnId, "list", target(q, type, c.returnId)));
        }
        return out;
    }

    private static Object likeList(Req q) {
        Store.User u = q.user();
        boolean answers = q.num("type") == 3;
        boolean mine = q.num("is_oneself") == 1;
        List<Object> out = new ArrayList<>();
        // my own likes: only those the app takes back by type and target, of posts (2) and answers (7)
        for (Store.Reaction r : J.page(J.reversed(Store.where(q.s.reactions, r -> isLike(r.type)
                && (answers == (r.type == 7 || r.type == 9))
                && (mine ? r.uid == u.id && (r.type == 2 || r.type == 7) : r.replyUid == u.id && r.uid != u.id))), q.page())) {
            if (!mine) r.seen = true;
            Store.Comment c = r.type == 4 || r.type == 9 ? Store.byId(q.s.comments, r.targetId) : null;
            int container = c != null ? c.returnId : r.targetId;
            out.add(J.o("id", r.id, "username", q.name(r.uid), "head_icon", q.avatar(r.uid),
                    "create_time", J.time(r.time), "content", c == null ? "" : c.content, "pid", c == null ? 0 : c.id,
                    "type", r.type, "is_oneself", mine ? 1 : 0, "target_id", r.targetId,
                    "list", target(q, answers ? 3 : 1, container)));
        }
        return out;
    }
}
