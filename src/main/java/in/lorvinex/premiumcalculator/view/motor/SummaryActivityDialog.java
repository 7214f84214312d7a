/*
 * Shows a motor premium breakdown as a styled list and offers the same figures as a plain-text
 * share message. Both paths read the launching intent's extras. populateDataFromBundle copies keys
 * into the list field in an order that depends on the company. MyCustomAdapter splits each row on
 * "~" into a label and a value and styles the row by inline markers such as (BLUE_BG) and
 * (BLACK_FONT). createShareIntent reads a few of the same keys through getFromBundle, which strips
 * those markers, then relabels them into a customer message signed with InfoContainer details.
 */
package in.lorvinex.premiumcalculator.view.motor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import in.lorvinex.premiumcalculator.R;
import in.lorvinex.premiumcalculator.controller.BaseActivity;
import in.lorvinex.premiumcalculator.controller.Company;
import in.lorvinex.premiumcalculator.controller.InfoContainer;

import java.util.ArrayList;

public class SummaryActivityDialog extends BaseActivity {
	Button gmailBtn, smsBtn;
	ArrayList<String> list;
	ArrayList<String> dataToView=new ArrayList<String>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_summary);

		ListView listActivityObj = (ListView) findViewById(R.id.od_listView);

		// populateDataFromBundle runs before the adapter is built, so the list already holds every
		// row when the adapter copies it.
		MyCustomAdapter customAdapter=new MyCustomAdapter(this, android.R.layout.simple_list_item_1, populateDataFromBundle());

		listActivityObj.setAdapter(customAdapter);
		// With no divider, rows with a tinted background sit flush against each other.
		listActivityObj.setDivider(null);
		listActivityObj.setDividerHeight(0);
		
	}
	private ShareActionProvider myShareActionProvider;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {  
	    
		getSupportMenuInflater().inflate(R.menu.share_provider_menu, menu);  
	    MenuItem  item = menu.findItem(R.id.menu_item_share);  
	    myShareActionProvider = (ShareActionProvider)item.getActionProvider();  
	        
	    // The provider keeps its record of recently chosen share targets in a file with this name.
	    myShareActionProvider.setShareHistoryFileName("share_history.xml");  
		
		// The share text is built once, when the menu is created, from the extras present at that
		// moment.
		myShareActionProvider.setShareIntent(createShareIntent());  
		myShareActionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
			
			@Override
			public boolean onShareTargetSelected(ShareActionProvider source,	Intent intent) {
				__("selected in onshareTargetselected");
				intent.putExtra(Intent.EXTRA_TEXT,"test");
				return false;
			}
		});
		return true;  
	}  
	private void callSmsEmailInputDialog() {
		__("calling intent");
		Intent i = new Intent(SummaryActivityDialog.this,
				SmsEmailInputDialog.class);

		startActivity(i);
	}
	private Intent createShareIntent() { 
		// The signature comes from InfoContainer's static fields and closes the message.
		String signature=InfoContainer.NAME+"\n"+InfoContainer.MOBILE_NO;
		Bundle b = getIntent().getExtras();
		// A missing key yields an empty string from getFromBundle, so that line just drops out of
		// the message.
		String TotalPremium=getFromBundle(b, "Total (OD + Liability) ~ ");
		__("totalpremium-->"+TotalPremium);
		// getFromBundle has already turned "~" into "=", so this match is on the "=" form: a
		// stored "Total (OD + Liability) ~ 900" becomes "Total (OD + Liability) = 900,\n", then
		// "Premium : Rs. 900,\n".
		String totpremium=TotalPremium.replace("Total (OD + Liability) =", "Premium : Rs.");
		__("totpremium value"+totpremium);
		String tax=getFromBundle(b, "Service Tax @ ");
		__("tax value"+tax);
		// This relabels the tax row only when its text holds exactly "@ 12.36 ="; otherwise it
		// passes through unchanged.
		String Tax=tax.replace("@ 12.36 =", ": Rs.");
		String netPremium=getFromBundle(b, "Premium Payable ~ ");
		__("NetPremium value"+netPremium);
		// Every "=" in the string is replaced, not only the first.
		String NetPremium=netPremium.replace("=", ": Rs.");
		String cusname=getFromBundle(b, "Customer_Name");
		String vehno=getFromBundle(b, "Vehicle_no");
		__("vehicle no is-->"+vehno);
		String basivalue=getFromBundle(b, "IDV ~ ");
		String basicvalue=basivalue.replace("IDV =", "Basic value: Rs.");
		__("name got in string --->"+cusname);
		__("vehicle name is--->"+vehno);
		
		// Each piece from getFromBundle already ends in ",\n", so the pieces stack one per line.
		// The customer name therefore reads "Dear name," followed by a blank line.
		String textToShare ="Dear "+cusname+"\n\nYour vehicle's premium"+" from "+
		        getCompNameFromId(InfoContainer.COMP_ID)+" is given below:\n\n"+basicvalue+"Vehicle No: "+vehno+"\n"+totpremium+Tax+NetPremium+"\n\n"+signature;  
		                            
		Intent shareIntent = new Intent(Intent.ACTION_SEND);  
		shareIntent.setType("text/plain");  
		shareIntent.putExtra(Intent.EXTRA_TEXT, textToShare);  
		return shareIntent;  
	}  
	/**
	 * Returns the stored text with its display markers removed, "~" changed to "=" and ",\n"
	 * appended. For example, "NCB ~ 50" becomes "NCB = 50,\n".
	 */
	private String getFromBundle(Bundle b, String Key) {
		String s;
		try {
			s = b.getString(Key);

			if (s.indexOf("(RED_FONT)") != -1) {
				s = s.replace("(RED_FONT)", "");
			}
			if (s.indexOf("(BLUE_BG)") != -1) {
				s = s.replace("(BLUE_BG)", "");
			}
			if (s.indexOf("(GRAND_TOTAL)") != -1) {
				s = s.replace("(GRAND_TOTAL)", "");
			}
			if (s.indexOf("~") != -1) {
				s = s.replace("~", "=");
			}
			s = s + ",\n";
		} catch (Exception e) {
			// A null bundle or a missing key makes s null, and the resulting exception lands here,
			// giving an empty string instead of a crash.
			s = "";
		}
		return s;
	}

	/**
	 * The call order here is the on-screen row order. Keys absent from the extras are skipped, so
	 * only the rows that were supplied appear.
	 */
	private ArrayList<String> populateDataFromBundle() {
		list = new ArrayList<String>();

		Bundle b = getIntent().getExtras();

		// Each company gets its own ordering of the own-damage rows. Any other company ID falls
		// through to the last branch.
		if (InfoContainer.COMP_ID == Company.UNITED_INDIA_INSURANCE_ID) {
			populateStringToList(b, "IDV ~ ", "");
			populateStringToList(b, "Tariff ~ ", "");
			populateStringToList(b, "OD Premium ~ ", "");
			populateStringToList(b, "Additional Kgs (Loading) ~ ", "");
			populateStringToList(b, "Basic (PCV) Tariff ~ ", "");
			populateStringToList(b, "Elec. Accessories ~ ", "");
			populateStringToList(b, "(CNG/LPG) Unit ~ ", "");
			populateStringToList(b, "OD Discount ", "");
			populateStringToList(b, "Basic OD Premium(BLUE_BG) ~ ", "");
			populateStringToList(b, "IMT - 23 ~ ", "");
			populateStringToList(b, "Nil Depreciation ~ ", "");
			populateStringToList(b, "NCB ", "");
			populateStringToList(b, "Anti-Theft Device ~ ", "");
			populateStringToList(b, "Auto Associate Member ~ ", "");
		} else if (InfoContainer.COMP_ID == Company.NEW_INDIA_INSURANCE_ID) {
			populateStringToList(b, "IDV ~ ", "");
			populateStringToList(b, "Tariff ~ ", "");
			populateStringToList(b, "Basic OD Premium(BLUE_BG) ~ ", "");
			populateStringToList(b, "Additional Kgs (Loading) ~ ", "");
			populateStringToList(b, "Basic (PCV) Tariff ~ ", "");
			populateStringToList(b, "Elec. Accessories ~ ", "");
			populateStringToList(b, "(CNG/LPG) Unit ~ ", "");
			populateStringToList(b, "IMT - 23 ~ ", "");
			populateStringToList(b, "Nil Depreciation ~ ", "");
			populateStringToList(b, "OD Discount ", "");
			populateStringToList(b, "NCB ", "");
			populateStringToList(b, "Anti-Theft Device ~ ", "");
			populateStringToList(b, "Auto Associate Member ~ ", "");
		} else {
			populateStringToList(b, "IDV ~ ", "");
			populateStringToList(b, "Tariff ~ ", "");

			populateStringToList(b, "Basic OD Premium(BLUE_BG) ~ ", "");
			populateStringToList(b, "Additional Kgs (Loading) ~ ", "");
			populateStringToList(b, "Basic (PCV) Tariff ~ ", "");
			populateStringToList(b, "Elec. Accessories ~ ", "");

			populateStringToList(b, "(CNG/LPG) Unit ~ ", "");
			populateStringToList(b, "IMT - 23 ~ ", "");
			populateStringToList(b, "Anti-Theft Device ~ ", "");
			populateStringToList(b, "Auto Associate Member ~ ", "");

			populateStringToList(b, "NCB ", "");

			populateStringToList(b, "Nil Depreciation ~ ", "");

			populateStringToList(b, "OD Discount ", "");
		}
		// From here on, the rows are appended in the same order for every company.
		populateStringToList(b, "Voluntary Deductible ~ ", "");

		populateStringToList(b, "Net Own-Damage Premium(BLUE_BG) ~ ", "");
		// for TP rows
		populateStringToList(b, "Basic TP Premium ~ ", "");
		populateStringToList(b, "TPPD Cover ~ ", "");
		populateStringToList(b, "(CNG/LPG) Unit (TP) ~ ", "");

		populateStringToList(b, "PA Owner/Driver ~ ", "");

		populateStringToList(b, "PA Unnamed Persons ~ ", "");

		populateStringToList(b, "LL To Paid Driver ~ ", "");

		populateStringToList(b, "LL To Employees ~ ", "");
		populateStringToList(b, "Liability Per Pass ~ ", "");
		populateStringToList(b, "Loading ~ ", "");
		populateStringToList(b, "Net Liability Premium(BLUE_BG) ~ ", "");

		// net OD and net liability premium repeated as two plain rows
		populateStringToList(b, "Net Own-Damage Premium(BLUE_BG) ~ ",
				"(BLACK_FONT)");
		// The (BLACK_FONT) prefix makes getView paint these copies on white. Even if the stored
		// value also carries (BLUE_BG), the later (BLACK_FONT) check resets the tint.
		populateStringToList(b, "Net Liability Premium(BLUE_BG) ~ ",
				"(BLACK_FONT)");

		populateStringToList(b, "Total (OD + Liability) ~ ", "");

		populateStringToList(b, "Service Tax @ ", "");

		populateStringToList(b, "Net Premium Payable(BLUE_BG) ~ ", "");

		// The placeholder keeps a "~" so the adapter can split it into a label and an empty value
		// like any other row.
		if (list.size() == 0) {
			list.add("No Data Available To Display ~ ");
		}

		return list;
	}

	/**
	 * Appends attributes, a space and the stored text to the list field when the key exists. A
	 * null result is silently skipped.
	 */
	private void populateStringToList(Bundle b, String key, String attributes) {
		String s = null;
		try {
			s = b.getString(key);

		} catch (Exception e) {
			__("Bundle Exception " + e.getMessage());
		}

		if (s != null) {
			// With empty attributes the row starts with a space, which getView removes with trim.
			s = attributes + " " + s;
			list.add(s);
		}
	}
	
	/**
	 * Renders each row as a label and a value and picks colours from markers in the label part.
	 */
	private class MyCustomAdapter extends ArrayAdapter<String> {
		private ArrayList<Object> dataList=new ArrayList<Object>();
		public MyCustomAdapter(Context context, int textViewResourceId, ArrayList<String> dataList2) {
			super(context, textViewResourceId, dataList2);
			// getView reads rows from this copy rather than from the superclass's storage.
			dataList.addAll(dataList2);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			__("ConvertView"+String.valueOf(position));
			View view=convertView;
			ViewHolder holder;
			// Fresh views get a ViewHolder stored as their tag, so recycled views skip the
			// findViewById lookups.
			if(convertView==null){
				LayoutInflater inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view=inflater.inflate(R.layout.custom_list_layout, null);
				holder=new ViewHolder();
				holder.textView1=(TextView) view.findViewById(R.id.textview1);
				holder.textView2=(TextView) view.findViewById(R.id.textview2);
				holder.SummaryRowContainer=(RelativeLayout)view.findViewById(R.id.SummaryRowContainer);
				view.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// Only the text before the first "~" is the label and the text after it the value: "
			// IDV ~ 1000" gives " IDV " and " 1000".
			String[] splits=  (dataList.get(position).toString()).split("~");
			
			// Every branch sets all three colours, so a recycled view never keeps the previous
			// row's tint.
			if(splits[0].indexOf("(BLUE_BG)")!=-1)
			{
				holder.textView1.setTextColor(Color.parseColor("#1f2f62"));
				holder.textView2.setTextColor(Color.parseColor("#1f2f62"));
				holder.SummaryRowContainer.setBackgroundColor(Color.parseColor("#7fded0"));
				splits[0]=splits[0].replace("(BLUE_BG)", "");
			}
			else
			{
				holder.textView1.setTextColor(Color.parseColor("#1f2f62"));
				holder.textView2.setTextColor(Color.parseColor("#1f2f62"));
				holder.SummaryRowContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			// This check runs after the (BLUE_BG) one, so a label carrying both markers ends up
			// with a white background.
			if(splits[0].indexOf("(BLACK_FONT)")!=-1)
			{
				holder.textView1.setTextColor(Color.parseColor("#1f2f62"));
				holder.textView2.setTextColor(Color.parseColor("#1f2f62"));
				holder.SummaryRowContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
				splits[0]=splits[0].replace("(BLACK_FONT)", "");
			}
			// A row without "~" has only one part; its label is still set before the index error
			// is caught and logged.
			try{
				holder.textView1.setText(splits[0].trim());
				holder.textView2.setText(splits[1].trim());
			}catch(Exception e){
				__("holder Exception "+e.getMessage());
			}
			return view;
			
		}
		private class ViewHolder{
			TextView textView1,textView2;
			RelativeLayout SummaryRowContainer;
		}
		
		
	}
	
}
