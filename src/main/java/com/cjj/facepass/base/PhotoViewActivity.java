/*
 * Shows one photo full-screen with a shared-element transition name. createIntent packs the
 * transition name, the IsUrl flag and, for URL images, the address into an intent aimed at the
 * binding subclass. Once the views are bound, loadPhoto reads those extras back, names imageView
 * for the transition and, for URL images, loads the picture through Glide. A successful load shows
 * the drawable; a failed load shows the vip_photo2 image.
 */
package com.cjj.facepass.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import c.a.a.a.d;

import com.bumptech.glide.d.d.b.b_2;
import com.bumptech.glide.e_2;
import com.bumptech.glide.g.b.j;
import com.bumptech.glide.g.f;

public class PhotoViewActivity extends FPBaseActivity
{

    ImageView imageView;
    TextView titleView;
    private boolean initialized;

    public PhotoViewActivity()
    {
        initialized = false;
    }

    public static Intent createIntent(Activity activity, String transitionName, String imageUrl, boolean isUrl)
    {
        // The intent targets PhotoViewActivity_, which binds the views and starts the first load;
        // ImageUrl is added only when isUrl is true.
        Intent intent = new Intent(activity, com.cjj.facepass.base.PhotoViewActivity_.class);
       
        if (isUrl) {
            intent.putExtra("ImageUrl", imageUrl);
        }
        
        intent.putExtra("IsUrl", isUrl);
        intent.putExtra("TransitionName", transitionName);
        
        return intent;
    }

    void close()
    {
        finish();
    }

    void refreshPhoto()
    {
        loadPhoto();
    }

    
    public void loadPhoto()
    {
        Intent intent = getIntent();
        
        // IsUrl defaults to true when the extra is missing.
        boolean isUrl = intent.getBooleanExtra("IsUrl", true);
        
        String transitionName = intent.getStringExtra("TransitionName");
        
        String imageUrl = null;
        
        // setTransitionName only exists from API 21 on, so older devices skip naming the view.
        if (Build.VERSION.SDK_INT >= 21)
        {
            imageView.setTransitionName(transitionName);
        }
        
        if (isUrl)
        {
            imageUrl = intent.getStringExtra("ImageUrl");
        }
        
        // When isUrl is false nothing is loaded here, and imageView keeps whatever the layout
        // gives it.
        if (isUrl)
        {
        	e_2.a(this).a(imageUrl).a(com.bumptech.glide.d.b.b_2.ALL).a(0).a(new f<String, b_2>() {
                @Override
                public boolean a(b_2 drawable, String model, j<b_2> target, boolean fromMemory, boolean firstResource)
                {
                    // On success the loaded drawable is set on imageView directly.
                    imageView.setImageDrawable(drawable);
                    new d(imageView);
                    return false;
                }

                @Override
                public boolean a(Exception exception, String model, j<b_2> target, boolean firstResource)
                {
                    // On failure the vip_photo2 mipmap is shown in place of the photo.
                    imageView.setImageResource(com.cjj.facepass.R.mipmap.vip_photo2);
                    return false;
                }

            }
).d(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // This runs before the subclass sets the content view, because window features must be
        // requested before content is added.
        requestWindowFeature(1);
    }
}
