/*
 * Builds an overseas mediclaim premium quote from plan, country, travel purpose, sum insured,
 * period and age. Touching the plan, country, purpose, sum-insured or date-of-birth field opens a
 * picker. Every text change in the nine watched fields runs preCalculate, which does several
 * things in turn: it clears dependent fields, keeps the plan and its three inputs in step through
 * a plan-mapping table, and derives age from the date of birth. It then adapts labels and visible
 * rows to the purpose, validates, and prices from a rate table. Program-made writes go through
 * setTextExtended, which mutes the field's tagged watcher so they do not re-enter preCalculate.
 * The last figures are kept in fields for the share text, and the dollar rate is saved to
 * preferences.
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

public class OverseasUnitedIndiaInsurance extends BaseActivity {

	/**
	 * custNameEditText gets no watcher and is not mandatory; it is read only when building the
	 * share text.
	 */
	EditText custNameEditText,planEditText,countryEditText,travelPurposeEditText,sumInsuredEditText,
	periodEditText,dobEditText,yearsEditText,monthsEditText,rupeesEditText;
	
	TextView premiumDollar,premiumRupees,ageLoading,totalPremium,serviceTax,premiumPayable;
	
	/**
	 * Fields that must all be non-empty before calculate runs. Plan, date of birth and months are
	 * not in it, so a quote can be priced without them.
	 */
	ArrayList<EditText> mandatoryEditText;
	
	DatabaseHandler dbHandler;
	
	/**
	 * Purposes are matched with indexOf, so a substring anywhere in the selected text is enough to
	 * pick a branch.
	 */
	String excludingUSACanadaString = "Excluding USA/Canada",includingUSACanadaString = "Including USA/Canada",
	businessHolidayString = "Business/Holiday",employmentString = "Employment",studyString = "Study",corporateString = "Corporate Frequent Traveller";
	
	/**
	 * Formatted figures for the share text. They start as "0", so sharing before any calculation
	 * shows zeros.
	 */
	String premiumBeforeTaxStr = "0",serviceTaxStr = "0",premiumAfterTaxStr = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_overseas_mediclaim);
		setTitle("Overseas Mediclaim");
		// initializeListeners needs the layout inflated first, because every lookup in it uses
		// findViewById.
		initializeListeners();
	}
	

	private void initializeListeners(){

		custNameEditText=(EditText)findViewById(R.id.custNameEditText);
		planEditText=(EditText)findViewById(R.id.planEditText);
		countryEditText=(EditText)findViewById(R.id.countryEditText);
		travelPurposeEditText=(EditText)findViewById(R.id.travelPurposeEditText);
		sumInsuredEditText=(EditText)findViewById(R.id.sumInsuredEditText);
		periodEditText=(EditText)findViewById(R.id.periodEditText);
		dobEditText=(EditText)findViewById(R.id.dobEditText);
		yearsEditText=(EditText)findViewById(R.id.yearsEditText);
		monthsEditText=(EditText)findViewById(R.id.monthsEditText);
		rupeesEditText=(EditText)findViewById(R.id.rupeesEditText);
	    
		premiumDollar=(TextView)findViewById(R.id.premiumDollar);
		premiumRupees=(TextView)findViewById(R.id.premiumRupees);
		ageLoading=(TextView)findViewById(R.id.ageLoading);
		totalPremium=(TextView)findViewById(R.id.totalPremium);
		serviceTax=(TextView)findViewById(R.id.serviceTax);
		premiumPayable=(TextView)findViewById(R.id.premiumPayable);
		
		// Only the picker-driven fields get touch handlers. Period, years, months and the dollar
		// rate are typed in directly.
		addOnTouchListener(planEditText);
		addOnTouchListener(countryEditText);
		addOnTouchListener(travelPurposeEditText);
		addOnTouchListener(sumInsuredEditText);
		addOnTouchListener(dobEditText);
		
		// Passing true stores each watcher in the view tag, which setTextExtended needs in order
		// to suspend it. All nine fields pass true.
		addTextListener(planEditText,true);
		addTextListener(countryEditText,true);
		addTextListener(travelPurposeEditText,true);
		addTextListener(sumInsuredEditText,true);
		addTextListener(periodEditText,true);
		addTextListener(dobEditText,true);
		addTextListener(yearsEditText,true);
		addTextListener(monthsEditText,true);
		addTextListener(rupeesEditText,true);

		// This must follow the view lookups above, since the list stores those references.
		assignMandatoryFields();
		
		openDatabaseConnectivity();
		
		// The saved rate is used if present, otherwise 61.14. Plain setText fires the watcher, so
		// at startup the result rows are zeroed and the rate is written back to preferences.
		String rupeesPerDollar = settings.getString("rupeesPerDollar", "61.14");
		
		rupeesEditText.setText(rupeesPerDollar);
		
	}

	/**
	 * Shows or hides the conversion-rate input, the dollar premium row and its separator as one
	 * group. changeFieldsBasedOnInput shows them only for employment.
	 */
	private void showHideDollarRelatedFields(boolean show){
		
		if(!show){
			
			LinearLayout dollarToRupeesLayer = (LinearLayout) findViewById(R.id.dollarToRupeesLayer);
			dollarToRupeesLayer.setVisibility(View.GONE);

			TableRow premiumInDollarRow = (TableRow) findViewById(R.id.premiumInDollarRow);
			premiumInDollarRow.setVisibility(View.GONE);
			
			findViewById(R.id.premiumInDollarView).setVisibility(View.GONE);
			
		}
		else{
			
			LinearLayout dollarToRupeesLayer = (LinearLayout) findViewById(R.id.dollarToRupeesLayer);
			dollarToRupeesLayer.setVisibility(View.VISIBLE);
			
			TableRow premiumInDollarRow = (TableRow) findViewById(R.id.premiumInDollarRow);
			premiumInDollarRow.setVisibility(View.VISIBLE);
			
			findViewById(R.id.premiumInDollarView).setVisibility(View.VISIBLE);
			
		}
		
	}

	private void openDatabaseConnectivity() {
		
		dbHandler=new DatabaseHandler(this);		
		// The handler is created once here and reused by every plan and premium lookup in this
		// screen.
		dbHandler.getWritableDatabase(); 
		
	}


	private void assignMandatoryFields() {		

		mandatoryEditText=new ArrayList<EditText>();
		
		mandatoryEditText.add(countryEditText);
		mandatoryEditText.add(travelPurposeEditText);
		mandatoryEditText.add(sumInsuredEditText);
		mandatoryEditText.add(periodEditText);
		mandatoryEditText.add(yearsEditText);
		
	}

	/**
	 * The watcher reacts only after a change is complete. Without the tag, setTextExtended could
	 * not mute it, and programmatic writes would trigger nested recalculations.
	 */
	private void addTextListener(final EditText editText,boolean setTextWatcherBoolean) {
		
		TextWatcher textwatcher=new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The changed field is passed on so each step can tell which input the user
				// touched and react only to that source.
				preCalculate(editText);
			}
		};
		
		editText.addTextChangedListener(textwatcher);
		if(setTextWatcherBoolean){
			editText.setTag(textwatcher);
		}
		
	}
	
	/**
	 * The steps run in a fixed order. Dependent fields are cleared first. Then plan and inputs are
	 * synced, and years and months come from the date of birth. Labels and visibility follow the
	 * purpose and age. Only then is the input validated and the premium worked out. Each step
	 * reads what the one before it wrote.
	 */
	protected void preCalculate(EditText editText) {
		
		// Any exception from the steps lands here. The remaining steps are skipped, including
		// saving the dollar rate.
		try{

			// Clearing comes before plan sync. For example, after a country change, purpose and
			// sum insured are blanked first, so plan sync sees an incomplete trio and clears the
			// plan.
			resetSIandPeriod(editText);
			populateFieldsBasedOnPlan(editText);
			
			// Age is set before changeFieldsBasedOnInput, so the age-loading row reflects years
			// just derived from a new date of birth.
			calculateAndSetAge(editText);
			changeFieldsBasedOnInput(editText);

			boolean proceed=validateMandatoryFields(editText);
			if(proceed){
				calculate(editText);	
			}
			else{
				resetAllRows();
			}

			// The rate is saved whether or not validation passed, because this check sits outside
			// the if/else.
			if(editText == rupeesEditText){
				editor.putString("rupeesPerDollar",getTextExtended(rupeesEditText));				
				editor.commit();
			}
			
		}catch(Exception e){

			showInfo("Calculation Error");
			e.printStackTrace();

		}
		
	}

	/**
	 * Zeroes every result row and the share figures, so stale numbers do not remain once input is
	 * incomplete or out of range.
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

	/**
	 * Works in two directions. Choosing a plan fills country, purpose and sum insured from the
	 * mapping table, or blanks them if the plan is empty. Editing any of those three looks up the
	 * plan only when all three are set, and otherwise clears it. All writes use setTextExtended to
	 * avoid recursion.
	 */
	private void populateFieldsBasedOnPlan(EditText editText) throws Exception {

		if(editText==planEditText){
			
			String plan = getTextExtended(planEditText);
			
			String country = "", travelPurpose = "", sumInsured = "";
			
			if(!plan.equals("")){
				
				// Columns come back in query order: country, purpose, sum insured. If the lookup
				// fails, the list is empty, inputs.get(0) throws, and preCalculate shows
				// "Calculation Error".
				ArrayList<String> inputs = getInputsFromPlan(plan);
				
				country = inputs.get(0);
				travelPurpose = inputs.get(1);
				sumInsured = inputs.get(2);
				
			}
			
			setTextExtended(countryEditText, country);			
			setTextExtended(travelPurposeEditText, travelPurpose);			
			setTextExtended(sumInsuredEditText, sumInsured);			
			
		}
		else if(editText==countryEditText || editText==travelPurposeEditText || editText==sumInsuredEditText){
			
			String country = getTextExtended(countryEditText);
			String travelPurpose = getTextExtended(travelPurposeEditText);
			String sumInsured = getTextExtended(sumInsuredEditText);
			
			String plan = "";
			
			
			if(!country.equals("") && !travelPurpose.equals("") && !sumInsured.equals("")){
				
				plan = getPlanFromInputs(country,travelPurpose,sumInsured);
				
				
			}
			
			setTextExtended(planEditText, plan);
			
		}
		
	}

	/**
	 * Fetches the three mapped inputs for a plan. Any exception is printed and the initial empty
	 * list is returned.
	 */
	private ArrayList<String> getInputsFromPlan(String plan) {

		ArrayList<String> inputs = new ArrayList<String>();
		
		try{
			
			String query = " SELECT \"Country\", \"TravelPurpose\", \"SumInsured\" FROM TABLE_MEDI_UNITED_OVERSEAS_PLAN_MAPPING where Plan = "+"\""+plan+"\""+" ";
			__("getInputs Query --->"+query);
			inputs = dbHandler.getInputsFromSQL(query);
		
		}catch(Exception e){
		
			e.printStackTrace();
			
		}
		
		return inputs;
		
	}
	
	/**
	 * Sum insured is placed unquoted so it compares as a number. A failed lookup returns "", which
	 * leaves the plan field blank.
	 */
	private String getPlanFromInputs(String country,String travelPurpose,String sumInsured) {

		String plan = "";
		
		try{
			
			String query = " SELECT \"Plan\" FROM TABLE_MEDI_UNITED_OVERSEAS_PLAN_MAPPING where Country = "+"\""+country+"\""+""+" and TravelPurpose = "+"\""+travelPurpose+"\""+" and SumInsured = "+sumInsured+""+" ";
			__("getPlan Query --->"+query);
			plan = dbHandler.getSqlData(query);
		
		}catch(Exception e){
		
			e.printStackTrace();
			
		}
				
		return plan;
		
	}

	/**
	 * Sum-insured choices depend on country and purpose, so those changes invalidate them. A
	 * country change clears purpose, sum insured and period. A purpose change clears sum insured
	 * and period. A plan change clears only period, because plan sync refills the other three.
	 */
	private void resetSIandPeriod(EditText editText) {
		
		if(editText == countryEditText || editText == travelPurposeEditText){
			
			if(editText == countryEditText){
				setTextExtended(travelPurposeEditText, "");
			}
			
			setTextExtended(sumInsuredEditText, "");
			setTextExtended(periodEditText,"");
			
		}
		
		if(editText == planEditText){
			
			setTextExtended(periodEditText,"");
			
		}
				
	}

	/**
	 * Three pricing paths, chosen by purpose. Business/holiday takes a period-banded rate plus age
	 * loading. Employment multiplies a dollar rate by period and then by the exchange rate. Every
	 * other purpose multiplies a rupee rate by period. Service tax is getServiceTax() taken as a
	 * percentage of the pre-tax figure.
	 */
	private void calculate(EditText editText) throws Exception {
		
		String travelPurposeStr = getTextExtended(travelPurposeEditText);
		String yearsStr = getTextExtended(yearsEditText);
		String periodStr = getTextExtended(periodEditText);
		
		try{
			
			double premiumDouble=getPremiumFromSQL();
			
			// Here the table rate already covers the period band, so the period is not multiplied
			// in.
			if(travelPurposeStr.indexOf(businessHolidayString) != -1){
				
				// Example: rate 1000 at age 68 gives 75%, so loading is 750 and the pre-tax figure
				// 1750. A tax rate of 10 would add 175, giving 1925 payable.
				double ageLoadingPercentage = applyLoading(yearsStr);
				double ageLoadingDouble = premiumDouble*ageLoadingPercentage/100;
				
				double premiumBeforeTax = premiumDouble + ageLoadingDouble;
				
				double serviceTaxDouble = getServiceTax()*premiumBeforeTax/100;
				double premiumAfterTax = premiumBeforeTax + serviceTaxDouble;
				
				
				// Each figure is rounded separately from unrounded doubles, so a shown total can
				// differ by 1 from the sum of the rounded parts shown above it.
				String premiumStr = getCommaSeparated(roundToInt(premiumDouble));
				String ageLoadingStr = getCommaSeparated(roundToInt(ageLoadingDouble));
				String premiumBeforeTaxStr = getCommaSeparated(roundToInt(premiumBeforeTax));
				String serviceTaxStr = getCommaSeparated(roundToInt(serviceTaxDouble));
				String premiumAfterTaxStr = getCommaSeparated(roundToInt(premiumAfterTax));

				premiumRupees.setText(premiumStr);
				ageLoading.setText(ageLoadingStr);
				totalPremium.setText(premiumBeforeTaxStr);
				serviceTax.setText(serviceTaxStr);
				premiumPayable.setText(premiumAfterTaxStr);
				
				((TextView)findViewById(R.id.ageLoadingTextView)).setText("Age Loading  ("+roundToInt(ageLoadingPercentage)+" %)");
				((TextView)findViewById(R.id.premiumRupeesTextView)).setText("Premium");

				// The locals shadow these fields, hence "this". shareIntent reads these fields
				// rather than the TextViews. resetAllRows sets them back to "0".
				this.premiumBeforeTaxStr = premiumBeforeTaxStr;
				this.serviceTaxStr = serviceTaxStr;
				this.premiumAfterTaxStr = premiumAfterTaxStr;
				
			}
			else if(travelPurposeStr.indexOf(employmentString) != -1){
				
				// Reads the same field as rupeesEditText. A blank rate makes parseDouble throw,
				// which is caught below as "Unable to calculate".
				String rupeesPerDollarStr = getTextExtended((EditText) findViewById(R.id.rupeesEditText));

				double periodDouble=Double.parseDouble(periodStr);
				double rupeesPerDollar = Double.parseDouble(rupeesPerDollarStr);
				
				// Example: rate 20 over 6 months is 120 dollars; at 61.14 that is 7336.8 rupees,
				// shown as 7,337.
				double premiumInDollars = premiumDouble*periodDouble;
				double premiumInRupees = premiumInDollars*rupeesPerDollar;				
				
				double serviceTaxDouble = getServiceTax()*premiumInRupees/100;
				double premiumAfterTax = premiumInRupees + serviceTaxDouble;

				String premiumInDollarsStr = getCommaSeparated(roundToInt(premiumInDollars));
				String premiumInRupeesStr = getCommaSeparated(roundToInt(premiumInRupees));
				String serviceTaxDoubleStr = getCommaSeparated(roundToInt(serviceTaxDouble));
				String premiumAfterTaxStr = getCommaSeparated(roundToInt(premiumAfterTax));

				((TextView)findViewById(R.id.premiumRupeesTextView)).setText("Premium in Rupees");
				
				premiumDollar.setText(premiumInDollarsStr);
				premiumRupees.setText(premiumInRupeesStr);
				serviceTax.setText(serviceTaxDoubleStr);
				premiumPayable.setText(premiumAfterTaxStr);
				
				// Employment has no age loading, so the rupee premium stands as the pre-tax figure
				// in the share text.
				this.premiumBeforeTaxStr = premiumInRupeesStr;
				this.serviceTaxStr = serviceTaxDoubleStr;
				this.premiumAfterTaxStr = premiumAfterTaxStr;
				
			}
			else{

				// Study and corporate land here. The period is in months or years, following the
				// label set by changeFieldsBasedOnInput.
				double periodDouble=Double.parseDouble(periodStr);
				
				double premiumInRupees = premiumDouble*periodDouble;
				
				double serviceTaxDouble = getServiceTax()*premiumInRupees/100;
				double premiumAfterTax = premiumInRupees + serviceTaxDouble;

				String premiumInRupeesStr = getCommaSeparated(roundToInt(premiumInRupees));
				String serviceTaxDoubleStr = getCommaSeparated(roundToInt(serviceTaxDouble));
				String premiumAfterTaxStr = getCommaSeparated(roundToInt(premiumAfterTax));
				
				((TextView)findViewById(R.id.premiumRupeesTextView)).setText("Premium");
				
				premiumRupees.setText(premiumInRupeesStr);
				serviceTax.setText(serviceTaxDoubleStr);
				premiumPayable.setText(premiumAfterTaxStr);
				
				this.premiumBeforeTaxStr = premiumInRupeesStr;
				this.serviceTaxStr = serviceTaxDoubleStr;
				this.premiumAfterTaxStr = premiumAfterTaxStr;
				
			}
			
		}catch(Exception e){
			
			e.printStackTrace();
			showInfo("Unable to calculate");
			
		}
		
	}
	
	/**
	 * The age band is used as the column name to select. The business/holiday table also filters
	 * on a period band, while the other table has no period column. A missing or non-numeric
	 * result makes parseDouble throw to the caller.
	 */
	private double getPremiumFromSQL() throws Exception {
				
		String countryStr = getTextExtended(countryEditText);		
		String travelPurposeStr = getTextExtended(travelPurposeEditText);		
		String sumInsuredStr = getTextExtended(sumInsuredEditText);
		String periodStr = getTextExtended(periodEditText);
		String yearsStr = getTextExtended(yearsEditText);
		
		String premium;
		
		if(travelPurposeStr.indexOf(businessHolidayString) != -1){
			
			String query = " SELECT \""+getAgeIntervalStr(yearsStr,travelPurposeStr)+"\" FROM TABLE_MEDI_UNITED_OVERSEAS where Country = "+"\""+countryStr+"\""+""+" and Travel_Purpose = "+"\""+travelPurposeStr+"\""+""+" and Sum_Insured = "+sumInsuredStr+""+" and Period = "+"\""+getPeriodInterval(periodStr)+"\"";
						
			__("Query ==> "+query);			
			premium = dbHandler.getSqlData(query);
			__("Premium - "+premium);
			
		}
		else{
			
			String query = " SELECT \""+getAgeIntervalStr(yearsStr,travelPurposeStr)+"\" FROM TABLE_MEDI_UNITED_OVERSEAS_E_S where Country = "+"\""+countryStr+"\""+" and Travel_Purpose = "+"\""+travelPurposeStr+"\""+""+" and Sum_Insured = "+sumInsuredStr+" ";
						
			__("Query ==> "+query);			
			premium = dbHandler.getSqlData(query);
			__("Premium - "+premium);
			
		}
		
		return Double.parseDouble(premium);		
	}

	/**
	 * Returns a loading percentage: 60 for ages 61–65, 75 for 66–70, 100 for 71–75. Any other age,
	 * or unparsable input, gives 0.
	 */
	private double applyLoading(String yearsStr) {

		double loadingPercentage = 0.0;

		try{
			
			double yearDouble = Double.parseDouble(yearsStr);
			
			if(yearDouble > 60.0){
				if(yearDouble >= 61.0 && yearDouble <= 65.0){
					loadingPercentage = 60.0;
				}
				else if(yearDouble >= 66.0 && yearDouble <= 70.0){
					loadingPercentage = 75.0;					
				}
				else if(yearDouble >= 71.0 && yearDouble <= 75.0){
					loadingPercentage = 100.0;					
				}
			}
			
		}
		catch(Exception e){
			
			__("applyLoading exception "+e.getMessage());
			
		}
		
		return loadingPercentage;
		
	}

	/**
	 * Maps a period in days to the band label stored in the Period column, e.g. 10 gives "8-14".
	 * Values outside 0–180 yield the literal "EmptyString", and non-numeric input throws
	 * NumberFormatException.
	 */
	private String getPeriodInterval(String periodStr) {
		
		int periodInt = Integer.parseInt(periodStr);

		if(periodInt >= 0 && periodInt <= 4){
			return "1-4";
		}
		else if(periodInt >= 5 && periodInt <= 7){
			return "5-7";
		}
		else if(periodInt >= 8 && periodInt <= 14){
			return "8-14";
		}
		else if(periodInt >= 15 && periodInt <= 21){
			return "15-21";
		}
		else if(periodInt >= 22 && periodInt <= 28){
			return "22-28";
		}
		else if(periodInt >= 29 && periodInt <= 35){
			return "29-35";
		}
		else if(periodInt >= 36 && periodInt <= 47){
			return "36-47";
		}
		else if(periodInt >= 48 && periodInt <= 60){
			return "48-60";
		}
		else if(periodInt >= 61 && periodInt <= 75){
			return "61-75";
		}
		else if(periodInt >= 76 && periodInt <= 90){
			return "76-90";
		}
		else if(periodInt >= 91 && periodInt <= 120){
			return "91-120";
		}
		else if(periodInt >= 121 && periodInt <= 147){
			return "121-147";
		}
		else if(periodInt >= 148 && periodInt <= 180){
			return "148-180";
		}
		else{
			return "EmptyString";
		}
		
	}

	/**
	 * Returns the rate-table column for the age, using separate band sets for business/holiday and
	 * for other purposes. For example, age 45 gives "41-50" for business/holiday and "41-60"
	 * otherwise. Non-numeric years throw NumberFormatException.
	 */
	private String getAgeIntervalStr(String yearsStr,String travelPurposeStr) {
					
		if(travelPurposeStr.indexOf(businessHolidayString) != -1){
			
			int ageInt = Integer.parseInt(yearsStr);

			if(ageInt >= 0 && ageInt <= 40){
				return "0-40";
			}
			else if(ageInt >= 41 && ageInt <= 50){
				return "41-50";
			}
			else if(ageInt >= 51 && ageInt <= 55){
				return "51-55";
			}
			else if(ageInt >= 56 && ageInt <= 75){
				return "56-60";
			}
			else{
				return "EmptyString";
			}
			
		}
		else{
			
			int ageInt = Integer.parseInt(yearsStr);

			if(ageInt >= 0 && ageInt <= 17){
				return "0-17";
			}
			else if(ageInt >= 18 && ageInt <= 40){
				return "18-40";
			}
			else if(ageInt >= 41 && ageInt <= 60){
				return "41-60";
			}
			else if(ageInt >= 61 && ageInt <= 70){
				return "61-70";
			}
			else{
				return "EmptyString";
			}
			
		}

	}

	/**
	 * Does nothing while purpose is empty. The period hint set here is later reused as the unit
	 * word in the share text.
	 */
	private void changeFieldsBasedOnInput(EditText editText) {
		
		String purpose = getTextExtended(travelPurposeEditText);
		
		if(!purpose.equals("")){
			
			if(purpose.indexOf(businessHolidayString) != -1){
				
				((TextView)findViewById(R.id.periodDaysTextView)).setText("Period / Days");
				
				periodEditText.setHint("(Days)");
				
			}
			else if(purpose.indexOf(corporateString)!=-1){
				
				((TextView)findViewById(R.id.periodDaysTextView)).setText("Period / Year");
				
				periodEditText.setHint("(Year)");
				
			}
			else{
				
				((TextView)findViewById(R.id.periodDaysTextView)).setText("Period / Months");
				
				periodEditText.setHint("(Months)");
				
			}
			
			if(purpose.indexOf(employmentString)!=-1){
				
				showHideDollarRelatedFields(true);
				
			}
			else{
				
				showHideDollarRelatedFields(false);
				
			}
			
			// Years are read through getIntFromString, so an unparsable age counts as 0 and hides
			// the loading rows.
			if(purpose.indexOf(businessHolidayString) != -1){
				
				int age = getIntFromString(getTextExtended(yearsEditText));
				
				if(age > 60){
					
					showAgeLoadingRow(true);
					
				}
				else if(age <= 60){
					
					showAgeLoadingRow(false);
					
				}
				
			}
			else{
				
				showAgeLoadingRow(false);
				
			}
						
		}
		
	}

	/**
	 * The age-loading row and the total-premium row, with their separators, always change
	 * visibility together.
	 */
	private void showAgeLoadingRow(boolean show) {
		
		if(show){
			
			TableRow ageLoadingRow = (TableRow) findViewById(R.id.ageLoadingRow);
			ageLoadingRow.setVisibility(View.VISIBLE);
			
			findViewById(R.id.ageLoadingView).setVisibility(View.VISIBLE);
			
			TableRow totalPremiumRow = (TableRow) findViewById(R.id.totalPremiumRow);
			totalPremiumRow.setVisibility(View.VISIBLE);
			
			findViewById(R.id.totalPremiumView).setVisibility(View.VISIBLE);
			
		}
		else{
			
			TableRow ageLoadingRow = (TableRow) findViewById(R.id.ageLoadingRow);
			ageLoadingRow.setVisibility(View.GONE);
			
			findViewById(R.id.ageLoadingView).setVisibility(View.GONE);
			
			TableRow totalPremiumRow = (TableRow) findViewById(R.id.totalPremiumRow);
			totalPremiumRow.setVisibility(View.GONE);
			
			findViewById(R.id.totalPremiumView).setVisibility(View.GONE);
			
		}
		
	}

	/**
	 * Checks run in order: period range, then age range for the purpose, then emptiness of the
	 * mandatory fields. A range failure shows a message and returns false straight away. A blank
	 * mandatory field returns false silently, after the error prompt has already been hidden. For
	 * example, study with period 5 reports the 7-month minimum.
	 */
	private boolean validateMandatoryFields(EditText calledByEditText) {
	
		boolean validate=true;
		
		if(validate){
			
			if(!getTextExtended(periodEditText).equals("")){
				
				int period = getIntFromString(getTextExtended(periodEditText));
				
				if(getTextExtended(travelPurposeEditText).indexOf(studyString) != -1){
					
					if(period < 7){

						validate =  false;
						setErrorPrompt("Study policy should be minimum 7 months");
						return validate;
						
					}					
					
				}
				else{
					
					// Every non-study purpose shares the 1–180 bound, even those whose period is
					// labelled in months or years.
					if(period < 1 || period > 180){

						validate =  false;
						setErrorPrompt("Period/Days should be from 1 to 180 Days");
						return validate;
						
					}
					
				}
								
			}
			
			if(!getTextExtended(yearsEditText).equals("")){
				
				int age = getIntFromString(getTextExtended(yearsEditText));
				
				if(getTextExtended(travelPurposeEditText).indexOf(businessHolidayString) != -1){
					
					// Age 0 also requires the months count. Months go through getIntFromString, so
					// blank months count as 0 and age 0 fails.
					if((age < 1 && getIntFromString(getTextExtended(monthsEditText)) < 6) || age > 75){

						validate =  false;
						setErrorPrompt("Age should be from 6 Months to 75 Years");
						return validate;
						
					}					
					
				}
				else if(getTextExtended(travelPurposeEditText).indexOf(corporateString) != -1){
					
					if(age < 18 || age > 70){

						validate =  false;
						setErrorPrompt("Age should be from 18 Years to 70 Years");
						return validate;
						
					}					
					
				}
				else if(getTextExtended(travelPurposeEditText).indexOf(studyString) != -1){
					
					if((age < 1 && getIntFromString(getTextExtended(monthsEditText)) < 1) || age > 40){

						validate =  false;
						setErrorPrompt("Age should be from 1 Month to 40 Years");
						return validate;
						
					}					
					
				}
				else{
					
					if((age < 1 && getIntFromString(getTextExtended(monthsEditText)) < 1) || age > 60){

						validate =  false;
						setErrorPrompt("Age should be from 1 Month to 60 Years");
						return validate;
						
					}
					
				}
				
			}
			
			if(validate){				
				hideErrorPrompt();
			}
						
		}
		
		// Period and years are skipped above when blank; this loop is what then blocks the
		// calculation.
		for (EditText editText : mandatoryEditText) {

			if(getTextExtended(editText).equals("")){

				validate=false;
				break;

			}

		}
		
		return validate;
		
	}

	/**
	 * Swaps the error layer out for the results layer.
	 */
	private void hideErrorPrompt() {

		((TextView)findViewById(R.id.errorTextView)).setText("");
		((LinearLayout)findViewById(R.id.noLayer)).setVisibility(View.GONE);
		((LinearLayout)findViewById(R.id.yesLayer)).setVisibility(View.VISIBLE);

	}

	/**
	 * Hides the results layer and shows the message in the error layer.
	 */
	private void setErrorPrompt(String message) {

		((LinearLayout)findViewById(R.id.yesLayer)).setVisibility(View.GONE);		
		((TextView)findViewById(R.id.errorTextView)).setText(message);
		((LinearLayout)findViewById(R.id.noLayer)).setVisibility(View.VISIBLE);

	}

	/**
	 * Returns 0 for any input Integer.parseInt rejects, including empty text, so blank fields pass
	 * numeric checks as zero.
	 */
	protected int getIntFromString(String str) {

		int result=0;

		try{
			result=Integer.parseInt(str);
		}
		catch(Exception e){
		}

		return result;

	}

	/**
	 * Editing years or months clears the date of birth, since it would no longer match. Picking a
	 * date overwrites both fields. The date is parsed as day, abbreviated month and four-digit
	 * year in the default locale. Days are dropped: 40 years, 7 months and 12 days gives 40 and 7.
	 */
	@SuppressLint("SimpleDateFormat")
	private void calculateAndSetAge(EditText editText) {
	
		if(editText == yearsEditText || editText == monthsEditText){
			setTextExtended(dobEditText, "");
			
		}
		else if(editText == dobEditText){
		
			try{
				
				String dobStr = getTextExtended(dobEditText);
				
				DateTime dobDateTime = new DateTime(new SimpleDateFormat("dd-MMM-yyyy").parse(dobStr));
				
				DateTime now = new DateTime();
				 
				Period period = new Period(dobDateTime, now, PeriodType.yearMonthDay());
				int years = period.getYears();
				int months = period.getMonths();
				
				__("Years - "+years+" Months - "+months);
				
				setTextExtended(yearsEditText, years+"");
				setTextExtended(monthsEditText, months+"");

			}catch(Exception e){
			
				showInfo("Unable to calculate Age!");
				
			}
			
		}
		
	}
	
	/**
	 * Removes the tagged watcher around setText and re-adds the same instance, so writes made
	 * during preCalculate do not re-enter it. A field with no tag gets a plain setText that would
	 * fire its watchers.
	 */
	protected void setTextExtended(EditText editText,String text){
		
		try {
			
			TextWatcher textwatcher = (TextWatcher) editText.getTag();
			if (textwatcher != null)
				editText.removeTextChangedListener(textwatcher);
			
			editText.setText(text);
			
			if (textwatcher != null)
				editText.addTextChangedListener(textwatcher);
			
		} catch (Exception e) {
			
			showInfo("Unable to set data using textwatcher"+e.getMessage());
			
		}
		
	}
	
	/**
	 * Acts on the finger-up event and returns false, so the EditText still receives the touch for
	 * its own handling.
	 */
	private void addOnTouchListener(EditText editText) {
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					__("onTouch");
					if (v == countryEditText) {
						String[] arrayToFill = getResources().getStringArray(R.array.overseasCountryArray);
						showSingleChoiceListDialog(v, arrayToFill,"Select Country");
					}
					else if (v == planEditText) {
						String[] arrayToFill = getResources().getStringArray(R.array.overseasPlanArrayUnited);
						showSingleChoiceListDialog(v, arrayToFill,"Select Plan");
					}
					else if (v == travelPurposeEditText) {
						String[] arrayToFill = getResources().getStringArray(R.array.overseasPurposeArray);
						showSingleChoiceListDialog(v, arrayToFill,"Select Travel Purpose");
					}
					else if (v == sumInsuredEditText) {	
						String[] arrayToFill = getSumInsuredArray();
						showSingleChoiceListDialog(v, arrayToFill,"Select Sum Insured");
					}
					else if (v == dobEditText) {	
						showDatePickerDialog(v);
					}
				}
				return false;
			}
		});
	}

	/**
	 * Sum-insured choices depend on whether the country text contains "Including" and on the
	 * purpose. The result is an empty array when purpose is blank, or for corporate without
	 * USA/Canada.
	 */
	protected String[] getSumInsuredArray() {
		
		String[] arrayToReturn = new String[0];
		ArrayList<String> array = new ArrayList<String>();
		
		if (getTextExtended(countryEditText).indexOf("Including") != -1){

			if(getTextExtended(travelPurposeEditText).indexOf(businessHolidayString) != -1){
				
				array.add("50000");array.add("100000");array.add("250000");array.add("500000");
				
			}
			else if(getTextExtended(travelPurposeEditText).indexOf(employmentString) != -1){
				
				array.add("50000");array.add("150000");
				
			}
			else if(getTextExtended(travelPurposeEditText).indexOf(studyString) != -1){
				
				array.add("50000");array.add("150000");
				
			}
			else if(getTextExtended(travelPurposeEditText).indexOf(corporateString) != -1){
				
				array.add("100000");array.add("500000");
				
			}
			
		}
		else{

			if(getTextExtended(travelPurposeEditText).indexOf(businessHolidayString) != -1){
				
				array.add("50000");array.add("100000");array.add("250000");
				
			}
			else if(getTextExtended(travelPurposeEditText).indexOf(employmentString) != -1 || getTextExtended(travelPurposeEditText).indexOf(studyString) != -1){
				
				array.add("50000");array.add("150000");
				
			}
			
		}

		// toArray fills a new String array sized to the list, since the passed array has length 0.
		String[] filledArray = array.toArray(arrayToReturn);
		return filledArray;
		
	}
	
	/**
	 * Formats a rounded figure with comma grouping, e.g. 7337 becomes "7,337". If formatting
	 * throws, it returns "".
	 */
	protected String getCommaSeparated(int value){
		
		__("getCommaSeparated "+value);
		
		String text = "";
		
		try{
		
			text = Integer.toString(value);
			
			if(text.length()>0){
				
				__("sequence "+text);			
				
				text = customFormat("##,##,##0", Double.parseDouble(text.toString().replace(",","")));
								
				if(text.length()>0){
					
					__("comma Separated "+text);
					
				}
				
			}
			
			
		}catch(Exception e){
			
			e.printStackTrace();
			
		}
		
		return text;
		
	}

	public String customFormat(String pattern, double value ) {
	     DecimalFormat myFormatter = new DecimalFormat(pattern);
	     String output = myFormatter.format(value);
	     return output;
	}
	
	public void showDatePickerDialog(View v) {
		
		__("showDatePickerDialog");
		
	    DialogFragment newFragment = new DatePickerFragment(v);
	    newFragment.show(getSupportFragmentManager(), "datePicker");
	}

	
	/**
	 * The menu holds the reset and share actions handled in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		super.onCreateOptionsMenu(menu);
		getSupportMenuInflater().inflate(R.menu.share_and_reset_menu,menu );
		return (true);
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Always returns true, whichever item was picked.
		super.onOptionsItemSelected(item);
		
		switch (item.getItemId()) {
		
			case R.id.icon_refresh_overseas:
				reset();
				break;
		
			case R.id.icon_share_overseas:
				shareIntent();
				break;
				
			default:
				break;
				
		}
		
		return (true);
		
	}
	
	private void reset(){

		new AlertDialog.Builder(this)
		.setMessage("You will lose all given inputs if you reset..!")
		.setTitle("Reset?")
		.setPositiveButton("Reset", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reset restarts this activity instead of clearing fields, so all inputs and
				// figures start over. The saved dollar rate survives in preferences and is
				// reloaded.
				startActivity(new Intent(OverseasUnitedIndiaInsurance.this,OverseasUnitedIndiaInsurance.class));
				finish();
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
		
	}

	/**
	 * Reads the stored figure strings, not the TextViews. The period unit comes from the hint,
	 * e.g. "(Days)", and sum insured is labelled in dollars for every purpose.
	 */
	private void shareIntent() {
	
		String custName = getTextExtended(custNameEditText);
		
		String plan = getTextExtended(planEditText);
		String country = getTextExtended(countryEditText);
		String purpose = getTextExtended(travelPurposeEditText);
		
		String sumInsured = getTextExtended(sumInsuredEditText);
		String noOfDays = getTextExtended(periodEditText);
		String periodType = periodEditText.getHint().toString();
		
		String textToShare = "Dear "+custName+"\n\n"+"Your Overseas Mediclaim Policy quote from United India Insurance is detailed below: "+"\n\n"+plan+"\n" +
				"Country: "+country+"\n" +
				"Purpose: "+purpose+"\n" +
				"Sum Insured: $ "+sumInsured+"\n" +
				"Travel Period: "+noOfDays+" "+periodType+"\n\n" +
				"Premium "+" Rs."+premiumBeforeTaxStr+"\n" +
				"Service Tax "+" Rs."+serviceTaxStr+"\n" +
				"Premium Payable "+" "+"Rs."+premiumAfterTaxStr+"\n\n" +
				InfoContainer.NAME+"\n" +
				InfoContainer.MOBILE_NO+"\n";
		
		// ACTION_SEND with plain text, wrapped in a chooser so the user picks the target app each
		// time.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
		startActivity(Intent.createChooser(shareIntent, "How do you want to share?"));
		
	}
	
}
