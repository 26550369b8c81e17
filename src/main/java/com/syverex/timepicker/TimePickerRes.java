/*
 * Fixed integer ids used where generated resource references would be: TimePickerDialog passes
 * them to the Dialog constructor, setContentView and findViewById, so each has to match the
 * resource built into the app. That dialog uses custom_time_picker, hour_pv, minute_pv, tv_cancle,
 * tv_select and time_dialog.
 */
package com.syverex.timepicker;

public final class TimePickerRes
{
    public static final class LayoutRes
    {
        public static final int custom_date_picker = 2131361822;
        public static final int custom_time_picker = 2131361824;
    }
    public static final class IdRes
    {
        public static final int hour_pv = 2131230939;
        public static final int day_pv = 2131230823;
        public static final int hour_text = 2131230940;
        public static final int minute_pv = 2131231230;
        public static final int minute_text = 2131231231;
        public static final int month_pv = 2131231233;
        public static final int tv_cancle = 2131231620;
        public static final int tv_select = 2131231622;
        public static final int tv_title = 2131231623;
        public static final int year_pv = 2131231690;
    }
    public static final class StyleRes
    {
        public static final int time_dialog = 2131689817;
    }
}
