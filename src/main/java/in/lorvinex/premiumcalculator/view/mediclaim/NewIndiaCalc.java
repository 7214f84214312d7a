/*
 * Runs an Android screen that prices several mediclaim products. The product index arrives in the
 * "position" extra and decides which sections each member card shows, which add-member buttons
 * appear and which calculate method runs. Each member is a TableRow that holds an inflated card
 * and a MemberObject tag. Every edit, removal, check-box click or zone change calls preCalculate,
 * which re-reads all rows, queries tariffs through DatabaseHandler.getSqlData, fills the tags and
 * rebuilds finalSummaryMap. setNetPremium then adds service tax and shows the total. The summary
 * button passes the tags, column headers and map to NewIndiaSummary.
 */
package in.lorvinex.premiumcalculator.view.mediclaim;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import in.lorvinex.premiumcalculator.R;
import in.lorvinex.premiumcalculator.model.DatabaseHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * Holds the state that all its methods share: position, the add-member counters and
 * finalSummaryMap. The class is both the click listener for buttons and check boxes and the
 * listener for the zone radio group, so onClick and onCheckedChanged tell their sources apart by
 * view id.
 */
public class NewIndiaCalc extends BaseMediclaimActivity implements
		OnClickListener, OnCheckedChangeListener {

	/**
	 * These product indexes are compared with position. Every switch and branch below keys off
	 * them, so they must match the values the launching screen puts in the position extra.
	 */
	static final int FLOATER_MEDICLAIM = 0;
	static final int ASHA_KIRAN = 1;
	static final int MEDICLAIM_2012 = 2;
	static final int FAMILY_FLOATER_2012 = 3;
	static final int MEDICLAIM_2007 = 4;
	static final int FAMILY_FLOATER_2007 = 5;
	static final int SENIOR_CITIZEN = 6;
	static final int JANATA_MEDICLAIM = 7;

	/**
	 * Stays -1 until onCreate reads the extra. addMember and initializeAddMemberButtons branch on
	 * it, so it must be set before either of them runs.
	 */
	int position = -1;

	Button addSpouseBtn;
	Button addChildBtn;
	Button addParentBtn;
	Button showSummaryButton;
	Button resetButton;

	final int memberTypeIndex = 1;

	/**
	 * Each calculate method replaces this map with a new one and fills it. setNetPremium then
	 * appends its entries. The summary button sends whatever the map holds at the moment of the
	 * click.
	 */
	HashMap<String, String> finalSummaryMap = new HashMap<String, String>();

	/**
	 * Each counter is one more than the number of members of that kind on screen. They start at 1.
	 * addMember increments a counter after adding a card and hides the button once the count
	 * passes the product's limit. The remove dialog decrements it and shows the button again.
	 * Example: adding one spouse makes spouse 2, which is above SpouseLimit 1, so the spouse
	 * button hides.
	 */
	int spouse = 1;
	int parent = 1;
	int child = 1;

	DatabaseHandler dbHandler;

	/**
	 * The first back press sets this, and a Runnable posted by onBackPressed clears it 2000 ms
	 * later. A second press while it is true closes the screen.
	 */
	boolean doubleBackToExitPressedOnce = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mediclaim_layout_new_india);
		// Both extras are read without a null check, so the launching intent must carry them.
		// Position is read before initializeButtons because the proposer card's layout and the
		// zone restore both depend on it.
		setTitle(getIntent().getExtras().getString("title"));
		position = getIntent().getExtras().getInt("position");

		initializeButtons();

		// dbHandler is assigned after the proposer row exists. The row's text watchers only fire
		// on later edits, so every calculation finds the handler set.
		dbHandler = new DatabaseHandler(this);
		dbHandler.getWritableDatabase();

	}

	/**
	 * Wires the buttons and restores the saved zone first, then adds the proposer row. That row is
	 * mandatory and never gets a close button.
	 */
	private void initializeButtons() {

		initializeAddMemberButtons();

		addMember("PROPOSER");
	}

	/**
	 * Inflates one member card into a new TableRow, hooks its fields to pickers and recalculation,
	 * and tags the row with a placeholder MemberObject. It hides the card sections the current
	 * product does not use. memberTitle (PROPOSER, SPOUSE, CHILD or PARENT) is shown on the card
	 * and read back by the calculators and the counter logic, so those words must stay the same.
	 */
	private void addMember(final String memberTitle) {

		final TableLayout tl = (TableLayout) findViewById(R.id.tableLayout);
		final TableRow tr = new TableRow(this);
		TableRow.LayoutParams params = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.MATCH_PARENT, 1.0f);

		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View viewContainer = vi.inflate(
				R.layout.mediclaim_calculation_container, null);

		Button closeButton = (Button) viewContainer
				.findViewById(R.id.buttonClose);
		// The proposer can never be removed. Only added members get a close button, and it asks
		// for confirmation before removing anything.
		if (memberTitle.equals("PROPOSER")) {
			closeButton.setVisibility(View.GONE);
		} else {
			closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					new AlertDialog.Builder(NewIndiaCalc.this)
							.setMessage("Remove member?")
							.setTitle("Info!")
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// The card is detached from its row and the row from
											// the table. The next calculation therefore no longer
											// counts the member in getChildCount or passes it to
											// the summary.
											tr.removeView(viewContainer);
											tl.removeView(tr);

											// Restores the matching add button using fixed
											// thresholds. Example: with two children child is 3;
											// removing one drops it to 2, which is at most 3, so
											// the child button shows again.
											if (memberTitle.equals("SPOUSE")) {
												spouse--;
												if (spouse <= 1) {
													addSpouseBtn
															.setVisibility(View.VISIBLE);
												}
											} else if (memberTitle
													.indexOf("PARENT") != -1) {
												parent--;
												if (parent <= 2) {
													addParentBtn
															.setVisibility(View.VISIBLE);
												}
											} else if (memberTitle
													.indexOf("CHILD") != -1) {
												child--;
												if (child <= 3) {
													addChildBtn
															.setVisibility(View.VISIBLE);
												}
											}

											// A null field means no row clears or recomputes its
											// age. The totals are simply rebuilt from the rows
											// that remain.
											preCalculate(null);
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create().show();
				}
			});
		}

		final EditText dobEditText = (EditText) viewContainer
				.findViewById(R.id.dobEditText);
		final EditText ageEditText = (EditText) viewContainer
				.findViewById(R.id.yearsEditText);

		TextView memberTextView = (TextView) viewContainer
				.findViewById(R.id.memberTitle);
		memberTextView.setText(memberTitle);

		EditText sumInsured = (EditText) viewContainer
				.findViewById(R.id.medisumInsuredEditText);
		sumInsured.requestFocus();

		// Date-of-birth and sum-insured fields open pickers on touch. The age field uses the
		// member-aware variant, so its list of ages follows the member's kind.
		addOnTouchListener(dobEditText);
		addOnTouchListener(ageEditText, memberTitle);
		addOnTouchListener(sumInsured);

		// The age and date fields keep their watcher in the view tag (the true flag); the
		// sum-insured field does not.
		addTextListener(ageEditText, true);
		addTextListener(dobEditText, true);
		addTextListener(sumInsured, false);

		tr.addView(viewContainer, params);

		tl.addView(tr);

		// PUT FOCUS ON BOTTOM
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		// Scrolled after the row is added so the new card, at the bottom of the table, comes into
		// view.
		scrollView.fullScroll(View.FOCUS_DOWN);

		// Dashes are placeholders until the first calculation overwrites them. The summary screen
		// reads these tags, so a row that has never been calculated shows dashes there.
		MemberObject obj = new MemberObject(memberTitle, "-", "-", "-", "-",
				"-", "-");
		tr.setTag(obj);

		// These are the default limits; the FAMILY_FLOATER_2007 branch lowers ChildLimit. With a
		// limit of 3, the child button hides after the third child, when child becomes 4.
		int ChildLimit = 3;
		int ParentLimit = 2;
		int SpouseLimit = 1;

		if (position == FLOATER_MEDICLAIM || position == ASHA_KIRAN) {

			RelativeLayout preExistingLayout = (RelativeLayout) viewContainer
					.findViewById(R.id.preExistingRelativeLayout);
			TextView sumInsuredTV = (TextView) viewContainer
					.findViewById(R.id.sumInsuredTextView);
			FrameLayout sumInsuredET = (FrameLayout) viewContainer
					.findViewById(R.id.sumInsuredFrame);
			preExistingLayout.setVisibility(View.GONE);
			sumInsuredTV.setVisibility(View.GONE);
			sumInsuredET.setVisibility(View.GONE);

			EditText sumInsuredFamily = (EditText) findViewById(R.id.familySumInsuredEditText);
			addOnTouchListener(sumInsuredFamily);
			addTextListener(sumInsuredFamily, false);

			RadioButton zoneRadioButton = (RadioButton) findViewById(R.id.zoneDRadio);
			zoneRadioButton.setVisibility(View.GONE);

			if (position == ASHA_KIRAN) {
				// Asha Kiran allows no parents, so the parent button is hidden again each time a
				// card is added.
				addParentBtn.setVisibility(View.GONE);

			}

		} else if (position == FAMILY_FLOATER_2007) {

			// FAMILY_FLOATER_2007 also prices on the family sum insured, but it keeps all four
			// zones and allows only two children.
			RelativeLayout preExistingLayout = (RelativeLayout) viewContainer
					.findViewById(R.id.preExistingRelativeLayout);
			TextView sumInsuredTV = (TextView) viewContainer
					.findViewById(R.id.sumInsuredTextView);
			FrameLayout sumInsuredET = (FrameLayout) viewContainer
					.findViewById(R.id.sumInsuredFrame);
			preExistingLayout.setVisibility(View.GONE);
			sumInsuredTV.setVisibility(View.GONE);
			sumInsuredET.setVisibility(View.GONE);

			EditText sumInsuredFamily = (EditText) findViewById(R.id.familySumInsuredEditText);
			addOnTouchListener(sumInsuredFamily);
			addTextListener(sumInsuredFamily, false);

			ChildLimit = 2;
		} else if (position == MEDICLAIM_2007 || position == MEDICLAIM_2012) {

			// The individual policies keep the per-member sum insured, so the family field is
			// hidden.
			RelativeLayout familySumInsured = (RelativeLayout) findViewById(R.id.familySumInsuredLayer);
			RelativeLayout preExistingLayout = (RelativeLayout) viewContainer
					.findViewById(R.id.preExistingRelativeLayout);
			preExistingLayout.setVisibility(View.GONE);
			familySumInsured.setVisibility(View.GONE);

		} else if (position == SENIOR_CITIZEN) {

			// Senior Citizen hides zone and family sum insured. It keeps only the hypertension and
			// diabetes boxes, which feed the percentage loading in calculateSeniorCitizen.
			RelativeLayout familySumInsured = (RelativeLayout) findViewById(R.id.familySumInsuredLayer);

			LinearLayout zoneLayout = (LinearLayout) findViewById(R.id.zoneLayer);

			CheckBox hypertensionCheckBox = (CheckBox) viewContainer
					.findViewById(R.id.hypertensionCheckBox);
			CheckBox diabetesCheckBox = (CheckBox) viewContainer
					.findViewById(R.id.diabetesCheckBox);
			CheckBox paralysis = (CheckBox) viewContainer
					.findViewById(R.id.paralysisCheckBox);
			CheckBox blindness = (CheckBox) viewContainer
					.findViewById(R.id.blindnessCheckBox);
			CheckBox criticalIllnessCheckBox = (CheckBox) viewContainer
					.findViewById(R.id.criticalIllnessCheckBox);
			TextView criticalIllnessTextView = (TextView) viewContainer
					.findViewById(R.id.criticalIllnessTextView);

			// Clicks on these boxes go to onClick, which recalculates so the 10% or 20% loading
			// updates at once.
			hypertensionCheckBox.setOnClickListener(this);
			diabetesCheckBox.setOnClickListener(this);

			zoneLayout.setVisibility(View.GONE);
			familySumInsured.setVisibility(View.GONE);

			paralysis.setVisibility(View.GONE);
			blindness.setVisibility(View.GONE);
			criticalIllnessCheckBox.setVisibility(View.GONE);
			criticalIllnessTextView.setVisibility(View.GONE);

		} else if (position == JANATA_MEDICLAIM) {

			// Janata has no zone, no family sum insured and no health boxes. Only age, date of
			// birth and the member's own sum insured remain.
			RelativeLayout preExistingLayout = (RelativeLayout) viewContainer
					.findViewById(R.id.preExistingRelativeLayout);

			RelativeLayout familySumInsured = (RelativeLayout) findViewById(R.id.familySumInsuredLayer);

			LinearLayout zoneLayout = (LinearLayout) findViewById(R.id.zoneLayer);

			CheckBox hypertensionCheckBox = (CheckBox) viewContainer
					.findViewById(R.id.hypertensionCheckBox);
			CheckBox diabetesCheckBox = (CheckBox) viewContainer
					.findViewById(R.id.diabetesCheckBox);
			CheckBox paralysis = (CheckBox) viewContainer
					.findViewById(R.id.paralysisCheckBox);
			CheckBox blindness = (CheckBox) viewContainer
					.findViewById(R.id.blindnessCheckBox);
			CheckBox criticalIllnessCheckBox = (CheckBox) viewContainer
					.findViewById(R.id.criticalIllnessCheckBox);
			TextView criticalIllnessTextView = (TextView) viewContainer
					.findViewById(R.id.criticalIllnessTextView);

			hypertensionCheckBox.setVisibility(View.GONE);
			diabetesCheckBox.setVisibility(View.GONE);

			preExistingLayout.setVisibility(View.GONE);
			zoneLayout.setVisibility(View.GONE);
			familySumInsured.setVisibility(View.GONE);

			paralysis.setVisibility(View.GONE);
			blindness.setVisibility(View.GONE);
			criticalIllnessCheckBox.setVisibility(View.GONE);
			criticalIllnessTextView.setVisibility(View.GONE);
		} else if (position == FAMILY_FLOATER_2012) {
			// Family Floater 2012 hides the per-member sum insured like the floaters, but it keeps
			// zone IV and the default member limits.
			RelativeLayout preExistingLayout = (RelativeLayout) viewContainer
					.findViewById(R.id.preExistingRelativeLayout);
			TextView sumInsuredTV = (TextView) viewContainer
					.findViewById(R.id.sumInsuredTextView);
			FrameLayout sumInsuredET = (FrameLayout) viewContainer
					.findViewById(R.id.sumInsuredFrame);
			preExistingLayout.setVisibility(View.GONE);
			sumInsuredTV.setVisibility(View.GONE);
			sumInsuredET.setVisibility(View.GONE);

			EditText sumInsuredFamily = (EditText) findViewById(R.id.familySumInsuredEditText);
			addOnTouchListener(sumInsuredFamily);
			addTextListener(sumInsuredFamily, false);

		}

		// indexOf matches any title that contains the word. The counter rises after the card is
		// already on screen, so the limit check hides the button once the limit has been reached.
		if (memberTitle.indexOf("CHILD") != -1) {
			child++;
			if (child > ChildLimit) {
				addChildBtn.setVisibility(View.GONE);
			}
		} else if (memberTitle.indexOf("SPOUSE") != -1) {
			spouse++;
			if (spouse > SpouseLimit) {
				addSpouseBtn.setVisibility(View.GONE);
			}
		} else if (memberTitle.indexOf("PARENT") != -1) {
			parent++;
			if (parent > ParentLimit) {
				addParentBtn.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Binds the fixed buttons to onClick, restores the saved zone, and only then registers the
	 * zone listener. Finally it hides the add buttons the product never allows.
	 */
	private void initializeAddMemberButtons() {

		addSpouseBtn = (Button) findViewById(R.id.addSpouseBtn);
		addSpouseBtn.setOnClickListener(this);

		addChildBtn = (Button) findViewById(R.id.addChildBtn);
		addChildBtn.setOnClickListener(this);

		addParentBtn = (Button) findViewById(R.id.addParentBtn);
		addParentBtn.setOnClickListener(this);

		showSummaryButton = (Button) findViewById(R.id.showSummaryButton);
		showSummaryButton.setOnClickListener(this);

		resetButton = (Button) findViewById(R.id.resetButton);
		resetButton.setOnClickListener(this);

		// The saved value is a radio button id. Floater products keep it under a separate key;
		// when nothing is saved, zone A is the default.
		try {
			if (position == FLOATER_MEDICLAIM || position == ASHA_KIRAN) {
				RadioButton zoneRadioBtn = (RadioButton) findViewById(settings
						.getInt("newIndiaFloaterMediclaimZone",
								R.id.zoneARadio));
				zoneRadioBtn.setChecked(true);
			} else {
				RadioButton zoneRadioBtn = (RadioButton) findViewById(settings
						.getInt("newIndiaMediclaimZone", R.id.zoneARadio));
				zoneRadioBtn.setChecked(true);
			}

		} catch (Exception e) {
			// If the stored id gives no view or a view that is not a radio button, the exception
			// is caught here and the group stays as the layout set it.
			__("Exception " + e.getMessage());
		}

		// Registered after the saved zone is checked, so restoring it neither shows the zone hint
		// nor starts a calculation.
		RadioGroup radioGroupZone = (RadioGroup) findViewById(R.id.radioGroupZone);
		radioGroupZone.setOnCheckedChangeListener(this);

		// Senior Citizen allows only the proposer and a spouse. Janata and Family Floater 2007
		// allow no parents.
		if (position == SENIOR_CITIZEN) {
			addChildBtn.setVisibility(View.GONE);
			addParentBtn.setVisibility(View.GONE);
		} else if (position == JANATA_MEDICLAIM
				|| position == FAMILY_FLOATER_2007) {
			addParentBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Any text change reruns preCalculate with this field. That lets the calculator tell which
	 * row's age or date changed and whether to clear or recompute that row.
	 */
	private void addTextListener(final EditText editText,
			boolean setTextWatcherObj) {
		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				preCalculate(editText);
			}
		};

		editText.addTextChangedListener(textWatcher);
		// Stores the watcher as the field's tag so it can be retrieved from the view later.
		if (setTextWatcherObj) {
			editText.setTag(textWatcher);
		}
	}

	/**
	 * Dispatches to the product's calculator. editText is the field the user changed, or null when
	 * a removal, zone change or check box triggers the run. An unknown position does nothing.
	 */
	private void preCalculate(final EditText editText) {

		switch (position) {
		case FLOATER_MEDICLAIM:
		case ASHA_KIRAN:
			calculateFloaterMediclaim(editText);
			break;
		case MEDICLAIM_2012:
			calculateMediclaim2012(editText);
			break;
		case FAMILY_FLOATER_2012:
			calculateFamilyFloater2012(editText);
			break;
		case MEDICLAIM_2007:
			calculateMediclaim2007(editText);
			break;
		case FAMILY_FLOATER_2007:
			calculateFamilyFloater2007(editText);
			break;
		case SENIOR_CITIZEN:
			calculateSeniorCitizen(editText);
			break;
		case JANATA_MEDICLAIM:
			calculateJanata(editText);
			break;
		}
	}

	/**
	 * Makes two passes over the rows. The first pass finds the oldest member; that row is priced
	 * at the PRIMARY rate and every other row at ADDITIONAL. The second pass looks up each
	 * member's tariff by age band, family sum insured, member kind and zone, and adds a loading
	 * above age 65. Ages are compared strictly, so on a tie the earlier row stays primary.
	 */
	private void calculateFloaterMediclaim(final EditText editText) {

		__("calculateFloaterMediclaim Starts");
		try {
			EditText familySumInsuredEditText = (EditText) findViewById(R.id.familySumInsuredEditText);
			// A single family sum insured is read once and used for every row.
			String sumInsuredStr = getTextExtended(familySumInsuredEditText);

			TableLayout tl = (TableLayout) findViewById(R.id.tableLayout);
			int rowsCount = tl.getChildCount();
			__("rowsCount " + rowsCount);

			// FIND OUT HIGHEST AGE
			int i = 0;
			TableRow tr;
			View v;
			int age;
			int greatestAge = 0;
			int greatestAgeRow = -1;
			EditText dobEditText;
			EditText ageEditText;
			String dobStr;
			String ageStr;

			// Pass one only establishes greatestAgeRow; premiums are not touched until pass two.
			for (i = 0; i < rowsCount; i++) {
				__("View - " + i);

				try {
					tr = (TableRow) tl.getChildAt(i);
					v = tr.getChildAt(0);

					dobEditText = (EditText) v.findViewById(R.id.dobEditText);
					ageEditText = (EditText) v.findViewById(R.id.yearsEditText);

					dobStr = getTextExtended(dobEditText);
					ageStr = getTextExtended(ageEditText);

					// When the user types an age, the date of birth is cleared so the two cannot
					// disagree. When the user picks a date, the age is recomputed from it and
					// written back to the age field.
					if (editText == ageEditText) {
						setTextExtended(dobEditText, "");
						dobStr = "";
					}

					// By default the age comes from the stored age text; only the row whose field
					// changed recomputes it. If that age field is empty, parseInt throws and the
					// inner catch skips the row for this pass.
					age = getIntFromString(ageStr);

					if (editText == ageEditText) {
						age = Integer.parseInt(ageStr);
					} else {
						if (editText == dobEditText) {
							age = getAge(dobStr);
						}
					}
					__("Now Age Is " + age);

					if (editText == dobEditText) {
						setTextExtended(ageEditText, String.valueOf(age));
					}

					// Only a positive age can win, so rows with no age never become primary.
					if (age > greatestAge) {
						greatestAge = age;
						greatestAgeRow = i;
					}
				} catch (Exception e) {
					__("Inner Calculate Exception " + e.getMessage());
				}
			}

			double ageLoading;
			double premiumAmt;
			String memberTypeStr;
			TextView memberTypeTV;
			String query;
			String premiumTariff;
			String primaryOrAdditionalMember;
			double total = 0;
			MemberObject obj;

			for (i = 0; i < rowsCount; i++) {
				__("View - " + i);

				try {
					tr = (TableRow) tl.getChildAt(i);
					obj = (MemberObject) tr.getTag();
					v = tr.getChildAt(0);

					memberTypeTV = (TextView) v
							.findViewById(R.id.memberTitle);

					dobEditText = (EditText) v.findViewById(R.id.dobEditText);
					ageEditText = (EditText) v.findViewById(R.id.yearsEditText);

					memberTypeStr = memberTypeTV.getText().toString();
					dobStr = getTextExtended(dobEditText);
					ageStr = getTextExtended(ageEditText);

					premiumAmt = 0;
					ageLoading = 0;

					if (editText == ageEditText) {
						setTextExtended(dobEditText, "");
						dobStr = "";
					}

					age = getIntFromString(ageStr);

					if (editText == ageEditText) {
						age = Integer.parseInt(ageStr);
					} else {
						if (editText == dobEditText) {
							age = getAge(dobStr);
						}
					}
					__("Now Age Is " + age);

					// The column lookup uses PRIMARY for the oldest row only. For example, with
					// ages 40, 38 and 10, the first row is primary and the other two are
					// additional.
					if (i == greatestAgeRow) {
						primaryOrAdditionalMember = "PRIMARY";
					} else {
						primaryOrAdditionalMember = "ADDITIONAL";
					}

					// A row is priced only when a sum insured and a nonzero age are both known.
					// Otherwise its premium and loading stay 0 and only its tag is refreshed.
					if (!sumInsuredStr.equals("") && age != 0) {

						// The age band is a column name such as 41-45, so it is wrapped in double
						// quotes to be read as an identifier. Sum insured and zone are inserted as
						// bare numbers.
						query = " SELECT " + "\"" + getMediclaimAgeInterval(age)
								+ "\"" + " FROM TABLE_MEDI_NEW_FLOATER_MEDICLAIM"
								+ " where Sum_Insured = " + sumInsuredStr
								// APPLICABLE ONLY IN FLOATER MEDICLAIM
								+ " and Member = " + "\""
								+ primaryOrAdditionalMember + "\""
								+ " and Zone = " + getZone() + " ";

						__("query - " + query);
						premiumTariff = dbHandler.getSqlData(query);
						__("Premium Tariff - " + premiumTariff);
						premiumAmt = Double.parseDouble(premiumTariff);

						// Under Asha Kiran, a row titled exactly CHILD pays half the tariff: 6000
						// becomes 3000.
						if (position == ASHA_KIRAN) {
							if (memberTypeStr.equals("CHILD")) {
								premiumAmt = (50 * premiumAmt) / 100;
							}
							__("Now premium after 50% is - " + premiumAmt);
						}

						// 2% LOADING FOR EVERY YEAR ABOVE 65
						if (age > 65) {
							// The loading is 2% of the premium, after any halving, for each year
							// above 65. Example: premium 10000 at age 70 gives 200 × 5 = 1000.
							ageLoading = ((2 * premiumAmt) / 100) * (age - 65);
						}

						total += premiumAmt;
						total += ageLoading;
					}

					// The hyper_diab slot carries the age loading here; the summary header list
					// labels that column Age Loading for these products.
					obj.memberType = memberTypeStr;
					obj.dateOfBirth = dobStr;
					obj.age = String.valueOf(age) + " Years";
					obj.premium = String.valueOf(roundToInt(premiumAmt));
					obj.hyper_diab = String.valueOf(roundToInt(ageLoading));

				} catch (Exception e) {
					__("Inner Calculate - II Exception " + e.getMessage());
				}
			}

			// The map is recreated so no entries survive from an earlier calculation. For floaters
			// it carries only the sum insured plus what setNetPremium adds.
			finalSummaryMap = new HashMap<String, String>();

			addToFinalSummary("Sum Insured", sumInsuredStr);

			setNetPremium(roundToInt(total));

		} catch (Exception e) {
			__("calculateFloaterMediclaim Exception " + e.getMessage());
		}
	}

	/**
	 * Prices each member on their own sum insured from the Janata table. A flat 10% discount
	 * applies when any row after the first is priced.
	 */
	private void calculateJanata(final EditText editText) {

		__("calculateJanata Starts");
		try {

			TableLayout tl = (TableLayout) findViewById(R.id.tableLayout);
			int rowsCount = tl.getChildCount();
			__("rowsCount " + rowsCount);

			int i = 0;
			TableRow tr;
			MemberObject obj;
			View v;
			int age;
			EditText dobEditText;
			EditText ageEditText;
			EditText sumInsured;
			String dobStr;
			String ageStr;
			String sumInsuredStr;
			String query;
			String premiumTariff;
			int premiumAmt = 0;
			int total = 0;
			TextView memberTypeTV;
			String memberTypeStr;
			String ageIntervalStr;

			boolean familyDiscount = false;
			boolean validAgeBoolean;

			for (i = 0; i < rowsCount; i++) {
				__("View - " + i);

				try {
					tr = (TableRow) tl.getChildAt(i);
					obj = (MemberObject) tr.getTag();
					v = tr.getChildAt(0);

					memberTypeTV = (TextView) v
							.findViewById(R.id.memberTitle);

					dobEditText = (EditText) v.findViewById(R.id.dobEditText);
					ageEditText = (EditText) v.findViewById(R.id.yearsEditText);
					sumInsured = (EditText) v
							.findViewById(R.id.medisumInsuredEditText);

					memberTypeStr = memberTypeTV.getText().toString();
					dobStr = getTextExtended(dobEditText);
					ageStr = getTextExtended(ageEditText);
					sumInsuredStr = getTextExtended(sumInsured);

					premiumAmt = 0;

					if (editText == ageEditText) {
						setTextExtended(dobEditText, "");
						dobStr = "";
					}

					age = getIntFromString(ageStr);

					if (editText == ageEditText) {
						age = Integer.parseInt(ageStr);
					} else {
						if (editText == dobEditText) {
							age = getAge(dobStr);
						}
					}
					__("Now Age Is " + age);

					// Validation runs only for the row whose age or date just changed. A rejected
					// age clears both fields and leaves the row unpriced; an accepted one is
					// written back to the age field.
					if (editText == ageEditText || editText == dobEditText) {
						validAgeBoolean = validateAge(age, memberTypeStr);
						if (!validAgeBoolean) {
							setTextExtended(ageEditText, "");
							age = 0;
							setTextExtended(dobEditText, "");
							dobStr = "";
						} else {
							setTextExtended(ageEditText, String.valueOf(age));
						}
					}

					if (!sumInsuredStr.equals("") && age != 0) {

						ageIntervalStr = getMediclaimAgeInterval(age);

						query = " SELECT " + "\"" + ageIntervalStr + "\""
								+ " FROM TABLE_MEDI_NEW_JANATA_MEDICLAIM"
								+ " where Sum_Insured = " + sumInsuredStr + " ";

						__("query - " + query);
						premiumTariff = dbHandler.getSqlData(query);
						__("Premium Tariff - " + premiumTariff);

						premiumAmt = Integer.parseInt(premiumTariff);

						total += premiumAmt;

						// i > 0 means a row other than the proposer's was priced. The proposer
						// alone never gets the discount.
						if (i > 0) {
							familyDiscount = true;
						}
					}

					obj.memberType = memberTypeStr;
					obj.dateOfBirth = dobStr;
					obj.age = String.valueOf(age) + " Years";
					obj.sumInsured = sumInsuredStr;
					obj.premium = String.valueOf(premiumAmt);

				} catch (Exception e) {
					__("Inner Calculate Exception " + e.getMessage());
				}
			}

			finalSummaryMap = new HashMap<String, String>();

			addToFinalSummary("Total Member's Premium", String.valueOf(total));

			// Integer arithmetic truncates: a total of 9005 gives a discount of 900 and a net of
			// 8105.
			int discount = 0;
			if (familyDiscount) {
				int percentage = 10;
				discount = (total * percentage) / 100;
				total = total - discount;
				addToFinalSummary("Family Discount @ 10 % ",
						String.valueOf(discount));
			} else {
				addToFinalSummary("Family Discount @ 10 % ", "0");
			}

			setNetPremium(total);

		} catch (Exception e) {
			// This calculator also shows the failure message to the user, not only internally.
			showInfo("Unable to calculate Premium " + e.getMessage());
			__("calculateNationalVarishta Exception - " + e.getMessage());
		}
	}

	/**
	 * Works like the Janata calculator but adds a health loading for each member: 20% of that
	 * member's premium when both hypertension and diabetes are ticked, 10% when only one is.
	 * Example: a premium of 12000 with both ticked gives 2400, so the member adds 14400 before the
	 * 10% family discount.
	 */
	private void calculateSeniorCitizen(final EditText editText) {

		__("calculateSeniorCitizen Starts");
		try {

			TableLayout tl = (TableLayout) findViewById(R.id.tableLayout);
			int rowsCount = tl.getChildCount();
			__("rowsCount " + rowsCount);

			int i = 0;
			TableRow tr;
			MemberObject obj;

			View v;

			int age;
			EditText dobEditText;
			EditText ageEditText;
			EditText sumInsured;
			CheckBox hypertensionCheckBox;
			CheckBox diabetesCheckBox;

			String dobStr;
			String ageStr;
			String sumInsuredStr;

			String query;
			String premiumTariff;
			int premiumAmt = 0;
			int total = 0;

			TextView memberTypeTV;
			String memberTypeStr;
			String ageIntervalStr;

			boolean familyDiscount = false;
			boolean validAgeBoolean;
			int hyper_diab = 0;
			int percentage = 0;

			for (i = 0; i < rowsCount; i++) {
				__("View - " + i);

				try {
					tr = (TableRow) tl.getChildAt(i);
					obj = (MemberObject) tr.getTag();

					v = tr.getChildAt(0);

					memberTypeTV = (TextView) v
							.findViewById(R.id.memberTitle);

					dobEditText = (EditText) v.findViewById(R.id.dobEditText);
					ageEditText = (EditText) v.findViewById(R.id.yearsEditText);
					sumInsured = (EditText) v
							.findViewById(R.id.medisumInsuredEditText);

					hypertensionCheckBox = (CheckBox) v
							.findViewById(R.id.hypertensionCheckBox);
					diabetesCheckBox = (CheckBox) v
							.findViewById(R.id.diabetesCheckBox);

					memberTypeStr = memberTypeTV.getText().toString();
					dobStr = getTextExtended(dobEditText);
					ageStr = getTextExtended(ageEditText);
					sumInsuredStr = getTextExtended(sumInsured);

					premiumAmt = 0;
					hyper_diab = 0;
					percentage = 0;

					if (editText == ageEditText) {
						setTextExtended(dobEditText, "");
						dobStr = "";
					}

					age = getIntFromString(ageStr);

					if (editText == ageEditText) {
						age = Integer.parseInt(ageStr);
					} else {
						if (editText == dobEditText) {
							age = getAge(dobStr);
						}
					}
					__("Now Age Is " + age);

					if (editText == ageEditText || editText == dobEditText) {
						validAgeBoolean = validateAge(age, memberTypeStr);
						if (!validAgeBoolean) {
							setTextExtended(ageEditText, "");
							age = 0;
							setTextExtended(dobEditText, "");
							dobStr = "";
						} else {
							setTextExtended(ageEditText, String.valueOf(age));
						}
					}

					if (!sumInsuredStr.equals("") && age != 0) {

						ageIntervalStr = getMediclaimAgeInterval(age);

						query = " SELECT " + "\"" + ageIntervalStr + "\""
								+ " FROM TABLE_MEDI_NEW_SENIOR_CITIZEN"
								+ " where Sum_Insured = " + sumInsuredStr + " ";

						__("query - " + query);
						premiumTariff = dbHandler.getSqlData(query);
						__("Premium Tariff - " + premiumTariff);

						premiumAmt = Integer.parseInt(premiumTariff);

						if (hypertensionCheckBox.isChecked()
								&& diabetesCheckBox.isChecked()) {
							percentage = 20;
						} else if (hypertensionCheckBox.isChecked()
								|| diabetesCheckBox.isChecked()) {
							percentage = 10;
						}

						if (percentage != 0) {
							// Integer division truncates: 10% of 12345 is 1234.
							hyper_diab = premiumAmt * percentage / 100;
							__("hyper_diab - " + hyper_diab);
						}

						total += premiumAmt;
						total += hyper_diab;
						__("Total " + total);

						// The discount needs a second priced row, such as a spouse; the proposer
						// alone pays the full total.
						if (i > 0) {
							familyDiscount = true;
						}
					}

					obj.memberType = memberTypeStr;
					obj.dateOfBirth = dobStr;
					obj.age = String.valueOf(age) + " Years";
					obj.sumInsured = sumInsuredStr;
					obj.premium = String.valueOf(premiumAmt);
					obj.hyper_diab = String.valueOf(hyper_diab);

				} catch (Exception e) {
					__("Inner Calculate Exception " + e.getMessage());
				}
			}

			finalSummaryMap = new HashMap<String, String>();

			addToFinalSummary("Total Member's Premium", String.valueOf(total));

			int discount = 0;
			if (familyDiscount) {
				int percentage1 = 10;
				discount = (total * percentage1) / 100;
				total = total - discount;
				addToFinalSummary("Family Discount @ 10 % ",
						String.valueOf(discount));
			} else {
				addToFinalSummary("Family Discount @ 10 % ", "0");
			}

			setNetPremium(total);

		} catch (Exception e) {
			__("calculateNationalVarishta Exception - " + e.getMessage());
		}
	}

	/**
	 * Prices every member from the Mediclaim 2012 table at the family sum insured and zone, and
	 * adds an entry load per member. The family discount percentage comes from a table keyed by
	 * sum-insured column and member count under product NE4. The third child's premium stays out
	 * of the discounted total; it is added back, together with the entry loads, after the
	 * discount.
	 */
	private void calculateFamilyFloater2012(final EditText editText) {

		__("calculateFamilyFloater2012 Starts");
		try {

			EditText familySumInsuredEditText = (EditText) findViewById(R.id.familySumInsuredEditText);
			String sumInsuredStr = getTextExtended(familySumInsuredEditText);

			TableLayout tl = (TableLayout) findViewById(R.id.tableLayout);
			int rowsCount = tl.getChildCount();
			__("rowsCount " + rowsCount);

			int i = 0;
			TableRow tr;
			MemberObject obj;

			View v;

			int age;
			EditText dobEditText;
			EditText ageEditText;

			String dobStr;
			String ageStr;

			String query;
			String premiumTariff;
			int premiumAmt = 0;
			int total = 0;
			int entryLoad = 0;
			int entry = 0;
			// This local counter shadows the child field, so counting children here never changes
			// the add-button limits.
			int child = 0;
			int ThirdchildPremium = 0;

			TextView memberTypeTV;
			String memberTypeStr;
			String ageIntervalStr;

			boolean familyDiscount = false;
			boolean validAgeBoolean;

			for (i = 0; i < rowsCount; i++) {
				__("View - " + i);

				try {
					tr = (TableRow) tl.getChildAt(i);
					obj = (MemberObject) tr.getTag();

					v = tr.getChildAt(0);

					memberTypeTV = (TextView) v
							.findViewById(R.id.memberTitle);

					dobEditText = (EditText) v.findViewById(R.id.dobEditText);
					ageEditText = (EditText) v.findViewById(R.id.yearsEditText);

					memberTypeStr = memberTypeTV.getText().toString();
					dobStr = getTextExtended(dobEditText);
					ageStr = getTextExtended(ageEditText);

					premiumAmt = 0;
					entryLoad = 0;

					if (editText == ageEditText) {
						setTextExtended(dobEditText, "");
						dobStr = "";
					}

					age = getIntFromString(ageStr);

					if (editText == ageEditText) {
						age = Integer.parseInt(ageStr);
					} else {
						if (editText == dobEditText) {
							age = getAge(dobStr);
						}
					}
					__("Now Age Is " + age);

					if (editText == ageEditText || editText == dobEditText) {
						validAgeBoolean = validateAge(age, memberTypeStr);
						if (!validAgeBoolean) {
							setTextExtended(ageEditText, "");
							age = 0;
							setTextExtended(dobEditText, "");
							dobStr = "";
						} else {
							setTextExtended(ageEditText, String.valueOf(age));
						}
					}

					// The same guard as the other calculators: an empty family sum insured or a
					// zero age leaves the row at 0.
					if (!sumInsuredStr.equals("") && age != 0) {

						ageIntervalStr = getMediclaimAgeInterval(age);

						query = " SELECT " + "\"" + ageIntervalStr + "\""
								+ " FROM TABLE_MEDI_NEW_MEDICLAIM_2012"
								+ " where Sum_Insured = " + sumInsuredStr
								+ " and Zone = " + getZone() + " ";

						__("query - " + query);
						premiumTariff = dbHandler.getSqlData(query);
						__("Premium Tariff - " + premiumTariff);

						premiumAmt = Integer.parseInt(premiumTariff);

						// The entry-load column is chosen by the sum-insured bracket. The row is
						// chosen by the same age band and the product code NE2.
						query = " SELECT "
								+ "\""
								+ getEntryLoadSIInterval(String
										.valueOf(sumInsuredStr))
								+ "\""
								+ " FROM TABLE_MEDI_NEW_ADD_ENTRY_LOAD"
								+ " where Age = "
								+ "\"" + ageIntervalStr + "\""
								+ " and Products_Id = "
								+ "\"" + "NE2" + "\"" + " ";

						__("query - " + query);
						String entryLoadStr = dbHandler.getSqlData(query);

						// nil and emptyData both count as no entry load, leaving it at 0. Any
						// other non-numeric text makes parseInt throw, so that row adds nothing to
						// the totals.
						if (!entryLoadStr.equals("nil")
								&& !entryLoadStr.equals("emptyData")) {
							entryLoad = Integer.parseInt(entryLoadStr);
							__("entry_load - " + entryLoad);
						}

						total += premiumAmt;
						entry += entryLoad;

						__("Total " + total);

						if (i > 0) {
							__("entered family discount loop");
							// Only titles exactly equal to CHILD count toward the third-child
							// rule.
							if (memberTypeStr.equals("CHILD")) {
								__("entered membertype check for child");
								child++;
								// THIRD CHILD IS KEPT OUT OF THE DISCOUNT AND ADDED BACK AT THE END
								if (child == 3) {
									__("entered child greater than three");
									// Example: proposer 5000, spouse 4000 and three children at
									// 2000 each total 15000. The third child's 2000 is taken out
									// here, leaving 13000 to be discounted.
									ThirdchildPremium = premiumAmt;
									total -= ThirdchildPremium;
									__("Total " + total);
								}
							}
							__("entered leaving child check");
							familyDiscount = true;
						}
					}

					obj.memberType = memberTypeStr;
					obj.dateOfBirth = dobStr;
					obj.age = String.valueOf(age) + " Years";
					obj.premium = String.valueOf(premiumAmt);

				} catch (Exception e) {
					__("Inner Calculate Exception " + e.getMessage());
				}
			}

			finalSummaryMap = new HashMap<String, String>();

			// The summary's Total Member's Premium is recorded before the discount and excludes
			// the third child and the entry loads.
			addToFinalSummary("Sum Insured", sumInsuredStr);
			addToFinalSummary("Total Member's Premium", String.valueOf(total));
			addToFinalSummary("Entry Load", String.valueOf(entry));

			int discount = 0;
			if (familyDiscount) {
				// The discount table's column depends on the family sum insured (below 3 lakh, or
				// 3 lakh and above). Its row depends on the number of rows on screen, including
				// rows not yet priced.
				sumInsuredStr = getSumInsuredColumn(getTextExtended(familySumInsuredEditText));

				query = " SELECT "
						+ "\""
						+ sumInsuredStr
						+ "\""
						+ " FROM TABLE_MEDI_NEW_ADD_FLOATER_DISCOUNT"
						+ " where No_Of_Persons = "
						+ "\"" + getNoOfPersons(rowsCount) + "\""
						+ " and Product_Id = "
						+ "\"" + "NE4" + "\"" + " ";

				__("query - " + query);
				String percentage = dbHandler.getSqlData(query);

				// The percentage is read as an integer and the multiplication happens before the
				// division: 10 on 13000 gives a discount of 1300.
				discount = Integer.parseInt(percentage) * total / 100;
				total = total - discount;
				addToFinalSummary("Family Discount", String.valueOf(discount));
			} else {
				addToFinalSummary("Family Discount", "0");
			}

			// Entry loads and the third child's premium are added after the discount, so neither
			// is discounted: 13000 − 1300 + entry + 2000.
			total = total + entry + ThirdchildPremium;

			setNetPremium(total);

		} catch (Exception e) {
			__("calculateFamilyFloater2012 Exception - " + e.getMessage());
		}
	}

	/**
	 * Prices a floater once, on the oldest member. The first pass validates ages and records the
	 * highest. The premium for that age band, the family sum insured and the zone is then shared
	 * out by member kind: 100% for the proposer and any other title, 50% for a spouse and 25% for
	 * each child.
	 */
	private void calculateFamilyFloater2007(final EditText editText) {

		__("calculateMediclaim2007 Starts");
		try {

			TableLayout tl = (TableLayout) findViewById(R.id.tableLayout);
			int rowsCount = tl.getChildCount();
			__("rowsCount " + rowsCount);

			int i = 0;
			TableRow tr;
			MemberObject obj;
			View v;

			String dobStr;
			String ageStr;

			int age;
			int highestAge = 0;

			TextView memberTypeTV;
			EditText dobEditText;
			EditText ageEditText;
			String memberTypeStr;

			boolean validAgeBoolean;

			for (i = 0; i < rowsCount; i++) {
				__("View - " + i);

				try {
					tr = (TableRow) tl.getChildAt(i);
					obj = (MemberObject) tr.getTag();

					v = tr.getChildAt(0);

					memberTypeTV = (TextView) v
							.findViewById(R.id.memberTitle);

					dobEditText = (EditText) v.findViewById(R.id.dobEditText);
					ageEditText = (EditText) v.findViewById(R.id.yearsEditText);

					memberTypeStr = memberTypeTV.getText().toString();
					__("THE SELECTED MEMBER IS---->" + memberTypeStr);
					dobStr = getTextExtended(dobEditText);
					ageStr = getTextExtended(ageEditText);

					if (editText == ageEditText) {
						setTextExtended(dobEditText, "");
						dobStr = "";
					}

					age = getIntFromString(ageStr);

					if (editText == ageEditText) {
						age = Integer.parseInt(ageStr);
					} else {
						if (editText == dobEditText) {
							age = getAge(dobStr);
						}
					}
					__("Now Age Is " + age);

					if (editText == ageEditText || editText == dobEditText) {
						validAgeBoolean = validateAge(age, memberTypeStr);
						if (!validAgeBoolean) {
							setTextExtended(ageEditText, "");
							age = 0;
							setTextExtended(dobEditText, "");
							dobStr = "";

						} else {
							setTextExtended(ageEditText, String.valueOf(age));
						}
					}

					if (age > highestAge) {

						highestAge = age;
					}

					obj.dateOfBirth = dobStr;
					// The age is stored without the Years suffix, unlike in the other calculators,
					// because the second pass parses it back as an integer. An age of 0 stores
					// "0", and that row is skipped there.
					obj.age = String.valueOf(age);

				} catch (Exception e) {
					__("getHighestAge Exception" + e.getMessage());
				}
			}

			String query;
			String premiumTariff;

			int premiumInt = 0;

			EditText sumInsured = (EditText) findViewById(R.id.familySumInsuredEditText);

			String sumInsuredStr = getTextExtended(sumInsured);

			String ageIntervalStr;
			if (!sumInsuredStr.equals("") && highestAge != 0) {

				ageIntervalStr = getMediclaimAgeInterval(highestAge);

				query = " SELECT " + "\"" + ageIntervalStr + "\""
						+ " FROM TABLE_MEDI_NEW_MEDICLAIM_2012"
						+ " where Sum_Insured = " + sumInsuredStr
						+ " and Zone = " + getZone() + " ";

				__("query - " + query);
				premiumTariff = dbHandler.getSqlData(query);
				premiumInt = Integer.parseInt(premiumTariff);
				__("Premium " + premiumInt);
			}

			int percentage = 0;

			String memberString;
			int premium;
			int total = 0;
			int entryLoad = 0;
			// When no premium is found (sum insured missing or no valid age), neither the map nor
			// the net premium is updated, so the screen keeps its previous figures.
			if (premiumInt != 0) {

				for (i = 0; i < rowsCount; i++) {
					__("View - " + i);
					try {
						tr = (TableRow) tl.getChildAt(i);
						obj = (MemberObject) tr.getTag();

						// Rows whose age was rejected or never entered get no share and keep their
						// previous premium text.
						if (obj.age.equals("0")) {
							continue;
						}

						v = tr.getChildAt(0);

						memberTypeTV = (TextView) v
								.findViewById(R.id.memberTitle);

						age = Integer.parseInt(obj.age);

						// GETS THE AMOUNT TO BE GIVEN TO THE TYPE OF PERSON
						// SELECTED
						memberString = getFamilyMember(memberTypeTV.getText()
								.toString());

						// Example with a base premium of 8000: proposer 8000, spouse 4000 and
						// child 2000, for a total of 14000. A PARENT row falls to 100%.
						percentage = 100;
						if (memberString.equals("child")) {
							percentage = 25;
						} else if (memberString.equals("spouse")) {
							percentage = 50;
						}

						premium = premiumInt * percentage / 100;
						obj.premium = Integer.toString(premium);

						total += premium;
						total += entryLoad;
					} catch (Exception e) {
						__("Calculate Premium Exception " + e.getMessage());
					}
				}

				finalSummaryMap = new HashMap<String, String>();
				addToFinalSummary("Sum Insured", sumInsuredStr);
				addToFinalSummary("Total Member's Premium", String.valueOf(total));
				setNetPremium(total);
			}

		} catch (Exception e) {
			__("calculateFamilyFloater2007 Exception - " + e.getMessage());
		}
	}

	/**
	 * Maps a card title to the share key used above. PARENT, or any title containing none of the
	 * three words, returns an empty string, which is priced at 100%.
	 */
	private String getFamilyMember(String memberTypeStr) {

		if (memberTypeStr.indexOf("CHILD") != -1) {
			return "child";
		} else if (memberTypeStr.indexOf("SPOUSE") != -1) {
			return "spouse";
		} else if (memberTypeStr.indexOf("PROPOSER") != -1) {
			return "self";
		} else {
			return "";
		}

	}

	/**
	 * Gives the row key for the discount table: 2 members give Upto_Two, 3 and 4 share a band, and
	 * 5 or more give Above_Four. 0 or 1 give an empty string, but the discount branch only runs
	 * after a second row has been priced.
	 */
	private String getNoOfPersons(int memberCount) {

		if (memberCount == 2) {
			return "Upto_Two";
		} else if (memberCount >= 3 && memberCount <= 4) {
			return "Three_and_Four";
		} else if (memberCount > 4) {
			return "Above_Four";
		} else {
			return "";
		}
	}

	/**
	 * 250000 gives Below_3_Lakh and exactly 300000 gives Three_Lakh_And_Above. Non-numeric text is
	 * caught and gives an empty string.
	 */
	private String getSumInsuredColumn(String sumInsured) {

		int sumInsuredInt = 0;

		try {
			sumInsuredInt = Integer.parseInt(sumInsured);
			if (sumInsuredInt < 300000) {
				return "Below_3_Lakh";
			} else if (sumInsuredInt >= 300000) {
				return "Three_Lakh_And_Above";
			}
		} catch (Exception e) {

		}

		return "";
	}

	/**
	 * Prices each member on their own sum insured and the zone, and adds entry loads. It applies a
	 * flat 10% family discount and, as in the 2012 floater, leaves the third child's premium and
	 * the entry loads outside the discount.
	 */
	private void calculateMediclaim2012(final EditText editText) {

		__("calculateMediclaim2012 Starts");
		try {

			TableLayout tl = (TableLayout) findViewById(R.id.tableLayout);
			int rowsCount = tl.getChildCount();
			__("rowsCount " + rowsCount);

			int i = 0;
			TableRow tr;
			MemberObject obj;
			View v;

			String dobStr;
			String ageStr;
			String sumInsuredStr;

			int age;

			TextView memberTypeTV;
			EditText dobEditText;
			EditText ageEditText;
			EditText sumInsured;
			String memberTypeStr;

			String query;
			String ageIntervalStr;

			boolean validAgeBoolean;

			String premiumTariff;
			int premiumAmt = 0;
			int entryLoad = 0;
			int total = 0;
			int entry = 0;
			int child = 0;
			int ThirdchildPremium = 0;

			boolean familyDiscount = false;

			for (i = 0; i < rowsCount; i++) {
				__("View - " + i);

				try {
					tr = (TableRow) tl.getChildAt(i);
					obj = (MemberObject) tr.getTag();

					v = tr.getChildAt(0);

					memberTypeTV = (TextView) v
							.findViewById(R.id.memberTitle);

					dobEditText = (EditText) v.findViewById(R.id.dobEditText);
					ageEditText = (EditText) v.findViewById(R.id.yearsEditText);
					sumInsured = (EditText) v
							.findViewById(R.id.medisumInsuredEditText);

					memberTypeStr = memberTypeTV.getText().toString();
					__("THE SELECTED MEMBER IS---->" + memberTypeStr);
					dobStr = dobEditText.getText().toString();
					ageStr = getTextExtended(ageEditText);
					sumInsuredStr = getTextExtended(sumInsured);

					premiumAmt = 0;
					entryLoad = 0;
					if (editText == ageEditText) {
						setTextExtended(dobEditText, "");
						dobStr = "";
					}

					age = getIntFromString(ageStr);

					if (editText == ageEditText) {
						age = Integer.parseInt(ageStr);
					} else {
						if (editText == dobEditText) {
							age = getAge(dobStr);
						}
					}
					__("Now Age Is " + age);

					if (editText == ageEditText || editText == dobEditText) {
						validAgeBoolean = validateAge(age, memberTypeStr);
						if (!validAgeBoolean) {
							setTextExtended(ageEditText, "");
							age = 0;
							setTextExtended(dobEditText, "");
							dobStr = "";

						} else {
							setTextExtended(ageEditText, String.valueOf(age));
						}
					}

					// Each member has their own sum insured here, so one member can be priced
					// while another with an empty field is not.
					if (!sumInsuredStr.equals("") && age != 0) {

						ageIntervalStr = getMediclaimAgeInterval(age);

						query = " SELECT " + "\"" + ageIntervalStr + "\""
								+ " FROM TABLE_MEDI_NEW_MEDICLAIM_2012"
								+ " where Sum_Insured = " + sumInsuredStr
								+ " and Zone = " + getZone() + " ";

						__("query - " + query);
						premiumTariff = dbHandler.getSqlData(query);
						__("Premium Tariff - " + premiumTariff);

						premiumAmt = Integer.parseInt(premiumTariff);

						query = " SELECT "
								+ "\""
								+ getEntryLoadSIInterval(String
										.valueOf(sumInsuredStr))
								+ "\""
								+ " FROM TABLE_MEDI_NEW_ADD_ENTRY_LOAD"
								+ " where Age = "
								+ "\"" + ageIntervalStr + "\""
								+ " and Products_Id = "
								+ "\"" + "NE2" + "\"" + " ";

						__("query - " + query);
						String entryLoadStr = dbHandler.getSqlData(query);

						if (!entryLoadStr.equals("nil")
								&& !entryLoadStr.equals("emptyData")) {
							entryLoad = Integer.parseInt(entryLoadStr);
							__("entry_load - " + entryLoad);
						}

						total += premiumAmt;
						__("Total " + total);
						entry += entryLoad;

						if (i > 0) {
							__("entered family discount loop");
							if (memberTypeStr.equals("CHILD")) {
								__("entered membertype check for child");
								child++;
								// THIRD CHILD IS KEPT OUT OF THE DISCOUNT AND ADDED BACK AT THE END
								if (child == 3) {
									__("entered child greater than three");
									ThirdchildPremium = premiumAmt;
									total -= ThirdchildPremium;
									__("Total " + total);
								}
							}
							__("entered leaving child check");
							familyDiscount = true;
						}

					}

					obj.memberType = memberTypeStr;
					obj.dateOfBirth = dobStr;
					obj.age = String.valueOf(age) + " Years";
					obj.sumInsured = sumInsuredStr;
					obj.premium = String.valueOf(premiumAmt);

				} catch (Exception e) {
					__("Inner Calculate Exception " + e.getMessage());
				}
			}

			finalSummaryMap = new HashMap<String, String>();

			addToFinalSummary("Total Member's Premium", String.valueOf(total));

			int discount = 0;
			if (familyDiscount) {
				int percentage = 10;
				discount = (total * percentage) / 100;
				total = total - discount;
				addToFinalSummary("Family Discount @ 10 % ",
						String.valueOf(discount));
			} else {
				addToFinalSummary("Family Discount @ 10 % ", "0");
			}

			addToFinalSummary("Entry Load", String.valueOf(entry));

			total = total + entry + ThirdchildPremium;

			setNetPremium(total);

		} catch (Exception e) {
			__("calculateNationalMediclaim Exception - " + e.getMessage());
		}
	}

	/**
	 * Uses the same per-member lookup and table as Mediclaim 2012, but with no entry load and no
	 * third-child rule. The 10% discount applies to the whole total.
	 */
	private void calculateMediclaim2007(final EditText editText) {

		__("calculateMediclaim2007 Starts");
		try {

			TableLayout tl = (TableLayout) findViewById(R.id.tableLayout);
			int rowsCount = tl.getChildCount();
			__("rowsCount " + rowsCount);

			int i = 0;
			TableRow tr;
			MemberObject obj;
			View v;

			String dobStr;
			String ageStr;
			String sumInsuredStr;

			int age;

			TextView memberTypeTV;
			EditText dobEditText;
			EditText ageEditText;
			EditText sumInsured;
			String memberTypeStr;

			String query;
			String ageIntervalStr;

			boolean validAgeBoolean;

			String premiumTariff;
			int premiumAmt = 0;
			boolean familyDiscount = false;
			int total = 0;

			for (i = 0; i < rowsCount; i++) {
				__("View - " + i);

				try {
					tr = (TableRow) tl.getChildAt(i);
					obj = (MemberObject) tr.getTag();

					v = tr.getChildAt(0);

					memberTypeTV = (TextView) v
							.findViewById(R.id.memberTitle);

					dobEditText = (EditText) v.findViewById(R.id.dobEditText);
					ageEditText = (EditText) v.findViewById(R.id.yearsEditText);
					sumInsured = (EditText) v
							.findViewById(R.id.medisumInsuredEditText);

					memberTypeStr = memberTypeTV.getText().toString();
					dobStr = dobEditText.getText().toString();
					ageStr = getTextExtended(ageEditText);
					sumInsuredStr = getTextExtended(sumInsured);

					premiumAmt = 0;
					if (editText == ageEditText) {
						setTextExtended(dobEditText, "");
						dobStr = "";
					}

					age = getIntFromString(ageStr);

					if (editText == ageEditText) {
						age = Integer.parseInt(ageStr);
					} else {
						if (editText == dobEditText) {
							age = getAge(dobStr);
						}
					}
					__("Now Age Is " + age);

					if (editText == ageEditText || editText == dobEditText) {
						validAgeBoolean = validateAge(age, memberTypeStr);
						if (!validAgeBoolean) {
							setTextExtended(ageEditText, "");
							age = 0;
							setTextExtended(dobEditText, "");
							dobStr = "";

						} else {
							setTextExtended(ageEditText, String.valueOf(age));
						}
					}

					if (!sumInsuredStr.equals("") && age != 0) {

						ageIntervalStr = getMediclaimAgeInterval(age);

						query = " SELECT " + "\"" + ageIntervalStr + "\""
								+ " FROM TABLE_MEDI_NEW_MEDICLAIM_2012"
								+ " where Sum_Insured = " + sumInsuredStr
								+ " and Zone = " + getZone() + " ";

						__("query - " + query);
						premiumTariff = dbHandler.getSqlData(query);
						__("Premium Tariff - " + premiumTariff);

						premiumAmt = Integer.parseInt(premiumTariff);

						total += premiumAmt;
						__("Total " + total);

						if (i > 0) {
							familyDiscount = true;
						}

					}

					obj.memberType = memberTypeStr;
					obj.dateOfBirth = dobStr;
					obj.age = String.valueOf(age) + " Years";
					obj.sumInsured = sumInsuredStr;
					obj.premium = String.valueOf(premiumAmt);

				} catch (Exception e) {
					__("Inner Calculate Exception " + e.getMessage());
				}
			}

			finalSummaryMap = new HashMap<String, String>();

			addToFinalSummary("Total Member's Premium", String.valueOf(total));
			int discount = 0;
			if (familyDiscount) {
				int percentage = 10;
				discount = (total * percentage) / 100;
				total = total - discount;
				addToFinalSummary("Family Discount @ 10 % ",
						String.valueOf(discount));
			} else {
				addToFinalSummary("Family Discount @ 10 % ", "0");
			}
			setNetPremium(total);

		} catch (Exception e) {
			__("calculateMediclaim2007 Exception - " + e.getMessage());
		}
	}

	/**
	 * Parses a date in dd-MMM-yyyy form, such as 05-Mar-1980, and returns whole years up to today
	 * using Joda-Time's year-month-day period. Empty or unparseable text gives 0, which the
	 * calculators treat as no age.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	protected int getAge(String purchaseDateStr) {

		if (purchaseDateStr.equals("")) {
			return 0;
		}

		int years = 0;

		try {
			DateFormat df = new SimpleDateFormat("dd-MMM-yyyy");

			Date purchaseDate = df.parse(purchaseDateStr);

			DateTime dt1 = new DateTime(purchaseDate);
			DateTime now = new DateTime();
			Period period = new Period(dt1, now, PeriodType.yearMonthDay());

			years = period.getYears();
			int months = period.getMonths();

			// INFANTS OF 3 MONTHS AND MORE COUNT AS ONE YEAR
			if (years == 0 && months >= 3) {
				// Example: a baby aged 4 months is priced as 1, but one aged 2 months stays 0 and
				// is left unpriced.
				years = 1;
			}

			__("AGE " + years);

		} catch (Exception e) {
			e.printStackTrace();
			years = 0;
		}
		return years;
	}

	/**
	 * 300000 gives UPTO_3_LAKH, 400000 gives BETWEEN_3_TO_5_LAKH and 600000 gives ABOVE_5_LAKH.
	 * Non-numeric text returns the word null as a string, which then becomes the quoted column
	 * name.
	 */
	private String getEntryLoadSIInterval(String sumInsuredStr) {

		try {
			int sumInsured = Integer.parseInt(sumInsuredStr);

			if (sumInsured <= 300000) {
				return "UPTO_3_LAKH";
			} else if (sumInsured > 300000 && sumInsured <= 500000) {
				return "BETWEEN_3_TO_5_LAKH";
			} else if (sumInsured > 500000) {
				return "ABOVE_5_LAKH";
			}
		} catch (Exception e) {

		}
		return "null";
	}

	/**
	 * Zones A to D map to 1 to 4, and no selection gives 0. The result goes into the SQL queries
	 * as a bare number.
	 */
	private int getZone() {
		RadioGroup zoneRadioGroup = (RadioGroup) findViewById(R.id.radioGroupZone);
		return zoneRadioGroup.getCheckedRadioButtonId() == R.id.zoneARadio ? 1
				: zoneRadioGroup.getCheckedRadioButtonId() == R.id.zoneBRadio ? 2
						: zoneRadioGroup.getCheckedRadioButtonId() == R.id.zoneCRadio ? 3
								: zoneRadioGroup.getCheckedRadioButtonId() == R.id.zoneDRadio ? 4
										: 0;
	}

	/**
	 * Checks the age against the product's range for the member's kind. When the age is outside
	 * it, a limit dialog is shown and the method returns false; titles starting with CHILD use the
	 * child range. Floaters accept any age. Example: a spouse aged 70 under Mediclaim 2012 fails
	 * the 18 to 65 check. An unknown position returns false without a dialog.
	 */
	private boolean validateAge(int age, String memberTypeStr) {

		// This reads the same extra that onCreate stored in position.
		int listViewPos = getIntent().getExtras().getInt("position");

		switch (listViewPos) {
		case FLOATER_MEDICLAIM:
		case ASHA_KIRAN:
			return true;
		case MEDICLAIM_2012:
		case MEDICLAIM_2007:
			if (memberTypeStr.indexOf("CHILD") == 0) {
				if (age >= 0 && age <= 25) {
					return true;
				} else {
					showAgeLimitDialog(0, 25, "for (" + memberTypeStr
							+ ") in Mediclaim 2012 Policy");
				}
			} else {
				if (age >= 18 && age <= 65) {
					return true;
				} else {
					showAgeLimitDialog(18, 65, "for (" + memberTypeStr
							+ ") in Mediclaim 2012 Policy");
				}
			}
			break;
		case FAMILY_FLOATER_2012:
		case FAMILY_FLOATER_2007:
			if (memberTypeStr.indexOf("CHILD") == 0) {
				if (age >= 0 && age <= 25) {
					return true;
				} else {
					showAgeLimitDialog(0, 25, "for (" + memberTypeStr
							+ ") in Family Floater 2012 Policy");
				}
			} else {
				if (age >= 18 && age <= 65) {
					return true;
				} else {
					showAgeLimitDialog(18, 65, "for (" + memberTypeStr
							+ ") in Family Floater 2012 Policy");
				}
			}
			break;
		case SENIOR_CITIZEN:
			if (age >= 61 && age <= 80) {
				return true;
			} else {
				showAgeLimitDialog(61, 80, "for (" + memberTypeStr
						+ ") in Senior Citizen Policy");
			}
			break;
		case JANATA_MEDICLAIM:
			if (memberTypeStr.indexOf("CHILD") == 0) {
				if (age >= 0 && age <= 18) {
					return true;
				} else {
					showAgeLimitDialog(0, 25, "for (" + memberTypeStr
							+ ") in Janata Policy");
				}
			} else {
				if (age >= 18 && age <= 60) {
					return true;
				} else {
					showAgeLimitDialog(18, 60, "for (" + memberTypeStr
							+ ") in Janata Policy");
				}
			}
			break;
		}
		return false;
	}

	/**
	 * Takes the discounted premium, adds service tax at getServiceTax percent, rounds it, shows
	 * the total, and records premium, tax and total in finalSummaryMap. Each calculator calls it
	 * last, after recreating the map, so these three entries survive. Example: at a rate of 10, a
	 * premium of 10000 gives a tax of 1000 and a total of 11000.
	 */
	private void setNetPremium(int premiumAmt) {

		__("Premium Amt " + premiumAmt);

		__("setNetPremium-Start");

		// Dividing by 100.0 keeps the fractional tax until it is rounded.
		double serviceTax = roundToInt(premiumAmt * getServiceTax() / 100.0);
		double totalAmount = roundToInt(premiumAmt + serviceTax);

		TextView netPremiumTV = (TextView) findViewById(R.id.netPremiumAmt);

		netPremiumTV.setText("Rs." + roundToInt(totalAmount));

		addToFinalSummary("Final Premium ",
				String.valueOf(roundToInt(premiumAmt)));
		addToFinalSummary("Service Tax",
				String.valueOf(roundToInt(serviceTax)));
		addToFinalSummary("Total Final Premium",
				String.valueOf(roundToInt(totalAmount)));

		cleanGarbage();

	}

	/**
	 * Converts an age into the column name used in the product's tariff table. Ages outside the
	 * product's bands, or an unknown position, give an empty string.
	 */
	private String getMediclaimAgeInterval(int age) {

		switch (position) {

		case FLOATER_MEDICLAIM:
		case ASHA_KIRAN:

			if (age >= 0 && age <= 20) {
				return "0-20";
			} else if (age >= 21 && age <= 30) {
				return "21-30";
			} else if (age >= 31 && age <= 35) {
				return "31-35";
			} else if (age >= 36 && age <= 40) {
				return "36-40";
			} else if (age >= 41 && age <= 45) {
				return "41-45";
			} else if (age >= 46 && age <= 50) {
				return "46-50";
			} else if (age >= 51 && age <= 55) {
				return "51-55";
			} else if (age >= 56 && age <= 60) {
				return "56-60";
			} else if (age >= 61) {
				// Every floater age of 61 or more falls into this band; the years above 65 are
				// charged through the age loading instead.
				return "61-65";
			}
			break;

		case MEDICLAIM_2012:
		case MEDICLAIM_2007:
		case FAMILY_FLOATER_2012:
		case FAMILY_FLOATER_2007:

			if (age >= 0 && age <= 5) {
				return "0-5";
			} else if (age >= 6 && age <= 25) {
				return "6-25";
			} else if (age >= 26 && age <= 30) {
				return "26-30";
			} else if (age >= 31 && age <= 35) {
				return "31-35";
			} else if (age >= 36 && age <= 40) {
				return "36-40";
			} else if (age >= 41 && age <= 45) {
				return "41-45";
			} else if (age >= 46 && age <= 50) {
				return "46-50";
			} else if (age >= 51 && age <= 55) {
				return "51-55";
			} else if (age >= 56 && age <= 60) {
				return "56-60";
			} else if (age >= 61 && age <= 65) {
				return "61-65";
			} else if (age >= 66 && age <= 70) {
				return "66-70";
			}

			break;

		case SENIOR_CITIZEN:

			if (age >= 60 && age <= 65) {
				return "60-65";
			} else if (age >= 66 && age <= 70) {
				return "66-70";
			} else if (age >= 71 && age <= 75) {
				return "71-75";
			} else if (age >= 76 && age <= 80) {
				return "76-80";
			}
			break;

		case JANATA_MEDICLAIM:

			if (age >= 0 && age <= 5) {
				return "0-5";
			} else if (age >= 6 && age <= 35) {
				return "6-35";
			} else if (age >= 36 && age <= 40) {
				return "36-40";
			} else if (age >= 41 && age <= 45) {
				return "41-45";
			} else if (age >= 46 && age <= 50) {
				return "46-50";
			} else if (age >= 51 && age <= 55) {
				return "51-55";
			} else if (age >= 56 && age <= 60) {
				return "56-60";
			} else if (age >= 61 && age <= 65) {
				return "61-65";
			} else if (age >= 66 && age <= 70) {
				return "66-70";
			}
			break;
		}

		return "";
	}

	/**
	 * A repeated key replaces the earlier value, so the last write for each label is the one the
	 * summary sees.
	 */
	private void addToFinalSummary(String mediKey, String sumInsuredStr) {
		try {
			finalSummaryMap.put(mediKey, sumInsuredStr);
		} catch (Exception e) {
			__("addToFinalSummary Exception " + e.getMessage());
		}
	}

	/**
	 * Opens a picker when the finger lifts. Sum-insured fields, whether per member or family, get
	 * the product's sum-insured list; any other field gets the date picker. Returning false leaves
	 * the touch to the field's normal handling.
	 */
	private void addOnTouchListener(final EditText editText) {
		editText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					__("onTouch");

					if (v.getId() == R.id.medisumInsuredEditText
							|| v.getId() == R.id.familySumInsuredEditText) {
						showSingleChoiceListDialog(v,
								getSumInsuredArray(position),
								"Sum Insured Per Member");

					} else {
						showDatePickerDialog(v);
					}
				}
				return false;
			}
		});
	}

	/**
	 * The age-field variant passes the member's title, so the choices follow the member's kind. It
	 * also returns false so the touch is not consumed.
	 */
	private void addOnTouchListener(final EditText editText,
			final String memberType) {
		editText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					__("onTouch");

					if (v.getId() == R.id.yearsEditText) {
						showSingleChoiceListDialog(v,
								ageArray(position, memberType),
								"Choose Person's Age");
					}
				}
				return false;
			}
		});
	}

	/**
	 * Builds the age choices for the picker from ranges fixed by product and member kind; only a
	 * title exactly equal to CHILD gets the child range. An unknown position leaves the list
	 * empty.
	 */
	private String[] ageArray(int listViewPos, final String memberType) {

		ArrayList<CharSequence> array = new ArrayList<CharSequence>();

		switch (listViewPos) {
		case FLOATER_MEDICLAIM:
		case ASHA_KIRAN:
			array = getMemberAgeIntervalArray(1, 100);
			break;

		case MEDICLAIM_2012:
		case FAMILY_FLOATER_2012:
		case MEDICLAIM_2007:
		case FAMILY_FLOATER_2007:
			if (memberType.equals("CHILD")) {
				array = getMemberAgeIntervalArray(1, 100);
			} else {
				array = getMemberAgeIntervalArray(18, 65);
			}
			break;

		case SENIOR_CITIZEN:

			array = getMemberAgeIntervalArray(61, 80);
			break;

		case JANATA_MEDICLAIM:

			if (memberType.equals("CHILD")) {
				array = getMemberAgeIntervalArray(1, 18);
			} else {
				array = getMemberAgeIntervalArray(18, 60);
			}
			break;
		}

		String[] stringArrayToReturn = new String[array.size()];
		// The list is copied into a String array sized to match, so the dialog receives exactly
		// the ages built above.
		String[] stringArrayToReturn1 = array.toArray(stringArrayToReturn);

		return stringArrayToReturn1;

	}

	/**
	 * One handler serves the add buttons, the health boxes on every card, the National radio
	 * buttons, summary and reset. Ids are compared rather than references, except for summary and
	 * reset.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.addChildBtn) {
			addMember("CHILD");
		} else if (v.getId() == R.id.addSpouseBtn) {
			addMember("SPOUSE");
		} else if (v.getId() == R.id.addParentBtn) {
			addMember("PARENT");
		} else if (v.getId() == R.id.hypertensionCheckBox
				|| v.getId() == R.id.diabetesCheckBox
				|| v.getId() == R.id.blindnessCheckBox
				|| v.getId() == R.id.paralysisCheckBox
				|| v.getId() == R.id.criticalIllnessCheckBox
				|| v.getId() == R.id.NationalRadioButton) {
			preCalculate(null);
		} else if (v.getId() == R.id.nonNationalRadioButton) {
			showInfo("For fresh entrants to National Insurance premium will be loaded by 10%.");
			preCalculate(null);
		} else if (v == showSummaryButton) {
			// Rows are walked in table order, so the summary lists members as they appear on
			// screen. Each tag holds the figures from the latest calculation.
			ArrayList<String> dataArrayList = new ArrayList<String>();
			dataArrayList = populateBasedOnProduct();

			TableLayout tl = (TableLayout) findViewById(R.id.tableLayout);
			int rowsCount = tl.getChildCount();
			__("rowsCount " + rowsCount);

			int i = 0;
			TableRow tr;
			MemberObject obj;

			ArrayList<MemberObject> members = new ArrayList<MemberObject>();
			for (i = 0; i < rowsCount; i++) {
				__("i " + i);
				tr = (TableRow) tl.getChildAt(i);
				obj = (MemberObject) tr.getTag();
				members.add(obj);
			}

			// putParcelableArrayListExtra only accepts a list of Parcelable elements, so
			// MemberObject must implement Parcelable.
			Intent intent = new Intent(this, NewIndiaSummary.class);
			intent.putStringArrayListExtra("dataArrayList", dataArrayList);
			intent.putParcelableArrayListExtra("test", members);
			intent = populateIntentExtras(intent, finalSummaryMap);
			intent.putExtra("title", getTitle());
			intent.putExtra("position", position);
			startActivity(intent);
		} else if (v == resetButton) {
			new AlertDialog.Builder(this)
					.setMessage("Reset Data?")
					.setTitle("Attention!")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Restarts the screen with the same intent, so title and
									// position are kept while every card, counter and the summary
									// map start afresh.
									startActivity(getIntent());
									finish();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();
		}
	}

	/**
	 * Gives the column headers for the summary, by product. Their order matches the MemberObject
	 * fields that product's calculator fills.
	 */
	private ArrayList<String> populateBasedOnProduct() {

		ArrayList<String> dataArrayList = new ArrayList<String>();
		switch (position) {
		case FLOATER_MEDICLAIM:
		case ASHA_KIRAN:
			dataArrayList.add("Data / Member");
			dataArrayList.add("Date Of Birth");
			dataArrayList.add("Age");
			dataArrayList.add("Premium");
			dataArrayList.add("Age Loading");
			break;

		case MEDICLAIM_2012:
			dataArrayList.add("Data / Member");
			dataArrayList.add("Date Of Birth");
			dataArrayList.add("Age");
			dataArrayList.add("Sum Insured");
			dataArrayList.add("Premium");
			break;
		case FAMILY_FLOATER_2012:
		case FAMILY_FLOATER_2007:
			dataArrayList.add("Data / Member");
			dataArrayList.add("Date Of Birth");
			dataArrayList.add("Age");
			dataArrayList.add("Premium");
			break;
		case MEDICLAIM_2007:
		case JANATA_MEDICLAIM:
			dataArrayList.add("Data / Member");
			dataArrayList.add("Date Of Birth");
			dataArrayList.add("Age");
			dataArrayList.add("Sum Insured");
			dataArrayList.add("Premium");
			break;
		case SENIOR_CITIZEN:
			dataArrayList.add("Data / Member");
			dataArrayList.add("Date Of Birth");
			dataArrayList.add("Age");
			dataArrayList.add("Sum Insured");
			dataArrayList.add("Premium");
			dataArrayList.add("Hyper / Diab");
			break;
		}
		return dataArrayList;
	}

	/**
	 * A single press only arms the flag and shows a toast; the screen closes on a second press
	 * within 2000 ms.
	 */
	@Override
	public void onBackPressed() {

		if (doubleBackToExitPressedOnce) {
			super.onBackPressed();
		} else {
			this.doubleBackToExitPressedOnce = true;
			Toast.makeText(this, "Press Back Again To Close", Toast.LENGTH_SHORT).show();

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					doubleBackToExitPressedOnce = false;
				}
			}, 2000);
		}
	}

	/**
	 * Acts on the zone group only. It shows the zone description unless the user chose Don't Show
	 * Again, recalculates, then saves the checked radio id under the product's key so
	 * initializeAddMemberButtons can restore it. Floater products keep their own hint flag and
	 * saved zone.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		if (position == FLOATER_MEDICLAIM || position == ASHA_KIRAN) {
			if (group.getId() == R.id.radioGroupZone) {
				boolean showZoneDialog = settings.getBoolean(
						"mediClaimZoneHintFloater", true);

				if (showZoneDialog) {
					String toDisplay = "";
					if (group.getCheckedRadioButtonId() == R.id.zoneARadio) {
						toDisplay = "Zone I - Greater Mumbai (includes Mira-Bhayandar, Thane, "
								+ "Navi Mumbai, Kalyan-Dombivli, Ulhasnagar, Ambarnath, Badlapur) and state of Gujarat";
					} else if (group.getCheckedRadioButtonId() == R.id.zoneBRadio) {
						toDisplay = "Zone II - Delhi NCR (includes Faridabad, Gurgaon, "
								+ "Mewat, Rohtak, Sonepat, Rewari, Jhajjhar, Panipat and Palwal, Meerut, Ghaziabad, "
								+ "Gautam Budha Nagar, Bulandshahr, and Baghpat, Alwar and NCT of Delhi), "
								+ "Bangalore, Chennai, Hyderabad and Secunderabad, Pune and Kolkata";

					} else if (group.getCheckedRadioButtonId() == R.id.zoneCRadio) {
						toDisplay = "Zone III - Rest of India (other than those areas specified in Zone I and II)";
					}

					new AlertDialog.Builder(this)
							.setTitle("Info!")
							.setMessage(toDisplay)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									})
							.setNegativeButton("Don't Show Again",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											editor.putBoolean(
													"mediClaimZoneHintFloater",
													false);
											editor.commit();
										}
									}).create().show();
				}

				// The dialog does not block: the recalculation runs right away, while the hint is
				// still on screen.
				preCalculate(null);

				// The saved id is restored only in initializeAddMemberButtons, on the next launch
				// of this product group.
				editor.putInt("newIndiaFloaterMediclaimZone",
						group.getCheckedRadioButtonId());
				editor.commit();
			}

		} else {
			if (group.getId() == R.id.radioGroupZone) {
				boolean showZoneDialog = settings.getBoolean(
						"mediClaimZoneHint", true);

				if (showZoneDialog) {
					String toDisplay = "";
					if (group.getCheckedRadioButtonId() == R.id.zoneARadio) {
						toDisplay = "Zone I - Greater Mumbai";
					} else if (group.getCheckedRadioButtonId() == R.id.zoneBRadio) {
						toDisplay = "Zone II - Delhi and Delhi NCR ,Bangalore, Chennai, Hyderabad and Secunderabad, Ahmedabad and Kolkatta, Vadodara";
					} else if (group.getCheckedRadioButtonId() == R.id.zoneCRadio) {
						toDisplay = "Zone III - Rest of India (other than those areas specified in Zone I,II and IV)";
					} else if (group.getCheckedRadioButtonId() == R.id.zoneDRadio) {
						toDisplay = "Zone IV - The States of Bihar, Orissa, Arunachal Pradesh, Assam, Manipur, "
								+ "Meghalaya, Mizoram, Nagaland, Tripura, Jharkhand, Sikkim, Chhattisgarh, Uttarakhand, Jammu and Kashmir)";

					}

					new AlertDialog.Builder(this)
							.setTitle("Info!")
							.setMessage(toDisplay)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									})
							.setNegativeButton("Don't Show Again",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											editor.putBoolean(
													"mediClaimZoneHint", false);
											editor.commit();
										}
									}).create().show();
				}

				// Same order as the floater branch: recalculate, then persist the zone under the
				// non-floater key.
				preCalculate(null);

				editor.putInt("newIndiaMediclaimZone",
						group.getCheckedRadioButtonId());
				editor.commit();
			}

		}
	}
}
