// Part of the replacement for the app's backend, used for tests and local runs.
package stubserver;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Api.m;
import static stubserver.Api.ok;

/** Admin routes (not called by the app) feeding what only devices or the backend make, and the SMS code stand-in. */
final class AdminHandlers {
    private final Store s;
    private final SecureRandom random = new SecureRandom();

    AdminHandlers(Store s) { this.s = s; }

    void register(Map<String, Api.Action> map) {
        map.put("capture", this::capture);
        map.put("repeat", this::repeat);
        map.put("alarm", this::alarm);
        map.put("patrolpicture", this::patrolPicture);
        map.put("devicestate", this::deviceState);
        map.put("catalog", this::catalog);
        map.put("brand", this::brand);
        map.put("user", this::user);
        map.put("sms", this::sms);
        map.put("release", this::release);
    }

    private LocalDateTime time(Req r) {
        if (!r.has("time")) return LocalDateTime.now();
        LocalDateTime t = Dates.dateTime(r.p("time"), false);
        if (t == null) throw new Api.Fail("bad time: " + r.p("time"));
        return t;
    }

    private String[] where(Req r) {
        Store.Device d = r.has("equipmentno") ? s.devices.get(r.p("equipmentno").trim()) : null;
        Store.Node n = r.has("gatewaycode") ? s.nodes.get(r.p("gatewaycode").trim()) : d == null ? null : s.nodes.get(d.node);
        String shop = r.has("areacode") ? r.p("areacode").trim() : d != null ? d.shop : n != null ? n.shop : "";
        if (!s.shops.containsKey(shop)) throw new Api.Fail("need a known shop: areacode, or an added equipmentno / gatewaycode");
        return new String[]{shop, d != null ? d.no : r.p("equipmentno").trim(), n == null ? "" : n.code};
    }

    private static int gender(String v) {
        v = v.trim().toLowerCase();
        if (v.equals("1") || v.startsWith("m") || v.equals("男")) return 1;
        if (v.equals("0") || v.startsWith("f") || v.equals("女")) return 0;
        return -1;
    }

    private Map<String, Object> capture(Req r) {
        String[] w = where(r);
        Store.Capture c = new Store.Capture();
        c.id = s.next();
        c.shop = w[0];
        c.device = w[1];
        c.node = w[2];
        c.time = time(r);
        Req.Part img = r.file("image");
        c.file = s.putFile(img);
        c.star = r.has("star") ? r.i("star", 0) : img == null ? 0 : s.star(img.data());
        c.gender = gender(r.p("gender"));
        c.age = r.i("age", -1);
        List<String> cands = new ArrayList<>();
        if (r.has("personCode")) cands.add(r.p("personCode").trim());
        // faceId: the face the camera recognised; a VIP's face record names its person, an unknown face
        // seen before in the shop makes (or grows) a repeat-customer group.
        c.face = r.p("faceId").trim();
        Store.Face known = s.faces.get(c.face);
        if (known != null && !known.person.isEmpty() && !cands.contains(known.person)) cands.add(known.person);
        if (!c.face.isEmpty() && (known == null || known.person.isEmpty())) {
            List<String> seen = new ArrayList<>();
            for (Store.Capture o : s.captures.values()) if (c.face.equals(o.face) && c.shop.equals(o.shop)) seen.add(o.id);
            if (!seen.isEmpty()) {
                Store.Repeat g = null;
                for (Store.Repeat x : s.repeats.values()) if (x.shop.equals(c.shop) && x.captures.contains(seen.get(0))) g = x;
                if (g == null) {
                    g = new Store.Repeat();
                    g.id = s.next();
                    g.shop = c.shop;
                    g.captures.addAll(seen);
                    s.repeats.put(g.id, g);
                }
                g.captures.add(c.id);
            }
        }
        for (String x : r.p("candidates").split(",")) if (!x.trim().isEmpty() && !cands.contains(x.trim())) cands.add(x.trim());
        for (String code : cands) if (s.person(code) == null) throw new Api.Fail("unknown personCode " + code);
        if (r.has("personCode") || known != null && !known.person.isEmpty()) c.person = cands.get(0);
        s.captures.put(c.id, c);
        String notiId = "";
        if (!cands.isEmpty() && !s.isClerkRecord(s.person(cands.get(0)))) {
            Store.Notice n = new Store.Notice();
            n.id = s.next();
            n.capture = c.id;
            n.person = cands.get(0);
            n.candidates = cands;
            s.notices.put(n.id, n);
            notiId = n.id;
        }
        return ok(m("msgid", c.id, "notiId", notiId, "imageUrl", r.url(c.file)));
    }

    private Map<String, Object> repeat(Req r) {
        Store.Repeat g = r.has("repeatId") ? s.repeats.get(r.p("repeatId")) : null;
        if (r.has("repeatId") && g == null) throw new Api.Fail("unknown repeatId");
        List<String> ids = new ArrayList<>();
        for (String v : r.arr("msgids")) for (String x : v.split(",")) if (!x.trim().isEmpty()) ids.add(x.trim());
        if (ids.isEmpty()) throw new Api.Fail("need msgids (capture ids)");
        for (String id : ids) if (!s.captures.containsKey(id)) throw new Api.Fail("unknown capture " + id);
        if (g == null) {
            g = new Store.Repeat();
            g.id = s.next();
            g.shop = r.has("areacode") ? r.p("areacode") : s.captures.get(ids.get(0)).shop;
            s.repeats.put(g.id, g);
        }
        for (String id : ids) if (!g.captures.contains(id)) g.captures.add(id);
        return ok(m("repeatId", g.id, "count", g.captures.size()));
    }

    private Map<String, Object> alarm(Req r) {
        String[] w = where(r);
        Store.Alarm a = new Store.Alarm();
        a.id = s.next();
        a.shop = w[0];
        a.device = w[1];
        a.node = w[2];
        a.type = r.has("alarmtype") ? r.p("alarmtype").trim() : "0";
        a.time = time(r);
        a.file = s.putFile(r.file("image"));
        s.alarms.put(a.id, a);
        return ok(m("msgid", a.id));
    }

    private Map<String, Object> patrolPicture(Req r) {
        Store.Plan plan = r.has("planid") ? s.plans.get(r.p("planid").trim()) : null;
        if (r.has("planid") && plan == null) throw new Api.Fail("unknown planid");
        Store.Task t = new Store.Task();
        String dev = r.has("equipmentno") ? r.p("equipmentno").trim() : plan == null ? "" : plan.devices.split(",")[0];
        Store.Device d = s.devices.get(dev);
        if (d == null) throw new Api.Fail("need an added equipmentno (or a plan with one)");
        t.id = s.next();
        t.plan = plan == null ? "" : plan.id;
        t.shop = d.shop;
        t.device = d.no;
        t.node = d.node;
        t.patrolname = plan == null ? "" : plan.patrolname;
        t.patrolphone = plan == null ? "" : plan.patrolphone;
        t.time = time(r);
        for (Req.Part p : r.fileList("image")) {
            String f = s.putFile(p);
            if (!f.isEmpty()) t.pictures.add(new String[]{f, Dates.time(t.time)});
        }
        s.tasks.put(t.id, t);
        return ok(m("id", t.id, "pictures", t.pictures.size()));
    }

    private Map<String, Object> deviceState(Req r) {
        Store.Device d = s.devices.get(r.need("equipmentno").trim());
        if (d == null) throw new Api.Fail("device not added");
        if (r.has("state")) {
            String st = r.p("state").trim();
            if ("1".equals(d.state) && "0".equals(st) && !r.has("lastoffline")) d.lastoffline = Dates.time(LocalDateTime.now());
            d.state = st;
        }
        if (r.has("nodestate")) d.nodestate = r.p("nodestate").trim();
        if (r.has("lastoffline")) d.lastoffline = r.p("lastoffline").trim();
        if (r.fields.containsKey("videourl")) d.videourl = r.p("videourl").trim();
        if (r.fields.containsKey("voiceurl")) d.voiceurl = r.p("voiceurl").trim();
        if (r.fields.containsKey("playbackurl")) d.playbackurl = r.p("playbackurl").trim();
        if (r.has("videoPlayback")) d.videoPlayback = r.i("videoPlayback", 0);
        if (r.has("wifiSimpleConfig")) d.wifiSimpleConfig = r.p("wifiSimpleConfig").trim();
        return ok(m("equipmentno", d.no, "state", d.state));
    }

    private Map<String, Object> catalog(Req r) {
        String no = r.need("equipmentno").trim();
        s.catalog.put(no, new String[]{r.p("sn").trim(), r.need("type").trim()});
        return ok(m("equipmentno", no));
    }

    private Map<String, Object> brand(Req r) {
        Store.Brand b = s.brands.get(r.need("areacode").trim());
        if (b == null) throw new Api.Fail("unknown brand");
        if (r.has("vipService")) b.vipService = r.i("vipService", 1);
        if (r.has("repeatService")) b.repeatService = r.i("repeatService", 1);
        if (r.has("shopTop")) b.shopTop = r.i("shopTop", 0);
        if (r.has("watermark")) b.watermark = r.i("watermark", 0);
        if (r.has("vipBinding")) b.vipBinding = r.p("vipBinding").trim();
        if (r.has("cid")) b.cid = r.p("cid").trim();
        return ok(m("areacode", b.code));
    }

    private Map<String, Object> user(Req r) {
        Store.User u = s.user(r.need("phone"));
        if (u == null) throw new Api.Fail("unknown user");
        if (r.has("forcePassword")) u.forcePassword = r.i("forcePassword", 0);
        return ok(m("phone", u.phone, "forcePassword", u.forcePassword));
    }

    private Map<String, Object> release(Req r) {
        for (String k : new String[]{"vi", "versionName", "description", "url", "type"}) if (r.fields.containsKey(k)) s.release.put(k, r.p(k));
        if (!r.fields.containsKey("url")) s.release.remove("url"); // a release set without a package gets its own
        String apk = s.putFile(r.file("apk"));
        if (!apk.isEmpty()) s.release.put("url", "files/" + apk);
        return ok(new java.util.LinkedHashMap<>(s.release));
    }

    private Map<String, Object> sms(Req r) {
        String phone = r.need("phone").trim();
        String code = String.valueOf(100000 + random.nextInt(900000));
        s.smsCodes.put(phone, code);
        System.out.println("ReplacementServer SMS code for " + phone + ": " + code);
        return m("code", code);
    }
}
