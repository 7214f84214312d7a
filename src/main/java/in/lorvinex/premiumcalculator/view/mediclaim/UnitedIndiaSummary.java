/*
 * Shows a member-wise premium breakdown from intent extras in three tables and offers a share
 * action that forwards the totals to ShareProvider. Labels come from dataArrayList, and each
 * member from the test extra adds a value column whose fields depend on position. A totals table
 * pairs fixed labels with extras stored under the same names. Position 0 shows four fields per
 * member and a totals table led by Sum Insured. Position 1 shows seven fields per member and a
 * family-discount total.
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

public class UnitedIndiaSummary extends BaseActivity {
	/**
	 * Plan variant from the position extra. Only 0 and 1 fill the member grid and totals table,
	 * and the value is also forwarded when sharing.
	 */
	int position = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mediclaim_summary);
		position = getIntent().getExtras().getInt("position");

		ArrayList<String> data = new ArrayList<String>();
		// Replaces the empty list. Each label gets one row, and the label count also sets how many
		// value rows are created below.
		data = getIntent().getStringArrayListExtra("dataArrayList");

		TableLayout tableLayout = (TableLayout) findViewById(R.id.attributeNameTable);
		for (String s : data) {
			TableRow tableRow = new TableRow(this);
			TextView tv = new TextView(this);
			tv.setBackgroundResource(R.drawable.table_border_green);
			tv.setTextColor(Color.parseColor("#1f2f62"));
			tv.setPadding(22, 22, 22, 22);
			tv.setText(s);
			tableRow.addView(tv);
			tableLayout.addView(tableRow);
		}

		ArrayList<MemberObject> obj = getIntent().getExtras().getParcelableArrayList("test");
		TableLayout valuesTableLayout = (TableLayout) findViewById(R.id.attributeValueTable);
		// Empty rows, one per label, into which member values are added column by column. The
		// label list must be at least as long as the values per member: seven at position 1, four
		// at position 0.
		for (int i = 0; i < data.size(); i++) {
			TableRow tableRow = new TableRow(this);
			valuesTableLayout.addView(tableRow);
		}

		// For example, three members at position 0 give four rows of three cells each, with the
		// first row holding the three member types.
		for (MemberObject o : obj) {
			ArrayList<String> objectToSet = new ArrayList<String>();
			// Field order must follow the label order, since value i is placed in row i beside
			// label i.
			if (position == 1) {
				objectToSet.add(o.memberType);
				objectToSet.add(o.dateOfBirth);
				objectToSet.add(o.age);
				objectToSet.add(o.sumInsured);
				objectToSet.add(o.mediclaimPremium);
				objectToSet.add(o.hyper_diab);
				objectToSet.add(o.premium);
			} else if (position == 0) {
				objectToSet.add(o.memberType);
				objectToSet.add(o.dateOfBirth);
				objectToSet.add(o.age);
				objectToSet.add(o.hyper_diab);
			}
			for (int i = 0; i < objectToSet.size(); i++) {
				TableRow tableRow = (TableRow) valuesTableLayout.getChildAt(i);
				TextView tv = new TextView(this);
				// The member type cell gets the label styling so it acts as the column heading.
				if (i == 0) {
					tv.setBackgroundResource(R.drawable.table_border_green);
					tv.setTextColor(Color.parseColor("#1f2f62"));
				} else {
					tv.setBackgroundResource(R.drawable.table_border);
				}

				tv.setPadding(22, 22, 22, 22);
				tv.setText(objectToSet.get(i));
				// Keeps each cell at least 150 pixels wide.
				tv.setMinWidth(150);
				tableRow.addView(tv);
			}

		}

		// Parallel lists read in step by index below, so an entry added to one must be added to
		// the other at the same place.
		ArrayList<String> finalSummaryKey = new ArrayList<String>();
		ArrayList<String> finalSummaryValue = new ArrayList<String>();

		// Position 0 leads with Sum Insured, the same value sharecustomerData forwards for this
		// position.
		if (position == 0) {
			finalSummaryKey.add("Sum Insured");
			finalSummaryKey.add("Premium");
			finalSummaryKey.add("Total Hyper / Diab");
			finalSummaryKey.add("Daily Allowance/Ambulance");
			finalSummaryKey.add("Final Premium ");
			// The rate appears only in the label; the amount comes from the plain Service Tax
			// extra.
			finalSummaryKey.add("Service Tax @ " + getServiceTax());
			finalSummaryKey.add("Total Final Premium");

			// Values are looked up using the label text as the key, trailing spaces included as in
			// Final Premium, so both sides must use identical strings.
			finalSummaryValue.add(getIntent().getExtras().getString("Sum Insured"));
			finalSummaryValue.add(getIntent().getExtras().getString("Premium"));
			finalSummaryValue.add(getIntent().getExtras().getString("Total Hyper / Diab"));
			finalSummaryValue.add(getIntent().getExtras().getString("Daily Allowance/Ambulance"));
			finalSummaryValue.add(getIntent().getExtras().getString("Final Premium "));
			finalSummaryValue.add(getIntent().getExtras().getString("Service Tax"));
			finalSummaryValue.add(getIntent().getExtras().getString("Total Final Premium"));

		} else if (position == 1) {
			finalSummaryKey.add("Total Member's Premium");
			finalSummaryKey.add("Family Discount @ 5 % ");
			finalSummaryKey.add("Daily Allowance/Ambulance");
			finalSummaryKey.add("Final Premium ");
			finalSummaryKey.add("Service Tax @ " + getServiceTax());
			finalSummaryKey.add("Total Final Premium");

			finalSummaryValue.add(getIntent().getExtras().getString("Total Member's Premium"));
			finalSummaryValue.add(getIntent().getExtras().getString("Family Discount @ 5 % "));
			finalSummaryValue.add(getIntent().getExtras().getString("Daily Allowance/Ambulance"));
			finalSummaryValue.add(getIntent().getExtras().getString("Final Premium "));
			finalSummaryValue.add(getIntent().getExtras().getString("Service Tax"));
			finalSummaryValue.add(getIntent().getExtras().getString("Total Final Premium"));
		}

		TableLayout finalTableLayout = (TableLayout) findViewById(R.id.finalTable);
		for (int i = 0; i < finalSummaryKey.size(); i++) {
			String key = finalSummaryKey.get(i);
			String value = finalSummaryValue.get(i);

			TableRow tableRow = new TableRow(this);
			TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
					TableRow.LayoutParams.MATCH_PARENT, 1f);
			// Value cells get weight 3 against weight 1 for the label cells.
			TableRow.LayoutParams params2 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
					TableRow.LayoutParams.MATCH_PARENT, 3f);

			TextView tv1 = new TextView(this);
			TextView tv2 = new TextView(this);

			tv1.setBackgroundResource(R.drawable.table_border_green);
			tv2.setBackgroundResource(R.drawable.table_border);

			tv1.setTextColor(Color.parseColor("#1f2f62"));

			tv1.setPadding(22, 22, 22, 22);
			tv2.setPadding(22, 22, 22, 22);

			tv1.setText(key);
			tv2.setText(value);

			tableRow.addView(tv1, params);
			tableRow.addView(tv2, params2);

			finalTableLayout.addView(tableRow);
		}
		// This title is what sharecustomerData later passes on through getTitle() as the plan
		// title.
		setTitle(getIntent().getExtras().getString("title"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.share_provider_icon, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the share item triggers any work, and every item returns true.
		switch (item.getItemId()) {
		case R.id.icon_share:
			sharecustomerData();
			break;
		}
		return true;
	}

	private void sharecustomerData() {
		// Only these three totals are forwarded, and ShareProvider prints them in its footer.
		String beforeTax = getIntent().getExtras().getString("Final Premium ");
		String Tax = getIntent().getExtras().getString("Service Tax");
		String afterTax = getIntent().getExtras().getString("Total Final Premium");

		Intent i = new Intent(UnitedIndiaSummary.this, ShareProvider.class);
		// The member list is re-sent in its original order under the key ShareProvider reads,
		// keeping name rows aligned with members.
		i.putParcelableArrayListExtra("memberObjectList",
				getIntent().getExtras().getParcelableArrayList("test"));
		i.putExtra("position", position);
		i.putExtra("planTitle", getTitle());
		i.putExtra("premiumBeforeTax", beforeTax);
		i.putExtra("Tax", Tax);
		i.putExtra("premiumAfterTax", afterTax);

		// Only position 0 forwards sumInsured, matching the totals row that exists only in that
		// variant.
		if (position == 0) {
			i.putExtra("sumInsured", getIntent().getExtras().getString("Sum Insured"));
		}
		startActivity(i);
	}
}
