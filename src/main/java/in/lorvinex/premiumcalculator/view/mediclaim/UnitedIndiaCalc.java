/*
 * Premium calculator screen for four mediclaim products, chosen by the "position" extra. The two
 * family-style products build a table of member rows, and the two top-up products use a single
 * fixed form. Every text change, checkbox click or member removal goes through preCalculate, which
 * picks one calculation by position. That calculation reads the form, looks premiums up through
 * DatabaseHandler.getSqlData with a query built from the age band and the chosen values, and
 * writes the result back to the screen. Each member row's TableRow carries a MemberObject tag that
 * the row calculations fill in and the summary button forwards, together with finalSummaryMap. The
 * top-up calculation instead keeps its last figures in fields that the share menu item turns into
 * a text message.
 */
package in.lorvinex.premiumcalculator.view.mediclaim;

import android.app.Activity;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import in.lorvinex.premiumcalculator.R;
import in.lorvinex.premiumcalculator.controller.InfoContainer;
import in.lorvinex.premiumcalculator.model.DatabaseHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * Serves as the click listener for the add-member, summary and reset buttons and for the health
 * and ambulance checkboxes; onClick tells them apart by view id or by the stored button
 * references.
 */
public class UnitedIndiaCalc extends BaseMediclaimActivity implements OnClickListener 
{
	/**
	 * Product index read from the launching intent in onCreate, and -1 only until then.
	 * preCalculate has a case for 0 to 3 only, so any other value leaves it with nothing to run.
	 */
	int position = -1;
	/**
	 * Indices of the products as passed in the "position" extra. SUPER_TOPUP and TOPUP share one
	 * layout and one calculation and differ only in the tariff table they query.
	 */
	final static int FAMILY_MEDICARE = 0;
	final static int PLATINUM_GOLD_SENIOR = 1;
	final static int SUPER_TOPUP = 2;
	final static int TOPUP = 3;
	
	Button addSpouseBtn;
	Button addChildBtn;
	Button addParentBtn;
	Button resetButton;
	Button showSummaryButton;
	/**
	 * Labels mapped to rounded amounts for the summary screen. Both member-table calculations
	 * replace it with a new map on each run, so it only holds the latest calculation.
	 */
	HashMap<String, String> finalSummaryMap = new HashMap<String, String>(); 
	
	/**
	 * Counters for added members. Each starts at 1 and is incremented in addMember, and a counter
	 * above its limit hides the matching add button. For example, with a spouse limit of 1, adding
	 * a spouse makes spouse 2, which hides the spouse button until that row is removed.
	 */
	int spouse = 1, parent = 1, child = 1;
	/**
	 * Set by the first back press and cleared 2000 ms later by a posted Runnable. A second press
	 * while it is set closes the screen.
	 */
	boolean doubleBackToExitPressedOnce = false;
	DatabaseHandler dbHandler;
	
	/**
	 * Last top-up name and figures, written by calculateSuperTopup and read by setShareIntent.
	 * Before any calculation the strings are null and the ints 0, and the share text prints them
	 * as they are.
	 */
	String superTopupCusNameStr, superTopupPremiumTariff;
	int superTopupServiceTax, superTopupFinalPremium;
	String cusname;
	
	/**
	 * For the top-up products, initializeButtons replaces the layout set here with the top-up
	 * layout, so the view lookups must run after it. The title and position extras are read
	 * directly, so the launching intent must carry extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mediclaim_layout);
		setTitle(getIntent().getExtras().getString("title"));
		position = getIntent().getExtras().getInt("position");
		initializeButtons();
		dbHandler = new DatabaseHandler(UnitedIndiaCalc.this);
		dbHandler.getWritableDatabase(); 
	}
	
	/**
	 * The share item is inflated for every product but made visible only for the two top-up
	 * products, the only ones whose figures setShareIntent formats.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getSupportMenuInflater().inflate(R.menu.share_provider_icon, menu);
		if(position == SUPER_TOPUP || position == TOPUP)
		{
			MenuItem item = menu.findItem(R.id.icon_share);
			item.setVisible(true);
		}
		else
		{
			menu.findItem(R.id.icon_share).setVisible(false);
		}
		return true;
	}

	/**
	 * Reports the event as handled for every item, not only the share item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch(item.getItemId())
		{
			case R.id.icon_share:
				setShareIntent();
				break;
		}
		return true;
	}

	/**
	 * Builds a plain-text message from the stored top-up fields and the contact lines in
	 * InfoContainer, then offers it through the system chooser. When the inputs become incomplete,
	 * the else branch in calculateSuperTopup clears only the on-screen fields, so the message
	 * keeps the last priced figures.
	 */
	private void setShareIntent() 
	{
		String contentToShare = 
		"Dear "+superTopupCusNameStr+","+
		"\n\nYour SuperTopup Policy Premium is Given Below:"+
		"\n\nPremium: Rs."+superTopupPremiumTariff+
		"\nService Tax: Rs."+superTopupServiceTax+
		"\nNet Premium: Rs."+superTopupFinalPremium+
		"\n\n"+InfoContainer.NAME+
		"\n"+InfoContainer.MOBILE_NO;
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT,contentToShare);
		startActivity(Intent.createChooser(shareIntent, "How do you want to share?"));
		hideKeyboard();
	}
	
	/**
	 * Hides the soft keyboard for whichever view currently has focus; getCurrentFocus must return
	 * a view here.
	 */
	protected void hideKeyboard() 
	{
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(), 0); 
	}

	/**
	 * Chooses between the single top-up form and the member table. For member-table products the
	 * add buttons are stored first, because addMember and the removal dialog later toggle them
	 * through those references. Then the PROPOSER row is added as row 0.
	 */
	private void initializeButtons() 
	{
		if(position == SUPER_TOPUP || position == TOPUP)
		{
			setContentView(R.layout.mediclaim_topup_layout);
			initializeSupertop();
		}
		else
		{
			initializeAddMemberButtons();
			addMember("PROPOSER");
		}
	}

	/**
	 * Gives the four top-up inputs a picker on touch and a recalculating text watcher. Per
	 * addOnTouchListener's id checks, the date field opens a date picker and the other three open
	 * choice lists.
	 */
	private void initializeSupertop() 
	{
		EditText dobEditText = (EditText) findViewById(R.id.dobEditText);
		EditText sumInsuredET = (EditText) findViewById(R.id.familySumInsuredEditText);
		EditText threstHoldET = (EditText) findViewById(R.id.thresholdEditText);
		EditText noOfMemberET = (EditText) findViewById(R.id.noOfMembersEditText);
		
		addOnTouchListener(dobEditText);
		addOnTouchListener(sumInsuredET);
		addOnTouchListener(threstHoldET);
		addOnTouchListener(noOfMemberET);
		
		addTextListener(dobEditText, false);
		addTextListener(sumInsuredET, false);
		addTextListener(threstHoldET, false);
		addTextListener(noOfMemberET, false);
		
		resetButton = (Button) findViewById(R.id.resetButton);
		resetButton.setOnClickListener(this);
	}

	/**
	 * Inflates one member block into a new TableRow, wires its pickers and watchers, tags the row
	 * with a blank MemberObject, and applies product-specific visibility and member limits.
	 * memberTitle drives both the close behaviour and the counters. A PROPOSER row gets no close
	 * button, so the first row can never be removed.
	 */
	private void addMember(final String memberTitle) 
	{
		//Table
		final TableLayout tl = (TableLayout) findViewById(R.id.tableLayout);
		
		//Next Row
		final TableRow tr = new TableRow(UnitedIndiaCalc.this);
		TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, 1f);
		
		//LayoutInflater
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View viewContainer = vi.inflate(R.layout.mediclaim_calculation_container, null);
		
		//Button Close FindViewById
		Button closeButton = (Button) viewContainer.findViewById(R.id.buttonClose);
		if(memberTitle.equals("PROPOSER"))
			closeButton.setVisibility(View.GONE);
		else
		{
			//Close Button Listener
			closeButton.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Removal asks for confirmation, then detaches the row and decrements the
					// counter for its title. The add button reappears once that counter is at or
					// below 1 for spouse, 2 for parent or 3 for child. A full recalculation then
					// runs with no field marked as just edited.
					new AlertDialog.Builder(UnitedIndiaCalc.this)
					.setMessage("Remove member?")
					.setTitle("Info!")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							dialog.dismiss();
							tr.removeView(viewContainer);
							tl.removeView(tr);
							if(memberTitle.equals("SPOUSE"))
							{
								spouse--;
								if(spouse <= 1)
									addSpouseBtn.setVisibility(View.VISIBLE);
							}
							else if(memberTitle.indexOf("PARENT") != -1)
							{
								parent--;
								if(parent <= 2)
									addParentBtn.setVisibility(View.VISIBLE);
							}
							else if(memberTitle.indexOf("CHILD") != -1)
							{
								child--;
								if(child <= 3)
									addChildBtn.setVisibility(View.VISIBLE);
							}
							preCalculate(null);
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							dialog.dismiss();
						}
					})
					.create()
					.show();
				}
			});
		}
		//DOB EditText FindViewById
		EditText dobEditText = (EditText) viewContainer.findViewById(R.id.dobEditText);
		//Age EditText FindViewById
		EditText ageEditText = (EditText) viewContainer.findViewById(R.id.yearsEditText);
		TextView memberTextView = (TextView) viewContainer.findViewById(R.id.memberTitle);
		//memberTextView
		memberTextView.setText(memberTitle);
		//Sum Insured
		EditText sumInsured = (EditText) viewContainer.findViewById(R.id.medisumInsuredEditText);
		//Request Focus For Sum Insured EditText
		sumInsured.requestFocus();
		
		//Call OnTouch Listeners
		addOnTouchListener(dobEditText);
		// The age field uses the overload that opens an age list for this member's title instead
		// of a date picker.
		addOnTouchListener(ageEditText, memberTitle);
		addOnTouchListener(sumInsured);
		
		//Call Text Listener
		addTextListener(dobEditText, true);
		// The true flag keeps the watcher as the field's tag. Only the member date and age fields
		// get it, and these are the two fields the row calculations rewrite through
		// setTextExtended.
		addTextListener(ageEditText, true);
		addTextListener(sumInsured, false);
		
		// The row is appended, so row order matches the order in which members were added. The
		// scroll view then moves to the bottom to show the new row.
		tr.addView(viewContainer, params);
		tl.addView(tr);
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.fullScroll(View.FOCUS_DOWN);
		// Every field starts as "-", so a member that is never priced still shows placeholders on
		// the summary screen; the row calculations overwrite some of these fields.
		MemberObject obj = new MemberObject(memberTitle, "-", "-", "-", "-", "-", "-");
		tr.setTag(obj);
		
		//Set Limits
		int SpouseLimit = 1, ParentLimit = 2, ChildLimit = 3;
		// Family Medicare uses one family sum insured field instead of the per-member one. It
		// hides the parent button and the critical illness, paralysis and blindness options, and
		// allows up to ten children. Its hypertension, diabetes and ambulance checkboxes trigger a
		// recalculation through onClick.
		if(position == FAMILY_MEDICARE)
		{
			CheckBox criticalIllnessCheckBox = (CheckBox) viewContainer.findViewById(R.id.criticalIllnessCheckBox);
			TextView criticalIllnessTextView = (TextView) viewContainer.findViewById(R.id.criticalIllnessTextView);
			criticalIllnessCheckBox.setVisibility(View.GONE);
			criticalIllnessTextView.setVisibility(View.GONE);
			RelativeLayout clientType = (RelativeLayout) findViewById(R.id.nonNationalLayer);
			Button addParent = (Button) findViewById(R.id.addParentBtn);
			CheckBox paralysis = (CheckBox)viewContainer.findViewById(R.id.paralysisCheckBox);
			CheckBox blindness = (CheckBox)viewContainer.findViewById(R.id.blindnessCheckBox);
			TextView sumInsuredTV=(TextView) viewContainer.findViewById(R.id.sumInsuredTextView);
			FrameLayout sumInsuredET = (FrameLayout) viewContainer.findViewById(R.id.sumInsuredFrame);
			addParent.setVisibility(View.GONE);
			paralysis.setVisibility(View.GONE);
			blindness.setVisibility(View.GONE);
			sumInsuredTV.setVisibility(View.GONE);
			sumInsuredET.setVisibility(View.GONE);
			clientType.setVisibility(View.GONE);
			EditText sumInsuredFamily = (EditText) findViewById(R.id.familySumInsuredEditText);
			EditText DailyEditText = (EditText) findViewById(R.id.Dailyallowanceedittext);
			CheckBox AmbulanceCheckBox = (CheckBox) findViewById(R.id.AmbulanceCheckbox);
			CheckBox hypertensionCheckBox = (CheckBox) viewContainer.findViewById(R.id.hypertensionCheckBox);
			CheckBox diabetesCheckBox = (CheckBox) viewContainer.findViewById(R.id.diabetesCheckBox);
			addOnTouchListener(DailyEditText);
			addTextListener(DailyEditText, false);
			addOnTouchListener(sumInsuredFamily);
			addTextListener(sumInsuredFamily, false);
			hypertensionCheckBox.setOnClickListener(this);
			diabetesCheckBox.setOnClickListener(this);
			AmbulanceCheckBox.setOnClickListener(this);
			ChildLimit = 10;
		}
		else if(position == PLATINUM_GOLD_SENIOR)
		{
			// Gold/Platinum/Senior keeps the per-member sum insured and shows the daily allowance
			// and ambulance options under an add-on heading. It hides the family sum insured input
			// and caps children at three.
			CheckBox hypertensionCheckBox = (CheckBox) viewContainer.findViewById(R.id.hypertensionCheckBox);
			CheckBox diabetesCheckBox = (CheckBox) viewContainer.findViewById(R.id.diabetesCheckBox);
			CheckBox paralysis = (CheckBox)viewContainer.findViewById(R.id.paralysisCheckBox);
			CheckBox blindness = (CheckBox)viewContainer.findViewById(R.id.blindnessCheckBox);
			CheckBox criticalIllnessCheckBox = (CheckBox) viewContainer.findViewById(R.id.criticalIllnessCheckBox);
			TextView criticalIllnessTextView = (TextView) viewContainer.findViewById(R.id.criticalIllnessTextView);
			TextView ambulancetextview = (TextView) findViewById(R.id.ambulancetextview);
			CheckBox AmbulanceCheckBox = (CheckBox) findViewById(R.id.AmbulanceCheckbox);
			hypertensionCheckBox.setOnClickListener(this);
			diabetesCheckBox.setOnClickListener(this);
			AmbulanceCheckBox.setOnClickListener(this);
			ambulancetextview.setVisibility(View.VISIBLE);
			hypertensionCheckBox.setVisibility(View.VISIBLE);
			paralysis.setVisibility(View.GONE);
			blindness.setVisibility(View.GONE);
			criticalIllnessCheckBox.setVisibility(View.GONE);
			criticalIllnessTextView.setVisibility(View.GONE);
			RelativeLayout clientType = (RelativeLayout) findViewById(R.id.nonNationalLayer);
			RelativeLayout familySumInsured = (RelativeLayout) findViewById(R.id.familySumInsuredLayer);
			TextView Dailyallowancetextview = (TextView) findViewById(R.id.Daily_allowancetextview);
			EditText DailyEditText = (EditText) findViewById(R.id.Dailyallowanceedittext);
			TextView sumInsuredTitle = (TextView) findViewById(R.id.sumInsuredTitle);
			sumInsuredTitle.setText("ADD-ON DISCOUNTS");
			LinearLayout familySumInsuredLayout = (LinearLayout) findViewById(R.id.familySumInsuredLayout);
			familySumInsuredLayout.setVisibility(View.GONE);
			Dailyallowancetextview.setVisibility(View.VISIBLE);
			DailyEditText.setVisibility(View.VISIBLE);
			addOnTouchListener(DailyEditText);
			addTextListener(DailyEditText, false);
			clientType.setVisibility(View.GONE);
			familySumInsured.setVisibility(View.VISIBLE);
			ChildLimit = 3;
		}
		
		// The counters are only touched for non-proposer titles, and matching is by substring.
		// Example with the child limit of 3: the counter starts at 1, and the third child makes it
		// 4, which is above 3 and hides the add-child button.
		if(memberTitle.indexOf("CHILD") != -1)
		{
			child++;
			if(child > ChildLimit)
				addChildBtn.setVisibility(View.GONE);
		}
		else if(memberTitle.indexOf("SPOUSE") != -1)
		{
			spouse++;
			if(spouse > SpouseLimit)
				addSpouseBtn.setVisibility(View.GONE);
		}
		else if(memberTitle.indexOf("PARENT") != -1)
		{
			parent++;
			if(parent > ParentLimit)
				addParentBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps the add, summary and reset buttons in fields because addMember, the removal dialog and
	 * onClick toggle or compare them later.
	 */
	private void initializeAddMemberButtons() 
	{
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
	}

	/**
	 * Every edit triggers a full recalculation and passes the edited field, so the calculation can
	 * tell which input changed. Watchers also fire for programmatic setText, so writing into a
	 * watched field from a calculation starts another pass.
	 */
	private void addTextListener(final EditText editText, boolean setTextWatcherObj)
	{
		TextWatcher textWatcher = new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) 
			{
				preCalculate(editText);
			}
		};
		editText.addTextChangedListener(textWatcher);
		if(setTextWatcherObj)
			editText.setTag(textWatcher);
	}

	/**
	 * editText is null when the trigger was a checkbox or a member removal. For the member-table
	 * calculations this means no field counts as freshly edited, and ages are read from the age
	 * fields.
	 */
	private void preCalculate(EditText editText) 
	{
		switch(position)
		{
			case FAMILY_MEDICARE:
				calculateFamilyMedicare(editText);
				break;
			case PLATINUM_GOLD_SENIOR:
				calculateGoldPlatinumSenior(editText);
				break;
			case SUPER_TOPUP:
			case TOPUP:
				calculateSuperTopup(editText);
				break;
		}
	}

	/**
	 * Prices one proposer from the fixed form. The age is computed from the date of birth on every
	 * pass, but the age display and the threshold default are written only when the trigger is the
	 * date or the sum insured. The premium is a single cell: its column is the member-count label,
	 * and its row is matched on sum insured, threshold and age band.
	 */
	private void calculateSuperTopup(EditText editText) 
	{
		__("calculateSuperTopup Starts");
		try
		{
			EditText custNameEditText = (EditText)findViewById(R.id.cusname);
			superTopupCusNameStr = getTextExtended(custNameEditText);
			EditText dobEditText = (EditText) findViewById(R.id.dobEditText);
			EditText ageEditText = (EditText) findViewById(R.id.ageEditText);
			EditText sumInsuredET = (EditText) findViewById(R.id.familySumInsuredEditText);
			EditText threstHoldET = (EditText) findViewById(R.id.thresholdEditText);
			EditText noOfMemberET = (EditText) findViewById(R.id.noOfMembersEditText);
			EditText premiumET = (EditText) findViewById(R.id.premiumEditText);
			EditText serviceTaxET = (EditText) findViewById(R.id.serviceTaxEditText2);
			EditText finalPremiumET = (EditText) findViewById(R.id.finalPremiumET);
			int age = getAge(dobEditText.getText().toString());
			// Changing the sum insured writes a default threshold into the threshold field. That
			// field's own watcher then reruns this method with the threshold as trigger before
			// this pass continues.
			if(editText == sumInsuredET)
				setThresholdLevel(sumInsuredET.getText().toString());
			else if(editText == dobEditText)
				ageEditText.setText(age+" Years");
			
			// The age alert appears only when the date itself was edited, so passes started by
			// other fields fail silently. An out-of-range age becomes 0, which the check below
			// treats as missing.
			if(!validateAge(age, "PROPOSER", editText == dobEditText))
			{
				ageEditText.setText("");
				age = 0;
			}
				
			String dobStr = dobEditText.getText().toString();
			String sumInsuredStr = sumInsuredET.getText().toString();
			String threstHoldStr = threstHoldET.getText().toString();
			String noOfMemberStr = noOfMemberET.getText().toString();
			
			// The premium is looked up only for a valid age with date of birth, sum insured,
			// threshold and member count all filled in. Otherwise the result fields are cleared and
			// the net premium shows Rs.0.
			if(! (age == 0 || dobStr.equals("") || sumInsuredStr.equals("") || threstHoldStr.equals("") || noOfMemberStr.equals("")))
			{
				// Example: age 50 maps to band "46-60" and "2" members to column Two_Member. The
				// query then reads Two_Member from the row with the chosen sum insured, threshold
				// and that band.
				String ageIntervalStr = getMediclaimAgeInterval(age);
				// noQuery would remain only for a non-top-up position, which the dispatch in
				// preCalculate never sends here.
				String query = "noQuery";
				if(position == SUPER_TOPUP)
				{
					query = 
						" SELECT "+getMemberCount(noOfMemberStr)+
						" FROM "+"TABLE_MEDI_UNITED_SUPER_TOPUP"+
						" where "+
						"Sum_Insured = "+sumInsuredStr+
						" and Threshold_Level = "+threstHoldStr+
						" and Age = \""+ageIntervalStr+"\" ";
				}
				else if(position == TOPUP)
				{
					query = 
						" SELECT "+getMemberCount(noOfMemberStr)+
						" FROM "+"TABLE_MEDI_UNITED_TOPUP"+
						" where "+
						"Sum_Insured = "+sumInsuredStr+
						" and Threshold_Level = "+threstHoldStr+
						" and Age = \""+ageIntervalStr+"\" ";
				}
				__("query - "+query);
				superTopupPremiumTariff = dbHandler.getSqlData(query);
				__("Premium Tariff - "+superTopupPremiumTariff);
				
				// Service tax at the set rate on the tariff, truncated to an int. At 12.36% a tariff
				// of 4321 gives 534.0756, stored as 534, and a final premium of 4855. The tariff must
				// parse as an int. Otherwise the outer catch logs the error and leaves the previous
				// figures on screen.
				superTopupServiceTax = (int)(Integer.parseInt(superTopupPremiumTariff)*getServiceTax()/100);
				__("serviceTax - "+superTopupServiceTax);
				superTopupFinalPremium = Integer.parseInt(superTopupPremiumTariff)+superTopupServiceTax;
				__("finalPremium - "+superTopupFinalPremium);
				
				premiumET.setText(superTopupPremiumTariff);
				serviceTaxET.setText(superTopupServiceTax+"");
				finalPremiumET.setText(superTopupFinalPremium+"");
				
				TextView netPremiumTV = (TextView) findViewById(R.id.netPremiumAmt);
				netPremiumTV.setText("Rs."+roundToInt(superTopupFinalPremium));
			}
			else
			{
				premiumET.setText("");
				serviceTaxET.setText("");
				finalPremiumET.setText("");
				TextView netPremiumTV = (TextView) findViewById(R.id.netPremiumAmt);
				netPremiumTV.setText("Rs.0");
			}
		}
		catch(Exception e)
		{
			__("calculateSuperTopup EX "+e.getMessage());
		}
	}
	
	/**
	 * An offset of 0 is shown as 3 Months rather than 0 Years. With showAlertBoolean false the
	 * method does nothing, which lets getMemberCombination call validateAge without alerts.
	 */
	protected void showAgeLimitDialog(int offSet, int limit, String suffix, boolean showAlertBoolean) 
	{
		String offSetStr = offSet+" Years";
		String limitStr=limit+" Years";
		if(offSet==0)
			offSetStr = "3 Months";
		if(showAlertBoolean)
		{
			showInfo("Note: Age should be from "+offSetStr+" to "+limitStr+" "+suffix+"..!");
		}
	}

	/**
	 * Maps the choice-list text to the tariff column name. Any other text, including an empty
	 * field, yields an empty string and so a SELECT with no column.
	 */
	private String getMemberCount(String noOfMemberStr) 
	{
		__("noOfMemberStr "+noOfMemberStr);
		String str = "";
		if(noOfMemberStr.equals("1"))
			str = "One_Member";
		else if(noOfMemberStr.equals("2"))
			str = "Two_Member";
		else if(noOfMemberStr.equals("More Than 2"))
			str = "More_Than_Two";
		return str;
	}

	/**
	 * Writes the first threshold that getThrestholdValues would list for the sum insured: 700000
	 * gives 300000, and 1000000 gives 500000. Sums insured not listed fall back to 200000.
	 */
	private void setThresholdLevel(String string) 
	{
		String strToSet = "200000";
		if(string.equals("300000") || string.equals("500000"))
			strToSet = "200000";
		else if(string.equals("700000"))
			strToSet = "300000";
		else if(string.equals("1000000") || string.equals("1500000"))
			strToSet = "500000";
		
		EditText threstHoldET = (EditText) findViewById(R.id.thresholdEditText);
		threstHoldET.setText(strToSet);
	}

	/**
	 * Prices each member row on its own from the Gold/Platinum/Senior table, whose columns are age
	 * bands and whose rows are sums insured. It then adds health loadings, a family discount and
	 * add-ons. Each row has its own try block, so a row that fails to parse is logged and skipped
	 * while the others still count.
	 */
	private void calculateGoldPlatinumSenior(EditText editText) 
	{
		__("calculateGoldPlatinum Starts");
		try 
		{
			TableLayout tl = (TableLayout) findViewById(R.id.tableLayout);
			int rowsCount = tl.getChildCount();
			__("rowsCount "+rowsCount);
			// dailyallowanceandambulance is summed inside the loop, once for each priced member,
			// unlike the Family Medicare calculation, which assigns it per row.
			int finalPremium = 0, age = 0, ambuamt = 0, dailyamt = 0, dailyallowanceandambulance=0;
			boolean familyDiscount = false;
			for(int i=0;i<rowsCount;i++)
			{
				__("View - "+i);
				try
				{
					TableRow row = (TableRow) tl.getChildAt(i);
					MemberObject obj = (MemberObject) row.getTag();
					
					View view = row.getChildAt(0);
					TextView memberType = (TextView) view.findViewById(R.id.memberTitle);
					EditText dobEditText = (EditText) view.findViewById(R.id.dobEditText);
					EditText ageEditText = (EditText) view.findViewById(R.id.yearsEditText);
					EditText sumInsured = (EditText) view.findViewById(R.id.medisumInsuredEditText);
					EditText DailyEditText = (EditText) findViewById(R.id.Dailyallowanceedittext);
					CheckBox AmbulanceCheckBox = (CheckBox) findViewById(R.id.AmbulanceCheckbox);
					
					CheckBox hypertensionCheckBox = (CheckBox) view.findViewById(R.id.hypertensionCheckBox);
					CheckBox diabetesCheckBox = (CheckBox) view.findViewById(R.id.diabetesCheckBox);
					String memberTypeStr = memberType.getText().toString();
					String dobStr = getTextExtended(dobEditText);
					String ageStr = getTextExtended(ageEditText);
					String sumInsuredStr = getTextExtended(sumInsured);
					String daily = getTextExtended(DailyEditText);
					// An age picked from the list overrides the date: the row's date is cleared
					// here and stored blank in the MemberObject.
					if(editText == ageEditText)
					{
						setTextExtended(dobEditText, "");
						dobStr = "";
					}
					// The age comes from the age field by default. It is replaced by a fresh parse
					// when that field was just edited, or by a date computation when the date was
					// just edited, and only then is it validated and written back.
					age = getIntFromString(ageStr);
					int premiumAmt = 0;
					int hyper_diab = 0;
					if(editText == ageEditText)
						age = Integer.parseInt(ageStr);
					else if(editText == dobEditText)
						age = getAge(dobStr);
					
					__("Now Age Is "+age);
					if(editText == ageEditText || editText == dobEditText)
					{
						boolean validAgeBoolean = validateAge(age, memberTypeStr, true);
						if(!validAgeBoolean)
						{
							setTextExtended(ageEditText, "");
							age = 0;
							setTextExtended(dobEditText, "");
							dobStr = "";
						}
						else
							setTextExtended(ageEditText, age+"");
					}
					// A row is priced only when it has both a sum insured and a non-zero age.
					// Example: a premium of 5000 with both hypertension and diabetes ticked gives
					// 20%, a loading of 1000, adding 6000 to the running total.
					if(!(sumInsuredStr.equals("") || age == 0))
					{
						String ageIntervalStr = getMediclaimAgeInterval(age);
						String query = 
							" SELECT \""+ageIntervalStr+"\""+
							" FROM "+"TABLE_MEDI_UNITED_GOLD_PLATINUM_SENIOR"+
							" where Sum_Insured = "+sumInsuredStr+" ";
						__("query - "+query);
						String premiumTariff = dbHandler.getSqlData(query);
						__("Premium Tariff - "+premiumTariff);
						premiumAmt = Integer.parseInt(premiumTariff);
						int percentage = 0;
						if(hypertensionCheckBox.isChecked() && diabetesCheckBox.isChecked())
							percentage = 20;
						else if(hypertensionCheckBox.isChecked() || diabetesCheckBox.isChecked())
							percentage = 10;
						if(percentage != 0)
						{
							hyper_diab = premiumAmt*percentage/100;__("hyper_diab - "+hyper_diab);
						}
						// Ambulance and daily allowance are activity-level fields read on every
						// row. With ambulance ticked and 250 per day, each priced member adds 100
						// + 150 = 250.
						if(AmbulanceCheckBox.isChecked())
						{
							ambuamt = 100;
							dailyallowanceandambulance = dailyallowanceandambulance + ambuamt;
						}
						__("dailyallowanceandambulance after Ambulance is ---->"+dailyallowanceandambulance);
						
						if(daily.equals("250"))
						{
							dailyamt = 150;
							dailyallowanceandambulance = dailyallowanceandambulance + dailyamt;
						}
						else if(daily.equals("500"))
						{
							dailyamt = 300;
							dailyallowanceandambulance = dailyallowanceandambulance + dailyamt;
						}
						__("dailyallowanceandambulance after Allowance is ---->"+dailyallowanceandambulance);
						
						
						finalPremium = finalPremium + premiumAmt + hyper_diab;
						__("total premium is ---->"+finalPremium);
						// The discount applies as soon as any row after the first is priced, even
						// if the first row itself is not.
						if(i>0)
							familyDiscount = true;
					}
					
					obj.memberType = memberTypeStr;
					obj.dateOfBirth = dobStr;
					obj.age = age+" Years";
					obj.sumInsured = sumInsuredStr;
					obj.mediclaimPremium = premiumAmt+"";
					obj.hyper_diab = hyper_diab+"";
					obj.premium = premiumAmt+hyper_diab+"";
				}
				catch(Exception e)
				{
					__("Inner Calculate Exception "+e.getMessage());
				}
			}
			// Example: rows of 6000 and 5000 total 11000, and the 5% discount (integer division)
			// is 550, leaving 10450. With ambulance and 250 per day for both members, 500 is added
			// after the discount, so add-ons are never discounted, giving 10950 before tax.
			finalSummaryMap = new HashMap<String, String>();
			addToFinalSummary("Total Member's Premium", finalPremium);
			if(familyDiscount)
			{
				int discount = (finalPremium*5/100);
				finalPremium = finalPremium - discount;
				addToFinalSummary("Family Discount @ 5 % ", discount);
			}
			else
				addToFinalSummary("Family Discount @ 5 % ", 0);
			
			finalPremium = finalPremium+dailyallowanceandambulance;
			addToFinalSummary("Daily Allowance/Ambulance", dailyallowanceandambulance);
			setNetPremium(finalPremium);
			
		} 
		catch (Exception e) 
		{
			__("calculateGoldPlatinum Exception - "+e.getMessage());
		}
		
	}

	/**
	 * Prices the whole family from one tariff cell, picked by member combination, family sum
	 * insured and proposer age band, then adds a per-child charge for each child beyond the
	 * second. The map is reset before the loop because each row writes its Premium and Sum Insured
	 * entries, so the summary holds the values as they stood after the last row.
	 */
	private void calculateFamilyMedicare(EditText editText) 
	{
		__("calculateFamilyMedicare Starts");
		finalSummaryMap = new HashMap<String, String>();
		try 
		{
			//Get Table
			TableLayout tl = (TableLayout) findViewById(R.id.tableLayout);
			int rowsCount = tl.getChildCount();
			__("rowsCount "+rowsCount);
			int PremiumAmt=0, age = 0, childCount=0, hyperdiabtotal=0, dailyallowanceandambulance=0;
			
			for(int i=0;i<rowsCount;i++)
			{
				__("View - "+i);
				try
				{
					TableRow row = (TableRow) tl.getChildAt(i);
					MemberObject obj = (MemberObject) row.getTag();
					
					View view = row.getChildAt(0);
					TextView memberType = (TextView) view.findViewById(R.id.memberTitle);
					EditText dobEditText = (EditText) view.findViewById(R.id.dobEditText);
					EditText ageEditText = (EditText) view.findViewById(R.id.yearsEditText);
					EditText sumInsured = (EditText) findViewById(R.id.familySumInsuredEditText);
					EditText DailyEditText = (EditText) findViewById(R.id.Dailyallowanceedittext);
					CheckBox AmbulanceCheckBox = (CheckBox) findViewById(R.id.AmbulanceCheckbox);
					CheckBox hypertensionCheckBox = (CheckBox) view.findViewById(R.id.hypertensionCheckBox);
					CheckBox diabetesCheckBox = (CheckBox) view.findViewById(R.id.diabetesCheckBox);
					String memberTypeStr = memberType.getText().toString();
					String dobStr = getTextExtended(dobEditText);
					String ageStr = getTextExtended(ageEditText);
					String sumInsuredStr = getTextExtended(sumInsured);
					String daily = getTextExtended(DailyEditText);
					if(editText == ageEditText)
					{
						setTextExtended(dobEditText, "");
						dobStr = "";
					}
					age = getIntFromString(ageStr);
					int hyper_diab = 0;
					
					if(editText == ageEditText)
						age = Integer.parseInt(ageStr);
					else if(editText == dobEditText)
						age = getAge(dobStr);
					
					__("Now Age Is "+age);
					if(editText == ageEditText || editText == dobEditText)
					{
						boolean validAgeBoolean = validateAge(age, memberTypeStr, true);
						if(!validAgeBoolean)
						{
							setTextExtended(ageEditText, "");
							age = 0;
							setTextExtended(dobEditText, "");
							dobStr = "";
						}
						else
							setTextExtended(ageEditText, age+"");
					}
					// Only the PROPOSER row, which is always row 0, fetches the base premium, so
					// later rows build on it. The column is the combination from
					// getMemberCombination, for example "2A+2C" for proposer, spouse and three
					// children.
					if(memberTypeStr.equals("PROPOSER") && !(sumInsuredStr.equals("") || age == 0))
					{
						String ageIntervalStr = getMediclaimAgeInterval(age);
						String query = 
							" SELECT \""+getMemberCombination(editText)+"\""+
							" FROM "+"TABLE_MEDI_UNITED_FAMILY_MEDICARE"+
							" where Sum_Insured = "+sumInsuredStr+
							" and Age = \""+ageIntervalStr+"\" ";
						__("query - "+query);
						String premiumTariff = dbHandler.getSqlData(query);
						__("Premium Tariff - "+premiumTariff);
						PremiumAmt = Integer.parseInt(premiumTariff);
					}
					
					// Children are counted in row order, and only the third and later ones add the
					// Per_Add_Child tariff for their own age band. With three children aged 5, 8
					// and 12, only the 12-year-old, in band "0-35", adds a charge.
					if(memberTypeStr.equals("CHILD"))
					{
						childCount++;
						if(childCount > 2)
						{
							String ageIntervalStr = getMediclaimAgeInterval(age);
							String query = 
								" SELECT \"Per_Add_Child\""+
								" FROM "+"TABLE_MEDI_UNITED_FAMILY_MEDICARE"+
								" where Sum_Insured = "+sumInsuredStr+
								" and Age = \""+ageIntervalStr+"\" ";
							__("Query ---->"+query);
							String premiumTariff = dbHandler.getSqlData(query);
							__("Additional Child --->"+premiumTariff);
							int addChild = Integer.parseInt(premiumTariff);
							PremiumAmt = PremiumAmt + addChild;
						}
					}
					
					int percentage = 0;
					int dailyamt1 = 0;
					int ambuamt1= 0;
					// The loading is a percentage of the premium accumulated up to this row. For
					// the proposer row that is the base family premium; for example, 10% of 12000
					// is 1200.
					if(hypertensionCheckBox.isChecked() && diabetesCheckBox.isChecked())
						percentage = 20;
					else if(hypertensionCheckBox.isChecked() || diabetesCheckBox.isChecked())
						percentage = 10;
					if(percentage != 0)
					{
						hyper_diab = PremiumAmt*percentage/100;
					}
					if(AmbulanceCheckBox.isChecked())
					{
						ambuamt1  = 100;
					}
					__("ambuamt is ---->"+ambuamt1);
					
					if(daily.equals("250"))
					{
						dailyamt1 = 150;
					}
					else if(daily.equals("500"))
					{
						dailyamt1 = 300;
					}
					else if(daily.equals("None"))
					{
						dailyamt1 = 0;
					}
					__("dailyamt is ---->"+dailyamt1);
					
					hyperdiabtotal = hyperdiabtotal + hyper_diab;
					__("hyperdiabtotal is ---->"+hyperdiabtotal);
					// Assigned rather than added, so the add-on amount counts once for the family.
					// It reads only activity-level fields, so every row produces the same value.
					dailyallowanceandambulance = dailyamt1+ambuamt1;
					__("dailyallowanceandambulance is ---->"+dailyallowanceandambulance);
					
					// With the family sum insured empty, Double.parseDouble throws on the next
					// line. The inner catch then skips the MemberObject updates, and the row keeps
					// its previous values.
					addToFinalSummary("Premium", Double.parseDouble(PremiumAmt+""));
					addToFinalSummary("Sum Insured", Double.parseDouble(sumInsuredStr));
					
					obj.memberType = memberTypeStr;
					obj.dateOfBirth = dobStr;
					obj.age = age+" Years";
					obj.hyper_diab = hyper_diab+"";
				}
				catch(Exception e)
				{
					__("Inner Calculate Exception "+e.getMessage());
				}
			}
			addToFinalSummary("Total Hyper / Diab", hyperdiabtotal);
			addToFinalSummary("Daily Allowance/Ambulance", dailyallowanceandambulance);
			// Final figure before tax: the running premium plus all loadings plus the single
			// add-on amount. No family discount applies to this product.
			PremiumAmt = PremiumAmt+hyperdiabtotal+dailyallowanceandambulance;
			__("the premium amount where PremiumAmt + hyperdiabtotal + dailyallowanceandambulance is---->"+PremiumAmt);
			setNetPremium(PremiumAmt);
		} 
		catch (Exception e) 
		{
			__("calculateFamilyMedicare Exception - "+e.getMessage());
		}
		
	}

	/**
	 * Recounts the members in every row to name the tariff column. Proposer and spouse count as
	 * adults, titles containing CHILD count as children, and parents are not counted. A row whose
	 * age fails validation, checked without alerts, makes the whole result empty; an adult with no
	 * age yet counts as age 0 and fails the 18 to 80 check.
	 */
	private String getMemberCombination(EditText editText) 
	{
		String memberCombination = "";
		int adult = 0, child = 0;
		TableLayout tl = (TableLayout) findViewById(R.id.tableLayout);
		int rowsCount = tl.getChildCount();
		for(int i=0;i<rowsCount;i++)
		{
			try
			{
				View view = ((TableRow) tl.getChildAt(i)).getChildAt(0);
				TextView memberType = (TextView) view.findViewById(R.id.memberTitle);
				EditText dobEditText = (EditText) view.findViewById(R.id.dobEditText);
				EditText ageEditText = (EditText) view.findViewById(R.id.yearsEditText);
				String memberTypeStr = memberType.getText().toString();
				String ageStr = getTextExtended(ageEditText);
				String dobStr = getTextExtended(dobEditText);
				int age = getIntFromString(ageStr);
				if(editText == ageEditText)
					age = Integer.parseInt(ageStr);
				else if(editText == dobEditText)
					age = getAge(dobStr);
				if(!validateAge(age, memberTypeStr, false))
					return "";
				if(memberTypeStr.indexOf("CHILD") != -1)
					child++;
				else if((memberTypeStr.indexOf("SPOUSE") != -1 || memberTypeStr.indexOf("PROPOSER") != -1 ))
					adult++;
			}
			catch(Exception e){}
		}
		// Two or more children share the +2C column; for example, 2 adults and 3 children give
		// "2A+2C", and calculateFamilyMedicare charges the extra children one by one. A single
		// adult without children falls to the else branch and shows the note.
		if((adult == 2) && (child == 0))
			memberCombination = "2A";
		else if((adult == 2) && (child == 1))
			memberCombination = "2A+1C";
		else if((adult == 2) && (child >= 2))
			memberCombination = "2A+2C";
		else if((adult == 1) && (child == 1))
			memberCombination = "1A+1C";
		else if((adult == 1) && (child >= 2))
			memberCombination = "1A+2C";
		else
		{
			showInfo("Need atleast 2 members to calculate Premium for Family Medicare Policy");
		}
		return memberCombination;
	}

	/**
	 * Reads the product from the intent extras, the same extra that sets the position field.
	 * Family Medicare checks 18 to 80 for non-child titles and 0 to 100 for titles starting with
	 * CHILD. Gold/Platinum/Senior checks 0 to 100 for everyone, the top-up products check 18 to
	 * 80, and any other product is invalid.
	 */
	private boolean validateAge(int age, String memberTypeStr, boolean showAlertBoolean) 
	{
		boolean valid = true;
		int listViewPos = getIntent().getExtras().getInt("position");
		switch(listViewPos)
		{
			case FAMILY_MEDICARE:
				if(memberTypeStr.indexOf("CHILD") == 0)
				{
					if(age < 0 || age > 100)
					{
						showAgeLimitDialog(0, 18, "for ("+memberTypeStr+") in Family Medicare Policy!", showAlertBoolean);
						valid = false;
					}
				}
				else
				{
					if(age < 18 || age > 80)
					{
						showAgeLimitDialog(18, 80, "for ("+memberTypeStr+") in Family Medicare Policy!", showAlertBoolean);
						valid = false;
					}
				}
				break;
				
			case PLATINUM_GOLD_SENIOR:
				if(age < 0 || age > 100)
				{
					showAgeLimitDialog(0, 35, "for ("+memberTypeStr+") in Platinum Policy!", showAlertBoolean);
					valid = false;
				}
				break;
				
			case SUPER_TOPUP:
			case TOPUP:
				if(age < 18 || age > 80)
				{
					showAgeLimitDialog(18, 80, "for ("+memberTypeStr+") Super Topup Policy", showAlertBoolean);
					valid = false;
				}
				break;
				
			default:
				valid = false;
				break;
		}
		return valid;
	}

	/**
	 * Adds service tax at getServiceTax percent, shows the net amount, and appends the last three
	 * summary entries to the map filled earlier in the same pass. With a 10000 premium and a 12.36
	 * rate, the tax is 1236 and the total 11236.
	 */
	private void setNetPremium(int premiumAmt) 
	{
		__("Premium Amt "+premiumAmt);
		__("setNetPremium-Start");
		double serviceTax = roundToInt(premiumAmt*getServiceTax()/100.0);
		double totalAmount = roundToInt(premiumAmt + serviceTax);
		
		TextView netPremiumTV = (TextView) findViewById(R.id.netPremiumAmt);
		netPremiumTV.setText("Rs."+roundToInt(totalAmount));
		
		addToFinalSummary("Final Premium ", roundToInt(premiumAmt));
		addToFinalSummary("Service Tax", roundToInt(serviceTax));
		addToFinalSummary("Total Final Premium", roundToInt(totalAmount));
		
		cleanGarbage();
	}
	
	/**
	 * Stores the value as the text of roundToInt, so every summary entry is a whole-number string.
	 * A later put with the same key replaces the earlier entry.
	 */
	private void addToFinalSummary(String mediKey, double Value) 
	{
		try
		{
			finalSummaryMap.put(mediKey, roundToInt(Value)+"");
		}
		catch(Exception e)
		{
			__("addToFinalSummary Exception "+e.getMessage());
		}
	}

	/**
	 * Maps an age to the band label used by the current product's tariff tables. Ages outside
	 * every band return an empty string, such as 17 or 81 for the top-up products. The top-up band
	 * for 18 to 45 is labelled "0-45", and the Gold band for 46 to 55 spans ten years.
	 */
	private String getMediclaimAgeInterval(int age) 
	{
		switch(position)
		{
			case FAMILY_MEDICARE:
				if(age >= 0 && age <= 35)
					return "0-35";
				else if(age >= 36 && age <= 40)
					return "36-40";
				else if(age >= 41 && age <= 45)
					return "41-45";
				else if(age >= 46 && age <= 50)
					return "46-50";
				else if(age >= 51 && age <= 55)
					return "51-55";
				else if(age >= 56 && age <= 60)
					return "56-60";
				else if(age >= 61 && age <= 65)
					return "61-65";
				else if(age >= 66 && age <= 70)
					return "66-70";
				else if(age >= 71 && age <= 75)
					return "71-75";
				else if(age >= 76 && age <= 80)
					return "76-80";
				break;
			case PLATINUM_GOLD_SENIOR:
				if(age >= 0 && age <= 25)
					return "0-25";
				else if(age >= 26 && age <= 30)
					return "26-30";
				else if(age >= 31 && age <= 35)
					return "31-35";
				else if(age >= 36 && age <= 40)
					return "36-40";
				else if(age >= 41 && age <= 45)
					return "41-45";
				else if(age >= 46 && age <= 55)
					return "46-55";
				else if(age >= 56 && age <= 60)
					return "56-60";
				else if(age >= 61 && age <= 65)
					return "61-65";
				else if(age >= 66 && age <= 70)
					return "66-70";
				else if(age >= 71 && age <= 75)
					return "71-75";
				else if(age >= 76 && age <= 80)
					return "76-80";
				break;
				
			case SUPER_TOPUP:
			case TOPUP:
				if(age >= 18 && age <= 45)
					return "0-45";
				else if(age >= 46 && age <= 60)
					return "46-60";
				else if(age >= 61 && age <= 80)
					return "above60";
				break;
		}
		return "";
	}

	/**
	 * On finger-up, opens a choice list or a date picker chosen by the touched view's id. Sum
	 * insured, threshold, member count and daily allowance fields get lists; any other field, such
	 * as the date-of-birth fields passed here, gets the date picker. Returning false leaves the
	 * touch to the field's normal handling.
	 */
	private void addOnTouchListener(EditText editText) 
	{
		editText.setOnTouchListener(new OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if (event.getAction() == MotionEvent.ACTION_UP) 
				{
					__("onTouch");
					if(v.getId()==R.id.medisumInsuredEditText || v.getId()==R.id.familySumInsuredEditText)
						showSingleChoiceListDialog(v, getSumInsuredArray(position), "Sum Insured Per Member");
					else if(v.getId()==R.id.thresholdEditText)
						showSingleChoiceListDialog(v, getThrestholdValues(), "Threshold Level");
					else if(v.getId()==R.id.noOfMembersEditText)
						showSingleChoiceListDialog(v, getMembersCount(position), "Choose Number Of Members");
					else if(v.getId()==R.id.Dailyallowanceedittext)
						showSingleChoiceListDialog(v, getAllowance(position), "Choose Allowance Per Day");	
					else
						showDatePickerDialog(v);
				}
				return false;
			}
		});
	}
	/**
	 * Same pattern for the member age field, but the list comes from ageArray for the product and
	 * for the member title captured when the row was built.
	 */
	private void addOnTouchListener(EditText ageEditText, final String memberType) 
	{
		ageEditText.setOnTouchListener(new OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if (event.getAction() == MotionEvent.ACTION_UP) 
				{
					__("onTouch");
					if(v.getId()==R.id.yearsEditText)
						showSingleChoiceListDialog(v, ageArray(position, memberType), "Choose Person's Age");
				}
				return false;
			}
		});
	}

	/**
	 * The top-up products and Family Medicare ask getMemberAgeIntervalArray for 1 to 18 for titles
	 * exactly CHILD and 18 to 80 otherwise. Gold/Platinum/Senior asks for 1 to 80 for everyone.
	 * Any other product gets an empty array.
	 */
	private String[] ageArray(int listViewPos, String memberTypeStr) 
	{
		ArrayList<CharSequence> array =  new ArrayList<CharSequence>();
		
		switch(listViewPos)
		{
			case SUPER_TOPUP:
			case TOPUP:
			case FAMILY_MEDICARE:
				if(memberTypeStr.equals("CHILD"))
					array = getMemberAgeIntervalArray(1, 18);
				else
					array = getMemberAgeIntervalArray(18, 80);
				break;
				
			case PLATINUM_GOLD_SENIOR:
				array = getMemberAgeIntervalArray(1, 80);
				break;
		}
		String[] stringArrayToReturn = new String[array.size()];
		stringArrayToReturn = array.toArray(stringArrayToReturn);
		return stringArrayToReturn;
	}

	/**
	 * The entries are exactly the texts that getMemberCount turns into tariff column names.
	 */
	private String[] getMembersCount(int position)
	{
		String[] arrayToReturn = new String[0];
		ArrayList<String> array = new ArrayList<String>();
		Collections.addAll(array, arrayToReturn);
		array.add("1");
		array.add("2");
		array.add("More Than 2");
		arrayToReturn = array.toArray(arrayToReturn);
		return arrayToReturn;
	}
	/**
	 * The 250 and 500 entries are the only ones the calculations charge for, at 150 and 300
	 * respectively; None adds nothing.
	 */
	private String[] getAllowance(int position)
	{
		String[] arrayToReturn = new String[0];
		ArrayList<String> array = new ArrayList<String>();
		Collections.addAll(array, arrayToReturn);
		array.add("None");
		array.add("250");
		array.add("500");
		arrayToReturn = array.toArray(arrayToReturn);
		return arrayToReturn;
	}

	/**
	 * Thresholds allowed for the currently chosen top-up sum insured; an empty or unlisted sum
	 * insured gives an empty list. setThresholdLevel writes the first entry of each list as the
	 * default.
	 */
	private String[] getThrestholdValues() 
	{
		EditText sumInsured = (EditText) findViewById(R.id.familySumInsuredEditText);
		final String sumInsuredValue = sumInsured.getText().toString();
		
		String[] arrayToReturn = new String[0];
		ArrayList<String> array = new ArrayList<String>();
		if(sumInsuredValue.equals("300000"))
		{
			array.add("200000");
			array.add("300000");
		}
		else if(sumInsuredValue.equals("500000"))
		{
			array.add("200000");
			array.add("300000");
			array.add("500000");
		}
		else if(sumInsuredValue.equals("1000000") || sumInsuredValue.equals("1500000"))
		{
			array.add("500000");
		}
		else if(sumInsuredValue.equals("700000"))
			array.add("300000");
		arrayToReturn = array.toArray(arrayToReturn);
		return arrayToReturn;
	}
	

	// Age in years from a dd-MMM-yyyy date; 0 if empty or unparseable
	@Override
	protected int getAge(String purchaseDateStr) 
	{
		// Example: a date 5 months back gives 0 years and 5 months, which becomes 1; a date 2
		// months back stays 0, which the calculations treat as no age. The month abbreviation is
		// parsed in the device's default locale.
		int years = 0;
		if(purchaseDateStr.equals(""))
			return 0;
		
			try
			{
				String dob="";
				dob = purchaseDateStr;
				
				DateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
				Date purchaseDate = df.parse(dob);
				DateTime dt1 = new DateTime(purchaseDate);
				DateTime now = new DateTime();
				Period period = new Period(dt1, now, PeriodType.yearMonthDay());
				years = period.getYears();
				int months = period.getMonths();
				
				if(years == 0 && months >= 3)
					years = 1;
				__("AGE "+years);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return 0;
			}
			return years;	
	}
	

	@Override
	public void onClick(final View v) 
	{
		// Add buttons append a row with a fixed title, and the health and ambulance checkboxes
		// recalculate with no edited field.
		if(v.getId()==R.id.addChildBtn)
			addMember("CHILD");
		else if(v.getId()==R.id.addSpouseBtn)
			addMember("SPOUSE");
		else if(v.getId()==R.id.addParentBtn)
			addMember("PARENT");
		else if(((v.getId() == R.id.hypertensionCheckBox) || (v.getId() == R.id.diabetesCheckBox)||
				(v.getId() == R.id.blindnessCheckBox) || (v.getId() == R.id.paralysisCheckBox)||
				(v.getId() == R.id.AmbulanceCheckbox)))
		{
			preCalculate(null);
		}
		else if(v == showSummaryButton)
		{
			// Sends the product's column labels, every row's MemberObject in row order, the latest
			// summary map through populateIntentExtras, and the title, product and customer name.
			// The MemberObjects reflect the last calculation run, since only the calculations fill
			// them.
			ArrayList<String> dataArrayList = new ArrayList<String>();
			dataArrayList = populateBasedOnProduct();
			final TableLayout tl = (TableLayout) findViewById(R.id.tableLayout);
			int rowsCount = tl.getChildCount();
			__("rowsCount "+rowsCount);
			ArrayList<MemberObject> members = new ArrayList<MemberObject>();
			for(int i=0;i<rowsCount;i++)
			{
				__("i "+i);
				TableRow row = (TableRow) tl.getChildAt(i);
				MemberObject obj = (MemberObject) row.getTag();
				members.add(obj);
			}
			Intent intent = new Intent(UnitedIndiaCalc.this, UnitedIndiaSummary.class);
			intent.putStringArrayListExtra("dataArrayList", dataArrayList);
			intent.putParcelableArrayListExtra("test", members);
			intent = populateIntentExtras(intent, finalSummaryMap);
			intent.putExtra("title", getTitle());
			intent.putExtra("position", position);
			intent.putExtra("cusname", cusname);
			startActivity(intent);
		}
		else if(v == resetButton)
		{
			new AlertDialog.Builder(this)
			.setMessage("Reset Data?")
			.setTitle("Attention!")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					// Relaunches this activity with the same intent, so rows, counters and fields
					// are rebuilt from scratch before this instance finishes.
					startActivity(getIntent());
					finish();
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.dismiss();
				}
			})
			.create()
			.show();
			
		}
		
	}

	/**
	 * Column headings for the summary table; the top-up products get none. The Family Medicare
	 * list leaves out the premium columns, which its calculation does not fill per member.
	 */
	private ArrayList<String> populateBasedOnProduct() 
	{
		ArrayList<String> dataArrayList = new ArrayList<String>();
		switch(position)
		{
			case FAMILY_MEDICARE:
				dataArrayList.add("Data / Member");
				dataArrayList.add("Date Of Birth");
				dataArrayList.add("AGE");
				dataArrayList.add("Hyper / Diab");
				break;
				
			case PLATINUM_GOLD_SENIOR:
				dataArrayList.add("Data / Member");
				dataArrayList.add("Date Of Birth");
				dataArrayList.add("AGE");
				dataArrayList.add("Sum Insured");
				dataArrayList.add("Premium");
				dataArrayList.add("Hyper / Diab");
				dataArrayList.add("Total Premium");
				break;	
		}
		return dataArrayList;
	}
	
	@Override
	public void onBackPressed() 
	{
		if (doubleBackToExitPressedOnce) 
		{
			super.onBackPressed();
			return;
		}
		doubleBackToExitPressedOnce = true;
		Toast.makeText(this, "Press Back Again To Close", Toast.LENGTH_SHORT).show();
		// The Handler uses the main thread's looper, so the reset runs on the UI thread 2000 ms
		// after the first press.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				doubleBackToExitPressedOnce=false;
			}
		}, 2000);
	}
	
}
