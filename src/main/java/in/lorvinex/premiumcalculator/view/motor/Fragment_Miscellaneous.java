/*
 * Computes a motor insurance premium for the Miscellaneous class on one of two tab screens: own
 * damage, with vehicle price, IDV, registration date, zone, OD discount and NCB, or liability,
 * chosen with radio buttons. Text watchers and choice dialogs send each real edit to
 * preCalculatePremiumByOD or to the TP path. getInputData copies the fields into the host
 * activity's inputMap and a fresh summaryMap. calculatePremium then runs the OD step, which looks
 * up a tariff in the miscellaneous table, then the TP step, then setNetPremium, in that order.
 * Inputs, results and premium totals live on the shared host activity, so both tabs add into one
 * total. The buttons open the summary, restart the screen or send an error report by email.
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
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import in.lorvinex.premiumcalculator.R;
import in.lorvinex.premiumcalculator.controller.InfoContainer;
import in.lorvinex.premiumcalculator.model.DatabaseHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Fragment for the Miscellaneous motor component. The tab position passed in
 * decides whether the own damage or the liability screen is shown.
 * 
 * idvTextWatch - the {@link TextWatcher} object for the {@link EditText} representing IDV
 * vehiclePriceTextWatch - the {@link TextWatcher} object for the {@link EditText} representing vehicle price
 * ncbTextWatch - the {@link TextWatcher} object for the {@link EditText} representing No Claim Bonus
 */
public class Fragment_Miscellaneous extends BaseSherlockFragment implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Bundle key that keeps tabPosition across recreation. newInstance sets the field directly, so
	 * without it a recreated fragment would keep -1 and inflate no layout.
	 */
	private static final String KEY_TAB_NUM = "key.tab.num";

	EditText manufacturedEditText;
	TextWatcher previousIDVTextWatch, previousExpDateTextWatch, idvTextWatch,
			ncbTextWatch, vehiclePriceTextWatch;

	EditText cuseditText, veheditText, idvET, ownDamageEditText,
			zoneEditText, noClaimEditText, vehiclePriceET;

	DatabaseHandler dbHandler;
	int depreciationPercent;

	/**
	 * Final fields with constant initialisers are constant variables, which lets them serve as
	 * case labels in the switches below: 0 is the own damage screen and 1 is the liability screen.
	 */
	final int ownDamagePosition = 0;
	final int LiabilityPosition = 1;
	int currentYear;
	Button showSummaryButton, errorReportButton;
	String years[];

	RadioGroup miscellaneousRadioGroup;

	/**
	 * Stores the liability amount as a string under "MiscellaneousLiability", or "0" when no
	 * button is checked. It recalculates as "TP", so postCalculatePremiumTP keeps the chosen value
	 * even before any liability premium has been stored.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(group.getId() == R.id.miscellaneousRadioGroup){
			String value = "0";
			if (group.getCheckedRadioButtonId() == R.id.miscellaneousNormal) {
				value = "627";
			} else if (group.getCheckedRadioButtonId() == R.id.miscellaneousSpecial) {
				value = "2100";
			}
			activityObj.inputMap.put("MiscellaneousLiability", value);
			calculatePremium("TP");	
		}
		
	}

	/**
	 * Android recreates fragments through a public no-argument constructor, which is why the tab
	 * travels through the Bundle and not through a constructor argument.
	 */
	public Fragment_Miscellaneous() {

	}

	AlertDialog.Builder manufacturedYearDialog;
	/**
	 * -1 matches no case, so until newInstance or a restored Bundle sets it, onCreateView returns
	 * null and no views are wired.
	 */
	private int tabPosition = -1;
	
	public static Fragment_Miscellaneous newInstance(int tabPosition) {
		Fragment_Miscellaneous fragment = new Fragment_Miscellaneous();
		fragment.tabPosition = tabPosition;
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		__("oncreate");
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_TAB_NUM)) {
			tabPosition = savedInstanceState.getInt(KEY_TAB_NUM);
		}
		
		// Created here and closed in onStop. The writable database is requested once, before any
		// premium query in postCalculatePremOD runs.
		dbHandler = new DatabaseHandler(getActivity());
		dbHandler.getWritableDatabase();
		// The host must be a ViewPageIndicatorContainer, or this cast throws. Every input, summary
		// and report map used below lives on that object.
		activityObj = (ViewPageIndicatorContainer) getActivity();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		__("onSaveInstance");		
		outState.putInt(KEY_TAB_NUM, tabPosition);

	}

	@Override
	public void onStop() {
		super.onStop();
		__("onStop "+tabPosition);
		dbHandler.close();	
		// Cleared so that, after a restart, the first IDV edit does not blank the vehicle price.
		calledAlready = false;
	}

	// inflate view
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		__("oncreateview "+tabPosition);
		View view = null;
		// Any tab other than 0 or 1 returns a null view.
		switch (tabPosition) {
		case ownDamagePosition:
			view = inflater.inflate(R.layout.fragment_miscellaneous_own_damage,
					null);
			break;
		case LiabilityPosition:
			view = inflater
					.inflate(R.layout.fragment_miscellaneous_liability, null);
			break;
		default:
			break;
		}
		return view;
	}

	// use the view object
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		__("onActivity created "+tabPosition);

		// onActivityCreated runs after onCreateView, so getView() here returns the layout inflated
		// for this tab.
		switch (tabPosition) {
		case ownDamagePosition:
			initializeOwnDamageViews(getView());
			break;
		case LiabilityPosition:
			initializeLiabilityViews(getView());
			break;
		default:
			break;
		}

		// Both buttons belong to the activity layout, not to the fragment, so they are looked up
		// through getActivity(). Each tab fragment registers itself, and the last listener set
		// replaces earlier ones.
		showSummaryButton = (Button) getActivity().findViewById(
				R.id.showSummaryButton);
		showSummaryButton.setOnClickListener(this);

		resetButton = (Button) getActivity().findViewById(R.id.resetButton);
		resetButton.setOnClickListener(this);
		// Fills the zone-label-to-column lookup that postCalculatePremOD needs before any
		// calculation can build its query.
		populateMapValues(zoneMap);
	}

	@SuppressLint("SimpleDateFormat")
	private void initializeOwnDamageViews(View view) {
		try {

			errorReportButton = (Button)view.findViewById(R.id.errorReportButton);
			errorReportButton.setOnClickListener(this);
			cuseditText = (EditText) view.findViewById(R.id.cusname);
			veheditText = (EditText) view.findViewById(R.id.vehno);

			addTextListener(cuseditText, false, tabPosition);
			addTextListener(veheditText, false, tabPosition);
			manufacturedEditText = (EditText)view.findViewById(R.id.manufacturedEditText);
			vehiclePriceET = (EditText)view.findViewById(R.id.vehiclePriceEditText);
			idvET = (EditText)view.findViewById(R.id.IdvEditText);
			ownDamageEditText = (EditText)view.findViewById(R.id.percentageOwnDamageEditText);
			zoneEditText = (EditText)view.findViewById(R.id.zoneEditText);
			noClaimEditText= (EditText)view.findViewById(R.id.noclaimbonusEditText);
			
			years = populateYears();
		    Calendar cal = Calendar.getInstance();
		    // currentYear is kept for the year checks in the choice dialog.
		    currentYear = cal.get(Calendar.YEAR); 
			
			// add listeners
			addOnTouchListener(manufacturedEditText);
			addOnTouchListener(ownDamageEditText);
			addOnTouchListener(zoneEditText);
			addOnTouchListener(noClaimEditText);
									
			DateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
		    String currentDateString = df.format(new Date());
		    // The default date is written before the watchers on this field are attached, so
		    // setting it does not start a calculation.
		    manufacturedEditText.setText(currentDateString);
			String ODdefaultValue = getIndexData(getResources().getStringArray(R.array.ownDamageDiscount),0);
			String zoneDefaultValue = getIndexData(getResources().getStringArray(R.array.zoneArrayNoC),0);
			
			// The OD discount and zone start from the values getInputData last saved in shared
			// preferences, falling back to the first entry of each array.
			ownDamageEditText.setText(activityObj.getDataFromSharedPreferences("od_discount",ODdefaultValue));
			zoneEditText.setText(activityObj.getDataFromSharedPreferences(InfoContainer.COMP_ID + "TWO WHEELER",zoneDefaultValue));
			noClaimEditText.setText(getIndexData(getActivity().getResources().getStringArray(R.array.ncbArray),0));
			
			// keep the text watchers that are needed later to set text silently
			vehiclePriceTextWatch = addTextListener(vehiclePriceET, true, tabPosition);
			idvTextWatch = addTextListener(idvET, true, tabPosition);
			ncbTextWatch = addTextListener(noClaimEditText, true, tabPosition);
			
			addTextListener(manufacturedEditText, false, tabPosition);
			addTextListener(ownDamageEditText, false, tabPosition);
			addTextListener(zoneEditText, false, tabPosition);
			addTextListener(noClaimEditText, false, tabPosition);
						
		} catch (Exception e) {
			__("initializeOwnDamage Exception - " + e.getMessage());
		}
	}

	private void initializeLiabilityViews(View view) {
		try {
			miscellaneousRadioGroup = (RadioGroup)view
					.findViewById(R.id.miscellaneousRadioGroup);

			miscellaneousRadioGroup.setOnCheckedChangeListener(this);
		} catch (Exception e) {
			__("initializeLiability Exception - " + e.getMessage());
		}
	}

	HashMap<String, String> zoneMap = new HashMap<String, String>();
	int index = 0;
	boolean setCustomTextListenerAlreadyCalled = false;
	/**
	 * Fills the map only when it is passed zoneMap. The keys must equal the zone text exactly,
	 * because postCalculatePremOD picks the tariff column with them, for example "ZONE B" gives
	 * Zone_B_Tariff.
	 */
	private void populateMapValues(HashMap<String, String> map) {
			if (map == zoneMap) {
				zoneMap.put("ZONE A", "Zone_A_Tariff");
				zoneMap.put("ZONE B", "Zone_B_Tariff");
				zoneMap.put("ZONE C", "Zone_C_Tariff");
			} 
	}

	// recalculates the premium only when the text really changed
	private TextWatcher addTextListener(final EditText editText,
			boolean returnTextWatcherObj, final int tabPosition) {
		TextWatcher textWatcher;
		textWatcher = new TextWatcher() {

			// State for each watcher: beforeTextChanged captures textBefore, onTextChanged
			// captures textAfter and sets proceed, and afterTextChanged reads proceed.
			String textBefore, textAfter;
			boolean proceed;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				__("onTextChanged + "+s+" \n Start - "+start + " \n " +
						"Count - "+count + " \n Before - "+before);
				try {
					textAfter = s.toString();
				} catch (Exception e) {
					showError("Unable to getinput DAta - B");
				}

				// which screen - own damage or liability
				switch (tabPosition) {
				case ownDamagePosition:
				case LiabilityPosition:
				case 2:
				case 3:
					// Setting a field to the text it already holds leaves proceed false, so
					// nothing is recalculated.
					if (!textAfter.equals(textBefore)) {
						proceed = true;
					} else {
						proceed = false;
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				__("onBeforeTextChanged + "+s+" \n Start - "+start + " \n " +
						"Count - "+count + " \n After - "+after);
				try {
					textBefore = s.toString();
				} catch (Exception e) {

					showError("Unable to getinput DAta - A");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Tabs 2 and 3 can set proceed but trigger no calculation.
				if (proceed) {
					__("afterTextChanged ");
					switch (tabPosition) {
					case ownDamagePosition:
						preCalculatePremiumByOD(editText);
						break;
					case LiabilityPosition:
						preCalculatePremiumByTP(editText);
						break;
					case 2:
						break;
					case 3:
						break;
					default:
						break;
					}
				}
			}
		};
		editText.addTextChangedListener(textWatcher);
		// The listener stays attached either way. The caller gets the watcher back only when it
		// asks for it, so that setTextExtended can be given it later.
		if (!returnTextWatcherObj) {
			textWatcher = null;
		}
		return textWatcher;
	}

	// add onTouchListener and start date picker
	private void addOnTouchListener(final EditText editText) {
		editText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only on finger lift, so one tap opens one dialog. Returning false still
				// lets the EditText handle the touch itself.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					__("onTouch");
					if (v == manufacturedEditText) {
						showDatePickerDialog(v);
						
					}else if(v == ownDamageEditText){							
							showSingleChoiceListDialog(ownDamageEditText, getActivity().getResources().getStringArray(R.array.ownDamageDiscount),"Choose Own Damage Discount");
					} else if (v == zoneEditText) {
						showSingleChoiceListDialog(zoneEditText, getActivity().getResources().getStringArray(R.array.zoneArray),"Pick Zone");
					} else if (v == noClaimEditText) {
						showSingleChoiceListDialog(noClaimEditText, getActivity().getResources().getStringArray(R.array.ncbArray),"No Claim Bonus %");
					}
				}
				return false;
			}
		});
	}	
	
	// Shows a single choice list and writes the chosen item into the EditText.
		private void showSingleChoiceListDialog(final EditText editText,
				final String[] array,String title) {			
			// Preselects the entry that matches the field's current text.
			int index = getSelectedIndexFromArray(array,editText.getText().toString().trim());
			new AlertDialog.Builder(getActivity())
					.setTitle(title)
					.setSingleChoiceItems(array, index,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int item) {
										if(editText == manufacturedEditText && Integer.parseInt(array[item])>currentYear){
											showErrorDialog("Attention!","Sorry...Selected year cannot be more than present year !!!");
										} else{
										dialog.dismiss();
										// setText fires this field's watcher, so picking a
										// different entry leads to a recalculation through
										// afterTextChanged.
										editText.setText(array[item]);
										if(editText == manufacturedEditText){
											boolean enabled = true;
											if((currentYear-Integer.parseInt(array[item])>9)){
												showErrorDialog("Attention!","Age of the vehicle exceeds 9 years. Therefore, IDV to be provided manually !!!");
												enabled = false;												
											} else if(currentYear == Integer.parseInt(array[item])){
												enabled = false;
											} 
											setVisibilityOfEditText(getView().findViewById(R.id.vehiclePriceLbl), enabled);
											setVisibilityOfEditText(getView().findViewById(R.id.vehiclePriceFrame), enabled);											
										}
									}
								}
							})
					.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create().show();
		}

		private void showErrorDialog(String title,String message) {
			new AlertDialog.Builder(getActivity())
					.setTitle("Attention!")
					.setMessage(message)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create().show();	
		}

	/**
	 * Handles own damage edits: it stores all inputs, can derive IDV from the vehicle price with
	 * depreciation by age, and recalculates when an IDV exists or is being entered.
	 */
	protected void preCalculatePremiumByOD(EditText editText) {
		__("preCalculatePremiumByOD");
		
		if(editText == zoneEditText||editText == ownDamageEditText){
			showValueRetainToast(editText,"TWO WHEELER");
		}
		// read the inputs into the maps
		getInputData(editText);
				
			if(editText == manufacturedEditText){hidevehicleprice(editText);		}
				
		// only on first load
		if (editText == manufacturedEditText && activityObj.loadingFirstTimeBoolean) {
			setTextExtended(noClaimEditText,getDefaultNCB(age),ncbTextWatch);
			activityObj.inputMap.put("Ncb",getDefaultNCB(age));
			activityObj.loadingFirstTimeBoolean = false;
		}
		// getInputData has just written this key from the IDV field, so a value of 0 means no IDV
		// is entered.
		int idv =  getIntFromMap(activityObj.inputMap,"IDV ~ ");

			// Vehicle Price and IDV text changed
		try {
			
			// While IDV is 0, only price or IDV edits get past this gate. Zone, discount, NCB and
			// date edits do nothing until an IDV exists.
			if ((editText == idvET)|| editText == vehiclePriceET|| idv!=0) {
				if (editText == manufacturedEditText) {
					// For vehicles older than 9 years, IDV is not derived from the price; the
					// calculation uses the IDV as entered.
					if (age >9) {
						calculatePremium("OD - age");
						return;
					}

					if (vehiclePriceInt != 0) {
						__("entering vehicleprice editext--->");
						int renewaldepreciationPercent = getDepreciationFromInterval(age);
						__("renewaldepreciationPercent = " + renewaldepreciationPercent);
						// This is integer math, with the product taken before the division and the
						// fraction dropped. Price 50000 at 15% gives 50000 - 750000/100 = 42500,
						// and price 12345 at 15% gives 12345 - 1851 = 10494.
						int idvInt = vehiclePriceInt - vehiclePriceInt* renewaldepreciationPercent/ 100;
						__("idvInt = " + idvInt);
						// The derived IDV is shown through the kept IDV watcher and also stored in
						// inputMap, which still holds the IDV read before this step.
						setTextExtended(idvET, Integer.toString(idvInt),idvTextWatch);
						activityObj.inputMap.put("IDV ~ ", Integer.toString(idvInt));
						calculatePremium("OD - First");

					} else if (idv != 0) {
						__("entering idv editext--->");
						calculatePremium("OD - First N Half");
					}
				} else if (editText == vehiclePriceET) {
					int renewaldepreciationPercent = getDepreciationFromInterval(age);
					__("renewaldepreciationPercent = "+ renewaldepreciationPercent);
					int idvInt = vehiclePriceInt - vehiclePriceInt * renewaldepreciationPercent/ 100;
					__("idvInt = " + idvInt);
					setTextExtended(idvET, Integer.toString(idvInt),idvTextWatch);
					activityObj.inputMap.put("IDV ~ ", Integer.toString(idvInt));
					calculatePremium("OD - second");
				} else if (editText == idvET || editText == ownDamageEditText
						|| editText == zoneEditText
						|| editText == noClaimEditText) {
					// Once IDV or price has been edited, a later direct IDV edit blanks the price
					// field, so the price shown no longer implies a different IDV.
					if(editText == idvET && calledAlready){
					setTextExtended(vehiclePriceET,"",vehiclePriceTextWatch);
					}
					calculatePremium("OD - third");
				}
				
				// irrespective, when either is changed, set flag to critical point
				if(editText == idvET || editText == vehiclePriceET){
				calledAlready =true;
				}
				
			}

		} catch (Exception e) {
			__("Exception " + e.getMessage());
		}
	}

	/**
	 * Set by the first IDV or price edit and cleared in onStop. It decides whether an IDV edit
	 * clears the vehicle price.
	 */
	boolean calledAlready = false;

	protected void preCalculatePremiumByTP(EditText editText) {
		__("preCalculatePremiumByTP");
		try {
			calculatePremium("TP");
		} catch (Exception e) {
			__("preCalculatePremium_TP Exception " + e.getMessage());
		}

	}

	//calculate PREMIUM
	private void calculatePremium(String calledBy) {
		__("calculatePremium (calledBy - " + calledBy + " ) ");
		try {
			// With no IDV the OD step stores nothing, so the OD part of the net premium is 0.
			activityObj.i_BasicPremium = 0;

			// The order is needed: setNetPremium adds i_BasicPremium and i_TPPremium, which the
			// two steps before it write.
			postCalculatePremOD();
			postCalculatePremiumTP(calledBy);
			setNetPremium();
		} catch (Exception e) {
			__("calculatePremium-Exception " + e.getMessage());
		}
	}

	/**
	 * age starts at 0.5 and is passed to getAgeUsingJodaTime as its previous value on each input
	 * read.
	 */
	double serviceTax = 12.36, age = 0.5;
	String ageStr = "";

	private void postCalculatePremOD() {
		__("postCalculatePremOD-Start");
		try {
			int idvInt = getIntFromMap(activityObj.inputMap, "IDV ~ ");
			getDoubleFromMap(activityObj.inputMap,"EXACT_AGE");
			// With IDV 0 no OD rows are written.
			if (idvInt != 0) {
				String s = activityObj.inputMap.get("CC");
				String ownDamagePercentStr = activityObj.inputMap.get("OD_Discount");
				String zoneStr = activityObj.inputMap.get("Zone");
				String noClaimBonusStr = activityObj.inputMap.get("Ncb");
				String ageStr = activityObj.inputMap.get("AGE");
				// The tariff column comes from the zone label through zoneMap, and the row from
				// the age interval string stored under "AGE".
				String query = " SELECT " + zoneMap.get(zoneStr)
				+ " FROM miscellaneous where Age = " + "\"" + ageStr
				+ "\" ";
		__("query - " + query);
		tariff = dbHandler.getSqlData(query);			
		__("==>tariff - " + tariff);				
		// The tariff is read as a percent of IDV. Example: IDV 40000 at tariff 1.5 gives 600; NCB
		// 20% removes 120, leaving 480; an OD discount of 10% then removes 48, leaving 432.
		double basicOwnDamagePremium = (idvInt * Double.parseDouble(tariff))/ 100;
		__("basicOwnDamagePremium VALUE IS--->"+basicOwnDamagePremium);				
		double netOwnDamagePremium = basicOwnDamagePremium;					
		
		// Subtract para is the NCB discount amount
		double noClaimBonus = (getPercentageFromString(noClaimBonusStr)*netOwnDamagePremium)/100;
		__("noClaimBonus VALUE IS--->"+noClaimBonus);	
		netOwnDamagePremium = netOwnDamagePremium - noClaimBonus;
				
		// The discount applies to the amount after NCB. This order changes the NCB and discount
		// amounts shown, but not the net, since both are percentage cuts.
		double ownDamagePercentage =  (getODDiscountAfterRemovingPercentage(ownDamagePercentStr)*netOwnDamagePremium)/100;
		__("ownDamageDISCOUNT VALUE IS--->"+ownDamagePercentage);	

		netOwnDamagePremium = netOwnDamagePremium - ownDamagePercentage;				
		
		//Rounding Logic
		basicOwnDamagePremium = roundExtended(basicOwnDamagePremium);			
		noClaimBonus = roundExtended(noClaimBonus);		
		ownDamagePercentage = roundExtended(ownDamagePercentage);		
		netOwnDamagePremium = roundExtended(netOwnDamagePremium);
	
		netOwnDamagePremium = roundOneDecimal(netOwnDamagePremium);						
		/* Entering values in the Summary Map - START */
		activityObj.summaryMap.put("IDV ~ ", "IDV ~ " + idvInt);
		activityObj.summaryMap.put("Tariff ~ ", "Tariff ~ " + tariff);
				
		activityObj.summaryMap.put("Basic OD Premium(BLUE_BG) ~ ", "Basic OD Premium(BLUE_BG) ~ " + basicOwnDamagePremium);
		activityObj.summaryMap.put("NCB ", "NCB  ("+noClaimBonusStr+") ~"+ "- (" + noClaimBonus + ")");
		activityObj.summaryMap.put("OD Discount ", "OD Discount  ("+ownDamagePercentStr+" %) ~"+ "- (" + ownDamagePercentage + ")");
		activityObj.summaryMap.put("Net Own-Damage Premium(BLUE_BG) ~ ",	"Net Own-Damage Premium(BLUE_BG) ~ "+ netOwnDamagePremium);		
		// The net OD amount is kept on the activity for setNetPremium.
		activityObj.i_BasicPremium = netOwnDamagePremium;
			}
			__("postCalculatePremiumOD-End");

		} catch (Exception e) {

			__("Exception postCalculatePremiumOD - " + e.getMessage());
		}

	}

	private void postCalculatePremiumTP(String calledBy) {
		__("postCalculatePremiumTP-Start");
		try {
			
			// If no liability amount is stored yet and the call did not come from the liability
			// tab, "627" is stored as the default. A stored liability of 0 also brings this
			// default back on the next OD call. Calls marked TP keep whatever onCheckedChanged
			// stored.
			if(activityObj.i_TPPremium == 0d && !calledBy.equals("TP")){
				activityObj.inputMap.put("MiscellaneousLiability", "627");
			}
			double basicTPPremiumDouble = getInputFromMap(activityObj.inputMap, "MiscellaneousLiability");
			
			// Stored back so that setNetPremium and later calls see the current liability amount.
			activityObj.i_TPPremium = basicTPPremiumDouble;
			double grossTPPremiumDouble = basicTPPremiumDouble;
		
			activityObj.summaryMap.put("Basic TP Premium ~ ", "Basic TP Premium ~ "+ basicTPPremiumDouble);
			activityObj.summaryMap.put("Net Liability Premium(BLUE_BG) ~ ","Net Liability Premium(BLUE_BG) ~ "+ grossTPPremiumDouble);
			
			__("postCalculatePremiumTP");
		} catch (Exception e) {

			__("Exception postCalculatePremiumTP - " + e.getMessage());
		}

	}

	private void setNetPremium() {
		__("setNetPremium-Start");
		// Example: OD 432 plus TP 627 gives 1059. Tax is the activity's rate times that sum over
		// 100, so 12.36 gives 130.8924 before the rounding helpers run.
		double premiumBeforeTax = roundExtended(activityObj.i_BasicPremium + activityObj.i_TPPremium);
		premiumBeforeTax = roundOneDecimal(premiumBeforeTax);
		double serviceTax = roundExtended(activityObj.getServiceTax()* premiumBeforeTax/ 100);
		serviceTax = roundOneDecimal(serviceTax);
		double premiumAfterTax = premiumBeforeTax + serviceTax;
		premiumAfterTax = roundOneDecimal(premiumAfterTax);

		activityObj.summaryMap.put("Total (OD + Liability) ~ ", "Total (OD + Liability) ~ "+ premiumBeforeTax);
		activityObj.summaryMap.put("Service Tax @ ", "Service Tax @ "+ activityObj.getServiceTax() + " ~ " + serviceTax);
		activityObj.summaryMap.put("Net Premium Payable(BLUE_BG) ~ ", "Net Premium Payable(BLUE_BG) ~ "+ premiumAfterTax);
		activityObj.summaryMap.put("Premium Payable ~ ", "Premium Payable ~ "+ roundToInt(premiumAfterTax));
		
		// *************************************************************
		activityObj.reportMap.put("TotalPremium", "" + premiumBeforeTax);
		activityObj.reportMap.put("ServiceTax", "" + serviceTax);
		activityObj.reportMap.put("FinalPremium", "" + premiumAfterTax);
		// *************************************************************
		// Display the net premium payable on the Net Premium Amnt TextView
		((TextView) getActivity().findViewById(R.id.netPremiumAmt)).setText("Rs."+ roundToInt(premiumAfterTax));
		cleanGarbage();
	}

	String tariff="";
	String query ="";
	int vehiclePriceInt = 0;
	private void getInputData(EditText calledByeditText) {
		try {
			// A new summaryMap on every edit drops the rows of the last calculation. OD rows come
			// back only when IDV is non-zero, while inputMap keeps its keys.
			activityObj.summaryMap = new HashMap<String, String>();
			String cusname = getTextExtended(cuseditText);
			String vehno = getTextExtended(veheditText);
			String purchaseDateStr = manufacturedEditText.getText().toString().trim();
			vehiclePriceInt = getTextExtended(vehiclePriceET,"integer");
			int idvInt = getTextExtended(idvET,"integer");
			// Age is worked out from the date field, with the previous age passed in.
			age = getAgeUsingJodaTime(calledByeditText,age);
			ageStr = getAgeIntervalString(age, "5-7");
			String ownDamagePercentStr = ownDamageEditText.getText().toString().trim();
			String zoneStr = zoneEditText.getText().toString().trim();
			String noClaimBonusStr =  noClaimEditText.getText().toString().trim();
			
			activityObj.summaryMap.put("Customer_Name", cusname);
			activityObj.summaryMap.put("Vehicle_no", vehno);
			
			activityObj.inputMap.put("Registration_Date", purchaseDateStr);
			// tariff still holds the value from the previous OD calculation, since
			// postCalculatePremOD sets it only later.
			activityObj.inputMap.put("Tariff", tariff);			
			activityObj.inputMap.put("IDV ~ ", Integer.toString(idvInt));
			activityObj.inputMap.put("AGE", ageStr);
			activityObj.inputMap.put("EXACT_AGE", Double.toString(age));						
			activityObj.inputMap.put("OD_Discount", ownDamagePercentStr);
			activityObj.inputMap.put("Zone", zoneStr);
			activityObj.inputMap.put("Ncb", noClaimBonusStr );
			// initializeOwnDamageViews reads these back as the next defaults. The OD discount is
			// saved with its percent sign removed.
			activityObj.setDataToSharedPreferences("od_discount",removePercentage(ownDamagePercentStr));
			activityObj.setDataToSharedPreferences(InfoContainer.COMP_ID+"TWO WHEELER",zoneStr);
		} catch (Exception e) {
			__("getInputData Exception " + e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		if (v == showSummaryButton) {
			Intent i = new Intent(getActivity(), SummaryActivityDialog.class);
			// The summary screen receives the summaryMap as it stands at the moment of the click.
			i = populateIntentExtras(i, activityObj.summaryMap);
			startActivity(i);
		} else if (v == resetButton) {
			new AlertDialog.Builder(getActivity()).setMessage("Reset Data?")
					.setTitle("Attention!")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Resets by relaunching the container with the same calledBy and title
							// extras and finishing this activity, so every field and map starts
							// over. The current intent must carry extras, or the title lookup
							// fails.
							Intent i = new Intent(getActivity(),
									ViewPageIndicatorContainer.class);
							i.putExtra("calledBy", activityObj.calledBy);
							i.putExtra("title", activityObj.getIntent().getExtras().getString("title"));
							startActivity(i);
							getActivity().finish();
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
		} else if (v == errorReportButton) {
			/* Create the Intent */
			String emailIdString = "errors@calculator.example";
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			/* Fill it with Data */
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { emailIdString });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Calculation Error Report");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					frameErrorReportContent(activityObj.inputMap, activityObj.reportMap));
			/* Send it off to the Activity-Chooser */
			try {
				startActivity(Intent.createChooser(emailIntent,
						"Send mail..."));

			} catch (ActivityNotFoundException e) {
				// If the device has no email app to handle the chooser, only a toast is shown.
				Toast.makeText(getActivity(),
						"There is no e-mail client installed on the device.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
