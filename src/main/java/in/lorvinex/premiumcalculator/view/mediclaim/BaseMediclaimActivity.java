/*
 * Shared helpers for the mediclaim screens: it builds string lists for spinners (ages and sums
 * insured), reads and writes EditText text, parses ages and integers, and rounds premiums to whole
 * rupees. Sum-insured choices depend on the static InfoContainer.COMP_ID and the product's list
 * position, and they are generated by getMultiples. The helpers catch their own exceptions and
 * fall back to empty values or 0, so callers get a usable default instead of an exception.
 */
package in.lorvinex.premiumcalculator.view.mediclaim;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import in.lorvinex.premiumcalculator.controller.BaseActivity;
import in.lorvinex.premiumcalculator.controller.Company;
import in.lorvinex.premiumcalculator.controller.InfoContainer;
import in.lorvinex.premiumcalculator.view.motor.DatePickerFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BaseMediclaimActivity extends BaseActivity{
	/**
	 * Returns the strings "1" through "100", which is 100 entries in ascending order.
	 */
	protected String[] ageArray() {

		// collect the strings in an arraylist
		ArrayList<CharSequence> oneToHundred = new ArrayList<CharSequence>();

		for (int i = 1; i <= 100; i++) {
			oneToHundred.add(Integer.toString(i));
		}

		// prepare an empty array with the same number of elements as the
		// arraylist
		String[] stringArrayToReturn = new String[oneToHundred.size()];

		// pick up the data from arraylist and store in array
		stringArrayToReturn = oneToHundred.toArray(stringArrayToReturn);
		return stringArrayToReturn;
	}

	/**
	 * Both bounds are inclusive, so (18, 20) gives "18","19","20". If minAge is greater than
	 * maxAge the list is empty.
	 */
	protected ArrayList<CharSequence> getMemberAgeIntervalArray(int minAge, int maxAge) {

		// collect the strings in an arraylist
		ArrayList<CharSequence> array = new ArrayList<CharSequence>();

		for (int i = minAge; i <= maxAge; i++) {
			array.add(Integer.toString(i));
		}

		return array;
	}
	
	/**
	 * Sets the text without firing the field's TextWatcher: the watcher is detached, the text is
	 * set, and then the watcher is attached again.
	 */
	protected void setTextExtended(EditText editText, String string){
		
		try{
			// The watcher is expected in the view's tag. A tag holding any other type fails the
			// cast, and the catch below turns that into an info message.
			TextWatcher textwatcher = (TextWatcher) editText.getTag();
			if(textwatcher != null){
				editText.removeTextChangedListener(textwatcher);
			}
				editText.setText(string);
			if(textwatcher != null){
				editText.addTextChangedListener(textwatcher);
			}
		}catch(Exception e){
			showInfo("Unable to set data using textwatcher" + e.getMessage());
		}
	}
	
	/**
	 * Passes the total and free heap figures to __ both before and after requesting a collection,
	 * so the two readings can be compared.
	 */
	protected void cleanGarbage(){
		
		try{
			__("Total Memory: " + Runtime.getRuntime().totalMemory() + "\n");
			__("Free Memory:  " + Runtime.getRuntime().freeMemory() + "\n");
			System.gc();
			__("Total Memory: " + Runtime.getRuntime().totalMemory() + "\n");
			__("Free Memory:  " + Runtime.getRuntime().freeMemory() + "\n");
		}catch(Exception e){
			__("Error collecting garbage " + e.getMessage());
		}
	}
	
	/**
	 * Builds an age-range note. An offSet of 0 is shown as "3 Months" rather than "0 Years", so
	 * (0, 65, "for members") reads "from 3 Months to 65 Years for members".
	 */
	protected void showAgeLimitDialog(int offSet, int limit, String suffix){
		
		String offSetStr = offSet+" Years";
		String limitStr = limit+" Years";
		
		if(offSet == 0){offSetStr = "3 Months";}
		
		showInfo("Note: Age should be from "+offSetStr+" to "+limitStr+" "+suffix+"..!");
	}
	
	/**
	 * Rounds a rupee amount using its paise: under 45 paise rounds down, and 45 or more rounds up.
	 * For 10.25 this gives 1025, remainder 25, (1025-25)/100 = 10. For 10.50 it gives 1050,
	 * remainder 50, (100-50+1050)/100 = 11.
	 */
	@Override
	public int roundToInt(double valueToRound){
		
		int rupeesWithoutPaise = 0;
		// Scaling by 100 and casting drops anything past two decimal places, so only the paise are
		// left in the remainder.
		valueToRound = valueToRound * 100;  			/*make it to 100 times so it becomes to integer*/
		rupeesWithoutPaise = (int) valueToRound;  		/*Convert to integer*/
		int resultToCompare = rupeesWithoutPaise % 100;
		int returningData = 0;
		if (resultToCompare < 45){
			returningData =(( rupeesWithoutPaise - resultToCompare )/100) ;
		} else {
			returningData = ((100 - resultToCompare  + rupeesWithoutPaise )/100);
		}
		
		return returningData;
	}	
	
	/**
	 * Returns the trimmed text, or "" if reading the field throws.
	 */
	@Override
	protected String getTextExtended(EditText editText){
		
		String s = "";
		try{
		s= editText.getText().toString().trim();
		}catch(Exception e){__("Inner Calculate Exception " + e.getMessage());}
		return s;
	}
	
	/**
	 * Copies each map entry into the intent as a String extra and returns the same intent so the
	 * call can be chained.
	 */
	protected Intent populateIntentExtras(Intent i, HashMap<String, String> map){
		
		for (Map.Entry<String, String> entry : map.entrySet())
		{
			i.putExtra(entry.getKey(), entry.getValue());
		}
		
		return i;
	}
	
	/**
	 * Returns 0 for any input Integer.parseInt rejects, such as empty or non-numeric text, so
	 * callers cannot tell 0 apart from bad input.
	 */
	protected int getIntFromString(String int_string){
		int converted_int = 0;
		
		try{
		converted_int = Integer.parseInt(int_string);
		}catch(Exception e){
			/*do nothing as it is a conversion routine*/
		}
		return converted_int;
	}
	
	/**
	 * Computes completed years from a "dd-MMM-yyyy" date up to today. An empty string or a date
	 * that fails to parse gives 0.
	 */
	protected int getAge(String purchaseDateStr){
		
		int age = 0;
		if(purchaseDateStr.equals("")){return age;} //as it is in initial form
		
		try{
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
			Date purchaseDate = dateFormat.parse(purchaseDateStr);
			__("AGE Date"+purchaseDateStr);
			Calendar purchaseDateCal = Calendar.getInstance();
			purchaseDateCal.setTime(purchaseDate);
			
			Calendar today = Calendar.getInstance();
		    // The plain year difference is reduced by one if this year's anniversary has not
		    // arrived yet. That happens when the date's month is later than today's, or the month
		    // is the same and the day is later. Both months use Calendar's zero-based numbering,
		    // so comparing them directly is consistent.
		    age = today.get(Calendar.YEAR) - purchaseDateCal.get(Calendar.YEAR);
		    int todayMonth = today.get(Calendar.MONTH);
		    int purchaseMonth = purchaseDateCal.get(Calendar.MONTH);
		    
		    __("TodayMonth (Java Bug - Add One Month)"+todayMonth);
		    __("PurchaseMonth (Java Bug - Add One Month)"+purchaseMonth);
		    
		    if(purchaseMonth > todayMonth){
		    	age--;
		    }else if(purchaseMonth == todayMonth){
		    	if(purchaseDateCal.get(Calendar.DATE) > today.get(Calendar.DATE))
		    		age--;
		    }
		    __("AGE " + age);
		}catch(Exception e){
			e.printStackTrace();
			age = 0;
		}
		
		return age;
	}
	
	public void showDatePickerDialog(View v) {
		__("showDatePickerDialog");
	    // The tapped view is passed to the fragment, and the fragment is shown under the tag
	    // "datePicker".
	    DialogFragment newFragment = new DatePickerFragment(v);
	    newFragment.show(getSupportFragmentManager(), "datePicker");
	}
	
	/**
	 * Picks the sum-insured choices from the company ID and the product's list position. An
	 * unmatched company or position returns the empty array.
	 */
	protected String[] getSumInsuredArray(int listViewPos){
		
		String[] arrayToReturn = {};
		
		try{
			
			if(InfoContainer.COMP_ID == Company.NATIONAL_INSURANCE_ID){ /*National*/
				
				if(listViewPos == 0){ /*MEDICLAIM*/
					arrayToReturn = getMultiples(50000, 500000, 25000);
				}else if(listViewPos == 1){ /*FAMILY FLOATER*/
					arrayToReturn = getMultiples(200000, 500000, 50000);
				}else if(listViewPos == 2){ /*SENIOR CITIZEN*/
					arrayToReturn = getMultiples(100000, 200000, 100000);
				}else if(listViewPos == 3){ /*VIDYARTHI POLICY*/
					arrayToReturn = getMultiples(50000, 200000, 25000);
				}
				
			}else if(InfoContainer.COMP_ID == Company.NEW_INDIA_INSURANCE_ID){ /*New India*/
				
				// Positions 2 to 5 share one list made of 9 values from 100000 to 300000 in steps
				// of 25000, then 4 values from 350000 to 500000, then 3 values from 600000 to
				// 800000, which is 16 entries in all.
				if(listViewPos == 2 || listViewPos == 3|| listViewPos == 5 || listViewPos == 4){ /*MEDICLAIM*/
					ArrayList<String> array = new ArrayList<String>();
					Collections.addAll(array, getMultiples(100000, 300000, 25000));
					Collections.addAll(array, getMultiples(350000, 500000, 50000));
					Collections.addAll(array, getMultiples(600000, 800000, 100000));
					// toArray is given the empty starting array, so it allocates a new array of
					// the list's size.
					arrayToReturn = array.toArray(arrayToReturn);
				}else if(listViewPos == 6){
					arrayToReturn = getMultiples(100000, 150000, 50000);
				}else if(listViewPos == 7){
					arrayToReturn = getMultiples(50000, 75000, 25000);
				}
				
				else if(listViewPos == 0 || listViewPos == 1){ /*FAMILY FLOATER and Asha Kiran*/
					ArrayList<String> array = new ArrayList<String>();
					array.add("200000");
					array.add("300000");
					array.add("500000");
					array.add("800000");
					arrayToReturn = array.toArray(arrayToReturn);
				}
				
			}else if(InfoContainer.COMP_ID == Company.UNITED_INDIA_INSURANCE_ID){ /*United*/
				
				// Produces 9 values from 100000 to 500000 in steps of 50000, then adds 600000
				// through 1000000 for 14 entries in all. The 9-element array is too small for
				// toArray, so a new array is returned.
				if(listViewPos == 0){ /*Family Medicare*/
					arrayToReturn = getMultiples(100000, 500000, 50000);
					ArrayList<String> array = new ArrayList<String>();
					Collections.addAll(array, arrayToReturn);
					array.add("600000");
					array.add("700000");
					array.add("800000");
					array.add("900000");
					array.add("1000000");
					arrayToReturn = array.toArray(arrayToReturn);
				}else if(listViewPos == 1){ /*Platinum,Gold & Senior Citizen*/
					arrayToReturn = getMultiples(100000, 1000000, 25000);
				}else if(listViewPos == 2 || listViewPos == 3){ /*Super Topup and Topup*/
					ArrayList<String> array = new ArrayList<String>();
					array.add("300000");
					array.add("500000");
					array.add("700000");
					array.add("1000000");
					array.add("1500000");
					arrayToReturn = array.toArray(arrayToReturn);
				}
			}
			
		}catch(Exception e){
			__("Sum Insured Exception - " + e.getMessage());
		}
		
		return arrayToReturn;
	}
	
	/**
	 * Generates startValue, startValue+multiples, and so on up to and including endValue. For
	 * example, (100000, 200000, 100000) gives "100000","200000".
	 */
	protected String[] getMultiples(int startValue, int endValue, int multiples) throws Exception{
		
		int currentValue = startValue; 
		ArrayList<String> arrayToReturn = new ArrayList<String>();
		while(true){
			if(currentValue <= endValue){
				arrayToReturn.add(Integer.toString(currentValue));
				currentValue += multiples;
			}else{break;}
		}
		
		String[] stringArrayToReturn = new String[arrayToReturn.size()];
		stringArrayToReturn = arrayToReturn.toArray(stringArrayToReturn);
		return stringArrayToReturn;
	}
}
