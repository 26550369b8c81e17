// Part of the replacement for the app's backend, used for tests and local runs.
package stubserver;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Api.m;
import static stubserver.Api.ok;

/** Brand staff: types, the staff tree, add/edit/delete, clerk list, and approval of applications to join. */
final class EmployeeHandlers {
    private final Store s;

    EmployeeHandlers(Store s) { this.s = s; }

    void register(Map<String, Api.Action> map) {
        map.put("employeeAppAction!employeeTypeList", this::employeeTypeList);
        map.put("employeeAppAction!employeeList", this::employeeList);
        map.put("employeeAppAction!addEmployee", this::addEmployee);
        map.put("employeeAppAction!editEmployee", this::editEmployee);
        map.put("employeeAppAction!deleteEmployee", this::deleteEmployee);
        map.put("employeeAppAction!getClerkList", this::getClerkList);
        map.put("employeeAppAction!approvalList", this::approvalList);
        map.put("employeeAppAction!approvalPass", this::approvalPass);
        map.put("employeeAppAction!approvalRefuse1", this::approvalRefuse);
    }

    private Map<String, Object> employeeTypeList(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, String> e : s.employeeTypes.entrySet()) out.add(m("employeeType", e.getValue(), "employeeTypeId", e.getKey()));
        return ok(Api.list(out));
    }

    private Map<String, Object> item(Req r, Store.Employee e) {
        Store.User u = s.user(e.phone);
        List<String> codes = new ArrayList<>(), names = new ArrayList<>();
        for (String c : e.area.split(",")) if (s.shops.containsKey(c.trim())) { codes.add(c.trim()); names.add(s.shops.get(c.trim()).name); }
        return m("employeeType", s.employeeTypes.getOrDefault(e.type, ""), "employeeTypeId", e.type, "phoneNo", e.phone, "idNo", e.id,
                "areaname", s.areaName(e.brand), "imagePath", u == null ? "" : r.url(u.avatar), "nickname", u == null ? "" : u.nickname,
                "areacode", e.brand, "shopcode", String.join(",", codes), "shopname", String.join(",", names));
    }

    private Map<String, Object> employeeList(Req r) {
        Store.Brand b = s.brandOf(r.need("areacode"));
        if (b == null) throw new Api.Fail("区域不存在");
        String filter = r.p("applicant").trim();
        List<Store.Employee> all = new ArrayList<>();
        for (Store.Employee e : s.employees.values())
            if (e.brand.equals(b.code) && (filter.isEmpty() || e.phone.contains(filter) || s.nick(e.phone).contains(filter))) all.add(e);
        List<Object> brandManagers = new ArrayList<>(), areaManagers = new ArrayList<>(), shops = new ArrayList<>();
        for (Store.Employee e : all) {
            if (e.type.equals("1")) brandManagers.add(item(r, e));
            else if (e.type.equals("2")) areaManagers.add(item(r, e));
        }
        for (Store.Shop sh : s.visibleShops(r.user, b)) {
            if (!s.brands.containsKey(r.p("areacode")) && !s.shopCodes(r.p("areacode")).contains(sh.code)) continue;
            List<Object> managers = new ArrayList<>(), clerks = new ArrayList<>();
            for (Store.Employee e : all) {
                if (!s.shopCodes(e.area).contains(sh.code) || s.brands.containsKey(e.area)) continue;
                if (e.type.equals("3")) managers.add(item(r, e));
                else if (!e.type.equals("1") && !e.type.equals("2")) clerks.add(item(r, e));
            }
            shops.add(m("areacode", sh.code, "areaname", sh.name, "mallManager", m("employeeTypeId", "3", "mallManagers", managers),
                    "clerk", m("clerks", clerks)));
        }
        return ok(m("brandManager", m("employeeTypeId", "1", "brandManagers", brandManagers),
                "areaManager", m("employeeTypeId", "2", "areaManagers", areaManagers), "areaArrray", shops));
    }

    private Store.Brand canManage(Req r, String area) {
        Store.Brand b = s.brandOf(area);
        if (b == null) throw new Api.Fail("区域不存在");
        String role = s.role(r.user, b);
        if (role == null || "4".equals(role)) throw new Api.Fail("没有操作权限");
        return b;
    }

    private String checkArea(Store.Brand b, String type, String area) {
        if (!s.employeeTypes.containsKey(type)) throw new Api.Fail("员工类型不存在");
        if (type.equals("1")) return b.code;
        List<String> codes = new ArrayList<>();
        for (String c : area.split(",")) {
            c = c.trim();
            if (c.isEmpty()) continue;
            Store.Shop sh = s.shops.get(c);
            if (sh == null || !sh.brand.equals(b.code)) throw new Api.Fail("请选择门店");
            codes.add(c);
        }
        if (codes.isEmpty()) throw new Api.Fail("请选择门店");
        if (!type.equals("2") && codes.size() > 1) throw new Api.Fail("只能选择一个门店");
        return String.join(",", codes);
    }

    private void create(Store.Brand b, String phone, String type, String area) {
        Store.User u = s.user(phone);
        if (u == null) throw new Api.Fail("该用户未注册");
        if (phone.equals(b.owner) || s.employee(phone, b.code) != null) throw new Api.Fail("该用户已是品牌成员");
        Store.Employee e = new Store.Employee();
        e.id = s.next();
        e.phone = phone;
        e.brand = b.code;
        e.type = type;
        e.area = checkArea(b, type, area);
        s.employees.put(e.id, e);
    }

    private Map<String, Object> addEmployee(Req r) {
        String area = r.p("areacode"), parent = r.p("parentcode");
        Store.Brand b = canManage(r, parent.isEmpty() ? area : parent);
        create(b, r.need("applicant").trim(), r.need("employeeTypeId"), area);
        return ok();
    }

    private Map<String, Object> editEmployee(Req r) {
        Store.Employee e = s.employees.get(r.need("idNo"));
        if (e == null) throw new Api.Fail("员工不存在");
        Store.Brand b = canManage(r, e.brand);
        String type = r.has("employeeTypeId") ? r.p("employeeTypeId") : e.type;
        e.area = checkArea(b, type, r.has("areacode") ? r.p("areacode") : e.area);
        e.type = type;
        return ok();
    }

    private Map<String, Object> deleteEmployee(Req r) {
        Store.Employee e = s.employees.get(r.need("idNo"));
        if (e == null) throw new Api.Fail("员工不存在");
        canManage(r, e.brand);
        s.employees.remove(e.id);
        return ok();
    }

    private Map<String, Object> getClerkList(Req r) {
        String area = r.has("mallCode") ? r.p("mallCode") : r.p("areacode");
        Store.Brand b = s.brandOf(area);
        if (b == null) throw new Api.Fail("区域不存在");
        List<Object> out = new ArrayList<>();
        boolean whole = s.brands.containsKey(area);
        for (Store.Employee e : s.employees.values()) {
            if (!e.brand.equals(b.code)) continue;
            boolean there = whole || s.brands.containsKey(e.area) || s.shopCodes(e.area).stream().anyMatch(c -> s.shopCodes(area).contains(c));
            if (!there) continue;
            Store.User u = s.user(e.phone);
            out.add(m("cid", u == null ? "" : String.valueOf(u.id), "nickname", s.nick(e.phone), "phone_no", e.phone, "type", e.type));
        }
        return ok(Api.list(out));
    }

    private Map<String, Object> approvalList(Req r) {
        List<Store.Apply> mine = new ArrayList<>();
        for (Store.Apply a : s.applies.values()) if (a.authorizer.equals(r.user.phone)) mine.add(a);
        mine.sort(Comparator.comparing((Store.Apply a) -> a.applyTime).reversed());
        List<Object> out = new ArrayList<>();
        for (Store.Apply a : Api.page(mine, r)) {
            Store.User u = s.user(a.applicant);
            out.add(m("idNo", a.id, "status", a.status, "remark", a.remark, "nickname", u == null ? "" : u.nickname, "applicant", a.applicant,
                    "applyTime", Dates.time(a.applyTime), "authTime", Dates.time(a.authTime), "imagePath", u == null ? "" : r.url(u.avatar)));
        }
        return ok(Api.list(out));
    }

    private Store.Apply pending(Req r) {
        Store.Apply a = s.applies.get(r.need("idNo"));
        if (a == null || !a.authorizer.equals(r.user.phone)) throw new Api.Fail("申请不存在");
        if (!a.status.equals("0")) throw new Api.Fail("该申请已处理");
        return a;
    }

    private Map<String, Object> approvalPass(Req r) {
        Store.Apply a = pending(r);
        String area = r.p("areacode"), parent = r.p("parentcode");
        Store.Brand b = canManage(r, parent.isEmpty() ? area : parent);
        create(b, a.applicant, r.need("employeeTypeId"), area);
        a.status = "1";
        a.authTime = LocalDateTime.now();
        return ok();
    }

    private Map<String, Object> approvalRefuse(Req r) {
        Store.Apply a = pending(r);
        a.status = "2";
        a.authTime = LocalDateTime.now();
        return ok();
    }
}
