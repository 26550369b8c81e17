// Stand-in for the obfuscated DatePicker DPCManager (library not served): the dates whose cells get the decor's background.
package cn.aigestudio.datepicker.a.a;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private final List<String> decorBG = new ArrayList<String>();

    private a_2() {
    }

    /** getInstance */
    public static a_2 a() {
        return INSTANCE;
    }

    /** setDecorBG: dates as "yyyy-M-d" (no zero padding). */
    public synchronized void a(List<String> dates) {
        decorBG.clear();
        if (dates != null) {
            decorBG.addAll(dates);
        }
    }

    public synchronized boolean hasDecorBG(String date) {
        return decorBG.contains(date);
    }
}
