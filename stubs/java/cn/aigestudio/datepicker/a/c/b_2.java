// Stand-in for the obfuscated DatePicker language manager (library not served): the labels every picker uses.
package cn.aigestudio.datepicker.a.c;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    /**
     * Always starts with the Chinese labels, while DatePicker's own language manager picks Chinese
     * or English from the default locale.
     */
    private volatile a_2 labels = new a_2();

    private b_2() {
    }

    /** getInstance */
    public static b_2 a() {
        return INSTANCE;
    }

    /** Sets the labels every picker draws from now on. */
    public void a(a_2 labels) {
        if (labels != null) {
            this.labels = labels;
        }
    }

    public a_2 labels() {
        return labels;
    }
}
