// Stand-in for the obfuscated DatePicker DPTManager (library not served): the theme every picker uses.
package cn.aigestudio.datepicker.a.d;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    private volatile d theme = new a_2();

    private c_2() {
    }

    /** getInstance */
    public static c_2 a() {
        return INSTANCE;
    }

    /** initCalendar: the theme every picker draws with from now on. */
    public void a(d theme) {
        if (theme != null) {
            this.theme = theme;
        }
    }

    public d theme() {
        return theme;
    }
}
