// Stand-in for the customised AigeStudio DatePicker view (library not served): a working month grid.
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A month grid with a title, where taps pick one date (SINGLE) or toggle dates (MULTIPLE); a sideways swipe changes
 * the month, an up/down swipe the year.
 */
public class DatePicker extends View {

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    public interface OnDateSelectedListener {
        void onDateSelected(List<String> date);
    }

    private int year;
    private int month;
    private cn.aigestudio.datepicker.b.a_2 mode = cn.aigestudio.datepicker.b.a_2.SINGLE;
    private final List<String> selected = new ArrayList<String>();
    private int maxSelectNumber = Integer.MAX_VALUE;
    private cn.aigestudio.datepicker.a.b.a_2 decor;
    private boolean todayDisplay = true;
    private boolean canMoveVER = true;
    private OnDatePickedListener onDatePickedListener;
    private OnDateSelectedListener onDateSelectedListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint decorPaint = new Paint();
    private final Rect cell = new Rect();
    private final int touchSlop;
    private float downX;
    private float downY;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        setClickable(true);
    }

    /** Shows the given month; month is 1..12. */
    public void initDate(int year, int month) {
        this.year = year;
        this.month = month;
        normalise();
        invalidate();
    }

    public void lastMonth() {
        month--;
        normalise();
        invalidate();
    }

    public void nextMonth() {
        month++;
        normalise();
        invalidate();
    }

    private void normalise() {
        while (month < 1) {
            month += 12;
            year--;
        }
        while (month > 12) {
            month -= 12;
            year++;
        }
    }

    public void setDPDecor(cn.aigestudio.datepicker.a.b.a_2 decor) {
        this.decor = decor;
        invalidate();
    }

    public void setMode(cn.aigestudio.datepicker.b.a_2 mode) {
        this.mode = mode;
    }

    /** Festival names need the lunar calendar data, which this picker does not carry: nothing is shown either way. */
    public void setFestivalDisplay(boolean display) {
    }

    /** Deferred (lunar) dates need data this picker does not carry: nothing is shown either way. */
    public void setDeferredDisplay(boolean display) {
    }

    /** Public holidays need data this picker does not carry: nothing is shown either way. */
    public void setHolidayDisplay(boolean display) {
    }

    public void setTodayDisplay(boolean display) {
        todayDisplay = display;
        invalidate();
    }

    /** Whether an up/down swipe changes the year. */
    public void setCanMoveVER(boolean canMoveVER) {
        this.canMoveVER = canMoveVER;
    }

    /** Month changes are never animated here. */
    public void setUseAnimate(boolean useAnimate) {
    }

    /** The selected dates, "yyyy-M-d" (no zero padding). */
    public void setSelectDate(List<String> dates) {
        selected.clear();
        if (dates != null) {
            selected.addAll(dates);
        }
        invalidate();
    }

    /** A copy of the selected dates, in the order they were chosen. */
    public List<String> getDateSelected() {
        return new ArrayList<String>(selected);
    }

    public void setMaxSelectNumber(int max) {
        maxSelectNumber = max;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        onDatePickedListener = listener;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    private int titleHeight() {
        return (int) (44 * density());
    }

    private int weekHeight() {
        return (int) (32 * density());
    }

    private int cellHeight() {
        return Math.max(1, (getHeight() - titleHeight() - weekHeight()) / 6);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) (320 * density());
        }
        int wanted = titleHeight() + weekHeight() + 6 * (int) (width / 7f * 0.85f);
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    /** Column of the 1st of the month: 0 when it is a Sunday. */
    private int firstColumn() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int daysInMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private String dateOf(int day) {
        return year + "-" + month + "-" + day;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        if (width <= 0 || getHeight() <= 0) {
            return;
        }
        cn.aigestudio.datepicker.a.d.d theme = cn.aigestudio.datepicker.a.d.c_2.a().theme();
        cn.aigestudio.datepicker.a.c.a_2 labels = cn.aigestudio.datepicker.a.c.b_2.a().labels();
        float density = density();
        canvas.drawColor(theme.a());

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(theme.c());
        canvas.drawRect(0, 0, width, titleHeight(), paint);
        paint.setColor(theme.d());
        paint.setTextSize(17 * density);
        drawCentred(canvas, labels.titleMonth(year, month), width / 2f, titleHeight() / 2f);

        String[] weeks = labels.titleWeek();
        float columnWidth = width / 7f;
        paint.setColor(theme.g());
        paint.setTextSize(13 * density);
        for (int i = 0; i < 7 && i < weeks.length; i++) {
            drawCentred(canvas, weeks[i], columnWidth * i + columnWidth / 2f, titleHeight() + weekHeight() / 2f);
        }

        Calendar now = Calendar.getInstance();
        String today = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
        int first = firstColumn();
        int days = daysInMonth();
        int cellHeight = cellHeight();
        for (int day = 1; day <= days; day++) {
            int index = first + day - 1;
            int column = index % 7;
            int row = index / 7;
            int top = titleHeight() + weekHeight() + row * cellHeight;
            cell.set((int) (column * columnWidth), top, (int) ((column + 1) * columnWidth), top + cellHeight);
            String date = dateOf(day);
            float radius = Math.min(cell.width(), cell.height()) * 0.4f;
            boolean isSelected = selected.contains(date);

            paint.setStyle(Paint.Style.FILL);
            if (isSelected) {
                paint.setColor(theme.b());
                canvas.drawCircle(cell.centerX(), cell.centerY(), radius, paint);
            } else if (todayDisplay && date.equals(today)) {
                paint.setColor(theme.e());
                canvas.drawCircle(cell.centerX(), cell.centerY(), radius, paint);
            }
            if (decor != null && cn.aigestudio.datepicker.a.a.a_2.a().hasDecorBG(date)) {
                decorPaint.reset();
                decorPaint.setAntiAlias(true);
                decorPaint.setTextAlign(Paint.Align.CENTER);
                decor.f(canvas, cell, decorPaint, date);
            }
            if (isSelected) {
                paint.setColor(theme.f());
            } else if (column == 0 || column == 6) {
                paint.setColor(theme.j());
            } else {
                paint.setColor(theme.h());
            }
            paint.setTextSize(15 * density);
            drawCentred(canvas, String.valueOf(day), cell.centerX(), cell.centerY());
        }
    }

    private void drawCentred(Canvas canvas, String text, float x, float centerY) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text, x, centerY - (fm.ascent + fm.descent) / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isClickable()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) > touchSlop * 4 && Math.abs(dx) > Math.abs(dy)) {
                    if (dx < 0) {
                        nextMonth();
                    } else {
                        lastMonth();
                    }
                } else if (canMoveVER && Math.abs(dy) > touchSlop * 4) {
                    year += dy < 0 ? 1 : -1;
                    invalidate();
                } else if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
                    String date = dateAt(event.getX(), event.getY());
                    if (date != null) {
                        onTap(date);
                    }
                }
                return true;
        }
        return true;
    }

    private String dateAt(float x, float y) {
        int gridTop = titleHeight() + weekHeight();
        if (y < gridTop || getWidth() <= 0) {
            return null;
        }
        int column = (int) (x / (getWidth() / 7f));
        int row = (int) ((y - gridTop) / cellHeight());
        int day = row * 7 + column - firstColumn() + 1;
        if (column < 0 || column > 6 || day < 1 || day > daysInMonth()) {
            return null;
        }
        return dateOf(day);
    }

    private void onTap(String date) {
        if (mode == cn.aigestudio.datepicker.b.a_2.MULTIPLE) {
            if (selected.contains(date)) {
                selected.remove(date);
            } else if (selected.size() < maxSelectNumber) {
                selected.add(date);
            } else {
                return;
            }
            invalidate();
            // In this stub every toggle reports the selection at once. AigeStudio's DatePicker
            // instead calls onDateSelected only when the confirm button in its title bar is tapped
            // in MULTIPLE mode.
            if (onDateSelectedListener != null) {
                onDateSelectedListener.onDateSelected(getDateSelected());
            }
        } else {
            selected.clear();
            selected.add(date);
            invalidate();
            if (onDatePickedListener != null) {
                onDatePickedListener.onDatePicked(date);
            }
        }
    }
}
