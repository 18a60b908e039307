/*
 * Robolectric tests of sign-in, registration and the account settings screens, run against the
 * in-process server whose Store S, taken from Flow, they seed and inspect directly. Each test
 * drives real activities with Flow's click, type and follow helpers and reads toasts and dialogs
 * from Robolectric's shadows. It then checks both sides: the device state kept in Share (token,
 * uid, account) and the matching server record. SMS codes are read from the store with sms, and
 * mobiles come from newMobile, so each test works with its own fresh numbers.
 */
package com.valtavia.wxl.petspro.user;

import static com.valtavia.wxl.petspro.AppTestBase.*;
import static com.valtavia.wxl.petspro.user.Flow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.valtavia.wxl.petspro.MainActivity;
import com.valtavia.wxl.petspro.R;
import com.valtavia.wxl.petspro.base.Share;
import com.valtavia.wxl.petspro.ui.user.act.BangMobileActivity;
import com.valtavia.wxl.petspro.ui.user.act.ChangeMobileActivity;
import com.valtavia.wxl.petspro.ui.user.act.ChangePwdActivity;
import com.valtavia.wxl.petspro.ui.user.act.CheckMobileActivity;
import com.valtavia.wxl.petspro.ui.user.act.EditActivity;
import com.valtavia.wxl.petspro.ui.user.act.SettingActivity;
import com.valtavia.wxl.petspro.ui.user.act.UserLoginAct;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Starts MainActivity and taps the Me tab, which must start UserLoginAct; follow fails the
     * test if a different activity was started.
     */
    private static UserLoginAct loginScreen() {
        MainActivity main = start();
        click(main, ME);
        return follow(main, UserLoginAct.class);
    }

    /**
     * Ticks the agreement box before anything else and requests a code for the typed mobile. The
     * code is then read back from the server store. A null invite leaves the invite field
     * untouched. Completion is detected by Share holding a non-empty token, so the method returns
     * only after the server accepted the login.
     */
    private static void smsLogin(UserLoginAct a, String mobile, String invite) {
        click(a, R.id.image_login_check);
        type(a, R.id.text_account, mobile);
        click(a, R.id.tv_get_code);
        type(a, R.id.et_code, sms(mobile));
        if (invite != null) type(a, R.id.text_yqm, invite);
        click(a, R.id.btn_login);
        waitFor(() -> !Share.Companion.getToken(a).isEmpty());
    }

    /**
     * Builds a fresh settings screen and waits until text_is_forum has text, so the values the
     * screen loads are in place before a test reads any label.
     */
    private static SettingActivity settings(Store.User u) {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitFor(() -> text(s, R.id.text_is_forum).length() > 0);
        return s;
    }

    @Test
    public void logInWithSmsCode() {
        Store.User u = S.newUser(newMobile());
        UserLoginAct first = loginScreen();
        // Turning the screen rebuilds it, with its one login form.
        UserLoginAct a = Robolectric.buildActivity(UserLoginAct.class, first.getIntent()).setup().recreate().get();
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.content_container)).getChildCount());
        // With no mobile typed, asking for a code is refused locally with a toast.
        click(a, R.id.tv_get_code);
        assertEquals("请输入手机号码", toast());
        smsLogin(a, u.mobile, null);
        assertEquals(u.id, Share.Companion.getUid(a));
        // The token saved on the device maps to this user's id in the server's session table.
        assertEquals(u.id, (int) S.sessions.get(Share.Companion.getToken(a)));
        follow(a, MainActivity.class);
    }

    @Test
    public void smsCodeMustMatchAndBeFresh() {
        Store.User u = S.newUser(newMobile());
        UserLoginAct a = loginScreen();
        click(a, R.id.image_login_check);
        type(a, R.id.text_account, u.mobile);
        click(a, R.id.tv_get_code);
        String code = sms(u.mobile);
        // Chooses a wrong code that can never equal the real one: if the server happened to issue
        // 000000, then 111111 is typed instead.
        type(a, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(a, R.id.btn_login);
        waitFor(() -> "验证码错误或已过期".equals(toast()));
        // Moves the stored code's expiry one millisecond into the past, so the correct code is now
        // stale.
        S.sms.get(u.mobile).expires = System.currentTimeMillis() - 1;
        type(a, R.id.et_code, code);
        click(a, R.id.btn_login);
        // No toast is awaited for the expired code, so the test idles for a while and then checks
        // that no token was saved.
        idle(500);
        assertTrue(Share.Companion.getToken(a).isEmpty());
        click(a, R.id.text_register); // a new mobile with an unknown invite code
        type(a, R.id.text_account, newMobile());
        // The code 123456 was never requested for this new mobile; the only outcome asserted is
        // the invite-code error toast.
        type(a, R.id.et_code, "123456");
        type(a, R.id.text_yqm, "NOSUCH");
        click(a, R.id.btn_login);
        waitFor(() -> "邀请码不存在".equals(toast()));
    }

    @Test
    public void registerWithInviteCode() {
        Store.User inviter = S.newUser(newMobile());
        String mobile = newMobile();
        UserLoginAct a = loginScreen();
        click(a, R.id.text_register);
        assertEquals("注册", text(a, R.id.btn_login));
        smsLogin(a, mobile, inviter.inviteCode);
        // Registering through the invite code records the inviter's id on the new user.
        assertEquals(inviter.id, S.byMobile(mobile).inviter);
    }

    @Test
    public void logInWithPassword() {
        Store.User u = S.newUser(newMobile());
        // Stores the password hashed with the server's own AccountRoutes.hash, so the login
        // compares against a value in the server's format.
        u.password = server.AccountRoutes.hash("secret1");
        UserLoginAct a = loginScreen();
        click(a, R.id.text_login_pwd);
        click(a, R.id.image_login_check);
        type(a, R.id.text_account, u.mobile);
        click(a, R.id.btn_login);
        // An empty password is rejected locally with an immediate toast, so no wait is needed; the
        // wrong password below goes to the server and must be awaited.
        assertEquals("请输入密码", toast());
        type(a, R.id.et_pwd, "secret2");
        click(a, R.id.btn_login);
        waitFor(() -> "账号或密码错误".equals(toast()));
        type(a, R.id.et_pwd, "secret1");
        click(a, R.id.btn_login);
        waitFor(() -> Share.Companion.getUid(a) == u.id);
    }

    @Test
    public void thirdPartyButtonsReachTheirServices() {
        UserLoginAct a = loginScreen();
        click(a, R.id.linear_wei);
        assertEquals("我已阅读并且同意服务使用协议和隐私政策", toast());
        click(a, R.id.image_login_check);
        // Sets the share-or-login flag to 1 so the next assertion can detect the button resetting
        // it to 0.
        Share.Companion.saveIsShareOrLogin(a, 1);
        click(a, R.id.linear_wei);
        assertEquals(0, Share.Companion.getShareOrLogin(a)); // a WeChat login was asked for; no WeChat app answers
        click(a, R.id.linear_qq); // QQ stand-in: not installed, so no login
        assertTrue(Share.Companion.getToken(a).isEmpty());
        // Neither button starts any activity that Robolectric records.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void bindPhoneAfterThirdPartyLogin() {
        String token = S.newToken();
        // Seeds a pending third-party login under a fresh token. The array's second element is the
        // openid that must end up on the bound user.
        S.pending.put(token, new String[]{"1", "wx-openid-j10", "微信昵称", ""});
        String mobile = newMobile();
        BangMobileActivity a = Robolectric.buildActivity(BangMobileActivity.class,
                new Intent(ctx(), BangMobileActivity.class).putExtra("token", token)).setup().get();
        type(a, R.id.edit_mobile, mobile);
        click(a, R.id.text_next);
        // Tapping next without a code is refused locally with a toast.
        assertEquals("请输入验证码", toast());
        click(a, R.id.text_get_code);
        type(a, R.id.edit_code, sms(mobile));
        click(a, R.id.text_next);
        // After binding, the device keeps the same token that was pending on the server.
        waitFor(() -> token.equals(Share.Companion.getToken(a)));
        assertEquals("wx-openid-j10", S.byMobile(mobile).wxOpenid);
        follow(a, MainActivity.class);
    }

    @Test
    public void logOutOnlyOnConfirm() {
        login();
        MainActivity main = start();
        SettingActivity s = settings(null);
        click(s, R.id.text_login_out);
        // Cancelling the dialog must leave the token in place.
        tap(dialog(), R.id.tv_cancel);
        assertFalse(Share.Companion.getToken(s).isEmpty());
        click(s, R.id.text_login_out);
        tap(dialog(), R.id.tv_confirm);
        assertTrue(Share.Companion.getToken(s).isEmpty());
        follow(s, UserLoginAct.class);
        assertTrue(main.isFinishing()); // no signed-out screen stays under the login
    }

    @Test
    public void changePasswordAfterSmsCheck() {
        Store.User u = login();
        SettingActivity s = settings(u);
        click(s, R.id.relative_chage_pwd);
        CheckMobileActivity c = follow(s, CheckMobileActivity.class);
        // Next with an empty code field is refused with a toast before any server call.
        click(c, R.id.text_next);
        assertEquals("验证码不能为空", toast());
        click(c, R.id.text_get_code);
        type(c, R.id.edit_code, sms(u.mobile));
        click(c, R.id.text_next);
        // The check screen finishes itself once the server accepts the code, and the
        // ChangePwdActivity it started is followed next.
        waitFor(c::isFinishing);
        ChangePwdActivity p = follow(c, ChangePwdActivity.class);
        // This screen reuses the ids: edit_mobile holds the new password and edit_code holds its
        // repeat.
        type(p, R.id.edit_mobile, "newpass1");
        type(p, R.id.edit_code, "newpass2");
        click(p, R.id.text_next);
        assertEquals("两次密码输入不一致", toast());
        type(p, R.id.edit_code, "newpass1");
        click(p, R.id.text_next);
        waitFor(p::isFinishing);
        // The server keeps only the hash, so the check compares hashes.
        assertEquals(server.AccountRoutes.hash("newpass1"), u.password);
    }

    @Test
    public void changeBoundPhone() {
        Store.User u = login();
        String mobile = newMobile();
        SettingActivity s = settings(u);
        click(s, R.id.relative_chage_mobile);
        CheckMobileActivity c = follow(s, CheckMobileActivity.class);
        click(c, R.id.text_get_code);
        type(c, R.id.edit_code, sms(u.mobile));
        click(c, R.id.text_next);
        waitFor(c::isFinishing);
        // After the current number is verified, this second screen verifies the new number with
        // its own code.
        ChangeMobileActivity m = follow(c, ChangeMobileActivity.class);
        click(m, R.id.text_get_code);
        assertEquals("请输入电话号码", toast());
        type(m, R.id.edit_mobile, mobile);
        click(m, R.id.text_get_code);
        type(m, R.id.edit_code, sms(mobile));
        click(m, R.id.text_next);
        waitFor(m::isFinishing);
        // Both the server's user record and the account saved in Share switch to the new number.
        assertEquals(mobile, u.mobile);
        assertEquals(mobile, Share.Companion.getAccount(m));
    }

    /**
     * Shared by the two unbind tests. It checks that the label shows the bound text and that
     * cancelling the confirmation leaves it unchanged. It then confirms and waits for the unbound
     * text. row is the clickable setting, and label is the TextView showing its state.
     */
    private static void unbind(int row, int label, Store.User u) {
        SettingActivity s = settings(u);
        assertEquals("已绑定", text(s, label));
        click(s, row);
        tap(dialog(), R.id.tv_cancel);
        assertEquals("已绑定", text(s, label));
        click(s, row);
        tap(dialog(), R.id.tv_confirm);
        waitFor(() -> "未绑定".equals(text(s, label)));
    }

    @Test
    public void unbindWeChat() {
        Store.User u = login();
        u.wxOpenid = "wx-j14";
        unbind(R.id.relative_weixin, R.id.text_is_wei, u);
        // Unbinding leaves an empty string in the openid, not null.
        assertEquals("", u.wxOpenid);
    }

    @Test
    public void unbindQq() {
        Store.User u = login();
        u.qqOpenid = "qq-j15";
        unbind(R.id.relative_setting_qq, R.id.text_is_qq, u);
        assertEquals("", u.qqOpenid);
    }

    @Test
    public void qqBindingBindsTheSignedInAccountOnly() throws Exception {
        // The user from the first login() is given the openid qq-taken. The user from the second
        // login() is the account the settings screen acts for.
        login().qqOpenid = "qq-taken";
        Store.User me = login();
        SettingActivity s = settings(null);
        // what the QQ SDK's login listener hands over
        s.initOpenidAndToken(new JSONObject().put("access_token", "t").put("expires_in", "7776000").put("openid", "qq-taken"));
        idle(300);
        assertEquals("", me.qqOpenid);
        assertNotEquals("已绑定", text(s, R.id.text_is_qq));
        // A free openid binds to the signed-in account, and the label updates to match.
        s.initOpenidAndToken(new JSONObject().put("access_token", "t").put("expires_in", "7776000").put("openid", "qq-free"));
        waitFor(() -> "qq-free".equals(me.qqOpenid) && "已绑定".equals(text(s, R.id.text_is_qq)));
    }

    @Test
    public void makeMyPostsPrivate() {
        Store.User u = login();
        SettingActivity s = settings(u);
        assertEquals("是", text(s, R.id.text_is_forum));
        click(s, R.id.relative_setting_forum);
        waitFor(() -> "否".equals(text(s, R.id.text_is_forum)));
        // Switching the setting off sets isSquare to 0 and leaves isQuestion at 1.
        assertEquals(0, u.isSquare);
        assertEquals(1, u.isQuestion);
    }

    @Test
    public void callHotline() {
        login();
        // The hotline number is set on the server, so the screen must show it and put it into the
        // dial intent.
        S.kfMobile = "4008001234";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        SettingActivity s = settings(null);
        assertEquals("4008001234", text(s, R.id.text_kefu_mobile));
        click(s, R.id.relative_kefu);
        Intent dial = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    @Test
    public void cancellationDialogChangesNothing() {
        Store.User u = login();
        SettingActivity s = settings(u);
        // The cancellation row is hidden by default. A new screen is built after isCancel is set
        // to 1, so the row is checked on a screen loaded after the flag changed.
        assertFalse(shown(s, R.id.relative_zhuxiao));
        u.isCancel = 1;
        s = settings(u);
        assertTrue(shown(s, R.id.relative_zhuxiao));
        click(s, R.id.relative_zhuxiao);
        tap(dialog(), R.id.tv_confirm);
        // Confirming the dialog keeps both the device token and the server's user record.
        assertFalse(Share.Companion.getToken(s).isEmpty());
        assertTrue(S.users.contains(u));
    }

    @Test
    public void onlineChatIsUnavailable() {
        login();
        MainActivity main = start();
        click(main, ME);
        main.findViewById(R.id.linear_user_zhao).performClick();
        assertEquals("客服暂不可用", toast());
    }

    @Test
    public void meTabShowsAccountSummary() {
        Store.User u = login();
        // Gold is set before the app starts, so the Me tab's first load shows 35. The balance
        // label formats the amount with two decimals.
        u.gold = 35;
        MainActivity main = start();
        click(main, ME);
        waitFor(() -> text(main, R.id.text_user_name).equals(u.username));
        assertEquals("35", text(main, R.id.text_jifen));
        assertEquals("0.00", text(main, R.id.text_balance));
    }

    @Test
    public void editNameAndSex() {
        Store.User u = login();
        MainActivity main = start();
        click(main, ME);
        click(main, R.id.text_user_name);
        EditActivity e = follow(main, EditActivity.class);
        waitFor(() -> text(e, R.id.text_user_name).equals(u.username));
        click(e, R.id.text_user_name);
        Dialog d = dialog();
        ((android.widget.TextView) d.findViewById(R.id.edit_username)).setText("");
        tap(d, R.id.tv_confirm);
        assertEquals(u.username, text(e, R.id.text_user_name));
        click(e, R.id.text_user_name);
        d = dialog();
        ((android.widget.TextView) d.findViewById(R.id.edit_username)).setText("阿花");
        tap(d, R.id.tv_confirm);
        waitFor(() -> "阿花".equals(text(e, R.id.text_user_name)));
        click(e, R.id.text_sex);
        // Confirming the sex picker with its initial choice must save the value checked on the
        // server below.
        tap(dialog(), R.id.text_confirm_cancek);
        waitFor(() -> "男".equals(u.sex));
        assertEquals("阿花", u.username);
    }
}
