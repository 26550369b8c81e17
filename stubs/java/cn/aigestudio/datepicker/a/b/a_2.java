// Stand-in for the obfuscated DatePicker DPDecor (library not served): draws extra marks on chosen dates.
package cn.aigestudio.datepicker.a.b;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class a_2 {
    /**
     * drawDecorBG: called under the day number of each date registered with a.a.a_2.a().a(dates);
     * rect is the day's cell, paint is centred text with anti-alias, date is "yyyy-M-d".
     */
    public void f(Canvas canvas, Rect rect, Paint paint, String date) {
    }
}
