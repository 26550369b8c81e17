/*
 * Adapts a list of String entries to the facepass_taskitem_image_holder layout. Each entry is
 * passed to the ivTaskImage view's setImageHttp, and a delete view is shown and wired only when
 * deletable is set.
 */
package com.cjj.facepass.feature.patrol.base;

import android.view.View;

import com.a.a.a.a.b_2;
import com.a.a.a.a.c_2;
import com.cjj.facepass.R;
import com.dalbeto.control.JKImageView;

public class TaskImageAdapter extends b_2<String, c_2> {

    /**
     * This field is package-visible and false by default; when it stays false, the delete view is
     * hidden on every bind.
     */
    boolean         deletable = false;

    public TaskImageAdapter()
    {
        super(R.layout.facepass_taskitem_image_holder, null);
    }

    @Override
    protected void a(final c_2 holder, String data) {

        ((JKImageView)holder.c(R.id.ivTaskImage)).setImageDrawable(null);
        ((JKImageView)holder.c(R.id.ivTaskImage)).setImageHttp(null);
        ((JKImageView)holder.c(R.id.ivTaskImage)).setImageHttp(data);

        if(deletable)
        {
            holder.c(R.id.ivDelete).setVisibility(View.VISIBLE);
            holder.c(R.id.ivDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read from the holder when the click happens, not when the
                    // row is bound.
                    int position = holder.d();
                    TaskImageAdapter.this.g(position);
                }
            });
        }
        else
        {
            holder.c(R.id.ivDelete).setVisibility(View.GONE);
        }
    }
}
