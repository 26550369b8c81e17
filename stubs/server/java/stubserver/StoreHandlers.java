// Part of the replacement for the app's backend, used for tests and local runs.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.Api.m;
import static stubserver.Api.ok;

/** Brands with their age groups, permissions, shops and the province/city grouping of shops. */
final class StoreHandlers {
    private final Store s;

    StoreHandlers(Store s) { this.s = s; }

    void register(Map<String, Api.Action> map) {
        map.put("areaAppAction!brandList", this::brandList);
        map.put("areaAppAction!addBrand", this::addBrand);
        map.put("sysInfoAppAction!getPermission", this::getPermission);
        map.put("ageGroupAppAction!queryAgeGroup", this::queryAgeGroup);
        map.put("areaAppAction!shopList", this::shopList);
        map.put("areaAppAction!addShop", this::addShop);
        map.put("areaAppAction!editShop", this::editShop);
        map.put("areaAppAction!deleteShop", this::deleteShop);
        map.put("areaAppAction!provinceAndCity", this::provinceAndCity);
    }

    private Map<String, Object> brandList(Req r) {
        List<Object> out = new ArrayList<>();
        for (Store.Brand b : s.brandsOf(r.user)) out.add(m("areaName", b.name, "areaCode", b.code));
        int p = r.i("pagenumber", 1);
        return ok(Api.list(p > 1 ? new ArrayList<>() : out));
    }

    private Map<String, Object> addBrand(Req r) {
        String name = r.need("areaname").trim();
        for (Store.Brand b : s.brands.values()) if (b.name.equals(name) && b.owner.equals(r.user.phone)) throw new Api.Fail("品牌名称已存在");
        List<String> mins = r.arr("ageMins"), maxs = r.arr("ageMaxs");
        if (mins.size() != maxs.size()) throw new Api.Fail("年龄段设置不完整");
        if (mins.size() > 10) throw new Api.Fail("年龄段最多10个");
        Store.Brand b = new Store.Brand();
        for (int i = 0; i < mins.size(); i++) {
            int lo = Api.toInt(mins.get(i), -1), hi = Api.toInt(maxs.get(i), -1);
            if (lo < 0 || hi < lo) throw new Api.Fail("年龄段设置错误");
            b.ages.add(new int[]{lo, hi});
        }
        if (b.ages.isEmpty()) b.ages = Store.defaultAges();
        b.code = s.next();
        b.name = name;
        b.owner = r.user.phone;
        b.cid = UUID.randomUUID().toString();
        s.brands.put(b.code, b);
        return ok(m("areaCode", b.code));
    }

    private Map<String, Object> getPermission(Req r) {
        Store.Brand b = s.brandOf(r.need("areacode"));
        if (b == null) throw new Api.Fail("区域不存在");
        String role = s.role(r.user, b);
        if (role == null) throw new Api.Fail("没有该区域的权限");
        boolean full = s.fullRole(role), area = "2".equals(role), mall = "3".equals(role);
        String all = full ? "1" : "0", mgr = full || area || mall ? "1" : "0";
        Map<String, Object> d = m("vipService", b.vipService, "repeatService", b.repeatService, "shopTop", b.shopTop,
                "watermark", b.watermark, "cid", b.cid, "cname", "4".equals(role) ? "" : roleName(role), "vipBinding", b.vipBinding);
        d.putAll(m("addequipment", mgr, "deleteequipment", mgr, "equipmentlist", mgr, "replaceequipment", mgr,
                "addemployee", mgr, "deleteemployee", mgr, "editemployee", mgr, "employeelist", mgr, "report", "1",
                "addshop", all, "deleteshop", all, "editshop", full || area ? "1" : "0", "shoplist", "1", "addvip", "1"));
        return ok(d);
    }

    private String roleName(String role) { return "owner".equals(role) ? "品牌创建者" : s.employeeTypes.getOrDefault(role, role); }

    private Map<String, Object> queryAgeGroup(Req r) {
        Store.Brand b = s.brandOf(r.need("areacode"));
        if (b == null) throw new Api.Fail("区域不存在");
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < b.ages.size(); i++) out.add(m("ageMin", b.ages.get(i)[0], "ageMax", b.ages.get(i)[1], "brandCode", b.code, "orderNo", i + 1));
        return ok(Api.list(out));
    }

    static Map<String, Object> shopJson(Store.Shop sh) {
        return m("areacode", sh.code, "areaname", sh.name, "address", sh.address, "province", sh.province, "city", sh.city,
                "skiptime", sh.skiptime, "pushId", sh.pushId);
    }

    private List<Store.Shop> filtered(Req r, String parent) {
        List<Store.Shop> out = new ArrayList<>();
        List<Store.Brand> scope = new ArrayList<>();
        if (parent.isEmpty()) scope.addAll(s.brandsOf(r.user));
        else if (s.brandOf(parent) != null) scope.add(s.brandOf(parent));
        for (Store.Brand b : scope)
            for (Store.Shop sh : s.visibleShops(r.user, b)) {
                if (!parent.isEmpty() && !s.brands.containsKey(parent) && !s.shopCodes(parent).contains(sh.code)) continue;
                if (r.has("province") && !sh.province.equals(r.p("province"))) continue;
                if (r.has("city") && !sh.city.equals(r.p("city"))) continue;
                if (r.has("areaname") && !sh.name.contains(r.p("areaname").trim())) continue;
                out.add(sh);
            }
        return out;
    }

    private Map<String, Object> shopList(Req r) {
        List<Object> out = new ArrayList<>();
        for (Store.Shop sh : filtered(r, r.p("parentcode").trim())) out.add(shopJson(sh));
        return ok(Api.list(out));
    }

    private Store.Brand manageable(Req r, String code, boolean create) {
        Store.Brand b = s.brandOf(code);
        if (b == null) throw new Api.Fail("品牌不存在");
        String role = s.role(r.user, b);
        if (!(s.fullRole(role) || (!create && "2".equals(role)))) throw new Api.Fail("没有操作权限");
        return b;
    }

    private void fill(Store.Shop sh, Req r) {
        sh.name = r.need("areaname").trim();
        sh.address = r.p("address");
        sh.province = r.p("province");
        sh.city = r.p("city");
        if (r.has("skiptime")) sh.skiptime = r.i("skiptime", 0);
    }

    private Map<String, Object> addShop(Req r) {
        Store.Brand b = manageable(r, r.need("parentcode"), true);
        for (Store.Shop o : s.shops.values()) if (o.brand.equals(b.code) && o.name.equals(r.p("areaname").trim())) throw new Api.Fail("门店名称已存在");
        Store.Shop sh = new Store.Shop();
        sh.code = s.next();
        sh.brand = b.code;
        sh.pushId = "push" + sh.code;
        fill(sh, r);
        s.shops.put(sh.code, sh);
        return ok(m("areacode", sh.code));
    }

    private Map<String, Object> editShop(Req r) {
        Store.Shop sh = s.shops.get(r.need("areacode"));
        if (sh == null) throw new Api.Fail("门店不存在");
        manageable(r, sh.code, false);
        fill(sh, r);
        return ok();
    }

    private Map<String, Object> deleteShop(Req r) {
        Store.Shop sh = s.shops.get(r.need("areacode"));
        if (sh == null) throw new Api.Fail("门店不存在");
        manageable(r, sh.code, true);
        for (Store.Device d : s.devices.values()) if (sh.code.equals(d.shop)) throw new Api.Fail("请先删除门店下的设备");
        s.shops.remove(sh.code);
        s.nodes.values().removeIf(n -> n.shop.equals(sh.code));
        for (Store.Employee e : s.employees.values()) {
            List<String> keep = new ArrayList<>();
            for (String c : e.area.split(",")) if (!c.trim().equals(sh.code)) keep.add(c.trim());
            e.area = String.join(",", keep);
        }
        s.employees.values().removeIf(e -> e.area.isEmpty());
        return ok();
    }

    /** The seed's province/city catalogue (picked from when a shop is added), with the visible shops under their city. */
    private Map<String, Object> provinceAndCity(Req r) {
        Map<String, Map<String, List<Object>>> tree = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> p : s.provinces.entrySet())
            for (String c : p.getValue()) tree.computeIfAbsent(p.getKey(), k -> new LinkedHashMap<>()).computeIfAbsent(c, k -> new ArrayList<>());
        for (Store.Shop sh : filtered(r, r.p("parentcode").trim()))
            tree.computeIfAbsent(sh.province, k -> new LinkedHashMap<>()).computeIfAbsent(sh.city, k -> new ArrayList<>()).add(shopJson(sh));
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, List<Object>>> p : tree.entrySet()) {
            List<Object> cities = new ArrayList<>();
            for (Map.Entry<String, List<Object>> c : p.getValue().entrySet()) cities.add(m("city", c.getKey(), "shops", c.getValue()));
            out.add(m("province", p.getKey(), "cities", cities));
        }
        return ok(Api.list(out));
    }
}
