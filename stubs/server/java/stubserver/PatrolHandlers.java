// Part of the replacement for the app's backend, used for tests and local runs.
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.Api.m;
import static stubserver.Api.ok;

/** Patrol: plans, timed snapshot tasks, templates, members, alarms, camera streams, issues and the issue report. */
final class PatrolHandlers {
    private final Store s;

    PatrolHandlers(Store s) { this.s = s; }

    void register(Map<String, Api.Action> map) {
        map.put("patrolshopAppAction!patrolshopList", this::planList);
        map.put("patrolshopAppAction!insertpatrolshop", r -> savePlan(r, null));
        map.put("patrolshopAppAction!updatepatrolshop", r -> savePlan(r, plan(r)));
        map.put("patrolshopAppAction!deletepatrolshop", this::deletePlan);
        map.put("patrolshopAppAction!patrolpicture", this::patrolPicture);
        map.put("patrolshopAppAction!templatelist", this::templateList);
        map.put("patrolshopAppAction!selectmember", this::selectMember);
        map.put("patrolshopAppAction!alarmList", this::alarmList);
        map.put("patrolshopAppAction!getrealtimevv", this::realtime);
        map.put("patrolshopAppAction!getplaybackvideo", this::playback);
        map.put("problemhomeAppAction!addproblem", this::addProblem);
        map.put("problemhomeAppAction!problemlist", this::problemList);
        map.put("problemhomeAppAction!updateproblemstate", this::updateState);
        map.put("problemhomeAppAction!updateproblemresult", this::updateResult);
        map.put("problemhomeAppAction!patrolreport", this::report);
    }

    private Store.Plan plan(Req r) {
        Store.Plan p = s.plans.get(r.need("id"));
        if (p == null) throw new Api.Fail("巡店计划不存在");
        return p;
    }

    private List<String> split(String v) {
        List<String> out = new ArrayList<>();
        for (String x : v.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    private String state(Store.Plan p) {
        LocalDate end = Dates.date(p.cycleEnd);
        return end == null || !LocalDate.now().isAfter(end) ? "0" : "1";
    }

    private Map<String, Object> planJson(Store.Plan p) {
        List<String> names = new ArrayList<>();
        Store.Node node = null;
        for (String no : split(p.devices)) {
            Store.Device d = s.devices.get(no);
            if (d == null) continue;
            names.add(d.nodename);
            if (node == null) node = s.nodes.get(d.node);
        }
        return m("id", p.id, "planname", p.name, "equipmentno", p.devices, "nodename", String.join(",", names), "areacode", p.area,
                "areaname", s.areaName(p.area), "gatewaycode", node == null ? "" : node.code, "gatewayname", node == null ? "" : node.name,
                "patrolname", p.patrolname, "patrolphone", p.patrolphone, "phoneNo", p.createdBy, "assignname", s.nick(p.createdBy),
                "executiondate", p.dates, "executiontime", p.times, "executioncyclestart", p.cycleStart, "executioncycleend", p.cycleEnd, "state", state(p));
    }

    private Map<String, Object> planList(Req r) {
        String area = r.need("areacode");
        LocalDate from = Dates.date(r.p("starttime")), to = Dates.date(r.p("endtime"));
        List<Store.Plan> all = new ArrayList<>();
        for (Store.Plan p : s.plans.values()) {
            if (!s.shopCodes(area).contains(p.area) && !p.area.equals(area)) continue;
            LocalDate a = Dates.date(p.cycleStart), b = Dates.date(p.cycleEnd);
            if (to != null && a != null && a.isAfter(to)) continue;
            if (from != null && b != null && b.isBefore(from)) continue;
            all.add(p);
        }
        List<Object> out = new ArrayList<>();
        for (Store.Plan p : Api.page(all, r)) out.add(planJson(p));
        return ok(Api.list(out));
    }

    private Map<String, Object> savePlan(Req r, Store.Plan existing) {
        Store.Plan p = existing == null ? new Store.Plan() : existing;
        String area = r.has("areacode") ? r.p("areacode") : p.area;
        if (s.brandOf(area) == null) throw new Api.Fail("请选择门店");
        List<String> devs = split(r.need("equipmentno"));
        for (String no : devs) if (!s.devices.containsKey(no) || !s.shopCodes(area).contains(s.devices.get(no).shop)) throw new Api.Fail("设备不存在: " + no);
        LocalDate a = Dates.date(r.p("executioncyclestart")), b = Dates.date(r.p("executioncycleend"));
        if (a != null && b != null && b.isBefore(a)) throw new Api.Fail("结束日期不能早于开始日期");
        if (split(r.p("executiontime")).isEmpty()) throw new Api.Fail("请选择巡店时间");
        p.area = area;
        p.name = r.need("planname");
        p.devices = String.join(",", devs);
        p.dates = r.p("executiondate");
        p.times = r.p("executiontime");
        p.cycleStart = r.p("executioncyclestart");
        p.cycleEnd = r.p("executioncycleend");
        p.patrolname = r.p("patrolname");
        p.patrolphone = r.p("patrolphone");
        if (existing == null) {
            p.id = s.next();
            p.createdBy = r.user.phone;
            s.plans.put(p.id, p);
        }
        return ok(m("id", p.id));
    }

    private Map<String, Object> deletePlan(Req r) {
        Store.Plan p = plan(r);
        List<String> devs = split(p.devices);
        if (r.has("equipmentno")) devs.removeAll(split(r.p("equipmentno")));
        if (!r.has("equipmentno") || devs.isEmpty()) s.plans.remove(p.id); else p.devices = String.join(",", devs);
        return ok();
    }

    private List<Object> pictures(Req r, List<String[]> pics) {
        List<Object> out = new ArrayList<>();
        for (String[] x : pics) out.add(m("pictureurl", r.url(x[0]), "time", x[1]));
        return out;
    }

    private Map<String, Object> patrolPicture(Req r) {
        String area = r.need("areacode");
        Dates.Range range = new Dates.Range(Dates.dateTime(r.p("starttime"), false), Dates.dateTime(r.p("endtime"), true));
        List<Store.Task> all = new ArrayList<>();
        for (Store.Task t : s.tasks.values()) if (s.shopCodes(area).contains(t.shop) && range.has(t.time)) all.add(t);
        all.sort(Comparator.comparing((Store.Task t) -> t.time).reversed());
        List<Object> out = new ArrayList<>();
        for (Store.Task t : Api.page(all, r)) {
            Store.Node n = s.nodes.get(t.node);
            out.add(m("id", t.id, "areacode", t.shop, "areaname", s.areaName(t.shop), "gatewayname", n == null ? "" : n.name, "gatewaycode", t.node,
                    "patrolname", t.patrolname, "patrolphone", t.patrolphone, "datetime", Dates.day(t.time), "time", t.time.toLocalTime().withNano(0).toString(),
                    "msgid", t.id, "equno", t.device, "picturearry", pictures(r, t.pictures)));
        }
        return ok(m("total", all.size(), "list", out));
    }

    private Map<String, Object> templateList(Req r) {
        Store.Brand b = s.brandOf(r.p("areacode"));
        List<Object> out = new ArrayList<>();
        for (Store.Template t : s.templates.values()) {
            if (r.has("templateid") && !t.id.equals(r.p("templateid").trim())) continue;
            if (!t.area.isEmpty() && (b == null || !t.area.equals(b.code))) continue;
            List<Object> items = new ArrayList<>();
            for (String c : t.contents) items.add(m("name", c, "checked", false));
            out.add(m("templateid", t.id, "templatename", t.name, "areacode", r.p("areacode"), "templatecontent", items));
        }
        return ok(Api.list(out));
    }

    private Map<String, Object> selectMember(Req r) {
        Store.Brand b = s.brandOf(r.need("areacode"));
        if (b == null) throw new Api.Fail("区域不存在");
        List<Object> out = new ArrayList<>();
        Store.User owner = s.user(b.owner);
        if (owner != null) out.add(m("phoneno", owner.phone, "nickname", owner.nickname, "cid", ROLE_BRAND, "imagePath", r.url(owner.avatar), "type", 0));
        for (Store.Employee e : s.employees.values()) {
            if (!e.brand.equals(b.code)) continue;
            if (!s.brands.containsKey(r.p("areacode")) && !s.brands.containsKey(e.area) && s.shopCodes(e.area).stream().noneMatch(s.shopCodes(r.p("areacode"))::contains)) continue;
            Store.User u = s.user(e.phone);
            String cid = memberRole(e.type);
            if (u != null && cid != null) out.add(m("phoneno", u.phone, "nickname", u.nickname, "cid", cid, "imagePath", r.url(u.avatar), "type", 0));
        }
        return ok(Api.list(out));
    }

    /** Role ids the app's person picker groups by (SelectPersonAdapter): brand manager, area manager, store manager. */
    private static final String ROLE_BRAND = "e0a77e83-590e-45ef-93f1-cac05e837e94", ROLE_AREA = "e36700c9-cc0b-4eac-bae6-7e1d4e4609a4",
            ROLE_STORE = "8f6381b4-b317-4486-8d29-7f13cdb278e9";

    /** Employee type (seed employeeTypes: 1 brand manager, 2 area manager, 3 store manager, 4 clerk) to role id; clerks are not offered. */
    private static String memberRole(String type) {
        switch (type == null ? "" : type.trim()) {
            case "1": return ROLE_BRAND;
            case "2": return ROLE_AREA;
            case "3": return ROLE_STORE;
            default: return null;
        }
    }

    private Map<String, Object> alarmList(Req r) {
        String area = r.need("areacode"), type = r.p("alarmtype").trim();
        Dates.Range range = new Dates.Range(Dates.dateTime(r.p("starttime"), false), Dates.dateTime(r.p("endtime"), true));
        List<Store.Alarm> all = new ArrayList<>();
        for (Store.Alarm a : s.alarms.values())
            if (s.shopCodes(area).contains(a.shop) && (type.isEmpty() || type.equals(a.type)) && range.has(a.time)) all.add(a);
        all.sort(Comparator.comparing((Store.Alarm a) -> a.time).reversed());
        List<Object> out = new ArrayList<>();
        for (Store.Alarm a : Api.page(all, r)) {
            Store.Node n = s.nodes.get(a.node);
            out.add(m("msgid", a.id, "mallNo", a.shop, "mallNoname", s.areaName(a.shop), "datetime", Dates.time(a.time), "alarmtime", Dates.time(a.time),
                    "imageFrame", r.url(a.file), "equno", a.device, "alarmtype", a.type, "gatewayname", n == null ? "" : n.name, "gatewaycode", a.node));
        }
        return ok(Api.list(out));
    }

    private Store.Device device(Req r) {
        Store.Device d = s.devices.get(r.need("equipmentno").trim());
        if (d == null) throw new Api.Fail("设备不存在");
        if (s.role(r.user, s.brandOf(d.shop)) == null) throw new Api.Fail("没有该设备的权限");
        return d;
    }

    private Map<String, Object> realtime(Req r) {
        Store.Device d = device(r);
        if (!"1".equals(d.state) || d.videourl.isEmpty()) throw new Api.Fail("设备不在线");
        return ok(m("equipmentno", d.no, "videourl", d.videourl, "voiceurl", d.voiceurl));
    }

    private Map<String, Object> playback(Req r) {
        Store.Device d = device(r);
        if (d.videoPlayback == 0 || d.playbackurl.isEmpty()) throw new Api.Fail("该设备不支持回放");
        LocalDateTime a = Dates.dateTime(r.need("starttime"), false), b = Dates.dateTime(r.need("endtime"), true);
        if (a == null || b == null || b.isBefore(a)) throw new Api.Fail("时间格式错误");
        List<Object> list = new ArrayList<>();
        list.add(m("beginTime", Dates.time(a), "endTime", Dates.time(b), "size", 0L));
        return ok(m("uuid", UUID.randomUUID().toString(), "equipmentno", d.no, "url", d.playbackurl, "list", list));
    }

    private Map<String, Object> addProblem(Req r) {
        Store.Shop sh = s.shops.get(r.need("areacode"));
        if (sh == null) throw new Api.Fail("请选择门店");
        Store.Problem p = new Store.Problem();
        p.id = s.next();
        p.shop = sh.code;
        p.node = r.p("gateway");
        p.template = r.p("templateid");
        p.templateName = r.p("templatename");
        p.properson = r.p("properson");
        p.propersonname = r.p("propersonname");
        p.task = r.p("patroldutyid");
        p.contents = r.arr("templatecontent");
        p.text = p.contents.isEmpty() ? p.templateName : String.join("；", p.contents);
        p.time = LocalDateTime.now();
        p.handler = r.user.phone;
        for (Req.Part img : r.fileList("image")) {
            String f = s.putFile(img);
            if (!f.isEmpty()) p.images.add(new String[]{f, Dates.time(p.time)});
        }
        s.problems.put(p.id, p);
        return ok(m("id", p.id));
    }

    private Map<String, Object> problemList(Req r) {
        String area = r.need("areacode"), state = r.p("state").trim();
        Dates.Range range = new Dates.Range(Dates.dateTime(r.p("starttime"), false), Dates.dateTime(r.p("endtime"), true));
        List<Store.Problem> all = new ArrayList<>();
        for (Store.Problem p : s.problems.values())
            if (s.shopCodes(area).contains(p.shop) && (state.isEmpty() || state.equals(p.state)) && range.has(p.time)) all.add(p);
        all.sort(Comparator.comparing((Store.Problem p) -> p.time).reversed());
        List<Object> out = new ArrayList<>();
        for (Store.Problem p : Api.page(all, r)) {
            Store.Node n = s.nodes.get(p.node);
            out.add(m("id", p.id, "areacode", p.shop, "areaname", s.areaName(p.shop), "gatewayname", n == null ? "" : n.name, "getewaycode", p.node,
                    "state", p.state, "properson", p.properson, "propersonname", p.propersonname, "problem", p.text, "templateid", p.template,
                    "templatecontent", new ArrayList<>(p.contents), "datetime", Dates.time(p.time), "result", p.result, "handlen", s.nick(p.handler),
                    "handlenphone", p.handler, "image", pictures(r, p.images)));
        }
        return ok(Api.list(out));
    }

    private Store.Problem problem(Req r) {
        Store.Problem p = s.problems.get(r.need("problemid"));
        if (p == null) throw new Api.Fail("问题不存在");
        return p;
    }

    private Map<String, Object> updateState(Req r) {
        Store.Problem p = problem(r);
        String st = r.need("state");
        if (!st.matches("[012]")) throw new Api.Fail("状态错误");
        p.state = st;
        return ok();
    }

    private Map<String, Object> updateResult(Req r) {
        Store.Problem p = problem(r);
        String res = r.need("result");
        if (!res.matches("[01]")) throw new Api.Fail("结果错误");
        p.result = res;
        p.state = res.equals("1") ? "1" : "0";
        return ok();
    }

    private Map<String, Object> report(Req r) {
        String area = r.need("areacode");
        LocalDate a, b;
        if (r.has("week") && r.has("year") && r.i("week", 0) > 0) {
            // The app numbers Sunday-to-Saturday weeks, the first full one of the year being week 2
            // (DateUtils.getWeekOfYear: WEEK_OF_YEAR + 1).
            a = LocalDate.of(r.i("year", LocalDate.now().getYear()), 1, 1).with(TemporalAdjusters.nextOrSame(java.time.DayOfWeek.SUNDAY))
                    .plusWeeks(r.i("week", 2) - 2);
            b = a.plusDays(6);
        } else if (r.has("month")) {
            String mo = r.p("month").trim();
            LocalDate d = mo.matches("\\d{1,2}") ? LocalDate.now().withMonth(Api.toInt(mo, 1)).withDayOfMonth(1) : Dates.date(mo);
            a = (d == null ? LocalDate.now() : d).withDayOfMonth(1);
            b = a.with(TemporalAdjusters.lastDayOfMonth());
        } else {
            LocalDate d = Dates.date(r.p("date"));
            a = b = d == null ? LocalDate.now() : d;
        }
        Dates.Range range = Dates.Range.days(a, b);
        int problems = 0, finished = 0;
        for (Store.Problem p : s.problems.values()) if (s.shopCodes(area).contains(p.shop) && range.has(p.time)) problems++;
        for (Store.Task t : s.tasks.values()) if (s.shopCodes(area).contains(t.shop) && range.has(t.time)) finished++;
        List<Object> out = new ArrayList<>();
        out.add(m("problemcount", problems, "finishcount", finished));
        return ok(Api.list(out));
    }
}
