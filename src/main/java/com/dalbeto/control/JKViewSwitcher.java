/*
 * Frame layout that shows one child at a time. The first child added is visible and later ones are
 * added as GONE. showChild makes the chosen index visible and hides every other child, as
 * INVISIBLE when useInvisible is set (keeping their space) and as GONE otherwise.
 */
package com.dalbeto.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class JKViewSwitcher extends JKFrameLayout
{
    private boolean useInvisible = false;
    private int displayedChild = -1;
    private boolean initialized = false;

    public JKViewSwitcher(Context context)
    {
        super(context);
    }

    public JKViewSwitcher(Context context, AttributeSet attrs)
    {
        super(context,attrs);
    }

    /**
     * No range check: an index outside the children hides all of them. For example, showChild(3)
     * with two children leaves both hidden, though displayedChild still becomes 3.
     */
    public void showChild(int index)
    {
        this.displayedChild = index;
        for(int i=0, count = this.getChildCount();i<count;i++){
            if(i==index){
                this.getChildAt(i).setVisibility(View.VISIBLE);
            }else{
                if(useInvisible){
                    this.getChildAt(i).setVisibility(View.INVISIBLE);
                }else{
                    this.getChildAt(i).setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params)
    {
        super.addView(child, index, params);
        // initialized never resets, so after all children are removed a newly added child stays
        // GONE until showChild is called.
        if(!this.initialized){
            this.initialized = true;
            this.displayedChild = 0;
            child.setVisibility(View.VISIBLE);
        }else{
            child.setVisibility(View.GONE);
        }
    }
}
