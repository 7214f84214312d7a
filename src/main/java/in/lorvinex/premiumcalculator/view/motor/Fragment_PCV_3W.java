/*
 * Builds and runs one tab of a premium calculator for three-wheeled passenger carriers: tab 0
 * holds the own-damage (OD) inputs and tab 1 the third-party liability inputs, and the tab index
 * is saved so the fragment can be recreated. Field edits, list picks and radio changes write their
 * values into the container activity's inputMap and then call calculatePremium. That method works
 * out the OD part with one of three variants, chosen by InfoContainer.COMP_ID, each reading a
 * zonal tariff from a local database. It then works out the liability part and the taxed total,
 * and writes the results to summaryMap, reportMap and the net premium TextView. The OD step must
 * run before the liability step, and activity fields such as i_PC, i_BasicPremium, i_TPPremium and
 * biFuelKitTPPrem carry state between the two tab instances.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

public class Fragment_PCV_3W extends BaseSherlockFragment implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Bundle key under which onSaveInstanceState stores tabPosition and onCreate reads it back.
	 */
	private static final String KEY_TAB_NUM = "key.tab.num";
	/**
	 * Stays -1 until newInstance or a restored bundle sets it. With -1, onCreateView returns no
	 * view and onActivityCreated wires no inputs, only the shared buttons and maps.
	 */
	private int tabPosition = -1;

	/**
	 * The tab index goes straight into the field rather than into the fragment arguments. When the
	 * system recreates the fragment, the index comes back only through the bundle that
	 * onSaveInstanceState fills.
	 */
	public static Fragment_PCV_3W newInstance(int num) {
		Fragment_PCV_3W f = new Fragment_PCV_3W();
		__("assigning");
		f.tabPosition = num;
		return f;
	}

	DatabaseHandler dbHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// "saves" the value of selectedTabIndex, so that when the fragment is
		// destroyed and then later recreated, it will open the previously
		// selected tab
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_TAB_NUM)) {
			tabPosition = savedInstanceState.getInt(KEY_TAB_NUM);
		}

		// Helper for the tariff lookups made by both premium calculations. It is opened here and
		// closed in onStop.
		dbHandler = new DatabaseHandler(getActivity());
		dbHandler.getWritableDatabase();

		// referencing the container activity
		activityObj = (ViewPageIndicatorContainer) getActivity();
	}

	@Override
	public void onSaveInstanceState(Bundle outstate) {
		super.onSaveInstanceState(outstate);
		__("onSaveInstance");
		outstate.putInt(KEY_TAB_NUM, this.tabPosition);
	}

	@Override
	public void onStop() {
		super.onStop();
		dbHandler.close();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		__("oncreateview " + tabPosition);
		View view = null;
		// Index 0 inflates the own-damage layout and 1 the liability layout; any other index
		// returns null. Passing null as the parent means the layout root's own layout parameters
		// are not resolved against the container.
		switch (this.tabPosition) {
		case 0:
			// Own Damage Fragment
			view = inflater.inflate(R.layout.fragment_pcv_own_damage, null);
			break;
		case 1:
			// Third Party Liability Fragment
			view = inflater.inflate(R.layout.fragment_pcv_liability, null);
			break;
		}
		return view;
	}

	// UI inits
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		__("onActivity created " + tabPosition);

		// Each tab wires only its own inputs, so in one fragment instance the other tab's EditText
		// and RadioGroup fields stay null. The reference checks in the listeners simply never
		// match those fields.
		switch (this.tabPosition) {
		case 0:
			// Own Damage Fragment
			initializeOwnDamageViews(getView());
			initializeAddOn_OD(getView());
			break;
		case 1:
			// Third Party Liability Fragment
			initializeLiabilityViews(getView());
			initializeAddOn_TP(getView());
			break;
		}
		// Done here at one place since commonly required by all frags
		showSummaryButton = (Button) getActivity().findViewById(
				R.id.showSummaryButton);
		// Both buttons belong to the activity, not to this tab's layout. setOnClickListener
		// replaces any earlier listener, so the buttons answer to whichever tab fragment ran this
		// step last.
		showSummaryButton
				.setOnClickListener(Fragment_PCV_3W.this);
		resetButton = (Button) getActivity().findViewById(R.id.resetButton);
		resetButton
				.setOnClickListener(Fragment_PCV_3W.this);

		// Filled after the inputs are wired. Each OD query takes its column name from zoneMap, and
		// the voluntary deductible step takes its percentage from deductiblePercentageMap.
		populateMapValues(deductiblePercentageMap);
		populateMapValues(zoneMap);
	}

	/**
	 * Own-damage tab views; they stay null in a fragment built for tab 1.
	 */
	EditText pcEditText;
	EditText noClaimEditText;
	EditText veheditText;
	EditText manufacturedEditText;
	EditText vehiclePriceET;
	EditText idvET;
	EditText ownDamageEditText;
	EditText zoneEditText;
	RadioGroup IMT23RadioGroup;
	RadioGroup NilDepRadioGroup;
	EditText electronicEditText;
	EditText nonElectronicEditText;
	Button errorReportButton, showSummaryButton;
	RadioGroup antiTheft;
	EditText deductibleEditText;
	EditText lpgEditText, cngsuminsurededittext;
	EditText cuseditText;

	@SuppressLint("SimpleDateFormat")
	private void initializeOwnDamageViews(View view) {
		// Every step sits in one try. An exception partway through logs a message and leaves the
		// later fields unset and the later listeners unattached.
		try {
			// Accessing the views
			errorReportButton = (Button) view
					.findViewById(R.id.errorReportButton);

			// OnClickListener registering
			errorReportButton.setOnClickListener(Fragment_PCV_3W.this);

			// Populating values inside custom strings array
			years = populateYears();
			// The second entry of passengersArray is "x1". activityObj.i_PC is seeded with it only
			// while it is still null, so a count already chosen on either tab is kept when the
			// fragment is rebuilt.
			passengersArray = populatePassengerCount(activityObj.calledBy);
			if (activityObj.i_PC == null) {
				activityObj.i_PC = getIndexData(passengersArray, 1);
				activityObj.inputMap.put("NoOfPassenger_TP", activityObj.i_PC);
			}

			// Accessing EditTexts
			cuseditText = (EditText) view.findViewById(R.id.cusname);
			veheditText = (EditText) view.findViewById(R.id.vehno);

			// addTextListener returns the TextWatcher obj only when the
			// 2nd param is true, otherwise it only attaches the TextWatcher
			addTextListener(cuseditText, false, tabPosition);
			addTextListener(veheditText, false, tabPosition);

			manufacturedEditText = (EditText) view
					.findViewById(R.id.manufacturedEditText);
			vehiclePriceET = (EditText) view
					.findViewById(R.id.vehiclePriceEditText);
			idvET = (EditText) view.findViewById(R.id.IdvEditText);
			pcEditText = (EditText) view.findViewById(R.id.pcEditText);
			ownDamageEditText = (EditText) view
					.findViewById(R.id.percentageOwnDamageEditText);
			zoneEditText = (EditText) view.findViewById(R.id.zoneEditText);
			noClaimEditText = (EditText) view
					.findViewById(R.id.noclaimbonusEditText);
			IMT23RadioGroup = (RadioGroup) view
					.findViewById(R.id.imtRadioGroup);
			NilDepRadioGroup = (RadioGroup) view
					.findViewById(R.id.nilDepRadioGroup);

			// OnCheckedListener registering
			IMT23RadioGroup.setOnCheckedChangeListener(Fragment_PCV_3W.this);
			NilDepRadioGroup.setOnCheckedChangeListener(Fragment_PCV_3W.this);

			// The nil-depreciation row stays visible only for the company id that
			// getNilDepreciation also checks. For every other id the row is removed from the
			// layout.
			if (InfoContainer.COMP_ID != Company.UNITED_INDIA_INSURANCE_ID)
				((LinearLayout) view.findViewById(R.id.nilDepreciationLinearLayout))
				.setVisibility(View.GONE);
			Calendar c = Calendar.getInstance();
			// currentYear feeds the future-year check and the vehicle-age check in
			// showSingleChoiceListDialog.
			currentYear = c.get(Calendar.YEAR);

			// Setting Default values to the editText
			DateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
			// Today's date becomes the default registration date, formatted as day, short month
			// name and four-digit year joined by hyphens. getInputData later stores it as
			// "Registration_Date".
			String currentDateString = df.format(new Date());
			manufacturedEditText.setText(currentDateString);

			pcEditText.setText(getIndexData(passengersArray, 1));
			// The OD discount and zone are read from shared preferences, with the first entry of
			// each array passed as the default. getInputData writes the same two keys after each
			// own-damage edit. The zone key starts with the company id, so each company keeps its
			// own zone.
			String ODdefaultValue = getIndexData(getResources()
					.getStringArray(R.array.ownDamageDiscount), 0);
			String zoneDefaultValue = getIndexData(getResources()
					.getStringArray(R.array.zoneArray), 0);
			ownDamageEditText.setText(activityObj.getDataFromSharedPreferences(
					"od_discount", ODdefaultValue));
			zoneEditText.setText(activityObj.getDataFromSharedPreferences(
					InfoContainer.COMP_ID + "PASSENGER CARRIER 3W", zoneDefaultValue));
			noClaimEditText.setText(getIndexData(getActivity().getResources()
					.getStringArray(R.array.ncbArray), 0));

			// These fields act as pickers: a touch opens a chooser dialog, and the chosen text
			// then reaches the watchers added below.
			addOnTouchListener(manufacturedEditText);
			addOnTouchListener(pcEditText);
			addOnTouchListener(ownDamageEditText);
			addOnTouchListener(zoneEditText);
			addOnTouchListener(noClaimEditText);

			// Add TextWatchers to the Editext which has a TextWatcher class
			// object reference
			vehiclePriceTextWatch = addTextListener(vehiclePriceET, true,
					tabPosition);
			idvTextWatch = addTextListener(idvET, true, tabPosition);
			pcTextWatch = addTextListener(pcEditText, true, tabPosition);
			ncbTextWatch = addTextListener(noClaimEditText, true, tabPosition);

			// TextWatcher obj not required, only the listener is attached
			addTextListener(manufacturedEditText, false, tabPosition);
			addTextListener(ownDamageEditText, false, tabPosition);
			addTextListener(zoneEditText, false, tabPosition);
			addTextListener(noClaimEditText, false, tabPosition);
		}

		catch (Exception e) {
			__("initializeOwnDamage Exception - " + e.getMessage());
		}
	}

	EditText pcEditText_TP;
	EditText tppdEditText;
	EditText loadingET;
	RadioGroup compPARadioGroup;

	/**
	 * Wires the liability tab. Passenger count and TPPD amount are pickers, loading is typed, and
	 * the compulsory PA radio group reports to onCheckedChanged. As in the own-damage setup, one
	 * try covers every step.
	 */
	private void initializeLiabilityViews(View view) {
		try {
			pcEditText_TP = (EditText) view.findViewById(R.id.pcEditText_TP);
			tppdEditText = (EditText) view
					.findViewById(R.id.tppdEditTextPublicCar);
			loadingET = (EditText) view.findViewById(R.id.loadingEditText);
			compPARadioGroup = (RadioGroup) view
					.findViewById(R.id.compPARadioGroup);
			compPARadioGroup.setOnCheckedChangeListener(Fragment_PCV_3W.this);

			passengersArray = populatePassengerCount(activityObj.calledBy);

			// The passenger field opens at "x1" without reading activityObj.i_PC. A pick on either
			// tab's passenger field updates i_PC and inputMap "NoOfPassenger_TP" through
			// syncPCEditText.
			pcEditText_TP.setText(getIndexData(passengersArray, 1));
			tppdEditText.setText(getIndexData(getActivity().getResources()
					.getStringArray(R.array.tppdPublicCarArray), 0));

			// loadingET gets no touch listener, so the loading amount is typed by hand.
			addOnTouchListener(tppdEditText);
			addOnTouchListener(pcEditText_TP);

			// TextWatcher refs not required here
			addTextListener(pcEditText_TP, false, tabPosition);
			addTextListener(tppdEditText, false, tabPosition);
			addTextListener(loadingET, false, tabPosition);
		}

		catch (Exception e) {
			__("initializeLiability Exception - " + e.getMessage());
		}
	}

	EditText ll_EditText_Add_On;
	EditText noOfPassengerEditText_Add_On;
	EditText sumInsuredEachEditText;
	LinearLayout cnglayout;

	/**
	 * Wires the own-damage add-ons: accessory amounts, voluntary deductible, kit type and kit sum
	 * insured, plus the anti-theft radio group. Unlike the other setup methods it has no try, so
	 * an exception here propagates to onActivityCreated.
	 */
	private void initializeAddOn_OD(View view) {

		electronicEditText = (EditText) view
				.findViewById(R.id.electronicEditText);
		nonElectronicEditText = (EditText) view
				.findViewById(R.id.nonElectronicEditText);
		deductibleEditText = (EditText) view
				.findViewById(R.id.voluntaryEditText);
		lpgEditText = (EditText) view.findViewById(R.id.lpgEditText);
		cngsuminsurededittext = (EditText) view
				.findViewById(R.id.lpgsuminsuredEditText);
		cnglayout = (LinearLayout) view.findViewById(R.id.cnglayout);
		// Hidden at start. The OD calculation shows the row when the kit type is "External" and
		// hides it for "InBuilt" or "None".
		cnglayout.setVisibility(View.GONE);

		// The kit text becomes inputMap "Bi-Fuel_Kit", which the OD variants compare against
		// "InBuilt", "External" and "None".
		lpgEditText.setText(getIndexData(
				getActivity().getResources().getStringArray(R.array.cngDialog),
				0));
		antiTheft = (RadioGroup) view.findViewById(R.id.antitheftradio);
		antiTheft.setOnCheckedChangeListener(Fragment_PCV_3W.this);

		addOnTouchListener(deductibleEditText);
		addOnTouchListener(lpgEditText);

		addTextListener(cngsuminsurededittext, false, tabPosition);
		addTextListener(electronicEditText, false, tabPosition);
		addTextListener(nonElectronicEditText, false, tabPosition);
		addTextListener(lpgEditText, false, tabPosition);
		addTextListener(deductibleEditText, false, tabPosition);
	}

	/**
	 * Wires the liability add-ons: employee count, unnamed-passenger count and per-passenger sum
	 * insured as pickers, plus the paid-driver radio group. These values reach inputMap only
	 * through preCalculatePremiumByTP.
	 */
	private void initializeAddOn_TP(View view) {
		cnglayout = (LinearLayout) getActivity().findViewById(R.id.cnglayout); // the OD tab's kit row, which the OD step also sets from here
		ll_EditText_Add_On = (EditText) view
				.findViewById(R.id.ll_EditTextPublic_Car);
		noOfPassengerEditText_Add_On = (EditText) view
				.findViewById(R.id.noOfPassengerEditText_Add_On_Public_Car);
		sumInsuredEachEditText = (EditText) view
				.findViewById(R.id.csiEditTextPublic_Car);
		llToPaidDriver = (RadioGroup) view
				.findViewById(R.id.llPaidDriverRadioGroup);

		passengersArray = populatePassengerCount(activityObj.calledBy);
		// Both counts start at the first entry, "None". postCalculatePremiumTP reads them through
		// getIntFromMapAndRemoveX.
		ll_EditText_Add_On.setText(getIndexData(passengersArray, 0));
		noOfPassengerEditText_Add_On.setText(getIndexData(passengersArray, 0));
		sumInsuredEachEditText.setText(getIndexData(
				getResources().getStringArray(R.array.paToUnnamedPassenger), 0));

		llToPaidDriver.setOnCheckedChangeListener(Fragment_PCV_3W.this);
		addOnTouchListener(ll_EditText_Add_On);
		addOnTouchListener(noOfPassengerEditText_Add_On);
		addOnTouchListener(sumInsuredEachEditText);

		addTextListener(sumInsuredEachEditText, false, tabPosition);
		addTextListener(ll_EditText_Add_On, false, tabPosition);
		addTextListener(noOfPassengerEditText_Add_On, false, tabPosition);
	}

	/* --------------------------------------------------------------------------- */
	/* -------------------------- (start) Custom function declarations -------------------------- */
	/* --------------------------------------------------------------------------- */

	// Other. var.
	final int ownDamagePosition = 0, LiabilityPosition = 1;
	/**
	 * Maps each zone label shown in zoneEditText to the tariff column selected by the OD query;
	 * for example "ZONE B" selects Zone_B_Tariff.
	 */
	HashMap<String, String> zoneMap = new HashMap<String, String>();
	/**
	 * Maps a voluntary deductible amount, as text, to the percentage of the net OD premium that it
	 * removes.
	 */
	HashMap<String, String> deductiblePercentageMap = new HashMap<String, String>();
	/**
	 * Watchers returned by addTextListener, kept so setTextExtended can be given the watcher of
	 * the field it is rewriting.
	 */
	TextWatcher vehiclePriceTextWatch, idvTextWatch, pcTextWatch,
			pcTextWatch_TP, ncbTextWatch, sumInsuredTextWatcher,
			previousExpDateTextWatch, previousIDVTextWatch;
	/**
	 * Set once the IDV or vehicle price field has been edited. After that, typing an IDV clears
	 * the vehicle price field.
	 */
	boolean calledAlready = false;
	/**
	 * vehiclePriceInt is refreshed by getInputData and drives the IDV derivation in
	 * preCalculatePremiumByOD. currentYear is set during the own-damage setup.
	 */
	int manufacturedYearInt = 0, previousIDVInt = 0, previousExpiryInt = 0,
			vehiclePriceInt = 0, idvInt = 0, currentYear;
	String ownDamagePercentStr = "", zoneStr = "", ageStr = "",
			noClaimBonusStr = "", compPA, tpl, tppd;
	String[] years, passengersArray;
	// initial Age and Tariff
	double serviceTax = 12.36, age = 0.5;
	/**
	 * Last string returned by the OD tariff query. getInputData copies it into inputMap "Tariff"
	 * before the next query runs, so at that point the map holds the previous run's tariff.
	 */
	String tariff = "";
	AlertDialog.Builder manufacturedYearDialog;

	// Passenger choices ("None", "x1" .. "x17"), only for the 3W passenger carrier
	private String[] populatePassengerCount( String calledBy) {
		// Only the calledBy value "pcv_3W_btn" builds a list; any other value returns null.
		String[] passengerCountArray = null;
		if (calledBy.equals("pcv_3W_btn")) {
			passengerCountArray = new String[18];
			int startingValue = 1;
			passengerCountArray[0] = "None";
			// Slot 0 holds "None" and slots 1 to 17 hold "x1" to "x17": 18 entries in all, where
			// index n holds "x" + n for n from 1.
			for (int i = 1; i < 18; ++i) {
				passengerCountArray[i] = "x" + Integer.toString(startingValue);
				startingValue++;
			}
		}
		return passengerCountArray;
	}

	private void populateMapValues(HashMap<String, String> map) {
		// The argument is matched by reference against the two fields, so only these two maps can
		// be filled. Calling again just overwrites the same entries.
		if (map == zoneMap) {
			zoneMap.put("ZONE A", "Zone_A_Tariff");
			zoneMap.put("ZONE B", "Zone_B_Tariff");
			zoneMap.put("ZONE C", "Zone_C_Tariff");
		} else if (map == deductiblePercentageMap) {
			// For example, a deductible of 7500 gives 30, so 30% of the net OD premium at that
			// stage is taken off, subject to handleVoluntaryDeductibleMaxValue.
			deductiblePercentageMap.put("0", "0");
			deductiblePercentageMap.put("2500", "20");
			deductiblePercentageMap.put("5000", "25");
			deductiblePercentageMap.put("7500", "30");
			deductiblePercentageMap.put("15000", "35");
		}
	}

	/*
	 * Function to attach a TextWatcher on an EditText and optionally return
	 * the TextWatcher obj. How to use ? 1. ref = addTextListener(editText,
	 * true, tab) // TextWatcher obj required 2. addTextListener(editText,
	 * false, tab) // TextWatcher obj not required, returns null
	 */
	private TextWatcher addTextListener(final EditText editText,
			boolean returnTextWatcherObj, final int tabPosition) {
		// Each field gets its own watcher instance with its own textBefore, textAfter and proceed,
		// so one field's state never affects another's.
		TextWatcher tw = new TextWatcher() {
			String textBefore;
			String textAfter;
			boolean proceed;

			@Override
			public void afterTextChanged(Editable s) {
				// The calculation runs only when onTextChanged found the text really changed, so
				// picking the same list entry again starts nothing. Tab 0 edits go to the
				// own-damage path and tab 1 edits to the liability path.
				if (proceed) {
					__("afterTextChanged ");
					switch (tabPosition) {
					case 0:
						preCalculatePremiumByOD(editText);
						break;
					case 1:
						preCalculatePremiumByTP(editText);
						break;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				__("onBeforeTextChanged + " + s + " \n Start - " + start
						+ " \n Count - " + count + " \n After - " + after);
				try {
					// Snapshot of the whole text before the change, compared in onTextChanged.
					textBefore = s.toString();
				} catch (Exception e) {
					showError("Unable to getinput DAta - A");
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				__("onTextChanged + " + s + " \n Start - " + start
						+ " \n Count - " + count + " \n Before - " + before);
				try {
					textAfter = s.toString();
				} catch (Exception e) {
					showError("Unable to getinput DAta - B");
				}

				// Both known tabs share the same check. For any other tab index proceed is never
				// set, so it stays false and no calculation runs.
				switch (tabPosition) {
				case 0:
				case 1:
					if (textAfter.equals(textBefore)) {
						proceed = false;
					} else {
						proceed = true;
					}
				}
			}
		};

		// Each call adds a further watcher. A field passed here twice gets two watchers, and each
		// one fires on every change.
		editText.addTextChangedListener(tw);

		// The same watcher is attached either way; the flag only decides whether the caller gets
		// the reference back.
		return returnTextWatcherObj ? tw : null;
	}

	private void addOnTouchListener(final EditText editText) {
		// The listener finds the touched field by comparing references, so one implementation
		// serves every picker field.
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the finger-up event opens a dialog, so a single tap opens one dialog.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					__("onTouch");
					// The registration date uses a date picker. Every other field opens a
					// single-choice list built from passengersArray or a resource array.
					if (v == manufacturedEditText) {
						showDatePickerDialog(v);
					}

					else if (v == pcEditText) {
						showSingleChoiceListDialog(pcEditText,
								passengersArray, "Select Passenger Capacity");
					} else if (v == ownDamageEditText) {
						showSingleChoiceListDialog(
								ownDamageEditText,
								getActivity().getResources().getStringArray(
										R.array.ownDamageDiscount),
								"Choose Own Damage Discount");
					} else if (v == zoneEditText) {
						showSingleChoiceListDialog(zoneEditText,
								getActivity().getResources().getStringArray(
										R.array.zoneArray), "Pick Zone");
					} else if (v == pcEditText_TP) {
						showSingleChoiceListDialog(pcEditText_TP,
								passengersArray, "Select Passenger Capacity");
					} else if (v == noClaimEditText) {
						showSingleChoiceListDialog(noClaimEditText,
								getActivity().getResources().getStringArray(
										R.array.ncbArray), "No Claim Bonus %");
					}

					else if (v == tppdEditText) {
						showSingleChoiceListDialog(tppdEditText,
								getActivity().getResources().getStringArray(
										R.array.tppdPublicCarArray),
								"Third Party Property Damage Amt");
					} else if (v == noOfPassengerEditText_Add_On) {
						showSingleChoiceListDialog(noOfPassengerEditText_Add_On,
								passengersArray, "No. Of Passenger");
					} else if (v == ll_EditText_Add_On) {
						showSingleChoiceListDialog(ll_EditText_Add_On,
								passengersArray, "No. Of Employees");
					} else if (v == deductibleEditText) {
						showSingleChoiceListDialog(deductibleEditText,
								getActivity().getResources().getStringArray(
										R.array.publicCarDeductible),
								"Choose Deductible Amt");
					} else if (v == sumInsuredEachEditText) {
						showSingleChoiceListDialog(sumInsuredEachEditText,
								getActivity().getResources().getStringArray(
										R.array.paToUnnamedPassenger),
								"Sum Insured Per Passenger");
					} else if (v == lpgEditText) {
						showSingleChoiceListDialog(lpgEditText, getActivity()
								.getResources().getStringArray(R.array.cngDialog),
								"Choose the type of kit");
					}

				}
				// Returning false leaves the event unconsumed, so the EditText still handles the
				// touch itself.
				return false;
			}
		});

	}

	/**
	 * Both tabs' passenger fields write to the same activity state. The count picked on one tab is
	 * therefore what both the OD tariff range and the liability query read.
	 */
	protected void syncPCEditText(String string) {
		activityObj.i_PC = string;
		activityObj.inputMap.put("NoOfPassenger_TP", string);
	}

	private void showSingleChoiceListDialog(final EditText editText,
			final String[] array, String title) {
		// Preselects the entry equal to the field's current trimmed text, found by
		// getSelectedIndexFromArray.
		int index = getSelectedIndexFromArray(array, editText.getText()
				.toString().trim());
		new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setSingleChoiceItems(array, index,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								
								// The passenger count is synced on every pick from a passenger
								// field, before the year check.
								if (editText == pcEditText
										|| editText == pcEditText_TP)
									syncPCEditText(array[id]);

								// A year later than currentYear keeps the list open and shows a
								// warning, leaving the field unchanged.
								if (editText == manufacturedEditText
										&& Integer.parseInt(array[id]) > currentYear) {
									showErrorDialog("Attention!",
											"Sorry...Selected year cannot be more than present year !!!");
								} else {
									dialog.dismiss();
									// setText fires the field's watcher, which runs the premium
									// path when the pick differs from the old text.
									editText.setText(array[id]);
									if (editText == manufacturedEditText) {
										boolean enabled = true;
										// The vehicle price row stays enabled only for a year 1 to
										// 9 before currentYear. A difference of 10 or more, or the
										// current year itself, disables it.
										if (currentYear
												- Integer.parseInt(array[id]) > 9)
											{
											showErrorDialog("Attention!",
													"Age of the vehicle exceeds 9 years. Therefore, IDV to be provided manually !!!");
											enabled = false;
										}
										else if (currentYear == Integer.parseInt(array[id]))
										{
											enabled = false;
											
										}
										setVisibilityOfEditText(getView()
												.findViewById(
														R.id.vehiclePriceLbl),
												enabled);
										setVisibilityOfEditText(getView()
												.findViewById(
														R.id.vehiclePriceFrame),
												enabled);

									}
								}
							}
						})
				.setPositiveButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						}).create().show();
	}

	private void showErrorDialog(String title, String message) {
		new AlertDialog.Builder(getActivity())
				.setTitle("Attention!")
				.setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).create().show();

	}

	/**
	 * Runs after any own-damage field changes. It copies every own-damage input into inputMap,
	 * derives the IDV from the vehicle price where needed, and calls calculatePremium with a label
	 * naming the branch taken.
	 */
	protected void preCalculatePremiumByOD(EditText editText) {
		__("preCalculatePremiumByOD");
		// Save data to shared preferences
		if (editText == zoneEditText || editText == ownDamageEditText) {
			showValueRetainToast(editText, "PASSENGER CARRIER 3W");
		}

		// Get data entered into input fields
		getInputData(editText);

		if (editText == manufacturedEditText) {
			hidevehicleprice(editText);
		}

		// Only the first registration-date change in the activity's life sets the NCB field from
		// getDefaultNCB(age). The flag is then cleared, so later date changes keep whatever NCB
		// the user chose.
		if (editText == manufacturedEditText
				&& activityObj.loadingFirstTimeBoolean) {
			setTextExtended(noClaimEditText, getDefaultNCB(age), ncbTextWatch);
			activityObj.inputMap.put("Ncb", getDefaultNCB(age));
			activityObj.loadingFirstTimeBoolean = false;
		}

		// IDV read back from inputMap, which getInputData has just refreshed from idvET. Unless
		// the IDV or vehicle price field itself changed, a zero IDV ends here with the edit only
		// stored.
		int idv = getIntFromMap(activityObj.inputMap,"IDV ~ ");

		// Check if any of the control params have been edited ..if yes DO POST
		// CALCULATION
		if (editText == idvET || editText == vehiclePriceET || idv != 0) {

			try {
				if (editText == manufacturedEditText) {
					// After a registration-date change, a vehicle older than 9 years goes straight
					// to calculatePremium with the IDV as entered. Otherwise a known vehicle price
					// is depreciated by age into a new IDV.
					if (age > 9)
					{
						calculatePremium("age");
					} else if (vehiclePriceInt != 0) {
						// depreciate vehicle price on age basis
						int renewaldepreciationPercent = getDepreciationFromInterval(age);
						// IDV is the price minus the depreciation percentage, in integer
						// arithmetic. A price of 100000 at 15% gives 100000 - 15000 = 85000, and
						// 99999 at 15% gives 99999 - 14999 = 84999 because the division truncates.
						int idvInt = vehiclePriceInt
								- ((vehiclePriceInt * renewaldepreciationPercent) / 100);
						// Written through setTextExtended with the IDV watcher, and also put
						// straight into inputMap, because the calculation reads the map.
						setTextExtended(idvET, Integer.toString(idvInt),
								idvTextWatch);
						activityObj.inputMap
								.put("IDV ~ ", Integer.toString(idvInt));
						calculatePremium("First");
					} else if (idv != 0) // i.e. IDV has entered manually then
						// calculate based on IDV
						calculatePremium("OD - First N Half");

				}

				else if (editText == vehiclePriceET) {
					// A new vehicle price always recomputes the IDV from the current age,
					// replacing any IDV typed earlier.
					int renewaldepreciationPercent = getDepreciationFromInterval(age);
					__("renewaldepreciationPercent = "
							+ renewaldepreciationPercent);
					int idvInt = vehiclePriceInt
							- ((vehiclePriceInt * renewaldepreciationPercent) / 100);
					setTextExtended(idvET, Integer.toString(idvInt),
							idvTextWatch);
					activityObj.inputMap.put("IDV ~ ", Integer.toString(idvInt));
					calculatePremium("second");
				}

				else if (editText == idvET || editText == pcEditText
						|| editText == ownDamageEditText
						|| editText == zoneEditText
						|| editText == noClaimEditText
						|| editText == electronicEditText
						|| editText == nonElectronicEditText
						|| editText == lpgEditText
						|| editText == deductibleEditText
						|| editText == cngsuminsurededittext) {
					// Once the IDV or vehicle price field has been edited before, typing an IDV
					// clears the vehicle price field. On the very first such edit the price is
					// kept.
					if (editText == idvET && calledAlready) {
						setTextExtended(vehiclePriceET, "", vehiclePriceTextWatch);

					}
					calculatePremium("third");

				}

				// Set only after the branches above finish without an exception.
				if (editText == idvET || editText == vehiclePriceET)
					calledAlready = true;

			}

			catch (Exception e) {
				__("Exception " + e.getMessage());
			}
		}
	}

	/**
	 * Single entry point for a full recalculation from inputMap: OD part, then liability part,
	 * then taxed total. The label is logged and passed to postCalculatePremiumTP, where only "TP"
	 * changes the behaviour.
	 */
	private void calculatePremium(String calledBy) {
		__("calculatePremium (calledBy - " + calledBy + " ) ");
		try {
			// With no IDV the OD step stores nothing, so the OD part of the net premium is 0.
			activityObj.i_BasicPremium = 0;
			// Calculating OD premium
			if (InfoContainer.COMP_ID == Company.UNITED_INDIA_INSURANCE_ID) {
				// The OD variant must run before the liability step because it stores
				// activityObj.biFuelKitTPPrem, the kit amount that step adds. When the IDV is 0 no
				// variant stores it, so the liability step adds whatever the last full OD run
				// left.
				postCalculatePremOD_UnitedIndia();
			} else if (InfoContainer.COMP_ID == Company.NEW_INDIA_INSURANCE_ID) {
				postCalculatePremOD_NewIndia();
			} else {
				postCalculatePremOD();
			}
			// Calculating TP premium
			postCalculatePremiumTP(calledBy);
			if (InfoContainer.COMP_ID == Company.NEW_INDIA_INSURANCE_ID) {
				// The total uses i_BasicPremium from this run and i_TPPremium as left by
				// postCalculatePremiumTP, which keeps its previous value if its own run fails.
				setNetPremiumNewIndia();
			} else {
				setNetPremium();
			}
		} catch (Exception e) {
			__("calculatePremium-Exception " + e.getMessage());
		}
	}

	/**
	 * Builds the OD premium in this order: tariff premium on IDV plus non-electronic accessories,
	 * then electronic accessories, kit and IMT-23. NCB, OD discount, anti-theft and voluntary
	 * deductible are then taken off in turn, each from the running net. Most intermediate amounts
	 * here pass through roundOneDecimal.
	 */
	private void postCalculatePremOD_NewIndia() {
		__("postCalculatePremOD_NewIndia-Start");
		try {
			// A zero IDV skips the whole run and leaves summaryMap as it was.
			int idvInt = getIntFromMap(activityObj.inputMap, "IDV ~ ");
			if (idvInt != 0) {

				String pCStr = activityObj.inputMap.get("NoOfPassenger_TP");
				String ownDamagePercentStr = activityObj.inputMap
						.get("OD_Discount");
				String zoneStr = activityObj.inputMap.get("Zone");
				String noClaimBonusStr = activityObj.inputMap.get("Ncb");
				String ageStr = activityObj.inputMap.get("AGE"); 
				String biFuelKitAmt = activityObj.inputMap.get("Bi-Fuel_Kit"); 
				System.out.println("Choosen CNG type kit is--->"+biFuelKitAmt);
				String imt23Str = getStringInputFromMap(activityObj.inputMap,
						"IMT-23");
				String antiTheftString = getStringInputFromMap(
						activityObj.inputMap, "Anti_Theft");

				int voluntaryDeductible = getIntFromMap(activityObj.inputMap,
						"Voluntary");
				double electronicAmt = getInputFromMap(activityObj.inputMap,
						"Electronic");
				double nonElectronicAmt = getInputFromMap(activityObj.inputMap,
						"Non_Electronic");
				double cngsumInsAmt = getInputFromMap(activityObj.inputMap,
						"CNG_SumInsured");

				double biFuelKitPrem = 0.0,imt23Double = 0, antiTheftDouble = 0,voluntaryDeductibleDouble=0.0,biFuelKitTPPrem=0.0;
				// Zonal tariff for the age and passenger range
				String query = " SELECT "
						+ zoneMap.get(zoneStr)
						+ " FROM "
						+ "pcv_3w_tariff"
						+ " where Age = \""
						+ ageStr
						+ "\" and Pc_Range = \""
						+ getPC(pCStr)
						+ "\"  ";
				// The column comes from zoneMap, and the row from the age band string and getPC's
				// passenger range. If the returned text is not a number, Double.parseDouble throws
				// and the catch below ends the run.
				__("query - " + query);
				tariff = dbHandler.getSqlData(query);
				__("==> Basic Premium Tariff = " + tariff);

				// Example: IDV 100000, no non-electronic accessories and tariff "1.5" give 1500.
				// Electronic accessories of 10000 add 4%, 400, for a running total of 1900.
				double basicBasicOwnDamagePremium = ((idvInt + nonElectronicAmt)
						* Double.parseDouble(tariff) / 100);
				basicBasicOwnDamagePremium = roundOneDecimal(basicBasicOwnDamagePremium);

				double electronicPremium = ((electronicAmt * 4) / 100);
				electronicPremium = roundOneDecimal(electronicPremium);

				double netOwnDamagePremium = basicBasicOwnDamagePremium+(electronicPremium);
				
				__("ELECTRIC PREMIUM FOR INBUILT IS--->" + electronicPremium);
				// Starts from activityObj.i_TP_Add_On_Premium and gains 60 for either kit. It only
				// feeds a summary line and is not stored back to the activity.
				Double addOnTPPremiumDouble = activityObj.i_TP_Add_On_Premium;
				// Accounting CNG/LPG
				if(biFuelKitAmt.equals("InBuilt")) {
					__("---entered cng inbuild calculation---");
					cnglayout.setVisibility(View.GONE);
					 // An inbuilt kit costs 5% of the running total, so 1900 gives 95. IMT-23 is
					 // 15% of that same total without the kit, 285.
					 biFuelKitPrem = (netOwnDamagePremium * 5 / 100);
					 __("Choosen CNG type kit is--->"+biFuelKitAmt);
					 biFuelKitTPPrem = 60;
					 addOnTPPremiumDouble += 60;
					 __("coming"+biFuelKitTPPrem);
					if(imt23Str.equals("true")){
						imt23Double = ((netOwnDamagePremium * 15) / 100);
						__("IMT VALUE IS--->" + imt23Double);
					}
				}
				
				else if(biFuelKitAmt.equals("External")) {
					__("---entered cng External calculation---");
					cnglayout.setVisibility(View.VISIBLE);
					 // An external kit costs 4% of its own sum insured, so 20000 gives 800. IMT-23
					 // here is 15% of the total including that kit amount.
					 biFuelKitPrem = ((cngsumInsAmt * 4) / 100);
					 __("Choosen CNG type kit is--->"+biFuelKitAmt);
					 biFuelKitTPPrem = 60;
					 addOnTPPremiumDouble += 60;
					 __("coming"+biFuelKitTPPrem);
					if(imt23Str.equals("true")){
						imt23Double = ((netOwnDamagePremium+biFuelKitPrem) * 15) / 100;
						__("IMT VALUE IS--->" + imt23Double);
					}
				}
				
				else if(biFuelKitAmt.equals("None")) {
					__("---entered no cng calculation---");
					cnglayout.setVisibility(View.GONE);
					biFuelKitPrem = 0;
					__("Choosen CNG type kit is--->"+biFuelKitAmt);
					if(imt23Str.equals("true")){
						imt23Double = ((netOwnDamagePremium * 15) / 100);
						__("IMT VALUE IS--->" + imt23Double);
					}
				}
				
				// A kit text matching none of the three branches leaves the kit premium, the kit
				// liability and IMT-23 all at 0.
				__("CNG PREMIUM  IS--->" + biFuelKitPrem);
				
				// Always written, even as 0, so once an OD run gets this far the liability step
				// adds this run's kit amount.
				activityObj.biFuelKitTPPrem = biFuelKitTPPrem;
				activityObj.summaryMap.put("(CNG/LPG) Unit (TP) ~ ", "(CNG/LPG) Unit (TP) ~ " + biFuelKitTPPrem);
				activityObj.summaryMap.put("Add-On Premium (TP) (RED_FONT) ~ ", "Add-On Premium (TP) (RED_FONT) ~ " + addOnTPPremiumDouble);
				
				imt23Double = roundOneDecimal(imt23Double);
				biFuelKitPrem = roundOneDecimal(biFuelKitPrem);
				 netOwnDamagePremium = netOwnDamagePremium+imt23Double+biFuelKitPrem;
				__("netOwnDamagePremium VALUE IS--->" + netOwnDamagePremium);
				
				// NCB percentage comes from the text through getPercentageFromString, applied to
				// the total after kit and IMT-23. With no kit and IMT-23 on, 1900 + 285 = 2185,
				// and 20% NCB takes 437, leaving 1748.
				double noClaimBonus = ((getPercentageFromString(noClaimBonusStr) * netOwnDamagePremium) / 100);
				noClaimBonus = roundOneDecimal(noClaimBonus);
				__("noClaimBonus VALUE IS--->" + noClaimBonus);
				netOwnDamagePremium = netOwnDamagePremium - noClaimBonus;

			// The OD discount applies after NCB, so it is a percentage of the already reduced
			// total.
			double ownDamagePercentage = ((getODDiscountAfterRemovingPercentage(ownDamagePercentStr) * netOwnDamagePremium) / 100);
				
			ownDamagePercentage = roundOneDecimal(ownDamagePercentage);
				__("ownDamageDISCOUNT VALUE IS--->" + ownDamagePercentage);
				netOwnDamagePremium = netOwnDamagePremium - ownDamagePercentage;

				if (antiTheftString.equals("true")) {
					// Anti-theft is 2.5% of the net OD built so far in this run, capped at 500:
					// 30000 gives 750, which is cut to 500.
					antiTheftDouble = ((netOwnDamagePremium * (2.5)) / 100);
				}
				if(antiTheftDouble>500){
					antiTheftDouble = 500;
				}
				antiTheftDouble = roundOneDecimal(antiTheftDouble);
				netOwnDamagePremium = netOwnDamagePremium - antiTheftDouble;

				if (voluntaryDeductible != 0) {
					// The voluntary amount is used as a key, and its value is a percentage of the
					// net OD so far. For example, 5000 maps to 25, so 25% of that premium.
					// An amount missing from the map gives a null lookup. Integer.parseInt then
					// throws, and the catch below abandons the rest of this OD run, leaving the
					// summary as it was and i_BasicPremium at 0.
					int VDPercentage = Integer
							.parseInt(deductiblePercentageMap
									.get(Integer.toString(voluntaryDeductible)));
					 voluntaryDeductibleDouble = ((netOwnDamagePremium * VDPercentage) / 100);
					 // handle voluntary deductible separately when max amount reached
					 voluntaryDeductibleDouble = handleVoluntaryDeductibleMaxValue(voluntaryDeductibleDouble, VDPercentage);
					voluntaryDeductibleDouble = roundOneDecimal(voluntaryDeductibleDouble);
				}
				__("voluntaryDeductibleInt " + voluntaryDeductibleDouble);
				netOwnDamagePremium = netOwnDamagePremium - voluntaryDeductibleDouble;

				// These roundExtended results are what the summary shows. netOwnDamagePremium is
				// rounded last, so the stored value matches its own summary line.
				basicBasicOwnDamagePremium = roundExtended(basicBasicOwnDamagePremium);
				biFuelKitPrem = roundExtended(biFuelKitPrem);
				imt23Double = roundExtended(imt23Double);
				noClaimBonus = roundExtended(noClaimBonus);
				ownDamagePercentage = roundExtended(ownDamagePercentage);
				double voluntary = roundExtended(voluntaryDeductibleDouble);
				double antiTheft = roundExtended(antiTheftDouble);
				netOwnDamagePremium = roundExtended(netOwnDamagePremium);
				
				// Each value repeats its key text before the amount, and deductions are written as
				// "- (amount)".
				activityObj.summaryMap.put("IDV ~ ", "IDV ~ " + idvInt);
				activityObj.summaryMap.put("Tariff ~ ", "Tariff ~ " + tariff);
				activityObj.summaryMap.put("Basic OD Premium(BLUE_BG) ~ ",
						"Basic OD Premium(BLUE_BG) ~ " + basicBasicOwnDamagePremium);
				activityObj.summaryMap.put("Elec. Accessories ~ ",
						"Elec. Accessories ~ " + electronicPremium);	
				activityObj.summaryMap.put("(CNG/LPG) Unit ~ ", 
						"(CNG/LPG) Unit ~ " + biFuelKitPrem);
				activityObj.summaryMap.put("IMT - 23 ~ ",
						"IMT - 23 ~ " + imt23Double);

				activityObj.summaryMap.put("NCB ", "NCB  ("
				+ noClaimBonusStr + ") ~" + "- (" + noClaimBonus
				+ ")");
				activityObj.summaryMap.put("OD Discount ", "OD Discount  ("
						+ ownDamagePercentStr + " %) ~" + "- ("
						+ ownDamagePercentage + ")");
				activityObj.summaryMap.put("Anti-Theft Device ~ ", "Anti-Theft Device ~ - ("
						 + antiTheft+ ")");
				activityObj.summaryMap.put("Voluntary Deductible ~ ", "Voluntary Deductible ~ - ("+ voluntary + ")");
				activityObj.summaryMap.put("Net Own-Damage Premium(BLUE_BG) ~ ",
						"Net Own-Damage Premium(BLUE_BG) ~ " + netOwnDamagePremium);

				// Reached only when every step above succeeded; this is the OD part that the total
				// adds.
				activityObj.i_BasicPremium = netOwnDamagePremium;

			}
			__("postCalculatePremiumOD-End");
		}

		catch (Exception e) {
			__("Exception postCalculatePremiumOD - " + e.getMessage());
		}
	}
	
	/**
	 * Takes the same inputs as the other variants in a different order. The kit is added first,
	 * then the OD discount is taken off. IMT-23 and nil depreciation are then computed on the
	 * discounted premium, before NCB, anti-theft and voluntary deductible. Intermediate amounts
	 * are not rounded until the summary step.
	 */
	private void postCalculatePremOD_UnitedIndia() {
		__("postCalculatePremOD-Start");
		try {
			int idvInt = getIntFromMap(activityObj.inputMap, "IDV ~ ");
			// The exact age in years, as stored by getInputData, picks the nil depreciation band,
			// while the banded "AGE" string picks the tariff row.
			double ageDouble = getDoubleFromMap(activityObj.inputMap, "EXACT_AGE");
			if (idvInt != 0) {

				String pCStr = activityObj.inputMap.get("NoOfPassenger_TP");
				String ownDamagePercentStr = activityObj.inputMap
						.get("OD_Discount");
				String zoneStr = activityObj.inputMap.get("Zone");
				String noClaimBonusStr = activityObj.inputMap.get("Ncb");
				String ageStr = activityObj.inputMap.get("AGE"); 
				String biFuelKitAmt = activityObj.inputMap.get("Bi-Fuel_Kit"); 
				System.out.println("Choosen CNG type kit is--->"+biFuelKitAmt);
				String imt23Str = getStringInputFromMap(activityObj.inputMap,
						"IMT-23");
				String nilDepreciationStr = getStringInputFromMap(activityObj.inputMap,
						"Nil Depreciation");
				String antiTheftString = getStringInputFromMap(
						activityObj.inputMap, "Anti_Theft");

				int voluntaryDeductible = getIntFromMap(activityObj.inputMap,
						"Voluntary");
				double electronicAmt = getInputFromMap(activityObj.inputMap,
						"Electronic");
				double nonElectronicAmt = getInputFromMap(activityObj.inputMap,
						"Non_Electronic");
				double cngsumInsAmt = getInputFromMap(activityObj.inputMap,
						"CNG_SumInsured");

				double biFuelKitPrem = 0.0,imt23Double = 0, antiTheftDouble = 0,voluntaryDeductibleDouble=0.0,biFuelKitTPPrem=0.0;
				// Zonal tariff for the age and passenger range
				String query = " SELECT "
						+ zoneMap.get(zoneStr)
						+ " FROM "
						+ "pcv_3w_tariff"
						+ " where Age = \""
						+ ageStr
						+ "\" and Pc_Range = \""
						+ getPC(pCStr)
						+ "\"  ";
 
				__("query - " + query);
				tariff = dbHandler.getSqlData(query);
				__("==> Basic Premium Tariff = " + tariff);

				double basicBasicOwnDamagePremium = ((idvInt + nonElectronicAmt)
						* Double.parseDouble(tariff) / 100);

				double electronicPremium = ((electronicAmt * 4) / 100);

				double netOwnDamagePremium = basicBasicOwnDamagePremium+(electronicPremium);
				
				__("ELECTRIC PREMIUM FOR INBUILT IS--->" + electronicPremium);
				Double addOnTPPremiumDouble = activityObj.i_TP_Add_On_Premium;
				// Accounting CNG/LPG
				if(biFuelKitAmt.equals("InBuilt")) {
					__("---entered cng inbuild calculation---");
					cnglayout.setVisibility(View.GONE);
					 // No IMT-23 in the kit branches here; it follows after the OD discount.
					 biFuelKitPrem = (netOwnDamagePremium * 5 / 100);
					 __("Choosen CNG type kit is--->"+biFuelKitAmt);
					 biFuelKitTPPrem = 60;
					 addOnTPPremiumDouble += 60;
					 __("coming"+biFuelKitTPPrem);
				}
				
				else if(biFuelKitAmt.equals("External")) {
					__("---entered cng External calculation---");
					cnglayout.setVisibility(View.VISIBLE);
					 biFuelKitPrem = ((cngsumInsAmt * 4) / 100);
					 __("Choosen CNG type kit is--->"+biFuelKitAmt);
					 biFuelKitTPPrem = 60;
					 addOnTPPremiumDouble += 60;
					 __("coming"+biFuelKitTPPrem);
				}
				
				else if(biFuelKitAmt.equals("None")) {
					__("---entered no cng calculation---");
					cnglayout.setVisibility(View.GONE);
					biFuelKitPrem = 0;
					__("Choosen CNG type kit is--->"+biFuelKitAmt);
				}
				
				__("CNG PREMIUM  IS--->" + biFuelKitPrem);
				
				activityObj.biFuelKitTPPrem = biFuelKitTPPrem;
				activityObj.summaryMap.put("(CNG/LPG) Unit (TP) ~ ", "(CNG/LPG) Unit (TP) ~ " + biFuelKitTPPrem);
				activityObj.summaryMap.put("Add-On Premium (TP) (RED_FONT) ~ ", "Add-On Premium (TP) (RED_FONT) ~ " + addOnTPPremiumDouble);
				
			
				 netOwnDamagePremium = netOwnDamagePremium+biFuelKitPrem;
				__("netOwnDamagePremium VALUE IS--->" + netOwnDamagePremium);
				

			double ownDamagePercentage = ((getODDiscountAfterRemovingPercentage(ownDamagePercentStr) * netOwnDamagePremium) / 100);
				
				__("ownDamageDISCOUNT VALUE IS--->" + ownDamagePercentage);
				netOwnDamagePremium = netOwnDamagePremium - ownDamagePercentage;
				
				// Snapshot after the discount. It is shown as "Basic OD Premium" and is the base
				// on which IMT-23 is computed.
				double ODPremiumAfterDiscount = netOwnDamagePremium;
				
				// IMT-23
				if(imt23Str.equals("true")){
					// For example, 1800 after the discount gives 270, for a total of 2070.
					imt23Double = ((netOwnDamagePremium * 15) / 100);
					__("IMT VALUE IS--->" + imt23Double);
					netOwnDamagePremium = netOwnDamagePremium+imt23Double;
				}
				
				// Nil Depreciation
				double nilDepreciationDouble = getNilDepreciation(nilDepreciationStr, netOwnDamagePremium, ageDouble, idvInt);
				// The nil depreciation percentage applies to the total including IMT-23: a vehicle
				// aged 1.5 years with 2070 gets 20%, 414.
				netOwnDamagePremium = netOwnDamagePremium+nilDepreciationDouble;
							
				
				// NCB comes after IMT-23 and nil depreciation here, so it also reduces both of
				// them.
				double noClaimBonus = ((getPercentageFromString(noClaimBonusStr) * netOwnDamagePremium) / 100);
				__("noClaimBonus VALUE IS--->" + noClaimBonus);
				netOwnDamagePremium = netOwnDamagePremium - noClaimBonus;



				if (antiTheftString.equals("true")) {
					antiTheftDouble = ((netOwnDamagePremium * (2.5)) / 100);
				}
				if(antiTheftDouble>500){
					antiTheftDouble = 500;
				}
				netOwnDamagePremium = netOwnDamagePremium - antiTheftDouble;

				if (voluntaryDeductible != 0) {
					int VDPercentage = Integer
							.parseInt(deductiblePercentageMap
									.get(Integer.toString(voluntaryDeductible)));
					 voluntaryDeductibleDouble = ((netOwnDamagePremium * VDPercentage) / 100);
					 // handle voluntary deductible separately when max amount reached
					 voluntaryDeductibleDouble = handleVoluntaryDeductibleMaxValue(voluntaryDeductibleDouble, VDPercentage);
				}
				__("voluntaryDeductibleInt " + voluntaryDeductibleDouble);
				netOwnDamagePremium = netOwnDamagePremium - voluntaryDeductibleDouble;

				basicBasicOwnDamagePremium = roundExtended(basicBasicOwnDamagePremium);
				ODPremiumAfterDiscount = roundExtended(ODPremiumAfterDiscount);
				biFuelKitPrem = roundExtended(biFuelKitPrem);
				imt23Double = roundExtended(imt23Double);
				nilDepreciationDouble = roundExtended(nilDepreciationDouble);
				noClaimBonus = roundExtended(noClaimBonus);
				ownDamagePercentage = roundExtended(ownDamagePercentage);
				double voluntary = roundExtended(voluntaryDeductibleDouble);
				double antiTheft = roundExtended(antiTheftDouble);
				netOwnDamagePremium = roundExtended(netOwnDamagePremium);
				
				activityObj.summaryMap.put("IDV ~ ", "IDV ~ " + idvInt);
				activityObj.summaryMap.put("Tariff ~ ", "Tariff ~ " + tariff);
				// "OD Premium" carries the tariff amount and "Basic OD Premium" the discounted
				// amount. The other two variants put the tariff amount under "Basic OD Premium".
				activityObj.summaryMap.put("OD Premium ~ ",
						"OD Premium ~ " + basicBasicOwnDamagePremium);
				activityObj.summaryMap.put("Elec. Accessories ~ ",
						"Elec. Accessories ~ " + electronicPremium);	
				activityObj.summaryMap.put("(CNG/LPG) Unit ~ ", 
						"(CNG/LPG) Unit ~ " + biFuelKitPrem);
				activityObj.summaryMap.put("OD Discount ", "OD Discount  ("
						+ ownDamagePercentStr + " %) ~" + "- ("
						+ ownDamagePercentage + ")");
				activityObj.summaryMap.put("Basic OD Premium(BLUE_BG) ~ ",
						"Basic OD Premium(BLUE_BG) ~ " + ODPremiumAfterDiscount);
				
				activityObj.summaryMap.put("IMT - 23 ~ ",
						"IMT - 23 ~ " + imt23Double);
				activityObj.summaryMap.put("Nil Depreciation ~ ",
						"Nil Depreciation ~ " + nilDepreciationDouble);

				activityObj.summaryMap.put("NCB ", "NCB  ("
				+ noClaimBonusStr + ") ~" + "- (" + noClaimBonus
				+ ")");

				activityObj.summaryMap.put("Anti-Theft Device ~ ", "Anti-Theft Device ~ - ("
						 + antiTheft+ ")");
				activityObj.summaryMap.put("Voluntary Deductible ~ ", "Voluntary Deductible ~ - ("+ voluntary + ")");
				
				activityObj.summaryMap.put("Net Own-Damage Premium(BLUE_BG) ~ ",
						"Net Own-Damage Premium(BLUE_BG) ~ " + netOwnDamagePremium);

				activityObj.i_BasicPremium = netOwnDamagePremium;

			}
			__("postCalculatePremiumOD-End");
		}

		catch (Exception e) {
			__("Exception postCalculatePremiumOD - " + e.getMessage());
		}
	}
	
	/**
	 * Returns an add-on amount only for the company id checked below, with nilDepreciationStr
	 * "true" and an age of at most 3. Age 1 or less gives 10%, up to 2 gives 20% and up to 3 gives
	 * 30%, so exactly 1 is 10% and 2.5 is 30%. Anything else returns 0, as does a null flag, whose
	 * exception is caught.
	 */
	private double getNilDepreciation(String nilDepreciationStr,
			double grossPremium, double age, int idvInt) {
		double amtToReturn = 0;
		try {
			if (InfoContainer.COMP_ID == Company.UNITED_INDIA_INSURANCE_ID) {
				if (nilDepreciationStr.equals("true")) {
					if (age <= 3) {
						int percentage = 0;
						if (age <= 1)
							percentage = 10;
						else if (age > 1 && age <= 2)
							percentage = 20;
						else if (age > 2 && age <= 3)
							percentage = 30;

						// For example, 20% of 2070 is 414.
						amtToReturn = ((percentage * grossPremium) / 100);

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return amtToReturn;
	}

	/**
	 * Same order as postCalculatePremOD_NewIndia, but intermediate amounts skip roundOneDecimal.
	 * Only the final net goes through roundExtended and then roundOneDecimal.
	 */
	private void postCalculatePremOD() {
		__("postCalculatePremOD-Start");
		try {
			int idvInt = getIntFromMap(activityObj.inputMap, "IDV ~ ");
			if (idvInt != 0) {

				String pCStr = activityObj.inputMap.get("NoOfPassenger_TP");
				String ownDamagePercentStr = activityObj.inputMap
						.get("OD_Discount");
				String zoneStr = activityObj.inputMap.get("Zone");
				String noClaimBonusStr = activityObj.inputMap.get("Ncb");
				String ageStr = activityObj.inputMap.get("AGE"); 
				String biFuelKitAmt = activityObj.inputMap.get("Bi-Fuel_Kit"); 
				System.out.println("Choosen CNG type kit is--->"+biFuelKitAmt);
				String imt23Str = getStringInputFromMap(activityObj.inputMap,
						"IMT-23");
				String antiTheftString = getStringInputFromMap(
						activityObj.inputMap, "Anti_Theft");

				int voluntaryDeductible = getIntFromMap(activityObj.inputMap,
						"Voluntary");
				double electronicAmt = getInputFromMap(activityObj.inputMap,
						"Electronic");
				double nonElectronicAmt = getInputFromMap(activityObj.inputMap,
						"Non_Electronic");
				double cngsumInsAmt = getInputFromMap(activityObj.inputMap,
						"CNG_SumInsured");

				double biFuelKitPrem = 0.0,imt23Double = 0, antiTheftDouble = 0,voluntaryDeductibleDouble=0.0,biFuelKitTPPrem=0.0;
				// Zonal tariff for the age and passenger range
				String query = " SELECT "
						+ zoneMap.get(zoneStr)
						+ " FROM "
						+ "pcv_3w_tariff"
						+ " where Age = \""
						+ ageStr
						+ "\" and Pc_Range = \""
						+ getPC(pCStr)
						+ "\"  ";

				__("query - " + query);
				tariff = dbHandler.getSqlData(query);
				__("==> Basic Premium Tariff = " + tariff);

				double basicBasicOwnDamagePremium = ((idvInt + nonElectronicAmt)
						* Double.parseDouble(tariff) / 100);

				double electronicPremium = ((electronicAmt * 4) / 100);

				double netOwnDamagePremium = basicBasicOwnDamagePremium+(electronicPremium);
				
				__("ELECTRIC PREMIUM FOR INBUILT IS--->" + electronicPremium);
				Double addOnTPPremiumDouble = activityObj.i_TP_Add_On_Premium;
				// Accounting CNG/LPG
				if(biFuelKitAmt.equals("InBuilt")) {
					__("---entered cng inbuild calculation---");
					cnglayout.setVisibility(View.GONE);
					 biFuelKitPrem = (netOwnDamagePremium * 5 / 100);
					 __("Choosen CNG type kit is--->"+biFuelKitAmt);
					 biFuelKitTPPrem = 60;
					 addOnTPPremiumDouble += 60;
					 __("coming"+biFuelKitTPPrem);
					if(imt23Str.equals("true")){
						imt23Double = ((netOwnDamagePremium * 15) / 100);
						__("IMT VALUE IS--->" + imt23Double);
					}
				}
				
				else if(biFuelKitAmt.equals("External")) {
					__("---entered cng External calculation---");
					cnglayout.setVisibility(View.VISIBLE);
					 biFuelKitPrem = ((cngsumInsAmt * 4) / 100);
					 __("Choosen CNG type kit is--->"+biFuelKitAmt);
					 biFuelKitTPPrem = 60;
					 addOnTPPremiumDouble += 60;
					 __("coming"+biFuelKitTPPrem);
					if(imt23Str.equals("true")){
						imt23Double = ((netOwnDamagePremium+biFuelKitPrem) * 15) / 100;
						__("IMT VALUE IS--->" + imt23Double);
					}
				}
				
				else if(biFuelKitAmt.equals("None")) {
					__("---entered no cng calculation---");
					cnglayout.setVisibility(View.GONE);
					biFuelKitPrem = 0;
					__("Choosen CNG type kit is--->"+biFuelKitAmt);
					if(imt23Str.equals("true")){
						imt23Double = ((netOwnDamagePremium * 15) / 100);
						__("IMT VALUE IS--->" + imt23Double);
					}
				}
				
				__("CNG PREMIUM  IS--->" + biFuelKitPrem);
				
				activityObj.biFuelKitTPPrem = biFuelKitTPPrem;
				activityObj.summaryMap.put("(CNG/LPG) Unit (TP) ~ ", "(CNG/LPG) Unit (TP) ~ " + biFuelKitTPPrem);
				activityObj.summaryMap.put("Add-On Premium (TP) (RED_FONT) ~ ", "Add-On Premium (TP) (RED_FONT) ~ " + addOnTPPremiumDouble);
				
				 // IMT-23 and kit are added together before NCB; the IMT-23 base per kit type
				 // follows the same rules as in postCalculatePremOD_NewIndia.
				 netOwnDamagePremium = netOwnDamagePremium+imt23Double+biFuelKitPrem;
				__("netOwnDamagePremium VALUE IS--->" + netOwnDamagePremium);
				
				double noClaimBonus = ((getPercentageFromString(noClaimBonusStr) * netOwnDamagePremium) / 100);
				__("noClaimBonus VALUE IS--->" + noClaimBonus);
				netOwnDamagePremium = netOwnDamagePremium - noClaimBonus;

			double ownDamagePercentage = ((getODDiscountAfterRemovingPercentage(ownDamagePercentStr) * netOwnDamagePremium) / 100);
				
			
				__("ownDamageDISCOUNT VALUE IS--->" + ownDamagePercentage);
				netOwnDamagePremium = netOwnDamagePremium - ownDamagePercentage;

				if (antiTheftString.equals("true")) {
					antiTheftDouble = ((netOwnDamagePremium * (2.5)) / 100);
				}
				if(antiTheftDouble>500){
					antiTheftDouble = 500;
				}
				netOwnDamagePremium = netOwnDamagePremium - antiTheftDouble;

				if (voluntaryDeductible != 0) {
					int VDPercentage = Integer
							.parseInt(deductiblePercentageMap
									.get(Integer.toString(voluntaryDeductible)));
					 voluntaryDeductibleDouble = ((netOwnDamagePremium * VDPercentage) / 100);
					 // handle voluntary deductible separately when max amount reached
					 voluntaryDeductibleDouble = handleVoluntaryDeductibleMaxValue(voluntaryDeductibleDouble, VDPercentage);
				}
				__("voluntaryDeductibleInt " + voluntaryDeductibleDouble);
				netOwnDamagePremium = netOwnDamagePremium - voluntaryDeductibleDouble;

				basicBasicOwnDamagePremium = roundExtended(basicBasicOwnDamagePremium);
				biFuelKitPrem = roundExtended(biFuelKitPrem);
				imt23Double = roundExtended(imt23Double);
				noClaimBonus = roundExtended(noClaimBonus);
				ownDamagePercentage = roundExtended(ownDamagePercentage);
				double voluntary = roundExtended(voluntaryDeductibleDouble);
				double antiTheft = roundExtended(antiTheftDouble);
				netOwnDamagePremium = roundExtended(netOwnDamagePremium);
				
				netOwnDamagePremium = roundOneDecimal(netOwnDamagePremium);	
				activityObj.summaryMap.put("IDV ~ ", "IDV ~ " + idvInt);
				activityObj.summaryMap.put("Tariff ~ ", "Tariff ~ " + tariff);
				activityObj.summaryMap.put("Basic OD Premium(BLUE_BG) ~ ",
						"Basic OD Premium(BLUE_BG) ~ " + basicBasicOwnDamagePremium);
				activityObj.summaryMap.put("Elec. Accessories ~ ",
						"Elec. Accessories ~ " + electronicPremium);	
				activityObj.summaryMap.put("(CNG/LPG) Unit ~ ", 
						"(CNG/LPG) Unit ~ " + biFuelKitPrem);		
				activityObj.summaryMap.put("IMT - 23 ~ ",
						"IMT - 23 ~ " + imt23Double);

				activityObj.summaryMap.put("NCB ", "NCB  ("
				+ noClaimBonusStr + ") ~" + "- (" + noClaimBonus
				+ ")");
				activityObj.summaryMap.put("OD Discount ", "OD Discount  ("
						+ ownDamagePercentStr + " %) ~" + "- ("
				
						+ ownDamagePercentage + ")");
				activityObj.summaryMap.put("Anti-Theft Device ~ ", "Anti-Theft Device ~ - ("
						 + antiTheft+ ")");
				activityObj.summaryMap.put("Voluntary Deductible ~ ", "Voluntary Deductible ~ - ("+ voluntary + ")");
				activityObj.summaryMap.put("Net Own-Damage Premium(BLUE_BG) ~ ",
						"Net Own-Damage Premium(BLUE_BG) ~ " + netOwnDamagePremium);

				activityObj.i_BasicPremium = netOwnDamagePremium;

			}
			__("postCalculatePremiumOD-End");
		}

		catch (Exception e) {
			__("Exception postCalculatePremiumOD - " + e.getMessage());
		}
	}

	/**
	 * Liability premium from inputMap: base amount for the passenger range, plus compulsory PA and
	 * per-passenger liability, plus loading, minus TPPD. Employees, unnamed-passenger PA, paid
	 * driver and the OD step's kit amount are then added. The result goes to
	 * activityObj.i_TPPremium and summaryMap.
	 */
	private void postCalculatePremiumTP(String calledBy) {
		__("postCalculatePremiumTP-Start");

		try {
			// Basic TP Premium
			if (activityObj.i_TPPremium == 0 && !calledBy.equals("TP")) {
				
				// Until a liability run has stored a nonzero i_TPPremium, any non-"TP" call seeds
				// defaults: PA on, no TPPD, loading "0". This lets an own-damage edit price
				// liability before the liability tab is touched. Calls labelled "TP" come from
				// preCalculatePremiumByTP, which has just written these keys itself.
				activityObj.inputMap.put("Compulsory_PA", "true");
				activityObj.inputMap.put("TPPD", "");
				activityObj.inputMap.put("Loading", "0");

			}
			String compPABool = activityObj.inputMap.get("Compulsory_PA");
			String tppdCoverStr = activityObj.inputMap.get("TPPD");
			String noOfPassengerStrr = activityObj.inputMap.get("NoOfPassenger_TP");
			int noOfPassengersAddOnTpInt = getIntFromMapAndRemoveX(activityObj.inputMap, "PaToUnnamed");
			int sumInsuredInt = getIntFromMap(activityObj.inputMap, "SumInsured");
			String llToPaidDriverBoolean = getStringInputFromMap(
					activityObj.inputMap, "LegalToDriver");
			int llToEmp = getIntFromMapAndRemoveX(activityObj.inputMap, "LegalToEmp");

			// For example, "x3" gives 3 passengers through remove_x.
			int noOfPassenger = remove_x(noOfPassengerStrr);
			String loadingStr = activityObj.inputMap.get("Loading");
			
			// Base amount for the range from getPC; 3 passengers use the "0-6" row.
			String query = " SELECT Tpl_Amount FROM pcv_3w_tariff where Pc_Range = \"" + getPC(noOfPassengerStrr) + "\"  ";
			__("query - " + query);
			
			double basicTPPremiumDouble = Double.parseDouble(dbHandler.getSqlData(query));

			
			double compPADouble = 0, tppdCoverDouble = 0;
			if (compPABool.equals("true")) {
				query = " SELECT Comp_Pa_To_Driver FROM driver_details where Vehicle_Type_Id = 6 ";
				__("query - " + query);
				compPADouble = Double.parseDouble(dbHandler.getSqlData(query));
			}
			
			query = " SELECT Pa_To_Passenger FROM pa_passenger_cover where Vehicle_Type_Id = 6 ";
			// Passenger liability is the per-passenger table amount times the passenger count.
			double perPassenger = Double.parseDouble(dbHandler.getSqlData(query));
			double noOfPassengerAmtDouble = noOfPassenger * perPassenger;	
			
			
			// Only the exact text "Rs.6000" deducts the TPPD amount; the seeded "" or any other
			// choice deducts nothing.
			if (tppdCoverStr.equals("Rs.6000")) {
				query = " SELECT Tppd_Value FROM tppd_cover where Vehicle_Type_Id = 6 ";
				__("query - " + query);
				tppdCoverDouble = Double.parseDouble(dbHandler.getSqlData(query));
			}
			// Loading arrives as text: "0" from the seed, or an integer string from
			// preCalculatePremiumByTP. Non-numeric text throws here, ending the run before
			// i_TPPremium is updated.
			double loadingDouble = Double.parseDouble(loadingStr);
			
			
			// Gross Liability & net
			double grossTPPremiumDouble = basicTPPremiumDouble + compPADouble+noOfPassengerAmtDouble
			+loadingDouble - tppdCoverDouble ; 
			
			// 50 per employee, so "x2" gives 100.
			int llEmployeesDouble = llToEmp * 50;

			grossTPPremiumDouble = grossTPPremiumDouble + llEmployeesDouble;
			// 0.06% of the sum insured per unnamed passenger: 100000 for 3 passengers gives 100000
			// × 3 × 0.06 / 100 = 180.
			double SIPercentageAmt = ((sumInsuredInt * noOfPassengersAddOnTpInt * 0.06) / 100);
			__("Sum Insured Each " + SIPercentageAmt);
			grossTPPremiumDouble = grossTPPremiumDouble + SIPercentageAmt;

			__("tp after adding Pa--->" + grossTPPremiumDouble);
			
			// The paid driver adds 50 unless the stored flag is exactly "false".
			int llToPaidDriver = 50;
			if (llToPaidDriverBoolean.equals("false")) {
				llToPaidDriver = 0;
			}

			grossTPPremiumDouble = grossTPPremiumDouble + llToPaidDriver;
			
			__("tp after adding lltodriver--->" + grossTPPremiumDouble);
			// Kit liability stored by the OD step: 60 with a kit, 0 without.
			grossTPPremiumDouble += activityObj.biFuelKitTPPrem;
			__("NetLiability value after adding cng  is" + grossTPPremiumDouble);
			
			// Stored unrounded; only the summary values go through roundExtended.
			activityObj.i_TPPremium = grossTPPremiumDouble;

			// Rounding the double values to integer values
			double llToPaidDriverDouble = roundExtended(llToPaidDriver);
			double llEmpDouble = roundExtended(llEmployeesDouble);
			double addPA = roundExtended(SIPercentageAmt);

			// Adding entries to summary map for TP Premium aka
			// LIABILITY
			activityObj.summaryMap.put("Basic TP Premium ~ ", "Basic TP Premium ~ " + basicTPPremiumDouble);
			activityObj.summaryMap.put("TPPD Cover ~ ", "TPPD Cover ~ - (" + tppdCoverDouble + ")");
			activityObj.summaryMap.put("PA Owner/Driver ~ ", "PA Owner/Driver ~ " + compPADouble);
			activityObj.summaryMap.put("PA Unnamed Persons ~ ",  "PA Unnamed Persons ~ (x" + noOfPassengersAddOnTpInt + ")  " + addPA);
			activityObj.summaryMap.put("Liability Per Pass ~ ",  "Liability Per Pass ~ (x" + noOfPassenger + ")  "+ noOfPassengerAmtDouble);
			

			activityObj.summaryMap.put("LL To Paid Driver ~ ", "LL To Paid Driver ~ " + llToPaidDriverDouble);
			activityObj.summaryMap.put("LL To Employees ~ ", "LL To Employees ~ (x" + llToEmp + ")  " + llEmpDouble);
			activityObj.summaryMap.put("Loading ~ ", "Loading ~ "+ loadingDouble);
			activityObj.summaryMap.put("Net Liability Premium(BLUE_BG) ~ ","Net Liability Premium(BLUE_BG) ~ " + grossTPPremiumDouble);

			__("postCalculatePremiumTP-End");

		}

		catch (Exception e) {
			__("Exception postCalculatePremiumTP - " + e.getMessage());
		}
	}

	/**
	 * Maps a passenger count to the range used as the row key. A remove_x result of 1 to 6 gives
	 * "0-6", 7 to 17 gives "6-17", and 0, a negative number or anything above 17 gives "error".
	 */
	private String getPC(String pCStrr) {
		int pCInt = remove_x(pCStrr);
		String pC = "error";
		if (pCInt > 0 && pCInt <= 6) {
			pC = "0-6";
		} else if (pCInt > 6 && pCInt <= 17) {
			pC = "6-17";

		}

		return pC;
	}

	/**
	 * Copies the liability tab and its add-on fields into inputMap and recalculates with the label
	 * "TP". That label stops postCalculatePremiumTP from overwriting PA, TPPD and loading with its
	 * defaults.
	 */
	protected void preCalculatePremiumByTP(EditText editText) {
		__("preCalculatePremiumByTP");
		try {
			// get the input variables
			String tppdCoverStr = tppdEditText.getText().toString().trim();
			String noOfPassengersStr = pcEditText_TP.getText().toString().trim();
			// Loading is typed as text, read as an integer by getTextExtended, then stored back as
			// a string.
			String loadingStr = Integer.toString(getTextExtended(loadingET, ""));
			String compPA = "false";
			// PA is "true" only while the yes button is checked.
			if (compPARadioGroup.getCheckedRadioButtonId() == R.id.compPAYes) {
				compPA = "true";
			}
			
			activityObj.inputMap.put("Compulsory_PA", compPA);
			activityObj.inputMap.put("TPPD", tppdCoverStr);
			activityObj.inputMap.put("NoOfPassenger_TP", noOfPassengersStr);
			activityObj.inputMap.put("Loading", loadingStr);
			activityObj.inputMap.put("PaToUnnamed", noOfPassengerEditText_Add_On.getText().toString());
			activityObj.inputMap.put("SumInsured", sumInsuredEachEditText.getText().toString());
			activityObj.inputMap.put("LegalToEmp", ll_EditText_Add_On.getText().toString());
			calculatePremium("TP");
		} catch (Exception e) {
			__("preCalculatePremiumByTP Exception " + e.getMessage());
		}

	}

	/**
	 * Total is OD plus liability, then service tax at activityObj.getServiceTax() percent. With
	 * 3000 and a rate of 12.36, the tax is 370.8 and the payable 3370.8. The screen shows
	 * roundToInt of the payable.
	 */
	private void setNetPremiumNewIndia() {
		double netPremiumAmt = activityObj.i_BasicPremium + activityObj.i_TPPremium;
		netPremiumAmt = roundOneDecimal(netPremiumAmt);
		activityObj.summaryMap.put("Total (OD + Liability) ~ ", "Total (OD + Liability) ~ " + netPremiumAmt);
		activityObj.reportMap.put("TotalPremium", netPremiumAmt + "");
		double serviceTax = (activityObj.getServiceTax() * netPremiumAmt) / 100;
		serviceTax = roundOneDecimal(serviceTax);
		netPremiumAmt = netPremiumAmt + serviceTax;
		netPremiumAmt = roundOneDecimal(netPremiumAmt);
		activityObj.summaryMap.put("Service Tax @ ", ("Service Tax @ "+ activityObj.getServiceTax()+ " ~ "+ serviceTax));
		activityObj.summaryMap.put("Net Premium Payable(BLUE_BG) ~ ", ("Net Premium Payable(BLUE_BG) ~ " + netPremiumAmt));
		
		activityObj.summaryMap.put("Premium Payable ~ ", ("Premium Payable ~ " + roundToInt(netPremiumAmt)));
		
		activityObj.reportMap.put("ServiceTax", "" + serviceTax);
		activityObj.reportMap.put("FinalPremium", netPremiumAmt + "");
		((TextView) getActivity().findViewById(R.id.netPremiumAmt))
				.setText("Rs." + "" + roundToInt(netPremiumAmt));
		cleanGarbage();
	}
	
	/**
	 * Same total and tax as setNetPremiumNewIndia, but the pre-tax total and the tax each pass
	 * through roundExtended before roundOneDecimal. reportMap "TotalPremium" holds that rounded
	 * total.
	 */
	private void setNetPremium() {
		__("setNetPremium-Start");
		double premiumBeforeTax = activityObj.i_BasicPremium + activityObj.i_TPPremium;
		premiumBeforeTax = roundExtended(premiumBeforeTax);
		premiumBeforeTax = roundOneDecimal(premiumBeforeTax);
		
		double serviceTax = activityObj.getServiceTax() *premiumBeforeTax / 100;
		serviceTax = roundExtended(serviceTax);
		serviceTax = roundOneDecimal(serviceTax);
		double premiumAfterTax = premiumBeforeTax + serviceTax;
		premiumAfterTax = roundOneDecimal(premiumAfterTax);
		
		
		
		activityObj.summaryMap.put("Total (OD + Liability) ~ ",
				"Total (OD + Liability) ~ "
				+ premiumBeforeTax);
		activityObj.summaryMap.put("Service Tax @ ", ("Service Tax @ "
				+ activityObj.getServiceTax() + " ~ " + serviceTax));
		activityObj.summaryMap.put("Net Premium Payable(BLUE_BG) ~ ",
				("Net Premium Payable(BLUE_BG) ~ " + premiumAfterTax));
		
		activityObj.summaryMap.put("Premium Payable ~ ",
				("Premium Payable ~ " + roundToInt(premiumAfterTax)));

		activityObj.reportMap.put("TotalPremium", "" + premiumBeforeTax);
		activityObj.reportMap.put("ServiceTax", "" + serviceTax);
		activityObj.reportMap.put("FinalPremium", "" + premiumAfterTax);
		
		((TextView) getActivity().findViewById(R.id.netPremiumAmt))
				.setText("Rs." + "" + roundToInt(premiumAfterTax));
		
		cleanGarbage();
	}
	

	/**
	 * Getting input data from the controls and also a few derived params 
	 * and putting the values into the inputMap
	 */
	private void getInputData(EditText calledByeditText) {
		// Reads every own-damage input and the derived age into inputMap, and the customer fields
		// into summaryMap. Values are stored as typed text; parsing happens later, in the OD
		// variants.
		try {
			// Getting data from controls
			String cusname = getTextExtended(cuseditText);
			String vehno = getTextExtended(veheditText);
			String purchaseDateStr = manufacturedEditText.getText().toString()
					.trim();
			vehiclePriceInt = getTextExtended(vehiclePriceET, "integer");
			int idvInt = getTextExtended(idvET, "integer");
			// Age comes from getAgeUsingJodaTime, given the edited field and the current age. The
			// banded string built with "5-7" as second argument becomes the tariff row key "AGE".
			age = getAgeUsingJodaTime(calledByeditText, age);
			ageStr = getAgeIntervalString(age, "5-7");
			String ownDamagePercentStr = ownDamageEditText.getText().toString()
					.trim();
			String zoneStr = zoneEditText.getText().toString().trim();
			String noClaimBonusStr = noClaimEditText.getText().toString()
					.trim();

			// Adding data to summary and input map
			activityObj.summaryMap.put("Customer_Name", cusname);
			activityObj.summaryMap.put("Vehicle_no", vehno);
			activityObj.inputMap.put("Registration_Date", purchaseDateStr);

			activityObj.inputMap.put("Tariff", tariff);
			// IDV as read from idvET; preCalculatePremiumByOD reads it straight back from this
			// key.
			activityObj.inputMap.put("IDV ~ ", Integer.toString(idvInt));
			activityObj.inputMap.put("AGE", ageStr);
			activityObj.inputMap.put("EXACT_AGE", Double.toString(age));
			activityObj.inputMap.put("OD_Discount", ownDamagePercentStr);
			activityObj.inputMap.put("Zone", zoneStr);
			activityObj.inputMap.put("Ncb", noClaimBonusStr);
			activityObj.inputMap.put("Electronic", electronicEditText.getText()
					.toString());
			activityObj.inputMap.put("Non_Electronic",
					nonElectronicEditText.getText().toString());
			activityObj.inputMap.put("Bi-Fuel_Kit", lpgEditText.getText()
					.toString());
			activityObj.inputMap.put("Voluntary", deductibleEditText.getText()
					.toString());
			activityObj.inputMap.put("CNG_SumInsured",
					cngsuminsurededittext.getText().toString());

			// Pushing data to shared preferences
			activityObj.setDataToSharedPreferences("od_discount",
					removePercentage(ownDamagePercentStr));
			// Same keys that initializeOwnDamageViews reads its defaults from; the OD discount is
			// stored through removePercentage.
			activityObj.setDataToSharedPreferences(InfoContainer.COMP_ID + "PASSENGER CARRIER 3W",
					zoneStr);
		} catch (Exception e) {
			__("getInputData Exception " + e.getMessage());
		}
	}

	/* --------------------------------------------------------------------------- */
	/* --------------------------- (end) Custom function declarations --------------------------- */
	/* --------------------------------------------------------------------------- */

	/* ---------------------------------------------------------------------- */
	/* ----------------------- (start) Event Listeners ---------------------- */
	/* ---------------------------------------------------------------------- */

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		/*
		 * Stores the selected option in the inputMap and triggers the
		 * pre/post premium calculation
		 */
		if (group == compPARadioGroup) {
			// Compulsory PA changes go through the liability path, so every liability field is
			// read again.
			preCalculatePremiumByTP(null);
		} else if (group == antiTheft) {
			String bool = "false";
			if (group.getCheckedRadioButtonId() == R.id.antiTheftYes)
				bool = "true";
			activityObj.inputMap.put("Anti_Theft", bool);
			// Anti-theft, IMT-23 and nil depreciation only update their own inputMap flag and
			// recalculate; they do not read the other fields again.
			calculatePremium("radio");
		} else if (group == llToPaidDriver) {
			String bool = "false";
			if (group.getCheckedRadioButtonId() == R.id.llPaidDriverYes)
				bool = "true";
			activityObj.inputMap.put("LegalToDriver", bool);
			preCalculatePremiumByTP(null);
		} else if(group == IMT23RadioGroup) {
			String bool = "false";
			if (group.getCheckedRadioButtonId() == R.id.imtYes)
				bool = "true";
			activityObj.inputMap.put("IMT-23", bool);
			calculatePremium("IMT-23");
		} else if(group == NilDepRadioGroup) {
			String bool = "false";
			if (group.getCheckedRadioButtonId() == R.id.nilDepYes)
			{
				// Nil depreciation is accepted only while IMT-23 is yes. Otherwise a message
				// shows, No is checked again and the stored flag is "false". Checking No raises
				// onCheckedChanged for this group once more, which also stores "false" and
				// recalculates.
				if (IMT23RadioGroup.getCheckedRadioButtonId() == R.id.imtYes)
					bool = "true";
				else {
					showInfo("Nil Depreciation cannot be granted without IMT-23 !");
					((RadioButton)getView().findViewById(R.id.nilDepNo)).setChecked(true);
				}
			}
			activityObj.inputMap.put("Nil Depreciation", bool);
			
			try {
				calculatePremium("Nil Depreciation");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The summary screen gets the summaryMap entries as intent extras through
		// populateIntentExtras.
		if (v == showSummaryButton) {
			Intent i = new Intent(getActivity(), SummaryActivityDialog.class);
			i = populateIntentExtras(i, activityObj.summaryMap);
			startActivity(i);
		} else if (v == resetButton) {
			new AlertDialog.Builder(getActivity())
					.setMessage("Reset Data?")
					.setTitle("Attention!")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Reset starts the container activity again with the same
									// calledBy and title extras, then finishes the current one.
									Intent i = new Intent(getActivity(),
											ViewPageIndicatorContainer.class);
									i.putExtra("calledBy", activityObj.calledBy);
									i.putExtra("title", activityObj.getIntent()
											.getExtras().getString("title"));
									startActivity(i);
									getActivity().finish();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();

		} else if (v == errorReportButton) {
			String emailIdString = "support@mail.example";
			// Error report: a message/rfc822 send intent whose body is built from inputMap and
			// reportMap, offered through a chooser. With no app to handle it, a short toast is
			// shown.
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { emailIdString });
			i.putExtra(Intent.EXTRA_SUBJECT, "Calculation Error Report");
			i.putExtra(Intent.EXTRA_TEXT, frameErrorReportContent(
					activityObj.inputMap, activityObj.reportMap));
			try {
				startActivity(Intent.createChooser(i, "Send mail..."));
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(
						getActivity(),
						"There is no e-mail client installed on the device.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
