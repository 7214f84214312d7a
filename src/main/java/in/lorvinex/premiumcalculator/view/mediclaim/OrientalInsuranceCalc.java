/*
 * Calculates health-insurance premiums for one of two products, chosen by the "position" extra:
 * individual pricing with a family discount, or a family floater with one primary member and
 * optional personal-accident (PA) cover. Each insured person is a table row inflated from a
 * container layout. Each row is tagged with a MemberObject that every calculation refills and the
 * summary screen later receives. A text watcher on each input field calls preCalculate with the
 * changed field. preCalculate re-reads every row, looks up tariffs through dbHandler SQL queries,
 * applies discounts and service tax, and rebuilds finalSummaryMap. Touch listeners fill the fields
 * from pick lists or a date picker, and the spouse, parent and child counters decide when the add
 * buttons hide or reappear.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import in.lorvinex.premiumcalculator.R;
import in.lorvinex.premiumcalculator.controller.CommonFunctions;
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

public class OrientalInsuranceCalc extends BaseMediclaimActivity implements View.OnClickListener {
	Button addChildBtn, addParentBtn, addSpouseBtn, resetButton; 
	Button showSummaryButton;
	/**
	 * Stays -1 until onCreate reads the extra. Only INDIVIDUAL_MEDICARE and HAPPY_FAMILY_FLOATER
	 * lead to a calculation; any other value makes preCalculate do nothing.
	 */
	int position = -1;
	/**
	 * Replaced with a new map on every calculation, so keys from an earlier run never linger; the
	 * summary button passes it to populateIntentExtras.
	 */
	HashMap<String, String> finalSummaryMap = new HashMap<>();
	/**
	 * Each counter starts at 1 and rises by one per added member, so it holds one more than that
	 * member count. For example, one spouse makes spouse 2, which exceeds the spouse limit of 1
	 * and hides the add-spouse button.
	 */
	int spouse = 1;
	int parent = 1;
	int child = 1;
	/**
	 * Set by the first back press and cleared by a delayed task 2000 ms later; only a second press
	 * inside that window leaves the screen.
	 */
	boolean doubleBackToExitPressedOnce = false;
	DatabaseHandler dbHandler;
	/**
	 * Values of the "position" extra that select the product; the calculation, validation, age
	 * bands and pick lists all switch on them.
	 */
	static final int INDIVIDUAL_MEDICARE = 0;
	static final int HAPPY_FAMILY_FLOATER = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mediclaim_layout_oriental);
		// The launching intent must carry extras with "title" and "position"; without extras
		// getExtras() returns null and onCreate fails here.
		setTitle(getIntent().getExtras().getString("title"));
		position = getIntent().getExtras().getInt("position");
		initializeButtons();
		//Init-Database
		dbHandler = new DatabaseHandler(this);
		// Opens the database before any calculation runs getSqlData against it.
		dbHandler.getWritableDatabase();



	}

	private void initializeButtons(){
		// Must run before addMember, because addMember and its removal dialog change the
		// visibility of the add buttons bound here.
		initializeAddMemberButtons();
		//First member is Proposer
		addMember("PROPOSER");
	}

	/***************************************************************/
	/****************Add Dynamic Members******************/
	/***************************************************************/

	private void addMember(final String memberTitle){
		// Builds one member row from the container layout, wires its listeners, and tags the row
		// with a MemberObject. It then hides the product's unused fields and updates the member
		// counters. The row goes at the bottom of the table, and the view scrolls down to it.
		final TableLayout tl = (TableLayout)findViewById(R.id.tableLayout);
		final TableRow tr = new TableRow(this);
		TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.FILL_PARENT,1f);    
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View viewContainer = vi.inflate(R.layout.mediclaim_calculation_container_oriental, null);
		Button closeButton = (Button) viewContainer.findViewById(R.id.buttonClose);
		// The proposer row is permanent; every other row gets a close button that asks before
		// removing it.
		if(!memberTitle.equals("PROPOSER")){
			closeButton.setOnClickListener(new View.OnClickListener(){			
				public void onClick(View v) {
					new AlertDialog.Builder(OrientalInsuranceCalc.this)
					.setMessage("Remove member?")
					.setTitle("Info!")
					.setPositiveButton("Yes", new AlertDialog.OnClickListener(){			
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Drops the container, then the row. The counter is lowered so the
							// matching add button can reappear, and the totals are recomputed so
							// they no longer include the removed member.
							tr.removeView(viewContainer);
							tl.removeView(tr);
							if(memberTitle.equals("SPOUSE")){
								spouse--;
								// Thresholds mirror the hiding rule in addMember: one spouse
								// leaves spouse at 2, so removing that spouse gives 1 and shows
								// the button again. Two parents leave parent at 3 and three
								// children leave child at 4, so one removal brings each back
								// within its limit.
								if(spouse<=1) addSpouseBtn.setVisibility(View.VISIBLE);
							} else if(memberTitle.indexOf("PARENT") != -1){
								parent--;
								if(parent<=2) addParentBtn.setVisibility(View.VISIBLE);
							} else if(memberTitle.indexOf("CHILD") != -1){
								child--;
								if(child<=3) addChildBtn.setVisibility(View.VISIBLE);
							}
							// A null source matches no field, so no age or DOB is reset or
							// re-validated; the totals come from the current field text.
							preCalculate(null);
						}	        	
					}).setNegativeButton("No", new AlertDialog.OnClickListener(){			
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}		
					}).create().show();
				}
			});
		} else {
			//remove close button for Proposer
			closeButton.setVisibility(View.GONE);
		}

		final EditText dobEditText = (EditText) viewContainer.findViewById(R.id.dobEditText);
		final EditText ageEditText = (EditText) viewContainer.findViewById(R.id.yearsEditText);
		TextView memberTextView = (TextView) viewContainer.findViewById(R.id.memberTitle);
		memberTextView.setText(memberTitle);
		EditText sumInsured = (EditText) viewContainer.findViewById(R.id.medisumInsuredEditText);
		sumInsured.requestFocus();
		// The DOB field gets the generic touch listener and, since its id matches none of the
		// pick-list ids, falls through to the date picker. The age field gets a member-specific
		// age list, and the sum insured field gets the sum list.
		addOnTouchListener(dobEditText);
		addOnTouchListener(ageEditText, memberTitle);
		addOnTouchListener(sumInsured);

		// The true flag stores each watcher as its field's tag for code that reads the tag back;
		// the sum insured field is not tagged.
		addTextListener(dobEditText, true);
		addTextListener(ageEditText, true);
		addTextListener(sumInsured);

		tr.addView(viewContainer, params);
		tl.addView(tr);
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.fullScroll(ScrollView.FOCUS_DOWN);

		// Every summary column starts as "-" so a member who is never priced still shows
		// placeholders on the summary screen.
		MemberObject obj = new MemberObject(memberTitle,"-", "-", "-", "-", "-", "-"); //Default values
		tr.setTag(obj);
		//Set this so that it only hides limit is reached

		//Child,Spouse,Parent Limits
		int ChildLimit = 3;
		int ParentLimit = 2;
		int SpouseLimit = 1;
		
		// The floater prices from one family sum insured at the top, so the per-member sum insured
		// field is hidden and the PA field is wired instead. Individual pricing hides the PA field
		// and the family sum insured block.
		if(position == HAPPY_FAMILY_FLOATER){
			//Remove per-member Sum Insured from each container
			TextView sumInsuredTV = (TextView) viewContainer.findViewById(R.id.sumInsuredTextView);
			FrameLayout sumInsuredET = (FrameLayout) viewContainer.findViewById(R.id.sumInsuredFrame);
			sumInsuredTV.setVisibility(View.GONE);
			sumInsuredET.setVisibility(View.GONE);					
			EditText paSumInsuredEditText = (EditText) viewContainer.findViewById(R.id.paSumInsuredEditText);
			addOnTouchListener(paSumInsuredEditText);
			addTextListener(paSumInsuredEditText);
		} else if(position == INDIVIDUAL_MEDICARE){
			//Remove PA from the container and the family Sum Insured from top
			TextView paSumInsuredTextView = (TextView) viewContainer.findViewById(R.id.personalAccidentTextViewS);
			FrameLayout paSumInsuredEditText = (FrameLayout) viewContainer.findViewById(R.id.paSumInsuredFrameLayout);
			RelativeLayout familySumInsuredLayer = (RelativeLayout) findViewById(R.id.familySumInsuredLayer);
			familySumInsuredLayer.setVisibility(View.GONE);
			paSumInsuredTextView.setVisibility(View.GONE);
			paSumInsuredEditText.setVisibility(View.GONE);
		}

		// Titles are matched by substring. With limits 3, 2 and 1, the third child, second parent
		// or first spouse pushes its counter past the limit and hides that add button.
		if(memberTitle.indexOf("CHILD") != -1){ //Contains string
			child++;
			if(child>ChildLimit) addChildBtn.setVisibility(View.GONE);
		} else if(memberTitle.indexOf("SPOUSE") != -1){
			spouse++;
			if(spouse>SpouseLimit) addSpouseBtn.setVisibility(View.GONE);
		} else if(memberTitle.indexOf("PARENT") != -1){
			parent++;
			if(parent>ParentLimit) addParentBtn.setVisibility(View.GONE);
		}

	}

	/**
	 * Binds every button to this activity's onClick. Only the floater gets listeners on the plan
	 * and family sum insured fields, because individual pricing hides them.
	 */
	private void initializeAddMemberButtons(){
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
		if(position == HAPPY_FAMILY_FLOATER){
			EditText sumInsuredFamily = (EditText) findViewById(R.id.familySumInsuredEditText);
			EditText planEditText = (EditText) findViewById(R.id.planEditText);
			addOnTouchListener(planEditText);
			addOnTouchListener(sumInsuredFamily);
			addTextListener(planEditText);
			// Only the family sum insured field stores its watcher as a tag; the plan field uses
			// the untagged overload.
			addTextListener(sumInsuredFamily, true);
		}

	}

	/***************************************************************/
	/***************Add Listeners******************/
	/***************************************************************/	
	private void addTextListener(final EditText editText){
		// Recalculates after each edit and passes the edited field along, so the calculation knows
		// which row and field changed and whether to reset age, DOB or PA values.
		TextWatcher textWatcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {			
			}
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {			
			}
			public void afterTextChanged(Editable s) {			
				preCalculate(editText);
			}
		};
		editText.addTextChangedListener(textWatcher);
	}

	/**
	 * Same watcher as the one-argument overload, but it can also store the watcher as the field's
	 * tag.
	 */
	private void addTextListener(final EditText editText, boolean setTextWatcherObj){
		TextWatcher textWatcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {			
			}
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {			
			}
			public void afterTextChanged(Editable s) {			
				preCalculate(editText);
			}
		};
		editText.addTextChangedListener(textWatcher);
		if(setTextWatcherObj) editText.setTag(textWatcher);
	}

	/***************************************************************/
	/******************Calculation******************/
	/***************************************************************/
	private void preCalculate(EditText editText){
		// Routes every recalculation to the product's method. A position matching neither constant
		// calculates nothing, leaving the net premium label and finalSummaryMap unchanged.
		switch(position){
		case INDIVIDUAL_MEDICARE:
			calculateIndividualMedicare(editText);
			break;
		case HAPPY_FAMILY_FLOATER:
			calculateHappyFamilyFloater(editText);
			break;
		}
	}

	/**
	 * Walks every row and prices each member from the individual tariff table, adding up the
	 * premiums. It then deducts 10 % if any member beyond the first row is priced, deducts 5 %
	 * when TPA is turned off, and hands the total to setNetPremium. An error in one row is logged
	 * and the loop moves on to the next row.
	 */
	private void calculateIndividualMedicare(EditText editText){
		__("calculateIndividualMedicare Starts");
		try{			
			TableLayout tl = (TableLayout)findViewById(R.id.tableLayout);
			int rowsCount = tl.getChildCount();
			__("rowsCount "+rowsCount);
			int total = 0;
			boolean familyDiscount = false;
			for(int i=0; i<rowsCount; i++){
				__("View - "+i);
				try{
					// Each row holds one container view at index 0 and carries its MemberObject as
					// its tag, both set by addMember.
					TableRow row = (TableRow) tl.getChildAt(i);
					MemberObject obj = (MemberObject) row.getTag();
					View view =  row.getChildAt(0);
					TextView memberType = (TextView) view.findViewById(R.id.memberTitle);

					EditText dobEditText = (EditText) view.findViewById(R.id.dobEditText);
					EditText ageEditText = (EditText) view.findViewById(R.id.yearsEditText);
					EditText sumInsured = (EditText) view.findViewById(R.id.medisumInsuredEditText);
					
					//Init
					String memberTypeStr = memberType.getText().toString();
					String dobStr = getTextExtended(dobEditText); //Compulsary
					String ageStr = getTextExtended(ageEditText); //Compulsary
					String sumInsuredStr = getTextExtended(sumInsured); //Compulsary

					// When the age was picked from the list, the DOB no longer matches it, so the
					// DOB is cleared and the picked age is used as entered.
					if(editText == ageEditText) {
						setTextExtended(dobEditText, "");
						dobStr = "";
					}

					// Starts from the age already shown in the field. When this row's own age or
					// DOB field changed, the line after replaces it with the picked value or the
					// age worked out from the DOB.
					int age = getIntFromString(ageStr);
					int premiumAmt = 0;
					// Integer.parseInt throws on text that is not a number, and the inner catch
					// then skips the rest of this row, including its MemberObject update.
					if(editText == ageEditText) age = Integer.parseInt(ageStr);
					else if(editText == dobEditText) age = getAge(dobStr);

					__("Now Age Is "+age);
					//Validate Age
					if (editText == ageEditText || editText == dobEditText) {
						boolean validAgeBoolean = validateAge(age, memberTypeStr);
						if (!validAgeBoolean) {
							setTextExtended(ageEditText, "");
							age = 0;
							setTextExtended(dobEditText, "");
							dobStr = "";
						} else {
							setTextExtended(ageEditText, age + "");
						}
					}
					// A row is priced only when a sum insured is chosen and the age is non-zero;
					// otherwise its premium stays 0.
					if(!sumInsuredStr.equals("") && age!=0){
						// The age band names the tariff column, and the chosen sum insured selects
						// the tariff row. For example, age 40 with 200000 selects column "36-45"
						// where Sum_Insured = 200000.
						String ageIntervalStr = getMediclaimAgeInterval(age, memberTypeStr);
						//New Pricing Data
						String query = " SELECT \""+ageIntervalStr+"\" FROM "+"TABLE_MEDI_ORIENTAL_INDIVIDUAL_MEDICLAIM"+" where Sum_Insured = "+Integer.parseInt(sumInsuredStr)+" ";
						__("query - "+ query);
						String premiumTariff = dbHandler.getSqlData(query);
						__("Premium Tariff - "+ premiumTariff );
						// A tariff that is not a whole number throws here, and the row is skipped
						// by the inner catch.
						premiumAmt = Integer.parseInt(premiumTariff);
						total = total + premiumAmt;
						__("Total "+total);
						//A member other than the proposer is priced, then family discount flag set true
						if(i>0) familyDiscount = true;
					}
					//Here Update Extra Fields into Objects for Summary Calculation
					obj.memberType = memberTypeStr;
					// The tag is refreshed even for unpriced rows, so the summary shows the
					// current DOB, age and a premium of 0.
					obj.dateOfBirth = dobStr;
					obj.age = age + " Years";
					obj.sumInsured = sumInsuredStr;
					obj.premium = premiumAmt+"";

				} catch(Exception e){
					__("Inner Calculate Exception "+e.getMessage());
				}
			}
			finalSummaryMap = new HashMap<>();
			addToFinalSummary("Total Member's Premium", total+"");
			if(familyDiscount){ //apply 10 % discount
				//Deduction of Family Discount
				int discount = (total * 10 / 100);
				total  = total - discount;
				addToFinalSummary("Family Discount @ 10 % ", discount+"");
			} else addToFinalSummary("Family Discount @ 10 % ", "0");
			//Add Non-TPA Discount
			//TPA Enabled or Disabled
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			// The preference defaults to true, so the 5 % non-TPA discount applies only when the
			// user has turned it off. Worked example: 11111 * 5 / 100 = 555, leaving 10556.
			boolean TPAenabled = sharedPrefs.getBoolean("prefTPAEnabled", true);
			if(!TPAenabled){
				int discount = (total * 5 / 100);
				total  = total - discount;
				addToFinalSummary("Non-TPA Discount @ 5 % ", discount+"");
			} else addToFinalSummary("Non-TPA Discount @ 5 % ", "0");
			setNetPremium(total);			
		} catch(Exception e){
			__("calculateIndividualMedicare Exception - "+e.getMessage());
		}
	}

	/**
	 * Makes two passes over the rows. The first finds the primary member, the eldest among the
	 * eligible candidates. The second prices every member from the primary or member tariff table
	 * for the chosen plan and sum insured, and adds any PA premium. There is no family discount;
	 * only the non-TPA discount and service tax follow.
	 */
	private void calculateHappyFamilyFloater(EditText editText){
		__("calculateHappyFamilyFloater Starts");
		try{		
			EditText planEditText = (EditText) findViewById(R.id.planEditText);
			EditText familySumInsuredEditText = (EditText) findViewById(R.id.familySumInsuredEditText);

			String sumInsuredStr = getTextExtended(familySumInsuredEditText); //Compulsary
			//When plan changes, clear the family Sum Insured
			if(editText == planEditText){
				// Sum insured choices depend on the plan, so a plan change empties the family
				// amount and, until a new one is picked, no member is priced.
				setTextExtended(familySumInsuredEditText, "");
				sumInsuredStr = "";
			}
			
			TableLayout tl = (TableLayout)findViewById(R.id.tableLayout);
			int rowsCount = tl.getChildCount();
			__("rowsCount "+rowsCount);
			int total = 0;
			// Age and type of the primary so far; stays 0 and null when no candidate has a
			// non-zero age.
			int greatestAge = 0;
			String greatestAgeMember = null;

			for(int i=0; i<rowsCount; i++){
				__("View - "+i);
				try{
					TableRow row = (TableRow) tl.getChildAt(i);
					MemberObject tag = (MemberObject) row.getTag();
					View view =  row.getChildAt(0);

					TextView memberType = (TextView) view.findViewById(R.id.memberTitle);
					EditText dobEditText = (EditText) view.findViewById(R.id.dobEditText);
					EditText ageEditText = (EditText) view.findViewById(R.id.yearsEditText);
					EditText paSumInsured = (EditText) view.findViewById(R.id.paSumInsuredEditText); //Optional

					//Init
					String memberTypeStr = memberType.getText().toString();
					String dobStr = getTextExtended(dobEditText); //Compulsary
					String ageStr = getTextExtended(ageEditText); //Compulsary
					// The PA value is read but not used in this pass; only the second pass prices
					// PA.
					getTextExtended(paSumInsured); //Optional
					// The first pass applies the same resets and validation as the second, so the
					// primary is chosen from the corrected ages and the second pass reads the
					// fields as updated here.
					if(editText == ageEditText) {
						setTextExtended(dobEditText, "");
						dobStr = "";
					} else if(editText == planEditText){
						//To Be Cleared only when plan changed
						setTextExtended(paSumInsured, "");
					}

					int age = getIntFromString(ageStr);
					if(editText == ageEditText) age = Integer.parseInt(ageStr);
					else if(editText == dobEditText) age = getAge(dobStr);

					__("Now Age Is "+age);
					//Validate Age
					if (editText == ageEditText || editText == dobEditText) {
						boolean validAgeBoolean = validateAge(age, memberTypeStr);
						if (!validAgeBoolean) {
							setTextExtended(ageEditText, "");
							age = 0;
							setTextExtended(dobEditText, "");
						} else {
							setTextExtended(ageEditText, age + "");
						}
					}

					//Formalize Primary
					if(parent == 1 || child>1 ){
						//for proposer and spouse, choose primary amongst them based on age
						if(memberTypeStr.equals("PROPOSER") || memberTypeStr.equals("SPOUSE")) {
							if(greatestAge < age) {
								greatestAge = age;
								greatestAgeMember = memberTypeStr;
							}
						}
					} else { //At least one parent and no child: primary is the eldest member
						__("Primary Else");
						if(greatestAge < age) {
							greatestAge = age;
							greatestAgeMember = memberTypeStr;
						}
					}
					__("the GreatestAge is="+greatestAge+"member="+greatestAgeMember);
				} catch(Exception e){
					__("Inner Calculate Exception "+e.getMessage());
				}
			}//Rows

			for(int i=0; i<rowsCount; i++){
				__("View - "+i);
				try{
					TableRow row = (TableRow) tl.getChildAt(i);
					MemberObject obj = (MemberObject) row.getTag();
					View view =  row.getChildAt(0);

					TextView memberType = (TextView) view.findViewById(R.id.memberTitle);
					EditText dobEditText = (EditText) view.findViewById(R.id.dobEditText);
					EditText ageEditText = (EditText) view.findViewById(R.id.yearsEditText);
					EditText paSumInsured = (EditText) view.findViewById(R.id.paSumInsuredEditText); //Optional
					
					//Init
					String memberTypeStr = memberType.getText().toString();
					String dobStr = getTextExtended(dobEditText); //Compulsary
					String ageStr = getTextExtended(ageEditText); //Compulsary
					String paSumInsuredStr = getTextExtended(paSumInsured); //Optional
					if(editText == ageEditText) {
						setTextExtended(dobEditText, "");
						dobStr = "";
					} else if(editText == planEditText){
						//To Be Cleared only when plan changed
						setTextExtended(paSumInsured, "");
						paSumInsuredStr = "";
					}

					// Same age handling as the first pass, now feeding the premium lookup.
					int age = getIntFromString(ageStr);
					int premiumAmt = 0;
					int paSumInsuredPremium = 0;
					if(editText == ageEditText) age = Integer.parseInt(ageStr);
					else if(editText == dobEditText) age = getAge(dobStr);

					__("Now Age Is "+age);
					//Validate Age
					if (editText == ageEditText || editText == dobEditText) {
						boolean validAgeBoolean = validateAge(age, memberTypeStr);
						if (!validAgeBoolean) {
							setTextExtended(ageEditText, "");
							age = 0;
							setTextExtended(dobEditText, "");
							dobStr = "";
						} else {
							setTextExtended(ageEditText, age + "");
						}
					}


					if(!sumInsuredStr.equals("") && age!=0){		
						String ageIntervalStr = getMediclaimAgeInterval(age, memberTypeStr);
						String query;
						//New Pricing Data
						if(memberTypeStr.equals(greatestAgeMember) && age == greatestAge) {
							ageIntervalStr = getMediclaimAgeInterval(age, "PRIMARY");
							__("Primary Member Calculation");
							query = " SELECT \""+ageIntervalStr+"\" FROM "+"TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_PROPOSER"+" where Sum_Insured = "+Integer.parseInt(sumInsuredStr)+" and Plan = \""+getPlan(planEditText)+"\" ";
							
						} else {
							query = " SELECT \""+ageIntervalStr+"\" FROM "+"TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_MEMBER"+" where Sum_Insured = "+Integer.parseInt(sumInsuredStr)+" and Plan = \""+getPlan(planEditText)+"\" ";
							
						}
						__("query - "+ query);
						String premiumTariff = dbHandler.getSqlData(query);
						__("Premium Tariff - "+ premiumTariff );
						premiumAmt = Integer.parseInt(premiumTariff);
						//PA Premium Calculation
						if(!paSumInsuredStr.equals("")) {
							String plan = "";
							plan = getPlanForPA(planEditText);
							query = " SELECT \""+plan+"\" FROM "+"TABLE_MEDI_ORIENTAL_FAMILY_PA"+" where Sum_Insured = "+Integer.parseInt(paSumInsuredStr)+" ";
							__("query - "+ query);						
							paSumInsuredPremium = Integer.parseInt(dbHandler.getSqlData(query));
						}					
						//No family discount for Family Floater
						total = total + premiumAmt + paSumInsuredPremium;
						__("Total "+total);

					}
					//Here Update Extra Fields into Objects for Summary Calculation
					obj.memberType = memberTypeStr;
					obj.dateOfBirth = dobStr;
					obj.age = age + " Years";
					obj.premium = premiumAmt+"";
					// The PA value saved here is already empty when the plan just changed, because
					// the field was cleared above.
					obj.paSumInsured = paSumInsuredStr;
					obj.paSumInsuredPremium = paSumInsuredPremium+"";

				} catch(Exception e){
					__("Inner Calculate Exception "+e.getMessage());
				}
			}//Rows

			finalSummaryMap = new HashMap<>();
			// The family sum insured is recorded in the summary as well, since each floater row
			// has no sum insured of its own.
			addToFinalSummary("Sum Insured", sumInsuredStr+"");
			addToFinalSummary("Total Member's Premium", total+"");
			//Add Non-TPA Discount
			//TPA Enabled or Disabled
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			boolean TPAenabled = sharedPrefs.getBoolean("prefTPAEnabled", true);
			if(!TPAenabled){
				int discount = (total * 5 / 100);
				total  = total - discount;
				addToFinalSummary("Non-TPA Discount @ 5 % ", discount+"");
			} else addToFinalSummary("Non-TPA Discount @ 5 % ", "0");
			setNetPremium(total);
		} catch(Exception e){
			__("calculateHappyFamilyFloater Exception - "+e.getMessage());
		}		
	}

	/**
	 * Turns the plan label shown in the plan field into the value stored in the tariff tables'
	 * Plan column; an empty or unrecognised label gives an empty string.
	 */
	private String getPlan(EditText planEditText){
		String plan = getTextExtended(planEditText);
		String valueToReturn = "";		
		if(plan.equals("Silver Plan")) valueToReturn =  "Silver Plan";
		else if(plan.equals("Gold Plan (No Add-On Cover)")) valueToReturn =  "without cover";
		else if(plan.equals("Gold Plan (Hardship Plan A)")) valueToReturn =  "plan_a";
		else if(plan.equals("Gold Plan (Hardship Plan B)")) valueToReturn =  "plan_b";
		return valueToReturn;
	}

	private String getPlanForPA(EditText planEditText){
		String plan = getTextExtended(planEditText);
		// Only the exact "Silver Plan" label selects the Silver PA column; every other label,
		// including an empty one, selects Gold.
		return plan.equals("Silver Plan") ? "Silver" : "Gold";
	}

	/**
	 * Checks an age against the product's entry limits and shows a dialog naming the allowed range
	 * on failure. Individual: children 0–18, everyone else 18–100. Floater: proposer 21–55,
	 * children 0–25, spouse and parents 21–100. A title matches when it starts with the keyword,
	 * and an unknown product rejects every age.
	 */
	private boolean validateAge(int age, String memberTypeStr){
		boolean valid = true;
		// Reads the product from the intent again rather than from the position field; both hold
		// the same extra.
		int listViewPos = getIntent().getExtras().getInt("position");

		switch(listViewPos){
		case INDIVIDUAL_MEDICARE:
			if(memberTypeStr.indexOf("CHILD") == 0){ //First
				if(age>=0 && age <= 18){
					//Valid age
					valid = true;
				} else {
					showAgeLimitDialog(0, 18, "for ("+memberTypeStr+") in Individual Medicare!");
					valid = false;	
				}
			} else {
				if(age>=18 && age <= 100){
					//Valid age
					valid = true;
				} else {
					showAgeLimitDialog(18, 100, "for ("+memberTypeStr+") in Individual Medicare!");
					valid = false;	
				}
			}
			break;
		case HAPPY_FAMILY_FLOATER:
			if(memberTypeStr.indexOf("PROPOSER") == 0){
				if(age>=21 && age <= 55){
					//Valid age
					valid = true;
				} else {
					showAgeLimitDialog(21, 55, "for ("+memberTypeStr+") in Happy Family Floater!");
					valid = false;	
				}
			} else if(memberTypeStr.indexOf("CHILD") == 0){
				if(age>=0 && age <= 25){
					//Valid age
					valid = true;
				} else {
					showAgeLimitDialog(0, 25, "for ("+memberTypeStr+") in Happy Family Floater!");
					valid = false;	
				}
			} else { //For Spouse, Parent's Age Eligibility 
				if(age>=21 && age <= 100){
					//Valid age
					valid = true;
				} else {
					showAgeLimitDialog(21, 100, "for ("+memberTypeStr+") in Happy Family Floater!");
					valid = false;	
				}
			}
			break;
		default:
			valid = false;
			break;
		}
		return valid;
	}

	@Override
	protected void showAgeLimitDialog(int offSet, int limit, String suffix){
		//In Years
		String offSetStr = offSet+" Years";
		String limitStr = limit+" Years";
		// A lower limit of 0 is shown as "3 Months", which matches getAge: an age under one year
		// becomes 1 once 3 months have passed, and otherwise stays 0.
		if(offSet == 0) offSetStr = "3 Months";
		showInfo("Note: Age should be from "+ offSetStr +" to "+ limitStr +" "+suffix+"..!");
	}


	/**
	 * Takes the discounted premium, adds service tax at the rate from getServiceTax, and rounds
	 * each amount. It writes the rounded total to the net premium label and appends the premium,
	 * tax and total to finalSummaryMap. It must run after the discount entries, because the map is
	 * rebuilt before them.
	 */
	private void setNetPremium(int premiumAmt){
		//Initialize
		__("Premium Amt "+premiumAmt);
		__("setNetPremium-Start");
		double serviceTax = roundToInt(premiumAmt * getServiceTax() / 100.0);
		double totalAmount = roundToInt(premiumAmt + serviceTax);
		TextView netPremiumTV = (TextView) findViewById(R.id.netPremiumAmt);
		netPremiumTV.setText("Rs."+roundToInt(totalAmount));
		addToFinalSummary("Final Premium ", roundToInt(premiumAmt)+"");
		addToFinalSummary("Service Tax", roundToInt(serviceTax)+"");
		addToFinalSummary("Total Final Premium", roundToInt(totalAmount)+"");
		cleanGarbage();
	}


	/**
	 * Values are stored as strings, and a repeated key overwrites the earlier value.
	 */
	private void addToFinalSummary(String mediKey, String sumInsuredStr){
		try{
			finalSummaryMap.put(mediKey, ""+sumInsuredStr);
		} catch(Exception e){
			__("addToFinalSummary Exception "+e.getMessage());
		}

	}

	//Based On Product
	private String getMediclaimAgeInterval(int age, String memberType){
		//@1 If age 0 to 20
		//@2 If age 21 to 35
		//@3 If age 36 to 45
		//@4 If age 46 to 55
		//@5 If age 56 to 60
		//@6 If age 61-70
		//@7 If age Above 70
		switch(position){
		// Individual bands cover every non-negative age, with 71 and over in "Above_70". A
		// negative age falls through to the empty string below.
		case INDIVIDUAL_MEDICARE:
			if(age >=0 && age<=20){
				return "0-20";
			} else if(age >=21 && age<=35){
				return "21-35";
			} else if(age >=36 && age<=45){
				return "36-45";
			} else if(age >=46 && age<=55){
				return "46-55";
			} else if(age >=56 && age<=60){
				return "56-60";
			} else if(age >=61 && age<=70){
				return "61-70";
			} else if(age >=71) return "Above_70";
			break;			
		case HAPPY_FAMILY_FLOATER:
			// Primary bands stop at 65, so a primary aged 66 or more, or under 21, gets an empty
			// band and no matching tariff column.
			if(memberType.equals("PRIMARY")){
			if(age >=21 && age<=35){
				return "21-35";
			} else if(age >=36 && age<=45){
				return "36-45";
			} else if(age >=46 && age<=55){
				return "46-55";
			} else if(age >=56 && age<=60){
				return "56-60";
			} else if(age >=61 && age<=65){
				return "61-65";
			}
			} else {
				if(age >=0 && age<=20){
					return "0-20";
				} else if(age >=21 && age<=35){
					return "21-35";
				} else if(age >=36 && age<=45){
					return "36-45";
				} else if(age >=46 && age<=55){
					return "46-55";
				} else if(age >=56 && age<=60){
					return "56-60";
				} else if(age >=61 && age<=70){
					return "61-70";
				} else if(age >=71) return "Above_70";
			}
			break;	
		}
		// Reached when no band matches or the product is unknown.
		return "";
	}

	/***************************************************************/
	/*************** Dynamic List Assign ******************/
	/***************************************************************/

	//Generic
	private void showSingleChoiceListDialog(View view, final String[] array, String title, String clearButtonValue){
		// Preselects the entry matching the field's current text. Picking an entry sets the
		// field's text, which fires its text watcher and recalculates. The negative button empties
		// the field, which also recalculates, while "Cancel" only closes the dialog.
		final EditText editText = (EditText) view;
		CommonFunctions common = new CommonFunctions();
		int index = common.getSelectedIndexFromArray(array, editText.getText().toString().trim());		
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setSingleChoiceItems(array, index, new DialogInterface.OnClickListener() {	           
			public void onClick(DialogInterface dialog, int item) {
				dialog.dismiss();  
				editText.setText(array[item]);
			}
		})   
		.setNegativeButton(clearButtonValue, new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				editText.setText("");
			}
		})
		.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create()
		.show();
	}

	/**
	 * Acts on the finger-up event only. Returning false lets the field continue its normal touch
	 * handling.
	 */
	private void addOnTouchListener(final EditText editText){
		editText.setOnTouchListener(new View.OnTouchListener() {			
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					__("onTouch");
					// In the floater, the sum insured range depends on the plan, so the list opens
					// only after a plan is chosen.
					if(v.getId() == R.id.medisumInsuredEditText || v.getId() == R.id.familySumInsuredEditText){
						if(position == HAPPY_FAMILY_FLOATER){
							if(getTextExtended((EditText)findViewById(R.id.planEditText)).equals("")){
								showInfo("Please choose plan name first!");
							} else {							
								showSingleChoiceListDialog(v, getSumInsuredArrayExtended(position), "Sum Insured");
							}
						} else {
							showSingleChoiceListDialog(v, getSumInsuredArrayExtended(position), "Sum Insured");			
						}
					} else if(v.getId() == R.id.noOfMembersEditText){
						showSingleChoiceListDialog(v, getMembersCount(position), "Choose Number Of Members");
					} else if(v.getId() == R.id.planEditText){
						showSingleChoiceListDialog(v, getResources().getStringArray(R.array.orientalFloaterPlanList), "Choose Plan Type");
					} else if(v.getId() == R.id.paSumInsuredEditText){
						showSingleChoiceListDialog(v, getPASumInsuredArray(), "Choose PA Sum Insured", "Reset Data");
					} else {
						// Every other field wired here, which is the DOB field, opens the date
						// picker.
						showDatePickerDialog(v);
					}
				}
				return false;
			}
		});
	}

	/**
	 * Age fields get a separate listener because their list depends on the member's title as well
	 * as the product.
	 */
	private void addOnTouchListener(final EditText ageEditText, final String memberType){
		ageEditText.setOnTouchListener(new View.OnTouchListener() {			
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					__("onTouch");
					if(v.getId() == R.id.yearsEditText){
						showSingleChoiceListDialog(v, ageArray(position, memberType), "Choose Person's Age");
					}												
				}
				return false;
			}
		});
	}

	/**
	 * Builds the age pick list from the product and the exact member title. Individual: children
	 * 1–18, everyone else 18–100. Floater: children 1–25, proposer 21–55, spouse and parent
	 * 21–100. A title that matches none, or an unknown product, gives an empty list.
	 */
	private String[] ageArray(int listViewPos, String memberTypeStr){
		//Init
		ArrayList<CharSequence> array = new ArrayList<>();

		switch(listViewPos){
		case INDIVIDUAL_MEDICARE:
			if(memberTypeStr.equals("CHILD")){
				array = getMemberAgeIntervalArray(1, 18);
			} else {//Everyone else
				array = getMemberAgeIntervalArray(18, 100);
			}
			break;
		case HAPPY_FAMILY_FLOATER:
			if(memberTypeStr.equals("CHILD")){
				array = getMemberAgeIntervalArray(1, 25);
			} else if(memberTypeStr.equals("PROPOSER")){
				array = getMemberAgeIntervalArray(21, 55);
			} else if(memberTypeStr.equals("SPOUSE") || memberTypeStr.equals("PARENT")){
				array = getMemberAgeIntervalArray(21, 100);
			}
			break;
		}

		String[] stringArrayToReturn = new String[array.size()];
		stringArrayToReturn = array.toArray(stringArrayToReturn);
		return stringArrayToReturn;
	}

	//Returns PA Sum Insured array based on the chosen plan
	protected String[] getPASumInsuredArray(){
		// The PA range follows the plan: Silver uses multiples from 100000 to 500000 in steps of
		// 100000, and every other plan uses 200000 to 1000000 in steps of 200000.
		String[] arrayToReturn = new String[0];
		try{
			EditText planEditText = (EditText) findViewById(R.id.planEditText);		
			String plan = getTextExtended(planEditText);
			if(plan.equals("Silver Plan")){
				arrayToReturn = getMultiples(100000, 500000, 100000);
			} else {
				arrayToReturn = getMultiples(200000, 1000000, 200000);
			}
		}catch(Exception e){
			showInfo("getPASumInsured Exception");
		}	 
		return arrayToReturn;
	}

	protected String[] getSumInsuredArrayExtended(int listViewPos){
		String[] arrayToReturn = new String[0];
		try{
			// The floater's Silver plan and all other plans draw from different ranges.
			if(listViewPos == HAPPY_FAMILY_FLOATER) {
				EditText planEditText = (EditText) findViewById(R.id.planEditText);		
				String plan = getTextExtended(planEditText);
				if(plan.equals("Silver Plan")){
					// Floater sums for Silver use 50000 steps from 100000 to 500000; every other
					// plan uses 100000 steps from 600000 to 1000000.
					arrayToReturn = getMultiples(100000, 500000, 50000);
				} else {
					arrayToReturn = getMultiples(600000, 1000000, 100000);
				}
			} else if(listViewPos == INDIVIDUAL_MEDICARE) {
				// Individual amounts start as 25000 steps from 50000 to 200000. 125000 and 175000
				// are then removed, and 250000 to 500000 are appended in 50000 steps. Because the
				// list is now longer, toArray returns a new array.
				arrayToReturn = getMultiples(50000, 200000, 25000);
				ArrayList<String> array = new ArrayList<>();
				Collections.addAll(array, arrayToReturn);
				array.remove("125000");
				array.remove("175000");

				array.add("250000");
				array.add("300000");
				array.add("350000");
				array.add("400000");
				array.add("450000");
				array.add("500000");
				arrayToReturn = array.toArray(arrayToReturn);
			}
		}catch(Exception e){
			showInfo("getSumInsured Exception");
		}	 
		return arrayToReturn;
	}

	private String[] getMembersCount(int position){
		// The product argument is not used; the list is always "1", "2", "More Than 2".
		String[] arrayToReturn = new String[0];
		ArrayList<String> array = new ArrayList<>();
		Collections.addAll(array, arrayToReturn);
		array.add("1");
		array.add("2");
		array.add("More Than 2");

		arrayToReturn = array.toArray(arrayToReturn);
		return arrayToReturn;
	}

	@Override
	protected int getAge(String purchaseDateStr) {
		if(purchaseDateStr.equals("")) return 0;
		try {	
			DateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
			Date purchaseDate = df.parse(purchaseDateStr);
			DateTime dt1 = new DateTime(purchaseDate);
			DateTime now = new DateTime();
			Period period = new Period(dt1, now,PeriodType.yearMonthDay());
			int years = period.getYears();
			int months = period.getMonths();
			if(years==0 && months>=3) years = 1;
			__("AGE "+ years);
			return years;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/***************************************************************/
	/******************Button Handlers******************/
	/**************************************************************/

	public void onClick(View v) {
		// Add buttons append a member row, and the listed checkbox ids trigger a recalculation.
		// The summary button sends the column headers, the row MemberObjects and the discount
		// entries to the summary screen. Reset asks first, then restarts the screen.
		if(v.getId() == R.id.addChildBtn){
			addMember("CHILD");
		} else if(v.getId() == R.id.addSpouseBtn){
			addMember("SPOUSE");
		} else if(v.getId() == R.id.addParentBtn){
			addMember("PARENT");
		} else if(v.getId() == R.id.hypertensionCheckBox || v.getId() == R.id.diabetesCheckBox
				|| v.getId() == R.id.blindnessCheckBox || v.getId() == R.id.paralysisCheckBox ){
			//Recalculate
			preCalculate(null);
		}else if(v == showSummaryButton){
			ArrayList<String> dataArrayList = new ArrayList<>();
			// The list built from the product replaces the empty list created just above.
			dataArrayList = populateBasedOnProduct();		

			TableLayout tl = (TableLayout)findViewById(R.id.tableLayout);
			int rowsCount = tl.getChildCount();
			__("rowsCount "+rowsCount);		
			ArrayList<MemberObject> members = new ArrayList<>();	
			// The summary reflects the tags as last refreshed by a calculation; rows never priced
			// still hold their "-" defaults.
			for(int i=0; i<rowsCount; i++){
				__("i "+i);
				TableRow row = (TableRow) tl.getChildAt(i);
				MemberObject obj = (MemberObject) row.getTag();	
				members.add(obj);
			}
			Intent intent = new Intent(this, OrientalInsuranceSummary.class);
			intent.putStringArrayListExtra("dataArrayList", dataArrayList);			
			intent.putParcelableArrayListExtra("test", members);			
			//Add Different Discounts 
			intent = populateIntentExtras(intent, finalSummaryMap);
			intent.putExtra("title", getTitle());
			intent.putExtra("position", position);
			startActivity(intent);	
		}else if(v == resetButton){			
			new AlertDialog.Builder(this)
			.setMessage("Reset Data?")
			.setTitle("Attention!")
			.setPositiveButton("Yes", new AlertDialog.OnClickListener(){			
				public void onClick(DialogInterface dialog, int which) {
					// Restarting with the same intent keeps the title and product but discards
					// every member row, counter and total.
					startActivity(getIntent());
					finish();
				}	        	
			}).setNegativeButton("No", new AlertDialog.OnClickListener(){			
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}		
			}).create().show();
		}
	}

	/**
	 * Column headers for the summary table, in the order the member values are shown. The floater
	 * has PA columns and no per-member sum insured; an unknown product gives an empty list.
	 */
	private ArrayList<String> populateBasedOnProduct(){
		ArrayList<String> dataArrayList = new ArrayList<>();
		switch(position){
		case INDIVIDUAL_MEDICARE:
			dataArrayList.add("Data / Member");
			dataArrayList.add("Date Of Birth");
			dataArrayList.add("AGE");
			dataArrayList.add("Sum Insured");
			dataArrayList.add("Premium");
			break;

		case HAPPY_FAMILY_FLOATER :
			dataArrayList.add("Data / Member");
			dataArrayList.add("Date Of Birth");
			dataArrayList.add("AGE");
			dataArrayList.add("Premium");
			dataArrayList.add("PA SumInsured");
			dataArrayList.add("PA Premium");
			break;

		}
		return dataArrayList;
	}

	//Implemented To Handle Return Key Listener
	public void onBackPressed() {
		if(doubleBackToExitPressedOnce){
			super.onBackPressed();
		} else {
			this.doubleBackToExitPressedOnce = true;
			Toast.makeText(this, "Press Back Again To Close", Toast.LENGTH_SHORT).show();
			// The delayed task re-arms the double-press check after 2000 ms, so a later single
			// press only shows the toast again.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					doubleBackToExitPressedOnce = false;
				}
			}, 2000);
		}
	}
}
