// Stand-in for the obfuscated time-ruler TimeSlot (library not served): one recorded stretch of a day.
package com.hdl.ruler.a;

public class d {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final long dayStartTimeMillis;
    private final long startTimeMillis;
    private final long endTimeMillis;

    /** The stretch is cut to the day that starts at dayStartTimeMillis. */
    public d(long dayStartTimeMillis, long startTimeMillis, long endTimeMillis) {
        this.dayStartTimeMillis = dayStartTimeMillis;
        this.startTimeMillis = Math.max(startTimeMillis, dayStartTimeMillis);
        this.endTimeMillis = Math.min(endTimeMillis, dayStartTimeMillis + DAY - 1);
    }

    public long getCurrentDayStartTimeMillis() {
        return dayStartTimeMillis;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public long getEndTimeMillis() {
        return endTimeMillis;
    }
}
