/*
 * Holds the shared base for the motor premium fragments: common helpers for parsing inputs, age
 * buckets, rounding, dialogs and view visibility. It saves the static user, company and database
 * fields of InfoContainer into the fragment's Bundle, and restores them from onCreate when Android
 * rebuilds the fragment. calculateAndGetAge parses the manufactured date and stores the rounded-up
 * age in num, which hidevehicleprice reads later, so the age must be computed before the price
 * fields are toggled. Input values travel as strings in HashMaps, and the getXFromMap helpers turn
 * a missing or malformed entry into 0 or "".
 */
package in.lorvinex.premiumcalculator.view.motor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import in.lorvinex.premiumcalculator.R;
import in.lorvinex.premiumcalculator.controller.Company;
import in.lorvinex.premiumcalculator.controller.InfoContainer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class BaseSherlockFragment extends com.actionbarsherlock.app.SherlockFragment {

	/**
	 * Host activity object; the code reads its calledBy tag, inputMap, i_CC and support fragment
	 * manager, and uses it as the Toast context.
	 */
	ViewPageIndicatorContainer activityObj;
	
	/**
	 * Table names, exposed as public constants for code that looks up tariff data.
	 */
	public final String TWO_WHEELER_TABLE = "two_wheeler_tariff",
						PUBLIC_CAR_TABLE =  "public_car_tariff",
						PRIVATE_CAR_TABLE = "private_car_tariff",
						COMP_DRIVER_PA_TABLE = "Comp_Pa_To_Driver";
	
	Button resetButton;
	
	/**
	 * Last age worked out by calculateAndGetAge (for example 0.5, 1 or 3.0), read later by
	 * hidevehicleprice.
	 */
	Double num;
	RadioGroup llToPaidDriver;


	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Check if we're restoring from a previous state
		if(savedInstanceState != null) {
			// Restore value of members from saved state
			onRestoreInstanceState(savedInstanceState);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Save the shared user and database info
		super.onSaveInstanceState(savedInstanceState);
		__("onSaveInstanceState - Fragment");
		// Keys here must match those read in onRestoreInstanceState, or the restored fields come
		// back null or 0.
		savedInstanceState.putBoolean("SharedPreferencesDefined", true);
		savedInstanceState.putString("name", InfoContainer.NAME);
		savedInstanceState.putString("mobile_no", InfoContainer.MOBILE_NO);
		savedInstanceState.putString("email_id", InfoContainer.EMAIL_ID);
		savedInstanceState.putInt("comp_id", InfoContainer.COMP_ID);
		savedInstanceState.putString("mode", InfoContainer.MODE);
		savedInstanceState.putString("product_key", InfoContainer.PRODUCT_KEY);
		savedInstanceState.putString("validity", InfoContainer.VALIDITY);
		savedInstanceState.putString("tariff_version", InfoContainer.TARIFF_VERSION);
		
		savedInstanceState.putBoolean("DATABASE_DEFINED", InfoContainer.DATABASE_DEFINED);
		savedInstanceState.putInt("DATABASE_VERSION", InfoContainer.DATABASE_VERSION);
		
	}
	

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore the shared user and database info, then the device info
        
    	__("onRestoreInstanceState - Fragment");
    	
		InfoContainer.NAME = savedInstanceState.getString("name");
		InfoContainer.MOBILE_NO = savedInstanceState.getString("mobile_no");
		InfoContainer.EMAIL_ID = savedInstanceState.getString("email_id");
		
		InfoContainer.COMP_ID = savedInstanceState.getInt("comp_id");
		InfoContainer.MODE = savedInstanceState.getString("mode");
		InfoContainer.PRODUCT_KEY = savedInstanceState.getString("product_key");
		InfoContainer.VALIDITY = savedInstanceState.getString("validity");
		InfoContainer.TARIFF_VERSION = savedInstanceState.getString("tariff_version");
		
		InfoContainer.DATABASE_DEFINED = savedInstanceState.getBoolean("DATABASE_DEFINED");
		InfoContainer.DATABASE_VERSION = savedInstanceState.getInt("DATABASE_VERSION");
		
		// Device details are not in the Bundle; they are read again from TelephonyManager and
		// Build each time state is restored.
		TelephonyManager tel = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		InfoContainer.DEVICE_ID = tel.getDeviceId();
		
		InfoContainer.DEVICE_MODEL = Build.MODEL;
		InfoContainer.DEVICE_OS = Build.VERSION.RELEASE;
    }

	public double getODDiscountAfterRemovingPercentage(String percentage){
		double discount =0;
	
		try
		{
			// Strips the " %" suffix of spinner labels, so "15 %" gives 15.0; a null or
			// non-numeric value is caught and gives 0.
			discount = Double.parseDouble(percentage.replace(" %", "").trim());
		}catch(Exception ex)
		{
		}
		return discount;
	}
	
	
	protected String[] dumpNilDepreciationOptions(double age) {
		String[] dataHolder = null; 
		// For the company id tested here, only ages 0 to 5 get the percentage list; an older
		// vehicle shows a dialog and the method returns null. Every other company gets a plain
		// "No"/"Yes" choice.
		if (InfoContainer.COMP_ID == Company.NATIONAL_INSURANCE_ID) {
			if (age >= 0 && age <= 5) {
				dataHolder = new String[] {"None", "10 %", "11 %", "12 %",
						"13 %", "14 %", "15 %", "20 %", "21 %","22 %", "23 %",
						"24 %", "25 %", "30 %", "31 %", "32 %", "33 %", "34 %",
						"35 %", "35 %", "36 %", "37 %", "38 %", "39 %", "40 %"};
			} else {
				showInfo("The Age Cannot Exceeds More Than 5 Years");
			}
		} else {
			dataHolder = new String[] {"No", "Yes"};
		}
		return dataHolder;
	}
	
	
	protected String getAgeIntervalForNilDepreciation(double age) {
		String toReturn = "Nothing To Return";
		
		// Maps the age to a bucket label whose upper bound is inclusive, so age 2.0 falls in "1-2"
		// and 2.01 in "2-3". An age outside the listed ranges, or a company not in the switch,
		// returns "Nothing To Return".
		switch (InfoContainer.COMP_ID) {
		case Company.NEW_INDIA_INSURANCE_ID:
			  if (age >= 0 && age <= 1) {
				toReturn = "0-1"; 
			  } else if (age > 1 && age <= 2) {
				toReturn = "1-2"; 
			  } else if (age > 2 && age <= 3) {
				toReturn = "2-3"; 	
			  } else if (age > 3 && age <= 4) {
				toReturn = "3-4"; 	
			  } else if (age > 4 && age <= 5) {
				toReturn = "4-5"; 	
			  }
			break;
		
		case Company.ORIENTAL_INSURANCE_ID:
			// Only this company splits the first year at half a year, so 0.5 maps to "0-6" and
			// 0.75 to "6-1".
			if (age >= 0 && age <= 0.5) {
				toReturn = "0-6"; 
			  } else if (age > 0.5 && age <= 1) {
				toReturn = "6-1"; 
			  } else if (age > 1 && age <= 2) {
				toReturn = "1-2"; 	
			  } else if (age > 2 && age <= 3) {
				toReturn = "2-3"; 	
			  } else if (age > 3 && age <= 4) {
				toReturn = "3-4"; 	
			  } else if (age > 4 && age <= 5) {
				toReturn = "4-5"; 		
			  }  else if (age > 5 && age <= 10) {
				toReturn = "5-10"; 		
			  } 
			break;
			
		case Company.UNITED_INDIA_INSURANCE_ID:
			if (age >= 0 && age <= 1) {
				toReturn = "0-1"; 
			  } else if (age > 1 && age <= 2) {
				toReturn = "1-2"; 
			  } else if (age > 2 && age <= 3) {
				toReturn = "2-3"; 	
			  } else if (age > 3 && age <= 4) {
				toReturn = "3-4"; 	
			  } else if (age > 4 && age <= 5) {
				toReturn = "4-5"; 	
			  } 
	
	    break;
		default:
			break;
		}
		return toReturn;
	}
	
	
	private String getCompNameFromId(int compId){
		// Company ids are 1-based positions in the resource array, so id 1 reads element 0; an id
		// outside the array is caught and gives "".
		String[] insuranceCompArray = getResources().getStringArray(R.array.insuranceCompNameArray);
		String compName = "";
		try
		{
			compName = insuranceCompArray[compId - 1];
		}catch(Exception ex)
		{
		}
		return compName;
	}
	
	
	protected String getVehicleClass(String calledBy){
		// Turns the caller tag set on the host activity into the label shown in reports; an
		// unmatched tag gives "Unknown". calledBy must be non-null because equals is called on it.
		return calledBy.equals("twoWheeler") ? "TWO WHEELER":
							 		calledBy.equals("publicCar") ? "PUBLIC CAR (TAXI)":
							 			calledBy.equals("privateCar") ? "PRIVATE CAR":
							 				calledBy.equals("pcv_3W_btn") ? "PASSENGER CARRIER (3W)":
												calledBy.equals("pcv_4W_btn") ? "PASSENGER CARRIER (4W+)":
													calledBy.equals("gcv_public_3W_btn") ? "GOODS CARRIER (PUBLIC) 3W":
														calledBy.equals("gcv_private_3W_btn") ? "GOODS CARRIER (PRIVATE) 3W":
														    calledBy.equals("gcv_public_4W_btn") ? "GOODS CARRIER (PUBLIC) 4W+":
														    	calledBy.equals("gcv_private_4W_btn") ? "GOODS CARRIER (PRIVATE) 4W+":"Unknown";
	}
	
	/**
	 * Builds the plain-text body of an error report: a blank area for the user's description, then
	 * company, vehicle class, every input pair, the three premium totals and the user's contact
	 * details.
	 */
	protected String frameErrorReportContent(HashMap<String, String> inputMap, HashMap<String, String> reportMap){
		String strToReturn = "";
		
		try
		{
			strToReturn +=  "\nType Your Detailed Error Below: \n\n\n";
			strToReturn +=  "Inputs Provided: \n\n";
			strToReturn += "Company Name  - " + getCompNameFromId(InfoContainer.COMP_ID) +" \n";
			strToReturn += "Vehicle Class - " + getVehicleClass(activityObj.calledBy) +" \n\n";
			
																									
			// HashMap iteration order is unspecified, so the input lines may appear in any order.
			for (Map.Entry<String, String> entry : inputMap.entrySet()) {
				strToReturn += entry.getKey() + " = " + entry.getValue() + "\n";
			}
			
			strToReturn += "\n";
			strToReturn += "TotalPremium = " + reportMap.get("TotalPremium") + "\n";
			strToReturn += "ServiceTax = " + reportMap.get("ServiceTax") + "\n";
			strToReturn += "FinalPremium = " + reportMap.get("FinalPremium") + "\n\n"; 

			strToReturn += InfoContainer.NAME + "\n"; 
			strToReturn += InfoContainer.EMAIL_ID + "\n";
			strToReturn += InfoContainer.MOBILE_NO + "\n";

		}catch (Exception ex)
		{
		}
		return strToReturn;
	}
	
	
	/**
	 * If the manufactured date is not after yesterday, shows or hides the
	 * vehicle price fields depending on the vehicle age.
	 */

	protected void setDefaultPolicyExpiry(EditText manufacturedEditText, EditText previousExpiryIDVEditText, TextWatcher previousExpDateTextWatch, double age) {
		try
		{
		// Dates are expected in the form "05-Jan-2010"; a parse failure is caught below and only
		// logged.
		DateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
		Date manufacturedDate = df.parse(manufacturedEditText.getText().toString());
		Calendar c = Calendar.getInstance();
	    c.setTime(manufacturedDate);
	    
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);

        if (!c.after(yesterday)) {
	    	// At 9 years or more the price label and frame are hidden with a Toast; younger
	    	// vehicles show them again.
	    	if (age >= 9) {
	    		Toast.makeText(getActivity(), "Note: Age of the vehicle exceeds 9 years. Current IDV to be provided manually..!", Toast.LENGTH_LONG).show();
	    		setVisibilityOfEditText(getView().findViewById(R.id.vehiclePriceLbl),
	    				false);
	    		setVisibilityOfEditText(getView().findViewById(R.id.vehiclePriceFrame),
	    				false);
	    	} else {
	    		setVisibilityOfEditText(getView().findViewById(R.id.vehiclePriceLbl),
	    				true);
	    		setVisibilityOfEditText(getView().findViewById(R.id.vehiclePriceFrame),
	    				true);
	    		c.add(Calendar.DATE, -1);
	    		Calendar c2 = Calendar.getInstance();
	    		c2.set(Calendar.MONTH, c.get(Calendar.MONTH));
	    		c2.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH));
	    		Date newPreviousExpDate = new Date(c2.getTimeInMillis());
	    		
	    		df.format(newPreviousExpDate);
	    	}
	    }
		}catch(Exception ex)
		{
			__("setDefaultPolicyExpiry Exception " + ex.getMessage());
		}
	}
	
	
	/**
	 * Caps the voluntary deductible for the given discount rate; for example rate 25 with 1800
	 * gives 1500. Any rate not listed resets the deductible to 0.
	 */
	protected double handleVoluntaryDeductibleMaxValue(double maxDeduction, int discountRate){
		switch(discountRate)
		  {
		    case 20: if(maxDeduction > 750)
		    				maxDeduction = 750;
		             break;
		    case 25: if(maxDeduction > 1500)
	    				maxDeduction = 1500;
	             break;		
		    case 30: if(maxDeduction > 2000)
	    				maxDeduction = 2000;
	             break;
		    case 35: if(maxDeduction > 2500)
	    				maxDeduction = 2500;
	             break;		 
		    default: maxDeduction = 0;
		  }
		return maxDeduction;
	}
	
	/**
	 * The two-wheeler version of the same cap, with smaller limits: rate 10 with 100 gives 75, and
	 * an unlisted rate gives 0.
	 */
	protected double handleVoluntaryDeductibleMaxValueTwoWheeler(double maxDeduction, int discountRate){
		switch(discountRate)
		  {
		    case 5: if(maxDeduction > 50)
		    				maxDeduction = 50;
		             break;
		    case 10: if(maxDeduction > 75)
	    				maxDeduction = 75;
	             break;		
		    case 15: if(maxDeduction > 125)
	    				maxDeduction = 125;
	             break;
		    case 20: if(maxDeduction > 200)
	    				maxDeduction = 200;
	             break;		 
		    case 25: if(maxDeduction > 250)
			    				maxDeduction = 250;
			             break;
		    default: maxDeduction = 0;
		  }
		return maxDeduction;
	}	
	
	
	/**
	 * A missing key passes null to parseDouble, which throws; the exception is caught and 0.0 is
	 * returned, as for text that is not a number.
	 */
	protected double getInputFromMap(HashMap<String, String> inputMap, String value){
		double strToReturn = 0.0;
		try
		{
			strToReturn = Double.parseDouble(inputMap.get(value));
		}catch(Exception ex)
		{
		}
		return strToReturn;
	}
	
	protected String getStringInputFromMap(HashMap<String, String> inputMap, String value) {
		String strToReturn = "";
		try {
			strToReturn = inputMap.get(value);
		} catch (Exception ex) {
		}
		// A missing key returns null from the map, so it is turned into "" to spare callers a null
		// check.
		if (strToReturn == null)
			strToReturn = "";

		return strToReturn;
	}

	
	public String getIndexData(String[] arrayData, int index){
		// Does not catch errors: an index outside the array throws.
		return Arrays.asList(arrayData).get(index);
	}
	
	public String[] populateYears()
	{
		// Fills 100 entries, from "1960" up to "2059".
		String[] arrayData = new String[100];
		int year = 1960;
		for (int positionInArray=0;positionInArray<100 ;positionInArray++){
			arrayData[positionInArray] = Integer.toString(year);
			year++;
		}
		return arrayData;
	}
	

	public int getSelectedIndexFromArray(String[] arrayData, String textWatchedbyEditText) 
	{
		int index = 0;
		try
		{
			 // indexOf gives -1 when the text is not in the array; 0 is returned only when the
			 // lookup itself throws, for example on a null array.
			 index = Arrays.asList(arrayData).indexOf(textWatchedbyEditText);
		}catch(Exception ex)
		{
		}
			return index ;
	}
	
	
	protected void setVisibilityOfEditText(View editText, boolean visible)
	{
		if (visible)
		{
			editText.setVisibility(View.VISIBLE); 
		}else{
			// GONE also drops the view from the layout, so the space it took closes up; INVISIBLE
			// would keep it.
			editText.setVisibility(View.GONE);
		}
	}
	
	protected void setEnableEditTextAndCheckBox(EditText editText, CheckBox checkBox, boolean enable)
	{
		if (enable){
			editText.setEnabled(true);
			return;
		}
		editText.setEnabled(false);
	}
	
	
	/**
	 * Keeps the activity's i_CC field and its "CC" map entry in step, so both hold the same value.
	 */
	protected void syncCCEditText(String value){
		activityObj.i_CC = value;
		activityObj.inputMap.put("CC", value);
	}

	protected int getPercentageFromString(String value)
	{
		// Expects labels such as "20 %"; any other text makes parseInt throw to the caller.
		return Integer.parseInt(value.replace(" %", ""));
	}
	
	protected String removePercentage(String percentageValue) {
		String strToReturn = "";
		try {
			strToReturn = percentageValue.replace("%", "").trim();
		} catch (Exception ex) {
		}
		return strToReturn;
	}
	

	protected void setTextExtended(EditText editText, String value, TextWatcher textWatchToRemove)
	{
		// The watcher is taken off for the duration of setText so a change made in code does not
		// fire its callbacks, then put back.
		if (textWatchToRemove != null) editText.removeTextChangedListener(textWatchToRemove);
		editText.setText(value);
		if (textWatchToRemove != null) editText.addTextChangedListener(textWatchToRemove);
	}
	
	protected String getTextExtended(EditText editText)
	{
		String strToReturn = "";
		try
		{
			strToReturn = editText.getText().toString().trim();
		}catch(Exception ex)
		{
			
		}
		return strToReturn;
		
	}
	protected int getTextExtended(EditText editText, String value)
	{
		int intStrToReturn = 0;
		try
		{
			// Parses the trimmed text as an int; empty or non-numeric text gives 0.
			intStrToReturn = Integer.parseInt(editText.getText().toString().trim());
		}catch(Exception ex)
		{
			
		}
		return intStrToReturn;
		
	}
	

	protected String getAgeIntervalString(double currentAge, String intervalType) {

		// Only the "5-10" and "5-7" schemes are known. For example age 6 gives "5-10" under the
		// first and "5-7" under the second, and age 8 gives "7-n" under the second. Any other
		// scheme returns null.
		if (intervalType.equals("5-10"))
		{
			if (currentAge<=5) return "0-5";
			else if (currentAge>5&&currentAge<=10) return "5-10";
			else if (currentAge>10) return "10-n";
		}else if (intervalType.equals("5-7")){
			if (currentAge<=5) return "0-5";
			else if (currentAge>5&&currentAge<=7) return "5-7";
			else if (currentAge>7) return "7-n";	
		}
		return null;
	}
	
	
	protected String getDefaultNCB(double age)
	{
		// Uses exact equality, so only whole ages 1 to 5 get a No Claim Bonus label; 0.5, 6 or 2.5
		// all give "0 %".
		if (age ==  1) return "20 %";
		else if (age == 2) return "25 %";
		else if (age == 3) return "35 %";
		else if (age == 4) return "45 %";
		else if (age == 5) return "50 %";
		else 
		  return "0 %";
	}
	
	
	protected void showValueRetainToast(EditText editText, String vehicleClassNamePublicCar)
	{
		// Only the zone and own-damage discount fields show a confirmation; any other field is
		// ignored.
		if (editText.getId() == R.id.zoneEditText)
		{	
			Toast.makeText(activityObj, editText.getText() + " saved as default for " + vehicleClassNamePublicCar, Toast.LENGTH_LONG).show();
		}else if  (editText.getId() == R.id.percentageOwnDamageEditText) 
		{	
			Toast.makeText(activityObj, editText.getText() + " Discount saved as default for " + vehicleClassNamePublicCar, Toast.LENGTH_LONG).show();
		} 
	}
	
	
	protected int getDepreciationFromInterval(double age)
	{
		__("age in getdepriciation "+age);
		// Works on the ages that calculateAndGetAge produces (0.5 or whole years): 0.5 gives 5 and
		// 4 gives 40. Any age not listed, such as 10, also gives 5.
		if (age == .5)
		{
			return 5;
		}else if (age == 1)
		{
			return 15;
		}else if (age == 2)
		{
			return 20;
		}else if (age == 3)
		{
			return 30;
		}else if (age == 4)
		{
			return 40;
		}else if (age == 5)
		{
			return 50;
		}else if (age == 6)
		{
			return 55;
		}else if (age == 7)
		{
			return 60;
		}else if (age == 8)
		{
			return 65;
		}else if (age == 9)
		{
			return 70;
		}else // any other age
		{
			return 5;
		}	
	}
	

	public void showDatePickerDialog(View v) {
		__("showDatePickerDialog");
		
		// Opens the picker through the host activity's support fragment manager under the tag
		// "datePicker".
		DialogFragment newFragment = new DatePickerFragment(v);
		newFragment.show(activityObj.getSupportFragmentManager(), "datePicker");
	    	
		}
	
	
	protected double calculateAndGetAge(String datePassed) {
		double yearToReturn = 0.5;
		int day = 0;
		__("----->calculateAndGetAge is called");
		
		// An empty date skips the whole calculation, returns the default 0.5 and leaves num
		// unchanged.
		if (!datePassed.equals(""))
		{
			try {
			    	
		        DateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
		        Date purchase_date = df.parse(datePassed);
		        
		        //get the user input in datetime format
		        DateTime dt1 = new DateTime(purchase_date);
		        // Measuring up to tomorrow makes the purchase day itself count as one full day.
		        DateTime now = new DateTime().plusDays(1);
		        
		        
		        Period period = new Period(dt1, now, PeriodType.yearMonthDay());
		         int years = period.getYears();
		         day = period.getDays();
		         int mon = period.getMonths();
		       System.out.println("Years - " + years + " Days - " + day +"Months - "+mon);   
		       
		       setAgeToEditText(years,mon,day);
		       
		       yearToReturn = years;
		       if (years == 0) {
		    	   __("year is zero-->");
		    	   // Rounds the age up to the next bucket. Under one year, up to six whole months
		    	   // with no extra days counts as 0.5 and anything more counts as 1. From one year
		    	   // on, any extra month or day adds a year, so 2y0m0d gives 2 and 2y0m3d gives 3.
		    	   if ((mon <=6) && (day ==0)){
			    		   yearToReturn = .5;
			    	   }else yearToReturn = 1; 
			       } else if (years>0) {
			    	   __("year is not zero--->");
			    	   if ((mon >0)||(day >0)) {
			    		   yearToReturn = years+1;
			    	   }
			       }
			} catch (Exception ex) {
					ex.printStackTrace();
				}
			
			// The age is kept for hidevehicleprice, even when parsing failed and the default 0.5
			// is returned.
			num = yearToReturn;
		}
		return yearToReturn;
	}


	protected void setAgeToEditText(int years, int mon, int day) {
		__("----> setAgeToEditText is called");
		
		// The views are looked up in the activity, not in this fragment's view, so the three
		// fields must exist in the activity's layout.
		EditText tv = (EditText) getActivity().findViewById(R.id.tvDisplay);
		tv.setText(day + "");
		EditText tv1 = (EditText) getActivity().findViewById(R.id.tvyear);
		tv1.setText(years + "");
		EditText tv2 = (EditText) getActivity().findViewById(R.id.tvmon);
		tv2.setText(mon + "");
		
	}
	
	/**
	 * Reads num, so calculateAndGetAge must have run with a non-empty date first. Hides the price
	 * fields only when the age is above 9, so an age of exactly 9 keeps them visible.
	 */
	protected void hidevehicleprice(EditText preExistText) {
		__("got age as--->"+num);
		boolean visibility = true;
		if (num>9){
			showError("Attention!, Age of the vehicle exceeds 9 years. Therefore, IDV to be provided manually !!!");
			visibility = false;
		}
			setVisibilityOfEditText(getView().findViewById(R.id.vehiclePriceLbl),
	    				visibility);
	    		setVisibilityOfEditText(getView().findViewById(R.id.vehiclePriceFrame),
	    				visibility);
	}


	
	/////////////////////////////////Utility Methods//////////////////////////////////
	
	public void showError(String errorMsg)
    {
		new AlertDialog.Builder(getActivity()).setTitle("Info!").setMessage(errorMsg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int which) { 
		    dialog.dismiss();
		  }
		}).create().show();
    }
	
	/**
	 * A missing key or non-numeric text is caught and gives 0.
	 */
	protected int getIntFromMap(HashMap<String, String> inputMap, String key){
		int intValue = 0;
		try {
			intValue = Integer.parseInt(inputMap.get(key));
		} catch (Exception ex) {
		}
		return intValue;
	}
	
	protected double getDoubleFromMap(HashMap<String, String> inputMap, String key){
		double doubleValue = 0.0;
		try {
			doubleValue = Double.parseDouble(inputMap.get(key));
		} catch (Exception ex) {
		}
		return doubleValue;
	}

	
	protected int remove_x(String value){
		// Drops every "x", so "2x" gives 2; any other non-digit text throws to the caller.
		return Integer.parseInt(value.replace("x", ""));
	}
	
	/**
	 * The same conversion with failures, including a missing key, turned into 0.
	 */
	protected int getIntFromMapAndRemoveX(HashMap<String, String> inputMap, String key){
		int intValue = 0;
		try {
			intValue = remove_x(inputMap.get(key));
		} catch (Exception ex) {
		}
		return intValue;
	}
	
	
	
	protected void cleanGarbage(){
		try {
			__("Total Memory: " + Runtime.getRuntime().totalMemory() + "\n");
			__("Free Memory:  " + Runtime.getRuntime().freeMemory() + "\n");
			// System.gc only asks the JVM to collect, so the figures logged afterwards may not
			// change.
			System.gc();
			__("Total Memory: " + Runtime.getRuntime().totalMemory() + "\n");
			__("Free Memory:  " + Runtime.getRuntime().freeMemory() + "\n");
		} catch (Exception ex) {
			__("Error collecting garbage " + ex.getMessage());
		}
	}
	
	protected Intent populateIntentExtras(Intent i, HashMap<String, String> inputMap){
		// Each entry is added to the same Intent as a String extra, and the Intent is returned so
		// calls can be chained.
		for (Map.Entry<String, String> entry : inputMap.entrySet()) {
			i.putExtra(entry.getKey(), entry.getValue());
		}
		return i;
	}
	

	public double roundExtended(double value) {
		// Rounds to two decimals, so 3.14159 becomes 314.159, rounds to 314 and gives 3.14.
		return Math.round(value * 100.0) / 100.0;
	}
	
	public double roundOneDecimal(double value){
		// Cuts the value to two decimals and then rounds to a whole number, rounding up from .50:
		// 7.49 gives 749, remainder 49, result 7; 7.5 gives 750, remainder 50, result 8.
		int resultAfter100Multiply = (int) (value*100);
		int resultAfterModulus = resultAfter100Multiply%100;
		int returningData = 0;
		if (resultAfterModulus<50){
			returningData = (resultAfter100Multiply-resultAfterModulus)/100;
		}else
		      returningData = (resultAfter100Multiply-resultAfterModulus+100)/100;
		
		return returningData;
	}

	public int roundToInt(double value){
		int resultAfter100Multiply = (int) (value*100);
		int resultAfterModulus = resultAfter100Multiply%100;
		int returningData = 0;
		// Same scheme, but it rounds up from .45: 2.44 gives 2 and 2.45 gives 3.
		if (resultAfterModulus<45){
			returningData = (resultAfter100Multiply-resultAfterModulus)/100;
		}else
          returningData = (resultAfter100Multiply-resultAfterModulus+100)/100;
		
		return returningData;
	}
			
	
	protected double getAgeUsingJodaTime(EditText editText,
			Double currentAge) {
		__("entered getAgeUsingJodaTime ");
		double age = currentAge;
		// Works out the age again only for the manufactured-date field; for any other field the
		// passed age is returned unchanged.
		if (editText.getId() == R.id.manufacturedEditText) {
			String dob = getTextExtended(editText);
			age = calculateAndGetAge(dob);
			__("entered age is----> "+age);
		}
		return age;
	}

	
	public static void __(String msg){
		// Writes a tagged debug line to standard output.
		System.out.println("=====> "+msg);
	}
	
	public void showInfo(String errorMsg)
    {
		// Same dialog as showError: an "Info!" title and an OK button that only dismisses it.
		new AlertDialog.Builder(getActivity()).setTitle("Info!").setMessage(errorMsg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int which) { 
		    dialog.dismiss();
		  }
		}).create().show();
    }
	
	
}
