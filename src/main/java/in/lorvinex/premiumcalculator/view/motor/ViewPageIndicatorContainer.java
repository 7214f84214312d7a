/*
 * Hosts two premium tabs, Own Damage and Liability, in a ViewPager driven by a TabPageIndicator.
 * The launching intent's extras supply the title, a calledBy code and the tab to show first;
 * calledBy decides which vehicle-type fragment class fills both tabs. The activity also keeps
 * premium figures and maps in fields, exposes setters and SharedPreferences helpers, and only
 * closes when back is pressed twice within two seconds.
 */
package in.lorvinex.premiumcalculator.view.motor;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TabPageIndicator;

import in.lorvinex.premiumcalculator.R;
import in.lorvinex.premiumcalculator.controller.BaseActivity;

import java.util.HashMap;

public class ViewPageIndicatorContainer extends BaseActivity implements View.OnClickListener{

	/**
	 * This array sets both the tab count and the tab labels in the adapter.
	 */
	private static final String[] TAB_TITLES = new String[] { " Own Damage ","Liability"};
	TestFragmentAdapter mAdapter;
	ViewPager mPager;
	PageIndicator mIndicator;
	Button showSummaryButton;
	int startFragmentPos;
	String calledBy;
	HashMap<String,String> summaryMap=new HashMap<String, String>();
	HashMap<String,String> inputMap=new HashMap<String, String>();
	HashMap<String,String> reportMap=new HashMap<String, String>();
	double i_BasicPremium=0;
	double i_BP_Add_On_Premium=0;
	double i_TPPremium=0;
	double i_TP_Add_On_Premium=0;
	// This is the bifuel kit TP premium.
	double biFuelKitTPPrem=0;
	String i_CC,i_PC,i_KG;
	
	boolean previousYearAutoCalc=false;
	public boolean loadingFirstTimeBoolean=true;
	boolean toastShown=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.simple_tabs);
		// The extras must be present, since they are dereferenced here without a null check.
		this.setTitle(getIntent().getExtras().getString("title"));
		calledBy=getIntent().getExtras().getString("calledBy");
		mAdapter = new TestFragmentAdapter(getSupportFragmentManager());

		mPager = (ViewPager)findViewById(R.id.pager);
		
		mPager.setAdapter(mAdapter);

		mIndicator = (TabPageIndicator)findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			   
			   @Override
			   public void onPageScrollStateChanged(int arg0) {
			    
			   }
			   
			   @Override
			   public void onPageScrolled(int arg0, float arg1, int arg2) {
			   
			   }

   				@Override
   				public void onPageSelected(int pos) {
   					// Tracks the tab currently shown.
   					startFragmentPos = pos;
   					// toastShown becomes true on the first page change and is never reset.
   					if(!toastShown)
   					{
   						toastShown=true;
   					}
   				
   				}

			});
		
		// The starting tab defaults to the first one, position 0, when no position is passed.
		startFragmentPos=getIntent().getExtras().getInt("startFragmentPos",0);
		mIndicator.setCurrentItem(startFragmentPos);
	}

	@Override
	public void onClick(View v) {

	}
	
	public void setBasicPremium(double value)
	{
		this.i_BasicPremium=value;
	}
	
	public void setBasicTPL(double value)
	{
		this.i_TPPremium=value;
	}
	
	/**
	 * This reads from the settings object inherited from BaseActivity.
	 */
	public String getDataFromSharedPreferences(String key,String defaultValue){
		return settings.getString(key,defaultValue);
	}
	public void setDataToSharedPreferences(String key,String value){
		try{
			// commit writes the value before returning. Any exception is swallowed, so callers get
			// no sign of failure.
			editor.putString(key,value);
			editor.commit();			
		}catch(Exception e){}
	}
	class TestFragmentAdapter extends FragmentPagerAdapter {
		/**
		 * The count is fixed to the number of tab titles, two.
		 */
		private int mCount = TAB_TITLES.length;

		public TestFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Both positions use the same fragment class, which receives the position. A calledBy
			// value that matches none of these strings yields null.
			return calledBy.equals("twoWheeler") ? Fragment_TwoWheeler.newInstance(position)
					: calledBy.equals("publicCar") ? Fragment_PublicCar.newInstance(position)
					: calledBy.equals("privateCar") ? Fragment_PrivateCar.newInstance(position)
					: calledBy.equals("pcv_3W_btn") ? Fragment_PCV_3W.newInstance(position)
					: calledBy.equals("pcv_4W_btn") ? Fragment_PCV_4W.newInstance(position)
					: (calledBy.equals("gcv_public_3W_btn") || calledBy.equals("gcv_private_3W_btn")) ? Fragment_GCV_3W.newInstance(position)
					: (calledBy.equals("gcv_public_4W_btn") || calledBy.equals("gcv_private_4W_btn")) ? Fragment_GCV_4W_Kgs.newInstance(position)
					: calledBy.equals("miscellaneous") ? Fragment_Miscellaneous.newInstance(position)
					: null;
		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TAB_TITLES[position];
		}
	}
	
	boolean doubleBackToExitPressedOnce = false;
	@Override
	public void onBackPressed() {
		 // The first press only arms the flag and shows a toast. A second press while the flag is
		 // still set performs the normal back action.
		 if(doubleBackToExitPressedOnce) {
			 super.onBackPressed();
		 }
		 else
		 {
			 doubleBackToExitPressedOnce = true;
			 Toast.makeText(this, "Press Back Again To Close", Toast.LENGTH_SHORT).show();
			 // The flag clears after 2000 ms, so presses further apart than that never close the
			 // screen.
			 new Handler().postDelayed(new Runnable() {
				 @Override
	             public void run() {
					 doubleBackToExitPressedOnce=false;
				 }
		     }, 2000);
	    }
	}
}
