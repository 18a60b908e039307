// Replacement backend for the app (see PetServer): SMS codes, logins, third-party binding and
// account security. SMS codes are printed to the server log instead of being texted.
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Maps nine account paths onto handlers that read requests through Req and keep users, sessions,
 * SMS codes and pending third-party logins in the shared Store; errors are reported by throwing
 * Router.Fail. A mobile number must be a 1 followed by ten more digits, and yzmLogin, bangMobile,
 * checkAccount and resetMobile verify the SMS code before they act. Passwords are stored as
 * lowercase hex SHA-256. threeLogin binds the openid (type 1 in wxOpenid, type 2 in qqOpenid) to a
 * logged-in viewer, or logs in the account that already holds it. Otherwise it returns code 202
 * with a pending token, which bangMobile later redeems as the session of the account for the given
 * number.
 */
public final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(Router r) {
        r.add("/themes/sendCode", AccountRoutes::sendCode);
        r.add("/login/yzm_login", AccountRoutes::yzmLogin);
        r.add("/login/login", AccountRoutes::pwdLogin);
        r.add("/login/three_login", AccountRoutes::threeLogin);
        r.add("/login/bang_mobile", AccountRoutes::bangMobile);
        r.add("/login/cancel", AccountRoutes::unbind);
        r.add("/User/check_account", AccountRoutes::checkAccount);
        r.add("/User/set_pwd", AccountRoutes::setPwd);
        r.add("/User/reset_mobile", AccountRoutes::resetMobile);
    }

    public static String hash(String pwd) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(pwd.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String mobile(Req q) {
        String m = q.str("mobile");
        if (!m.matches("1\\d{10}")) throw new Router.Fail(201, "请输入正确的手机号");
        return m;
    }

    private static void code(Req q, String mobile) {
        if (!q.s.checkSms(mobile, q.str("yzm"))) throw new Router.Fail(201, "验证码错误或已过期");
    }

    private static Object session(Store s, Store.User u, String token) {
        return J.o("id", u.id, "token", token, "mobile", u.mobile);
    }

    private static Object sendCode(Req q) {
        String m = mobile(q);
        String code = q.s.newSms(m);
        System.out.println("SMS code for " + m + ": " + code);
        return Router.ok("验证码已发送", null);
    }

    private static Object yzmLogin(Req q) {
        String m = mobile(q);
        Store.User u = q.s.byMobile(m), inviter = null;
        if (u == null && !q.str("invite").isEmpty()) {
            for (Store.User x : q.s.users) if (x.inviteCode.equalsIgnoreCase(q.str("invite"))) inviter = x;
            if (inviter == null) throw new Router.Fail(201, "邀请码不存在");
        }
        code(q, m);
        if (u == null) {
            u = q.s.newUser(m);
            if (inviter != null) u.inviter = inviter.id;
            if (!q.str("nickname").isEmpty()) u.username = q.str("nickname");
        }
        if (!q.str("wx_openid").isEmpty()) u.wxOpenid = q.str("wx_openid");
        if (!q.str("qq_openid").isEmpty()) u.qqOpenid = q.str("qq_openid");
        return Router.ok("登录成功", session(q.s, u, q.s.login(u)));
    }

    private static Object pwdLogin(Req q) {
        Store.User u = q.s.byMobile(q.str("mobile"));
        if (u == null || u.password.isEmpty() || !u.password.equals(hash(q.str("password")))) {
            throw new Router.Fail(201, "账号或密码错误");
        }
        return Router.ok("登录成功", session(q.s, u, q.s.login(u)));
    }

    private static String openid(Store.User u, int type) {
        return type == 1 ? u.wxOpenid : u.qqOpenid;
    }

    private static void setOpenid(Store.User u, int type, String openid) {
        if (type == 1) u.wxOpenid = openid;
        else u.qqOpenid = openid;
    }

    private static Store.User byOpenid(Store s, int type, String openid) {
        for (Store.User u : s.users) if (openid.equals(openid(u, type))) return u;
        return null;
    }

    private static Object threeLogin(Req q) {
        String openid = q.str("three_openid");
        int type = q.num("three_type");
        if (openid.isEmpty() || (type != 1 && type != 2)) throw new Router.Fail(201, "授权信息不完整");
        Store.User owner = byOpenid(q.s, type, openid);
        Store.User me = q.viewer();
        if (me != null) {
            if (owner != null && owner != me) throw new Router.Fail(201, "该账号已绑定其他用户");
            setOpenid(me, type, openid);
            if (me.username.isEmpty()) me.username = q.str("username");
            return Router.ok("绑定成功", session(q.s, me, q.token()));
        }
        if (owner != null) return Router.ok("登录成功", session(q.s, owner, q.s.login(owner)));
        String t = q.s.newToken();
        q.s.pending.put(t, new String[]{String.valueOf(type), openid, q.str("username"), q.str("head_icon")});
        return new Router.Reply(202, "请绑定手机号", J.o("token", t));
    }

    private static Object bangMobile(Req q) {
        String[] p = q.s.pending.get(q.str("token"));
        if (p == null) throw new Router.Fail(205, "授权已失效，请重新登录");
        String m = mobile(q);
        code(q, m);
        int type = Integer.parseInt(p[0]);
        Store.User u = q.s.byMobile(m);
        if (u == null) {
            u = q.s.newUser(m);
            if (p.length > 2 && !p[2].isEmpty()) u.username = p[2];
        } else if (!openid(u, type).isEmpty() && !openid(u, type).equals(p[1])) {
            throw new Router.Fail(201, "该手机号已绑定其他账号");
        }
        setOpenid(u, type, p[1]);
        q.s.pending.remove(q.str("token"));
        q.s.sessions.put(q.str("token"), u.id);
        return Router.ok("绑定成功", session(q.s, u, q.str("token")));
    }

    private static Object unbind(Req q) {
        Store.User u = q.user();
        int type = q.num("three_type");
        if (type != 1 && type != 2) throw new Router.Fail(201, "参数错误");
        setOpenid(u, type, "");
        return Router.ok("解绑成功", null);
    }

    private static Object checkAccount(Req q) {
        Store.User u = q.user();
        if (!u.mobile.equals(q.str("mobile"))) throw new Router.Fail(201, "手机号与当前账号不一致");
        code(q, u.mobile);
        return Router.ok("验证成功", null);
    }

    private static Object setPwd(Req q) {
        Store.User u = q.user();
        String p = q.str("password");
        if (p.length() < 6) throw new Router.Fail(201, "密码至少6位");
        if (!p.equals(q.str("re_password"))) throw new Router.Fail(201, "两次密码不一致");
        u.password = hash(p);
        return Router.ok("密码设置成功", null);
    }

    private static Object resetMobile(Req q) {
        Store.User u = q.user();
        String m = mobile(q);
        code(q, m);
        Store.User other = q.s.byMobile(m);
        if (other != null && other != u) throw new Router.Fail(201, "该手机号已被使用");
        u.mobile = m;
        return Router.ok("手机号修改成功", null);
    }
}
