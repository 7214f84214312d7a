/*
 * Drives the three overseas quote screens through their UI, from the main screen's overseas button
 * to the formatted premium, tax and payable figures. Each test picks a company id, follows the
 * intent the main screen sends, then fills fields by tapping choosers, typing or picking a date,
 * and reads the results back as display strings, separators included. The private helpers fix one
 * order of work: every interaction is followed by TestSupport.settle() so dialogs and
 * recalculations have run before any view is read. A change to rates, rounding, labels or number
 * format fails here.
 */
package in.lorvinex.premiumcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import org.joda.time.LocalDate;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import in.lorvinex.premiumcalculator.view.MainActivity;
import in.lorvinex.premiumcalculator.view.overseas.OverseasNationalInsurance;
import in.lorvinex.premiumcalculator.view.overseas.OverseasNewIndiaAssurance;
import in.lorvinex.premiumcalculator.view.overseas.OverseasUnitedIndiaInsurance;

/**
 * Overseas travel mediclaim quotes, started from the main screen's overseas button, on the rows
 * DatabaseHandler seeds. Service tax is the default 12.36 %; the app rounds x.45 and up upwards.
 */
@RunWith(RobolectricTestRunner.class)
public class OverseasTest {

    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    @Test
    public void nationalHolidayFromDateOfBirthAndStudy() {
        // Company id 1 routes the overseas button to the National Insurance screen, which open()
        // asserts before building it.
        Activity a = open(1, OverseasNationalInsurance.class);
        pick(a, R.id.countryEditText, "Excluding USA/Canada");
        pick(a, R.id.travelPurposeEditText, "Business/Holiday");
        pick(a, R.id.sumInsuredEditText, "50000");
        assertEquals("Plan A-1", text(a, R.id.planEditText));
        type(a, R.id.periodEditText, "10");
        // The birth date is two months past the 73rd birthday, counted back from today, so the
        // derived age stays 73 on any day the test runs.
        pickDate(a, LocalDate.now().minusYears(73).minusMonths(2));
        // Picking a date fills the years field, and the quote is read from that age.
        assertEquals("73", text(a, R.id.yearsEditText));
        // 8-14 days, age 73 reads "61-70": 935; loading 100 % = 935; total 1870;
        // tax 1870 x 12.36 % = 231.13 -> 231; payable 2101.13 -> 2,101
        assertResult(a, "935", "935", "1,870", "231", "2,101");
        // The label carries the loading percentage in the double-spaced form the screen builds.
        assertEquals("Age Loading  (100 %)", text(a, R.id.ageLoadingTextView));
        assertShown(a, R.id.ageLoadingRow, true);
        assertShown(a, R.id.totalPremiumRow, true);

        pick(a, R.id.travelPurposeEditText, "Study");
        type(a, R.id.yearsEditText, "30");
        // After the purpose change and a typed age, the birth date field is expected to be blank.
        assertEquals("", text(a, R.id.dobEditText));
        pick(a, R.id.sumInsuredEditText, "150000");
        assertEquals("Plan C (Study)", text(a, R.id.planEditText));
        type(a, R.id.periodEditText, "12");
        // For Study the period is counted in months, shown by the hint, so 12 means twelve months
        // and multiplies a monthly rate.
        assertEquals("(Months)", ((TextView) a.findViewById(R.id.periodEditText)).getHint().toString());
        // Study excl. USA 150000, "18-40": 975 a month x 12 = 11700; tax 1446.12 -> 1,446;
        // payable 13146.12 -> 13,146
        assertQuote(a, "11,700", "1,446", "13,146");
        // A Study quote carries no age loading, so that row is hidden.
        assertShown(a, R.id.ageLoadingRow, false);

        // Opens the date picker so the recreate below runs with a dialog showing; the test passes
        // as long as neither step throws.
        tap(a.findViewById(R.id.dobEditText));
        TestSupport.settle();
        a.recreate();                     // a rotation with the date picker open restores it
        TestSupport.settle();
    }

    @Test
    public void newIndiaEmploymentKeepsRateAndCorporate() {
        // Company id 2 leads to the New India screen, which shows a dollar rate before any input.
        Activity a = open(2, OverseasNewIndiaAssurance.class);
        assertEquals("61.14", text(a, R.id.rupeesEditText));
        // Choosing a plan first works in reverse: country, purpose and sum insured are filled from
        // the plan.
        pick(a, R.id.planEditText, "Plan D (Employment)");
        assertInputs(a, "Including USA/Canada", "Employment", "150000");
        type(a, R.id.periodEditText, "6");
        type(a, R.id.yearsEditText, "45");
        // The rate typed here is the one that multiplies the dollar premium, replacing the default
        // shown at start.
        type(a, R.id.rupeesEditText, "70");
        // "41-60": $98 a month x 6 = $588; x Rs 70 = 41160; tax 5087.38 -> 5,087;
        // payable 46247.38 -> 46,247
        assertEquals("588", text(a, R.id.premiumDollar));
        assertEquals("Premium in Rupees", text(a, R.id.premiumRupeesTextView));
        assertQuote(a, "41,160", "5,087", "46,247");
        assertShown(a, R.id.premiumInDollarRow, true);
        // The next visit starts with the rate typed.
        Activity next = Robolectric.buildActivity(OverseasNewIndiaAssurance.class).setup().get();
        // A second instance built without the overseas intent still shows 70, so the typed rate is
        // kept beyond the first activity's views.
        assertEquals("70", text(next, R.id.rupeesEditText));

        pick(a, R.id.travelPurposeEditText, "Corporate Frequent Traveller");
        // A new purpose clears the plan, because the earlier plan no longer matches the inputs.
        assertEquals("", text(a, R.id.planEditText));
        pick(a, R.id.sumInsuredEditText, "100000");
        assertEquals("Plan E-1", text(a, R.id.planEditText));
        // For Corporate Frequent Traveller the period is in years, as the label checked below
        // shows.
        type(a, R.id.periodEditText, "2");
        // "41-60": 7172 a year x 2 = 14344; tax 1772.92 -> 1,773; payable 16116.92 -> 16,117
        assertEquals("Premium", text(a, R.id.premiumRupeesTextView));
        assertQuote(a, "14,344", "1,773", "16,117");
        assertEquals("Period / Year", text(a, R.id.periodDaysTextView));
        assertShown(a, R.id.premiumInDollarRow, false);
    }

    @Test
    public void unitedHolidayWithLoadingAndStudy() {
        // Company id 4 leads to the United India screen.
        Activity a = open(4, OverseasUnitedIndiaInsurance.class);
        pick(a, R.id.countryEditText, "Including USA/Canada");
        pick(a, R.id.travelPurposeEditText, "Business/Holiday");
        pick(a, R.id.sumInsuredEditText, "250000");
        assertEquals("Plan B-3", text(a, R.id.planEditText));
        type(a, R.id.periodEditText, "3");
        // The age is typed directly here, with no birth date, and still drives both the rate band
        // and the loading.
        type(a, R.id.yearsEditText, "68");
        // 1-4 days, age 68 reads "56-60": 848; loading 75 % = 636; total 1484;
        // tax 183.42 -> 183; payable 1667.42 -> 1,667
        assertResult(a, "848", "636", "1,484", "183", "1,667");
        assertEquals("Age Loading  (75 %)", text(a, R.id.ageLoadingTextView));
        assertShown(a, R.id.ageLoadingRow, true);

        pick(a, R.id.countryEditText, "Excluding USA/Canada");
        // A new country clears the purpose, so it has to be picked again before the sum insured.
        assertEquals("", text(a, R.id.travelPurposeEditText));
        pick(a, R.id.travelPurposeEditText, "Study");
        pick(a, R.id.sumInsuredEditText, "50000");
        // The United India Study plan at this sum is named "Plan C-1", not "Plan C (Study)" as on
        // the National screen.
        assertEquals("Plan C-1", text(a, R.id.planEditText));
        // The age is typed before the period here, the reverse of the other tests; the quote must
        // not depend on that order.
        type(a, R.id.yearsEditText, "20");
        type(a, R.id.periodEditText, "10");
        // "18-40": 310 a month x 10 = 3100; tax 383.16 -> 383; payable 3483.16 -> 3,483
        assertQuote(a, "3,100", "383", "3,483");
    }

    @Test
    public void outOfRangePeriodAndAgeShowTheErrorPanelInsteadOfPremium() {
        Activity a = open(1, OverseasNationalInsurance.class);
        pick(a, R.id.countryEditText, "Excluding USA/Canada");
        pick(a, R.id.travelPurposeEditText, "Business/Holiday");
        pick(a, R.id.sumInsuredEditText, "50000");
        type(a, R.id.yearsEditText, "30");
        // 181 is one day past the top of the allowed range.
        type(a, R.id.periodEditText, "181");
        assertError(a, "Period/Days should be from 1 to 180 Days");
        // 180 is the top value and still quotes, switching the panels back.
        type(a, R.id.periodEditText, "180");
        // 148-180 days, "0-40": 4671; tax 577.34 -> 577; payable 5248.34 -> 5,248
        assertShown(a, R.id.noLayer, false);
        assertShown(a, R.id.yesLayer, true);
        assertQuote(a, "4,671", "577", "5,248");
        // Under one year the months count: 0 years 8 months is in the 6 months to 80 years range.
        type(a, R.id.yearsEditText, "0");
        // With zero years and no months the age falls under six months, so the error panel
        // returns.
        assertError(a, "Age should be from 6 Months to 80 Years");
        type(a, R.id.monthsEditText, "8");
        // Eight months lands in the same band as 30 years, so the quote is unchanged.
        assertShown(a, R.id.yesLayer, true);
        assertQuote(a, "4,671", "577", "5,248");
    }

    @Test
    public void planAndInputsStayInStep() {
        Activity a = open(1, OverseasNationalInsurance.class);
        // Choosing the plan fills all three inputs it implies.
        pick(a, R.id.planEditText, "Plan D-1 (Study)");
        assertInputs(a, "Including USA/Canada", "Study", "500000");
        type(a, R.id.periodEditText, "8");
        // Changing the country keeps the new country but clears purpose, sum insured, period and
        // plan together.
        pick(a, R.id.countryEditText, "Excluding USA/Canada");
        assertInputs(a, "Excluding USA/Canada", "", "");
        assertEquals("", text(a, R.id.periodEditText));
        assertEquals("", text(a, R.id.planEditText));
        pick(a, R.id.travelPurposeEditText, "Employment");
        pick(a, R.id.sumInsuredEditText, "150000");
        assertEquals("Plan C (Employment)", text(a, R.id.planEditText));
        // Clearing the plan clears all three inputs, country included, unlike a country change.
        type(a, R.id.planEditText, "");
        assertInputs(a, "", "", "");
    }

    @Test
    public void shareSendsTheQuoteAndResetRestarts() {
        Activity a = open(4, OverseasUnitedIndiaInsurance.class);
        // The customer name becomes the greeting line of the share text.
        type(a, R.id.custNameEditText, "Ravi Kumar");
        pick(a, R.id.planEditText, "Plan A-1");
        type(a, R.id.periodEditText, "5");
        type(a, R.id.yearsEditText, "35");
        // Excl. USA 50000, 5-7 days, "0-40": 381; tax 47.09 -> 47; payable 428.09 -> 428
        a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, new MenuBuilder(a));
        shadowOf(a).clickMenuItem(R.id.icon_share_overseas);
        // Share starts a chooser that wraps a plain-text send intent.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("How do you want to share?", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("Dear Ravi Kumar\n\n"
                + "Your Overseas Mediclaim Policy quote from United India Insurance is detailed below: \n\n"
                + "Plan A-1\nCountry: Excluding USA/Canada\nPurpose: Business/Holiday\n"
                + "Sum Insured: $ 50000\nTravel Period: 5 (Days)\n\n"
                + "Premium  Rs.381\nService Tax  Rs.47\nPremium Payable  Rs.428\n\n"
                + "Asha Agent\n9800000000\n", send.getStringExtra(Intent.EXTRA_TEXT));
        // Out of range, the share text carries the zeros shown, not the last quote.
        type(a, R.id.periodEditText, "181");
        // The second click reuses the menu built above; the period is now out of range.
        shadowOf(a).clickMenuItem(R.id.icon_share_overseas);
        send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(
                "Travel Period: 181 (Days)\n\nPremium  Rs.0\nService Tax  Rs.0\nPremium Payable  Rs.0\n"));

        // Refresh asks for confirmation before anything is reset.
        shadowOf(a).clickMenuItem(R.id.icon_refresh_overseas);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Reset?", shadowOf(ask).getTitle().toString());
        // Confirming starts the same screen class again and finishes this one, so the new screen
        // begins with blank inputs.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals(OverseasUnitedIndiaInsurance.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void orientalIsUnderProduction() {
        // Company id 3 has no overseas table in the database test, and here the button shows a
        // message instead of starting a screen.
        MainActivity main = TestSupport.firstStart(3, "paid", "");
        main.findViewById(R.id.overseasmediclaimButton).performClick();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals("Overseas Mediclaim is under production for Oriental Insurance",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Main screen of a registered agent with the tariff imported, then its overseas button. */
    private Activity open(int compId, Class<? extends Activity> screen) {
        // Starts the main screen as a paid, registered agent of the given company.
        MainActivity main = TestSupport.firstStart(compId, "paid", "");
        main.findViewById(R.id.overseasmediclaimButton).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen is built from the very intent the main screen sent, so any extras it carries
        // reach the screen.
        Activity a = Robolectric.buildActivity(screen, next).setup().get();
        TestSupport.settle();
        return a;
    }

    /** Taps a chooser field and picks the item with this text. */
    private static void pick(Activity a, int field, String item) {
        tap(a.findViewById(field));
        TestSupport.settle();
        // The chooser is taken to be the latest AlertDialog, which holds only when the tap opened
        // one.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = d.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are matched by their toString text; the first match wins.
            if (item.equals(items.getItem(i).toString())) {
                shadowOf(d).clickOnItem(i);
                TestSupport.settle();
                return;
            }
        }
        // Fails naming the missing item, so a wrong label shows up in the test output.
        fail(item + " is not offered");
    }

    private static void pickDate(Activity a, LocalDate date) {
        tap(a.findViewById(R.id.dobEditText));
        TestSupport.settle();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Joda months run 1 to 12 and DatePicker months 0 to 11, so March, 3, is passed as 2.
        d.updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
    }

    private static void tap(View v) {
        // Sends a down and up pair at one point and time rather than calling performClick,
        // reaching any touch listener as well as the click handler.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * setText fires the field's text watchers; settle then lets the recalculation finish.
     */
    private static void type(Activity a, int field, String value) {
        ((TextView) a.findViewById(field)).setText(value);
        TestSupport.settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void assertShown(Activity a, int id, boolean shown) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
        assertEquals(shown, a.findViewById(id).getVisibility() == View.VISIBLE);
    }

    /**
     * Adds the loading and total rows, which appear only on quotes with an age loading.
     */
    private static void assertResult(Activity a, String premium, String loading, String total, String tax,
            String payable) {
        assertEquals(loading, text(a, R.id.ageLoading));
        assertEquals(total, text(a, R.id.totalPremium));
        assertQuote(a, premium, tax, payable);
    }

    private static void assertQuote(Activity a, String premium, String tax, String payable) {
        assertEquals(premium, text(a, R.id.premiumRupees));
        assertEquals(tax, text(a, R.id.serviceTax));
        assertEquals(payable, text(a, R.id.premiumPayable));
    }

    private static void assertInputs(Activity a, String country, String purpose, String sumInsured) {
        assertEquals(country, text(a, R.id.countryEditText));
        assertEquals(purpose, text(a, R.id.travelPurposeEditText));
        assertEquals(sumInsured, text(a, R.id.sumInsuredEditText));
    }

    /**
     * The error state is the error panel shown, the result panel hidden and the payable reset to
     * "0" rather than kept from the last quote.
     */
    private static void assertError(Activity a, String message) {
        assertShown(a, R.id.noLayer, true);
        assertShown(a, R.id.yesLayer, false);
        assertEquals(message, text(a, R.id.errorTextView));
        assertEquals("0", text(a, R.id.premiumPayable));
    }
}
