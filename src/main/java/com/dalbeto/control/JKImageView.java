package com.dalbeto.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bumptech.glide.e_2;
import com.d.a.b.d_2;
import com.dalbeto.algorithm.JKBase64;
import com.dalbeto.algorithm.JKConvert;
import com.dalbeto.algorithm.JKPicture;
import com.dalbeto.callback.JKImageViewListener;

import java.util.UUID;

public class JKImageView extends ImageView 
{
	private d_2 imageLoader = d_2.a();
	protected com.d.a.b.c_2.a_2 options;
	/**
	 * Holds the path the caller passed (or "null"), which is kept apart from the prefixed key in
	 * lastSource; setImageHttp leaves it unchanged.
	 */
	private String imagePath = "null";
	/**
	 * Key of the image last requested, used by the setters to skip repeats; async setters assign
	 * it before loading starts, so a second call for the same source during a load is skipped too.
	 */
	private String lastSource = "null";
	private JKImageViewListener listener;
	/**
	 * Size of the last bitmap delivered to an async Bitmap callback; the callback taking a b_2
	 * resets both to 0.
	 */
	private int imageWidth = 0;
	private int imageHeight = 0;

	public String getImagePath() 
	{
		return imagePath;
	}
	
	public JKImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		init();
	}
	
	public JKImageView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		
		init();
	}
	
	public JKImageView(Context context)
	{
		super(context);
		
		init();
	}

	private void init() 
	{
		options = new com.d.a.b.c_2.a_2().a(true).b(true)
				.c(true).a(com.d.a.b.a.d.IN_SAMPLE_INT);

		// The drawable is captured once at construction, so only one set by the superclass
		// constructor, such as from layout attributes, gets started; images set later are not
		// animated here.
		final Drawable currentDrawable = getDrawable();
		
		// Start a frame animation once, on the first draw
		getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if (currentDrawable instanceof AnimationDrawable) {
							((AnimationDrawable) currentDrawable).start();
						}
						// Removing itself makes the listener run on a single pre-draw, and
						// returning true lets that draw go ahead.
						getViewTreeObserver().removeOnPreDrawListener(this);
						
						return true;
					}
				});
	}

	/***************************************************************************/
	/**************************** Public methods *****************************/
	/*****************************************************************************/

	public void setImageLoadListener(JKImageViewListener listener) 
	{
		this.listener = listener;
	}
	
	public void loadImage(String path, boolean bCache)
	{
		if(path == null)
			path = "null";
		
		imagePath = path;
		
		// This equals !bCache || !path.equals(lastSource), so with caching off the image is
		// reloaded even when the path repeats.
		if(bCache == false || (bCache == true && path.equals(lastSource) == false))
		{
			lastSource = path;
			com.bumptech.glide.a_2<String> request = null;
			
			if(bCache == false)
			{
				// An uncached load first calls e_2.a on this view and then attaches a fresh random
				// UUID string, so no two uncached calls pass the same value.
				e_2.a(this);
				request = e_2.b(getContext()).a(path).a(new com.bumptech.glide.h.b_2(UUID.randomUUID().toString())).d();
			}
			else
				request = e_2.b(getContext()).a(path).d();
			
			request.a(this);

		
			// onFinish fires as soon as request.a(this) returns, whether or not the image has been
			// shown by then.
			if(listener != null)
				listener.onFinish();
		}
		else
		{
			if(listener != null)
				listener.onFinish();
		}
	}
	
	public void setAssetsImagePath(String path) 
	{
		if(path == null)
			path = "null";
		
		imagePath = path;
		
		String filePath = "assets://" + path;

		if (filePath.equals(lastSource))
		{
			if(listener != null)
				listener.onFinish();
			return;
		}

		// The bitmap comes from JKPicture.LoadAssetsBitmap before this method returns and is set
		// through the plain ImageView setter.
		super.setImageBitmap(JKPicture.LoadAssetsBitmap(path));
		lastSource = filePath;
		
		if(listener != null)
			listener.onFinish();
	}
	
	public void setAssetsImagePathAsync(String path)
	{
		if(path == null)
			path = "null";
		
		imagePath = path;
		
		String filePath = "assets://" + path;

		if (filePath.equals(lastSource))
		{
			if(listener != null)
				listener.onFinish();
			return;
		}
		
		lastSource = filePath;

		imageLoader.a(filePath, this, options.a(),
				new com.d.a.b.f.a_2() {

					@Override
					public void a(String arg0, View arg1) 
					{

					}

					@Override
					public void a(String paramString, View paramView,
							com.d.a.b.a.b_2 paramFailReason) 
					{
						imageWidth = 0;
						imageHeight = 0;
						
						if(listener != null)
							listener.onFinish();
					}

					@Override
					public void a(String paramString, View paramView,
							Bitmap paramBitmap) 
					{	
						if(paramBitmap != null)
						{
							imageWidth = paramBitmap.getWidth();
							imageHeight = paramBitmap.getHeight();
						}
						
						if(listener != null)
							listener.onFinish();
					}

					@Override
					public void b(String arg0, View arg1) 
					{

					}
				});
	}
	
	public void setBase64Image(String path) 
	{
		if(path == null)
			path = "null";
		
		imagePath = path;

		// The key is the whole Base64 text, so passing the same encoded image again skips decoding
		// entirely.
		if (path.equals(lastSource))
		{
			if(listener != null)
				listener.onFinish();
			return;
		}

		lastSource = path;

		byte[] bitmapArray;

		// The text becomes bytes via JKConvert, then Base64-decoded bytes via JKBase64, then a
		// bitmap via BitmapFactory, which yields null for bytes it cannot decode.
		bitmapArray = JKConvert.toByteArray(path);

		bitmapArray = JKBase64.decode(bitmapArray);

		setImageBitmap(BitmapFactory.decodeByteArray(bitmapArray, 0,
				bitmapArray.length));
		
		if(listener != null)
			listener.onFinish();
	}

	public void setImageHttp(String URL) 
	{
		// Unlike the other setters, this one never touches imagePath, so getImagePath keeps its
		// earlier value.
		if(URL == null)
			URL = "null";
		
		if (URL.equals(lastSource))
		{
			if(listener != null)
				listener.onFinish();
			return;
		}

		lastSource = URL;

		imageLoader.a(URL, this, options.a(),
				new com.d.a.b.f.a_2() {

					@Override
					public void a(String paramString, View paramView,
							com.d.a.b.a.b_2 paramFailReason)
					{
						imageWidth = 0;
						imageHeight = 0;
						
						if(listener != null)
							listener.onFinish();
					}

					@Override
					public void a(String paramString, View paramView,
							Bitmap paramBitmap) 
					{
						if(paramBitmap != null)
						{
							imageWidth = paramBitmap.getWidth();
							imageHeight = paramBitmap.getHeight();
						}
						
						if(listener != null)
							listener.onFinish();
					}

					@Override
					public void a(String arg0, View arg1) 
					{

					}

					@Override
					public void b(String arg0, View arg1) 
					{

					}
				}, new com.d.a.b.f.b_2()
				{
	                @Override
	                public void a(String arg0, View arg1, int current, int total) 
	                {
	                	if(listener != null)
	                		listener.onProgress((int) (current / (double)total * 100));
	                }
	            });
	}

	public void setImagePath(String path) 
	{
		if(path == null)
			path = "null";
		
		imagePath = path;
		if (path.equals(lastSource))
		{
			if(listener != null)
				listener.onFinish();
			return;
		}

		lastSource = path;
		
		// This uses the same cached e_2 chain as loadImage with bCache true, and the raw path as
		// key, which is the same unprefixed key space used by loadImage and setBase64Image.
		e_2.b(getContext()).a(path).d().a(JKImageView.this);
		
		if(listener != null)
			listener.onFinish();
	}

	public void setImagePathAsync(String path) 
	{
		if(path == null)
			path = "null";
		
		imagePath = path;
		
		String filePath = "file://"
				+ (path.indexOf("/") == 0 ? path.substring(1) : path);

		if (filePath.equals(lastSource))
		{
			if (listener != null)
			{
				listener.onFinish();
			}
			return;
		}

		lastSource = filePath;

		imageLoader.a(filePath, this, options.a(),
				new com.d.a.b.f.a_2() {

					@Override
					public void a(String paramString, View paramView,
							com.d.a.b.a.b_2 paramFailReason) 
					{
						imageWidth = 0;
						imageHeight = 0;
						if (listener != null)
							listener.onFinish();
					}

					@Override
					public void a(String paramString, View paramView,
							Bitmap paramBitmap) 
					{
						if(paramBitmap != null)
						{
							imageWidth = paramBitmap.getWidth();
							imageHeight = paramBitmap.getHeight();
						}
						
						if (listener != null)
							listener.onFinish();
					}

					@Override
					public void a(String arg0, View arg1) 
					{

					}

					@Override
					public void b(String arg0, View arg1) 
					{

					}
				});
	}

	@Override
	public void setImageResource(int resId) 
	{
		String path = "drawable://" + resId;

		imagePath = JKConvert.toString(resId);
		if (path.equals(lastSource))
		{
			if (listener != null)
				listener.onFinish();
			return;
		}

		lastSource = path;
		super.setImageResource(resId);

		if(listener != null)
			listener.onFinish();
	}

	public void setImageResourceAsync_2(int resId) 
	{
		String path = "drawable://" + resId;

		imagePath = JKConvert.toString(resId);
		if (path.equals(lastSource))
		{
			if (listener != null)
				listener.onFinish();
			return;
		}

		lastSource = path;

		// The same resource key goes through imageLoader instead of super.setImageResource, so the
		// callbacks can record the bitmap size.
		imageLoader.a("drawable://" + resId, this,
				options.a(), new com.d.a.b.f.a_2() {

					@Override
					public void a(String paramString, View paramView,
							com.d.a.b.a.b_2 paramFailReason)
					{
						imageWidth = 0;
						imageHeight = 0;
						if (listener != null)
							listener.onFinish();
					}

					@Override
					public void a(String paramString, View paramView,
							Bitmap paramBitmap) 
					{
						if(paramBitmap != null)
						{
							imageWidth = paramBitmap.getWidth();
							imageHeight = paramBitmap.getHeight();
						}
						
						if (listener != null)
							listener.onFinish();
					}

					@Override
					public void a(String arg0, View arg1) 
					{

					}

					@Override
					public void b(String arg0, View arg1) 
					{

					}
				});
	}

	@Override
	public void setImageURI(Uri uri) 
	{
		super.setImageURI(uri);
		
		// Clearing both fields means the next setter with a non-empty key is not skipped as a
		// repeat; the URI itself is never kept as a key.
		imagePath = "";
		lastSource = "";
		if(listener != null)
			listener.onFinish();
	}
}
