/*
 * Builds one tab of a premium calculator for four-wheel passenger-carrying vehicles: tabPosition
 * picks either the own-damage (OD) layout or the liability (TP) layout. Edits, list pickers and
 * radio groups copy the widget values into activityObj.inputMap and then call calculatePremium.
 * calculatePremium runs one OD routine chosen by InfoContainer.COMP_ID, then the TP routine, then
 * a net-premium step. Together these fill activityObj.summaryMap and reportMap and the on-screen
 * total. Both tab instances share state through the host activity (inputMap, i_PC, i_BasicPremium,
 * i_TPPremium, biFuelKitTPPrem), so one tab's figures feed the other's totals. Tariff amounts come
 * from SQL queries run through DatabaseHandler, which is created in onCreate and closed in onStop.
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

/**
 * Serves as both the click listener for the activity-level buttons and the listener for every
 * radio group it binds. Each handler tells its sources apart by reference equality with the fields
 * below.
 */
public class Fragment_PCV_4W extends BaseSherlockFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Stays -1 until newInstance or a restored state sets it. With -1, onCreateView returns a null
	 * view and onActivityCreated skips all widget setup.
	 */
	private int tabPosition = -1;
	/**
	 * Bundle key under which tabPosition survives when the fragment is recreated.
	 */
	private static final String KEY_TAB_NUM = "key.tab.num";

	// Own Damage
	final int ownDamagePosition = 0, LiabilityPosition = 1;

	// Own Damage Variables
	int currentYear;
	/**
	 * The OD-tab widgets are bound only when tabPosition is 0. In the liability instance they stay
	 * null, so the identity checks in the listeners never match them there.
	 */
	EditText manufacturedEditText, pcEditText, ownDamageEditText, noClaimEditText, zoneEditText, vehiclePriceET, idvET, electronicEditText, nonElectronicEditText, lpgEditText, deductibleEditText, cngsuminsurededittext;
	LinearLayout cnglayout;
	RadioGroup IMT23RadioGroup, antiTheft, NilDepRadioGroup;
	/**
	 * Four of these keep the watcher objects returned by addTextListener so that later code can
	 * hand the watcher to setTextExtended together with its field.
	 */
	TextWatcher pcTextWatch, ncbTextWatch, vehiclePriceTextWatch, idvTextWatch, previousExpDateTextWatch, previousIDVTextWatch;
	AlertDialog.Builder manufacturedYearDialog;
	String[] years, passengersArray;
	DatabaseHandler dbHandler;
	/**
	 * Keys are the zone labels typed into zoneEditText, and values are tariff column names that
	 * the OD routines splice into their SELECT.
	 */
	HashMap<String, String> zoneMap = new HashMap<String, String>();
	/**
	 * Keys are voluntary deductible amounts as text, and values are whole percentages. A Voluntary
	 * amount that is not a key gives null, and Integer.parseInt then throws inside the OD routine,
	 * whose catch ends that run early.
	 */
	HashMap<String, String> deductiblePercentageMap = new HashMap<String, String>();
	/**
	 * Set by the first IDV or vehicle-price edit that passes the IDV gate. After that, a manual
	 * IDV edit clears the vehicle price field.
	 */
	boolean calledAlready = false;
	/**
	 * vehiclePriceInt is refreshed from vehiclePriceET by getInputData on every OD edit. The
	 * depreciation-based IDV derivation reads it from there.
	 */
	int manufacturedYearInt = 0, previousIDVInt = 0, previousExpiryInt = 0, vehiclePriceInt = 0, idvInt = 0;
	String ownDamagePercentStr = "", zoneStr = "", noClaimBonusStr = "", tariff = "";

	// Liability Variables
	EditText pcEditText_TP, tppdEditText, loadingET;
	RadioGroup compPARadioGroup;
	TextWatcher pcTextWatch_TP;
	String compPA, tppd, tpl;
	Button showSummaryButton, errorReportButton;

	// Add On - TP
	EditText ll_EditText_Add_On, noOfPassengerEditText_Add_On, sumInsuredEachEditText;
	/**
	 * age starts at half a year and is replaced by getAgeUsingJodaTime in getInputData. ageStr
	 * holds the age band derived from it for the tariff queries.
	 */
	double serviceTax = 12.36, age = .5;
	String ageStr = "";
	TextWatcher sumInsuredTextWatcher;
	EditText cuseditText, veheditText;

	/**
	 * Android recreates fragments through this public no-argument constructor, which is why
	 * tabPosition is also saved in onSaveInstanceState.
	 */
	public Fragment_PCV_4W() {
	}

	/**
	 * The tab index is set directly on the new instance rather than passed in an arguments Bundle.
	 * Only onSaveInstanceState carries it across recreation.
	 */
	public static Fragment_PCV_4W newInstance(int position) {

		Fragment_PCV_4W f = new Fragment_PCV_4W();

		__("assigning");
		f.tabPosition = position;

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A saved state overrides the default of -1 with the tab index stored by
		// onSaveInstanceState, so a recreated fragment inflates the same layout again.
		if (savedInstanceState != null) {

			if (savedInstanceState.containsKey(KEY_TAB_NUM)) {
				tabPosition = savedInstanceState.getInt(KEY_TAB_NUM);
			}
		}

		// The handler is created per fragment instance and opened here. onStop closes it, and
		// every tariff lookup in the premium routines goes through it.
		dbHandler = new DatabaseHandler(getActivity());
		dbHandler.getWritableDatabase();

		// The host activity must be a ViewPageIndicatorContainer. All shared input, summary and
		// premium fields are read and written through this reference.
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

		// Closes the handler opened in onCreate, which every premium routine queries through
		// getSqlData.
		dbHandler.close();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		__("oncreateview " + tabPosition);

		View view = null;

		// Any tab index other than 0 or 1 leaves view null, so the fragment shows no content.
		switch (tabPosition) {
			case ownDamagePosition:
				view = inflater.inflate(R.layout.fragment_pcv_own_damage, null);
				break;
			case LiabilityPosition:
				view = inflater.inflate(R.layout.fragment_pcv_liability, null);
				break;
			default:
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		__("onActivity created " + tabPosition);

		// Widget setup needs getView(), which is available here because onCreateView has already
		// returned the inflated layout.
		switch (tabPosition) {
			case ownDamagePosition:
				initializeOwnDamageViews(getView());
				initializeAddOn_OD(getView());
				break;
			case LiabilityPosition:
				initializeLiabilityViews(getView());
				initializeAddOn_TP(getView());
				break;
			default:
		}

		// The summary and reset buttons are looked up in the activity's layout, not the
		// fragment's. Each tab instance registers itself as their listener, so both instances
		// receive the clicks.
		showSummaryButton = (Button) getActivity().findViewById(R.id.showSummaryButton);
		showSummaryButton.setOnClickListener(this);

		resetButton = (Button) getActivity().findViewById(R.id.resetButton);
		resetButton.setOnClickListener(this);

		// Both maps are filled after widget setup. This is harmless because every setup method
		// sets its default texts before attaching watchers, so no premium calculation runs before
		// these maps hold data.
		populateMapValues(deductiblePercentageMap);
		populateMapValues(zoneMap);

	}

	@SuppressLint("SimpleDateFormat")
	private void initializeOwnDamageViews(View view) {
		// Any exception while binding ends setup at that point and is only logged, so the widgets
		// after the failing one stay unbound.
		try {
			errorReportButton = (Button) view.findViewById(R.id.errorReportButton);
			errorReportButton.setOnClickListener(this);

			years = populateYears();
			passengersArray = populatePassengerCount(activityObj.calledBy);

			// i_PC is shared with the liability tab and seeded only once, from index 1 of the
			// passenger list. A value already set by the other tab is kept.
			if (activityObj.i_PC == null) {
				activityObj.i_PC = getIndexData(passengersArray, 1);
				activityObj.inputMap.put("NoOfPassenger_TP", activityObj.i_PC);
			}

			cuseditText = (EditText) view.findViewById(R.id.cusname);
			veheditText = (EditText) view.findViewById(R.id.vehno);
			addTextListener(cuseditText, false, tabPosition);
			addTextListener(veheditText, false, tabPosition);

			manufacturedEditText = (EditText) view.findViewById(R.id.manufacturedEditText);
			vehiclePriceET = (EditText) view.findViewById(R.id.vehiclePriceEditText);
			idvET = (EditText) view.findViewById(R.id.IdvEditText);
			pcEditText = (EditText) view.findViewById(R.id.pcEditText);
			ownDamageEditText = (EditText) view.findViewById(R.id.percentageOwnDamageEditText);
			zoneEditText = (EditText) view.findViewById(R.id.zoneEditText);
			noClaimEditText = (EditText) view.findViewById(R.id.noclaimbonusEditText);
			IMT23RadioGroup = (RadioGroup) view.findViewById(R.id.imtRadioGroup);
			NilDepRadioGroup = (RadioGroup) view.findViewById(R.id.nilDepRadioGroup);
			IMT23RadioGroup.setOnCheckedChangeListener(this);
			NilDepRadioGroup.setOnCheckedChangeListener(this);

			// The Nil Depreciation row is shown only for the company id whose OD routine includes
			// a Nil Depreciation charge.
			if (InfoContainer.COMP_ID != Company.UNITED_INDIA_INSURANCE_ID) {
				((LinearLayout) view.findViewById(R.id.nilDepreciationLinearLayout)).setVisibility(View.GONE);
			}

			currentYear = Calendar.getInstance().get(Calendar.YEAR);

			// The registration date field starts as today's date in day-month-year text form.
			// Tapping it opens showDatePickerDialog, not the list dialog.
			DateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
			String currentDateString = df.format(new Date());
			manufacturedEditText.setText(currentDateString);

			pcEditText.setText(getIndexData(passengersArray, 1));
			String ODdefaultValue = getIndexData(getResources().getStringArray(R.array.ownDamageDiscount), 0);
			String zoneDefaultValue = getIndexData(getResources().getStringArray(R.array.zoneArray), 0);
			// The OD discount and zone defaults come from shared preferences that getInputData
			// writes on every OD edit. The zone key combines COMP_ID with the vehicle class text,
			// so each company keeps its own last zone.
			ownDamageEditText.setText(activityObj.getDataFromSharedPreferences("od_discount", ODdefaultValue));
			zoneEditText.setText(activityObj.getDataFromSharedPreferences(InfoContainer.COMP_ID + "PASSENGER CARRIER 4W", zoneDefaultValue));
			noClaimEditText.setText(getIndexData(getActivity().getResources().getStringArray(R.array.ncbArray), 0));

			// These fields act as pickers: a tap opens a dialog, and the dialog's choice is
			// written back as text, which then triggers the watchers below.
			addOnTouchListener(manufacturedEditText);
			addOnTouchListener(pcEditText);
			addOnTouchListener(ownDamageEditText);
			addOnTouchListener(zoneEditText);
			addOnTouchListener(noClaimEditText);

			// The four returned watchers are kept so that programmatic updates can pass them to
			// setTextExtended. Calls that pass false for the flag get null back.
			vehiclePriceTextWatch = addTextListener(vehiclePriceET, true, tabPosition);
			idvTextWatch = addTextListener(idvET, true, tabPosition);
			pcTextWatch = addTextListener(pcEditText, true, tabPosition);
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
			// The liability fields start with the second passenger entry and the first TPPD
			// option. Watchers are attached only after these texts are set, so setup does not
			// trigger a calculation.
			pcEditText_TP = (EditText) view.findViewById(R.id.pcEditText_TP);
			tppdEditText = (EditText) view.findViewById(R.id.tppdEditTextPublicCar);
			loadingET = (EditText) view.findViewById(R.id.loadingEditText);
			compPARadioGroup = (RadioGroup) view.findViewById(R.id.compPARadioGroup);
			compPARadioGroup.setOnCheckedChangeListener(this);

			// The passenger list is rebuilt for this tab instance because passengersArray is a
			// per-instance field and the OD setup did not run here.
			passengersArray = populatePassengerCount(activityObj.calledBy);
			pcEditText_TP.setText(getIndexData(passengersArray, 1));
			tppdEditText.setText(getIndexData(getActivity().getResources().getStringArray(R.array.tppdPublicCarArray), 0));

			addOnTouchListener(tppdEditText);
			addOnTouchListener(pcEditText_TP);

			addTextListener(pcEditText_TP, false, tabPosition);
			addTextListener(tppdEditText, false, tabPosition);
			addTextListener(loadingET, false, tabPosition);
		} catch (Exception e) {
			__("initializeLiability Exception - " + e.getMessage());
		}
	}

	private void initializeAddOn_OD(View view) {
		electronicEditText = (EditText) view.findViewById(R.id.electronicEditText);
		nonElectronicEditText = (EditText) view.findViewById(R.id.nonElectronicEditText);
		deductibleEditText = (EditText) view.findViewById(R.id.voluntaryEditText);
		lpgEditText = (EditText) view.findViewById(R.id.lpgEditText);
		cngsuminsurededittext = (EditText) view.findViewById(R.id.lpgsuminsuredEditText);
		cnglayout = (LinearLayout) view.findViewById(R.id.cnglayout);
		// The CNG sum-insured row starts hidden. The OD routines show it only when the kit text
		// equals "External".
		cnglayout.setVisibility(View.GONE);
		// The kit field defaults to the first cngDialog entry. Its text is what the OD routines
		// compare against "InBuilt", "External" and "None".
		lpgEditText.setText(getIndexData(getActivity().getResources().getStringArray(R.array.cngDialog), 0));
		antiTheft = (RadioGroup) view.findViewById(R.id.antitheftradio);
		antiTheft.setOnCheckedChangeListener(this);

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
		ll_EditText_Add_On = (EditText) view.findViewById(R.id.ll_EditTextPublic_Car);
		noOfPassengerEditText_Add_On = (EditText) view.findViewById(R.id.noOfPassengerEditText_Add_On_Public_Car);
		sumInsuredEachEditText = (EditText) view.findViewById(R.id.csiEditTextPublic_Car);
		// Its checked state becomes the LegalToDriver flag through onCheckedChanged.
		// postCalculatePremiumTP reads that flag.
		llToPaidDriver = (RadioGroup) view.findViewById(R.id.llPaidDriverRadioGroup);

		passengersArray = populatePassengerCount(activityObj.calledBy);

		// Index 0 is "None", so both add-on counts start at no employees and no unnamed
		// passengers.
		ll_EditText_Add_On.setText(getIndexData(passengersArray, 0));
		noOfPassengerEditText_Add_On.setText(getIndexData(passengersArray, 0));
		sumInsuredEachEditText.setText(getIndexData(getResources().getStringArray(R.array.paToUnnamedPassenger), 0));
		llToPaidDriver.setOnCheckedChangeListener(this);

		addOnTouchListener(ll_EditText_Add_On);
		addOnTouchListener(noOfPassengerEditText_Add_On);
		addOnTouchListener(sumInsuredEachEditText);

		addTextListener(sumInsuredEachEditText, false, tabPosition);
		addTextListener(ll_EditText_Add_On, false, tabPosition);
		addTextListener(noOfPassengerEditText_Add_On, false, tabPosition);
	}

	/**
	 * For calledBy "pcv_4W_btn" this returns 101 entries: "None" at index 0, then "x1" through
	 * "x100", so index n holds "xn" (index 5 gives "x5"). For any other caller it returns null.
	 */
	private String[] populatePassengerCount(String calledBy) {
		__("populatePassengerCount");

		if (calledBy.equals("pcv_4W_btn")) {
			String[] passengerItems = new String[101];
			passengerItems[0] = "None";
			int startingValue = 1;

			for (int i = 1; i < passengerItems.length; i++) {
				passengerItems[i] = "x" + Integer.toString(startingValue);
				startingValue++;
			}

			return passengerItems;
		}

		return null;
	}

	/**
	 * The identity test chooses which map to fill, and put overwrites existing keys, so repeated
	 * calls leave the same contents.
	 */
	private void populateMapValues(HashMap<String, String> map) {

		if (map == zoneMap) {
			zoneMap.put("ZONE A", "Zone_A_Tariff");
			zoneMap.put("ZONE B", "Zone_B_Tariff");
			zoneMap.put("ZONE C", "Zone_C_Tariff");
		} else if (map == deductiblePercentageMap) {
			deductiblePercentageMap.put("0", "0");
			deductiblePercentageMap.put("2500", "20");// percentage
			deductiblePercentageMap.put("5000", "25");
			deductiblePercentageMap.put("7500", "30");
			deductiblePercentageMap.put("15000", "35");
		}
	}

	/**
	 * Attaches a watcher that reruns the OD or liability pre-calculation after an edit. The
	 * tabPosition parameter shadows the field and is captured by the watcher. The watcher is
	 * returned only when returnTextWatcherObj is true.
	 */
	private TextWatcher addTextListener(final EditText editText, boolean returnTextWatcherObj, final int tabPosition) {

		TextWatcher textWatcher = new TextWatcher() {

			// proceed is set in onTextChanged and read in afterTextChanged, which Android calls in
			// that order after beforeTextChanged. Replacing "x5" with the same "x5" makes
			// textBefore equal textAfter, so no recalculation runs.
			boolean proceed;
			String textBefore, textAfter;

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

				// Only real text changes recalculate. The watcher routes OD-tab fields to
				// preCalculatePremiumByOD and liability-tab fields to preCalculatePremiumByTP,
				// passing the edited field so the callee can branch on it.
				if (proceed) {
					__("afterTextChanged ");

					switch (tabPosition) {
						case ownDamagePosition:
							preCalculatePremiumByOD(editText);
							break;
						case LiabilityPosition:
							preCalculatePremiumByTP(editText);
							break;
						default:
					}
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				__("onTextChanged + " + s + " \n Start - " + start + " \n Count - " + count + " \n Before - " + before);

				try {
					textAfter = s.toString();
				} catch (Exception e) {
					showError("Unable to getinput DAta - B");
				}

				// Indexes 2 and 3 also get the proceed comparison, but afterTextChanged routes
				// only 0 and 1, so those indexes never recalculate.
				switch (tabPosition) {
					case ownDamagePosition:
					case LiabilityPosition:
					case 2:
					case 3:

						if (textAfter.equals(textBefore)) {
							proceed = false;
						} else {
							proceed = true;
						}

						break;
					default:
				}
			}
		};

		editText.addTextChangedListener(textWatcher);

		if (!returnTextWatcherObj) {
			textWatcher = null;
		}

		return textWatcher;

	}

	/**
	 * Opens a picker on finger-up. The touched view is matched by reference against the fields of
	 * both tabs, and fields that were never bound are null and cannot match.
	 */
	private void addOnTouchListener(final EditText editText) {

		editText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acting only on ACTION_UP opens one dialog per tap instead of one for the down
				// event and another for the up event.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					__("onTouch");

					if (v == manufacturedEditText) {
						showDatePickerDialog(v);
					} else if (v == pcEditText) {
						showSingleChoiceListDialog(pcEditText, passengersArray, "Select Passenger Capacity");
					} else if (v == ownDamageEditText) {
						showSingleChoiceListDialog(ownDamageEditText, getActivity().getResources().getStringArray(R.array.ownDamageDiscount), "Choose Own Damage Discount");
					} else if (v == zoneEditText) {
						showSingleChoiceListDialog(zoneEditText, getActivity().getResources().getStringArray(R.array.zoneArray), "Pick Zone");
					} else if (v == pcEditText_TP) {
						showSingleChoiceListDialog(pcEditText_TP, passengersArray, "Select Passenger Capacity");
					} else if (v == noClaimEditText) {
						showSingleChoiceListDialog(noClaimEditText, getActivity().getResources().getStringArray(R.array.ncbArray), "No Claim Bonus %");
					} else if (v == tppdEditText) {
						showSingleChoiceListDialog(tppdEditText, getActivity().getResources().getStringArray(R.array.tppdPublicCarArray), "Third Party Property Damage Amt");
					} else if (v == noOfPassengerEditText_Add_On) {
						showSingleChoiceListDialog(noOfPassengerEditText_Add_On, passengersArray, "No. Of Passenger");
					} else if (v == ll_EditText_Add_On) {
						showSingleChoiceListDialog(ll_EditText_Add_On, passengersArray, "No. Of Employees");
					} else if (v == deductibleEditText) {
						showSingleChoiceListDialog(deductibleEditText, getActivity().getResources().getStringArray(R.array.publicCarDeductible), "Choose Deductible Amt");
					} else if (v == sumInsuredEachEditText) {
						showSingleChoiceListDialog(sumInsuredEachEditText, getActivity().getResources().getStringArray(R.array.paToUnnamedPassenger), "Sum Insured Per Passenger");
					} else if (v == lpgEditText) {
						showSingleChoiceListDialog(lpgEditText, getActivity().getResources().getStringArray(R.array.cngDialog), "Choose the type of kit");
					}

				}
				// Returning false leaves the touch unconsumed, so the EditText still processes the
				// event itself.
				return false; // return is important...
			}
		});
	}

	/**
	 * Both passenger-capacity pickers write here, so the OD and liability tabs share one
	 * NoOfPassenger_TP value and the last pick wins.
	 */
	protected void syncPCEditText(String pcValue) {
		activityObj.i_PC = pcValue;
		activityObj.inputMap.put("NoOfPassenger_TP", pcValue);
	}

	private void showSingleChoiceListDialog(final EditText editText, final String[] array, String title) {

		// The dialog opens with the entry that matches the field's current trimmed text already
		// selected.
		int index = getSelectedIndexFromArray(array, editText.getText().toString().trim());

		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle(title).setSingleChoiceItems(array, index, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {

				// The capacity is synced into the shared state before the field text changes. The
				// watcher that fires next therefore already sees the new value in inputMap.
				if (editText == pcEditText || editText == pcEditText_TP) {
					syncPCEditText(array[item]);
				}

				// In the year branch, a pick later than currentYear shows an error and leaves the
				// list open. Otherwise the vehicle-price label and frame get enabled=false when
				// the vehicle is more than 9 years old or from the current year. For example, a
				// year ten before currentYear gives a difference of 10, above 9.
				if (editText == manufacturedEditText) {
					if (Integer.parseInt(array[item]) > currentYear) {
						showErrorDialog("Attention!", "Sorry...Selected year cannot be more than present year !!!");
					} else {
						dialog.dismiss();
						editText.setText(array[item]);

						boolean enabled = true;

						if (currentYear - Integer.parseInt(array[item]) > 9) {
							showErrorDialog("Attention!", "Age of the vehicle exceeds 9 years. Therefore, IDV to be provided manually !!!");
							enabled = false;
						} else if (currentYear == Integer.parseInt(array[item])) {
							enabled = false;
						}

						setVisibilityOfEditText(getView().findViewById(R.id.vehiclePriceLbl), enabled);
						setVisibilityOfEditText(getView().findViewById(R.id.vehiclePriceFrame), enabled);
					}
				} else {
					dialog.dismiss();
					editText.setText(array[item]);
				}
			}
		}).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();

		alertDialog.show();
	}

	/**
	 * Shows the message in a dialog titled "Attention!" whose OK button only dismisses it.
	 */
	private void showErrorDialog(String title, String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle("Attention!").setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();

		alertDialog.show();
	}

	/**
	 * Runs after any OD-tab edit. It refreshes inputMap from the widgets, defaults the NCB on the
	 * first date change, and then decides whether the IDV must be derived before recalculating.
	 */
	protected void preCalculatePremiumByOD(EditText editText) {
		__("preCalculatePremium_OD");

		if (editText == zoneEditText || editText == ownDamageEditText) {
			showValueRetainToast(editText, "PASSENGER CARRIER 4W");
		}

		// getInputData must run first. It sets age and vehiclePriceInt and writes the IDV the
		// branches below read.
		getInputData(editText);

		if (editText == manufacturedEditText) {
			hidevehicleprice(editText);
		}

		// loadingFirstTimeBoolean makes this a one-time step. The first registration-date change
		// sets the NCB field and inputMap from the default NCB for the computed age, and later
		// date edits keep the user's NCB.
		if (editText == manufacturedEditText && activityObj.loadingFirstTimeBoolean) {
			// fill age on NCB
			setTextExtended(noClaimEditText, getDefaultNCB(age), ncbTextWatch);
			activityObj.inputMap.put("Ncb", getDefaultNCB(age));
			activityObj.loadingFirstTimeBoolean = false;
		}

		int idv = getIntFromMap(activityObj.inputMap, "IDV ~ ");

		// No calculation runs until an IDV exists or the edit is to the IDV or vehicle price.
		// Changing the zone before entering any IDV, for example, only stores inputs.
		if (editText == idvET || editText == vehiclePriceET || idv != 0) {

			try {
				if (editText == manufacturedEditText) {
					// Above 9 years no IDV is derived from the price, and whatever IDV is in
					// inputMap is used as entered.
					if (age > 9) {
						calculatePremium("age");
					} else {
						if (vehiclePriceInt != 0) {

							// IDV is the price less the age-band depreciation percent, in int
							// arithmetic. For example, price 500000 at 15% gives 500000 - 75000 =
							// 425000. The product price × percent must stay within int range.
							int renewaldepreciationPercent = getDepreciationFromInterval(age);
							int idvInt = vehiclePriceInt - ((vehiclePriceInt * renewaldepreciationPercent) / 100);

							setTextExtended(idvET, Integer.toString(idvInt), idvTextWatch);
							// inputMap is written directly as well, so calculatePremium uses the
							// derived IDV in this same pass.
							activityObj.inputMap.put("IDV ~ ", Integer.toString(idvInt));
							calculatePremium("First");
						} else if (idv != 0) {
							calculatePremium("OD - First N Half");
						}
					}
				} else if (editText == vehiclePriceET) {

					int renewaldepreciationPercent = getDepreciationFromInterval(age);
					__("renewaldepreciationPercent = " + renewaldepreciationPercent);

					int idvInt = vehiclePriceInt - ((vehiclePriceInt * renewaldepreciationPercent) / 100);

					setTextExtended(idvET, Integer.toString(idvInt), idvTextWatch);
					activityObj.inputMap.put("IDV ~ ", Integer.toString(idvInt));

					calculatePremium("second");
				} else if (editText == idvET || editText == pcEditText || editText == ownDamageEditText || editText == zoneEditText || editText == noClaimEditText

				|| editText == electronicEditText || editText == nonElectronicEditText || (editText == lpgEditText) || editText == deductibleEditText || editText == cngsuminsurededittext

				) {

					// Once an IDV or price edit has run, a later manual IDV edit clears the
					// vehicle price field, so the shown price no longer sits beside an IDV it did
					// not produce.
					if (editText == idvET && calledAlready) {
						setTextExtended(vehiclePriceET, "", vehiclePriceTextWatch);
					}

					calculatePremium("third");
				}

				// Only edits to the IDV or price fields arm calledAlready, and only when this
				// block ran past the IDV gate.
				if (editText == idvET || editText == vehiclePriceET) {
					calledAlready = true;
				}
			} catch (Exception e) {
				__("Exception " + e.getMessage());
			}
		}
	}

	/**
	 * Order matters. The OD step stores activityObj.biFuelKitTPPrem and i_BasicPremium, and the TP
	 * step adds that bi-fuel figure into i_TPPremium. The net step then sums i_BasicPremium and
	 * i_TPPremium. COMP_ID 4 and 2 each get their own OD rules, and every other value uses the
	 * default one. When the IDV in inputMap is 0, i_BasicPremium is 0.
	 */
	private void calculatePremium(String calledBy) {
		__("calculatePremium (calledBy - " + calledBy + " ) ");

		try {
			// With no IDV the OD step stores nothing, so the OD part of the net premium is 0.
			activityObj.i_BasicPremium = 0;

			// One OD routine runs per call, chosen by the company id. They differ in intermediate
			// rounding, in what IMT-23 is charged on, and in whether Nil Depreciation applies.
			if (InfoContainer.COMP_ID == Company.UNITED_INDIA_INSURANCE_ID) {
				postCalculatePremOD_UnitedIndia();
			} else if (InfoContainer.COMP_ID == Company.NEW_INDIA_INSURANCE_ID) {
				postCalculatePremOD_NewIndia();
			} else {
				postCalculatePremOD();
			}

			// calledBy is forwarded so the TP step can tell a liability-tab edit ("TP") from every
			// other caller when it decides whether to apply TP defaults.
			postCalculatePremiumTP(calledBy);

			if (InfoContainer.COMP_ID == Company.NEW_INDIA_INSURANCE_ID) {
				setNetPremiumNewIndia();
			} else {
				setNetPremium();
			}

		} catch (Exception e) {
			__("calculatePremium-Exception " + e.getMessage());
		}

	}

	/**
	 * This OD variant rounds each component to one decimal as it goes. It charges IMT-23 on the OD
	 * total before the kit charge, except for an External kit, and applies NCB before the OD
	 * discount.
	 */
	private void postCalculatePremOD_NewIndia() {
		__("postCalculatePremOD-Start");

		try {
			// With an IDV of 0 the whole block is skipped, leaving i_BasicPremium at the 0 set by
			// calculatePremium and summaryMap with its older OD rows.
			int idvInt = getIntFromMap(activityObj.inputMap, "IDV ~ ");

			if (idvInt != 0) {
				String pcStr = activityObj.inputMap.get("NoOfPassenger_TP");
				String ownDamagePercentStr = activityObj.inputMap.get("OD_Discount");
				String zoneStr = activityObj.inputMap.get("Zone");
				String noClaimBonusStr = activityObj.inputMap.get("Ncb");
				String ageStr = activityObj.inputMap.get("AGE");
				String biFuelKitAmt = activityObj.inputMap.get("Bi-Fuel_Kit");
				System.out.println("Choosen CNG type kit is--->" + biFuelKitAmt);

				String imt23Str = getStringInputFromMap(activityObj.inputMap, "IMT-23");
				String antiTheftString = getStringInputFromMap(activityObj.inputMap, "Anti_Theft");
				int voluntaryDeductible = getIntFromMap(activityObj.inputMap, "Voluntary");
				double electronicAmt = getInputFromMap(activityObj.inputMap, "Electronic");
				double nonElectronicAmt = getInputFromMap(activityObj.inputMap, "Non_Electronic");
				double cngsumInsAmt = getInputFromMap(activityObj.inputMap, "CNG_SumInsured");

				double basicPrem;
				double biFuelKitPrem = 0.0;
				double imt23Double = 0.0;
				double biFuelKitTPPrem = 0.0;
				double electronicPremium;
				double basicOwnDamagePremium;
				double antiTheftDouble = 0.0;
				double voluntaryDeductibleDouble = 0.0;
				double netOwnDamagePremium = 0.0;
				double ownDamagePercentage;
				double noClaimBonus;
				// Starts from the add-on TP figure held on the activity. The 60 kit charge is
				// added to it only for the summary row, not written back to the activity.
				Double addOnTPPremiumDouble = activityObj.i_TP_Add_On_Premium;

				// The zone label picks the tariff column and the age band and passenger range pick
				// the row. For example, "ZONE B" with "x25" selects Zone_B_Tariff where Pc_Range
				// is "18-36".
				String query = " SELECT " + zoneMap.get(zoneStr) + " FROM pcv_4w_tariff where Age = \"" + ageStr + "\" and Pc_Range = \"" + getPC(pcStr) + "\"  ";
				__("query - " + query);

				tariff = dbHandler.getSqlData(query);
				__("==> Basic Premium Tariff = " + tariff);

				/*
				 * Basic Premium Calculation PREMIUM TO BE CALCULATION START
				 */
				basicOwnDamagePremium = ((idvInt + nonElectronicAmt) * (Double.parseDouble(tariff) / 100.0));
				// The tariff is a percentage of IDV plus non-electrical accessories. For example,
				// IDV 400000, non-electrical 10000 and tariff 1.5 give 410000 × 0.015 = 6150.
				basicPrem = basicOwnDamagePremium;
				basicPrem = roundOneDecimal(basicPrem);
				basicOwnDamagePremium = roundOneDecimal(basicOwnDamagePremium);
				// Basic_Tariff is a flat amount from the same row, added on top of the
				// percentage-based premium.
				String bonusquery = " SELECT Basic_Tariff FROM pcv_4w_tariff where Age = \"" + ageStr + "\" and Pc_Range = \"" + getPC(pcStr) + "\"  ";
				double basicAmt = Double.parseDouble(dbHandler.getSqlData(bonusquery));
				basicAmt = roundOneDecimal(basicAmt);
				basicOwnDamagePremium = basicOwnDamagePremium + basicAmt;
				netOwnDamagePremium = basicOwnDamagePremium;
				// Electrical accessories are charged at 4% of their value, so 20000 adds 800.
				electronicPremium = ((4.0 * electronicAmt) / 100.0);
				electronicPremium = roundOneDecimal(electronicPremium);
				netOwnDamagePremium = netOwnDamagePremium + electronicPremium;

				__("ELECTRIC PREMIUM FOR INBUILT IS--->" + electronicPremium);

				// The kit text is compared exactly. Text matching none of the three strings leaves
				// the kit charge at 0, and in this routine it also leaves IMT-23 uncomputed.
				if (biFuelKitAmt.equals("InBuilt")) {

					__("---entered cng inbuild calculation---");
					cnglayout.setVisibility(View.GONE);
					// An in-built kit costs 5% of the OD total so far, so 7000 gives 350, plus a
					// flat 60 on the TP side.
					biFuelKitPrem = ((5.00 * netOwnDamagePremium) / 100.0);

					__("Choosen CNG type kit is--->" + biFuelKitAmt);
					biFuelKitTPPrem = 60;
					addOnTPPremiumDouble = addOnTPPremiumDouble + biFuelKitTPPrem;
					__("coming" + biFuelKitTPPrem);
					if (imt23Str.equals("true")) {
						imt23Double = ((15.00 * netOwnDamagePremium) / 100.0);
						__("IMT VALUE IS--->" + imt23Double);
					}

				} else if (biFuelKitAmt.equals("External")) {

					__("---entered cng External calculation---");

					cnglayout.setVisibility(View.VISIBLE);
					// An external kit costs 4% of its own sum insured, so 25000 gives 1000. Its
					// IMT-23 charge includes that kit amount.
					biFuelKitPrem = ((4.00 * cngsumInsAmt) / 100.0);
					__("Choosen CNG type kit is--->" + biFuelKitAmt);
					biFuelKitTPPrem = 60;
					addOnTPPremiumDouble = addOnTPPremiumDouble + biFuelKitTPPrem;
					__("coming" + biFuelKitTPPrem);
					if (imt23Str.equals("true")) {
						imt23Double = ((netOwnDamagePremium + biFuelKitPrem) * 15.00) / 100.0;
						__("IMT VALUE IS--->" + imt23Double);
					}
				} else if (biFuelKitAmt.equals("None")) {

					__("---entered no cng calculation---");
					cnglayout.setVisibility(View.GONE);
					biFuelKitPrem = 0.00;

					__("Choosen CNG type kit is--->" + biFuelKitAmt);
					if (imt23Str.equals("true")) {
						imt23Double = ((15.00 * netOwnDamagePremium) / 100.0);
						__("IMT VALUE IS--->" + imt23Double);
					}

				}

				__("CNG PREMIUM  IS--->" + biFuelKitPrem);
				// Saved on the activity for postCalculatePremiumTP, which adds it to the liability
				// premium. With kit "None" it is reset to 0 here.
				activityObj.biFuelKitTPPrem = biFuelKitTPPrem;
				activityObj.summaryMap.put("(CNG/LPG) Unit (TP) ~ ", "(CNG/LPG) Unit (TP) ~ " + biFuelKitTPPrem);
				activityObj.summaryMap.put("Add-On Premium (TP) (RED_FONT) ~ ", "Add-On Premium (TP) (RED_FONT) ~ " + addOnTPPremiumDouble);

				imt23Double = roundOneDecimal(imt23Double);
				biFuelKitPrem = roundOneDecimal(biFuelKitPrem);
				netOwnDamagePremium = netOwnDamagePremium + imt23Double + biFuelKitPrem;

				__("netOwnDamagePremium VALUE IS--->" + netOwnDamagePremium);

				// NCB is a percentage of the OD total after IMT-23 and the kit charge. For
				// example, 20% of 8000 is 1600, leaving 6400 for the OD discount to work on.
				noClaimBonus = ((getPercentageFromString(noClaimBonusStr) * netOwnDamagePremium)) / 100;
				noClaimBonus = roundOneDecimal(noClaimBonus);
				__("noClaimBonus VALUE IS--->" + noClaimBonus);
				netOwnDamagePremium = netOwnDamagePremium - noClaimBonus;

				// The OD discount is taken after NCB here. For example, 10% of 6400 is 640.
				ownDamagePercentage = ((getODDiscountAfterRemovingPercentage(ownDamagePercentStr) * netOwnDamagePremium)) / 100;
				ownDamagePercentage = roundOneDecimal(ownDamagePercentage);

				__("ownDamageDISCOUNT VALUE IS--->" + ownDamagePercentage);

				netOwnDamagePremium = netOwnDamagePremium - ownDamagePercentage;

				if (antiTheftString.equals("true")) {

					// The anti-theft base is the net OD premium built so far in this run. For
					// example, a base of 30000 gives 750, which the cap below cuts to 500.
					antiTheftDouble = (netOwnDamagePremium * 2.50) / 100;
				}
				// The 500 cap is checked even when anti-theft is off, where the amount is 0 and
				// stays 0.
				if (antiTheftDouble > 500) {

					antiTheftDouble = 500;
				}
				antiTheftDouble = roundOneDecimal(antiTheftDouble);
				netOwnDamagePremium = netOwnDamagePremium - antiTheftDouble;

				if (voluntaryDeductible != 0) {
					int VDPercentage = Integer.parseInt(deductiblePercentageMap.get(Integer.toString(voluntaryDeductible)));
					// The base is the net OD premium so far, after anti-theft. The
					// percentage comes from deductiblePercentageMap: a 5000 deductible gives 25%,
					// so a base of 8000 yields 2000 before handleVoluntaryDeductibleMaxValue is
					// applied.
					voluntaryDeductibleDouble = (netOwnDamagePremium * VDPercentage) / 100;

					voluntaryDeductibleDouble = handleVoluntaryDeductibleMaxValue(voluntaryDeductibleDouble, VDPercentage);
					voluntaryDeductibleDouble = roundOneDecimal(voluntaryDeductibleDouble);
				}
				__("voluntaryDeductibleInt " + voluntaryDeductibleDouble);

				netOwnDamagePremium = netOwnDamagePremium - voluntaryDeductibleDouble;

				// These roundExtended calls shape the figures shown in the summary. The value
				// stored in i_BasicPremium is the rounded netOwnDamagePremium.
				basicPrem = roundExtended(basicPrem);
				basicAmt = roundExtended(basicAmt);
				biFuelKitPrem = roundExtended(biFuelKitPrem);
				imt23Double = roundExtended(imt23Double);
				noClaimBonus = roundExtended(noClaimBonus);
				ownDamagePercentage = roundExtended(ownDamagePercentage);
				double voluntary = roundExtended(voluntaryDeductibleDouble);
				double antiTheft = roundExtended(antiTheftDouble);
				netOwnDamagePremium = roundExtended(netOwnDamagePremium);

				// collection of data in summary Map

				activityObj.summaryMap.put("IDV ~ ", "IDV ~ " + idvInt);
				// Each summary key is the row label, and its value repeats the label followed by
				// the figure. The summary button passes this map to the summary screen.
				activityObj.summaryMap.put("Tariff ~ ", "Tariff ~ " + tariff);
				activityObj.summaryMap.put("Basic OD Premium(BLUE_BG) ~ ", "Basic OD Premium(BLUE_BG) ~ " + basicPrem);
				activityObj.summaryMap.put("Basic (PCV) Tariff ~ ", "Basic (PCV) Tariff ~ " + basicAmt);
				activityObj.summaryMap.put("Elec. Accessories ~ ", "Elec. Accessories ~ " + electronicPremium);
				activityObj.summaryMap.put("(CNG/LPG) Unit ~ ", "(CNG/LPG) Unit ~ " + biFuelKitPrem);
				activityObj.summaryMap.put("IMT - 23 ~ ", "IMT - 23 ~ " + imt23Double);
				activityObj.summaryMap.put("NCB ", "NCB  (" + noClaimBonusStr + ") ~" + "- (" + noClaimBonus + ")");
				activityObj.summaryMap.put("OD Discount ", "OD Discount  (" + ownDamagePercentStr + " %) ~" + "- (" + ownDamagePercentage + ")");
				activityObj.summaryMap.put("Voluntary Deductible ~ ", "Voluntary Deductible ~ - (" + voluntary + ")");
				activityObj.summaryMap.put("Anti-Theft Device ~ ", "Anti-Theft Device ~ - (" + antiTheft + ")");
				activityObj.summaryMap.put("Net Own-Damage Premium(BLUE_BG) ~ ", "Net Own-Damage Premium(BLUE_BG) ~ " + netOwnDamagePremium);

				// store value in BasicPremiumValue

				activityObj.i_BasicPremium = netOwnDamagePremium;
			}
			__("postCalculatePremiumOD-End");
		} catch (Exception e) {
			__("Exception postCalculatePremiumOD - " + e.getMessage());
		}
	}

	/**
	 * This OD variant uses no intermediate rounding. It applies the OD discount before IMT-23 and
	 * Nil Depreciation, and NCB after both, so those charges are discounted by NCB but not by the
	 * OD discount.
	 */
	private void postCalculatePremOD_UnitedIndia() {
		__("postCalculatePremOD-Start");

		try {
			int idvInt = getIntFromMap(activityObj.inputMap, "IDV ~ ");
			// The exact fractional age, not the age band, drives the Nil Depreciation bands.
			double ageDouble = getDoubleFromMap(activityObj.inputMap, "EXACT_AGE");

			if (idvInt != 0) {
				String pcStr = activityObj.inputMap.get("NoOfPassenger_TP");
				String ownDamagePercentStr = activityObj.inputMap.get("OD_Discount");
				String zoneStr = activityObj.inputMap.get("Zone");
				String noClaimBonusStr = activityObj.inputMap.get("Ncb");
				String ageStr = activityObj.inputMap.get("AGE");
				String biFuelKitAmt = activityObj.inputMap.get("Bi-Fuel_Kit");
				System.out.println("Choosen CNG type kit is--->" + biFuelKitAmt);

				String imt23Str = getStringInputFromMap(activityObj.inputMap, "IMT-23");
				String nilDepreciationStr = getStringInputFromMap(activityObj.inputMap, "Nil Depreciation");
				String antiTheftString = getStringInputFromMap(activityObj.inputMap, "Anti_Theft");
				int voluntaryDeductible = getIntFromMap(activityObj.inputMap, "Voluntary");
				double electronicAmt = getInputFromMap(activityObj.inputMap, "Electronic");
				double nonElectronicAmt = getInputFromMap(activityObj.inputMap, "Non_Electronic");
				double cngsumInsAmt = getInputFromMap(activityObj.inputMap, "CNG_SumInsured");

				double basicPrem;
				double biFuelKitPrem = 0.0;
				double imt23Double = 0.0;
				double biFuelKitTPPrem = 0.0;
				double electronicPremium;
				double basicOwnDamagePremium;
				double antiTheftDouble = 0.0;
				double voluntaryDeductibleDouble = 0.0;
				double netOwnDamagePremium = 0.0;
				double ownDamagePercentage;
				double noClaimBonus;
				Double addOnTPPremiumDouble = activityObj.i_TP_Add_On_Premium;

				String query = " SELECT " + zoneMap.get(zoneStr) + " FROM pcv_4w_tariff where Age = \"" + ageStr + "\" and Pc_Range = \"" + getPC(pcStr) + "\"  ";
				__("query - " + query);

				tariff = dbHandler.getSqlData(query);
				__("==> Basic Premium Tariff = " + tariff);

				/*
				 * Basic Premium Calculation PREMIUM TO BE CALCULATION START
				 */
				basicOwnDamagePremium = ((idvInt + nonElectronicAmt) * (Double.parseDouble(tariff) / 100.0));
				basicPrem = basicOwnDamagePremium;

				String bonusquery = " SELECT Basic_Tariff FROM pcv_4w_tariff where Age = \"" + ageStr + "\" and Pc_Range = \"" + getPC(pcStr) + "\"  ";
				double basicAmt = Double.parseDouble(dbHandler.getSqlData(bonusquery));
				// Unlike the variant above, the Basic_Tariff amount is added here without first
				// rounding it to one decimal.
				basicOwnDamagePremium = basicOwnDamagePremium + basicAmt;
				netOwnDamagePremium = basicOwnDamagePremium;
				electronicPremium = ((4.0 * electronicAmt) / 100.0);
				netOwnDamagePremium = netOwnDamagePremium + electronicPremium;

				__("ELECTRIC PREMIUM FOR INBUILT IS--->" + electronicPremium);

				if (biFuelKitAmt.equals("InBuilt")) {

					__("---entered cng inbuild calculation---");
					cnglayout.setVisibility(View.GONE);
					// The in-built kit charge is 5% of the OD total so far. In this variant the
					// kit type does not change what IMT-23 is charged on.
					biFuelKitPrem = ((5.00 * netOwnDamagePremium) / 100.0);
					__("Choosen CNG type kit is --->" + biFuelKitAmt);
					biFuelKitTPPrem = 60;
					addOnTPPremiumDouble = addOnTPPremiumDouble + biFuelKitTPPrem;
					__("biFuelKitTPPrem --> " + biFuelKitTPPrem);

				} else if (biFuelKitAmt.equals("External")) {

					__("---entered cng External calculation---");

					cnglayout.setVisibility(View.VISIBLE);
					biFuelKitPrem = ((4.00 * cngsumInsAmt) / 100.0);
					__("Choosen CNG type kit is--->" + biFuelKitAmt);
					biFuelKitTPPrem = 60;
					addOnTPPremiumDouble = addOnTPPremiumDouble + biFuelKitTPPrem;
					__("coming" + biFuelKitTPPrem);
				} else if (biFuelKitAmt.equals("None")) {

					__("---entered no cng calculation---");
					cnglayout.setVisibility(View.GONE);
					biFuelKitPrem = 0.00;

					__("Choosen CNG type kit is--->" + biFuelKitAmt);
				}

				__("CNG PREMIUM  IS--->" + biFuelKitPrem);
				activityObj.biFuelKitTPPrem = biFuelKitTPPrem;
				activityObj.summaryMap.put("(CNG/LPG) Unit (TP) ~ ", "(CNG/LPG) Unit (TP) ~ " + biFuelKitTPPrem);
				activityObj.summaryMap.put("Add-On Premium (TP) (RED_FONT) ~ ", "Add-On Premium (TP) (RED_FONT) ~ " + addOnTPPremiumDouble);

				// The kit charge joins the total before the OD discount, so the discount applies
				// to it too.
				netOwnDamagePremium = netOwnDamagePremium + biFuelKitPrem;

				__("netOwnDamagePremium VALUE IS--->" + netOwnDamagePremium);

				ownDamagePercentage = ((getODDiscountAfterRemovingPercentage(ownDamagePercentStr) * netOwnDamagePremium)) / 100;

				__("ownDamageDISCOUNT VALUE IS--->" + ownDamagePercentage);

				netOwnDamagePremium = netOwnDamagePremium - ownDamagePercentage;
				// Snapshot after the OD discount, shown as the "Basic OD Premium" row before
				// IMT-23 and Nil Depreciation are added.
				double ODPremiumAfterDiscount = netOwnDamagePremium;

				if (imt23Str.equals("true")) {
					// IMT-23 here is 15% of the discounted OD total. For example, 6000 adds 900.
					imt23Double = (15.00 * netOwnDamagePremium) / 100;
					__("IMT VALUE IS--->" + imt23Double);
					netOwnDamagePremium = netOwnDamagePremium + imt23Double;
				}

				// The Nil Depreciation charge is computed on the total including IMT-23.
				double nilDepreciationDouble = getNilDepreciation(nilDepreciationStr, netOwnDamagePremium, ageDouble, idvInt);
				netOwnDamagePremium = netOwnDamagePremium + nilDepreciationDouble;

				// NCB is taken off after both add-ons. For example, 25% of 10000 removes 2500.
				noClaimBonus = ((getPercentageFromString(noClaimBonusStr) * netOwnDamagePremium)) / 100;
				__("noClaimBonus VALUE IS--->" + noClaimBonus);
				netOwnDamagePremium = netOwnDamagePremium - noClaimBonus;

				if (antiTheftString.equals("true")) {

					antiTheftDouble = (netOwnDamagePremium * 2.50) / 100;
				}
				if (antiTheftDouble > 500) {

					antiTheftDouble = 500;
				}
				netOwnDamagePremium = netOwnDamagePremium - antiTheftDouble;

				if (voluntaryDeductible != 0) {
					int VDPercentage = Integer.parseInt(deductiblePercentageMap.get(Integer.toString(voluntaryDeductible)));
					voluntaryDeductibleDouble = (netOwnDamagePremium * VDPercentage) / 100;
					voluntaryDeductibleDouble = handleVoluntaryDeductibleMaxValue(voluntaryDeductibleDouble, VDPercentage);
				}
				__("voluntaryDeductibleInt " + voluntaryDeductibleDouble);

				netOwnDamagePremium = netOwnDamagePremium - voluntaryDeductibleDouble;

				basicPrem = roundExtended(basicPrem);
				basicAmt = roundExtended(basicAmt);
				ODPremiumAfterDiscount = roundExtended(ODPremiumAfterDiscount);
				biFuelKitPrem = roundExtended(biFuelKitPrem);
				imt23Double = roundExtended(imt23Double);
				nilDepreciationDouble = roundExtended(nilDepreciationDouble);
				noClaimBonus = roundExtended(noClaimBonus);
				ownDamagePercentage = roundExtended(ownDamagePercentage);
				double voluntary = roundExtended(voluntaryDeductibleDouble);
				double antiTheft = roundExtended(antiTheftDouble);
				netOwnDamagePremium = roundExtended(netOwnDamagePremium);

				// collection of data in summary Map

				activityObj.summaryMap.put("IDV ~ ", "IDV ~ " + idvInt);
				activityObj.summaryMap.put("Tariff ~ ", "Tariff ~ " + tariff);
				// This row shows basicOwnDamagePremium as computed, without the roundExtended
				// applied to the other rows.
				activityObj.summaryMap.put("OD Premium ~ ", "OD Premium ~ " + basicOwnDamagePremium);
				activityObj.summaryMap.put("Basic (PCV) Tariff ~ ", "Basic (PCV) Tariff ~ " + basicAmt);
				activityObj.summaryMap.put("Elec. Accessories ~ ", "Elec. Accessories ~ " + electronicPremium);
				activityObj.summaryMap.put("(CNG/LPG) Unit ~ ", "(CNG/LPG) Unit ~ " + biFuelKitPrem);
				activityObj.summaryMap.put("OD Discount ", "OD Discount  (" + ownDamagePercentStr + " %) ~" + "- (" + ownDamagePercentage + ")");
				activityObj.summaryMap.put("Basic OD Premium(BLUE_BG) ~ ", "Basic OD Premium(BLUE_BG) ~ " + ODPremiumAfterDiscount);
				activityObj.summaryMap.put("IMT - 23 ~ ", "IMT - 23 ~ " + imt23Double);
				activityObj.summaryMap.put("Nil Depreciation ~ ", "Nil Depreciation ~ " + nilDepreciationDouble);
				activityObj.summaryMap.put("NCB ", "NCB  (" + noClaimBonusStr + ") ~" + "- (" + noClaimBonus + ")");
				activityObj.summaryMap.put("Voluntary Deductible ~ ", "Voluntary Deductible ~ - (" + voluntary + ")");
				activityObj.summaryMap.put("Anti-Theft Device ~ ", "Anti-Theft Device ~ - (" + antiTheft + ")");
				activityObj.summaryMap.put("Net Own-Damage Premium(BLUE_BG) ~ ", "Net Own-Damage Premium(BLUE_BG) ~ " + netOwnDamagePremium);

				// store value in BasicPremiumValue

				activityObj.i_BasicPremium = netOwnDamagePremium;
			}
			__("postCalculatePremiumOD-End");
		} catch (Exception e) {
			__("Exception postCalculatePremiumOD - " + e.getMessage());
		}
	}

	/**
	 * Returns a percentage of grossPremium by exact age: up to 1 year 10%, up to 2 years 20%, up
	 * to 3 years 30%, and 0 above 3, when the flag is off, or for other company ids. For example,
	 * age 1.5 and 10000 give 2000. An exception, such as a null flag, returns 0.
	 */
	private double getNilDepreciation(String nilDepreciationStr, double grossPremium, double age, int idvInt) {

		double amtToReturn = 0d;

		try {
			if ((InfoContainer.COMP_ID == Company.UNITED_INDIA_INSURANCE_ID) && (nilDepreciationStr.equals("true") && age <= 3)) {

				int percentage = 0;

				if (age <= 1) {
					percentage = 10;
				} else if (age > 1 && age <= 2) {
					percentage = 20;
				} else if (age > 2 && age <= 3) {
					percentage = 30;
				}

				amtToReturn = ((percentage * grossPremium) / 100d);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return amtToReturn;
	}

	/**
	 * The default OD routine follows the same order as the one-decimal variant: IMT-23 and kit
	 * charge, then NCB, then OD discount, anti-theft and deductible. It rounds only at the end.
	 */
	private void postCalculatePremOD() {
		__("postCalculatePremOD-Start");

		try {
			int idvInt = getIntFromMap(activityObj.inputMap, "IDV ~ ");

			if (idvInt != 0) {
				String pcStr = activityObj.inputMap.get("NoOfPassenger_TP");
				String ownDamagePercentStr = activityObj.inputMap.get("OD_Discount");
				String zoneStr = activityObj.inputMap.get("Zone");
				String noClaimBonusStr = activityObj.inputMap.get("Ncb");
				String ageStr = activityObj.inputMap.get("AGE");
				String biFuelKitAmt = activityObj.inputMap.get("Bi-Fuel_Kit");
				System.out.println("Choosen CNG type kit is--->" + biFuelKitAmt);

				String imt23Str = getStringInputFromMap(activityObj.inputMap, "IMT-23");
				String antiTheftString = getStringInputFromMap(activityObj.inputMap, "Anti_Theft");
				int voluntaryDeductible = getIntFromMap(activityObj.inputMap, "Voluntary");
				double electronicAmt = getInputFromMap(activityObj.inputMap, "Electronic");
				double nonElectronicAmt = getInputFromMap(activityObj.inputMap, "Non_Electronic");
				double cngsumInsAmt = getInputFromMap(activityObj.inputMap, "CNG_SumInsured");

				double basicPrem;
				double biFuelKitPrem = 0.0;
				double imt23Double = 0.0;
				double biFuelKitTPPrem = 0.0;
				double electronicPremium;
				double basicOwnDamagePremium;
				double antiTheftDouble = 0.0;
				double voluntaryDeductibleDouble = 0.0;
				double netOwnDamagePremium = 0.0;
				double ownDamagePercentage;
				double noClaimBonus;
				Double addOnTPPremiumDouble = activityObj.i_TP_Add_On_Premium;

				String query = " SELECT " + zoneMap.get(zoneStr) + " FROM pcv_4w_tariff where Age = \"" + ageStr + "\" and Pc_Range = \"" + getPC(pcStr) + "\"  ";
				__(new StringBuilder("query - ").append(query).toString());

				tariff = dbHandler.getSqlData(query);
				__("==> Basic Premium Tariff = " + tariff);

				/*
				 * Basic Premium Calculation PREMIUM TO BE CALCULATION START
				 */
				basicOwnDamagePremium = ((idvInt + nonElectronicAmt) * (Double.parseDouble(tariff) / 100.0));
				basicPrem = basicOwnDamagePremium;
				String bonusquery = " SELECT Basic_Tariff FROM pcv_4w_tariff where Age = \"" + ageStr + "\" and Pc_Range = \"" + getPC(pcStr) + "\"  ";
				double basicAmt = Double.parseDouble(dbHandler.getSqlData(bonusquery));
				basicOwnDamagePremium = basicOwnDamagePremium + basicAmt;
				netOwnDamagePremium = basicOwnDamagePremium;
				electronicPremium = ((4.0 * electronicAmt) / 100.0);
				netOwnDamagePremium = netOwnDamagePremium + electronicPremium;

				__(new StringBuilder("ELECTRIC PREMIUM FOR INBUILT IS--->").append(electronicPremium).toString());

				if (biFuelKitAmt.equals("InBuilt")) {

					__("---entered cng inbuild calculation---");
					cnglayout.setVisibility(View.GONE);
					biFuelKitPrem = ((5.00 * netOwnDamagePremium) / 100.0);
					__("Choosen CNG type kit is--->" + biFuelKitAmt);
					biFuelKitTPPrem = 60;
					addOnTPPremiumDouble = addOnTPPremiumDouble + biFuelKitTPPrem;
					__(new StringBuilder("coming").append(biFuelKitTPPrem).toString());
					if (imt23Str.equals("true")) {
						imt23Double = ((15.00 * netOwnDamagePremium) / 100.0);
						__(new StringBuilder("IMT VALUE IS--->").append(imt23Double).toString());
					}

				} else if (biFuelKitAmt.equals("External")) {

					__("---entered cng External calculation---");

					cnglayout.setVisibility(View.VISIBLE);
					biFuelKitPrem = ((4.00 * cngsumInsAmt) / 100.0);
					__("Choosen CNG type kit is--->" + biFuelKitAmt);
					biFuelKitTPPrem = 60;
					addOnTPPremiumDouble = addOnTPPremiumDouble + biFuelKitTPPrem;
					__(new StringBuilder("coming").append(biFuelKitTPPrem).toString());
					if (imt23Str.equals("true")) {
						imt23Double = ((netOwnDamagePremium + biFuelKitPrem) * 15.00) / 100.0;
						__(new StringBuilder("IMT VALUE IS--->").append(imt23Double).toString());
					}
				} else if (biFuelKitAmt.equals("None")) {

					__("---entered no cng calculation---");
					cnglayout.setVisibility(View.GONE);
					biFuelKitPrem = 0.00;

					__("Choosen CNG type kit is--->" + biFuelKitAmt);
					if (imt23Str.equals("true")) {
						imt23Double = ((15.00 * netOwnDamagePremium) / 100.0);
						__(new StringBuilder("IMT VALUE IS--->").append(imt23Double).toString());
					}
				}

				__(new StringBuilder("CNG PREMIUM  IS--->").append(biFuelKitPrem).toString());
				activityObj.biFuelKitTPPrem = biFuelKitTPPrem;
				activityObj.summaryMap.put("(CNG/LPG) Unit (TP) ~ ", "(CNG/LPG) Unit (TP) ~ " + biFuelKitTPPrem);
				activityObj.summaryMap.put("Add-On Premium (TP) (RED_FONT) ~ ", "Add-On Premium (TP) (RED_FONT) ~ " + addOnTPPremiumDouble);

				// IMT-23 and the kit charge are added together here, so the NCB below is taken on
				// both.
				netOwnDamagePremium = netOwnDamagePremium + imt23Double + biFuelKitPrem;

				__(new StringBuilder("netOwnDamagePremium VALUE IS--->").append(netOwnDamagePremium).toString());

				noClaimBonus = ((getPercentageFromString(noClaimBonusStr) * netOwnDamagePremium)) / 100;
				__(new StringBuilder("noClaimBonus VALUE IS--->").append(noClaimBonus).toString());
				netOwnDamagePremium = netOwnDamagePremium - noClaimBonus;

				ownDamagePercentage = ((getODDiscountAfterRemovingPercentage(ownDamagePercentStr) * netOwnDamagePremium)) / 100;

				__(new StringBuilder("ownDamageDISCOUNT VALUE IS--->").append(ownDamagePercentage).toString());

				netOwnDamagePremium = netOwnDamagePremium - ownDamagePercentage;

				if (antiTheftString.equals("true")) {

					antiTheftDouble = (netOwnDamagePremium * 2.50) / 100;
				}
				if (antiTheftDouble > 500) {

					antiTheftDouble = 500;
				}
				netOwnDamagePremium = netOwnDamagePremium - antiTheftDouble;

				if (voluntaryDeductible != 0) {
					int VDPercentage = Integer.parseInt(deductiblePercentageMap.get(Integer.toString(voluntaryDeductible)));
					voluntaryDeductibleDouble = (netOwnDamagePremium * VDPercentage) / 100;

					voluntaryDeductibleDouble = handleVoluntaryDeductibleMaxValue(voluntaryDeductibleDouble, VDPercentage);
				}
				__(new StringBuilder("voluntaryDeductibleInt ").append(voluntaryDeductibleDouble).toString());

				netOwnDamagePremium = netOwnDamagePremium - voluntaryDeductibleDouble;

				basicPrem = roundExtended(basicPrem);
				basicAmt = roundExtended(basicAmt);
				biFuelKitPrem = roundExtended(biFuelKitPrem);
				imt23Double = roundExtended(imt23Double);
				noClaimBonus = roundExtended(noClaimBonus);
				ownDamagePercentage = roundExtended(ownDamagePercentage);
				double voluntary = roundExtended(voluntaryDeductibleDouble);
				double antiTheft = roundExtended(antiTheftDouble);
				netOwnDamagePremium = roundExtended(netOwnDamagePremium);

				// The net OD figure is rounded twice, roundExtended and then one decimal, before
				// being shown and stored.
				netOwnDamagePremium = roundOneDecimal(netOwnDamagePremium);

				// collection of data in summary Map
				activityObj.summaryMap.put("IDV ~ ", "IDV ~ " + idvInt);
				activityObj.summaryMap.put("Tariff ~ ", "Tariff ~ " + tariff);
				activityObj.summaryMap.put("Basic OD Premium(BLUE_BG) ~ ", "Basic OD Premium(BLUE_BG) ~ " + basicPrem);
				activityObj.summaryMap.put("Basic (PCV) Tariff ~ ", "Basic (PCV) Tariff ~ " + basicAmt);

				activityObj.summaryMap.put("Elec. Accessories ~ ", "Elec. Accessories ~ " + electronicPremium);
				activityObj.summaryMap.put("(CNG/LPG) Unit ~ ", "(CNG/LPG) Unit ~ " + biFuelKitPrem);
				activityObj.summaryMap.put("IMT - 23 ~ ", "IMT - 23 ~ " + imt23Double);
				activityObj.summaryMap.put("NCB ", "NCB  (" + noClaimBonusStr + ") ~" + "- (" + noClaimBonus + ")");
				activityObj.summaryMap.put("OD Discount ", "OD Discount  (" + ownDamagePercentStr + " %) ~" + "- (" + ownDamagePercentage + ")");
				activityObj.summaryMap.put("Voluntary Deductible ~ ", "Voluntary Deductible ~ - (" + voluntary + ")");
				activityObj.summaryMap.put("Anti-Theft Device ~ ", "Anti-Theft Device ~ - (" + antiTheft + ")");
				activityObj.summaryMap.put("Net Own-Damage Premium(BLUE_BG) ~ ", "Net Own-Damage Premium(BLUE_BG) ~ " + netOwnDamagePremium);

				// store value in BasicPremiumValue

				activityObj.i_BasicPremium = netOwnDamagePremium;
			}
			__("postCalculatePremiumOD-End");
		} catch (Exception e) {
			__("Exception postCalculatePremiumOD - " + e.getMessage());
		}
	}

	/**
	 * Builds the liability premium from the tariff tables and the inputMap flags, adds the bi-fuel
	 * TP charge left by the OD step, and stores the result in i_TPPremium.
	 */
	private void postCalculatePremiumTP(String calledBy) {
		__("postCalculatePremiumTP-Start");

		double compPADouble = 0, tppdCoverDouble = 0;

		try {

			// Until a liability figure exists, a call not coming from the liability tab seeds
			// defaults: compulsory PA on, no TPPD deduction and zero loading. The OD tab can
			// therefore show a total before the liability tab has written anything.
			if (activityObj.i_TPPremium == 0 && !calledBy.equals("TP")) {
				activityObj.inputMap.put("Compulsory_PA", "true");
				activityObj.inputMap.put("TPPD", "");
				activityObj.inputMap.put("Loading", "0");
			}

			String compPABool = activityObj.inputMap.get("Compulsory_PA");
			String tppdCoverStr = activityObj.inputMap.get("TPPD");
			String noOfPassengerStrr = activityObj.inputMap.get("NoOfPassenger_TP");
			// Counts stored as picker text such as "x3" are converted to integers with the x
			// prefix removed.
			int noOfPassengersAddOnTpInt = getIntFromMapAndRemoveX(activityObj.inputMap, "PaToUnnamed");
			int sumInsuredInt = getIntFromMap(activityObj.inputMap, "SumInsured");
			String llToPaidDriverBoolean = getStringInputFromMap(activityObj.inputMap, "LegalToDriver");
			int llToEmp = getIntFromMapAndRemoveX(activityObj.inputMap, "LegalToEmp");
			int noOfPassenger = remove_x(noOfPassengerStrr);
			String loadingStr = activityObj.inputMap.get("Loading");

			// The basic TP amount depends only on the passenger range, not on age or zone.
			String query = " SELECT Tpl_Amount FROM pcv_4w_tariff where Pc_Range = \"" + getPC(noOfPassengerStrr) + "\"  ";
			__("query - " + query);
			double basicTPPremiumDouble = Double.parseDouble(dbHandler.getSqlData(query));

			if (compPABool.equals("true")) {
				// Vehicle type id 7 is used in every driver, passenger and TPPD lookup in this
				// routine.
				query = " SELECT Comp_Pa_To_Driver FROM driver_details where Vehicle_Type_Id = 7 ";
				__("query - " + query);
				compPADouble = Double.parseDouble(dbHandler.getSqlData(query));
			}

			query = " SELECT Pa_To_Passenger FROM pa_passenger_cover where Vehicle_Type_Id = 7 ";
			double perPassenger = Double.parseDouble(dbHandler.getSqlData(query));
			// The passenger liability is the table's per-passenger figure times the count. For
			// example, a figure of 800 with "x10" gives 8000.
			double noOfPassengerAmtDouble = noOfPassenger * perPassenger;

			// tppdCoverDouble to be substracted.
			if (tppdCoverStr.equals("Rs.6000")) {

				// Only the exact text "Rs.6000" triggers the TPPD deduction. Any other value,
				// including the empty default, leaves it at 0.
				query = " SELECT Tppd_Value FROM tppd_cover where Vehicle_Type_Id = 7 ";
				__("query - " + query);
				tppdCoverDouble = Double.parseDouble(dbHandler.getSqlData(query));
			}

			// Loading must parse as a number. preCalculatePremiumByTP stores it as an integer
			// string, and the defaults above store "0".
			double loadingDouble = Double.parseDouble(loadingStr);

			// net Liability value to be calculated and stored in activityOBJ

			double grossTPPremiumDouble = basicTPPremiumDouble + compPADouble + noOfPassengerAmtDouble + loadingDouble - tppdCoverDouble;

			// legal liability to employees
			int llEmployeesDouble = llToEmp * 50;

			// Employees add a flat 50 each, so "x3" adds 150.
			grossTPPremiumDouble = grossTPPremiumDouble + llEmployeesDouble;

			// 0.06% of the sum insured per unnamed passenger
			double SIPercentageAmt = ((sumInsuredInt * noOfPassengersAddOnTpInt) * .06) / 100;
			__("Sum Insured Each " + SIPercentageAmt);
			// For example, a sum insured of 100000 for 5 unnamed passengers gives 500000 × 0.06 /
			// 100 = 300.
			grossTPPremiumDouble = grossTPPremiumDouble + SIPercentageAmt;

			__("tp after adding Pa--->" + grossTPPremiumDouble);

			// The paid-driver charge is 50, or 100 for the company id that also gets the Nil
			// Depreciation routine. It is dropped to 0 when the flag is "false".
			int llToPaidDriver = 50;

			if (InfoContainer.COMP_ID == Company.UNITED_INDIA_INSURANCE_ID) {
				llToPaidDriver = 100;
			}

			if (llToPaidDriverBoolean.equals("false")) {
				llToPaidDriver = 0;
			}

			grossTPPremiumDouble = grossTPPremiumDouble + llToPaidDriver;

			__("tp after adding lltodriver--->" + grossTPPremiumDouble);

			// When the OD step skipped its block because the IDV was 0, this still adds whatever
			// kit charge was stored on its last full run.
			grossTPPremiumDouble = grossTPPremiumDouble + activityObj.biFuelKitTPPrem;

			__(new StringBuilder("NetLiability value after adding cng  is").append(grossTPPremiumDouble).toString());

			// A non-zero stored value also stops the default seeding at the top of this method on
			// later non-TP calls.
			activityObj.i_TPPremium = grossTPPremiumDouble;

			double llToPaidDriverDouble = roundExtended(llToPaidDriver);
			double llEmpDouble = roundExtended(llEmployeesDouble);
			double addPA = roundExtended(SIPercentageAmt);

			activityObj.summaryMap.put("Basic TP Premium ~ ", "Basic TP Premium ~ " + basicTPPremiumDouble);
			activityObj.summaryMap.put("PA Owner/Driver ~ ", "PA Owner/Driver ~ " + compPADouble);
			activityObj.summaryMap.put("TPPD Cover ~ ", "TPPD Cover ~ - (" + tppdCoverDouble + ")");
			activityObj.summaryMap.put("PA Unnamed Persons ~ ", "PA Unnamed Persons ~ (x" + noOfPassengersAddOnTpInt + ")" + "  " + addPA);
			activityObj.summaryMap.put("Liability Per Pass ~ ", "Liability Per Pass ~ (x" + noOfPassenger + ")" + "  " + noOfPassengerAmtDouble);
			activityObj.summaryMap.put("LL To Paid Driver ~ ", "LL To Paid Driver ~ " + llToPaidDriverDouble);
			activityObj.summaryMap.put("LL To Employees ~ ", "LL To Employees ~ (x" + llToEmp + ")" + "  " + llEmpDouble);
			activityObj.summaryMap.put("Loading ~ ", "Loading ~ " + loadingDouble);
			activityObj.summaryMap.put("Net Liability Premium(BLUE_BG) ~ ", "Net Liability Premium(BLUE_BG) ~ " + grossTPPremiumDouble);

			__("postCalculatePremiumTP-End");
		} catch (Exception e) {
			__("Exception postCalculatePremiumTP - " + e.getMessage());
		}
	}

	/**
	 * Maps a passenger count to a tariff row range. For example, 18 gives "0-18", 19 and 36 give
	 * "18-36", 37 gives "36-60", 61 gives "60-n", and a negative count gives "error".
	 */
	private String getPC(String passengerCount) {

		int stringInt = remove_x(passengerCount);
		String returnStr = "";
		if (stringInt >= 0 && stringInt <= 18) {
			returnStr = "0-18";
		} else if (stringInt > 18 && stringInt <= 36) {
			returnStr = "18-36";
		} else if (stringInt > 36 && stringInt <= 60) {
			returnStr = "36-60";
		} else if (stringInt > 60) {
			returnStr = "60-n";
		} else
			returnStr = "error";

		return returnStr;
	}

	/**
	 * Rereads the whole liability tab whatever field changed, so callers can pass null, as the
	 * radio handlers do. It then runs the full calculation with calledBy "TP".
	 */
	protected void preCalculatePremiumByTP(EditText editText) {
		__("preCalculatePremiumByTP");
		try {
			String tppdCoverStr = tppdEditText.getText().toString().trim();
			String noOfPassengersStr = pcEditText_TP.getText().toString().trim();
			// Loading is read as an integer and stored back as text, which postCalculatePremiumTP
			// parses with Double.parseDouble.
			String loadingStr = Integer.toString(getTextExtended(loadingET, ""));

			String compPA = "false";
			if (compPARadioGroup.getCheckedRadioButtonId() == R.id.compPAYes) {
				compPA = "true";
			}

			activityObj.inputMap.put("Compulsory_PA", compPA);
			activityObj.inputMap.put("TPPD", tppdCoverStr);
			// Overwrites the passenger count that the OD picker also writes, keeping both tabs on
			// the last value chosen.
			activityObj.inputMap.put("NoOfPassenger_TP", noOfPassengersStr);
			activityObj.inputMap.put("Loading", loadingStr);

			activityObj.inputMap.put("PaToUnnamed", noOfPassengerEditText_Add_On.getText().toString());
			activityObj.inputMap.put("SumInsured", sumInsuredEachEditText.getText().toString());
			activityObj.inputMap.put("LegalToEmp", ll_EditText_Add_On.getText().toString());

			calculatePremium("TP");
		} catch (Exception e) {
			__(new StringBuilder("preCalculatePremiumByTP Exception ").append(e.getMessage()).toString());
		}
	}

	/**
	 * Adds the stored OD and TP premiums, rounds the sum, and computes service tax on that rounded
	 * sum. For example, 10000 at a 12.36 rate gives 1236.0 tax and 11236.0 payable.
	 */
	private void setNetPremiumNewIndia() {

		double netPremiumAmt = activityObj.i_BasicPremium + activityObj.i_TPPremium;
		netPremiumAmt = roundOneDecimal(netPremiumAmt);

		activityObj.summaryMap.put("Total (OD + Liability) ~ ", "Total (OD + Liability) ~ " + netPremiumAmt);
		// reportMap is included in the error-report e-mail body built in onClick.
		activityObj.reportMap.put("TotalPremium", netPremiumAmt + "");

		double serviceTax = (activityObj.getServiceTax() * netPremiumAmt) / 100.00;
		serviceTax = roundOneDecimal(serviceTax);

		netPremiumAmt = netPremiumAmt + serviceTax;
		netPremiumAmt = roundOneDecimal(netPremiumAmt);

		activityObj.summaryMap.put("Service Tax @ ", "Service Tax @ " + activityObj.getServiceTax() + " ~ " + serviceTax);
		activityObj.summaryMap.put("Net Premium Payable(BLUE_BG) ~ ", "Net Premium Payable(BLUE_BG) ~ " + netPremiumAmt);
		activityObj.summaryMap.put("Premium Payable ~ ", "Premium Payable ~ " + roundToInt(netPremiumAmt));

		activityObj.reportMap.put("ServiceTax", serviceTax + "");
		activityObj.reportMap.put("FinalPremium", netPremiumAmt + "");

		((TextView) (getActivity().findViewById(R.id.netPremiumAmt))).setText("Rs." + roundToInt(netPremiumAmt));

		cleanGarbage();
	}

	/**
	 * Like the variant above, except the sum and the tax each go through roundExtended before
	 * rounding to one decimal.
	 */
	private void setNetPremium() {
		__("setNetPremium-Start");

		double premiumBeforeTax = roundExtended(activityObj.i_BasicPremium + activityObj.i_TPPremium);
		premiumBeforeTax = roundOneDecimal(premiumBeforeTax);

		double serviceTax = roundExtended((activityObj.getServiceTax() * premiumBeforeTax) / 100.00);
		serviceTax = roundOneDecimal(serviceTax);

		double premiumAfterTax = premiumBeforeTax + serviceTax;
		premiumAfterTax = roundOneDecimal(premiumAfterTax);

		activityObj.summaryMap.put("Total (OD + Liability) ~ ", "Total (OD + Liability) ~ " + premiumBeforeTax);
		activityObj.summaryMap.put("Service Tax @ ", "Service Tax @ " + activityObj.getServiceTax() + " ~ " + serviceTax);
		activityObj.summaryMap.put("Net Premium Payable(BLUE_BG) ~ ", "Net Premium Payable(BLUE_BG) ~ " + premiumAfterTax);
		activityObj.summaryMap.put("Premium Payable ~ ", "Premium Payable ~ " + roundToInt(premiumAfterTax));

		activityObj.reportMap.put("TotalPremium", premiumBeforeTax + "");
		activityObj.reportMap.put("ServiceTax", serviceTax + "");
		activityObj.reportMap.put("FinalPremium", premiumAfterTax + "");

		((TextView) (getActivity().findViewById(R.id.netPremiumAmt))).setText("Rs." + roundToInt(premiumAfterTax));

		cleanGarbage();
	}

	/**
	 * Copies every OD-tab widget into inputMap and the name fields into summaryMap, recomputes age
	 * and its band, and saves the OD discount and zone to shared preferences. Every OD edit
	 * therefore reloads the full input set.
	 */
	private void getInputData(EditText calledByeditText) {
		try {
			String cusname = getTextExtended(cuseditText);
			String vehno = getTextExtended(veheditText);
			String purchaseDateStr = manufacturedEditText.getText().toString().trim();
			vehiclePriceInt = getTextExtended(vehiclePriceET, "integer");
			int idvInt = getTextExtended(idvET, "integer");
			// The previous age is passed in along with the edited field, and the result replaces
			// the age field that NCB defaulting and the IDV derivation read.
			age = getAgeUsingJodaTime(calledByeditText, age);
			ageStr = getAgeIntervalString(age, "5-7");
			String ownDamagePercentStr = ownDamageEditText.getText().toString().trim();
			String zoneStr = zoneEditText.getText().toString().trim();
			String noClaimBonusStr = noClaimEditText.getText().toString().trim();

			activityObj.summaryMap.put("Customer_Name", cusname);
			activityObj.summaryMap.put("Vehicle_no", vehno);
			activityObj.inputMap.put("Registration_Date", purchaseDateStr);
			// tariff still holds the value from the previous OD run, because the OD routines query
			// it only after this method returns.
			activityObj.inputMap.put("Tariff", tariff);
			activityObj.inputMap.put("IDV ~ ", Integer.toString(idvInt));
			activityObj.inputMap.put("AGE", ageStr);
			activityObj.inputMap.put("EXACT_AGE", Double.toString(age));
			activityObj.inputMap.put("OD_Discount", ownDamagePercentStr);
			activityObj.inputMap.put("Zone", zoneStr);
			activityObj.inputMap.put("Ncb", noClaimBonusStr);
			activityObj.inputMap.put("Electronic", electronicEditText.getText().toString());
			activityObj.inputMap.put("Non_Electronic", nonElectronicEditText.getText().toString());
			activityObj.inputMap.put("Bi-Fuel_Kit", lpgEditText.getText().toString());
			activityObj.inputMap.put("Voluntary", deductibleEditText.getText().toString());
			activityObj.inputMap.put("CNG_SumInsured", cngsuminsurededittext.getText().toString());

			// Saving here is what makes the defaults restored in initializeOwnDamageViews reflect
			// the user's last choice, with the OD discount stored without its percent sign.
			activityObj.setDataToSharedPreferences("od_discount", removePercentage(ownDamagePercentStr));
			activityObj.setDataToSharedPreferences(InfoContainer.COMP_ID + "PASSENGER CARRIER 4W", zoneStr);

		} catch (Exception e) {
			__(new StringBuilder("getInputData Exception ").append(e.getMessage()).toString());
		}
	}

	/**
	 * Compulsory PA and paid driver go through the liability pre-calculation, which also refreshes
	 * the other liability inputs. Anti-theft, IMT-23 and Nil Depreciation store their flag and
	 * recalculate directly without rereading the widgets.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == compPARadioGroup) {
			preCalculatePremiumByTP(null);
		} else if (group == antiTheft) {
			String bool = "false";

			switch (group.getCheckedRadioButtonId()) {
			case R.id.antiTheftYes:
				bool = "true";
			}

			activityObj.inputMap.put("Anti_Theft", bool);

			calculatePremium("radio");
		} else if (group == llToPaidDriver) {
			String bool = "false";

			switch (group.getCheckedRadioButtonId()) {
			case R.id.llPaidDriverYes:
				bool = "true";
			}

			activityObj.inputMap.put("LegalToDriver", bool);

			preCalculatePremiumByTP(null);
		} else if (group == IMT23RadioGroup) {
			String bool = "false";

			switch (group.getCheckedRadioButtonId()) {
			case R.id.imtYes:
				bool = "true";
			}

			activityObj.inputMap.put("IMT-23", bool);

			try {
				calculatePremium("IMT-23");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (group == NilDepRadioGroup) {
			String bool = "false";

			if (NilDepRadioGroup.getCheckedRadioButtonId() == R.id.nilDepYes) {

				// Nil Depreciation needs IMT-23 set to yes. Otherwise the No button is checked
				// again, which fires this listener once more with No, and this call also stores
				// "false", so the premium is recalculated twice.
				if (IMT23RadioGroup.getCheckedRadioButtonId() == R.id.imtYes) {
					bool = "true";
				} else {
					showInfo("Nil Depreciation cannot be granted without IMT-23 !");
					((RadioButton) getView().findViewById(R.id.nilDepNo)).setChecked(true);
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
		// Opens the summary screen with the current summaryMap. It reflects the last calculation,
		// not the widgets' current state.
		if (v == showSummaryButton) {
			Intent i = new Intent(getActivity(), SummaryActivityDialog.class);
			i = populateIntentExtras(i, activityObj.summaryMap);
			startActivity(i);
		} else if (v == resetButton) {
			// Reset starts a fresh host activity with the same calledBy and title and finishes
			// this one, discarding all entered values.
			new AlertDialog.Builder(getActivity()).setMessage("Reset Data?").setTitle("Attention!").setPositiveButton("Yes", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					Intent i = new Intent(getActivity(), ViewPageIndicatorContainer.class);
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
			String emailIdString = "support@mailbox.example";

			// Builds an e-mail intent whose body is framed from inputMap and reportMap. If no app
			// can handle it, the user sees a toast instead.
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { emailIdString });
			i.putExtra(Intent.EXTRA_SUBJECT, "Calculation Error Report");
			i.putExtra(Intent.EXTRA_TEXT, frameErrorReportContent(activityObj.inputMap, activityObj.reportMap));
			try {
				startActivity(Intent.createChooser(i, "Send mail..."));
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(getActivity(), "There is no e-mail client installed on the device.", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
