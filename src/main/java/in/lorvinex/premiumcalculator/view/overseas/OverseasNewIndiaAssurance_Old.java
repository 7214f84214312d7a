/*
 * Computes an overseas mediclaim premium quote from a form and shares it as plain text. Every edit
 * to a watched field runs preCalculate. It clears dependent fields, keeps the plan in step with
 * country, purpose and sum insured through a plan mapping table, and derives age from the date of
 * birth. It then validates the inputs, reads a base premium from a rate table and applies age
 * loading, or the period and dollar rate, plus service tax. Code that writes into a field goes
 * through setTextExtended, which detaches the watcher kept in the view's tag so the write does not
 * start another pass. The last figures are cached as strings for the share text, and the dollar
 * rate is saved in settings.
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
 * State is read and written only by the listeners and menu handlers this activity attaches to its
 * own views.
 */
public class OverseasNewIndiaAssurance_Old extends BaseActivity {
	EditText custNameEditText, planEditText, countryEditText, travelPurposeEditText, sumInsuredEditText, periodEditText,
			dobEditText, yearsEditText, monthsEditText, rupeesEditText;
	TextView ageLoading, premiumDollar, premiumRupees, totalPremium, serviceTax, premiumPayable;
	DatabaseHandler dbHandler;
	/**
	 * Filled by assignMandatoryFields; a blank field in this list stops the calculation without
	 * any message.
	 */
	ArrayList<EditText> mandatoryEditText;

	String excludingUSACanadaString = "Excluding USA/Canada";
	String includingUSACanadaString = "Including USA/Canada";
	/**
	 * Purpose strings are matched with indexOf, so any purpose text that contains one of them
	 * selects that path; Business/Holiday is always tested first.
	 */
	String businessHolidayString = "Business/Holiday";
	String employmentString = "Employment";
	String studyString = "Study";
	String corporateString = "Corporate Frequent Traveller";

	/**
	 * Formatted figures from the last successful calculate, read by shareIntent; they start at
	 * "0", and resetAllRows leaves them as they are.
	 */
	String premiumBeforeTaxStr = "0";
	String serviceTaxStr = "0";
	String premiumAfterTaxStr = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overseas_mediclaim);
		setTitle("Overseas Mediclaim");
		initializeListeners();
	}

	/**
	 * Binds views, adds touch pickers and text watchers, then loads the saved dollar rate. Placing
	 * that rate in rupeesEditText already runs the first preCalculate pass.
	 */
	private void initializeListeners() {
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
		// These touch listeners open pickers when the finger lifts; travelPurposeEditText gets a
		// listener that does nothing.
		addOnTouchListener(countryEditText);
		addOnTouchListener(travelPurposeEditText);
		addOnTouchListener(sumInsuredEditText);
		addOnTouchListener(dobEditText);

		// TextWatcher
		addTextListener(planEditText, true);
		// The watchers are stored as view tags so setTextExtended can detach them;
		// custNameEditText has no watcher, so editing the name never recalculates.
		addTextListener(countryEditText, true);
		addTextListener(travelPurposeEditText, true);
		addTextListener(sumInsuredEditText, true);
		addTextListener(periodEditText, true);
		addTextListener(dobEditText, true);
		addTextListener(yearsEditText, true);
		addTextListener(monthsEditText, true);
		addTextListener(rupeesEditText, true);

		// The mandatory list and the database handler must exist before the setText below, because
		// that write fires the rupees watcher and so preCalculate.
		assignMandatoryFields();
		openDatabaseConnectivity();
		// "61.14" is used only when no rate has been saved; preCalculate writes the rate back
		// whenever rupeesEditText changes.
		String rupeesPerDollar = settings.getString("rupeesPerDollar", "61.14");
		rupeesEditText.setText(rupeesPerDollar);
	}

	/**
	 * Toggles the dollar-rate input and the premium-in-dollars row together;
	 * changeFieldsBasedOnInput shows them only for an Employment purpose.
	 */
	private void showHideDollarRelatedFields(boolean show) {
		if (!show) {
			((LinearLayout) findViewById(R.id.dollarToRupeesLayer)).setVisibility(View.GONE);
			((TableRow) findViewById(R.id.premiumInDollarRow)).setVisibility(View.GONE);
			findViewById(R.id.premiumInDollarView).setVisibility(View.GONE);
		} else {
			((LinearLayout) findViewById(R.id.dollarToRupeesLayer)).setVisibility(View.VISIBLE);
			((TableRow) findViewById(R.id.premiumInDollarRow)).setVisibility(View.VISIBLE);
			findViewById(R.id.premiumInDollarView).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * One handler is created per activity and reused by every lookup query.
	 */
	private void openDatabaseConnectivity() {
		dbHandler = new DatabaseHandler(this);
		dbHandler.getWritableDatabase();
	}

	/**
	 * Plan, date of birth, months and the dollar rate are not in this list: the plan is derived
	 * from the other three, and the birth date fills years.
	 */
	private void assignMandatoryFields() {
		mandatoryEditText = new ArrayList<EditText>();
		mandatoryEditText.add(countryEditText);
		mandatoryEditText.add(travelPurposeEditText);
		mandatoryEditText.add(sumInsuredEditText);
		mandatoryEditText.add(periodEditText);
		mandatoryEditText.add(yearsEditText);
	}

	/**
	 * Every finished edit goes to preCalculate with this field as its source. When the flag is set
	 * the watcher becomes the view's tag; without it, setTextExtended could not detach it, and
	 * writes from code would start another pass.
	 */
	private void addTextListener(final EditText editText, boolean setTextWatcherBoolean) {
		TextWatcher textWatcher;
		textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// afterTextChanged fires for each typed character, so the whole lookup and
				// calculation runs again on every keystroke.
				preCalculate(editText);
			}
		};
		editText.addTextChangedListener(textWatcher);
		if (setTextWatcherBoolean) {
			editText.setTag(textWatcher);
		}
	}

	/**
	 * Step order matters: dependent fields are cleared first, then the plan is synced, then labels
	 * follow the purpose and age is derived. Validation and calculate therefore see final values.
	 * Example: choosing a new country clears purpose, sum insured and period, so the plan is
	 * cleared, validation finds blanks, and every figure shows 0. Any exception thrown here shows
	 * "Calculation Error" and skips saving the rate.
	 */
	protected void preCalculate(EditText editText) {
		try {
			resetSIandPeriod(editText);
			populateFieldsBasedOnPlan(editText);
			changeFieldsBasedOnInput(editText);
			calculateAndSetAge(editText);
			boolean proceed = validateMandatoryFields(editText);
			if (proceed) {
				calculate(editText);
			} else {
				resetAllRows();
			}
			// The rate is saved only when the rate field itself was edited, after calculation has
			// run.
			if (editText == rupeesEditText) {
				editor.putString("rupeesPerDollar", getTextExtended(rupeesEditText));
				editor.commit();
			}
		} catch (Exception e) {
			showInfo("Calculation Error");
			e.printStackTrace();
		}
	}

	/**
	 * Only the displayed figures are zeroed; labels, row visibility and the cached share strings
	 * stay as they were.
	 */
	private void resetAllRows() {
		premiumDollar.setText("0");
		premiumRupees.setText("0");
		ageLoading.setText("0");
		totalPremium.setText("0");
		serviceTax.setText("0");
		premiumPayable.setText("0");
	}

	/**
	 * Two-way sync. Choosing a plan fills country, purpose and sum insured, or blanks them when
	 * the plan is blank. Editing any of those three looks up the matching plan, or blanks the plan
	 * if any of them is empty. If the lookup returns fewer than three values, inputs.get throws
	 * and preCalculate shows its error.
	 */
	private void populateFieldsBasedOnPlan(EditText editText) throws Exception {
		if (editText == planEditText) {
			String plan = getTextExtended(planEditText);
			String country = "", travelPurpose = "", sumInsured = "";
			if (!plan.equals("")) {
				ArrayList<String> inputs = getInputsFromPlan(plan);
				country = inputs.get(0);
				travelPurpose = inputs.get(1);
				sumInsured = inputs.get(2);
			}
			setTextExtended(countryEditText, country);
			setTextExtended(travelPurposeEditText, travelPurpose);
			setTextExtended(sumInsuredEditText, sumInsured);
		} else if (editText == countryEditText || editText == travelPurposeEditText || editText == sumInsuredEditText) {
			String country = getTextExtended(countryEditText);
			String travelPurpose = getTextExtended(travelPurposeEditText);
			String sumInsured = getTextExtended(sumInsuredEditText);
			String plan = "";
			if (!country.equals("") && !travelPurpose.equals("") && !sumInsured.equals("")) {
				plan = getPlanFromInputs(country, travelPurpose, sumInsured);
			}
			setTextExtended(planEditText, plan);
		}
	}

	/**
	 * Looks up the three inputs for a plan name in the mapping table. On any exception it returns
	 * the empty list, and the caller's get calls then fail.
	 */
	private ArrayList<String> getInputsFromPlan(String plan) {
		ArrayList<String> inputs = new ArrayList<String>();
		try {
			String query = " SELECT \"Country\", \"TravelPurpose\", \"SumInsured\" FROM TABLE_MEDI_NEW_INDIA_OVERSEAS_PLAN_MAPPING where Plan = \""
					+ plan + "\" ";
			__("getInputs Query --->" + query);
			inputs = dbHandler.getInputsFromSQL(query);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputs;
	}

	/**
	 * Sum insured is placed unquoted, so it is compared as a number. On any exception the plan
	 * stays "", which blanks planEditText.
	 */
	private String getPlanFromInputs(String country, String travelPurpose, String sumInsured) {
		String plan = "";
		try {
			String query = " SELECT \"Plan\" FROM TABLE_MEDI_NEW_INDIA_OVERSEAS_PLAN_MAPPING where Country = \""
					+ country + "\" and TravelPurpose = \"" + travelPurpose + "\" and SumInsured = " + sumInsured
					+ " ";
			__("getPlan Query --->" + query);
			plan = dbHandler.getSqlData(query);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return plan;
	}

	/**
	 * The sum insured choices depend on country and purpose, so a change to either clears them. A
	 * country change also clears the purpose, and a plan change clears only the period. This runs
	 * before populateFieldsBasedOnPlan, which therefore sees the cleared values.
	 */
	private void resetSIandPeriod(EditText editText) {
		if (editText == countryEditText || editText == travelPurposeEditText) {
			if (editText == countryEditText)
				setTextExtended(travelPurposeEditText, "");
			setTextExtended(sumInsuredEditText, "");
			setTextExtended(periodEditText, "");
		}
		if (editText == planEditText) {
			setTextExtended(periodEditText, "");
		}
	}

	/**
	 * Three formulas, chosen by purpose. Business/Holiday adds age loading to a premium already
	 * priced per period band. Employment treats the table value as dollars per period unit and
	 * converts it with the rate. Every other purpose multiplies the table value by the period.
	 * Service tax is getServiceTax() percent of the pre-tax amount. Exceptions are caught here and
	 * show "Unable to calculate".
	 */
	private void calculate(EditText editText) throws Exception {
		String travelPurposeStr = getTextExtended(travelPurposeEditText);
		String yearsStr = getTextExtended(yearsEditText);
		String periodStr = getTextExtended(periodEditText);
		try {
			double premiumDouble = getPremiumFromSQL();
			// Example: table premium 1000 and age 63 give 60% loading, so 600 is added and 1600 is
			// taxed. With a tax rate of 10, tax is 160 and the payable amount is 1760.
			if (travelPurposeStr.indexOf(businessHolidayString) != -1) {
				double ageLoadingPercentage = applyLoading(yearsStr);
				double ageLoadingDouble = premiumDouble * ageLoadingPercentage / 100;
				double premiumBeforeTax = premiumDouble + ageLoadingDouble;
				double serviceTaxDouble = getServiceTax() * premiumBeforeTax / 100;
				double premiumAfterTax = premiumBeforeTax + serviceTaxDouble;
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
				((TextView) findViewById(R.id.ageLoadingTextView)).setText("Age Loading  ("
						+ roundToInt(ageLoadingPercentage) + " %)");
				((TextView) findViewById(R.id.premiumRupeesTextView)).setText("Premium");
				// These this. assignments fill the cached fields read by shareIntent; the locals
				// above share their names.
				this.premiumBeforeTaxStr = premiumBeforeTaxStr;
				this.serviceTaxStr = serviceTaxStr;
				this.premiumAfterTaxStr = premiumAfterTaxStr;
			} else if (travelPurposeStr.indexOf(employmentString) != -1) {
				// Reads the same view as rupeesEditText. Example: 20 per month × 6 months = 120
				// dollars, which at 61.14 is 7336.8 rupees before tax.
				String rupeesPerDollarStr = getTextExtended((EditText) findViewById(R.id.rupeesEditText));
				double periodDouble = Double.parseDouble(periodStr);
				double rupeesPerDollar = Double.parseDouble(rupeesPerDollarStr);
				double premiumInDollars = premiumDouble * periodDouble;
				double premiumInRupees = premiumInDollars * rupeesPerDollar;
				double serviceTaxDouble = getServiceTax() * premiumInRupees / 100;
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
				// The rupee premium is cached as the pre-tax figure; the dollar figure is only
				// displayed.
				this.premiumBeforeTaxStr = premiumInRupeesStr;
				this.serviceTaxStr = serviceTaxDoubleStr;
				this.premiumAfterTaxStr = premiumAfterTaxStr;
			} else {
				// Study, Corporate and any other purpose land here. The dollar and age-loading
				// rows are not updated, because changeFieldsBasedOnInput hides them for these
				// purposes.
				double periodDouble = Double.parseDouble(periodStr);
				double premiumInRupees = premiumDouble * periodDouble;
				double serviceTaxDouble = getServiceTax() * premiumInRupees / 100;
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
	 * The column selected is the age band from getAgeIntervalStr. The Business/Holiday table is
	 * also filtered by period band, because its premium covers the whole trip. The other table has
	 * no period filter, since calculate multiplies by the period. Example: age 45 and 10 days
	 * select column "41-50" where Period is "8-14". A result that is not numeric makes parseDouble
	 * throw.
	 */
	private double getPremiumFromSQL() throws Exception {
		String countryStr = getTextExtended(countryEditText);
		String travelPurposeStr = getTextExtended(travelPurposeEditText);
		String sumInsuredStr = getTextExtended(sumInsuredEditText);
		String periodStr = getTextExtended(periodEditText);
		String yearsStr = getTextExtended(yearsEditText);
		String premium;
		if (travelPurposeStr.indexOf(businessHolidayString) != -1) {
			String query = " SELECT \"" + getAgeIntervalStr(yearsStr, travelPurposeStr)
					+ "\" FROM TABLE_MEDI_UNITED_OVERSEAS where Country = \"" + countryStr + "\" and Travel_Purpose = \""
					+ travelPurposeStr + "\" and Sum_Insured = " + sumInsuredStr + " and Period = \""
					+ getPeriodInterval(periodStr) + "\"";
			__("Query ==> " + query);
			premium = dbHandler.getSqlData(query);
			__("Premium - " + premium);
		} else {
			String query = " SELECT \"" + getAgeIntervalStr(yearsStr, travelPurposeStr)
					+ "\" FROM TABLE_MEDI_UNITED_OVERSEAS_E_S where Country = \"" + countryStr
					+ "\" and Travel_Purpose = \"" + travelPurposeStr + "\" and Sum_Insured = " + sumInsuredStr
					+ " ";
			__("Query ==> " + query);
			premium = dbHandler.getSqlData(query);
			__("Premium - " + premium);
		}
		return Double.parseDouble(premium);
	}

	/**
	 * Loading is 60% for ages 61–65, 75% for 66–70, 100% for 71–75, and 0 otherwise. Text that
	 * will not parse is logged and gives 0.
	 */
	private double applyLoading(String yearsStr) {
		// Default loading is "0"
		double loadingPercentage = 0;
		try {
			double yearDouble = Double.parseDouble(yearsStr);
			if (yearDouble > 60) {
				if (yearDouble >= 61 && yearDouble <= 65) {
					loadingPercentage = 60;
				} else if (yearDouble >= 66 && yearDouble <= 70) {
					loadingPercentage = 75;
				} else if (yearDouble >= 71 && yearDouble <= 75) {
					loadingPercentage = 100;
				}
			}
		} catch (Exception e) {
			__("applyLoading exception " + e.getMessage());
		}
		return loadingPercentage;
	}

	/**
	 * Maps a day count to the band label used in the Period column, e.g. 10 → "8-14" and 30 →
	 * "29-35". Only Business/Holiday reaches this, and its validation allows only 1–180 days, all
	 * inside the listed bands; anything else returns "EmptyString".
	 */
	private String getPeriodInterval(String periodStr) {
		int periodInt = Integer.parseInt(periodStr);
		return (periodInt >= 0 && periodInt <= 4) ? "1-4" : (periodInt >= 5 && periodInt <= 7) ? "5-7" : (periodInt >= 8
				&& periodInt <= 14) ? "8-14" : (periodInt >= 15 && periodInt <= 21) ? "15-21" : (periodInt >= 22 && periodInt <= 28) ? "22-28"
				: (periodInt >= 29 && periodInt <= 35) ? "29-35" : (periodInt >= 36 && periodInt <= 47) ? "36-47" : (periodInt >= 48 && periodInt <= 60) ? "48-60"
						: (periodInt >= 61 && periodInt <= 75) ? "61-75" : (periodInt >= 76 && periodInt <= 90) ? "76-90" : (periodInt >= 91 && periodInt <= 120) ? "91-120"
								: (periodInt >= 121 && periodInt <= 147) ? "121-147" : (periodInt >= 148 && periodInt <= 180) ? "148-180" : "EmptyString";
	}

	/**
	 * Business/Holiday ages use bands 0–40, 41–50 and 51–55, and every age from 56 to 75 uses
	 * column "56-60"; applyLoading adds the surcharge above 60. Other purposes use 0–17, 18–40,
	 * 41–60 and 61–70. Anything outside returns "EmptyString". Non-numeric text makes parseInt
	 * throw.
	 */
	private String getAgeIntervalStr(String yearsStr, String travelPurposeStr) {
		if (travelPurposeStr.indexOf(businessHolidayString) != -1) {
			int ageInt = Integer.parseInt(yearsStr);
			if (ageInt >= 0 && ageInt <= 40) {
				return "0-40";
			} else if (ageInt >= 41 && ageInt <= 50) {
				return "41-50";
			} else if (ageInt >= 51 && ageInt <= 55) {
				return "51-55";
			} else if (ageInt >= 56 && ageInt <= 75) {
				return "56-60";
			}
		} else {
			int ageInt = Integer.parseInt(yearsStr);
			if (ageInt >= 0 && ageInt <= 17) {
				return "0-17";
			} else if (ageInt >= 18 && ageInt <= 40) {
				return "18-40";
			} else if (ageInt >= 41 && ageInt <= 60) {
				return "41-60";
			} else if (ageInt >= 61 && ageInt <= 70) {
				return "61-70";
			}
		}
		return "EmptyString";
	}

	/**
	 * Runs on every edit, whatever field changed. The period unit becomes days for
	 * Business/Holiday, years for Corporate and months otherwise, and shareIntent later reads this
	 * hint as the unit. The dollar fields appear only for Employment. The age loading rows appear
	 * only for Business/Holiday above age 60. A blank purpose leaves the layout as it was.
	 */
	private void changeFieldsBasedOnInput(EditText editText) {
		String purpose = getTextExtended(travelPurposeEditText);
		if (!purpose.equals("")) {
			if (purpose.indexOf(businessHolidayString) != -1) {
				((TextView) findViewById(R.id.periodDaysTextView)).setText("Period / Days");
				periodEditText.setHint("(Days)");
			} else if (purpose.indexOf(corporateString) != -1) {
				((TextView) findViewById(R.id.periodDaysTextView)).setText("Period / Year");
				periodEditText.setHint("(Year)");
			} else {
				((TextView) findViewById(R.id.periodDaysTextView)).setText("Period / Months");
				periodEditText.setHint("(Months)");
			}
			if (purpose.indexOf(employmentString) != -1) {
				showHideDollarRelatedFields(true);
			} else {
				showHideDollarRelatedFields(false);
			}
			if (purpose.indexOf(businessHolidayString) != -1) {
				// Non-numeric or blank years read as 0 through getIntFromString, which hides the
				// loading rows.
				int age = getIntFromString(getTextExtended(yearsEditText));
				if (age > 60) {
					showAgeLoadingRow(true);
				} else if (age <= 60) {
					showAgeLoadingRow(false);
				}
			} else {
				showAgeLoadingRow(false);
			}
		}

	}

	/**
	 * Age loading and total premium are shown or hidden as a pair, because the total differs from
	 * the base premium only when loading applies.
	 */
	private void showAgeLoadingRow(boolean show) {
		if (show) {
			((TableRow) findViewById(R.id.ageLoadingRow)).setVisibility(View.VISIBLE);
			findViewById(R.id.ageLoadingView).setVisibility(View.VISIBLE);
			((TableRow) findViewById(R.id.totalPremiumRow)).setVisibility(View.VISIBLE);
			findViewById(R.id.totalPremiumView).setVisibility(View.VISIBLE);
		} else {
			((TableRow) findViewById(R.id.ageLoadingRow)).setVisibility(View.GONE);
			findViewById(R.id.ageLoadingView).setVisibility(View.GONE);
			((TableRow) findViewById(R.id.totalPremiumRow)).setVisibility(View.GONE);
			findViewById(R.id.totalPremiumView).setVisibility(View.GONE);
		}

	}

	/**
	 * Two stages. First, range checks on a non-empty period and age show a message and return
	 * false at the first failure, and clear the message when all pass. Then any blank mandatory
	 * field returns false without a message. Study needs at least 7 and has no upper limit; all
	 * others need 1–180. Age limits are 1–75 for Business/Holiday, 18–70 for Corporate, 1–40 for
	 * Study and 1–60 otherwise. Non-numeric text counts as 0 and so fails.
	 */
	private boolean validateMandatoryFields(EditText calledByEditText) {
		boolean validate = true;
		if (validate) {
			if (!getTextExtended(periodEditText).equals("")) {
				int period = getIntFromString(getTextExtended(periodEditText));
				if (getTextExtended(travelPurposeEditText).indexOf(studyString) != -1) {
					if (period < 7) {
						validate = false;
						setErrorPrompt("Study policy should be minimum 7 months");
						return validate;
					}
				} else if (period < 1 || period > 180) {
					validate = false;
					setErrorPrompt("Period/Days should be from 1 to 180 Days");
					return validate;
				}
			}
			if (!getTextExtended(yearsEditText).equals("")) {
				int age = getIntFromString(getTextExtended(yearsEditText));
				if (getTextExtended(travelPurposeEditText).indexOf(businessHolidayString) != -1) {
					if (age < 1 || age > 75) {
						validate = false;
						setErrorPrompt("Age should be from 6 Months to 75 Years");
						return validate;
					}
				} else if (getTextExtended(travelPurposeEditText).indexOf(corporateString) != -1) {
					if (age < 18 || age > 70) {
						validate = false;
						setErrorPrompt("Age should be from 18 Years to 70 Years");
						return validate;
					}
				} else if (getTextExtended(travelPurposeEditText).indexOf(studyString) != -1) {
					if (age < 1 || age > 40) {
						validate = false;
						setErrorPrompt("Age should be from 1 Month to 40 Years");
						return validate;
					}
				} else if (age < 1 || age > 60) {
					validate = false;
					setErrorPrompt("Age should be from 1 Month to 60 Years");
					return validate;
				}
			}
			if (validate) {
				hideErrorPrompt();
			}
		}

		// Any empty mandatory field stops the calculation without an error prompt
		for (EditText editText : mandatoryEditText) {
			if (getTextExtended(editText).equals("")) {
				validate = false;
				break;
			}
		}
		return validate;
	}

	/**
	 * Clears the message and swaps the two layers: noLayer is hidden and yesLayer shown again.
	 */
	private void hideErrorPrompt() {
		((TextView) findViewById(R.id.errorTextView)).setText("");
		((LinearLayout) findViewById(R.id.noLayer)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.yesLayer)).setVisibility(View.VISIBLE);
	}

	/**
	 * Hides yesLayer and shows the message in noLayer; hideErrorPrompt reverses this.
	 */
	private void setErrorPrompt(String errorString) {
		((LinearLayout) findViewById(R.id.yesLayer)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.errorTextView)).setText(errorString);
		((LinearLayout) findViewById(R.id.noLayer)).setVisibility(View.VISIBLE);
	}

	/**
	 * Blank or non-numeric text yields 0, so callers see such input as a zero value.
	 */
	protected int getIntFromString(String text) {
		int result = 0;
		try {
			result = Integer.parseInt(text);
		} catch (Exception e) {
		}
		return result;
	}

	@SuppressLint("SimpleDateFormat")
	private void calculateAndSetAge(EditText editText) {
		if (editText == yearsEditText || editText == monthsEditText) {
			setTextExtended(dobEditText, "");
		} else if (editText == dobEditText) {
			try {
				int years, months;
				String dobStr = getTextExtended(dobEditText);
				// The "dd-MMM-yyyy" month names are parsed in the device's default locale.
				DateTime dobDateTime = new DateTime(new SimpleDateFormat("dd-MMM-yyyy").parse(dobStr));
				DateTime now = new DateTime();

				// With yearMonthDay, months is the remainder after whole years (0–11), and the
				// days are dropped.
				Period age = new Period(dobDateTime, now, PeriodType.yearMonthDay());
				years = age.getYears();
				months = age.getMonths();

				__("Years - " + years + " Months - " + months);
				setTextExtended(yearsEditText, years + "");
				setTextExtended(monthsEditText, months + "");
			} catch (Exception e) {
				showInfo("Unable to calculate Age!");
			}
		}
	}

	/**
	 * Removes and re-adds the exact watcher instance stored in the tag, so only fields set up by
	 * addTextListener are protected from starting a pass. A tag of another type fails the cast,
	 * and the message is shown instead.
	 */
	protected void setTextExtended(EditText editText, String text) {
		try {
			// Detach the field's watcher while setting text so no recalculation is triggered
			TextWatcher textwatcher2 = (TextWatcher) editText.getTag();
			if (textwatcher2 != null) {
				editText.removeTextChangedListener(textwatcher2);
			}
			editText.setText(text);
			if (textwatcher2 != null)
				editText.addTextChangedListener(textwatcher2);
		} catch (Exception e) {
			showInfo("Unable to set data using textwatcher" + e.getMessage());
		}
	}

	/**
	 * Returning false lets the EditText handle the touch as usual after the picker opens.
	 */
	private void addOnTouchListener(final EditText editText) {
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_UP) {
					__("onTouch");
					if (v == countryEditText) {
						showSingleChoiceListDialog(v, getResources().getStringArray(R.array.overseasCountryArray),
								"Select Country");
					} else if (v == planEditText) {
						showSingleChoiceListDialog(v, getResources().getStringArray(R.array.overseasPlanArrayNewIndia),
								"Select Plan");
					} else if (v == travelPurposeEditText) {
						// Travel purpose has no chooser here
					} else if (v == sumInsuredEditText) {
						showSingleChoiceListDialog(v, getSumInsuredArray(), "Select Sum Insured");
					} else if (v == dobEditText) {
						showDatePickerDialog(v);
					}
				}
				return false;
			}
		});
	}

	/**
	 * Choices depend on whether the country contains "Including" and on the purpose. Example:
	 * Including with Study gives 150000 and 500000. Excluding with Corporate, or a blank purpose,
	 * gives an empty array.
	 */
	protected String[] getSumInsuredArray() {
		String[] arrayToReturn = {};
		ArrayList<String> array = new ArrayList<String>();
		if (getTextExtended(countryEditText).indexOf("Including") != -1) {
			// Including USA and Canada

			if (getTextExtended(travelPurposeEditText).indexOf(businessHolidayString) != -1) {
				array.add("50000");
				array.add("100000");
				array.add("250000");
				array.add("500000");
			} else if (getTextExtended(travelPurposeEditText).indexOf(employmentString) != -1) {
				array.add("50000");
				array.add("150000");
			} else if (getTextExtended(travelPurposeEditText).indexOf(studyString) != -1) {
				array.add("150000");
				array.add("500000");
			} else if (getTextExtended(travelPurposeEditText).indexOf(corporateString) != -1) {
				array.add("100000");
				array.add("500000");
			}
		} else {
			// Excluding USA and Canada
			if (getTextExtended(travelPurposeEditText).indexOf(businessHolidayString) != -1) {
				array.add("50000");
				array.add("100000");
				array.add("250000");
			} else if (getTextExtended(travelPurposeEditText).indexOf(employmentString) != -1
					|| getTextExtended(travelPurposeEditText).indexOf(studyString) != -1) {
				array.add("150000");
			}
		}
		// toArray with a zero-length array creates a new array of the list's size.
		String[] result = array.toArray(arrayToReturn);
		return result;
	}

	/**
	 * The int goes through a string and a double into DecimalFormat. DecimalFormat uses only the
	 * grouping interval nearest the integer end, so digits are grouped in threes: 1234567 becomes
	 * "1,234,567". Any exception returns "".
	 */
	protected String getCommaSeparated(int value) {
		__("getCommaSeparated " + value);
		String s = "";
		try {
			s = Integer.toString(value);
			if (s.length() > 0) {
				__("sequence " + s);
				s = customFormat("##,##,##0", Double.parseDouble(s.toString().replace(",", "")));
				if (s.length() > 0) {
					__("comma Separated " + s);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * A new DecimalFormat is built on each call, using the default locale's separators.
	 */
	public String customFormat(String pattern, double value) {
		DecimalFormat myFormatter = new DecimalFormat(pattern);
		String output = myFormatter.format(value);
		return output;
	}

	/**
	 * The touched view is passed to the fragment; only dobEditText opens it.
	 */
	public void showDatePickerDialog(View v) {
		__("showDatePickerDialog");
		DialogFragment newFragment = new DatePickerFragment(v);
		newFragment.show(getSupportFragmentManager(), "datePicker");
	}

	/**
	 * Adds the reset and share actions.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		com.actionbarsherlock.view.MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.share_and_reset_menu, menu);
		return true;
	}

	/**
	 * Returns true for every item, including ones this switch does not handle.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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
		return true;
	}

	/**
	 * After confirmation, a fresh instance is started and this one finished, so every field comes
	 * back empty except the dollar rate, which is reloaded from settings.
	 */
	private void reset() {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setMessage("You will lose all given inputs if you reset..!");
		builder1.setTitle("Reset?");
		builder1.setPositiveButton("Reset", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(OverseasNewIndiaAssurance_Old.this, OverseasNewIndiaAssurance_Old.class));
				finish();
			}
		});
		builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert11 = builder1.create();
		alert11.show();
	}

	/**
	 * Builds the message from the current field values and the cached figures, which may be from
	 * an earlier successful calculation. The period unit comes from the hint set by
	 * changeFieldsBasedOnInput, and the sum insured is labelled in dollars.
	 */
	private void shareIntent() {
		String custName = getTextExtended(custNameEditText);
		String plan = getTextExtended(planEditText);
		String country = getTextExtended(countryEditText);
		String purpose = getTextExtended(travelPurposeEditText);
		String sumInsured = getTextExtended(sumInsuredEditText);
		String noOfDays = getTextExtended(periodEditText);
		String periodType = periodEditText.getHint().toString();

		String textToShare = "Dear " + custName
				+ "\n\nYour Overseas Mediclaim Policy quote from United India Insurance is detailed below: \n"
				+ "\n" + plan + "\nCountry: " + country + "\nPurpose: " + purpose + "\nSum Insured: $ " + sumInsured
				+ "\nTravel Period: " + noOfDays + " " + periodType + "\n\nPremium  Rs." + premiumBeforeTaxStr
				+ "\nService Tax  Rs." + serviceTaxStr + "\nPremium Payable  Rs." + premiumAfterTaxStr + "\n\n"
				+ InfoContainer.NAME + "\n" + InfoContainer.MOBILE_NO + "\n";
		// ACTION_SEND with a chooser lets the user pick any app that accepts plain text.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
		startActivity(Intent.createChooser(shareIntent, "How do you want to share?"));
	}
}
