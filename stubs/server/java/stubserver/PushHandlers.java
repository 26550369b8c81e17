// Part of the replacement for the app's backend, used for tests and local runs.
package stubserver;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Api.m;
import static stubserver.Api.ok;

/** Arrival notifications made from captures that name a member: list, detail, reception (claim) and delete. */
final class PushHandlers {
    private final Store s;
    private final VipHandlers vips;

    PushHandlers(Store s) { this.s = s; this.vips = new VipHandlers(s); }

    void register(Map<String, Api.Action> map) {
        map.put("pushAppAction!notificationList", this::list);
        map.put("pushAppAction!notificationInfo", this::info);
        map.put("pushAppAction!reception", this::reception);
        map.put("pushAppAction!deleteNotification", this::delete);
    }

    private Store.Capture capture(Store.Notice n) { return s.captures.get(n.capture); }

    private Map<String, Object> item(Req r, Store.Notice n) {
        Store.Capture c = capture(n);
        Store.Person p = s.person(n.person);
        Store.Shop sh = s.shops.get(c.shop);
        Store.Brand b = s.brands.get(sh == null ? "" : sh.brand);
        Store.User by = s.user(n.receivedBy);
        return m("notiId", n.id, "personCode", n.person, "personName", p == null ? "" : p.name, "personTypeId", p == null ? "" : p.type,
                "personTypeName", p == null ? "" : s.vipTypes.getOrDefault(p.type, ""), "image", s.faceUrl(r, p), "faceFrameUrl", r.url(c.file),
                "faceImageStatus", p == null || "0".equals(p.status) ? -1 : 1, "star", c.star, "firstVipStar", s.faceStar(p),
                "imageTime", Dates.time(c.time), "areaname", sh == null ? "" : sh.name, "address", sh == null ? "" : sh.address,
                "clerk", p == null ? "" : p.clerk, "clerkNickname", p == null ? "" : s.nick(p.clerk), "nickname", by == null ? "" : by.nickname,
                "vipBinding", b == null ? "0" : b.vipBinding,
                // "0": not yet received and the face fits more than one member, so the app opens the candidates
                "userId", by != null ? String.valueOf(by.id) : n.candidates.size() > 1 ? "0" : "");
    }

    private Map<String, Object> list(Req r) {
        String area = r.need("areacode");
        Dates.Range range = new Dates.Range(Dates.dateTime(r.p("vipdate"), false), Dates.dateTime(r.p("vipenddate"), true));
        List<Store.Notice> all = new ArrayList<>();
        int open = 0;
        for (Store.Notice n : s.notices.values()) {
            Store.Capture c = capture(n);
            if (c == null || !s.shopCodes(area).contains(c.shop) || !range.has(c.time)) continue;
            all.add(n);
            if (n.receivedBy.isEmpty()) open++;
        }
        all.sort(Comparator.comparing((Store.Notice n) -> capture(n).time).reversed());
        List<Object> out = new ArrayList<>();
        for (Store.Notice n : Api.page(all, r)) out.add(item(r, n));
        return ok(m("list", out, "notToSee", String.valueOf(open)));
    }

    private Store.Notice notice(Req r) {
        Store.Notice n = s.notices.get(r.need("notiId"));
        if (n == null || capture(n) == null) throw new Api.Fail("消息不存在");
        if (s.role(r.user, s.brandOf(capture(n).shop)) == null) throw new Api.Fail("没有该消息的权限");
        return n;
    }

    private Map<String, Object> info(Req r) {
        Store.Notice n = notice(r);
        Store.Capture c = capture(n);
        Store.Shop sh = s.shops.get(c.shop);
        List<Object> cands = new ArrayList<>();
        for (String code : n.candidates) if (s.person(code) != null) cands.add(vips.vipJson(r, s.person(code)));
        return ok(m("star", c.star, "imageTime", Dates.time(c.time), "areaname", sh == null ? "" : sh.name, "address", sh == null ? "" : sh.address,
                "faceFrameUrl", r.url(c.file), "list", cands));
    }

    private Map<String, Object> reception(Req r) {
        Store.Notice n = notice(r);
        Store.Person p = s.person(r.need("personCode"));
        if (p == null) throw new Api.Fail("会员不存在");
        if (!n.receivedBy.isEmpty() && !n.receivedBy.equals(r.user.phone)) throw new Api.Fail("该顾客已被其他店员接待");
        if (!n.receivedBy.isEmpty()) throw new Api.Fail("您已接待该顾客");
        Store.Capture c = capture(n);
        n.receivedBy = r.user.phone;
        n.person = p.code;
        if (!n.candidates.contains(p.code)) n.candidates.add(0, p.code);
        c.person = p.code;
        Store.Reception rec = new Store.Reception();
        rec.person = p.code;
        rec.user = r.user.phone;
        rec.shop = c.shop;
        rec.notice = n.id;
        rec.time = LocalDateTime.now();
        s.receptions.add(rec);
        return ok();
    }

    private Map<String, Object> delete(Req r) {
        s.notices.remove(notice(r).id);
        return ok();
    }
}
