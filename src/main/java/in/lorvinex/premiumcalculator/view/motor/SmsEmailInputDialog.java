/*
 * Shows a form for SMS or email details with Send and Cancel buttons, both handled by this
 * activity as their single click listener. onCreate binds the salutation and name fields and the
 * two buttons. onClick tells the buttons apart by comparing the clicked view with the stored
 * references.
 */
package in.lorvinex.premiumcalculator.view.motor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import in.lorvinex.premiumcalculator.R;
import in.lorvinex.premiumcalculator.controller.BaseActivity;

public class SmsEmailInputDialog extends BaseActivity implements View.OnClickListener{

	EditText Salutation;
	EditText Name;
	EditText MobNo;
	EditText VehNo;
	EditText Email;
	Button Send;
	Button Cancel;
	String calledBy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smsemail_input);
		
		Salutation = (EditText)findViewById(R.id.salutationEditText);
		Name = (EditText)findViewById(R.id.custNameEditText);
		Send = (Button)findViewById(R.id.sendBtn);
		Send.setOnClickListener(this);
		Cancel = (Button)findViewById(R.id.cancelBtn);
		Cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The comparison is by reference, so it matches only because onCreate assigned these same
		// button objects before registering the listener.
		if(v == Send){
			
		}
		else if(v == Cancel){
			// finish() runs without a setResult call, so a caller that started this screen for a
			// result receives RESULT_CANCELED.
			__("oncancel");
			finish();
		}
	}
	
}
