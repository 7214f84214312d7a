/*
 * Computes a motor insurance premium for a three-wheeled goods carrier, shown as one of two tabs:
 * tabPosition 0 wires the own-damage inputs and tabPosition 1 the liability inputs. Edits arrive
 * through text watchers, touch-opened choice dialogs and radio listeners, which write the shared
 * inputMap of the host activity (activityObj) and call calculatePremium. That runs a
 * company-specific own-damage routine, then postCalculatePremiumTP, then a net-premium routine,
 * each reading inputMap and tariff rows from dbHandler and writing summaryMap, reportMap and the
 * totals i_BasicPremium and i_TPPremium. The own-damage step must come first, because it sets
 * biFuelKitTPPrem, which the liability total adds.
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

public class Fragment_GCV_3W extends BaseSherlockFragment implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Bundle key under which onSaveInstanceState stores tabPosition and onCreate reads it back
	 * after the fragment is recreated.
	 */
	private static final String KEY_TAB_NUM = "key.tab.num";
	EditText cuseditText, veheditText;
	EditText manufacturedEditText;
	EditText vehiclePriceET;
	EditText idvET;
	EditText zoneEditText;
	EditText noClaimEditText;
	EditText ownDamageEditText;
	RadioGroup IMT23RadioGroup;
	RadioGroup NilDepRadioGroup;
	LinearLayout cnglayout;
	AlertDialog.Builder manufacturedYearDialog;
	String[] years;
	EditText tppdEditText;
	EditText electronicEditText;
	EditText nonElectronicEditText;
	EditText deductibleEditText;
	EditText cngsuminsurededittext;
	RadioGroup antiTheft;
	EditText loadingET;
	EditText ll_EditText_Add_On;
	EditText noOfPassengerEditText_Add_On;
	EditText sumInsuredEachEditText;
	RadioGroup compPARadioGroup;
	EditText lpgEditText;
	DatabaseHandler dbHandler;
	Button showSummaryButton;
	Button errorReportButton;
	/**
	 * Handles to the watchers on the vehicle price, IDV and NCB fields; addTextListener returns a
	 * watcher only when asked, and preCalculatePremiumByOD passes these handles to setTextExtended
	 * whenever it rewrites one of those fields.
	 */
	TextWatcher vehiclePriceTextWatch, idvTextWatch, ncbTextWatch,
			sumInsuredTextWatcher, previousIDVTextWatch, previousExpDateTextWatch;
	String compPA, tpl, tppd;
	/**
	 * -1 matches neither tab index, so an instance made by the no-argument constructor and never
	 * restored inflates no view in onCreateView; newInstance or a saved Bundle must set it.
	 */
	private int tabPosition = -1;
	int currentYear;
	/**
	 * Tab indices used as switch labels throughout; an instance follows only the branches for its
	 * own index, so the view fields of the other tab stay null in it.
	 */
	final int ownDamagePosition = 0, LiabilityPosition = 1;
	/**
	 * zoneMap turns the zone text into the tariff column read by the own-damage query, and
	 * deductiblePercentageMap turns a voluntary deductible amount into its discount percent;
	 * populateMapValues fills both in onActivityCreated.
	 */
	HashMap<String, String> zoneMap = new HashMap<String, String>();
	HashMap<String, String> deductiblePercentageMap = new HashMap<String, String>();
	/**
	 * Becomes true after the first IDV or vehicle price edit reaches the premium path; from then
	 * on a direct IDV edit clears the vehicle price field.
	 */
	boolean calledAlready = false;
	/**
	 * vehiclePriceInt is refreshed from the price field by getInputData on every own-damage edit
	 * and is the base from which IDV is derived.
	 */
	int manufacturedYearInt = 0, previousIDVInt = 0, previousExpiryInt = 0,
			vehiclePriceInt = 0, idvInt = 0;
	String ccStr = "", ownDamagePercentStr = "", zoneStr = "",
			noClaimBonusStr = "";
	double serviceTax = 12.36;
	/**
	 * Vehicle age, starting at 0.5; getInputData passes the current value to getAgeUsingJodaTime
	 * along with the edited field and keeps what it returns, and it drives the depreciation
	 * percent, the default NCB and the age bucket string.
	 */
	double age = 0.5;
	String ageStr = "";
	/**
	 * Last rate string read from gcv_3w_tariff; getInputData copies it into inputMap before the
	 * next query runs, so inputMap holds the rate from the previous calculation.
	 */
	String tariff = "";

	public Fragment_GCV_3W() {
	}

	/**
	 * Sets tabPosition directly on the new instance instead of through fragment arguments;
	 * onSaveInstanceState writes it to the Bundle so a recreated fragment gets it back in
	 * onCreate.
	 */
	public static Fragment_GCV_3W newInstance(int position) {
		Fragment_GCV_3W fragment = null;
		fragment = new Fragment_GCV_3W();
		__("assigning");
		fragment.tabPosition = position;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a first creation there is no Bundle and the value set by newInstance stays; after
		// recreation the saved index replaces it.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(KEY_TAB_NUM)) {
				tabPosition = savedInstanceState.getInt(KEY_TAB_NUM);
			}
		}
		// Opens the tariff database for this creation, closed again in onStop. The cast makes the
		// fragment usable only inside a ViewPageIndicatorContainer, whose activityObj carries all
		// state shared with the other tab.
		dbHandler = new DatabaseHandler(getActivity());
		dbHandler.getWritableDatabase();
		activityObj = ((ViewPageIndicatorContainer) getActivity());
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
		dbHandler.close();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		__("oncreateview " + tabPosition);
		View view = null;
		// Any tabPosition other than the two indices leaves view null, so the fragment shows no
		// layout.
		switch (tabPosition) {
		case ownDamagePosition:
			view = inflater.inflate(R.layout.fragment_gcv_own_damage, null);
			break;

		case LiabilityPosition:
			view = inflater.inflate(R.layout.fragment_gcv_liability, null);
			break;
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		__("onActivity created " + tabPosition);
		// Each initializer writes its default texts before attaching text watchers, so filling the
		// defaults does not start a calculation.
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
		// Summary and reset buttons are found in the activity layout, not in this tab's view, so
		// each tab instance registers itself as their click listener and the instance that ran
		// onActivityCreated last receives the clicks.
		showSummaryButton = ((Button) getActivity().findViewById(
				R.id.showSummaryButton));
		showSummaryButton.setOnClickListener(this);
		resetButton = ((Button) getActivity().findViewById(R.id.resetButton));
		resetButton.setOnClickListener(this);
		// Filled after the view initializers; the maps are first read when a calculation runs, and
		// the initializers start none because their watchers are attached after the defaults are
		// written.
		populateMapValues(deductiblePercentageMap);
		populateMapValues(zoneMap);
	}

	@SuppressLint("SimpleDateFormat")
	private void initializeOwnDamageViews(View view) {
		try {
			// The error report button is looked up in the own-damage layout, so only that tab
			// wires the mail report.
			errorReportButton = (Button) view.findViewById(R.id.errorReportButton);
			errorReportButton.setOnClickListener(this);
			years = populateYears();
			// Seeds the shared KG input with the first kiloGramsArray entry only while i_KG is
			// still null; the KG field and its label are then hidden, so that seeded value stays
			// in inputMap unless syncPCEditText changes it.
			if (activityObj.i_KG == null) {
				activityObj.i_KG = getIndexData( 
						getResources().getStringArray(R.array.kiloGramsArray), 0);
				activityObj.inputMap.put("KG", activityObj.i_KG);
			}
			cuseditText = (EditText) view.findViewById(R.id.cusname);
			veheditText = (EditText) view.findViewById(R.id.vehno);
			// Name and vehicle number changes also run the own-damage path, which copies them into
			// summaryMap through getInputData.
			addTextListener(cuseditText,false, this.tabPosition);
			addTextListener(veheditText,false, this.tabPosition);
			manufacturedEditText = (EditText) view
					.findViewById(R.id.manufacturedEditText);
			vehiclePriceET = (EditText) view
					.findViewById(R.id.vehiclePriceEditText);
			idvET = (EditText) view.findViewById(R.id.IdvEditText);
			EditText kiloGramEditText = (EditText) view.findViewById(R.id.kgEditText);
			kiloGramEditText.setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.kgCapacity)).setVisibility(View.GONE);
			ownDamageEditText = (EditText) view
					.findViewById(R.id.percentageOwnDamageEditText);
			zoneEditText = (EditText) view.findViewById(R.id.zoneEditText);
			noClaimEditText = (EditText) view
					.findViewById(R.id.noclaimbonusEditText);
			IMT23RadioGroup = (RadioGroup) view.findViewById(R.id.imtRadioGroup);
			NilDepRadioGroup = (RadioGroup) view
					.findViewById(R.id.nilDepRadioGroup);
			IMT23RadioGroup.setOnCheckedChangeListener(this);
			NilDepRadioGroup.setOnCheckedChangeListener(this);
            // The nil depreciation row is shown only for UNITED_INDIA_INSURANCE_ID;
            // getNilDepreciation likewise returns 0 for every other company.
            if(InfoContainer.COMP_ID!=Company.UNITED_INDIA_INSURANCE_ID){
                ((LinearLayout) view.findViewById(R.id.nilDepreciationLinearLayout)).setVisibility(View.GONE);
            }
			// currentYear bounds the year choices in showSingleChoiceListDialog; the date field
			// starts at today's date in dd-MMM-yyyy form.
			currentYear = Calendar.getInstance().get(Calendar.YEAR);
			DateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
			String currentDateString = df.format(new Date());
			manufacturedEditText.setText(currentDateString);
			String ODdefaultValue = getIndexData(
					getResources().getStringArray(R.array.ownDamageDiscount), 0);
			String zoneDefaultValue = getIndexData(
					getResources().getStringArray(R.array.zoneArray), 0);
			// OD discount and zone start from the values getInputData last saved to shared
			// preferences, falling back to the first array entries; the zone key is prefixed with
			// the company id, so each company keeps its own zone.
			ownDamageEditText.setText(activityObj.getDataFromSharedPreferences(
					"od_discount", ODdefaultValue));
			zoneEditText.setText(activityObj.getDataFromSharedPreferences(InfoContainer.COMP_ID+"GOODS CARRIER 3W",
					zoneDefaultValue));
			// NCB starts at the first ncbArray entry; on the first date change after loading,
			// preCalculatePremiumByOD replaces it with getDefaultNCB(age).
			noClaimEditText
					.setText(getIndexData(
							getActivity().getResources().getStringArray(
									R.array.ncbArray), 0));
			// These four fields open a picker on touch; addOnTouchListener picks the picker by
			// comparing the touched view with these fields.
			addOnTouchListener(manufacturedEditText);
			addOnTouchListener(ownDamageEditText);
			addOnTouchListener(zoneEditText);
			addOnTouchListener(noClaimEditText);
			// Only these three watchers are kept, because preCalculatePremiumByOD rewrites these
			// three fields and hands each field's own watcher to setTextExtended.
			vehiclePriceTextWatch = addTextListener(vehiclePriceET,true, this.tabPosition);
			idvTextWatch = addTextListener(idvET,true, this.tabPosition);
			ncbTextWatch = addTextListener(noClaimEditText,true, this.tabPosition);
			addTextListener(manufacturedEditText,false, this.tabPosition);
			addTextListener(ownDamageEditText,false, this.tabPosition);
			addTextListener(zoneEditText,false, this.tabPosition);
			addTextListener(noClaimEditText,false, this.tabPosition);
		} catch (Exception e) {
			// Any exception ends setup early and is only logged; fields after the failing lookup
			// stay null and later handlers that touch them end in their own catch blocks.
			__("initializeOwnDamage Exception - " + e.getMessage());
		}
	}

	/**
	 * Liability tab setup: hides the KG input, sets the TPPD default and wires the compulsory PA
	 * radio, whose changes recalculate through preCalculatePremiumByTP.
	 */
	private void initializeLiabilityViews(View view) {
		try {
			EditText kiloGramEditText_TP = (EditText) view
					.findViewById(R.id.kgEditText_TP);
			kiloGramEditText_TP.setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.kgCapacity_TP))
					.setVisibility(View.GONE);
			tppdEditText = (EditText) view
					.findViewById(R.id.tppdEditTextPublicCar);
			loadingET = (EditText) view.findViewById(R.id.loadingEditText);
			compPARadioGroup = (RadioGroup) view
					.findViewById(R.id.compPARadioGroup);
			compPARadioGroup.setOnCheckedChangeListener(this);
			// postCalculatePremiumTP compares this text with "Rs.6000"; only that exact entry
			// subtracts the tppd_cover value.
			tppdEditText.setText(getIndexData(getActivity().getResources()
					.getStringArray(R.array.tppdPublicCarArray), 0));
			addOnTouchListener(tppdEditText);
			addTextListener(tppdEditText,false, this.tabPosition);
			addTextListener(loadingET,false, this.tabPosition);
		} catch (Exception e) {
			__("initializeLiability Exception - " + e.getMessage());
		}
	}

	/**
	 * Own-damage add-ons: electrical and non-electrical accessory amounts, voluntary deductible,
	 * kit type and kit sum insured. cnglayout holds the kit sum insured row; it starts hidden and
	 * the own-damage routines show it only when the kit type is External.
	 */
	private void initializeAddOn_OD(View view) {
		electronicEditText = (EditText) view
				.findViewById(R.id.electronicEditText);
		nonElectronicEditText = (EditText) view
				.findViewById(R.id.nonElectronicEditText);
		deductibleEditText = (EditText) view
				.findViewById(R.id.voluntaryEditText);
		lpgEditText = (EditText) view.findViewById(R.id.lpgEditText);
		cngsuminsurededittext = (EditText) view.findViewById(R.id.lpgsuminsuredEditText);
		cnglayout = (LinearLayout) view.findViewById(R.id.cnglayout);
		cnglayout.setVisibility(View.GONE);
		antiTheft = (RadioGroup) view.findViewById(R.id.antitheftradio);
		// The own-damage routines compare this text with "InBuilt", "External" and "None"; any
		// other text adds no kit premium and, in two of the routines, no IMT-23 either.
		lpgEditText
				.setText(getIndexData( 
						getActivity().getResources().getStringArray(
								R.array.cngDialog), 0));
		antiTheft.setOnCheckedChangeListener(this);
		// A picked deductible must be a key of deductiblePercentageMap, since the own-damage
		// routines look its percent up there before parsing it.
		addOnTouchListener(deductibleEditText);
		addOnTouchListener(lpgEditText);
		addTextListener(cngsuminsurededittext,false, this.tabPosition);
		addTextListener(electronicEditText,false, this.tabPosition);
		addTextListener(nonElectronicEditText,false, this.tabPosition);
		addTextListener(lpgEditText,false, this.tabPosition);
		addTextListener(deductibleEditText,false, this.tabPosition);
	}

	/**
	 * Liability add-ons: employee count for legal liability, unnamed passenger count and sum
	 * insured per passenger, and the paid-driver radio; both counts use the same choice array.
	 */
	private void initializeAddOn_TP(View view) {
		cnglayout = (LinearLayout) getActivity().findViewById(R.id.cnglayout); // the OD tab's kit row, which the OD step also sets from here
		ll_EditText_Add_On = (EditText) view
				.findViewById(R.id.ll_EditTextPublic_Car);
		noOfPassengerEditText_Add_On = (EditText) view
				.findViewById(R.id.noOfPassengerEditText_Add_On_Public_Car);
		sumInsuredEachEditText = (EditText) view
				.findViewById(R.id.csiEditTextPublic_Car);
		// This radio writes LegalToDriver in onCheckedChanged; preCalculatePremiumByTP copies the
		// other liability fields but not this one.
		llToPaidDriver = (RadioGroup) view
				.findViewById(R.id.llPaidDriverRadioGroup);
		ll_EditText_Add_On
				.setText(getIndexData( 
						getResources().getStringArray(
								R.array.noOfPassengerPublicCarArray), 0));
		noOfPassengerEditText_Add_On
				.setText(getIndexData( 
						getResources().getStringArray(
								R.array.noOfPassengerPublicCarArray), 0));
		sumInsuredEachEditText
				.setText(getIndexData( 
						getResources().getStringArray(R.array.paToUnnamedPassenger),
						0));
		llToPaidDriver.setOnCheckedChangeListener(this);
		addOnTouchListener(ll_EditText_Add_On);
		addOnTouchListener(noOfPassengerEditText_Add_On);
		addOnTouchListener(sumInsuredEachEditText);
		addTextListener(sumInsuredEachEditText,false, this.tabPosition);
		addTextListener(ll_EditText_Add_On,false, this.tabPosition);
		addTextListener(noOfPassengerEditText_Add_On,false, this.tabPosition);
	}

	/**
	 * Chooses what to fill by reference identity with the two fields, so any other map passed in
	 * is left unchanged; calling it again only rewrites the same keys.
	 */
	private void populateMapValues(HashMap<String, String> map) {
		if (map == zoneMap) {
			// The zone text as shown in zoneEditText is the key; the value is the column name
			// placed into the own-damage SELECT.
			zoneMap.put("ZONE A", "Zone_A_Tariff");
			zoneMap.put("ZONE B", "Zone_B_Tariff");
			zoneMap.put("ZONE C", "Zone_C_Tariff");
		} else if (map == deductiblePercentageMap) {
			// Deductible amount to discount percent; the own-damage routines skip the lookup
			// entirely when the amount is 0.
			deductiblePercentageMap.put("0", "0");
			deductiblePercentageMap.put("2500", "20");
			deductiblePercentageMap.put("5000", "25");
			deductiblePercentageMap.put("7500", "30");
			deductiblePercentageMap.put("15000", "35");
		}
	}

	/**
	 * Attaches a watcher that recalculates only when the text really changes: beforeTextChanged
	 * saves the old text, onTextChanged compares it with the new text and sets proceed, and
	 * afterTextChanged routes to the own-damage or liability path by the tab index captured here.
	 * Writing the same text back therefore starts no calculation.
	 */
	private TextWatcher addTextListener(final EditText editText,
			boolean returnTextWatcherObj, final int tabPosition) {
		TextWatcher textWatcher = new TextWatcher() {
			String textBefore;
			String textAfter;
			boolean proceed;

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
				// Only the two tab indices set proceed, so for any other index the watcher never
				// calculates.
				switch (tabPosition) {
				case ownDamagePosition:
				case LiabilityPosition:
					if (!textAfter.equals(textBefore)) {
						proceed = true;
					} else {
						proceed = false;
					}
					break;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				__("onBeforeTextChanged + " + s + " \n Start - " + start
						+ " \n Count - " + count + " \n After - " + after);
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
		// The watcher is attached in every case; the flag only decides whether the caller gets a
		// handle to it.
		editText.addTextChangedListener(textWatcher);
		if (returnTextWatcherObj) {
			return textWatcher;
		} else {
			return null;
		}
	}

	/**
	 * Opens the picker for the touched field when the finger lifts. Each branch compares v with a
	 * field, so only fields assigned in this instance can match.
	 */
	private void addOnTouchListener(final EditText editText) {
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					__("onTouch");
					if (v == manufacturedEditText) {
						showDatePickerDialog(v);
					} else if (v == ownDamageEditText) {
						showSingleChoiceListDialog(
								ownDamageEditText,
								getActivity().getResources().getStringArray(
										R.array.ownDamageDiscount),
								"Choose Own Damage Discount");
					} else if (v == zoneEditText) {
						showSingleChoiceListDialog(
								zoneEditText,
								getActivity().getResources().getStringArray(
										R.array.zoneArray), "Pick Zone");
					} else if (v == noClaimEditText) {
						showSingleChoiceListDialog(
								noClaimEditText,
								getActivity().getResources().getStringArray(
										R.array.ncbArray), "No Claim Bonus %");
					} else if (v == tppdEditText) {
						showSingleChoiceListDialog(
								tppdEditText,
								getActivity().getResources().getStringArray(
										R.array.tppdPublicCarArray),
								"Third Party Property Damage Amt");
					} else if (v == noOfPassengerEditText_Add_On) {
						showSingleChoiceListDialog(
								noOfPassengerEditText_Add_On,
								getActivity().getResources().getStringArray(
										R.array.noOfPassengerPublicCarArray),
								"No. Of Passenger");
					} else if (v == ll_EditText_Add_On) {
						showSingleChoiceListDialog(
								ll_EditText_Add_On,
								getActivity().getResources().getStringArray(
										R.array.noOfPassengerPublicCarArray),
								"No. Of Passenger");
					} else if (v == deductibleEditText) {
						showSingleChoiceListDialog(
								deductibleEditText,
								getActivity().getResources().getStringArray(
										R.array.publicCarDeductible),
								"Choose Deductible Amt");
					} else if (v == sumInsuredEachEditText) {
						showSingleChoiceListDialog(
								sumInsuredEachEditText,
								getActivity().getResources().getStringArray(
										R.array.paToUnnamedPassenger),
								"Sum Insured Per Passenger");
					} else if (v == lpgEditText) {
						showSingleChoiceListDialog(
								lpgEditText,
								getActivity().getResources().getStringArray(
										R.array.cngDialog),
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
	 * Writes the same value to i_KG and to the KG entry of inputMap so the two stay equal.
	 */
	protected void syncPCEditText(String string) {
		activityObj.i_KG = string;
		activityObj.inputMap.put("KG", string);
	}

	/**
	 * Builds a single-choice dialog whose checked row is the index of the field's current text.
	 * Picking a row dismisses the dialog and writes the text into the field; every field opened
	 * here has a watcher, so a changed value recalculates the premium. Cancel closes with no
	 * change.
	 */
	private void showSingleChoiceListDialog(final EditText editText,
			final String[] list, String title) {
		int selectedIndex = getSelectedIndexFromArray(list, editText.getText()
				.toString().trim());
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(title).setSingleChoiceItems(list, selectedIndex,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// For the date field the pick is parsed as a year, and a year after
						// currentYear keeps the dialog open with an error.
						if (editText == manufacturedEditText
								&& Integer.parseInt(list[item]) > currentYear) {
							showErrorDialog("Attention!",
									"Sorry...Selected year cannot be more than present year !!!");
						} else {
							dialog.dismiss();
							editText.setText(list[item]);
							if (editText == manufacturedEditText) {
								boolean enabled = true;
								// A year more than 9 before currentYear, or the current year
								// itself, hides the vehicle price label and frame; for example a
								// year 10 before gives 10, above 9, so IDV has to be typed.
								if (currentYear - Integer.parseInt(list[item]) > 9) {
									showErrorDialog(
											"Attention!",
											"Age of the vehicle exceeds 9 years. Therefore, IDV to be provided manually !!!");
									enabled = false;
								} else if (currentYear == Integer
										.parseInt(list[item])) {
									enabled = false;
								}
								setVisibilityOfEditText(getView().findViewById(
										R.id.vehiclePriceLbl), enabled);
								setVisibilityOfEditText(getView().findViewById(
										R.id.vehiclePriceFrame), enabled);
							}
						}
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
			}
		}).create().show();
	}

	/**
	 * One-button alert that closes itself on OK.
	 */
	private void showErrorDialog(String title, String message) {
		new AlertDialog.Builder(getActivity())
		.setTitle("Attention!")
		.setMessage(message)
		.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * Own-damage entry point from the text watchers. It copies the form into inputMap first, then
	 * a date edit re-derives IDV from vehicle price and age, a price edit re-derives IDV, and any
	 * other own-damage field recalculates with the IDV already present. Nothing is calculated
	 * until IDV or price is the edited field or inputMap holds a nonzero IDV.
	 */
	protected void preCalculatePremiumByOD(EditText editText) {
		__("preCalculatePremiumByOD");
		// Zone and OD discount changes show the retained-value toast for this vehicle type before
		// the inputs are re-read.
		if (editText == zoneEditText || editText == ownDamageEditText) {
			showValueRetainToast(editText, "GOODS CARRIER 3W");
		}
		// Must run before the reads below: it refreshes age, vehiclePriceInt and the "IDV ~ "
		// entry that idv is read from.
		getInputData(editText);
		if (editText == manufacturedEditText) {
			hidevehicleprice(editText);
		}
		// Only the first date change after loading replaces NCB with the age default; clearing the
		// flag keeps later date edits from overwriting the user's NCB.
		if (editText == manufacturedEditText
				&& activityObj.loadingFirstTimeBoolean) {
			setTextExtended(noClaimEditText, getDefaultNCB(age), ncbTextWatch);
			activityObj.inputMap.put("Ncb", getDefaultNCB(age));
			activityObj.loadingFirstTimeBoolean = false;
		}
		int idv = getIntFromMap(activityObj.inputMap, "IDV ~ ");
		// idv is read after getInputData, so it equals the IDV field's current value.
		if (editText == idvET || editText == vehiclePriceET || idv != 0) {
			try {
				if (editText == manufacturedEditText) {
					// Above 9 years no IDV is derived; the premium runs on whatever IDV was typed.
					if (age > 9) {
						calculatePremium("age");
						return;
					}
					if (previousIDVInt != 0) {
						setTextExtended(vehiclePriceET,
								Integer.toString(vehiclePriceInt),
								vehiclePriceTextWatch);
					}
					if (vehiclePriceInt != 0) /*
											 * case if user has provide vehicle
											 * price
											 */{
						// IDV is price less the age depreciation percent in int math: 200000 at 15
						// percent gives 200000 - 30000 = 170000, and 99999 at 15 percent gives
						// 99999 - 14999 = 85000 because the division truncates. The product is an
						// int, so it stays exact only while price times percent fits in an int.
						int renewaldepreciationPercent = getDepreciationFromInterval(age);
						int idvInt = vehiclePriceInt
								- (vehiclePriceInt
										* renewaldepreciationPercent / 100);
						// The derived IDV goes both to the field and to inputMap, because the
						// own-damage routines read only inputMap.
						setTextExtended(idvET, Integer.toString(idvInt),
								idvTextWatch);
						activityObj.inputMap.put("IDV ~ ",
								Integer.toString(idvInt));
						calculatePremium("First");
					} else if (idv != 0) { /*
											 * case if user has provided IDV
											 * amount
											 */
						calculatePremium("OD - First N Half");
					}
				} else if (editText == vehiclePriceET) {
					int renewaldepreciationPercent = getDepreciationFromInterval(age);
					__("renewaldepreciationPercent = "
							+ renewaldepreciationPercent);
					int idvInt = vehiclePriceInt
							- (vehiclePriceInt * renewaldepreciationPercent / 100);
					setTextExtended(idvET, Integer.toString(idvInt),
							idvTextWatch);
					activityObj.inputMap.put("IDV ~ ",
							Integer.toString(idvInt));
					calculatePremium("second");
				} else if (editText == idvET || editText == ownDamageEditText
						|| editText == zoneEditText
						|| editText == noClaimEditText
						|| editText == electronicEditText
						|| editText == nonElectronicEditText
						|| editText == lpgEditText
						|| editText == deductibleEditText
						|| editText == cngsuminsurededittext) {
					// Once a price has driven IDV, a direct IDV edit clears the price so the two
					// fields do not disagree.
					if (editText == idvET && calledAlready) {
						setTextExtended(vehiclePriceET, "",
								vehiclePriceTextWatch);
					}
					calculatePremium("third");
				}
				if (editText == idvET || editText == vehiclePriceET) {
					calledAlready = true;
				}
			} catch (Exception e) {
				__("Exception " + e.getMessage());
			}
		}
	}

	/**
	 * Full recalculation run by every input path. One own-damage routine is chosen by
	 * InfoContainer.COMP_ID, then the liability routine adds the biFuelKitTPPrem that step stored,
	 * then the matching net-premium routine adds both totals. calledBy is only logged, except that
	 * the liability step treats "TP" specially. An exception is logged and leaves summaryMap as
	 * far as it got.
	 */
	private void calculatePremium(String calledBy) {
		__("calculatePremium (calledBy - " + calledBy + " ) ");
		try {
			// With no IDV the OD step stores nothing, so the OD part of the net premium is 0.
			activityObj.i_BasicPremium = 0;
            if(InfoContainer.COMP_ID==Company.UNITED_INDIA_INSURANCE_ID){
                postCalculatePremOD_UnitedIndia();
            } else if(InfoContainer.COMP_ID==Company.NEW_INDIA_INSURANCE_ID){
                postCalculatePremOD_NewIndia();
            } else {
                postCalculatePremOD();
            }
			postCalculatePremiumTP(calledBy);
			if(InfoContainer.COMP_ID==Company.NEW_INDIA_INSURANCE_ID){
				setNetPremiumNewIndia();
			} else {
				setNetPremium();
			}
		} catch (Exception e) {
			__("calculatePremium-Exception " + e.getMessage());
		}
	}

    /**
     * NEW_INDIA_INSURANCE_ID own damage. Each component passes through roundOneDecimal as it is
     * computed, in the order basic plus electrical, kit, IMT-23, then NCB, OD discount, anti-theft
     * and voluntary deductible, each deduction taken from the running total.
     */
    private void postCalculatePremOD_NewIndia() {
        __("postCalculatePremOD-Start");
        try {
            int idvInt = getIntFromMap(activityObj.inputMap, "IDV ~ ");
            if (idvInt != 0) {
                String ownDamagePercentStr = activityObj.inputMap
                        .get("OD_Discount");
                String zoneStr = activityObj.inputMap.get("Zone");
                String noClaimBonusStr = activityObj.inputMap.get("Ncb");
                String ageStr = activityObj.inputMap.get("AGE");
                String biFuelKitAmt = activityObj.inputMap.get("Bi-Fuel_Kit");
                int voluntaryDeductible = getIntFromMap(
                        activityObj.inputMap, "Voluntary");
                String imt23Str = getStringInputFromMap(activityObj.inputMap,
                        "IMT-23");
                String antiTheftString = getStringInputFromMap(
                        activityObj.inputMap, "Anti_Theft");
                double electronicAmt = getInputFromMap(activityObj.inputMap,
                        "Electronic");
                double nonElectronicAmt = getInputFromMap(activityObj.inputMap,
                        "Non_Electronic");
                double cngsumInsAmt = getInputFromMap(activityObj.inputMap,
                        "CNG_SumInsured");
                // initialize all values with 0
                double biFuelKitPrem = 0;
                double imt23Double = 0;
                double antiTheftDouble = 0;
                double voluntaryDeductibleDouble = 0;
                double biFuelKitTPPrem = 0;
                // --------------1. GETTING
                // OWN DAMAGE BASIC PREMIUM
                // :----------------------
                String query = " SELECT " + zoneMap.get(zoneStr) + " FROM "
                        + "gcv_3w_tariff"
                        + " where Age = \"" + ageStr + "\" and Type = \""
                        + getType() + "\"  ";
                __("query - " + query);
                tariff = dbHandler.getSqlData(query);
                __("==> Basic Premium Tariff = " + tariff);
                // Example: IDV 100000, no accessories and rate 1.5 give 1500; electrical
                // accessories of 10000 add 4 percent, 400, for 1900.
                double basicOwnDamagePremium = ((idvInt + nonElectronicAmt) * Double
                        .parseDouble(tariff)) / 100;
                basicOwnDamagePremium = roundOneDecimal(basicOwnDamagePremium);
                double electronicPremium = (4 * electronicAmt) / 100;
                electronicPremium = roundOneDecimal(electronicPremium);
                double netOwnDamagePremium = basicOwnDamagePremium
                        + electronicPremium;
                Double addOnTPPremiumDouble = activityObj.i_TP_Add_On_Premium;
                // A null kit type throws here, and the catch leaves i_BasicPremium at the 0 set by
                // calculatePremium.
                if (biFuelKitAmt.equals("InBuilt")) /*
				 * CASE OF BiFuel Kit Amt =Inbuilt
				 */{
                    __("---entered cng inbuild calculation---");
                    cnglayout.setVisibility(View.GONE);
                    // An in-built kit adds 5 percent of the OD so far: 1900 gives 95. IMT-23 is 15
                    // percent of the same 1900, 285, without the kit.
                    biFuelKitPrem = (5 * netOwnDamagePremium) / 100;
                    __("Choosen CNG type kit is--->" + biFuelKitAmt);
                    biFuelKitTPPrem = 60;
                    addOnTPPremiumDouble += biFuelKitTPPrem;
                    __("coming" + biFuelKitTPPrem);
                    if (imt23Str.equals("true")) {
                        imt23Double = (15 * netOwnDamagePremium) / 100;
                        __("IMT VALUE IS--->" + imt23Double);
                    }
                } else if (biFuelKitAmt.equals("External")) /*
				 * CASE OF BiFuel Kit Amt =External
				 */{
                    __("---entered cng External calculation---");
                    cnglayout.setVisibility(View.VISIBLE);
                    // An external kit costs 4 percent of its sum insured, so 20000 gives 800, and
                    // IMT-23 here is 15 percent of OD plus kit.
                    biFuelKitPrem = (4 * cngsumInsAmt) / 100;
                    __("Choosen CNG type kit is--->" + biFuelKitAmt);
                    biFuelKitTPPrem = 60;
                    addOnTPPremiumDouble += biFuelKitTPPrem;
                    __("coming" + biFuelKitTPPrem);
                    if (imt23Str.equals("true")) {
                        imt23Double = ((netOwnDamagePremium + biFuelKitPrem) * 15) / 100;
                        __("IMT VALUE IS--->" + imt23Double);
                    }
                } else if (biFuelKitAmt.equals("None")) /*
				 * CASE OF BiFuel Kit Amt =None
				 */{
                    __("---entered no cng calculation---");
                    cnglayout.setVisibility(View.GONE);
                    biFuelKitPrem = 0;
                    __("Choosen CNG type kit is--->" + biFuelKitAmt);
                    if (imt23Str.equals("true")) {
                        imt23Double = (15 * netOwnDamagePremium) / 100;
                        __("IMT VALUE IS--->" + imt23Double);
                    }
                }
                __("CNG PREMIUM  IS--->" + biFuelKitPrem);
                // Stored so postCalculatePremiumTP, run next, adds the kit's liability charge; it
                // stays 0 for "None" or an unknown kit type.
                activityObj.biFuelKitTPPrem = biFuelKitTPPrem;
                activityObj.summaryMap.put("(CNG/LPG) Unit (TP) ~ ",
                        "(CNG/LPG) Unit (TP) ~ " + biFuelKitTPPrem);
                // addOnTPPremiumDouble only feeds this summary line; no total here includes it.
                activityObj.summaryMap.put(
                        "Add-On Premium (TP) (RED_FONT) ~ ",
                        "Add-On Premium (TP) (RED_FONT) ~ "
                                + addOnTPPremiumDouble);
                imt23Double = roundOneDecimal(imt23Double);
                biFuelKitPrem = roundOneDecimal(biFuelKitPrem);
                // -------------STEP 5-
                // SETTING NET OWN DAMAGE
                // PREMIUM----------
                netOwnDamagePremium += (imt23Double + biFuelKitPrem);
                __("netOwnDamagePremium VALUE IS--->" + netOwnDamagePremium);
                // ---------STEP 6
                // CALCULATING NO CLAIM BONUS-------------
                double noClaimBonus = (double) getPercentageFromString(noClaimBonusStr)
                        * netOwnDamagePremium / 100;
                noClaimBonus = roundOneDecimal(noClaimBonus);
                __("noClaimBonus VALUE IS--->" + noClaimBonus);
                netOwnDamagePremium -= noClaimBonus;
                // ---------STEP 7
                // CALCULATING DISCOUNT TO OWN_DAMAGE----------
                double ownDamagePercentage = getODDiscountAfterRemovingPercentage(ownDamagePercentStr)
                        * netOwnDamagePremium / 100;
                ownDamagePercentage = roundOneDecimal(ownDamagePercentage);
                __("ownDamageDISCOUNT VALUE IS--->" + ownDamagePercentage);
                netOwnDamagePremium -= ownDamagePercentage;
                // ----------STEP 8
                // CALCULATING ANTI THEFT
                if (antiTheftString.equals("true")) {
                    // The discount is 2.5 percent of the net OD premium built so far, capped at
                    // 500, so 30000 gives 750, cut to 500.
                    antiTheftDouble = ((netOwnDamagePremium * 2.5) / 100);
                }
                if (antiTheftDouble > 500)
                    antiTheftDouble = 500;
                antiTheftDouble = roundOneDecimal(antiTheftDouble);
                // Subtract from net premium
                netOwnDamagePremium -= antiTheftDouble;
                // ----------STEP 9
                // CALCULATING VOLUNTARY DEDUCTIBLE
                if (voluntaryDeductible != 0) {
                    // A nonzero deductible must be one of the keys in deductiblePercentageMap. For
                    // example, 2500 maps to 20 percent, so a net OD premium of 4000 gives 800
                    // before handleVoluntaryDeductibleMaxValue adjusts it. Any other amount makes
                    // parseInt throw, and the catch below ends the method without storing any OD
                    // result.
                    int VDPercentage = Integer
                            .parseInt(deductiblePercentageMap.get(Integer
                                    .toString(voluntaryDeductible)));
                    voluntaryDeductibleDouble = (netOwnDamagePremium
                            * VDPercentage / 100);
                    voluntaryDeductibleDouble = handleVoluntaryDeductibleMaxValue(
                            voluntaryDeductibleDouble, VDPercentage);
                    voluntaryDeductibleDouble = roundOneDecimal(voluntaryDeductibleDouble);
                }
                __("voluntaryDeductibleInt " + voluntaryDeductibleDouble);
                // Subtract from net premium
                netOwnDamagePremium -= voluntaryDeductibleDouble;
                // The summary shows the roundExtended values, and the net figure passed through
                // roundExtended becomes i_BasicPremium.
                basicOwnDamagePremium = roundExtended(basicOwnDamagePremium);
                ownDamagePercentage = roundExtended(ownDamagePercentage);
                noClaimBonus = roundExtended(noClaimBonus);
                imt23Double = roundExtended(imt23Double);
                netOwnDamagePremium = roundExtended(netOwnDamagePremium);
                double voluntary = roundExtended(voluntaryDeductibleDouble);
                double antiTheft = roundExtended(antiTheftDouble);
                activityObj.summaryMap.put("IDV ~ ", "IDV ~ " + idvInt);
                activityObj.summaryMap.put("Tariff ~ ", "Tariff ~ " + tariff);
                activityObj.summaryMap.put("Basic OD Premium(BLUE_BG) ~ ",
                        "Basic OD Premium(BLUE_BG) ~ " + basicOwnDamagePremium);
                activityObj.summaryMap.put("Elec. Accessories ~ ",
                        "Elec. Accessories ~ " + electronicPremium);
                activityObj.summaryMap.put("(CNG/LPG) Unit ~ ",
                        "(CNG/LPG) Unit ~ " + biFuelKitPrem);
                activityObj.summaryMap.put("IMT - 23 ~ ", "IMT - 23 ~ "
                        + imt23Double);

                activityObj.summaryMap.put("NCB ", "NCB  (" + noClaimBonusStr + ") ~" + "- ("
                        + noClaimBonus + ")");

                activityObj.summaryMap.put("OD Discount ", "OD Discount  ("
                        + ownDamagePercentStr + " %) ~" + "- ("
                        + ownDamagePercentage + ")");
                activityObj.summaryMap.put("Anti-Theft Device ~ ",
                        "Anti-Theft Device ~ - (" + antiTheft + ")");
                activityObj.summaryMap.put("Voluntary Deductible ~ ",
                        "Voluntary Deductible ~ - (" + voluntary + ")");
                activityObj.summaryMap.put("Net Own-Damage Premium(BLUE_BG) ~ ",
                        "Net Own-Damage Premium(BLUE_BG) ~ " + netOwnDamagePremium);
                // The net OD premium feeds the total.
                activityObj.i_BasicPremium = netOwnDamagePremium;
            }
            __("postCalculatePremiumOD-End");
        } catch (Exception e) {
            __("Exception postCalculatePremiumOD - " + e.getMessage());
        }
    }

    /**
     * UNITED_INDIA_INSURANCE_ID own damage, in another order than the other two routines: OD
     * discount first, then IMT-23 on the discounted figure, then nil depreciation, then NCB,
     * anti-theft and voluntary deductible. No rounding happens between steps; roundExtended is
     * applied to the results at the end.
     */
    private void postCalculatePremOD_UnitedIndia() {
		__("postCalculatePremOD-Start");
		try {
			int idvInt = getIntFromMap(activityObj.inputMap, "IDV ~ ");
			// EXACT_AGE holds the age before bucketing; the nil depreciation bands need it instead
			// of the AGE bucket.
			double ageDouble = getDoubleFromMap(activityObj.inputMap, "EXACT_AGE");
			if (idvInt != 0) {
				String ownDamagePercentStr = activityObj.inputMap.get("OD_Discount");
				String zoneStr = activityObj.inputMap.get("Zone");
				String noClaimBonusStr = activityObj.inputMap.get("Ncb");
				String ageStr = activityObj.inputMap.get("AGE");
				String biFuelKitAmt = activityObj.inputMap
						.get("Bi-Fuel_Kit");
				int voluntaryDeductible = getIntFromMap(activityObj.inputMap,
						"Voluntary");
				String imt23Str = getStringInputFromMap(activityObj.inputMap,
						"IMT-23");
				String 	nilDepreciationStr = getStringInputFromMap(activityObj.inputMap,
								"Nil Depreciation");
				String antiTheftString = getStringInputFromMap(activityObj.inputMap,
						"Anti_Theft");
				double electronicAmt = getInputFromMap(activityObj.inputMap,
						"Electronic");
				double nonElectronicAmt = getInputFromMap(activityObj.inputMap,
						"Non_Electronic");
				double cngsumInsAmt = getInputFromMap(activityObj.inputMap,
						"CNG_SumInsured");
				// initialize all values with 0
				double biFuelKitPrem = 0;
				double imt23Double = 0;
				double antiTheftDouble = 0;
				double voluntaryDeductibleDouble = 0;
				double biFuelKitTPPrem = 0;
				// --------------1. GETTING
				// OWN DAMAGE BASIC PREMIUM
				// :----------------------
				String query = " SELECT " + zoneMap.get(zoneStr)
						+ " FROM " + "gcv_3w_tariff"
						+ " where Age = \"" + ageStr + "\" and Type = \"" + getType() + "\"  ";
				__("query - " + query);
				tariff = dbHandler.getSqlData(query);
				__("==> Basic Premium Tariff = " + tariff);
				double basicOwnDamagePremium = ((idvInt + nonElectronicAmt) * Double
						.parseDouble(tariff)) / 100;
				double electronicPremium = (4 * electronicAmt) / 100;
				double netOwnDamagePremium = basicOwnDamagePremium
						+ electronicPremium;
				Double addOnTPPremiumDouble = activityObj.i_TP_Add_On_Premium;
				// Here the kit branches set only the kit premiums; IMT-23 is added later, after
				// the OD discount.
				if (biFuelKitAmt.equals("InBuilt")) /*
				 * CASE OF BiFuel Kit Amt =Inbuilt
				 */{
					__("---entered cng inbuild calculation---");
					cnglayout.setVisibility(View.GONE);
					biFuelKitPrem = (5 * netOwnDamagePremium) / 100;
					__("Choosen CNG type kit is--->" + biFuelKitAmt);
					biFuelKitTPPrem = 60;
					addOnTPPremiumDouble += biFuelKitTPPrem;
					__("coming" + biFuelKitTPPrem);
				} else if (biFuelKitAmt.equals("External")) /*
				 * CASE OF BiFuel Kit Amt =External
				 */{
					__("---entered cng External calculation---");
					cnglayout.setVisibility(View.VISIBLE);
					biFuelKitPrem = (4 * cngsumInsAmt) / 100;
					__("Choosen CNG type kit is--->" + biFuelKitAmt);
					biFuelKitTPPrem = 60;
					addOnTPPremiumDouble += biFuelKitTPPrem;
					__("coming" + biFuelKitTPPrem);
				} else if (biFuelKitAmt.equals("None")) /*
				 * CASE OF BiFuel Kit Amt =None
				 */{
					__("---entered no cng calculation---");
					cnglayout.setVisibility(View.GONE);
					biFuelKitPrem = 0;
					__("Choosen CNG type kit is--->" + biFuelKitAmt);
				}
				__("CNG PREMIUM  IS--->" + biFuelKitPrem);
				activityObj.biFuelKitTPPrem = biFuelKitTPPrem;
				activityObj.summaryMap.put("(CNG/LPG) Unit (TP) ~ ",
						"(CNG/LPG) Unit (TP) ~ " + biFuelKitTPPrem);
				activityObj.summaryMap.put("Add-On Premium (TP) (RED_FONT) ~ ",
						"Add-On Premium (TP) (RED_FONT) ~ "
								+ addOnTPPremiumDouble);
				// -------------STEP 5-
				// SETTING NET OWN DAMAGE
				// PREMIUM----------
				netOwnDamagePremium += biFuelKitPrem;
				__("netOwnDamagePremium VALUE IS--->" + netOwnDamagePremium);
				// ---------STEP 7
				// CALCULATING DISCOUNT TO OWN_DAMAGE----------
				double ownDamagePercentage = getODDiscountAfterRemovingPercentage(ownDamagePercentStr)
						* netOwnDamagePremium / 100;
				__("ownDamageDISCOUNT VALUE IS--->" + ownDamagePercentage);
				netOwnDamagePremium -= ownDamagePercentage;
				double ODPremiumAfterDiscount = netOwnDamagePremium;
				// IMT-23 adds 15 percent of the discounted figure: 1800 gives 270, for 2070.
				if (imt23Str.equals("true")) {
					imt23Double = netOwnDamagePremium * 15 / 100;
					__("IMT VALUE IS--->" + imt23Double);
					netOwnDamagePremium += ( imt23Double);
				}
				// Nil depreciation is a percent of the total including IMT-23: at age 1.5 it is 20
				// percent of 2070, 414, for 2484. onCheckedChanged stores it as "true" only with
				// IMT-23 selected.
				double nilDepreciationDouble = getNilDepreciation(nilDepreciationStr, netOwnDamagePremium, ageDouble, idvInt);
				netOwnDamagePremium +=nilDepreciationDouble;
				__("Nil Depreciation IS--->" + nilDepreciationDouble);
				// ---------STEP 6
				// CALCULATING NO CLAIM BONUS-------------
				double noClaimBonus = (double) getPercentageFromString(noClaimBonusStr)
						* netOwnDamagePremium / 100;
				__("noClaimBonus VALUE IS--->" + noClaimBonus);
				netOwnDamagePremium -= noClaimBonus;
				// ----------STEP 8
				// CALCULATING ANTI THEFT
				if (antiTheftString.equals("true")) {
					antiTheftDouble = ((netOwnDamagePremium * 2.5) / 100);
				}
				if (antiTheftDouble > 500)
					antiTheftDouble = 500;
				// Subtract from net premium
				netOwnDamagePremium -= antiTheftDouble;
				// ----------STEP 9
				// CALCULATING VOLUNTARY DEDUCTIBLE
				if (voluntaryDeductible != 0) {
					int VDPercentage = Integer
							.parseInt(deductiblePercentageMap.get(Integer
									.toString(voluntaryDeductible)));
					voluntaryDeductibleDouble = (netOwnDamagePremium
							* VDPercentage / 100);
					voluntaryDeductibleDouble = handleVoluntaryDeductibleMaxValue(
							voluntaryDeductibleDouble, VDPercentage);
				}
				__("voluntaryDeductibleInt " + voluntaryDeductibleDouble);
				// Subtract from net premium
				netOwnDamagePremium -= voluntaryDeductibleDouble;
				basicOwnDamagePremium = roundExtended(basicOwnDamagePremium);
				ODPremiumAfterDiscount = roundExtended(ODPremiumAfterDiscount);
				ownDamagePercentage = roundExtended(ownDamagePercentage);
				noClaimBonus = roundExtended(noClaimBonus);
				imt23Double = roundExtended(imt23Double);
				nilDepreciationDouble = roundExtended(nilDepreciationDouble);
				netOwnDamagePremium = roundExtended(netOwnDamagePremium);
				double voluntary = roundExtended(voluntaryDeductibleDouble);
				double antiTheft = roundExtended(antiTheftDouble);
				activityObj.summaryMap.put("IDV ~ ", "IDV ~ " + idvInt);
				activityObj.summaryMap.put("Tariff ~ ", "Tariff ~ " + tariff);
				activityObj.summaryMap.put("OD Premium ~ ", "OD Premium ~ "
						+ basicOwnDamagePremium);
				activityObj.summaryMap.put("Elec. Accessories ~ ",
						"Elec. Accessories ~ " + electronicPremium);
				activityObj.summaryMap.put("(CNG/LPG) Unit ~ ",
						"(CNG/LPG) Unit ~ " + biFuelKitPrem);

				activityObj.summaryMap.put("OD Discount ", "OD Discount  ("
								+ ownDamagePercentStr + " %) ~" + "- ("
								+ ownDamagePercentage + ")");

				activityObj.summaryMap.put("Basic OD Premium(BLUE_BG) ~ ",
						"Basic OD Premium(BLUE_BG) ~ " + ODPremiumAfterDiscount);
				activityObj.summaryMap.put("IMT - 23 ~ ", "IMT - 23 ~ "
						+ imt23Double);
				activityObj.summaryMap.put("Nil Depreciation ~ ", "Nil Depreciation ~ "
						+ nilDepreciationDouble);

				activityObj.summaryMap.put("NCB ", "NCB  (" + noClaimBonusStr + ") ~" + "- ("
						+ noClaimBonus + ")");

				activityObj.summaryMap.put("Anti-Theft Device ~ ",
						"Anti-Theft Device ~ - (" + antiTheft + ")");
				activityObj.summaryMap.put("Voluntary Deductible ~ ",
						"Voluntary Deductible ~ - (" + voluntary + ")");
				activityObj.summaryMap.put("Net Own-Damage Premium(BLUE_BG) ~ ",
						"Net Own-Damage Premium(BLUE_BG) ~ " + netOwnDamagePremium);
				activityObj.i_BasicPremium = netOwnDamagePremium;
			}
			__("postCalculatePremiumOD-End");
		} catch (Exception e) {
			__("Exception postCalculatePremiumOD - " + e.getMessage());
		}
	}

	/**
	 * Percent by age: up to 1 year 10, above 1 up to 2 is 20, above 2 up to 3 is 30; more than 3
	 * years, another company or any flag other than "true" returns 0. Example: 2070 at age 2.5
	 * gives 30 percent, 621. A null flag is caught and also returns 0.
	 */
	private double getNilDepreciation(String nilDepreciationStr, double grossPremium, double age, int idvInt) {
		double amtToReturn = 0;
		try {
			if (InfoContainer.COMP_ID == Company.UNITED_INDIA_INSURANCE_ID && nilDepreciationStr.equals("true") && age <= 3) {
				int percentage = 0;
				if (age <= 1)
					percentage = 10;
				else if (age>1 && age<=2)
					percentage = 20;
				else if (age > 2 && age <= 3)
					percentage = 30;
				amtToReturn = (percentage * grossPremium) / 100;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return amtToReturn;
	}

	/**
	 * Own damage for every company without its own routine. The steps follow the
	 * NEW_INDIA_INSURANCE_ID routine without rounding each step; the net figure passes through
	 * roundExtended and then roundOneDecimal before it becomes i_BasicPremium.
	 */
	private void postCalculatePremOD() {
		__("postCalculatePremOD-Start");
		try {
			int idvInt = getIntFromMap(activityObj.inputMap, "IDV ~ ");
			if (idvInt != 0) {
				String ownDamagePercentStr = activityObj.inputMap
						.get("OD_Discount");
				String zoneStr = activityObj.inputMap.get("Zone");
				String noClaimBonusStr = activityObj.inputMap.get("Ncb");
				String ageStr = activityObj.inputMap.get("AGE");
				String biFuelKitAmt = activityObj.inputMap.get("Bi-Fuel_Kit");
				int voluntaryDeductible = getIntFromMap(
						activityObj.inputMap, "Voluntary");
				String imt23Str = getStringInputFromMap(activityObj.inputMap,
						"IMT-23");
				String antiTheftString = getStringInputFromMap(
						activityObj.inputMap, "Anti_Theft");
				double electronicAmt = getInputFromMap(activityObj.inputMap,
						"Electronic");
				double nonElectronicAmt = getInputFromMap(activityObj.inputMap,
						"Non_Electronic");
				double cngsumInsAmt = getInputFromMap(activityObj.inputMap,
						"CNG_SumInsured");
				// initialize all values with 0
				double biFuelKitPrem = 0;
				double imt23Double = 0;
				double antiTheftDouble = 0;
				double voluntaryDeductibleDouble = 0;
				double biFuelKitTPPrem = 0;
				// --------------1. GETTING
				// OWN DAMAGE BASIC PREMIUM
				// :----------------------
				String query = " SELECT " + zoneMap.get(zoneStr)
						+ " FROM " + "gcv_3w_tariff"
						+ " where Age = \"" + ageStr + "\" and Type = \"" + getType() + "\"  ";
				__("query - " + query);
				// A rate that does not parse as a number throws at parseDouble, and the catch
				// leaves i_BasicPremium at 0.
				tariff = dbHandler.getSqlData(query);
				__("==> Basic Premium Tariff = " + tariff);
				double basicOwnDamagePremium = ((idvInt + nonElectronicAmt) * Double
						.parseDouble(tariff)) / 100;
				double electronicPremium = (4 * electronicAmt) / 100;
				double netOwnDamagePremium = basicOwnDamagePremium
						+ electronicPremium;
				Double addOnTPPremiumDouble = activityObj.i_TP_Add_On_Premium;
				if (biFuelKitAmt.equals("InBuilt")) /*
				 * CASE OF BiFuel Kit Amt =Inbuilt
				 */{
					__("---entered cng inbuild calculation---");
					cnglayout.setVisibility(View.GONE);
					biFuelKitPrem = (5 * netOwnDamagePremium) / 100;
					__("Choosen CNG type kit is--->" + biFuelKitAmt);
					biFuelKitTPPrem = 60;
					addOnTPPremiumDouble += biFuelKitTPPrem;
					__("coming" + biFuelKitTPPrem);
					// IMT-23 for an in-built kit is 15 percent of OD before the kit; for an
					// external kit it includes the kit premium.
					if (imt23Str.equals("true")) {
						imt23Double = (15 * netOwnDamagePremium) / 100;
						__("IMT VALUE IS--->" + imt23Double);
					}
				} else if (biFuelKitAmt.equals("External")) /*
				 * CASE OF BiFuel Kit Amt =External
				 */{
					__("---entered cng External calculation---");
					cnglayout.setVisibility(View.VISIBLE);
					biFuelKitPrem = (4 * cngsumInsAmt) / 100;
					__("Choosen CNG type kit is--->" + biFuelKitAmt);
					biFuelKitTPPrem = 60;
					addOnTPPremiumDouble += biFuelKitTPPrem;
					__("coming" + biFuelKitTPPrem);
					if (imt23Str.equals("true")) {
						imt23Double = ((netOwnDamagePremium + biFuelKitPrem) * 15) / 100;
						__("IMT VALUE IS--->" + imt23Double);
					}
				} else if (biFuelKitAmt.equals("None")) /*
				 * CASE OF BiFuel Kit Amt =None
				 */{
					__("---entered no cng calculation---");
					cnglayout.setVisibility(View.GONE);
					biFuelKitPrem = 0;
					__("Choosen CNG type kit is--->" + biFuelKitAmt);
					if (imt23Str.equals("true")) {
						imt23Double = (15 * netOwnDamagePremium) / 100;
						__("IMT VALUE IS--->" + imt23Double);
					}
				}
				__("CNG PREMIUM  IS--->" + biFuelKitPrem);
				activityObj.biFuelKitTPPrem = biFuelKitTPPrem;
				activityObj.summaryMap.put("(CNG/LPG) Unit (TP) ~ ",
						"(CNG/LPG) Unit (TP) ~ " + biFuelKitTPPrem);
				activityObj.summaryMap.put("Add-On Premium (TP) (RED_FONT) ~ ",
						"Add-On Premium (TP) (RED_FONT) ~ "
								+ addOnTPPremiumDouble);
				// -------------STEP 5-
				// SETTING NET OWN DAMAGE
				// PREMIUM----------
				netOwnDamagePremium += (imt23Double + biFuelKitPrem);
				__("netOwnDamagePremium VALUE IS--->" + netOwnDamagePremium);
				// ---------STEP 6
				// CALCULATING NO CLAIM BONUS-------------
				double noClaimBonus = (double) getPercentageFromString(noClaimBonusStr)
						* netOwnDamagePremium / 100;
				__("noClaimBonus VALUE IS--->" + noClaimBonus);
				netOwnDamagePremium -= noClaimBonus;
				// ---------STEP 7
				// CALCULATING DISCOUNT TO OWN_DAMAGE----------
				double ownDamagePercentage = getODDiscountAfterRemovingPercentage(ownDamagePercentStr)
						* netOwnDamagePremium / 100;
				__("ownDamageDISCOUNT VALUE IS--->" + ownDamagePercentage);
				netOwnDamagePremium -= ownDamagePercentage;
				// ----------STEP 8
				// CALCULATING ANTI THEFT
				if (antiTheftString.equals("true")) {
					antiTheftDouble = ((netOwnDamagePremium * 2.5) / 100);
				}
				if (antiTheftDouble > 500)
					antiTheftDouble = 500;
				// Subtract from net premium
				netOwnDamagePremium -= antiTheftDouble;
				// ----------STEP 9
				// CALCULATING VOLUNTARY DEDUCTIBLE
				if (voluntaryDeductible != 0) {
					int VDPercentage = Integer
							.parseInt(deductiblePercentageMap.get(Integer
									.toString(voluntaryDeductible)));
					voluntaryDeductibleDouble = (netOwnDamagePremium
							* VDPercentage / 100);
					voluntaryDeductibleDouble = handleVoluntaryDeductibleMaxValue(
							voluntaryDeductibleDouble, VDPercentage);
				}
				__("voluntaryDeductibleInt " + voluntaryDeductibleDouble);
				// Subtract from net premium
				netOwnDamagePremium -= voluntaryDeductibleDouble;
				basicOwnDamagePremium = roundExtended(basicOwnDamagePremium);
				ownDamagePercentage = roundExtended(ownDamagePercentage);
				noClaimBonus = roundExtended(noClaimBonus);
				imt23Double = roundExtended(imt23Double);
				netOwnDamagePremium = roundExtended(netOwnDamagePremium);
				double voluntary = roundExtended(voluntaryDeductibleDouble);
				double antiTheft = roundExtended(antiTheftDouble);
				netOwnDamagePremium=roundOneDecimal(netOwnDamagePremium);
				activityObj.summaryMap.put("IDV ~ ", "IDV ~ " + idvInt);
				activityObj.summaryMap.put("Tariff ~ ", "Tariff ~ " + tariff);
				activityObj.summaryMap.put("Basic OD Premium(BLUE_BG) ~ ",
						"Basic OD Premium(BLUE_BG) ~ " + basicOwnDamagePremium);
				activityObj.summaryMap.put("Elec. Accessories ~ ",
						"Elec. Accessories ~ " + electronicPremium);
				activityObj.summaryMap.put("(CNG/LPG) Unit ~ ",
						"(CNG/LPG) Unit ~ " + biFuelKitPrem);
				activityObj.summaryMap.put("IMT - 23 ~ ", "IMT - 23 ~ "
						+ imt23Double);

				activityObj.summaryMap.put("NCB ", "NCB  (" + noClaimBonusStr + ") ~" + "- ("
						+ noClaimBonus + ")");

				activityObj.summaryMap.put("OD Discount ", "OD Discount  ("
						+ ownDamagePercentStr + " %) ~" + "- ("
						+ ownDamagePercentage + ")");
				activityObj.summaryMap.put("Anti-Theft Device ~ ",
						"Anti-Theft Device ~ - (" + antiTheft + ")");
				activityObj.summaryMap.put("Voluntary Deductible ~ ",
						"Voluntary Deductible ~ - (" + voluntary + ")");
				activityObj.summaryMap.put("Net Own-Damage Premium(BLUE_BG) ~ ",
						"Net Own-Damage Premium(BLUE_BG) ~ " + netOwnDamagePremium);
				activityObj.i_BasicPremium = netOwnDamagePremium;
			}
			__("postCalculatePremiumOD-End");
		} catch (Exception e) {
			__("Exception postCalculatePremiumOD - " + e.getMessage());
		}
	}

	/**
	 * Liability premium: basic rate for getType() plus driver PA plus loading, less TPPD cover,
	 * plus 50 per employee, unnamed passenger PA, 50 for a paid driver and the kit charge from the
	 * own-damage step. Example: 2000 + 100 + 0 - 0 + 100 for 2 employees + 18 + 50 + 60 = 2328.
	 */
	private void postCalculatePremiumTP(String calledBy) {
		__("postCalculatePremiumTP-Start");
		double compPADouble = 0;
		double tppdCoverDouble = 0;
		double noOfPassengerAmtDouble = 0;
		try {
			// No liability premium yet and not called from the liability tab: use default liability inputs
			if (activityObj.i_TPPremium == 0 && !calledBy.equals("TP")) {
				activityObj.inputMap.put("Compulsory_PA", "true");
				activityObj.inputMap.put("TPPD", "");
				activityObj.inputMap.put("Loading", "0");
			}
			String compPABool = activityObj.inputMap.get("Compulsory_PA");
			String tppdCoverStr = activityObj.inputMap.get("TPPD");
			// Counts and sum insured come from inputMap as text of the liability fields, written
			// by preCalculatePremiumByTP.
			int noOfPassengersAddOnTpInt = getIntFromMap(activityObj.inputMap, "PaToUnnamed");
			int sumInsuredInt = getIntFromMap(activityObj.inputMap, "SumInsured");
			String llToPaidDriverBoolean = getStringInputFromMap(activityObj.inputMap,
					"LegalToDriver");
			int llToEmp = getIntFromMap(activityObj.inputMap, "LegalToEmp");
			String loadingStr = activityObj.inputMap.get("Loading");
			String query = " SELECT Tpl_Amount FROM "
					+ "gcv_3w_tariff"
					+ " where Type = \"" + getType() + "\"  ";
			__("query - " + query);
			double basicTPPremiumDouble = Double
					.parseDouble(dbHandler.getSqlData(query));
			// Driver PA and TPPD rows are chosen by the fixed Vehicle_Type_Id 4, not by getType().
			if (compPABool.equals("true")) {
				// Driver PA and TPPD rows are picked by the fixed Vehicle_Type_Id 4, not by
				// getType().
				query = " SELECT Comp_Pa_To_Driver FROM "
						+ "driver_details"
						+ " where Vehicle_Type_Id = 4 ";
				__("query - " + query);
				compPADouble = Double
						.parseDouble(dbHandler.getSqlData(query));
			}
			// Only the exact text "Rs.6000" subtracts the tppd_cover value; the empty default and
			// every other choice subtract nothing.
			if (tppdCoverStr.equals("Rs.6000")) {
				query = " SELECT Tppd_Value FROM "
						+ "tppd_cover"
						+ " where Vehicle_Type_Id = 4 ";
				__("query - " + query);
				tppdCoverDouble = Double.parseDouble(dbHandler
						.getSqlData(query));
			}
			// Loading must parse as a number; the default "0" and the integer text from
			// preCalculatePremiumByTP both do.
			double loadingDouble = Double.parseDouble(loadingStr);
			double grossTPPremiumDouble = basicTPPremiumDouble + compPADouble + noOfPassengerAmtDouble + loadingDouble
					- tppdCoverDouble;
			int llEmployeesDouble = llToEmp * 50;
			grossTPPremiumDouble += llEmployeesDouble;
			// 0.06 percent of sum insured times passenger count: 10000 each for 3 passengers is
			// 30000 * 0.06 / 100 = 18.
			double SIPercentageAmt = ((sumInsuredInt
					* noOfPassengersAddOnTpInt * 0.06) / 100);// unnamed
																// passengers cost
			__("Sum Insured Each " + SIPercentageAmt);
			grossTPPremiumDouble += SIPercentageAmt;// unnamed passengers
													// cost included.
			__("tp after adding Pa--->" + grossTPPremiumDouble);
			int llToPaidDriver = 50;
			// Any LegalToDriver value other than "false", including what getStringInputFromMap
			// returns for a missing key, keeps the 50 charge.
			if (llToPaidDriverBoolean.equals("false"))
				llToPaidDriver = 0;
			grossTPPremiumDouble += llToPaidDriver;
			__("tp after adding lltodriver--->" + grossTPPremiumDouble);
			__("NetLiability value after all discounts is"
					+ grossTPPremiumDouble);
			// This is whatever the own-damage step last stored, which is why calculatePremium runs
			// that step first.
			grossTPPremiumDouble += activityObj.biFuelKitTPPrem;
			__("NetLiability value after adding cng  is"
					+ grossTPPremiumDouble);
			// The unrounded total is what the net-premium step adds; the summary shows the
			// roundExtended copy.
			activityObj.i_TPPremium = grossTPPremiumDouble;
			grossTPPremiumDouble = roundExtended(grossTPPremiumDouble);
			double llToPaidDriverDouble = roundExtended(llToPaidDriver);
			double llEmpDouble = roundExtended(llEmployeesDouble);
			double addPA = roundExtended(SIPercentageAmt);
			activityObj.summaryMap.put("Basic TP Premium ~ ",
					"Basic TP Premium ~ " + basicTPPremiumDouble);
			activityObj.summaryMap.put("(CNG/LPG) Unit (TP) ~ ",
					"(CNG/LPG) Unit (TP) ~ " + activityObj.biFuelKitTPPrem);
			activityObj.summaryMap.put("PA Owner/Driver ~ ",
					"PA Owner/Driver ~ " + compPADouble);
			activityObj.summaryMap.put("TPPD Cover ~ ", "TPPD Cover ~ - ("
					+ tppdCoverDouble + ")");
			activityObj.summaryMap.put("PA Unnamed Persons ~ ", "PA Unnamed Persons ~ (x"+noOfPassengersAddOnTpInt+")  " + addPA);
			activityObj.summaryMap.put("LL To Paid Driver ~ ",
					"LL To Paid Driver ~ " + llToPaidDriverDouble);
			activityObj.summaryMap.put("LL To Employees ~ ", "LL To Employees ~ (x"+llToEmp+")  " + llEmpDouble);
			activityObj.summaryMap.put("Loading ~ ", "Loading ~ "
					+ loadingDouble);
			activityObj.summaryMap.put("Net Liability Premium(BLUE_BG) ~ ",
					"Net Liability Premium(BLUE_BG) ~ " + grossTPPremiumDouble);
			__("postCalculatePremiumTP-End");
		} catch (Exception e) {
			__("Exception postCalculatePremiumTP - " + e.getMessage());
		}
	}

	/**
	 * Maps the button that opened the host activity to the Type column value; any other caller
	 * gives the literal string "null".
	 */
	private String getType() {
		return activityObj.calledBy.equals("gcv_public_3W_btn") ? "public"
				: activityObj.calledBy.equals("gcv_private_3W_btn") ? "private"
						: "null";
	}

	/**
	 * Copies the liability fields into inputMap and runs a "TP" calculation. Loading goes through
	 * getTextExtended as an int, so it is stored as whole-number text.
	 */
	private void preCalculatePremiumByTP(EditText editText) {
		__("preCalculatePremium_TP");
		try {
			String tppdCoverStr = tppdEditText.getText().toString().trim();
			String loadingStr = Integer.toString(getTextExtended(loadingET, ""));
			String compPA = "false";
			// Compulsory PA is "true" only when the Yes button is checked; no selection counts as
			// "false".
			if (compPARadioGroup.getCheckedRadioButtonId() == R.id.compPAYes)
				compPA = "true";
			activityObj.inputMap.put("Compulsory_PA", compPA);
			activityObj.inputMap.put("TPPD", tppdCoverStr);
			activityObj.inputMap.put("Loading", loadingStr);
			activityObj.inputMap.put("PaToUnnamed",
					noOfPassengerEditText_Add_On.getText().toString());
			activityObj.inputMap.put("SumInsured", sumInsuredEachEditText.getText()
					.toString());
			activityObj.inputMap.put("LegalToEmp", ll_EditText_Add_On.getText()
					.toString());
			calculatePremium("TP");
		} catch (Exception e) {
			__("preCalculatePremiumByTP Exception " + e.getMessage());
		}
	}

	/*
	 * FINAL PREMIUM CALCULATION MODULE
	 */
	private void setNetPremiumNewIndia() {
		// NEW_INDIA_INSURANCE_ID total: OD plus liability through roundOneDecimal, then service
		// tax at activityObj.getServiceTax() percent; at 12.36 a total of 1000 adds 123.6 for
		// 1123.6. The pre-tax total reaches reportMap before tax is added.
		double netPremiumAmt = activityObj.i_BasicPremium
				+ activityObj.i_TPPremium;
		netPremiumAmt=roundOneDecimal(netPremiumAmt);
		activityObj.summaryMap.put("Total (OD + Liability) ~ ",
				"Total (OD + Liability) ~ " + netPremiumAmt);

		activityObj.reportMap.put("TotalPremium", "" + netPremiumAmt);

		// The local serviceTax is the amount, not the rate; the rate comes from the activity.
		double serviceTax = ((activityObj.getServiceTax() * netPremiumAmt) / 100);
		serviceTax = roundOneDecimal(serviceTax);
		netPremiumAmt = roundOneDecimal(netPremiumAmt + serviceTax);
		activityObj.summaryMap.put("Service Tax @ ", "Service Tax @ "
				+ activityObj.getServiceTax() + " ~ " + serviceTax);
		activityObj.summaryMap.put("Net Premium Payable(BLUE_BG) ~ ",
				"Net Premium Payable(BLUE_BG) ~ " + netPremiumAmt);
		
		// Premium Payable and the on-screen figure use roundToInt of the after-tax amount, while
		// the other summary lines keep the decimal value.
		activityObj.summaryMap.put("Premium Payable ~ ",
				"Premium Payable ~ " + roundToInt(netPremiumAmt));

		activityObj.reportMap.put("ServiceTax", "" + serviceTax);
		activityObj.reportMap.put("FinalPremium", "" + netPremiumAmt);

		((TextView) getActivity().findViewById(R.id.netPremiumAmt)).setText("Rs."
				+ roundToInt(netPremiumAmt));
		cleanGarbage();

	}

	/**
	 * Total for all other companies: same sum and tax as setNetPremiumNewIndia, but each figure
	 * passes through roundExtended before roundOneDecimal, and reportMap is written after all
	 * lines are built.
	 */
	private void setNetPremium() {
		__("setNetPremium-Start");
		double premiumBeforeTax = roundExtended(activityObj.i_BasicPremium
				+ activityObj.i_TPPremium);
		premiumBeforeTax=roundOneDecimal(premiumBeforeTax);
		double serviceTax = roundExtended((activityObj.getServiceTax()
				* premiumBeforeTax) / 100);
		serviceTax = roundOneDecimal(serviceTax);
		double premiumAfterTax = premiumBeforeTax + serviceTax;
		premiumAfterTax = roundOneDecimal(premiumAfterTax);
		activityObj.summaryMap.put("Total (OD + Liability) ~ ",
				"Total (OD + Liability) ~ " + premiumBeforeTax);
		activityObj.summaryMap.put("Service Tax @ ", "Service Tax @ "
				+ activityObj.getServiceTax() + " ~ " + serviceTax);
		activityObj.summaryMap.put("Net Premium Payable(BLUE_BG) ~ ",
				"Net Premium Payable(BLUE_BG) ~ " + premiumAfterTax);
		activityObj.summaryMap.put("Premium Payable ~ ",
				"Premium Payable ~ " + roundToInt(premiumAfterTax));
		
		activityObj.reportMap.put("TotalPremium", "" + premiumBeforeTax);
		activityObj.reportMap.put("ServiceTax", "" + serviceTax);
		activityObj.reportMap.put("FinalPremium", "" + premiumAfterTax);
		((TextView) getActivity().findViewById(R.id.netPremiumAmt)).setText("Rs."
				+ roundToInt(premiumAfterTax));
		cleanGarbage();
	}

	/**
	 * Copies every own-damage field into inputMap under the keys the OD routines read, and
	 * recomputes age and its bucket. It also saves the OD discount, passed through
	 * removePercentage, and the zone to shared preferences, which initializeOwnDamageViews reads
	 * as defaults. Any exception is logged and the keys not yet written keep their old values.
	 */
	private void getInputData(EditText calledByeditText) {
		try {
			String cusname = getTextExtended(cuseditText);
			String vehno = getTextExtended(veheditText);
			String purchaseDateStr = manufacturedEditText.getText()
					.toString().trim();
			vehiclePriceInt = getTextExtended(vehiclePriceET, "integer");
			int idvInt = getTextExtended(idvET, "integer");
			age = getAgeUsingJodaTime(calledByeditText, age);
			// ageStr is the bucket string the tariff queries match against the Age column.
			ageStr = getAgeIntervalString(age, "5-7");
			String ownDamagePercentStr = ownDamageEditText.getText()
					.toString().trim();
			String zoneStr = zoneEditText.getText().toString().trim();
			String noClaimBonusStr = noClaimEditText.getText().toString()
					.trim();
			activityObj.summaryMap.put("Customer_Name", cusname);
			activityObj.summaryMap.put("Vehicle_no", vehno);
			activityObj.inputMap.put("Registration_Date", purchaseDateStr);
			activityObj.inputMap.put("Tariff", tariff);
			// IDV is refreshed from the field on every edit; a 0 here makes the own-damage
			// routines skip their work.
			activityObj.inputMap.put("IDV ~ ", Integer.toString(idvInt));
			activityObj.inputMap.put("AGE", ageStr);
			activityObj.inputMap.put("EXACT_AGE",Double.toString(age));
			activityObj.inputMap.put("OD_Discount", ownDamagePercentStr);
			activityObj.inputMap.put("Zone", zoneStr);
			activityObj.inputMap.put("Ncb", noClaimBonusStr);
			// Add-Ons values
			// OD
			activityObj.inputMap
					.put("Electronic", electronicEditText.getText().toString());
			activityObj.inputMap.put("Non_Electronic",
					nonElectronicEditText.getText().toString());
			activityObj.inputMap.put("Bi-Fuel_Kit",
					lpgEditText.getText().toString());
			activityObj.inputMap.put("Voluntary", deductibleEditText.getText()
					.toString());
			activityObj.inputMap.put("CNG_SumInsured", cngsuminsurededittext.getText().toString());
			activityObj.setDataToSharedPreferences("od_discount",
					removePercentage(ownDamagePercentStr));
			activityObj.setDataToSharedPreferences(InfoContainer.COMP_ID+"GOODS CARRIER 3W", zoneStr);
		} catch (Exception e) {
			__("getInputData Exception " + e.getMessage());
		}
	}

	/**
	 * Each radio writes its flag into inputMap as "true" or "false" and recalculates. Anti-theft
	 * and IMT-23 call calculatePremium directly, so they reuse the other inputs already in
	 * inputMap without re-reading the fields.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == compPARadioGroup) {
			preCalculatePremiumByTP(null);
		} else if (group == antiTheft) {
			String bool = "false";
			if (group.getCheckedRadioButtonId() == R.id.antiTheftYes)
				bool = "true";
			activityObj.inputMap.put("Anti_Theft", bool);
			calculatePremium("radio");
		} else if (group == llToPaidDriver) {
			String bool = "false";
			if (group.getCheckedRadioButtonId() == R.id.llPaidDriverYes)
				bool = "true";
			activityObj.inputMap.put("LegalToDriver", bool);
			preCalculatePremiumByTP(null);
		} else if (group == IMT23RadioGroup) {
			String bool = "false";
			if (group.getCheckedRadioButtonId() == R.id.imtYes)
				bool = "true";
			activityObj.inputMap.put("IMT-23", bool);
			try {
				calculatePremium("IMT-23");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (group == NilDepRadioGroup) {
			String bool = "false";
			// Nil depreciation is stored as "true" only with IMT-23 also Yes; otherwise the user
			// is told and No is checked, which fires this listener again and stores "false".
			if (NilDepRadioGroup.getCheckedRadioButtonId() == R.id.nilDepYes) {
				if (IMT23RadioGroup.getCheckedRadioButtonId() == R.id.imtYes) {
					bool = "true";
				} else{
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
		if (v == showSummaryButton) {
			// The summary screen receives summaryMap as intent extras, so it shows whatever the
			// last calculation wrote.
			Intent i = new Intent(getActivity(), SummaryActivityDialog.class);
			i = populateIntentExtras(i, activityObj.summaryMap);
			startActivity(i);
		} else if (v == resetButton) {
			// Reset asks first, then starts a new container activity with the same calledBy and
			// title extras and finishes this one.
			new AlertDialog.Builder(getActivity()).setMessage("Reset Data?")
					.setTitle("Attention!")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							Intent i = new Intent(getActivity(),
									ViewPageIndicatorContainer.class);
							i.putExtra("calledBy", activityObj.calledBy);
							i.putExtra("title", activityObj.getIntent().getExtras().getString("title"));
							startActivity(i);
							getActivity().finish();
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.dismiss();
				}
			}).create().show();
		}else if (v==errorReportButton){
			String emailIdString = "support@mail.example";
		       // Mails inputMap and reportMap as an error report through a chooser of mail apps;
		       // with no such app a toast is shown instead.
		       Intent i = new Intent(Intent.ACTION_SEND);
		       i.setType("message/rfc822");
		       i.putExtra(Intent.EXTRA_EMAIL  , new String[]{emailIdString});
		       i.putExtra(Intent.EXTRA_SUBJECT, "Calculation Error Report");
		       i.putExtra(Intent.EXTRA_TEXT, frameErrorReportContent(activityObj.inputMap,activityObj.reportMap));
		       try {
		           startActivity(Intent.createChooser(i, "Send mail..."));
		       } catch (ActivityNotFoundException ex) {
		           Toast.makeText(getActivity(), "There is no e-mail client installed on the device.", Toast.LENGTH_SHORT).show();
		    }
		}
	}

}
