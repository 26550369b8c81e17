// Part of the replacement for the app's backend, used for tests and local runs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Api.m;
import static stubserver.Api.ok;

/** Members (VIPs): types, list, detail, edit, faces, registration from captures, visits, tags, notes and repeat customers. */
final class VipHandlers {
    private final Store s;

    VipHandlers(Store s) { this.s = s; }

    void register(Map<String, Api.Action> map) {
        map.put("vipAppAction!vipType", this::vipType);
        map.put("vipAppAction!vipList", this::vipList);
        map.put("vipAppAction!vipInfo", this::vipInfo);
        map.put("vipAppAction!editVip", this::editVip);
        map.put("vipAppAction!mergeVip", this::editVip);
        map.put("vipAppAction!disableVip", r -> setStatus(r, "0"));
        map.put("vipAppAction!reActiveVip", r -> setStatus(r, "1"));
        map.put("vipAppAction!addFaceinfo", this::addFaceinfo);
        map.put("vipAppAction!checkImageQuality", this::checkImageQuality);
        map.put("vipAppAction!addVipByCaptureList", this::addVipByCaptureList);
        map.put("vipAppAction!captureList", this::captureList);
        map.put("vipAppAction!visitHistory", this::visitHistory);
        map.put("vipAppAction!vipTagList", this::vipTagList);
        map.put("vipAppAction!addTag", this::addTag);
        map.put("vipAppAction!updateTag", this::updateTag);
        map.put("vipAppAction!deleteTag", this::deleteTag);
        map.put("vipAppAction!queryNewTag", this::queryNewTag);
        map.put("vipAppAction!vipRemarksList", this::vipRemarksList);
        map.put("vipAppAction!addVipRemarks", this::addVipRemarks);
        map.put("vipAppAction!updateVipRemarks", this::updateVipRemarks);
        map.put("vipAppAction!deleteVipRemarks", this::deleteVipRemarks);
        map.put("repeatCustomerAppAction!repeatCustomerList", this::repeatList);
        map.put("repeatCustomerAppAction!repeatCustomerDetails", this::repeatDetails);
        map.put("repeatCustomerAppAction!deleteRepeatCustomer", this::deleteRepeat);
    }

    private Map<String, Object> vipType(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, String> e : s.vipTypes.entrySet())
            if (!s.hiddenVipTypes.contains(e.getKey())) out.add(m("personTypeId", e.getKey(), "personTypeName", e.getValue()));
        return ok(Api.list(out));
    }

    Map<String, Object> vipJson(Req r, Store.Person p) {
        Store.Brand b = s.brands.get(p.brand);
        return m("personCode", p.code, "personName", p.name, "phone", p.phone, "personTypeId", p.type,
                "personTypeName", s.vipTypes.getOrDefault(p.type, ""), "image", s.faceUrl(r, p), "star", s.faceStar(p), "areacode", p.area,
                "status", p.status, "clerk", p.clerk, "nickname", s.nick(p.clerk), "vipBinding", b == null ? "0" : b.vipBinding,
                "faceImageStatus", "0".equals(p.status) || p.faces.isEmpty() ? -1 : 1);
    }

    private Store.Person need(Req r) {
        Store.Person p = s.person(r.need("personCode"));
        if (p == null) throw new Api.Fail("会员不存在");
        if (s.role(r.user, s.brands.get(p.brand)) == null) throw new Api.Fail("没有该会员的权限");
        return p;
    }

    private Map<String, Object> vipList(Req r) {
        String area = r.need("areacode");
        String name = r.p("personName").trim(), phone = r.p("phone").trim(), clerk = r.p("clerk").trim();
        boolean exact = r.i("exact", 0) == 1;
        Store.Brand brand = s.brandOf(area);
        boolean memberMode = brand != null && brand.vipService == 0;
        List<Store.Person> all = new ArrayList<>();
        for (Store.Person p : s.persons.values()) {
            if (!s.personIn(p, area) || s.isClerkRecord(p) != memberMode) continue;
            if (!clerk.isEmpty() && !clerk.equals(p.clerk)) continue;
            if (exact) {
                if (!phone.isEmpty() && !phone.equals(p.phone)) continue;
                if (phone.isEmpty() && !name.isEmpty() && !name.equals(p.name)) continue;
            } else if (!name.isEmpty() || !phone.isEmpty()) {
                boolean hit = (!name.isEmpty() && p.name.contains(name)) || (!phone.isEmpty() && p.phone.contains(phone));
                if (!hit) continue;
            }
            all.add(p);
        }
        all.sort(Comparator.comparing((Store.Person p) -> p.created).reversed());
        List<Object> out = new ArrayList<>();
        for (Store.Person p : Api.page(all, r)) out.add(vipJson(r, p));
        return ok(Api.list(out));
    }

    private int visits(Store.Person p) {
        int n = 0;
        for (Store.Capture c : s.captures.values()) if (p.code.equals(c.person)) n++;
        return n;
    }

    private Map<String, Object> vipInfo(Req r) {
        Store.Person p = need(r);
        Store.Shop sh = s.shops.get(p.area);
        List<Object> faces = new ArrayList<>();
        for (String fc : p.faces) {
            Store.Face f = s.faces.get(fc);
            if (f != null) faces.add(m("faceinfoCode", f.code, "faceinfoUrl", r.url(f.file), "star", f.star));
        }
        Map<String, Object> d = vipJson(r, p);
        d.putAll(m("customerNo", p.customerNo, "manager", p.manager, "cardNo", p.cardNo, "homeAddress", p.homeAddress,
                "communication", p.communication, "count", String.valueOf(visits(p)), "areaname", s.areaName(p.area),
                "province", sh == null ? "" : sh.province, "city", sh == null ? "" : sh.city, "list", faces));
        return ok(d);
    }

    private List<String> split(String v) {
        List<String> out = new ArrayList<>();
        for (String x : v.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    private void setFaces(Store.Person p, List<String> faceCodes, List<String> handles) {
        List<String> next = new ArrayList<>();
        for (String fc : faceCodes) {
            Store.Face f = s.faces.get(fc);
            if (f != null && (f.person.isEmpty() || f.person.equals(p.code))) next.add(fc);
        }
        for (String h : handles) {
            Store.FileRec file = s.files.get(h);
            if (file == null) throw new Api.Fail("照片已失效，请重新选择");
            Store.Face f = new Store.Face();
            f.code = s.next();
            f.file = h;
            f.star = s.star(file.data);
            s.faces.put(f.code, f);
            next.add(f.code);
            for (Store.Capture c : s.captures.values()) if (h.equals(c.file)) { c.person = p.code; c.registered = true; }
        }
        for (String old : p.faces) if (!next.contains(old)) s.faces.remove(old);
        for (String fc : next) s.faces.get(fc).person = p.code;
        p.faces = next;
    }

    private void fill(Store.Person p, Req r, boolean partial) {
        if (!partial || r.fields.containsKey("personName")) p.name = r.p("personName").trim();
        if (!partial || r.fields.containsKey("phone")) p.phone = r.p("phone").trim();
        if (r.fields.containsKey("customerNo")) p.customerNo = r.p("customerNo");
        if (r.has("personTypeId")) {
            if (!s.vipTypes.containsKey(r.p("personTypeId"))) throw new Api.Fail("会员类型不存在");
            p.type = r.p("personTypeId");
        }
        if (!partial || r.fields.containsKey("manager")) p.manager = r.p("manager");
        if (!partial || r.fields.containsKey("cardNo")) p.cardNo = r.p("cardNo");
        if (!partial || r.fields.containsKey("homeAddress")) p.homeAddress = r.p("homeAddress");
        if (!partial || r.fields.containsKey("communication")) p.communication = r.p("communication");
        if (!partial || r.fields.containsKey("clerk")) p.clerk = r.p("clerk").trim();
        if (r.has("areacode") && s.brandOf(r.p("areacode")) != null && s.brandOf(r.p("areacode")).code.equals(p.brand)) p.area = r.p("areacode");
        Store.Brand b = s.brands.get(p.brand);
        if (b != null && "1".equals(b.vipBinding) && p.clerk.isEmpty() && !s.isClerkRecord(p)) throw new Api.Fail("请选择绑定店员");
        if (!p.phone.isEmpty())
            for (Store.Person o : s.persons.values())
                if (o != p && o.brand.equals(p.brand) && p.phone.equals(o.phone)) throw new Api.Fail("该手机号已被其他会员使用");
    }

    private Map<String, Object> editVip(Req r) {
        Store.Person p = need(r);
        fill(p, r, true);
        if (r.fields.containsKey("faceinfoCode") || r.fields.containsKey("imagePath"))
            setFaces(p, split(r.p("faceinfoCode")), split(r.p("imagePath")));
        return ok();
    }

    private Map<String, Object> setStatus(Req r, String status) {
        need(r).status = status;
        return ok();
    }

    private Map<String, Object> addFaceinfo(Req r) {
        Req.Part part = r.file("image");
        if (part == null || part.data().length == 0) throw new Api.Fail("请上传照片");
        Store.Face f = new Store.Face();
        f.code = s.next();
        f.file = s.putFile(part);
        f.star = stars(part.data());
        s.faces.put(f.code, f);
        return ok(m("faceinfoCode", f.code, "faceinfoUrl", r.url(f.file), "star", f.star));
    }

    private Map<String, Object> checkImageQuality(Req r) {
        Req.Part part = r.file("image");
        if (part == null || part.data().length == 0) throw new Api.Fail("请上传照片");
        String id = s.putFile(part);
        return ok(m("stars", stars(part.data()), "imageUrl", r.url(id), "imagePath", id));
    }

    /**
     * Star rating of an uploaded face photo, from its size: 0 (no face found) for data that is no
     * readable image or a picture under 48 pixels on its short side.
     */
    private int stars(byte[] data) {
        try {
            java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(data));
            if (img == null || Math.min(img.getWidth(), img.getHeight()) < 48) return 0;
        } catch (java.io.IOException e) {
            return 0;
        }
        return s.star(data);
    }

    private Map<String, Object> addVipByCaptureList(Req r) {
        Store.Person existing = r.has("personCode") ? s.person(r.p("personCode")) : null;
        if (existing != null) return editVip(r);
        Store.Brand b = s.brandOf(r.need("areacode"));
        if (b == null) throw new Api.Fail("区域不存在");
        Store.Person p = new Store.Person();
        p.code = s.next();
        p.brand = b.code;
        p.area = r.p("areacode").split(",")[0].trim();
        p.type = r.has("personTypeId") ? r.p("personTypeId") : s.vipTypes.keySet().stream().findFirst().orElse("");
        p.createdBy = r.user.phone;
        p.created = LocalDateTime.now();
        fill(p, r, false);
        List<String> handles = split(r.p("imagePath"));
        if (handles.isEmpty()) throw new Api.Fail("请添加会员头像");
        s.persons.put(p.code, p);
        try {
            setFaces(p, new ArrayList<>(), handles);
        } catch (Api.Fail f) {
            s.persons.remove(p.code);
            throw f;
        }
        for (String t : r.arr("tagContents")) if (!t.trim().isEmpty()) textTag(p, t.trim());
        List<Req.Part> images = r.fileList("tagImages");
        List<String> describes = r.arr("imgTagContents");
        JsonArray newTags = parseArray(r.p("newTag"));
        boolean perImage = newTags.size() > 0 && newTags.get(0).isJsonArray();
        for (int i = 0; i < images.size(); i++) {
            Store.ImageTag t = imageTag(p, images.get(i), i < describes.size() ? describes.get(i) : "");
            if (perImage && i < newTags.size()) t.newTag = newTags.get(i).getAsJsonArray();
            else if (!perImage && newTags.size() == images.size()) { t.newTag = new JsonArray(); t.newTag.add(newTags.get(i)); }
            else if (!perImage && i == 0) t.newTag = newTags;
        }
        if (r.has("remarks")) note(p, r.p("remarks"), r.user.phone);
        return ok(m("personCode", p.code));
    }

    private Map<String, Object> captureList(Req r) {
        String area = r.need("areacode");
        Dates.Range range = Dates.range(r.p("startdate"), r.p("starttime"), r.p("enddate"), r.p("endtime"));
        List<Store.Capture> all = new ArrayList<>();
        // the app sends a camera (gateway) code here when the user filters by camera
        boolean gateway = s.nodes.containsKey(area);
        for (Store.Capture c : s.captures.values())
            if (!c.file.isEmpty() && (gateway ? area.equals(c.node) : s.shopCodes(area).contains(c.shop)) && range.has(c.time)) all.add(c);
        all.sort(Comparator.comparing((Store.Capture c) -> c.time).reversed());
        List<Object> out = new ArrayList<>();
        for (Store.Capture c : Api.page(all, r)) {
            Store.Device d = s.devices.get(c.device);
            Store.Node n = s.nodes.get(c.node);
            out.add(m("imageTime", Dates.time(c.time), "equipmentName", d != null ? d.nodename : n != null ? n.name : c.device,
                    "areaName", s.areaName(c.shop), "imagePath", c.file, "imageUrl", r.url(c.file), "star", c.star,
                    "personCode", Api.toInt(c.person, 0), "register", c.registered ? 1 : 0, "vips", c.person.isEmpty() ? 0 : 1));
        }
        return ok(Api.list(out));
    }

    private Map<String, Object> visitHistory(Req r) {
        Store.Person p = need(r);
        List<Store.Capture> all = new ArrayList<>();
        for (Store.Capture c : s.captures.values()) if (p.code.equals(c.person)) all.add(c);
        all.sort(Comparator.comparing((Store.Capture c) -> c.time).reversed());
        List<Object> out = new ArrayList<>();
        for (Store.Capture c : all) {
            Store.Reception rec = null;
            for (Store.Reception x : s.receptions) if (x.notice != null && s.notices.containsKey(x.notice) && c.id.equals(s.notices.get(x.notice).capture)) rec = x;
            Store.User u = rec == null ? null : s.user(rec.user);
            out.add(m("visitingTime", Dates.time(c.time), "userid", u == null ? "" : String.valueOf(u.id), "nickname", u == null ? "" : u.nickname,
                    "areaName", s.areaName(c.shop)));
        }
        Map<String, Object> d = Api.list(out);
        Store.Note last = null;
        for (Store.Note n : s.notes.values()) if (n.person.equals(p.code)) last = n;
        d.put("remarks", last == null ? "" : last.remarks);
        return ok(d);
    }

    private Map<String, Object> textJson(Store.TextTag t) { return m("tagId", t.id, "textTag", t.text); }

    private Map<String, Object> imageJson(Req r, Store.ImageTag t) {
        return m("tagId", t.id, "imageTagUrl", r.url(t.file), "imageTagDescribe", t.describe, "addTime", Dates.time(t.added), "newTag", t.newTag);
    }

    private Map<String, Object> vipTagList(Req r) {
        Store.Person p = need(r);
        List<Object> images = new ArrayList<>(), texts = new ArrayList<>();
        for (Store.ImageTag t : s.imageTags.values()) if (t.person.equals(p.code)) images.add(imageJson(r, t));
        for (Store.TextTag t : s.textTags.values()) if (t.person.equals(p.code)) texts.add(textJson(t));
        return ok(m("imageTags", images, "textTags", texts));
    }

    private Store.TextTag textTag(Store.Person p, String text) {
        Store.TextTag t = new Store.TextTag();
        t.id = s.next();
        t.person = p.code;
        t.text = text;
        s.textTags.put(t.id, t);
        return t;
    }

    private Store.ImageTag imageTag(Store.Person p, Req.Part image, String describe) {
        Store.ImageTag t = new Store.ImageTag();
        t.id = s.next();
        t.person = p.code;
        t.file = s.putFile(image);
        t.describe = describe == null ? "" : describe;
        t.added = LocalDateTime.now();
        s.imageTags.put(t.id, t);
        return t;
    }

    private JsonArray parseArray(String json) {
        if (json == null || json.isBlank()) return new JsonArray();
        try {
            JsonElement e = JsonParser.parseString(json);
            if (e.isJsonArray()) return e.getAsJsonArray();
            JsonArray a = new JsonArray();
            if (e.isJsonObject()) a.add(e);
            return a;
        } catch (RuntimeException ex) {
            throw new Api.Fail("标签格式错误");
        }
    }

    private Map<String, Object> addTag(Req r) {
        Store.Person p = need(r);
        if ("1".equals(r.p("tagType")) || r.file("image") != null) {
            Req.Part img = r.file("image");
            if (img == null || img.data().length == 0) throw new Api.Fail("请上传图片");
            Store.ImageTag t = imageTag(p, img, r.p("content"));
            t.newTag = parseArray(r.p("newTag"));
            return ok(imageJson(r, t));
        }
        String text = r.need("content").trim();
        return ok(textJson(textTag(p, text)));
    }

    private Map<String, Object> updateTag(Req r) {
        String id = r.need("tagNo");
        Store.ImageTag it = s.imageTags.get(id);
        if (it != null) {
            String f = s.putFile(r.file("image"));
            if (!f.isEmpty()) it.file = f;
            if (r.fields.containsKey("content")) it.describe = r.p("content");
            if (r.fields.containsKey("newTag")) it.newTag = parseArray(r.p("newTag"));
            return ok(imageJson(r, it));
        }
        Store.TextTag t = s.textTags.get(id);
        if (t == null) throw new Api.Fail("标签不存在");
        t.text = r.need("content").trim();
        return ok(textJson(t));
    }

    private Map<String, Object> deleteTag(Req r) {
        String id = r.need("tagNo");
        if (s.imageTags.remove(id) == null && s.textTags.remove(id) == null) throw new Api.Fail("标签不存在");
        return ok();
    }

    private Map<String, Object> queryNewTag(Req r) {
        Store.Brand b = s.brandOf(r.need("areaCode"));
        if (b == null) throw new Api.Fail("区域不存在");
        List<Object> out = new ArrayList<>();
        for (JsonObject t : s.newTags) {
            String only = t.has("areaCode") ? t.get("areaCode").getAsString() : "";
            if (!only.isEmpty() && !only.equals(b.code)) continue;
            out.add(m("newTagId", t.get("newTagId").getAsInt(), "areaNewTagId", t.has("areaNewTagId") ? t.get("areaNewTagId").getAsInt() : t.get("newTagId").getAsInt(),
                    "areaCode", b.code, "tagKey", t.get("tagKey").getAsString(), "tagVal", t.get("tagVal").getAsString()));
        }
        return ok(m("newTag", out));
    }

    private Store.Note note(Store.Person p, String text, String author) {
        long count = s.notes.values().stream().filter(n -> n.person.equals(p.code)).count();
        if (count >= 50) throw new Api.Fail("备注最多50条");
        Store.Note n = new Store.Note();
        n.id = s.next();
        n.person = p.code;
        n.remarks = text;
        n.author = author;
        n.created = LocalDateTime.now();
        s.notes.put(n.id, n);
        return n;
    }

    private Map<String, Object> vipRemarksList(Req r) {
        Store.Person p = need(r);
        List<Store.Note> all = new ArrayList<>();
        for (Store.Note n : s.notes.values()) if (n.person.equals(p.code)) all.add(n);
        all.sort(Comparator.comparing((Store.Note n) -> n.created).reversed());
        List<Object> out = new ArrayList<>();
        for (Store.Note n : all)
            out.add(m("id", n.id, "personCode", n.person, "remarks", n.remarks, "createTime", Dates.time(n.created), "nickName", s.nick(n.author), "phoneNo", n.author));
        return ok(Api.list(out));
    }

    private Map<String, Object> addVipRemarks(Req r) {
        Store.Person p = need(r);
        return ok(m("id", note(p, r.need("remarks"), r.user.phone).id));
    }

    private Map<String, Object> updateVipRemarks(Req r) {
        Store.Note n = s.notes.get(r.need("id"));
        if (n == null) throw new Api.Fail("备注不存在");
        n.remarks = r.need("remarks");
        return ok();
    }

    private Map<String, Object> deleteVipRemarks(Req r) {
        if (s.notes.remove(r.need("id")) == null) throw new Api.Fail("备注不存在");
        return ok();
    }

    private List<Store.Capture> groupCaptures(Store.Repeat g) {
        List<Store.Capture> out = new ArrayList<>();
        for (String id : g.captures) if (s.captures.containsKey(id)) out.add(s.captures.get(id));
        out.sort(Comparator.comparing((Store.Capture c) -> c.time));
        return out;
    }

    private Map<String, Object> repeatList(Req r) {
        String area = r.need("areaCode");
        Dates.Range range = Dates.range(r.p("startDate"), r.p("startTime"), r.p("endDate"), r.p("endTime"));
        List<Store.Repeat> all = new ArrayList<>();
        for (Store.Repeat g : s.repeats.values()) {
            List<Store.Capture> cs = groupCaptures(g);
            if (cs.size() >= 2 && s.shopCodes(area).contains(g.shop) && range.has(cs.get(cs.size() - 1).time)) all.add(g);
        }
        all.sort(Comparator.comparing((Store.Repeat g) -> groupCaptures(g).get(groupCaptures(g).size() - 1).time).reversed());
        List<Object> out = new ArrayList<>();
        for (Store.Repeat g : Api.page(all, r)) {
            List<Store.Capture> cs = groupCaptures(g);
            Store.Capture c = cs.get(cs.size() - 1);
            Store.Node n = s.nodes.get(c.node);
            out.add(m("id", g.id, "star", c.star, "img_time", Dates.time(c.time), "img_path", c.file, "img_url", r.url(c.file),
                    "mallName", s.areaName(c.shop), "gatewayName", n == null ? "" : n.name, "arrive_count", String.valueOf(cs.size())));
        }
        return ok(Api.list(out));
    }

    private Map<String, Object> repeatDetails(Req r) {
        Store.Repeat g = s.repeats.get(r.need("repeatId"));
        if (g == null) throw new Api.Fail("记录不存在");
        List<Store.Capture> cs = groupCaptures(g);
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < cs.size(); i++) {
            Store.Capture c = cs.get(i);
            out.add(m("repeat_id", g.id, "msgid", c.id, "img_time", Dates.time(c.time), "img_path", c.file, "image_url", r.url(c.file),
                    "mallName", s.areaName(c.shop), "star", c.star, "first", i == 0));
        }
        return ok(m("count", cs.size(), "list", out));
    }

    private Map<String, Object> deleteRepeat(Req r) {
        Store.Repeat g = s.repeats.get(r.need("repeatId"));
        if (g == null || !g.captures.remove(r.need("msgid"))) throw new Api.Fail("记录不存在");
        return ok();
    }
}
