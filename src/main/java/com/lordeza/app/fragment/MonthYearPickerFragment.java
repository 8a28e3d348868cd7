/*
 * A dialog that lets the user pick a month and a year with two number pickers and reports the
 * choice through a DatePickerDialog.OnDateSetListener. newInstance stores the starting year and a
 * zero-based month in the arguments. onCreate reads them back along with the short month names of
 * the default locale. onCreateDialog seeds the pickers from those values, or from today's date
 * when they are unset. A listener set with setListener receives the result when OK is pressed,
 * until it is cleared on detach.
 */
package com.lordeza.app.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.lordeza.app.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class MonthYearPickerFragment extends DialogFragment {

	private int year;
	/**
	 * Zero-based like Calendar.MONTH. A negative month, or a year of zero or less, makes the
	 * dialog start from the current date instead.
	 */
	private int month;
	private DatePickerDialog.OnDateSetListener dateListener;
	private View pickerView;
	/**
	 * Only set when arguments exist; if it stays null, the month picker shows plain numbers
	 * instead of names.
	 */
	private String[] shortMonths;
	private FragmentActivity hostActivity;

	/**
	 * Set a callback that will be invoked when a month and year are chosen.
	 * @param dateListener The callback that will run
	 */
	public void setListener(DatePickerDialog.OnDateSetListener dateListener) {
		this.dateListener = dateListener;
	}

	public static MonthYearPickerFragment newInstance(int year, int month) {
		MonthYearPickerFragment fragment = new MonthYearPickerFragment();
		Bundle args = new Bundle();
		args.putInt("year", year);
		args.putInt("month", month);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			this.year = getArguments().getInt("year");
			this.month = getArguments().getInt("month");
			DateFormatSymbols symbols = new DateFormatSymbols();
			shortMonths = symbols.getShortMonths();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pickerView = inflater.inflate(R.layout.fragment_month_year_picker, container, false);
		// In dialog mode the content comes from onCreateDialog, so the inflated layout is returned
		// only when the fragment is embedded as a normal view.
		return getShowsDialog() ? super.onCreateView(inflater, container, savedInstanceState) : pickerView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept for onCreateDialog, which needs the activity for the builder and its layout
		// inflater.
		hostActivity = getActivity();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		dateListener = null;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
		LayoutInflater inflater = hostActivity.getLayoutInflater();
		Calendar calendar = Calendar.getInstance();
		final NumberPicker monthPicker, yearPicker;

		View ll = inflater.inflate(
				R.layout.date_picker_dialog, null);

		monthPicker = (NumberPicker) ll.findViewById(R.id.picker_month);
		yearPicker = (NumberPicker) ll.findViewById(R.id.picker_year);

		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		// The picker runs 1 to 12, so a stored month 0 (January) becomes value 1 and is displayed
		// as shortMonths[0].
		int month = calendar.get(Calendar.MONTH) + 1;
		if (this.month >= 0) {
			// + 1 for Calendar
			month = this.month + 1;
		}
		monthPicker.setValue(month);
		monthPicker.setDisplayedValues(shortMonths);

		// The year picker is limited to 1970 to 2099 and defaults to the current year.
		yearPicker.setMinValue(1970);
		yearPicker.setMaxValue(2099);
		int year = calendar.get(Calendar.YEAR);
		if (this.year > 0) {
			year = this.year;
		}
		yearPicker.setValue(year);

		builder.setView(ll)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (dateListener != null) {
							// Converts back to a zero-based month, so picker value 3 is reported
							// as 2. The day is always 1 and the DatePicker argument is null, so
							// listeners must not use it.
							dateListener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue()-1, 1);
						}
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Cancelling closes the dialog without calling the listener.
						MonthYearPickerFragment.this.getDialog().cancel();
					}
				});

		return builder.create();
	}

}
