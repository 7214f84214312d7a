/*
 * Shows the app's settings screen from a preference XML resource and attaches behaviour to its
 * entries by key. One entry shows a version label, some open other activities, some show OK-only
 * alert dialogs and one launches a plain-text share chooser. The calculation-settings category
 * loses its TPA entry unless the current company ID is one of two values. Everything is wired once
 * in onCreate, and no state is kept between clicks.
 */
package in.lorvinex.premiumcalculator.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;

import in.lorvinex.premiumcalculator.R;
import in.lorvinex.premiumcalculator.controller.Company;
import in.lorvinex.premiumcalculator.controller.InfoContainer;

public class SettingsActivity extends PreferenceActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The preference hierarchy has to be loaded before the findPreference calls below, because
	    // each of them looks its key up in this hierarchy.
	    addPreferencesFromResource(R.xml.preferences);
	    
	   	Preference myPref = findPreference("prefVersion");
	   	// The summary comes from InfoContainer.VERSION_NAME, while the What's New dialog further
	   	// down reads the installed package's versionName instead.
	   	myPref.setSummary(InfoContainer.VERSION_NAME);
	    	
	   	myPref = findPreference("prefFeedback");
	   	myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				startActivity(new Intent(SettingsActivity.this, FeedbackActivity.class));
				// Returning false tells the framework the click was not consumed. The activity has
				// already been started by then, so this only affects what the framework does
				// afterwards.
				return false;
			}
		});
	    	
	   	myPref = findPreference("prefTerms");
	   	myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {
				// One WebViewActivity serves both documents, and the "calledBy" extra ("Terms"
				// here, "PrivacyPolicy" below) is what tells it which one to show.
				startActivity(new Intent(SettingsActivity.this, WebViewActivity.class).putExtra("calledBy", "Terms"));
			return false;
	            }
	        });
	    	
	   	myPref = findPreference("prefPrivacyPolicy");
	   	myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {
				startActivity(new Intent(SettingsActivity.this, WebViewActivity.class).putExtra("calledBy", "PrivacyPolicy"));
			return false;
	            }
	        });
	    	
	   	myPref = findPreference("prefcontactUs");
	   	myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {
	    		// The dialog text is the contactus string resource, and the OK button only
	    		// dismisses the dialog.
	    		String message = getString(R.string.contactus);
	    		new AlertDialog.Builder(SettingsActivity.this)
	    		.setTitle("Contact Us")
	    		.setMessage(message)
	    		.setPositiveButton("OK",new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int id) {dialog.dismiss();}})
	    		.create().show();
			return false;
	            }
	        });
	    	
	   	myPref = findPreference("prefTellFriend");
	   	myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {
	    		/*Code For Tell a Friend - Share Functionality*/
	            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	            // ACTION_SEND with type text/plain offers the message to any app that accepts
	            // plain text, and the body and subject are passed as the standard extras.
	            sharingIntent.setType("text/plain");
	            String shareBody = "Hi, I have come across a new product named 'LorviNex - Premium Calculator' for General Insurance Agents. Download it from here http://app.example. You may find it useful. It saves your time and effort. Worth trying...";
	            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
	            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "LorviNex - Premium Calculator");
	            // The chooser asks the user to pick a target app each time instead of reusing a
	            // default one.
	            startActivity(Intent.createChooser(sharingIntent, "How do you want to tell your friend?"));
			
	            return false;
	            }
	        });
	    	
	   	myPref = findPreference("prefwhatsNew");
	   	myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {
	    		
	    		try {
				// The package info is read only to get versionName for the dialog title.
				PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
				
				String title = "WhatsNew v" + packageInfo.versionName;
				String message = getString(R.string.whatsnew);
				new AlertDialog.Builder(SettingsActivity.this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {dialog.dismiss();}})
					.create().show();
			} catch (PackageManager.NameNotFoundException e) {
				// If the package lookup fails, only a stack trace is printed and no dialog
				// appears.
				e.printStackTrace();
			}
			
			return false;
	            }
	        });
	   	
	   	/*TPA setting is only shown for Oriental and National*/
	   	boolean hideTPA = true;
	   	// hideTPA stays true for every company ID other than the two compared here.
	   	if(InfoContainer.COMP_ID == Company.NATIONAL_INSURANCE_ID || InfoContainer.COMP_ID == Company.ORIENTAL_INSURANCE_ID){
	   		hideTPA = false;
	   	}
	   	
	   	if(hideTPA){
	   		Preference somePreference = findPreference("prefTPAEnabled");
	   	    // Use its container to make it disappear
	   		PreferenceGroup otherCategory = (PreferenceGroup) findPreference("categoryCalculationSettings");
	   		// The preference is removed through its parent group, so "categoryCalculationSettings"
	   		// must exist in the XML as a PreferenceGroup that contains "prefTPAEnabled".
	   		otherCategory.removePreference(somePreference);
	   	}
	}
}
