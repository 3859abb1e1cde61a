// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview): shows Android's
// DatePickerDialog (when year, month or day is shown) and then TimePickerDialog (when hour or minute
// is shown), keeps the pick within the range and hands it on. Seconds are always 0.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final Calendar start, end;
    private final boolean[] type;

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar start, Calendar end, boolean[] type) {
        this.context = context;
        this.listener = listener;
        this.start = start;
        this.end = end;
        this.type = type;
    }

    public void show() {
        final Calendar c = clamp(Calendar.getInstance());
        // Any one of year, month or day brings up the whole date dialog here, and any one of hour
        // or minute the whole time dialog, so fields left out of type can still be changed; the
        // library shows a wheel only for each field set in type.
        if (type[0] || type[1] || type[2]) {
            DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    c.set(year, month, day);
                    pickTime(c);
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            if (start != null) dialog.getDatePicker().setMinDate(start.getTimeInMillis());
            if (end != null) dialog.getDatePicker().setMaxDate(end.getTimeInMillis());
            dialog.show();
        } else {
            pickTime(c);
        }
    }

    private void pickTime(final Calendar c) {
        if (!type[3] && !type[4]) {
            done(c);
            return;
        }
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                c.set(Calendar.HOUR_OF_DAY, hour);
                c.set(Calendar.MINUTE, minute);
                done(c);
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), DateFormat.is24HourFormat(context)).show();
    }

    private void done(Calendar c) {
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // The view argument is always null in this stub, whereas the library passes the view that
        // was clicked.
        if (listener != null) listener.onTimeSelect(clamp(c).getTime(), null);
    }

    private Calendar clamp(Calendar c) {
        if (start != null && c.before(start)) c.setTimeInMillis(start.getTimeInMillis());
        if (end != null && c.after(end)) c.setTimeInMillis(end.getTimeInMillis());
        return c;
    }
}
