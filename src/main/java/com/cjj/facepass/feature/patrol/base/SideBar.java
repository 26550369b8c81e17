/*
 * A vertical index strip of "#" followed by A to Z. A touch maps the finger's y position to one of
 * the 27 letters and reports each newly reached letter to the listener and to an optional overlay
 * TextView. choose carries the selected index from touch handling to drawing, with -1 meaning
 * none, and the selected letter is drawn white and bold over a green circle. Lifting the finger
 * clears the selection and hides the overlay.
 */
package com.cjj.facepass.feature.patrol.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cjj.facepass.R;

public class SideBar
  extends View
{
  /**
   * Array order sets the top-to-bottom row order, and a row's index equals its position here.
   */
  public static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
  private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
  private TextView textView;
  /**
   * Index into LETTERS of the highlighted letter, or -1 when no finger is down.
   */
  private int choose = -1;
  /**
   * One Paint serves every draw call, so onDraw resets it after each letter.
   */
  private Paint paint = new Paint();
  
  public SideBar(Context paramContext)
  {
    super(paramContext);
  }
  
  public SideBar(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  public SideBar(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }
  
  @Override
  public boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
  {
    int action = paramMotionEvent.getAction();
    float y = paramMotionEvent.getY();
    int oldChoose = this.choose;
    OnTouchingLetterChangedListener listener = this.onTouchingLetterChangedListener;
    // Scales y by the view height. For a 540-pixel view, y = 100 gives 100 / 540 × 27 = 5, which
    // is "E". y = -20 gives -1, and any y at or past the bottom gives 27 or more; both are
    // rejected below.
    int index = (int)(y / getHeight() * LETTERS.length);
    // 1 is MotionEvent.ACTION_UP
    if (action != 1)
    {
      // The listener fires only when the letter changes, so sliding within one row reports once.
      if ((oldChoose != index) && (index >= 0) && (index < LETTERS.length))
      {
        if (listener != null) {
          listener.onTouchingLetterChanged(LETTERS[index]);
        }
        if (this.textView != null)
        {
          this.textView.setText(LETTERS[index]);
          this.textView.setVisibility(View.VISIBLE);
        }
        this.choose = index;
        invalidate();
      }
    }
    else
    {
      // Clearing choose and redrawing removes the highlight, and the next touch reports its letter
      // again even if it is the same one.
      this.choose = -1;
      invalidate();
      if (this.textView != null) {
        this.textView.setVisibility(View.INVISIBLE);
      }
    }
    // Every event is consumed, so touches on the strip never reach views beneath it.
    return true;
  }
  
  @Override
  protected void onDraw(Canvas paramCanvas)
  {
    super.onDraw(paramCanvas);
    int height = getHeight();
    int width = getWidth();
    // Integer division: a 550-pixel view gives 20 pixels per row, leaving the last 10 pixels
    // blank.
    int singleHeight = height / LETTERS.length;
    // Highlight circle behind the selected letter
    for (int j = 0; j < LETTERS.length; j++)
    {
      this.paint.measureText(LETTERS[j]);
      // The row's text baseline sits on the row's bottom edge: with 20-pixel rows, row 5 draws at
      // y = 120.
      float f2 = singleHeight * j + singleHeight;
      if (j == this.choose)
      {
        this.paint.setColor(getResources().getColor(R.color.default_green));
        // Centred horizontally, a quarter row above the baseline, with a radius of half a row;
        // with 20-pixel rows and row 5 selected, that is centre y 115 and radius 10.
        paramCanvas.drawCircle(width / 2.0F, f2 - singleHeight / 4, singleHeight / 2, this.paint);
      }
    }
    for (int k = 0; k < LETTERS.length; k++)
    {
      // -16777216 is the ARGB value 0xFF000000, opaque black.
      this.paint.setColor(-16777216);
      this.paint.setAntiAlias(true);
      this.paint.setTextSize(28.0F);
      // Subtracting half the measured text width centres each letter horizontally.
      float f1 = (float)(width / 2.0D - this.paint.measureText(LETTERS[k]) / 2.0D);
      float f2 = singleHeight * k + singleHeight;
      if (k == this.choose)
      {
        this.paint.setColor(Color.parseColor("#ffffff"));
        this.paint.setFakeBoldText(true);
      }
      paramCanvas.drawText(LETTERS[k], f1, f2, this.paint);
      // The reset clears colour, antialiasing, size and fake bold, which is why they are all set
      // again at the top of each pass.
      this.paint.reset();
    }
  }
  
  public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener paramListener)
  {
    // Optional listener; when it is null, touches still move the highlight.
    this.onTouchingLetterChangedListener = paramListener;
  }
  
  public void setTextView(TextView paramTextView)
  {
    // Optional overlay that shows the current letter while a finger is down and is hidden on
    // release.
    this.textView = paramTextView;
  }
  
  public interface OnTouchingLetterChangedListener
  {
    void onTouchingLetterChanged(String paramString);
  }
}
