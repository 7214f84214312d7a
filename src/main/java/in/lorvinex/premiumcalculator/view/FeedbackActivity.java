/*
 * Lets a registered user send free-text feedback to the server. Submit opens a confirmation
 * dialog; after that, preDoNetworkCall checks connectivity and either offers the wireless settings
 * or starts the httpRequest task through doNetWorkCall. The task posts the text, together with the
 * name, mobile number, email and device id from the InfoContainer statics, to networkBaseUrl plus
 * feedback.php. Its onPostExecute then shows success and closes the screen, or shows an error that
 * leaves the screen open for another try. Cancel closes the screen without sending anything.
 */
package in.lorvinex.premiumcalculator.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import in.lorvinex.premiumcalculator.R;
import in.lorvinex.premiumcalculator.controller.BaseActivity;
import in.lorvinex.premiumcalculator.controller.InfoContainer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public class FeedbackActivity extends BaseActivity {

	EditText feedbackEditText;
	Button submit, cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_activity_feedback);

		feedbackEditText = (EditText) findViewById(R.id.customCityEditText);
		submit = (Button) findViewById(R.id.submitBtn);
		cancel = (Button) findViewById(R.id.cityCancelBtn);

		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				makeHttpRequest();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}

		});

	}

	/**
	 * Nothing is sent until the user confirms with Ok. An IOException raised by preDoNetworkCall
	 * is only logged.
	 */
	private void makeHttpRequest() {
		new AlertDialog.Builder(this)
				.setMessage("This application will now submit your feedback to us...?")
				.setTitle("Attention!")
				.setPositiveButton(
						"Ok",
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								try {
									preDoNetworkCall();
								} catch (IOException e) {
									__("IOException "+e.getMessage());
								}
							}
						})

				.setNegativeButton("Cancel",
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						}).create().show();
	}

	/**
	 * With no network, a dialog offers Settings, which opens the wireless settings screen; a
	 * failure to start that screen is ignored. Exceptions from starting the task are logged and
	 * printed.
	 */
	protected void preDoNetworkCall() throws IOException {
		boolean isNetworkAvailable = isNetworkAvailable();
		if (isNetworkAvailable) {
			try {
				doNetWorkCall();
			} catch (Exception e) {
				__("Unable To Connect To The Server:" + e.getMessage());
				e.printStackTrace();
			}
		} else {
			new AlertDialog.Builder(this)
					.setMessage(
							"No Internet Connection Available..Check With Your Internet Connection and Retry..!")
					.setTitle("Attention!")
					.setPositiveButton("OK",
							new android.content.DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							})
					.setNegativeButton(
							"Settings",
							new android.content.DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									try {
										Intent i = new Intent(
												android.provider.Settings.ACTION_WIRELESS_SETTINGS);
										startActivity(i);
									} catch (Exception e) {

									}

								}
							}).create().show();
		}
	}

	/**
	 * The result string is the response body on HTTP 200, and the marker "connectionError" for any
	 * failure. onPostExecute branches on it, so a body that equals that marker would also count as
	 * a failure.
	 */
	public class httpRequest extends AsyncTask<String, Integer, String> {
		String resultData;
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before the background work starts, and dismissed in
			// onPostExecute whatever the outcome.
			dialog = new ProgressDialog(FeedbackActivity.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(" Processing... ");
			dialog.setMax(100);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient httpclient = new DefaultHttpClient();

			try {
				// The form sends a fixed app_id of 1, the user details from InfoContainer and the
				// trimmed feedback text as message.
				HttpPost httpPost = new HttpPost(networkBaseUrl
						+ "feedback.php");
				// Setup HTTP parameters
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();

				pairs.add(new BasicNameValuePair("app_id", "1"));
				pairs.add(new BasicNameValuePair("name", InfoContainer.NAME));
				pairs.add(new BasicNameValuePair("mobile_no",
						InfoContainer.MOBILE_NO));
				pairs.add(new BasicNameValuePair("email_id",
						InfoContainer.EMAIL_ID));
				pairs.add(new BasicNameValuePair("device_id",
						InfoContainer.DEVICE_ID));
				pairs.add(new BasicNameValuePair("message",
						getTextExtended(feedbackEditText)));
				__("pairs" + pairs);

				httpPost.setEntity(new UrlEncodedFormEntity(pairs));
				// Execute HTTP request
				HttpResponse response = httpclient.execute(httpPost);

				__("Http Response:" + response.toString());
				StatusLine statusLine = response.getStatusLine();
				// Only status 200 counts as success, and its whole body is read into memory. Any
				// other status closes the content stream and throws, which the IOException handler
				// below catches, so the method returns the failure marker.
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					response.getEntity().writeTo(out);
					out.close();

					resultData = out.toString();
					return resultData;

				} else {
					__("Http StatusCode Not OK");
					response.getEntity().getContent().close();
					throw new IOException(statusLine.getReasonPhrase());
				}
			} catch (ClientProtocolException e) {

				__("ClientProtocolException" + e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {

				__("IOException" + e.getMessage());
				e.printStackTrace();
			}
			// Reached only after one of the handlers above, so the UI shows the connection problem
			// message.
			return "connectionError";
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			// On success, pressing Ok closes both the dialog and the activity. Otherwise an info
			// dialog is shown and the text stays in the box.
			if (!result.equals("connectionError")) {
				new AlertDialog.Builder(FeedbackActivity.this)
						.setMessage(
								"Your feedback has been submitted successfully..!")
						.setTitle("Attention!")
						.setPositiveButton(
								"Ok",
								new android.content.DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										finish();
									}
								})

						.create().show();

			} else {
				showInfo("Problem Connecting To Our Server. Check With Your Internet Connections And Try Again");
			}

		}

	}

	/**
	 * Starts the task with no parameters; doInBackground takes everything it needs from fields and
	 * statics.
	 */
	public void doNetWorkCall() {
		httpRequest httpRequestObj = new httpRequest();
		httpRequestObj.execute();
	}

	@Override
	protected String getTextExtended(EditText editText) {
		String enteredText = "";
		try {
			enteredText = editText.getText().toString().trim();
		} catch (Exception e) {
			__("Inner Calculate Exception " + e.getMessage());
		}
		return enteredText;
	}

}
