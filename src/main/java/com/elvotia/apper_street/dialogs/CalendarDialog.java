package com.elvotia.apper_street.dialogs;

import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.util.Calendar;

/**
 * Date picker for the birth date; the listener is set later with setOnDateSetListener.
 */
public class CalendarDialog extends DatePickerDialog {

    /**
     * The month is zero-based. A year the picker cannot show (e.g. 0 when no birth date is
     * stored) opens the picker on today.
     */
    public static CalendarDialog newInstance(int year, int month, int day) {
        if (year < 1902 || year > 2037) {
            Calendar today = Calendar.getInstance();
            year = today.get(Calendar.YEAR);
            month = today.get(Calendar.MONTH);
            day = today.get(Calendar.DAY_OF_MONTH);
        }
        CalendarDialog dialog = new CalendarDialog();
        dialog.initialize(null, year, month, day, false);
        return dialog;
    }
}
