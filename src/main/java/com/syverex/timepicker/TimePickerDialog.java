/*
 * A bottom-anchored, screen-wide dialog with two DatePickerView wheels for hours 00 to 23 and
 * minutes 00 to 59 that reports the chosen time as "HH:mm". The constructor builds the dialog and
 * wires the buttons; show then fills the wheels, installs the scroll listeners and applies the
 * given time. The chosen values live in selectedHour and selectedMinute, updated by selectTime and
 * whenever a wheel settles, and the confirm button formats them.
 */
package com.syverex.timepicker;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.syverex.timepicker.TimePickerRes.IdRes;
import com.syverex.timepicker.TimePickerRes.LayoutRes;
import com.syverex.timepicker.TimePickerRes.StyleRes;

import java.util.ArrayList;

public class TimePickerDialog {

    /**
     * Values 1 and 2; their sum gives the default for unitFlags.
     */
    public enum TimeField
    {HOUR(1),MINUTE(2);

        public int value;

        TimeField(int value) {
            this.value = value;
        }
    }

    private Context context;

    private Dialog dialog;
    private TextView cancelButton;
    private TextView confirmButton;
    private OnTimeSelectListener listener;
    private int unitFlags = TimeField.HOUR.value + TimeField.MINUTE.value;
    /**
     * Set true in the constructor, so show, setLoop and selectTime always act once the object
     * exists.
     */
    private boolean initialized = false;

    private DatePickerView hourPicker;
    private DatePickerView minutePicker;

    private ArrayList<String> hours;
    private ArrayList<String> minutes;


    private int selectedHour;
    private int selectedMinute;

    public TimePickerDialog(Context context, OnTimeSelectListener listener) {
        initialized = true;
        this.context = context;
        this.listener = listener;
        createDialog();
        bindViews();
    }
    private String padTwoDigits(int i) {
        // Pads single digits: 7 becomes "07", 12 stays "12"; the picker strings and the confirm
        // output both use this form.
        if (i < 10) return "0" + String.valueOf(i);
        else return String.valueOf(i);
    }

    private void createDialog()
    {
        // Built once; the style, layout and view ids come from TimePickerRes.
        if (this.dialog == null) {
            this.dialog = new Dialog(this.context, StyleRes.time_dialog);
            this.dialog.setCancelable(true);
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.dialog.setContentView(LayoutRes.custom_time_picker);

            Window window = this.dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager manager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

            DisplayMetrics dm = new DisplayMetrics();

            manager.getDefaultDisplay().getMetrics(dm);

            WindowManager.LayoutParams lp = window.getAttributes();
            // The window is widened to the full display width in pixels and pinned to the bottom.
            lp.width = dm.widthPixels;
            window.setAttributes(lp);
        }
    }

    private void animatePulse(View view)
    {
        // A 200 ms pulse: fade out and back while growing to 1.3 times and back.
        PropertyValuesHolder alpha =  PropertyValuesHolder.ofFloat("alpha", 1.000f, 0.000f, 1.000f);
        PropertyValuesHolder scaleX =  PropertyValuesHolder.ofFloat("scaleX", 1.000f, 1.300f, 1.000f);
        PropertyValuesHolder scaleY =  PropertyValuesHolder.ofFloat("scaleY", 1.000f, 1.300f, 1.000f);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, alpha,scaleX, scaleY);
        objectAnimator.setDuration(200).start();
    }

    private void bindViews()
    {
        this.hourPicker = (DatePickerView) dialog.findViewById(IdRes.hour_pv);
        this.minutePicker = (DatePickerView) dialog.findViewById(IdRes.minute_pv);
        this.cancelButton = (TextView) dialog.findViewById(IdRes.tv_cancle);
        this.confirmButton = (TextView) dialog.findViewById(IdRes.tv_select);

        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the stored values, not the wheel positions; e.g. hour 9 and minute 5
                // give "09:05".
                listener.onTimeSelected(padTwoDigits(selectedHour) + ":" + padTwoDigits(selectedMinute));
                dialog.dismiss();
            }
        });
    }

    private void populateLists()
    {
        // Reuses and empties existing lists so a repeated show does not double the entries.
        clearLists();

        for (int hour = 0; hour <= 23; hour++)
        {
            this.hours.add(padTwoDigits(hour));
        }

        for (int minute = 0; minute <= 59; minute++)
        {
            this.minutes.add(padTwoDigits(minute));
        }

        applyToPickers();
    }

    private void clearLists()
    {
        if (this.hours == null) {
            this.hours = new ArrayList<>();
        }

        if (this.minutes == null) {
            this.minutes = new ArrayList<>();
        }

        this.hours.clear();
        this.minutes.clear();
    }

    private void applyToPickers()
    {
        // The pickers keep these same lists, so their loop rotations reorder hours and minutes
        // here.
        this.hourPicker.setData(this.hours);
        this.minutePicker.setData(this.minutes);
        // In loop mode selecting index 0 rotates the list, e.g. 24 hours with distance 12 puts
        // "00" at index 12.
        this.hourPicker.setSelected(0);
        this.minutePicker.setSelected(0);
        onLoaded();

    }

    private void bindScrollListeners()
    {
        this.hourPicker.setOnSelectListener(new DatePickerView.OnSelectListener() {
            @Override
            public void onSelect(final String text) {
                // Called only when a settle animation ends; the text is two digits, so "07" parses
                // to 7.
                selectedHour = Integer.parseInt(text);
            }

        });

        this.minutePicker.setOnSelectListener(new DatePickerView.OnSelectListener() {
            @Override
            public void onSelect(final String text) {
                selectedMinute = Integer.parseInt(text);
            }

        });
    }

    private void onLoaded() {

    }

    public void setColorTheme(ColorTheme colorTheme) {
        // Has an effect only once the pickers are bound, which the constructor already does.
        if (this.hourPicker != null) {
            this.hourPicker.setColorTheme(colorTheme);
            this.minutePicker.setColorTheme(colorTheme);
        }
    }

    public void show(String defaultTimeString)
    {
        if (this.initialized)
        {
            this.initialized = true;
            // Lists must be filled before selectTime, since setSelected searches them for the
            // given strings.
            populateLists();
            bindScrollListeners();
            selectTime(defaultTimeString);
            this.dialog.show();
        }
    }

    public void setLoop(boolean isLoop)
    {
        if (this.initialized) {
            this.hourPicker.setIsLoop(isLoop);
            this.minutePicker.setIsLoop(isLoop);
        }
    }

    public void selectTime(String timeString)
    {
        if (this.initialized)
        {
            // Needs exactly one colon: "08:30" gives hour 8 and minute 30 and centres the "08" and
            // "30" items; any other part count changes nothing, and non-numeric parts make
            // parseInt throw.
            String[] parts = timeString.split(":");
            if (parts.length == 2)
            {
                this.selectedHour = Integer.parseInt(parts[0]);
                this.selectedMinute = Integer.parseInt(parts[1]);
                this.hourPicker.setSelected(parts[0]);
                animatePulse(this.hourPicker);
                this.minutePicker.setSelected(parts[1]);
                animatePulse(this.minutePicker);
            }
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelected(String timeString);
    }

}
