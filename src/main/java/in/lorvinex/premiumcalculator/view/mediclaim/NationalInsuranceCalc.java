/*
 * Prices health-insurance (mediclaim) premiums for one of four products, picked by the integer
 * "position" extra in the launching intent. Each insured member is a TableRow that holds an
 * inflated input container, with a MemberObject as the row's tag. Text watchers on the age,
 * date-of-birth and sum-insured fields call preCalculate, which runs the product's calculator. The
 * calculator walks every row, validates and derives ages, looks up tariffs through
 * DatabaseHandler.getSqlData, writes each member's figures into the row's tag, and ends in
 * setNetPremium. The summary button then hands those tags and finalSummaryMap to
 * NationalInsuranceSummary.
 */
package in.lorvinex.premiumcalculator.view.mediclaim;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

public class NationalInsuranceCalc extends BaseMediclaimActivity implements
		View.OnClickListener {

	DatabaseHandler dbHandler;

	/**
	 * Product codes matched against the "position" extra. Every switch in this class branches on
	 * these four values and does nothing for any other value.
	 */
	static final int NATIONAL_MEDICLAIM = 0;
	static final int PARIVAR = 1;
	static final int VARISHTA = 2;
	static final int VIDYARTHI = 3;
	Button addChildBtn, addSpouseBtn, addParentBtn, addOthersBtn,
			showSummaryButton,resetButton;

	/**
	 * Must be set before the first addMember call, because row layout, limits, age bands and
	 * tariff tables all depend on it.
	 */
	int position = -1;// differentiates product type

	/**
	 * Summary figures keyed by display label. Each calculator replaces it with a fresh map before
	 * adding entries, so keys from an earlier product run or pass do not survive.
	 */
	HashMap<String, String> finalSummaryMap = new HashMap<String, String>();

	/**
	 * Each counter starts at 1 and rises by one per added member of that kind, so a value of n
	 * means n-1 such members are present. addMember and the remove dialog compare them against
	 * per-product limits.
	 */
	int spouse = 1, parent = 1, child = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.national_mediclaim_layout);
		// getExtras() must be non-null and carry "title" and "position", or this throws before the
		// screen is built.
		setTitle(getIntent().getExtras().getString("title"));

		// Read before initializeButtons so the proposer row is built with the right product
		// layout.
		position = getIntent().getExtras().getInt("position");

		initializeButtons();
		// No calculation can run before this point: the only text set while rows are built
		// (Varishta's sum insured) has no watcher attached.
		dbHandler = new DatabaseHandler(this);

		// Requests a writable database once at startup; the returned handle is not kept.
		dbHandler.getWritableDatabase();

	}

	private void initializeButtons() {
		// Resets the counters and the summary map so a rebuilt table starts from a single proposer
		// row, as on first launch.
		spouse = parent = child = 1;
		finalSummaryMap.clear();
		initializeAddMemberButtons();
		// The proposer is always the first row added after a reset. Parivar relies on this because
		// it reads the proposer's age before pricing the other members.
		addMember("PROPOSER");
	}

	/**
	 * Switches between family cover (spouse, child and parent buttons) and others cover (only the
	 * others button). Either choice discards every existing row and starts again with a new
	 * proposer.
	 */
	public void onRadioButtonClicked(View view) {
		boolean checked = ((RadioButton) view).isChecked();

		switch (view.getId()) {
		case R.id.familyRadioButton:
			if (checked) {
				TableLayout tl = (TableLayout) findViewById(R.id.tableLayout);
				// Removing the rows also drops their MemberObject tags, so earlier figures cannot
				// reach the summary.
				tl.removeAllViews();
				initializeButtons();
				((TextView) findViewById(R.id.netPremiumAmt))
						.setText("Rs.  0");
				// initializeButtons has just hidden the others button, so family mode only has to
				// show the three family buttons.
				addOthersBtn.setVisibility(View.GONE);
				addSpouseBtn.setVisibility(View.VISIBLE);
				addChildBtn.setVisibility(View.VISIBLE);
				addParentBtn.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.othersRadioButton:
			if (checked) {
				TableLayout tl = (TableLayout) findViewById(R.id.tableLayout);
				tl.removeAllViews();
				initializeButtons();
				((TextView) findViewById(R.id.netPremiumAmt)).setText("Rs. 0");
				addSpouseBtn.setVisibility(View.GONE);
				addChildBtn.setVisibility(View.GONE);
				addParentBtn.setVisibility(View.GONE);
				addOthersBtn.setVisibility(View.VISIBLE);
			}
			break;
		}

	}

	/**
	 * Builds one member row, wires its listeners, applies the product-specific visibility, and
	 * updates the matching counter. Titles are compared by substring, so "CHILD", "SPOUSE" and
	 * "PARENT" drive the limits, while "PROPOSER" and "OTHERS" change no counter.
	 */
	private void addMember(String memberTitle) {
		TableLayout tl = (TableLayout) findViewById(R.id.tableLayout);
		TableRow tr = new TableRow(this);
		TableRow.LayoutParams params = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.MATCH_PARENT, 1);

		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View viewContainer = vi.inflate(
				R.layout.mediclaim_calculation_container, null);

		Button closeButton = (Button) viewContainer
				.findViewById(R.id.buttonClose);

		// The proposer cannot be removed, so at least one row always remains.
		if (memberTitle.equals("PROPOSER")) {
			closeButton.setVisibility(View.GONE);
		} else {
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(NationalInsuranceCalc.this)
							.setMessage("Remove member?")
							.setTitle("Info!")
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// The row is detached before the counters change. The
											// preCalculate call below then re-prices from the rows
											// that remain.
											tr.removeView(viewContainer);
											tl.removeView(tr);

											// Each decrement undoes the increment made when the
											// member was added. Example: after two parents the
											// counter is 3 and the button is hidden; removing one
											// brings it to 2, and 2 <= 2 shows the button again.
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
											// A null argument means no field triggered the pass,
											// so no row has its age re-validated; only totals are
											// recomputed.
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
		EditText dobEditText = (EditText) viewContainer
				.findViewById(R.id.dobEditText);
		EditText ageEditText = (EditText) viewContainer
				.findViewById(R.id.yearsEditText);

		TextView memberTextView = (TextView) viewContainer
				.findViewById(R.id.memberTitle);
		memberTextView.setText(memberTitle);

		EditText sumInsured = (EditText) viewContainer
				.findViewById(R.id.medisumInsuredEditText);

		sumInsured.requestFocus();

		addOnTouchListener(dobEditText);
		addOnTouchListener(ageEditText, memberTitle);

		// In Varishta the sum insured is fixed further down and has no picker or watcher. Changing
		// it therefore never triggers a recalculation.
		if (position != VARISHTA) {
			addOnTouchListener(sumInsured);
			addTextListener(sumInsured, false);// Post Data Population
		}
		// Passing true stores the watcher in the field's tag, which the date-of-birth and age
		// fields need and the sum-insured fields do not get.
		addTextListener(dobEditText, true);// During Data Population
		addTextListener(ageEditText, true);

		tr.addView(viewContainer, params);
		tl.addView(tr);
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.fullScroll(View.FOCUS_DOWN);

		// The dash placeholders are what the summary shows for a member whose row has not been
		// priced yet.
		MemberObject obj = new MemberObject(memberTitle, "-", "-", "-", "-",
				"-", "-");
		tr.setTag(obj);

		// These limits are compared after the increment, so a limit of n hides the button once the
		// nth member of that kind is added.
		int ChildLimit = 3, ParentLimit = 2, SpouseLimit = 1;

		// National Mediclaim prices each member on its own sum insured. The fresh-entrant choice,
		// the pre-existing-condition block, the family sum insured and critical illness are all
		// hidden.
		if (position == NATIONAL_MEDICLAIM) {
			RelativeLayout nonNationalLayout = (RelativeLayout) findViewById(R.id.nonNationalLayer);
			RelativeLayout preExistingLayout = (RelativeLayout) viewContainer
					.findViewById(R.id.preExistingRelativeLayout);
			RelativeLayout familySumInsured = (RelativeLayout) findViewById(R.id.familySumInsuredLayer);

			CheckBox criticalIllnessCheckBox = (CheckBox) viewContainer
					.findViewById(R.id.criticalIllnessCheckBox);
			TextView criticalIllnessTextView = (TextView) viewContainer
					.findViewById(R.id.criticalIllnessTextView);

			criticalIllnessCheckBox.setVisibility(View.GONE);
			criticalIllnessTextView.setVisibility(View.GONE);

			nonNationalLayout.setVisibility(View.GONE);
			preExistingLayout.setVisibility(View.GONE);
			familySumInsured.setVisibility(View.GONE);
			ChildLimit = 3;
		} else if (position == PARIVAR) {
			// Parivar uses one family sum insured and family-level hypertension and diabetes boxes
			// instead of per-member fields. The per-row sum insured, the condition boxes, the
			// add-parent button and the allowance and ambulance controls are hidden.
			RelativeLayout nonNationalLayout = (RelativeLayout) findViewById(R.id.nonNationalLayer);
			RelativeLayout grouplayerLayout = (RelativeLayout) findViewById(R.id.groupLayer);

			CheckBox criticalIllnessCheckBox = (CheckBox) viewContainer
					.findViewById(R.id.criticalIllnessCheckBox);
			TextView criticalIllnessTextView = (TextView) viewContainer
					.findViewById(R.id.criticalIllnessTextView);

			grouplayerLayout.setVisibility(View.GONE);

			nonNationalLayout.setVisibility(View.GONE);
			criticalIllnessCheckBox.setVisibility(View.GONE);
			criticalIllnessTextView.setVisibility(View.GONE);

			Button addParent = (Button) findViewById(R.id.addParentBtn);
			// checkbox
			CheckBox paralysis = (CheckBox) viewContainer
					.findViewById(R.id.paralysisCheckBox);
			CheckBox blindness = (CheckBox) viewContainer
					.findViewById(R.id.blindnessCheckBox);
			 TextView sumInsuredTV = (TextView) viewContainer
					.findViewById(R.id.sumInsuredTextView);
			FrameLayout sumInsuredET = (FrameLayout) viewContainer
					.findViewById(R.id.sumInsuredFrame);
			
			// per-member checkboxes hidden in parivar
			CheckBox hypertensionCheckBoxInCon = (CheckBox) viewContainer
					.findViewById(R.id.hypertensionCheckBox);
			CheckBox diabetesCheckBoxInCon = (CheckBox) viewContainer
					.findViewById(R.id.diabetesCheckBox);
			
			// visibility
			hypertensionCheckBoxInCon.setVisibility(View.GONE);
			diabetesCheckBoxInCon.setVisibility(View.GONE);
			
			addParent.setVisibility(View.GONE);
			paralysis.setVisibility(View.GONE);
			blindness.setVisibility(View.GONE);
			sumInsuredTV.setVisibility(View.GONE);
			sumInsuredET.setVisibility(View.GONE);

			TextView preExistingTextView = (TextView) viewContainer
					.findViewById(R.id.preExistingTextView);
			preExistingTextView.setVisibility(View.GONE);

			// These lookups run again for every added row. Each run adds another text watcher to
			// the family sum-insured field, so one edit can trigger several recalculations.
			EditText sumInsuredFamily = (EditText) findViewById(R.id.familySumInsuredEditText);
			CheckBox hypertensionCheckBox = (CheckBox) findViewById(R.id.hypertensionCheckBox);
			CheckBox diabetesCheckBox = (CheckBox) findViewById(R.id.diabetesCheckBox);

			addOnTouchListener(sumInsuredFamily);
			addTextListener(sumInsuredFamily, false);

			hypertensionCheckBox.setOnClickListener(this);
			diabetesCheckBox.setOnClickListener(this);

			TextView  dailyTv = (TextView)findViewById(R.id.Daily_allowancetextview);
			FrameLayout dailyEt = (FrameLayout) findViewById(R.id.Daily_allowanceFrame);
			TextView ambuTv = (TextView)findViewById(R.id.ambulancetextview);
			CheckBox ambuCb = (CheckBox) findViewById(R.id.AmbulanceCheckbox);
			dailyTv.setVisibility(View.GONE);
			dailyEt.setVisibility(View.GONE);
			ambuTv.setVisibility(View.GONE);
			ambuCb.setVisibility(View.GONE);

			// With a child limit of 2, the add-child button disappears after the second child.
			ChildLimit = 2;

		} else if (position == VARISHTA) {
			// Varishta hides group, family sum-insured, parent and child controls. The
			// fresh-entrant radio buttons and the per-row condition boxes trigger recalculation
			// through onClick.
			RelativeLayout grouplayerLayout = (RelativeLayout) findViewById(R.id.groupLayer);
			RelativeLayout familySumInsured = (RelativeLayout) findViewById(R.id.familySumInsuredLayer);

			Button addParent = (Button) findViewById(R.id.addParentBtn);
			Button addChild = (Button) findViewById(R.id.addChildBtn);

			grouplayerLayout.setVisibility(View.GONE);
			familySumInsured.setVisibility(View.GONE);

			addParent.setVisibility(View.GONE);
			addChild.setVisibility(View.GONE);

			CheckBox criticalIllnessCheckBox = (CheckBox) viewContainer
					.findViewById(R.id.criticalIllnessCheckBox);

			CheckBox hypertensionCheckBox = (CheckBox) viewContainer
					.findViewById(R.id.hypertensionCheckBox);
			CheckBox diabetesCheckBox = (CheckBox) viewContainer
					.findViewById(R.id.diabetesCheckBox);

			final CheckBox paralysisCheckBox = (CheckBox) viewContainer
					.findViewById(R.id.paralysisCheckBox);

			final CheckBox blindnessCheckBox = (CheckBox) viewContainer
					.findViewById(R.id.blindnessCheckBox);

			RadioButton nonNational = (RadioButton) findViewById(R.id.nonNationalRadioButton);
			RadioButton National = (RadioButton) findViewById(R.id.NationalRadioButton);
			National.setOnClickListener(this);
			nonNational.setOnClickListener(this);
			hypertensionCheckBox.setOnClickListener(this);
			diabetesCheckBox.setOnClickListener(this);
			paralysisCheckBox.setVisibility(View.GONE);
			blindnessCheckBox.setVisibility(View.GONE);

			// Every Varishta row starts with a sum insured of 100000, which calculateVarishta uses
			// as its tariff row.
			sumInsured.setText("100000");

			// Paralysis and blindness are offered only while critical illness is ticked, matching
			// the calculator, which reads them only inside the critical-illness branch.
			criticalIllnessCheckBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (criticalIllnessCheckBox.isChecked()) {
						paralysisCheckBox.setVisibility(View.VISIBLE);
						blindnessCheckBox.setVisibility(View.VISIBLE);

						// Click Events
						paralysisCheckBox.setOnClickListener(this);
						blindnessCheckBox.setOnClickListener(this);
					} else {
						paralysisCheckBox.setVisibility(View.GONE);
						blindnessCheckBox.setVisibility(View.GONE);
					}
					preCalculate(null);
				}
			});

		} else if (position == VIDYARTHI) {
			// Vidyarthi hides the add-member bar, so the proposer is the only row and only the sum
			// insured affects the price.
			RelativeLayout grouplayerLayout = (RelativeLayout) findViewById(R.id.groupLayer);

			CheckBox criticalIllnessCheckBox = (CheckBox) viewContainer
					.findViewById(R.id.criticalIllnessCheckBox);
			TextView criticalIllnessTextView = (TextView) viewContainer
					.findViewById(R.id.criticalIllnessTextView);
			RelativeLayout nonNationalLayout = (RelativeLayout) findViewById(R.id.nonNationalLayer);
			criticalIllnessCheckBox.setVisibility(View.GONE);
			criticalIllnessTextView.setVisibility(View.GONE);
			LinearLayout addMemberLayout = (LinearLayout) findViewById(R.id.layerII);
			RelativeLayout familySumInsured = (RelativeLayout) findViewById(R.id.familySumInsuredLayer);
			RelativeLayout preExistingLayout = (RelativeLayout) viewContainer
					.findViewById(R.id.preExistingRelativeLayout);
			grouplayerLayout.setVisibility(View.GONE);
			nonNationalLayout.setVisibility(View.GONE);
			addMemberLayout.setVisibility(View.GONE);
			familySumInsured.setVisibility(View.GONE);
			preExistingLayout.setVisibility(View.GONE);

		}

		// The hide check runs after the increment. Example for National: the third child moves the
		// counter from 3 to 4, 4 > 3, and the button is hidden.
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

	private void initializeAddMemberButtons() {
		addSpouseBtn = (Button) findViewById(R.id.addSpouseBtn);
		addSpouseBtn.setOnClickListener(this);

		addChildBtn = (Button) findViewById(R.id.addChildBtn);
		addChildBtn.setOnClickListener(this);

		addParentBtn = (Button) findViewById(R.id.addParentBtn);
		addParentBtn.setOnClickListener(this);

		addOthersBtn = (Button) findViewById(R.id.addOthersBtn);
		addOthersBtn.setOnClickListener(this);

		addOthersBtn.setVisibility(View.GONE);

		showSummaryButton = (Button) findViewById(R.id.showSummaryButton);
		showSummaryButton.setOnClickListener(this);

		resetButton = (Button) findViewById(R.id.resetButton);
		resetButton.setOnClickListener(this);

	}

	/**
	 * Every text change, including one made in code, calls preCalculate with the edited field,
	 * which lets the calculator tell which row and which input triggered it.
	 */
	private void addTextListener(final EditText editText,
			boolean setTextWatcherBoolean) {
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
				// SI, DOB, Age
				preCalculate(editText);
			}

		};
		editText.addTextChangedListener(textWatcher);
		if (setTextWatcherBoolean) {
			editText.setTag(textWatcher);
		}
	}

	/**
	 * Runs the calculator for the current product. A null field means recalculate everything
	 * without re-validating any row's age.
	 */
	private void preCalculate(EditText editText) {
		switch (position) {
		case NATIONAL_MEDICLAIM:
			calculateNationalMediclaim(editText);
			break;
		case PARIVAR:
			calculateParivar(editText);
			break;
		case VARISHTA:
			calculateVarishta(editText);
			break;
		case VIDYARTHI:
			calculateVidyarthi(editText);
			break;
		}
	}

	/**
	 * Sums a flat tariff per member, selected only by sum insured; age is used only as a gate and
	 * must be non-zero. Only setNetPremium's entries end up in the summary map.
	 */
	private void calculateVidyarthi(EditText editText) {
		__("calculateVidyarthi Starts");

		try {
			TableLayout tl = (TableLayout) findViewById(R.id.tableLayout);
			int rowsCount = tl.getChildCount();
			__("rowsCount " + rowsCount);
			double total = 0;

			for (int i = 0; i < rowsCount; i++) {
				__("View - " + i);
				try {
					// Get view - whole row
					TableRow row = (TableRow) tl.getChildAt(i);

					MemberObject obj = (MemberObject) row.getTag();

					// Get child - mediclaim calculation container
					View view = row.getChildAt(0);

					TextView memberType = (TextView) view
							.findViewById(R.id.memberTitle);
					EditText dobEditText = (EditText) view
							.findViewById(R.id.dobEditText);
					EditText ageEditText = (EditText) view
							.findViewById(R.id.yearsEditText);
					EditText sumInsured = (EditText) view
							.findViewById(R.id.medisumInsuredEditText);

					String memberTypeStr = memberType.getText().toString();
					String dobStr = dobEditText.getText().toString();
					String ageStr = getTextExtended(ageEditText);
					String sumInsuredStr = getTextExtended(sumInsured);

					// Typing an age clears the date of birth so the two fields cannot disagree.
					// For rows other than the edited one, the stored age text is used unchanged.
					if (editText == ageEditText) {
						setTextExtended(dobEditText, "");
						dobStr = "";
					}

					int age = getIntFromString(ageStr);

					int premiumAmt = 0;

					// parseInt throws on empty age text. The inner catch then skips this row for
					// this pass, so its MemberObject keeps its earlier values.
					if (editText == ageEditText) {
						age = Integer.parseInt(ageStr);
					} else if (editText == dobEditText) {
						age = getAge(dobStr);
					}

					__("Now Age Is " + age);

					// Valdate Age Limit
					if (editText == ageEditText || editText == dobEditText) {
						// Only the row that owns the edited field is validated. An invalid age
						// clears both fields and sets age to 0, which excludes that member from
						// the total.
						boolean validAgeBoolean = validateAge(age,
								memberTypeStr);

						if (!validAgeBoolean) {
							setTextExtended(ageEditText, "");
							age = 0;
							setTextExtended(dobEditText, "");
							dobStr = "";

						} else {
							setTextExtended(ageEditText, String.valueOf(age));
						}
					}

					// A row is priced only when it has both a sum insured and a non-zero age;
					// otherwise its premium stays 0.
					if (!sumInsuredStr.equals("") && age != 0) {

						String query = " SELECT "
								+ "\"Premium\""
								+ " FROM "
								+ "TABLE_MEDI_NATIONAL_VIDYARTHI"
								+ " where Sum_Insured = " + sumInsuredStr
								+ "  ";

						__("query - " + query);

						String premiumTariff = dbHandler.getSqlData(query);

						__("Premium Tariff - " + premiumTariff);

						// A tariff text that does not parse as an integer throws here. The row is
						// then skipped by the inner catch while the other rows are still summed.
						premiumAmt = Integer.parseInt(premiumTariff);

						total = total + premiumAmt;

						__("Total " + total);
					}

					// Set Values to Object
					obj.memberType = memberTypeStr;
					obj.dateOfBirth = dobStr;
					obj.age = String.valueOf(age) + " Years";
					obj.sumInsured = sumInsuredStr;
					obj.premium = String.valueOf(premiumAmt);

				} catch (Exception e) {
					__("Inner Calculate Exception " + e.getMessage());
				}
			}

			// Vidyarthi adds no summary rows of its own, so the new map holds only what
			// setNetPremium adds.
			finalSummaryMap = new HashMap<String, String>();
			setNetPremium(total);
		} catch (Exception e) {
			__("calculateVidyarthi Exception - " + e.getMessage());
		}
	}

	/**
	 * Prices each member on an age-band column at that member's sum insured. It adds a 10%
	 * fresh-entrant loading, an optional critical-illness cover at the 200000 row, a paralysis or
	 * blindness loading on that cover, and a hypertension or diabetes loading. Example: tariff
	 * 10000 with fresh entrant gives 11000; critical-illness tariff 5000 loaded to 5500 gives
	 * 16500; both paralysis and blindness add 25% of 5500 = 1375; hypertension alone adds 10% of
	 * 16500 = 1650; the member total is 19525.
	 */
	private void calculateVarishta(EditText editText) {

		__("calculateVarishta Starts");

		try {
			TableLayout tl = (TableLayout) findViewById(R.id.tableLayout);
			int rowsCount = tl.getChildCount();
			__("rowsCount " + rowsCount);
			double total = 0;

			for (int i = 0; i < rowsCount; i++) {
				__("View - " + i);
				try {
					// Get view - whole row
					TableRow row = (TableRow) tl.getChildAt(i);

					MemberObject obj = (MemberObject) row.getTag();

					// Get child - mediclaim calculation container
					View view = row.getChildAt(0);

					TextView memberType = (TextView) view
							.findViewById(R.id.memberTitle);
					EditText dobEditText = (EditText) view
							.findViewById(R.id.dobEditText);
					EditText ageEditText = (EditText) view
							.findViewById(R.id.yearsEditText);
					EditText sumInsured = (EditText) view
							.findViewById(R.id.medisumInsuredEditText);
					// A single radio button for the whole screen, so the fresh-entrant loading
					// applies to every member or to none.
					RadioButton nonNationalRadio = (RadioButton) findViewById(R.id.nonNationalRadioButton);
					CheckBox criticalCheckBox = (CheckBox) view
							.findViewById(R.id.criticalIllnessCheckBox);

					CheckBox hypertensionCheckBox = (CheckBox) view
							.findViewById(R.id.hypertensionCheckBox);
					CheckBox diabetesCheckBox = (CheckBox) view
							.findViewById(R.id.diabetesCheckBox);

					String memberTypeStr = memberType.getText().toString();
					String dobStr = getTextExtended(dobEditText);
					String ageStr = getTextExtended(ageEditText);
					String sumInsuredStr = getTextExtended(sumInsured);

					if (editText == ageEditText) {
						setTextExtended(dobEditText, "");
						dobStr = "";
					}

					int age = getIntFromString(ageStr);

					int paraBlindInt = 0, premiumAmt = 0;

					if (editText == ageEditText) {
						age = Integer.parseInt(ageStr);
					} else if (editText == dobEditText) {
						age = getAge(dobStr);
					}

					__("Now Age Is " + age);

					// Valdate Age Limit
					if (editText == ageEditText || editText == dobEditText) {
						boolean validAgeBoolean = validateAge(age,
								memberTypeStr);

						if (!validAgeBoolean) {
							setTextExtended(ageEditText, "");
							age = 0;
							setTextExtended(dobEditText, "");
							dobStr = "";

						} else {
							setTextExtended(ageEditText, String.valueOf(age));
						}
					}

					// Set Values to Object
					obj.dateOfBirth = dobStr;
					obj.age = String.valueOf(age);
					obj.sumInsured = sumInsuredStr;

					// Age 0 also covers ages outside 60 to 80, since validation resets those to 0.
					// Every priced column in the else branch below becomes a dash.
					if (!sumInsuredStr.equals("") && age != 0) {

						String ageIntervalStr = getMediclaimAgeInterval(age);
						String query = " SELECT " + "\"" + ageIntervalStr
								+ "\"" + " FROM "
								+ "TABLE_MEDI_NATIONAL_VARISHTA"
								+ " where Sum_Insured = " + sumInsuredStr
								+ " ";

						__("query - " + query);

						String premiumTariff = dbHandler.getSqlData(query);

						__("Premium Tariff - " + premiumTariff);

						premiumAmt = Integer.parseInt(premiumTariff);

						// Fresh Entrants
						if (nonNationalRadio.isChecked()) {
							// The integer division truncates before rounding, for example 10005 *
							// 10 / 100 = 1000.
							premiumAmt += roundToInt((premiumAmt * 10) / 100);
						}

						obj.mediclaimPremium = String.valueOf(premiumAmt);

						obj.sumInsuredCritical = " - ";
						obj.criticalPremium = " - ";
						obj.para_blind = " - ";
						// Critical Illness
						int percentage = 0;
						// The critical-illness premium is read from the same age-band column at
						// sum insured 200000, whatever the member's own sum insured is.
						if (criticalCheckBox.isChecked()) {
							int criticalIllnessInt = 0;

							obj.sumInsuredCritical = "200000";
							query = " SELECT " + "\"" + ageIntervalStr + "\""
									+ " FROM "
									+ "TABLE_MEDI_NATIONAL_VARISHTA"
									+ " where Sum_Insured = 200000 ";

							__("query - " + query);

							obj.criticalPremium = dbHandler.getSqlData(query);

							// Fresh Entrants
							if (nonNationalRadio.isChecked()) {
								// The same 10% fresh-entrant loading as above, applied to the
								// critical-illness tariff on its own.
								int loading = Integer
										.parseInt(obj.criticalPremium)
										+ (Integer.parseInt(obj.criticalPremium) * 10) / 100;
								obj.criticalPremium = String.valueOf(loading);
							}

							criticalIllnessInt = Integer
									.parseInt(obj.criticalPremium);

							premiumAmt += criticalIllnessInt;

							__("Critical Illness - " + criticalIllnessInt
									+ " ; Now Premium Is " + premiumAmt);

							CheckBox paralysisCheckBox = (CheckBox) view
									.findViewById(R.id.paralysisCheckBox);
							CheckBox blindnessCheckBox = (CheckBox) view
									.findViewById(R.id.blindnessCheckBox);
							// The paralysis and blindness loading is a share of the
							// critical-illness premium only: 25% for both, 15% for either.
							percentage = 0;
							if (paralysisCheckBox.isChecked()
									&& blindnessCheckBox.isChecked()) {
								percentage = 25;
							} else if (paralysisCheckBox.isChecked()
									|| blindnessCheckBox.isChecked()) {
								percentage = 15;
							}


							if (percentage != 0) {
								paraBlindInt = (criticalIllnessInt * percentage) / 100;
								__("para_blind - " + paraBlindInt);

								obj.para_blind = Integer.toString(paraBlindInt);
							}
						}
						int hyper_diab = 0;
						// Mutually Exclusive Conditions for ( hypertension,
						// diabetes mellitus)
						percentage = 0;
						// This loading is a share of premiumAmt, which by now includes any
						// critical-illness premium but not the paralysis or blindness amount: 20%
						// for both conditions, 10% for one.
						if (hypertensionCheckBox.isChecked()
								&& diabetesCheckBox.isChecked()) {
							percentage = 20;

						} else if (hypertensionCheckBox.isChecked()
								|| diabetesCheckBox.isChecked()) {
							percentage = 10;

						}

						obj.hyper_diab = " - ";
						if (percentage != 0) {
							hyper_diab = roundToInt((premiumAmt * percentage) / 100);
							__("hyper_diab - " + hyper_diab);

							obj.hyper_diab = Integer.toString(hyper_diab);
						}

						// The paralysis or blindness amount is added last, so it is never included
						// in the base of the hypertension or diabetes percentage.
						premiumAmt = premiumAmt + hyper_diab + paraBlindInt;

						obj.premium = String.valueOf(premiumAmt);

						total = total + premiumAmt;
					} else {
						obj.mediclaimPremium = obj.sumInsuredCritical = obj.criticalPremium = " - ";
						obj.hyper_diab = obj.para_blind = obj.premium = " - ";
					}

				} catch (Exception e) {
					__("Inner Calculate Exception " + e.getMessage());
				}
			}

			finalSummaryMap = new HashMap<String, String>();
			setNetPremium(total);
		} catch (Exception e) {
			__("calculateNationalVarishta Exception - " + e.getMessage());
		}
	}
 
	/**
	 * Converts a dd-MMM-yyyy date into whole years up to now. An empty or unparsable text yields
	 * 0, which the calculators treat as no age.
	 */
	@Override 
	protected int getAge(String purchaseDateStr) {
		int years;
		if (purchaseDateStr.equals("")) {
			years = 0;
		} else {
			try {
				DateFormat df = new SimpleDateFormat("dd-MMM-yyyy");

				Date purchaseDate = df.parse(purchaseDateStr);

				DateTime dt1 = new DateTime(purchaseDate);
				DateTime now = new DateTime();

				// The year-month-day period keeps years and months separate, so the months can be
				// checked on their own below.
				Period period = new Period(dt1, now, PeriodType.yearMonthDay());

				years = period.getYears();
				int months = period.getMonths();

				// A date under a year old counts as age 1 once it is at least 3 months old.
				// Example: 4 months gives 1, while 2 months stays 0, and 0 keeps the member from
				// being priced.
				if (years == 0 && months >= 3) {
					years = 1;
				}

				__("AGE " + years);

			} catch (Exception e) {
				e.printStackTrace();
				years = 0;
			}
		}
		return years;
	}

	/**
	 * Prices each member from one family sum insured, using the proposer's age band and the
	 * member's relation. Hypertension and diabetes then add 25% (both) or 10% (one) of the family
	 * total. Example: members summing to 12000 with one condition add 1200, giving 13200 before
	 * tax.
	 */
	private void calculateParivar(EditText editText) {

		__("calculateParivar Starts");

		try {
			TableLayout tl = (TableLayout) findViewById(R.id.tableLayout);
			int rowsCount = tl.getChildCount();
			__("rowsCount " + rowsCount);
			double total = 0;
			int proposerAge = 0;
			int premiumAmt = 0;
			double hyperDiab = 0;

			// These are activity-level views, shared by every row, unlike the per-row fields the
			// other products read.
			EditText sumInsured = (EditText) findViewById(R.id.familySumInsuredEditText);
			CheckBox hypertensionCheckBox = (CheckBox) findViewById(R.id.hypertensionCheckBox);
			CheckBox diabetesCheckBox = (CheckBox) findViewById(R.id.diabetesCheckBox);

			String sumInsuredStr = getTextExtended(sumInsured);

			for (int i = 0; i < rowsCount; i++) {
				__("View - " + i);
				try {
					// Get view - whole row
					TableRow row = (TableRow) tl.getChildAt(i);

					MemberObject obj = (MemberObject) row.getTag();

					// Get child - mediclaim calculation container
					View view = row.getChildAt(0);

					TextView memberType = (TextView) view
							.findViewById(R.id.memberTitle);
					EditText dobEditText = (EditText) view
							.findViewById(R.id.dobEditText);
					EditText ageEditText = (EditText) view
							.findViewById(R.id.yearsEditText);

					String memberTypeStr = memberType.getText().toString();
					String dobStr = getTextExtended(dobEditText);
					String ageStr = getTextExtended(ageEditText);

					if (editText == ageEditText) {
						setTextExtended(dobEditText, "");
						dobStr = "";
					}

					int age = getIntFromString(ageStr);

					if (editText == ageEditText) {
						age = Integer.parseInt(ageStr);
					} else if (editText == dobEditText) {
						age = getAge(dobStr);
					}

					__("Now Age Is " + age);

					// Valdate Age Limit
					if (editText == ageEditText || editText == dobEditText) {
						boolean validAgeBoolean = validateAge(age,
								memberTypeStr);

						if (!validAgeBoolean) {
							setTextExtended(ageEditText, "");
							age = 0;
							setTextExtended(dobEditText, "");
							dobStr = "";

						} else {
							setTextExtended(ageEditText, String.valueOf(age));
						}
					}

					// The proposer is row 0, so this is set before any other member is priced in
					// the same pass.
					if (memberTypeStr.equals("PROPOSER")) {
						proposerAge = age;
					}

					premiumAmt = 0;
					if (!sumInsuredStr.equals("") && age != 0) {

						// Every member uses the proposer's band, not the member's own age. If the
						// proposer has no age yet, 0 maps to the "0-35" column.
						String ageIntervalStr = getMediclaimAgeInterval(proposerAge);
						String query = " SELECT " + "\"" + ageIntervalStr
								+ "\"" + " FROM "
								+ "TABLE_MEDI_NATIONAL_PARIVAR"
								+ " where Sum_Insured = " + sumInsuredStr
								+ " and Family_Mem = \""
								+ getFamilyMember(memberTypeStr) + "\" ";

						__("query - " + query);

						String premiumTariff = dbHandler.getSqlData(query);

						__("Premium Tariff - " + premiumTariff);

						premiumAmt = Integer.parseInt(premiumTariff);

						total = total + premiumAmt;
					}

					// Set Values to Object
					obj.memberType = memberTypeStr;
					obj.dateOfBirth = dobStr;
					obj.age = String.valueOf(age) + " Years";
					obj.premium = String.valueOf(premiumAmt);
					obj.hyper_diab = String.valueOf(hyperDiab);

				} catch (Exception e) {
					__("Inner Calculate Exception " + e.getMessage());
				}
			}

			// Summary keys are display labels. The summary screen receives them through
			// populateIntentExtras.
			finalSummaryMap = new HashMap<String, String>();
			addToFinalSummary("Sum Insured", sumInsuredStr);
			addToFinalSummary("Total Member's Premium",
					String.valueOf(roundToInt(total)));

			int percentage = 0;
			// Mutually Exclusive Conditions for (hypertension, diabetes
			// mellitus)
			if (hypertensionCheckBox.isChecked()
					&& diabetesCheckBox.isChecked()) {

				percentage = 25;
			} else if (hypertensionCheckBox.isChecked()
					|| diabetesCheckBox.isChecked()) {
				percentage = 10;

			}

			// The percentage applies to the whole family total after the loop, not per member.
			// Each member's hyper_diab field keeps the value 0.0 set inside the loop.
			if (percentage != 0) {
				hyperDiab = (percentage * total) / 100;
				__("hyperDiab - " + hyperDiab);
			}

			addToFinalSummary("Total Hyper / Diab",
					String.valueOf(roundToInt(hyperDiab)));

			// The loading is rounded before it is added, so the summary entry and the net premium
			// use the same amount.
			total += roundToInt(hyperDiab);

			setNetPremium(total);
		} catch (Exception e) {
			__("calculateParivar Exception - " + e.getMessage());
		}

	}

	/**
	 * Prices each member on the age-band column at their own sum insured, adds the TPA charge, and
	 * sums the results. A 10% family discount comes off the total when family cover is chosen and
	 * at least one member after the proposer was priced. Example: 10000 plus 6% TPA gives 10600;
	 * with the discount, 1060 comes off, leaving 9540.
	 */
	private void calculateNationalMediclaim(EditText editText) {
		__("calculateNationalMediclaim Starts");

		try {
			TableLayout tl = (TableLayout) findViewById(R.id.tableLayout);
			int rowsCount = tl.getChildCount();
			__("rowsCount " + rowsCount);
			double total = 0;
			// Holds the value from the last priced non-proposer row. Since the radio choice is the
			// same for every row, this amounts to family mode plus at least one such member.
			boolean familyDiscount = false;
			for (int i = 0; i < rowsCount; i++) {
				__("View - " + i);
				try {
					// Get view - whole row
					TableRow row = (TableRow) tl.getChildAt(i);

					MemberObject obj = (MemberObject) row.getTag();

					// Get child - mediclaim calculation container
					View view = row.getChildAt(0);

					TextView memberType = (TextView) view
							.findViewById(R.id.memberTitle);
					EditText dobEditText = (EditText) view
							.findViewById(R.id.dobEditText);
					EditText ageEditText = (EditText) view
							.findViewById(R.id.yearsEditText);
					EditText sumInsured = (EditText) view
							.findViewById(R.id.medisumInsuredEditText);

					String memberTypeStr = memberType.getText().toString();
					String dobStr = getTextExtended(dobEditText);
					String ageStr = getTextExtended(ageEditText);
					String sumInsuredStr = getTextExtended(sumInsured);

					if (editText == ageEditText) {
						setTextExtended(dobEditText, "");
						dobStr = "";
					}

					int age = getIntFromString(ageStr);

					int premiumAmt = 0;

					if (editText == ageEditText) {
						age = Integer.parseInt(ageStr);
					} else if (editText == dobEditText) {
						age = getAge(dobStr);
					}

					__("Now Age Is " + age);

					// Valdate Age Limit
					if (editText == ageEditText || editText == dobEditText) {
						boolean validAgeBoolean = validateAge(age,
								memberTypeStr);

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

						String ageIntervalStr = getMediclaimAgeInterval(age);
						String query = " SELECT " + "\"" + ageIntervalStr
								+ "\"" + " FROM TABLE_MEDI_NATIONAL"
								+ " where Sum_Insured = " + sumInsuredStr
								+ " ";

						__("query - " + query);

						String premiumTariff = dbHandler.getSqlData(query);

						__("Premium Tariff - " + premiumTariff);

						premiumAmt = Integer.parseInt(premiumTariff);
						// The TPA charge is added per member before summing, so the family
						// discount also reduces it.
						premiumAmt = addTPACharges(premiumAmt);
						__("--after tpa addition" + premiumAmt);
						total = total + premiumAmt;
						__("--total premium amount" + total
								);
						//itration wise disc
						RadioButton familyRadiobutton = (RadioButton) findViewById(R.id.familyRadioButton);
						RadioButton button = (RadioButton) findViewById(R.id.othersRadioButton);
						//if family radio button checked

						if(i>0) {
							// Only reached for priced rows after the first. A lone proposer
							// therefore never gets the discount.
							if(familyRadiobutton.isChecked()){
								familyDiscount = true;

							}else{
								familyDiscount = false;
							}

						}
						

					}

					// Set Values to Object
					obj.memberType = memberTypeStr;
					obj.dateOfBirth = dobStr;
					obj.age = String.valueOf(age) + " Years";
					obj.sumInsured = sumInsuredStr;
					obj.premium = String.valueOf(premiumAmt);

				} catch (Exception e) {
					__("Inner Calculate Exception " + e.getMessage());
				}
			}
			//final discount
			finalSummaryMap = new HashMap<String, String>();
			addToFinalSummary("Total Member's Premium", String.valueOf(total));

			// The discount is not rounded here. setNetPremium later rounds the discounted total.
			if(familyDiscount){
				double discount = (10 * total) / 100;

				total -= discount;
				__("--total premium amount after dis" + total);
				addToFinalSummary("Family Discount @ 10 % ", String.valueOf(discount));
			}else{
				addToFinalSummary("Family Discount @ 10 % ", "0");
			}

			setNetPremium(total);
		} catch (Exception e) {
			__("calculateNationalMediclaim Exception - " + e.getMessage());
		}
	}

	/**
	 * Adds 6% when the "prefTPAEnabled" preference is on. A missing preference counts as on.
	 * Example: 5000 gives 300 extra, so 5300.
	 */
	private int addTPACharges(int premiumAmt) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		// The default of true means the charge applies until the user turns it off.
		boolean TPAenabled = sp.getBoolean("prefTPAEnabled", true);

		if (TPAenabled) {
			double amt = (premiumAmt * 6) / 100.0;
			premiumAmt += roundToInt(amt);

		}
		return premiumAmt;
	}

	/**
	 * Maps a row title to the Family_Mem value in the Parivar table. Titles with none of the three
	 * keywords, such as "PARENT", give an empty string.
	 */
	private String getFamilyMember(String memberTypeStr) {
		String child = "child";
		if (memberTypeStr.indexOf("CHILD") != -1) {
			return child;
		} else if (memberTypeStr.indexOf("SPOUSE") != -1) {
			return "spouse";
		} else if (memberTypeStr.indexOf("PROPOSER") != -1) {
			return "self";
		} else {
			return "";
		}
	}

	/**
	 * Checks the age against the product's range and shows the limit dialog when it is out of
	 * range. A child is any title starting with "CHILD". Ranges: National children 0 to 100,
	 * others 18 to 100; Parivar children 0 to 25, others 0 to 60; Varishta 60 to 80; Vidyarthi 0
	 * to 25.
	 */
	private boolean validateAge(int age, String memberTypeStr) {
		boolean valid = true;
		// Reads the position again from the launching intent.
		int listViewPos = getIntent().getExtras().getInt("position");

		switch (listViewPos) {

		// National Mediclaim
		case NATIONAL_MEDICLAIM:
			if (memberTypeStr.indexOf("CHILD") == 0) {
				if (age < 0 || age > 100) {
					showAgeLimitDialog(
							0,
							100,
							"for (" + memberTypeStr
									+ ") in National Mediclaim Policy");
					return false;
				}
				return valid;
			}

			if (age < 18 || age > 100) {
				showAgeLimitDialog(18, 100,
						"for (" + memberTypeStr
								+ ") in National Mediclaim Policy");
				return false;
			}
			return valid;

		// Parivar
		case PARIVAR:
			if (memberTypeStr.indexOf("CHILD") == 0) {
				if (age < 0 || age > 25) {
					showAgeLimitDialog(0, 25, "for (" + memberTypeStr
							+ ") in Parivar (Family-Floater)");
					return false;
				}
				return valid;
			}

			if (age < 0 || age > 60) {

				showAgeLimitDialog(0, 60, " for (" + memberTypeStr
						+ ") in Parivar (Family-Floater)");
				return false;
			}
			return valid;

		case VARISHTA:
			if (age < 60 || age > 80) {
				showAgeLimitDialog(60, 80, "for (" + memberTypeStr
						+ ") in Varishta Policy");
				return false;
			}
			return valid;

		case VIDYARTHI:
			if (age < 0 || age > 25) {
				showAgeLimitDialog(0, 25, "for (" + memberTypeStr
						+ ") in Vidyarthi Policy");
				return false;
			}
			return valid;
		}
		// Reached only for an unknown position, which rejects every age without showing a dialog.
		return false;
	}

	private void setNetPremium(double total) {

		__("Premium Amt " + total);
		__("setNetPremium-Start");

		// add service tax
		double serviceTax = roundToInt((getServiceTax() * total) / 100);
		// Tax comes from the base class's getServiceTax percentage. For example, a rate of 15 on a
		// total of 10000 gives 1500, and 11500 is shown as the net premium.
		double totalAmount = roundToInt(total + serviceTax);

		TextView netPremiumTV = ((TextView) findViewById(R.id.netPremiumAmt));
		netPremiumTV.setText("Rs." + roundToInt(totalAmount));

		addToFinalSummary("Final Premium ",
				String.valueOf(roundToInt(total)));
		addToFinalSummary("Service Tax", String.valueOf(roundToInt(serviceTax)));
		addToFinalSummary("Total Final Premium",
				String.valueOf(roundToInt(totalAmount)));

		cleanGarbage();
	}

	/**
	 * Writes into whichever map the calculator last installed. It must run after that
	 * reassignment, or the entry would land in a map that is then discarded.
	 */
	private void addToFinalSummary(String mediKey, String value) {
		try {
			finalSummaryMap.put(mediKey, value);
		} catch (Exception e) {
			__("addToFinalSummary Exception " + e.getMessage());
		}
	}

	/**
	 * Returns the tariff column name for an age under the current product. Example: 40 under
	 * National gives "36-45". Ages outside every band, and any age under Vidyarthi, give an empty
	 * string.
	 */
	private String getMediclaimAgeInterval(int age) {
		String ageInterval = "";

		switch (position) {
		case NATIONAL_MEDICLAIM:

			if (age >= 0 && age <= 5) {
				ageInterval = "0-5";
			} else if (age >= 6 && age <= 25) {
				ageInterval = "6-25";
			} else if (age >= 26 && age <= 35) {
				ageInterval = "26-35";
			} else if (age >= 36 && age <= 45) {
				ageInterval = "36-45";
			} else if (age >= 46 && age <= 55) {
				ageInterval = "46-55";
			} else if (age >= 56 && age <= 59) {
				ageInterval = "56-59";
			} else if (age >= 60 && age <= 65) {
				ageInterval = "60-65";
			} else if (age >= 66 && age <= 70) {
				ageInterval = "66-70";
			} else if (age >= 71 && age <= 75) {
				ageInterval = "71-75";
			} else if (age >= 76 && age <= 80) {
				ageInterval = "76-80";
			} else if (age >= 81 && age <= 85) {
				ageInterval = "81-85";
			} else if (age >= 86) {
				ageInterval = "Above86";
			}
			break;

		case PARIVAR:

			if (age >= 0 && age <= 35) {
				ageInterval = "0-35";
			} else if (age >= 36 && age <= 45) {
				ageInterval = "36-45";
			} else if (age >= 46 && age <= 50) {
				ageInterval = "46-50";
			} else if (age >= 51 && age <= 55) {
				ageInterval = "51-55";
			} else if (age >= 56 && age <= 60) {
				ageInterval = "56-60";
			}
			break;

		case VARISHTA:

			if (age >= 60 && age <= 65) {
				ageInterval = "60-65";
			} else if (age >= 66 && age <= 70) {
				ageInterval = "66-70";
			} else if (age >= 71 && age <= 75) {
				ageInterval = "71-75";
			} else if (age >= 76 && age <= 80) {
				ageInterval = "76-80";
			}
			break;

		case VIDYARTHI:
			break;
		}

		return ageInterval;
	}

	/**
	 * The sum-insured fields open the product's sum-insured list. Every other field given to this
	 * listener opens the date picker.
	 */
	private void addOnTouchListener(final EditText editText) {
		editText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Acting only on finger-up opens one dialog per tap, not one per touch event.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					__("onTouch");

					if (v.getId() == R.id.medisumInsuredEditText
							|| v.getId() == R.id.familySumInsuredEditText) {
						showSingleChoiceListDialog(
								v,
								getSumInsuredArray(position),
								"Sum Insured Per Member");
					} else {
						showDatePickerDialog(v);
					}
				}

				// Returning false leaves the event to the field's own handling as well.
				return false;
			}
		});
	}

	/**
	 * The age field gets a list of ages allowed for the member's title. This overload does nothing
	 * for any other field id.
	 */
	private void addOnTouchListener(final EditText editText,
			final String memberType) {
		editText.setOnTouchListener(new View.OnTouchListener() {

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
	 * Builds the age picker list. Children are matched by the exact title "CHILD", and the ranges
	 * start at 1, while validateAge also accepts 0 for some products.
	 */
	private String[] ageArray(int listViewPos, String memberTypeStr) {
		ArrayList<CharSequence> array = new ArrayList<CharSequence>();

		switch (listViewPos) {

		// National Mediclaim
		case NATIONAL_MEDICLAIM:
			if (memberTypeStr.equals("CHILD")) {
				array = getMemberAgeIntervalArray(1, 100);
			} else {
				array = getMemberAgeIntervalArray(18, 100);
			}
			break;

		// Parivar
		case PARIVAR:
			if (memberTypeStr.equals("CHILD")) {
				array = getMemberAgeIntervalArray(1, 25);
			} else {
				array = getMemberAgeIntervalArray(1, 60);
			}
			break;

		case VARISHTA:
			array = getMemberAgeIntervalArray(60, 80);
			break;

		case VIDYARTHI:
			array = getMemberAgeIntervalArray(1, 25);
			break;
		}

		// A presized array lets toArray fill and return it without creating another one.
		String[] stringArrayToReturn = new String[array.size()];
		stringArrayToReturn = array.toArray(stringArrayToReturn);

		return stringArrayToReturn;
	}

	/**
	 * One handler for the add-member buttons, the condition boxes, the fresh-entrant radios, the
	 * summary button and the reset button.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.addChildBtn) {
			addMember("CHILD");
		} else if (v.getId() == R.id.addSpouseBtn) {
			addMember("SPOUSE");
		} else if (v.getId() == R.id.addParentBtn) {
			addMember("PARENT");
		} else if (v.getId() == R.id.addOthersBtn) {
			addMember("OTHERS");
		}

		else if (v.getId() == R.id.hypertensionCheckBox
				|| v.getId() == R.id.diabetesCheckBox
				|| v.getId() == R.id.blindnessCheckBox
				|| v.getId() == R.id.paralysisCheckBox
				|| v.getId() == R.id.criticalIllnessCheckBox
				|| v.getId() == R.id.NationalRadioButton) {

			// These controls change only the loadings, so recalculating with no field re-prices
			// every row without re-validating any age.
			preCalculate(null);

		} else if (v.getId() == R.id.nonNationalRadioButton) {
			// The message describes the 10% loading that calculateVarishta applies while this
			// radio button is checked.
			showInfo("For fresh entrants to National Insurance premium will be loaded by 10%.");
			preCalculate(null);

		} else if (v == showSummaryButton) {

			// This first list is discarded; the product's column headers from
			// populateBasedOnProduct replace it.
			ArrayList<String> dataArrayList = new ArrayList<String>();

			dataArrayList = populateBasedOnProduct();

			TableLayout tl = (TableLayout) findViewById(R.id.tableLayout);
			int rowsCount = tl.getChildCount();
			__("rowsCount " + rowsCount);
			ArrayList<MemberObject> members = new ArrayList<>();

			for (int i = 0; i < rowsCount; i++) {
				__("i " + i);
				// Get view - whole row
				TableRow row = (TableRow) tl.getChildAt(i);

				// Tags are collected in row order, proposer first. Any row never priced still
				// carries its dash placeholders.
				MemberObject obj = (MemberObject) row.getTag();
				members.add(obj);
			}

			// The summary receives the headers, the MemberObject list under "test", the summary
			// map, the title and the position.
			Intent intent = new Intent(this, NationalInsuranceSummary.class);
			intent.putStringArrayListExtra("dataArrayList", dataArrayList);
			intent.putParcelableArrayListExtra("test", members);
			intent = populateIntentExtras(intent, finalSummaryMap);
			intent.putExtra("title", getTitle());
			intent.putExtra("position", position);
			startActivity(intent);

		}
		else if (v == resetButton) {

			// A confirmation dialog guards the reset, since resetting discards every entered
			// member.
			new AlertDialog.Builder(this)
					.setMessage("Reset Data?")
					.setTitle("Attention!")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Relaunching with the same intent keeps the title and position, so
							// the screen returns to a single proposer row for the same product.
							startActivity(getIntent());
							finish();
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create()
					.show();
		}

	}

	/**
	 * Column headers for the summary table, chosen by product. Varishta has the most columns
	 * because it itemises each loading.
	 */
	private ArrayList<String> populateBasedOnProduct() {
		ArrayList<String> dataArrayList = new ArrayList<String>();
		switch (position) {
		// National Mediclaim
		case NATIONAL_MEDICLAIM:
			dataArrayList.add("Data / Member");
			dataArrayList.add("Date Of Birth");
			dataArrayList.add("AGE");
			dataArrayList.add("Sum Insured");
			dataArrayList.add("Premium");
			break;

		// Parivar
		case PARIVAR:
			dataArrayList.add("Data / Member");
			dataArrayList.add("Date Of Birth");
			dataArrayList.add("AGE");
			dataArrayList.add("Premium");
			break;

		// Varishta
		case VARISHTA:
			dataArrayList.add("Data / Member");
			dataArrayList.add("Date Of Birth");
			dataArrayList.add("AGE");

			dataArrayList.add("Mediclaim (SI)");
			dataArrayList.add("Critical Illness (SI)");
			dataArrayList.add("Mediclaim Premium");
			dataArrayList.add("C.I. Premium");
			dataArrayList.add("Hyper / Diab");
			dataArrayList.add("Blind / Para");
			dataArrayList.add("Total Premium");

			break;

		// Vidyarthi
		case VIDYARTHI:
			dataArrayList.add("Data / Member");
			dataArrayList.add("Date Of Birth");
			dataArrayList.add("AGE");

			dataArrayList.add("Sum Insured");
			dataArrayList.add("Premium");

			break;
		}
		return dataArrayList;
	}

	// Double back to close application

	boolean doubleBackToExitPressedOnce = false;

	/**
	 * The first back press only arms the flag and shows a toast. A second press within 2000 ms
	 * runs the normal back handling.
	 */
	@Override
	public void onBackPressed() {

		if (doubleBackToExitPressedOnce) {
			super.onBackPressed();
			return;
		}

		this.doubleBackToExitPressedOnce = true;
		Toast.makeText(this, "Press Back Again To Close", Toast.LENGTH_SHORT)
				.show();

		// Disarms the flag after 2000 ms, so a later single press shows the toast again.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				doubleBackToExitPressedOnce = false;
			}
		}, 2000);
	}

}
