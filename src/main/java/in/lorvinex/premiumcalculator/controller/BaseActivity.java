/*
 * Shared base for the app's activities: it keeps the process-wide InfoContainer statics in step
 * with a private preferences file and with the saved-instance bundle, and supplies dialogs, text
 * input helpers, a network check, rounding and debug logging. onCreate opens the preferences file.
 * skipRegistrationActivity then loads profile, device and licence details into InfoContainer and
 * reports whether registration was completed. onSaveInstanceState and onRestoreInstanceState copy
 * the same statics through the bundle. The settings and editor fields are null until onCreate
 * runs, so anything that reads them must come after super.onCreate.
 */
package in.lorvinex.premiumcalculator.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import in.lorvinex.premiumcalculator.R;

public class BaseActivity extends SherlockFragmentActivity {

    /**
     * Base address for server calls. A JVM system property named networkBaseUrl overrides the
     * built-in default, and subclasses append endpoint names such as feedback.php.
     */
    public String networkBaseUrl = System.getProperty("networkBaseUrl", "https://app-service.example/api/");

    /**
     * Instance switch read by __(). It starts true and is separate from BuildConfig.DEBUG, so
     * logging stays on unless a subclass clears it.
     */
    public boolean DEBUG = true;

    /**
     * Name of the private preferences file opened in onCreate, where registration data sits under
     * keys such as name, mode and SharedPreferencesDefined.
     */
    public final String PREFS_NAME = "LorviNexPremiumCalculator";

    public SharedPreferences settings;
    public SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 0 is Context.MODE_PRIVATE. The editor is created once and reused; writes made
        // through it take effect only after commit or apply.
        settings = getSharedPreferences(PREFS_NAME, 0);
        editor = settings.edit();
        // Restoring inside super.onCreate refills the InfoContainer statics before a subclass's
        // own onCreate code reads them after a process restart.
        if (savedInstanceState != null)
            onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.

        __("onSaveInstanceState");

        // The bundle mirrors the InfoContainer statics under the same keys used in the preferences
        // file, so onRestoreInstanceState can rebuild them.
        savedInstanceState.putBoolean("SharedPreferencesDefined",
                true);
        savedInstanceState.putString(
                "name", InfoContainer.NAME);
        savedInstanceState.putString(
                "mobile_no", InfoContainer.MOBILE_NO);
        savedInstanceState.putString(
                "email_id", InfoContainer.EMAIL_ID);
        savedInstanceState.putString(
                "industry", InfoContainer.INDUSTRY);
        savedInstanceState.putInt("comp_id", InfoContainer.COMP_ID);
        savedInstanceState.putString("mode",
                InfoContainer.MODE);
        savedInstanceState.putString(
                "product_key", InfoContainer.PRODUCT_KEY);
        savedInstanceState.putString(
                "validity", InfoContainer.VALIDITY);
        savedInstanceState.putString(
                "tariff_version", InfoContainer.TARIFF_VERSION);
        savedInstanceState.putBoolean(
                "DATABASE_DEFINED", InfoContainer.DATABASE_DEFINED);
        savedInstanceState.putInt(
                "DATABASE_VERSION", InfoContainer.DATABASE_VERSION);

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        __("onRestoreInstanceState");
        // Missing string keys come back null and missing ints as 0, so a bundle without these keys
        // resets the statics to null or 0.
        InfoContainer.NAME = savedInstanceState
                .getString("name");
        InfoContainer.MOBILE_NO = savedInstanceState
                .getString("mobile_no");
        InfoContainer.EMAIL_ID = savedInstanceState
                .getString("email_id");
        InfoContainer.INDUSTRY = savedInstanceState
                .getString("industry");
        InfoContainer.COMP_ID = savedInstanceState
                .getInt("comp_id");
        InfoContainer.MODE = savedInstanceState.getString("mode");
        InfoContainer.PRODUCT_KEY = savedInstanceState
                .getString("product_key");
        InfoContainer.VALIDITY = savedInstanceState
                .getString("validity");
        InfoContainer.TARIFF_VERSION = savedInstanceState
                .getString("tariff_version");
        InfoContainer.DATABASE_DEFINED = savedInstanceState.
                getBoolean("DATABASE_DEFINED");
        InfoContainer.DATABASE_VERSION = savedInstanceState.
                getInt("DATABASE_VERSION");
        // Refresh the device details
        TelephonyManager tel = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Device fields are not kept in the bundle, so each restore reads them again from
        // TelephonyManager and Build.
        InfoContainer.DEVICE_ID = tel.getDeviceId();
        InfoContainer.DEVICE_MODEL = android.os.Build.MODEL;
        InfoContainer.DEVICE_OS = android.os.Build.VERSION.RELEASE;
    }

    /**
     * Returns the trimmed text, or an empty string when reading fails (for example with a null
     * EditText), so callers never receive null.
     */
    protected String getTextExtended(EditText editText) {
        String enteredText = "";
        try {
            enteredText = editText.getText().toString().trim();
        } catch (Exception e) {
            __("Inner Calculate Exception " + e.getMessage());
        }
        return enteredText;
    }

    /**
     * valueView must be an EditText or the cast throws. The current text preselects the matching
     * option; getSelectedIndexFromArray gives -1 when nothing matches, which leaves no item
     * checked. Picking an item writes it into the field and closes the dialog, while the button
     * labelled Cancel only closes it.
     */
    protected void showSingleChoiceListDialog(final View valueView, final String[] options, String title) {

        final EditText editText = (EditText) valueView;
        String text = editText.getText().toString().trim();
        CommonFunctions com = new CommonFunctions();
        int selectedId = com.getSelectedIndexFromArray(options, text);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setSingleChoiceItems(options, selectedId, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        dialog.dismiss();
                        editText.setText(options[item]);
                    }
                }).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Reads the tax rate as a string from the app's default preferences, not the PREFS_NAME file,
     * falling back to 12.36 when it is unset. A stored value that is not a number makes
     * parseDouble throw NumberFormatException, which is not caught here.
     */
    public double getServiceTax() {
        Context context = getBaseContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String defValue = "12.36";
        String resultString = prefs.getString("prefServiceTaxs", defValue);
        double serviceTax = Double.parseDouble(resultString);
        return serviceTax;
    }

    public int getDatabaseVersion() {

        int databaseVersion = 1;
        try {
            // An in-memory version of 0 means it has not been loaded yet, so the value saved in
            // settings is used, defaulting to 100; otherwise the static value wins. If reading
            // throws, for example while settings is still null, an info dialog is shown and 1 is
            // returned.
            if (InfoContainer.DATABASE_VERSION == 0)
                databaseVersion = settings.getInt("DATABASE_VERSION", 100);
            else
                databaseVersion = InfoContainer.DATABASE_VERSION;
        } catch (Exception e) {
            showInfo("Unable to retrieve database..!");
        }
        return databaseVersion;
    }

    /**
     * Loads profile and device details first, then the licence fields. Returns true only when the
     * preferences file has SharedPreferencesDefined set; any exception is printed and yields
     * false.
     */
    protected boolean skipRegistrationActivity() {
        boolean skipActivity = false;
        try {
            initInfoContainer();
            skipActivity = initSharedPreferences();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return skipActivity;
    }

    /**
     * Copies profile fields from settings into InfoContainer with defaults of empty string, 0,
     * false and 100, then refreshes the device details. A failure part way leaves the earlier
     * fields set and is only logged.
     */
    protected void initInfoContainer() {
        try {
            InfoContainer.NAME = settings.getString(
                    "name", "");
            InfoContainer.MOBILE_NO = settings.getString(
                    "mobile_no", "");
            InfoContainer.EMAIL_ID = settings.getString(
                    "email_id", "");
            InfoContainer.INDUSTRY = settings.getString(
                    "industry", "");
            InfoContainer.COMP_ID = settings.getInt(
                    "comp_id", 0);
            InfoContainer.DATABASE_DEFINED = settings.getBoolean(
                    "DATABASE_DEFINED", false);
            InfoContainer.DATABASE_VERSION = settings.getInt(
                    "DATABASE_VERSION", 100);

            // Refresh the device details
            TelephonyManager tel = (TelephonyManager) this
                    .getSystemService(Context.TELEPHONY_SERVICE);
            InfoContainer.DEVICE_ID = tel.getDeviceId();
            InfoContainer.DEVICE_MODEL = android.os.Build.MODEL;
            InfoContainer.DEVICE_OS = android.os.Build.VERSION.RELEASE;

            __("DEVICE_ID - " + InfoContainer.DEVICE_ID);
            __("DEVICE_MODEL - " + InfoContainer.DEVICE_MODEL);
            __("DEVICE_OS - " + InfoContainer.DEVICE_OS);
        } catch (Exception e) {
            __("Exception Retrieving Device Details" + e.getMessage());
        }

    }

    protected boolean initSharedPreferences() throws Exception {

        boolean skipActivity = false;
        __("initSharedPreferences");

        // SharedPreferencesDefined marks a completed registration. Without it the licence fields
        // in InfoContainer keep whatever values they held before.
        boolean preferenceCheck = settings.getBoolean(
                "SharedPreferencesDefined", false);

        if (preferenceCheck) {
            // These licence fields default to null, unlike the empty-string profile defaults in
            // initInfoContainer.
            InfoContainer.MODE = settings.getString("mode", null);
            InfoContainer.PRODUCT_KEY = settings.getString("product_key", null);
            InfoContainer.COMP_ID = settings.getInt("comp_id", 0);
            InfoContainer.TARIFF_VERSION = settings.getString("tariff_version", null);
            InfoContainer.VALIDITY = settings.getString("validity", null);
            skipActivity = true;
        } else {
            __("Shared Preferences Not Defined. Hence, moving to Registration Activity");
        }
        return skipActivity;
    }

    /**
     * Builds a copy one character at a time, replacing each space with %20; for example "a b c"
     * becomes "a%20b%20c". A null str throws NullPointerException at length().
     */
    public String removeSpacesFromURL(String str) {
        String replacedStr = "";
        for (int i = 0; i < str.length(); i++) {
            if (i + 1 <= str.length()) {
                String s = str.substring(i, i + 1);
                if (s.equals(" ")) {
                    s = "%20";
                }
                replacedStr = replacedStr + s;
            }

        }
        return replacedStr;

    }

    /**
     * True when the system reports an active network, and false when getActiveNetworkInfo returns
     * null.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    public void showError(String message, String title) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * compId is 1-based, so id 1 reads array index 0. An id of 0, a negative id or one past the
     * array end raises ArrayIndexOutOfBoundsException and gives an empty string.
     */
    protected String getCompNameFromId(int compId) {
        Resources res = getResources();
        String[] insuranceCompNameArray = res.getStringArray(R.array.insuranceCompNameArray);

        String compNameStr = "";

        try {
            compNameStr = insuranceCompNameArray[compId - 1];
        } catch (Exception e) {

        }

        return compNameStr;

    }

    public void showInfo(String message) {
        new AlertDialog.Builder(this)
                .setTitle("Info!")
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Truncates d to hundredths, then rounds up from .45 rather than .5. For example 2.25 gives
     * 225, remainder 25 (below 45), so (225-25)/100 = 2. And 2.5 gives 250, remainder 50, so
     * (100-50+250)/100 = 3. For negative d the remainder is negative and takes the first branch:
     * -2.5 gives (-250+50)/100 = -2.
     */
    public int roundToInt(double d) {
        int dm100 = (int) (d * 100);
        int resultToCompare = dm100 % 100;
        int returningData;
        if (resultToCompare < 45) {
            returningData = (dm100 - resultToCompare) / 100;
        } else {
            returningData = (100 - resultToCompare + dm100) / 100;
        }
        return returningData;
    }

    /**
     * Prints to standard output, prefixed with the activity's class name relative to the package;
     * prints nothing while DEBUG is false.
     */
    public void __(String statement) {
        if (DEBUG)
            System.out.println("==> " + getLocalClassName() + " : " + statement);
    }

}
