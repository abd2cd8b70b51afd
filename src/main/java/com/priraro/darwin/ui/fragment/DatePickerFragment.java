/*
 * A dialog that opens a date picker at the stored advert date, or at today when no timestamp is
 * stored. It passes the chosen day, at midnight, to the host activity, which must implement
 * Listener.
 */
package com.priraro.darwin.ui.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.priraro.darwin.storage.prefs.AdvertDatePrefs;

import org.joda.time.DateTime;

/**
 * Picks the advert date, starting from the stored one; the host activity gets the choice.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        long stored = AdvertDatePrefs.getInstance().getTimestamp();
        // A stored timestamp of 0 means that no date has been saved yet.
        DateTime date = stored == 0L ? DateTime.now() : new DateTime(stored);
        // Joda months run 1 to 12 and the platform picker's run 0 to 11, so the month is shifted
        // down here and back up in onDateSet; March is 3 in Joda and 2 in the picker.
        return new DatePickerDialog(requireActivity(), this, date.getYear(), date.getMonthOfYear() - 1,
                date.getDayOfMonth());
    }

    /**
     * The time is set to 00:00 in the default time zone.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        ((Listener) requireActivity()).onAdvertDateSelected(new DateTime(year, month + 1, dayOfMonth, 0, 0));
    }

    public interface Listener {
        void onAdvertDateSelected(DateTime dateTime);
    }
}
