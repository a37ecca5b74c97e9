// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview), written for this project.
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a moment with the platform's dialogs: a date, then a time (Type.ALL), and hands it to the
 * OnTimeSelectListener. Cancelling either dialog picks nothing.
 */
public class TimePickerView {

    public enum Type {
        /** year, month, day, hours and minutes */
        ALL
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private Context context;
    private Calendar calendar = Calendar.getInstance();
    private boolean cancelable = true;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
    }

    /** The moment the dialogs open on. */
    public void setTime(Date date) {
        calendar.setTime(date == null ? new Date() : date);
    }

    /** The platform dialogs have no wheels to wrap round, so this changes nothing. */
    public void setCyclic(boolean cyclic) {
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public void show() {
        DatePickerDialog dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                showTime();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dateDialog.setCancelable(cancelable);
        dateDialog.show();
    }

    private void showTime() {
        TimePickerDialog timeDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if (timeSelectListener != null) {
                    timeSelectListener.onTimeSelect(calendar.getTime());
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        timeDialog.setCancelable(cancelable);
        timeDialog.show();
    }
}
