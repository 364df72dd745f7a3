package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static stub.server.Handler.badToken;
import static stub.server.Handler.fail;
import static stub.server.Handler.ok;

/**
 * Part of the shop server stand-in (see ShopServer): accounts, SMS codes, passwords and bank cards.
 * Codes follow what the app branches on: "0" success, "101"/"102" as each caller reads them,
 * "105" a missing or unknown token, "1" a missing parameter. Passwords are kept as given: the
 * app's login reads them back and checks the pay password itself.
 */
final class UserApi {

    private static final int PASSWORD_TRIES = 5;

    private UserApi() {
    }

    static void register() {
        ShopServer.route("login/version", UserApi::version);
        ShopServer.route("login/submit", UserApi::login);
        ShopServer.route("login/selectUser", UserApi::selectUser);
        ShopServer.route("register/set", UserApi::registerUser);
        ShopServer.route("register/update", UserApi::updateUser);
        ShopServer.route("register/del", UserApi::deleteUser);
        ShopServer.route("sms/send", UserApi::sendSms);
        ShopServer.route("sms/auth", UserApi::authSms);
        ShopServer.route("login/setPasswd", UserApi::setPassword);
        ShopServer.route("login/losePasswd", UserApi::losePassword);
        ShopServer.route("login/setPayPasswd", UserApi::setPayPasswordBySms);
        ShopServer.route("login/editPayPasswd", UserApi::editPayPassword);
        ShopServer.route("pay/setPasswd", UserApi::setPayPassword);
        ShopServer.route("token/sms", UserApi::paymentSms);
        ShopServer.route("bankCard/list", UserApi::cardList);
        ShopServer.route("bank", UserApi::banks);
        ShopServer.route("upload/picture", UserApi::upload);
    }

    /** The latest app version: data {version, control ("0" may update, "1" must), softwareSize, content, url}. */
    static JsonObject version(Request r, Store s) {
        return ok(s.version.deepCopy());
    }

    /** mobile, loginPasswd: "0" with data (the user) and token, "101" wrong password, "102" unregistered. */
    static JsonObject login(Request r, Store s) {
        String mobile = r.need("mobile");
        String password = r.need("loginPasswd");
        Store.User user = s.userByMobile(mobile);
        if (user == null) {
            return fail("102", "手机号未注册");
        }
        if (!user.loginPasswd.equals(password)) {
            return fail("101", "手机号或密码错误");
        }
        JsonObject reply = ok(s.userJson(user));
        reply.addProperty("token", s.newToken(user));
        return reply;
    }

    /** The token's user. */
    static JsonObject selectUser(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        return user == null ? badToken() : ok(s.userJson(user));
    }

    /**
     * mobile, userName, loginPasswd, payPasswd, realName, citizenId, and either sms (the code sent
     * to mobile) or a passed sms/auth for mobile just before. "101" registered already, "103" code
     * wrong or phone not verified.
     */
    static JsonObject registerUser(Request r, Store s) {
        String mobile = r.need("mobile");
        String username = r.str("userName") != null ? r.need("userName") : r.need("username");
        String loginPasswd = r.need("loginPasswd");
        String payPasswd = r.need("payPasswd");
        String realName = r.need("realName");
        String citizenId = r.need("citizenId");
        if (s.userByMobile(mobile) != null) {
            return fail("101", "手机号已注册");
        }
        String code = r.str("sms");
        if (code != null) {
            String checked = s.checkSms(mobile, code, r.str("tranSeq"));
            if (!checked.equals("0")) {
                return fail("103", checked.equals("101") ? "验证码错误" : "验证码已失效，请重新获取");
            }
        } else if (!s.takeVerified(mobile)) {
            return fail("103", "请先验证手机号");
        }
        Store.User user = new Store.User();
        user.id = s.newId();
        user.mobile = mobile;
        user.username = username;
        user.loginPasswd = loginPasswd;
        user.payPasswd = payPasswd;
        user.realName = realName;
        user.citizenId = citizenId;
        user.sex = "";
        user.image = "";
        user.createTime = System.currentTimeMillis();
        s.users.put(user.id, user);
        return ok(s.userJson(user));
    }

    /** Token; any of username (or userName), sex, image, realName. Answers with the user. */
    static JsonObject updateUser(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        String username = r.str("username") != null ? r.str("username") : r.str("userName");
        if (username != null) {
            user.username = username;
        }
        if (r.str("sex") != null) {
            user.sex = r.str("sex");
        }
        if (r.str("image") != null) {
            user.image = r.str("image");
        }
        if (r.str("realName") != null) {
            user.realName = r.str("realName");
        }
        return ok(s.userJson(user));
    }

    /** Token and the account's mobile: deletes the account, its tokens and cards. */
    static JsonObject deleteUser(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        String mobile = r.str("mobile");
        if (mobile != null && !mobile.isEmpty() && !mobile.equals(user.mobile)) {
            return fail("103", "手机号与当前账号不符");
        }
        s.deleteUser(user);
        return ok();
    }

    /**
     * mobile, register ("1" registering: "101" if registered; "0" a known account: "102" if not).
     * Makes a code for the phone (read by tests through ShopServer.lastSmsCode) and answers its
     * tranSeq.
     */
    static JsonObject sendSms(Request r, Store s) {
        String mobile = r.need("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return fail("103", "手机号格式不正确");
        }
        String register = r.str("register");
        Store.User user = s.userByMobile(mobile);
        if ("1".equals(register) && user != null) {
            return fail("101", "手机号已注册");
        }
        if ("0".equals(register) && user == null) {
            return fail("102", "手机号未注册");
        }
        JsonObject reply = ok();
        reply.addProperty("tranSeq", s.sendSms(mobile).tranSeq);
        return reply;
    }

    /** mobile, sms, tranSeq (optional): "0" and the phone counts as verified, "101" wrong code, "102" send again. */
    static JsonObject authSms(Request r, Store s) {
        String mobile = r.need("mobile");
        String checked = s.checkSms(mobile, r.need("sms"), r.str("tranSeq"));
        if (checked.equals("0")) {
            s.markVerified(mobile);
            return ok();
        }
        return fail(checked, checked.equals("101") ? "验证码错误" : "验证码已失效，请重新获取");
    }

    /**
     * With rarePasswd (change, token needed): "101" old password wrong, "102" at the fifth wrong
     * one in a row. Without (forgotten, after sms/auth for mobile): "102" unregistered, "103" not
     * verified. loginPasswd is the new password.
     */
    static JsonObject setPassword(Request r, Store s) {
        String password = r.need("loginPasswd");
        String old = r.str("rarePasswd");
        if (old != null) {
            Store.User user = s.userByToken(r.token());
            if (user == null) {
                return badToken();
            }
            if (!user.loginPasswd.equals(old)) {
                int wrong = s.passwordFailures.merge(user.id, 1, Integer::sum);
                if (wrong >= PASSWORD_TRIES) {
                    s.passwordFailures.remove(user.id);
                    return fail("102", "旧密码错误" + PASSWORD_TRIES + "次");
                }
                return fail("101", "旧密码不正确");
            }
            s.passwordFailures.remove(user.id);
            user.loginPasswd = password;
            return ok();
        }
        String mobile = r.need("mobile");
        Store.User user = s.userByMobile(mobile);
        if (user == null) {
            return fail("102", "手机号未注册");
        }
        if (!s.takeVerified(mobile)) {
            return fail("103", "请先验证手机号");
        }
        user.loginPasswd = password;
        return ok();
    }

    /** mobile, sms, loginPasswd (new): "102" unregistered, "103" code wrong or stale. */
    static JsonObject losePassword(Request r, Store s) {
        String mobile = r.need("mobile");
        String code = r.need("sms");
        String password = r.need("loginPasswd");
        Store.User user = s.userByMobile(mobile);
        if (user == null) {
            return fail("102", "手机号未注册");
        }
        String checked = s.checkSms(mobile, code, null);
        if (!checked.equals("0")) {
            return fail("103", checked.equals("101") ? "验证码错误" : "验证码已失效，请重新获取");
        }
        user.loginPasswd = password;
        return ok();
    }

    /** Token; mobile (the account's), sms, payPasswd (new): "103" other phone or code wrong. */
    static JsonObject setPayPasswordBySms(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        String mobile = r.need("mobile");
        String code = r.need("sms");
        String payPasswd = r.need("payPasswd");
        if (!mobile.equals(user.mobile)) {
            return fail("103", "手机号与当前账号不符");
        }
        String checked = s.checkSms(mobile, code, null);
        if (!checked.equals("0")) {
            return fail("103", checked.equals("101") ? "验证码错误" : "验证码已失效，请重新获取");
        }
        user.payPasswd = payPasswd;
        return ok();
    }

    /** Token; rarePasswd (the old pay password), payPasswd (new): "101" old one wrong. */
    static JsonObject editPayPassword(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        String old = r.need("rarePasswd");
        String payPasswd = r.need("payPasswd");
        if (!old.equals(user.payPasswd)) {
            return fail("101", "原支付密码不正确");
        }
        user.payPasswd = payPasswd;
        return ok();
    }

    /** Token; payPasswd: sets the token user's pay password. */
    static JsonObject setPayPassword(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        user.payPasswd = r.need("payPasswd");
        return ok();
    }

    /**
     * Token; orderId, phoneNo: makes the code a payment of that order is confirmed with; data
     * {orderId}. Without orderId it starts a card payment of bin and txnAmt (PayApi) first.
     */
    static JsonObject paymentSms(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        String orderId = r.str("orderId") == null || r.str("orderId").isEmpty()
                ? PayApi.cardPayment(s, user, r.str("bin"), r.str("txnAmt"), true) : r.need("orderId");
        if (orderId == null) {
            return fail("101", "请选择已绑定的银行卡");
        }
        String phone = r.str("phoneNo") == null || r.str("phoneNo").isEmpty() ? user.mobile : r.str("phoneNo");
        s.sendSms(phone);
        s.orderSms.put(orderId, phone);
        JsonObject data = new JsonObject();
        data.addProperty("orderId", orderId);
        return ok(data);
    }

    /** Token: data is the token user's cards [{id, bin, cardNo, acpToken}]. */
    static JsonObject cardList(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        JsonArray list = new JsonArray();
        for (Store.Card card : s.cardsOf(user)) {
            JsonObject json = s.gson.toJsonTree(card).getAsJsonObject();
            json.remove("userId");
            list.add(json);
        }
        return ok(list);
    }

    /**
     * card: bins or card numbers, comma separated. bank lists [{bankNum (as sent), code, name}]
     * for those a bank is known for; it is left out when none is (the app: "暂无银行卡").
     */
    static JsonObject banks(Request r, Store s) {
        JsonArray found = new JsonArray();
        for (String number : r.need("card").split(",")) {
            JsonObject bank = s.bankFor(number.trim());
            if (bank != null) {
                JsonObject item = new JsonObject();
                item.addProperty("bankNum", number.trim());
                item.add("code", bank.get("code"));
                item.add("name", bank.get("name"));
                found.add(item);
            }
        }
        JsonObject reply = ok();
        if (found.size() > 0) {
            reply.add("bank", found);
        }
        return reply;
    }

    /** Token; multipart files: stores each, data.path is their new names, comma separated. */
    static JsonObject upload(Request r, Store s) {
        if (s.userByToken(r.token()) == null) {
            return badToken();
        }
        if (r.files.isEmpty()) {
            return fail("1", "没有图片");
        }
        StringBuilder path = new StringBuilder();
        for (Request.Part part : r.files) {
            if (path.length() > 0) {
                path.append(',');
            }
            path.append(s.putImage(part.filename, part.contentType, part.data));
        }
        JsonObject data = new JsonObject();
        data.addProperty("path", path.toString());
        return ok(data);
    }
}
