/*
 * Computes an overseas mediclaim premium quote from the user's plan, country, travel purpose, sum
 * insured, period and age, and can share it as text. Every edit to an input field runs
 * preCalculate through a TextWatcher. preCalculate clears dependent fields, maps a plan to its
 * three inputs or the inputs back to a plan through a lookup table, and derives age from the date
 * of birth. It then validates, reads the base premium from one of two tables and fills the result
 * rows. Code that writes fields itself uses setTextExtended, which detaches the watcher stored in
 * the field's tag so the write does not start another pass. The formatted totals are kept in
 * fields so the share menu can use them later.
 */
package in.lorvinex.premiumcalculator.view.overseas;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import in.lorvinex.premiumcalculator.R;
import in.lorvinex.premiumcalculator.controller.BaseActivity;
import in.lorvinex.premiumcalculator.controller.InfoContainer;
import in.lorvinex.premiumcalculator.model.DatabaseHandler;
import in.lorvinex.premiumcalculator.view.motor.DatePickerFragment;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * View references are filled once in initializeListeners and then shared by every watcher, touch
 * listener and calculation step.
 */
public class OverseasNewIndiaAssurance extends BaseActivity {
	
	// For Display
	EditText custNameEditText, planEditText, countryEditText, travelPurposeEditText, sumInsuredEditText, periodEditText, dobEditText, yearsEditText, monthsEditText;
	TextView premiumDollar, premiumRupees, ageLoading, totalPremium, serviceTax, premiumPayable;
	/**
	 * Holds the rupees-per-dollar rate; it is read only by the Employment branch and is saved to
	 * preferences whenever it is edited.
	 */
	EditText rupeesEditText;
	
	// DbHandler
	DatabaseHandler dbHandler;

	// INIT for Editext Array
	ArrayList<EditText> mandatoryEditText;
	
	// Country and travel purpose values
	String excludingUSACanadaString =  "Excluding USA/Canada";
	/**
	 * These labels are matched with indexOf, so a field only has to contain the label, not equal
	 * it.
	 */
	String includingUSACanadaString = "Including USA/Canada";
	String businessHolidayString = "Business/Holiday";
	String employmentString = "Employment";
	String studyString = "Study";
	String corporateString = "Corporate Frequent Traveller";
	
	// Plan Names
	String planA1 = "Plan A-1";
	String planA2 = "Plan A-2";
	String planB1 = "Plan B-1";
	String planB2 = "Plan B-2";
	String planCStudy = "Plan C (Study)";
	String planCEmp = "Plan C (Employment)";
	String planDStudy = "Plan D (Study)";
	String planDEmp = "Plan D (Employment)";
	String planD1 = "Plan D-1 (Study)";
	String planE1 = "Plan E-1";
	String planE2 = "Plan E-2";
	
	// Premiums to be stored for Sharing
	String premiumBeforeTaxStr = "0";
	/**
	 * Each holds comma-formatted text, such as "18,342", rather than a number. calculate writes
	 * them and resetAllRows sets them back to "0", so a share made with no valid quote sends
	 * zeros.
	 */
	String serviceTaxStr = "0";
	String premiumAfterTaxStr = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initializeListeners, because every findViewById there
		// depends on it.
		setContentView(R.layout.activity_overseas_mediclaim);
		setTitle("Overseas Mediclaim");
		
		initializeListeners();
	}
	
	
	private void initializeListeners(){
		
		// Text Fields
		custNameEditText = (EditText) findViewById(R.id.custNameEditText);
		planEditText = (EditText) findViewById(R.id.planEditText);
		countryEditText = (EditText) findViewById(R.id.countryEditText);
		travelPurposeEditText = (EditText) findViewById(R.id.travelPurposeEditText);
		sumInsuredEditText = (EditText) findViewById(R.id.sumInsuredEditText);
		periodEditText = (EditText) findViewById(R.id.periodEditText);
		dobEditText = (EditText) findViewById(R.id.dobEditText);
		yearsEditText = (EditText) findViewById(R.id.yearsEditText);
		monthsEditText = (EditText) findViewById(R.id.monthsEditText);
		
		rupeesEditText = (EditText) findViewById(R.id.rupeesEditText);
		
		premiumDollar = (TextView) findViewById(R.id.premiumDollar);
		premiumRupees = (TextView) findViewById(R.id.premiumRupees);
		ageLoading = (TextView) findViewById(R.id.ageLoading);
		totalPremium = (TextView) findViewById(R.id.totalPremium);
		serviceTax = (TextView) findViewById(R.id.serviceTax);
		premiumPayable = (TextView) findViewById(R.id.premiumPayable);
		
		// Listeners
		addOnTouchListener(planEditText);
		addOnTouchListener(countryEditText);
		addOnTouchListener(travelPurposeEditText);
		addOnTouchListener(sumInsuredEditText);
		addOnTouchListener(dobEditText);
	
		// TextWatchers
		addTextListener(planEditText, true);
		addTextListener(countryEditText, true);
		addTextListener(travelPurposeEditText, true);
		addTextListener(sumInsuredEditText, true);
		addTextListener(periodEditText, true);
		addTextListener(dobEditText, true);
		addTextListener(yearsEditText, true);
		addTextListener(monthsEditText, true);
		addTextListener(rupeesEditText, true);
		
		
		// Assign mandatory Fields - If a single one of them is empty calculation should not run
		assignMandatoryFields();
		
		// Open Database Connectivity
		openDatabaseConnectivity();
		
		// Handle Rupees Value
		String rupeesPerDollar = settings.getString("rupeesPerDollar", "61.14");
		// A plain setText fires the watcher, so this runs preCalculate for rupeesEditText and
		// writes the rate back to preferences. It must come after assignMandatoryFields, because
		// that pass walks mandatoryEditText. The default 61.14 applies only when nothing has been
		// saved.
		rupeesEditText.setText(rupeesPerDollar);
		
	}
	
	/**
	 * Only the Employment purpose converts from dollars, so only it shows the exchange-rate input
	 * and the dollar premium row.
	 */
	private void showHideDollarRelatedFields(boolean value){
		if(value == false){
			((LinearLayout) findViewById(R.id.dollarToRupeesLayer)).setVisibility(View.GONE);
			((TableRow) findViewById(R.id.premiumInDollarRow)).setVisibility(View.GONE);
			findViewById(R.id.premiumInDollarView).setVisibility(View.GONE);
		}
		else{
			((LinearLayout) findViewById(R.id.dollarToRupeesLayer)).setVisibility(View.VISIBLE);
			((TableRow) findViewById(R.id.premiumInDollarRow)).setVisibility(View.VISIBLE);
			findViewById(R.id.premiumInDollarView).setVisibility(View.VISIBLE);
			
		}
	}
	
	/**
	 * The returned database is not kept; all later lookups go through dbHandler's query methods.
	 */
	private void openDatabaseConnectivity(){
		dbHandler = new DatabaseHandler(this);
		dbHandler.getWritableDatabase();
	}
	
	/**
	 * Plan, date of birth, months, customer name and exchange rate are not required here. The
	 * three inputs decide the premium query, and years carries the age.
	 */
	private void assignMandatoryFields(){
		mandatoryEditText = new ArrayList<EditText>();
		mandatoryEditText.add(countryEditText);
		mandatoryEditText.add(travelPurposeEditText);
		mandatoryEditText.add(sumInsuredEditText);
		mandatoryEditText.add(periodEditText);
		mandatoryEditText.add(yearsEditText);
	}
	
	/**
	 * Only afterTextChanged does work. Without the tag, setTextExtended could not detach this
	 * watcher, and its own writes would start nested preCalculate passes.
	 */
	private void addTextListener(final EditText editText, boolean setTextWatcherBoolean){
		TextWatcher textWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				// The captured field tells each step which input changed, and most steps act only
				// for particular fields.
				preCalculate(editText);
				
			}
		};
		
		editText.addTextChangedListener(textWatcher);
		
		if(setTextWatcherBoolean)
			editText.setTag(textWatcher);
	}
	
	
	/**
	 * Runs after every edit, and the order matters. Dependent fields are cleared before the plan
	 * mapping runs, so a country change leaves the inputs incomplete and the plan is cleared too.
	 * Age is derived from the date of birth before the rows and validation, so the new years value
	 * is shown and checked in the same pass.
	 */
	protected void preCalculate(EditText editText){
		try {
			
			resetSIandPeriod(editText);
			
			populateFieldsBasedOnPlan(editText);
			
			// Method also sets Age in Years
			calculateAndSetAge(editText);
			
			changeFieldsBasedOnInput(editText);
	
			// At the end if all mandatory values are set calculate
			boolean proceed = validateMandatoryFields(editText);
			
			if(proceed)
				calculate(editText);
			else
				resetAllRows();
			
			// The rate is saved only when the rate field itself changed, and only after the pass
			// has run without throwing.
			if(editText == rupeesEditText){
				editor.putString("rupeesPerDollar", getTextExtended(rupeesEditText));
				editor.commit();
			}
			
		} catch (Exception e) {
			showInfo("Calculation Error");
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Zeroing both the display and the share strings keeps an earlier quote from being shared
	 * after an input becomes invalid or empty.
	 */
	private void resetAllRows(){
		
		premiumDollar.setText("0");
		premiumRupees.setText("0");
		ageLoading.setText("0");
		totalPremium.setText("0");
		serviceTax.setText("0");
		premiumPayable.setText("0");
		premiumBeforeTaxStr = serviceTaxStr = premiumAfterTaxStr = "0";
		
	}
	
	
	/**
	 * Works in two directions. Choosing a plan fills country, purpose and sum insured. Changing
	 * any of those three recomputes the plan, which stays blank unless all three are filled.
	 * Writes go through setTextExtended, so they do not start more passes.
	 */
	private void populateFieldsBasedOnPlan(EditText editText) throws Exception{
		if(editText == planEditText){
			String plan = getTextExtended(planEditText);
			String country = "";
			String travelPurpose = "";
			String sumInsured = "";
			
			if(!plan.equals("")){
				// If the lookup returns fewer than three values, get throws, and preCalculate
				// reports "Calculation Error".
				ArrayList<String> inputs = getInputsFromPlan(plan);
				country = inputs.get(0);
				travelPurpose = inputs.get(1);
				sumInsured = inputs.get(2);
			}
			setTextExtended(countryEditText, country);
			setTextExtended(travelPurposeEditText, travelPurpose);
			setTextExtended(sumInsuredEditText, sumInsured);	
		}
		else if(editText == countryEditText || editText == travelPurposeEditText || editText == sumInsuredEditText){
			String country = getTextExtended(countryEditText);
			String travelPurpose = getTextExtended(travelPurposeEditText);
			String sumInsured = getTextExtended(sumInsuredEditText);
			String plan = "";
			
			if(!country.equals("") && !travelPurpose.equals("") && !sumInsured.equals("")){
				plan = getPlanFromInputs(country, travelPurpose, sumInsured);
			}
			setTextExtended(planEditText, plan);
		}
	}
	
	
	// Country Travel Purpose Sum Insured
	private ArrayList<String> getInputsFromPlan(String plan){
		ArrayList<String> inputs = new ArrayList<String>();
		
		try {
			// The columns are selected in the order country, purpose, sum insured, and
			// populateFieldsBasedOnPlan reads them back by index 0, 1 and 2.
			String query = " SELECT \"Country\", \"TravelPurpose\", \"SumInsured\" FROM TABLE_MEDI_NEW_INDIA_OVERSEAS_PLAN_MAPPING " +
							"where Plan = " + "\"" + plan + "\" ";
			
			__("getInputs Query --->" + query);
			
			inputs = dbHandler.getInputsFromSQL(query);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return inputs;
	}
	
	private String getPlanFromInputs(String country, String travelPurpose, String sumInsured){
		String plan = "";
		
		try {
			String query = " SELECT \"Plan\" FROM TABLE_MEDI_NEW_INDIA_OVERSEAS_PLAN_MAPPING " +
							"where Country = " + "\"" + country + "\" and TravelPurpose = \"" + travelPurpose + "\" and SumInsured = " + sumInsured + " ";
			
			__("getPlan Query --->" + query);
			
			plan = dbHandler.getSqlData(query);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return plan;
	}
	
	
	
	// Clears dependent fields when country, travel purpose or plan changes
	private void resetSIandPeriod(EditText editText){
		
		// The sum-insured options depend on both country and purpose (see getSumInsuredArray), so
		// a change to either clears the sum insured and period. A country change also clears the
		// purpose.
		if(editText == countryEditText || editText == travelPurposeEditText){
			
			if(editText == countryEditText)
				setTextExtended(travelPurposeEditText, "");
			
			setTextExtended(sumInsuredEditText, "");
			setTextExtended(periodEditText, "");
		}
		
		// A plan change clears only the period, because populateFieldsBasedOnPlan fills the other
		// three fields in the same pass.
		if(editText == planEditText){
			setTextExtended(periodEditText, "");
		}
	}
	
	
	
	
	/**
	 * Branches on the travel purpose. Business/Holiday adds age loading to a whole-trip premium.
	 * Employment multiplies a dollar rate by the period and converts it to rupees. Every other
	 * purpose multiplies a rupee rate by the period. Tax is then added at getServiceTax percent.
	 */
	private void calculate(EditText editText) throws Exception{
		
		String travelPurposeStr = getTextExtended(travelPurposeEditText);
		String yearsStr = getTextExtended(yearsEditText);
		String periodStr = getTextExtended(periodEditText);
		
		try {
			double premiumDouble = getPremiumFromSQL();

			if(travelPurposeStr.indexOf(businessHolidayString) != -1){
				
				// Premium + Age Loading(Premium in %) % is added
				double ageLoadingPercentage = applyLoading(yearsStr);
				// Example: a base of 1,000 at age 73 gives 100% loading, so 1,000 + 1,000 = 2,000
				// before tax; a 10% tax rate would add 200, for 2,200 payable.
				double ageLoadingDouble = (premiumDouble * ageLoadingPercentage) / 100;
				double premiumBeforeTax = premiumDouble + ageLoadingDouble;
				double serviceTaxDouble = (premiumBeforeTax * getServiceTax()) /100;
				double premiumAfterTax = premiumBeforeTax + serviceTaxDouble;
				
				String premiumStr = getCommaSeparated(roundToInt(premiumDouble));
				String ageLoadingStr = getCommaSeparated(roundToInt(ageLoadingDouble));
				// These locals shadow the fields of the same name; the this. assignments below
				// publish them for sharing.
				String premiumBeforeTaxStr = getCommaSeparated(roundToInt(premiumBeforeTax));
				String serviceTaxStr = getCommaSeparated(roundToInt(serviceTaxDouble));
				String premiumAfterTaxStr = getCommaSeparated(roundToInt(premiumAfterTax));
				
				premiumRupees.setText(premiumStr);
				ageLoading.setText(ageLoadingStr);
				totalPremium.setText(premiumBeforeTaxStr);
				serviceTax.setText(serviceTaxStr);
				premiumPayable.setText(premiumAfterTaxStr);
				
				((TextView) findViewById(R.id.ageLoadingTextView)).setText("Age Loading " + " (" + roundToInt(ageLoadingPercentage)+ " %)");
				((TextView) findViewById(R.id.premiumRupeesTextView)).setText("Premium");
				
				// These fields feed the share text. resetAllRows sets them back to "0".
				this.premiumBeforeTaxStr = premiumBeforeTaxStr;
				this.serviceTaxStr = serviceTaxStr;
				this.premiumAfterTaxStr = premiumAfterTaxStr;
			}
			else if(travelPurposeStr.indexOf(employmentString) != -1){
				
				String rupeesPerDollarStr = getTextExtended((EditText) findViewById(R.id.rupeesEditText));
				
				// Example: 50 dollars per month for 6 months is 300 dollars, and at 61.14 rupees
				// per dollar that is 18,342 rupees before tax.
				double periodDouble = Double.parseDouble(periodStr);
				// The rate field is not mandatory, so an empty or non-numeric rate makes
				// parseDouble throw; the catch below then shows "Unable to calculate".
				double rupeesPerDollar = Double.parseDouble(rupeesPerDollarStr);
				
				double premiumInDollars = premiumDouble * periodDouble;
				double premiumInRupees = premiumInDollars * rupeesPerDollar;
				double serviceTaxDouble = (premiumInRupees * getServiceTax()) /100;
				double premiumAfterTax = premiumInRupees + serviceTaxDouble;
				
				String premiumInDollarsStr = getCommaSeparated(roundToInt(premiumInDollars));
				String premiumInRupeesStr = getCommaSeparated(roundToInt(premiumInRupees));
				String serviceTaxDoubleStr = getCommaSeparated(roundToInt(serviceTaxDouble));
				String premiumAfterTaxStr = getCommaSeparated(roundToInt(premiumAfterTax));
				
				((TextView) findViewById(R.id.premiumRupeesTextView)).setText("Premium in Rupees");
				
				premiumDollar.setText(premiumInDollarsStr);
				premiumRupees.setText(premiumInRupeesStr);
				serviceTax.setText(serviceTaxDoubleStr);
				premiumPayable.setText(premiumAfterTaxStr);
				
				this.premiumBeforeTaxStr = premiumInRupeesStr;
				this.serviceTaxStr = serviceTaxDoubleStr;
				this.premiumAfterTaxStr = premiumAfterTaxStr;
			}
			else{
				
				// Study and Corporate rates are already in rupees. For example, 2,000 for 7 months
				// gives 14,000 before tax.
				double periodDouble = Double.parseDouble(periodStr);
				
				double premiumInRupees = premiumDouble * periodDouble;
				double serviceTaxDouble = (premiumInRupees * getServiceTax()) /100;
				double premiumAfterTax = premiumInRupees + serviceTaxDouble;
				
				String premiumInRupeesStr = getCommaSeparated(roundToInt(premiumInRupees));
				String serviceTaxDoubleStr = getCommaSeparated(roundToInt(serviceTaxDouble));
				String premiumAfterTaxStr = getCommaSeparated(roundToInt(premiumAfterTax));
				
				((TextView) findViewById(R.id.premiumRupeesTextView)).setText("Premium");
				
				premiumRupees.setText(premiumInRupeesStr);
				serviceTax.setText(serviceTaxDoubleStr);
				premiumPayable.setText(premiumAfterTaxStr);
				
				this.premiumBeforeTaxStr = premiumInRupeesStr;
				this.serviceTaxStr = serviceTaxDoubleStr;
				this.premiumAfterTaxStr = premiumAfterTaxStr;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			showInfo("Unable to calculate");
		}
	}
	
	
	
	/**
	 * The selected column is the age band label, so the age picks the column and the other inputs
	 * pick the row. Only the Business/Holiday table also has a Period column, keyed by day band.
	 * Example: age 35 on a 10-day business trip selects column "0-40" with Period "8-14".
	 */
	private double getPremiumFromSQL() throws Exception{
		
		double premiumToReturn = 0;
		
		String countryStr = getTextExtended(countryEditText);
		String travelPurposeStr = getTextExtended(travelPurposeEditText);
		String sumInsuredStr = getTextExtended(sumInsuredEditText);
		String periodStr = getTextExtended(periodEditText);
		String yearsStr = getTextExtended(yearsEditText);
		
		String premium;
			
		if(travelPurposeStr.indexOf(businessHolidayString) != -1){
			
			String query = " SELECT " + "\"" + getAgeIntervalStr(yearsStr, travelPurposeStr) + "\"" + " FROM " + "TABLE_MEDI_NEW_INDIA_OVERSEAS " +
							"where Country = " + "\"" + countryStr + "\" and Travel_Purpose = " + "\"" + travelPurposeStr + "\" and Sum_Insured = " + sumInsuredStr + " and Period = " + "\"" + getPeriodInterval(periodStr) + "\"";
			
			__("Query ==> " + query);
			
			premium = dbHandler.getSqlData(query);
			
			__("Premium - " + premium);
		}
		else{
			String query = " SELECT " + "\"" + getAgeIntervalStr(yearsStr, travelPurposeStr) + "\"" + " FROM " + "TABLE_MEDI_NEW_INDIA_OVERSEAS_E_S " + 
							"where Country = " + "\"" + countryStr + "\" and Travel_Purpose = " + "\"" + travelPurposeStr + "\" and Sum_Insured = " + sumInsuredStr + " ";
			
			__("Query ==> " + query);
			
			premium = dbHandler.getSqlData(query);
			
			__("Premium - " + premium);
		}
		
		// A lookup result that is not a number makes parseDouble throw, and calculate reports it.
		premiumToReturn = Double.parseDouble(premium);
		
		return premiumToReturn;
	}
	
	// Returns the Loading percentage
	private double applyLoading(String yearsStr){
		// Adds 50 percentage points for each two years above 70: 71–72 gives 50, 73–74 gives 100,
		// up to 79–80 at 250. Age 70 or below gives 0, and a non-numeric age is logged and also
		// gives 0.
		double loadingPercentage = 0;
		
		try {
			double yearDouble = Double.parseDouble(yearsStr);
			
			if(yearDouble > 70){
				
				if(yearDouble == 71 || yearDouble == 72){
					loadingPercentage = 50;
				}
				else if(yearDouble == 73 || yearDouble == 74){
					loadingPercentage = 100;
				}
				else if(yearDouble == 75 || yearDouble == 76){
					loadingPercentage = 150;
				}
				else if(yearDouble == 77 || yearDouble == 78){
					loadingPercentage = 200;
				}
				else if(yearDouble == 79 || yearDouble == 80){
					loadingPercentage = 250;
				}
			}
			else{
				loadingPercentage = 0;
			}
		} catch (Exception e) {
			this.__("applyLoading exception " + e.getMessage());
		}
		
		
		return loadingPercentage;
	}

	
	/**
	 * Maps a day count to the Period column label, for example 10 to "8-14" and 100 to "91-120".
	 * Non-numeric text makes parseInt throw, which ends the calculation.
	 */
	private String getPeriodInterval(String periodStr){
		int periodInt = Integer.parseInt(periodStr);
		
		if(periodInt >= 0 && periodInt <= 7) return "1-7";
		if(periodInt >= 8 && periodInt <= 14) return "8-14";
		if(periodInt >= 15 && periodInt <= 21) return "15-21";
		if(periodInt >= 22 && periodInt <= 28) return "22-28";
		if(periodInt >= 29 && periodInt <= 35) return "29-35";
		if(periodInt >= 36 && periodInt <= 47) return "36-47";
		if(periodInt >= 48 && periodInt <= 60) return "48-60";
		if(periodInt >= 61 && periodInt <= 75) return "61-75";
		if(periodInt >= 76 && periodInt <= 90) return "76-90";
		if(periodInt >= 91 && periodInt <= 120) return "91-120";
		if(periodInt >= 121 && periodInt <= 147) return "121-147";
		if(periodInt >= 148 && periodInt <= 180) return "148-180";
		
		return "EmptyString";
	}
	
	/**
	 * The returned label is used as a column name. Business/Holiday uses the bands 0-40, 41-60 and
	 * 61-70. Other purposes use 0-17, 18-40 and 41-60, so age 45 maps to "41-60" under either
	 * purpose.
	 */
	private String getAgeIntervalStr(String yearsStr, String travelPurposeStr){
		
		if(travelPurposeStr.indexOf(businessHolidayString) != -1){
			int ageInt = Integer.parseInt(yearsStr);
			
			if(ageInt >= 0 && ageInt <= 40) return "0-40";
			if(ageInt >= 41 && ageInt <= 60) return "41-60";
			if(ageInt >= 61 && ageInt <= 70) return "61-70";
			if(ageInt >= 71 && ageInt <= 80) return "61-70";
		}
		else{
			int ageInt = Integer.parseInt(yearsStr);
			if(ageInt >= 0 && ageInt <= 17) return "0-17";
			if(ageInt >= 18 && ageInt <= 40) return "18-40";
			if(ageInt >= 41 && ageInt <= 60) return "41-60";
		}
		
		return "EmptyString";
	}
	

	
	/**
	 * When the purpose is empty, the layout is left as it was. The period hint set here is also
	 * the unit word in the shared text.
	 */
	private void changeFieldsBasedOnInput(EditText editText){
		// First check Purpose
		String purpose = getTextExtended(travelPurposeEditText);
		
		if(!purpose.equals("")){
			if(purpose.indexOf(businessHolidayString) != -1){
				((TextView) findViewById(R.id.periodDaysTextView)).setText("Period / Days");
				periodEditText.setHint("(Days)");
			}
			else if(purpose.indexOf(corporateString) != -1){
				((TextView) findViewById(R.id.periodDaysTextView)).setText("Period / Year");
				periodEditText.setHint("(Year)");
			}
			else{
				((TextView) findViewById(R.id.periodDaysTextView)).setText("Period / Months");
				periodEditText.setHint("(Months)");
			}
			
			// Dollar Related
			if(purpose.indexOf(employmentString) != -1){
				showHideDollarRelatedFields(true);
			}
			else{
				showHideDollarRelatedFields(false);
			}
			
			// Age Loading
			if(purpose.indexOf(businessHolidayString) != -1){
				// getIntFromString turns an empty or non-numeric age into 0, so the loading row
				// stays hidden until a valid age above 70 is entered.
				int age = getIntFromString(getTextExtended(yearsEditText));
				
				if(age > 70)
					showAgeLoadingRow(true);
				else if(age <= 70)
					showAgeLoadingRow(false);
			}
			else{
				showAgeLoadingRow(false);
			}
		}
	}
	
	
	/**
	 * The total-premium row appears with the loading row, because only the Business/Holiday branch
	 * fills totalPremium.
	 */
	private void showAgeLoadingRow(boolean bool){
		if(bool == true){
			((TableRow) findViewById(R.id.ageLoadingRow)).setVisibility(View.VISIBLE);
			findViewById(R.id.ageLoadingView).setVisibility(View.VISIBLE);
			((TableRow) findViewById(R.id.totalPremiumRow)).setVisibility(View.VISIBLE);
			findViewById(R.id.totalPremiumView).setVisibility(View.VISIBLE);
		}
		else{
			((TableRow) findViewById(R.id.ageLoadingRow)).setVisibility(View.GONE);
			findViewById(R.id.ageLoadingView).setVisibility(View.GONE);
			((TableRow) findViewById(R.id.totalPremiumRow)).setVisibility(View.GONE);
			findViewById(R.id.totalPremiumView).setVisibility(View.GONE);
		}
	}

	
	
	/**
	 * Range checks apply only to fields that are filled. The first failure shows its message and
	 * returns false at once. If all pass, the error prompt is hidden, and the emptiness check
	 * follows. Example: Study with period 5 fails with the 7-month message.
	 */
	private boolean validateMandatoryFields(EditText calledByEditText){
		
		boolean validate = true;
		
		// First Check wether period and Age are as expected; the first failing check stops validation
		if(validate){
			//Period Check 
			if(!getTextExtended(periodEditText).equals("")){
				
				int period = getIntFromString(getTextExtended(periodEditText));
				
				// Study policies are in months and need a minimum period
				if(getTextExtended(travelPurposeEditText).indexOf(studyString) != -1){
					if(period < 7){
						validate = false;
						
						setErrorPrompt("Study policy should be minimum 7 months");
						return validate;
					}
				}
				else{
					if(period < 1 || period > 180){
						validate = false;
						
						setErrorPrompt("Period/Days should be from 1 to 180 Days");
						return validate;
					}
				}		
			}
			
			//Age Checks
			if(!getTextExtended(yearsEditText).equals("")){
				
				int age = getIntFromString(getTextExtended(yearsEditText));
				
				if(getTextExtended(travelPurposeEditText).indexOf(businessHolidayString) != -1){
					// Empty months count as 0, so for Business/Holiday, 0 years and 3 months is
					// rejected while 0 years and 6 months passes.
					if((age < 1 && getIntFromString(getTextExtended(monthsEditText)) < 6) || age > 80){
						validate = false;
						
						setErrorPrompt("Age should be from 6 Months to 80 Years");
						return validate;
					}
				}
				else{	
					if(getTextExtended(travelPurposeEditText).indexOf(corporateString) != -1){
						if(age < 18 || age > 60){
							validate = false;
							
							setErrorPrompt("Age should be from 18 Years to 60 Years");
							return validate;
						}
					}
					else{
						if((age < 1 && getIntFromString(getTextExtended(monthsEditText)) < 1) || age > 60){
							validate = false;
							
							setErrorPrompt("Age should be from 1 Month to 60 Years");
							return validate;
						}
					}
				}	
			}
			
			// The error prompt is cleared only after every range check has passed, so a message
			// stays until its input is corrected.
			if(validate){
				hideErrorPrompt();
			}
		}
		
		// An empty required field returns false with no message; preCalculate then zeroes every
		// result row.
		for(EditText editText : mandatoryEditText){
			if(getTextExtended(editText).equals("")){
				validate = false;
				break;
			}
		}
		
		return validate;
	}
	
	/**
	 * yesLayer and noLayer are swapped, so the error text and the result area are never shown
	 * together.
	 */
	private void hideErrorPrompt(){
		((TextView) findViewById(R.id.errorTextView)).setText("");
		((LinearLayout) findViewById(R.id.noLayer)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.yesLayer)).setVisibility(View.VISIBLE);
	}
	
	private void setErrorPrompt(String message){
		((LinearLayout) findViewById(R.id.yesLayer)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.errorTextView)).setText(message);
		((LinearLayout) findViewById(R.id.noLayer)).setVisibility(View.VISIBLE);
	}
	

	/**
	 * Any parse failure gives 0, for example "" or "12a", so callers cannot tell empty input from
	 * a real zero.
	 */
	protected int getIntFromString(String value){
		int result = 0;
		try {
			result = Integer.parseInt(value);
		} catch (Exception e) {}
		
		return result;
	}
	
	
	@SuppressLint("SimpleDateFormat")
	private void calculateAndSetAge(EditText editText){
		
		if(editText == yearsEditText || editText == monthsEditText){
			// No Double Way of Conversion
			// Should clear the dob
			setTextExtended(dobEditText, "");
		}
		else if(editText == dobEditText){
			try {
								
				String dobStr = getTextExtended(dobEditText);
				
				// The text must parse with the pattern dd-MMM-yyyy. If parsing fails, a message is
				// shown and years and months are left unchanged.
				DateTime dobDateTime = new DateTime(new SimpleDateFormat("dd-MMM-yyyy").parse(dobStr));
				DateTime now = new DateTime();
				Period period = new Period(dobDateTime, now, PeriodType.yearMonthDay());
				int years = period.getYears();
				int months = period.getMonths();
				
				__("Years - " + years + " Months - " + months);
				
				// setTextExtended keeps these writes from running the years watcher, which would
				// clear the date of birth that was just entered.
				setTextExtended(yearsEditText, new StringBuilder().append(years).toString());
				setTextExtended(monthsEditText, new StringBuilder().append(months).toString());
				
			} catch (Exception e) {
				showInfo("Unable to calculate Age!");
			}
		}
	}
	
	
	/**
	 * The watcher is removed before the write and added back after it. A field with no tagged
	 * watcher still fires its listeners on this write.
	 */
	protected void setTextExtended(EditText editText, String text){
		try {
			TextWatcher textwatcher = (TextWatcher) editText.getTag();
			if(textwatcher != null)
				editText.removeTextChangedListener(textwatcher);
			editText.setText(text);
			if(textwatcher != null)
				editText.addTextChangedListener(textwatcher);
		} catch (Exception e) {
			showInfo("Unable to set data using textwatcher" + e.getMessage());
		}
		
	}
	
	

	/**
	 * Acts only on ACTION_UP, so one tap opens one chooser. Returning false lets the EditText also
	 * handle the event itself.
	 */
	private void addOnTouchListener(final EditText editText){
		editText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_UP){
					__("onTouch");
					
					if(v == countryEditText){
						showSingleChoiceListDialog(v, getResources().getStringArray(R.array.overseasCountryArray), "Select Country");
					}
					else if(v == planEditText){
						showSingleChoiceListDialog(v, getResources().getStringArray(R.array.overseasPlanArrayNewIndia), "Select Plan");
					}
					else if(v == travelPurposeEditText){
						showSingleChoiceListDialog(v, getResources().getStringArray(R.array.overseasPurposeArray), "Select Travel Purpose");
					}
					else if(v == sumInsuredEditText){
						// The options depend on the current country and purpose, so the list is
						// built at touch time rather than taken from a resource.
						showSingleChoiceListDialog(v, getSumInsuredArray(), "Select Sum Insured");
					}
					else if(v == dobEditText){
						showDatePickerDialog(v);
					}
				}
				return false;
			}
		});
	}

	
	
	
	/**
	 * Tests the country for the substring "Including". Example: Including with Study gives 150000
	 * and 500000, while Excluding with Corporate matches no branch and returns an empty array.
	 */
	protected String[] getSumInsuredArray(){
		String[] arrayToReturn = new String[0];
		ArrayList<String> array = new ArrayList<String>();
		
		if(getTextExtended(countryEditText).indexOf("Including") != -1){
			
			if(getTextExtended(travelPurposeEditText).indexOf(businessHolidayString) != -1){
				array.add("100000");
				array.add("500000");
			}
			else if(getTextExtended(travelPurposeEditText).indexOf(employmentString) != -1){
				array.add("150000");
			}
			else if(getTextExtended(travelPurposeEditText).indexOf(studyString) != -1){
				array.add("150000");
				array.add("500000");
			}
			else if(getTextExtended(travelPurposeEditText).indexOf(corporateString) != -1){
				array.add("100000");
				array.add("500000");
			}
			
		}
		else{
			if(getTextExtended(travelPurposeEditText).indexOf(businessHolidayString) != -1){
				array.add("50000");
				array.add("250000");
			}
			else if(getTextExtended(travelPurposeEditText).indexOf(employmentString) != -1 || getTextExtended(travelPurposeEditText).indexOf(studyString) != -1){
				array.add("150000");
			}
		}
		
		String[] result = array.toArray(arrayToReturn);
		
		return result;
	}
	
	
	protected String getCommaSeparated(int value){
		__("getCommaSeparated " + value);
		
		String s = "";
		
		try {
			s = Integer.toString(value);
			if(s.length()>0){
				__("sequence " + s);
				// DecimalFormat uses only the grouping interval after the last comma, three digits
				// here, so 1234567 is printed as 1,234,567.
				s =  customFormat("##,##,##0", Double.parseDouble(s.toString().replace(",", "")));
				if(s.length() > 0){
					__("comma Separated " + s);
				}
			}
			else
				return s;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return s;
	}
	
	public String customFormat(String pattern, double value ) {
		// A DecimalFormat built from a pattern alone uses the default locale's symbols, so the
		// separators follow the device locale.
		DecimalFormat myFormatter = new DecimalFormat(pattern);
		String output = myFormatter.format(value);
		return output;
	}
	
	
	/****** Date Picker ****/
	/** Shows the date picker for the given field */
	public void showDatePickerDialog(View v) {
		__("showDatePickerDialog");
		// The fragment receives the tapped view, and "datePicker" is the tag it is shown under in
		// the support fragment manager.
		DialogFragment newFragment = new DatePickerFragment(v);
		newFragment.show(getSupportFragmentManager(), "datePicker");
	}
	
	
	
	/****** Menu Work Share and Reset ****/
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getSupportMenuInflater().inflate(R.menu.share_and_reset_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		
		// Returns true for every item, including ids not handled here.
		switch (item.getItemId()) {
			case R.id.icon_refresh_overseas:
				reset();
				break;
			case R.id.icon_share_overseas:
				shareIntent();
				break;
		}
		
		return true;
	}
	
	/**
	 * Reset starts a fresh copy of this activity and finishes the current one instead of clearing
	 * each field. The saved exchange rate survives because it lives in preferences.
	 */
	private void reset(){
		new AlertDialog.Builder(this)
		.setMessage("You will lose all given inputs if you reset..!")
		.setTitle("Reset?")
		.setPositiveButton("Reset", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(OverseasNewIndiaAssurance.this, OverseasNewIndiaAssurance.class));
				finish();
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
	
	/**
	 * Amounts come from the stored share strings, not the text views. The period unit is the
	 * period field's current hint, which changeFieldsBasedOnInput sets from the purpose.
	 */
	private void shareIntent(){
		
		// Input Details
		String custName = getTextExtended(custNameEditText);
		String plan = getTextExtended(planEditText);
		String country = getTextExtended(countryEditText);
		String purpose = getTextExtended(travelPurposeEditText);
		String sumInsured = getTextExtended(sumInsuredEditText);
		String noOfDays = getTextExtended(periodEditText);
		String periodType = periodEditText.getHint().toString();
		
		// Premium Details
		String textToShare = "Dear " + custName + "\n\n" + 
							 "Your Overseas Mediclaim Policy quote from New India Assurance is detailed below: \n\n" +
							 plan + "\n" +
							 "Country: " + country + "\n" +
							 "Purpose: " + purpose + "\n" + 
							 "Sum Insured: $ " + sumInsured + "\n" +
							 "Travel Period: " + noOfDays + " " + periodType + "\n\n" + 
							 "Premium " + " Rs." + this.premiumBeforeTaxStr + "\n" +
							 "Service Tax " + " Rs." + this.serviceTaxStr + "\n" + 
							 "Premium Payable " + " Rs." + this.premiumAfterTaxStr + "\n\n" +
							 InfoContainer.NAME + "\n" + InfoContainer.MOBILE_NO + "\n";

		// ACTION_SEND with plain text, shown through a chooser so the user picks the app that
		// receives it.
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");		
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, textToShare);
        startActivity(Intent.createChooser(shareIntent, "How do you want to share?"));
	}

}
