// Stand-in for the vendor's Hikvision helper (class missing from the tree): converts a Calendar to the player's AbsTime.
package com.weltarix.hiksdk;

import java.util.Calendar;

import hik.common.isms.hpsclient.AbsTime;

public class CalendarUtil {
    public static AbsTime calendarToABS(Calendar calendar) {
        return new AbsTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }
}
