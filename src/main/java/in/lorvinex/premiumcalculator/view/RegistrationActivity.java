/*
 * Runs the activation form: it fills name, contact, company, industry, mode and product key from
 * InfoContainer, checks each field, and asks the user to confirm before contacting the server.
 * After a network check it reads the device location through GPSTracker and Geocoder. If no
 * location source is on, it falls back to a custom city returned by CustomCityDialogActivity. The
 * httpRequest task then posts everything to networkBaseUrl plus "activation.php" off the UI
 * thread, and a "success" reply is written through the inherited editor before MainActivity opens.
 * onClick fills the form fields, and the background task and the storing step read them later.
 */
package in.lorvinex.premiumcalculator.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.lorvinex.premiumcalculator.R;
import in.lorvinex.premiumcalculator.controller.BaseActivity;
import in.lorvinex.premiumcalculator.controller.GPSTracker;
import in.lorvinex.premiumcalculator.controller.InfoContainer;
import in.lorvinex.premiumcalculator.view.motor.CustomCityDialogActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener {
	/**
	 * Set only in onClick, just before makeHttpRequest; httpRequest and
	 * writeAllInfoToSharedPreferences read these later, so they hold the values from the last
	 * Activate press.
	 */
	String name;
	String mob_no;
	String email_id;
	int comp_id;
	String industry;
	String mode;
	String product_key;
	Button activate;
	RadioGroup activationModeRadioGroup;
	EditText purchaseProductKeyEditText;
	String device_id;

	Button buyProductKeyBtn;
	/**
	 * Stay 0.0 unless GPSTracker can supply a location; the request then sends them as "0.0".
	 */
	double latitude = 0.0;
	double longitude = 0.0;
	RadioGroup activationRadioGroup;
	/**
	 * Filled only by a successful reverse geocode, so on the custom-city path or after a geocoding
	 * failure they stay null.
	 */
	String address;
	String city;
	String country;
	String pincode;
	/**
	 * Assigned only in onActivityResult, so it is null whenever the GPS path was used.
	 */
	String cityCustomField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** Hide the title bar */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must come before the findViewById calls below, which would otherwise find no views.
		setContentView(R.layout.activity_registration_step1);

		activate = (Button) findViewById(R.id.activateButton);
		activate.setOnClickListener(this);
		buyProductKeyBtn = (Button) findViewById(R.id.buyButton);
		buyProductKeyBtn.setOnClickListener(this);
		activationRadioGroup = (RadioGroup) findViewById(R.id.activationRadioGroup);
		activationModeRadioGroup = (RadioGroup) findViewById(R.id.activationModeRadioGroup);
		purchaseProductKeyEditText = (EditText) findViewById(R.id.productKeyEditText);
		activationRadioGroup.setOnCheckedChangeListener(this);
		activationModeRadioGroup.setOnCheckedChangeListener(this);
		((EditText) findViewById(R.id.nameEditText)).setText(InfoContainer.NAME);
		((EditText) findViewById(R.id.mobileNoEditText))
				.setText(InfoContainer.MOBILE_NO);
		((EditText) findViewById(R.id.emailIdEditText))
				.setText(InfoContainer.EMAIL_ID);
		((EditText) findViewById(R.id.productKeyEditText))
				.setText(InfoContainer.PRODUCT_KEY);
		EditText insuranceindustryEditText = (EditText) findViewById(R.id.insuranceindustryEditText);
		insuranceindustryEditText.setText(InfoContainer.INDUSTRY);
		// Opens a picker dialog from onTouch rather than letting the user type into the field.
		insuranceindustryEditText.setOnTouchListener(this);
		EditText insuranceCompEditText = (EditText) findViewById(R.id.insuranceCompEditText);
		// The stored company is kept as an id and turned back into a display name here; onClick
		// converts the name back to an id with getInsuranceCompId.
		insuranceCompEditText.setText(getCompNameFromId(InfoContainer.COMP_ID));
		insuranceCompEditText.setOnTouchListener(this);
		// Runs after both radio listeners are attached, so the setChecked calls inside also fire
		// onCheckedChanged, which sets the paid container's visibility and the product key title.
		initializeRadioGroupsBasedOnMode();

	}

	/**
	 * Maps the saved mode to radio states: "trial" checks trial and hides the paid options, "paid"
	 * checks lifetime, and "subs" checks yearly subscription. Any other string leaves the layout
	 * defaults. If MODE is null, equals throws and the catch hides the paid container, as for
	 * trial.
	 */
	private void initializeRadioGroupsBasedOnMode() {
		try {
			String mode = InfoContainer.MODE;
			if (mode.equals("trial")) {
				((RadioButton) findViewById(R.id.activateTrial)).setChecked(true);
				((RelativeLayout) findViewById(R.id.ContainerII1)).setVisibility(View.GONE);
				
			} else if (mode.equals("paid")) {
				((RadioButton) findViewById(R.id.activatePaid)).setChecked(true);
				((RadioButton) findViewById(R.id.lifetime)).setChecked(true);

			} else if (mode.equals("subs")) {
				((RadioButton) findViewById(R.id.activatePaid)).setChecked(true);
				((RadioButton) findViewById(R.id.yearly_subs)).setChecked(true);
			}
		} catch (Exception e) {
			((RelativeLayout) findViewById(R.id.ContainerII1)).setVisibility(View.GONE);
		}

	}

	/**
	 * Latitude and longitude are stored before geocoding starts, so they survive a geocoder
	 * failure. An empty result list or geocoder error jumps to the catch, leaves the address
	 * fields unset, and still returns true.
	 */
	private boolean initializeLocationDataFromDevice() {
		try {
			GPSTracker gps = new GPSTracker(this);

			// check if GPS enabled
			if (gps.canGetLocation()) {

				latitude = gps.getLatitude();
				longitude = gps.getLongitude();

				__("Longitude - " + longitude);
				__("Latitude  - " + latitude);

				Geocoder geocoder = new Geocoder(this, Locale.getDefault());
				// Only the first match is requested; its first three address lines are taken as
				// address, city and country.
				List<Address> addresses = geocoder.getFromLocation(latitude,
						longitude, 1);
				address = addresses.get(0).getAddressLine(0);
				city = addresses.get(0).getAddressLine(1);
				country = addresses.get(0).getAddressLine(2);
				pincode = addresses.get(0).getPostalCode();

				__("Address - " + address);
				__("City - " + city);
				__("Country - " + country);
				__("Pincode - " + pincode);

			} else {
				// can't get location
				// GPS or Network is not enabled: the request waits for the settings alert, whose
				// Skip leads to the custom city dialog and onActivityResult.
				showSettingsAlert();
				return false;
			}
		} catch (Exception e) {
			__("initializeLocationDataFromDevice Exception - " + e.getMessage());
		}

		// True, so registration goes ahead at once, with or without an address; false only when
		// there is no location and the request waits for the custom city.
		return true;

	}

	/**
	 * Settings only opens the system location screen and nothing here restarts registration
	 * afterwards; Skip is the only button that continues the flow, through the custom city dialog.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// Setting Dialog Title
		alertDialog.setTitle("Location Settings");

		// Setting Dialog Message
		alertDialog
				.setMessage("Wireless Networks option not enabled..You can enable it by choosing Settings option below!");

		// On pressing Settings button
		alertDialog.setPositiveButton("Settings",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						RegistrationActivity.this.startActivity(intent);
					}
				});

		// on pressing cancel button
		alertDialog.setNegativeButton("Skip",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// Continues registration without GPS: the city entered there comes back
						// through onActivityResult.
						showCustomCityDialog();
					}
				});

		// Showing Alert Message
		alertDialog.show();
	}

	private void showCustomCityDialog() {
		Intent i = new Intent(this, CustomCityDialogActivity.class);
		// The request code is not checked in onActivityResult, so any result carrying an
		// "activate" extra is handled the same way.
		startActivityForResult(i, 1);

	}

	/**
	 * Starts the network call only when the returned extras hold "activate" set to true. latitude
	 * and longitude keep whatever they already held, normally 0.0 on this path. A missing
	 * "activate" key or a false value ends the flow silently.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// the dialog may be closed without returning any data
		if (data == null || data.getExtras() == null) {
			return;
		}
		if (data.getExtras().containsKey("activate")) {
			boolean orientationV = data.getExtras().getBoolean("activate",
					false);
			if (orientationV) {
				cityCustomField = data.getExtras().getString("customCity");
				doNetWorkCall();

			}
		}
	}

	/**
	 * Activate reads and checks the fields in order: name, mobile, email, company, industry, then
	 * the product key for paid modes. The first blank one shows a single warning and stops, so no
	 * request is made until all pass.
	 */
	@Override
	public void onClick(View v) {

		if (v == activate) {

			//don't refactor the code below
			__("activate Button hit");
			// validating Name data
			name = ((EditText) findViewById(R.id.nameEditText)).getText()
					.toString();
			if (checkEmpty("Name", name)) {
				return;
			}

			// validating mobile no data
			mob_no = ((EditText) findViewById(R.id.mobileNoEditText)).getText()
					.toString();
			if (checkEmpty("Mobile No", mob_no)) {
				return;
			}

			// validating Email Id data
			email_id = ((EditText) findViewById(R.id.emailIdEditText)).getText()
					.toString();
			if (checkEmpty("Email Id", email_id)) {
				return;
			}

			// validating Insurance Company data
			String compName = ((EditText) findViewById(R.id.insuranceCompEditText))
					.getText().toString();
			if (checkEmpty("Insurance Company", compName)) {
				return;
			}
			// Stored as the 1-based position of the name in insuranceCompNameArray, or 0 if the
			// name is not in it.
			comp_id = getInsuranceCompId(compName);
			// validating insuranceindustry data
			String IndusName = ((EditText) findViewById(R.id.insuranceindustryEditText))
					.getText().toString();
			if (checkEmpty("Industry", IndusName)) {
				return;
			}
			industry = IndusName;
			__("industry selected--->" + industry);

			// validating mode and product key
			mode = getMode();
			// Only lifetime ("paid") and subscription ("subs") need a key. For "trial", or the
			// string "null" that getMode returns when nothing valid is checked, the key is cleared
			// to "" and sent empty.
			if (mode.equals("paid") || mode.equals("subs")) {
				product_key = ((EditText) findViewById(R.id.productKeyEditText))
						.getText().toString();
				if (checkEmpty("Product Key", product_key)) {
					return;
				}
			} else {
				product_key = "";
			}

			//don't refactor the code above
			
			makeHttpRequest();

		}

		else if (v == buyProductKeyBtn) {
			// Shows contact text only and leaves the form state unchanged.
			showInfo("To purchase a new product key, email us - info@vendor.example (or) call us at 09000000001 (or) 09000000002. ");

		}

	}

	/**
	 * Whitespace counts as blank: "   " trims to "", shows "<name> cannot be left blank." and
	 * returns true so the caller returns at once.
	 */
	private boolean checkEmpty(String chkDataName, String chkData) {
		if (chkData.trim().equals("")) {
			showError(chkDataName + " cannot be left blank.", "Warning..!");
			return true;
		}
		return false;
	}

	/**
	 * Returns the literal string "null", not a null reference, when trial is not chosen and paid
	 * has no sub-option. The equals calls in onClick cannot throw, and that string is what gets
	 * sent and stored.
	 */
	private String getMode() {
		String mode;
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.activationRadioGroup);
		int selectedRadioButtonId = radioGroup.getCheckedRadioButtonId();
		if (selectedRadioButtonId == R.id.activateTrial) {
			mode = "trial";
		} else {
			if (selectedRadioButtonId == R.id.activatePaid) {
				RadioGroup radioGroup2 = (RadioGroup) findViewById(R.id.activationModeRadioGroup);
				selectedRadioButtonId = radioGroup2.getCheckedRadioButtonId();
				if (selectedRadioButtonId == R.id.lifetime) {
					mode = "paid";
				} else if (selectedRadioButtonId == R.id.yearly_subs) {
					mode = "subs";
				} else {
					mode = "null";
				}
			} else {
				mode = "null";
			}

		}
		return mode;
	}

	/**
	 * Ok runs preDoNetworkCall and Cancel only closes the dialog. An IOException from the call is
	 * passed to __ and no message is shown.
	 */
	private void makeHttpRequest() {
		AlertDialog dialog;
		dialog = new AlertDialog.Builder(this)
				.setMessage(
						"This application will now contact our server to submit your information...?")
				.setTitle("Attention!")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						try {
							preDoNetworkCall();
						} catch (IOException e) {
							__("IOException " + e.getMessage());
						}

					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}).create();
		dialog.show();
	}

	/**
	 * Checks connectivity first, then location. A true result from
	 * initializeLocationDataFromDevice starts the task now; false means the settings alert is
	 * showing and the task starts later from onActivityResult. With no network, a dialog offers
	 * wireless settings instead, and failures to open that screen are ignored.
	 */
	protected void preDoNetworkCall() throws IOException {
		boolean isNetworkAvailable = isNetworkAvailable();
		if (isNetworkAvailable) {
			try {
				boolean proceed = initializeLocationDataFromDevice();
				if (proceed) {
					doNetWorkCall();
				}

			} catch (Exception e) {
				__("Unable To Connect To The Server:" + e.getMessage());
				e.printStackTrace();
				showError(
						"Unable To Connect To The Server - Please Contact our Administrator To Resolve the issue.",
						"Sorry..!");
			}

		} else {

			AlertDialog dialog2 = new AlertDialog.Builder(this)
					.setMessage(
							"No Internet Connection Available..Check With Your Internet Connection and Retry..!")
					.setTitle("Attention!")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setNegativeButton("Settings", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							try {
								Intent intent = new Intent(
										Settings.ACTION_WIRELESS_SETTINGS);
								RegistrationActivity.this.startActivity(intent);
							} catch (Exception e) {
							}
						}
					}).create();
			dialog2.show();

		}
	}

	/**
	 * A new task object is needed for each attempt because an AsyncTask instance can be executed
	 * only once. This is called from preDoNetworkCall and from onActivityResult.
	 */
	public void doNetWorkCall() {

		httpRequest httpRequestObj = new httpRequest();
		httpRequestObj.execute();
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread around the blocking POST in
	 * doInBackground. A null result from doInBackground means any failure and leads to the generic
	 * connection error.
	 */
	public class httpRequest extends AsyncTask<String, Integer, JSONObject> {

		ProgressDialog dialog;

		InputStream is = null;
		JSONObject jObj = null;
		String json = "";

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(RegistrationActivity.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(" Processing... ");
			// The maximum has no visible effect with the spinner style set above.
			dialog.setMax(100);
			dialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... params) {

			// Creating HTTP Client
			HttpClient httpclient = new DefaultHttpClient();
			// Creating HTTP Post

			try {
				HttpPost httpPost = new HttpPost(networkBaseUrl
						+ "activation.php");
				// Building post parameters
				// key and value pair
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(
						2);
				// The fields go out in this order as a URL-encoded form. address, city, country,
				// pincode and city_custom may be null depending on which location path ran.
				nameValuePair.add(new BasicNameValuePair("reqdata", "register"));
				nameValuePair.add(new BasicNameValuePair("app_id", "1"));
				nameValuePair.add(new BasicNameValuePair("name", name));
				nameValuePair.add(new BasicNameValuePair("mobile_no", mob_no));
				nameValuePair.add(new BasicNameValuePair("email_id", email_id));
				nameValuePair.add(new BasicNameValuePair("comp_id", Integer
						.toString(comp_id)));
				nameValuePair
						.add(new BasicNameValuePair("industry", industry));
				nameValuePair.add(new BasicNameValuePair("mode", mode));
				nameValuePair.add(new BasicNameValuePair("product_key",
						product_key));
				nameValuePair.add(new BasicNameValuePair("version_code",
						InfoContainer.VERSION_CODE));
				nameValuePair.add(new BasicNameValuePair("version_name",
						InfoContainer.VERSION_NAME));
				nameValuePair.add(new BasicNameValuePair("platform",
						InfoContainer.PLATFORM));
				nameValuePair.add(new BasicNameValuePair("device_model",
						InfoContainer.DEVICE_MODEL));
				nameValuePair.add(new BasicNameValuePair("device_os",
						InfoContainer.DEVICE_OS));
				nameValuePair.add(new BasicNameValuePair("device_id",
						InfoContainer.DEVICE_ID));
				nameValuePair.add(new BasicNameValuePair("latitude", Double
						.toString(latitude)));
				nameValuePair.add(new BasicNameValuePair("longitude", Double
						.toString(longitude)));
				nameValuePair.add(new BasicNameValuePair("address", address));
				nameValuePair.add(new BasicNameValuePair("city", city));
				nameValuePair.add(new BasicNameValuePair("country", country));
				nameValuePair.add(new BasicNameValuePair("pincode", pincode));
				nameValuePair.add(new BasicNameValuePair("city_custom",
						cityCustomField));

				// keep the product key out of the log
				String loggedPairs = nameValuePair.toString();
				// The empty-key check matters: String.replace with an empty target would insert
				// "****" between every character of the logged text.
				if (product_key != null && product_key.length() > 0) {
					loggedPairs = loggedPairs.replace(product_key, "****");
				}
				__("pairs" + loggedPairs);
				// Url Encoding the POST parameters
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));

				// Making HTTP Request
				HttpResponse response = httpclient.execute(httpPost);
				StatusLine statusLine = response.getStatusLine();
				// Only status 200 reads a body; any other status closes the stream and throws an
				// IOException, which is caught below and turns into a null result.
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {

					HttpEntity httpEntity = response.getEntity();
					InputStream is = httpEntity.getContent();

					try {
						// Reads the body line by line as ISO-8859-1 and rejoins the lines with
						// "\n", which JSONObject treats as whitespace.
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(is, "iso-8859-1"), 8);
						StringBuilder sb = new StringBuilder();
						String line = null;
						while ((line = reader.readLine()) != null) {
							sb.append(line + "\n");
						}
						is.close();
						json = sb.toString();

					} catch (Exception e) {
						Log.e("Buffer Error",
								"Error converting result " + e.toString());
					}

					// If the body was unreadable or is not a JSON object, jObj stays null and
					// onPostExecute shows the connection error.
					try {
						jObj = new JSONObject(json);
					} catch (JSONException e) {
						Log.e("JSON Parser",
								"Error parsing data " + e.toString());
					}

					// return JSON Object
					return jObj;

				} else {
					// Closes the connection.
					response.getEntity().getContent().close();
					throw new IOException(statusLine.getReasonPhrase());
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();

			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			// The spinner is dismissed before either outcome dialog opens, so the two never
			// overlap.
			dialog.dismiss();
			if (jsonObject != null) {

				postDoNetworkCall(jsonObject);
			} else {
				showError(
						"Problem Connecting To Our Server..Check With Your Internet Connections And Try Again Later..",
						"Sorry!");
			}

		}

	}

	/**
	 * Missing keys become "" through getStringFromJson, so the status test never sees null.
	 * Matching is case-insensitive: "SUCCESS" or "Success" both count. On success the OK button
	 * stores the data, then opens MainActivity and finishes this screen. Otherwise the server's
	 * message, possibly "", is shown as the failure text.
	 */
	private void postDoNetworkCall(JSONObject json) {

		try {

			String res_status = getStringFromJson(json, "response_status");
			final String res_msg = getStringFromJson(json, "response_message");
			final String tariff_version = getStringFromJson(json, "tariff_version");
			final String validity = getStringFromJson(json, "validity");

			boolean resultPositive = false;

			if (res_status.equalsIgnoreCase("success")) {
				resultPositive = true;
			}

			if (resultPositive) {

				new AlertDialog.Builder(this).setMessage(res_msg)
						.setTitle("Info!")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								// Writing happens only after the user acknowledges the server
								// message; if the write fails, the user stays on this screen with
								// an error.
								boolean writtenToSharedPreference = writeAllInfoToSharedPreferences(tariff_version,
										validity);

								if (writtenToSharedPreference) {
									startActivity(new Intent(
											RegistrationActivity.this,
											MainActivity.class));
									RegistrationActivity.this.finish();
								} else {
									showError(
											"Unable To Store Data in Database...Contact Our Support Team",
											"Sorry..!");
								}

							}
						}).create().show();
			} else {

				showError(res_msg, "Activation Failed..!");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Converts any lookup failure, such as a missing key, into "" so callers can compare without
	 * null checks.
	 */
	private String getStringFromJson(JSONObject json, String string) {
		String parsedData;
		try {
			parsedData = json.getString(string);
		} catch (Exception e) {
			__("Json Exception " + e.getMessage());
			parsedData = "";
		}
		return parsedData;
	}

	/**
	 * Returns false if any step throws, leaving some values possibly not committed. The database
	 * version is read through getDatabaseVersion only when the cached value is 0, then raised by
	 * one: a read of 3 stores 4, and a later call with 4 cached stores 5. commit runs before
	 * initInfoContainer and initSharedPreferences.
	 */
	protected boolean writeAllInfoToSharedPreferences(String tariff_version, String validity) {
		boolean success = true;
		try {
			__("============Storing In Shared Preference================");
			__("name==> "+ name);
			__("mob_no==> "+mob_no);
			__("email_id==> "+email_id);
			__("industry==> "+industry);
			__("comp_id==> "+ comp_id);
			__("mode==> "+ mode);
			__("product_key==> ****");
			__("device_id==> "+ InfoContainer.DEVICE_ID);
			__("validity==> "+validity);
			__("tariff_version==> " + tariff_version);
			__("========================================================");

			editor.putBoolean("SharedPreferencesDefined", true);
			editor.putString("name", name);
			editor.putString("mobile_no", mob_no);
			editor.putString("email_id", email_id);
			editor.putInt("comp_id", comp_id);
			editor.putString("industry", industry);
			editor.putString("mode", mode);
			editor.putString("product_key", product_key);
			editor.putString("device_id", InfoContainer.DEVICE_ID);
			// validity cannot be null here because getStringFromJson returns "" on failure, so
			// trim is safe.
			editor.putString("validity", validity.trim());
			editor.putString("tariff_version", tariff_version);
			editor.putBoolean("TrialExpired", false);
			// Written as false on each registration, together with the raised DATABASE_VERSION
			// below.
			editor.putBoolean("DATABASE_DEFINED", false);

			if (InfoContainer.DATABASE_VERSION == 0) {
				InfoContainer.DATABASE_VERSION = getDatabaseVersion();
				__("gettingDatabaseVersion " + InfoContainer.DATABASE_VERSION);
			}
			InfoContainer.DATABASE_VERSION = InfoContainer.DATABASE_VERSION + 1;
			editor.putInt("DATABASE_VERSION", InfoContainer.DATABASE_VERSION);
			editor.commit();
			initInfoContainer();
			initSharedPreferences();
			__("Done writeAllRegistrationInformationToSharedPreferences");
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;

	}

	/**
	 * Also fires from the setChecked calls in initializeRadioGroupsBasedOnMode. Trial hides the
	 * paid container and paid shows it. A change in the mode group relabels the key field and
	 * moves focus to it.
	 */
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

		if ((radioGroup == activationRadioGroup)) {
			switch (checkedId) {
			case R.id.activateTrial:
				((RelativeLayout) findViewById(R.id.ContainerII1)).setVisibility(View.GONE);
				break;
			case R.id.activatePaid:
				((RelativeLayout) findViewById(R.id.ContainerII1))
						.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}

		} else if ((radioGroup == activationModeRadioGroup)) {
			switch (checkedId) {
			case R.id.lifetime:
				((TextView) findViewById(R.id.productKeyTitle))
						.setText("PRODUCT KEY (For LIFETIME) :");
				break;
			case R.id.yearly_subs:
				((TextView) findViewById(R.id.productKeyTitle))
						.setText("PRODUCT KEY (For SUBSCRIPTION) :");
				break;

			default:
				break;
			}
			((EditText) findViewById(R.id.productKeyEditText)).requestFocus();

		}

	}

	/**
	 * Returns -1 when the text is not in the array, which setSingleChoiceItems treats as no
	 * preselected item. An exception, such as a null array, gives 0 and selects the first entry.
	 */
	public int getSelectedIndexFromArray(String[] array, String selectString) {
		int index = 0;
		try {
			List<String> asList = Arrays.asList(array);
			index = asList.indexOf(selectString);
		} catch (Exception e) {
			return 0;
		}
		return index;
	}

	/**
	 * Acts only on ACTION_UP so one tap opens one dialog. Any view other than the industry field
	 * is treated as the company field, since only these two fields register this listener.
	 * Returning false lets the EditText handle the touch as usual.
	 */
	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v.getId() == R.id.insuranceindustryEditText) {
				final String[] array = getResources().getStringArray(
						R.array.insuranceIndusNameArray);
				int selectedIndex = getSelectedIndexFromArray(array,
						((EditText) v).getText().toString().trim());
				ContextThemeWrapper cw = new ContextThemeWrapper(this,
						R.style.AlertDialogTheme);
				new AlertDialog.Builder(cw)
						.setTitle("Your Industry")
						.setSingleChoiceItems(array, selectedIndex,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int item) {
										// The choice is written straight into the touched field,
										// which onClick reads and checks later.
										dialog.dismiss();
										((EditText) v).setText(array[item]);
									}
								})
						.setPositiveButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
			} else {
				final String[] array = getResources().getStringArray(
						R.array.insuranceCompNameArray);
				int selectedIndex = getSelectedIndexFromArray(array,
						((EditText) v).getText().toString().trim());
				ContextThemeWrapper cw = new ContextThemeWrapper(this,
						R.style.AlertDialogTheme);
				new AlertDialog.Builder(cw)
						.setTitle("Your Insurance Company")
						.setSingleChoiceItems(array, selectedIndex,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int item) {
										dialog.dismiss();
										((EditText) v).setText(array[item]);
									}
								})
						.setPositiveButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
			}

		}
		return false;
	}

	/**
	 * The id is the 1-based position of the name: the third entry gives index 2 and id 3. A name
	 * not in the array gives indexOf -1 and so id 0.
	 */
	public int getInsuranceCompId(String compName) {
		int index = 0;
		try {
			String[] stringArray = getResources().getStringArray(
					R.array.insuranceCompNameArray);
			List<String> asList = Arrays.asList(stringArray);
			index = asList.indexOf(compName);
		} catch (Exception e) {
		}
		return index + 1;
	}
	/**
	 * Same 1-based rule over insuranceIndusNameArray; an unknown industry name gives 0.
	 */
	public int getInsuranceIndusId(String industryName) {
		int index = 0;
		try {
			String[] stringArray = getResources().getStringArray(
					R.array.insuranceIndusNameArray);
			List<String> asList = Arrays.asList(stringArray);
			index = asList.indexOf(industryName);
		} catch (Exception e) {
		}
		return index + 1;
	}
	
}
