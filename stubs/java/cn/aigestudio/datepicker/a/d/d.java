// Stand-in for the obfuscated DatePicker DPTheme (library not served): the colours of the picker, ARGB.
package cn.aigestudio.datepicker.a.d;

public abstract class d {
    /** Background. */
    public abstract int a();

    /** Circle behind a selected date. */
    public abstract int b();

    /** Title bar background. */
    public abstract int c();

    /** Title text. */
    public abstract int d();

    /** Circle behind today (when today is shown). */
    public abstract int e();

    /** Day number of a selected date. */
    public abstract int f();

    /** Week column titles. */
    public abstract int g();

    /** Day number of an ordinary date. */
    public abstract int h();

    /** Festival text. */
    public abstract int i();

    /** Day number of a Saturday or Sunday. */
    public abstract int j();

    /** Holiday text. */
    public abstract int k();
}
