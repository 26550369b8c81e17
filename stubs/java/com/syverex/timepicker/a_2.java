// Stand-in for the obfuscated time-picker dialog: a thin adapter over the in-tree TimePickerDialog.
package com.syverex.timepicker;

import android.content.Context;

public class a_2 extends TimePickerDialog {

    /** Receives the picked time as "HH:mm". */
    public interface a_3 {
        void a(String time);
    }

    public a_2(Context context, final a_3 listener) {
        super(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelected(String timeString) {
                if (listener != null) {
                    listener.a(timeString);
                }
            }
        });
    }

    /** setLoop */
    public void a(boolean loop) {
        setLoop(loop);
    }

    /** setColorTheme */
    public void a(final d theme) {
        setColorTheme(new ColorTheme() {
            @Override
            public int getSelectedColor() {
                return theme.a();
            }

            @Override
            public int getNormalColor() {
                return theme.b();
            }
        });
    }

    /** show, preselecting the given "HH:mm" time */
    public void a(String defaultTime) {
        show(defaultTime);
    }
}
