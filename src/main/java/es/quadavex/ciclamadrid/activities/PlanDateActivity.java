/*
 * Screen for choosing a plan's date and time, returning both as strings. onCreate takes any
 * earlier values from the extras and then sets up the calendar, the time text and the save button.
 * The calendar listener keeps mDate up to date, while the time is always read back from the time
 * text view. Saving returns the pair with RESULT_OK only if their combined millis are not more
 * than one minute in the past; otherwise a dialog explains the rule and the screen stays open.
 */
package es.quadavex.ciclamadrid.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.fragments.TimePickerFragment;
import es.quadavex.ciclamadrid.utils.Utils;

import java.util.Calendar;
import java.util.Locale;

public class PlanDateActivity extends AppCompatActivity {

    private Context mContext = this;
    private CalendarView calendarView;
    private TextView timeTv;
    private String mDate,
            mTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_date);

        // Missing extras default to "", which the checks below treat like no value.
        if (getIntent().getExtras() != null) {
            mDate = getIntent().getExtras().getString("es.quadavex.ciclamadrid.plan.date", "");
            mTime = getIntent().getExtras().getString("es.quadavex.ciclamadrid.plan.time", "");
        }

        initializeComponents();
        declareSaveButton();
    }

    private void initializeComponents() {
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        calendarView = (CalendarView) findViewById(R.id.plan_date_calendar);
        // Without a preset date, today is used both for the calendar and as mDate, so saving
        // without touching the calendar still returns a date.
        if (mDate != null && !mDate.equals("")) {
            calendarView.setDate(Utils.dateStringToMillis(mDate));
        } else {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());

            // This default is not zero-padded: month index 2 and day 5 give "year-3-5", unlike the
            // padded format built by the listener below.
            mDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            calendarView.setDate(Utils.dateStringToMillis(mDate));
        }

        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView months are 0-based, so month is padded while it is below 9: month 2
                // becomes "03" and month 9 becomes "10"; the day is padded below 10.
                mDate = year + "-" + (month < 9 ? "0" : "") + (month + 1) + "-" + (dayOfMonth < 10 ? "0" : "") + dayOfMonth;
            }
        });

        timeTv = (TextView) findViewById(R.id.time_tv);
        if (mTime != null && !mTime.equals("")) {
            timeTv.setText(mTime);
        } else {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            String hour, min;

            // Pads to two digits: hour 9 becomes "09" and 14 stays "14"; the minute below is
            // padded the same way.
            hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)).length() == 1 ? "0" + String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) : String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
            min = String.valueOf(calendar.get(Calendar.MINUTE)).length() == 1 ? "0" + String.valueOf(calendar.get(Calendar.MINUTE)) : String.valueOf(calendar.get(Calendar.MINUTE));

            timeTv.setText(hour + ":" + min);
        }

        timeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerFragment newFragment = new TimePickerFragment();
                // The picker starts from whatever the text view currently shows.
                mTime = timeTv.getText().toString();
                newFragment.setInitialTime(mTime);
                newFragment.show(getSupportFragmentManager(), "timePicker");
            }
        });
    }

    private void declareSaveButton() {
        findViewById(R.id.save_date_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time is re-read from the text view at save time, so whatever the view shows
                // then is what gets returned.
                mTime = timeTv.getText().toString();

                // Adds the millis Utils derives from the date string to those from the time string
                // and accepts when the sum is no earlier than 60000 ms, one minute, before now.
                if (Utils.dateStringToMillis(mDate) + Utils.timeStringToMillis(mTime) >= System.currentTimeMillis() - 60000) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("es.quadavex.ciclamadrid.plan.date", mDate);
                    returnIntent.putExtra("es.quadavex.ciclamadrid.plan.time", mTime);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else {
                    // The listener does nothing; OK only closes the dialog, and the user's choice
                    // stays in place for another try.
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    };
                    new AlertDialog.Builder(mContext)
                            .setMessage("La fecha y la hora de la ruta deben ser posteriores al momento actual")
                            .setPositiveButton(R.string.mdtp_ok, dialogClickListener)
                            .show();
                }
            }
        });
    }
}
