/*
 * Serves as the app's home screen. It sends unregistered users to registration, checks whether the
 * trial or subscription has run out, and asks the server whether a newer app build or a newer
 * tariff exists. It can also download the full tariff JSON for the current company into local
 * SQLite tables. State is shared through static InfoContainer fields (MODE, VALIDITY, COMP_ID,
 * DATABASE_DEFINED, TARIFF_VERSION, DATABASE_VERSION) and through the settings/editor preferences
 * inherited from BaseActivity. A tariff load runs performTariffUpdate, then JsonParserAsync on a
 * background thread, then postJsonParserAsync on the UI thread, which writes every table in one
 * transaction and hands the mediclaim part to one company-specific dump method. The motor and
 * mediclaim screens open only once DATABASE_DEFINED has been set true by a load that succeeded.
 */
package in.lorvinex.premiumcalculator.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import in.lorvinex.premiumcalculator.R;
import in.lorvinex.premiumcalculator.controller.BaseActivity;
import in.lorvinex.premiumcalculator.controller.Company;
import in.lorvinex.premiumcalculator.controller.InfoContainer;
import in.lorvinex.premiumcalculator.model.DatabaseHandler;
import in.lorvinex.premiumcalculator.view.mediclaim.MediclaimProductListActivity;
import in.lorvinex.premiumcalculator.view.motor.MotorListActivity;
import in.lorvinex.premiumcalculator.view.overseas.OverseasNationalInsurance;
import in.lorvinex.premiumcalculator.view.overseas.OverseasNewIndiaAssurance;
import in.lorvinex.premiumcalculator.view.overseas.OverseasUnitedIndiaInsurance;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own buttons through onClick, telling them apart by reference against the fields
 * below, so a new button needs both a field and a branch there.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener{
	Button motor,mediclaim,overseasmediclaim,updateTariffBtn,profileBtn,settingsBtn;
	/**
	 * newTariffVersionstr holds the raw body of the last tariff-version reply. postJsonParserAsync
	 * copies it into InfoContainer.TARIFF_VERSION and the preferences once a load succeeds.
	 */
	String newTariffVersionstr,tariff_version;

	/**
	 * The TAG_ constants are JSON key names in the server's tariff reply, each paired in
	 * postJsonParserAsync with a database column whose name can differ from the key.
	 */
	private final String TAG_VEHICLE = "vehicle_details";
	private final String TAG_VEHICLE_ID = "vehicle_id";
	private final String TAG_VEHICLE_NAME = "vehicle_name";

	/**
	 * Driver rows carry no id key of their own; postJsonParserAsync numbers them by position
	 * instead.
	 */
	private final String TAG_DRIVER_DETAILS = "driver_details";
    private final String TAG_DRIVER_DETAILS_VEHICLE_ID = "veh_id";
    private final String TAG_DRIVER_DETAILS_COMP_PA_TO_DRIVER = "comp_pa_to_driver";
    private final String TAG_DRIVER_DETAILS_COMP_DRIVER_AMOUNT = "comp_driver_amount";

    private final String TAG_TPPD               = "tppd";
    private final String TAG_TPPD_ID            = "tppd_id";
    private final String TAG_TPPD_VAL           = "tppd_val";
    /**
     * Shares the key text "veh_id" with the driver-details vehicle key, because both arrays name
     * their vehicle field the same way.
     */
    private final String TAG_TPPD_VEHICLE_ID    = "veh_id";

    private final String TAG_PA_PASS_COVER             = "pa_pass_covr";
    /**
     * The PA passenger id key is the plain "id", the same text as TAG_MOTOR_VEHICLE_ID; each is
     * read only inside its own array, so the shared text does not clash.
     */
    private final String TAG_PA_PASS_COVER_ID          = "id";
    private final String TAG_PA_PASS_COVER_AMT         = "pa_2_pass";
    private final String TAG_PA_PASS_VEHICLE_TYPE_ID   = "vehicle_id";
    private final String TAG_PA_PASS_COVER_DESC        = "descr";

    /**
     * Each nildep key below is stored under a shorter quoted column: for example "0-6months" is
     * written to column "0-6" and "6m-1yr" to "6-1".
     */
    private final String TAG_NIL_DEPRECIATION               = "nildep";
    private final String TAG_NIL_DEPRECIATION_VEH_ID        = "vehicle_type_id";
    private final String TAG_NIL_DEPRECIATION_0_TO_6        = "0-6months";
    private final String TAG_NIL_DEPRECIATION_6_TO_1        = "6m-1yr";
    private final String TAG_NIL_DEPRECIATION_0_TO_1        = "0-1";
    private final String TAG_NIL_DEPRECIATION_1_TO_2        = "1-2";
    private final String TAG_NIL_DEPRECIATION_2_TO_3        = "2-3";
    private final String TAG_NIL_DEPRECIATION_3_TO_4        = "3-4";
    private final String TAG_NIL_DEPRECIATION_4_TO_5        = "4-5";
    private final String TAG_NIL_DEPRECIATION_5_TO_10       = "5-10";
    private final String TAG_NIL_DEPRECIATION_CC_RANGE      = "Cc_Range";

    /**
     * The names of the top-level JSON arrays for each motor tariff class, one per destination
     * table.
     */
    private final String TAG_TWO_WHEELER        = "two_wheeler";
    private final String TAG_PRIVATE_CAR        = "private_car";
    private final String TAG_PUBLIC_CAR         = "public_car";
    public final String TAG_PCV_3W         = "pcv_3w";
    public final String TAG_PCV_4W         = "pcv_4w";
    public final String TAG_GCV_3W         = "gcv_3w";
    public final String TAG_GCV_4W         = "gcv_4w";
    public final String TAG_GCV_4W_TARIFF  = "gcv_4w_liability";

    /**
     * Field keys shared by the motor arrays; each array reads only the subset its table needs,
     * such as pc_range for passenger vehicles or weight for the GCV 4W liability rows.
     */
    private final String TAG_MOTOR_VEHICLE_ID   = "id";
    private final String TAG_MOTOR_AGE          = "age";
    private final String TAG_MOTOR_CC           = "cc";
    private final String TAG_MOTOR_PC           = "pc_range";
    private final String TAG_BASIC_TARIFF       = "basic_tarif";
    private final String TAG_TYPE               = "type";
    private final String TAG_WEIGHT             = "weight"; // for GCV 4W
    private final String TAG_MOTOR_TP_PREMIUM   = "tp_premium";
    /**
     * Zones A to C are read for most classes. P1 to P4 are read only for private cars when COMP_ID
     * is the National Insurance id.
     */
    private final String TAG_MOTOR_ZONE_A       = "Zon_A";
    private final String TAG_MOTOR_ZONE_B       = "Zon_B";
    private final String TAG_MOTOR_ZONE_C       = "Zon_C";
    private final String TAG_MOTOR_ZONE_P1      = "Zon_P1";
    private final String TAG_MOTOR_ZONE_P2      = "Zon_P2";
    private final String TAG_MOTOR_ZONE_P3      = "Zon_P3";
    private final String TAG_MOTOR_ZONE_P4      = "Zon_P4";



	boolean tariffUpdateOnInstallation = false;

	/**
	 * Order matters here: the registration gate runs before any layout or prefs-driven work, the
	 * expiry check runs before the buttons are wired, and the database is set up last, once the
	 * whats-new check has had the chance to force a reset.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When registration can't be skipped, control goes to RegistrationActivity and this
		// activity finishes. The return stops setContentView and the button lookups from running
		// on a finishing activity.
		if(!skipRegistrationActivity()){
			startActivity(new Intent(MainActivity.this, RegistrationActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_main);
		// May show expiry dialogs and may switch InfoContainer.MODE from subscription to trial
		// before anything else reads it.
		checkExpiry();
		motor 					= (Button) findViewById(R.id.motorButton);
		motor.setOnClickListener(this);
		mediclaim 				= (Button) findViewById(R.id.mediclaimButton);
		mediclaim.setOnClickListener(this);
		overseasmediclaim = (Button) findViewById(R.id.overseasmediclaimButton);
		overseasmediclaim.setOnClickListener(this);
		updateTariffBtn 		= (Button) findViewById(R.id.updateTariffButton);
		updateTariffBtn.setOnClickListener(this);
		profileBtn 				= (Button) findViewById(R.id.profileButton);
		profileBtn.setOnClickListener(this);
		settingsBtn 			= (Button) findViewById(R.id.settingsButton);
		settingsBtn.setOnClickListener(this);
		// Both checks only start background requests; their dialogs appear later, from
		// onPostExecute on the UI thread, possibly on top of the whats-new dialog.
		checkVersionUpdateAvailable();
		checkTariffUpdateAvailable();
		showWhatsNewDialog();

		// showWhatsNewDialog calls resetDatabaseAndUpdateTariff when the installed build is new,
		// and that already runs initDatabase. This flag keeps initDatabase to exactly one call per
		// onCreate.
		if(!initDatabaseByWhatsNew){
			initDatabase();
		}
	}
	/**
	 * Asks the server for the latest tariff version number. This is skipped without a network, and
	 * any exception is only logged through the inherited __ helper, so an offline start shows
	 * nothing.
	 */
	private void checkTariffUpdateAvailable() {
		try{
			boolean isNetworkAvailable = isNetworkAvailable();
			if(isNetworkAvailable){
				String url = "";
				url = networkBaseUrl +"/tariffUpdate.php";
				url = removeSpacesFromURL(url);
				// The reply is handled in HttpRequestForTariff.onPostExecute, which passes every
				// body except the "connectionError" sentinel to showTariffUpdateAvailableDialog.
				HttpRequestForTariff httpReqObj = new HttpRequestForTariff();
				httpReqObj.execute(new String[]{url});

			}
		}catch(Exception e){
			__("checktariffUpdateAvailable Exception " + e.getMessage());
		}

	}
	/**
	 * Compares the server's tariff version with the one recorded after the last successful load,
	 * and offers a full reload only when the server's number is strictly higher. Both values must
	 * parse as integers; a parse failure falls into the empty catch, so no dialog appears.
	 */
	private void showTariffUpdateAvailableDialog(String result) {
		try{
		// Stored before parsing, so the raw reply is what a later successful load records as the
		// current tariff version.
		newTariffVersionstr = result;
			int newTariffVersion = Integer.parseInt(result);
			System.out.println(newTariffVersion);
			int oldtariff= Integer.parseInt(InfoContainer.TARIFF_VERSION);
			System.out.println(oldtariff);
		   // Example: a stored TARIFF_VERSION of "3" and a reply of "4" give 3 < 4, so the dialog
		   // shows. A reply of "3" shows nothing.
		   if(oldtariff < newTariffVersion){
				new AlertDialog.Builder(this)
				.setTitle("Update Available!")
				.setMessage("Tariff updation is available. Would you like to update?")
				.setPositiveButton("Update", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int i) {
						dialog.dismiss();
						// Goes through the same reset path as the manual update button: it bumps
						// the database version, clears DATABASE_DEFINED and downloads the whole
						// tariff again.
						resetDatabaseAndUpdateTariff();
					}

				}).setNegativeButton("Remind Later", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int i) {
						dialog.dismiss();	
					}

				}).create().show();
			}
		}catch(Exception e){

		}

	}

	/**
	 * Asks the server for the latest build number of this app, using the same flow as the tariff
	 * check but with HttpRequestForVersion and showVersionUpdateAvailableDialog.
	 */
	private void checkVersionUpdateAvailable() {
		try{
			boolean isNetworkAvailable = isNetworkAvailable();
			if(isNetworkAvailable){
				String url = "";
				url = networkBaseUrl +  "/versionUpdate.php?app_id=1";
				url = removeSpacesFromURL(url);
				HttpRequestForVersion httpRequestObj = new HttpRequestForVersion();

				httpRequestObj.execute(new String[]{url});

			}
		}catch(Exception e){
			__("checkVersionUpdateAvailable Exception " + e.getMessage());
		}

	}
	/**
	 * Offers the store page when the installed versionCode is lower than the integer the server
	 * returned. Example: installed 12 and reply "13" show the dialog; a reply of "12" or
	 * non-numeric text shows nothing, since the parse failure is caught silently.
	 */
	private void showVersionUpdateAvailableDialog(String result) {
		try{
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
			int newVersion = Integer.parseInt(result);
			if(packageInfo.versionCode < newVersion){
				new AlertDialog.Builder(this)
				.setTitle("Update Available!")
				.setMessage("A newer version of Premium Calculator is available. Would you like to update?")
				.setPositiveButton("Update", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int i) {
						dialog.dismiss();
						openPlayStore();
					}

				}).setNegativeButton("Remind Later", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int i) {
						dialog.dismiss();	
					}

				}).create().show();
			}
		}catch(Exception e){

		}

	}
	/**
	 * Tries the market: scheme first. If no app on the device can handle it,
	 * ActivityNotFoundException is caught and the same package is opened as a web store page
	 * instead.
	 */
	private void openPlayStore() {
		final String appName = "in.lorvinex.premiumcalculator";
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" +appName)));
		}

	}
	/**
	 * Show WhatsNew Dialog
	 */
	public void showWhatsNewDialog(){
		// Treats any change in versionCode since the last acknowledged launch as an upgrade. The
		// default of 0 makes a fresh install count as one too, so the first launch also shows the
		// dialog and resets the tariff tables.
		try{
		PackageInfo packageInfo;
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
			long lastVersionCode = settings.getLong("LAST_VERSION_CODE_KEY", 0);

			if (packageInfo.versionCode != lastVersionCode) { 
				//show dialog
				__("versionCode "+packageInfo.versionCode+"is different from the last known version "+lastVersionCode);
				String title = "WhatsNew v"+packageInfo.versionName;
				String message = getString(R.string.whatsnew);
				new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int i) {
						// The version code is saved only from the OK button. If the dialog is left
						// any other way, the next launch sees the old value and shows the dialog,
						// and resets, again.
						editor.putLong("LAST_VERSION_CODE_KEY", packageInfo.versionCode);
						editor.commit();
						dialog.dismiss();
					}
				}).create().show();
				// Runs right away, not after OK, so the tariff download starts while the dialog is
				// still on screen.
				resetDatabaseAndUpdateTariff();
			}
			else{
				__("versionCode "+packageInfo.versionCode+"is already known");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}


	}
	/**
	 * Set by resetDatabaseAndUpdateTariff so that onCreate knows initDatabase has already run and
	 * does not call it a second time.
	 */
	boolean initDatabaseByWhatsNew = false;
	/**
	 * Forces a full tariff reload. It bumps DATABASE_VERSION and clears DATABASE_DEFINED both in
	 * memory and in the preferences, then calls initDatabase. That call opens the database with
	 * the new version number and, because DATABASE_DEFINED is now false, goes on to
	 * performTariffUpdate.
	 */
	private void resetDatabaseAndUpdateTariff() {
		initDatabaseByWhatsNew =  true;
		InfoContainer.DATABASE_VERSION++;
		InfoContainer.DATABASE_DEFINED=false;
		// Both keys are committed before the database is opened, so a crash during the download
		// still leaves DATABASE_DEFINED false on the next start and the list screens stay blocked.
		editor.putInt("DATABASE_VERSION", InfoContainer.DATABASE_VERSION);
		editor.putBoolean("DATABASE_DEFINED", false);
		editor.commit();
		initDatabase();
	}
	@Override
	public void onBackPressed() {
		// Counts back presses on this screen in the preferences. Only when the stored count is
		// exactly 4 is the feedback prompt shown instead of leaving.
		try{
			int activityAccessedCount = settings.getInt("activityAccessedTermKey", 0);
			if(activityAccessedCount==4){
				new AlertDialog.Builder(this)
				.setMessage("Would you like to share your problems / improvements in our application? This will help us to improve and serve you better...!")
				.setTitle("Feedback!")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startActivity(new Intent(MainActivity.this, FeedbackActivity.class));
					}
				})
				.setNeutralButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Calls the superclass method directly, so the activity closes without
						// going through this override and its counter again.
						MainActivity.super.onBackPressed();
					}
				})
				.setNegativeButton("Later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// "Later" sets the count back to 0, which brings the prompt back after
						// four more presses. "No" leaves the count to keep rising past 4, so the
						// prompt is not shown again.
						editor.putInt("activityAccessedTermKey", 0);
						editor.commit();
						MainActivity.super.onBackPressed();
					}
				}).create().show();
			}
			else{
				super.onBackPressed();
			}
			// Runs right after the dialog is shown, without waiting for a button. The press that
			// shows the prompt therefore stores 5, and a later "Later" tap overwrites that with 0.
			activityAccessedCount++;
			editor.putInt("activityAccessedTermKey", activityAccessedCount);
			editor.commit();		
		}catch(Exception e){

		}
	}
	/**
	 * Applies only in "trial" and "subs" mode. It computes the time left until
	 * InfoContainer.VALIDITY, warns once for each distinct day count from 5 down to 0, and when
	 * the date has passed, or VALIDITY can't be parsed, runs the expiry action for the current
	 * mode.
	 */
	@SuppressLint("SimpleDateFormat") 
	private void checkExpiry() {
		boolean expiredBoolean = false;
		try{
			if(InfoContainer.MODE.equalsIgnoreCase("trial") || InfoContainer.MODE.equalsIgnoreCase("subs")){
				long todayLong = new Date(System.currentTimeMillis()).getTime();
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// VALIDITY must match yyyy-MM-dd HH:mm:ss in the device's default time zone. A
				// ParseException, or a null MODE or VALIDITY, lands in the catch, which treats the
				// licence as expired.
				long endDateLong = df.parse(InfoContainer.VALIDITY).getTime();
				if(todayLong>endDateLong){
					expiredBoolean = true;
				}
				else{
					// Whole days left, truncated. Example: 36 hours left is 129,600,000 ms, and
					// 129,600,000 / 86,400,000 = 1, so the message reads "by (Tomorrow)". Anything
					// under 24 hours gives 0, "(Today)".
					int d = (int)((endDateLong - todayLong)/(1000 * 60 * 60 * 24));							
					// The default of 10 lies outside 0..5, so the first warning inside the
					// five-day window always shows.
					int lastCheck = settings.getInt("lastCheck", 10);
					// Shows the warning only when the day count differs from the last one shown.
					// Example: 3 days shows the warning and stores 3, another launch on the same
					// day count stays silent, and 2 days warns again.
					if(d<=5 && lastCheck!=d){
						String daysToShow = "in ("+d+") days";
						if(d==1){
							daysToShow = "by (Tomorrow)"; 
						}
						else if(d==0){
							daysToShow = "(Today)";
						}
						if(InfoContainer.MODE.equalsIgnoreCase("trial")){
							showInfo("Your Trial Version expires "+daysToShow+"..To purchase a new product key, email us to support@calculator.example (or) call us at 09000000001 (or) 09000000002..");
						}else if(InfoContainer.MODE.equalsIgnoreCase("subs")){
							showSubsExpiryAlert("Your subscription expires "+daysToShow+"..To continue using our service, email us to support@calculator.example (or) call us at 09000000001 (or) 09000000002..");
						}
						editor.putInt("lastCheck", d);
						editor.commit();
					}
				}

			}
		}catch(Exception e){
			// Any failure in the date logic counts as expiry, so the catch blocks use of the app
			// rather than allowing it.
			expiredBoolean = true;
			showError("Error - "+e.getMessage(), "Attention!");
			e.printStackTrace();
		}
		if(expiredBoolean){
			if(InfoContainer.MODE.equalsIgnoreCase("trial")){
				doTrialExpiryAction();
			}
			else if(InfoContainer.MODE.equalsIgnoreCase("subs")){
				doSubscriptionExpiryAction();
			}
		}
	}
	/**
	 * Shows the subscription-ended dialog only once, guarded by the subsExpired preference.
	 * Whether or not the dialog appears, it then moves the user to trial mode in memory and in the
	 * preferences.
	 */
	private void doSubscriptionExpiryAction() {
		boolean subsExpired = settings.getBoolean("subsExpired", false);
		if(!subsExpired){
			new AlertDialog.Builder(this)
			.setMessage("Your subscription period has ended. You can continue to use the application with (Limited Access). To continue using our service, please email us - support@calculator.example (or) call us +91 9000000002 !")
			.setTitle("Subscription Info!")
			.setPositiveButton("Renew Now", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					startActivity(new Intent(MainActivity.this, RegistrationActivity.class));
					finish();
				}
			})
			.setNegativeButton("Renew Later", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.create().show();

		}
		InfoContainer.MODE = "trial";
		editor.putString("mode", "trial");
		editor.putBoolean("subsExpired", true);
		// TrialExpired is set together with the switch to trial mode, so later launches that reach
		// doTrialExpiryAction do not show the trial dialog as well.
		editor.putBoolean("TrialExpired", true);
		editor.commit();
	}
	/**
	 * Shows the trial-expired dialog on the first expired launch only. The flag is committed right
	 * after show(), not just from OK, so closing the dialog any other way still counts as having
	 * seen it.
	 */
	private void doTrialExpiryAction() {
		boolean trialExpired = settings.getBoolean("TrialExpired", false);
		if(!trialExpired){
			new AlertDialog.Builder(this)
			.setMessage("Your trial version has expired. You can continue to use the application with (Limited Access). To purchase a new product key, email us - support@calculator.example (or) call us +91 9000000002 !")
			.setTitle("Attention!")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					editor.putBoolean("TrialExpired", true);
					editor.commit();
				}
			}).create().show();
			editor.putBoolean("TrialExpired", true);
			editor.commit();
		}
	}
	/**
	 * Warning dialog for a subscription that is close to ending. "Renew Now" finishes this
	 * activity and opens registration, and "Renew Later" only closes the dialog.
	 */
	private void showSubsExpiryAlert(String string) {
		new AlertDialog.Builder(this)
		.setMessage(string)
		.setTitle("Subscription Info!")
		.setPositiveButton("Renew Now", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(MainActivity.this, RegistrationActivity.class));
				finish();
			}
		})
		.setNegativeButton("Renew Later", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create().show();

	}
	/**
	 * Opens and closes the database once through DatabaseHandler, passing along the inherited
	 * DEBUG flag. A tariff download then starts only when InfoContainer.DATABASE_DEFINED is false.
	 * Exceptions are only printed, so a failure to open the database shows the user nothing.
	 */
	private void initDatabase() {
		__("initDatabase");
		try{
			DatabaseHandler dbHelper = new DatabaseHandler(this);
			dbHelper.getWritableDatabase();
			dbHelper.debugDatabase(DEBUG);
			dbHelper.close();
			// The in-memory flag is the one checked here; resetDatabaseAndUpdateTariff clears it
			// first so that this branch runs.
			if(!InfoContainer.DATABASE_DEFINED){
				performTariffUpdate();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The motor, mediclaim and overseas buttons all require DATABASE_DEFINED, because their
		// screens read the tables that postJsonParserAsync fills. Profile and settings open with
		// no checks.
		if(v==motor){
			if(InfoContainer.DATABASE_DEFINED){
				startActivity(new Intent(MainActivity.this, MotorListActivity.class));
			}
			else{
				showError("Please update tariff from our server and then proceed..!", "Attention!");
			}
		}
		else if (v == updateTariffBtn){
			new AlertDialog.Builder(this)
			.setMessage("The application will now request our server to provide tariff update. Do you wish to continue?")
			.setTitle("Attention!")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					boolean isNetworkAvailable = isNetworkAvailable();
					if(isNetworkAvailable){
						try{
							// The full reset runs only after a network check, so an offline tap
							// never clears DATABASE_DEFINED or bumps the database version.
							resetDatabaseAndUpdateTariff();						
						}catch(Exception e){
							e.printStackTrace();
							showError("Unable To Connect To The Server", "Attention!");
						}
					}
					else{
						new AlertDialog.Builder(MainActivity.this)
						.setMessage("No Internet Connection Available..Check With Your Internet Connection and Retry..!")
						.setTitle("Attention!")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.setNegativeButton("Settings", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								try{
									Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
									startActivity(intent);
								}catch(Exception e){}
							}
						})
						.create().show();
						// No reset happened on this path, so the in-memory flag is simply reloaded
						// from the preferences to match what was last committed.
						InfoContainer.DATABASE_DEFINED = settings.getBoolean("DATABASE_DEFINED", false);
					}

				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();

		}
		else if(v==mediclaim){
			if(InfoContainer.DATABASE_DEFINED){
				startActivity(new Intent(MainActivity.this, MediclaimProductListActivity.class));
			   }
			else {
				showError("Please update tariff from our server and then proceed..!", "Attention!");
			}
		}
		else if(v==overseasmediclaim){
			if(InfoContainer.DATABASE_DEFINED){
				// Picks one overseas screen per company id from Company. Any other id, such as the
				// Oriental Insurance one, gets only an info message, even when the tariff is
				// loaded.
				if(InfoContainer.COMP_ID==Company.NATIONAL_INSURANCE_ID)
					startActivity(new Intent(MainActivity.this, OverseasNationalInsurance.class));
				else if(InfoContainer.COMP_ID==Company.UNITED_INDIA_INSURANCE_ID)
					startActivity(new Intent(MainActivity.this, OverseasUnitedIndiaInsurance.class));
				else if(InfoContainer.COMP_ID==Company.NEW_INDIA_INSURANCE_ID)
					startActivity(new Intent(MainActivity.this, OverseasNewIndiaAssurance.class));
				else
					showError("Overseas Mediclaim is under production for Oriental Insurance", "Info!");
			}
			else{
				   showError("Please update tariff from our server and then proceed..!", "Attention!");				
			}

		}
		else if (v == profileBtn){
			startActivity(new Intent(MainActivity.this, RegistrationActivity.class));
		}
		else if (v == settingsBtn){
			startActivity(new Intent(MainActivity.this, SettingsActivity.class));
		}


	}
	/**
	 * Builds the tariff URL for the current InfoContainer.COMP_ID, so the local tables hold only
	 * that company's tariffs. When online it starts JsonParserAsync; when offline it offers the
	 * wireless settings screen and leaves the data unchanged.
	 */
	private void performTariffUpdate() {
		String finalUrl = networkBaseUrl + "json_tariff.php?company_id="+InfoContainer.COMP_ID;
		__("Making Http Request : "+finalUrl);
		boolean isNetworkAvailable = isNetworkAvailable();
		if(isNetworkAvailable){
			try{
				// execute only queues the background task, so this catch sees just errors raised
				// while starting it. Network and parse failures surface later in
				// JsonParserAsync.onPostExecute.
				new JsonParserAsync().execute(finalUrl);
			}catch(Exception e){
				e.printStackTrace();
				showError("Unable To Connect To The Server", "Attention!");
			}
		}
		else{
			new AlertDialog.Builder(MainActivity.this)
			.setMessage("No Internet Connection Available..Check With Your Internet Connection and Retry..!")
			.setTitle("Attention!")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.setNegativeButton("Settings", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					try{
						Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
						startActivity(intent);
					}catch(Exception e){}
				}
			})
			.create().show();
			// The offline path changes no data, so the in-memory flag is reloaded from the
			// preferences, where resetDatabaseAndUpdateTariff may already have committed false.
			InfoContainer.DATABASE_DEFINED = settings.getBoolean("DATABASE_DEFINED", false);
		}

	}
	/**
	 * Perform database update : Called after json is downloaded
	 * @param jsonObject
	 */

	private void postJsonParserAsync(JSONObject jsonObject) {
		// Writes every section of the reply inside one transaction. Any row that fails to store
		// (replace returns -1) returns early without setTransactionSuccessful, and any JSON or
		// database exception reaches the catch. In both cases endTransaction in finally rolls back
		// every row written by this call. Rows are upserted with replace; nothing in this method
		// deletes rows already in the tables.
		DatabaseHandler dbHelper = new DatabaseHandler(this);
		SQLiteDatabase sqd = dbHelper.getWritableDatabase();
		try{
			JSONArray jsonArray = new JSONArray();
			// transaction
			sqd.beginTransaction();
			// DATABASE_DEFINED is cleared and committed before any row is written, so an
			// interrupted load leaves the list screens blocked until a later load completes.
			this.editor.putBoolean("DATABASE_DEFINED", false);
			InfoContainer.DATABASE_DEFINED=false;
			this.editor.commit();
			// vehicle details
			__("==================vehicle_details===================");
			// getJSONArray throws JSONException when a section is missing or is not an array. The
			// whole load then goes to the catch and is rolled back.
			JSONArray jArray = jsonObject.getJSONArray(TAG_VEHICLE);
			for(int i=0; i<jArray.length(); i++){
				JSONObject obj = jArray.getJSONObject(i);
				String VEHICLE_ID = obj.getString(TAG_VEHICLE_ID);
				String VEHICLE_NAME = obj.getString(TAG_VEHICLE_NAME);
				ContentValues cVehicle = new ContentValues();
				cVehicle.put("Vehicle_Type_Id",VEHICLE_ID);
				cVehicle.put("Vehicle_Type_Name",VEHICLE_NAME);
				// replace performs an INSERT OR REPLACE. A row whose key matches an existing one
				// overwrites it, and -1 means SQLite could not store the row.
				int TAG_VEHICLE_INT = (int) sqd.replace("vehicle_type_mapping", "", cVehicle);
				__("TAG_VEHICLE_INT "+TAG_VEHICLE_INT);
				if(TAG_VEHICLE_INT == -1){
					showInfo("Unable to store tariff data (FOR VEHICLE). Contact Our support to resolve the issue!");
					return;
				} 
			}
			// driver details
			__("==================driver_details===================");
			jsonArray = new JSONArray();
			jArray = jsonObject.getJSONArray(TAG_DRIVER_DETAILS);
			for(int i=0; i<jArray.length(); i++){
				JSONObject jsonObject2 = jArray.getJSONObject(i);
				ContentValues cValues = new ContentValues();
				// The server sends no id for driver rows, so the array position is used. Example:
				// the first element gets Id 1 and the third gets Id 3, and a reload overwrites
				// those rows in place.
				cValues.put("Id", i+1); 
				cValues.put("Vehicle_Type_Id",jsonObject2.getString(TAG_DRIVER_DETAILS_VEHICLE_ID ));
				cValues.put("Comp_Pa_To_Driver",jsonObject2.getString(TAG_DRIVER_DETAILS_COMP_PA_TO_DRIVER));
				cValues.put("Driver_OR_Owner",jsonObject2.getString(TAG_DRIVER_DETAILS_COMP_DRIVER_AMOUNT));
				int TAG_DRIVER_DETAILS = (int) sqd.replace("driver_details", "", cValues);
				__("TAG_DRIVER_DETAILS "+TAG_DRIVER_DETAILS);
				if(TAG_DRIVER_DETAILS == -1){
					showInfo("Unable to store tariff data (FOR DRIVER_DETAILS). Contact Our support to resolve the issue!");
					return;
				} 
			}
			// tppd
			__("==================tppd===================");
			jsonArray = new JSONArray();
			jArray = jsonObject.getJSONArray(TAG_TPPD);
			for(int i=0; i<jArray.length(); i++){
				JSONObject obj = jArray.getJSONObject(i);
				ContentValues cValues = new ContentValues();
				cValues.put("Id", obj.getString(TAG_TPPD_ID));
				cValues.put("Tppd_Value", obj.getString(TAG_TPPD_VAL));
				cValues.put("Vehicle_Type_Id", obj.getString(TAG_TPPD_VEHICLE_ID));
				int TAG_TPPD_interger = (int) sqd.replace("tppd_cover", "", cValues);
				__("TAG_TPPD "+TAG_TPPD_interger);
				if(TAG_TPPD_interger == -1){
					showInfo("Unable to store tariff data (FOR TPPD). Contact Our support to resolve the issue!");
					return;
				} 
			}
			// PA COVER
			__("==================pa_pass_covr===================");
			jsonArray = new JSONArray();
			jArray = jsonObject.getJSONArray(TAG_PA_PASS_COVER);
			for(int i=0; i<jArray.length(); i++){
				JSONObject obj = jArray.getJSONObject(i);
				ContentValues cValues = new ContentValues();
				cValues.put("Id", obj.getString(TAG_PA_PASS_COVER_ID));
				cValues.put("Pa_To_Passenger", obj.getString(TAG_PA_PASS_COVER_AMT));
				cValues.put("Vehicle_Type_Id", obj.getString(TAG_PA_PASS_VEHICLE_TYPE_ID));
				cValues.put("Description", obj.getString(TAG_PA_PASS_COVER_DESC));
				int TAG_PA_PASS_COVER_int = (int) sqd.replace("pa_passenger_cover", "", cValues);
				__("TAG_PA_PASS_COVER "+TAG_PA_PASS_COVER_int);
				if(TAG_PA_PASS_COVER_int == -1){
					showInfo("Unable to store tariff data (FOR PA_PASS_COVER). Contact Our support to resolve the issue!");
					return;
				} 
			}
			// NIL DEPRECIATION
			__("==================nildep===================");
			jsonArray = new JSONArray();
			jArray = jsonObject.getJSONArray(TAG_NIL_DEPRECIATION);
			for(int i=0; i<jArray.length(); i++){
				JSONObject obj = jArray.getJSONObject(i);
				ContentValues cValues = new ContentValues();
				cValues.put("Vehicle_Type_Id", obj.getString(TAG_NIL_DEPRECIATION_VEH_ID));
				// Column names that contain '-' or '+' are wrapped in double quotes because the
				// ContentValues keys are placed into the SQL statement as given, and unquoted they
				// would not be valid identifiers.
				cValues.put("\"0-6\"", obj.getString(TAG_NIL_DEPRECIATION_0_TO_6));
				cValues.put("\"6-1\"", obj.getString(TAG_NIL_DEPRECIATION_6_TO_1));
				cValues.put("\"0-1\"", obj.getString(TAG_NIL_DEPRECIATION_0_TO_1));
				cValues.put("\"1-2\"", obj.getString(TAG_NIL_DEPRECIATION_1_TO_2));
				cValues.put("\"2-3\"", obj.getString(TAG_NIL_DEPRECIATION_2_TO_3));
				cValues.put("\"3-4\"", obj.getString(TAG_NIL_DEPRECIATION_3_TO_4));
				cValues.put("\"4-5\"", obj.getString(TAG_NIL_DEPRECIATION_4_TO_5));
				cValues.put("\"5-10\"", obj.getString(TAG_NIL_DEPRECIATION_5_TO_10));
				cValues.put("CC_RANGE", obj.getString(TAG_NIL_DEPRECIATION_CC_RANGE));
				int TABLE_NIL_DEPRECIATION = (int) sqd.replace("Nil_Depreciation", "", cValues);
				__("TABLE_NIL_DEPRECIATION "+TABLE_NIL_DEPRECIATION);
				if(TABLE_NIL_DEPRECIATION == -1){
					showInfo("Unable to store tariff data (FOR NIL_DEPRECIATION). Contact Our support to resolve the issue!");
					return;
				} 
			}
			// TWO WHEELER
			__("==================two_wheeler===================");
			jsonArray = new JSONArray();
			jArray = jsonObject.getJSONArray(TAG_TWO_WHEELER);
			for(int i=0; i<jArray.length(); i++){
				JSONObject obj = jArray.getJSONObject(i);
				ContentValues cValues = new ContentValues();
				// The two-wheeler, public car, PCV and GCV sections below follow the same pattern:
				// Id, an age band and a size band, then the third-party amount and the zone
				// tariffs. Each differs only in which size field it reads (cc, pc_range, type or
				// weight).
				cValues.put("Id", obj.getString(TAG_MOTOR_VEHICLE_ID));
				cValues.put("Age", obj.getString(TAG_MOTOR_AGE));
				cValues.put("Cc_Range", obj.getString(TAG_MOTOR_CC));
				cValues.put("Tpl_Amount", obj.getString(TAG_MOTOR_TP_PREMIUM));
				cValues.put("Zone_A_Tariff", obj.getString(TAG_MOTOR_ZONE_A));
				cValues.put("Zone_B_Tariff", obj.getString(TAG_MOTOR_ZONE_B));
				cValues.put("Zone_C_Tariff", obj.getString(TAG_MOTOR_ZONE_C));
				int TAG_TWO_WHEELER = (int) sqd.replace("two_wheeler_tariff", "", cValues);
				__("TAG_TWO_WHEELER "+TAG_TWO_WHEELER);
				if(TAG_TWO_WHEELER == -1){
					showInfo("Unable to store tariff data (FOR TWO_WHEELER). Contact Our support to resolve the issue!");
					return;
				} 
			}
			// PUBLIC CAR
			__("==================public_car===================");
			jsonArray = new JSONArray();
			jArray = jsonObject.getJSONArray(TAG_PUBLIC_CAR);
			for(int i=0; i<jArray.length(); i++){
				JSONObject obj = jArray.getJSONObject(i);
				ContentValues cValues = new ContentValues();
				cValues.put("Id", obj.getString(TAG_MOTOR_VEHICLE_ID));
				cValues.put("Age", obj.getString(TAG_MOTOR_AGE));
				cValues.put("Cc_Range", obj.getString(TAG_MOTOR_CC));
				cValues.put("Tpl_Amount", obj.getString(TAG_MOTOR_TP_PREMIUM));
				cValues.put("Zone_A_Tariff", obj.getString(TAG_MOTOR_ZONE_A));
				cValues.put("Zone_B_Tariff", obj.getString(TAG_MOTOR_ZONE_B));
				cValues.put("Zone_C_Tariff", obj.getString(TAG_MOTOR_ZONE_C));
				int TAG_PUBLIC_CAR_INTEGER = (int) sqd.replace("public_car_tariff", "", cValues);
				__("TAG_PUBLIC_CAR "+TAG_PUBLIC_CAR_INTEGER);
				if(TAG_PUBLIC_CAR_INTEGER == -1){
					showInfo("Unable to store tariff data (FOR PUBLIC_CAR). Contact Our support to resolve the issue!");
					return;
				} 
			}
			// PRIVATE CAR
			__("==================private_car===================");
			jsonArray = new JSONArray();
			jArray = jsonObject.getJSONArray(TAG_PRIVATE_CAR);
			for(int i=0; i<jArray.length(); i++){
				JSONObject obj = jArray.getJSONObject(i);
				ContentValues cValues = new ContentValues();

				cValues.put("Id", obj.getString(TAG_MOTOR_VEHICLE_ID));
				cValues.put("Cc_Range", obj.getString(TAG_MOTOR_CC));
				cValues.put("Tpl_Amount", obj.getString(TAG_MOTOR_TP_PREMIUM));
				// The private car columns depend on the company. The National Insurance id stores
				// four P-zone tariffs and no Age; every other company stores Age and the A/B/C
				// zone tariffs. The reply is expected to contain the keys for the branch taken.
				if(InfoContainer.COMP_ID == Company.NATIONAL_INSURANCE_ID){
					__("if "+InfoContainer.COMP_ID);
					cValues.put("Zone_P1_Tariff", obj.getString(TAG_MOTOR_ZONE_P1));
					cValues.put("Zone_P2_Tariff", obj.getString(TAG_MOTOR_ZONE_P2));
					cValues.put("Zone_P3_Tariff", obj.getString(TAG_MOTOR_ZONE_P3));
					cValues.put("Zone_P4_Tariff", obj.getString(TAG_MOTOR_ZONE_P4));
				}
				else{
					__("else "+InfoContainer.COMP_ID);
					cValues.put("Age", obj.getString(TAG_MOTOR_AGE));
					cValues.put("Zone_A_Tariff", obj.getString(TAG_MOTOR_ZONE_A));
					cValues.put("Zone_B_Tariff", obj.getString(TAG_MOTOR_ZONE_B));
					cValues.put("Zone_C_Tariff", obj.getString(TAG_MOTOR_ZONE_C));
				}
				int TAG_PRIVATE_CAR = (int) sqd.replace("private_car_tariff", "", cValues);
				__("TAG_PRIVATE_CAR "+TAG_PRIVATE_CAR);
				if(TAG_PRIVATE_CAR == -1){
					showInfo("Unable to store tariff data (FOR PRIVATE_CAR). Contact Our support to resolve the issue!");
					return;
				} 
			}
			// PCV 3W
			__("==================pcv_3w===================");
			jsonArray = new JSONArray();
			jArray	= jsonObject.getJSONArray(TAG_PCV_3W);
			for(int i=0; i<jArray.length(); i++){
				JSONObject obj = jArray.getJSONObject(i);
				ContentValues cValues = new ContentValues();
				cValues.put("Id", obj.getString(TAG_MOTOR_VEHICLE_ID));
				cValues.put("Age", obj.getString(TAG_MOTOR_AGE));
				cValues.put("Pc_Range", obj.getString(TAG_MOTOR_PC));
				cValues.put("Tpl_Amount", obj.getString(TAG_MOTOR_TP_PREMIUM));
				cValues.put("Zone_A_Tariff", obj.getString(TAG_MOTOR_ZONE_A));
				cValues.put("Zone_B_Tariff", obj.getString(TAG_MOTOR_ZONE_B));
				cValues.put("Zone_C_Tariff", obj.getString(TAG_MOTOR_ZONE_C));
				int TABLE_PCV_3W_TARIFF = (int) sqd.replace("pcv_3w_tariff", "", cValues);
				__("TAG_PCV_3W "+TABLE_PCV_3W_TARIFF);
				if(TABLE_PCV_3W_TARIFF == -1){
					showInfo("Unable to store tariff data (FOR PCV_3W). Contact Our support to resolve the issue!");
					return;
				} 
			}
			// PCV 4W
			__("==================pcv_4w===================");
			jsonArray = new JSONArray();
			jArray = jsonObject.getJSONArray(TAG_PCV_4W);
			for(int i=0; i<jArray.length(); i++){
				JSONObject obj = jArray.getJSONObject(i);
				ContentValues cValues = new ContentValues();
				cValues.put("Id", obj.getString(TAG_MOTOR_VEHICLE_ID));
				cValues.put("Age", obj.getString(TAG_MOTOR_AGE));
				cValues.put("Pc_Range", obj.getString(TAG_MOTOR_PC));
				// PCV 4W is the only motor class that also stores a basic tariff next to the zone
				// values.
				cValues.put("Basic_Tariff", obj.getString(TAG_BASIC_TARIFF));
				cValues.put("Tpl_Amount", obj.getString(TAG_MOTOR_TP_PREMIUM));
				cValues.put("Zone_A_Tariff", obj.getString(TAG_MOTOR_ZONE_A));
				cValues.put("Zone_B_Tariff", obj.getString(TAG_MOTOR_ZONE_B));
				cValues.put("Zone_C_Tariff", obj.getString(TAG_MOTOR_ZONE_C));
				int TABLE_PCV_4W_TARIFF = (int) sqd.replace("pcv_4w_tariff", "", cValues);
				__("TAG_PCV_4W "+TABLE_PCV_4W_TARIFF);
				if(TABLE_PCV_4W_TARIFF == -1){
					showInfo("Unable to store tariff data (FOR PCV_4W). Contact Our support to resolve the issue!");
					return;
				} 
			}
			// GCV 3W
			__("==================gcv_3w===================");
			jsonArray = new JSONArray();
			jArray = jsonObject.getJSONArray(TAG_GCV_3W);
			for(int i=0; i<jArray.length(); i++){
				JSONObject obj = jArray.getJSONObject(i);
				ContentValues cValues = new ContentValues();
				cValues.put("Id", obj.getString(TAG_MOTOR_VEHICLE_ID));
				cValues.put("Age", obj.getString(TAG_MOTOR_AGE));
				cValues.put("Type", obj.getString(TAG_TYPE));

				cValues.put("Tpl_Amount", obj.getString(TAG_MOTOR_TP_PREMIUM));
				cValues.put("Zone_A_Tariff", obj.getString(TAG_MOTOR_ZONE_A));
				cValues.put("Zone_B_Tariff", obj.getString(TAG_MOTOR_ZONE_B));
				cValues.put("Zone_C_Tariff", obj.getString(TAG_MOTOR_ZONE_C));
				int TABLE_GCV_3W_TARIFF = (int) sqd.replace("gcv_3w_tariff", "", cValues);						
				__("TAG_GCV_3W "+TABLE_GCV_3W_TARIFF);
				if(TABLE_GCV_3W_TARIFF == -1){
					showInfo("Unable to store tariff data (FOR GCV_3W). Contact Our support to resolve the issue!");
					return;
				} 
			}
			// GCV 4W
			__("==================gcv_4w===================");
			jsonArray = new JSONArray();
			jArray = jsonObject.getJSONArray(TAG_GCV_4W);
			for(int i=0; i<jArray.length(); i++){
				JSONObject obj = jArray.getJSONObject(i);
				ContentValues cValues = new ContentValues();
				cValues.put("Id", obj.getString(TAG_MOTOR_VEHICLE_ID));
				cValues.put("Age", obj.getString(TAG_MOTOR_AGE));
				cValues.put("Type", obj.getString(TAG_TYPE));
				// The GCV 4W rows carry no Tpl_Amount; the third-party figures come separately
				// from the gcv_4w_liability array, keyed by weight range.
				cValues.put("Zone_A_Tariff", obj.getString(TAG_MOTOR_ZONE_A));
				cValues.put("Zone_B_Tariff", obj.getString(TAG_MOTOR_ZONE_B));
				cValues.put("Zone_C_Tariff", obj.getString(TAG_MOTOR_ZONE_C));
				int TABLE_GCV_4W_TARIFF = (int) sqd.replace("gcv_4w_tariff", "", cValues);						
				__("TAG_GCV_4W "+TABLE_GCV_4W_TARIFF);
				if(TABLE_GCV_4W_TARIFF == -1){
					showInfo("Unable to store tariff data (FOR GCV_4W). Contact Our support to resolve the issue!");
					return;
				} 
			}
			// GCV 4W LIABILITY
			__("==================gcv_4w_liability===================");
			jsonArray = new JSONArray();
			jArray = jsonObject.getJSONArray(TAG_GCV_4W_TARIFF);
			for(int i=0; i<jArray.length(); i++){
				JSONObject obj = jArray.getJSONObject(i);
				ContentValues cValues = new ContentValues();
				cValues.put("Id", obj.getString(TAG_MOTOR_VEHICLE_ID));
				cValues.put("Kg_Range", obj.getString(TAG_WEIGHT));
				cValues.put("Type", obj.getString(TAG_TYPE));
				cValues.put("Zone_A_Tariff", obj.getString(TAG_MOTOR_ZONE_A));
				cValues.put("Zone_B_Tariff", obj.getString(TAG_MOTOR_ZONE_B));
				cValues.put("Zone_C_Tariff", obj.getString(TAG_MOTOR_ZONE_C));
				int TAG_PA_PASS_COVER_int = (int) sqd.replace("gcv_4w_tariff_liability", "", cValues);
				__("TAG_PA_PASS_COVER "+TAG_PA_PASS_COVER_int);
				if(TAG_PA_PASS_COVER_int == -1){
					showInfo("Unable to store tariff data (FOR PA_PASS_COVER). Contact Our support to resolve the issue!");
					return;
				} 
			}

			// Company wise data update
			// MEDICLAIM DATA DUMP..
			boolean result = false;
			// Exactly one mediclaim dump runs, chosen by COMP_ID. An id that matches none of the
			// four leaves result false, so the load returns and the whole transaction, motor rows
			// included, is rolled back.
			if (InfoContainer.COMP_ID == Company.NATIONAL_INSURANCE_ID) {
				result = dumpNationalInsuranceJson(jsonObject, dbHelper, sqd);
			} else if (InfoContainer.COMP_ID == Company.NEW_INDIA_INSURANCE_ID) {
				result =  dumpNewIndiaInsuranceJson(jsonObject, dbHelper, sqd);
			} else if (InfoContainer.COMP_ID == Company.ORIENTAL_INSURANCE_ID) {
				result =  dumpOrientalInsuranceJson(jsonObject, dbHelper, sqd);
			} else if (InfoContainer.COMP_ID == Company.UNITED_INDIA_INSURANCE_ID) {
				result =  dumpUnitedIndiaInsuranceJson(jsonObject, dbHelper, sqd);
			}
			if (!result) {
				return;
			}
			// Only this point marks the transaction for commit. The rows actually become permanent
			// in endTransaction in finally, after the flags and the tariff version below have
			// already been set.
			sqd.setTransactionSuccessful();
			editor.putBoolean("DATABASE_DEFINED", true);
			InfoContainer.DATABASE_DEFINED=true;
			System.out.println("the server tariff version is"+newTariffVersionstr);
			// Records the version text captured by the last tariff check as the current tariff
			// version; if no check reply has arrived since launch, this is still the field's
			// earlier value.
			InfoContainer.TARIFF_VERSION = newTariffVersionstr;
			editor.putString("tariff_version", newTariffVersionstr);
			editor.commit();
			showInfo("Data updation is complete..!");
		}catch (Exception e) {
			e.printStackTrace();
			showInfo("Unable To Store Tariff Data...Contact Our Support To Resolve The Issue...!");
		} finally {
			sqd.endTransaction();
		}
		dbHelper.close();
	}		

	/**
	 * Stores the four United India mediclaim arrays in order and returns false on the first row
	 * that fails to store. JSON errors are thrown to postJsonParserAsync, which rolls the load
	 * back. dbHelper is passed in but not read here.
	 */
	private boolean dumpUnitedIndiaInsuranceJson(JSONObject jsonObject,	DatabaseHandler dbHelper, SQLiteDatabase sqd) throws Exception {
		// united insurance
		__("================== mediclaim_uiic_familymedicare ===================");
		JSONArray jsonArray = new JSONArray();
		JSONArray jArray = jsonObject.getJSONArray("mediclaim_uiic_familymedicare");
		for(int i=0; i<jArray.length(); i++){
			JSONObject jsonObject2 = jArray.getJSONObject(i);
			ContentValues cValues = new ContentValues();
			cValues.put("Sum_Insured", jsonObject2.getString("sum_insured")); 
			cValues.put("Age", jsonObject2.getString("age"));
			// The family-size keys map to quoted columns such as "2A+1C", one premium per mix of
			// adults and children, plus a separate per-child amount.
			cValues.put("\"2A\"", jsonObject2.getString("2adults"));
			cValues.put("\"2A+1C\"", jsonObject2.getString("2a+1c"));
			cValues.put("\"2A+2C\"", jsonObject2.getString("2a+2c"));
			cValues.put("\"1A+1C\"", jsonObject2.getString("1a+1c"));
			cValues.put("\"1A+2C\"", jsonObject2.getString("1a+2c"));
			cValues.put("Per_Add_Child", jsonObject2.getString("per_child"));
			int TABLE_MEDI_UNITED_FAMILY_MEDICARE = (int) sqd.replace("TABLE_MEDI_UNITED_FAMILY_MEDICARE", "", cValues);
			__("mediclaim_uiic_familymedicare "+TABLE_MEDI_UNITED_FAMILY_MEDICARE);
			if(TABLE_MEDI_UNITED_FAMILY_MEDICARE == -1){
				showInfo("Unable to store tariff data (FOR UNITED_FAMILY_MEDICARE). Contact Our support to resolve the issue!");
				return false;
			} 
		}
		__("================== mediclaim_uiic_gold_plat_senior ===================");
		jsonArray = new JSONArray();
		jArray = jsonObject.getJSONArray("mediclaim_uiic_gold_plat_senior");
		for(int i=0; i<jArray.length(); i++){
			JSONObject jsonObject2 = jArray.getJSONObject(i);
			ContentValues cValues = new ContentValues();
			cValues.put("Sum_Insured", jsonObject2.getString("sum_insured")); 
			cValues.put("Domic_Hospital", jsonObject2.getString("domic_hospital_lim"));
			cValues.put("\"0-25\"", jsonObject2.getString("0-25"));
			cValues.put("\"26-30\"", jsonObject2.getString("26-30"));
			cValues.put("\"31-35\"", jsonObject2.getString("31-35"));
			cValues.put("\"36-40\"", jsonObject2.getString("36-40"));
			cValues.put("\"41-45\"", jsonObject2.getString("41-45"));
			cValues.put("\"46-55\"", jsonObject2.getString("46-55"));
			cValues.put("\"56-60\"", jsonObject2.getString("56-60"));
			cValues.put("\"61-65\"", jsonObject2.getString("61-65"));
			cValues.put("\"66-70\"", jsonObject2.getString("66-70"));
			cValues.put("\"71-75\"", jsonObject2.getString("71-75"));
			cValues.put("\"76-80\"", jsonObject2.getString("76-80"));
			int TABLE_MEDI_UNITED_GOLD_PLATINUM_SENIOR = (int) sqd.replace("TABLE_MEDI_UNITED_GOLD_PLATINUM_SENIOR", "", cValues);
			__("mediclaim_uiic_gold_plat_senior "+TABLE_MEDI_UNITED_GOLD_PLATINUM_SENIOR);
			if(TABLE_MEDI_UNITED_GOLD_PLATINUM_SENIOR == -1){
				showInfo("Unable to store tariff data (FOR UNITED_GOLD_PLATINUM_SENIOR). Contact Our support to resolve the issue!");
				return false;
			} 
		}
		__("================== mediclaim_uiic_supertopup ===================");
		jsonArray = new JSONArray();
		jArray = jsonObject.getJSONArray("mediclaim_uiic_supertopup");
		for(int i=0; i<jArray.length(); i++){
			JSONObject jsonObject2 = jArray.getJSONObject(i);
			ContentValues cValues = new ContentValues();
			// The top-up sections trim each value before storing, so spaces the server adds around
			// the numbers do not reach the columns.
			cValues.put("Sum_Insured", jsonObject2.getString("sum_insured").trim()); 
			cValues.put("Threshold_Level", jsonObject2.getString("threshold_level").trim());
			cValues.put("Age", jsonObject2.getString("age").trim());
			cValues.put("One_Member", jsonObject2.getString("individual").trim());
			cValues.put("Two_Member", jsonObject2.getString("two_persons").trim());
			cValues.put("More_Than_Two", jsonObject2.getString("morethan_two").trim());
			int TABLE_MEDI_UNITED_SUPER_TOPUP = (int) sqd.replace("TABLE_MEDI_UNITED_SUPER_TOPUP", "", cValues);
			__("mediclaim_uiic_supertopup "+TABLE_MEDI_UNITED_SUPER_TOPUP);
			if(TABLE_MEDI_UNITED_SUPER_TOPUP == -1){
				showInfo("Unable to store tariff data (FOR UNITED_SUPER_TOPUP). Contact Our support to resolve the issue!");
				return false;
			} 
		}
		__("================== mediclaim_uiic_topup ===================");
		jsonArray = new JSONArray();
		jArray = jsonObject.getJSONArray("mediclaim_uiic_topup");
		for(int i=0; i<jArray.length(); i++){
			JSONObject jsonObject2 = jArray.getJSONObject(i);
			ContentValues cValues = new ContentValues();
			cValues.put("Sum_Insured", jsonObject2.getString("sum_insured").trim()); 
			cValues.put("Threshold_Level", jsonObject2.getString("threshold_level").trim());
			cValues.put("Age", jsonObject2.getString("age").trim());
			cValues.put("One_Member", jsonObject2.getString("individual").trim());
			cValues.put("Two_Member", jsonObject2.getString("two_persons").trim());
			cValues.put("More_Than_Two", jsonObject2.getString("morethan_two").trim());
			int TABLE_MEDI_UNITED_TOPUP = (int) sqd.replace("TABLE_MEDI_UNITED_TOPUP", "", cValues);
			__("mediclaim_uiic_topup "+TABLE_MEDI_UNITED_TOPUP);
			if(TABLE_MEDI_UNITED_TOPUP == -1){
				showInfo("Unable to store tariff data (FOR UNITED_TOPUP). Contact Our support to resolve the issue!");
				return false;
			} 
		}
		return true;
	}
	/**
	 * Stores the Oriental Insurance mediclaim arrays. Silver and gold proposer rows share one
	 * table, and silver and gold family-member rows share another; the Plan column tells them
	 * apart. The method returns false on the first failed row and true once every array is stored.
	 */
	private boolean dumpOrientalInsuranceJson(JSONObject jsonObject,
			DatabaseHandler dbHelper, SQLiteDatabase sqd) throws Exception {
		// oriental silver
		__("==================  TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_PROPOSER ===================");
		JSONArray jsonArray = new JSONArray();
		JSONArray jArray = jsonObject.getJSONArray("mediclaim_oriental_silver");
		for(int i=0; i<jArray.length(); i++){
			JSONObject jsonObject2 = jArray.getJSONObject(i);
			ContentValues cValues = new ContentValues();
			cValues.put("Sum_Insured", jsonObject2.getString("sum_insured")); 
			// Silver rows carry no category key, so the constant "Silver Plan" is written. Gold
			// rows take Plan from the category field, which lets one table hold both plans.
			cValues.put("Plan", "Silver Plan");
			cValues.put("\"21-35\"", jsonObject2.getString("21-35"));
			cValues.put("\"36-45\"", jsonObject2.getString("36-45"));
			cValues.put("\"46-55\"", jsonObject2.getString("46-55"));
			cValues.put("\"56-60\"", jsonObject2.getString("56-60"));
			cValues.put("\"61-65\"", jsonObject2.getString("61-65"));
			int TABLE_MEDI_ORIENTAL_FAMILY_ = (int) sqd.replace("TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_PROPOSER", "", cValues);
			__("TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_PROPOSER Result: "+TABLE_MEDI_ORIENTAL_FAMILY_);
			if(TABLE_MEDI_ORIENTAL_FAMILY_ == -1){
				showInfo("Unable to store tariff data (FOR FAMILY_GOLD_SILVER_PROPOSER). Contact Our support to resolve the issue!");
				return false;
			} 
		}
		// oriental gold
		__("================== TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_PROPOSER ===================");
		jsonArray = new JSONArray();
		jArray = jsonObject.getJSONArray("mediclaim_oriental_gold");
		for(int i=0; i<jArray.length(); i++){
			JSONObject jsonObject2 = jArray.getJSONObject(i);
			ContentValues cValues = new ContentValues();
			cValues.put("Sum_Insured", jsonObject2.getString("sum_insured")); 
			cValues.put("Plan", 	jsonObject2.getString("category"));
			cValues.put("\"21-35\"", jsonObject2.getString("21-35"));
			cValues.put("\"36-45\"", jsonObject2.getString("36-45"));
			cValues.put("\"46-55\"", jsonObject2.getString("46-55"));
			cValues.put("\"56-60\"", jsonObject2.getString("56-60"));
			cValues.put("\"61-65\"", jsonObject2.getString("61-65"));
			int TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_PROPOSER = (int) sqd.replace("TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_PROPOSER", "", cValues);
			__("TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_PROPOSER RESULT "+TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_PROPOSER);
			if(TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_PROPOSER == -1){
				showInfo("Unable to store tariff data (FOR FAMILY_GOLD_SILVER_PROPOSER). Contact Our support to resolve the issue!");
				return false;
			} 
		}
		// oriental silver family member
		__("================== TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_MEMBER ===================");
		jsonArray = new JSONArray();
		jArray = jsonObject.getJSONArray("mediclaim_orient_silver_familymem");
		for(int i=0; i<jArray.length(); i++){
			JSONObject jsonObject2 = jArray.getJSONObject(i);
			ContentValues cValues = new ContentValues();
			cValues.put("Sum_Insured", jsonObject2.getString("sum_insured")); 
			cValues.put("Plan", "Silver Plan");
			cValues.put("\"0-20\"", jsonObject2.getString("0-20"));
			cValues.put("\"21-35\"", jsonObject2.getString("21-35"));
			cValues.put("\"36-45\"", jsonObject2.getString("36-45"));
			cValues.put("\"46-55\"", jsonObject2.getString("46-55"));
			cValues.put("\"56-60\"", jsonObject2.getString("56-60"));
			cValues.put("\"61-70\"", jsonObject2.getString("61-70"));
			// The JSON key "above 70" contains a space; its value is written to the quoted column
			// "Above_70".
			cValues.put("\"Above_70\"", jsonObject2.getString("above 70"));
			int TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_MEMBER_ = (int) sqd.replace("TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_MEMBER", "", cValues);
			__("TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_MEMBER RESULT "+TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_MEMBER_);
			if(TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_MEMBER_ == -1){
				showInfo("Unable to store tariff data (FOR FAMILY_GOLD_SILVER_PROPOSER). Contact Our support to resolve the issue!");
				return false;
			} 
		}
		// oriental gold family member
		__("================== TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_MEMBER ===================");
		jsonArray = new JSONArray();
		jArray = jsonObject.getJSONArray("mediclaim_orient_gold_familymem");
		for(int i=0; i<jArray.length(); i++){
			JSONObject jsonObject2 = jArray.getJSONObject(i);
			ContentValues cValues = new ContentValues();
			cValues.put("Sum_Insured", jsonObject2.getString("sum_insured")); 
			cValues.put("Plan", 	jsonObject2.getString("category"));
			cValues.put("\"0-20\"", jsonObject2.getString("0-20"));
			cValues.put("\"21-35\"", jsonObject2.getString("21-35"));
			cValues.put("\"36-45\"", jsonObject2.getString("36-45"));
			cValues.put("\"46-55\"", jsonObject2.getString("46-55"));
			cValues.put("\"56-60\"", jsonObject2.getString("56-60"));
			cValues.put("\"61-70\"", jsonObject2.getString("61-70"));
			cValues.put("\"Above_70\"", jsonObject2.getString("above 70"));
			int TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_MEMBER = (int) sqd.replace("TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_MEMBER", "", cValues);
			__("TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_MEMBER RESULT "+TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_MEMBER);
			if(TABLE_MEDI_ORIENTAL_FAMILY_GOLD_SILVER_MEMBER == -1){
				showInfo("Unable to store tariff data (FOR FAMILY_GOLD_SILVER_PROPOSER). Contact Our support to resolve the issue!");
				return false;
			} 
		}
		// personal accident (PA)
		__("================== TABLE_MEDI_ORIENTAL_FAMILY_PERSONAL_ACCIDENT ===================");
		jsonArray = new JSONArray();
		jArray = jsonObject.getJSONArray("mediclaim_oriental_personalacci");
		for(int i=0; i<jArray.length(); i++){
			JSONObject jsonObject2 = jArray.getJSONObject(i);
			ContentValues cValues = new ContentValues();
			cValues.put("Sum_Insured", jsonObject2.getString("sum_insured")); 
			// Personal accident rows store the silver and gold premiums side by side, one row per
			// sum insured.
			cValues.put("Silver", jsonObject2.getString("silver"));
			cValues.put("Gold", jsonObject2.getString("gold"));
			int TABLE_MEDI_ORIENTAL_FAMILY_PA = (int) sqd.replace("TABLE_MEDI_ORIENTAL_FAMILY_PA", "", cValues);
			__("TABLE_MEDI_ORIENTAL_FAMILY_PA RESULT "+TABLE_MEDI_ORIENTAL_FAMILY_PA);
			if(TABLE_MEDI_ORIENTAL_FAMILY_PA == -1){
				showInfo("Unable to store tariff data (FOR TABLE_MEDI_ORIENTAL_FAMILY_PA). Contact Our support to resolve the issue!");
				return false;
			} 
		}
		// TABLE MEDI ORIENTAL INDIVIDUAL
		__("================== TABLE_MEDI_ORIENTAL_INDIVIDUAL_MEDICARE ===================");
		jsonArray = new JSONArray();
		jArray = jsonObject.getJSONArray("mediclaim_oriental_individualhealth");
		for(int i=0; i<jArray.length(); i++){
			JSONObject jsonObject2 = jArray.getJSONObject(i);
			ContentValues cValues = new ContentValues();
			cValues.put("Sum_Insured", 	jsonObject2.getString("sum_insured")); 
			cValues.put("\"0-20\"", 			jsonObject2.getString("0-20"));
			cValues.put("\"21-35\"", 		jsonObject2.getString("21-35"));
			cValues.put("\"36-45\"", 		jsonObject2.getString("36-45"));
			cValues.put("\"46-55\"", 		jsonObject2.getString("46-55"));
			cValues.put("\"56-60\"", 		jsonObject2.getString("56-60"));
			cValues.put("\"61-70\"", 		jsonObject2.getString("61-70"));
			cValues.put("\"Above_70\"", 		jsonObject2.getString("above 70"));

			int TABLE_MEDI_ORIENTAL_INDIVIDUAL_MEDICLAIM = (int) sqd.replace("TABLE_MEDI_ORIENTAL_INDIVIDUAL_MEDICLAIM", "", cValues);
			__("TABLE_MEDI_ORIENTAL_INDIVIDUAL_MEDICLAIM RESULT "+TABLE_MEDI_ORIENTAL_INDIVIDUAL_MEDICLAIM);
			if(TABLE_MEDI_ORIENTAL_INDIVIDUAL_MEDICLAIM == -1){
				showInfo("Unable to store tariff data (FOR TABLE_MEDI_ORIENTAL_INDIVIDUAL_MEDICLAIM). Contact Our support to resolve the issue!");
				return false;
			} 
		}
		return true;
	}
	/**
	 * Stores the New India Assurance mediclaim arrays. The policy tables are keyed by sum insured
	 * and, for the first two, zone. Two lookup sections follow them: entry-load rates by product
	 * and age, and floater discounts by product and number of persons. It returns false on the
	 * first failed row.
	 */
	private boolean dumpNewIndiaInsuranceJson(JSONObject jsonObject,
			DatabaseHandler dbHelper, SQLiteDatabase sqd) throws Exception{
		__("================== mediclaim_newindia_2007 ===================");
		JSONArray jsonArray = new JSONArray();
		JSONArray jArray = jsonObject.getJSONArray("mediclaim_newindia_2007");
		for(int i=0; i<jArray.length(); i++){
			JSONObject jsonObject2 = jArray.getJSONObject(i);
			ContentValues cValues = new ContentValues();
			cValues.put("Sum_Insured", jsonObject2.getString("sum_insured")); 
			cValues.put("Zone", 	jsonObject2.getString("zone"));
			cValues.put("\"0-5\"", 	jsonObject2.getString("0-5"));
			cValues.put("\"6-35\"", 	jsonObject2.getString("6-35"));
			cValues.put("\"36-40\"", 	jsonObject2.getString("36-40"));
			cValues.put("\"41-45\"", 	jsonObject2.getString("41-45"));
			cValues.put("\"46-50\"", 	jsonObject2.getString("46-50"));
			cValues.put("\"51-55\"", 	jsonObject2.getString("51-55"));
			cValues.put("\"56-60\"", 	jsonObject2.getString("56-60"));
			cValues.put("\"61-65\"", 	jsonObject2.getString("61-65"));
			cValues.put("\"66-70\"", 	jsonObject2.getString("66-70"));

			int TABLE_MEDI_NEW_MEDICLAIM_2007 = (int) sqd.replace("TABLE_MEDI_NEW_MEDICLAIM_2007", "", cValues);
			__("mediclaim_newindia_2007 "+TABLE_MEDI_NEW_MEDICLAIM_2007);
			if(TABLE_MEDI_NEW_MEDICLAIM_2007 == -1){
				showInfo("Unable to store tariff data (FOR NEW_MEDICLAIM_2007). Contact Our support to resolve the issue!");
				return false;
			} 
		}
		__("================== mediclaim_newindia_2012 ===================");
		jsonArray = new JSONArray();
		jArray = jsonObject.getJSONArray("mediclaim_newindia_2012");
		for(int i=0; i<jArray.length(); i++){
			JSONObject jsonObject2 = jArray.getJSONObject(i);
			ContentValues cValues = new ContentValues();
			cValues.put("Sum_Insured", jsonObject2.getString("sum_insured")); 
			cValues.put("Zone", 		jsonObject2.getString("zone"));
			cValues.put("\"0-5\"", 		jsonObject2.getString("0-5"));
			cValues.put("\"6-25\"", 		jsonObject2.getString("6-25"));
			cValues.put("\"26-30\"", 	jsonObject2.getString("26-30"));
			cValues.put("\"31-35\"", 	jsonObject2.getString("31-35"));
			cValues.put("\"36-40\"", 	jsonObject2.getString("36-40"));
			cValues.put("\"41-45\"", 	jsonObject2.getString("41-45"));
			cValues.put("\"46-50\"", 	jsonObject2.getString("46-50"));
			cValues.put("\"51-55\"", 	jsonObject2.getString("51-55"));
			cValues.put("\"56-60\"", 	jsonObject2.getString("56-60"));
			cValues.put("\"61-65\"", 	jsonObject2.getString("61-65"));
			cValues.put("\"66-70\"", 	jsonObject2.getString("66-70"));
			int TABLE_MEDI_NEW_MEDICLAIM_2012 = (int) sqd.replace("TABLE_MEDI_NEW_MEDICLAIM_2012", "", cValues);
			__("mediclaim_newindia_2012 " + TABLE_MEDI_NEW_MEDICLAIM_2012);
			if(TABLE_MEDI_NEW_MEDICLAIM_2012 == -1){
				showInfo("Unable to store tariff data (FOR NEW_MEDICLAIM_2012). Contact Our support to resolve the issue!");
				return false;
			} 
		}
		__("================== mediclaim_newindia_2012 ===================");
		jsonArray = new JSONArray();
		jArray = jsonObject.getJSONArray("mediclaim_newindia_2012");
		for(int i=0; i<jArray.length(); i++){
			JSONObject jsonObject2 = jArray.getJSONObject(i);
			ContentValues cValues = new ContentValues();
			cValues.put("Sum_Insured", jsonObject2.getString("sum_insured")); 
			cValues.put("Zone", 		jsonObject2.getString("zone"));
			cValues.put("\"0-5\"", 		jsonObject2.getString("0-5"));
			cValues.put("\"6-25\"", 		jsonObject2.getString("6-25"));
			cValues.put("\"26-30\"", 	jsonObject2.getString("26-30"));
			cValues.put("\"31-35\"", 	jsonObject2.getString("31-35"));
			cValues.put("\"36-40\"", 	jsonObject2.getString("36-40"));
			cValues.put("\"41-45\"", 	jsonObject2.getString("41-45"));
			cValues.put("\"46-50\"", 	jsonObject2.getString("46-50"));
			cValues.put("\"51-55\"", 	jsonObject2.getString("51-55"));
			cValues.put("\"56-60\"", 	jsonObject2.getString("56-60"));
			cValues.put("\"61-65\"", 	jsonObject2.getString("61-65"));
			cValues.put("\"66-70\"", 	jsonObject2.getString("66-70"));
			int TABLE_MEDI_NEW_MEDICLAIM_2012 = (int) sqd.replace("TABLE_MEDI_NEW_MEDICLAIM_2012", "", cValues);
			__("mediclaim_newindia_2012 " + TABLE_MEDI_NEW_MEDICLAIM_2012);
			if(TABLE_MEDI_NEW_MEDICLAIM_2012 == -1){
				showInfo("Unable to store tariff data (FOR NEW_MEDICLAIM_2012). Contact Our support to resolve the issue!");
				return false;
			} 
		}
		__("================== mediclaim_new_senior ===================");
		jsonArray = new JSONArray();
		jArray = jsonObject.getJSONArray("mediclaim_new_senior");
		for(int i=0; i<jArray.length(); i++){
			JSONObject jsonObject2 = jArray.getJSONObject(i);
			ContentValues cValues = new ContentValues();
			cValues.put("Sum_Insured", jsonObject2.getString("sum_insured")); 
			cValues.put("\"60-65\"", 	jsonObject2.getString("60-65"));
			cValues.put("\"66-70\"", 	jsonObject2.getString("66-70"));
			cValues.put("\"71-75\"", 	jsonObject2.getString("71-75"));
			cValues.put("\"76-80\"", 	jsonObject2.getString("76-80"));
			int TABLE_MEDI_NEW_SENIOR_CITIZEN = (int) sqd.replace("TABLE_MEDI_NEW_SENIOR_CITIZEN", "", cValues);
			__("mediclaim_new_senior " +TABLE_MEDI_NEW_SENIOR_CITIZEN);
			if(TABLE_MEDI_NEW_SENIOR_CITIZEN == -1){
				showInfo("Unable to store tariff data (FOR NEW_INDIA_SENIOR_CITIZEN). Contact Our support to resolve the issue!");
				return false;
			} 
		}
		__("================== mediclaim_new_janata ===================");
		jsonArray = new JSONArray();
		jArray = jsonObject.getJSONArray("mediclaim_new_janata");
		for(int i=0; i<jArray.length(); i++){
			JSONObject jsonObject2 = jArray.getJSONObject(i);
			ContentValues cValues = new ContentValues();
			cValues.put("Sum_Insured", jsonObject2.getString("sum_insured")); 
			cValues.put("\"0-5\"", jsonObject2.getString("0-5"));
			cValues.put("\"6-35\"", jsonObject2.getString("6-35"));
			cValues.put("\"36-40\"", jsonObject2.getString("36-40"));
			cValues.put("\"41-45\"", jsonObject2.getString("41-45"));
			cValues.put("\"46-50\"", jsonObject2.getString("46-50"));
			cValues.put("\"51-55\"", jsonObject2.getString("51-55"));
			cValues.put("\"56-60\"", jsonObject2.getString("56-60"));
			cValues.put("\"61-65\"", jsonObject2.getString("61-65"));
			cValues.put("\"66-70\"", jsonObject2.getString("66-70"));
			int TABLE_MEDI_NEW_JANATA_MEDICLAIM = (int) sqd.replace("TABLE_MEDI_NEW_JANATA_MEDICLAIM", "", cValues);
			__("mediclaim_new_janata " +TABLE_MEDI_NEW_JANATA_MEDICLAIM);
			if(TABLE_MEDI_NEW_JANATA_MEDICLAIM == -1){
				showInfo("Unable to store tariff data (FOR NEW_JANATA_MEDICLAIM). Contact Our support to resolve the issue!");
				return false;
			} 
		}
		__("================== mediclaim_new_entryload ===================");
		jsonArray = new JSONArray();
		jArray = jsonObject.getJSONArray("mediclaim_new_entryload");
		for(int i=0; i<jArray.length(); i++){
			JSONObject jsonObject2 = jArray.getJSONObject(i);
			ContentValues cValues = new ContentValues();
			// Entry-load rates are stored per product id and age in three sum-insured bands; the
			// JSON key ">5lac" becomes column ABOVE_5_LAKH.
			cValues.put("Products_Id", jsonObject2.getString("products_id")); 
			cValues.put("Age", jsonObject2.getString("age"));
			cValues.put("UPTO_3_LAKH", jsonObject2.getString("Si_Upto_3lac"));
			cValues.put("BETWEEN_3_TO_5_LAKH", jsonObject2.getString("3lac_to_5lac"));
			cValues.put("ABOVE_5_LAKH", jsonObject2.getString(">5lac"));
			int TABLE_MEDI_NEW_ADD_ENTRY_LOAD = (int) sqd.replace("TABLE_MEDI_NEW_ADD_ENTRY_LOAD", "", cValues);
			__("mediclaim_new_entryload " +TABLE_MEDI_NEW_ADD_ENTRY_LOAD);
			if(TABLE_MEDI_NEW_ADD_ENTRY_LOAD == -1){
				showInfo("Unable to store tariff data (FOR NEW_ADD_ENTRY_LOAD). Contact Our support to resolve the issue!");
				return false;
			} 
		}
		__("================== mediclaim_familymediclaim_discount ===================");
		jsonArray = new JSONArray();
		jArray = jsonObject.getJSONArray("familymediclaim_discount");
		for(int i=0; i<jArray.length(); i++){
			JSONObject jsonObject2 = jArray.getJSONObject(i);
			ContentValues cValues = new ContentValues();
			// This table's product column is named Product_Id, unlike Products_Id in the
			// entry-load table, even though both read the same products_id key.
			cValues.put("Product_Id", jsonObject2.getString("products_id")); 
			cValues.put("No_Of_Persons", jsonObject2.getString("no_ofperson"));
			cValues.put("Below_3_Lakh", jsonObject2.getString("Si_Upto_3lac"));
			cValues.put("Three_Lakh_And_Above", jsonObject2.getString("3lac_above"));
			int TABLE_MEDI_NEW_ADD_FLOATER_DISCOUNT = (int) sqd.replace("TABLE_MEDI_NEW_ADD_FLOATER_DISCOUNT", "", cValues);
			__("familymediclaim_discount " +TABLE_MEDI_NEW_ADD_FLOATER_DISCOUNT);
			if(TABLE_MEDI_NEW_ADD_FLOATER_DISCOUNT == -1){
				showInfo("Unable to store tariff data (FOR NEW_ADD_FLOATER_DISCOUNT). Contact Our support to resolve the issue!");
				return false;
			} 
		}
		return true;
	}
	/**
	 * Stores the National Insurance mediclaim arrays: the main premium table by age band, the
	 * family table by family size, the senior table by cover, and a flat per-sum-insured table. It
	 * returns false on the first row that fails.
	 */
	private boolean dumpNationalInsuranceJson(JSONObject jsonObject, DatabaseHandler dbHelper, SQLiteDatabase sqd) throws Exception{
		// national insurance
		__("================== mediclaim_national_prem ===================");
		JSONArray jsonArray1 = new JSONArray();
		JSONArray jAR1 = jsonObject.getJSONArray("mediclaim_national_prem");
		for(int i=0; i<jAR1.length(); i++){
			JSONObject obj = jAR1.getJSONObject(i);
			ContentValues cValues = new ContentValues();
			cValues.put("Sum_Insured", obj.getString("sum_insured")); 
			cValues.put("\"0-5\"", obj.getString("0-5"));
			cValues.put("\"6-25\"", obj.getString("6-25"));
			cValues.put("\"26-35\"", obj.getString("26-35"));
			cValues.put("\"36-45\"", obj.getString("36-45"));
			cValues.put("\"46-55\"", obj.getString("46-55"));
			cValues.put("\"56-59\"", obj.getString("56-59"));
			cValues.put("\"60-65\"", obj.getString("60-65"));
			cValues.put("\"66-70\"", obj.getString("66-70"));
			cValues.put("\"71-75\"", obj.getString("71-75"));
			cValues.put("\"76-80\"", obj.getString("76-80"));
			cValues.put("\"81-85\"", obj.getString("81-85"));
			cValues.put("Above86", obj.getString("above86"));


			int NATIONAL_MEDICLAIM = (int) sqd.replace("TABLE_MEDI_NATIONAL", "", cValues);
			__("mediclaim_national_prem "+NATIONAL_MEDICLAIM);
			if(NATIONAL_MEDICLAIM == -1){
				showInfo("Unable to store tariff data (FOR MEDICLAIM_NATIONAL). Contact Our support to resolve the issue!");
				return false;
			} 
		}

		// national parivar
		__("================== mediclaim_national_parivar ===================");
		jsonArray1 = new JSONArray();
		jAR1 = jsonObject.getJSONArray("mediclaim_national_parivar");
		for(int i=0; i<jAR1.length(); i++){
			JSONObject obj = jAR1.getJSONObject(i);
			ContentValues cValues = new ContentValues();
			cValues.put("Sum_Insured", obj.getString("sum_insured")); 
			// Family_Mem sits next to Sum_Insured, so the same sum insured can appear in several
			// rows, one for each family size.
			cValues.put("Family_Mem", obj.getString("family")); 
			cValues.put("Sum_Insured", obj.getString("sum_insured"));
			cValues.put("\"0-35\"", obj.getString("0-35"));
			cValues.put("\"36-45\"", obj.getString("36-45"));
			cValues.put("\"46-50\"", obj.getString("46-50"));
			cValues.put("\"51-55\"", obj.getString("51-55"));
			cValues.put("\"56-60\"", obj.getString("56-60"));
			int MEDICLAIM_NATIONAL_PARIVAR = (int) sqd.replace("TABLE_MEDI_NATIONAL_PARIVAR", "", cValues);
			__("mediclaim_national_parivar "+MEDICLAIM_NATIONAL_PARIVAR);
			if(MEDICLAIM_NATIONAL_PARIVAR == -1){
				showInfo("Unable to store tariff data (FOR MEDICLAIM_NATIONAL_PARIVAR). Contact Our support to resolve the issue!");
				return false;
			} 
		}
		// national varishta
		__("================== mediclaim_national_varishta ===================");
		jsonArray1 = new JSONArray();
		jAR1 = jsonObject.getJSONArray("mediclaim_national_varishta");
		for(int i=0; i<jAR1.length(); i++){
			JSONObject obj = jAR1.getJSONObject(i);
			ContentValues cValues = new ContentValues();
			cValues.put("Sum_Insured", obj.getString("sum_insured")); 
			cValues.put("Cover", obj.getString("cover"));
			cValues.put("\"60-65\"", obj.getString("60-65"));
			cValues.put("\"66-70\"", obj.getString("66-70"));
			cValues.put("\"71-75\"", obj.getString("71-75"));
			cValues.put("\"76-80\"", obj.getString("76-80"));
			int MEDICLAIM_NATIONAL_VARIST = (int) sqd.replace("TABLE_MEDI_NATIONAL_VARISHTA", "", cValues);
			__("mediclaim_national_varishta "+MEDICLAIM_NATIONAL_VARIST);
			if(MEDICLAIM_NATIONAL_VARIST == -1){
				showInfo("Unable to store tariff data (FOR MEDICLAIM_NATIONAL_VARISHTA). Contact Our support to resolve the issue!");
				return false;
			} 
		}
		// national vidyarthi 
		__("================== mediclaim_national_vidyarti ===================");
		jsonArray1 = new JSONArray();
		jAR1 = jsonObject.getJSONArray("mediclaim_national_vidyarti");
		for(int i=0; i<jAR1.length(); i++){
			JSONObject obj = jAR1.getJSONObject(i);
			ContentValues cValues = new ContentValues();
			cValues.put("Sum_Insured", obj.getString("sum_insured")); 
			// The vidyarti rows carry a single premium for each sum insured, with no age bands.
			cValues.put("Premium", obj.getString("prem"));
			int MEDICLAIM_NATIONAL_VIDYA = (int) sqd.replace("TABLE_MEDI_NATIONAL_VIDYARTHI", "", cValues);
			__("mediclaim_national_vidyarti "+MEDICLAIM_NATIONAL_VIDYA);
			if(MEDICLAIM_NATIONAL_VIDYA == -1){
				showInfo("Unable to store tariff data (FOR MEDICLAIM_NATIONAL_VIDYARTI). Contact Our support to resolve the issue!");
				return false;
			} 
		}
		return true;
	}

//asynctask to check the current tariff version
	public class HttpRequestForTariff extends AsyncTask<String, Integer, String>{
		
	/**
	 * Fetches the tariff-version URL given as params[0] off the UI thread. It returns the response
	 * body as text, or "connectionError" for a non-200 status or an I/O or protocol failure.
	 */
	private String resultData;
	@Override
		protected void onPreExecute(){

		}
		@Override
		protected String doInBackground(String... params) {
			HttpClient httpclient = new DefaultHttpClient();
			try {
				HttpGet httpget = new HttpGet(params[0]); // Set the action you want to do
				HttpResponse response = httpclient.execute(httpget); // Execute it
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				if (statusCode == 200) { // Status OK
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// The body is copied whole into memory and turned into a String with the
					// platform default charset; a plain version number is all that is expected
					// here.
					response.getEntity().writeTo(out);
					out.close();
					resultData = out.toString();
					return resultData;
				} 
				else {
					__("Http StatusCode Not OK");
					response.getEntity().getContent().close();
					// The entity stream is closed first so the connection can be released, and
					// this throw is caught a few lines below, turning a non-200 status into the
					// same sentinel as a network failure.
					throw new IOException(statusLine.getReasonPhrase());
				}
			} 
			catch (ClientProtocolException e) {
				__("ClientProtocolException" + e.getMessage());
				e.printStackTrace();
			} 
			catch (IOException e) {
				__("IOException" + e.getMessage());
				e.printStackTrace();
			} 
			return "connectionError";
		}
		@Override
		protected void onPostExecute(String result){	
			// Runs on the UI thread, which is what allows a dialog to be shown. Only the sentinel
			// is filtered out; a non-numeric body is passed on and ignored when it fails to parse.
			if(!result.equals("connectionError")){
				showTariffUpdateAvailableDialog(result);
			}
		}
	}


//async task to check the current version

public class HttpRequestForVersion extends AsyncTask<String, Integer, String>{
	/**
	 * Same request flow as HttpRequestForTariff, but for the app build number, and the body goes
	 * to showVersionUpdateAvailableDialog.
	 */
	private String resultData;
	@Override
		protected void onPreExecute(){

		}
		@Override
		protected String doInBackground(String... params) {
			HttpClient httpclient = new DefaultHttpClient();
			try {
				HttpGet httpget = new HttpGet(params[0]); // Set the action you want to do
				HttpResponse response = httpclient.execute(httpget); // Execute it
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				if (statusCode == 200) { // Status OK
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					response.getEntity().writeTo(out);
					out.close();
					resultData = out.toString();
					return resultData;
				} 
				else {
					__("Http StatusCode Not OK");
					response.getEntity().getContent().close();
					throw new IOException(statusLine.getReasonPhrase());
				}
			} 
			catch (ClientProtocolException e) {
				__("ClientProtocolException" + e.getMessage());
				e.printStackTrace();
			} 
			catch (IOException e) {
				__("IOException" + e.getMessage());
				e.printStackTrace();
			} 
			return "connectionError";
		}
		@Override
		protected void onPostExecute(String result){	
			// Skips the dialog on the "connectionError" sentinel. Any other body is parsed as an
			// integer build number, and a parse failure is ignored silently.
			if(!result.equals("connectionError")){
				showVersionUpdateAvailableDialog(result);
			}
		}
	}

//Async task for shows a progress dialog and also to parse json data from server

public class JsonParserAsync extends AsyncTask<String, String, JSONObject> {
	/**
	 * Downloads the tariff JSON for the URL in url[0] while a spinner blocks the screen. It
	 * returns the parsed object, or null when the status isn't 200, the connection fails, or the
	 * text doesn't parse; onPostExecute turns null into an error dialog.
	 */
	ProgressDialog dialog;
	public JsonParserAsync() {
	}

	InputStream is = null;
	JSONObject jObj = null;
	String json = "";
	@Override
	protected void onPreExecute() {
		// Created in onPreExecute on the UI thread and dismissed in onPostExecute, so it stays up
		// for the whole download and parse.
		dialog = new ProgressDialog(MainActivity.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("Updating Data From Server, Please Wait... ");
		dialog.setMax(100);
		dialog.show();
	}
	@Override
	protected JSONObject doInBackground(String... url) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			
			HttpGet httpGet = new HttpGet(url[0]); // Set the action you want to do
			
			HttpResponse response = httpclient.execute(httpGet); // Execute it
			StatusLine statusLine = response.getStatusLine();
			
			int statusCode = statusLine.getStatusCode();
			// A non-200 status is thrown as an IOException, caught below, and becomes a null
			// result.
			if (statusCode != 200) { // Status not OK
				response.getEntity().getContent().close();
				
				throw new IOException(statusLine.getReasonPhrase());
			}
			HttpEntity httpEntity = response.getEntity();
			InputStream is = httpEntity.getContent();			
			
			try {
				// Decodes the body as ISO-8859-1 and rejoins it line by line with "\n". Changing
				// the charset changes how any non-ASCII text in names or descriptions ends up in
				// the database.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"),8);
				
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				json = sb.toString();
			} catch (Exception e) {
				// A read failure is only logged, so parsing then runs on whatever text was read.
				Log.e("Buffer Error", "Error converting result " + e.toString());			
			}
			
			try {
				// On a JSONException jObj stays null, and that null is what onPostExecute treats
				// as a failed download.
				jObj = new JSONObject(json);				
			} catch (JSONException e) {
				Log.e("JSON Parser", "Error parsing data " + e.toString());
				
			}
			
			return jObj;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			
		} catch (IOException e) {
			e.printStackTrace();

		}
		return null;
	}
	@Override
	protected void onPostExecute(JSONObject object) {
		// The spinner is dismissed before the database work, so the long write in
		// postJsonParserAsync runs on the UI thread with no progress indicator.
		dialog.dismiss();
		if(object!=null){
			// postJsonParserAsync runs on the UI thread here, so its showInfo messages and
			// preference writes happen in order after the download.
			postJsonParserAsync(object);
		}
		else{
			showError("Unable To Connect Our Server..Check With Your Internet Connections And Try Again Later...", "Attention!");
		}
	}
}

}
