/*
 * Builds a plain AlertDialog with a date picker above a time picker, both set from the default
 * date read in the chosen time zone. Positive passes the picked date and time with seconds set to
 * zero, neutral passes the unchanged default, and negative passes null. The AM/PM highlight and
 * calendar-start calls do nothing, and the format setter only checks that the pattern holds
 * nothing but M, d and whitespace.
 */
package com.kunzisoft.switchdatetime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Stand-in for the date-time picker library (served by no registry): a dialog with a date and a
 * time picker that opens at the default date; positive hands on the picked date, neutral the date
 * it opened at, negative nothing.
 */
public class SwitchDateTimeDialogFragment extends DialogFragment {

    private String title, positive, negative, neutral;
    private TimeZone timeZone = TimeZone.getDefault();
    private boolean is24Hours;
    private Date defaultDateTime = new Date();
    private OnButtonWithNeutralClickListener listener;

    public static class SimpleDateMonthAndDayFormatException extends Exception {
        SimpleDateMonthAndDayFormatException(String message) {
            super(message);
        }
    }

    public interface OnButtonWithNeutralClickListener {
        void onPositiveButtonClick(Date date);

        void onNegativeButtonClick(Date date);

        void onNeutralButtonClick(Date date);
    }

    public static SwitchDateTimeDialogFragment newInstance(String title, String positive, String negative, String neutral) {
        SwitchDateTimeDialogFragment fragment = new SwitchDateTimeDialogFragment();
        fragment.title = title;
        fragment.positive = positive;
        fragment.negative = negative;
        fragment.neutral = neutral;
        return fragment;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public void set24HoursMode(boolean is24Hours) {
        this.is24Hours = is24Hours;
    }

    public void setHighlightAMPMSelection(boolean highlight) {
    }

    /**
     * Only month and day patterns are taken.
     */
    public void setSimpleDateMonthAndDayFormat(SimpleDateFormat format) throws SimpleDateMonthAndDayFormatException {
        if (!format.toPattern().matches("[Md\\s]+")) {
            throw new SimpleDateMonthAndDayFormatException(format.toPattern());
        }
    }

    public void setOnButtonClickListener(OnButtonWithNeutralClickListener listener) {
        this.listener = listener;
    }

    public void startAtCalendarView() {
    }

    public void setDefaultDateTime(Date date) {
        defaultDateTime = date;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTime(defaultDateTime);
        final DatePicker datePicker = new DatePicker(getActivity());
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        final TimePicker timePicker = new TimePicker(getActivity());
        timePicker.setIs24HourView(is24Hours);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        LinearLayout pickers = new LinearLayout(getActivity());
        pickers.setOrientation(LinearLayout.VERTICAL);
        pickers.addView(datePicker);
        pickers.addView(timePicker);
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(pickers)
                .setPositiveButton(positive, (dialog, which) -> {
                    calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getHour(), timePicker.getMinute(), 0);
                    listener.onPositiveButtonClick(calendar.getTime());
                })
                .setNegativeButton(negative, (dialog, which) -> listener.onNegativeButtonClick(null))
                .setNeutralButton(neutral, (dialog, which) -> listener.onNeutralButtonClick(calendar.getTime()))
                .create();
    }
}
