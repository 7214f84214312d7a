/*
 * Runs one tab of the two-wheeler premium calculator and keeps its total up to date as fields
 * change: the own-damage form when tabPosition is 0, the liability form when it is 1. Text
 * watchers, touch pickers, radio groups and the PA checkbox copy field values into the host
 * activity's inputMap. calculatePremium then picks an own-damage formula by InfoContainer.COMP_ID,
 * runs the liability formula, and setNetPremium adds the two, applies service tax and shows the
 * result. Results go into activityObj.summaryMap as display rows and into reportMap as totals;
 * these are passed to the summary screen and the error-report mail. Lifecycle order matters:
 * onCreate opens the database and binds activityObj, onCreateView inflates by tab,
 * onActivityCreated wires views and fills the lookup maps, and onStop closes the database.
 */
package in.lorvinex.premiumcalculator.view.motor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import in.lorvinex.premiumcalculator.R;
import in.lorvinex.premiumcalculator.controller.Company;
import in.lorvinex.premiumcalculator.controller.InfoContainer;
import in.lorvinex.premiumcalculator.model.DatabaseHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Every instance reads and writes the maps and premium fields held by activityObj. A liability
 * edit therefore also recomputes own damage, using the values the own-damage form last stored
 * there.
 */
public class Fragment_TwoWheeler extends BaseSherlockFragment implements
                View.OnClickListener , RadioGroup.OnCheckedChangeListener{
	

    /**
     * Bundle key that carries tabPosition across recreation, since a fragment rebuilt by the
     * system does not pass through newInstance.
     */
    private static final String KEY_TAB_NUM = "key.tab.num";
    /**
     * Stays -1 unless newInstance or the saved state sets it. With -1 no case in onCreateView
     * matches, the view is null, and onActivityCreated wires no form views.
     */
    private int tabPosition = -1;
    
    /**
     * Created and opened in onCreate and closed in onStop. Every tariff, nil-depreciation, PA and
     * TPPD lookup goes through its getSqlData.
     */
    DatabaseHandler dbHandler;

    
    /**
     * Case labels for tabPosition. They are allowed in switch statements because final int fields
     * with literal initialisers are compile-time constants.
     */
    final int ownDamagePosition = 0;
    final int LiabilityPosition = 1;
    
    
    /**
     * showSummaryButton is looked up in the activity layout, errorReportButton in the own-damage
     * layout.
     */
    Button showSummaryButton , errorReportButton;
    String[] years;
    AlertDialog.Builder manufacturedYearDialog;
    /**
     * Year from the device clock, read when the own-damage form is built. The year dialog rejects
     * later years and measures vehicle age against it.
     */
    int currentYear;
    int depreciationPercent;
    
    /**
     * Own-damage fields and their add-ons. These stay null on the liability tab, where only the
     * fields on the next lines are looked up.
     */
    EditText manufacturedEditText,vehiclePriceET,idvET, ccEditText,ccEditText_TP,ownDamageEditText,zoneEditText,noClaimEditText,nilDepreciation,
    electronic ,nonElectronicEditText , deductible , sumInsuredEachEditText;
    EditText  cuseditText,veheditText, noOfPassengerEditText , tppdEditText , loadingET;
    
    CheckBox  compPACheckBox ;
    RadioGroup antiTheft , autoAssoc;

    /**
     * Becomes true after the first IDV or vehicle price edit and goes back to false in onStop.
     * While it is true, typing an IDV clears the vehicle price field.
     */
    boolean calledAlready = false;
    
    /**
     * Maps the CC labels shown in the picker to the Cc_Range values used in tariff queries. Keys
     * must match the twoWheelerCC strings exactly, or the lookup yields null.
     */
    HashMap<String, String> ccMap = new HashMap<String, String>();
    /**
     * Maps zone labels to the two_wheeler_tariff column that holds that zone's rate, so the chosen
     * zone selects the column in the SELECT.
     */
    HashMap<String, String> zoneMap = new HashMap<String, String>();
    /**
     * Maps a voluntary deductible amount to its discount percent, e.g. "1000" to "15". A
     * deductible text that is not a key makes the OD calculation throw at its parseInt.
     */
    HashMap<String, String> deductiblePercentageMap = new HashMap<String, String>();

	int index = 0;
	/**
	 * Watchers kept for fields the code itself rewrites; they are handed to setTextExtended
	 * together with the new text.
	 */
	TextWatcher vehiclePriceTextWatch , idvTextWatch , ncbTextWatch , ccTextWatch ,previousIDVTextWatch , previousExpDateTextWatch , ccTextWatch_TP;
	boolean setCustomTextListenerAlreadyCalled  = false;
	/**
	 * Vehicle price as last read by getInputData; preCalculatePremiumByOD derives IDV from it.
	 */
	int vehiclePriceInt =0;
    double serviceTax = 12.36;
    /**
     * Vehicle age in years, 0.5 until getInputData recomputes it. getAgeUsingJodaTime receives the
     * current value, and the nil-depreciation picker reads it to decide whether to open.
     */
    double age = 0.5;
	/**
	 * tariff holds the rate from the latest own-damage lookup. getInputData copies it into
	 * inputMap before the next lookup runs, so the "Tariff" entry carries the rate from the
	 * previous calculation.
	 */
	String ageStr = "" , query = "" , tariff = "" ;
	
	/**
	 * Sets tabPosition on the new instance directly; onSaveInstanceState keeps it for later
	 * recreation.
	 */
	public static Fragment_TwoWheeler newInstance(int position) {
		Fragment_TwoWheeler fragment = new Fragment_TwoWheeler();
		__("assigning");
	     fragment.tabPosition = position;
	     return fragment;
	}
	 /**
	  * Restores tabPosition, opens the database and casts the host to ViewPageIndicatorContainer.
	  * A host of any other type throws ClassCastException here.
	  */
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	     __("oncreate");
	     if (savedInstanceState != null && savedInstanceState.containsKey(KEY_TAB_NUM)) {
	     	tabPosition = savedInstanceState.getInt(KEY_TAB_NUM);
	     }
	    	dbHandler = new DatabaseHandler(getActivity());
	        // Opens the database once, up front, before any getSqlData call made by the
	        // calculations.
	        dbHandler.getWritableDatabase();
	        activityObj = (ViewPageIndicatorContainer)getActivity();
	 }
	    
	 @Override
	 public void onSaveInstanceState(Bundle outState) {
	     super.onSaveInstanceState(outState);
	     __("onSaveInstance");
	     outState.putInt(KEY_TAB_NUM, tabPosition);
	 }
	 
	 /**
	  * Closes the database and clears calledAlready. After the tab comes back, the next IDV edit
	  * counts as the first one and leaves the vehicle price alone.
	  */
	 @Override
	    public void onStop() {
	    	super.onStop();
	    	 __("onStop " + tabPosition);
	    	dbHandler.close();
	    	calledAlready = false;
	    }
	 /**
	  * Picks the layout by tabPosition. Inflating with a null parent returns the layout root
	  * unattached, leaving attachment to the fragment manager.
	  */
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                Bundle savedInstanceState) {
	    __("oncreateview " + tabPosition);
	     View v = null;
	     switch (tabPosition) {
	             case ownDamagePosition:
	                 v = inflater.inflate(R.layout.fragment_two_wheeler_own_damage,
	                                 null);
	                 break;
	             case LiabilityPosition:
	                 v = inflater.inflate(R.layout.fragment_two_wheeler_liability,
	                 null);
	                 break;
	     }
	     return v;
	 }
	 
	 /**
	  * Runs after onCreateView, so getView() returns the inflated layout. Defaults are written
	  * into the fields before their watchers are added, so no premium calculation fires during
	  * setup.
	  */
	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
	     super.onActivityCreated(savedInstanceState);
	     __("onActivity created " + tabPosition);
	     switch (tabPosition) {
	             case ownDamagePosition:
	                 initializeOwnDamageViews(getView());
	                 initializeAddOn_OD(getView());
	                 break;
	             case LiabilityPosition:
	                 initializeLiabilityViews(getView());
	                 initializeAddOn_TP(getView());
	                 break;

	     }
	      // These buttons live in the activity layout. Each tab instance calls setOnClickListener
	      // on the same buttons, so whichever instance runs this last handles their clicks.
	      showSummaryButton = (Button) getActivity().findViewById(R.id.showSummaryButton);
	      showSummaryButton.setOnClickListener(this);

	      resetButton = (Button) getActivity().findViewById(R.id.resetButton);
		  resetButton.setOnClickListener(this);
	      
		        // The maps are filled after the views are wired; they are only read from later
		        // edits, by which time they are populated. A repeated call just puts the same
		        // pairs again.
		        populateMapValues(deductiblePercentageMap);
			    populateMapValues(ccMap);
			    populateMapValues(zoneMap);

	 }
	/**
	 * Defaults the unnamed-passenger count and sum-insured fields to the first entries of their
	 * arrays. Both fields open pickers and trigger the liability calculation on change.
	 */
	private void initializeAddOn_TP(View view) {
		
		noOfPassengerEditText = (EditText) view.findViewById(R.id.noOfPassengerEditText_Add_On_Public_Car);
		sumInsuredEachEditText =(EditText) view.findViewById(R.id.csiEditTextPublic_Car);
		
		//No Of Passengers
		noOfPassengerEditText.setText(getIndexData(getResources().getStringArray(R.array.noOfPassengerArrayTwoWheeler), 0));
		
		//Sum Insured Each
		sumInsuredEachEditText.setText(getIndexData(getResources().getStringArray(R.array.paToUnnamedPassengerTwoWheeler), 0));

		
		addOnTouchListener(noOfPassengerEditText);
		addOnTouchListener(sumInsuredEachEditText);
		
		// Added after the setText calls above, so the default values do not trigger a calculation.
		addTextListener(sumInsuredEachEditText, false, tabPosition);
		addTextListener(noOfPassengerEditText, false, tabPosition);
		
		
	}
	
	/**
	 * Wires the own-damage add-ons: accessory amounts are typed, the deductible is picked from a
	 * list, and the two radio groups report through onCheckedChanged.
	 */
	private void initializeAddOn_OD(View view) {
		
		electronic =(EditText) view.findViewById(R.id.electronicEditText);
		nonElectronicEditText =(EditText) view.findViewById(R.id.nonElectronicEditText);
	    deductible =(EditText) view.findViewById(R.id.voluntaryEditText);
	    antiTheft = (RadioGroup) view.findViewById(R.id.antitheftradio);
	    autoAssoc = (RadioGroup) view.findViewById(R.id.AAMemberRadio);

	    antiTheft.setOnCheckedChangeListener(this);
	    autoAssoc.setOnCheckedChangeListener(this);
	    
		addOnTouchListener(deductible);
		
		addTextListener(electronic, false, tabPosition);
		addTextListener(nonElectronicEditText, false, tabPosition);
		addTextListener(deductible, false, tabPosition);
	}

	/**
	 * Everything runs inside one try. An exception part-way through leaves later fields null and
	 * their listeners unattached.
	 */
	@SuppressLint("SimpleDateFormat")
	private void initializeOwnDamageViews(View view) {
		try{
		errorReportButton = (Button) view.findViewById(R.id.errorReportButton);
		errorReportButton.setOnClickListener(this);

		// The extra layer is shown only when COMP_ID equals Company.NEW_INDIA_INSURANCE_ID.
		if(InfoContainer.COMP_ID == Company.NEW_INDIA_INSURANCE_ID){
			setVisibilityOfEditText(getView().findViewById(R.id.layer2), true);
		}
	    
		// inputMap gets "CC" only here and through syncCCEditText, never from getInputData.
		// Seeding it once gives the tariff and TP queries a CC before the picker is first used.
		if(activityObj.i_CC==null)
		{
			activityObj.i_CC = getIndexData(getResources().getStringArray(R.array.twoWheelerCC), 0);
			activityObj.inputMap.put("CC" , activityObj.i_CC );
		}
		cuseditText = (EditText)view.findViewById(R.id.cusname);
		veheditText = (EditText)view.findViewById(R.id.vehno);
		
		addTextListener(cuseditText, false ,tabPosition);
		addTextListener(veheditText, false ,tabPosition);
		
		//Manufactured Date
		manufacturedEditText = (EditText)view.findViewById(R.id.manufacturedEditText);

		//Vehicle Price
		vehiclePriceET = (EditText)view.findViewById(R.id.vehiclePriceEditText);

		//IDV
		idvET = (EditText)view.findViewById(R.id.IdvEditText);
		
		//CC
		ccEditText = (EditText)view.findViewById(R.id.ccEditText);
        
		//Own Damage Discount
		ownDamageEditText= (EditText) view.findViewById(R.id.percentageOwnDamageEditText);

		//Zone
		zoneEditText= (EditText) view.findViewById(R.id.zoneEditText);

		//NCB
		noClaimEditText = (EditText) view.findViewById(R.id.noclaimbonusEditText);

		nilDepreciation = (EditText) view.findViewById(R.id.nilDepreciationEditText);
		
		years = populateYears();
		
		currentYear = Calendar.getInstance().get(Calendar.YEAR);
		
		addOnTouchListener(manufacturedEditText);
		addOnTouchListener(ccEditText);
		addOnTouchListener(ownDamageEditText);
		addOnTouchListener(zoneEditText);
		addOnTouchListener(noClaimEditText);
		addOnTouchListener(nilDepreciation);
		
		  // Today's date, in day-month-year form, is the default, so the first age computed is
		  // close to zero.
		  DateFormat df = new SimpleDateFormat("dd-MMM-yyyy"); 
		  String currentDateString = df.format(new Date()); 
		
		
		//Setting Default ManufacturedYear
		manufacturedEditText.setText(currentDateString);
		
		
		// The CC field shows the first twoWheelerCC entry, the same value seeded into inputMap
		// above.
		ccEditText.setText(getIndexData(getResources().getStringArray(R.array.twoWheelerCC), 0));
		String ODdefaultValue = getIndexData(getResources().getStringArray(R.array.ownDamageDiscount), 0);
		String zoneDefaultValue = getIndexData(getResources().getStringArray(R.array.zoneArrayNoC), 0);
		
		// OD discount and zone prefer the value saved in shared preferences and fall back to the
		// first array entry. The zone key is prefixed with COMP_ID, so each id keeps its own zone,
		// and getInputData saves both on every OD calculation.
		ownDamageEditText.setText(activityObj.getDataFromSharedPreferences("od_discount", ODdefaultValue));
		zoneEditText.setText(activityObj.getDataFromSharedPreferences(InfoContainer.COMP_ID + "TWO WHEELER", zoneDefaultValue));
		noClaimEditText.setText(getIndexData(getActivity().getResources().getStringArray(R.array.ncbArray), 0));
	
		// dumpNilDepreciationOptions(0) gives the options for a new vehicle; the picker rebuilds
		// the list later for the computed age.
		nilDepreciation.setText(getIndexData(dumpNilDepreciationOptions(0), 0));
		
		 // These four calls keep the returned watcher; the other calls pass false and get null
		 // back. noClaimEditText gains a second watcher below, so one change to it runs
		 // preCalculatePremiumByOD twice.
		 vehiclePriceTextWatch = addTextListener(vehiclePriceET, true,tabPosition);
		 idvTextWatch = addTextListener(idvET, true , tabPosition);
		 ccTextWatch = addTextListener(ccEditText ,true ,tabPosition);
		 ncbTextWatch = addTextListener(noClaimEditText, true ,tabPosition);
		 
		 addTextListener(manufacturedEditText, false, tabPosition);
		 addTextListener(ownDamageEditText, false, tabPosition);
		 addTextListener(zoneEditText, false, tabPosition);
		 addTextListener(noClaimEditText, false, tabPosition);
		 addTextListener(nilDepreciation, false, tabPosition);
		}catch(Exception e)
		{
			__("initializeOwnDamage Exception - " +e.getMessage());
		}
	}

	/**
	 * Sets the CC and TPPD defaults and routes checkbox clicks to onClick. Three fields trigger
	 * preCalculatePremiumByTP; loadingET is typed, not picked.
	 */
	private void initializeLiabilityViews(View v) {
		try{
			ccEditText_TP = (EditText) v.findViewById(R.id.cc_TPEditText);
			compPACheckBox = (CheckBox) v.findViewById(R.id.compulsoryPACheckbox);
			tppdEditText = (EditText) v.findViewById(R.id.tppdEditText);
			loadingET = (EditText) v.findViewById(R.id.loadingEditText);
			
			ccEditText_TP.setText(getIndexData(getResources().getStringArray(R.array.twoWheelerCC), 0));
			tppdEditText.setText(getIndexData(getActivity().getResources().getStringArray(R.array.tppdArray), 0));
			
			compPACheckBox.setOnClickListener(this);
			
			addOnTouchListener(tppdEditText);
			addOnTouchListener(ccEditText_TP);

			addTextListener(tppdEditText, false, tabPosition);
			addTextListener(loadingET, false, tabPosition);	
			addTextListener(ccEditText_TP, false, tabPosition);	
		}catch(Exception e)
		{
			__("initializeLiability Exception - " +e.getMessage());
		}
	}

	
	
	/**
	 * Decides what to fill by reference identity with the three fields, so only those instances
	 * are ever filled and any other map is left untouched.
	 */
	private void populateMapValues(HashMap<String, String> map) {
		
		if(map == ccMap){
			ccMap.put("UPTO 75cc", "0-75");
			ccMap.put("76 To 150cc", "76-150");
			ccMap.put("151 To 350cc", "151-350");
			// "350-n" is the Cc_Range value for the top band.
			ccMap.put("ABOVE 350cc", "350-n");
			
		}else if(map == zoneMap){
			zoneMap.put("ZONE A", "Zone_A_Tariff");
			zoneMap.put("ZONE B", "Zone_B_Tariff");
			zoneMap.put("ZONE C", "Zone_C_Tariff");
		}else if(map == deductiblePercentageMap){
			deductiblePercentageMap.put("0", "0");
			deductiblePercentageMap.put("500", "5");
			deductiblePercentageMap.put("750", "10");
			deductiblePercentageMap.put("1000", "15");
			deductiblePercentageMap.put("1500", "20");
			deductiblePercentageMap.put("3000", "25");
		}
	}

	/**
	 * Gives each field a watcher that remembers the text before and after an edit. On a real
	 * change it runs the OD or TP pre-calculation for the tabPosition captured here. Setting a
	 * field to the text it already holds leaves proceed false, so nothing recalculates. For
	 * example, "15000" edited to "150005" sets proceed and triggers a calculation.
	 */
	private TextWatcher addTextListener(final EditText editText, boolean returnTextWatcherObj ,final int tabPosition) {
		TextWatcher myTextWatcher = new TextWatcher() {

			String textBefore;
			String textAfter;
			boolean proceed;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				__("onTextChanged + " + s + " \n Start - " + start + " \n Count - " + count + " \n Before - " + before);
				try {
					// The new text is compared with the text saved in beforeTextChanged, which
					// Android calls first for the same edit.
					textAfter = s.toString();
				} catch (Exception e) {
					showError("Unable to getinput DAta - B");
				} 
				switch (tabPosition) {
				case ownDamagePosition:
				case LiabilityPosition:
				// Positions 2 and 3 also set proceed, but afterTextChanged acts only on positions
				// 0 and 1.
				case 2: // Car_Comp;
				case 3: // Car_TP;
					if (!textAfter.equals(textBefore)) {
						proceed = true;
					} else {
						proceed = false;
					}
					break;
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				 __("onBeforeTextChanged + " + s + " \n Start - " + start + " \n Count - " + count + " \n After - " + after);
				 try {
					textBefore = s.toString();
				} catch (Exception e) {
					showError("Unable to getinput DAta - A");
				} 
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (proceed) {
					__("afterTextChanged ");
					switch (tabPosition) {
					case ownDamagePosition:
						preCalculatePremiumByOD(editText);
						break;

					case LiabilityPosition:
						preCalculatePremiumByTP(editText);
						break;
					}

				}
			}
		};
		editText.addTextChangedListener(myTextWatcher);
		// Callers that store the watcher get it; the others receive null.
		return returnTextWatcherObj ? myTextWatcher : null;
	}
	
	
	/*
	 * Adding TouchListener for EditText
	 */
	
	private void addOnTouchListener(final EditText editText) {
		// On finger lift, opens the picker that matches the touched field, found by identity
		// comparison. Returning false lets the EditText also handle the event normally.
		editText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(final View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					__("onTouch");
					if (v == manufacturedEditText) {
						showDatePickerDialog(v);
					}else if(v == ccEditText){
						showSingleChoiceListDialog(ccEditText , getActivity().getResources().getStringArray(R.array.twoWheelerCC),"Vehicle Cubic Capacity");
					}else if(v == ownDamageEditText){
						showSingleChoiceListDialog(ownDamageEditText , getActivity().getResources().getStringArray(R.array.ownDamageDiscount) , "Choose Own Damage Discount");
					}else if(v == zoneEditText){
						showSingleChoiceListDialog(zoneEditText, getActivity().getResources().getStringArray(R.array.zoneArrayNoC),"Pick Zone");
					}else if(v == ccEditText_TP){
						showSingleChoiceListDialog(ccEditText_TP, getActivity().getResources().getStringArray(R.array.twoWheelerCC),"Vehicle Cubic Capacity");
					}else if(v == noClaimEditText){
						showSingleChoiceListDialog(noClaimEditText, getActivity().getResources().getStringArray(R.array.ncbArray),"No Claim Bonus %");
					}else if(v == tppdEditText){
						showSingleChoiceListDialog(tppdEditText, getActivity().getResources().getStringArray(R.array.tppdArray),"Third Party Property Damage Amt");
					}else if(v==noOfPassengerEditText){
						showSingleChoiceListDialog(noOfPassengerEditText, getActivity().getResources().getStringArray(R.array.noOfPassengerArrayTwoWheeler),"No. Of Passenger");
					}else if(v == deductible){
						showSingleChoiceListDialog(deductible, getActivity().getResources().getStringArray(R.array.twoWheelerDeductible),"Choose Deductible Amt");
					}else if(v == sumInsuredEachEditText){
						showSingleChoiceListDialog(sumInsuredEachEditText, getActivity().getResources().getStringArray(R.array.paToUnnamedPassengerTwoWheeler),"Sum Insured Per Passenger");
					}else if(v == nilDepreciation){
						// For Company.NATIONAL_INSURANCE_ID and vehicles over 5 years the picker
						// is refused, matching the age limit getNilDepreciation applies to that
						// id. Other ids get options built from the current age.
						if(InfoContainer.COMP_ID == Company.NATIONAL_INSURANCE_ID && age > 5 ){
							showInfo("The Age Cannot Exceeds More Than 5 Years");
						}else{
							showSingleChoiceListDialog(nilDepreciation, dumpNilDepreciationOptions(age) , "Nil Depreciation");
						}
					}
				}

				return false;
			}
	
	});
	}

	private void showSingleChoiceListDialog(final EditText editText, final String[] array, String title) {
		// Preselects the list item equal to the field's current text. The chosen item is written
		// back into the field, which fires its watcher and so recalculates.
		int index = getSelectedIndexFromArray(array, editText.getText().toString().trim());
		new AlertDialog.Builder(getActivity())
		.setTitle(title)
		.setSingleChoiceItems(array, index, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// A CC choice goes to syncCCEditText as soon as it is tapped, before the year
				// check below.
				if(editText == ccEditText || editText == ccEditText_TP){
					syncCCEditText(array[item]);
				}
				// A year later than currentYear shows an error and does not dismiss, so the list
				// stays open for another choice.
				if(editText == manufacturedEditText && (Integer.parseInt(array[item])) > currentYear){
					showErrorDialog("Attention!" , "Sorry...Selected year cannot be more than present year !!!");
				}else{
				dialog.dismiss();
				editText.setText(array[item]);
				if(editText == manufacturedEditText){
					boolean enabled = true;
					// Price fields are hidden when the chosen year is more than 9 years back or
					// equals the current year, and shown otherwise. A year 10 years back gives 10
					// > 9 and disables them; a year 3 years back enables them.
					if((currentYear - Integer.parseInt(array[item])) > 9){			
						showErrorDialog("Attention!", "Age of the vehicle exceeds 9 years. Therefore, IDV to be provided manually !!!");
						enabled = false;
					}else{
						if((currentYear) == (Integer.parseInt(array[item]))){
							enabled = false;
						}	
					}
					
					setVisibilityOfEditText( getView().findViewById(R.id.vehiclePriceLbl), enabled);
					setVisibilityOfEditText( getView().findViewById(R.id.vehiclePriceFrame), enabled);
				}
			}
			}
		}).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
		 .create().show();
		
		
	}

	private void showErrorDialog(String title, String message) {
		// Shows the message with an OK button that dismisses the dialog.
		new AlertDialog.Builder(getActivity())
		.setTitle("Attention!")
		.setMessage(message)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
		 .create().show();
	}

	
	/**
	 * Refreshes inputMap from the form. Once an IDV exists, or the IDV or price field is the one
	 * being edited, it derives IDV where needed and calls calculatePremium; otherwise no premium
	 * is computed.
	 */
	protected void preCalculatePremiumByOD(EditText editText) {
		__("preCalculatePremiumByOD");
		if(editText == zoneEditText || editText == ownDamageEditText){
			showValueRetainToast(editText , "TWO WHEELER");
		}
		// getInputData replaces summaryMap and recomputes age and ageStr, so it must run before
		// the age checks and the IDV read below.
		getInputData(editText);
		if(editText == manufacturedEditText){
			hidevehicleprice(editText);
		}
		
		
		// On the first manufacture-date change after load, NCB is reset to the default for the
		// computed age, through setTextExtended with the NCB watcher, and stored in inputMap. The
		// flag then stops this from repeating.
		if(editText == manufacturedEditText && activityObj.loadingFirstTimeBoolean){
	  			setTextExtended(noClaimEditText, getDefaultNCB(age), ncbTextWatch);
	  			activityObj.inputMap.put("Ncb", getDefaultNCB(age));
	  			activityObj.loadingFirstTimeBoolean = false;
		}
		int idv = getIntFromMap(activityObj.inputMap, "IDV ~ ");
  		// idv is the number getInputData just stored from idvET, so a typed IDV also opens this
  		// path for edits to other fields.
  		if(editText ==idvET || editText == vehiclePriceET || idv !=0){
			try{
				if(editText == manufacturedEditText){						//calculate IDV based on the Manufactured year.
					
					// Above 9 years no IDV is derived from the price, and the IDV already stored
					// is used as it stands.
					if(age > 9){
						calculatePremium("OD - age");
					}else{

					if(vehiclePriceInt != 0){
						__("entering vehicleprice editext--->");
						int renewaldepreciationPercent = getDepreciationFromInterval(age);
							__("renewaldepreciationPercent = " +renewaldepreciationPercent);
							// IDV is the price less the depreciation percent, in integer
							// arithmetic. A price of 50000 at 10 percent gives 50000 - 500000/100
							// = 45000. Price times percent is an int product and overflows once it
							// passes Integer.MAX_VALUE.
							int idvInt = vehiclePriceInt - (vehiclePriceInt*renewaldepreciationPercent)/100;
							__("idvInt = " +idvInt);
							setTextExtended(idvET,Integer.toString(idvInt), idvTextWatch);
							activityObj.inputMap.put("IDV ~ ", Integer.toString(idvInt));
							calculatePremium("OD - First");
					}else if(idv != 0){
						__("entering idv editext--->");
						calculatePremium("OD - First N Half");
					}
				}
				}
				else if(editText == vehiclePriceET){                         // calculate IDV from the entered vehicle price.
					// Every price edit re-derives IDV for the current age and overwrites the IDV
					// field.
					int renewaldepreciationPercent = getDepreciationFromInterval(age);
					__("renewaldepreciationPercent = " +renewaldepreciationPercent);
					int idvInt = vehiclePriceInt - (vehiclePriceInt*renewaldepreciationPercent)/100;
					__("idvInt = " +idvInt);
					setTextExtended(idvET,Integer.toString(idvInt), idvTextWatch);
					activityObj.inputMap.put("IDV ~ ", Integer.toString(idvInt));
					calculatePremium("OD - second");

				}else if(editText==idvET || editText==ccEditText || editText==ownDamageEditText || editText==zoneEditText
							|| editText==noClaimEditText || editText==nilDepreciation ||
							editText==electronic || editText==nonElectronicEditText || editText==deductible){
						
					// After the first IDV or price edit, a typed IDV blanks the price field. The
					// very first IDV edit leaves the price alone, since calledAlready is still
					// false then.
					if(editText==idvET && calledAlready){
						setTextExtended(vehiclePriceET, "", vehiclePriceTextWatch);
					}
					calculatePremium("OD - third");
				}	
				if(editText == idvET || editText == vehiclePriceET){
					calledAlready=true;
				}
			
			}catch(Exception e){
				__("Exception " +e.getMessage());
			}
			
			
			
		}
	}		

	/**
	 * Copies the liability fields into inputMap and recalculates. Compulsory PA is stored as the
	 * string "true" or "false", which postCalculatePremiumTP compares with equals.
	 */
	protected void preCalculatePremiumByTP(EditText editText){
		__("preCalculatePremiumByTP");
		try{
			String compPAStr , tppdCoverStr , loadingStr;
			String compPABool = "false";
			
				if(compPACheckBox.isChecked()){
					compPABool = "true";
				}
				compPAStr = compPABool;
				tppdCoverStr = tppdEditText.getText().toString().trim();
				// The loading text is passed through getTextExtended as an int and stored as a
				// string, which postCalculatePremiumTP parses with Double.parseDouble.
				loadingStr = Integer.toString(getTextExtended(loadingET , ""));
			activityObj.inputMap.put("Compulsory_PA", compPAStr);
			activityObj.inputMap.put("TPPD", tppdCoverStr);
			activityObj.inputMap.put("Loading", loadingStr);	
			activityObj.inputMap.put("PaToUnnamed", noOfPassengerEditText.getText().toString());
			activityObj.inputMap.put("SumInsured", sumInsuredEachEditText.getText().toString());
			
			// Passing "TP" tells postCalculatePremiumTP not to overwrite these values with its
			// defaults.
			calculatePremium("TP");
		}catch(Exception e)
		{
			__("preCalculatePremium_TP Exception " + e.getMessage());
		}
	}

	
	/**
	 * Runs the full chain in a fixed order: one own-damage formula chosen by COMP_ID, then
	 * liability, then setNetPremium, which reads the i_BasicPremium and i_TPPremium set by the
	 * first two. i_TPPremium is not reset here, so it keeps its last value if the TP step fails.
	 */
	private void calculatePremium(String calledBy) {
		__("calculatePremium (calledBy - " +calledBy +" ) ");
		try{ 
			// With no IDV the OD step stores nothing, so the OD part of the net premium is 0.
			activityObj.i_BasicPremium = 0;
			if (InfoContainer.COMP_ID == Company.UNITED_INDIA_INSURANCE_ID) { 
				postCalculatePremOD_UnitedIndia();
            }else if (InfoContainer.COMP_ID == Company.NEW_INDIA_INSURANCE_ID) {
            	postCalculatePremOD_NewIndia();
			} else{
				postCalculatePremOD();
			}
			postCalculatePremiumTP(calledBy);
			setNetPremium();
			
		}catch(Exception e){
			__("calculatePremium-Exception " + e.getMessage());
		}
	}
	
	/**
	 * Takes NCB off before the OD discount, computes nil depreciation as a percent of IDV, and
	 * rounds each component to one decimal as it goes. Example: IDV 40000, no non-electrical
	 * accessories and tariff 1.5 give basic 600.0. An NCB of 20 gives 120 and 480; anti-theft at
	 * 2.5 percent gives 12 and 468. A 1000 deductible maps to 15 percent, 70.2, before
	 * handleVoluntaryDeductibleMaxValueTwoWheeler applies its limit.
	 */
	private void postCalculatePremOD_NewIndia()
	{
		__("postCalculatePremOD_NewIndia-Start");
		
		try
		{
			String ccStr;
			double  basicOwnDamagePremium = 0, electronicPremium, netOwnDamagePremium , noClaimBonus,nilDepreciationLoading;
			double antiTheftDouble = 0, autoAssocDouble = 0,ownDamagePercentage, voluntaryDeductibleDouble = 0;
			double nonElectronicAmt;
			
			String ownDamagePercentStr, zoneStr, noClaimBonusStr, ageStr, nilDepreciationStr , antiTheftString , autoAssocString;
	
			
			int idvInt  = getIntFromMap(activityObj.inputMap, "IDV ~ ");
			double ageDouble = getDoubleFromMap(activityObj.inputMap,"EXACT_AGE");
	
			// With IDV 0 nothing is written, so the freshly created summaryMap has no OD rows.
			if(idvInt != 0){
	
			ccStr = activityObj.inputMap.get("CC");
			ownDamagePercentStr = activityObj.inputMap.get("OD_Discount");
			zoneStr = activityObj.inputMap.get("Zone");
			noClaimBonusStr = activityObj.inputMap.get("Ncb");
			ageStr = activityObj.inputMap.get("AGE");
			nilDepreciationStr = activityObj.inputMap.get("Nil Depreciation");
			
			double electronicAmt = getInputFromMap(activityObj.inputMap, "Electronic");
			nonElectronicAmt = getInputFromMap(activityObj.inputMap, "Non_Electronic");
			antiTheftString = getStringInputFromMap(activityObj.inputMap, "Anti_Theft");
			autoAssocString = getStringInputFromMap(activityObj.inputMap, "Auto_Assoc");	
			int voluntaryDeductible = getIntFromMap(activityObj.inputMap, "Voluntary");
			__("voluntary deductible is--->"+voluntaryDeductible);
			
			
			// The zone picks the column; the age band and CC range pick the row. A label missing
			// from zoneMap or ccMap puts "null" into the SQL.
			String query = " SELECT "+zoneMap.get(zoneStr) +" FROM two_wheeler_tariff where Age = \""+ageStr+"\" and Cc_Range = \""+ccMap.get(ccStr)+"\"  ";
			__("query - "+ query);
			tariff = dbHandler.getSqlData(query);
			__("==>tariff - "+ tariff);
			// Non-electrical accessories are rated together with the vehicle at the tariff, while
			// electrical ones get a flat 4 percent below. A null or non-numeric tariff throws
			// here, and the catch skips every summary row.
			basicOwnDamagePremium = ((idvInt + nonElectronicAmt)*Double.parseDouble(tariff)/100) ;
			basicOwnDamagePremium= roundOneDecimal(basicOwnDamagePremium);
			__("basicOwnDamagePremium VALUE IS--->"+basicOwnDamagePremium);
			
			electronicPremium = 4 * electronicAmt /100;
			electronicPremium = roundOneDecimal(electronicPremium);
			netOwnDamagePremium = ( basicOwnDamagePremium+electronicPremium);
			__("netOwnDamagePremium VALUE IS--->"+netOwnDamagePremium);
			
			noClaimBonus = getPercentageFromString(noClaimBonusStr) * netOwnDamagePremium  / 100;								//need to reduce //giving discount
			noClaimBonus = roundOneDecimal(noClaimBonus);
			__("noClaimBonus VALUE IS--->"+noClaimBonus);
			netOwnDamagePremium = netOwnDamagePremium - noClaimBonus;
			
			ownDamagePercentage = (getODDiscountAfterRemovingPercentage(ownDamagePercentStr)) * netOwnDamagePremium  / 100;
			ownDamagePercentage = roundOneDecimal(ownDamagePercentage);
			__("ownDamageDISCOUNT VALUE IS--->"+ownDamagePercentage);
			netOwnDamagePremium  -= ownDamagePercentage ;
			
			
			// Each discount is computed on the premium left after the previous one and then
			// capped: 500 for anti-theft, 200 for membership. When the flag is not "true" the
			// discount stays 0.
			if (antiTheftString.equals("true")) {
				antiTheftDouble = (2.5 * netOwnDamagePremium  / 100 ) ;	
			}
			if(antiTheftDouble > 500 ){
				antiTheftDouble= 500;
			}
			antiTheftDouble = roundOneDecimal(antiTheftDouble);
			__("AntiTheftInt - "+ antiTheftDouble);
			
			if (autoAssocString.equals("true")) {
				autoAssocDouble =  ((double) 5 * netOwnDamagePremium  / 100 ) ;
			}
			if(autoAssocDouble > 200 ){
				autoAssocDouble = 200;
			}
			autoAssocDouble = roundOneDecimal(autoAssocDouble);
			
			netOwnDamagePremium =  netOwnDamagePremium - (antiTheftDouble + autoAssocDouble);
			__("netOwnDamagePremium VALUE after deduting antitheft and anti assoc IS--->"+netOwnDamagePremium);

			nilDepreciationLoading = getNilDepreciation(nilDepreciationStr , netOwnDamagePremium , ageDouble ,idvInt );
			nilDepreciationLoading = roundOneDecimal(nilDepreciationLoading);
			netOwnDamagePremium += nilDepreciationLoading ;                                      // nil depre
			
			
			if(voluntaryDeductible != 0){
			 // The deductible text must be a deductiblePercentageMap key. Otherwise get returns
			 // null, Integer.parseInt throws, and the catch drops the whole OD result.
			 int VDPercentage = Integer.parseInt(deductiblePercentageMap.get(Integer.toString(voluntaryDeductible)));
			 __("voluntaryDeductibleInt choosen percentage IS---> "+VDPercentage);
			 voluntaryDeductibleDouble =  ((double) VDPercentage * netOwnDamagePremium  /100);
			 __("voluntaryDeductibleInt VALUE IS---> "+voluntaryDeductibleDouble);
			 
			 voluntaryDeductibleDouble = handleVoluntaryDeductibleMaxValueTwoWheeler(voluntaryDeductibleDouble, VDPercentage);
			 voluntaryDeductibleDouble = roundOneDecimal(voluntaryDeductibleDouble);
			}
			
			__("voluntaryDeductibleInt after handleVoluntaryDeductibleMaxValue VALUE IS---> "+voluntaryDeductibleDouble);
			netOwnDamagePremium = netOwnDamagePremium - voluntaryDeductibleDouble;
			__("voluntaryDeductibleInt VALUE after deduting from netpremium IS---> "+voluntaryDeductibleDouble);

			// roundExtended is applied on top of the one-decimal rounding, both to the shown
			// amounts and to the net amount that feeds the total.
			basicOwnDamagePremium =	roundExtended(basicOwnDamagePremium);
			noClaimBonus =	roundExtended(noClaimBonus);
			ownDamagePercentage =	roundExtended(ownDamagePercentage);
			double autoAssoc_ =	roundExtended(autoAssocDouble);
			double antiTheft_ =	roundExtended(antiTheftDouble);
			double voluntary_ =  roundExtended(voluntaryDeductibleDouble);
			nilDepreciationLoading = roundExtended(nilDepreciationLoading); 
			netOwnDamagePremium =	roundExtended(netOwnDamagePremium);
			
			// Each value reads "label ~ amount", with deductions wrapped as "- (amount)". The NCB
			// and OD discount keys leave out the percent, so repeated runs overwrite one row
			// whatever percent was chosen.
			activityObj.summaryMap.put("IDV ~ ","IDV ~ " + idvInt);												//activityObject hashMap 
			activityObj.summaryMap.put("Tariff ~ ","Tariff ~ " + tariff);	
			activityObj.summaryMap.put("Basic OD Premium(BLUE_BG) ~ " ,"Basic OD Premium(BLUE_BG) ~ " + basicOwnDamagePremium);
			activityObj.summaryMap.put("Elec. Accessories ~ ","Elec. Accessories ~ "+electronicPremium);
			activityObj.summaryMap.put("NCB " , "NCB  (" + noClaimBonusStr +") ~"	+"- (" + noClaimBonus + ")");
			activityObj.summaryMap.put("OD Discount " , "OD Discount  (" + ownDamagePercentStr +" %) ~"	+"- (" + ownDamagePercentage + ")");
			activityObj.summaryMap.put("Anti-Theft Device ~ " , "Anti-Theft Device ~ " + "- (" + antiTheft_ +")");
			activityObj.summaryMap.put("Auto Associate Member ~ ", "Auto Associate Member ~ " + "- (" + autoAssoc_ +")");
			activityObj.summaryMap.put("Nil Depreciation ~ ", "Nil Depreciation ~ " + nilDepreciationLoading);
			activityObj.summaryMap.put("Voluntary Deductible ~ ", "Voluntary Deductible ~ " + "- (" + voluntary_ +")");
			activityObj.summaryMap.put("Net Own-Damage Premium(BLUE_BG) ~ ", "Net Own-Damage Premium(BLUE_BG) ~ " + netOwnDamagePremium);
			activityObj.i_BasicPremium =  netOwnDamagePremium;
			
		}
		__("postCalculatePremiumOD-End");
		}catch(Exception e){
			__("Exception postCalculatePremiumOD - " + e.getMessage());
		}
		
	}

	/**
	 * Differs from the other two OD formulas: it takes the OD discount before NCB and rounds only
	 * at the end. Example: basic 600, no accessories and a 10 percent discount give 60 and 540;
	 * NCB 20 percent then gives 108 and 432; anti-theft gives 10.8 and 421.2.
	 */
	private void postCalculatePremOD_UnitedIndia() {
		__("postCalculatePremOD-Start");
		try{
			String ccStr;
			double  basicOwnDamagePremium , electronicPremium, netOwnDamagePremium , noClaimBonus,nilDepreciationLoading , ODPremiumAfterDiscount;
			double antiTheftDouble = 0, autoAssocDouble = 0,ownDamagePercentage, voluntaryDeductibleDouble = 0;
			double nonElectronicAmt;
			
			String ownDamagePercentStr, zoneStr, noClaimBonusStr, ageStr, nilDepreciationStr , antiTheftString , autoAssocString;
	
			
			int idvInt  = getIntFromMap(activityObj.inputMap, "IDV ~ ");
			double ageDouble = getDoubleFromMap(activityObj.inputMap,"EXACT_AGE");
	
			if(idvInt != 0){
	
			ccStr = activityObj.inputMap.get("CC");
			ownDamagePercentStr = activityObj.inputMap.get("OD_Discount");
			zoneStr = activityObj.inputMap.get("Zone");
			noClaimBonusStr = activityObj.inputMap.get("Ncb");
			ageStr = activityObj.inputMap.get("AGE");
			nilDepreciationStr = activityObj.inputMap.get("Nil Depreciation");
			
			double electronicAmt = getInputFromMap(activityObj.inputMap, "Electronic");
			nonElectronicAmt = getInputFromMap(activityObj.inputMap, "Non_Electronic");
			antiTheftString = getStringInputFromMap(activityObj.inputMap, "Anti_Theft");
			autoAssocString = getStringInputFromMap(activityObj.inputMap, "Auto_Assoc");	
			int voluntaryDeductible = getIntFromMap(activityObj.inputMap, "Voluntary");
			__("voluntary deductible is--->"+voluntaryDeductible);
			
			
			String query = " SELECT "+zoneMap.get(zoneStr) +" FROM two_wheeler_tariff where Age = \""+ageStr+"\" and Cc_Range = \""+ccMap.get(ccStr)+"\"  ";
			__("query - "+ query);
			tariff = dbHandler.getSqlData(query);
			__("==>tariff - "+ tariff);
			basicOwnDamagePremium = ((idvInt + nonElectronicAmt)*Double.parseDouble(tariff)/100) ;
			__("basicOwnDamagePremium VALUE IS--->"+basicOwnDamagePremium);
			
			electronicPremium = 4 * electronicAmt /100;
			netOwnDamagePremium = ( basicOwnDamagePremium+electronicPremium);
			__("netOwnDamagePremium VALUE IS--->"+netOwnDamagePremium);
			
			ownDamagePercentage = (getODDiscountAfterRemovingPercentage(ownDamagePercentStr)) * netOwnDamagePremium  / 100;
			__("ownDamageDISCOUNT VALUE IS--->"+ownDamagePercentage);
			netOwnDamagePremium  -= ownDamagePercentage ;
			// Kept so the summary can show the premium after the discount and before NCB.
			ODPremiumAfterDiscount = netOwnDamagePremium;
			
			noClaimBonus = getPercentageFromString(noClaimBonusStr) * netOwnDamagePremium  / 100;								//need to reduce //giving discount
			__("noClaimBonus VALUE IS--->"+noClaimBonus);
			netOwnDamagePremium = netOwnDamagePremium - noClaimBonus;
			
			if (antiTheftString.equals("true")) {
				antiTheftDouble = (2.5 * netOwnDamagePremium  / 100 ) ;	
			}
			if(antiTheftDouble > 500 ){
				antiTheftDouble= 500;
			}
			__("AntiTheftInt - "+ antiTheftDouble);
			
			if (autoAssocString.equals("true")) {
				autoAssocDouble =  ((double) 5 * netOwnDamagePremium  / 100 ) ;
			}
			if(autoAssocDouble > 200 ){
				autoAssocDouble = 200;
			}
			
			netOwnDamagePremium =  netOwnDamagePremium - (antiTheftDouble + autoAssocDouble);
			__("netOwnDamagePremium VALUE after deduting antitheft and anti assoc IS--->"+netOwnDamagePremium);

			nilDepreciationLoading = getNilDepreciation(nilDepreciationStr , netOwnDamagePremium , ageDouble ,idvInt );
			netOwnDamagePremium += nilDepreciationLoading ;                                      // nil depre
			
			
			if(voluntaryDeductible != 0){
			 int VDPercentage = Integer.parseInt(deductiblePercentageMap.get(Integer.toString(voluntaryDeductible)));
			 __("voluntaryDeductibleInt choosen percentage IS---> "+VDPercentage);
			 voluntaryDeductibleDouble =  ((double) VDPercentage * netOwnDamagePremium  /100);
			 __("voluntaryDeductibleInt VALUE IS---> "+voluntaryDeductibleDouble);
			 
			 voluntaryDeductibleDouble = handleVoluntaryDeductibleMaxValueTwoWheeler(voluntaryDeductibleDouble, VDPercentage);
			}
			
			__("voluntaryDeductibleInt after handleVoluntaryDeductibleMaxValue VALUE IS---> "+voluntaryDeductibleDouble);
			netOwnDamagePremium = netOwnDamagePremium - voluntaryDeductibleDouble;
			__("voluntaryDeductibleInt VALUE after deduting from netpremium IS---> "+voluntaryDeductibleDouble);

			basicOwnDamagePremium =	roundExtended(basicOwnDamagePremium);
			ownDamagePercentage =	roundExtended(ownDamagePercentage);
			ODPremiumAfterDiscount =	roundExtended(ODPremiumAfterDiscount);
			noClaimBonus =	roundExtended(noClaimBonus);
			autoAssocDouble =	roundExtended(autoAssocDouble);
			antiTheftDouble =	roundExtended(antiTheftDouble);
			voluntaryDeductibleDouble =  roundExtended(voluntaryDeductibleDouble);
			nilDepreciationLoading = roundExtended(nilDepreciationLoading); 
			netOwnDamagePremium =	roundExtended(netOwnDamagePremium);
			
			activityObj.summaryMap.put("IDV ~ ","IDV ~ " + idvInt);												//activityObject hashMap 
			activityObj.summaryMap.put("Tariff ~ ","Tariff ~ " + tariff);	
			// In this formula "OD Premium" is the gross rated amount and "Basic OD Premium" the
			// discounted one. The other two formulas show the gross amount as Basic OD Premium.
			activityObj.summaryMap.put("OD Premium ~ " ,"OD Premium ~ " + basicOwnDamagePremium);
			// electronicPremium is shown unrounded here.
			activityObj.summaryMap.put("Elec. Accessories ~ ","Elec. Accessories ~ "+electronicPremium);
			activityObj.summaryMap.put("OD Discount " , "OD Discount  (" + ownDamagePercentStr +" %) ~"	+"- (" + ownDamagePercentage + ")");
			activityObj.summaryMap.put("Basic OD Premium(BLUE_BG) ~ ", "Basic OD Premium(BLUE_BG) ~ " + ODPremiumAfterDiscount);
			activityObj.summaryMap.put("NCB " , "NCB  (" + noClaimBonusStr +") ~"	+"- (" + noClaimBonus + ")");
			activityObj.summaryMap.put("Anti-Theft Device ~ " , "Anti-Theft Device ~ " + "- (" + antiTheftDouble +")");
			activityObj.summaryMap.put("Auto Associate Member ~ ", "Auto Associate Member ~ " + "- (" + autoAssocDouble +")");
			activityObj.summaryMap.put("Nil Depreciation ~ ", "Nil Depreciation ~ " + nilDepreciationLoading);
			activityObj.summaryMap.put("Voluntary Deductible ~ ", "Voluntary Deductible ~ " + "- (" + voluntaryDeductibleDouble +")");
			activityObj.summaryMap.put("Net Own-Damage Premium(BLUE_BG) ~ ", "Net Own-Damage Premium(BLUE_BG) ~ " + netOwnDamagePremium);
			activityObj.i_BasicPremium =  netOwnDamagePremium;;  
			
			}
		__("postCalculatePremiumOD-End");
		}catch(Exception e){
			__("Exception postCalculatePremiumOD - " + e.getMessage());
		}
	}

	/**
	 * Loads nil depreciation onto the gross premium first, then takes NCB and OD discount from the
	 * loaded amount. Example: basic 600 at a 15 percent nil depreciation rate gives 90 and 690;
	 * NCB 20 percent gives 138 and 552; a zero OD discount leaves 552.
	 */
	private void postCalculatePremOD()
	{
		__("postCalculatePremOD-Start");
		try{
			String ccStr;
			double  basicOwnDamagePremium , electronicPremium, netOwnDamagePremium , noClaimBonus,nilDepreciationLoading;
			double antiTheftDouble = 0, autoAssocDouble = 0,ownDamagePercentage, voluntaryDeductibleDouble = 0;
			double nonElectronicAmt;
			
			String ownDamagePercentStr, zoneStr, noClaimBonusStr, ageStr, nilDepreciationStr , antiTheftString , autoAssocString;
	
			
			int idvInt  = getIntFromMap(activityObj.inputMap, "IDV ~ ");
			double ageDouble = getDoubleFromMap(activityObj.inputMap,"EXACT_AGE");
	
			if(idvInt != 0){
	
			ccStr = activityObj.inputMap.get("CC");
			ownDamagePercentStr = activityObj.inputMap.get("OD_Discount");
			zoneStr = activityObj.inputMap.get("Zone");
			noClaimBonusStr = activityObj.inputMap.get("Ncb");
			ageStr = activityObj.inputMap.get("AGE");
			nilDepreciationStr = activityObj.inputMap.get("Nil Depreciation");
			
			double electronicAmt = getInputFromMap(activityObj.inputMap, "Electronic");
			nonElectronicAmt = getInputFromMap(activityObj.inputMap, "Non_Electronic");
			antiTheftString = getStringInputFromMap(activityObj.inputMap, "Anti_Theft");
			autoAssocString = getStringInputFromMap(activityObj.inputMap, "Auto_Assoc");	
			int voluntaryDeductible = getIntFromMap(activityObj.inputMap, "Voluntary");
			__("voluntary deductible is--->"+voluntaryDeductible);
			
			
			String query = " SELECT "+zoneMap.get(zoneStr) +" FROM two_wheeler_tariff where Age = \""+ageStr+"\" and Cc_Range = \""+ccMap.get(ccStr)+"\"  ";
			__("query - "+ query);
			tariff = dbHandler.getSqlData(query);
			__("==>tariff - "+ tariff);
			basicOwnDamagePremium = ((idvInt + nonElectronicAmt)*Double.parseDouble(tariff)/100) ;
			__("basicOwnDamagePremium VALUE IS--->"+basicOwnDamagePremium);
			
			electronicPremium = 4 * electronicAmt /100;
			netOwnDamagePremium = ( basicOwnDamagePremium+electronicPremium);
			__("netOwnDamagePremium VALUE IS--->"+netOwnDamagePremium);
			
			nilDepreciationLoading = getNilDepreciation(nilDepreciationStr , netOwnDamagePremium , ageDouble ,idvInt);
			netOwnDamagePremium += nilDepreciationLoading;
			
			noClaimBonus = getPercentageFromString(noClaimBonusStr) * netOwnDamagePremium  / 100;								//need to reduce //giving discount
			__("noClaimBonus VALUE IS--->"+noClaimBonus);
			netOwnDamagePremium = netOwnDamagePremium - noClaimBonus;
			
			ownDamagePercentage = (getODDiscountAfterRemovingPercentage(ownDamagePercentStr)) * netOwnDamagePremium  / 100;
			__("ownDamageDISCOUNT VALUE IS--->"+ownDamagePercentage);
			netOwnDamagePremium  -= ownDamagePercentage ;
			
			
			if (antiTheftString.equals("true")) {
				antiTheftDouble = (2.5 * netOwnDamagePremium  / 100 ) ;	
			}
			if(antiTheftDouble > 500 ){
				antiTheftDouble= 500;
			}
			__("AntiTheftInt - "+ antiTheftDouble);
			
			if (autoAssocString.equals("true")) {
				autoAssocDouble =  ((double) 5 * netOwnDamagePremium  / 100 ) ;
			}
			if(autoAssocDouble > 200 ){
				autoAssocDouble = 200;
			}
			
			netOwnDamagePremium =  netOwnDamagePremium - (antiTheftDouble + autoAssocDouble);
			__("netOwnDamagePremium VALUE after deduting antitheft and anti assoc IS--->"+netOwnDamagePremium);

			if(voluntaryDeductible != 0){
			 int VDPercentage = Integer.parseInt(deductiblePercentageMap.get(Integer.toString(voluntaryDeductible)));
			 __("voluntaryDeductibleInt choosen percentage IS---> "+VDPercentage);
			 voluntaryDeductibleDouble =  ((double) VDPercentage * netOwnDamagePremium  /100);
			 __("voluntaryDeductibleInt VALUE IS---> "+voluntaryDeductibleDouble);
			 
			 voluntaryDeductibleDouble = handleVoluntaryDeductibleMaxValueTwoWheeler(voluntaryDeductibleDouble, VDPercentage);
			}
			
			__("voluntaryDeductibleInt after handleVoluntaryDeductibleMaxValue VALUE IS---> "+voluntaryDeductibleDouble);
			netOwnDamagePremium = netOwnDamagePremium - voluntaryDeductibleDouble;
			__("voluntaryDeductibleInt VALUE after deduting from netpremium IS---> "+voluntaryDeductibleDouble);

			basicOwnDamagePremium =	roundExtended(basicOwnDamagePremium);
			noClaimBonus =	roundExtended(noClaimBonus);
			ownDamagePercentage =	roundExtended(ownDamagePercentage);
			double autoAssoc_ =	roundExtended(autoAssocDouble);
			double antiTheft_ =	roundExtended(antiTheftDouble);
			double voluntary_ =  roundExtended(voluntaryDeductibleDouble);
			nilDepreciationLoading = roundExtended(nilDepreciationLoading); 
			netOwnDamagePremium =	roundExtended(netOwnDamagePremium);
			// Only the net amount gets one-decimal rounding on top of roundExtended.
			netOwnDamagePremium =  roundOneDecimal(netOwnDamagePremium);
			
			activityObj.summaryMap.put("IDV ~ ","IDV ~ " + idvInt);												//activityObject hashMap 
			activityObj.summaryMap.put("Tariff ~ ","Tariff ~ " + tariff);	
			activityObj.summaryMap.put("Basic OD Premium(BLUE_BG) ~ " ,"Basic OD Premium(BLUE_BG) ~ " + basicOwnDamagePremium);
			activityObj.summaryMap.put("Elec. Accessories ~ ","Elec. Accessories ~ "+electronicPremium);
			activityObj.summaryMap.put("NCB " , "NCB  (" + noClaimBonusStr +") ~"	+"- (" + noClaimBonus + ")");
			activityObj.summaryMap.put("OD Discount " , "OD Discount  (" + ownDamagePercentStr +" %) ~"	+"- (" + ownDamagePercentage + ")");
			activityObj.summaryMap.put("Anti-Theft Device ~ " , "Anti-Theft Device ~ " + "- (" + antiTheft_ +")");
			activityObj.summaryMap.put("Auto Associate Member ~ ", "Auto Associate Member ~ " + "- (" + autoAssoc_ +")");
			activityObj.summaryMap.put("Nil Depreciation ~ ", "Nil Depreciation ~ " + nilDepreciationLoading);
			activityObj.summaryMap.put("Voluntary Deductible ~ ", "Voluntary Deductible ~ " + "- (" + voluntary_ +")");
			activityObj.summaryMap.put("Net Own-Damage Premium(BLUE_BG) ~ ", "Net Own-Damage Premium(BLUE_BG) ~ " + netOwnDamagePremium);
			activityObj.i_BasicPremium =  netOwnDamagePremium;;  
			
			}
		__("postCalculatePremiumOD-End");
		}catch(Exception e){
			__("Exception postCalculatePremiumOD - " + e.getMessage());
		}
	}
	
	
	/**
	 * Returns the nil depreciation loading for the current COMP_ID. It returns 0 for ids not
	 * listed, for a decline choice, past the age limit, and on any exception. Three branches take
	 * a percent of grossPremium_OD; the NEW_INDIA_INSURANCE_ID branch takes it of IDV, so IDV
	 * 40000 at a table rate of 0.5 gives 200.
	 */
	private double getNilDepreciation(String nilDepreciationStr , double grossPremium_OD, double age,int idvInt) {
		
		double amtToReturn = 0;
		try {
			if(InfoContainer.COMP_ID == Company.NATIONAL_INSURANCE_ID){
				// This branch takes the percent from the chosen option text and stops above 5
				// years. It compares with "None", where the other branches compare with "No".
				if (nilDepreciationStr.equals("None") || age > 5) {
					amtToReturn = 0;
				}else{
					amtToReturn = getPercentageFromString(nilDepreciationStr) * grossPremium_OD / 100;
				}
			}else if (InfoContainer.COMP_ID == Company.ORIENTAL_INSURANCE_ID){
				// The ORIENTAL_INSURANCE_ID branch allows up to 10 years, and its query has no
				// Vehicle_Type_Id filter, unlike the two branches below.
				if (nilDepreciationStr.equals("No") || age > 10) {
					amtToReturn = 0;
				}else{
					String ageIntervalForNilDepreciation = getAgeIntervalForNilDepreciation(age);
					String query = " SELECT \"" + ageIntervalForNilDepreciation+ "\" FROM Nil_Depreciation ";
					__("Nil Depreciation Query: - " + query);
					
					String nilDepreStr = dbHandler.getSqlData(query);
					
					// Integer.parseInt needs a whole-number rate; a fractional one throws, and the
					// catch returns 0. The NEW_INDIA_INSURANCE_ID branch parses with parseDouble
					// instead.
					amtToReturn = Integer.parseInt(nilDepreStr) * grossPremium_OD / 100;

				}
				
			}else if (InfoContainer.COMP_ID == Company.UNITED_INDIA_INSURANCE_ID){
				if (nilDepreciationStr.equals("No") || age > 5) {
					amtToReturn = 0;
				}else{
					String ageIntervalForNilDepreciation = getAgeIntervalForNilDepreciation(age);
					String query = " SELECT \"" + ageIntervalForNilDepreciation+ "\" FROM Nil_Depreciation where Vehicle_Type_Id = \"1\"  ";
					__("Nil Depreciation Query: - " + query);
					
					String nilDepreStr = dbHandler.getSqlData(query);
					
					amtToReturn = Integer.parseInt(nilDepreStr) * grossPremium_OD / 100;

				}
				
			}else if(InfoContainer.COMP_ID == Company.NEW_INDIA_INSURANCE_ID){//for new_india.
				if (nilDepreciationStr.equals("No") || age > 5) {
					amtToReturn = 0;
				}else{
					String ageIntervalForNilDepreciation = getAgeIntervalForNilDepreciation(age);
					String query = " SELECT \"" + ageIntervalForNilDepreciation+ "\" FROM Nil_Depreciation where Vehicle_Type_Id = \"1\"  ";
					__("Nil Depreciation Query: - " + query);
					
					String nilDepreStr = dbHandler.getSqlData(query);
					
					amtToReturn = idvInt * Double.parseDouble(nilDepreStr) / 100;

				}
			}
			
		} catch (Exception e) {
			__("Nil Depreciation Exception " + e.getMessage());
		}
		__("Nil Depreciation Amt : " + amtToReturn);
		return amtToReturn;
	}

	/**
	 * Builds the liability premium: basic TP for the CC range, plus compulsory PA when it is
	 * "true", plus loading, less the TPPD cover when chosen, plus 0.07 percent of sum insured
	 * times passengers. For example, 2 passengers at 100000 each add 200000 × 0.07 / 100 = 140.
	 */
	private void postCalculatePremiumTP(String calledBy) {
		
		__("postCalculatePremiumTP-Start");
		String query = "";
		double compPADouble = 0 , loadingDouble, basicTPPremiumDouble, grossTPPremiumDouble ,tppdCoverDouble = 0 ,SIPercentageAmt;
		
		try{
			
			
			int noOfPassengersAddOnTpInt , sumInsuredInt;
			
			
			// Until a TP premium has been computed, a call from any source but the liability form
			// resets PA, TPPD and loading to defaults, with compulsory PA on. Once i_TPPremium is
			// nonzero, the stored liability values are kept.
			if(activityObj.i_TPPremium ==0 && !calledBy.equals("TP")){
				activityObj.inputMap.put("Compulsory_PA", "true");
				activityObj.inputMap.put("TPPD", "");
				activityObj.inputMap.put("Loading", "0");
			}
			String compPABool = activityObj.inputMap.get("Compulsory_PA");
			String ccStr  = activityObj.inputMap.get("CC");
			String tppdCoverStr = activityObj.inputMap.get("TPPD");
			String loadingStr = activityObj.inputMap.get("Loading");
			noOfPassengersAddOnTpInt = getIntFromMap(activityObj.inputMap, "PaToUnnamed");
			sumInsuredInt = getIntFromMap(activityObj.inputMap, "SumInsured");
			
			query = " SELECT Tpl_Amount FROM two_wheeler_tariff where Cc_Range = "+"\""+ccMap.get(ccStr)+"\"  ";
			__("query - "+ query);
			// The TP rate depends only on the CC range, not on age or zone.
			basicTPPremiumDouble = Double.parseDouble(dbHandler.getSqlData(query));

			if(compPABool.equals("true")){
				query = " SELECT "+"Comp_Pa_To_Driver"+" FROM driver_details where Vehicle_Type_Id = "+1+" ";
				__("query - "+ query);
				compPADouble = Double.parseDouble(dbHandler.getSqlData(query));
			}
			__("compulsory pa is--->"+compPADouble); 

			// The cover is deducted only when the text is exactly "Rs.6000". Any other TPPD value,
			// including the blank default, deducts nothing.
			if(tppdCoverStr.equals("Rs.6000")){
				query = " SELECT "+"Tppd_Value"+" FROM tppd_cover where Vehicle_Type_Id = "+1+" ";
				__("query - "+ query);
				tppdCoverDouble = Double.parseDouble(dbHandler.getSqlData(query));
			}
			__("tppdCoverDouble is--->"+tppdCoverDouble); 

			// Loading is an amount added to the premium, not a percent.
			loadingDouble = Double.parseDouble(loadingStr);
			
			grossTPPremiumDouble = basicTPPremiumDouble + compPADouble + loadingDouble - tppdCoverDouble;

			__("grossTPPremiumDouble till loading is--->"+grossTPPremiumDouble); 
			
			// sumInsuredInt × noOfPassengersAddOnTpInt is an int product, computed before the
			// conversion to double.
			SIPercentageAmt =   ((sumInsuredInt * noOfPassengersAddOnTpInt) * 0.07) / 100;
			__("Sum Insured Each "+SIPercentageAmt);
			
			grossTPPremiumDouble = grossTPPremiumDouble + SIPercentageAmt  ;
			__("tp after adding Pa--->"+grossTPPremiumDouble);

			// setNetPremium adds this to i_BasicPremium for the total.
			activityObj.i_TPPremium = grossTPPremiumDouble;

			double addPA = roundExtended(SIPercentageAmt);
			activityObj.summaryMap.put("Basic TP Premium ~ " , "Basic TP Premium ~ " + basicTPPremiumDouble);
			activityObj.summaryMap.put("PA Owner/Driver ~ " , "PA Owner/Driver ~ " + compPADouble);
			activityObj.summaryMap.put("TPPD Cover ~ " , "TPPD Cover ~ " + "- (" + tppdCoverDouble + ")");
			activityObj.summaryMap.put("Loading ~ " , "Loading ~ " + loadingDouble);
			activityObj.summaryMap.put("PA Unnamed Persons ~ " , "PA Unnamed Persons ~ ( x" + noOfPassengersAddOnTpInt + ")   " + addPA);
			activityObj.summaryMap.put("Net Liability Premium(BLUE_BG) ~ " , "Net Liability Premium(BLUE_BG) ~ " +grossTPPremiumDouble);
			          
			__("postCalculatePremiumTP");
		}catch(Exception e){
			__("Exception postCalculatePremiumTP - " + e.getMessage());
		}
		
	}

	/**
	 * Adds OD and TP, applies the rate from getServiceTax, and writes the totals to summaryMap,
	 * reportMap and the net premium view. A total of 1000.0 at a rate of 12.36 gives tax 123.6 and
	 * 1123.6 payable, shown after roundToInt.
	 */
	private void setNetPremium(){
		 
		__("setNetPremium-Start");
		// Not wrapped in its own try. An exception here reaches the catch in calculatePremium and
		// leaves the view showing the earlier amount.
		double premiumBeforeTax = roundExtended(activityObj.i_BasicPremium + activityObj.i_TPPremium);
		premiumBeforeTax =  roundOneDecimal(premiumBeforeTax);
		// The local serviceTax hides the field; the rate comes from activityObj.
		double serviceTax = roundExtended((activityObj.getServiceTax() * premiumBeforeTax) / 100);
		serviceTax =  roundOneDecimal(serviceTax);
		double premiumAfterTax = premiumBeforeTax + serviceTax;
		premiumAfterTax =  roundOneDecimal(premiumAfterTax);
		
		activityObj.summaryMap.put("Total (OD + Liability) ~ " , "Total (OD + Liability) ~ " + premiumBeforeTax);
		activityObj.summaryMap.put("Service Tax @ " , "Service Tax @ " +activityObj.getServiceTax() + " ~ " + serviceTax);
		activityObj.summaryMap.put("Net Premium Payable(BLUE_BG) ~ " , "Net Premium Payable(BLUE_BG) ~ " + premiumAfterTax);
		activityObj.summaryMap.put("Premium Payable ~ " , "Premium Payable ~ " +roundToInt(premiumAfterTax));
		
		// reportMap feeds frameErrorReportContent for the error-report mail.
		activityObj.reportMap.put("TotalPremium", premiumBeforeTax+"");
		activityObj.reportMap.put("ServiceTax", serviceTax+"");
		activityObj.reportMap.put("FinalPremium", premiumAfterTax+"");
		
		((TextView) getActivity().findViewById(R.id.netPremiumAmt)).setText("Rs." + roundToInt(premiumAfterTax));
		cleanGarbage();
	}
	
	/**
	 * Reads every own-damage field into inputMap and recomputes age. summaryMap is replaced first,
	 * so rows from earlier runs are dropped and the calculation that follows refills it. TP-only
	 * recalculations and radio changes do not call this, so they overwrite rows in place.
	 */
	private void getInputData(EditText calledByeditText){
		try{
			activityObj.summaryMap = new HashMap<String, String>();
			String cusname = getTextExtended(cuseditText);
			String vehno = getTextExtended(veheditText);
			String purchaseDateStr = manufacturedEditText.getText().toString().trim();
			vehiclePriceInt = getTextExtended(vehiclePriceET, "integer");
			int idvInt = getTextExtended(idvET, "integer");
			// The current age is passed in along with the edited field. ageStr is the tariff band
			// for the new age, with "5-10" also passed in.
			age = (getAgeUsingJodaTime(calledByeditText, age));
			ageStr = getAgeIntervalString(age, "5-10");
			String ownDamagePercentStr = ownDamageEditText.getText().toString().trim();
			String zoneStr = zoneEditText.getText().toString().trim();
			String noClaimBonusStr = noClaimEditText.getText().toString().trim();
			String nilDepreciationStr = nilDepreciation.getText().toString().trim();
	
			activityObj.summaryMap.put("Customer_Name", cusname);
			activityObj.summaryMap.put("Vehicle_no", vehno);
			activityObj.inputMap.put("Registration_Date", purchaseDateStr);
			activityObj.inputMap.put("Tariff", tariff);
			// IDV is stored as the IDV field holds it; preCalculatePremiumByOD may overwrite it
			// with a derived value afterwards.
			activityObj.inputMap.put("IDV ~ ", Integer.toString(idvInt));
			activityObj.inputMap.put("AGE", ageStr);
			activityObj.inputMap.put("EXACT_AGE", Double.toString(age));
			activityObj.inputMap.put("OD_Discount", ownDamagePercentStr);
			activityObj.inputMap.put("Zone", zoneStr);
			activityObj.inputMap.put("Ncb", noClaimBonusStr);
			activityObj.inputMap.put("Nil Depreciation", nilDepreciationStr);
			activityObj.inputMap.put("Electronic", electronic.getText().toString());
			activityObj.inputMap.put("Non_Electronic", nonElectronicEditText.getText().toString());
			activityObj.inputMap.put("Voluntary", deductible.getText().toString());
			
			// The discount is saved without its percent sign and the zone under a per-COMP_ID key;
			// the own-damage form reads both back as defaults.
			activityObj.setDataToSharedPreferences("od_discount", removePercentage(ownDamagePercentStr));
			activityObj.setDataToSharedPreferences(InfoContainer.COMP_ID + "TWO WHEELER", zoneStr);
		}catch(Exception e)
		{
			__("getInputData Exception " + e.getMessage());
		}
	}
	
	public void onClick(View v) {
		// A checkbox click recalculates liability with the checkbox's new state.
		if(v==compPACheckBox){
			preCalculatePremiumByTP(null);
		}else if (v == showSummaryButton) {
			Intent i = new Intent(getActivity(), SummaryActivityDialog.class);
			// The summary screen receives summaryMap through extras built by populateIntentExtras.
			i = populateIntentExtras(i , activityObj.summaryMap);
			startActivity(i);
		}else if(v == resetButton){

			new AlertDialog.Builder(getActivity())
			.setMessage("Reset Data?")
			.setTitle("Attention!")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Reset relaunches the container with the same calledBy and title, then finishes
                // this activity, so every field and map starts over. The title lookup expects the
                // current intent to carry extras.
                Intent i = new Intent(getActivity(), ViewPageIndicatorContainer.class);
    			i.putExtra("calledBy", activityObj.calledBy);
    			i.putExtra("title", activityObj.getIntent().getExtras().getString("title"));
    			startActivity(i);
    			getActivity().finish();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
		}
		
		else if(v == errorReportButton){
      
			String emailIdString = "info@calculator.example";
			
			// Hands an email to any app that accepts message/rfc822, with a body built from
			// inputMap and reportMap. If no such app exists, a toast is shown instead.
			final Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL, new String[]{emailIdString});
			i.putExtra(Intent.EXTRA_SUBJECT, "Calculation Error Report");
			i.putExtra(Intent.EXTRA_TEXT   , frameErrorReportContent(activityObj.inputMap,activityObj.reportMap));
			try {
			    startActivity(Intent.createChooser(i, "Send mail..."));
			} catch (ActivityNotFoundException ex) {
			    Toast.makeText(getActivity(), "There is no e-mail client installed on the device.", Toast.LENGTH_SHORT).show();
			}

		}
		
	}

	/**
	 * Stores "true" or "false", the strings the OD formulas compare against, and recalculates
	 * without calling getInputData, so every other input comes from the last stored values.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(group == antiTheft )
		{
			String bool = "false";
			if(group.getCheckedRadioButtonId()== R.id.antiTheftYes){
				bool = "true";
			}
			activityObj.inputMap.put("Anti_Theft", bool);
			calculatePremium("radio");
		}
		else if(group ==autoAssoc)
		{
			String bool = "false";
			if(group.getCheckedRadioButtonId()== R.id.aaMemberYes){
				bool = "true";
			}
			activityObj.inputMap.put("Auto_Assoc", bool);
			calculatePremium("radio");
		}
		
	}	
}
