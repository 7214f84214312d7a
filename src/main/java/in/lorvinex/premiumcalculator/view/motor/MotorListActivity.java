/*
 * Lists ten motor vehicle categories and opens ViewPageIndicatorContainer for the row the user
 * taps. onCreate fills four maps keyed by row position, for the icon, title, subtitle and third
 * line. It then gives the adapter ten placeholder strings, which set the row count. getView reads
 * the maps by position, and onItemClick turns the same position into "calledBy" and "title"
 * extras. Positions 0 to 9 must therefore stay aligned across the maps and both switches. When a
 * trial has expired, only row 0 opens, and row 9 also depends on the company id.
 */
package in.lorvinex.premiumcalculator.view.motor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import in.lorvinex.premiumcalculator.R;
import in.lorvinex.premiumcalculator.controller.BaseActivity;
import in.lorvinex.premiumcalculator.controller.Company;
import in.lorvinex.premiumcalculator.controller.InfoContainer;

import java.util.ArrayList;
import java.util.HashMap;

public class MotorListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	Button twoWheeler;
	Button privateCar;
	Button publicCar;
	Button gcv_private_3W_btn;
	Button gcv_private_4W_btn;
	Button gcv_public_3W_btn;
	Button pcv_4W_btn;
	Button pcv_3W_btn;
	Button gcv_public_4W_btn;
	/**
	 * Maps row position to an icon drawable id. Positions 5 and 6 share the 3W goods icon, and 7
	 * and 8 share the 4W goods icon.
	 */
	HashMap <Integer,Integer> map = new HashMap<Integer,Integer>();
	/**
	 * Rows 5 and 7 share the same title, as do rows 6 and 8. The third line, "3W" against "4W+",
	 * is what tells them apart on screen.
	 */
	HashMap <Integer,String> textViewMap = new HashMap<Integer,String>();
	HashMap <Integer,String> subTitleMap = new HashMap<Integer,String>();
	HashMap <Integer,String> thirdTitleMap = new HashMap<Integer,String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_motor_list_new);
		
		map.put(0, R.drawable.two_wheeler);
		map.put(1, R.drawable.car);
		map.put(2, R.drawable.taxi);
		map.put(3, R.drawable.bus);
		map.put(4, R.drawable.auto1);
		map.put(5, R.drawable.gcv_3w);
		map.put(6, R.drawable.gcv_3w);
		map.put(7, R.drawable.gcv_4w);
		map.put(8, R.drawable.gcv_4w);
		map.put(9, R.drawable.tractor);
		
		textViewMap.put(0, "TWO WHEELER");
		textViewMap.put(1, "PRIVATE CAR");
		textViewMap.put(2, "PUBLIC CAR (TAXI)");
		textViewMap.put(3, "PASSENGER CARRIER (4W+)");
		textViewMap.put(4, "PASSENGER CARRIER (3W)");
		textViewMap.put(5, "GOODS CARRIER (PUBLIC)");
		textViewMap.put(6, "GOODS CARRIER (PRIVATE)");
		textViewMap.put(7, "GOODS CARRIER (PUBLIC)");
		textViewMap.put(8, "GOODS CARRIER (PRIVATE)");
		textViewMap.put(9, "MISCELLANEOUS");
		
		subTitleMap.put(0, "UPTO 2 PASSENGERS");
		subTitleMap.put(1, "UPTO 10 PASSENGERS");
		subTitleMap.put(2, "UPTO 6 PASSENGERS");
		subTitleMap.put(3, "ABOVE 6 PASSENGERS");
		subTitleMap.put(4, "UPTO 17 PASSENGERS");
		subTitleMap.put(5, "FOR PUBLIC USE");
		subTitleMap.put(6, "FOR PRIVATE USE");
		subTitleMap.put(7, "UPTO 40000 KG and ABOVE");
		subTitleMap.put(8, "UPTO 40000 KG and ABOVE");
		subTitleMap.put(9, "SPECIAL TYPE OF VEHICLES");
		
		thirdTitleMap.put(0, "2W (Two Wheels)");
		thirdTitleMap.put(1, "4W (Four Wheels)");
		thirdTitleMap.put(2, "4W (Four Wheels)");
		thirdTitleMap.put(3, "4W+ (Four Wheels and Above)");
		thirdTitleMap.put(4, "3W (Three Wheels)");
		thirdTitleMap.put(5, "3W (Three Wheels)");
		thirdTitleMap.put(6, "3W (Three Wheels)");
		thirdTitleMap.put(7, "4W+ (Four Wheels and Above)");
		thirdTitleMap.put(8, "4W+ (Four Wheels and Above)");
		thirdTitleMap.put(9, "TRACTOR AND TRAILER SPECIAL");
		
		
		ListView listView = 	(ListView)findViewById(R.id.motorCustomList) ;
		listView.setOnItemClickListener(this);
		
		//set the data to be dispalayed
		ArrayList<String> data = new ArrayList<String>();
		// Only the number of entries matters here. ArrayAdapter takes its row count from this
		// list, so ten rows are built. Each row looks up its position in the maps, not this text.
		// An eleventh entry with no map entries would make map.get return null and fail when it is
		// unboxed in getView.
		data.add("One");
		data.add("Two");
		data.add("Three");
		data.add("Four");
		data.add("Five");
		data.add("Six");
		data.add("Seven");
		data.add("Eight");
		data.add("Nine");
		data.add("Ten");
		// Adapter: You need three parameters 'the context, id of the layout (it will be where the data is shown),
		// and the array that contains the data
		MyCustomAdapter dataAdapter = new MyCustomAdapter(this,
		R.layout.custom_list_layout, data);
		// Assign adapter to ListView
		listView.setAdapter(dataAdapter);

	}

	



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The intent is built first but is started only at the end, after the trial check and both
		// switches have run.
		Intent intent = new Intent(MotorListActivity.this,ViewPageIndicatorContainer.class);
		__("position "+position+" arg3 "+id);

		// Trial gate: in "trial" mode, compared case-insensitively, with the stored TrialExpired
		// flag set, any row other than 0 shows a message and returns before navigating. A missing
		// flag reads as false, which means not expired.
		if(InfoContainer.MODE.equalsIgnoreCase("trial")){
			boolean TrialExpired = settings.getBoolean("TrialExpired", false);
			if(TrialExpired){
				if(position != 0){
					showInfo("You are limited to access (Two-Wheeler) only. "
							+ "Please activate full version to enjoy the complete features of the product..!");
					return;
				}
			}
		}
		
		// Maps the position to the "calledBy" extra. The adapter has exactly ten rows, so
		// positions 0 to 9 cover every row and the default case is not reached from a tap.
		switch(position){
			case 0:
				intent.putExtra("calledBy", "twoWheeler");
				break;
			case 1:
				intent.putExtra("calledBy", "privateCar");
				break;
			case 2:
				intent.putExtra("calledBy", "publicCar");
				break;
			case 3:
				intent.putExtra("calledBy", "pcv_4W_btn");
				break;
			case 4:
				intent.putExtra("calledBy", "pcv_3W_btn");
				break;
			case 5:
				intent.putExtra("calledBy", "gcv_public_3W_btn");
				break;
			case 6:
				intent.putExtra("calledBy", "gcv_private_3W_btn");
				break;
			case 7:
				intent.putExtra("calledBy", "gcv_public_4W_btn");
				break;
			case 8:
				intent.putExtra("calledBy", "gcv_private_4W_btn");
				break;
			case 9:
				intent.putExtra("calledBy", "miscellaneous");
				break;
			default:showError("Unable to select motor", "Error");
				break;
		}
		// The title extra can differ from the row text. For example, position 5 shows "GOODS
		// CARRIER (PUBLIC)" in the list but passes "GOODS CARRIER (3W PUBLIC)".
		switch(position){
		case 0:
			intent.putExtra("title", "TWO WHEELER");
			break;
		case 1:
			intent.putExtra("title", "PRIVATE CAR");
			break;
		case 2:
			intent.putExtra("title", "PUBLIC CAR");
			break;
		case 3:
			intent.putExtra("title", "PASSENGER CARRIER (4W)");
			break;
		case 4:
			intent.putExtra("title", "PASSENGER CARRIER (3W)");
			break;
		case 5:
			intent.putExtra("title", "GOODS CARRIER (3W PUBLIC)");
			break;
		case 6:
			intent.putExtra("title", "GOODS CARRIER (3W PRIVATE)");
			break;
		case 7:
			intent.putExtra("title", "GOODS CARRIER (4W PUBLIC)");
			break;
		case 8:
			intent.putExtra("title", "GOODS CARRIER (4W PRIVATE)");
			break;
		case 9:
				intent.putExtra("title", "MISCELLANEOUS");
				break;
		default:showError("Unable to select title", "Error");
			break;
		}
				// The miscellaneous row opens only when COMP_ID equals one of the two listed
				// company ids. Any other company gets an info message, and no activity is started.
				if(position == 9){
					if(InfoContainer.COMP_ID == Company.NATIONAL_INSURANCE_ID || InfoContainer.COMP_ID == Company.UNITED_INDIA_INSURANCE_ID){
						startActivity(intent);
					}else{
						showError("Miscellaneous is under production for New India and Oriental Insurance", "Info!");
					}
				}else{
					startActivity(intent);
				}
			
	}


	/**
	 * Builds each row from the position-keyed maps of the enclosing activity. The strings passed
	 * to the constructor only set how many rows there are.
	 */
	private class MyCustomAdapter extends ArrayAdapter<String> {

		private ArrayList<Object> dataList = new ArrayList<Object>();

		public MyCustomAdapter(Context context, int textViewResourceId, ArrayList<String> dataList) {
			super(context, textViewResourceId, dataList);
			this.dataList.addAll(dataList);
		}

		
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder vh = null;
			LayoutInflater vi = null;
			__("ConvertView"+String.valueOf(position));
			if(view == null){
			     __("convertView Null So Proceeding");
				// This is an inner class, so getSystemService is called on the enclosing activity.
				vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				view = vi.inflate(R.layout.custom_motor_list_inflater,null);
				vh = new ViewHolder();
				vh.motorIconImageView = (ImageView)view.findViewById(R.id.motorPic);
				vh.motorNameTextView = (TextView)view.findViewById(R.id.title);
				vh.subTitleTextView = (TextView)view.findViewById(R.id.subTitle);
				vh.thirdTitleTextView = (TextView)view.findViewById(R.id.thirdTitle);
				view.setTag(vh);
			}
			else{
				__("convert View Not Null");
				vh = (ViewHolder)view.getTag();
			}
			// map.get returns an Integer that is unboxed here, so a position missing from the map
			// throws NullPointerException.
			vh.motorIconImageView.setImageResource(map.get(position));
			vh.motorNameTextView.setText(textViewMap.get(position));
			vh.subTitleTextView.setText(subTitleMap.get(position));
			vh.thirdTitleTextView.setText(thirdTitleMap.get(position));
			return view;
		}
	
		/**
		 * Caches the four child views of one inflated row, and is attached to that row through
		 * setTag.
		 */
		private class ViewHolder{
			ImageView motorIconImageView;
			TextView motorNameTextView;
			TextView subTitleTextView;
			TextView thirdTitleTextView;
		}
	}
	
	
}
