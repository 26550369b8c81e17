// Stand-in for the obfuscated time-ruler DateUtils (library not served).
package com.hdl.ruler.b;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class b_2 {
    /** getDateTime: "yyyy-MM-dd HH:mm:ss" in the default time zone. */
    public static String f(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(timeMillis));
    }
}
