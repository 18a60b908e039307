// Replacement backend for the app (see PetServer): checkout, orders, points exchange, reviews,
// refunds (after-sale) and courier list. Payment itself belongs to the outside provider: /order/pay
// only hands out the unsigned order info; Store.markPaid stands for the provider's notification.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class OrderRoutes {
    private OrderRoutes() {
    }

    static void register(Router r) {
        r.add("/order/order_info", OrderRoutes::preview);
        r.add("/order/add_order", OrderRoutes::addOrder);
        r.add("/order/dui_pro", OrderRoutes::exchange);
        r.add("/order/pay", OrderRoutes::pay);
        r.add("/order/order_list", OrderRoutes::list);
        r.add("/order/order_detail", OrderRoutes::details);
        r.add("/order/set_status", OrderRoutes::setStatus);
        r.add("/order/logistics_info", OrderRoutes::logistics);
        r.add("/order/add_comment", OrderRoutes::addComment);
        r.add("/order/comment_detail", OrderRoutes::commentDetail);
        r.add("/order/zj_comment", OrderRoutes::followUp);
        r.add("/buyafter/apply_reason", q -> ForumRoutes.idTitles(q.s.list("refund_reasons")));
        r.add("/index/get_kdList", q -> ForumRoutes.idTitles(q.s.list("couriers")));
        r.add("/buyafter/add_apply", OrderRoutes::apply);
        r.add("/buyafter/buyafter_product", OrderRoutes::refundList);
        r.add("/buyafter/buyafter_detail", OrderRoutes::refundDetails);
        r.add("/buyafter/cancel_buyafter", OrderRoutes::cancelRefund);
        r.add("/buyafter/add_kuaidi", OrderRoutes::shipBack);
    }

    // ---- checkout ----

    /** A line being bought: product and quantity. */
    static final class Line {
        Store.Product p;
        int num;
        String remark = "";
        int cartId;
    }

    /** Lines for enter_type 1/3 (one product id) or 2 (cart row ids). */
    private static List<Line> lines(Req q, Store.User u, int enterType, String data) {
        List<Line> out = new ArrayList<>();
        for (int id : Req.ids(new com.google.gson.JsonPrimitive(data))) {
            Line l = new Line();
            if (enterType == 2) {
                Store.CartItem c = ShopRoutes.cartItem(q, u, id);
                l.p = Store.byId(q.s.products, c.productId);
                l.num = c.num;
                l.cartId = c.id;
            } else {
                l.p = Store.byId(q.s.products, id);
                l.num = 1;
            }
            out.add(l);
        }
        if (out.isEmpty()) throw new Router.Fail(201, "请选择商品");
        return out;
    }

    private static void check(List<Line> lines) {
        for (Line l : lines) {
            if (l.p == null || l.p.status != 1) throw new Router.Fail(201, "商品已下架");
            if (l.num < 1) throw new Router.Fail(201, "购买数量有误");
            if (l.num > l.p.num) throw new Router.Fail(201, l.p.name + " 库存不足");
        }
    }

    private static double total(List<Line> lines) {
        double t = 0;
        for (Line l : lines) t += l.p.price * l.num + l.p.addressPrice;
        return Math.round(t * 100) / 100.0;
    }

    private static Object preview(Req q) {
        Store.User u = q.user();
        int enter = q.num("enter_type");
        List<Line> lines = lines(q, u, enter, q.str("data"));
        check(lines);
        List<Object> payment = new ArrayList<>();
        int count = 0;
        for (Line l : lines) {
            Map<String, Object> m = ShopRoutes.product(q, l.p);
            m.put("num", l.num);
            payment.add(m);
            count += l.num;
        }
        Store.Address a = AddressRoutes.defaultOf(q.s, u.id);
        return J.o("address", a == null ? null : AddressRoutes.resp(q.s, a), "payment", payment, "count", count,
                "total", lines.get(0).p.type == 2 ? 0 : total(lines));
    }

    private static String orderNumber(Store.Order o) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.time)) + o.id;
    }

    private static Store.Order newOrder(Req q, Store.User u, Store.Address a, List<Line> lines, int type) {
        Store.Order o = new Store.Order();
        o.uid = u.id;
        o.type = type;
        o.orderUser = a.username;
        o.orderMobile = a.mobile;
        o.address = AddressRoutes.resp(q.s, a).get("xx_address").toString();
        for (Line l : lines) {
            Store.OrderItem it = new Store.OrderItem();
            it.productId = l.p.id;
            it.name = l.p.name;
            it.icon = l.p.icon;
            it.price = l.p.price;
            it.gold = l.p.gold;
            it.num = l.num;
            it.addressPrice = l.p.addressPrice;
            it.remark = l.remark;
            o.items.add(it);
            o.totalYun += l.p.addressPrice;
            l.p.num -= l.num;
        }
        o.totalPrice = type == 2 ? 0 : total(lines);
        q.s.add(q.s.orders, o);
        o.orderNumber = orderNumber(o);
        return o;
    }

    private static long djs(Store s, Store.Order o) {
        if (o.status != 1) return 0;
        long end = o.time + s.seed.get("pay_hours").getAsLong() * 3600 * 1000;
        return Math.max(0, (end - System.currentTimeMillis()) / 1000);
    }

    private static Object addOrder(Req q) {
        Store.User u = q.user();
        Store.Address a = AddressRoutes.mine(q, u, q.num("address_id"));
        int enter = q.num("type");
        List<Line> lines;
        JsonArray info = q.arr("product_info");
        if (info.size() > 0 && enter != 2) {
            lines = new ArrayList<>();
            for (JsonElement e : info) {
                JsonObject o = e.getAsJsonObject();
                Line l = new Line();
                l.p = Store.byId(q.s.products, o.get("product_id").getAsInt());
                l.num = o.get("num").getAsInt();
                l.remark = o.has("remark") && !o.get("remark").isJsonNull() ? o.get("remark").getAsString() : "";
                lines.add(l);
            }
        } else {
            lines = lines(q, u, enter, q.str("car_id"));
            for (JsonElement e : info) {
                JsonObject o = e.getAsJsonObject();
                for (Line l : lines) {
                    if (l.p != null && o.has("product_id") && o.get("product_id").getAsInt() == l.p.id
                            && o.has("remark") && !o.get("remark").isJsonNull()) {
                        l.remark = o.get("remark").getAsString();
                    }
                }
            }
        }
        check(lines);
        for (Line l : lines) if (l.p.type != 1) throw new Router.Fail(201, "积分商品请使用积分兑换");
        double total = total(lines);
        if (q.has("total") && Math.abs(q.dbl("total") - total) > 0.005) {
            throw new Router.Fail(201, "商品价格有变动，请重新确认订单");
        }
        Store.Order o = newOrder(q, u, a, lines, 1);
        if (enter == 2) for (Line l : lines) q.s.cart.removeIf(c -> c.id == l.cartId);
        if (o.totalPrice <= 0) {
            q.s.markPaid(o.id);
            return new Router.Reply(204, "订单已支付", J.o("order_id", o.id));
        }
        return Router.ok("下单成功", J.o("id", o.id, "uid", u.id, "order_number", o.orderNumber,
                "pay_price", o.totalPrice, "djs", djs(q.s, o)));
    }

    private static Object exchange(Req q) {
        Store.User u = q.user();
        Store.Address a = AddressRoutes.mine(q, u, q.num("address_id"));
        List<Line> lines = lines(q, u, 3, q.str("product_id"));
        check(lines);
        int cost = 0;
        for (Line l : lines) {
            if (l.p.type != 2) throw new Router.Fail(201, "该商品不能积分兑换");
            cost += (int) Double.parseDouble(l.p.gold) * l.num;
        }
        if (u.gold < cost) throw new Router.Fail(201, "积分不足");
        Store.Order o = newOrder(q, u, a, lines, 2);
        o.gold = cost;
        UserRoutes.gold(q.s, u, -cost, "兑换 " + lines.get(0).p.name);
        q.s.markPaid(o.id);
        return Router.ok("兑换成功", J.o("order_id", o.id));
    }

    static Store.Order order(Req q, Store.User u, int id) {
        q.s.expireOrders();
        Store.Order o = Store.byId(q.s.orders, id);
        if (o == null || o.uid != u.id || o.deleted) throw new Router.Fail(201, "订单不存在");
        return o;
    }

    private static String productIds(Store.Order o) {
        StringBuilder sb = new StringBuilder();
        for (Store.OrderItem it : o.items) sb.append(sb.length() == 0 ? "" : ",").append(it.productId);
        return sb.toString();
    }

    private static Object pay(Req q) {
        Store.User u = q.user();
        q.s.expireOrders();
        Store.Order o = null;
        for (Store.Order x : q.s.orders) if (x.uid == u.id && x.orderNumber.equals(q.str("order_number"))) o = x;
        if (o == null || o.deleted) throw new Router.Fail(201, "订单不存在");
        if (o.status != 1) throw new Router.Fail(201, o.status == 6 ? "订单已关闭" : "订单已支付");
        if (Math.abs(q.dbl("pay_price") - o.totalPrice) > 0.005) throw new Router.Fail(201, "支付金额有误");
        int type = q.num("pay_type");
        if (type != 1 && type != 2) throw new Router.Fail(201, "请选择支付方式");
        o.payType = type;
        // Unsigned order info for the provider SDK (Alipay's order string, WeChat's PayReq fields);
        // the order turns paid only on the provider's notice.
        Object info = type == 1 ? "out_trade_no=" + o.orderNumber + "&total_amount=" + J.money(o.totalPrice)
                + "&subject=" + o.items.get(0).name + "&pay_type=alipay"
                : J.o("appid", "wx-standin", "mch_id", "standin", "prepay_id", "prepay-" + o.orderNumber,
                "nonce_str", q.s.newToken(), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "unsigned");
        return J.o("order_id", o.id, "products_ids", productIds(o), "data", info);
    }

    // ---- orders ----

    static String statusName(Store.Order o) {
        switch (o.status) {
            case 1: return "待付款";
            case 2: return "待发货";
            case 3: return "待收货";
            case 4: return "待评价";
            case 5: return "交易成功";
            case 6: return o.payStatus == 0 ? "已关闭" : "已取消";
            default: return "已退款";
        }
    }

    static Store.Refund refundOf(Store s, int orderId, int productId) {
        Store.Refund found = null;
        for (Store.Refund r : s.refunds) if (r.orderId == orderId && r.productId == productId) found = r;
        return found;
    }

    /** Item after-sale state: 0 none, 1 pending, 2 agreed, 3 refused, 5 refunded. */
    static int afterStatus(Store s, int orderId, int productId) {
        Store.Refund r = refundOf(s, orderId, productId);
        if (r == null || r.status != 0) return 0;
        switch (r.chuliStatus) {
            case 1: return 1;
            case 3: return 3;
            case 5: return 5;
            default: return 2;
        }
    }

    private static final String[] AFTER_NAMES = {"申请退款", "退款中", "同意退款", "拒绝退款", "退款成功", "退款成功"};

    static Map<String, Object> item(Req q, Store.Order o, Store.OrderItem it) {
        int after = afterStatus(q.s, o.id, it.productId);
        double pro = Math.round(it.price * it.num * 100) / 100.0;
        return J.o("id", it.productId, "type", o.type, "name", it.name, "icon", q.url(it.icon), "price", it.price,
                "gold", it.gold, "buy_num", it.num, "num", it.num, "address_price", it.addressPrice,
                "yun_total", it.addressPrice, "pro_total", pro, "total", Math.round((pro + it.addressPrice) * 100) / 100.0,
                "after_status", after, "after_status_name", AFTER_NAMES[after], "remark", it.remark);
    }

    static Map<String, Object> orderInfo(Req q, Store.Order o) {
        List<Object> pro = new ArrayList<>();
        int after = 0;
        for (Store.OrderItem it : o.items) {
            pro.add(item(q, o, it));
            if (after == 0) after = afterStatus(q.s, o.id, it.productId);
        }
        return J.o("id", o.id, "uid", o.uid, "order_number", o.orderNumber, "create_time", J.seconds(o.time),
                "status", o.status, "status_name", statusName(o), "type", o.type, "pay_status", o.payStatus,
                "total_price", o.totalPrice, "gold", String.valueOf(o.gold), "total_yun", o.totalYun,
                "after_status", after, "djs", djs(q.s, o), "order_user", o.orderUser, "order_mobile", o.orderMobile,
                "address", o.address, "pay_time", J.seconds(o.payTime), "fh_time", J.seconds(o.fhTime),
                "end_time", J.seconds(o.endTime), "close_time", J.seconds(o.closeTime), "pro_list", pro);
    }

    private static Object list(Req q) {
        Store.User u = q.user();
        q.s.expireOrders();
        int status = q.num("status");
        List<Object> out = new ArrayList<>();
        for (Store.Order o : J.page(J.reversed(Store.where(q.s.orders, o -> o.uid == u.id && !o.deleted
                && (status == 0 || o.status == status))), q.page())) {
            out.add(orderInfo(q, o));
        }
        return J.o("list", out);
    }

    private static Object details(Req q) {
        Store.User u = q.user();
        return J.o("order_info", orderInfo(q, order(q, u, q.num("order_id"))));
    }

    private static Object setStatus(Req q) {
        Store.User u = q.user();
        Store.Order o = order(q, u, q.num("order_id"));
        int type = q.num("type");
        if (type == 1) {
            if (o.status != 1) throw new Router.Fail(201, "只能取消待付款的订单");
            q.s.closeOrder(o, 2);
            return Router.ok("订单已取消", null);
        }
        if (type == 2) {
            if (o.status != 3) throw new Router.Fail(201, "订单未发货");
            for (Store.OrderItem it : o.items) {
                int a = afterStatus(q.s, o.id, it.productId);
                if (a != 0 && a != 3 && a != 5) throw new Router.Fail(201, "有商品正在退款，暂不能确认收货");
            }
            o.status = 4;
            o.endTime = System.currentTimeMillis();
            return Router.ok("已确认收货", null);
        }
        if (type == 3) {
            if (o.status < 4) throw new Router.Fail(201, "订单进行中，不能删除");
            o.deleted = true;
            return Router.ok("订单已删除", null);
        }
        throw new Router.Fail(201, "参数错误");
    }

    private static Object logistics(Req q) {
        Store.User u = q.user();
        Store.Order o = order(q, u, q.num("order_id"));
        List<Object> out = new ArrayList<>();
        for (String[] t : J.reversed(o.logistics)) out.add(J.o("time", t[0], "context", t[1]));
        return J.o("data", out);
    }

    // ---- reviews ----

    private static Object addComment(Req q) {
        Store.User u = q.user();
        Store.Order o = order(q, u, q.num("order_id"));
        if (o.status != 4) throw new Router.Fail(201, "该订单不能评价");
        JsonArray arr = q.arr("arrinfo");
        List<Store.Review> rs = new ArrayList<>();
        for (JsonElement e : arr) {
            JsonObject x = e.getAsJsonObject();
            Store.Review r = new Store.Review();
            r.uid = u.id;
            r.orderId = o.id;
            r.productId = x.has("product_id") ? x.get("product_id").getAsInt() : 0;
            r.content = x.has("content") && !x.get("content").isJsonNull() ? x.get("content").getAsString().trim() : "";
            r.commentType = x.has("comment_type") ? x.get("comment_type").getAsInt() : 0;
            r.imgs = Req.ids(x.get("imgarr"));
            boolean inOrder = false;
            for (Store.OrderItem it : o.items) inOrder |= it.productId == r.productId;
            if (!inOrder) throw new Router.Fail(201, "商品不属于该订单");
            if (r.commentType < 1 || r.commentType > 3) throw new Router.Fail(201, "请选择评价等级");
            if (r.content.isEmpty()) throw new Router.Fail(201, "请输入评价内容");
            rs.add(r);
        }
        if (rs.size() != o.items.size()) throw new Router.Fail(201, "请评价订单中的所有商品");
        for (Store.Review r : rs) q.s.add(q.s.reviews, r);
        o.status = 5;
        return Router.ok("评价成功", null);
    }

    private static Object commentDetail(Req q) {
        Store.User u = q.user();
        Store.Order o = order(q, u, q.num("order_id"));
        List<Object> out = new ArrayList<>();
        for (Store.Review r : Store.where(q.s.reviews, r -> r.orderId == o.id)) {
            Store.OrderItem it = null;
            for (Store.OrderItem x : o.items) if (x.productId == r.productId) it = x;
            Object zj = r.zjTime == 0 ? null
                    : J.o("create_time", J.time(r.zjTime), "content", r.zjContent, "imgarr", q.imgarr(r.zjImgs));
            out.add(J.o("id", r.id, "content", r.content, "comment_type", r.commentType, "imgarr", q.imgarr(r.imgs),
                    "pro", J.o("id", r.productId, "icon", it == null ? "" : q.url(it.icon), "name", it == null ? "" : it.name,
                            "price", it == null ? 0 : it.price, "num", it == null ? 0 : it.num),
                    "zhuijia", zj));
        }
        return out;
    }

    private static Object followUp(Req q) {
        Store.User u = q.user();
        Store.Review r = Store.byId(q.s.reviews, q.num("pid"));
        if (r == null || r.uid != u.id) throw new Router.Fail(201, "评价不存在");
        if (r.zjTime != 0) throw new Router.Fail(201, "已经追评过了");
        String content = q.str("content");
        List<Integer> imgs = q.ids("imgarr");
        if (content.isEmpty()) throw new Router.Fail(201, "请输入追评内容");
        if (imgs.size() > 6) throw new Router.Fail(201, "最多上传6张图片");
        r.zjContent = content;
        r.zjImgs = imgs;
        r.zjTime = System.currentTimeMillis();
        return Router.ok("追评成功", null);
    }

    // ---- refunds ----

    private static Object apply(Req q) {
        Store.User u = q.user();
        Store.Order o = order(q, u, q.num("order_id"));
        int productId = q.num("product_id"), type = q.num("apply_type");
        Store.OrderItem it = null;
        for (Store.OrderItem x : o.items) if (x.productId == productId) it = x;
        if (it == null) throw new Router.Fail(201, "商品不属于该订单");
        if (o.type != 1 || (o.status != 2 && o.status != 3)) throw new Router.Fail(201, "该订单不能申请退款");
        if (type != 1 && type != 2) throw new Router.Fail(201, "请选择退款类型");
        if (type == 2 && o.status == 2) throw new Router.Fail(201, "未发货的订单只能仅退款");
        int after = afterStatus(q.s, o.id, productId);
        if (after != 0 && after != 3) throw new Router.Fail(201, "该商品已在退款中");
        if (AppRoutes.byId(q.s.list("refund_reasons"), q.num("reason_id")) == null) {
            throw new Router.Fail(201, "请选择退款原因");
        }
        double max = it.price * it.num + (o.status == 2 ? it.addressPrice : 0);
        double price = q.dbl("refund_price");
        if (price <= 0 || price > max + 0.005) throw new Router.Fail(201, "退款金额最多￥" + J.money(max));
        Store.Refund r = new Store.Refund();
        r.uid = u.id;
        r.orderId = o.id;
        r.productId = productId;
        r.applyType = type;
        r.reasonId = q.num("reason_id");
        r.content = q.str("content");
        r.refundPrice = price;
        r.imgs = q.ids("imgarr");
        if (r.imgs.size() > 6) throw new Router.Fail(201, "最多上传6张图片");
        q.s.add(q.s.refunds, r);
        return Router.ok("申请已提交", r.id);
    }

    private static String applyName(int type) {
        return type == 2 ? "退货退款" : "仅退款";
    }

    private static Object refundList(Req q) {
        Store.User u = q.user();
        List<Object> out = new ArrayList<>();
        for (Store.Refund r : J.page(J.reversed(Store.where(q.s.refunds, r -> r.uid == u.id)), q.page())) {
            Store.Order o = Store.byId(q.s.orders, r.orderId);
            Store.OrderItem it = null;
            for (Store.OrderItem x : o.items) if (x.productId == r.productId) it = x;
            out.add(J.o("id", r.id, "order_id", r.orderId, "order_number", o.orderNumber, "uid", r.uid,
                    "apply_type", r.applyType, "apply_type_name", applyName(r.applyType), "num", it == null ? 0 : it.num,
                    "status", String.valueOf(r.status), "chuli_status", r.chuliStatus,
                    "product_info", J.o("id", r.productId, "icon", it == null ? "" : q.url(it.icon),
                            "name", it == null ? "" : it.name, "price", it == null ? 0 : it.price)));
        }
        return out;
    }

    private static Object refundDetails(Req q) {
        Store.User u = q.user();
        Store.Order o = order(q, u, q.num("order_id"));
        Store.Refund r = refundOf(q.s, o.id, q.num("product_id"));
        if (r == null) throw new Router.Fail(201, "退款申请不存在");
        JsonObject reason = AppRoutes.byId(q.s.list("refund_reasons"), r.reasonId);
        String reasonName = reason == null ? "" : reason.get("title").getAsString();
        long djs = 0;
        if (r.status == 0 && r.chuliStatus == 2) {
            djs = Math.max(0, (r.checkTime + 7L * 24 * 3600 * 1000 - System.currentTimeMillis()) / 1000);
        }
        return J.o("id", r.id, "uid", r.uid, "order_id", o.id, "order_number", o.orderNumber, "product_id", r.productId,
                "reason_id", r.reasonId, "reason_name", reasonName, "reason", reasonName, "content", r.content,
                "apply_type", r.applyType, "apply_type_name", applyName(r.applyType), "status", r.status,
                "refund_price", r.refundPrice, "create_time", J.seconds(r.time), "send_time", J.seconds(r.sendTime),
                "chuli_status", r.chuliStatus, "check_time", J.seconds(r.checkTime),
                "refund_time", J.seconds(r.refundTime), "cancel_time", J.seconds(r.cancelTime),
                "kuaidi_hao", r.kuaidiHao, "djs", djs, "order_status", o.status, "imgarr", q.imgarr(r.imgs));
    }

    private static Store.Refund myRefund(Req q, Store.User u) {
        Store.Refund r = Store.byId(q.s.refunds, q.num("id"));
        if (r == null || r.uid != u.id) throw new Router.Fail(201, "退款申请不存在");
        return r;
    }

    private static Object cancelRefund(Req q) {
        Store.User u = q.user();
        Store.Refund r = myRefund(q, u);
        if (r.status != 0 || (r.chuliStatus != 1 && r.chuliStatus != 2)) throw new Router.Fail(201, "当前状态不能撤销");
        r.status = -2;
        r.cancelTime = System.currentTimeMillis();
        return Router.ok("已撤销申请", null);
    }

    private static Object shipBack(Req q) {
        Store.User u = q.user();
        Store.Refund r = myRefund(q, u);
        if (r.status != 0 || r.chuliStatus != 2) throw new Router.Fail(201, "当前状态不能填写快递单号");
        String no = q.str("kuaidi_hao"), company = q.str("kuaidi_company");
        if (no.isEmpty() || company.isEmpty()) throw new Router.Fail(201, "请填写快递公司和单号");
        r.kuaidiHao = no;
        r.kuaidiCompany = company;
        r.sendTime = System.currentTimeMillis();
        r.chuliStatus = 4;
        return Router.ok("提交成功", null);
    }
}
