/*
 * Shows a date picker tied to one EditText and writes the chosen date back into that field as
 * "dd-MMM-yyyy" text. onCreateDialog starts the picker at the date already in the field, or at
 * today when the field is empty or its text does not parse. onDateSet formats the picked day with
 * the same pattern, so the field's text can be read back by the next opening. Both methods read
 * the field given to the View constructor.
 */
package in.lorvinex.premiumcalculator.view.motor;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{
	EditText currentlyfocused;

	public DatePickerFragment(){
	}
	/**
	 * The view is cast to EditText here, so passing any other kind of view throws
	 * ClassCastException at construction.
	 */
	public  DatePickerFragment(View v){
		currentlyfocused=(EditText)v; 
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		__("onCreateDialog");
		final Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        int day = c.get(Calendar.DAY_OF_MONTH);
        try {
			String currentDate=currentlyfocused.getText().toString();
			// An empty field keeps today's values. Text that does not match the pattern makes
			// parse throw, and the catch below keeps today's values as well.
			if (! currentDate.equals("")){
				DateFormat df=new SimpleDateFormat("dd-MMM-yyyy");
				java.util.Date d = df.parse(currentDate);
				c.setTime(d);
				// Calendar.MONTH is zero-based, which DatePickerDialog also expects, so the month
				// is passed through unchanged.
				month=c.get(Calendar.MONTH);
				year=c.get(Calendar.YEAR);
				day=c.get(Calendar.DAY_OF_MONTH);
			}
		} catch (Exception e) {
			__("catch block"+e.getMessage());
		}
        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		try{
			// The calendar starts at the current time and only the day, month and year are
			// replaced. The leftover time of day is dropped by the day-only output pattern.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DATE,day);
			cal.set(Calendar.MONTH, month);
			cal.set(Calendar.YEAR, year);
			java.util.Date date = new Date(cal.getTimeInMillis());
			DateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
			String newDateToSet = df.format(date);
			currentlyfocused.setText(newDateToSet);
		}catch(Exception e){
			__("Exception Setting Date"+e.getMessage());
		}
	}

	/**
	 * Logs to standard output with a fixed class prefix.
	 */
	public void __(String msg){
		System.out.println("==> DatePickerFragment : "+msg);
	}
	
}
