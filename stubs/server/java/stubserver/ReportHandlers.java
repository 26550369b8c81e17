// Part of the replacement for the app's backend, used for tests and local runs.
package stubserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToDoubleFunction;

import static stubserver.Api.div;
import static stubserver.Api.m;
import static stubserver.Api.ok;

/** Reports computed from the captures, members, receptions and sales figures held: traffic, attention, sales, rankings, staff. */
final class ReportHandlers {
    private static final String[] WEEK = {"一", "二", "三", "四", "五", "六", "日"};
    private final Store s;

    ReportHandlers(Store s) { this.s = s; }

    void register(Map<String, Api.Action> map) {
        map.put("customersReportAppAction!customersDailyReport", r -> customers(r, "day"));
        map.put("customersReportAppAction!customersWeekReport", r -> customers(r, "week"));
        map.put("customersReportAppAction!customersMonthReport", r -> customers(r, "month"));
        map.put("siKiReportAppAction!attentionDailyReport", r -> attention(r, "day"));
        map.put("siKiReportAppAction!attentionWeekReport", r -> attention(r, "week"));
        map.put("siKiReportAppAction!attentionMonthReport", r -> attention(r, "month"));
        map.put("salesAnalysisReportAppAction!weekData", r -> analysis(r, "week"));
        map.put("salesAnalysisReportAppAction!monthData", r -> analysis(r, "month"));
        map.put("salesShopTopReportAppAction!salesShopTopDailyReport", r -> shopTop(r, "day"));
        map.put("salesShopTopReportAppAction!salesShopTopWeekReport", r -> shopTop(r, "week"));
        map.put("salesShopTopReportAppAction!salesShopTopMonthReport", r -> shopTop(r, "month"));
        map.put("achievementAppAction!dateClerkReportData", r -> clerks(r, "day"));
        map.put("achievementAppAction!weekClerkReportData", r -> clerks(r, "week"));
        map.put("achievementAppAction!monthClerkReportData", r -> clerks(r, "month"));
        map.put("achievementAppAction!dateStoreReportData", r -> stores(r, "day"));
        map.put("achievementAppAction!weekStoreReportData", r -> stores(r, "week"));
        map.put("achievementAppAction!monthStoreReportData", r -> stores(r, "month"));
        map.put("salesDataAppAction!addSnapData", this::addSnapData);
        map.put("salesDataAppAction!findSnapDataByAreacodeAndDate", this::findSnapData);
    }


    private static boolean small(String v, int max) { int n = Api.toInt(v, -1); return v.trim().matches("\\d{1,2}") && n >= 1 && n <= max; }

    private static LocalDate first(Req r, String... keys) {
        for (String k : keys) {
            if (!r.has(k) || r.p(k).trim().matches("\\d{1,4}")) continue;
            LocalDate d = Dates.date(r.p(k));
            if (d != null) return d;
        }
        return null;
    }

    private LocalDate[] period(Req r, String kind) {
        if (kind.equals("day")) {
            LocalDate d = first(r, "date", "startDate");
            d = d == null ? LocalDate.now() : d;
            return new LocalDate[]{d, d};
        }
        int year = r.i("year", -1);
        LocalDate start;
        if (kind.equals("week")) {
            if (Dates.date(r.p("startDate")) != null) start = Dates.date(r.p("startDate"));
            else if (small(r.p("week"), 53) && year > 1900) start = Dates.isoWeek(year, r.i("week", 1));
            else {
                LocalDate d = first(r, "week", "date");
                start = Dates.weekStart(d == null ? LocalDate.now() : d);
            }
            LocalDate end = Dates.date(r.p("endDate"));
            return new LocalDate[]{start, end != null && !end.isBefore(start) && end.isBefore(start.plusDays(7)) ? end : start.plusDays(6)};
        }
        if (small(r.p("month"), 12) && year > 1900) start = LocalDate.of(year, r.i("month", 1), 1);
        else {
            LocalDate d = first(r, "month", "startDate", "date");
            start = (d == null ? LocalDate.now() : d).withDayOfMonth(1);
        }
        LocalDate end = Dates.date(r.p("endDate"));
        LocalDate last = start.with(TemporalAdjusters.lastDayOfMonth());
        return new LocalDate[]{start, end != null && !end.isBefore(start) && !end.isAfter(last) ? end : last};
    }

    private LocalDate[] previous(Req r, String kind, LocalDate[] cur) {
        long len = ChronoUnit.DAYS.between(cur[0], cur[1]);
        LocalDate start = null;
        if (kind.equals("day")) {
            LocalDate d = Dates.date(r.p("lastDate"));
            start = d != null && !d.equals(cur[0]) ? d : cur[0].minusDays(1);
        } else if (kind.equals("week")) {
            if (Dates.date(r.p("startDate")) != null) start = cur[0].minusDays(7);
            else if (small(r.p("lastWeek"), 53) && r.i("lastYear", -1) > 1900) start = Dates.isoWeek(r.i("lastYear", 0), r.i("lastWeek", 1));
            else start = cur[0].minusDays(7);
        } else {
            if (small(r.p("lastMonth"), 12) && r.i("lastYear", -1) > 1900) start = LocalDate.of(r.i("lastYear", 0), r.i("lastMonth", 1), 1);
            else start = cur[0].minusMonths(1).withDayOfMonth(1);
            return new LocalDate[]{start, start.plusDays(len).isAfter(start.with(TemporalAdjusters.lastDayOfMonth())) ? start.with(TemporalAdjusters.lastDayOfMonth()) : start.plusDays(len)};
        }
        return new LocalDate[]{start, start.plusDays(len)};
    }


    private boolean vip(Store.Capture c) {
        Store.Person p = s.person(c.person);
        return p != null && !s.isClerkRecord(p);
    }

    /** The shops of area, narrowed to the province and city the app sends when a region (not one store) is picked. */
    private Set<String> scope(Req r, String area) {
        Set<String> out = new LinkedHashSet<>();
        for (String code : s.shopCodes(area)) {
            Store.Shop sh = s.shops.get(code);
            if (sh != null && r.has("province") && !sh.province.equals(r.p("province"))) continue;
            if (sh != null && r.has("city") && !sh.city.equals(r.p("city"))) continue;
            out.add(code);
        }
        return out;
    }

    private static boolean region(Req r) { return r.has("province") || r.has("city"); }

    /** The app's week: Sunday to Saturday. */
    private static LocalDate appWeekStart(LocalDate d) { return d.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY)); }

    private List<Store.Capture> caps(Set<String> shops, LocalDateTime from, LocalDateTime to) {
        List<Store.Capture> out = new ArrayList<>();
        for (Store.Capture c : s.captures.values()) {
            if (!shops.contains(c.shop) || c.time.isBefore(from) || c.time.isAfter(to)) continue;
            if (s.isClerkRecord(s.person(c.person))) continue;
            out.add(c);
        }
        return out;
    }

    private List<Store.Capture> caps(Set<String> shops, LocalDate a, LocalDate b) { return caps(shops, a.atStartOfDay(), b.atTime(LocalTime.MAX)); }

    private Map<String, Object> bins(Store.Brand b, List<Store.Capture> cs, String prefix) {
        int[] male = new int[10], female = new int[10];
        int vips = 0;
        for (Store.Capture c : cs) {
            // members are counted in vips and, like every visitor, in their gender/age bin (the app's 普客 line is bins minus vips)
            if (vip(c)) vips++;
            int g = s.ageGroup(b, c.age);
            if (g < 0 || c.gender < 0) continue;
            if (c.gender == 1) male[g]++; else female[g]++;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put(prefix.isEmpty() ? "vips" : prefix + "Vips", vips);
        for (int i = 0; i < 10; i++) {
            out.put(prefix.isEmpty() ? "malesage" + (i + 1) : prefix + "Malesage" + (i + 1), male[i]);
            out.put(prefix.isEmpty() ? "femalesage" + (i + 1) : prefix + "Femalesage" + (i + 1), female[i]);
        }
        return out;
    }

    private Map<String, Object> customers(Req r, String kind) {
        String area = r.need("areacode");
        Store.Brand b = s.brandOf(area);
        Set<String> shops = scope(r, area);
        LocalDate[] cur = period(r, kind), prev = previous(r, kind, cur);
        List<Object> rows = new ArrayList<>();
        Map<String, Object> d;
        if (kind.equals("day")) {
            int from = Math.max(0, Math.min(23, r.i("beginHour", 0))), to = Math.max(0, Math.min(23, r.i("endHour", 24)));
            for (int h = from; h <= to; h++) {
                Map<String, Object> row = m("time", String.format("%02d:00", h));
                row.putAll(bins(b, caps(shops, cur[0].atTime(h, 0), cur[0].atTime(h, 59, 59, 999_999_999)), ""));
                rows.add(row);
            }
            d = bins(b, caps(shops, prev[0].atTime(from, 0), prev[0].atTime(to, 59, 59, 999_999_999)), "lastOrdinary");
        } else {
            for (LocalDate day = cur[0]; !day.isAfter(cur[1]); day = day.plusDays(1)) {
                Map<String, Object> row = m("time", day.format(Dates.DAY));
                row.putAll(bins(b, caps(shops, day, day), ""));
                rows.add(row);
            }
            d = bins(b, caps(shops, prev[0], prev[1]), "lastOrdinary");
        }
        d.put("customer", rows);
        return ok(d);
    }

    private Map<String, Object> attention(Req r, String kind) {
        String area = r.need("areacode");
        LocalDate[] cur = period(r, kind);
        Set<String> shops = scope(r, area);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Node n : s.nodes.values()) {
            if (!"11".equals(n.nodetype) || !shops.contains(n.shop)) continue;
            int males = 0, females = 0;
            Store.Capture first = null, last = null;
            for (Store.Capture c : caps(Set.of(n.shop), cur[0], cur[1])) {
                if (!n.code.equals(c.node)) continue;
                if (c.gender == 1) males++; else if (c.gender == 0) females++;
                if (first == null || c.time.isBefore(first.time)) first = c;
                if (last == null || c.time.isAfter(last.time)) last = c;
            }
            if (last == null) continue;
            // time is the dwell the app shows (seconds): from the first to the last capture at this gateway in the period
            rows.add(m("time", ChronoUnit.SECONDS.between(first.time, last.time), "imagePath", r.url(last.file.isEmpty() ? n.image : last.file),
                    "males", males, "females", females, "gateway", n.name, "lastCapture", Dates.millis(last.time)));
        }
        rows.sort(Comparator.comparing((Map<String, Object> x) -> (Long) x.get("lastCapture")).reversed());
        for (Map<String, Object> row : rows) row.remove("lastCapture");
        return ok(m("attentions", Api.page(rows, r)));
    }

    private Set<String> snapCodes(String area) {
        Set<String> codes = new LinkedHashSet<>(s.shopCodes(area));
        codes.add(area);
        return codes;
    }

    private double[] sales(Set<String> codes, LocalDate a, LocalDate b) {
        double[] out = new double[4];
        for (LocalDate d = a; !d.isAfter(b); d = d.plusDays(1))
            for (String c : codes) {
                Store.Snap sn = s.snaps.get(c + "|" + d.format(Dates.DAY));
                if (sn == null) continue;
                out[0] += Api.toDouble(sn.trans, 0);
                out[1] += Api.toDouble(sn.sales, 0);
                out[2] += Api.toDouble(sn.vipTrans, 0);
                out[3] += Api.toDouble(sn.vipSales, 0);
            }
        return out;
    }

    private Map<String, Object> analysis(Req r, String kind) {
        String area = r.need("areacode");
        LocalDate d = first(r, "date", "startDate");
        d = d == null ? LocalDate.now() : d;
        LocalDate start = kind.equals("week") ? appWeekStart(d) : d.withDayOfMonth(1);
        LocalDate end = kind.equals("week") ? start.plusDays(6) : d.with(TemporalAdjusters.lastDayOfMonth());
        Set<String> shops = scope(r, area), snaps = region(r) ? shops : snapCodes(area);
        Map<String, Object> out = new LinkedHashMap<>();
        for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
            List<Store.Capture> cs = caps(shops, day, day);
            double[] sl = sales(snaps, day, day);
            Set<String> vips = new LinkedHashSet<>();
            for (Store.Capture c : cs) if (vip(c)) vips.add(c.person);
            String key = kind.equals("week") ? WEEK[day.getDayOfWeek().getValue() - 1] : String.valueOf(day.getDayOfMonth());
            out.put(key, m("trans", (int) sl[0], "enters", cs.size(), "sales", sl[1], "vipsales", sl[3], "viptrans", (int) sl[2],
                    "vips", vips.size(), "date", day.format(Dates.DAY)));
        }
        return ok(out);
    }

    private Map<String, Object> shopItem(String name, Set<String> shops, Set<String> snapCodes, LocalDate[] p) {
        List<Store.Capture> cs = caps(shops, p[0], p[1]);
        double[] sl = sales(snapCodes, p[0], p[1]);
        int vips = (int) cs.stream().filter(this::vip).count();
        return m("areaName", name, "enters", cs.size(), "vips", vips, "trans", (int) sl[0], "viptrans", (int) sl[2], "sales", sl[1],
                "vipsales", sl[3], "avgPer", div(sl[1], sl[0]), "avgVipPer", div(sl[3], sl[2]), "avgRate", div(sl[0], cs.size()),
                "avgVipRate", div(sl[2], vips));
    }

    private static double num(Map<String, Object> x, String k) { return ((Number) x.get(k)).doubleValue(); }

    private static List<Map<String, Object>> ranked(List<Map<String, Object>> items, ToDoubleFunction<Map<String, Object>> f, boolean top, int n) {
        List<Map<String, Object>> out = new ArrayList<>(items);
        Comparator<Map<String, Object>> c = Comparator.comparingDouble(f);
        out.sort(top ? c.reversed() : c);
        return new ArrayList<>(out.subList(0, Math.min(n, out.size())));
    }

    private static int rank(List<Map<String, Object>> items, Map<String, Object> me, String k) {
        int rank = 1;
        for (Map<String, Object> x : items) if (x != me && num(x, k) > num(me, k)) rank++;
        return rank;
    }

    private Map<String, Object> shopTop(Req r, String kind) {
        String area = r.need("areacode");
        Store.Brand b = s.brandOf(area);
        if (b == null) throw new Api.Fail("区域不存在");
        LocalDate d = first(r, "date", "startDate");
        d = d == null ? LocalDate.now() : d;
        LocalDate[] p = kind.equals("day") ? new LocalDate[]{d, d} : kind.equals("week")
                ? new LocalDate[]{appWeekStart(d), appWeekStart(d).plusDays(6)} : new LocalDate[]{d.withDayOfMonth(1), d.with(TemporalAdjusters.lastDayOfMonth())};
        Set<String> inScope = scope(r, b.code);
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> me = null;
        for (Store.Shop sh : s.shops.values()) {
            if (!sh.brand.equals(b.code) || !inScope.contains(sh.code)) continue;
            Map<String, Object> it = shopItem(sh.name, Set.of(sh.code), Set.of(sh.code), p);
            items.add(it);
            if (sh.code.equals(area)) me = it;
        }
        if (me == null) me = shopItem(b.name, s.shopCodes(b.code), snapCodes(b.code), p);
        boolean inList = items.contains(me);
        me.put("mySalesCount", inList ? rank(items, me, "sales") : 0);
        me.put("myRateCount", inList ? rank(items, me, "avgRate") : 0);
        me.put("myPerCount", inList ? rank(items, me, "avgPer") : 0);
        me.put("myVipsCount", inList ? rank(items, me, "vips") : 0);
        for (Map<String, Object> it : items)
            for (String k : new String[]{"mySalesCount", "myRateCount", "myPerCount", "myVipsCount"}) it.putIfAbsent(k, 0);
        return ok(m("myData", me,
                "sumSalesTop5Data", ranked(items, x -> num(x, "sales"), true, 5), "avgRateTop5Data", ranked(items, x -> num(x, "avgRate"), true, 5),
                "avgPerTop5Data", ranked(items, x -> num(x, "avgPer"), true, 5), "vipsTop5Data", ranked(items, x -> num(x, "vips"), true, 5),
                "sumSalesLater3Data", ranked(items, x -> num(x, "sales"), false, 3), "avgRateLater3Data", ranked(items, x -> num(x, "avgRate"), false, 3),
                "avgPerLater3Data", ranked(items, x -> num(x, "avgPer"), false, 3), "vipsLater3Data", ranked(items, x -> num(x, "vips"), false, 3)));
    }

    private LocalDate[] simplePeriod(Req r, String kind) {
        LocalDate d = first(r, "date", "startDate");
        d = d == null ? LocalDate.now() : d;
        if (kind.equals("day")) return new LocalDate[]{d, d};
        if (kind.equals("week")) return new LocalDate[]{Dates.weekStart(d), Dates.weekStart(d).plusDays(6)};
        return new LocalDate[]{d.withDayOfMonth(1), d.with(TemporalAdjusters.lastDayOfMonth())};
    }

    private boolean within(LocalDateTime t, LocalDate[] p) { return t != null && !t.toLocalDate().isBefore(p[0]) && !t.toLocalDate().isAfter(p[1]); }

    private Map<String, Object> clerks(Req r, String kind) {
        String area = r.need("areacode");
        Store.Brand b = s.brandOf(area);
        if (b == null) throw new Api.Fail("区域不存在");
        LocalDate[] p = simplePeriod(r, kind);
        Set<String> shops = s.shopCodes(area);
        Map<String, int[]> counts = new LinkedHashMap<>();
        for (Store.Employee e : s.employees.values())
            if (e.brand.equals(b.code) && (s.brands.containsKey(area) || s.shopCodes(e.area).stream().anyMatch(shops::contains))) counts.put(e.phone, new int[2]);
        for (Store.Person x : s.persons.values())
            if (x.brand.equals(b.code) && s.personIn(x, area) && within(x.created, p) && !s.isClerkRecord(x))
                counts.computeIfAbsent(x.createdBy, k -> new int[2])[0]++;
        for (Store.Reception x : s.receptions)
            if (shops.contains(x.shop) && within(x.time, p)) counts.computeIfAbsent(x.user, k -> new int[2])[1]++;
        String sort = r.p("sort").toLowerCase();
        int key = sort.contains("reception") || sort.equals("1") ? 1 : 0;
        boolean asc = r.p("order").equalsIgnoreCase("asc");
        List<Map.Entry<String, int[]>> rows = new ArrayList<>(counts.entrySet());
        Comparator<Map.Entry<String, int[]>> c = Comparator.comparingInt(e -> e.getValue()[key]);
        rows.sort(asc ? c : c.reversed());
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, int[]> e : Api.page(rows, r))
            out.add(m("nickName", s.nick(e.getKey()).isEmpty() ? e.getKey() : s.nick(e.getKey()), "registerCount", String.valueOf(e.getValue()[0]),
                    "receptionCount", String.valueOf(e.getValue()[1])));
        return ok(Api.list(out));
    }

    private Map<String, Object> storeItem(String name, Set<String> shops, LocalDate[] p) {
        List<Store.Capture> cs = caps(shops, p[0], p[1]);
        int vips = (int) cs.stream().filter(this::vip).count(), ordinary = cs.size() - vips, reg = 0;
        for (Store.Person x : s.persons.values()) if (shops.contains(x.area) && within(x.created, p) && !s.isClerkRecord(x)) reg++;
        return m("areaName", name, "ordinaryCount", ordinary, "registerCount", reg, "registerRate", div(reg, ordinary),
                "registrationRate", div(vips, cs.size()));
    }

    private Map<String, Object> stores(Req r, String kind) {
        String area = r.need("areacode");
        Store.Brand b = s.brandOf(area);
        if (b == null) throw new Api.Fail("区域不存在");
        LocalDate[] p = simplePeriod(r, kind);
        if (kind.equals("week")) {
            LocalDate d = first(r, "date", "startDate"), w = appWeekStart(d == null ? LocalDate.now() : d);
            p = new LocalDate[]{w, w.plusDays(6)};
        }
        String sort = r.p("sort").toLowerCase();
        String key = sort.equals("1") || sort.equals("registercount") ? "registerCount" : sort.equals("2") || sort.equals("registerrate") ? "registerRate"
                : sort.equals("3") || sort.equals("registrationrate") ? "registrationRate" : "ordinaryCount";
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> me = null;
        for (Store.Shop sh : s.shops.values()) {
            if (!sh.brand.equals(b.code)) continue;
            Map<String, Object> it = storeItem(sh.name, Set.of(sh.code), p);
            items.add(it);
            if (sh.code.equals(area)) me = it;
        }
        Map<String, Object> mine = me != null ? new LinkedHashMap<>(me) : storeItem(b.name, s.shopCodes(b.code), p);
        mine.put("ranking", me != null ? rank(items, me, key) : 0);
        return ok(m("myData", mine, "top5Data", ranked(items, x -> num(x, key), true, 5), "later3Data", ranked(items, x -> num(x, key), false, 3)));
    }

    private Map<String, Object> addSnapData(Req r) {
        LocalDate d = Dates.date(r.need("date"));
        if (d == null) throw new Api.Fail("日期格式错误");
        if (d.isAfter(LocalDate.now())) throw new Api.Fail("不能录入未来日期的数据");
        Store.Snap sn = new Store.Snap();
        // The app formats the amounts with grouping separators ("1,200").
        String[] v = new String[4], keys = {"trans", "sales", "vipTrans", "vipSales"};
        for (int i = 0; i < 4; i++) {
            v[i] = r.p(keys[i]).replace(",", "").trim();
            if (r.has(keys[i]) && Api.toDouble(v[i], -1) < 0) throw new Api.Fail("请输入正确的数字");
        }
        sn.trans = v[0];
        sn.sales = v[1];
        sn.vipTrans = v[2];
        sn.vipSales = v[3];
        s.snaps.put(r.need("areacode") + "|" + d.format(Dates.DAY), sn);
        return ok();
    }

    private Map<String, Object> findSnapData(Req r) {
        LocalDate d = Dates.date(r.need("date"));
        if (d == null) throw new Api.Fail("日期格式错误");
        Store.Snap sn = s.snaps.get(r.need("areacode") + "|" + d.format(Dates.DAY));
        if (sn == null) return ok(m("trans", "", "sales", "", "vipTrans", "", "vipSales", "", "isImport", "0"));
        // isImport "" marks figures entered through the app, which the input page shows again (locked).
        return ok(m("trans", sn.trans, "sales", sn.sales, "vipTrans", sn.vipTrans, "vipSales", sn.vipSales, "isImport", ""));
    }
}
