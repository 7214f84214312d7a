/*
 * Collects a custom city name in a dialog-styled screen and hands it back to the activity that
 * started it for a result. A RESULT_OK result with "activate" false is registered at once, so
 * leaving the screen by any route still reports a result. Submit switches "activate" to true and
 * adds the "customCity" text before finishing.
 */
package in.lorvinex.premiumcalculator.view.motor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import in.lorvinex.premiumcalculator.R;
import in.lorvinex.premiumcalculator.controller.BaseActivity;

public class CustomCityDialogActivity  extends BaseActivity{
	EditText city;
	Button submit;
	Button cancel;
	
	Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity_custom_city);
		
		// setResult keeps this same intent object, so the putExtra calls in the listeners below
		// change the result that finish() delivers.
		intent = getIntent().putExtra("activate", false);
		setResult(RESULT_OK, intent);
		city = (EditText)findViewById(R.id.customCityEditText);
		submit = (Button)findViewById(R.id.submitBtn);
		cancel = (Button)findViewById(R.id.cityCancelBtn);
		
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent.putExtra("activate", true);
				// The text is passed as typed, so an empty field still sends "activate" true with
				// an empty city.
				intent.putExtra("customCity", city.getText().toString());
				finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent.putExtra("activate", false);
				finish();
			}
		});
	}
}
