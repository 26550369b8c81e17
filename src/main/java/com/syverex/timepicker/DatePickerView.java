/*
 * A vertical wheel that draws a list of strings with the selected one centered and its neighbours
 * shrinking and fading with distance. Dragging adds to scrollOffset; each time the offset passes
 * half a row, the selection moves one row, either by rotating the list (loop mode, selectedIndex
 * fixed) or by changing selectedIndex. On release a Timer fires every 10 ms and, through
 * scrollHandler on the view's thread, steps the offset back to zero and then reports the centered
 * string.
 */
package com.syverex.timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DatePickerView extends View {
    public interface OnSelectListener {
        void onSelect(String text);
    }

    private Context context;
    private Timer timer;
    private ScrollTask scrollTask;
    private Paint selectedPaint;
    private Paint normalPaint;
    private OnSelectListener onSelectListener;

    private int viewWidth;
    private int viewHeight;
    private float maxTextSize = 80;
    private float minTextSize = 40;
    private float maxAlpha = 255;
    private float minAlpha = 120;

    private float lastTouchY;
    /**
     * Vertical pixel shift of all rows from their resting place; positive moves them down.
     */
    private float scrollOffset = 0;
    private int selectedIndex;
    private List<String> data;

    private boolean measured = false;
    private boolean isLoop = true;
    private boolean canScroll = true;

    private ColorTheme colorTheme;

    class ScrollTask extends TimerTask {
        Handler handler;
        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    /**
     * One animation step per timer tick: offsets within 10 px snap to zero and others move 10 px
     * toward zero, so an offset of 25 goes 15, 5, 0.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(scrollOffset) < 10) {
                scrollOffset = 0;
                // Cancelling and notifying happen only while a settle task is active, so the
                // listener is told once per settle.
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                // scrollOffset / |scrollOffset| is its sign, so this subtracts 10 for positive
                // offsets and adds 10 for negative ones.
                scrollOffset -= scrollOffset / Math.abs(scrollOffset) * 10;
            }
            invalidate();
        }
    };

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * 根据偏移量计算缩放系数：1 - (itemOffset / r)^2，最小为0。
     * @param r           半径
     * @param itemOffset  项目距离中央的偏移量(包括滚动偏移)
     */
    private float computeScale(float r, float itemOffset) {
        // Example: with r 70, an offset of 35 gives 1 - 0.25 = 0.75, and any offset of 70 or more
        // gives 0, the minimum size and alpha.
        float result = (float) (1 - Math.pow(itemOffset / r, 2));
        if (result < 0) {
            return 0;
        }
        return result;

    }

    private void notifySelected() {
        if (onSelectListener != null) {
            onSelectListener.onSelect(data.get(selectedIndex));
        }
    }

    private void drawItems(Canvas canvas) {

        // draw selected item
        float size = computeScale(viewHeight / 4.0f, scrollOffset);
        // Scale 1 gives maxTextSize and alpha 255, scale 0 gives minTextSize and alpha 120; values
        // between blend linearly.
        selectedPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * size);
        selectedPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * size));
        double x = viewWidth / 2.0f;
        double y = viewHeight / 2.0f + scrollOffset;
        Paint.FontMetricsInt fmi = selectedPaint.getFontMetricsInt();
        // Subtracting the middle of the font's top and bottom centres the text box vertically on y
        // rather than putting the baseline there.
        double baseline = y - (fmi.bottom / 2.0f + fmi.top / 2.0f);
        canvas.drawText(data.get(selectedIndex), (float) x, (float) baseline, selectedPaint);

        // draw the above items
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }

        // draw the below items
        for (int i = 1; (selectedIndex + i) < data.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    /**
     * 绘制距已选项目order个位置的项目，flag为-1时在上方，为1时在下方。
     */
    private void drawItem(Canvas canvas, int order, int flag) {
        // Rows sit minTextSize * 2.8 apart; flag folds the scroll in so that, after y = centre +
        // flag * moveLength, every row shifts by +scrollOffset, the same as the selected item.
        float moveLength = minTextSize * 2.8f * order + scrollOffset * flag;
        float itemOffset = moveLength;
        float size = computeScale(viewHeight / 4.0f, itemOffset);
        normalPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * size);
        normalPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * size));

        double y = viewHeight / 2.0f + flag * moveLength;
        Paint.FontMetricsInt fmi = normalPaint.getFontMetricsInt();
        double baseline = y - (fmi.bottom / 2.0f + fmi.top / 2.0f);
        String itemText = data.get(selectedIndex + flag * order);
        double x = viewWidth / 2.0f;

        canvas.drawText(itemText, (float) x, (float) baseline, normalPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing until the first measure and while the list is empty, since drawing reads
        // data at selectedIndex.
        if (measured && !data.isEmpty()) {
            drawItems(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Example: a height of 700 gives max 100 and min about 45.5 text size, so rows are about
        // 127 px apart.
        maxTextSize = viewHeight / 7f;
        minTextSize = maxTextSize / 2.2f;
        measured = true;
        invalidate();
    }

    /**
     * Rotations only run in loop mode; otherwise the list order stays as given.
     */
    private void moveFirstToEnd() {
        if (!isLoop) {
            return;
        }
        String first = data.get(0);
        data.remove(0);
        data.add(first);
    }

    private void moveLastToFront() {
        if (!isLoop) {
            return;
        }
        String tail = data.get(data.size() - 1);
        data.remove(data.size() - 1);
        data.add(0, tail);
    }

    private void handleActionDown(MotionEvent event) {
        // A new touch stops any settle animation, and the drag continues from the current offset.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    private void settle() {
        // An offset already at rest needs no animation, and in that case the listener is not
        // called.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new ScrollTask(scrollHandler);
        // First tick right away, then every 10 ms until scrollHandler cancels it.
        timer.schedule(scrollTask, 0, 10);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return true;
        }
        int action = event.getActionMasked();
        float moveLength = minTextSize * 2.8f;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                handleActionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastTouchY;

                // Dragging down past half a row selects the item above. Without looping, index 0
                // stops here but the offset is kept, so the list can be pulled further and settle
                // brings it back.
                if (scrollOffset > moveLength / 2) {
                    if (!isLoop && selectedIndex == 0) {
                        lastTouchY = event.getY();
                        invalidate();
                        return true;
                    }
                    if (!isLoop) {
                        selectedIndex--;
                    }
                    moveLastToFront();
                    // Shifting by a whole row keeps the picture still: with rows 127 apart and
                    // offset 70, the new selection was drawn 57 px above centre and is now drawn
                    // at offset -57, the same place.
                    scrollOffset -= moveLength;
                } else if (scrollOffset < -moveLength / 2) {
                    // Mirror of the case above for dragging up past half a row; the end check on
                    // the last index runs in loop mode too.
                    if (selectedIndex == data.size() - 1) {
                        lastTouchY = event.getY();
                        invalidate();
                        return true;
                    }
                    if (!isLoop) {
                        selectedIndex++;
                    }
                    moveFirstToEnd();
                    scrollOffset += moveLength;
                }

                lastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When scrolling is off, touches are refused before onTouchEvent, so the view neither
        // drags nor settles.
        if (canScroll) {
            return super.dispatchTouchEvent(event);
        } else {
            return false;
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * The paints exist from the constructor on, so new colors apply at the next draw.
     */
    public void setColorTheme(ColorTheme colorTheme) {
        this.colorTheme = colorTheme;
        if (selectedPaint != null) {
            selectedPaint.setColor(colorTheme.getSelectedColor());
        }
        if (normalPaint != null) {
            normalPaint.setColor(colorTheme.getNormalColor());
        }
    }

    public void setData(List<String> data) {
        // The list is kept by reference, so loop rotations reorder the caller's list. The initial
        // selection is a quarter of the way in, e.g. 6 for 24 items.
        this.data = data;
        selectedIndex = data.size() / 4;
        invalidate();
    }

    public void setIsLoop(boolean isLoop){
        this.isLoop = isLoop;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setSelected(int selected) {
        // In loop mode the list is rotated until the chosen item sits at index size / 2. Example
        // with 60 items: selecting 5 gives distance 25, so 25 tail items move to the front and
        // index 5 becomes 30; selecting 45 moves 15 items from front to end.
        selectedIndex = selected;
        if (isLoop) {
            int distance = data.size() / 2 - selectedIndex;
            if (distance < 0) {
                for (int i = 0; i < -distance; i++) {
                    moveFirstToEnd();
                    selectedIndex--;
                }
            } else if (distance > 0) {
                for (int i = 0; i < distance; i++) {
                    moveLastToFront();
                    selectedIndex++;
                }
            }
        }
        invalidate();
    }

    public void setSelected(String selected) {
        // Selects the first equal string; no match leaves the selection unchanged.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).equals(selected)) {
                setSelected(i);
                break;
            }
        }
    }

    private void init() {
        timer = new Timer();
        data = new ArrayList<>();
        // colorTheme is always null here because init runs from the constructor, so the default
        // theme is used until setColorTheme.
        if (colorTheme == null) {
            colorTheme = new DefaultColorTheme();
        }
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(colorTheme.getSelectedColor());

        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setStyle(Paint.Style.FILL);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setColor(colorTheme.getNormalColor());
    }
}
