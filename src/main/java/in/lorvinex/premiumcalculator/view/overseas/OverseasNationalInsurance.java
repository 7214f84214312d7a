/*
 * Quotes an overseas mediclaim premium from form fields and table lookups. Every watched field
 * runs preCalculate on each edit: it clears dependent inputs, maps a plan to country, purpose and
 * sum insured (or back again) through a mapping table, derives age from a date of birth, adjusts
 * labels and visible rows, validates, then looks up a base premium and works out tax and the
 * payable amount. setTextExtended detaches a field's watcher, which is kept in the view tag, while
 * writing to it, so updates made by the code do not start preCalculate again. The last computed
 * amounts are kept in fields for the share text, and the menu offers share and reset.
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
import java.util.Iterator;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * settings, editor, getTextExtended, showInfo, roundToInt, getServiceTax and __ are not declared
 * here and come from BaseActivity.
 */
public class OverseasNationalInsurance extends BaseActivity {
	
	/**
	 * Every EditText here except custNameEditText gets a watcher in initializeListeners, so
	 * editing any of them reruns the whole calculation.
	 */
	EditText custNameEditText, planEditText, countryEditText, travelPurposeEditText, sumInsuredEditText, periodEditText, dobEditText, yearsEditText, monthsEditText, rupeesEditText;
	TextView premiumDollar, premiumRupees, ageLoading, totalPremium, serviceTax, premiumPayable;
	DatabaseHandler dbHandler;

	/**
	 * Purposes and countries are matched with indexOf, so any field text that contains one of
	 * these strings matches it.
	 */
	String excludingUSACanadaString = "Excluding USA/Canada";
	String includingUSACanadaString = "Including USA/Canada";
	String businessHolidayString = "Business/Holiday";
	String employmentString = "Employment";
	String studyString = "Study";
	String corporateString = "Corporate Frequent Traveller";
	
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
	
	/**
	 * The last computed amounts are kept for the share text. They are "0" until a calculation
	 * succeeds, and resetAllRows sets them back to "0".
	 */
	String premiumBeforeTaxStr = "0", serviceTaxStr = "0", premiumAfterTaxStr = "0";
	
	/**
	 * Fields that must be non-empty before calculate runs; plan, date of birth, months and the
	 * rupee rate are not required.
	 */
	ArrayList<EditText> mandatoryEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overseas_mediclaim);
		setTitle("Overseas Mediclaim");

		initializeListeners();

	}

	//Initialize all the Edittexts and add click + text listeners
	private void initializeListeners() {
		// These lookups must run before assignMandatoryFields, which stores the references, and
		// before any listener can fire.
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
		
		// Only these five fields open a picker when touched; period, years, months and the rupee
		// rate are typed in.
		addOnTouchListener(planEditText);
		addOnTouchListener(countryEditText);
		addOnTouchListener(travelPurposeEditText);
		addOnTouchListener(sumInsuredEditText);
		addOnTouchListener(dobEditText);
		
		// Passing true stores each watcher as the view tag, which setTextExtended needs to detach
		// it.
		addTextListener(planEditText, true);
		addTextListener(countryEditText, true);
		addTextListener(travelPurposeEditText, true);
		addTextListener(sumInsuredEditText, true);
		addTextListener(periodEditText, true);
		addTextListener(dobEditText, true);
		addTextListener(yearsEditText, true);
		addTextListener(monthsEditText, true);
		addTextListener(rupeesEditText, true);
		
		assignMandatoryFields();
		openDatabaseConnectivity();
		
		// Restores the rate that preCalculate saved under the same key, or the fixed default on
		// first run. The setText below goes through the watcher, so it also runs preCalculate
		// once.
		String rupeesPerDollar = settings.getString("rupeesPerDollar", "61.14");
		rupeesEditText.setText(rupeesPerDollar);
	}

	//Show Dollar fields only if Travel purpose is Employment, else hide it
	private void showHideDollarRelatedFields(boolean yesNo) {
		// true shows the rupee-rate input, the premium-in-dollars row and its divider; false hides
		// all three. Only the Employment purpose asks for true.
		if(!yesNo) {
			LinearLayout dollarToRupeesLayer = (LinearLayout) findViewById(R.id.dollarToRupeesLayer);
			dollarToRupeesLayer.setVisibility(LinearLayout.GONE);
			TableRow premiumInDollarRow = (TableRow) findViewById(R.id.premiumInDollarRow);
			premiumInDollarRow.setVisibility(TableRow.GONE);
			findViewById(R.id.premiumInDollarView).setVisibility(View.GONE);
		} else {
			LinearLayout dollarToRupeesLayer = (LinearLayout) findViewById(R.id.dollarToRupeesLayer);
			dollarToRupeesLayer.setVisibility(LinearLayout.VISIBLE);
			TableRow premiumInDollarRow = (TableRow) findViewById(R.id.premiumInDollarRow);
			premiumInDollarRow.setVisibility(TableRow.VISIBLE);
			findViewById(R.id.premiumInDollarView).setVisibility(View.VISIBLE);
		}
	}
	
	//Initialize data base
	private void openDatabaseConnectivity() {
		// The handler is kept in dbHandler and serves every plan and premium query below.
		dbHandler = new DatabaseHandler(this);
		dbHandler.getWritableDatabase();
	}
	
	private void assignMandatoryFields() {
		mandatoryEditText = new ArrayList<EditText>();
		mandatoryEditText.add(countryEditText);
		mandatoryEditText.add(travelPurposeEditText);
		mandatoryEditText.add(sumInsuredEditText);
		mandatoryEditText.add(periodEditText);
		mandatoryEditText.add(yearsEditText);
	}

	/**
	 * The watcher calls preCalculate with the field that changed, so each step can tell which
	 * input triggered it.
	 */
	private void addTextListener(EditText editText, boolean setTextWatcherBoolean) {
		TextWatcher textWatcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) { }
			public void afterTextChanged(Editable s) {
				preCalculate(editText);
			}
		};
		editText.addTextChangedListener(textWatcher);
		// Without the tag, setTextExtended could not detach this watcher, and its writes would
		// call preCalculate recursively.
		if(setTextWatcherBoolean) editText.setTag(textWatcher);
	}

	//Called whenever there is a change in any Edittext
	protected void preCalculate(EditText editText) {
		// Order matters. Dependent fields are cleared first, then plan and inputs are synced, age
		// taken from the date of birth and labels and rows updated for it. Only then is everything
		// validated, so validation sees the final values.
		try {
			resetSIandPeriod(editText);
			populateFieldsBasedOnPlan(editText);
			calculateAndSetAge(editText);
			
			changeFieldsBasedOnInput(editText);
			
			// When validation fails, the result rows are zeroed instead of keeping amounts from an
			// earlier set of inputs.
			boolean proceed = validateMandatoryFields(editText);
			if(proceed) {
				calculate(editText);
			} else {
				resetAllRows();
			}
			// The rate is saved on each edit of its field, whether or not the inputs validate, so
			// it survives a restart or a reset.
			if(editText == rupeesEditText) { 
				editor.putString("rupeesPerDollar", getTextExtended(rupeesEditText));
				editor.commit();
			}

		} catch(Exception e) {
			showInfo("Calculation Error");
			e.printStackTrace();
		}
	}

	/**
	 * Also zeroes the stored amounts, so a share after failed validation reports 0.
	 */
	private void resetAllRows() {
		premiumDollar.setText("0");
		premiumRupees.setText("0");
		ageLoading.setText("0");
		totalPremium.setText("0");
		serviceTax.setText("0");
		premiumPayable.setText("0");
		premiumBeforeTaxStr = serviceTaxStr = premiumAfterTaxStr = "0";
	}

	//Changes made based on the input
	private void populateFieldsBasedOnPlan(EditText editText) throws Exception {
		ArrayList<String> inputs;
		String plan, country = "", travelPurpose = "", sumInsured = "";
		
		// Picking a plan fills country, purpose and sum insured from the mapping table. Clearing
		// the plan clears all three.
		if(editText == planEditText ) {
			plan = getTextExtended(planEditText);
			
			if(!plan.equals("")) {
				inputs = getInputsFromPlan(plan);
				country = inputs.get(0);
				travelPurpose = inputs.get(1);
				sumInsured = inputs.get(2);
			}
			setTextExtended(countryEditText, country);
			setTextExtended(travelPurposeEditText, travelPurpose);
			setTextExtended(sumInsuredEditText, sumInsured);
		} else if(editText == countryEditText || editText == travelPurposeEditText || editText == sumInsuredEditText) {
			country = getTextExtended(countryEditText);
			travelPurpose = getTextExtended(travelPurposeEditText);
			sumInsured = getTextExtended(sumInsuredEditText);
			plan = "";
			
			if(!country.equals("") && !travelPurpose.equals("") && !sumInsured.equals("")) {
				plan = getPlanFromInputs(country, travelPurpose, sumInsured);
			}
			setTextExtended(planEditText, plan);
		}
	}

	/**
	 * Callers read index 0, 1 and 2 as country, purpose and sum insured, so the column order in
	 * the SELECT matters. If the query throws, an empty list is returned.
	 */
	private ArrayList<String> getInputsFromPlan(String plan2) {
		String sql;
		ArrayList<String> inputs = new ArrayList<String>();
		try {
			// The plan text is inserted between double quotes in the SQL string.
			sql = " SELECT "
					+ "\"Country\", " 
					+ "\"TravelPurpose\", " 
					+ "\"SumInsured\" " 
					+ "FROM TABLE_MEDI_NATIONAL_OVERSEAS_PLAN_MAPPING "
					+ "where Plan = \"" + plan2 + "\" ";		
			__("getInputs Query --->" + sql);
			inputs = dbHandler.getInputsFromSQL(sql);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return inputs;
	}

	/**
	 * Returns an empty string if the query throws, which blanks the plan field.
	 */
	private String getPlanFromInputs(String country, String travelPurpose, String sumInsured) {
		String sql, result = "";
		try {
			// SumInsured is inserted unquoted as a number, while Country and TravelPurpose are
			// quoted strings.
			sql = " SELECT "
					+ "\"Plan\" "
					+ "FROM TABLE_MEDI_NATIONAL_OVERSEAS_PLAN_MAPPING "
					+ "where Country = \"" + country + "\" and TravelPurpose = \"" + travelPurpose + "\" and SumInsured = "+ sumInsured + " ";		
			__("getPlan Query --->" + sql);
			result = dbHandler.getSqlData(sql);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	//reset Sum-Insured and Period if required
	private void resetSIandPeriod(EditText editText) {
		// Sum-insured choices depend on country and purpose (see getSumInsuredArray), so changing
		// either clears the later fields. A country change also clears purpose.
		if(editText == countryEditText || editText == travelPurposeEditText)  {
			if(editText == countryEditText)  {
				setTextExtended(travelPurposeEditText, "");
			}
			setTextExtended(sumInsuredEditText, "");
			setTextExtended(periodEditText, "");
		}
		// A plan change clears only the period, because populateFieldsBasedOnPlan fills the other
		// three right after.
		if(editText == planEditText) setTextExtended(periodEditText, "");
	}

	/**
	 * The local string variables shadow the fields of the same names, which is why each branch
	 * copies them back through this. Each branch fills its own set of rows.
	 */
	private void calculate(EditText editText)  throws Exception {
		double rup, doll, percentage, premiumDouble, premiumBeforeTax, premiumAfterTax, periodDouble, rupeePerDoll;
		double serviceTaxInt;
		String rupeeStr, dollarStr, ageLoadingStr, premiumStr, serviceTaxStr, premiumAfterTaxStr, premiumBeforeTaxStr, rupeesPerDollarStr;
		
		String travelPurpose = getTextExtended(travelPurposeEditText);
		String years = getTextExtended(yearsEditText);
		String period = getTextExtended(periodEditText);
		
		try {
			// Business/Holiday takes the per-trip premium for the day band; the other purposes
			// take a per-unit premium that is multiplied by the period.
			premiumDouble = getPremiumFromSQL();
			
			// rup holds the loading amount and doll the tax amount in this branch. Example: base
			// 1000 at age 73 gives 100 percent loading, so rup is 1000 and the amount before tax
			// is 2000; with a tax rate of 12, doll is 240 and 2240 is payable.
			if(travelPurpose.indexOf(businessHolidayString) != -1) {
				percentage = applyLoading(years);
				rup = premiumDouble * percentage / 100;
				premiumBeforeTax = premiumDouble + rup;
				serviceTaxInt = getServiceTax();
				doll = serviceTaxInt * premiumBeforeTax / 100;
				premiumAfterTax = premiumBeforeTax + doll;
				
				premiumStr = getCommaSeparated(roundToInt(premiumDouble));
				ageLoadingStr = getCommaSeparated(roundToInt(rup));
				premiumBeforeTaxStr = getCommaSeparated(roundToInt(premiumBeforeTax));
				premiumAfterTaxStr = getCommaSeparated(roundToInt(premiumAfterTax));
				serviceTaxStr = getCommaSeparated(roundToInt(doll));
				
				premiumRupees.setText(premiumStr);
				ageLoading.setText(ageLoadingStr);
				totalPremium.setText(premiumBeforeTaxStr);
				serviceTax.setText(serviceTaxStr);
				premiumPayable.setText(premiumAfterTaxStr);
				
				//Re-Checking if Premium was re-set as Premium
				((TextView) findViewById(R.id.ageLoadingTextView)).setText("Age Loading  (" + roundToInt(percentage) + " %)");
				((TextView) findViewById(R.id.premiumRupeesTextView)).setText("Premium");
				
				// shareIntent reads these fields, so they must hold the amounts shown on screen.
				this.premiumBeforeTaxStr = premiumBeforeTaxStr;
				this.serviceTaxStr = serviceTaxStr;
				this.premiumAfterTaxStr = premiumAfterTaxStr;
				
			} else if(travelPurpose.indexOf(employmentString) != -1) {
				// This is the same view as rupeesEditText, found again by id.
				rupeesPerDollarStr = getTextExtended((EditText) findViewById(R.id.rupeesEditText));
				
				periodDouble = Double.parseDouble(period);
				rupeePerDoll = Double.parseDouble(rupeesPerDollarStr);
				
				doll = premiumDouble * periodDouble;
				rup = doll * rupeePerDoll;
				
				serviceTaxInt = getServiceTax();
				
				// rup is then reused for the tax amount, so the rupee premium must be saved first.
				premiumBeforeTax = rup;
				
				rup = serviceTaxInt * premiumBeforeTax / 100;
				
				premiumAfterTax = premiumBeforeTax + rup;
				
				dollarStr = getCommaSeparated(roundToInt(doll));
				rupeeStr = getCommaSeparated(roundToInt(premiumBeforeTax));
				serviceTaxStr = getCommaSeparated(roundToInt(rup));
				premiumAfterTaxStr = getCommaSeparated(roundToInt(premiumAfterTax));
				
				//Re-Checking if Premium was re-set as Premium
				((TextView) findViewById(R.id.premiumRupeesTextView)).setText("Premium in Rupees");
				premiumDollar.setText(dollarStr);
				premiumRupees.setText(rupeeStr);
				serviceTax.setText(serviceTaxStr);
				premiumPayable.setText(premiumAfterTaxStr);
				
				this.premiumBeforeTaxStr = rupeeStr;
				this.serviceTaxStr = serviceTaxStr;
				this.premiumAfterTaxStr = premiumAfterTaxStr;
			} else { //Study and other policies
				periodDouble = Double.parseDouble(period);
				
				rup = premiumDouble * periodDouble;
				
				serviceTaxInt = getServiceTax();
				premiumBeforeTax = rup;
				rup = serviceTaxInt * premiumBeforeTax / 100;
				premiumAfterTax = premiumBeforeTax + rup;
				
				rupeeStr = getCommaSeparated(roundToInt(premiumBeforeTax));
				serviceTaxStr = getCommaSeparated(roundToInt(rup));
				premiumAfterTaxStr = getCommaSeparated(roundToInt(premiumAfterTax));
				
				//Re-Checking if Premium was re-set as Premium
				((TextView) findViewById(R.id.premiumRupeesTextView)).setText("Premium");
				premiumRupees.setText(rupeeStr);
				serviceTax.setText(serviceTaxStr);
				premiumPayable.setText(premiumAfterTaxStr);
				
				this.premiumBeforeTaxStr = rupeeStr;
				this.serviceTaxStr = serviceTaxStr;
				this.premiumAfterTaxStr = premiumAfterTaxStr;
			}
		} catch(Exception e) {
			// Rows already written before the failure keep their values, and the stored share
			// amounts are not reset here.
			e.printStackTrace();
			showInfo("Unable to calculate");
		}
	}

	/**
	 * The selected column is the age-band name from getAgeIntervalStr. Business/Holiday rows are
	 * also keyed by a day band, while the other purposes use a table with no period column.
	 */
	private double getPremiumFromSQL() throws Exception {
		String cty, tp, si, sql, period, years, pp;
		
		cty = getTextExtended(countryEditText);
		tp = getTextExtended(travelPurposeEditText);
		si = getTextExtended(sumInsuredEditText);
		period = getTextExtended(periodEditText);
		years = getTextExtended(yearsEditText);
		
		if(tp.indexOf(businessHolidayString) != -1) { // Day Travel
			sql = " SELECT " 
				+ "\""+getAgeIntervalStr(years, tp)+"\" " 
				+ "FROM TABLE_MEDI_NATIONAL_OVERSEAS "
				+ "where Country = \"" + cty + "\" and Travel_Purpose = \"" + tp + "\" and Sum_Insured = "+ si + " and Period = \"" + getPeriodInterval(period) + "\"";
			__("Query ==> " + sql);
			
			pp = dbHandler.getSqlData(sql);
			
			__("Premium - " + pp);
		} else { // Other travel purposes
			sql = " SELECT " 
					+ "\""+getAgeIntervalStr(years, tp)+"\" " 
					+ "FROM TABLE_MEDI_NATIONAL_OVERSEAS_E_S "
					+ "where Country = \"" + cty + "\" and Travel_Purpose = \"" + tp + "\" and Sum_Insured = "+ si + " ";		
			__("Query ==> " + sql);
			
			pp = dbHandler.getSqlData(sql);
			
			__("Premium - " + pp);
		}
		// A result that is not a number makes parseDouble throw, and calculate catches it.
		return Double.parseDouble(pp);
	}

	/**
	 * Loading rises by 50 points for every two years above 70. Example: 75 gives 150. Ages up to
	 * 70, above 80, or text that cannot be parsed give 0.
	 */
	private double applyLoading(String years) {
		double age, percentage = 0;
		try {
			age = Double.parseDouble(years);
			if(age <= 70) {
				percentage = 0;
			} else if(age == 71 || age == 72) {
				percentage = 50;
			} else if(age == 73 || age == 74) {
				percentage = 100;
			} else if(age == 75 || age == 76) {
				percentage = 150;
			} else if(age == 77 || age == 78) {
				percentage = 200;
			} else if(age == 79 || age == 80) {
				percentage = 250;
			} else {
				percentage = 0;
			}
		} catch(Exception e) {
			__("applyLoading exception " + e.getMessage());
		}
		return percentage;
	}

	/**
	 * Maps a day count to a band label that is used as a column value. Example: 30 falls in 29-35.
	 * A count outside 0 to 180 yields the literal EmptyString, and text that is not a number
	 * throws to the caller.
	 */
	private String getPeriodInterval(String period) {
		String interval;

		int count = Integer.parseInt(period);
		if(count >= 0 && count <= 7) {
			interval = "1-7";
		} else if(count >= 8 && count <= 14) {
			interval = "8-14";
		} else if(count >= 15 && count <= 21) {
			interval = "15-21";
		} else if(count >= 22 && count <= 28) {
			interval = "22-28";
		} else if(count >= 29 && count <= 35) {
			interval = "29-35";
		} else if(count >= 36 && count <= 47) {
			interval = "36-47";
		} else if(count >= 48 && count <= 60) {
			interval = "48-60";
		} else if(count >= 61 && count <= 75) {
			interval = "61-75";
		} else if(count >= 76 && count <= 90) {
			interval = "76-90";
		} else if(count >= 91 && count <= 120) {
			interval = "91-120";
		} else if(count >= 121 && count <= 147) {
			interval = "121-147";
		} else if(count >= 148 && count <= 180) {
			interval = "148-180";
		} else {
			interval = "EmptyString";
		}
		return interval;
	}

	/**
	 * Returns the column name for the age band. For Business/Holiday, ages 71 to 80 read the same
	 * 61-70 column, and calculate then adds the percentage from applyLoading.
	 */
	private String getAgeIntervalStr(String years, String tp) {
		String interval;
		if(tp.indexOf(businessHolidayString) != -1) {
			int start = Integer.parseInt(years);
			if(start >= 0 && start <= 40) {
				interval = "0-40";
			} else if(start >= 41 && start <= 60) {
				interval = "41-60";
			} else if(start >= 61 && start <= 70) {
				interval = "61-70";
			} else if(start >= 71 && start <= 80) {
				interval = "61-70";
			} else {
				interval = "EmptyString";
			}
		} else {
			// Study, Employment and Corporate use the 0-17, 18-40 and 41-60 columns; ages outside
			// them yield EmptyString.
			int start = Integer.parseInt(years);
			if(start >= 0 && start <= 17) {
				interval = "0-17";
			} else if(start >= 18 && start <= 40) {
				interval = "18-40";
			} else if(start >= 41 && start <= 60) {
				interval = "41-60";
			} else {
				interval = "EmptyString";
			}
		}
		return interval;
	}

	//Change Period to Months / Days and Purpose to Rupees / Dollar / Years based on Travel Purpose
	private void changeFieldsBasedOnInput(EditText editText) {
		String purpose = getTextExtended(travelPurposeEditText);
		if(!purpose.equals("")) {
			if(purpose.indexOf(businessHolidayString) != -1) {
				((TextView)findViewById(R.id.periodDaysTextView)).setText("Period / Days");
				periodEditText.setHint("(Days)");
			} else if(purpose.indexOf(corporateString) != -1) {
				((TextView)findViewById(R.id.periodDaysTextView)).setText("Period / Year");
				periodEditText.setHint("(Year)");
			} else {
				((TextView)findViewById(R.id.periodDaysTextView)).setText("Period / Months");
				periodEditText.setHint("(Months)");
			}
			// The dollar fields appear only when the purpose contains Employment, matching the
			// only calculate branch that reads the rate.
			if(purpose.indexOf(employmentString) != -1) {
				showHideDollarRelatedFields(true);
			} else {
				showHideDollarRelatedFields(false);
			}
			
			if(purpose.indexOf(businessHolidayString) != -1) {
				// An empty years field counts as 0, so the loading rows stay hidden until an age
				// above 70 is entered.
				int age = getIntFromString(getTextExtended(yearsEditText));
				if(age > 70) {
					showAgeLoadingRow(true);
				} else if(age <= 70) {
					showAgeLoadingRow(false);
				}
			} else {
				showAgeLoadingRow(false);
			}
		}
	}

	//show Age-Loading and total-premium rows if age is > 70 and it is Day Travel - Business/Holiday
	private void showAgeLoadingRow(boolean yesNo) {
		// Each row has a separate divider view, so both are toggled together.
		if(yesNo) {
			TableRow ageLoadingRow = (TableRow) findViewById(R.id.ageLoadingRow);
			ageLoadingRow.setVisibility(TableRow.VISIBLE);
			findViewById(R.id.ageLoadingView).setVisibility(View.VISIBLE);
			
			TableRow totalPremiumRow = (TableRow) findViewById(R.id.totalPremiumRow);
			totalPremiumRow.setVisibility(TableRow.VISIBLE);
			findViewById(R.id.totalPremiumView).setVisibility(View.VISIBLE);
		} else {
			TableRow ageLoadingRow = (TableRow) findViewById(R.id.ageLoadingRow);
			ageLoadingRow.setVisibility(TableRow.GONE);
			findViewById(R.id.ageLoadingView).setVisibility(View.GONE);
			
			TableRow totalPremiumRow = (TableRow) findViewById(R.id.totalPremiumRow);
			totalPremiumRow.setVisibility(TableRow.GONE);
			findViewById(R.id.totalPremiumView).setVisibility(View.GONE);
		}
	}

	/**
	 * Range checks run first; one that fails shows its message and returns false at once. Only
	 * when all pass is the prompt hidden, and then a blank mandatory field returns false without
	 * any message.
	 */
	private boolean validateMandatoryFields(EditText editTextParameter) {
		boolean validate = true;
		
		if(validate) {
			if(!getTextExtended(periodEditText).equals("")) {
				int per = getIntFromString(getTextExtended(periodEditText));
				String tp = getTextExtended(travelPurposeEditText);

				if(tp.indexOf(studyString)!=-1) {
					// Study has only a lower limit; every other purpose, Corporate included, must
					// be 1 to 180.
					if(per < 7) { //Study Policy minimum period should be >= 7
						validate = false;
						setErrorPrompt("Study policy should be minimum 7 months");
						return validate;
					}
				} else { //Period should be from 1 to 180
					if(per < 1 || per > 180) {
						validate = false;
						setErrorPrompt("Period/Days should be from 1 to 180 Days");
						return validate;
					}
				}
			}
			
			if(!getTextExtended(yearsEditText).equals("")) {
				int age = getIntFromString(getTextExtended(yearsEditText));
				String tp = getTextExtended(travelPurposeEditText);

				if(tp.indexOf(businessHolidayString)!=-1) {
					// Under one year the months field decides the lower limit.
					if((age < 1 && getIntFromString(getTextExtended(monthsEditText)) < 6) || age > 80) {
						validate = false;
						setErrorPrompt("Age should be from 6 Months to 80 Years");
						return validate;
					}
				} else if(tp.indexOf(corporateString)!=-1) {
					if(age < 18 || age > 60) {
						validate = false;
						setErrorPrompt("Age should be from 18 Years to 60 Years");
						return validate;
					}
				} else { //for study and employment
					// Age 0 passes only with at least one month.
					if((age < 1 && getIntFromString(getTextExtended(monthsEditText)) < 1) || age > 60) {
						validate = false;
						setErrorPrompt("Age should be from 1 Month to 60 Years");
						return validate;
					}
				}
			}
			
			if(validate) hideErrorPrompt();
		}

		// Reached after the prompt is hidden, so missing inputs block the calculation with no
		// error text.
		Iterator<EditText> iterator = mandatoryEditText.iterator();
		while (iterator.hasNext()) {
			EditText editText = iterator.next();
			if(getTextExtended(editText).equals("")) {
				validate = false;
				return validate;
			}
		} 
		return validate;
	}

	/**
	 * Clears the message and brings back the yesLayer that setErrorPrompt hid.
	 */
	private void hideErrorPrompt() {
		((TextView)findViewById(R.id.errorTextView)).setText("");
		(((LinearLayout) findViewById(R.id.noLayer))).setVisibility(LinearLayout.GONE);
		(((LinearLayout) findViewById(R.id.yesLayer))).setVisibility(LinearLayout.VISIBLE);
	}

	private void setErrorPrompt(String string) {
		(((LinearLayout) findViewById(R.id.yesLayer))).setVisibility(LinearLayout.GONE);
		((TextView)findViewById(R.id.errorTextView)).setText(string);
		(((LinearLayout) findViewById(R.id.noLayer))).setVisibility(LinearLayout.VISIBLE);
	}

	/**
	 * Returns 0 for empty or non-numeric text, which the validation and age checks treat as zero.
	 */
	protected int getIntFromString(String openAge2) {
		int i=0;
		try {
			i = Integer.parseInt(openAge2);
		} catch(Exception e) {
		}
		return i;
	}

	@SuppressLint("SimpleDateFormat")
	private void calculateAndSetAge(EditText editText) {
		// Typing years or months clears the date of birth so the two sources cannot disagree.
		if(editText == yearsEditText || editText == monthsEditText) {
			setTextExtended(dobEditText, "");
		} else if(editText == dobEditText) {
			try {
				String DOB = getTextExtended(dobEditText);
				// The text must match the dd-MMM-yyyy pattern, or parse throws and the catch
				// reports it, leaving years and months unchanged.
				DateTime birthdate = new DateTime(new SimpleDateFormat ("dd-MMM-yyyy").parse (DOB));
				DateTime now = new DateTime();
				// The yearMonthDay type splits the age into whole years plus leftover months,
				// which are written into the two fields.
				Period period = new Period(birthdate, now, PeriodType.yearMonthDay());
			
				int years = period.getYears();
				int months = period.getMonths();
			
				__("Years - " + years + " Months - " + months);
				// Written without their watchers, so this pass continues with dobEditText as the
				// trigger and validation sees the new age.
				setTextExtended(yearsEditText, years+"");
				setTextExtended(monthsEditText, months+"");
			} catch(Exception e) {
				showInfo("Unable to calculate Age!");
			}
		}
	}

	/**
	 * Fields with no tag, such as the customer name, are simply set. If the watcher were left
	 * attached, a write made inside preCalculate would call preCalculate again.
	 */
	protected void setTextExtended(EditText editText, String value) {
		try {
			TextWatcher textwatcher = (TextWatcher)editText.getTag();
			if(textwatcher!=null) editText.removeTextChangedListener(textwatcher);
			
			editText.setText(value);
			
			if(textwatcher!=null) editText.addTextChangedListener(textwatcher);
		} catch(Exception e) {
			showInfo("Unable to set data using textwatcher" + e.getMessage());
		}
	}
	
	private void addOnTouchListener(EditText editText) {
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only on finger lift, so one tap opens one dialog.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					OverseasNationalInsurance.this.__("onTouch");
					if(v == countryEditText) {
						showSingleChoiceListDialog(v, getResources().getStringArray(R.array.overseasCountryArray), "Select Country");
					} else if(v == planEditText) {
						showSingleChoiceListDialog(v, getResources().getStringArray(R.array.overseasPlanArrayNational), "Select Plan");
					} else if(v == travelPurposeEditText) {
						showSingleChoiceListDialog(v, getResources().getStringArray(R.array.overseasPurposeArray), "Select Travel Purpose");
					}  else if(v == sumInsuredEditText) {
						// The list depends on the current country and purpose and is empty until
						// they match a case below.
						showSingleChoiceListDialog(v, getSumInsuredArray(), "Select Sum Insured");
					} else if(v == dobEditText) {
						showDatePickerDialog(v);
					}
				}
				// Returning false leaves the event to the EditText's own touch handling.
				return false;
			}
		});
	}
	
	/**
	 * Any country text without Including, an empty one included, falls to the else branch. There
	 * Corporate gets no sum-insured options.
	 */
	protected String[] getSumInsuredArray() {
		String[] arrayToReturn = new String[0];
		ArrayList<String> array = new ArrayList<String>();
		
		if(getTextExtended(countryEditText).indexOf("Including") != -1) {
			if(getTextExtended(travelPurposeEditText).indexOf(businessHolidayString) != -1) {
				array.add("100000");
				array.add("500000");
			} else if(getTextExtended(travelPurposeEditText).indexOf(employmentString) != -1) {
				array.add("150000");
			}else if(getTextExtended(travelPurposeEditText).indexOf(studyString) != -1) {
				array.add("150000");
				array.add("500000");
			} else if(getTextExtended(travelPurposeEditText).indexOf(corporateString) != -1) {
				array.add("100000");
				array.add("500000");
			}
		} else { 
			if(getTextExtended(travelPurposeEditText).indexOf(businessHolidayString) != -1) {
				array.add("50000");
				array.add("250000");
			} else if(getTextExtended(travelPurposeEditText).indexOf(employmentString) != -1
					|| getTextExtended(travelPurposeEditText).indexOf(studyString) != -1) {
				array.add("150000");
			}
		}
		String[] result = array.toArray(arrayToReturn);
		
		return result;
	}
	
	/**
	 * Example: 1234567 becomes 1,234,567. DecimalFormat uses the grouping size after the last
	 * comma of the pattern, which is three. If formatting throws, the plain digits are returned.
	 */
	protected String getCommaSeparated(int premiumInt) {
		__("getCommaSeparated " + premiumInt);
		String sequence = "", commaSeparated = "";
		try {
			sequence = Integer.toString(premiumInt);
			commaSeparated = sequence;
			if(sequence.length() > 0) {
				__("sequence " + sequence);
				commaSeparated = customFormat("##,##,##0", Double.parseDouble(sequence.toString().replace(",", "")));
				if(commaSeparated.length() > 0) {
					__("comma Separated " + commaSeparated);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return commaSeparated;
	}
	
	/**
	 * A new formatter is built on each call, using the default locale's symbols.
	 */
	public String customFormat(String pattern, double value ) {
		DecimalFormat myFormatter = new DecimalFormat(pattern);
		String output = myFormatter.format(value);
		return output;
	}
	
	public void showDatePickerDialog(View v) {
		__("showDatePickerDialog");
	    // The touched field is passed to the fragment, and the date it gets later reaches
	    // preCalculate through that field's watcher.
	    DialogFragment newFragment = new DatePickerFragment(v);
	    newFragment.show(getSupportFragmentManager(), "datePicker");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getSupportMenuInflater().inflate(R.menu.share_and_reset_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
			case R.id.icon_share_overseas:
				shareIntent();
				break;
			case R.id.icon_refresh_overseas:
				reset();
				break;
		}
		// Returns true for any item, handled or not.
		return true;
	}
	
	private void reset() {
		new AlertDialog.Builder(this)
        .setMessage("You will lose all given inputs if you reset..!")     
        .setTitle("Reset?")
        .setPositiveButton("Reset", new DialogInterface.OnClickListener() {       
            public void onClick(DialogInterface dialog, int whichButton) {
            	// Starts a fresh copy of this screen and finishes this one, so every input is
            	// cleared, while the saved rupee rate is reloaded from settings.
            	startActivity(new Intent(OverseasNationalInsurance.this, OverseasNationalInsurance.class));
				finish();
            }
        })
        .setNegativeButton("No", new DialogInterface.OnClickListener() {       
            public void onClick(DialogInterface dialog, int whichButton) {
            	dialog.dismiss();
            }
        })
        .create()
        .show();
	}
	
	private void shareIntent() {
		String custName, plan, country, purpose, sumInsured, noOfDays, periodType;
		custName = getTextExtended(custNameEditText);
		plan = getTextExtended(planEditText);
		country = getTextExtended(countryEditText);
		purpose = getTextExtended(travelPurposeEditText);
		sumInsured = getTextExtended(sumInsuredEditText);
		noOfDays = getTextExtended(periodEditText);
		// The hint set by changeFieldsBasedOnInput gives the unit, so a 30-day trip reads "30
		// (Days)".
		periodType = periodEditText.getHint().toString();
		
		// The amounts come from the stored fields, so after a failed validation they read 0 rather
		// than what was last on screen.
		String textToShare = "Dear " + custName + "\n\n"
				+ "Your Overseas Mediclaim Policy quote from National Insurance is detailed below: \n\n" 
				+ plan+ "\n"
				+ "Country: " + country+ "\n"
				+ "Purpose: " + purpose + "\n" 
				+ "Sum Insured: $ " + sumInsured + "\n" 
				+ "Travel Period: " + noOfDays + " " + periodType + "\n" 
				+ "\nPremium "+ " Rs." + premiumBeforeTaxStr + "\n"
				+ "Service Tax "+ " Rs." + serviceTaxStr + "\n"
				+ "Premium Payable " + " Rs." + premiumAfterTaxStr + "\n"
				+ "\n" + InfoContainer.NAME + "\n" + InfoContainer.MOBILE_NO + "\n";

		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,	textToShare);
		// The chooser lets the user pick which app receives the plain-text quote.
		startActivity(Intent.createChooser(shareIntent, "How do you want to share?"));
	}

}
