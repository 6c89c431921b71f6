/*
 * Shows a time-picker dialog that opens on a preset "H:MM" time or on the current clock time. It
 * writes the chosen time, zero-padded as HH:MM, into the time_tv TextView of the host activity.
 * setInitialTime must be called before the dialog is created, since onCreateDialog reads
 * initialTime only then.
 */
package es.quadavex.ciclamadrid.fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TextView;
import android.widget.TimePicker;

import es.quadavex.ciclamadrid.R;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    private String initialTime = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int hour;
        int minute;
        if (initialTime == null || initialTime.equals("")) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
        } else {
            // Splits at the first colon: "7:05" gives hour 7 and minute 5, since parseInt drops
            // the leading zero.
            hour = Integer.parseInt(initialTime.substring(0, initialTime.indexOf(":")));
            minute = Integer.parseInt(
                    initialTime.substring(initialTime.indexOf(":") + 1, initialTime.length()));
        }

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        TextView timeTextView = (TextView) getActivity().findViewById(R.id.time_tv);
        String hourTime = "" + view.getCurrentHour();
        // Single digits get a leading zero, so hour 9 and minute 5 become "09:05".
        hourTime = hourTime.length() == 1 ? "0" + hourTime : hourTime;
        String minuteTime = "" + view.getCurrentMinute();
        minuteTime = minuteTime.length() == 1 ? "0" + minuteTime : minuteTime;
        timeTextView.setText(hourTime + ":" + minuteTime);
    }

    public void setInitialTime(String initialTime) {
        this.initialTime = initialTime;
    }
}
