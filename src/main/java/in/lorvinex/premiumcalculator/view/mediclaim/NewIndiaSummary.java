/*
 * Builds the same three-table premium summary as the other summary screen, but for a plan list
 * indexed 0 to 7 through the "position" extra. Labels come from "dataArrayList", each member in
 * the "test" parcelable list adds one value column, and a totals table pairs fixed labels with
 * strings the caller put in the extras. Several positions share the same column or totals layout.
 * The share action passes the members, title and totals to ShareProvider, adding the sum insured
 * only for layouts that display it.
 */
package in.lorvinex.premiumcalculator.view.mediclaim;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import in.lorvinex.premiumcalculator.R;
import in.lorvinex.premiumcalculator.controller.BaseActivity;

import java.util.ArrayList;

public class NewIndiaSummary extends BaseActivity {
	
	/**
	 * -1 until onCreate; a missing extra reads as 0 because Bundle.getInt defaults to 0.
	 */
	int position = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mediclaim_summary);

		// The starting intent must carry extras, since getExtras() is used without a check.
		position = getIntent().getExtras().getInt("position");

		ArrayList<MemberObject> memberObjectList = new ArrayList<MemberObject>();
	     
		// The number of labels sets how many value rows are created, so every member field list
		// below must fit within it.
		ArrayList<String> dataArrayList = getIntent().getStringArrayListExtra("dataArrayList");
		TableLayout tableLayout = (TableLayout) findViewById(R.id.attributeNameTable);
	    for (String str : dataArrayList) {
	    	TableRow tableRow = new TableRow(this);
	    	TextView tv = new TextView(this);
	    	tv.setBackgroundResource(R.drawable.table_border_green);
			tv.setTextColor(Color.parseColor("#1f2f62"));
			tv.setPadding(22, 22, 22, 22);
			tv.setText(str);
			tableRow.addView(tv);
			tableLayout.addView(tableRow);
	    }

	    ArrayList<MemberObject> obj = getIntent().getExtras().getParcelableArrayList("test");
	    TableLayout valuesTableLayout = (TableLayout) findViewById(R.id.attributeValueTable);
		
	    // One empty row per label; each member then appends its i-th field to row i, so every
	    // member becomes a column.
	    for (int i=0; i< dataArrayList.size();i++) {
	    	TableRow tableRow = new TableRow(this);
	    	valuesTableLayout.addView(tableRow);
	    }
	    
	    // Field order per position must line up with the labels the caller sent. Positions 2, 4
	    // and 7 show type, birth date, age, sum insured and premium; 6 adds hyper_diab after
	    // premium; 3 and 5 drop sum insured; 0 and 1 show type, birth date, age, premium, then
	    // hyper_diab. A position outside 0 to 7 adds no cells.
	    for (MemberObject o : obj) {
	    	ArrayList<String> objectToSet = new ArrayList<String>();
	    	if (position == 2) {
		    	objectToSet.add(o.memberType);
		    	objectToSet.add(o.dateOfBirth);
		    	objectToSet.add(o.age);
		    	objectToSet.add(o.sumInsured);
		    	objectToSet.add(o.premium);
		    } else if (position == 6) {
		    	objectToSet.add(o.memberType);
		    	objectToSet.add(o.dateOfBirth);
		    	objectToSet.add(o.age);
		    	objectToSet.add(o.sumInsured);
		    	objectToSet.add(o.premium);
		    	objectToSet.add(o.hyper_diab);
		    } else if (position == 7 || position == 4) {
		    	objectToSet.add(o.memberType);
		    	objectToSet.add(o.dateOfBirth);
		    	objectToSet.add(o.age);
		    	objectToSet.add(o.sumInsured);
		    	objectToSet.add(o.premium);
		    } else if (position == 5 || position == 3 ) {
		    	objectToSet.add(o.memberType);
		    	objectToSet.add(o.dateOfBirth);
		    	objectToSet.add(o.age);
		    	objectToSet.add(o.premium);
		    } else if (position == 0 || position == 1) {
		    	objectToSet.add(o.memberType);
		    	objectToSet.add(o.dateOfBirth);
		    	objectToSet.add(o.age);
		    	objectToSet.add(o.premium);
		    	objectToSet.add(o.hyper_diab);
		    }
		    // Row i is taken by index, so a field list longer than the label list has no row to
		    // land in. The first cell, the member type, is styled as a heading.
		    for (int i=0; i < objectToSet.size(); i++) {
		    	TableRow tableRow = (TableRow)valuesTableLayout.getChildAt(i);
		    	TextView tv = new TextView(this);
		    	if (i == 0)  {
		    		tv.setBackgroundResource(R.drawable.table_border_green);
		    		tv.setTextColor(Color.parseColor("#1f2f62"));
		    	} else {
		    		tv.setBackgroundResource(R.drawable.table_border);
		    	}
			    tv.setPadding(22, 22, 22, 22);
			    tv.setText(objectToSet.get(i));
			    tv.setMinWidth(150);
			    tableRow.addView(tv);
		    }
	    }
	    
	    // Labels and values stay paired by index, and each value is fetched with a key string that
	    // must match the caller's exactly, trailing spaces included.
	    ArrayList<String> finalSummaryKey = new ArrayList<String>();
	    ArrayList<String> finalSummaryValue = new ArrayList<String>();

	    if (position == 2) {
	    	finalSummaryKey.add("Total Member's Premium");
	    	finalSummaryKey.add("Family Discount @ 10 % ");
	    	finalSummaryKey.add("Entry Load");
	    	finalSummaryKey.add("Final Premium ");
	    	finalSummaryKey.add("Service Tax @ "+getServiceTax());
	    	finalSummaryKey.add("Total Final Premium");

	    	finalSummaryValue.add(getIntent().getExtras().getString("Total Member's Premium"));
	    	// The discount is wrapped to read as a deduction, so a stored "500" displays as "-
	    	// (500)"; a missing key gives null, which string concatenation shows as "- (null)".
	    	finalSummaryValue.add("- (" + getIntent().getExtras().getString("Family Discount @ 10 % ") + ")");
	    	finalSummaryValue.add(getIntent().getExtras().getString("Entry Load"));
	    	finalSummaryValue.add(getIntent().getExtras().getString("Final Premium "));
	    	finalSummaryValue.add(getIntent().getExtras().getString("Service Tax"));
	    	finalSummaryValue.add(getIntent().getExtras().getString("Total Final Premium"));

	    } else if (position == 3) {
	    	finalSummaryKey.add("Sum Insured");
	    	finalSummaryKey.add("Total Member's Premium");
	    	finalSummaryKey.add("Family Discount");
	    	finalSummaryKey.add("Entry Load");
	    	finalSummaryKey.add("Final Premium ");
	    	// The label takes its rate from getServiceTax, while the value comes from the plain
	    	// "Service Tax" key.
	    	finalSummaryKey.add("Service Tax @ "+getServiceTax());
	    	finalSummaryKey.add("Total Final Premium");

	    	finalSummaryValue.add(getIntent().getExtras().getString("Sum Insured"));
	    	finalSummaryValue.add(getIntent().getExtras().getString("Total Member's Premium"));
	    	finalSummaryValue.add("- (" + getIntent().getExtras().getString("Family Discount") + ")");
	    	finalSummaryValue.add(getIntent().getExtras().getString("Entry Load"));
	    	finalSummaryValue.add(getIntent().getExtras().getString("Final Premium "));
	    	finalSummaryValue.add(getIntent().getExtras().getString("Service Tax"));
	    	finalSummaryValue.add(getIntent().getExtras().getString("Total Final Premium"));

	    } else if (position == 6 || position == 4 ) {
	    	finalSummaryKey.add("Total Member's Premium");
	    	finalSummaryKey.add("Family Discount @ 10 % ");
	    	finalSummaryKey.add("Final Premium ");
	    	finalSummaryKey.add("Service Tax @ "+getServiceTax());
	    	finalSummaryKey.add("Total Final Premium");

	    	finalSummaryValue.add(getIntent().getExtras().getString("Total Member's Premium"));
	    	finalSummaryValue.add(getIntent().getExtras().getString("Family Discount @ 10 % "));
	    	finalSummaryValue.add(getIntent().getExtras().getString("Final Premium "));
	    	finalSummaryValue.add(getIntent().getExtras().getString("Service Tax"));
	    	finalSummaryValue.add(getIntent().getExtras().getString("Total Final Premium"));
	    	
	    } else if (position == 5 || position == 0 || position == 1) {
	    	finalSummaryKey.add("Sum Insured");
	    	finalSummaryKey.add("Final Premium ");
	    	finalSummaryKey.add("Service Tax @ "+getServiceTax());
	    	finalSummaryKey.add("Total Final Premium");

	    	finalSummaryValue.add(getIntent().getExtras().getString("Sum Insured"));
	    	finalSummaryValue.add(getIntent().getExtras().getString("Final Premium "));
	    	finalSummaryValue.add(getIntent().getExtras().getString("Service Tax"));
	    	finalSummaryValue.add(getIntent().getExtras().getString("Total Final Premium"));
	    	
	    } else if (position == 7) {
	    	finalSummaryKey.add("Final Premium ");
	    	finalSummaryKey.add("Service Tax @ "+getServiceTax());
	    	finalSummaryKey.add("Total Final Premium");

	    	finalSummaryValue.add(getIntent().getExtras().getString("Final Premium "));
	    	finalSummaryValue.add(getIntent().getExtras().getString("Service Tax"));
	    	finalSummaryValue.add(getIntent().getExtras().getString("Total Final Premium"));
	    }

	    TableLayout finalTableLayout = (TableLayout) findViewById(R.id.finalTable);
	    for (int i =0; i < finalSummaryKey.size(); i++) {
	    	
	    	String key = finalSummaryKey.get(i);
	    	String value = finalSummaryValue.get(i);
	    	TableRow tableRow = new TableRow(this);
	    	// Both cells fill the row; the value cell gets weight 3 to the label's 1.
	    	TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, 1);
	    	TableRow.LayoutParams params2 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, 3);

			TextView textView1 = new TextView(this);
			TextView textView2 = new TextView(this);
			textView1.setBackgroundResource(R.drawable.table_border_green);
			textView2.setBackgroundResource(R.drawable.table_border);
		    textView1.setTextColor(Color.parseColor("#1f2f62"));
			textView1.setPadding(22,22,22,22);
		    textView2.setPadding(22,22,22,22);
			textView1.setText(key);
			textView2.setText(value);
			tableRow.addView(textView1, params);
			tableRow.addView(textView2, params2);
			finalTableLayout.addView(tableRow);
			
	    }
	    
	    // The title set here is read back by getTitle() when sharing.
	    setTitle(getIntent().getExtras().getString("title"));
	    
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the share icon handled in onOptionsItemSelected.
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.share_provider_icon, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the share icon triggers an action, yet every selection returns true.
		switch(item.getItemId()) {
		case R.id.icon_share :
			sharecustomerData();
			break;
		}
		return true;
	}

	/**
	 * Copies the pre-tax, tax and total strings and the member list, renamed to
	 * "memberObjectList", into a new intent with the position and title. ShareProvider receives
	 * the same position, so it can pick the matching layout.
	 */
	private void sharecustomerData() {
		String beforeTax = getIntent().getExtras().getString("Final Premium ");
		String Tax = getIntent().getExtras().getString("Service Tax");
		String afterTax = getIntent().getExtras().getString("Total Final Premium");
		
		Intent i = new Intent(this,ShareProvider.class);
		i.putParcelableArrayListExtra("memberObjectList", getIntent().getExtras().getParcelableArrayList("test"));
		i.putExtra("position", position);
		i.putExtra("planTitle", getTitle());
		i.putExtra("premiumBeforeTax", beforeTax);
		i.putExtra("Tax", Tax);
		i.putExtra("premiumAfterTax", afterTax);
		
		// Sum insured is passed only for positions whose totals table shows it: 0, 1, 3 and 5.
		if (position == 5 || position == 3 || position == 0 || position == 1) {
			i.putExtra("sumInsured", getIntent().getExtras().getString("Sum Insured"));	
		}
		
		startActivity(i);
	}

}
