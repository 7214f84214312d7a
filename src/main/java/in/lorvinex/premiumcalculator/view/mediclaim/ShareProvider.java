/*
 * Collects a name for each insured member and shares a plain-text premium quote through the system
 * chooser. onCreate reads the member list and plan position from extras and inflates one name
 * field per member. Pressing share builds the text in three parts: a header, then one block per
 * member paired with the name row of the same index, then a footer. The header and member blocks
 * vary with the static InfoContainer.COMP_ID and with position, so one activity serves several
 * summary screens.
 */
package in.lorvinex.premiumcalculator.view.mediclaim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import in.lorvinex.premiumcalculator.R;
import in.lorvinex.premiumcalculator.controller.BaseActivity;
import in.lorvinex.premiumcalculator.controller.Company;
import in.lorvinex.premiumcalculator.controller.InfoContainer;

import java.util.ArrayList;

public class ShareProvider extends BaseActivity implements View.OnClickListener {
	Button share, close;
	/**
	 * Filled from the memberObjectList extra. Its order must match the order of the name rows,
	 * because getShareContent pairs them by index.
	 */
	ArrayList<MemberObject> memberObjectList = new ArrayList<MemberObject>();
	int position = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_name_share);
		memberObjectList = getIntent().getExtras().getParcelableArrayList("memberObjectList");
		inflateEditTexts();

		share = (Button) findViewById(R.id.submitBtn);
		share.setOnClickListener(this);

		close = (Button) findViewById(R.id.cityCancelBtn);
		close.setOnClickListener(this);

		// Read after the name rows are built, which is enough because position is only used once
		// share is pressed.
		position = getIntent().getExtras().getInt("position");
	}

	private void inflateEditTexts() {
		TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayout);
		TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.MATCH_PARENT, 1f);
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (MemberObject obj : memberObjectList) {
			String s = obj.memberType;
			// A member type matching none of the four known values gets the hint None. Its row is
			// still added, so row indices stay aligned with memberObjectList.
			String param = "None";
			if (s.equals("PROPOSER"))
				param = "Proposer name";
			else if (s.equals("SPOUSE"))
				param = "Spouse name";
			else if (s.equals("CHILD"))
				param = "Child name";
			else if (s.equals("PARENT"))
				param = "Parent name";

			tableLayout.addView(inflateEditText(param, params, vi));
		}

		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		// Scrolls the form to its bottom once all name rows are in place.
		scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}

	private View inflateEditText(String hint, TableRow.LayoutParams params, LayoutInflater vi) {
		TableRow tr = new TableRow(this);
		// Inflated with no parent, so the root's layout attributes from XML are not applied; the
		// params passed to addView set its size and weight instead.
		View view = vi.inflate(R.layout.activity_member_name_share_inflate, null);

		EditText customernameET = (EditText) view.findViewById(R.id.customernameET);

		customernameET.setHint(hint);

		tr.addView(view, params);
		return tr;
	}

	@Override
	public void onClick(View v) {
		// The two buttons are told apart by reference, using the fields assigned in onCreate.
		if (v == share) {
			setShareIntent();
		} else if (v == close) {
			finish();
		}
	}

	private void setShareIntent() {
		String contentToShare = getShareContent();
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, contentToShare);
		startActivity(Intent.createChooser(shareIntent, "How do you want to share?"));
		// The keyboard is hidden after the chooser starts, using the window token of the view that
		// currently has focus.
		hideKeyboard();
	}

	private String getShareContent() {
		String shareData = getHeader();

		TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayout);
		int rowsCount = tableLayout.getChildCount();
		// Row i is read together with memberObjectList entry i, one row per member.
		for (int i = 0; i < rowsCount; i++) {
			__("View - " + i);

			// If anything in one row throws, the trace is printed and that member is left out of
			// the text, while later rows are still processed.
			try {
				TableRow rowData = (TableRow) tableLayout.getChildAt(i);
				View layout = rowData.getChildAt(0);
				EditText customernameET = (EditText) layout.findViewById(R.id.customernameET);
				String nameStr = getTextExtended(customernameET);

				MemberObject o = memberObjectList.get(i);

				shareData += constructShareContent(o, nameStr);

				// The first row's name replaces the placeholder everywhere in the text built so
				// far, header included; later rows never touch it.
				if (i == 0)
					shareData = shareData.replace("[PROPOSER_NAME]", nameStr);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		shareData += getFooter();

		return shareData;
	}

	private String getFooter() {
		String beforeTax = getIntent().getExtras().getString("premiumBeforeTax");
		String Tax = getIntent().getExtras().getString("Tax");
		String afterTax = getIntent().getExtras().getString("premiumAfterTax");
		// Amounts are printed as received, each prefixed with Rs., followed by the contact name
		// and mobile number from InfoContainer.
		String textToShare = "\nPremium:  Rs." + beforeTax + "\nService Tax:  Rs." + Tax
				+ "\nPremium Payable:  Rs." + afterTax + "\n\n" + InfoContainer.NAME + "\n"
				+ InfoContainer.MOBILE_NO;
		return textToShare;
	}

	private String getHeader() {
		String title = getIntent().getExtras().getString("planTitle");
		// Opens with the [PROPOSER_NAME] placeholder, which getShareContent fills from the first
		// name row.
		String textToShare = "Dear [PROPOSER_NAME],\n\nYour Health Insurance premium from "
				+ getCompNameFromId(InfoContainer.COMP_ID) + " is given below:\n\nPolicy Type: " + title + "\n\n";
		// Each company id adds a Sum Insured line, read from the sumInsured extra, only for its
		// own set of positions. One branch also adds a Members covered heading.
		if (InfoContainer.COMP_ID == Company.UNITED_INDIA_INSURANCE_ID) {
			if (position == 0) {
				String sumInsured = getIntent().getExtras().getString("sumInsured");
				textToShare += "Sum Insured: " + sumInsured + "\n\n" + "Members covered:\n";
			}
		} else if (InfoContainer.COMP_ID == Company.ORIENTAL_INSURANCE_ID) {
			if (position == 1) {
				String sumInsured = getIntent().getExtras().getString("sumInsured");
				textToShare += "Sum Insured: " + sumInsured + "\n\n";
			}
		} else if (InfoContainer.COMP_ID == Company.NEW_INDIA_INSURANCE_ID) {
			if (position == 5 || position == 3 || position == 0 || position == 1) {
				String sumInsured = getIntent().getExtras().getString("sumInsured");
				textToShare += "Sum Insured: " + sumInsured + "\n\n";
			}
		} else if (InfoContainer.COMP_ID == Company.NATIONAL_INSURANCE_ID) {
			if (position == 1) {
				String sumInsured = getIntent().getExtras().getString("sumInsured");
				textToShare += "Sum Insured: " + sumInsured + "\n\n";
			}
		}
		return textToShare;
	}

	private String constructShareContent(MemberObject o, String membername) {
		String textToShare = "";

		// For three of the four company ids, the positions whose header has a Sum Insured line
		// list only each member's premium, while other positions show the member's own S.I. and
		// premium. A company id matching no case leaves the block empty, so that member adds
		// nothing.
		switch (InfoContainer.COMP_ID) {
		case Company.NATIONAL_INSURANCE_ID:
			switch (position) {
			case 1:
				textToShare = membername + "\nPremium: " + o.premium + "\n\n";
				break;
			default:
				textToShare = membername + "\nS.I: " + o.sumInsured + "\nPremium: "
						+ o.premium + "\n\n";
				break;
			}
			break;
		case Company.NEW_INDIA_INSURANCE_ID:
			switch (position) {
			case 0:
			case 1:
			case 3:
			case 5:
				textToShare = membername + "\nPremium: " + o.premium + "\n\n";
				break;

			default:
				textToShare = membername + "\nS.I: " + o.sumInsured + "\nPremium: "
						+ o.premium + "\n\n";
				break;
			}
			break;
		case Company.ORIENTAL_INSURANCE_ID:
			switch (position) {
			case 1:
				textToShare = membername + "\nPremium: " + o.premium + "\n\n";
				break;
			default:
				textToShare = membername + "\nS.I: " + o.sumInsured + "\nPremium: "
						+ o.premium + "\n\n";
				break;
			}
			break;
		case Company.UNITED_INDIA_INSURANCE_ID:

			switch (position) {
			// Only the name is listed here, under the Members covered heading that getHeader adds
			// for this same position.
			case 0:
				textToShare = membername + "\n";
				break;
			default:
				textToShare = membername + "\nS.I: " + o.sumInsured + "\nPremium: "
						+ o.premium + "\n\n";
				break;
			}

			break;
		}

		return textToShare;
	}

	protected void hideKeyboard() {
		InputMethodManager in = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
		in.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}
}
