/*
 * Computes a four-wheel goods carrier premium from inputs spread over two tabs, own damage and
 * liability, with one fragment instance per tab chosen by tabPosition. Picker dialogs and typed
 * fields feed text watchers, and radio groups feed onCheckedChanged. Both paths copy the inputs
 * into activityObj.inputMap and then run calculatePremium. That method computes the own damage
 * part with one of three rule sets chosen by company id, then the liability part, then the total
 * with service tax. It writes each line to activityObj.summaryMap and reportMap and the rounded
 * payable amount to the netPremiumAmt view. The own damage step must run first, because the
 * liability step reads the kit charge it leaves on activityObj.
 */
package in.lorvinex.premiumcalculator.view.motor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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
import java.util.Scanner;

/**
 * Serves one tab per instance. Every instance in the same host activity writes into the same
 * activityObj maps, so a calculation started from either tab recomputes the whole premium from the
 * merged inputs of both tabs.
 */
public class Fragment_GCV_4W_Kgs extends BaseSherlockFragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{


	/**
	 * onSaveInstanceState writes tabPosition to the bundle under this key and onCreate reads it
	 * back, so a fragment rebuilt by the framework keeps its tab.
	 */
	private static final String KEY_TAB_NUM = "key.tab.num";
	/**
	 * -1 matches no case in onCreateView or onActivityCreated. A fragment built neither through
	 * newInstance nor from a saved bundle inflates no layout, and onCreateView returns null.
	 */
	private int tabPosition=-1;
	/**
	 * These are final fields with constant initializers, so they count as constant expressions and
	 * can serve as case labels in the switches here and inside the TextWatcher.
	 */
	final int ownDamagePosition=0;
	final int LiabilityPosition=1;
	
	
	/**
	 * The argument is the tab index, 0 for own damage and 1 for liability. It is set on the field
	 * directly rather than through fragment arguments, so it survives recreation only through
	 * onSaveInstanceState.
	 */
	public static Fragment_GCV_4W_Kgs newInstance(int text) {
		Fragment_GCV_4W_Kgs fragment = new Fragment_GCV_4W_Kgs();
		__("assigning");
		fragment.tabPosition = text;	
		return fragment;
	}

	// ui

	AlertDialog.Builder manufacturedYearDialog;
	/**
	 * Only the fields of the current tab's layout are assigned. The other tab's fields stay null
	 * in this instance, which is why the identity checks against them in the listeners never match
	 * there.
	 */
	EditText cuseditText, veheditText, manufacturedEditText , vehiclePriceET , idvET, kgEditText , ownDamageEditText , zoneEditText , noClaimEditText , tppdEditText ,
	kgEditText_TP , loadingET,sumInsuredEachEditText,electronicEditText, nonElectronicEditText , lpgEditText,ll_EditText_Add_On,noOfPassengerEditText_Add_On,cngsuminsurededittext , deductibleEditText; 
	/**
	 * The kept watchers are passed to setTextExtended together with their field whenever that
	 * field's text is changed from code.
	 */
	TextWatcher previousIDVTextWatch, previousExpDateTextWatch , sumInsuredTextWatcher , kgTextWatch , ncbTextWatch ,idvTextWatch ,kgTextWatch_TP,vehiclePriceTextWatch; 
	RadioGroup compPARadioGroup , IMT23RadioGroup , NilDepRadioGroup , antiTheft;
	LinearLayout cnglayout;
	Button showSummaryButton, errorReportButton;
	
	// values container
	String[] years;
	String compPA,tpl,tppd;


	/**
	 * Maps the zone label shown in zoneEditText to the column name that the tariff query selects.
	 * It is filled in onActivityCreated, and until then a lookup returns null, which would be
	 * spliced into the query text as is.
	 */
	HashMap<String, String> zoneMap = new HashMap<String, String>();
	/**
	 * Maps a voluntary deductible amount, written as a decimal string, to the percentage string
	 * applied to the own damage premium.
	 */
	HashMap<String, String>deductiblePercentageMap=new HashMap<String, String>();
	/**
	 * Created in onCreate and closed in onStop. Every tariff, PA and TPPD lookup in the
	 * calculation methods goes through this handler.
	 */
	DatabaseHandler dbHandler;

	// flags
	boolean calledAlready = false;

	// values 
	int currentYear, manufacturedYearInt=0;
	int previousIDVInt=0;
	int previousExpiryInt=0;
	int vehiclePriceInt=0 , idvInt = 0;
	/**
	 * The calculation methods declare locals with these same names and read their values from
	 * inputMap, so these fields do not take part in those calculations.
	 */
	String ccStr="" ,ownDamagePercentStr="" , zoneStr="" , noClaimBonusStr="";
	double serviceTax=12.36;
	/**
	 * Compared against year counts such as 9 and 3 in the calculation paths. It starts at 0.5, and
	 * getInputData replaces it on each own damage edit by passing the previous value to
	 * getAgeUsingJodaTime.
	 */
	double age=.5;
	String ageStr="";
	/**
	 * Holds the rate read by the last own damage calculation. getInputData copies it into inputMap
	 * under "Tariff" before the next query runs, so that entry always lags one calculation behind.
	 */
	String tariff = "";

	/**
	 * Restores the tab before onCreateView needs it. It also sets dbHandler and activityObj, which
	 * every later callback reads, so nothing here can be moved later in the lifecycle. The cast
	 * throws ClassCastException if the host activity is not a ViewPageIndicatorContainer.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_TAB_NUM)) {
			tabPosition = savedInstanceState.getInt(KEY_TAB_NUM);
		}
		dbHandler = new DatabaseHandler(getActivity());
		dbHandler.getWritableDatabase();
		activityObj = (ViewPageIndicatorContainer) getActivity();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		__("onSaveInstance");
		outState.putInt(KEY_TAB_NUM, tabPosition);
	}

	/**
	 * Closes the handler that onCreate opened. onCreate does not run again when a stopped fragment
	 * restarts, so later calculations still use this same dbHandler object.
	 */
	@Override
	public void onStop() {

		super.onStop();
		dbHandler.close();
	}

	/**
	 * Picks the layout by tab. Inflating with a null parent means the framework ignores any layout
	 * params on the layout's root element.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		__("oncreateview " + tabPosition);
		switch (tabPosition) {
		case ownDamagePosition:{
			view=inflater.inflate(R.layout.fragment_gcv_own_damage, null);
		}
		break;
		case 1:{
			view=inflater.inflate(R.layout.fragment_gcv_liability, null);
		}
		break;
		}

		return view;
	}

	/**
	 * Views are wired here rather than in onCreateView, because getView() returns the inflated
	 * layout only after onCreateView has returned.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		__("onActivity created " + tabPosition);
		switch(tabPosition){
		case ownDamagePosition:{
			initializeOwnDamageViews(getView());
			initializeAddOn_OD(getView());
		}
		break;
		case 1:{
			initializeLiabilityViews(getView());
			initializeAddOn_TP(getView());	
		}
		break;
		}

		// These buttons are looked up in the host activity, not in this tab's view. Each tab
		// instance therefore replaces the click listener with itself, and whichever instance ran
		// this method last handles the clicks.
		showSummaryButton = (Button) getActivity().findViewById(R.id.showSummaryButton);
		showSummaryButton.setOnClickListener(this);
		resetButton = (Button) getActivity().findViewById(R.id.resetButton);
		resetButton.setOnClickListener(this);

		// The maps are filled last. The initializers set their default texts before attaching any
		// watcher, so no calculation can run before the maps are ready.
		populateMapValues(deductiblePercentageMap);
		populateMapValues(zoneMap);
	}

	/**
	 * The whole body runs inside one try block. An exception at any step leaves the later fields
	 * null and their listeners unattached, and the fragment carries on with the partial setup.
	 */
	@SuppressLint("SimpleDateFormat")
	private void initializeOwnDamageViews(View view){

		try{

			errorReportButton = (Button) view.findViewById(R.id.errorReportButton);
			errorReportButton.setOnClickListener(this);
			years = populateYears();

			// create one weight container for all the views
			if(activityObj.i_KG == null){
				// i_KG is null only the first time an own damage tab initializes in this activity.
				// The first weight label then becomes the shared "KG" input, so the liability step
				// finds a weight before the user picks one.
				activityObj.i_KG = getIndexData(getResources().getStringArray(R.array.kiloGramsArray),0);
				activityObj.inputMap.put("KG", activityObj.i_KG);
			}
			cuseditText = (EditText) view.findViewById(R.id.cusname);
			veheditText = (EditText) view.findViewById(R.id.vehno);

			// Name and vehicle number get watchers too. An edit to them runs getInputData, which
			// copies them into summaryMap, but it matches no calculation branch in
			// preCalculatePremiumByOD.
			addTextListener(cuseditText, false, tabPosition);
			addTextListener(veheditText, false, tabPosition);
			manufacturedEditText = (EditText) view.findViewById(R.id.manufacturedEditText);
			vehiclePriceET = (EditText) view.findViewById(R.id.vehiclePriceEditText);
			idvET = (EditText) view.findViewById(R.id.IdvEditText);
			kgEditText = (EditText) view.findViewById(R.id.kgEditText);
			ownDamageEditText = (EditText) view.findViewById(R.id.percentageOwnDamageEditText);
			zoneEditText = (EditText) view.findViewById(R.id.zoneEditText);
			noClaimEditText = (EditText) view.findViewById(R.id.noclaimbonusEditText);
			IMT23RadioGroup = (RadioGroup) view.findViewById(R.id.imtRadioGroup);
			NilDepRadioGroup = (RadioGroup) view.findViewById(R.id.nilDepRadioGroup);
			IMT23RadioGroup.setOnCheckedChangeListener(this);
			NilDepRadioGroup.setOnCheckedChangeListener(this);

			// nil depreciation is offered only for company ids 4 and 2
			if(InfoContainer.COMP_ID!=Company.UNITED_INDIA_INSURANCE_ID&&InfoContainer.COMP_ID!=Company.NEW_INDIA_INSURANCE_ID){
				LinearLayout nilDep=(LinearLayout) view.findViewById(R.id.nilDepreciationLinearLayout);
				nilDep.setVisibility(LinearLayout.GONE);
			}

			// by default current year
			Calendar calendar = Calendar.getInstance();
			// currentYear is used only by the year checks in showSingleChoiceListDialog.
			currentYear = calendar.get(Calendar.YEAR);

			// Add default values

			DateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
			// The default is today's full date in dd-MMM-yyyy form. getInputData stores this text
			// as "Registration_Date", and the date picker opened by the touch listener edits it.
			String currentDateString = df.format(new Date());
			manufacturedEditText.setText(currentDateString);

			kgEditText.setText(getIndexData(getResources().getStringArray(R.array.kiloGramsArray),0));
			String ODdefaultValue=getIndexData(getResources().getStringArray(R.array.ownDamageDiscount),0);
			String zoneDefaultValue=getIndexData(getResources().getStringArray(R.array.zoneArray),0);
			// The own damage discount and the zone start from the values that getInputData saved
			// on the previous calculation. The zone key includes the company id, so each company
			// keeps its own zone.
			ownDamageEditText.setText(activityObj.getDataFromSharedPreferences("od_discount", ODdefaultValue));
			zoneEditText.setText(activityObj.getDataFromSharedPreferences(InfoContainer.COMP_ID+"GOODS CARRIER 4W", zoneDefaultValue));
			noClaimEditText.setText(getIndexData(getActivity().getResources().getStringArray(R.array.ncbArray),0));
			

			
			// Touch listeners turn these fields into pickers. The text that the dialogs write then
			// reaches the watchers attached below, and those watchers run the calculation.
			addOnTouchListener(manufacturedEditText);
			addOnTouchListener(kgEditText);
			addOnTouchListener(ownDamageEditText);
			addOnTouchListener(zoneEditText);
			addOnTouchListener(noClaimEditText);

			// These four fields keep their watcher objects so that setTextExtended can be given
			// the right one when code rewrites their text.
			vehiclePriceTextWatch = addTextListener(vehiclePriceET, true,tabPosition);
			idvTextWatch = addTextListener(idvET, true, tabPosition);
			kgTextWatch = addTextListener(kgEditText, true, tabPosition);
			ncbTextWatch = addTextListener(noClaimEditText, true, tabPosition);

			addTextListener(manufacturedEditText, false, tabPosition);
			addTextListener(ownDamageEditText, false, tabPosition);
			addTextListener(zoneEditText, false, tabPosition);
			// noClaimEditText was already registered above, so it carries two watchers, and each
			// change to it runs preCalculatePremiumByOD once per watcher.
			addTextListener(noClaimEditText, false, tabPosition);


		}catch(Exception e){
			__("initializeOwnDamage Exception - " + e.getMessage());
		}

	}

	
	/**
	 * Same one-try behavior as the own damage setup. loadingET gets no touch listener and is typed
	 * directly; preCalculatePremiumByTP reads it back as an integer.
	 */
	private void initializeLiabilityViews(View view){

		try{
			kgEditText_TP=(EditText)view.findViewById(R.id.kgEditText_TP);
			tppdEditText=(EditText) view.findViewById(R.id.tppdEditTextPublicCar);
			loadingET=(EditText) view.findViewById(R.id.loadingEditText);
			compPARadioGroup=(RadioGroup) view.findViewById(R.id.compPARadioGroup);
			compPARadioGroup.setOnCheckedChangeListener(this);
		

			// The liability weight starts at the same first entry of the weight array as the own
			// damage weight, and both fields write the shared "KG" input.
			kgEditText_TP.setText(getIndexData(getActivity().getResources().getStringArray(R.array.kiloGramsArray),0));
			tppdEditText.setText(getIndexData(getActivity().getResources().getStringArray(R.array.tppdPublicCarArray),0));

			addOnTouchListener(tppdEditText);
			addOnTouchListener(kgEditText_TP);

			addTextListener(tppdEditText, false,tabPosition);
			addTextListener(loadingET, false,tabPosition);
			addTextListener(kgEditText_TP, false,tabPosition);
		}
		catch(Exception e){
			__("initializeLiability Exception - " + e.getMessage());
		}


	}
	/**
	 * This method has no try block, so a missing view id throws out of onActivityCreated. The kit
	 * field starts at the first kit option, and the CNG sum insured row stays hidden until a
	 * calculation sees "External".
	 */
	private void initializeAddOn_OD(View view){
		electronicEditText=(EditText) view.findViewById(R.id.electronicEditText);
		nonElectronicEditText=(EditText) view.findViewById(R.id.nonElectronicEditText);
		deductibleEditText=(EditText) view.findViewById(R.id.voluntaryEditText);
		lpgEditText=(EditText) view.findViewById(R.id.lpgEditText);
		cngsuminsurededittext=(EditText) view.findViewById(R.id.lpgsuminsuredEditText);
		cnglayout=(LinearLayout) view.findViewById(R.id.cnglayout);
		cnglayout.setVisibility(LinearLayout.GONE);
		antiTheft=(RadioGroup) view.findViewById(R.id.antitheftradio);
		// The calculation compares this text with "InBuilt", "External" and "None". Text matching
		// none of them leaves both the own damage and the liability kit charges at 0.
		lpgEditText.setText(getIndexData(getActivity().getResources().getStringArray(R.array.cngDialog),0));
		antiTheft.setOnCheckedChangeListener(this);
		addOnTouchListener(deductibleEditText);
		addOnTouchListener(lpgEditText);
		addTextListener(cngsuminsurededittext, false, tabPosition);
		addTextListener(electronicEditText, false, tabPosition);
		addTextListener(nonElectronicEditText, false, tabPosition);
		addTextListener(lpgEditText, false, tabPosition);
		addTextListener(deductibleEditText, false, tabPosition);

	}
	/**
	 * Wires the liability add-ons. The field named ll_EditText_Add_On is stored as "LegalToEmp",
	 * the employee count for legal liability, and noOfPassengerEditText_Add_On is stored as the
	 * unnamed passenger count.
	 */
	private void initializeAddOn_TP(View view){
		cnglayout = (LinearLayout) getActivity().findViewById(R.id.cnglayout); // the OD tab's kit row, which the OD step also sets from here
		ll_EditText_Add_On=(EditText) view.findViewById(R.id.ll_EditTextPublic_Car);
		noOfPassengerEditText_Add_On=(EditText) view.findViewById(R.id.noOfPassengerEditText_Add_On_Public_Car);
		sumInsuredEachEditText=(EditText) view.findViewById(R.id.csiEditTextPublic_Car);
		llToPaidDriver = (RadioGroup) view.findViewById(R.id.llPaidDriverRadioGroup);

		// The employee count and the passenger count both start from the first entry of the
		// passenger array, and both are later read with getIntFromMap.
		ll_EditText_Add_On.setText(getIndexData(getResources().getStringArray(R.array.noOfPassengerPublicCarArray),0));
		noOfPassengerEditText_Add_On.setText(getIndexData(getResources().getStringArray(R.array.noOfPassengerPublicCarArray),0));
		sumInsuredEachEditText.setText(getIndexData(getResources().getStringArray(R.array.paToUnnamedPassenger),0));
		
		llToPaidDriver.setOnCheckedChangeListener(this);
		
		addOnTouchListener(ll_EditText_Add_On);
		addOnTouchListener(noOfPassengerEditText_Add_On);
		addOnTouchListener(sumInsuredEachEditText);
		
		addTextListener(sumInsuredEachEditText, false, tabPosition);
		addTextListener(ll_EditText_Add_On, false, tabPosition);
		addTextListener(noOfPassengerEditText_Add_On, false, tabPosition);

	}
	/**
	 * Picks the map to fill by reference identity, so only the two field maps are ever filled and
	 * any other map passed in is left unchanged. Repeated calls only overwrite the same keys with
	 * the same values.
	 */
	private void populateMapValues(HashMap<String, String> map){

		if(map==zoneMap){

			zoneMap.put("ZONE A", "Zone_A_Tariff");
			zoneMap.put("ZONE B", "Zone_B_Tariff");
			zoneMap.put("ZONE C", "Zone_C_Tariff");
		}
		else if(map==deductiblePercentageMap){
			deductiblePercentageMap.put("0", "0");
			// For example, a voluntary deductible of 2500 gives 20 percent. An amount with no key
			// here yields null from the lookup.
			deductiblePercentageMap.put("2500", "20");
			deductiblePercentageMap.put("5000", "25");
			deductiblePercentageMap.put("7500", "30");
			deductiblePercentageMap.put("15000", "35");


		}

	}

	
	/**
	 * Writes only the "Zone" input. getInputData writes the same key from zoneEditText, so
	 * whichever of the two ran last decides the zone used.
	 */
	protected void syncPCEditText(String zoneValue) {

		activityObj.inputMap.put("Zone", zoneValue);


	}

	/**
	 * Each call builds a separate watcher with its own textBefore, textAfter and proceed. The
	 * tabPosition parameter hides the field and is captured when the watcher is created, which
	 * decides which calculation path the watcher runs.
	 */
	private TextWatcher addTextListener(final EditText editText,boolean returnTextWatcherObj ,final int tabPosition){

		TextWatcher textWatcher=new TextWatcher() {
			// Set in beforeTextChanged, which runs before onTextChanged for the same edit, so the
			// comparison below sees the text from just before the change.
			String textBefore;
			String textAfter;
			// Set in onTextChanged and read in afterTextChanged. The framework calls before, on
			// and after in that order for each edit, so this flag always describes the current
			// edit.
			boolean proceed;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				__("onTextChanged + " + s+ " \n Start - " + start + " \n Count - " + count + " \n Before - " + before);
				try{
					textAfter = s.toString();
				}
				catch (Exception e) {
					showError("Unable to getinput DAta - B");
				}
				// Only tabs 0 and 1 update proceed. Any other tab value leaves it at its previous
				// state, which starts as false.
				switch (tabPosition) {
				case ownDamagePosition:
				case LiabilityPosition:{
					// An edit that ends with the same text, such as picking "ZONE A" while the
					// field already shows "ZONE A", sets proceed to false and skips the
					// recalculation.
					if(!textAfter.equals(textBefore)){
						proceed=true;
						 
					}
					else {
						proceed=false;
					}
				}
				break;

				}

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				__("onBeforeTextChanged + " + s+ " \n Start - " + start + " \n Count - " + count + " \n After - " + after);
				try{
					textBefore = s.toString();
				}
				catch (Exception e) {
					showError("Unable to getinput DAta - A");
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Sends the edited field to the path for this watcher's tab. That path uses the
				// field to decide which recalculation branch to take.
				if(proceed){
					__("afterTextChanged ");
					switch (tabPosition) {
					case ownDamagePosition:{
						preCalculatePremiumByOD(editText);
					}
					break;
					case LiabilityPosition:{
						preCalculatePremiumByTP(editText);
					}
					break;
					}
				}

			}
		};
		editText.addTextChangedListener(textWatcher);
		// Returns null unless the caller asked for the watcher, so only the fields that need
		// setTextExtended keep a reference to their watcher.
		return returnTextWatcherObj? textWatcher : null;
	}

	/**
	 * Acts only on ACTION_UP, so one tap opens one dialog rather than one for each down or move
	 * event. Returning false leaves the event unconsumed, so the EditText still takes focus and
	 * handles the touch itself.
	 */
	private void addOnTouchListener(final EditText editText){

		editText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if(event.getAction() == MotionEvent.ACTION_UP){
					__("onTouch");
					// Matches by identity against the field references. On the other tab those
					// references are null and never equal the touched view.
					if (v == manufacturedEditText) {

						showDatePickerDialog(v);
					}

					else if(v==kgEditText){


						showSingleChoiceListDialog(kgEditText , getActivity().getResources().getStringArray(R.array.kiloGramsArray), "Select Weight Capacity");

					}
					else if(v==ownDamageEditText){

										showSingleChoiceListDialog(ownDamageEditText , getActivity().getResources().getStringArray(R.array.ownDamageDiscount), "Choose Own Damage Discount");

					}
					else if(v==zoneEditText){

						showSingleChoiceListDialog(zoneEditText , getActivity().getResources().getStringArray(R.array.zoneArray), "Pick Zone");

					}
					else if(v==kgEditText_TP){

						// The liability weight opens the same weight array as the own damage
						// weight. Picking the third entry there also opens the custom weight
						// dialog.
						showSingleChoiceListDialog(kgEditText_TP , getActivity().getResources().getStringArray(R.array.kiloGramsArray), "Select Passenger Capacity");

					}

					else if (v== noClaimEditText) {
						showSingleChoiceListDialog(noClaimEditText, getActivity().getResources().getStringArray(R.array.ncbArray), "No Claim Bonus %");

					}
					else if(v==tppdEditText){
						showSingleChoiceListDialog(tppdEditText, getActivity().getResources().getStringArray(R.array.tppdPublicCarArray), "Third Party Property Damage Amt");

					}

					else if(v==noOfPassengerEditText_Add_On){
						// The passenger count and the employee count both use the passenger array
						// as their choices.
						showSingleChoiceListDialog(noOfPassengerEditText_Add_On, getActivity().getResources().getStringArray(R.array.noOfPassengerPublicCarArray), "No. Of Passenger");

					}
					else if(v==ll_EditText_Add_On){
						showSingleChoiceListDialog(ll_EditText_Add_On, getActivity().getResources().getStringArray(R.array.noOfPassengerPublicCarArray), "No. Of Passenger");

					}
					else if(v==deductibleEditText){
						showSingleChoiceListDialog(deductibleEditText, getActivity().getResources().getStringArray(R.array.publicCarDeductible), "Choose Deductible Amt");	

					}
					else if(v==sumInsuredEachEditText){
						
						showSingleChoiceListDialog(sumInsuredEachEditText, getActivity().getResources().getStringArray(R.array.paToUnnamedPassenger), "Sum Insured Per Passenger");	

					} 
					else if(v==lpgEditText){
						showSingleChoiceListDialog(lpgEditText, getActivity().getResources().getStringArray(R.array.cngDialog), "Choose the type of kit");	

					} 
				}
				return false;
			}
		});
	}
	/**
	 * Opened from the weight list when its third entry is picked, with that list passed in as
	 * customDialog. The list is dismissed only when a weight is accepted, so after an error
	 * message the user can still choose again from it.
	 */
	private void showCustomWeightDialog(final EditText editText,final DialogInterface customDialog){

		final EditText input=new EditText(getActivity());
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		input.setHint("ABOVE 12000 Kg - Type Here");
		// Sets a numeric input class, so the soft keyboard offers digits.
		input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		alert.setView(input);
		alert.setTitle("Enter Vehicle Weight:");
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

				// A blank entry shows an error and stores nothing.
				if(input.getText().toString().equals(""))
					showErrorDialog("Attention!", "Weight cannot be left blank");
				else{

					String data=input.getText().toString();
					int weight = Integer.parseInt(data);

					// For example, 12500 is accepted and stored as "12500 Kg". 12000 fails the
					// first check below, and 12550 is above 12000 but is not a multiple of 100.
					if(weight%100==0&&weight>12000){
						// Writes "KG" directly and then sets the text. The text change then fires
						// the field's watcher, which recalculates with the new weight.
						activityObj.inputMap.put("KG",input.getText().toString() + " Kg");
						editText.setText(input.getText().toString() + " Kg");
						dialog.dismiss();
						customDialog.dismiss();
					}
					else{
						if(weight<=12000)
							showErrorDialog("Attention!", "Weight should be above 12000 Kg");
						else
							showErrorDialog("Attention!", "Weight should be provided in multiples of 100 (example: 12500, 12600, 12700...)"
									);
					}
				}
			}
		});
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		alert.create().show();



	}
	/**
	 * Preselects the entry that matches the field's current trimmed text. A tap on a single-choice
	 * item does not close the dialog by itself, so each branch below dismisses it explicitly.
	 */
	private void showSingleChoiceListDialog(final EditText editText , final String[] array , String title){

		int index = getSelectedIndexFromArray(array, editText.getText().toString().trim());



		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(title)
		.setSingleChoiceItems(array ,index,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int item) {




				// The weight pick is stored in i_KG and "KG" before the custom-entry check.
				// Choosing the third entry therefore stores that entry's label until the custom
				// dialog replaces it with a typed weight.
				if(editText == kgEditText||editText==kgEditText_TP){
					activityObj.i_KG = array[item];
					activityObj.inputMap.put("KG",array[item]);
				}

				if(editText==manufacturedEditText && Integer.parseInt(array[item])>currentYear){
					showErrorDialog("Attention!", "Sorry...Selected year cannot be more than present year !!!");
				}
				else{
					if(editText==kgEditText||editText == kgEditText_TP ){
						__("item " + item);
						// the third entry lets the user type a custom weight
						if(item==2 ){

							// The list dialog is handed to the custom dialog, which closes it once
							// a valid weight is entered.
							showCustomWeightDialog(editText,dialog);

						}
						else{
							// Setting the text fires the field's watcher. That watcher, not this
							// listener, starts the recalculation.
							editText.setText(array[item]);
							dialog.dismiss();
						}

					}
					else{
						dialog.dismiss();	
						editText.setText(array[item]);
					}
					if(editText==manufacturedEditText){	

						boolean enabled=true;
						if((currentYear - Integer.parseInt(array[item])) > 9){
							showErrorDialog("Attention!", "Age of the vehicle exceeds 9 years. Therefore, IDV to be provided manually !!!");
							enabled = false;
						}
						else if(currentYear==Integer.parseInt(array[item])){
							enabled=false;
						}
						setVisibilityOfEditText(getView().findViewById(R.id.vehiclePriceLbl), enabled);
						setVisibilityOfEditText(getView().findViewById(R.id.vehiclePriceFrame), enabled);

					}




				}


			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		}).create().show();

	}

	private void showErrorDialog(String title , String message){
		new AlertDialog.Builder(getActivity())
		.setTitle("Attention!")
		.setMessage(message)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		}).create().show();
	}




	/**
	 * Main entry for own damage edits. getInputData refreshes inputMap and age first, then the
	 * first-time NCB default, then IDV derivation, and finally calculatePremium. Each later step
	 * depends on the values written by the earlier ones.
	 */
	protected void preCalculatePremiumByOD(EditText editText) {


		__("preCalculatePremiumByOD");
		// The retain toast is shown only for zone and own damage discount, the two values that
		// getInputData saves to shared preferences.
		if(editText == zoneEditText || editText == ownDamageEditText){

			showValueRetainToast(editText, "GOODS CARRIER 4W");

		}

		// Must come first: the age, vehicle price and "IDV ~ " entry read below all come from this
		// call.
		getInputData(editText);

		if(editText == manufacturedEditText){

			hidevehicleprice(editText);
		}

		if((editText == manufacturedEditText) && activityObj.loadingFirstTimeBoolean){

			// first time only (hence check loadingFirstTimeBoolean)

			setTextExtended(noClaimEditText, getDefaultNCB(age), ncbTextWatch);
			// Written straight into inputMap because getInputData has already run and stored the
			// NCB text from before this change.
			activityObj.inputMap.put("Ncb", getDefaultNCB(age));
			activityObj.loadingFirstTimeBoolean =false;
		}

		// getInputData has just written this entry from idvET, so 0 means the IDV field is empty
		// or zero at this moment.
		int idv = getIntFromMap(activityObj.inputMap, "IDV ~ ");
		// With no IDV the only edits that proceed are to IDV or to vehicle price. For example, a
		// zone change before any IDV is entered computes nothing.
		if(editText==idvET || editText==vehiclePriceET || idv != 0){


			try{

				if(editText==manufacturedEditText){

					// Above 9 years no IDV is derived from the price, so the premium uses whatever
					// IDV is already stored.
					if(age > 9.0){

						calculatePremium("age");

					}
					else if(vehiclePriceInt!=0){

						int renewaldepreciationPercent = getDepreciationFromInterval(age);
						// For example, a price of 500000 with 15 percent depreciation gives 500000
						// - 7500000/100 = 425000. The integer division drops any fraction of a
						// rupee.
						int idvInt = vehiclePriceInt - ((vehiclePriceInt * renewaldepreciationPercent )/ 100);

						setTextExtended(idvET, Integer.toString(idvInt) ,idvTextWatch);
						activityObj.inputMap.put("IDV ~ ",Integer.toString(idvInt));

						calculatePremium("First");

					}
					else if(idv != 0){

						// Price is 0 but an IDV exists, so the stored IDV is used with the new
						// age.
						calculatePremium("OD - First N Half");

					}
				}
				else if(editText==vehiclePriceET){

					// A price edit re-derives the IDV from the current age with the same formula
					// used after a date change.
					int renewaldepreciationPercent = getDepreciationFromInterval(age);
					__("renewaldepreciationPercent = " + renewaldepreciationPercent);
					int idvInt = vehiclePriceInt - ((vehiclePriceInt * renewaldepreciationPercent )/ 100);

					setTextExtended(idvET, Integer.toString(idvInt) ,idvTextWatch);
					activityObj.inputMap.put("IDV ~ ", Integer.toString(idvInt));

					calculatePremium("second");	

				}
				else if(editText==idvET || editText==kgEditText || editText == ownDamageEditText  || editText == zoneEditText ||
						editText == noClaimEditText ||editText==electronicEditText ||editText==nonElectronicEditText||editText==lpgEditText
						||editText==deductibleEditText ||editText==cngsuminsurededittext){

					// calledAlready turns true after the first IDV or price edit. From then on a
					// typed IDV clears the price field, so a stale price is no longer shown next
					// to a manual IDV.
					if(editText==idvET && calledAlready){

						setTextExtended(vehiclePriceET, "", vehiclePriceTextWatch);

					}

					calculatePremium("third");
				}



				// Set after the branch above, so the very first IDV edit keeps the price field
				// intact.
				if(editText==idvET || editText==vehiclePriceET){

					calledAlready =true;
				}

			}
			catch(Exception e){
				__("Exception " + e.getMessage());
			}

		}
	}

	/**
	 * Order matters. The own damage step stores biFuelKitTPPrem on activityObj, the liability step
	 * adds it, and the net step sums i_BasicPremium and i_TPPremium. Each step catches its own
	 * exceptions, so a failure in one does not stop the later ones.
	 */
	private void calculatePremium(String calledBy) {
		__("calculatePremium (calledBy - " + calledBy + " ) ");
		try{
			// With no IDV the OD step stores nothing, so the OD part of the net premium is 0.
			activityObj.i_BasicPremium = 0;

			// Company id picks the own damage rule set. The three variants differ in where IMT-23
			// and nil depreciation are applied and in the order of NCB and own damage discount.
			if(InfoContainer.COMP_ID==Company.UNITED_INDIA_INSURANCE_ID){
				postCalculatePremOD_UnitedIndia();
			}
			else if(InfoContainer.COMP_ID==Company.NEW_INDIA_INSURANCE_ID){
				postCalculatePremOD_NewIndia();
			}
			else{
				postCalculatePremOD();
			}
			postCalculatePremiumTP(calledBy);
			// The same company id also picks the variant that rounds before adding tax.
			if(InfoContainer.COMP_ID==Company.NEW_INDIA_INSURANCE_ID)
			{
				setNetPremiumNewIndia();
			}
			else{
			setNetPremium();	
			}
		}catch(Exception e){
			__("calculatePremium-Exception " + e.getMessage());
		}

	}

	/**
	 * Applies tariff, kg loading, electrical accessories and kit, then subtracts NCB, own damage
	 * discount, anti-theft and deductible, and adds IMT-23 and nil depreciation last. Each item is
	 * passed through roundOneDecimal as it is computed.
	 */
	private void postCalculatePremOD_NewIndia() {
		__("postCalculatePremOD_NewIndia-Start");
		try{
			int idvInt = getIntFromMap(activityObj.inputMap,"IDV ~ ");
			double ageDouble = getDoubleFromMap(activityObj.inputMap,"EXACT_AGE");
			// Nothing is computed or written without an IDV. i_BasicPremium then stays 0 and the
			// summary keeps its earlier own damage rows.
			if(idvInt!=0){

				// These locals hide the same-named fields and take their values from inputMap, as
				// stored by getInputData.
				String kgStr = activityObj.inputMap.get("KG");
				String ownDamagePercentStr = activityObj.inputMap.get("OD_Discount");
				String zoneStr = activityObj.inputMap.get("Zone");
				String noClaimBonusStr = activityObj.inputMap.get("Ncb");
				String ageStr = activityObj.inputMap.get("AGE");
				String biFuelKitAmt=activityObj.inputMap.get("Bi-Fuel_Kit");
				System.out.println("Choosen CNG type kit is--->"+biFuelKitAmt);
				String imt23Str=getStringInputFromMap(activityObj.inputMap, "IMT-23");
				String nilDepreciationStr=getStringInputFromMap(activityObj.inputMap, "Nil Depreciation");
				String antiTheftString=getStringInputFromMap(activityObj.inputMap, "Anti_Theft");    
				double electronicAmt=getInputFromMap(activityObj.inputMap,"Electronic");
				double nonElectronicAmt=getInputFromMap(activityObj.inputMap,"Non_Electronic");
				double cngsumInsAmt=getInputFromMap(activityObj.inputMap,"CNG_SumInsured");
				int voluntaryDeductible=getIntFromMap(activityObj.inputMap,"Voluntary");
				double basicPremium_with_gvwAndOtherCharges=0,additional_Kgs=0,biFuelKitPrem=0,imt23Double=0,nilDepreciationDouble=0,
						noClaimBonus=0,ownDamagePercentage=0,antiTheftDouble=0,voluntaryDeductibleDouble=0,biFuelKitTPPrem=0;


				// The column comes from zoneMap, the age band from getInputData and the vehicle
				// type from getType. If the result does not parse as a number, the catch below
				// ends the whole own damage step.
				String query = " SELECT "+ zoneMap.get(zoneStr) + " FROM " + "gcv_4w_tariff" + " where Age = \"" + ageStr+ "\" and Type = \"" + getType()+"\"  ";
				__("query - " + query);
				tariff = dbHandler.getSqlData(query);
				__("==> Basic Premium Tariff = " + tariff);
				// For example, IDV 400000 plus 10000 of non-electrical accessories at a tariff of
				// 2.5 gives 410000 × 2.5 / 100 = 10250.
				double basicOwnDamagePremium=(idvInt+nonElectronicAmt)*Double.parseDouble(tariff)/100;
				basicOwnDamagePremium=roundOneDecimal(basicOwnDamagePremium);
				// For example, "12500 Kg" gives 12500, so 500 kg over the limit makes 5 steps of
				// 100 and a loading of 135. 12550 gives the same 135, because the integer division
				// drops the last 50.
				int weight = fetchIntValueForKg(kgStr);
				// 27 per additional 100 kg above 12000 kg
				if(weight>12000){
					weight=weight-12000;
					int weight1=weight/100;
					additional_Kgs=weight1*27;
					additional_Kgs=roundOneDecimal(additional_Kgs);
				}
				basicPremium_with_gvwAndOtherCharges=basicOwnDamagePremium+additional_Kgs;
				__("basic premium with gcw IS--->"+basicPremium_with_gvwAndOtherCharges);
				// Four percent of the declared electrical accessory value; 20000 gives 800.
				double electronicPremium=4*(electronicAmt)/100;
				electronicPremium=roundOneDecimal(electronicPremium);
				basicPremium_with_gvwAndOtherCharges=basicPremium_with_gvwAndOtherCharges+electronicPremium;
				__("ELECTRIC PREMIUM FOR INBUILT IS--->"+electronicPremium);
				// The add-on liability total starts from the activity's value and only feeds the
				// summary row. The 60 kit charge reaches the liability total through
				// biFuelKitTPPrem instead.
				Double addOnTPPremiumDouble=activityObj.i_TP_Add_On_Premium;
				// An in-built kit costs 5 percent of the subtotal so far, and an external kit
				// costs 4 percent of its sum insured (30000 gives 1200). Either kit adds 60 to the
				// liability side. Any other text leaves cnglayout as it was and both charges at 0.
				if(biFuelKitAmt.equals("InBuilt")){
					__("---entered cng inbuild calculation---");
					cnglayout.setVisibility(LinearLayout.GONE);
					biFuelKitPrem=5*(basicPremium_with_gvwAndOtherCharges)/100;
					__("Choosen CNG type kit is--->"+biFuelKitAmt);
					biFuelKitTPPrem=60;
					addOnTPPremiumDouble+= biFuelKitTPPrem;
					__("coming"+biFuelKitTPPrem);
				}
				else if(biFuelKitAmt.equals("External")){
					__("---entered cng External calculation---");
					cnglayout.setVisibility(LinearLayout.VISIBLE);
					biFuelKitPrem=(4*cngsumInsAmt)/100;
					__("Choosen CNG type kit is--->"+biFuelKitAmt);
					biFuelKitTPPrem=60;
					addOnTPPremiumDouble+= biFuelKitTPPrem;
					__("coming"+biFuelKitTPPrem);
				}
				else if(biFuelKitAmt.equals("None")){
					__("---entered no cng calculation---");
					cnglayout.setVisibility(LinearLayout.GONE);
					biFuelKitPrem=0;
					__("Choosen CNG type kit is--->"+biFuelKitAmt);
				}
				biFuelKitPrem=roundOneDecimal(biFuelKitPrem);
				__("CNG PREMIUM  IS--->"+biFuelKitPrem);
				basicPremium_with_gvwAndOtherCharges+=biFuelKitPrem;
				// Stored on the activity for postCalculatePremiumTP, which runs right after this
				// step in calculatePremium.
				activityObj.biFuelKitTPPrem = biFuelKitTPPrem;
				activityObj.summaryMap.put("(CNG/LPG) Unit (TP) ~ ", "(CNG/LPG) Unit (TP) ~ " + biFuelKitTPPrem);
				activityObj.summaryMap.put("Add-On Premium (TP) (RED_FONT) ~ ", "Add-On Premium (TP) (RED_FONT) ~ " + addOnTPPremiumDouble);

				// IMT-23 is 30 percent of the subtotal including the kit, taken before any
				// discount. It is added only in the final sum, so NCB and the other discounts
				// never reduce it.
				if(imt23Str.equals("true")){
					imt23Double=(30 *basicPremium_with_gvwAndOtherCharges)/100;
				}
				imt23Double=roundOneDecimal(imt23Double);
				__("IMT-23 VALUE IS--->"+imt23Double);
				// Uses the four-argument overload on the tariff premium alone, before loading,
				// accessories and kit, graded by age and weight.
				nilDepreciationDouble= getNilDepreciation(nilDepreciationStr,basicOwnDamagePremium,ageDouble,fetchIntValueForKg(kgStr));
				nilDepreciationDouble=roundOneDecimal(nilDepreciationDouble);
				__("nilDepreciationDouble VALUE IS--->"+nilDepreciationDouble);      			
				// NCB comes off first and the own damage discount is taken on what remains, so the
				// two compound. For example, 10000 with 20 percent NCB loses 2000, then a 10
				// percent discount takes 800, leaving 7200.
				noClaimBonus=(getPercentageFromString(noClaimBonusStr)*basicPremium_with_gvwAndOtherCharges)/100;
				noClaimBonus=roundOneDecimal(noClaimBonus);
				__("noClaimBonus VALUE IS--->"+noClaimBonus);
				basicPremium_with_gvwAndOtherCharges-=(noClaimBonus);
				ownDamagePercentage=(getODDiscountAfterRemovingPercentage(ownDamagePercentStr)*basicPremium_with_gvwAndOtherCharges)/100;
				ownDamagePercentage=roundOneDecimal(ownDamagePercentage);
				__("ownDamageDISCOUNT VALUE IS--->"+ownDamagePercentage);
				basicPremium_with_gvwAndOtherCharges-=(ownDamagePercentage);
				if(antiTheftString.equals("true")){
					// Anti-theft is 2.5 percent of the net OD premium so far, capped at 500.
					// For example, 8000 gives 200, and 30000 gives 750, which is cut to 500.
					antiTheftDouble=basicPremium_with_gvwAndOtherCharges*2.5/100;
				}    
				if(antiTheftDouble>500){
					antiTheftDouble=500;
				}
				antiTheftDouble=roundOneDecimal(antiTheftDouble);
				__("AntiTheftInt - " + antiTheftDouble);  
				basicPremium_with_gvwAndOtherCharges-=antiTheftDouble;   
				if(voluntaryDeductible!=0){
					// Only amounts keyed in deductiblePercentageMap resolve; 5000 gives 25 percent
					// of the net OD premium so far before handleVoluntaryDeductibleMaxValue. Any
					// other amount makes parseInt throw, and the catch below then drops the rest
					// of this calculation, so the summary keeps its earlier values.
					int VDPercentage=Integer.parseInt(deductiblePercentageMap.get(Integer.toString(voluntaryDeductible)));
					// Example: with 5000 mapped to 25 percent, a running total of 8000 gives 2000
					// before handleVoluntaryDeductibleMaxValue applies its limit for that
					// percentage.
					voluntaryDeductibleDouble=(basicPremium_with_gvwAndOtherCharges*VDPercentage)/100;
					voluntaryDeductibleDouble=handleVoluntaryDeductibleMaxValue(voluntaryDeductibleDouble, VDPercentage);
					voluntaryDeductibleDouble=roundOneDecimal(voluntaryDeductibleDouble);
				}
				__("voluntaryDeductibleInt " + voluntaryDeductibleDouble);
				// Deductible out, then the IMT-23 and nil depreciation amounts computed earlier
				// are added back in.
				basicPremium_with_gvwAndOtherCharges=basicPremium_with_gvwAndOtherCharges-voluntaryDeductibleDouble+imt23Double+nilDepreciationDouble;

				// Rounds the display values after the net is computed, so these roundings do not
				// feed back into the net.
				basicOwnDamagePremium=roundExtended(basicOwnDamagePremium);
				additional_Kgs=roundExtended(additional_Kgs);
				biFuelKitPrem=roundExtended(biFuelKitPrem);
				imt23Double=roundExtended(imt23Double);
				noClaimBonus=roundExtended(noClaimBonus);
				ownDamagePercentage=roundExtended(ownDamagePercentage);
				antiTheftDouble=roundExtended(antiTheftDouble);
				voluntaryDeductibleDouble=roundExtended(voluntaryDeductibleDouble);
				basicPremium_with_gvwAndOtherCharges=roundExtended(basicPremium_with_gvwAndOtherCharges);

				activityObj.summaryMap.put("IDV ~ ", "IDV ~ " + idvInt);
				activityObj.summaryMap.put("Tariff ~ ", "Tariff ~ " + tariff);
				activityObj.summaryMap.put("Basic OD Premium(BLUE_BG) ~ ", "Basic OD Premium(BLUE_BG) ~ " + basicOwnDamagePremium);
				activityObj.summaryMap.put("Additional Kgs (Loading) ~ ", "Additional Kgs (Loading) ~ " + additional_Kgs);
				activityObj.summaryMap.put("Elec. Accessories ~ ", "Elec. Accessories ~ " + electronicPremium);
				activityObj.summaryMap.put("(CNG/LPG) Unit ~ ", "(CNG/LPG) Unit ~ " + biFuelKitPrem);
				activityObj.summaryMap.put("IMT - 23 ~ ", "IMT - 23 ~ " + imt23Double);
				activityObj.summaryMap.put("Nil Depreciation ~ ", "Nil Depreciation ~ " + nilDepreciationDouble);
				activityObj.summaryMap.put("NCB ", "NCB  (" + noClaimBonusStr + ") "+"~"+ "- (" + noClaimBonus +")");
				activityObj.summaryMap.put("OD Discount ", "OD Discount  (" + ownDamagePercentStr + " %) "+"~"+ "- (" + ownDamagePercentage +")");
				activityObj.summaryMap.put("Anti-Theft Device ~ ", "Anti-Theft Device ~ - (" + antiTheftDouble+")");
				activityObj.summaryMap.put("Voluntary Deductible ~ ", "Voluntary Deductible ~ - (" + voluntaryDeductibleDouble+")");
				activityObj.summaryMap.put("Net Own-Damage Premium(BLUE_BG) ~ ", "Net Own-Damage Premium(BLUE_BG) ~ " + basicPremium_with_gvwAndOtherCharges
						);

				// This becomes the own damage part of the net premium.
				activityObj.i_BasicPremium = basicPremium_with_gvwAndOtherCharges;
			}
			__("postCalculatePremiumOD-End");
		}catch(Exception e){
			__("Exception postCalculatePremiumOD - " + e.getMessage());
		}
	}

	/**
	 * Applies the own damage discount first, then IMT-23 at 15 percent on the discounted amount,
	 * then nil depreciation on that, and only then NCB, anti-theft and deductible. Nothing is
	 * rounded until the final total.
	 */
	private void postCalculatePremOD_UnitedIndia() {
		__("postCalculatePremOD-Start");
		try{
			int idvInt = getIntFromMap(activityObj.inputMap,"IDV ~ ");
			double ageDouble = getDoubleFromMap(activityObj.inputMap,"EXACT_AGE");
			if(idvInt!=0){

				String kgStr = activityObj.inputMap.get("KG");
				String ownDamagePercentStr = activityObj.inputMap.get("OD_Discount");
				String zoneStr = activityObj.inputMap.get("Zone");
				String noClaimBonusStr = activityObj.inputMap.get("Ncb");
				String ageStr = activityObj.inputMap.get("AGE");
				String biFuelKitAmt=activityObj.inputMap.get("Bi-Fuel_Kit");
				System.out.println("Choosen CNG type kit is--->"+biFuelKitAmt);
				String imt23Str=getStringInputFromMap(activityObj.inputMap, "IMT-23");
				String nilDepreciationStr=getStringInputFromMap(activityObj.inputMap, "Nil Depreciation");
				String antiTheftString=getStringInputFromMap(activityObj.inputMap, "Anti_Theft");    
				double electronicAmt=getInputFromMap(activityObj.inputMap,"Electronic");
				double nonElectronicAmt=getInputFromMap(activityObj.inputMap,"Non_Electronic");
				double cngsumInsAmt=getInputFromMap(activityObj.inputMap,"CNG_SumInsured");
				int voluntaryDeductible=getIntFromMap(activityObj.inputMap,"Voluntary");
				double basicPremium_with_gvwAndOtherCharges=0,additional_Kgs=0,biFuelKitPrem=0,imt23Double=0,nilDepreciationDouble=0,
						noClaimBonus=0,ownDamagePercentage=0,antiTheftDouble=0,voluntaryDeductibleDouble=0,biFuelKitTPPrem=0,netPremiumAfterOD=0,TotalOD=0;

				String query = " SELECT "+ zoneMap.get(zoneStr) + " FROM " + "gcv_4w_tariff" + " where Age = \"" + ageStr+ "\" and Type = \"" + getType()+"\"  ";
				__("query - " + query);
				tariff = dbHandler.getSqlData(query);
				__("==> Basic Premium Tariff = " + tariff);
				// Unlike the rounding variant, this base amount is not rounded before the loading
				// and the other items are added.
				double basicOwnDamagePremium=(idvInt+nonElectronicAmt)*Double.parseDouble(tariff)/100;
				
				int weight = fetchIntValueForKg(kgStr);
				// 27 per additional 100 kg above 12000 kg
				if(weight>12000){
					weight=weight-12000;
					int weight1=weight/100;
					additional_Kgs=weight1*27;
				}
				basicPremium_with_gvwAndOtherCharges=basicOwnDamagePremium+additional_Kgs;
				__("basic premium with gcw IS--->"+basicPremium_with_gvwAndOtherCharges);
				double electronicPremium=4*(electronicAmt)/100;
				basicPremium_with_gvwAndOtherCharges=basicPremium_with_gvwAndOtherCharges+electronicPremium;
				__("ELECTRIC PREMIUM FOR INBUILT IS--->"+electronicPremium);
				Double addOnTPPremiumDouble=activityObj.i_TP_Add_On_Premium;
				if(biFuelKitAmt.equals("InBuilt")){
					__("---entered cng inbuild calculation---");
					cnglayout.setVisibility(LinearLayout.GONE);
					biFuelKitPrem=5*(basicPremium_with_gvwAndOtherCharges)/100;
					__("Choosen CNG type kit is--->"+biFuelKitAmt);
					biFuelKitTPPrem=60;
					addOnTPPremiumDouble+= biFuelKitTPPrem;
					__("coming"+biFuelKitTPPrem);
				}
				else if(biFuelKitAmt.equals("External")){
					__("---entered cng External calculation---");
					cnglayout.setVisibility(LinearLayout.VISIBLE);
					biFuelKitPrem=(4*cngsumInsAmt)/100;
					__("Choosen CNG type kit is--->"+biFuelKitAmt);
					biFuelKitTPPrem=60;
					addOnTPPremiumDouble+= biFuelKitTPPrem;
					__("coming"+biFuelKitTPPrem);
				}
				else if(biFuelKitAmt.equals("None")){
					__("---entered no cng calculation---");
					cnglayout.setVisibility(LinearLayout.GONE);
					biFuelKitPrem=0;
					__("Choosen CNG type kit is--->"+biFuelKitAmt);
				}
				__("CNG PREMIUM  IS--->"+biFuelKitPrem);
				activityObj.biFuelKitTPPrem = biFuelKitTPPrem;
				activityObj.summaryMap.put("(CNG/LPG) Unit (TP) ~ ", "(CNG/LPG) Unit (TP) ~ " + biFuelKitTPPrem);
				activityObj.summaryMap.put("Add-On Premium (TP) (RED_FONT) ~ ", "Add-On Premium (TP) (RED_FONT) ~ " + addOnTPPremiumDouble);

				basicPremium_with_gvwAndOtherCharges+=biFuelKitPrem;
				
				__("netOwnDamagePremium VALUE IS--->"+basicPremium_with_gvwAndOtherCharges);
				// For example, a subtotal of 10000 with a 10 percent discount becomes 9000. IMT-23
				// then adds 1350, nil depreciation at 20 percent adds 2070 to give 12420, and a 20
				// percent NCB takes 2484, leaving 9936.
				ownDamagePercentage=(getODDiscountAfterRemovingPercentage(ownDamagePercentStr)*basicPremium_with_gvwAndOtherCharges)/100;
				__("ownDamageDISCOUNT VALUE IS--->"+ownDamagePercentage);
				
				basicPremium_with_gvwAndOtherCharges-=(ownDamagePercentage);
				// Snapshot after the discount, shown as the basic own damage premium in the
				// summary instead of the tariff amount.
				netPremiumAfterOD=basicPremium_with_gvwAndOtherCharges;
				if(imt23Str.equals("true")){
					imt23Double=(15 *basicPremium_with_gvwAndOtherCharges)/100;
					__("IMT VALUE IS--->"+imt23Double);
					basicPremium_with_gvwAndOtherCharges+=imt23Double;
				}

				// The three-argument overload, applied to the running total after IMT-23, so
				// IMT-23 raises the nil depreciation amount.
				nilDepreciationDouble= getNilDepreciation(nilDepreciationStr,basicPremium_with_gvwAndOtherCharges,ageDouble);
				basicPremium_with_gvwAndOtherCharges+=nilDepreciationDouble;
				
				noClaimBonus=(getPercentageFromString(noClaimBonusStr)*basicPremium_with_gvwAndOtherCharges)/100;
				__("noClaimBonus VALUE IS--->"+noClaimBonus);
				basicPremium_with_gvwAndOtherCharges-=(noClaimBonus);
							
				
				if(antiTheftString.equals("true")){
					antiTheftDouble=basicPremium_with_gvwAndOtherCharges*2.5/100;
				}    
				
				if(antiTheftDouble>500){
					antiTheftDouble=500;
				}
				__("AntiTheftInt - " + antiTheftDouble);  
				basicPremium_with_gvwAndOtherCharges-=antiTheftDouble;
				
				if(voluntaryDeductible!=0){
					int VDPercentage=Integer.parseInt(deductiblePercentageMap.get(Integer.toString(voluntaryDeductible)));
					voluntaryDeductibleDouble=(basicPremium_with_gvwAndOtherCharges*VDPercentage)/100;
					
					voluntaryDeductibleDouble=handleVoluntaryDeductibleMaxValue(voluntaryDeductibleDouble, VDPercentage);
					
				}
				__("voluntaryDeductibleInt " + voluntaryDeductibleDouble);
				basicPremium_with_gvwAndOtherCharges-=voluntaryDeductibleDouble;
				// Captured before the display rounding below; only this total goes through
				// roundToInt.
				TotalOD=basicPremium_with_gvwAndOtherCharges;

				basicOwnDamagePremium=roundExtended(basicOwnDamagePremium);
				netPremiumAfterOD=roundExtended(netPremiumAfterOD);
				additional_Kgs=roundExtended(additional_Kgs);
				biFuelKitPrem=roundExtended(biFuelKitPrem);
				imt23Double=roundExtended(imt23Double);
				nilDepreciationDouble=roundExtended(nilDepreciationDouble);
				noClaimBonus=roundExtended(noClaimBonus);
				ownDamagePercentage=roundExtended(ownDamagePercentage);
				antiTheftDouble=roundExtended(antiTheftDouble);
				voluntaryDeductibleDouble=roundExtended(voluntaryDeductibleDouble);
				TotalOD=roundToInt(TotalOD);

				activityObj.summaryMap.put("IDV ~ ", "IDV ~ " + idvInt);
				activityObj.summaryMap.put("Tariff ~ ", "Tariff ~ " + tariff);
				activityObj.summaryMap.put("OD Premium ~ ", "OD Premium ~ " + basicOwnDamagePremium);
				activityObj.summaryMap.put("Additional Kgs (Loading) ~ ", "Additional Kgs (Loading) ~ " + additional_Kgs);
				activityObj.summaryMap.put("Elec. Accessories ~ ", "Elec. Accessories ~ " + electronicPremium);
				activityObj.summaryMap.put("(CNG/LPG) Unit ~ ", "(CNG/LPG) Unit ~ " + biFuelKitPrem);
				
				
				activityObj.summaryMap.put("OD Discount ", "OD Discount  (" + ownDamagePercentStr + " %) "+"~"+ "- (" + ownDamagePercentage +")");
				// Shows the amount after the own damage discount; the tariff amount appears in the
				// separate "OD Premium ~ " row.
				activityObj.summaryMap.put("Basic OD Premium(BLUE_BG) ~ ", "Basic OD Premium(BLUE_BG) ~ " + netPremiumAfterOD);
				
				activityObj.summaryMap.put("IMT - 23 ~ ", "IMT - 23 ~ " + imt23Double);
				activityObj.summaryMap.put("Nil Depreciation ~ ", "Nil Depreciation ~ " + nilDepreciationDouble);
				
				activityObj.summaryMap.put("NCB ", "NCB  (" + noClaimBonusStr + ") "+"~"+ "- (" + noClaimBonus +")");
				
				activityObj.summaryMap.put("Anti-Theft Device ~ ", "Anti-Theft Device ~ - (" + antiTheftDouble+")");
				activityObj.summaryMap.put("Voluntary Deductible ~ ", "Voluntary Deductible ~ - (" + voluntaryDeductibleDouble+")");
				activityObj.summaryMap.put("Net Own-Damage Premium(BLUE_BG) ~ ", "Net Own-Damage Premium(BLUE_BG) ~ " + TotalOD
						);

				activityObj.i_BasicPremium = TotalOD;
			}
			__("postCalculatePremiumOD-End");
		}catch(Exception e){
			__("Exception postCalculatePremiumOD - " + e.getMessage());
		}
	}
	/**
	 * Returns 10, 20 or 30 percent of the given amount for an age up to 1, 2 or 3 years. It
	 * returns 0 for any other company id, for a flag other than "true", for an age above 3, or
	 * when any exception is caught.
	 */
	private double getNilDepreciation(String nilDepreciationStr,
			double netOwnDamagePremium, double age) {
		double amtToReturn=0;
		try{
			if(InfoContainer.COMP_ID==Company.UNITED_INDIA_INSURANCE_ID)
			{
				// For example, age 2.5 selects 30 percent, so an amount of 11500 gives 3450.
				if(nilDepreciationStr.equals("true")&&age<=3){
					int percentage=0;
					if(age<=1){
						percentage=10;

					}
					else if(age>1&&age<=2){
						percentage=20;

					}
					else if(age>2&&age<=3){
						percentage=30;

					}
					amtToReturn=(percentage*netOwnDamagePremium)/100;
				}
			}

		}catch(Exception e){

			e.printStackTrace();
		}

		return amtToReturn;

	}
	
	/**
	 * Returns a percentage of the given amount, graded by age up to 5 years and by weight band. It
	 * returns 0 for any other company id, for a flag other than "true", for an age above 5, or on
	 * any caught exception.
	 */
	private double getNilDepreciation(String nilDepreciationStr,
			double netOwnDamagePremium, double age,int weight) {
		double amtToReturn=0;
		try{
			if(InfoContainer.COMP_ID==Company.NEW_INDIA_INSURANCE_ID)
			{
				if(nilDepreciationStr.equals("true")&&age<=5){
					int percentage=0;
					
					// The weight bands are up to 25000, above 25000 up to 40000, and above 40000.
					// A weight that failed to parse arrives as 0 and falls in the first band.
					if(weight<=25000){
					if(age<=2){
						percentage=3;

					}
					else if(age>2&&age<=3){
						percentage=10;

					}
					else if(age>3&&age<=4){
						percentage=15;

					}
					else if(age>4&&age<=5){
						percentage=21;

					}
					}
					else if(weight>25000&&weight<=40000){
						
						if(age<=2){
							percentage=4;

						}
						else if(age>2&&age<=3){
							percentage=15;

						}
						else if(age>3&&age<=4){
							percentage=18;

						}
						else if(age>4&&age<=5){
							percentage=18;

						}
						
					}
					else if(weight>40000){
						if(age<=2){
							percentage=9;

						}
						else if(age>2&&age<=3){
							percentage=32;

						}
						else if(age>3&&age<=4){
							percentage=35;

						}
						else if(age>4&&age<=5){
							percentage=27;

						}
					}
					// For example, weight 30000 at age 3.5 gives 18 percent, and weight 45000 at
					// age 2.5 gives 32 percent of the amount passed in.
					if(percentage!=0){
					amtToReturn=(percentage*netOwnDamagePremium)/100;	
					}
					
				}
			}

		}catch(Exception e){

			e.printStackTrace();
		}

		return amtToReturn;

	}
	/**
	 * Computes IMT-23 at 15 percent inside each kit branch, then takes NCB, the own damage
	 * discount on the remainder, anti-theft and deductible. This variant applies no nil
	 * depreciation.
	 */
	private void postCalculatePremOD() {
		__("postCalculatePremOD-Start");
		try{
			int idvInt = getIntFromMap(activityObj.inputMap,"IDV ~ ");
			if(idvInt!=0){

				String kgStr = activityObj.inputMap.get("KG");
				String ownDamagePercentStr = activityObj.inputMap.get("OD_Discount");
				String zoneStr = activityObj.inputMap.get("Zone");
				String noClaimBonusStr = activityObj.inputMap.get("Ncb");
				String ageStr = activityObj.inputMap.get("AGE");
				String biFuelKitAmt=activityObj.inputMap.get("Bi-Fuel_Kit");
				System.out.println("Choosen CNG type kit is--->"+biFuelKitAmt);
				String imt23Str=getStringInputFromMap(activityObj.inputMap, "IMT-23");
				String antiTheftString=getStringInputFromMap(activityObj.inputMap, "Anti_Theft");    
				double electronicAmt=getInputFromMap(activityObj.inputMap,"Electronic");
				double nonElectronicAmt=getInputFromMap(activityObj.inputMap,"Non_Electronic");
				double cngsumInsAmt=getInputFromMap(activityObj.inputMap,"CNG_SumInsured");
				int voluntaryDeductible=getIntFromMap(activityObj.inputMap,"Voluntary");
				double basicPremium_with_gvwAndOtherCharges=0,additional_Kgs=0,biFuelKitPrem=0,imt23Double=0,
						noClaimBonus=0,ownDamagePercentage=0,antiTheftDouble=0,voluntaryDeductibleDouble=0,biFuelKitTPPrem=0;


				String query = " SELECT "+ zoneMap.get(zoneStr) + " FROM " + "gcv_4w_tariff" + " where Age = \"" + ageStr+ "\" and Type = \"" + getType()+"\"  ";
				__("query - " + query);
				tariff = dbHandler.getSqlData(query);
				__("==> Basic Premium Tariff = " + tariff);
				double basicPremium=(idvInt+nonElectronicAmt)*Double.parseDouble(tariff)/100;
				
				int weight = fetchIntValueForKg(kgStr);
				// 27 per additional 100 kg above 12000 kg
				if(weight>12000){
					weight=weight-12000;
					int weight1=weight/100;
					additional_Kgs=weight1*27;
				}
				basicPremium_with_gvwAndOtherCharges=basicPremium+additional_Kgs;
				__("basic premium with gcw IS--->"+basicPremium_with_gvwAndOtherCharges);
				double electronicPremium=4*(electronicAmt)/100;
				basicPremium_with_gvwAndOtherCharges=basicPremium_with_gvwAndOtherCharges+electronicPremium;
				__("ELECTRIC PREMIUM FOR INBUILT IS--->"+electronicPremium);
				Double addOnTPPremiumDouble=activityObj.i_TP_Add_On_Premium;
				if(biFuelKitAmt.equals("InBuilt")){
					__("---entered cng inbuild calculation---");
					cnglayout.setVisibility(LinearLayout.GONE);
					biFuelKitPrem=5*(basicPremium_with_gvwAndOtherCharges)/100;
					__("Choosen CNG type kit is--->"+biFuelKitAmt);
					biFuelKitTPPrem=60;
					addOnTPPremiumDouble+= biFuelKitTPPrem;
					__("coming"+biFuelKitTPPrem);
					// For an in-built kit, IMT-23 is taken on the subtotal without the kit charge.
					// For example, 10000 gives 1500, while the kit itself is 500.
					if(imt23Str.equals("true")){
						imt23Double=15 *(basicPremium_with_gvwAndOtherCharges)/100;
						__("IMT VALUE IS--->"+imt23Double);
					}
				}
				else if(biFuelKitAmt.equals("External")){
					__("---entered cng External calculation---");
					cnglayout.setVisibility(LinearLayout.VISIBLE);
					biFuelKitPrem=(4*cngsumInsAmt)/100;
					__("Choosen CNG type kit is--->"+biFuelKitAmt);
					biFuelKitTPPrem=60;
					addOnTPPremiumDouble+= biFuelKitTPPrem;
					__("coming"+biFuelKitTPPrem);
					if(imt23Str.equals("true")){
						// For an external kit, IMT-23 includes the kit charge. For example, 10000
						// plus 1200 gives 11200 × 15 / 100 = 1680. Kit text matching no branch
						// gives no IMT-23 even when it is selected.
						imt23Double=((basicPremium_with_gvwAndOtherCharges+biFuelKitPrem)*15)/100;
						__("IMT VALUE IS--->"+imt23Double);
					}
				}
				else if(biFuelKitAmt.equals("None")){
					__("---entered no cng calculation---");
					cnglayout.setVisibility(LinearLayout.GONE);
					biFuelKitPrem=0;
					__("Choosen CNG type kit is--->"+biFuelKitAmt);
					if(imt23Str.equals("true")){
						imt23Double=15 *(basicPremium_with_gvwAndOtherCharges)/100;
						__("IMT VALUE IS--->"+imt23Double);
					}
				}
				__("CNG PREMIUM  IS--->"+biFuelKitPrem);
				activityObj.biFuelKitTPPrem = biFuelKitTPPrem;
				activityObj.summaryMap.put("(CNG/LPG) Unit (TP) ~ ", "(CNG/LPG) Unit (TP) ~ " + biFuelKitTPPrem);
				activityObj.summaryMap.put("Add-On Premium (TP) (RED_FONT) ~ ", "Add-On Premium (TP) (RED_FONT) ~ " + addOnTPPremiumDouble);

				// The kit charge and IMT-23 are added only here, so both are counted before NCB.
				basicPremium_with_gvwAndOtherCharges=basicPremium_with_gvwAndOtherCharges+imt23Double+biFuelKitPrem;
				__("netOwnDamagePremium VALUE IS--->"+basicPremium_with_gvwAndOtherCharges);
				noClaimBonus=(getPercentageFromString(noClaimBonusStr)*basicPremium_with_gvwAndOtherCharges)/100;
				__("noClaimBonus VALUE IS--->"+noClaimBonus);
				basicPremium_with_gvwAndOtherCharges-=(noClaimBonus);
				// The discount is taken after NCB, as in the rounding variant.
				ownDamagePercentage=(getODDiscountAfterRemovingPercentage(ownDamagePercentStr)*basicPremium_with_gvwAndOtherCharges)/100;
				__("ownDamageDISCOUNT VALUE IS--->"+ownDamagePercentage);
				basicPremium_with_gvwAndOtherCharges-=(ownDamagePercentage);

				if(antiTheftString.equals("true")){
					antiTheftDouble=basicPremium_with_gvwAndOtherCharges*2.5/100;
				}    
				if(antiTheftDouble>500){
					antiTheftDouble=500;
				}
				__("AntiTheftInt - " + antiTheftDouble);  
				basicPremium_with_gvwAndOtherCharges-=antiTheftDouble;
				if(voluntaryDeductible!=0){
					int VDPercentage=Integer.parseInt(deductiblePercentageMap.get(Integer.toString(voluntaryDeductible)));
					voluntaryDeductibleDouble=(basicPremium_with_gvwAndOtherCharges*VDPercentage)/100;
					voluntaryDeductibleDouble=handleVoluntaryDeductibleMaxValue(voluntaryDeductibleDouble, VDPercentage);
				}
				__("voluntaryDeductibleInt " + voluntaryDeductibleDouble);
				basicPremium_with_gvwAndOtherCharges-=voluntaryDeductibleDouble;

				basicPremium=roundExtended(basicPremium);
				additional_Kgs=roundExtended(additional_Kgs);
				biFuelKitPrem=roundExtended(biFuelKitPrem);
				imt23Double=roundExtended(imt23Double);
				noClaimBonus=roundExtended(noClaimBonus);
				ownDamagePercentage=roundExtended(ownDamagePercentage);
				antiTheftDouble=roundExtended(antiTheftDouble);
				voluntaryDeductibleDouble=roundExtended(voluntaryDeductibleDouble);
				basicPremium_with_gvwAndOtherCharges=roundExtended(basicPremium_with_gvwAndOtherCharges);

				// The net goes through roundExtended and then roundOneDecimal before it is shown
				// and stored.
				basicPremium_with_gvwAndOtherCharges=	roundOneDecimal(basicPremium_with_gvwAndOtherCharges);      			
				activityObj.summaryMap.put("IDV ~ ", "IDV ~ " + idvInt);
				activityObj.summaryMap.put("Tariff ~ ", "Tariff ~ " + tariff);
				activityObj.summaryMap.put("Basic OD Premium(BLUE_BG) ~ ", "Basic OD Premium(BLUE_BG) ~ " + basicPremium);
				activityObj.summaryMap.put("Additional Kgs (Loading) ~ ", "Additional Kgs (Loading) ~ " + additional_Kgs);
				activityObj.summaryMap.put("Elec. Accessories ~ ", "Elec. Accessories ~ " + electronicPremium);
				activityObj.summaryMap.put("(CNG/LPG) Unit ~ ", "(CNG/LPG) Unit ~ " + biFuelKitPrem);
				activityObj.summaryMap.put("IMT - 23 ~ ", "IMT - 23 ~ " + imt23Double);

				activityObj.summaryMap.put("NCB ", "NCB  (" + noClaimBonusStr + ") "+"~"+ "- (" + noClaimBonus +")");
				activityObj.summaryMap.put("OD Discount ", "OD Discount  (" + ownDamagePercentStr + " %) "+"~"+ "- (" + ownDamagePercentage +")");
				activityObj.summaryMap.put("Anti-Theft Device ~ ", "Anti-Theft Device ~ - (" + antiTheftDouble+")");
				activityObj.summaryMap.put("Voluntary Deductible ~ ", "Voluntary Deductible ~ - (" + voluntaryDeductibleDouble+")");
				activityObj.summaryMap.put("Net Own-Damage Premium(BLUE_BG) ~ ", "Net Own-Damage Premium(BLUE_BG) ~ " + basicPremium_with_gvwAndOtherCharges
						);

				activityObj.i_BasicPremium = basicPremium_with_gvwAndOtherCharges;
			}
			__("postCalculatePremiumOD-End");
		}catch(Exception e){
			__("Exception postCalculatePremiumOD - " + e.getMessage());
		}
	}
	
	/**
	 * The basic rate comes from the liability table by weight band and vehicle type. The method
	 * adds compulsory PA and loading, subtracts TPPD, then adds employee liability, unnamed
	 * passenger PA, paid driver liability and the kit charge left by the own damage step.
	 */
	private void postCalculatePremiumTP(String calledBy) {

		__("postCalculatePremiumTP-Start");
		double basicTPPremiumDouble=0,compPADouble=0,tppdCoverDouble=0,noOfPassengerAmtDouble=0,loadingDouble=0,grossTPPremiumDouble=0,llToPaidDriverDouble=0,
				llEmpDouble=0,llToEmployeesDouble=0,SIPercentageAmt=0;
		try{

			// defaults for the liability inputs until the liability tab has been used
			if(activityObj.i_TPPremium == 0d && (!calledBy.equals("TP"))){
				// Skipped when calledBy is "TP", so the values that preCalculatePremiumByTP has
				// just stored are kept. Once i_TPPremium is nonzero from an earlier run, calls
				// from the own damage side also leave the stored liability inputs alone.
				activityObj.inputMap.put("Compulsory_PA", "true");
				activityObj.inputMap.put("TPPD", "");
				activityObj.inputMap.put("Loading", "0");

			}

			// The zone is fixed, so the liability rate column never follows zoneEditText.
			String zoneStr="ZONE A";
			String compPABool = activityObj.inputMap.get("Compulsory_PA");
			String tppdCoverStr = activityObj.inputMap.get("TPPD");
			String kgStr = activityObj.inputMap.get("KG");
			String llToPaidDriverBoolean=getStringInputFromMap(activityObj.inputMap, "LegalToDriver");
			String loadingStr = activityObj.inputMap.get("Loading");
			int  noOfPassengersAddOnTpInt=getIntFromMap(activityObj.inputMap,"PaToUnnamed");
			int sumInsuredInt=getIntFromMap(activityObj.inputMap,"SumInsured");
			int llToEmp=getIntFromMap(activityObj.inputMap,"LegalToEmp");
			// Example: "12500 Kg" gives the band "UPTO-20000". With a weight that does not parse,
			// the band is "empty" and an error dialog is shown.
			String query = " SELECT "+ zoneMap.get(zoneStr) + " FROM " + "gcv_4w_tariff_liability" + " where Kg_Range = \"" + getKgRange(kgStr)+ "\" and Type = \"" + getType()+"\" ";
			__("query - " + query);

			// If the result does not parse, the catch ends this step and i_TPPremium keeps the
			// value from the previous run.
			basicTPPremiumDouble= Double.parseDouble(dbHandler.getSqlData(query));

			if(compPABool.equals("true")){

				query = " SELECT "+ "Comp_Pa_To_Driver" +  " FROM "  +  "driver_details"+ " where Vehicle_Type_Id = 5 ";
				__("query - " + query);
				compPADouble= Double.parseDouble(dbHandler.getSqlData(query));

			}
			// The TPPD deduction applies only when the stored text is exactly "Rs.6000". The
			// default empty text, or any other option, subtracts nothing.
			if(tppdCoverStr.equals("Rs.6000")){

				query = " SELECT "+ "Tppd_Value" +  " FROM "  +  "tppd_cover"+ " where Vehicle_Type_Id = 5 ";
				__("query - " + query);
				tppdCoverDouble= Double.parseDouble(dbHandler.getSqlData(query));
			}
			// preCalculatePremiumByTP stores the loading as integer text, and the defaults above
			// store "0".
			loadingDouble=Double.parseDouble(loadingStr);

			grossTPPremiumDouble=basicTPPremiumDouble+compPADouble+noOfPassengerAmtDouble+loadingDouble-tppdCoverDouble;
			
			llEmpDouble=50;
			// 50 per employee; for example, 3 employees add 150.
			llToEmployeesDouble=llToEmp*llEmpDouble;
			grossTPPremiumDouble+=llToEmployeesDouble;
			// 0.06 percent of the sum insured per passenger. For example, 100000 for each of 2
			// passengers gives 100000 × 2 × 0.06 / 100 = 120.
			SIPercentageAmt=sumInsuredInt*noOfPassengersAddOnTpInt*0.06/100;
			__("Sum Insured Each " + SIPercentageAmt);
			grossTPPremiumDouble+=SIPercentageAmt;  
			
			__("tp after adding Pa--->"+grossTPPremiumDouble);
				// Any stored value other than "false" adds 50, so the charge applies until the
				// radio group stores "false".
				llToPaidDriverDouble=50;
					if(llToPaidDriverBoolean.equals("false")){
					llToPaidDriverDouble=0;
					
				}
				grossTPPremiumDouble+=llToPaidDriverDouble;
				__("tp after adding lltodriver--->"+grossTPPremiumDouble);
		
			
			__("NetLiability value after all discounts is"+grossTPPremiumDouble);
			// Set by the own damage variant that ran just before. When that step stored nothing
			// because there was no IDV, the value from its last full run is used.
			grossTPPremiumDouble+=activityObj.biFuelKitTPPrem;
			__("NetLiability value after adding cng  is"+grossTPPremiumDouble);
			// The net step reads this total before the display roundings below, so those roundings
			// do not affect it.
			activityObj.i_TPPremium =grossTPPremiumDouble;

			llToPaidDriverDouble=roundExtended(llToPaidDriverDouble);
			// llEmpDouble is reused here to hold the rounded employee total shown in the summary
			// row.
			llEmpDouble=roundExtended(llToEmployeesDouble);
			SIPercentageAmt=roundExtended(SIPercentageAmt);
			activityObj.summaryMap.put("Basic TP Premium ~ ", "Basic TP Premium ~ " + basicTPPremiumDouble);
			activityObj.summaryMap.put("TPPD Cover ~ ", "TPPD Cover ~ - (" + tppdCoverDouble +")");
			activityObj.summaryMap.put("(CNG/LPG) Unit (TP) ~ ", "(CNG/LPG) Unit (TP) ~ " + activityObj.biFuelKitTPPrem);
			activityObj.summaryMap.put("PA Owner/Driver ~ ", "PA Owner/Driver ~ " + compPADouble);
			activityObj.summaryMap.put("PA Unnamed Persons ~ ", "PA Unnamed Persons ~ (x"+noOfPassengersAddOnTpInt+")  " + SIPercentageAmt);
			activityObj.summaryMap.put("LL To Paid Driver ~ ", "LL To Paid Driver ~ " +llToPaidDriverDouble);
			activityObj.summaryMap.put("LL To Employees ~ ", "LL To Employees ~ (x"+llToEmp+" Emp)  " +llEmpDouble);
			activityObj.summaryMap.put("Loading ~ ", "Loading ~ " + loadingDouble);
			activityObj.summaryMap.put("Net Liability Premium(BLUE_BG) ~ ", "Net Liability Premium(BLUE_BG) ~ " +grossTPPremiumDouble 
					);

			__("postCalculatePremiumTP-End");
		}catch(Exception e){
			__("Exception postCalculatePremiumTP - " + e.getMessage());
		}

	}

	/**
	 * Maps the activity's calledBy value to the Type column used in both tariff queries. Any other
	 * value yields the literal text "null".
	 */
	private String getType(){
		return activityObj.calledBy.equals("gcv_public_4W_btn") ? "public" : 
			(activityObj.calledBy.equals("gcv_private_4W_btn") ? "private" :"null");
	}

	/**
	 * Maps a weight to a liability band: 7500 gives "UPTO-7500", 7600 gives "UPTO-12000", 40000
	 * gives "UPTO-40000" and 40100 gives "ABOVE-40000".
	 */
	private String getKgRange(String kgStr) {
		String strToReturn="empty";
		int weight=fetchIntValueForKg(kgStr);
		__("weight = " + weight);
		// 0 stands for a weight that could not be parsed. It shows an error dialog and returns
		// "empty", which then goes into the query as the band.
		if(weight!=0){
			if(weight<=7500){

				strToReturn = "UPTO-7500";

			}

			else if(weight>7500 && weight<=12000){

				strToReturn = "UPTO-12000";

			}

			else if(weight>12000 && weight<=20000){

				strToReturn = "UPTO-20000";

			}
			else if(weight>20000 && weight<=40000){

				strToReturn = "UPTO-40000";

			}
			else if(weight>40000){

				strToReturn = "ABOVE-40000";

			}
		}
		else{
			showErrorDialog("Attention!", "Unable To Parse Weight");
		}
		return strToReturn;
	}
	/**
	 * Scans the whitespace-separated tokens and keeps the last one that parses as an int. "12500
	 * Kg" gives 12500, "Kg" alone gives 0, and a null string throws inside the try and also gives
	 * 0.
	 */
	private int fetchIntValueForKg(String s){
		int x=0;
		try{
			Scanner sc = new Scanner(s);
			while (sc.hasNext())
			{
				if (sc.hasNextInt())
				{
					x=sc.nextInt();
					//Print the values if only,int is present in input string
					System.out.println("Found :" + x);
				}
				else
				{
					//Print the values if ,int is not present in input string
					System.out.println("Not Found :" + sc.next());
				}

			}
			sc.close();
		}catch(Exception e){
			__("Scanner Exception "+e.getMessage());
		}

		return x;
	}
	
	/**
	 * Re-reads every liability view regardless of which one changed, stores the values in
	 * inputMap, and recalculates with calledBy "TP". It depends on views assigned only on the
	 * liability tab, and a null view ends in the catch.
	 */
	protected void preCalculatePremiumByTP(EditText editText) {
		__("preCalculatePremiumByTP");
		try{

			String tppdCoverStr = tppdEditText.getText().toString().trim();
			String loadingStr = Integer.toString(getTextExtended(loadingET, ""));


			String compPA="false";
			// Compulsory PA is "true" only when the Yes button is checked, and "false" otherwise,
			// including when nothing is checked.
			if(compPARadioGroup.getCheckedRadioButtonId() == R.id.compPAYes){

				compPA = "true";
			}

			activityObj.inputMap.put("Compulsory_PA", compPA);
			activityObj.inputMap.put("TPPD", tppdCoverStr);
			activityObj.inputMap.put("Loading", loadingStr);

			// Stored as raw text and turned into numbers later by getIntFromMap in
			// postCalculatePremiumTP.
			activityObj.inputMap.put("PaToUnnamed", noOfPassengerEditText_Add_On.getText().toString());
			activityObj.inputMap.put("SumInsured", sumInsuredEachEditText.getText().toString());
			activityObj.inputMap.put("LegalToEmp", ll_EditText_Add_On.getText().toString());
			// Goes through calculatePremium, so the own damage part is recomputed as well before
			// the net total is updated.
			calculatePremium("TP");

		}
		catch(Exception e){
			__("preCalculatePremium_TP Exception " + e.getMessage());
		}

	}
	/**
	 * Sums the two parts, rounds, and applies the activity's service tax percentage. For example,
	 * a total of 10000 at a rate of 10 adds 1000, giving 11000. The reportMap keeps the total both
	 * before and after tax.
	 */
	private void setNetPremiumNewIndia() {

		

		double premiumBeforeTax=activityObj.i_BasicPremium + activityObj.i_TPPremium;
		premiumBeforeTax=roundOneDecimal(premiumBeforeTax);
		
		activityObj.summaryMap.put("Total (OD + Liability) ~ ", "Total (OD + Liability) ~ " + premiumBeforeTax );
		activityObj.reportMap.put("TotalPremium",premiumBeforeTax + "");
		double serviceTax=(activityObj.getServiceTax() * premiumBeforeTax ) / 100;
		serviceTax=roundOneDecimal(serviceTax);
		
		premiumBeforeTax=premiumBeforeTax+serviceTax;
		premiumBeforeTax=roundOneDecimal(premiumBeforeTax);
		activityObj.summaryMap.put("Service Tax @ ", "Service Tax @ "+activityObj.getServiceTax() + " ~ " +  serviceTax);
		activityObj.summaryMap.put("Net Premium Payable(BLUE_BG) ~ ", "Net Premium Payable(BLUE_BG) ~ " + premiumBeforeTax);
		// Only the payable amount shown in the summary and in the netPremiumAmt view goes through
		// roundToInt; the net row keeps one decimal.
		activityObj.summaryMap.put("Premium Payable ~ ", "Premium Payable ~ " + roundToInt(premiumBeforeTax));
		activityObj.reportMap.put("ServiceTax", serviceTax + "");
		activityObj.reportMap.put("FinalPremium", premiumBeforeTax + "");
		((TextView)getActivity().findViewById(R.id.netPremiumAmt)).setText("Rs." + roundToInt(premiumBeforeTax));
		cleanGarbage();

	}

	/**
	 * Same result layout as setNetPremiumNewIndia, but the total and the tax each pass through
	 * roundExtended before roundOneDecimal, and the tax is computed on the rounded total.
	 */
	private void setNetPremium() {
		__("setNetPremium-Start");
		double premiumBeforeTax=roundExtended(activityObj.i_BasicPremium + activityObj.i_TPPremium );
		  premiumBeforeTax=roundOneDecimal(premiumBeforeTax);
		double serviceTax=roundExtended((activityObj.getServiceTax() * premiumBeforeTax ) / 100);
		serviceTax=roundOneDecimal(serviceTax);
		double premiumAfterTax=premiumBeforeTax+serviceTax;
		premiumAfterTax=roundOneDecimal(premiumAfterTax);
		activityObj.summaryMap.put("Total (OD + Liability) ~ ", "Total (OD + Liability) ~ " + premiumBeforeTax);
		activityObj.summaryMap.put("Service Tax @ ", "Service Tax @ "+activityObj.getServiceTax() + " ~ " +  serviceTax);
		activityObj.summaryMap.put("Net Premium Payable(BLUE_BG) ~ ", "Net Premium Payable(BLUE_BG) ~ " + premiumAfterTax);
		activityObj.summaryMap.put("Premium Payable ~ ", "Premium Payable ~ " + roundToInt(premiumAfterTax));
		activityObj.reportMap.put("TotalPremium", premiumBeforeTax + "");
		activityObj.reportMap.put("ServiceTax", serviceTax + "");
		activityObj.reportMap.put("FinalPremium", premiumAfterTax + "");
		((TextView)getActivity().findViewById(R.id.netPremiumAmt)).setText("Rs." + roundToInt(premiumAfterTax));
		cleanGarbage();

	}

	 

	
	/**
	 * Copies every own damage view into inputMap and the customer fields into summaryMap, and
	 * saves the discount and zone to shared preferences. An exception part way leaves the later
	 * entries holding their previous values.
	 */
	private void getInputData(EditText calledByEditText) {
		try{
			String cusname = getTextExtended(cuseditText);
			String vehno = getTextExtended(veheditText);
			String purchaseDateStr = manufacturedEditText.getText().toString().trim();
			vehiclePriceInt = getTextExtended(vehiclePriceET, "integer");
			int idvInt = getTextExtended(idvET, "integer");
			// The age is recomputed on every own damage edit. The previous age is passed in
			// alongside the edited field.
			age =getAgeUsingJodaTime(calledByEditText , age);
			ageStr = getAgeIntervalString(age, "5-7");
			String ownDamagePercentStr = ownDamageEditText.getText().toString().trim();
			String zoneStr = zoneEditText.getText().toString().trim();
			String noClaimBonusStr = noClaimEditText.getText().toString().trim();

			activityObj.summaryMap.put("Customer_Name", cusname);
			activityObj.summaryMap.put("Vehicle_no", vehno);
			activityObj.inputMap.put("Registration_Date", purchaseDateStr);
			activityObj.inputMap.put("Tariff", tariff);
			// Written from the field on every edit. When an IDV is derived from the price,
			// preCalculatePremiumByOD overwrites this entry after this call.
			activityObj.inputMap.put("IDV ~ ", Integer.toString(idvInt));
			activityObj.inputMap.put("AGE", ageStr);
			// Stored as text; the variants read it back with getDoubleFromMap for the nil
			// depreciation age checks.
			activityObj.inputMap.put("EXACT_AGE", Double.toString(age));
			activityObj.inputMap.put("OD_Discount", ownDamagePercentStr);
			activityObj.inputMap.put("Zone", zoneStr);
			activityObj.inputMap.put("Ncb", noClaimBonusStr);
			activityObj.inputMap.put("Electronic", electronicEditText.getText().toString());
			activityObj.inputMap.put("Non_Electronic", nonElectronicEditText.getText().toString());
			activityObj.inputMap.put("Bi-Fuel_Kit", lpgEditText.getText().toString());
			activityObj.inputMap.put("Voluntary", deductibleEditText.getText().toString());
			activityObj.inputMap.put("CNG_SumInsured",cngsuminsurededittext.getText().toString());
			// These saved values become the defaults the next time initializeOwnDamageViews runs.
			activityObj.setDataToSharedPreferences("od_discount", removePercentage(ownDamagePercentStr));
			activityObj.setDataToSharedPreferences(InfoContainer.COMP_ID+"GOODS CARRIER 4W", zoneStr);
		}
		catch(Exception e){
			__("getInputData Exception " + e.getMessage());

		}

	}

	/**
	 * One handler for every radio group. Compulsory PA and paid driver go through
	 * preCalculatePremiumByTP, which re-reads all the liability views. Anti-theft, IMT-23 and nil
	 * depreciation call calculatePremium directly, using the inputMap left by the last text edit.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		if(group == compPARadioGroup){

			preCalculatePremiumByTP(null);

		}
		else if(group ==antiTheft){
			String bool = "false";
			if(group.getCheckedRadioButtonId() == R.id.antiTheftYes){
				bool = "true";
			}
			activityObj.inputMap.put("Anti_Theft", bool);
			// No getInputData call here, so the anti-theft change is applied to the inputs stored
			// by the last text edit.
			calculatePremium("radio");
		}
		else if(group ==llToPaidDriver){
			String bool = "false";
			if(group.getCheckedRadioButtonId() == R.id.llPaidDriverYes){
				bool = "true";
			}
			activityObj.inputMap.put("LegalToDriver", bool);
			preCalculatePremiumByTP(null);
		}
		else if(group ==IMT23RadioGroup){
			String bool = "false";
			if(group.getCheckedRadioButtonId() == R.id.imtYes){
				bool = "true";
			}
			activityObj.inputMap.put("IMT-23", bool);
			try {
				calculatePremium("IMT-23");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(group ==NilDepRadioGroup){
			String bool = "false";
			if(NilDepRadioGroup.getCheckedRadioButtonId() == R.id.nilDepYes){
				if(InfoContainer.COMP_ID==Company.UNITED_INDIA_INSURANCE_ID){
				// For the company id whose variant uses the three-argument getNilDepreciation, nil
				// depreciation needs IMT-23 set to Yes first.
				if(IMT23RadioGroup.getCheckedRadioButtonId() == R.id.imtYes){
					bool = "true";
				}
				else{
					// Checking No from code fires this listener again. That inner call stores
					// "false" and recalculates, and this outer call then stores "false" again.
					showInfo("Nil Depreciation cannot be granted without IMT-23 !");
					((RadioButton)getView().findViewById(R.id.nilDepNo)).setChecked(true);
				}
			}else{
				bool = "true";
			}
			}
			// Anything that did not set "true" above, including choosing No, stores "false" before
			// the recalculation.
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

		if(v == showSummaryButton){

			// The summary screen receives the summary rows through populateIntentExtras, as left
			// by the last calculation.
			Intent i = new Intent(getActivity(), SummaryActivityDialog.class);
			i = populateIntentExtras(i, activityObj.summaryMap);
			startActivity(i);

		}

		else if(v == resetButton){

			// Reset asks for confirmation first, because restarting the activity discards all
			// inputs held in activityObj.
			new AlertDialog.Builder(getActivity())
			.setMessage("Reset Data?")
			.setTitle("Attention!")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Starts a new container with the same calledBy and title and finishes the
					// current one, so both tabs are rebuilt with their default values.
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

		}
		else if(v==errorReportButton){

			String emailIdString="support@mail.example";
			// The "message/rfc822" type limits the chooser to apps that handle email messages.
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL  , new String[]{emailIdString});
			i.putExtra(Intent.EXTRA_SUBJECT, "Calculation Error Report");
			// The body is built from the inputs and totals of the last calculation.
			i.putExtra(Intent.EXTRA_TEXT   , frameErrorReportContent(activityObj.inputMap,activityObj.reportMap));

			// If no app can handle the intent, a toast is shown instead of the chooser.
			try {
				startActivity(Intent.createChooser(i, "Send mail..."));
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(getActivity(), "There is no e-mail client installed on the device.", Toast.LENGTH_SHORT).show();
			}
		}

	}


}
