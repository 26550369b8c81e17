// Stand-in for androidtagview's TagView (library not served): the real-name face of c_2 and of its click listener.
package co.lujun.androidtagview;

import android.content.Context;

/**
 * The real TagView is a View the library draws itself, and its listener's methods are all
 * abstract; here it is a styled TextView, and every listener method has a default.
 */
public class TagView extends c_2 {

    /** Implement a/b or onTagClick/onTagLongClick: either spelling is called (see c_2.a_2). */
    public interface OnTagClickListener extends c_2.a_2 {
    }

    public TagView(Context context, String text) {
        super(context, text);
    }
}
