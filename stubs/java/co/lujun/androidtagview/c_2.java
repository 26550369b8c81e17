// Stand-in for the obfuscated androidtagview TagView (library not served): one rounded tag with its text.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class c_2 extends TextView {

    /**
     * OnTagClickListener. The container calls a and b; the defaults hand on to onTagClick and onTagLongClick,
     * so a listener may implement either spelling.
     */
    public interface a_2 {
        /** A tap on the tag at position. */
        default void a(int position, String text) {
            onTagClick(position, text);
        }

        /** A long press on the tag at position. */
        default void b(int position, String text) {
            onTagLongClick(position, text);
        }

        default void onTagClick(int position, String text) {
        }

        default void onTagLongClick(int position, String text) {
        }
    }

    public c_2(Context context, String text) {
        super(context);
        // The padding, text size, colours and corner radius are fixed here; the real tags take
        // them from the container's settings.
        float density = context.getResources().getDisplayMetrics().density;
        int padH = (int) (10 * density);
        int padV = (int) (5 * density);
        setPadding(padH, padV, padH, padV);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(Color.parseColor("#FF666666"));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#33F44336"));
        background.setStroke((int) Math.max(1, 0.5f * density), Color.parseColor("#88F44336"));
        background.setCornerRadius(15 * density);
        setBackground(background);
        setText(text);
    }
}
