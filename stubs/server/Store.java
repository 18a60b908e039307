// Replacement backend for the app (see PetServer): the in-memory state of the server.
// Every route runs while holding this object's lock; tests in the same JVM may read or change
// the public fields (synchronize on the Store when the server is running).
package server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class Store {
    /** Seed files use snake_case keys for these camelCase fields. */
    static final Gson SEED = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    public static class Entity {
        public int id;
        public long time;
    }

    public static class User extends Entity {
        public String mobile = "", password = "", username = "", headIcon = "", sex = "", birthday = "", bref = "";
        public int provinceId, cityId, countyId;
        public double money;
        public int gold;
        public int isDoctor, isReal, isCancel;
        public String goodAt = "";
        public int isSquare = 1, isQuestion = 1;
        public String wxOpenid = "", qqOpenid = "";
        public String inviteCode = "";
        public int inviter;
    }

    public static class FileRec extends Entity {
        public int uid, width, height;
        public String path = "", mime = "";
    }

    public static class Post extends Entity {
        public int uid, type, video;
        public String content = "";
        public List<Integer> imgs = new ArrayList<>();
    }

    /** type 1 = on a post, 3 = on an answer; xtPid = thread root (0 = top level). */
    public static class Comment extends Entity {
        public int uid, type, returnId, pid, xtPid, replyUid;
        public String content = "";
        public boolean seen;
    }

    /** set_follow toggles: 1 follow user, 2 like post, 3 collect post, 4 like comment, 5 collect
     * question, 6 collect answer, 7 like answer, 9 like answer comment. */
    public static class Reaction extends Entity {
        public int uid, type, targetId, replyUid;
        public boolean seen;
    }

    /** index/sc toggles: 1 product, 2 store, 3 job, 4 company. */
    public static class Collect extends Entity {
        public int uid, type, infoId;
    }

    /** System message: type 0 text, 1/2 order, 3 question, 4 case, 5 store, 6 transport, 7 article. */
    public static class Notice extends Entity {
        public int uid, type, infoId;
        public String title = "", content = "";
        public boolean seen;
    }

    public static class Question extends Entity {
        public int uid, type, adopted;
        public String title = "", content = "";
        public List<Integer> imgs = new ArrayList<>();
    }

    public static class Answer extends Entity {
        public int uid, questionId;
        public String content = "";
    }

    /** A consultation; a follow-up is a Case whose parentAnswer is the answer it follows. */
    public static class Case extends Entity {
        public int uid, type, doctorId, parentAnswer;
        public String content = "";
        public List<Integer> imgs = new ArrayList<>();
    }

    /** A doctor's answer to a case or to a follow-up (caseId). */
    public static class CaseAnswer extends Entity {
        public int uid, caseId;
        public String content = "";
        public List<Integer> imgs = new ArrayList<>();
    }

    /** Pet store; status 1 under review, 2 approved, 3 rejected. */
    public static class PetStore extends Entity {
        public int uid, status = 1;
        public List<Integer> types = new ArrayList<>();
        public String name = "", startTime = "", endTime = "", mobile = "", address = "", city = "", content = "", errMsg = "";
        public double lat, lon;
        public List<Integer> imgs = new ArrayList<>();
    }

    /** Transport post; type 1 demand, 2 offer; status 1 listed, 2 taken down, 3 deleted. */
    public static class WayPost extends Entity {
        public int uid, type, status = 1;
        public String city = "", startAd = "", endAd = "", dateTime = "", remark = "";
        public List<Integer> imgs = new ArrayList<>();
    }

    public static class WayReply extends Entity {
        public int uid, postId;
        public String money = "", content = "";
    }

    /** Company certification; status 1 pending, 2 approved, 3 rejected. */
    public static class Company extends Entity {
        public int uid, logo, icon, status = 1, showInfo;
        public String name = "", nature = "", scale = "", trade = "", city = "", address = "", goodness = "", http = "",
                mobile = "", content = "", gsName = "", gsUsername = "", gsRegTime = "", gsMoney = "", reContent = "";
        public double lat, lon;
        public List<Integer> imgs = new ArrayList<>();
    }

    /** status 1 recruiting, 2 stopped, 3 deleted. */
    public static class Job extends Entity {
        public int uid, companyId, status = 1;
        public String name = "", edu = "", age = "", workTime = "", money = "", content = "";
        public List<String> welfare = new ArrayList<>();
    }

    public static class Feedback extends Entity {
        public int uid, status = 1;
        public String type = "", content = "", reContent = "";
        public List<Integer> imgs = new ArrayList<>();
    }

    /** Points (type 1 earned, 2 spent) or money (type 1 in, 2 out) ledger row. */
    public static class Ledger extends Entity {
        public int uid, type;
        public double amount;
        public String title = "";
    }

    public static class Product extends Entity {
        public int categoryId, type = 1, num, status = 1, sellNum, isHelp, isTop;
        public double price, oldPrice, addressPrice;
        public String name = "", gold = "0", icon = "", content = "", address = "";
        public List<String> imgs = new ArrayList<>();
    }

    public static class CartItem extends Entity {
        public int uid, productId, num;
    }

    public static class Address extends Entity {
        public int uid, provinceId, cityId, countyId, isDefault = 2;
        public String username = "", mobile = "", address = "";
    }

    public static class OrderItem {
        public int productId, num, afterStatus;
        public String name = "", icon = "", gold = "0", remark = "";
        public double price, addressPrice;
    }

    /** status 1 unpaid, 2 to ship, 3 shipped, 4 received, 5 reviewed, 6 cancelled/closed, 7 refunded. */
    public static class Order extends Entity {
        public int uid, type = 1, status = 1, payStatus, payType;
        public String orderNumber = "", orderUser = "", orderMobile = "", address = "";
        public double totalPrice, totalYun;
        public int gold;
        public long payTime, fhTime, endTime, closeTime;
        public boolean deleted;
        public List<OrderItem> items = new ArrayList<>();
        /** Courier trace, oldest first: {time, context}. */
        public List<String[]> logistics = new ArrayList<>();
    }

    public static class Review extends Entity {
        public int uid, orderId, productId, commentType;
        public String content = "";
        public List<Integer> imgs = new ArrayList<>();
        public long zjTime;
        public String zjContent = "";
        public List<Integer> zjImgs = new ArrayList<>();
    }

    /** chuliStatus 1 pending, 2 agreed (ship back), 3 refused, 4 shipped back, 5 refunded, 6 agreed. */
    public static class Refund extends Entity {
        public int uid, orderId, productId, applyType, reasonId, status, chuliStatus = 1;
        public double refundPrice;
        public String content = "", kuaidiHao = "", kuaidiCompany = "";
        public List<Integer> imgs = new ArrayList<>();
        public long sendTime, checkTime, refundTime, cancelTime;
    }

    public static class Translation extends Entity {
        public int uid, type;
        public String title = "", path = "";
    }

    public static class Sms {
        public String code;
        public long expires;
    }

    // ---- state ----
    public final JsonObject seed;
    public int versionCode, isGengxin, jobSwitch;
    public String versionContent = "", versionFile = "", speechToken = "", kfMobile = "";

    public final List<User> users = new ArrayList<>();
    public final Map<String, Integer> sessions = new HashMap<>();
    /** Pending third-party tokens: token -> {three_type, openid}. */
    public final Map<String, String[]> pending = new HashMap<>();
    public final Map<String, Sms> sms = new HashMap<>();
    public final List<FileRec> files = new ArrayList<>();
    public final List<Post> posts = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Reaction> reactions = new ArrayList<>();
    public final List<Collect> collects = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();
    /** Search history per "uid:section", newest last. */
    public final Map<String, List<String>> history = new HashMap<>();
    public final List<Question> questions = new ArrayList<>();
    public final List<Answer> answers = new ArrayList<>();
    public final List<Case> cases = new ArrayList<>();
    public final List<CaseAnswer> caseAnswers = new ArrayList<>();
    public final List<PetStore> stores = new ArrayList<>();
    public final List<WayPost> ways = new ArrayList<>();
    public final List<WayReply> wayReplies = new ArrayList<>();
    public final List<Company> companies = new ArrayList<>();
    public final List<Job> jobs = new ArrayList<>();
    public final List<Feedback> feedbacks = new ArrayList<>();
    public final List<Ledger> goldLog = new ArrayList<>();
    public final List<Ledger> moneyLog = new ArrayList<>();
    /** Sign-in days ("yyyy-MM-dd") per user id. */
    public final Map<Integer, List<String>> signDays = new HashMap<>();
    public final List<Product> products = new ArrayList<>();
    public final List<CartItem> cart = new ArrayList<>();
    public final List<Address> addresses = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Review> reviews = new ArrayList<>();
    public final List<Refund> refunds = new ArrayList<>();
    public final List<Translation> translations = new ArrayList<>();
    /** Region id -> {id, title, parent id}. */
    public final Map<Integer, int[]> regionParent = new HashMap<>();
    public final Map<Integer, String> regionName = new HashMap<>();

    private int seq = 1000;
    private final SecureRandom random = new SecureRandom();

    Store() {
        try (Reader r = new InputStreamReader(PetServer.class.getResourceAsStream("/server/data.json"),
                StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("server/data.json missing from the class path", e);
        }
        JsonObject v = seed.getAsJsonObject("version");
        versionCode = v.get("version_code").getAsInt();
        versionContent = v.get("content").getAsString();
        versionFile = v.get("file").getAsString();
        isGengxin = v.get("is_gengxin").getAsInt();
        jobSwitch = seed.get("job_switch").getAsInt();
        speechToken = seed.get("speech_token").getAsString();
        kfMobile = seed.get("kf_mobile").getAsString();
        users.addAll(SEED.fromJson(seed.get("users"), new TypeToken<List<User>>() {
        }.getType()));
        products.addAll(SEED.fromJson(seed.get("products"), new TypeToken<List<Product>>() {
        }.getType()));
        for (User u : users) {
            if (u.inviteCode.isEmpty()) u.inviteCode = inviteCode(u.id);
            u.time = System.currentTimeMillis();
        }
        for (Product p : products) p.time = System.currentTimeMillis();
        indexRegions(list("regions"), 0);
    }

    private void indexRegions(JsonArray list, int parent) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            int id = o.get("id").getAsInt();
            regionName.put(id, o.get("title").getAsString());
            regionParent.put(id, new int[]{parent});
            if (o.has("son_list")) indexRegions(o.getAsJsonArray("son_list"), id);
        }
    }

    /** A seed list from data.json. */
    public JsonArray list(String key) {
        JsonElement e = seed.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    public synchronized int nextId() {
        return ++seq;
    }

    public synchronized <T extends Entity> T add(List<T> list, T e) {
        if (e.id == 0) e.id = nextId();
        if (e.time == 0) e.time = System.currentTimeMillis();
        list.add(e);
        return e;
    }

    public static <T extends Entity> T byId(List<T> list, int id) {
        for (T t : list) if (t.id == id) return t;
        return null;
    }

    public static <T> List<T> where(List<T> list, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : list) if (p.test(t)) out.add(t);
        return out;
    }

    public String region(int id) {
        String n = regionName.get(id);
        return n == null ? "" : n;
    }

    /** The city of a place name: a district's city, else the name itself. */
    String cityOf(String name) {
        for (Map.Entry<Integer, String> e : regionName.entrySet()) {
            int parent = regionParent.get(e.getKey())[0];
            if (e.getValue().equals(name) && parent != 0 && regionParent.get(parent)[0] != 0) return regionName.get(parent);
        }
        return name;
    }

    /** Whether a place lies in the city asked for (empty on either side matches), a district counting as its city. */
    public boolean inCity(String place, String city) {
        String a = cityOf(place), b = cityOf(city);
        return a.contains(b) || b.contains(a);
    }

    // ---- sessions ----

    public synchronized User userByToken(String token) {
        Integer id = token == null || token.isEmpty() ? null : sessions.get(token);
        return id == null ? null : byId(users, id);
    }

    public synchronized String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    public synchronized String login(User u) {
        String t = newToken();
        sessions.put(t, u.id);
        return t;
    }

    public User byMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile) && !mobile.isEmpty()) return u;
        return null;
    }

    public synchronized User newUser(String mobile) {
        User u = new User();
        u.mobile = mobile;
        add(users, u);
        u.username = "宠友" + (mobile.length() >= 4 ? mobile.substring(mobile.length() - 4) : String.valueOf(u.id));
        u.inviteCode = inviteCode(u.id);
        return u;
    }

    static String inviteCode(int id) {
        return "P" + Integer.toString(id * 7919 + 100000, 36).toUpperCase();
    }

    /** Stores a fresh 6-digit code for the mobile (5 minutes) and returns it. */
    public synchronized String newSms(String mobile) {
        Sms s = new Sms();
        s.code = String.format("%06d", random.nextInt(1000000));
        s.expires = System.currentTimeMillis() + 5 * 60 * 1000;
        sms.put(mobile, s);
        return s.code;
    }

    /** True and consumes the code when it matches and has not expired. */
    public synchronized boolean checkSms(String mobile, String code) {
        Sms s = sms.get(mobile);
        if (s == null || s.expires < System.currentTimeMillis() || !s.code.equals(code)) return false;
        sms.remove(mobile);
        return true;
    }

    // ---- reactions ----

    public Reaction reaction(int uid, int type, int target) {
        for (Reaction r : reactions) if (r.uid == uid && r.type == type && r.targetId == target) return r;
        return null;
    }

    public boolean reacted(int uid, int type, int target) {
        return uid != 0 && reaction(uid, type, target) != null;
    }

    public int reactions(int type, int target) {
        int n = 0;
        for (Reaction r : reactions) if (r.type == type && r.targetId == target) n++;
        return n;
    }

    public Collect collect(int uid, int type, int info) {
        for (Collect c : collects) if (c.uid == uid && c.type == type && c.infoId == info) return c;
        return null;
    }

    public synchronized void notice(int uid, int type, int infoId, String title, String content) {
        Notice n = new Notice();
        n.uid = uid;
        n.type = type;
        n.infoId = infoId;
        n.title = title;
        n.content = content;
        add(notices, n);
    }

    // ---- search history ----

    public synchronized void search(int uid, int section, String kw) {
        if (uid == 0 || kw.isEmpty()) return;
        List<String> h = history.computeIfAbsent(uid + ":" + section, k -> new ArrayList<>());
        h.remove(kw);
        h.add(kw);
    }

    // ---- outside events (payment notification, shipping, reviews by staff); for tests and tools ----

    /** Closes unpaid orders past the payment deadline and puts their stock back. */
    public synchronized void expireOrders() {
        long limit = seed.get("pay_hours").getAsLong() * 3600 * 1000;
        for (Order o : orders) {
            if (o.status == 1 && System.currentTimeMillis() > o.time + limit) closeOrder(o, 0);
        }
    }

    /** Cancels an order (payStatus 0 = timed out, 2 = by the user) and restores stock. */
    public synchronized void closeOrder(Order o, int payStatus) {
        o.status = 6;
        o.payStatus = payStatus;
        o.closeTime = System.currentTimeMillis();
        for (OrderItem it : o.items) {
            Product p = byId(products, it.productId);
            if (p != null) p.num += it.num;
        }
    }

    /** The payment provider confirmed the order: unpaid -> to ship. */
    public synchronized void markPaid(int orderId) {
        Order o = byId(orders, orderId);
        if (o == null || o.status != 1) throw new IllegalStateException("order is not awaiting payment");
        o.status = 2;
        o.payStatus = 1;
        o.payTime = System.currentTimeMillis();
        for (OrderItem it : o.items) {
            Product p = byId(products, it.productId);
            if (p != null) p.sellNum += it.num;
        }
        notice(o.uid, 1, o.id, "订单支付成功", "订单" + o.orderNumber + "已支付，我们会尽快为您发货");
    }

    /** Ships a paid order and starts its courier trace. */
    public synchronized void ship(int orderId, String company, String number) {
        Order o = byId(orders, orderId);
        if (o == null || o.status != 2) throw new IllegalStateException("order is not waiting for shipment");
        o.status = 3;
        o.fhTime = System.currentTimeMillis();
        addTrace(orderId, "【" + company + "】已揽收，运单号：" + number);
        notice(o.uid, 1, o.id, "订单已发货", "订单" + o.orderNumber + "已由" + company + "发出，运单号" + number);
    }

    /** Adds a courier trace line (now). */
    public synchronized void addTrace(int orderId, String context) {
        Order o = byId(orders, orderId);
        if (o == null) throw new IllegalStateException("no such order");
        o.logistics.add(new String[]{J.seconds(System.currentTimeMillis()), context});
    }

    /** Staff decision on a refund: agree (goods back first when apply_type 2) or refuse. */
    public synchronized void decideRefund(int refundId, boolean agree) {
        Refund r = byId(refunds, refundId);
        if (r == null || r.status != 0 || r.chuliStatus != 1) throw new IllegalStateException("refund is not pending");
        r.chuliStatus = agree ? (r.applyType == 2 ? 2 : 6) : 3;
        r.checkTime = System.currentTimeMillis();
        notice(r.uid, 2, r.orderId, agree ? "退款申请已同意" : "退款申请被拒绝",
                agree ? (r.applyType == 2 ? "请在7天内寄回商品并填写快递单号" : "退款将在5个工作日内原路退回") : "您的退款申请未通过审核");
    }

    /** Staff review of a reported store (status 2 approved, 3 rejected). */
    public synchronized void reviewStore(int storeId, boolean ok, String reason) {
        PetStore st = byId(stores, storeId);
        st.status = ok ? 2 : 3;
        st.errMsg = ok ? "" : reason;
        notice(st.uid, 5, st.id, ok ? "门店审核通过" : "门店审核未通过", ok ? st.name + "已展示" : reason);
    }

    /** Staff review of a company certification. */
    public synchronized void reviewCompany(int companyId, boolean ok, String reason) {
        Company c = byId(companies, companyId);
        c.status = ok ? 2 : 3;
        c.showInfo = ok ? 2 : c.showInfo;
        c.reContent = ok ? "" : reason;
        notice(c.uid, 0, c.id, ok ? "公司认证已通过" : "公司认证未通过", ok ? "现在可以发布职位了" : reason);
    }

    /** A pushed article (message type 7) for one user. */
    public synchronized Notice push(int uid, String title, String html) {
        Notice n = new Notice();
        n.uid = uid;
        n.type = 7;
        n.title = title;
        n.content = html;
        add(notices, n);
        n.infoId = n.id;
        return n;
    }
}
