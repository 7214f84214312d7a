/*
 * Computes a private-car motor insurance premium inside one of two tabs: own damage (tab 0) or
 * liability (tab 1). The tab number chooses the layout and which fields get wired. Every field
 * gets a TextWatcher, and each real change routes to preCalculatePremiumByOD or
 * preCalculatePremiumByTP. Both paths store their inputs as strings in the host activity's
 * inputMap and then call calculatePremium. That runs an insurer-specific own-damage step, the
 * shared liability step and a net-premium step, and each writes lines into summaryMap and totals
 * onto activityObj. The two tabs are separate instances sharing activityObj, so a change on either
 * tab recomputes the whole premium from whatever the other tab last stored.
 */
package in.lorvinex.premiumcalculator.view.motor;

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
import android.widget.LinearLayout;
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
 * Implements both listener interfaces so that one onCheckedChanged and one onClick serve every
 * radio group and button; each dispatches by comparing the source view with the stored fields by
 * identity.
 */
public class Fragment_PrivateCar extends BaseSherlockFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener{

	/**
	 * Bundle key under which onSaveInstanceState keeps tabPosition, so a recreated fragment
	 * inflates the same tab; with the default of -1 neither layout is chosen and onCreateView
	 * returns null.
	 */
	private static final String KEY_TAB_NUM = "key.tab.num";
	private int tabPosition = -1;

	/// ---- Tab Position ---- ///
	final int ownDamagePosition = 0;
	/**
	 * These two final fields have constant initialisers, so they count as constant expressions and
	 * can serve as switch case labels below; 0 selects the own-damage layout and 1 the liability
	 * layout.
	 */
	final int LiabilityPosition = 1;

	/**
	 * Opened in onCreate and closed in onStop; every tariff, nil-depreciation, PA and TPPD figure
	 * is read through its getSqlData as a string and parsed by the caller.
	 */
	DatabaseHandler dbHandler;

	/**
	 * Customer name and vehicle number; getInputData copies them into summaryMap only, and they
	 * take no part in the arithmetic.
	 */
	EditText cuseditText;
	EditText veheditText;
	//---- Own-Damage ----//
	TextWatcher vehiclePriceTextWatch;
	/**
	 * Watchers kept so the code can pass them to setTextExtended whenever it writes into these
	 * fields itself, for example the IDV derived from the vehicle price.
	 */
	TextWatcher idvTextWatch;
	TextWatcher sumInsuredTextWatcher;
	TextWatcher ncbTextWatch;
	TextWatcher previousIDVTextWatch;
	TextWatcher previousExpDateTextWatch;

	/**
	 * Own-damage inputs. Price and IDV are typed; the others are filled through the pickers opened
	 * in addOnTouchListener.
	 */
	EditText manufacturedEditText;
	EditText vehiclePriceET;
	EditText idvET;
	EditText ccEditText;
	EditText ownDamageEditText;
	EditText zoneEditText;
	EditText noClaimEditText;
	EditText nilDepreciation;

	TextWatcher ccTextWatch;
	TextWatcher ccTextWatch_TP;
	//---- Liability ----//
	EditText ccEditText_TP;
	/**
	 * Liability inputs. tppdEditText and ccEditText_TP use pickers, loadingET is typed, and the
	 * radio group decides compulsory PA.
	 */
	EditText tppdEditText;
	EditText loadingET;
	RadioGroup compPARadioGroup;;
	//--- Buttons ---//
	Button showSummaryButton;

	//--- Drop Down Values ---//
	AlertDialog.Builder manufacturedYearDialog;
	String[] years;

	//---- Add-On For Own-Damage ----//
	EditText electronicEditText;
	/**
	 * Own-damage add-ons. Amounts are read as typed text, while the kit type and deductible come
	 * from pickers.
	 */
	EditText nonElectronicEditText;
	EditText deductibleEditText;
	EditText cngsuminsurededittext;
	EditText lpgEditText;
	RadioGroup antiTheft;
	RadioGroup autoAssoc;
	/**
	 * Row for the CNG sum insured; the own-damage steps show it only when the kit type is
	 * "External" and hide it for "InBuilt" or "None".
	 */
	LinearLayout cnglayout;

	EditText ll_EditText_Add_On;
	/**
	 * Liability add-ons: employees for legal liability, unnamed passengers and sum insured per
	 * passenger, plus the paid-driver radio group.
	 */
	EditText noOfPassengerEditText;
	EditText sumInsuredEachEditText;
	RadioGroup llToPaidDriver;
	Button errorReportButton;


	/**
	 * Maps the cc label shown in the field to the Cc_Range value used in the tariff queries, e.g.
	 * "1000 To 1500cc" to "1000-1500".
	 */
	HashMap<String, String> ccMap = new HashMap<String, String>();
	/**
	 * Maps the zone label to the tariff column selected in the own-damage query; the keys depend
	 * on the insurer that was active when populateMapValues ran.
	 */
	HashMap<String, String> zoneMap = new HashMap<String, String>();
	/**
	 * Maps a voluntary deductible amount, as text, to the percentage taken off net own damage; the
	 * key must equal Integer.toString of the parsed field value.
	 */
	HashMap<String, String> deductiblePercentageMap = new HashMap<String, String>();
	
	/**
	 * Becomes true after the first change to IDV or vehicle price. From then on a manual IDV edit
	 * clears the price field, since the IDV no longer follows from it.
	 */
	boolean calledAlready = false;

	/************** Variable for Calculation **************/
	int currentYear;
	int manufacturedYearInt = 0;
	int previousIDVInt = 0;
	int previousExpiryInt= 0;
	int vehiclePriceInt = 0;
	int idvInt = 0;
	int interval;
	int depreciationPercent;
	String zoneTPStr = "";
	String tppdCoverStr = "";
	String compPA;
	boolean compPABoolean = true;
	String tppd, tpl;
	int loadingInt = 0;
	
	/**
	 * The rate actually applied comes from activityObj.getServiceTax(); setNetPremium and
	 * setNetPremiumNewIndia each declare a local of this same name for the computed tax.
	 */
	double serviceTax = 12.36;
	/**
	 * Vehicle age in years, recomputed by getAgeUsingJodaTime on every own-damage change. It
	 * drives the default NCB, the depreciation percentage, the nil-depreciation options and the
	 * age checks.
	 */
	double age = 0.5;
	/**
	 * Age-band text built from age by getInputData; it is stored as "AGE" and used as the Age
	 * column value in the non-National tariff query.
	 */
	String ageStr = "";
	String tariff = "";

	/**
	 * Stores the position straight on the new instance; onSaveInstanceState and onCreate then
	 * carry it across recreation through KEY_TAB_NUM.
	 */
	public static Fragment_PrivateCar newInstance(int position) {
		Fragment_PrivateCar fragment = new Fragment_PrivateCar();
		__("assigning");
		fragment.tabPosition = position;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Restores the tab first so the later switches in onCreateView and onActivityCreated see
		// the right value after recreation.
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(KEY_TAB_NUM)) {
				tabPosition = savedInstanceState.getInt(KEY_TAB_NUM);
			}
		}
		dbHandler = new DatabaseHandler(getActivity());
		// Called once here so the database is open before the first lookup, which can happen as
		// soon as the views start firing watchers.
		dbHandler.getWritableDatabase();
		// The cast ties this fragment to a ViewPageIndicatorContainer host; any other host would
		// throw ClassCastException here.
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
		// Pairs with the open in onCreate; lookups made after the fragment stops go through a
		// closed handler.
		dbHandler.close();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates without a parent, so no layout parameters from the container apply; an unknown
		// tab position leaves the view null.
		__("oncreateview " + tabPosition);
		View view = null;
		switch(tabPosition) {
		case ownDamagePosition:
			view = inflater.inflate(R.layout.fragment_car_own_damage, null);
			break;

		case LiabilityPosition:
			view = inflater.inflate(R.layout.fragment_car_liability, null);
			break;

		default:
			break;
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// getView() exists by now, so the chosen tab's fields can be found and wired here rather
		// than in onCreateView.
		super.onActivityCreated(savedInstanceState);
		__("onActivity created " + tabPosition);
		switch(tabPosition) {
		case ownDamagePosition:
			initializeOwnDamageViews(getView());
			initializeAddOn_OD(getView());
			break;
		case LiabilityPosition:
			initializeLiabilityViews(getView());
			initializeAddOn_TP(getView());
			break;

		default:
			break;
		}

		// Summary and reset buttons are found in the activity, not the fragment view. Both tab
		// fragments set themselves as the listener, and a View holds one click listener, so
		// whichever fragment ran this last handles the clicks.
		showSummaryButton  = (Button) getActivity().findViewById(R.id.showSummaryButton);
		showSummaryButton.setOnClickListener(this);
		resetButton = (Button) getActivity().findViewById(R.id.resetButton);
		resetButton.setOnClickListener(this);
		// The maps are filled after the views. Field defaults are written before their watchers
		// are attached, so filling them does not start a calculation that would read these maps
		// while they are still empty.
		populateMapValues(deductiblePercentageMap);
		populateMapValues(ccMap);
		populateMapValues(zoneMap);
	}

	private void initializeOwnDamageViews(View view) {
		// The whole setup sits in one try; an exception from a missing view is only logged, and
		// every field after the failing line stays null.
		try
		{
			errorReportButton = (Button) view.findViewById(R.id.errorReportButton);
			errorReportButton.setOnClickListener(this);

			// Seeds the CC input once per host activity with the first cc entry, so the liability
			// step has a cc range to query even before either cc field changes.
			if(activityObj.i_CC == null) {
				activityObj.i_CC = getIndexData(getResources().getStringArray(R.array.publicCarCC), 0);
				activityObj.inputMap.put("CC", activityObj.i_CC);
			}
			
			cuseditText = (EditText) view.findViewById(R.id.cusname);
			veheditText = (EditText) view.findViewById(R.id.vehno);

			// Name and vehicle fields also trigger the own-damage path, so typing in them re-reads
			// every own-damage input and recalculates.
			addTextListener(cuseditText, false, tabPosition);
			addTextListener(veheditText, false, tabPosition);

			manufacturedEditText = (EditText) view.findViewById(R.id.manufacturedEditText);
			vehiclePriceET = (EditText) view.findViewById(R.id.vehiclePriceEditText);
			idvET = (EditText) view.findViewById(R.id.IdvEditText);
			ccEditText = (EditText) view.findViewById(R.id.ccEditText);
			ownDamageEditText = (EditText) view.findViewById(R.id.percentageOwnDamageEditText);
			zoneEditText = (EditText) view.findViewById(R.id.zoneEditText);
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

			// Pattern of day, short month name and four-digit year; the registration date defaults
			// to today, so the initial age is computed from the current date.
			DateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
			String currentDateString = df.format(new Date());
			manufacturedEditText.setText(currentDateString);
			ccEditText.setText(getIndexData(getResources().getStringArray(R.array.publicCarCC), 0));
			String ODdefaultValue = getIndexData(getResources().getStringArray(R.array.ownDamageDiscount), 0);
			String zoneDefaultValue;
			// National uses its own zone list; every other insurer shares the other one.
			// populateMapValues and the zone picker branch the same way, so the labels match the
			// keys of zoneMap.
			if(InfoContainer.COMP_ID == Company.NATIONAL_INSURANCE_ID) {
				zoneDefaultValue = getIndexData(getResources().getStringArray(R.array.zoneArrayNationalInsurance), 0);
			} else {
				zoneDefaultValue = getIndexData(getResources().getStringArray(R.array.zoneArrayNoC), 0);
			}
			// OD discount and zone are restored from shared preferences, falling back to the first
			// list entry. The zone key includes the company id, so each insurer remembers its own
			// zone; getInputData writes both back.
			ownDamageEditText.setText(activityObj.getDataFromSharedPreferences("od_discount", ODdefaultValue));
			zoneEditText.setText(activityObj.getDataFromSharedPreferences(InfoContainer.COMP_ID + "PRIVATE CAR", zoneDefaultValue));
			noClaimEditText.setText(getIndexData(getActivity().getResources().getStringArray(R.array.ncbArray), 0));
			// Nil-depreciation options are built for age 0.0 here; the picker later rebuilds them
			// from the current age.
			nilDepreciation.setText(getIndexData(dumpNilDepreciationOptions(0.0), 0));

			// Only these four watchers are kept, because only these fields are rewritten by
			// setTextExtended. The rest are attached without keeping a reference.
			vehiclePriceTextWatch = addTextListener(vehiclePriceET, true, tabPosition);
			idvTextWatch = addTextListener(idvET, true, tabPosition);
			ccTextWatch = addTextListener(ccEditText, true, tabPosition);
			ncbTextWatch = addTextListener(noClaimEditText, true, tabPosition);

			addTextListener(manufacturedEditText, false, tabPosition);
			addTextListener(ownDamageEditText, false, tabPosition);
			addTextListener(zoneEditText, false, tabPosition);
			addTextListener(noClaimEditText, false, tabPosition);
			addTextListener(nilDepreciation, false, tabPosition);
		}
		catch(Exception e) {
			__("initializeOwnDamage Exception - " + e.getMessage());
		}
	}

	private void initializeLiabilityViews(View view) {
		try
		{	
			// Inside a try like the own-damage setup, so a failing lookup leaves the remaining
			// liability fields null.
			ccEditText_TP = (EditText) view.findViewById(R.id.cc_TPEditText);
			tppdEditText = (EditText) view.findViewById(R.id.tppdEditTextPublicCar);
			loadingET = (EditText) view.findViewById(R.id.loadingEditText);
			compPARadioGroup = (RadioGroup) view.findViewById(R.id.compPARadioGroup);
			TextView noOfPassengersLbl = (TextView) view.findViewById(R.id.noOfPassengersLbl);
			// This layout's passenger count field and its label are hidden; unnamed passengers are
			// counted by the add-on field in initializeAddOn_TP instead.
			noOfPassengersLbl.setVisibility(View.GONE);
			EditText noOfPassengersEditText = (EditText) view.findViewById(R.id.noOfPassengersEditText);
			noOfPassengersEditText.setVisibility(View.GONE);
			compPARadioGroup.setOnCheckedChangeListener(this);
			// Both cc fields start at the first cc entry, matching the CC seeded into inputMap by
			// the own-damage tab.
			ccEditText_TP.setText(getIndexData(getResources().getStringArray(R.array.publicCarCC), 0));
			tppdEditText.setText(getIndexData(getActivity().getResources().getStringArray(R.array.tppdPublicCarArray), 0));
			addOnTouchListener(tppdEditText);
			addOnTouchListener(ccEditText_TP);
			addTextListener(tppdEditText, false, tabPosition);
			addTextListener(loadingET, false, tabPosition);
			addTextListener(ccEditText_TP, false, tabPosition);
		}
		catch(Exception e) {
			__("initializeLiability Exception - " + e.getMessage());
		}
	}

	private void initializeAddOn_OD(View view) {
		// Unlike the two initialise methods above, this one has no try, so a missing view here
		// throws out of onActivityCreated.
		electronicEditText = (EditText) view.findViewById(R.id.electronicEditText);
		nonElectronicEditText = (EditText) view.findViewById(R.id.nonElectronicEditText);
		deductibleEditText = (EditText) view.findViewById(R.id.voluntaryEditText);
		lpgEditText = (EditText) view.findViewById(R.id.lpgEditText);
		cngsuminsurededittext = (EditText) view.findViewById(R.id.lpgsuminsuredEditText);
		cnglayout = (LinearLayout) view.findViewById(R.id.cnglayout);
		// Hidden at start; the own-damage steps show it only when the kit type becomes "External".
		cnglayout.setVisibility(View.GONE);
		antiTheft = (RadioGroup) view.findViewById(R.id.antitheftradio);
		autoAssoc = (RadioGroup) view.findViewById(R.id.AAMemberRadio);
		
		// Kit type starts at the first cngDialog entry. The own-damage steps compare it with
		// "InBuilt", "External" and "None", so the entries must use those exact strings.
		lpgEditText.setText(getIndexData(getActivity().getResources().getStringArray(R.array.cngDialog), 0));
		antiTheft.setOnCheckedChangeListener(this);
		autoAssoc.setOnCheckedChangeListener(this);

		addOnTouchListener(deductibleEditText);
		addOnTouchListener(lpgEditText);

		addTextListener(cngsuminsurededittext, false, tabPosition);
		addTextListener(electronicEditText, false, tabPosition);
		addTextListener(nonElectronicEditText, false, tabPosition);
		addTextListener(lpgEditText, false, tabPosition);
		addTextListener(deductibleEditText, false, tabPosition);
	}

	private void initializeAddOn_TP(View view) {
		cnglayout = (LinearLayout) getActivity().findViewById(R.id.cnglayout); // the OD tab's kit row, which the OD step also sets from here
		// These three fields default to the first entries of their arrays and change only through
		// pickers, which then fire the liability watchers.
		ll_EditText_Add_On = (EditText) view.findViewById(R.id.ll_EditTextPublic_Car);
		noOfPassengerEditText = (EditText) view.findViewById(R.id.noOfPassengerEditText_Add_On_Public_Car);
		sumInsuredEachEditText = (EditText) view.findViewById(R.id.csiEditTextPublic_Car);
		llToPaidDriver = (RadioGroup) view.findViewById(R.id.llPaidDriverRadioGroups);

		ll_EditText_Add_On.setText(getIndexData(getResources().getStringArray(R.array.noOfPassengerArray), 0));
		noOfPassengerEditText.setText(getIndexData(getResources().getStringArray(R.array.noOfPassengerArray), 0));
		sumInsuredEachEditText.setText(getIndexData(getResources().getStringArray(R.array.paToUnnamedPassenger), 0));
		llToPaidDriver.setOnCheckedChangeListener(this);

		addOnTouchListener(ll_EditText_Add_On);
		addOnTouchListener(noOfPassengerEditText);
		addOnTouchListener(sumInsuredEachEditText);

		addTextListener(sumInsuredEachEditText, false, tabPosition);
		addTextListener(ll_EditText_Add_On, false, tabPosition);
		addTextListener(noOfPassengerEditText, false, tabPosition);
	}

	/**
	 * Picks which map to fill by reference identity, so any other map passed in is left untouched.
	 * Running it again only overwrites the same keys.
	 */
	private void populateMapValues(HashMap<String, String> map) {
		if(map == ccMap) {
			ccMap.put("UPTO 1000cc","0-1000");
			ccMap.put("1000 To 1500cc", "1000-1500");
			ccMap.put("ABOVE 1500cc", "1500-n");
		} else if(map == zoneMap) {
			// The zone keys depend on COMP_ID when this runs. The stored zone text must be one of
			// these keys, or the tariff query selects a column named "null".
			if(InfoContainer.COMP_ID == Company.NATIONAL_INSURANCE_ID){
				zoneMap.put("ZONE P1","Zone_P1_Tariff");
				zoneMap.put("ZONE P2", "Zone_P2_Tariff");
				zoneMap.put("ZONE P3", "Zone_P3_Tariff");
				zoneMap.put("ZONE P4", "Zone_P4_Tariff");
			} else {
				zoneMap.put("ZONE A","Zone_A_Tariff");
				zoneMap.put("ZONE B", "Zone_B_Tariff");
				zoneMap.put("ZONE C", "Zone_C_Tariff");
			}
		} else if(map == deductiblePercentageMap) {
			// Example: a deductible field holding 5000 gives key "5000", so 25 percent of the
			// current net own damage is taken off before the cap applied by
			// handleVoluntaryDeductibleMaxValue. An amount with no key gives null, parseInt
			// throws, and the own-damage step gives up.
			deductiblePercentageMap.put("0", "0");
			deductiblePercentageMap.put("2500", "20");
			deductiblePercentageMap.put("5000","25");
			deductiblePercentageMap.put("7500", "30");
			deductiblePercentageMap.put("15000", "35");
		}
	}

	/**
	 * Fires the tab's calculation only when the text really changed. beforeTextChanged keeps the
	 * old text, onTextChanged keeps the new text and sets proceed when they differ, and
	 * afterTextChanged acts on that flag. The parameter shadows the field tabPosition and is
	 * captured as final. The watcher is returned only when the caller asks for it.
	 */
	private TextWatcher addTextListener(final EditText editText, boolean returnTextWatcherObj, final int tabPosition) {
		TextWatcher textWatcher = new TextWatcher() {
			String textBefore, textAfter;
			boolean proceed;
			@Override
			public void afterTextChanged(Editable s) {
				// A setText with the same text leaves proceed false, so re-applying an unchanged
				// value does not recalculate.
				if(proceed) {
					__("afterTextChanged ");
					switch(tabPosition) {
					case ownDamagePosition:

						// Passes the edited field so preCalculatePremiumByOD can choose between
						// deriving the IDV, rebuilding from the price, or just recalculating.
						preCalculatePremiumByOD(editText);
						break;
					case LiabilityPosition:
						preCalculatePremiumByTP(editText);
						break;
					default:
						break;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				__("onBeforeTextChanged + " + s + " \n Start - " + start + " \n Count - " + count + " \n After - " + after);
				try {
					// The text before the edit is kept for the comparison in onTextChanged.
					textBefore = s.toString();
				} catch(Exception e) {
					showError("Unable to getinput DAta - A");
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				__("onTextChanged + " + s + " \n Start - " + start + " \n Count - " + count + " \n Before - "+ before);
				try {
					textAfter = s.toString();
				} catch(Exception e) {
					showError("Unable to getinput DAta - B");
				}
				// Only the two known tabs set proceed; for any other position it keeps its last
				// value.
				switch(tabPosition) {
				case ownDamagePosition:
				case LiabilityPosition:
					if(!textAfter.equals(textBefore)) {
						proceed = true;
					} else {
						proceed = false;
					}
					break;
				default:
					break;
				}
			}
		};
		editText.addTextChangedListener(textWatcher);
		return returnTextWatcherObj == true ? textWatcher : null;
	}

	/**
	 * Turns read-only fields into pickers. On ACTION_UP the touched view is matched by identity to
	 * its list and title. The listener returns false, so the EditText still gets its normal touch
	 * handling.
	 */
	private void addOnTouchListener(final EditText editText) {
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					__("onTouch");

					// The registration date opens a date picker rather than a list; the change to
					// its text then goes through the same watcher path.
					if(v == manufacturedEditText) {
						showDatePickerDialog(v);
					}
					else if(v == ccEditText) {
						showSingleChoiceListDialog(ccEditText, getActivity().getResources().getStringArray(R.array.publicCarCC), "Vehicle Cubic Capacity");
					} else if(v == ownDamageEditText) {
						showSingleChoiceListDialog(ownDamageEditText, getActivity().getResources().getStringArray(R.array.ownDamageDiscount), "Choose Own Damage Discount");
					}
					else if(v == zoneEditText) {
						if(InfoContainer.COMP_ID == Company.NATIONAL_INSURANCE_ID) {
						showSingleChoiceListDialog(zoneEditText, getActivity().getResources().getStringArray(R.array.zoneArrayNationalInsurance), "Pick Zone");
						} else {
							showSingleChoiceListDialog(zoneEditText, getActivity().getResources().getStringArray(R.array.zoneArrayNoC), "Pick Zone");
						}
					} else if(v == ccEditText_TP) {
						showSingleChoiceListDialog(ccEditText_TP, getActivity().getResources().getStringArray(R.array.publicCarCC), "Pick Zone");
					}
					else if(v== noClaimEditText) {
						showSingleChoiceListDialog(noClaimEditText, getActivity().getResources().getStringArray(R.array.ncbArray), "No Claim Bonus %");
					}
					else if(v== tppdEditText) {
						showSingleChoiceListDialog(tppdEditText, getActivity().getResources().getStringArray(R.array.tppdPublicCarArray), "Third Party Property Damage Amt");
					}
					//--- Add-On ---//
					else if(v == noOfPassengerEditText) {
						showSingleChoiceListDialog(noOfPassengerEditText, getActivity().getResources().getStringArray(R.array.noOfPassengerArray), "No. Of Passenger");
					} else if(v == ll_EditText_Add_On) {
						showSingleChoiceListDialog(ll_EditText_Add_On, getActivity().getResources().getStringArray(R.array.noOfPassengerArray), "No. Of Employees");
					} else if(v == deductibleEditText) {
						showSingleChoiceListDialog(deductibleEditText, getActivity().getResources().getStringArray(R.array.publicCarDeductible), "Choose Deductible Amt");
					} else if(v == sumInsuredEachEditText) {
						showSingleChoiceListDialog(sumInsuredEachEditText, getActivity().getResources().getStringArray(R.array.paToUnnamedPassenger), "Sum Insured Per Passenger");
					} else if(v == nilDepreciation) {
						// Nil-depreciation choices are rebuilt from the current age each time, so
						// the list offered depends on the registration date chosen.
						showSingleChoiceListDialog(nilDepreciation, dumpNilDepreciationOptions(age), "Nil Depreciation");
					} else if(v == lpgEditText) {
						showSingleChoiceListDialog(lpgEditText, getActivity().getResources().getStringArray(R.array.cngDialog), "Choose the type of kit");
					}
				}
				return false;
			}
		});
	}

	/**
	 * Preselects the entry equal to the field's trimmed text. When nothing matches, the index
	 * comes from getSelectedIndexFromArray. Choosing an entry writes it into the field, and that
	 * fires the field's watcher and recalculates.
	 */
	private void showSingleChoiceListDialog(final EditText editText, final String[] array, String title) {
		int index = getSelectedIndexFromArray(array, editText.getText().toString().trim());
		new AlertDialog.Builder(getActivity())
		.setTitle(title)
		.setSingleChoiceItems(array, index, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Both cc fields are synced before the text is set, so the own-damage and
				// liability tabs keep the same cc band.
				if(editText == ccEditText || editText == ccEditText_TP) {
					syncCCEditText(array[item]);
				}
				// A year later than the current year keeps the dialog open and leaves the field
				// unchanged.
				if(editText == manufacturedEditText && Integer.parseInt(array[item]) > currentYear) {
					showErrorDialog("Attention!", "Sorry...Selected year cannot be more than present year !!!");
				}else {
					dialog.dismiss();// dismiss the alertbox after chose option
					editText.setText(array[item]);
					if(editText == manufacturedEditText) {
						boolean visibility = true;
						// Example: picking a year ten before the current one gives 10, which is
						// more than 9, so a notice appears and the price row is hidden, leaving
						// IDV to be typed. Picking the current year also hides the price row.
						if(currentYear - Integer.parseInt(array[item]) > 9) {
							showErrorDialog("Attention!", "Age of the vehicle exceeds 9 years. Therefore, IDV to be provided manually !!!");
							visibility = false;
						} else if (currentYear == Integer.parseInt(array[item])) {
							visibility = false;
						}
						// Both the label and the frame of the price row are toggled together.
						setVisibilityOfEditText(getView().findViewById(R.id.vehiclePriceLbl), visibility);
						setVisibilityOfEditText(getView().findViewById(R.id.vehiclePriceFrame), visibility);
					}
				}
			}
		})
		.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create().show();
	}

	/**
	 * Shows a single-button notice whose OK only dismisses it.
	 */
	private void showErrorDialog(String title, String message) {
		new AlertDialog.Builder(getActivity())
		.setTitle("Attention!")
		.setMessage(message)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create().show();
	}
	
	//					------------------------------- OWN DAMAGE -------------------------------					//
	protected void preCalculatePremiumByOD(EditText editText) {
		// Runs for every own-damage field change. getInputData first refreshes inputMap from every
		// own-damage field, then the branches below decide whether the IDV has to be derived. No
		// premium is computed until an IDV exists or the edited field is the price or IDV.
		__("preCalculatePremiumByOD");
		// Only the zone and OD discount fields are remembered across sessions, so only they show
		// the value-retained notice.
		if(editText == zoneEditText || editText ==ownDamageEditText) {
			showValueRetainToast(editText, "PRIVATE CAR");
		}
		getInputData(editText);
		if(editText == manufacturedEditText) {
			hidevehicleprice(editText);
		}
		// On the first registration-date change of this activity, the NCB field is set to the
		// default for the vehicle age and the flag is cleared, so later date changes keep any NCB
		// the user picked.
		if(editText == manufacturedEditText && activityObj.loadingFirstTimeBoolean) {
			setTextExtended(noClaimEditText, getDefaultNCB(age), ncbTextWatch);
			activityObj.inputMap.put("Ncb", getDefaultNCB(age));
			activityObj.loadingFirstTimeBoolean = false;
		}
		// Read after getInputData, so this is the IDV currently typed in the field, as an integer;
		// 0 when it is empty.
		int idv = getIntFromMap(activityObj.inputMap, "IDV ~ ");
		if(editText == idvET || editText == vehiclePriceET || idv != 0) {
			try
			{
				if(editText == manufacturedEditText) {
					// For vehicles older than 9 years the IDV is not derived from the price; the
					// premium is computed from whatever IDV is already stored.
					if(age > 9.0) {
						calculatePremium("age");
						return;
					}

					if(previousIDVInt != 0) {
						setTextExtended(vehiclePriceET, Integer.toString(vehiclePriceInt), vehiclePriceTextWatch);

					}
					// Example: with a price of 500000 and a depreciation of 15 percent, the IDV is
					// 500000 - 500000*15/100 = 425000. The multiplication is int arithmetic, so a
					// large enough price times the percentage overflows.
					if(vehiclePriceInt != 0 ){
						int renewaldepreciationPercent = getDepreciationFromInterval(age);
						int idvInt = vehiclePriceInt - (vehiclePriceInt * renewaldepreciationPercent/100);
						setTextExtended(idvET, Integer.toString(idvInt), idvTextWatch);
						activityObj.inputMap.put("IDV ~ ", Integer.toString(idvInt));
						calculatePremium("First");
					} else if(idv != 0) {
						calculatePremium("OD - First N Half");
					}
				} else if(editText == vehiclePriceET) {
					// A price edit always re-derives the IDV at the current age and writes it
					// through the IDV watcher, so the IDV field follows the price.
					int renewaldepreciationPercent = getDepreciationFromInterval(age);
					__("renewaldepreciationPercent = " + renewaldepreciationPercent);
					int idvInt = vehiclePriceInt - (vehiclePriceInt * renewaldepreciationPercent/100);
					__("idvInt = " + idvInt);
					setTextExtended(idvET, Integer.toString(idvInt), idvTextWatch);
					activityObj.inputMap.put("IDV ~ ", Integer.toString(idvInt));

					calculatePremium("second");
				} else if(editText == idvET || editText == ccEditText ||editText == ownDamageEditText || editText == zoneEditText 
						|| editText == noClaimEditText || editText == nilDepreciation || editText == electronicEditText 
						|| editText == nonElectronicEditText || editText == lpgEditText
						|| editText == deductibleEditText || editText == cngsuminsurededittext) {

					// Once an IDV or price edit has happened, typing an IDV directly empties the
					// price field, since the two would no longer agree.
					if(editText == idvET && calledAlready == true) {
						setTextExtended(vehiclePriceET, "", vehiclePriceTextWatch);
					}
					calculatePremium("third");

				}
				if(editText == idvET || editText == vehiclePriceET) {
					calledAlready = true;
				}
			} catch(Exception e) {
				__("Exception " + e.getMessage());
			}
		}
	}

	/**
	 * Order matters. The own-damage step runs first because it sets activityObj.biFuelKitTPPrem,
	 * which the liability step adds. Then the liability step fills i_TPPremium, and the net step
	 * adds the two. calledBy is passed on only to the liability step, where "TP" stops it from
	 * resetting the liability inputs.
	 */
	private void calculatePremium(String calledBy) {
		__("calculatePremium (calledBy - " + calledBy + " ) ");
		try {
			// With no IDV the OD step stores nothing, so the OD part of the net premium is 0.
			activityObj.i_BasicPremium = 0;
			// Three own-damage variants differ mainly in the order of NCB, OD discount and nil
			// depreciation and in how they round; New India also has its own net step.
			if(InfoContainer.COMP_ID == Company.UNITED_INDIA_INSURANCE_ID) {
				postCalculatePremOD_UnitedIndia();
			} else if(InfoContainer.COMP_ID == Company.NEW_INDIA_INSURANCE_ID) {
				postCalculatePremOD_NewIndia();
			}
			else {
				postCalculatePremOD();
			}
			postCalculatePremiumTP(calledBy);
			if(InfoContainer.COMP_ID == Company.NEW_INDIA_INSURANCE_ID) {
				setNetPremiumNewIndia();
			} else {
				setNetPremium();
			}
		} catch(Exception e) {
			__("calculatePremium-Exception " + e.getMessage());
		}
	}

	/**
	 * New India own damage. Each component is rounded to one decimal as soon as it is computed and
	 * passed to roundExtended at the end. The order is basic tariff, electrical accessories, kit,
	 * then NCB, OD discount, anti-theft, automobile association, nil depreciation and voluntary
	 * deductible, each applied to the running net. Nothing is computed while the IDV is 0.
	 */
	private void postCalculatePremOD_NewIndia() {
		__("postCalculatePremOD_NewIndia-Start");
		try {
			int idvInt = getIntFromMap(activityObj.inputMap, "IDV ~ ");
			double ageDouble = getDoubleFromMap(activityObj.inputMap, "EXACT_AGE");
			if(idvInt !=0) {
				//getting all input values from activityObj inputMap
				String  ccStr = activityObj.inputMap.get("CC");
				String ownDamagePercentStr = activityObj.inputMap.get("OD_Discount");
				String zoneStr = activityObj.inputMap.get("Zone");
				String noClaimBonusStr = activityObj.inputMap.get("Ncb");
				String ageStr = activityObj.inputMap.get("AGE");
				String nilDepreciationStr = activityObj.inputMap.get("Nil Depreciation");
				String biFuelKitAmt = activityObj.inputMap.get("Bi-Fuel_Kit");
				__("Choosen CNG type kit is--->"+biFuelKitAmt);
				double electronicAmt = getInputFromMap(activityObj.inputMap, "Electronic");
				double nonElectronicAmt = getInputFromMap(activityObj.inputMap, "Non_Electronic");
				double cngsumInsAmt = getInputFromMap(activityObj.inputMap, "CNG_SumInsured");
				String antiTheftString = getStringInputFromMap(activityObj.inputMap, "Anti_Theft");
				String autoAssocString = getStringInputFromMap(activityObj.inputMap, "Auto_Assoc");
				int voluntaryDeductible = getIntFromMap(activityObj.inputMap, "Voluntary");

				String query;
				double biFuelKitPrem=0.00;
				double biFuelKitTPPrem = 0;
				double antiTheftDouble = 0.00;
				double autoAssocDouble = 0.00;
				double voluntaryDeductibleDouble = 0.00;
				if(InfoContainer.COMP_ID == Company.NATIONAL_INSURANCE_ID) { 
					// National looks up the tariff by cc band alone; the other insurers also match
					// the Age band built in getInputData.
					query = " SELECT " + zoneMap.get(zoneStr) + " FROM " + "private_car_tariff" + " where Cc_Range = \"" +ccMap.get(ccStr) +"\"  ";
				} else {
					query = " SELECT " + zoneMap.get(zoneStr) + " FROM " + "private_car_tariff" + " where Age = \"" +ageStr+ "\" and Cc_Range = \"" + (ccMap.get(ccStr) + "\"  ");

				}
				__("query - " + query);
				String tariff = dbHandler.getSqlData(query);
				__("==> Basic Premium Tariff = " + tariff);
				// Basic own damage is tariff percent of IDV plus non-electrical accessories.
				// Example: IDV 400000, no accessories and a tariff of 3.0 give 12000. Electrical
				// accessories are charged 4 percent, so 20000 adds 800.
				double basicOwnDamagePremium = ((idvInt+ nonElectronicAmt) * Double.parseDouble(tariff))/100;
				basicOwnDamagePremium = roundOneDecimal(basicOwnDamagePremium);
				double electronicPremium = (electronicAmt * 4)/100;
				electronicPremium = roundOneDecimal(electronicPremium);
				double netOwnDamagePremium = basicOwnDamagePremium + electronicPremium;
				// Running add-on liability total, used only for the summary line; the kit's
				// liability charge reaches the premium through biFuelKitTPPrem instead.
				Double addOnTPPremiumDouble = activityObj.i_TP_Add_On_Premium;
				// A null kit type throws here; the catch then leaves i_BasicPremium at 0 for this
				// pass.
				if(biFuelKitAmt.equals("InBuilt")){
					__("---entered cng inbuild calculation---");
					cnglayout.setVisibility(View.GONE);
					// A built-in kit costs 5 percent of own damage so far, e.g. 12800 gives 640,
					// plus a liability charge of 60.
					biFuelKitPrem  =  ((netOwnDamagePremium*5)/100);
					System.out.println("Choosen CNG type kit is--->"+biFuelKitAmt);
					biFuelKitTPPrem = 60;
					addOnTPPremiumDouble +=biFuelKitTPPrem;
					__("coming"+biFuelKitTPPrem);
				}
				else if(biFuelKitAmt.equals("External")){
					__("---entered cng External calculation---");
					cnglayout.setVisibility(View.VISIBLE);
					// An external kit costs 4 percent of its own sum insured, not of the vehicle
					// premium, and its sum-insured row is shown.
					biFuelKitPrem = (cngsumInsAmt*4)/100;
					System.out.println("Choosen CNG type kit is--->"+biFuelKitAmt);
					biFuelKitTPPrem = 60;
					addOnTPPremiumDouble +=biFuelKitTPPrem;
					__("coming"+biFuelKitTPPrem);
				}
				else if(biFuelKitAmt.equals("None")){
					__("---entered no cng calculation---");
					cnglayout.setVisibility(View.GONE);
					biFuelKitPrem  =00.00;
					__("Choosen CNG type kit is--->"+biFuelKitAmt);
				}
				//Round Off
				biFuelKitPrem = roundOneDecimal(biFuelKitPrem);
				netOwnDamagePremium+=biFuelKitPrem;
				__("netOwnDamagePremium after CNG Calc IS--->"+netOwnDamagePremium);
				// Kept on the activity so postCalculatePremiumTP, which runs next, can add it; a
				// kit type outside the three strings leaves it at 0.
				activityObj.biFuelKitTPPrem = biFuelKitTPPrem;
				activityObj.summaryMap.put("(CNG/LPG) Unit (TP) ~ ", "(CNG/LPG) Unit (TP) ~ " + biFuelKitTPPrem);
				activityObj.summaryMap.put("Add-On Premium (TP) (RED_FONT) ~ ", "Add-On Premium (TP) (RED_FONT) ~ " + addOnTPPremiumDouble);
				// NCB is a percentage, parsed from the field text, of own damage including the
				// kit. Example: 20 percent of 13440 is 2688.
				double noClaimBonus = (getPercentageFromString(noClaimBonusStr) * netOwnDamagePremium)/100;
				noClaimBonus = roundOneDecimal(noClaimBonus);
				__("noClaimBonus VALUE IS--->" + noClaimBonus);
				netOwnDamagePremium -=noClaimBonus;


				double ownDamagePercentage = (getODDiscountAfterRemovingPercentage(ownDamagePercentStr) * netOwnDamagePremium)/100;
				ownDamagePercentage = roundOneDecimal(ownDamagePercentage);
				__("ownDamageDISCOUNT VALUE IS--->" + ownDamagePercentage);
				netOwnDamagePremium -= ownDamagePercentage;


				if(antiTheftString.equals("true")) {
					antiTheftDouble = (2.5 * netOwnDamagePremium)/100;
				}
				// The cap applies after the percentage: 2.5 percent is capped at 500 and the
				// association discount of 5 percent at 200, so past those limits a larger premium
				// earns no larger discount. Both stay 0 when their radio is not "true".
				if(antiTheftDouble > 500 ){
					antiTheftDouble = 500.00;
				}
				antiTheftDouble = roundOneDecimal(antiTheftDouble);

				__("AntiTheftInt - " + antiTheftDouble);

				if(autoAssocString.equals("true")) {
					autoAssocDouble = (5 * netOwnDamagePremium)/100;
				}
				if(autoAssocDouble > 200)
				{
					autoAssocDouble = 200.00;
				}
				autoAssocDouble = roundOneDecimal(autoAssocDouble);
				netOwnDamagePremium -= (antiTheftDouble + autoAssocDouble);

				//NilDepreciation
				double nilDepreciationLoading = getNilDepreciation(nilDepreciationStr, netOwnDamagePremium, ageDouble, idvInt,ccStr);
				nilDepreciationLoading = roundOneDecimal(nilDepreciationLoading);
				netOwnDamagePremium += nilDepreciationLoading;


				if(voluntaryDeductible != 0) {
					int VDPercentage = Integer.parseInt(deductiblePercentageMap.get(Integer.toString(voluntaryDeductible)));


					// The cast to int drops the fraction before the cap. Example: 25 percent of
					// 10751.6 is 2687.9, stored as 2687.
					voluntaryDeductibleDouble = (int) ((netOwnDamagePremium * VDPercentage)/100);
					voluntaryDeductibleDouble = handleVoluntaryDeductibleMaxValue(voluntaryDeductibleDouble, VDPercentage);
					voluntaryDeductibleDouble = roundOneDecimal(voluntaryDeductibleDouble);
				}
				__("voluntaryDeductibleInt VALUE IS---> " + voluntaryDeductibleDouble );
				netOwnDamagePremium -= voluntaryDeductibleDouble;

				//Extended Round Off
				basicOwnDamagePremium = roundExtended(basicOwnDamagePremium);
				electronicPremium = roundExtended(electronicPremium);
				biFuelKitPrem = roundExtended(biFuelKitPrem);
				noClaimBonus = roundExtended(noClaimBonus);
				ownDamagePercentage = roundExtended(ownDamagePercentage);
				antiTheftDouble = roundExtended(antiTheftDouble);
				autoAssocDouble = roundExtended(autoAssocDouble);
				nilDepreciationLoading = roundExtended(nilDepreciationLoading);
				voluntaryDeductibleDouble = roundExtended(voluntaryDeductibleDouble);
				netOwnDamagePremium = roundExtended(netOwnDamagePremium);

				//SummaryMap
				activityObj.summaryMap.put("IDV ~ ", "IDV ~ " + idvInt); 
				activityObj.summaryMap.put("Tariff ~ ", "Tariff ~ " + tariff);
				activityObj.summaryMap.put("Basic OD Premium(BLUE_BG) ~ ", "Basic OD Premium(BLUE_BG) ~ " + basicOwnDamagePremium);
				activityObj.summaryMap.put("Elec. Accessories ~ ", "Elec. Accessories ~ " + electronicPremium);
				activityObj.summaryMap.put("(CNG/LPG) Unit ~ ", "(CNG/LPG) Unit ~ " + biFuelKitPrem);
				activityObj.summaryMap.put("NCB ", "NCB  (" + noClaimBonusStr + ") ~" + "- (" + noClaimBonus + ")");
				activityObj.summaryMap.put("OD Discount ", "OD Discount  (" + ownDamagePercentStr + " %) ~" + "- (" + ownDamagePercentage + ")");
				activityObj.summaryMap.put("Anti-Theft Device ~ ", "Anti-Theft Device ~ " + "- (" + antiTheftDouble + ")");
				activityObj.summaryMap.put("Auto Associate Member ~ ", "Auto Associate Member ~ " + "- (" + autoAssocDouble + ")");
				activityObj.summaryMap.put("Nil Depreciation ~ ", "Nil Depreciation ~ " + nilDepreciationLoading);
				activityObj.summaryMap.put("Voluntary Deductible ~ ", "Voluntary Deductible ~ " + "- (" + voluntaryDeductibleDouble + ")");
				activityObj.summaryMap.put("Net Own-Damage Premium(BLUE_BG) ~ ", "Net Own-Damage Premium(BLUE_BG) ~ " + netOwnDamagePremium);

				activityObj.i_BasicPremium = netOwnDamagePremium;


			}
			__("postCalculatePremiumOD-End");
		} catch(Exception e) {
			__("Exception postCalculatePremiumOD - " + e.getMessage());
		}
	}

	/**
	 * United India own damage. After accessories and kit, the OD discount comes first, then nil
	 * depreciation is added, and NCB is taken from that larger figure. No intermediate rounding is
	 * done, and the final net is rounded to a whole number. Nothing is computed while the IDV is
	 * 0.
	 */
	private void postCalculatePremOD_UnitedIndia() {
		__("postCalculatePremOD-Start");
		try {
			int idvInt = getIntFromMap(activityObj.inputMap, "IDV ~ ");
			double ageDouble = getDoubleFromMap(activityObj.inputMap, "EXACT_AGE");

			if(idvInt !=0) {
				//getting all input values from activityObj inputMap
				String  ccStr = activityObj.inputMap.get("CC");
				String ownDamagePercentStr = activityObj.inputMap.get("OD_Discount");
				String zoneStr = activityObj.inputMap.get("Zone");
				String noClaimBonusStr = activityObj.inputMap.get("Ncb");
				String ageStr = activityObj.inputMap.get("AGE");
				String nilDepreciationStr = activityObj.inputMap.get("Nil Depreciation");
				String biFuelKitAmt = activityObj.inputMap.get("Bi-Fuel_Kit");
				__("Choosen CNG type kit is--->"+biFuelKitAmt);
				double electronicAmt = getInputFromMap(activityObj.inputMap, "Electronic");
				double nonElectronicAmt = getInputFromMap(activityObj.inputMap, "Non_Electronic");
				double cngsumInsAmt = getInputFromMap(activityObj.inputMap, "CNG_SumInsured");
				String antiTheftString = getStringInputFromMap(activityObj.inputMap, "Anti_Theft");
				String autoAssocString = getStringInputFromMap(activityObj.inputMap, "Auto_Assoc");
				int voluntaryDeductible = getIntFromMap(activityObj.inputMap, "Voluntary");

				String query;
				double biFuelKitPrem=0.00;
				double biFuelKitTPPrem = 0;
				double antiTheftDouble = 0.00;
				double autoAssocDouble = 0.00;
				double voluntaryDeductibleDouble = 0.00;
				if(InfoContainer.COMP_ID == Company.NATIONAL_INSURANCE_ID) { 
					query = " SELECT " + zoneMap.get(zoneStr) + " FROM " + "private_car_tariff" + " where Cc_Range = \"" +ccMap.get(ccStr) +"\"  ";
				} else {
					query = " SELECT " + zoneMap.get(zoneStr) + " FROM " + "private_car_tariff" + " where Age = \"" +ageStr+ "\" and Cc_Range = \"" + (ccMap.get(ccStr) + "\"  ");

				}
				__("query - " + query);
				String tariff = dbHandler.getSqlData(query);
				__("==> Basic Premium Tariff = " + tariff);
				// Same formula as New India but kept unrounded, so small fractions carry into
				// every later percentage.
				double basicOwnDamagePremium = ((idvInt+ nonElectronicAmt) * Double.parseDouble(tariff))/100;
				double electronicPremium = (electronicAmt * 4)/100;
				double netOwnDamagePremium = basicOwnDamagePremium + electronicPremium;
				Double addOnTPPremiumDouble = activityObj.i_TP_Add_On_Premium;
				
				
				if(biFuelKitAmt.equals("InBuilt")){
					__("---entered cng inbuild calculation---");
					cnglayout.setVisibility(View.GONE);
					biFuelKitPrem  =  ((netOwnDamagePremium*5)/100);
					System.out.println("Choosen CNG type kit is--->"+biFuelKitAmt);
					biFuelKitTPPrem = 60;
					addOnTPPremiumDouble +=biFuelKitTPPrem;
					__("coming"+biFuelKitTPPrem);
				}
				else if(biFuelKitAmt.equals("External")){
					__("---entered cng External calculation---");
					cnglayout.setVisibility(View.VISIBLE);
					biFuelKitPrem = (cngsumInsAmt*4)/100;
					System.out.println("Choosen CNG type kit is--->"+biFuelKitAmt);
					biFuelKitTPPrem = 60;
					addOnTPPremiumDouble +=biFuelKitTPPrem;
					__("coming"+biFuelKitTPPrem);
				}
				else if(biFuelKitAmt.equals("None")){
					__("---entered no cng calculation---");
					cnglayout.setVisibility(View.GONE);
					biFuelKitPrem  =00.00;
					__("Choosen CNG type kit is--->"+biFuelKitAmt);
				}
				netOwnDamagePremium+=biFuelKitPrem;
				__("netOwnDamagePremium after CNG Calc IS--->"+netOwnDamagePremium);
				activityObj.biFuelKitTPPrem = biFuelKitTPPrem;
				activityObj.summaryMap.put("(CNG/LPG) Unit (TP) ~ ", "(CNG/LPG) Unit (TP) ~ " + biFuelKitTPPrem);
				activityObj.summaryMap.put("Add-On Premium (TP) (RED_FONT) ~ ", "Add-On Premium (TP) (RED_FONT) ~ " + addOnTPPremiumDouble);
				
				//OD Discount Calc
				double ownDamagePercentage = (getODDiscountAfterRemovingPercentage(ownDamagePercentStr) * netOwnDamagePremium)/100;
				__("ownDamageDISCOUNT VALUE IS--->" + ownDamagePercentage);
				netOwnDamagePremium -= ownDamagePercentage;
				// Captured after the OD discount and before nil depreciation; this is the figure
				// the summary labels as basic OD premium for this insurer.
				double ODPremiumAfterDiscount = netOwnDamagePremium;
				//NilDepreciation
				double nilDepreciationLoading = getNilDepreciation(nilDepreciationStr, netOwnDamagePremium, ageDouble, idvInt,ccStr);
				netOwnDamagePremium += nilDepreciationLoading;

				//NCB
				double noClaimBonus = (getPercentageFromString(noClaimBonusStr) * netOwnDamagePremium)/100;
				__("noClaimBonus VALUE IS--->" + noClaimBonus );
				netOwnDamagePremium -=noClaimBonus;

				//Antitheft,Auto Association Member,Voluntary Deductible Calc
				if(antiTheftString.equals("true")) {
					antiTheftDouble = (2.5 * netOwnDamagePremium)/100;
				}
				if(antiTheftDouble > 500 ){
					antiTheftDouble = 500.00;
				}

				__("AntiTheftInt - " + antiTheftDouble);

				if(autoAssocString.equals("true")) {
					autoAssocDouble = (5 * netOwnDamagePremium)/100;
				}
				if(autoAssocDouble > 200)
				{
					autoAssocDouble = 200.00;
				}
				netOwnDamagePremium -= (antiTheftDouble + autoAssocDouble);
				if(voluntaryDeductible != 0) {
					int VDPercentage = Integer.parseInt(deductiblePercentageMap.get(Integer.toString(voluntaryDeductible)));
					voluntaryDeductibleDouble = (int) ((netOwnDamagePremium * VDPercentage)/100);
					voluntaryDeductibleDouble = handleVoluntaryDeductibleMaxValue(voluntaryDeductibleDouble, VDPercentage);
				}
				__("voluntaryDeductibleInt VALUE IS---> " + voluntaryDeductibleDouble );
				netOwnDamagePremium -= voluntaryDeductibleDouble;

				
				//Round Off
				basicOwnDamagePremium = roundExtended(basicOwnDamagePremium);
				electronicPremium = roundExtended(electronicPremium);
				biFuelKitPrem = roundExtended(biFuelKitPrem);
				ODPremiumAfterDiscount = roundExtended(ODPremiumAfterDiscount);
				noClaimBonus = roundExtended(noClaimBonus);
				ownDamagePercentage = roundExtended(ownDamagePercentage);
				antiTheftDouble = roundExtended(antiTheftDouble);
				autoAssocDouble = roundExtended(autoAssocDouble);
				nilDepreciationLoading = roundExtended(nilDepreciationLoading);
				voluntaryDeductibleDouble = roundExtended(voluntaryDeductibleDouble);
				// Only this variant rounds the net own damage to an integer before it is stored.
				netOwnDamagePremium = roundToInt(netOwnDamagePremium);


				//SummaryMap
				activityObj.summaryMap.put("IDV ~ ", "IDV ~ " + idvInt); 
				activityObj.summaryMap.put("Tariff ~ ", "Tariff ~ " + tariff);
				activityObj.summaryMap.put("OD Premium ~ ", "OD Premium ~ " + basicOwnDamagePremium);
				activityObj.summaryMap.put("Elec. Accessories ~ ", "Elec. Accessories ~ " + electronicPremium);
				activityObj.summaryMap.put("(CNG/LPG) Unit ~ ", "(CNG/LPG) Unit ~ " + biFuelKitPrem);
				activityObj.summaryMap.put("OD Discount ", "OD Discount  (" + ownDamagePercentStr + " %) ~" + "- (" + ownDamagePercentage + ")");
				activityObj.summaryMap.put("Basic OD Premium(BLUE_BG) ~ ", "Basic OD Premium(BLUE_BG) ~ " + ODPremiumAfterDiscount);
				activityObj.summaryMap.put("Nil Depreciation ~ ", "Nil Depreciation ~ " + nilDepreciationLoading);
				activityObj.summaryMap.put("NCB ", "NCB  (" + noClaimBonusStr + ") ~" + "- (" + noClaimBonus + ")");
				activityObj.summaryMap.put("Anti-Theft Device ~ ", "Anti-Theft Device ~ " + "- (" + antiTheftDouble + ")");
				activityObj.summaryMap.put("Auto Associate Member ~ ", "Auto Associate Member ~ " + "- (" + autoAssocDouble + ")");
				activityObj.summaryMap.put("Voluntary Deductible ~ ", "Voluntary Deductible ~ " + "- (" + voluntaryDeductibleDouble + ")");
				activityObj.summaryMap.put("Net Own-Damage Premium(BLUE_BG) ~ ", "Net Own-Damage Premium(BLUE_BG) ~ " + netOwnDamagePremium);

				activityObj.i_BasicPremium = netOwnDamagePremium;

			}
			__("postCalculatePremiumOD-End");
		} catch(Exception e) {
			__("Exception postCalculatePremiumOD - " + e.getMessage());
		}
	}

	/**
	 * Own damage for every other insurer. The order is basic, accessories and kit, then nil
	 * depreciation added, then NCB, OD discount, anti-theft, automobile association and voluntary
	 * deductible, each taken from the running net. Components are rounded only at the end, and the
	 * net gets roundExtended and then one-decimal rounding.
	 */
	private void postCalculatePremOD(){
		__("postCalculatePremOD-Start");
		try {
			int idvInt = getIntFromMap(activityObj.inputMap, "IDV ~ ");
			double ageDouble = getDoubleFromMap(activityObj.inputMap, "EXACT_AGE");

			if(idvInt !=0) {
				//getting all input values from activityObj inputMap
				String  ccStr = activityObj.inputMap.get("CC");
				String ownDamagePercentStr = activityObj.inputMap.get("OD_Discount");
				String zoneStr = activityObj.inputMap.get("Zone");
				String noClaimBonusStr = activityObj.inputMap.get("Ncb");
				String ageStr = activityObj.inputMap.get("AGE");
				String nilDepreciationStr = activityObj.inputMap.get("Nil Depreciation");
				String biFuelKitAmt = activityObj.inputMap.get("Bi-Fuel_Kit");
				__("Choosen CNG type kit is--->"+biFuelKitAmt);
				double electronicAmt = getInputFromMap(activityObj.inputMap, "Electronic");
				double nonElectronicAmt = getInputFromMap(activityObj.inputMap, "Non_Electronic");
				
				double cngsumInsAmt = getInputFromMap(activityObj.inputMap, "CNG_SumInsured");
				String antiTheftString = getStringInputFromMap(activityObj.inputMap, "Anti_Theft");
				String autoAssocString = getStringInputFromMap(activityObj.inputMap, "Auto_Assoc");
				int voluntaryDeductible = getIntFromMap(activityObj.inputMap, "Voluntary");


				String query;
				double biFuelKitPrem=0.00;
				double biFuelKitTPPrem = 0;
				
				double antiTheftDouble = 0.00;
				double autoAssocDouble = 0.00;
				double voluntaryDeductibleDouble = 0.00;
				
				if(InfoContainer.COMP_ID == Company.NATIONAL_INSURANCE_ID) { 
					// Same query choice as the other variants: National matches cc band only, the
					// rest match age band and cc band.
					query = " SELECT " + zoneMap.get(zoneStr) + " FROM " + "private_car_tariff" + " where Cc_Range = \"" +ccMap.get(ccStr) +"\"  ";
				} else {
					query = " SELECT " + zoneMap.get(zoneStr) + " FROM " + "private_car_tariff" + " where Age = \"" +ageStr+ "\" and Cc_Range = \"" + (ccMap.get(ccStr) + "\"  ");

				}
				__("query - " + query);
				String tariff = dbHandler.getSqlData(query);
				__("==> Basic Premium Tariff = " + tariff);
				double basicOwnDamagePremium = ((idvInt+ nonElectronicAmt) * Double.parseDouble(tariff))/100;
				double electronicPremium = (electronicAmt * 4)/100;
				double netOwnDamagePremium = basicOwnDamagePremium + electronicPremium;
				
				Double addOnTPPremiumDouble = activityObj.i_TP_Add_On_Premium;
				if(biFuelKitAmt.equals("InBuilt")){
					__("---entered cng inbuild calculation---");
					cnglayout.setVisibility(View.GONE);
					biFuelKitPrem  =  ((netOwnDamagePremium*5)/100);
					System.out.println("Choosen CNG type kit is--->"+biFuelKitAmt);
					biFuelKitTPPrem = 60;
					addOnTPPremiumDouble +=biFuelKitTPPrem;
					__("coming"+biFuelKitTPPrem);
				}
				else if(biFuelKitAmt.equals("External")){
					__("---entered cng External calculation---");
					cnglayout.setVisibility(View.VISIBLE);
					biFuelKitPrem = (cngsumInsAmt*4)/100;
					System.out.println("Choosen CNG type kit is--->"+biFuelKitAmt);
					biFuelKitTPPrem = 60;
					addOnTPPremiumDouble +=biFuelKitTPPrem;
					__("coming"+biFuelKitTPPrem);
				}
				else if(biFuelKitAmt.equals("None")){
					__("---entered no cng calculation---");
					cnglayout.setVisibility(View.GONE);
					biFuelKitPrem  =00.00;
					__("Choosen CNG type kit is--->"+biFuelKitAmt);
				}
				
				netOwnDamagePremium+=biFuelKitPrem;
				__("netOwnDamagePremium after CNG Calc IS--->"+netOwnDamagePremium);
				activityObj.biFuelKitTPPrem = biFuelKitTPPrem;
				activityObj.summaryMap.put("(CNG/LPG) Unit (TP) ~ ", "(CNG/LPG) Unit (TP) ~ " + biFuelKitTPPrem);
				activityObj.summaryMap.put("Add-On Premium (TP) (RED_FONT) ~ ", "Add-On Premium (TP) (RED_FONT) ~ " + addOnTPPremiumDouble);
				//NilDepreciation
				double nilDepreciationLoading = getNilDepreciation(nilDepreciationStr, netOwnDamagePremium, ageDouble, idvInt,ccStr);

				netOwnDamagePremium += nilDepreciationLoading;

				
				double noClaimBonus = (getPercentageFromString(noClaimBonusStr) * netOwnDamagePremium)/100;
				
				__("noClaimBonus VALUE IS--->" + noClaimBonus );

				netOwnDamagePremium -=noClaimBonus;

				double ownDamagePercentage = (getODDiscountAfterRemovingPercentage(ownDamagePercentStr) * netOwnDamagePremium)/100;
				__("ownDamageDISCOUNT VALUE IS--->" + ownDamagePercentage);
				netOwnDamagePremium -= ownDamagePercentage;

			

				if(antiTheftString.equals("true")) {
					antiTheftDouble = (2.5 * netOwnDamagePremium)/100;
				}
				if(antiTheftDouble > 500 ){
					antiTheftDouble = 500.00;
				}

				__("AntiTheftInt - " + antiTheftDouble);

				if(autoAssocString.equals("true")) {
					autoAssocDouble = (5 * netOwnDamagePremium)/100;
				}
				if(autoAssocDouble > 200)
				{
					autoAssocDouble = 200.00;
				}
				netOwnDamagePremium -= (antiTheftDouble + autoAssocDouble);


				if(voluntaryDeductible != 0) {
					int VDPercentage = Integer.parseInt(deductiblePercentageMap.get(Integer.toString(voluntaryDeductible)));
					voluntaryDeductibleDouble = (int) ((netOwnDamagePremium * VDPercentage)/100);
					voluntaryDeductibleDouble = handleVoluntaryDeductibleMaxValue(voluntaryDeductibleDouble, VDPercentage);
				}
				__("voluntaryDeductibleInt VALUE IS---> " + voluntaryDeductibleDouble );
				netOwnDamagePremium -= voluntaryDeductibleDouble;

				//Round Off
				basicOwnDamagePremium = roundExtended(basicOwnDamagePremium);
				electronicPremium = roundExtended(electronicPremium);
				biFuelKitPrem = roundExtended(biFuelKitPrem);
				noClaimBonus = roundExtended(noClaimBonus);
				ownDamagePercentage = roundExtended(ownDamagePercentage);
				antiTheftDouble = roundExtended(antiTheftDouble);
				autoAssocDouble = roundExtended(autoAssocDouble);
				nilDepreciationLoading = roundExtended(nilDepreciationLoading);
				voluntaryDeductibleDouble = roundExtended(voluntaryDeductibleDouble);
				netOwnDamagePremium = roundExtended(netOwnDamagePremium);
				netOwnDamagePremium = roundOneDecimal(netOwnDamagePremium);
				//SummaryMap
				activityObj.summaryMap.put("IDV ~ ", "IDV ~ " + idvInt); 
				activityObj.summaryMap.put("Tariff ~ ", "Tariff ~ " + tariff);
				activityObj.summaryMap.put("Basic OD Premium(BLUE_BG) ~ ", "Basic OD Premium(BLUE_BG) ~ " + basicOwnDamagePremium);
				activityObj.summaryMap.put("Elec. Accessories ~ ", "Elec. Accessories ~ " + electronicPremium);
				activityObj.summaryMap.put("(CNG/LPG) Unit ~ ", "(CNG/LPG) Unit ~ " + biFuelKitPrem);
				activityObj.summaryMap.put("NCB ", "NCB  (" + noClaimBonusStr + ") ~" + "- (" + noClaimBonus + ")");
				activityObj.summaryMap.put("OD Discount ", "OD Discount  (" + ownDamagePercentStr + " %) ~" + "- (" + ownDamagePercentage + ")");
				activityObj.summaryMap.put("Anti-Theft Device ~ ", "Anti-Theft Device ~ " + "- (" + antiTheftDouble + ")");
				activityObj.summaryMap.put("Auto Associate Member ~ ", "Auto Associate Member ~ " + "- (" + autoAssocDouble + ")");
				activityObj.summaryMap.put("Nil Depreciation ~ ", "Nil Depreciation ~ " + nilDepreciationLoading);
				activityObj.summaryMap.put("Voluntary Deductible ~ ", "Voluntary Deductible ~ " + "- (" + voluntaryDeductibleDouble + ")");
				activityObj.summaryMap.put("Net Own-Damage Premium(BLUE_BG) ~ ", "Net Own-Damage Premium(BLUE_BG) ~ " + netOwnDamagePremium);

				activityObj.i_BasicPremium = netOwnDamagePremium;
				

			}
			__("postCalculatePremiumOD-End");
		} catch(Exception e) {
			__("Exception postCalculatePremiumOD - " + e.getMessage());
		}
	}
	/**
	 * Returns the nil-depreciation loading for the active insurer. Each branch has its own age
	 * limit and its own "not chosen" text: "None" for National and "No" for the rest. Insurers not
	 * listed, and any exception, give 0.
	 */
	private double getNilDepreciation(String nilDepreciationStr, double grossPremium_OD, double age, int idvInt, String ccStr) {
		double amtToReturn = 0.00;
		try {
			if(InfoContainer.COMP_ID == Company.NATIONAL_INSURANCE_ID) { 
				// National takes the percentage in the chosen option text applied to the premium
				// passed in, up to age 5.
				if(!nilDepreciationStr.equals("None") && age <= 5) {
					amtToReturn = (getPercentageFromString(nilDepreciationStr) * grossPremium_OD)/100;
				}
			} else if(InfoContainer.COMP_ID == Company.ORIENTAL_INSURANCE_ID) {
				// Oriental reads a percentage for the age band, up to age 10. Example: 20 from the
				// table on a premium of 10000 gives 2000. The value is parsed with
				// Integer.parseInt, so a decimal rate throws and the loading falls back to 0.
				if(!nilDepreciationStr.equals("No") && age <= 10) {
					String ageIntervalForNilDepreciation = getAgeIntervalForNilDepreciation(age);
					// The band name is wrapped in double quotes because it is used as a column
					// name.
					String query = " SELECT " + "\"" + ageIntervalForNilDepreciation + "\"" + " FROM " + "Nil_Depreciation" + " ";
					__("Nil Depreciation Query: - " + query);
					String nilDepreStr = dbHandler.getSqlData(query);
					amtToReturn = (Integer.parseInt(nilDepreStr) * grossPremium_OD/100);

				}
			} else if(InfoContainer.COMP_ID == Company.UNITED_INDIA_INSURANCE_ID) {
				// United India is limited to age 5 and filters the table by vehicle type 2; the
				// rate is applied to the premium passed in.
				if(!nilDepreciationStr.equals("No") && age <= 5) {
					String ageIntervalForNilDepreciation = getAgeIntervalForNilDepreciation(age);
					String query = " SELECT " + "\"" + ageIntervalForNilDepreciation + "\"" + " FROM " + "Nil_Depreciation" + " where Vehicle_Type_Id = \"2\"  ";
					__("Nil Depreciation Query: - " + query);
					String nilDepreStr = dbHandler.getSqlData(query);
					amtToReturn =  (Integer.parseInt(nilDepreStr) * grossPremium_OD/100);
				}  
			} else if(InfoContainer.COMP_ID == Company.NEW_INDIA_INSURANCE_ID) {
				// New India is limited to age 3. Its rate is per cc group and is applied to the
				// IDV, not the premium. Example: IDV 400000 at 0.5 gives 2000.
				if(!nilDepreciationStr.equals("No") && age <= 3) {
					String ageIntervalForNilDepreciation = getAgeIntervalForNilDepreciation(age);
					String query = " SELECT " + "\"" + ageIntervalForNilDepreciation + "\"" + " FROM " + "Nil_Depreciation" + " where Cc_Range = \"" + getNilDepCC(ccStr) + "\"  ";
					__("Nil Depreciation Query: - " + query);
					String nilDepreStr = dbHandler.getSqlData(query);
					amtToReturn =  (idvInt * Double.parseDouble(nilDepreStr)/100);
				}  
			}
		}catch(Exception e) {
			__("Nil Depreciation Exception " + e.getMessage());
		}
		__("Nil Depreciation Amt : " + amtToReturn);
		return amtToReturn;
	}

	private String getNilDepCC(String ccStr) {
		// Collapses the two lower cc bands into one nil-depreciation group; an unknown label gives
		// a string that no cc group entry equals.
		return ccStr.equals("UPTO 1000cc") || ccStr.equals("1000 To 1500cc") ? "upto 1500cc" : ccStr.equals("ABOVE 1500cc") ? "above 1500cc" : "Nothing To Display"; 
	}

	/**
	 * Builds net liability from inputMap. It adds the basic TP for the cc band, compulsory PA, the
	 * loading, legal liability to employees, PA to unnamed passengers, legal liability to a paid
	 * driver and the kit's TP charge, and subtracts the TPPD cover value. The result goes into
	 * i_TPPremium and the summary.
	 */
	private void postCalculatePremiumTP(String calledBy) {
		__("postCalculatePremiumTP-Start");
		double compPADouble = 0.00;
		double tppdCoverDouble = 0.00;

		try {
			// Until a liability figure exists, a call from any path other than the liability tab
			// seeds defaults, so the own-damage tab alone still yields a total: compulsory PA on,
			// no TPPD cover, loading 0.
			if(activityObj.i_TPPremium == 0 && !calledBy.equals("TP")) {
				activityObj.inputMap.put("Compulsory_PA", "true");
				activityObj.inputMap.put("TPPD", "");
				activityObj.inputMap.put("Loading","0");
			}

			String compPABool = activityObj.inputMap.get("Compulsory_PA");
			String ccStr = activityObj.inputMap.get("CC");
			String tppdCoverStr = activityObj.inputMap.get("TPPD");
			String loadingStr = activityObj.inputMap.get("Loading");
			int noOfPassengersAddOnTpInt = getIntFromMap(activityObj.inputMap, "PaToUnnamed");
			int sumInsuredInt = getIntFromMap(activityObj.inputMap, "SumInsured");
			String llToPaidDriverBoolean = getStringInputFromMap(activityObj.inputMap, "LegalToDriver");
			int llToEmp = getIntFromMap(activityObj.inputMap, "LegalToEmp");

			String query = " SELECT Tpl_Amount FROM " + "private_car_tariff" + " where Cc_Range = \"" + ccMap.get(ccStr) +"\"  ";
			__("query - " + query);
			// The basic TP depends only on the cc band. If the label is not in ccMap the query
			// matches "null" and parsing the result fails, leaving i_TPPremium as it was.
			double basicTPPremiumDouble= Double.parseDouble(dbHandler.getSqlData(query));
			__("basicTP premium--->"+basicTPPremiumDouble);
			if(compPABool.equals("true")) {
				query = " SELECT Comp_Pa_To_Driver FROM " + "driver_details" + " where Vehicle_Type_Id = "  +2 + " ";
				__("query - " + query);
				compPADouble = Double.parseDouble(dbHandler.getSqlData(query)) * 1;
			}
			__("compulsory pa is--->"+compPADouble);
			// Only the exact option "Rs.6000" triggers the TPPD lookup, and that value is
			// subtracted below; any other text leaves it at 0.
			if(tppdCoverStr.equals("Rs.6000")) {
				query = " SELECT Tppd_Value FROM " + "tppd_cover" + " where Vehicle_Type_Id = " + 2 + " ";
				__("query - " + query);
				tppdCoverDouble = Double.parseDouble(dbHandler.getSqlData(query));
			}
			__("TPPD Cover is--->"+tppdCoverDouble);

			double loadingDouble = Double.parseDouble(loadingStr);
			__("loading is---->"+loadingDouble);
			double grossTPPremiumDouble = basicTPPremiumDouble + compPADouble + loadingDouble - tppdCoverDouble;
			__("tp after first half added is---->"+grossTPPremiumDouble);

			// 50 per employee, e.g. 2 employees add 100.
			double llEmployeesDouble = llToEmp*50;
			grossTPPremiumDouble += llEmployeesDouble;
			__("tp after adding lltoemp--->"+grossTPPremiumDouble);
			// Example: 100000 per passenger for 3 passengers gives 100000*3*0.05/100 = 150. The
			// first product is int arithmetic before it becomes a double.
			double SIPercentageAmt = sumInsuredInt * noOfPassengersAddOnTpInt * 0.05/100;
			__("Sum Insured Each " + SIPercentageAmt);
			grossTPPremiumDouble += SIPercentageAmt;
			__("tp after adding Pa--->"+grossTPPremiumDouble);

			double llToPaidDriver = 50.00;
			// 50 is charged unless the stored flag is exactly "false", so it depends on what
			// getStringInputFromMap returns while the radio has not been touched.
			if(llToPaidDriverBoolean.equals("false")) {
				llToPaidDriver = 0;
			}
			grossTPPremiumDouble += llToPaidDriver;
			__("tp after adding lltodriver--->"+grossTPPremiumDouble);
			__("NetLiability value after all discounts is" + grossTPPremiumDouble);

			// Rounded copies for the summary only; the gross was already summed from the unrounded
			// values.
			double addPA = roundExtended(SIPercentageAmt);
			llToPaidDriver = roundExtended(llToPaidDriver);
			llEmployeesDouble = roundExtended(llEmployeesDouble);
			
			// Added from the own-damage step of the same pass, so the TP total follows the current
			// kit choice.
			grossTPPremiumDouble+=activityObj.biFuelKitTPPrem;
			__("NetLiability value after adding cng  is" + grossTPPremiumDouble);
			//Round Off
			grossTPPremiumDouble = roundExtended(grossTPPremiumDouble);
			activityObj.i_TPPremium = grossTPPremiumDouble;
			activityObj.summaryMap.put("Basic TP Premium ~ ", "Basic TP Premium ~ " + basicTPPremiumDouble);
			activityObj.summaryMap.put("TPPD Cover ~ ", "TPPD Cover ~ " + "- (" + tppdCoverDouble + ")");
			activityObj.summaryMap.put("(CNG/LPG) Unit (TP) ~ ", "(CNG/LPG) Unit (TP) ~ "+activityObj.biFuelKitTPPrem);
			activityObj.summaryMap.put("PA Owner/Driver ~ ", "PA Owner/Driver ~ " + compPADouble);
			activityObj.summaryMap.put("PA Unnamed Persons ~ ", "PA Unnamed Persons ~ (x" + noOfPassengersAddOnTpInt + ")  " + addPA);
			activityObj.summaryMap.put("LL To Paid Driver ~ ", "LL To Paid Driver ~ " + llToPaidDriver);
			activityObj.summaryMap.put("LL To Employees ~ ", "LL To Employees ~ " + "(x " + llToEmp + ")  " + llEmployeesDouble);
			activityObj.summaryMap.put("Loading ~ ", "Loading ~ " + loadingDouble);
			activityObj.summaryMap.put("Net Liability Premium(BLUE_BG) ~ ", "Net Liability Premium(BLUE_BG) ~ " + activityObj.i_TPPremium);

			__("postCalculatePremiumTP");
		} catch(Exception e) {
			__("Exception postCalculatePremiumTP - " + e.getMessage());
		}
	}

	/**
	 * Reads every liability field into inputMap and then recalculates with "TP", which stops the
	 * default reset. The parameter is not read, so the radio handlers pass null. An empty loading
	 * field becomes whatever getTextExtended returns for it, as a number.
	 */
	protected void preCalculatePremiumByTP(EditText editText) {
		__("preCalculatePremiumByTP");
		try
		{
			String tppdCoverStr = tppdEditText.getText().toString().trim();
			String loadingStr = Integer.toString(getTextExtended(loadingET, ""));
			String compPA = "false";


			if(compPARadioGroup.getCheckedRadioButtonId() == R.id.compPAYes) {
				compPA = "true";
			}
			activityObj.inputMap.put("Compulsory_PA", compPA);
			activityObj.inputMap.put("TPPD", tppdCoverStr);
			activityObj.inputMap.put("Loading", loadingStr);
			activityObj.inputMap.put("PaToUnnamed", noOfPassengerEditText.getText().toString());
			activityObj.inputMap.put("SumInsured", sumInsuredEachEditText.getText().toString());
			activityObj.inputMap.put("LegalToEmp", ll_EditText_Add_On.getText().toString());

			calculatePremium("TP");

		} catch(Exception e) {
			__("preCalculatePremiumByTP Exception " + e.getMessage());
		}
	}

	/**
	 * Adds own damage and liability, takes the activity's tax rate on that sum, and publishes
	 * totals to the summary, the report map and the on-screen label. Example: 10000 + 2000 = 12000
	 * at 12.36 percent gives 1483.2, a total of 13483.2; the label shows roundToInt of it.
	 */
	private void setNetPremium() {
		__("setNetPremium-Start");
		double premiumBeforeTax = activityObj.i_BasicPremium + activityObj.i_TPPremium;
		premiumBeforeTax = roundExtended(premiumBeforeTax);
		//Round Off
		premiumBeforeTax = roundOneDecimal(premiumBeforeTax);
		double serviceTax = roundExtended((activityObj.getServiceTax() * premiumBeforeTax)/100);
		//Round Off
		serviceTax = roundOneDecimal(serviceTax);
		
		
		double premiumAfterTax = premiumBeforeTax + serviceTax;
		//Round Off
		premiumAfterTax = roundOneDecimal(premiumAfterTax);

		activityObj.summaryMap.put("Total (OD + Liability) ~ ", "Total (OD + Liability) ~ " + premiumBeforeTax);
		activityObj.summaryMap.put("Service Tax @ ", "Service Tax @ " + activityObj.getServiceTax() + " ~ " + serviceTax);
		activityObj.summaryMap.put("Net Premium Payable(BLUE_BG) ~ ", "Net Premium Payable(BLUE_BG) ~ " + premiumAfterTax);
		activityObj.summaryMap.put("Premium Payable ~ ", "Premium Payable ~ " + roundToInt(premiumAfterTax));

		activityObj.reportMap.put("TotalPremium", ""+premiumBeforeTax);
		activityObj.reportMap.put("ServiceTax", ""+serviceTax);
		activityObj.reportMap.put("FinalPremium", ""+premiumAfterTax);

		((TextView) getActivity().findViewById(R.id.netPremiumAmt)).setText("Rs." + roundToInt(premiumAfterTax));

		cleanGarbage();
	}

	/**
	 * New India version of the net step. Before and after tax it only rounds to one decimal,
	 * skipping the roundExtended steps used in setNetPremium.
	 */
	private void setNetPremiumNewIndia() {
		double netPremiumAmt = activityObj.i_BasicPremium + activityObj.i_TPPremium;
		//Round Off
		netPremiumAmt = roundOneDecimal(netPremiumAmt);
		activityObj.summaryMap.put("Total (OD + Liability) ~ ", "Total (OD + Liability) ~ " + netPremiumAmt);
		activityObj.reportMap.put("TotalPremium", ""+netPremiumAmt);
		double serviceTax = (activityObj.getServiceTax() * netPremiumAmt)/100;
		//Round Off
		serviceTax = roundOneDecimal(serviceTax);
		netPremiumAmt = roundOneDecimal(netPremiumAmt+serviceTax);
		activityObj.summaryMap.put("Service Tax @ ", "Service Tax @ " + activityObj.getServiceTax() + " ~ " + serviceTax);//New India
		activityObj.summaryMap.put("Net Premium Payable(BLUE_BG) ~ ", "Net Premium Payable(BLUE_BG) ~ " + netPremiumAmt);
		activityObj.summaryMap.put("Premium Payable ~ ", "Premium Payable ~ " + roundToInt(netPremiumAmt));

		activityObj.reportMap.put("ServiceTax", ""+serviceTax);
		activityObj.reportMap.put("FinalPremium", ""+netPremiumAmt);

		((TextView) getActivity().findViewById(R.id.netPremiumAmt)).setText("Rs." + roundToInt(netPremiumAmt));

		cleanGarbage();
	}

	/**
	 * Copies every own-damage field into inputMap as text, recomputing age and the age band on the
	 * way. The IDV written here is the typed field, so a value derived afterwards in
	 * preCalculatePremiumByOD overwrites it. The OD discount, without its percent sign, and the
	 * zone are saved for the next session.
	 */
	private void getInputData(EditText calledByeditText) {
		try
		{
			String cusname = getTextExtended(cuseditText);
			String vehno = getTextExtended(veheditText);
			String purchaseDateStr = manufacturedEditText.getText().toString().trim();
			vehiclePriceInt = getTextExtended(vehiclePriceET, "integer");
			int idvInt = getTextExtended(idvET, "integer");
			// The edited field is passed along with the previous age, which getAgeUsingJodaTime
			// receives together with the field that changed.
			age = getAgeUsingJodaTime(calledByeditText,age);
			
			ageStr = getAgeIntervalString(age, "5-10");
			String ownDamagePercentStr = ownDamageEditText.getText().toString().trim();
			String zoneStr = zoneEditText.getText().toString().trim();
			String noClaimBonusStr = noClaimEditText.getText().toString().trim();
			String nilDepreciationStr = nilDepreciation.getText().toString().trim();

			activityObj.summaryMap.put("Customer_Name", cusname);
			activityObj.summaryMap.put("Vehicle_no", vehno);
			activityObj.inputMap.put("Registration_Date", purchaseDateStr);
			
			activityObj.inputMap.put("Tariff", tariff);
			activityObj.inputMap.put("IDV ~ ", Integer.toString(idvInt));

			activityObj.inputMap.put("AGE", ageStr);
			activityObj.inputMap.put("EXACT_AGE", Double.toString(age));
			activityObj.inputMap.put("OD_Discount", ownDamagePercentStr);

			activityObj.inputMap.put("Zone", zoneStr);

			activityObj.inputMap.put("Ncb", noClaimBonusStr);

			activityObj.inputMap.put("Nil Depreciation", nilDepreciationStr);

			activityObj.inputMap.put("Electronic", electronicEditText.getText().toString());
			activityObj.inputMap.put("Non_Electronic", nonElectronicEditText.getText().toString());
			activityObj.inputMap.put("Bi-Fuel_Kit", lpgEditText.getText().toString());
			activityObj.inputMap.put("Voluntary", deductibleEditText.getText().toString());
			activityObj.inputMap.put("CNG_SumInsured", cngsuminsurededittext.getText().toString());
			
			
			activityObj.setDataToSharedPreferences("od_discount", removePercentage(ownDamagePercentStr));
			activityObj.setDataToSharedPreferences(InfoContainer.COMP_ID + "PRIVATE CAR", zoneStr);
		}
		catch(Exception e) {
			__("getInputData Exception " + e.getMessage());
		}
	}

	/**
	 * Static so it can also log from newInstance, before any instance exists; messages go to
	 * standard output with a fixed prefix.
	 */
	public static void __(String s) {
		System.out.println("==> PrivateCarFragment : " + s);
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Compulsory PA and paid-driver changes take the liability path, which re-reads every
		// liability field. Anti-theft and association changes store their flag and recalculate
		// straight away, without re-reading the own-damage fields.
		if(group == compPARadioGroup)
		{
			preCalculatePremiumByTP(null);
		} else if(group == antiTheft)
		{
			String bool = "false";
			if(group.getCheckedRadioButtonId() == R.id.antiTheftYes) {
				bool = "true";
			}
			activityObj.inputMap.put("Anti_Theft", bool);
			calculatePremium("radio");
		} else if(group == autoAssoc) {
			String bool = "false";
			if(group.getCheckedRadioButtonId() == R.id.aaMemberYes) {
				bool = "true";
			}
			activityObj.inputMap.put("Auto_Assoc", bool);
			calculatePremium("radio");
		} else if(group == llToPaidDriver) {
			String bool = "false";
			if(group.getCheckedRadioButtonId() == R.id.llPaidDriverYes) {
				bool = "true";
			}
			activityObj.inputMap.put("LegalToDriver", bool);
			preCalculatePremiumByTP(null);
		}
	}

	@Override
	public void onClick(View v) {
		// Summary passes a copy of summaryMap in the intent extras to SummaryActivityDialog; only
		// what the last calculation wrote is shown.
		if(v == showSummaryButton) {
			Intent i = new Intent(getActivity(), SummaryActivityDialog.class);
			i = populateIntentExtras(i, activityObj.summaryMap);
			startActivity(i);
		} else if(v == resetButton) {
			new AlertDialog.Builder(getActivity())
			.setMessage("Reset Data?")
			.setTitle("Attention!")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Reset starts a fresh container with the same calledBy and title extras and
					// finishes the current one, so all maps held by the old activity are dropped
					// rather than cleared.
					Intent i = new Intent(getActivity(), ViewPageIndicatorContainer.class);
					i.putExtra("calledBy", activityObj.calledBy);
					i.putExtra("title", activityObj.getIntent().getExtras().getString("title"));
					startActivity(i);
					getActivity().finish();
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.create()
			.show();
		} else if(v== errorReportButton) {
			String emailIdString = "support@company.example";
			// Error report opens a mail chooser with the input and report maps formatted as the
			// body; when no mail app can handle it, the ActivityNotFoundException is turned into a
			// short toast.
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL  , new String[]{emailIdString});
			i.putExtra(Intent.EXTRA_SUBJECT, "Calculation Error Report");
			i.putExtra(Intent.EXTRA_TEXT   , frameErrorReportContent(activityObj.inputMap, activityObj.reportMap));
			try {
				startActivity(Intent.createChooser(i, "Send mail..."));
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(getActivity(), "There is no e-mail client installed on the device.", Toast.LENGTH_SHORT).show();
			}

		}
	}
}
