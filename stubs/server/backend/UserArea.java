/*
 * Part of the backend stand-in (see BackendServer): /user/* accounts, SMS codes, sign-in and sessions.
 * New accounts start with no gold, silver or points. The first uid, 100000, is the service
 * account ("客服") that the wallet's "call honey" opens a chat with; it has no sign-in.
 */
package backend;

import backend.BackendServer.Account;
import backend.BackendServer.Failure;
import backend.BackendServer.Request;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

final class UserArea {

    private UserArea() {
    }

    static void register(BackendServer s) {
        Account service = new Account();
        service.user.put("uid", s.nextUid.getAndIncrement());
        service.user.put("nick", "客服");
        service.user.put("face", "");
        s.accounts.put(service.uid(), service);
        s.on("/user/phone/requset", req -> {
            String phone = req.str("phone");
            if (phone.isEmpty()) {
                throw new Failure("请输入手机号");
            }
            boolean registered = byPhone(s, phone) != null;
            if (Boolean.parseBoolean(req.str("reg")) && registered) {
                throw new Failure("该手机号已注册");
            }
            if (!Boolean.parseBoolean(req.str("reg")) && !registered) {
                throw new Failure("该手机号未注册");
            }
            String code = String.valueOf(100000 + s.random.nextInt(900000));
            s.smsCodes.put(phone, code);
            BackendServer.log("SMS code for " + phone + ": " + code);
            return null;
        });
        s.on("/user/phone/valid", req -> {
            checkCode(s, req);
            return null;
        });
        s.on("/user/register", req -> {
            checkCode(s, req);
            if (byPhone(s, req.str("phone")) != null) {
                throw new Failure("该手机号已注册");
            }
            Account a = newAccount(s, req);
            a.phone = req.str("phone");
            a.password = req.str("password");
            s.smsCodes.remove(a.phone);
            return loginResult(s, a);
        });
        s.on("/user/register/token", req -> {
            if (req.str("qq").isEmpty() && req.str("wechat").isEmpty()) {
                throw new Failure("授权失败");
            }
            if (byToken(s, req) != null) {
                throw new Failure("该账号已注册");
            }
            Account a = newAccount(s, req);
            a.qq = req.str("qq");
            a.wechat = req.str("wechat");
            return loginResult(s, a);
        });
        s.on("/user/login", req -> {
            Account a = byPhone(s, req.str("phone"));
            if (a == null || a.password == null || !a.password.equals(req.str("password"))) {
                throw new Failure("手机号或密码错误");
            }
            return loginResult(s, a);
        });
        s.on("/user/login/token", req -> {
            if (req.str("qq").isEmpty() && req.str("wechat").isEmpty()) {
                throw new Failure("授权失败");
            }
            Account a = byToken(s, req);
            return a == null ? null : loginResult(s, a);
        });
        s.on("/user/changepwd", req -> {
            Account a = byPhone(s, req.str("phone"));
            if (req.num("uid", 0) == 0) {
                checkCode(s, req);
            } else if (a != req.me) {
                throw new Failure("手机号与账号不符");
            }
            if (a == null) {
                throw new Failure("该手机号未注册");
            }
            a.password = req.str("password");
            s.smsCodes.remove(a.phone);
            return null;
        });
        s.on("/user/auto", req -> {
            JSONObject result = loginResult(s, req.me);
            JSONArray sync = new JSONArray();
            if (!req.str("sync").isEmpty()) {
                sync = JSONArray.parseArray(req.str("sync"));
            }
            result.put("sync", sync);
            return result;
        });
        s.on("/user/wealth", req -> balance(req.me));
        s.on("/user/infov2", req -> {
            Account t = s.account((int) req.num("tuid", 0));
            if (t == null) {
                throw new Failure("用户不存在");
            }
            JSONObject wrap = new JSONObject();
            wrap.put("user", t.user);
            wrap.put("balance", balance(t));
            wrap.put("photos", new JSONArray());
            wrap.put("medals", new JSONArray());
            wrap.put("gifusers", new JSONArray());
            wrap.put("feeds", new JSONArray());
            wrap.put("hasLink", false);
            return wrap;
        });
    }

    private static void checkCode(BackendServer s, Request req) throws Failure {
        String code = s.smsCodes.get(req.str("phone"));
        if (code == null || !code.equals(req.str("token"))) {
            throw new Failure("验证码错误");
        }
    }

    static Account byPhone(BackendServer s, String phone) {
        for (Account a : s.accounts.values()) {
            if (phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private static Account byToken(BackendServer s, Request req) {
        for (Account a : s.accounts.values()) {
            if ((!req.str("qq").isEmpty() && req.str("qq").equals(a.qq))
                    || (!req.str("wechat").isEmpty() && req.str("wechat").equals(a.wechat))) {
                return a;
            }
        }
        return null;
    }

    private static Account newAccount(BackendServer s, Request req) throws Failure {
        if (req.str("nick").isEmpty()) {
            throw new Failure("请输入昵称");
        }
        Account a = new Account();
        JSONObject u = a.user;
        u.put("uid", s.nextUid.getAndIncrement());
        u.put("nick", req.str("nick"));
        u.put("face", req.str("face"));
        u.put("sex", (int) req.num("sex", 0));
        u.put("province", (int) req.num("province", 0));
        u.put("city", (int) req.num("city", 0));
        u.put("district", (int) req.num("district", 0));
        u.put("birth", req.num("birth", 0));
        JSONArray xy = new JSONArray();
        xy.add(req.dbl("lon"));
        xy.add(req.dbl("lat"));
        u.put("xy", xy);
        u.put("vip", 0L);
        u.put("exp", 0L);
        u.put("charm", 0L);
        u.put("ctime", s.nextCtime());
        s.accounts.put(a.uid(), a);
        return a;
    }

    static JSONObject balance(Account a) {
        JSONObject b = new JSONObject();
        b.put("gold", a.gold);
        b.put("silver", a.silver);
        b.put("point", a.point);
        return b;
    }

    /** LoginResult: a fresh session key, the profile, the balance and the push socket's address. */
    private static JSONObject loginResult(BackendServer s, Account a) {
        if (a.skey == null) {
            a.skey = UUID.randomUUID().toString().replace("-", "");
        }
        a.user.put("lastlogin", System.currentTimeMillis());
        JSONObject user = new JSONObject();
        JSONObject profile = new JSONObject(a.user);
        profile.put("phone", a.phone);
        user.put("user", profile);
        user.put("photos", new JSONArray());
        user.put("balance", balance(a));
        JSONObject account = new JSONObject();
        account.put("skey", a.skey);
        account.put("password", a.password);
        user.put("account", account);
        JSONObject result = new JSONObject();
        result.put("user", user);
        result.put("ip", "127.0.0.1");
        result.put("port", s.socketPort());
        result.put("days", 0);
        result.put("sync", new JSONArray());
        return result;
    }
}
