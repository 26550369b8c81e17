// Part of the replacement for the app's backend, used for tests and local runs.
package stubserver;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.time.temporal.TemporalAdjusters;

/** Lenient date and time parsing and the formats the app reads. */
final class Dates {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    record Range(LocalDateTime from, LocalDateTime to) {
        boolean has(LocalDateTime t) { return (from == null || !t.isBefore(from)) && (to == null || !t.isAfter(to)); }
        static Range days(LocalDate a, LocalDate b) { return new Range(a.atStartOfDay(), b.atTime(LocalTime.MAX)); }
    }

    static String day(LocalDateTime t) { return t == null ? "" : t.format(DAY); }

    static String time(LocalDateTime t) { return t == null ? "" : t.format(TIME); }

    static long millis(LocalDateTime t) { return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(); }

    static LocalDate date(String v) {
        LocalDateTime t = dateTime(v, false);
        return t == null ? null : t.toLocalDate();
    }

    static LocalDateTime dateTime(String v, boolean endOfDay) {
        if (v == null) return null;
        v = v.trim().replace('/', '-').replace('T', ' ');
        if (v.isEmpty()) return null;
        try {
            if (v.matches("\\d{12,13}")) return LocalDateTime.ofInstant(Instant.ofEpochMilli(Long.parseLong(v)), ZoneId.systemDefault());
            if (v.matches("\\d{10}")) return LocalDateTime.ofInstant(Instant.ofEpochSecond(Long.parseLong(v)), ZoneId.systemDefault());
            if (v.matches("\\d{8}")) v = v.substring(0, 4) + "-" + v.substring(4, 6) + "-" + v.substring(6);
            if (v.matches("\\d{4}-\\d{1,2}")) {
                String[] p = v.split("-");
                LocalDate d = LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), 1);
                return endOfDay ? d.with(TemporalAdjusters.lastDayOfMonth()).atTime(LocalTime.MAX) : d.atStartOfDay();
            }
            String[] dt = v.split("\\s+", 2);
            String[] p = dt[0].split("-");
            if (p.length != 3) return null;
            LocalDate d = LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2].length() > 2 ? p[2].substring(0, 2) : p[2]));
            if (dt.length == 1) return endOfDay ? d.atTime(LocalTime.MAX) : d.atStartOfDay();
            LocalTime t = clock(dt[1], endOfDay);
            return t == null ? (endOfDay ? d.atTime(LocalTime.MAX) : d.atStartOfDay()) : d.atTime(t);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static LocalTime clock(String v, boolean end) {
        if (v == null || v.trim().isEmpty()) return null;
        try {
            String[] p = v.trim().split(":");
            int h = Integer.parseInt(p[0]);
            if (h >= 24) return LocalTime.MAX;
            int m = p.length > 1 ? Integer.parseInt(p[1]) : (end ? 59 : 0);
            int s = p.length > 2 ? Integer.parseInt(p[2].split("\\.")[0]) : (end ? 59 : 0);
            return LocalTime.of(h, m, s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Range range(String date1, String time1, String date2, String time2) {
        LocalDateTime a = dateTime(date1, false), b = dateTime(date2, true);
        LocalTime ta = clock(time1, false), tb = clock(time2, true);
        if (a != null && ta != null) a = a.toLocalDate().atTime(ta);
        if (b != null && tb != null) b = b.toLocalDate().atTime(tb);
        return new Range(a, b);
    }

    static LocalDate weekStart(LocalDate d) { return d.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)); }

    static LocalDate isoWeek(int year, int week) {
        return LocalDate.of(year, 6, 1).with(IsoFields.WEEK_BASED_YEAR, year).with(IsoFields.WEEK_OF_WEEK_BASED_YEAR, week)
                .with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
    }

    private Dates() {}
}
