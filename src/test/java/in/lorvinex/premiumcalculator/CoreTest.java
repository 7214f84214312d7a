/*
 * Drives the app's own screens under Robolectric for registration, licence expiry, the main-screen
 * buttons, the back key, feedback and settings. Each test seeds preferences through TestSupport,
 * builds an activity, and follows the app by popping the Intent that activity started and building
 * the next screen from it. Dialogs are read and answered through the latest AlertDialog, and the
 * main looper is idled so that the work a click posts has run. The rule's TariffServer records
 * activation and feedback requests, and the tests check those. The default time zone is put back
 * after every test because one test changes it.
 */
package in.lorvinex.premiumcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.preference.EditTextPreference;
import android.preference.PreferenceGroup;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import in.lorvinex.premiumcalculator.view.FeedbackActivity;
import in.lorvinex.premiumcalculator.view.MainActivity;
import in.lorvinex.premiumcalculator.view.RegistrationActivity;
import in.lorvinex.premiumcalculator.view.SettingsActivity;
import in.lorvinex.premiumcalculator.view.WebViewActivity;
import in.lorvinex.premiumcalculator.view.mediclaim.MediclaimProductListActivity;
import in.lorvinex.premiumcalculator.view.mediclaim.NationalInsuranceCalc;
import in.lorvinex.premiumcalculator.view.motor.CustomCityDialogActivity;
import in.lorvinex.premiumcalculator.view.motor.MotorListActivity;
import in.lorvinex.premiumcalculator.view.motor.ViewPageIndicatorContainer;
import in.lorvinex.premiumcalculator.view.overseas.OverseasNationalInsurance;
import in.lorvinex.premiumcalculator.view.overseas.OverseasNewIndiaAssurance;
import stubs.TariffServer;

/** Registration, expiry, the main screen's buttons and back key, feedback and settings. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    /**
     * HOUR is 3,600,000 ms and DAY is 86,400,000 ms. The expiry tests offset validity stamps from
     * the current time by these amounts.
     */
    private static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    /**
     * This is the message the three tariff buttons show while DATABASE_DEFINED is false.
     */
    private static final String UPDATE_TARIFF = "Please update tariff from our server and then proceed..!";

    /**
     * The rule provides standIn.server. Its activationRequests() and feedback() lists hold what
     * the app sent during the test.
     */
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();
    /**
     * Captured when the test instance is created, before any test body runs, so tearDown can
     * restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        // TimeZone.setDefault is JVM-wide. Left changed, it would shift the text that stamp()
        // produces in later tests.
        TimeZone.setDefault(zone);
    }

    // ---- Registration ----

    @Test
    public void registrationOnFreshInstallPostsActivationAndShowsTheRefusal() {
        // With no stored registration, the launcher forwards to registration, and that screen is
        // built from the forwarded Intent.
        RegistrationActivity reg = freshInstallRegistration();
        type(reg, R.id.nameEditText, "Ravi Kumar");
        type(reg, R.id.mobileNoEditText, "9811111111");
        type(reg, R.id.emailIdEditText, "ravi@example.com");
        // A touch opens the company chooser, which offers four items. Choosing index 3 later goes
        // out as comp_id "4", so the id sent is the index plus one.
        touch(reg, R.id.insuranceCompEditText);
        assertEquals(4, shadowOf(latest()).getItems().length);
        shadowOf(latest()).clickOnItem(3);
        touch(reg, R.id.insuranceindustryEditText);
        shadowOf(latest()).clickOnItem(0);
        assertEquals("United India Insurance", text(reg, R.id.insuranceCompEditText));
        assertEquals("General Insurance", text(reg, R.id.insuranceindustryEditText));
        // Paid together with yearly subscription is what makes the request carry mode "subs" and
        // the typed product key.
        reg.findViewById(R.id.activatePaid).performClick();
        reg.findViewById(R.id.yearly_subs).performClick();
        type(reg, R.id.productKeyEditText, "SUBS-2024-KEY");
        // The GPS location is planted before Activate, so GPSTracker finds it when the activation
        // request is built. Its coordinates go out as latitude 12.5 and longitude 77.25.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.5);
        here.setLongitude(77.25);
        LocationManager lm = (LocationManager) reg.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        reg.findViewById(R.id.activateButton).performClick();
        // Activate first asks for consent, and nothing is sent until the positive button is
        // pressed.
        assertTrue(message().startsWith("This application will now contact our server"));
        click(DialogInterface.BUTTON_POSITIVE);
        // Lets the request and its reply run, so the dialog read next is the server's answer.
        TestSupport.settle();

        assertEquals("Activation Failed..!", title());
        assertEquals("Activation refused: this is a stand-in server and it cannot activate the app.", message());
        // Exactly one request is expected. A retry or a duplicate post would make this 2.
        assertEquals(1, standIn.server.activationRequests().size());
        Map<String, String> sent = standIn.server.activationRequests().get(0);
        // The nine fields are joined with "|" so that one assertion shows every mismatch together.
        assertEquals("Ravi Kumar|9811111111|ravi@example.com|4|General Insurance|subs|SUBS-2024-KEY|12.5|77.25",
                String.join("|", sent.get("name"), sent.get("mobile_no"), sent.get("email_id"), sent.get("comp_id"),
                        sent.get("industry"), sent.get("mode"), sent.get("product_key"), sent.get("latitude"),
                        sent.get("longitude")));
        // Refused: nothing is stored and the main screen does not open.
        assertFalse(TestSupport.prefs().getBoolean("SharedPreferencesDefined", false));
        // After a refusal, no activity is started and registration stays open.
        assertNull(shadowOf(reg).getNextStartedActivity());
        assertFalse(reg.isFinishing());
    }

    @Test
    public void withoutLocationTheTypedCityGoesOnceAfterTheSettingsAlert() {
        // No location is planted here, so GPSTracker reports none and activation stops at the
        // Location Settings alert with 0 requests sent.
        RegistrationActivity reg = freshInstallRegistration();
        fill(reg);
        reg.findViewById(R.id.activateButton).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        TestSupport.settle();
        assertEquals("Location Settings", title());
        assertEquals(0, standIn.server.activationRequests().size());

        // Skip goes on without a location. Registration then asks for a city by starting a screen
        // for a result.
        click(DialogInterface.BUTTON_NEGATIVE); // Skip
        // This pops the for-result Intent, so the city screen can be built from it and the result
        // can be matched back to it.
        ShadowActivity.IntentForResult ask = shadowOf(reg).getNextStartedActivityForResult();
        CustomCityDialogActivity city = open(CustomCityDialogActivity.class, ask.intent);
        type(city, R.id.customCityEditText, "Pune");
        city.findViewById(R.id.submitBtn).performClick();
        assertTrue(city.isFinishing());
        // The two activities were built separately, so the city screen's result code and Intent
        // are handed back to registration through its shadow.
        shadowOf(reg).receiveResult(ask.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        TestSupport.settle();

        // The request goes out once only after the city arrives, and carries the typed city as
        // city_custom.
        assertEquals(1, standIn.server.activationRequests().size());
        assertEquals("Pune", standIn.server.activationRequests().get(0).get("city_custom"));
        assertEquals("Activation Failed..!", title());
    }

    @Test
    public void profileOpensRegistrationPrefilledAndTheModeChoicesShowTheKey() {
        // A registered paid agent of company 1. The profile button opens registration filled in
        // from the stored details.
        MainActivity main = main(1, "paid", "", false);
        main.findViewById(R.id.profileButton).performClick();
        RegistrationActivity reg = open(RegistrationActivity.class, startedBy(main, RegistrationActivity.class));
        assertEquals("Asha Agent|9800000000|agent@example.com|National Insurance|General Insurance",
                String.join("|", text(reg, R.id.nameEditText), text(reg, R.id.mobileNoEditText),
                        text(reg, R.id.emailIdEditText), text(reg, R.id.insuranceCompEditText),
                        text(reg, R.id.insuranceindustryEditText)));
        // ContainerII1 holds the product-key part. Its visibility follows the trial/paid choice,
        // and its title follows lifetime/subscription.
        View keyPart = reg.findViewById(R.id.ContainerII1);
        assertEquals(View.VISIBLE, keyPart.getVisibility());
        assertEquals("PRODUCT KEY (For LIFETIME) :", text(reg, R.id.productKeyTitle));
        reg.findViewById(R.id.yearly_subs).performClick();
        assertEquals("PRODUCT KEY (For SUBSCRIPTION) :", text(reg, R.id.productKeyTitle));
        reg.findViewById(R.id.buyButton).performClick();
        assertTrue(message().startsWith("To purchase a new product key, email us"));
        // Trial hides the key part with GONE, and choosing Paid again shows it.
        reg.findViewById(R.id.activateTrial).performClick();
        assertEquals(View.GONE, keyPart.getVisibility());
        reg.findViewById(R.id.activatePaid).performClick();
        assertEquals(View.VISIBLE, keyPart.getVisibility());
    }

    @Test
    public void activateNamesTheFirstBlankFieldInScreenOrder() {
        RegistrationActivity reg = freshInstallRegistration();
        int[] fields = {R.id.nameEditText, R.id.mobileNoEditText, R.id.emailIdEditText, R.id.insuranceCompEditText,
                R.id.insuranceindustryEditText};
        String[] names = {"Name", "Mobile No", "Email Id", "Insurance Company", "Industry"};
        // This field holds only spaces and still counts as blank. Each press names the first blank
        // field in screen order, then the loop fills that field, so the next press names the next
        // one. Index 3 and index 4 get values their choosers offer, and the others get "x".
        type(reg, R.id.nameEditText, "   "); // only spaces counts as blank
        for (int i = 0; i < fields.length; i++) {
            reg.findViewById(R.id.activateButton).performClick();
            assertEquals(names[i] + " cannot be left blank.", message());
            type(reg, fields[i], i == 3 ? "Oriental Insurance" : i == 4 ? "General Insurance" : "x");
        }
        // With every field filled, a paid lifetime activation without a key stops at the product
        // key.
        reg.findViewById(R.id.activatePaid).performClick();
        reg.findViewById(R.id.lifetime).performClick();
        reg.findViewById(R.id.activateButton).performClick();
        assertEquals("Product Key cannot be left blank.", message());
        // Settling and then finding 0 requests shows that the checks stop activation before any
        // network call.
        TestSupport.settle();
        assertEquals(0, standIn.server.activationRequests().size());
    }

    // ---- Expiry ----

    @Test
    public void expiredTrialSaysSoOnceThenLimitsMotorAndMediclaim() {
        // The trial validity lies two days in the past.
        MainActivity main = main(1, "trial", validity(-2 * DAY), true);
        assertTrue(message().startsWith("Your trial version has expired."));
        click(DialogInterface.BUTTON_POSITIVE);
        // Acknowledging the dialog stores TrialExpired. That is why the reopened main screen adds
        // no dialog: the count of shown dialogs stays unchanged.
        assertTrue(TestSupport.prefs().getBoolean("TrialExpired", false));
        int shown = ShadowDialog.getShownDialogs().size();
        main = open(MainActivity.class, null);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        main.findViewById(R.id.motorButton).performClick();
        MotorListActivity motor = open(MotorListActivity.class, startedBy(main, MotorListActivity.class));
        // An expired trial allows row 0 only. Row 1 is refused and starts nothing, while row 0
        // opens the motor screen with calledBy "twoWheeler".
        clickRow(motor, 1);
        assertTrue(message().startsWith("You are limited to access (Two-Wheeler) only."));
        assertNull(shadowOf(motor).getNextStartedActivity());
        clickRow(motor, 0);
        assertEquals("twoWheeler", startedBy(motor, ViewPageIndicatorContainer.class).getStringExtra("calledBy"));

        main.findViewById(R.id.mediclaimButton).performClick();
        MediclaimProductListActivity medi = open(MediclaimProductListActivity.class,
                startedBy(main, MediclaimProductListActivity.class));
        // For company 1 in expired mode, mediclaim row 0 is refused and row 3 opens the calculator
        // with position 3.
        clickRow(medi, 0);
        assertTrue(message().startsWith("You are limited to access (VIDYARTHI) only."));
        clickRow(medi, 3);
        assertEquals(3, startedBy(medi, NationalInsuranceCalc.class).getIntExtra("position", -1));
    }

    @Test
    public void expiryWarningComesOncePerDayCountAndSubscriptionCanRenew() {
        // The licence server writes validity on a 24-hour clock. The zone is set so the validity
        // reads 12:mm, which a 12-hour reading would take for 00:mm, half a day early.
        long at = System.currentTimeMillis() + 3 * DAY + HOUR;
        // at is now plus 3 days and 1 hour. Epoch milliseconds modulo DAY give the time of day in
        // UTC, so utcHour is that instant's UTC hour.
        int utcHour = (int) (at % DAY / HOUR);
        // The offset moves local time to hour 12. For example, with utcHour 5 the offset is (43 %
        // 24 − 12) = 7 hours, and 5 + 7 = 12. With utcHour 20 it is (28 % 24 − 12) = −8 hours, and
        // 20 − 8 = 12.
        TimeZone.setDefault(new SimpleTimeZone((int) (((12 - utcHour + 36) % 24 - 12) * HOUR), "Test"));

        // A validity 3 days and 1 hour ahead is reported as 3 days.
        main(1, "trial", stamp(at), true);
        assertTrue(message(), message().startsWith("Your Trial Version expires in (3) days.."));
        // Reopening with the same day count shows nothing new, so the warning appears once for
        // each count.
        int shown = ShadowDialog.getShownDialogs().size();
        open(MainActivity.class, null);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // Two days before at is now plus 1 day and 1 hour, which the subscription warning calls
        // Tomorrow.
        MainActivity main = main(1, "subs", stamp(at - 2 * DAY), true);
        assertEquals("Subscription Info!", title());
        assertTrue(message(), message().startsWith("Your subscription expires by (Tomorrow).."));
        // Renew Now starts registration and finishes the main screen.
        click(DialogInterface.BUTTON_POSITIVE); // Renew Now
        startedBy(main, RegistrationActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void expiredSubscriptionOffersRenewalAndFallsBackToTrial() {
        // The subscription validity lies one day in the past.
        MainActivity main = main(1, "subs", validity(-DAY), true);
        assertTrue(message().startsWith("Your subscription period has ended."));
        // Renew Later keeps the main screen open, rewrites mode to "trial" and sets TrialExpired.
        // The reopened main screen therefore treats it as an expired trial that has already been
        // reported.
        click(DialogInterface.BUTTON_NEGATIVE); // Renew Later
        assertFalse(main.isFinishing());
        assertEquals("trial", TestSupport.prefs().getString("mode", null));
        assertTrue(TestSupport.prefs().getBoolean("TrialExpired", false));
        int shown = ShadowDialog.getShownDialogs().size();
        open(MainActivity.class, null); // now an expired trial, already told
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // The preferences are cleared so the same expired subscription can be started again to try
        // the other button.
        TestSupport.prefs().edit().clear().commit();
        main = main(1, "subs", validity(-DAY), true);
        click(DialogInterface.BUTTON_POSITIVE); // Renew Now
        startedBy(main, RegistrationActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void unreadableValidityCountsAsExpired() {
        // This text is not in the yyyy-MM-dd HH:mm:ss form, so it cannot be read as a date and
        // counts as expired, even though it lies far ahead.
        main(1, "trial", "31/12/2099", true);
        assertTrue(message().startsWith("Your trial version has expired."));
        assertTrue(TestSupport.prefs().getBoolean("TrialExpired", false));
    }

    // ---- Main-screen buttons ----

    @Test
    public void mainButtonsOpenTheirScreensOnceATariffIsDefined() {
        // Company 3 before any tariff import: the three tariff buttons only show UPDATE_TARIFF and
        // start nothing, while profile and settings still open.
        MainActivity main = main(3, "paid", "", false);
        for (int id : new int[] {R.id.motorButton, R.id.mediclaimButton, R.id.overseasmediclaimButton}) {
            main.findViewById(id).performClick();
            assertEquals(UPDATE_TARIFF, message());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        main.findViewById(R.id.profileButton).performClick();
        startedBy(main, RegistrationActivity.class);
        main.findViewById(R.id.settingsButton).performClick();
        startedBy(main, SettingsActivity.class);

        // Once a tariff is defined, company 3's overseas button only shows a message. Company 2
        // opens its overseas screen and the motor and mediclaim lists.
        main = main(3, "paid", "", true);
        main.findViewById(R.id.overseasmediclaimButton).performClick();
        assertEquals("Overseas Mediclaim is under production for Oriental Insurance", message());
        assertNull(shadowOf(main).getNextStartedActivity());
        main = main(2, "paid", "", true);
        main.findViewById(R.id.overseasmediclaimButton).performClick();
        startedBy(main, OverseasNewIndiaAssurance.class);
        main.findViewById(R.id.motorButton).performClick();
        startedBy(main, MotorListActivity.class);
        main.findViewById(R.id.mediclaimButton).performClick();
        startedBy(main, MediclaimProductListActivity.class);
    }

    // ---- Back key ----

    @Test
    public void fourthStoredExitAsksForFeedback() {
        // A stored count of 3 exits quietly, with no new dialog. The exit that follows, from a
        // fresh main screen, asks for feedback.
        MainActivity main = main(1, "paid", "", true);
        TestSupport.prefs().edit().putInt("activityAccessedTermKey", 3).commit();
        int shown = ShadowDialog.getShownDialogs().size();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // The count is not set again here, so what the quiet exit stored is what makes this exit
        // ask.
        main = open(MainActivity.class, null);
        main.onBackPressed();
        assertEquals("Feedback!", title());
        click(DialogInterface.BUTTON_NEGATIVE); // Later
        // Later closes the screen and writes the count back to 0.
        assertTrue(main.isFinishing());
        assertEquals(0, TestSupport.prefs().getInt("activityAccessedTermKey", -1));

        TestSupport.prefs().edit().putInt("activityAccessedTermKey", 4).commit();
        main = open(MainActivity.class, null);
        main.onBackPressed();
        click(DialogInterface.BUTTON_POSITIVE); // Yes
        startedBy(main, FeedbackActivity.class);
        assertFalse(main.isFinishing());
        // The count is set to 4 again before the second press, so the dialog returns whatever
        // value Yes left behind.
        TestSupport.prefs().edit().putInt("activityAccessedTermKey", 4).commit();
        main.onBackPressed();
        click(DialogInterface.BUTTON_NEUTRAL); // No
        assertTrue(main.isFinishing());
    }

    // ---- Feedback ----

    @Test
    public void feedbackFromSettingsReachesTheServerWithTheUsersFields() {
        // Feedback is reached through the Settings preference rather than built directly, so the
        // whole route is covered.
        MainActivity main = main(1, "paid", "", true);
        SettingsActivity settings = openSettings(main);
        clickPreference(settings, "prefFeedback");
        FeedbackActivity feedback = open(FeedbackActivity.class, startedBy(settings, FeedbackActivity.class));
        // The spaces on both sides are removed before sending. The server receives the text
        // without them.
        type(feedback, R.id.customCityEditText, "  Please add Tata AIG.  ");
        feedback.findViewById(R.id.submitBtn).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        TestSupport.settle();

        assertEquals(1, standIn.server.feedback().size());
        TariffServer.Feedback got = standIn.server.feedback().get(0);
        // Name, mobile and email come from the stored registration, not from the feedback screen.
        assertEquals("Asha Agent|9800000000|agent@example.com|Please add Tata AIG.",
                String.join("|", got.name(), got.mobileNo(), got.emailId(), got.message()));
        assertEquals("Your feedback has been submitted successfully..!", message());
        // After the reply, no progress dialog may still be showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ProgressDialog && d.isShowing());
        }
        // The OK button on the success message closes the feedback screen.
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackWithoutNetworkOffersSettingsAndCancelCloses() {
        // Only seeds the registration preferences. The feedback screen is built directly.
        main(1, "paid", "", true);
        FeedbackActivity feedback = open(FeedbackActivity.class, null);
        ConnectivityManager cm = (ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        type(feedback, R.id.customCityEditText, "Hello");
        feedback.findViewById(R.id.submitBtn).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("No Internet Connection Available..Check With Your Internet Connection and Retry..!", message());
        click(DialogInterface.BUTTON_NEGATIVE); // Settings
        // The Settings button opens the system wireless settings.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(feedback).getNextStartedActivity().getAction());
        TestSupport.settle();
        // Even after settling, nothing reached the server.
        assertEquals(0, standIn.server.feedback().size());
        feedback.findViewById(R.id.cityCancelBtn).performClick();
        assertTrue(feedback.isFinishing());
    }

    // ---- Settings ----

    @Test
    public void settingsShowVersionPagesDialogsShareAndTpaByCompany() {
        // The version summary is read from the preference. Company 1 shows the TPA preference.
        MainActivity main = main(1, "paid", "", true);
        SettingsActivity settings = openSettings(main);
        assertEquals("3.2", settings.findPreference("prefVersion").getSummary().toString());
        assertNotNull(settings.findPreference("prefTPAEnabled"));
        clickPreference(settings, "prefTerms");
        assertEquals("Terms", startedBy(settings, WebViewActivity.class).getStringExtra("calledBy"));
        clickPreference(settings, "prefPrivacyPolicy");
        assertEquals("PrivacyPolicy", startedBy(settings, WebViewActivity.class).getStringExtra("calledBy"));
        clickPreference(settings, "prefcontactUs");
        assertEquals("Contact Us", title());
        assertEquals(settings.getString(R.string.contactus), message());
        clickPreference(settings, "prefwhatsNew");
        assertEquals("WhatsNew v3.2", title());
        assertEquals(settings.getString(R.string.whatsnew), message());
        clickPreference(settings, "prefTellFriend");
        // Tell a Friend wraps a text/plain ACTION_SEND in a chooser.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " text/plain", share.getAction() + " " + share.getType());

        // Company 4 hides the TPA preference but keeps the service tax preference inside its
        // calculation category.
        main = main(4, "paid", "", true);
        settings = openSettings(main);
        assertNull(settings.findPreference("prefTPAEnabled"));
        assertNotNull(((PreferenceGroup) settings.findPreference("categoryCalculationSettings"))
                .findPreference("prefServiceTaxs"));
    }

    @Test
    public void serviceTaxTypedInSettingsIsTheRateThePremiumUses() {
        // Company 1 with a defined tariff, so the overseas button opens that company's screen.
        MainActivity main = main(1, "paid", "", true);
        SettingsActivity settings = openSettings(main);
        clickPreference(settings, "prefServiceTaxs");
        ((EditTextPreference) settings.findPreference("prefServiceTaxs")).getEditText().setText("18");
        // OK in the EditTextPreference dialog saves "18". The overseas screen built next reads it
        // as the tax rate.
        click(DialogInterface.BUTTON_POSITIVE);

        main.findViewById(R.id.overseasmediclaimButton).performClick();
        OverseasNationalInsurance overseas = open(OverseasNationalInsurance.class,
                startedBy(main, OverseasNationalInsurance.class));
        type(overseas, R.id.planEditText, "Plan A-1");
        type(overseas, R.id.periodEditText, "7");
        type(overseas, R.id.yearsEditText, "30");
        // Plan A-1 (Excluding USA/Canada, Business/Holiday, 50000), 1-7 days, age 0-40: 500.
        // Tax 18% of 500 = 90; payable 500 + 90 = 590.
        assertEquals("500|90|590", String.join("|", text(overseas, R.id.totalPremium),
                text(overseas, R.id.serviceTax), text(overseas, R.id.premiumPayable)));
    }

    // ---- helpers ----

    /** A registered agent's main screen; defined says whether a tariff import has completed. */
    private static MainActivity main(int compId, String mode, String validity, boolean defined) {
        // DATABASE_DEFINED is committed together with the registration preferences, before the
        // screen is built, so the new activity sees both.
        TestSupport.registeredSeen(compId, mode, validity).putBoolean("DATABASE_DEFINED", defined).commit();
        return open(MainActivity.class, null);
    }

    private static SettingsActivity openSettings(MainActivity main) {
        main.findViewById(R.id.settingsButton).performClick();
        return open(SettingsActivity.class, startedBy(main, SettingsActivity.class));
    }

    private static RegistrationActivity freshInstallRegistration() {
        // With empty preferences, the launcher forwards to registration, which is then built from
        // that Intent.
        MainActivity launcher = open(MainActivity.class, null);
        return open(RegistrationActivity.class, startedBy(launcher, RegistrationActivity.class));
    }

    private static void fill(RegistrationActivity reg) {
        type(reg, R.id.nameEditText, "Ravi Kumar");
        type(reg, R.id.mobileNoEditText, "9811111111");
        type(reg, R.id.emailIdEditText, "ravi@example.com");
        type(reg, R.id.insuranceCompEditText, "National Insurance");
        type(reg, R.id.insuranceindustryEditText, "General Insurance");
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start, resume and makes the activity visible, so click listeners
        // and the layout are ready when it returns.
        return intent == null ? Robolectric.buildActivity(screen).setup().get()
                : Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent startedBy(Activity from, Class<?> screen) {
        // The queued Intent is popped, so each started screen can be claimed once. A second
        // startedBy for the same start fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void touch(Activity a, int id) {
        // The pickers react to touch, not to click, so a single ACTION_UP event at (0,0) is sent.
        a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static void clickRow(Activity a, int position) {
        ListView list = a.findViewById(R.id.motorCustomList);
        // The row view comes from the adapter, and the id passed is the position, because the list
        // handlers here take the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void clickPreference(SettingsActivity settings, String key) {
        ListView list = settings.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by identity against the preference object, because the adapter's
            // items are the preferences.
            if (adapter.getItem(i) == settings.findPreference(key)) {
                list.performItemClick(null, i, adapter.getItemId(i));
                // The click posts its work, so idling the looper lets a started screen or a dialog
                // appear before the caller reads it.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails for a key that is not shown in the list, for example one hidden for the current
        // company.
        fail("no preference " + key);
    }

    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message() {
        // Reads the message through the shadow of the most recent alert, whether or not it is
        // still showing.
        return shadowOf(latest()).getMessage().toString();
    }

    private static String title() {
        return shadowOf(latest()).getTitle().toString();
    }

    private static void click(int button) {
        // Idling after the click lets whatever the button posted run, such as a started activity
        // or the next dialog.
        latest().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A validity offset from now, in the licence server's "yyyy-MM-dd HH:mm:ss" form. */
    private static String validity(long fromNow) {
        // A negative offset gives a validity in the past. For example, -2 * DAY gives a stamp two
        // days before now.
        return stamp(System.currentTimeMillis() + fromNow);
    }

    private static String stamp(long at) {
        // SimpleDateFormat uses the default time zone, so the TimeZone.setDefault in the expiry
        // test changes the hour written here.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(at));
    }
}
