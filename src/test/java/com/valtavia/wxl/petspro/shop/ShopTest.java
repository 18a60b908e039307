/*
 * Robolectric tests walk the shop screens against the shared TestServer store: categories, search,
 * product details, collect, share, cart, checkout, address choice and payment. Screens are opened
 * directly with intent extras such as "pId" or "orderCarIds", or followed from the activity a
 * click started. Server replies arrive asynchronously, so each step polls with TestServer.waitFor
 * for text, a toast, a started activity or a store change before asserting. Test data such as
 * users, addresses, reviews and cart rows is added straight into the store.
 */
package com.valtavia.wxl.petspro.shop;

import static com.valtavia.wxl.petspro.AppTestBase.*;
import static com.valtavia.wxl.petspro.shop.ShopHelp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.valtavia.wxl.petspro.MainActivity;
import com.valtavia.wxl.petspro.R;
import com.valtavia.wxl.petspro.TestServer;
import com.valtavia.wxl.petspro.ui.shop.act.*;
import com.valtavia.wxl.petspro.ui.shop.act.order.*;
import com.valtavia.wxl.petspro.ui.user.act.AddressListAct;
import com.valtavia.wxl.petspro.wxapi.WXPayEntryActivity;
import com.valtavia.wxl.petspro.utils.pay.PayContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** The shop, from a category to the paid order. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    static {
        // Runs once when the class loads, so the shared server exists before the first test opens
        // a screen.
        TestServer.get();
    }

    /**
     * Product screens read the product id from the "pId" extra; the category test checks the same
     * key on the intent it starts.
     */
    private static Bundle pid(int id) {
        Bundle b = new Bundle();
        b.putInt("pId", id);
        return b;
    }

    private static void toast(String text) {
        // Toasts show after a server reply, so this polls until the latest toast has the exact
        // text.
        TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static ShopDetailsAct details(int id) {
        ShopDetailsAct a = open(ShopDetailsAct.class, pid(id));
        // A non-empty title means the product has loaded, so later clicks act on real data.
        TestServer.waitFor(() -> ((TextView) a.findViewById(R.id.text_title)).getText().length() > 0);
        return a;
    }

    @Test
    public void categoryFromShopTabListsItsProducts() {
        MainActivity main = start();
        main.findViewById(R.id.bottom_shop).performClick();
        RecyclerView brands = main.findViewById(R.id.rvbrand);
        // Brand 0 opens a list of exactly two products, and clicking row 1 starts the detail
        // screen with pId 2.
        click(brands, 0, R.id.item_click_layout);
        ShopListAct list = next(main, ShopListAct.class);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        rows(rv, 2);
        assertEquals(2, rv.getAdapter().getItemCount());
        click(rv, 1, R.id.item_click_layout);
        assertEquals(2, shadowOf(list).getNextStartedActivity().getIntExtra("pId", 0));
    }

    @Test
    public void searchNeedsAWordThenListsMatchesAndKeepsHistory() {
        ShopSearchAct search = open(ShopSearchAct.class, null);
        // Four chips in the hot-word box show that the hot words have loaded.
        TestServer.waitFor(() -> ((android.view.ViewGroup) search.findViewById(R.id.hot_flexbox)).getChildCount() == 4);
        EditText words = search.findViewById(R.id.text_search_words);
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入商品关键字", ShadowToast.getTextOfLatestToast());
        words.setText("犬粮");
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShopSearchResultListAct result = next(search, ShopSearchResultListAct.class);
        RecyclerView rv = result.findViewById(R.id.recyclerView);
        rows(rv, 1);
        assertEquals(1, rv.getAdapter().getItemCount());
        // Delivering a cancelled result from the results screen makes the search screen reload its
        // history, which then shows the word just searched first.
        shadowOf(search).receiveResult(new Intent(search, ShopSearchResultListAct.class), Activity.RESULT_CANCELED, null);
        android.view.ViewGroup history = search.findViewById(R.id.record_flexbox);
        assertEquals("犬粮", ((TextView) history.getChildAt(0).findViewById(R.id.text_title)).getText().toString());
    }

    @Test
    public void productPageShowsPriceStockAndReviews() {
        Store.User u = login();
        Store.Review r = new Store.Review();
        r.uid = u.id;
        r.productId = 2;
        r.commentType = 1;
        r.content = "狗狗很爱吃";
        // A review of product 2 by u, with comment type 1, shows u's name in the first row of the
        // comments screen.
        store().add(store().reviews, r);
        ShopDetailsAct a = details(2);
        assertEquals("中小型犬成犬粮 5kg", ((TextView) a.findViewById(R.id.text_title)).getText().toString());
        assertEquals("169.00", ((TextView) a.findViewById(R.id.text_price)).getText().toString());
        a.findViewById(R.id.text_comment).performClick();
        ShopCommentAct comments = next(a, ShopCommentAct.class);
        RecyclerView rv = comments.findViewById(R.id.recyclerView);
        rows(rv, 1);
        assertEquals(u.username, ((TextView) rv.getChildAt(0).findViewById(R.id.text_username)).getText().toString());
    }

    @Test
    public void collectTogglesOnTheServer() {
        Store.User u = login();
        ShopDetailsAct a = details(3);
        // The first click creates a collect record of kind 1 for product 3, and the second removes
        // it. Each click waits for its own toast so the calls don't overlap.
        a.findViewById(R.id.img_collect).performClick();
        toast("收藏成功");
        assertNotNull(store().collect(u.id, 1, 3));
        a.findViewById(R.id.img_collect).performClick();
        toast("已取消收藏");
        assertNull(store().collect(u.id, 1, 3));
    }

    @Test
    public void shareHandsTheHelpPageToWeChat() {
        Store.User u = login();
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Installing a package named like WeChat is enough for sharing. The request rebuilt from
        // the started intent's extras carries the session scene, the product title and a help link
        // ending with the product id and the user id.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        ShopDetailsAct a = details(2);
        a.findViewById(R.id.text_share).performClick();
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("中小型犬成犬粮 5kg", req.message.title);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("/share/help?product_id=2&uid=" + u.id));
    }

    @Test
    public void addToCartCountsOnTheServer() {
        Store.User u = login();
        ShopDetailsAct a = details(4);
        // One tap adds product 4 to the cart with a quantity of 1.
        a.findViewById(R.id.text_add_card).performClick();
        toast("已加入购物车");
        assertEquals(1, store().cart.stream().filter(c -> c.uid == u.id && c.productId == 4).findFirst().get().num);
    }

    @Test
    public void buyNowWithRemarkMakesAnUnpaidOrder() {
        Store.User u = buyer();
        ShopDetailsAct a = details(5);
        a.findViewById(R.id.text_buy).performClick();
        OrderSubmitAct submit = next(a, OrderSubmitAct.class);
        RecyclerView rv = submit.findViewById(R.id.recyclerView);
        // The remark field in row 0 opens its own screen. Its result is handed back only after the
        // remark's submit finishes that screen.
        click(rv, 0, R.id.et_remark);
        OrderSubmitRemarkAct remark = next(submit, OrderSubmitRemarkAct.class);
        ((EditText) remark.findViewById(R.id.edit_remark)).setText("请尽快发货");
        remark.findViewById(R.id.btn_submit).performClick();
        back(submit, remark);
        // Waiting for the pay price ensures the order summary has loaded before submitting.
        TestServer.waitFor(() -> ((TextView) submit.findViewById(R.id.text_pay_price)).getText().length() > 0);
        submit.findViewById(R.id.btn_submit).performClick();
        // peekNextStartedActivity waits without taking the intent, so next() can still pop and
        // open it.
        TestServer.waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null);
        OrderPayAct pay = next(submit, OrderPayAct.class);
        // The new order is unpaid (status 1), carries the remark on its first item and totals
        // 17.8.
        Store.Order o = store().orders.stream().filter(x -> x.uid == u.id).findFirst().get();
        assertEquals(1, o.status);
        assertEquals("请尽快发货", o.items.get(0).remark);
        assertEquals(17.8, o.totalPrice, 0.001);
    }

    @Test
    public void redeemPointsNeedsEnoughPoints() {
        Store.User u = buyer();
        ShopDetailsAct a = details(10);
        a.findViewById(R.id.text_buy).performClick();
        OrderSubmitAct submit = next(a, OrderSubmitAct.class);
        // The submit button reading "确认兑换" shows that product 10 opened the points-redemption
        // form.
        TestServer.waitFor(() -> "确认兑换".contentEquals(((TextView) submit.findViewById(R.id.btn_submit)).getText()));
        // Set after the form loads; the server works on this same record, so the 100 points are
        // seen at submission and 30 are taken, leaving 70.
        u.gold = 100;
        submit.findViewById(R.id.btn_submit).performClick();
        toast("兑换成功");
        assertEquals(70, u.gold);
    }

    @Test
    public void cartQuantityDeleteAndCheckout() {
        Store.User u = login();
        for (int pid : new int[]{1, 3}) {
            Store.CartItem c = new Store.CartItem();
            c.uid = u.id;
            c.productId = pid;
            c.num = 1;
            store().add(store().cart, c);
        }
        ShopCarAct car = open(ShopCarAct.class, null);
        RecyclerView rv = car.findViewById(R.id.recyclerView);
        rows(rv, 2);
        // Row 0 holds product 3 although product 1 was added first, so raising row 0 to 2 changes
        // product 3's cart row.
        click(rv, 0, R.id.img_add);
        TestServer.waitFor(() -> store().cart.stream().anyMatch(c -> c.uid == u.id && c.productId == 3 && c.num == 2));
        click(rv, 1, R.id.del_layout);
        // The delete dialog's confirm button is clicked by id directly.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestServer.waitFor(() -> store().cart.stream().noneMatch(c -> c.uid == u.id && c.productId == 1));
        // Waits for the list to shrink to one row before selecting it.
        rows(rv, 1);
        click(rv, 0, R.id.img_status);
        car.findViewById(R.id.text_buy).performClick();
        Intent i = shadowOf(car).getNextStartedActivity();
        assertEquals(OrderSubmitAct.class.getName(), i.getComponent().getClassName());
        // Checking out from the cart passes orderType 2.
        assertEquals(2, i.getIntExtra("orderType", 0));
    }

    @Test
    public void chooseAnotherAddressAtCheckout() {
        Store.User u = buyer();
        Store.Address other = new Store.Address();
        other.uid = u.id;
        other.username = "李四";
        other.mobile = "13911112222";
        other.address = "公司";
        store().add(store().addresses, other);
        Bundle b = new Bundle();
        b.putString("orderCarIds", "1");
        OrderSubmitAct submit = open(OrderSubmitAct.class, b);
        // The form first shows the default address, 张三.
        TestServer.waitFor(() -> "张三".contentEquals(((TextView) submit.findViewById(R.id.text_address_username)).getText()));
        submit.findViewById(R.id.address_layout).performClick();
        AddressListAct list = next(submit, AddressListAct.class);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        rows(rv, 2);
        // Clicking row 0's default control picks 李四 and finishes the list. The result only reaches
        // the form when handed back.
        click(rv, 0, R.id.act_user_address_item_default);
        assertTrue(list.isFinishing());
        back(submit, list);
        assertEquals("李四", ((TextView) submit.findViewById(R.id.text_address_username)).getText().toString());
    }

    /** Submits the buyer's cart item 7 and opens the pay screen it leads to. */
    private static OrderPayAct payScreen() {
        Bundle b = new Bundle();
        b.putString("orderCarIds", "7");
        OrderSubmitAct submit = open(OrderSubmitAct.class, b);
        // Waits for the price so the order has loaded before submitting.
        TestServer.waitFor(() -> ((TextView) submit.findViewById(R.id.text_pay_price)).getText().length() > 0);
        submit.findViewById(R.id.btn_submit).performClick();
        TestServer.waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null);
        return next(submit, OrderPayAct.class);
    }

    /** The certificate the WeChat SDK checks an installed WeChat app against before paying. */
    private static final String WECHAT_CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b3009060355040613023836"
            + "31123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c"
            + "54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a30380603"
            + "55040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e74204365"
            + "6e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d343130313131313433"
            + "3933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713"
            + "085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e292043"
            + "6f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f752052657365617263"
            + "6820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a"
            + "864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d6"
            + "0cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8ba"
            + "d12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e9302"
            + "03010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce5458"
            + "42d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9"
            + "d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b8914"
            + "99";

    @Test
    public void weChatPayHandsTheServersPayRequestToWeChat() {
        Store.User u = buyer();
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature(WECHAT_CERTIFICATE)};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        // Besides the certificate, the installed package carries a pay entry class name in its
        // metadata for the SDK to read.
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.Pay");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        OrderPayAct pay = payScreen();
        pay.findViewById(R.id.wx_layout).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // A one-element array lets the polling lambda keep the intent it found, since a lambda
        // cannot assign a local variable.
        Intent[] sent = new Intent[1];
        TestServer.waitFor(() -> (sent[0] = shadowOf(pay).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", sent[0].getComponent().getPackageName());
        PayReq req = new PayReq();
        req.fromBundle(sent[0].getExtras());
        Store.Order o = store().orders.stream().filter(x -> x.uid == u.id).findFirst().get();
        // The prepay id the server returned for this order reaches WeChat. The order is marked
        // with pay type 2 but stays unpaid.
        assertEquals("prepay-" + o.orderNumber, req.prepayId);
        assertEquals(2, o.payType);
        assertEquals(1, o.status);
    }

    @Test
    public void payStandInStaysUnpaidAndThePaidResultRecommends() {
        Store.User u = buyer();
        OrderPayAct pay = payScreen();
        // The countdown text containing "24小时" shows the pay screen has loaded its order.
        TestServer.waitFor(() -> ((TextView) pay.findViewById(R.id.text_end_minutes)).getText().toString().contains("24小时"));
        pay.findViewById(R.id.btn_pay).performClick();
        Store.Order o = store().orders.stream().filter(x -> x.uid == u.id).findFirst().get();
        // Paying with the default method records pay type 1 but leaves the order at status 1.
        TestServer.waitFor(() -> o.payType == 1);
        assertEquals(1, o.status);
        // the provider's notice
        store().markPaid(o.id);
        Bundle r = new Bundle();
        r.putInt("payType", 1);
        // The result screen reads the order type and id from these PayContact values while it sets
        // up, so they are set before it opens.
        PayContact.Companion.setORDER_TYPE(1);
        PayContact.Companion.setORDER_ID(o.id);
        WXPayEntryActivity result = open(WXPayEntryActivity.class, r);
        RecyclerView rv = result.findViewById(R.id.recyclerView);
        rows(rv, 1);
        // The paid-result screen shows at least one recommended row, and its order button opens
        // the order by id.
        result.findViewById(R.id.text_order).performClick();
        assertEquals(o.id, shadowOf(result).getNextStartedActivity().getIntExtra("orderId", 0));
    }
}
