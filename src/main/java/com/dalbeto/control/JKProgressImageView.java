/*
 * Paints a progress overlay over the JKImageView image: setProgress stores a percentage and
 * requests a redraw, and onDraw paints the overlay after the image.
 */
package com.dalbeto.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

public class JKProgressImageView extends JKImageView 
{
	int reservedX = 0;
	
	int reservedY = 0;
	
	Context context = null;
	
	private Paint paint;
	
	int progress = 0;
	
    private boolean showProgress = false;
    
	public JKProgressImageView(Context context)
	{
		super(context);
		
		this.context = context;
		
		paint = new Paint(); 
	}
	
	public JKProgressImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public JKProgressImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		this.context = context;
		
		paint = new Paint(); 
	}

	@SuppressLint("DrawAllocation") @Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		
		if(showProgress == false)
			return;
		
		paint.setColor(Color.parseColor("#70000000"));  
		// Integer math splits the height: with height 200 and progress 25, the dark band covers y
		// 0 to 150 and the fully transparent rect covers the lower 50.
		canvas.drawRect(0, 0, getWidth(), getHeight() - getHeight()*progress/100, paint);  
		paint.setColor(Color.parseColor("#00000000"));  
		canvas.drawRect(0, getHeight() - getHeight()*progress/100, getWidth(), getHeight(), paint);  
		
		paint.setTextSize(30);
		paint.setColor(Color.parseColor("#FFFFFF"));  
		paint.setStrokeWidth(2.0f);
		Rect bounds = new Rect();
		// The label is centred on the width of "100%" rather than on the current text, so it
		// starts at the same x for every value.
		paint.getTextBounds("100%", 0, 4, bounds);
		canvas.drawText(progress + "%", getWidth()/2 - bounds.width()/2, getHeight()/2, paint);
	}
	
	 public void setProgress(int progress)
	{
		// Only exactly 100 hides the overlay; any other value, including negative values or values
		// above 100, shows it.
		if(progress == 100)
			showProgress = false;
		else
			showProgress = true;
		 
		this.progress = progress;
		 
		// postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
		postInvalidate();
	}
}
