// Part of the replacement for the app's backend, used for tests and local runs.
package stubserver;

import java.time.LocalDateTime;
import java.util.Map;

import static stubserver.Api.m;
import static stubserver.Api.ok;

/** Accounts (register, login, SMS password reset, password, nickname and avatar, apply to join) plus feedback and update. */
final class UserHandlers {
    private final Store s;

    UserHandlers(Store s) { this.s = s; }

    void register(Map<String, Api.Action> map) {
        map.put("userAppAction!isRegistered", this::isRegistered);
        map.put("userAppAction!login", this::login);
        map.put("userAppAction!register", this::registerUser);
        map.put("userAppAction!forgetPassWord", this::forgetPassword);
        map.put("userAppAction!changePassWord", this::changePassword);
        map.put("userAppAction!updateNickNameImg", this::updateNickNameImg);
        map.put("userAppAction!addApply", this::addApply);
        map.put("sysInfoAppAction!feedback", this::feedback);
        map.put("sysInfoAppAction!update", this::update);
    }

    private Map<String, Object> isRegistered(Req r) {
        if (s.user(r.need("phoneNo")) != null) throw new Api.Fail("该用户已经注册");
        return ok();
    }

    private Map<String, Object> login(Req r) {
        Store.User u = s.user(r.p("phoneNo"));
        if (u == null) throw new Api.Fail("用户不存在");
        if (!u.password.equals(r.p("password"))) throw new Api.Fail("密码错误");
        return ok(m("userId", u.id, "phoneNo", u.phone, "nickname", u.nickname, "imagePath", r.url(u.avatar),
                "forcePassword", u.forcePassword, "partnerCode", u.partnerCode, "password", ""));
    }

    private Map<String, Object> registerUser(Req r) {
        String phone = r.need("phoneNo");
        if (s.user(phone) != null) throw new Api.Fail("该用户已经注册");
        Store.User u = new Store.User();
        u.id = s.users.size() + 1;
        u.phone = phone;
        u.password = r.need("password");
        u.nickname = r.has("nickname") ? r.p("nickname") : phone;
        u.partnerCode = r.p("partnerCode");
        u.avatar = s.putFile(r.file("image"));
        u.created = LocalDateTime.now();
        s.users.put(phone, u);
        return ok();
    }

    private Map<String, Object> forgetPassword(Req r) {
        Store.User u = s.user(r.need("phoneNo"));
        if (u == null) throw new Api.Fail("该用户不存在");
        String code = s.smsCodes.get(u.phone);
        if (code == null || !code.equals(r.p("smsCode").trim())) throw new Api.Fail("验证码错误");
        u.password = r.need("password");
        s.smsCodes.remove(u.phone);
        return ok();
    }

    private Map<String, Object> changePassword(Req r) {
        // Open action: the old password is checked here, so that a wrong one is refused without ending the session.
        Store.User u = s.user(r.p("phoneNo"));
        if (u == null) throw new Api.Fail("用户不存在");
        if (!u.password.equals(r.p("password"))) throw new Api.Fail("原密码错误");
        String next = r.need("newPassword");
        if (next.equals(u.password)) throw new Api.Fail("新密码不能与旧密码相同");
        u.password = next;
        u.forcePassword = 0;
        return ok();
    }

    private Map<String, Object> updateNickNameImg(Req r) {
        if (r.has("nickname")) r.user.nickname = r.p("nickname");
        String f = s.putFile(r.file("image"));
        if (!f.isEmpty()) r.user.avatar = f;
        return ok();
    }

    private Map<String, Object> addApply(Req r) {
        Store.User to = s.user(r.need("authorizer"));
        if (to == null) throw new Api.Fail("该手机号没有注册");
        if (to == r.user) throw new Api.Fail("不能向自己申请");
        for (Store.Apply a : s.applies.values())
            if (a.applicant.equals(r.user.phone) && a.authorizer.equals(to.phone) && a.status.equals("0"))
                throw new Api.Fail("申请已提交，请等待审批");
        Store.Apply a = new Store.Apply();
        a.id = s.next();
        a.applicant = r.user.phone;
        a.authorizer = to.phone;
        a.remark = r.p("remark");
        a.applyTime = LocalDateTime.now();
        s.applies.put(a.id, a);
        return ok();
    }

    private Map<String, Object> feedback(Req r) {
        s.feedback.add(new String[]{r.user.phone, r.need("content"), Dates.time(LocalDateTime.now()), r.p("platform")});
        return ok();
    }

    private Map<String, Object> update(Req r) {
        String vi = s.release.getOrDefault("vi", "1");
        boolean newer = Api.toInt(vi, 0) > r.i("vi", 0);
        // A newer release that names no file is served from a small package the server writes itself.
        if (newer && s.release.getOrDefault("url", "").isEmpty()) {
            byte[] apk = ("facepass update " + vi + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8);
            s.release.put("url", "files/" + s.putFile(new Req.Part("apk", "facepass-" + vi + ".apk", "application/vnd.android.package-archive", apk)));
        }
        String url = s.release.getOrDefault("url", "");
        if (!url.isEmpty() && !url.startsWith("http")) url = r.base + (url.startsWith("/") ? url.substring(1) : url);
        return ok(m("vi", vi, "versionName", s.release.getOrDefault("versionName", ""), "description", s.release.getOrDefault("description", ""),
                "url", url, "type", newer ? s.release.getOrDefault("type", "") : ""));
    }
}
