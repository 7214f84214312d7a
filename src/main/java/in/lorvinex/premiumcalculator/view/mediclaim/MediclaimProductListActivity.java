/*
 * Lists the mediclaim products for the company given by InfoContainer.COMP_ID and opens that
 * company's calculator when a row is tapped. populateListViewWithProducts fills three maps keyed
 * by row position with a title, a covered-members line and an age-range line, and the adapter
 * reads rows from these maps by position. A tap sends the row position and title to the calculator
 * activity. In trial mode with an expired trial, only one row per company is allowed through.
 */
package in.lorvinex.premiumcalculator.view.mediclaim;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import in.lorvinex.premiumcalculator.R;
import in.lorvinex.premiumcalculator.controller.BaseActivity;
import in.lorvinex.premiumcalculator.controller.Company;
import in.lorvinex.premiumcalculator.controller.InfoContainer;

import java.util.ArrayList;
import java.util.HashMap;

public class MediclaimProductListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	HashMap<Integer, Integer> map;
	/**
	 * These three maps share the same keys, 0 up to the product count minus one, and the key is
	 * the ListView row position.
	 */
	HashMap<Integer, String> textViewMap;
	HashMap<Integer, String> subTitleMap;
	HashMap<Integer, String> thirdTitleMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_motor_list_new);
		populateListViewWithProducts();
	}

	/**
	 * Draws each row from the activity's maps by position, so the list given to the constructor
	 * only sets how many rows there are.
	 */
	private class MyCustomAdapter extends ArrayAdapter<String> {

		private ArrayList<Object> dataList = new ArrayList<Object>();

		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<String> dataList) {
			super(context, textViewResourceId, dataList);
			this.dataList.addAll(dataList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			__("ConvertView" + String.valueOf(position));
			ViewHolder holder = null;
			// A recycled row already has its holder in the tag, so the child views are looked up
			// only when a row is first inflated.
			if (convertView == null) {
				__("convertView Null So Proceeding");
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.custom_motor_list_inflater,null);

				holder = new ViewHolder();
				holder.motorIconImageView = (ImageView) convertView.findViewById(R.id.motorPic);
				holder.motorNameTextView = (TextView) convertView.findViewById(R.id.title);
				holder.subTitleTextView = (TextView) convertView.findViewById(R.id.subTitle);
				holder.thirdTitleTextView = (TextView) convertView.findViewById(R.id.thirdTitle);
				convertView.setTag(holder);
			} else {
				__("convert View Not Null");
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The icon is always hidden, and rows show text only.
			holder.motorIconImageView.setVisibility(View.GONE);
			holder.motorNameTextView.setText(textViewMap.get(position));
			holder.subTitleTextView.setText(subTitleMap.get(position));
			holder.thirdTitleTextView.setText(thirdTitleMap.get(position));
			return convertView;
		}

		private class ViewHolder {
			ImageView motorIconImageView;
			TextView motorNameTextView;
			TextView subTitleTextView;
			TextView thirdTitleTextView;
		}
	}
	
	/**
	 * Fills the maps for the current company and then attaches the adapter. A company ID matching
	 * none of the branches leaves the maps empty, so the list has no rows.
	 */
	private void populateListViewWithProducts(){
		map = new HashMap<Integer, Integer>();
		textViewMap = new HashMap<Integer, String>();
		subTitleMap = new HashMap<Integer, String>();
		thirdTitleMap = new HashMap<Integer, String>();
		
		if(InfoContainer.COMP_ID == Company.NATIONAL_INSURANCE_ID){ // Populate for National
			
			textViewMap.put(0, "NATIONAL MEDICLAIM POLICY");
			textViewMap.put(1, "PARIVAR (FAMILY-FLOATER)");
			textViewMap.put(2, "VARISHTA (SENIOR-CITIZEN)");
			textViewMap.put(3, "VIDYARTHI (STUDENTS)");
			
			thirdTitleMap.put(0, "Member:(18-65) Yrs; Child:(3m-18) Yrs");
			thirdTitleMap.put(1, "Member:(3m-60) Yrs;");
			thirdTitleMap.put(2, "Member:(60-80) Yrs;");
			thirdTitleMap.put(3, "Member:(3m-25) Yrs;");
			
			subTitleMap.put(0, "Proposer, Spouse, Child, Parents");
			subTitleMap.put(1, "Proposer, Spouse, Child");
			subTitleMap.put(2, "Proposer, Spouse");
			subTitleMap.put(3, "Proposer");
			
			setTitle("National Insurance Products");
		}else if(InfoContainer.COMP_ID == Company.NEW_INDIA_INSURANCE_ID){ // Populate for New India
			
			textViewMap.put(0, "FLOATER MEDICLAIM");
			textViewMap.put(1, "ASHA KIRAN");
			textViewMap.put(2, "MEDICLAIM 2012");
			textViewMap.put(3, "FAMILY FLOATER 2012");
			textViewMap.put(4, "(RULE 2007) MEDICLAIM 2012 ");
			textViewMap.put(5, "(RULE 2007) FAMILY FLOATER 2012");
			textViewMap.put(6, "SENIOR CITIZEN");
			textViewMap.put(7, "JANATA MEDICLAIM");
			
			thirdTitleMap.put(0, "Member:(18-65) Yrs; Child:(3m-25) Yrs");
			thirdTitleMap.put(1, "Member:(18-65) Yrs; Child:(3m-25) Yrs");
			thirdTitleMap.put(2, "Member:(18-65) Yrs; Child:(3m-25) Yrs");
			thirdTitleMap.put(3, "Member:(18-65) Yrs; Child:(3m-25) Yrs ");
			thirdTitleMap.put(4, "Member:(18-65) Yrs; Child:(3m-25) Yrs ");
			thirdTitleMap.put(5, "Member:(18-65) Yrs; Child:(3m-25) Yrs ");
			thirdTitleMap.put(6, "Member:(61-80) Yrs;");
			thirdTitleMap.put(7, "Member:(18-60) Yrs; Child:(3m-18) Yrs");
			
			subTitleMap.put(0, "Proposer, Spouse, Child, Parents");
			subTitleMap.put(1, "Proposer, Spouse, Child");
			subTitleMap.put(2, "Proposer, Spouse, Child, Parents");
			subTitleMap.put(3, "Proposer, Spouse, Child, Parents");
			subTitleMap.put(4, "Proposer, Spouse, Child, Parents");
			subTitleMap.put(5, "Proposer, Spouse, Child, Parents");
			subTitleMap.put(6, "Proposer, Spouse");
			subTitleMap.put(7, "NA");
			
			setTitle("New India Assurance Products");
		}
		else if(InfoContainer.COMP_ID == Company.ORIENTAL_INSURANCE_ID){ // Populate for Oriental
			
			textViewMap.put(0, "INDIVIDUAL MEDICLAIM");
			textViewMap.put(1, "HAPPY FAMILY FLOATER");
			
			thirdTitleMap.put(0, "Member:(18-65) Yrs; Child:(3m-25) Yrs ");
			thirdTitleMap.put(1, "Proposer:(21-55) Yrs; Member:(3m-n) Yrs");
			
			subTitleMap.put(0, "Proposer, Spouse, Children, Parents");
			subTitleMap.put(1,"Proposer, Spouse, Children, Parents, Parent-in-law");
			
			setTitle("Oriental Insurance Products");
		}else if(InfoContainer.COMP_ID == Company.UNITED_INDIA_INSURANCE_ID){ // Populate for United
			
			textViewMap.put(0, "FAMILY MEDICARE");
			textViewMap.put(1, "PLATINUM, GOLD & SENIOR CITIZEN");
			textViewMap.put(2, "SUPER TOPUP");
			textViewMap.put(3, "TOPUP");
			
			thirdTitleMap.put(0, "Member:(18-80) Yrs; Child:(3m-18) Yrs");
			thirdTitleMap.put(1, "Member:(3m-80) Yrs");
			thirdTitleMap.put(2, "NA");
			thirdTitleMap.put(3, "NA");
			
			subTitleMap.put(0, "Proposer, Spouse, Child");
			subTitleMap.put(1, "Proposer, Spouse, Child, Parents");
			subTitleMap.put(2, "Proposer");
			subTitleMap.put(3, "Proposer");
			
			setTitle("United India Insurance Products");
		}
		
		 //create an ArrayAdapter from the product names
		 ListView listView = (ListView) findViewById(R.id.motorCustomList);
		 listView.setOnItemClickListener(this);
		 // The row count comes from the number of titles, and getView ignores the order of these
		 // values.
		 ArrayList<String> data=new ArrayList<String>(textViewMap.values());
		 MyCustomAdapter dataAdapter = new MyCustomAdapter(this, R.layout.custom_list_layout, data);
		 listView.setAdapter(dataAdapter);
	}

	/**
	 * Chooses the calculator activity and the single row allowed in an expired trial from the
	 * company ID. The Oriental branch leaves trialProductPos at -1, so no row matches it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent i = null;
		int trialProductPos = -1;
		String trialProductName = "Unknown";
		
		if(InfoContainer.COMP_ID == Company.NATIONAL_INSURANCE_ID){ // National
			i = new Intent(MediclaimProductListActivity.this,NationalInsuranceCalc.class);
			trialProductPos = 3;
			trialProductName = "(VIDYARTHI)";
		}else if(InfoContainer.COMP_ID == Company.NEW_INDIA_INSURANCE_ID){ // New India
			i = new Intent(MediclaimProductListActivity.this,NewIndiaCalc.class);
			trialProductPos = 7;
			trialProductName = "(JANATA MEDICLAIM)";
		}else if(InfoContainer.COMP_ID == Company.UNITED_INDIA_INSURANCE_ID){ // United
			i = new Intent(MediclaimProductListActivity.this,UnitedIndiaCalc.class);
			trialProductPos = 1;
			trialProductName = "(PLATINUM, GOLD & CITIZEN)";
		}else if(InfoContainer.COMP_ID == Company.ORIENTAL_INSURANCE_ID){ // Oriental
			i = new Intent(MediclaimProductListActivity.this,OrientalInsuranceCalc.class);
		}
		
		// The restriction applies only when MODE is "trial", compared without regard to case, and
		// the stored TrialExpired flag is true. If the flag was never stored, it reads as false
		// and nothing is blocked.
		if(InfoContainer.MODE.equalsIgnoreCase("trial")){
			boolean TrialExpired = settings.getBoolean("TrialExpired", false);
			if (TrialExpired) {
				// A refused row shows the message and returns before any intent extras are set.
				if(position != trialProductPos){
					showInfo("You are limited to access " +trialProductName + " only. Please activate full version to enjoy the complete features of the product..!");
					return;
				}
			}
		}

		__("position " + position + " arg3 " + id);
		// The calculator receives the row position, which selects the product, and the row's title
		// from textViewMap.
		i.putExtra("position", position);
		i.putExtra("title", textViewMap.get(position));
		startActivity(i);
	}
}
