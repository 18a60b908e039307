/*
 * Drives the order, review, refund and address screens under Robolectric against the in-process
 * store reached through TestServer. Each test seeds a user plus an order, refund or review
 * straight into the store, opens an activity with extras packed by ids, clicks views and confirms
 * dialogs. It then polls with TestServer.waitFor until the store object or the screen shows the
 * result. The helper order advances its fixture through the store's own markPaid and ship, so a
 * shipped order has always been paid first.
 */
package com.valtavia.wxl.petspro.order;

import static com.valtavia.wxl.petspro.AppTestBase.*;
import static com.valtavia.wxl.petspro.shop.ShopHelp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.petspro.R;
import com.valtavia.wxl.petspro.TestServer;
import com.valtavia.wxl.petspro.info.OrderCommentItem;
import com.valtavia.wxl.petspro.ui.shop.act.order.*;
import com.valtavia.wxl.petspro.ui.user.act.AddressListAct;
import com.valtavia.wxl.petspro.ui.user.act.AddressSettingAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import server.Store;

/** Orders after checkout, reviews, refunds and addresses. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    static {
        // Touching TestServer here makes the shared server exist before any test or helper calls
        // store(); the returned instance is not kept.
        TestServer.get();
    }

    /** An order of product 2 by u, taken by the staff up to the given status (1 unpaid, 2 paid, 3 shipped). */
    private static Store.Order order(Store.User u, int status) {
        // Product 2 must already exist in the store. Its price and addressPrice feed both the
        // single item and the total, so totalPrice is price plus addressPrice for one unit.
        Store.Product p = Store.byId(store().products, 2);
        Store.Order o = new Store.Order();
        o.uid = u.id;
        Store.OrderItem it = new Store.OrderItem();
        it.productId = p.id;
        it.name = p.name;
        it.price = p.price;
        it.num = 1;
        it.addressPrice = p.addressPrice;
        o.items.add(it);
        o.totalPrice = p.price + p.addressPrice;
        o.orderUser = "张三";
        // The id is assigned by store().add, so orderNumber can only be built after this call; an
        // id of 7 gives T7.
        store().add(store().orders, o);
        o.orderNumber = "T" + o.id;
        // Status 1 leaves the order as added, 2 also calls markPaid, and 3 calls markPaid then
        // ship. Any value above 3 behaves like 3.
        if (status >= 2) store().markPaid(o.id);
        if (status >= 3) store().ship(o.id, "顺丰速运", "SF1001");
        return o;
    }

    /**
     * Reads alternating key/value pairs: a Double goes in with putDouble and every other value is
     * cast to Integer. Any other type therefore throws ClassCastException, and an odd argument
     * count reads past the array end. For example, ids("orderId", 5, "pId", 2) gives two int
     * extras.
     */
    private static Bundle ids(Object... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Double) b.putDouble((String) kv[i], (Double) kv[i + 1]);
            else b.putInt((String) kv[i], (Integer) kv[i + 1]);
        }
        return b;
    }

    /**
     * Blocks until the latest toast shows exactly this text, polling through TestServer.waitFor.
     */
    private static void toast(String text) {
        TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Clicks tv_confirm in whichever dialog was shown last, so the dialog to confirm must already
     * be open and its layout must contain that id.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    /**
     * Waits until the item list has one row, the single item every order from order() carries, so
     * callers can read item views at once.
     */
    private static OrderDetailsAct details(Store.Order o) {
        OrderDetailsAct a = open(OrderDetailsAct.class, ids("orderId", o.id));
        rows(a.findViewById(R.id.recyclerView), 1);
        return a;
    }

    @Test
    public void listShowsTheOrdersOfTheChosenStatus() {
        Store.User u = login();
        order(u, 1);
        order(u, 3);
        // orderType 3 selects one status tab. Of the two seeded orders, only the shipped one is
        // expected, so exactly one row must appear, with the status label 待收货.
        OrderListAct list = open(OrderListAct.class, ids("orderType", 3));
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // settle lets the list reply arrive before rows waits for the row.
        settle();
        rows(rv, 1);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("待收货", ((TextView) rv.getChildAt(0).findViewById(R.id.text_order_status)).getText().toString());
    }

    @Test
    public void detailsAndShipmentTrace() {
        Store.Order o = order(login(), 3);
        // After one extra trace entry is added, the logistics screen reached from the details view
        // must list two rows.
        store().addTrace(o.id, "已到达中山转运中心");
        OrderDetailsAct a = details(o);
        a.findViewById(R.id.text_wuliu).performClick();
        OrderLogisticsAct track = next(a, OrderLogisticsAct.class);
        rows(track.findViewById(R.id.recyclerView), 2);
    }

    @Test
    public void cancelUnpaidFromTheList() {
        Store.Order o = order(login(), 1);
        // A null Bundle opens the list without an orderType; the test relies on the new unpaid
        // order being row 0.
        OrderListAct list = open(OrderListAct.class, null);
        click(list.findViewById(R.id.recyclerView), 0, R.id.text_cancel_order);
        confirm();
        // Passes once the store records status 6 for the order after the cancel dialog is
        // confirmed.
        TestServer.waitFor(() -> o.status == 6);
    }

    @Test
    public void cancelledOnItsDetailsTheOrderKeepsOnlyDelete() {
        Store.Order o = order(login(), 1);
        OrderDetailsAct a = details(o);
        // Waiting for the pay button ensures the details have loaded before the item price is read
        // and cancel is pressed.
        TestServer.waitFor(() -> a.findViewById(R.id.text_pay).isShown());
        RecyclerView items = a.findViewById(R.id.recyclerView);
        assertTrue(((TextView) items.getChildAt(0).findViewById(R.id.product_price)).length() > 0);
        a.findViewById(R.id.text_cancel).performClick();
        confirm();
        // Both conditions are polled together, so the checks below run only after the store holds
        // status 6 and the screen has redrawn with delete visible.
        TestServer.waitFor(() -> o.status == 6 && a.findViewById(R.id.text_delete).isShown());
        // Every other action, including the shipment trace link, must be hidden once the order is
        // closed.
        for (int id : new int[]{R.id.text_pay, R.id.text_cancel, R.id.text_confirm, R.id.text_add_comment, R.id.text_comment, R.id.text_wuliu}) {
            assertFalse(a.findViewById(id).isShown());
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // a running countdown would rewrite the message
        assertEquals("关闭原因：用户取消", ((TextView) a.findViewById(R.id.text_order_status_msg)).getText().toString());
    }

    @Test
    public void confirmReceiptThenDelete() {
        Store.Order o = order(login(), 3);
        OrderDetailsAct a = details(o);
        a.findViewById(R.id.text_confirm).performClick();
        confirm();
        TestServer.waitFor(() -> o.status == 4);
        a.findViewById(R.id.text_delete).performClick();
        confirm();
        TestServer.waitFor(() -> o.deleted);
    }

    @Test
    public void reviewNeedsARatingAndWords() {
        Store.Order o = order(login(), 3);
        // Setting status 4 directly skips the receipt step and puts the order where the add-review
        // button should appear.
        o.status = 4;
        OrderDetailsAct d = details(o);
        TestServer.waitFor(() -> d.findViewById(R.id.text_add_comment).getVisibility() == View.VISIBLE);
        d.findViewById(R.id.text_add_comment).performClick();
        OrderCommentAct a = next(d, OrderCommentAct.class);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Submitting before rating and writing must raise a dialog carrying the unfinished-review
        // prompt.
        a.findViewById(R.id.btn_submit).performClick();
        assertNotNull(byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您还有商品未发布评价信息，请发布后再提交。"));
        // Tapping good_layout on row 0 sets the rating. comment_content opens a dialog whose
        // EditText is found by its empty text.
        click(rv, 0, R.id.good_layout);
        click(rv, 0, R.id.comment_content);
        ((EditText) byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "")).setText("包装完好，狗狗爱吃");
        dialogClick("确定");
        a.findViewById(R.id.btn_submit).performClick();
        confirm();
        // Status 5 marks the submitted review. The stored review must hold the typed words and
        // commentType 1, the value chosen by the good_layout tap.
        TestServer.waitFor(() -> o.status == 5);
        Store.Review r = store().reviews.stream().filter(x -> x.orderId == o.id).findFirst().get();
        assertEquals("包装完好，狗狗爱吃", r.content);
        assertEquals(1, r.commentType);
        // The dialog shown after submitting leads back, through its cancel view, to the details of
        // the same order, checked via the started intent's orderId.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).isShown());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick(); // 返回订单详情
        assertEquals(o.id, next(a, OrderDetailsAct.class).getIntent().getIntExtra("orderId", 0));
    }

    @Test
    public void myReviewsAndAFollowUp() {
        Store.User u = login();
        Store.Order o = order(u, 3);
        // Status 5 plus a review added straight to the store gives the list one review to follow
        // up on.
        o.status = 5;
        Store.Review r = new Store.Review();
        r.uid = u.id;
        r.orderId = o.id;
        r.productId = 2;
        r.commentType = 1;
        r.content = "好";
        store().add(store().reviews, r);
        OrderCommentListAct list = open(OrderCommentListAct.class, ids("orderId", o.id));
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        click(rv, 0, R.id.text_after_btn);
        OrderCommentAfterAct after = next(list, OrderCommentAfterAct.class);
        after.findViewById(R.id.btn_submit).performClick();
        // An empty follow-up is refused with a toast. After text is typed, the review's zjContent
        // must equal it.
        assertEquals("请输入追评内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) after.findViewById(R.id.edit_content)).setText("吃了一个月，毛色变亮了");
        after.findViewById(R.id.btn_submit).performClick();
        TestServer.waitFor(() -> "吃了一个月，毛色变亮了".equals(r.zjContent));
    }

    @Test
    public void refundNeedsAReasonThenOpensItsStatus() {
        // A paid but unshipped order is used; the refund button sits on the item row of the
        // details list.
        Store.Order o = order(login(), 2);
        OrderDetailsAct d = details(o);
        click(d.findViewById(R.id.recyclerView), 0, R.id.text_refund);
        OrderRefundApplyAct a = next(d, OrderRefundApplyAct.class);
        a.findViewById(R.id.text_submit_apply).performClick();
        // The reason comes from opening why_layout and confirming the picker without changing it.
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.why_layout).performClick();
        dialogClick("确定");
        a.findViewById(R.id.text_submit_apply).performClick();
        TestServer.waitFor(() -> store().refunds.stream().anyMatch(r -> r.orderId == o.id));
        Store.Refund r = store().refunds.stream().filter(x -> x.orderId == o.id).findFirst().get();
        // The store computes the amount, and the test expects 169.0 for the one-unit order from
        // order(). The delta only absorbs floating-point error.
        assertEquals(169.0, r.refundPrice, 0.001);
        // Polls until the result dialog has a confirm view, whose click must start the refund
        // details screen.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        confirm();
        assertEquals(OrderRefundDetailsAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a refund on a new shipped order of u with the given applyType, reason 1 and an amount
     * of 159. The refund is added directly, without the apply screen.
     */
    private static Store.Refund refund(Store.User u, int applyType) {
        Store.Order o = order(u, 3);
        Store.Refund r = new Store.Refund();
        r.uid = u.id;
        r.orderId = o.id;
        r.productId = 2;
        r.applyType = applyType;
        r.reasonId = 1;
        r.refundPrice = 159;
        store().add(store().refunds, r);
        return r;
    }

    @Test
    public void afterSaleListStatusHotlineAndWithdraw() {
        // With applyType 1 and no decision yet, the details must offer withdraw and hide cancel,
        // courier code, reapply and apply.
        Store.Refund r = refund(login(), 1);
        OrderRefundAct list = open(OrderRefundAct.class, null);
        click(list.findViewById(R.id.recyclerView), 0, R.id.text_after_status);
        OrderRefundDetailsAct a = next(list, OrderRefundDetailsAct.class);
        TestServer.waitFor(() -> ((TextView) a.findViewById(R.id.text_refund_code)).length() > 0
                && a.findViewById(R.id.text_fun_cancel_refund).isShown());
        for (int id : new int[]{R.id.text_cancel_refund, R.id.text_edit_code, R.id.text_apply_again, R.id.text_fun_apply_refund}) {
            assertFalse(a.findViewById(id).isShown());
        }
        a.findViewById(R.id.text_contact).performClick();
        assertEquals("客服热线", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_tip_title)).getText().toString());
        // CALL_PHONE is granted before the confirm so the tel: intent can be started.
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        String hotline = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips)).getText().toString();
        confirm(); // the number shown is the number dialled
        assertEquals("tel:" + hotline, shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.text_fun_cancel_refund).performClick();
        confirm();
        // Withdrawing must leave the refund with status -2.
        TestServer.waitFor(() -> r.status == -2);
    }

    @Test
    public void returnCourierNumber() {
        Store.Refund r = refund(login(), 2);
        // applyType 2 approved by decideRefund is the case where the courier-number action shows
        // and reapply does not.
        store().decideRefund(r.id, true);
        // Opened by order id and product 2, matching what refund() stored.
        OrderRefundDetailsAct a = open(OrderRefundDetailsAct.class, ids("orderId", r.orderId, "pId", 2));
        TestServer.waitFor(() -> a.findViewById(R.id.text_edit_code).isShown());
        assertFalse(a.findViewById(R.id.text_apply_again).isShown());
        a.findViewById(R.id.text_edit_code).performClick();
        // The courier dialog is kept because picking the company opens another dialog. waitFor
        // detects that newer dialog, and the fields are later filled through this kept reference.
        android.app.Dialog courier = ShadowDialog.getLatestDialog();
        courier.findViewById(R.id.text_company).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != courier);
        dialogClick("顺丰速运");
        ((EditText) courier.findViewById(R.id.edit_code)).setText("SF2002");
        courier.findViewById(R.id.button_confirm).performClick();
        // Saving the courier number must set chuliStatus 4 and store the typed number in
        // kuaidiHao.
        TestServer.waitFor(() -> r.chuliStatus == 4);
        assertEquals("SF2002", r.kuaidiHao);
    }

    @Test
    public void addressesAddEditDelete() {
        Store.User u = login();
        AddressListAct list = open(AddressListAct.class, null);
        // Saving an empty form must fail on the missing name. Once name, phone and street are
        // typed and the zone picker is confirmed, one address for u appears.
        list.findViewById(R.id.btn_add).performClick();
        AddressSettingAct add = next(list, AddressSettingAct.class);
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.text_name)).setText("王五");
        ((EditText) add.findViewById(R.id.text_phone)).setText("13900001111");
        ((EditText) add.findViewById(R.id.text_address)).setText("兴中道8号");
        add.findViewById(R.id.text_zone).performClick();
        dialogClick("确定");
        add.findViewById(R.id.btn_save).performClick();
        TestServer.waitFor(() -> store().addresses.stream().anyMatch(a -> a.uid == u.id));
        Store.Address a = store().addresses.stream().filter(x -> x.uid == u.id).findFirst().get();
        // Returns from the setting screen to the list so the new address can be edited as row 0.
        back(list, add);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        click(rv, 0, R.id.img_edit);
        AddressSettingAct edit = next(list, AddressSettingAct.class);
        ((EditText) edit.findViewById(R.id.text_name)).setText("王六");
        edit.findViewById(R.id.btn_save).performClick();
        // The check reads the Address fetched before editing, so the store must update that object
        // in place.
        TestServer.waitFor(() -> "王六".equals(a.username));
        click(rv, 0, R.id.del_layout);
        confirm();
        // Deleting row 0 and confirming must leave no address for u.
        TestServer.waitFor(() -> store().addresses.stream().noneMatch(x -> x.uid == u.id));
    }
}
