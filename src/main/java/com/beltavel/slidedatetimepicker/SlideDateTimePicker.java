/*
 * Collects the settings of a date-and-time dialog in a Builder and shows them through a
 * DialogFragment. The Builder fills one picker instance, and build returns that instance. show
 * hands it to a new fragment, whose onCreateView reads its fields to set up both pickers and the
 * two buttons. OK joins the date and time into a Date with zero seconds and passes it to the
 * listener, with appname, grppos and chipos unchanged. Cancel passes only those three values.
 */
package com.beltavel.slidedatetimepicker;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog in which the user picks a date and a time. OK hands them to the listener's
 * onDateTimeSet, Cancel calls its onDateTimeCancel, each with the appliance name and the row
 * positions that were set on the Builder.
 */
public class SlideDateTimePicker {

    // setTheme: this one is dark, any other light
    public static final int HOLO_DARK = 1;

    private FragmentManager fragmentManager;
    private SlideDateTimeListener listener;
    /**
     * initialDate defaults to the moment the Builder was made; minDate and maxDate stay null
     * unless set, and null means no limit.
     */
    private Date initialDate, minDate, maxDate;
    private boolean is24HourTime;
    private int theme, indicatorColor;
    private String appname;
    /**
     * Not used by the dialog; only passed back to the listener in both callbacks.
     */
    private int grppos, chipos;

    public void show() {
        DateTimeDialogFragment dialog = new DateTimeDialogFragment();
        dialog.picker = this;
        // Only HOLO_DARK picks the dark theme; the default 0 and every other value give the light
        // one.
        dialog.setStyle(DialogFragment.STYLE_NORMAL, theme == HOLO_DARK
                ? android.R.style.Theme_Holo_Dialog_NoActionBar : android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        dialog.show(fragmentManager, "SlideDateTimePicker");
    }

    public static class Builder {
        /**
         * Every setter writes straight into this instance and build returns it as is, so a setter
         * called after build still changes the picker.
         */
        private final SlideDateTimePicker picker = new SlideDateTimePicker();

        public Builder(FragmentManager fm) {
            picker.fragmentManager = fm;
            picker.initialDate = new Date();
        }

        public Builder setListener(SlideDateTimeListener listener) {
            picker.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            picker.initialDate = initialDate;
            return this;
        }

        public Builder setMinDate(Date minDate) {
            picker.minDate = minDate;
            return this;
        }

        public Builder setMaxDate(Date maxDate) {
            picker.maxDate = maxDate;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            picker.is24HourTime = is24HourTime;
            return this;
        }

        public Builder setTheme(int theme) {
            picker.theme = theme;
            return this;
        }

        public Builder setIndicatorColor(int indicatorColor) {
            picker.indicatorColor = indicatorColor;
            return this;
        }

        public Builder setappnames(String appname) {
            picker.appname = appname;
            return this;
        }

        public Builder setgrppos(int grppos) {
            picker.grppos = grppos;
            return this;
        }

        public Builder setchipos(int chipos) {
            picker.chipos = chipos;
            return this;
        }

        public SlideDateTimePicker build() {
            return picker;
        }
    }

    /**
     * The dialog itself: a date picker and a time picker under a bar in the indicator colour.
     */
    public static class DateTimeDialogFragment extends DialogFragment {
        /**
         * Set by show before the fragment is shown; onCreateView reads every setting from it.
         */
        SlideDateTimePicker picker;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.slide_date_time_picker, container, false);
            final DatePicker datePicker = view.findViewById(R.id.datePicker);
            final TimePicker timePicker = view.findViewById(R.id.timePicker);
            // The default indicatorColor of 0 is fully transparent.
            view.findViewById(R.id.indicator).setBackgroundColor(picker.indicatorColor);

            Calendar initial = Calendar.getInstance();
            initial.setTime(picker.initialDate);
            if (picker.minDate != null) {
                datePicker.setMinDate(picker.minDate.getTime());
            }
            if (picker.maxDate != null) {
                datePicker.setMaxDate(picker.maxDate.getTime());
            }
            // Calendar.MONTH and DatePicker both count months from 0, so the month passes through
            // unchanged; March is 2 in both.
            datePicker.updateDate(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
            timePicker.setIs24HourView(picker.is24HourTime);
            // HOUR_OF_DAY runs 0 to 23 whichever view is chosen; setIs24HourView only changes how
            // it is displayed.
            timePicker.setCurrentHour(initial.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(initial.get(Calendar.MINUTE));

            view.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar picked = Calendar.getInstance();
                    // clear zeroes every field first, so picking 14:30 yields exactly 14:30:00.000
                    // on the chosen day.
                    picked.clear();
                    picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                    dismiss();
                    // The listener is called without a null check, so setListener must be called
                    // before either button is tapped.
                    picker.listener.onDateTimeSet(picked.getTime(), picker.appname, picker.grppos, picker.chipos);
                }
            });
            view.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    picker.listener.onDateTimeCancel(picker.appname, picker.grppos, picker.chipos);
                }
            });
            return view;
        }
    }
}
