/*
 * Shows a premium breakdown, passed in as intent extras, in three tables and lets the user forward
 * it to ShareProvider for sharing. onCreate builds a label column from the dataArrayList extra. It
 * then builds a grid in which each member from the test extra adds one column of values. Last
 * comes a two-column totals table whose labels and extra keys depend on position (0 or 1). The
 * share menu item calls sharecustomerData, which repackages the same extras under the key names
 * ShareProvider reads.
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

public class OrientalInsuranceSummary extends BaseActivity {
	/**
	 * Plan variant read from the position extra in onCreate and forwarded to ShareProvider. Only 0
	 * and 1 select fields, so any other value leaves the member grid and totals table empty.
	 */
	int position = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mediclaim_summary);
		// getExtras() must be non-null here; if the position key is absent, Bundle.getInt yields
		// 0.
		position = getIntent().getExtras().getInt("position");

		ArrayList<String> data = new ArrayList<String>();
		// The empty list above is replaced. Each string becomes one label row in order, and the
		// label count also sets how many value rows are created below.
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
		// Creates one empty row per label so members can be filled in column by column, with row i
		// holding attribute i for every member. The label list must have at least as many entries
		// as values added per member: six at position 1, five at position 0.
		for (int i = 0; i < data.size(); i++) {
			TableRow tableRow = new TableRow(this);
			valuesTableLayout.addView(tableRow);
		}

		// Each member appends one cell to every row, so the grid is transposed. For example, two
		// members at position 0 give rows 0 to 4 with two cells each, and row 0 holds the two
		// member types.
		for (MemberObject o : obj) {
			ArrayList<String> objectToSet = new ArrayList<String>();
			// Field order here must follow the label order in dataArrayList, since value i lands
			// in row i beside label i.
			if (position == 1) {
				objectToSet.add(o.memberType);
				objectToSet.add(o.dateOfBirth);
				objectToSet.add(o.age);
				objectToSet.add(o.premium);
				objectToSet.add(o.paSumInsured);
				objectToSet.add(o.paSumInsuredPremium);
			} else if (position == 0) {
				objectToSet.add(o.memberType);
				objectToSet.add(o.dateOfBirth);
				objectToSet.add(o.age);
				objectToSet.add(o.sumInsured);
				objectToSet.add(o.premium);
			}
			for (int i = 0; i < objectToSet.size(); i++) {
				TableRow tableRow = (TableRow) valuesTableLayout.getChildAt(i);
				TextView tv = new TextView(this);
				// The first value, the member type, gets the label styling so it reads as the
				// column heading.
				if (i == 0) {
					tv.setBackgroundResource(R.drawable.table_border_green);
					tv.setTextColor(Color.parseColor("#1f2f62"));
				} else {
					tv.setBackgroundResource(R.drawable.table_border);
				}

				tv.setPadding(22, 22, 22, 22);
				tv.setText(objectToSet.get(i));
				// Keeps each member column at least 150 pixels wide.
				tv.setMinWidth(150);
				tableRow.addView(tv);
			}

		}

		// Parallel lists read together by index below: key i is the shown label and value i the
		// matching extra, so both must gain entries in the same order and number.
		ArrayList<String> finalSummaryKey = new ArrayList<String>();
		ArrayList<String> finalSummaryValue = new ArrayList<String>();

		if (position == 1) {
			finalSummaryKey.add("Sum Insured");
			finalSummaryKey.add("Total Member's Premium");
			finalSummaryKey.add("Non-TPA Discount @ 5 % ");
			finalSummaryKey.add("Final Premium ");
			// Only the label carries the rate from getServiceTax; the amount is read from the
			// plain Service Tax extra key.
			finalSummaryKey.add("Service Tax @ " + getServiceTax());
			finalSummaryKey.add("Total Final Premium");

			// Each extra is looked up by a key equal to its label text, trailing spaces included
			// as in Final Premium, so these strings must match exactly what the caller stored.
			finalSummaryValue.add(getIntent().getExtras().getString("Sum Insured"));
			finalSummaryValue.add(getIntent().getExtras().getString("Total Member's Premium"));
			finalSummaryValue.add(getIntent().getExtras().getString("Non-TPA Discount @ 5 % "));
			finalSummaryValue.add(getIntent().getExtras().getString("Final Premium "));
			finalSummaryValue.add(getIntent().getExtras().getString("Service Tax"));
			finalSummaryValue.add(getIntent().getExtras().getString("Total Final Premium"));

		} else if (position == 0) {
			finalSummaryKey.add("Total Member's Premium");
			finalSummaryKey.add("Family Discount @ 10 % ");
			finalSummaryKey.add("Non-TPA Discount @ 5 % ");
			finalSummaryKey.add("Final Premium ");
			finalSummaryKey.add("Service Tax @ " + getServiceTax());
			finalSummaryKey.add("Total Final Premium");

			finalSummaryValue.add(getIntent().getExtras().getString("Total Member's Premium"));
			finalSummaryValue.add(getIntent().getExtras().getString("Family Discount @ 10 % "));
			finalSummaryValue.add(getIntent().getExtras().getString("Non-TPA Discount @ 5 % "));
			finalSummaryValue.add(getIntent().getExtras().getString("Final Premium "));
			finalSummaryValue.add(getIntent().getExtras().getString("Service Tax"));
			finalSummaryValue.add(getIntent().getExtras().getString("Total Final Premium"));
		}

		TableLayout finalTableLayout = (TableLayout) findViewById(R.id.finalTable);
		for (int i = 0; i < finalSummaryKey.size(); i++) {
			String key = finalSummaryKey.get(i);
			String value = finalSummaryValue.get(i);

			TableRow tableRow = new TableRow(this);
			// The label cell gets weight 1 and the value cell weight 3 within each row.
			TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
					TableRow.LayoutParams.MATCH_PARENT, 1f);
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
		// The title set here is what sharecustomerData later forwards through getTitle() as the
		// plan title.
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
		switch (item.getItemId()) {
		// Any other item does nothing but still returns true.
		case R.id.icon_share:
			sharecustomerData();
			break;
		}
		return true;
	}

	private void sharecustomerData() {
		// Only the pre-tax, tax and payable totals are forwarded, and ShareProvider prints them in
		// its footer.
		String beforeTax = getIntent().getExtras().getString("Final Premium ");
		String Tax = getIntent().getExtras().getString("Service Tax");
		String afterTax = getIntent().getExtras().getString("Total Final Premium");

		Intent i = new Intent(OrientalInsuranceSummary.this, ShareProvider.class);
		// The member list is re-sent, in the same order, under the key ShareProvider reads, so
		// each name field there pairs with the same member.
		i.putParcelableArrayListExtra("memberObjectList",
				getIntent().getExtras().getParcelableArrayList("test"));
		i.putExtra("position", position);
		i.putExtra("planTitle", getTitle());
		i.putExtra("premiumBeforeTax", beforeTax);
		i.putExtra("Tax", Tax);
		i.putExtra("premiumAfterTax", afterTax);

		// Sum insured is sent only for position 1, the variant whose totals table starts with a
		// Sum Insured row.
		if (position == 1) {
			i.putExtra("sumInsured", getIntent().getExtras().getString("Sum Insured"));
		}
		startActivity(i);
	}
}
