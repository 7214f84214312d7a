/*
 * Checks the mediclaim calculators of the four companies through their own views, priced from the
 * server's tariff. A test seeds a company's first start, taps the main screen's mediclaim button,
 * taps a row of the product list and builds the calculator from the started Intent. Values go in
 * through chooser dialogs, the date picker and typed text. The net premium label is read after the
 * main looper has run. The product list stays in a field, so one company's other products can be
 * opened without starting again.
 */
package in.lorvinex.premiumcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.internal.view.menu.MenuBuilder;

import in.lorvinex.premiumcalculator.view.MainActivity;
import in.lorvinex.premiumcalculator.view.mediclaim.MediclaimProductListActivity;
import in.lorvinex.premiumcalculator.view.mediclaim.MemberObject;
import in.lorvinex.premiumcalculator.view.mediclaim.NationalInsuranceCalc;
import in.lorvinex.premiumcalculator.view.mediclaim.NationalInsuranceSummary;
import in.lorvinex.premiumcalculator.view.mediclaim.NewIndiaCalc;
import in.lorvinex.premiumcalculator.view.mediclaim.OrientalInsuranceCalc;
import in.lorvinex.premiumcalculator.view.mediclaim.ShareProvider;
import in.lorvinex.premiumcalculator.view.mediclaim.UnitedIndiaCalc;

/** Mediclaim products of the four companies, from the main screen's button, on the stand-in's tariff. */
@RunWith(RobolectricTestRunner.class)
public class MediclaimTest {

    /**
     * The rule provides the server whose address the expired-trial test sets again after each
     * reset.
     */
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();
    /**
     * Set by list(). listView() and productAt() read it, so list() must run before either.
     */
    private MediclaimProductListActivity list;

    @Test
    public void nationalMediclaimFamilyAndOthersModes() {
        // Company 1 has four mediclaim rows, and row 0 is the calculator whose title is checked
        // next.
        Activity calc = product(1, 4, 0, NationalInsuranceCalc.class);
        assertEquals("NATIONAL MEDICLAIM POLICY", calc.getTitle().toString());
        member(calc, 0, "40", "100000");
        click(calc, R.id.addSpouseBtn);
        // A birth date 35 years and ten days back fills the age field with "35".
        dateOfBirth(field(calc, 1, R.id.dobEditText), 35);
        assertEquals("35", text(calc, 1, R.id.yearsEditText));
        pick(field(calc, 1, R.id.medisumInsuredEditText), "200000");
        // 1027 (36-45, 100000) + 6% TPA 62 = 1089; 1587 (26-35, 200000) + 95 = 1682; 2771 - 10% = 2493.9;
        // tax 12.36% = 308; 2493.9 + 308 = 2801.9 -> 2802
        assertEquals("Rs.2802", net(calc));
        click(calc, R.id.addChildBtn);
        member(calc, 2, "10", "100000");
        // + 733 (6-25) + 44 = 777: 3548 - 354.8 = 3193.2 + 395 = 3588
        assertEquals("Rs.3588", net(calc));
        // Closing row 2 asks first. Confirming removes the child and the figure returns to the
        // two-member total.
        field(calc, 2, R.id.buttonClose).performClick();
        assertEquals("Remove member?", message());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Rs.2802", net(calc));
        click(calc, R.id.addParentBtn);

        // Others mode shows the add-others button. The rows are then priced without the family
        // discount.
        click(calc, R.id.othersRadioButton);
        assertEquals(View.VISIBLE, calc.findViewById(R.id.addOthersBtn).getVisibility());
        member(calc, 0, "40", "100000");
        click(calc, R.id.addOthersBtn);
        member(calc, 1, "35", "200000");
        // no family discount: 1089 + 1682 = 2771 + 342.5 tax -> 343 = 3114
        assertEquals("Rs.3114", net(calc));

        // Back to family mode: the table and the totals start again from the proposer alone.
        click(calc, R.id.familyRadioButton);
        assertEquals(1, ((TableLayout) calc.findViewById(R.id.tableLayout)).getChildCount());
        click(calc, R.id.showSummaryButton);
        // After the reset only the proposer row is left, with nothing priced, so the summary
        // Intent carries no total.
        assertNull(shadowOf(calc).getNextStartedActivity().getStringExtra("Total Final Premium"));
        // After one parent the button stays visible. After the second it becomes GONE.
        click(calc, R.id.addParentBtn);
        assertEquals(View.VISIBLE, calc.findViewById(R.id.addParentBtn).getVisibility());
        click(calc, R.id.addParentBtn);
        assertEquals(View.GONE, calc.findViewById(R.id.addParentBtn).getVisibility());
    }

    @Test
    public void nationalParivarSummaryAndShare() {
        // Row 1 is priced from one family sum insured, chosen above the member rows.
        Activity calc = product(1, 4, 1, NationalInsuranceCalc.class);
        pick(calc.findViewById(R.id.familySumInsuredEditText), "300000");
        pick(field(calc, 0, R.id.yearsEditText), "40");
        click(calc, R.id.addSpouseBtn);
        pick(field(calc, 1, R.id.yearsEditText), "38");
        // The child is added without an age and is listed with premium 0.
        click(calc, R.id.addChildBtn);
        click(calc, R.id.hypertensionCheckBox);
        // proposer band 36-45 at 300000: self 2850 + spouse 2280 = 5130 (child without age: not priced);
        // hypertension 10% = 513; 5643 + tax 697.47 -> 698 = 6341
        assertEquals("Rs.6341", net(calc));

        click(calc, R.id.showSummaryButton);
        // The summary holds a labels table and a value table with one column per member, plus a
        // totals table.
        Activity summary = next(calc, NationalInsuranceSummary.class);
        assertEquals("PARIVAR (FAMILY-FLOATER)", summary.getTitle().toString());
        TableLayout labels = (TableLayout) summary.findViewById(R.id.attributeNameTable);
        assertEquals(4, labels.getChildCount());
        assertEquals("Premium", cells(labels, 3).get(0));
        TableLayout values = (TableLayout) summary.findViewById(R.id.attributeValueTable);
        assertEquals(Arrays.asList("PROPOSER", "SPOUSE", "CHILD"), cells(values, 0));
        assertEquals(Arrays.asList("40 Years", "38 Years", "0 Years"), cells(values, 2));
        assertEquals(Arrays.asList("2850", "2280", "0"), cells(values, 3));
        TableLayout totals = (TableLayout) summary.findViewById(R.id.finalTable);
        assertEquals(Arrays.asList("Sum Insured", "300000"), cells(totals, 0));
        assertEquals(Arrays.asList("Total Hyper / Diab", "513"), cells(totals, 2));
        assertEquals(Arrays.asList("Service Tax @ 12.36", "698"), cells(totals, 4));
        assertEquals(Arrays.asList("Total Final Premium", "6341"), cells(totals, 5));

        // Share opens a screen with one name field per member, three here, in the summary's order.
        menu(summary, R.id.icon_share);
        Activity share = next(summary, ShareProvider.class);
        TableLayout names = (TableLayout) share.findViewById(R.id.tableLayout);
        assertEquals(3, names.getChildCount());
        String[] typed = {"Ravi", "Sita", "Anu"};
        for (int i = 0; i < typed.length; i++) {
            type(share, names.getChildAt(i).findViewById(R.id.customernameET), typed[i]);
        }
        // The second row's hint names the spouse, which shows the row order.
        assertEquals("Spouse name", ((EditText) names.getChildAt(1).findViewById(R.id.customernameET)).getHint());
        click(share, R.id.submitBtn);
        assertEquals("Dear Ravi,\n\nYour Health Insurance premium from National Insurance is given below:\n\n"
                + "Policy Type: PARIVAR (FAMILY-FLOATER)\n\nSum Insured: 300000\n\n"
                + "Ravi\nPremium: 2850\n\nSita\nPremium: 2280\n\nAnu\nPremium: 0\n\n"
                + "\nPremium:  Rs.5643\nService Tax:  Rs.698\nPremium Payable:  Rs.6341\n\nAsha Agent\n9800000000",
                sharedText(share));
    }

    @Test
    public void nationalVarishtaCriticalIllnessAndAgeLimit() {
        // Row 2 uses a fixed sum insured, and the proposer's age is chosen from a list.
        Activity calc = product(1, 4, 2, NationalInsuranceCalc.class);
        pick(field(calc, 0, R.id.yearsEditText), "65");
        // fixed sum insured 100000, 60-65: 5800 + tax 716.88 -> 717 = 6517
        assertEquals("Rs.6517", net(calc));
        click(calc, R.id.addSpouseBtn);
        pick(field(calc, 1, R.id.yearsEditText), "62");
        field(calc, 1, R.id.criticalIllnessCheckBox).performClick();
        field(calc, 1, R.id.paralysisCheckBox).performClick();
        // spouse: 5800 + C.I. 2100 (200000 row) + paralysis 15% of 2100 = 315 -> 8215;
        // 5800 + 8215 = 14015 + tax 1732.25 -> 1732 = 15747
        assertEquals("Rs.15747", net(calc));
        field(calc, 1, R.id.criticalIllnessCheckBox).performClick();
        assertEquals("Rs.13034", net(calc)); // 11600 + tax 1433.76 -> 1434
        // With C.I. unticked, the spouse's premium is the base 5800 and para_blind shows " - ".
        MemberObject spouse = summaryMembers(calc).get(1);
        assertEquals("5800", spouse.premium);
        assertEquals(" - ", spouse.para_blind);

        // Age-limit mistake: a date of birth 40 years back is refused and the row is no longer priced.
        dateOfBirth(field(calc, 0, R.id.dobEditText), 40);
        // The refusal names the valid age range and the role of the row.
        assertEquals("Note: Age should be from 60 Years to 80 Years for (PROPOSER) in Varishta Policy..!", message());
        assertEquals("", text(calc, 0, R.id.yearsEditText));
        assertEquals("", text(calc, 0, R.id.dobEditText));
        assertEquals("Rs.6517", net(calc));
        assertEquals(" - ", summaryMembers(calc).get(0).premium);
    }

    @Test
    public void newIndiaFamilyFloater2012WithZoneEntryLoadAndFloaterDiscount() {
        // Company 2 has eight rows, and row 3 is the floater whose zone choice sets the rates.
        Activity calc = product(2, 8, 3, NewIndiaCalc.class);
        assertEquals("FAMILY FLOATER 2012", calc.getTitle().toString());
        // Choosing a zone first shows a dialog about that zone, which is confirmed before pricing.
        click(calc, R.id.zoneBRadio);
        assertTrue(message().startsWith("Zone II - Delhi"));
        answer(DialogInterface.BUTTON_POSITIVE);
        pick(calc.findViewById(R.id.familySumInsuredEditText), "300000");
        pick(field(calc, 0, R.id.yearsEditText), "48");
        click(calc, R.id.addSpouseBtn);
        pick(field(calc, 1, R.id.yearsEditText), "45");
        // zone II, 300000: 4101 (46-50) + 3460 (41-45) = 7561; floater discount NE4 Upto_Two, 3 lakh and
        // above 15% = 1134 -> 6427; entry load 46-50 up to 3 lakh 250 -> 6677; tax 825.28 -> 825 = 7502
        assertEquals("Rs.7502", net(calc));

        // The list screen is still held, so row 2 opens from it without a new start.
        Activity mediclaim2012 = productAt(2, NewIndiaCalc.class);
        dateOfBirth(field(mediclaim2012, 0, R.id.dobEditText), 75);
        assertEquals("Note: Age should be from 18 Years to 65 Years for (PROPOSER) in Mediclaim 2012 Policy..!",
                message());
    }

    @Test
    public void orientalIndividualWithoutTpaAndHappyFamilyFloater() {
        // TPA is switched off before the calculator is built, so the non-TPA 5% in the expected
        // figures applies.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefTPAEnabled", false).commit();
        // Company 3 has two rows.
        Activity calc = product(3, 2, 0, OrientalInsuranceCalc.class);
        assertEquals("INDIVIDUAL MEDICLAIM", calc.getTitle().toString());
        member(calc, 0, "40", "200000");
        click(calc, R.id.addSpouseBtn);
        member(calc, 1, "38", "100000");
        // 1867 + 978 (36-45) = 2845; family discount 10% 284 -> 2561; non-TPA 5% 128 -> 2433;
        // tax 300.72 -> 301 = 2734
        assertEquals("Rs.2734", net(calc));

        // Row 1 of the same list, opened without restarting.
        Activity floater = productAt(1, OrientalInsuranceCalc.class);
        assertEquals("HAPPY FAMILY FLOATER", floater.getTitle().toString());
        pick(floater.findViewById(R.id.planEditText), "Gold Plan (Hardship Plan A)");
        pick(floater.findViewById(R.id.familySumInsuredEditText), "600000");
        pick(field(floater, 0, R.id.yearsEditText), "40");
        click(floater, R.id.addSpouseBtn);
        pick(field(floater, 1, R.id.yearsEditText), "38");
        pick(field(floater, 0, R.id.paSumInsuredEditText), "200000");
        // plan_a 600000: proposer (primary, 36-45) 8865 + spouse (member, 36-45) 3499 + PA 200000 Gold 120
        // = 12484; non-TPA 5% 624 -> 11860; tax 1465.90 -> 1466 = 13326
        assertEquals("Rs.13326", net(floater));
        // Another plan clears the sum insured and the PA choices: nothing is priced until they are chosen.
        pick(floater.findViewById(R.id.planEditText), "Gold Plan (Hardship Plan B)");
        assertEquals("", ((TextView) floater.findViewById(R.id.familySumInsuredEditText)).getText().toString());
        assertEquals("", text(floater, 0, R.id.paSumInsuredEditText));
        assertEquals("Rs.0", net(floater));
    }

    @Test
    public void unitedFamilyMedicareResetAndBack() {
        // Company 4, row 0. The family sum insured is chosen last, after the add-ons.
        Activity calc = product(4, 4, 0, UnitedIndiaCalc.class);
        assertEquals("FAMILY MEDICARE", calc.getTitle().toString());
        pick(field(calc, 0, R.id.yearsEditText), "40");
        click(calc, R.id.addSpouseBtn);
        pick(field(calc, 1, R.id.yearsEditText), "38");
        click(calc, R.id.addChildBtn);
        pick(field(calc, 2, R.id.yearsEditText), "10");
        click(calc, R.id.AmbulanceCheckbox);
        pick(calc.findViewById(R.id.Dailyallowanceedittext), "250");
        pick(calc.findViewById(R.id.familySumInsuredEditText), "300000");
        // 2A+1C, proposer band 36-40, 300000: 5091; ambulance 100 + daily allowance 250 -> 150 = 5341;
        // tax 660.15 -> 660 = 6001
        assertEquals("Rs.6001", net(calc));

        // Confirming the reset finishes this screen and starts a fresh copy of the same
        // calculator.
        click(calc, R.id.resetButton);
        assertEquals("Reset Data?", message());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(calc.isFinishing());
        // The new copy holds only the proposer row, with its age empty.
        Activity again = next(calc, UnitedIndiaCalc.class);
        assertEquals(1, ((TableLayout) again.findViewById(R.id.tableLayout)).getChildCount());
        assertEquals("", text(again, 0, R.id.yearsEditText));
        // The first back press only shows a toast. A second press closes the screen.
        again.onBackPressed();
        assertEquals("Press Back Again To Close", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void unitedTopUpSharedFromItsMenu() {
        // Row 3 of company 4. The share text starts from the customer name typed next.
        Activity calc = product(4, 4, 3, UnitedIndiaCalc.class);
        assertEquals("TOPUP", calc.getTitle().toString());
        type(calc, calc.findViewById(R.id.cusname), "Ravi");
        pick(calc.findViewById(R.id.familySumInsuredEditText), "300000");
        // Choosing the sum insured before a date of birth leaves no alert showing.
        assertFalse("no age asked before a date of birth", ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Choosing the sum insured fills the threshold.
        assertEquals("200000", ((TextView) calc.findViewById(R.id.thresholdEditText)).getText().toString());
        dateOfBirth(calc.findViewById(R.id.dobEditText), 40);
        assertEquals("40 Years", ((TextView) calc.findViewById(R.id.ageEditText)).getText().toString());
        pick(calc.findViewById(R.id.noOfMembersEditText), "2");
        // top-up 300000 / 200000, 0-45, two persons 935; tax 115.57 -> 115; 1050
        assertEquals("Rs.1050", net(calc));
        assertEquals("115", ((TextView) calc.findViewById(R.id.serviceTaxEditText2)).getText().toString());
        // The returned menu lets the caller check that the share item is visible.
        assertTrue(menu(calc, R.id.icon_share).findItem(R.id.icon_share).isVisible());
        assertEquals("Dear Ravi,\n\nYour SuperTopup Policy Premium is Given Below:\n\nPremium: Rs.935"
                + "\nService Tax: Rs.115\nNet Premium: Rs.1050\n\nAsha Agent\n9800000000", sharedText(calc));

        // The agent's service tax setting applies here as on every other screen.
        PreferenceManager.getDefaultSharedPreferences(calc).edit().putString("prefServiceTaxs", "18").commit();
        // The screen is not rebuilt. Choosing again recomputes with the tax rate just stored.
        pick(calc.findViewById(R.id.noOfMembersEditText), "1");
        assertEquals("Rs.649", net(calc)); // 550 + 18% 99
        // A date of birth under 18 or over 80 is refused and the figures go.
        for (int years : new int[] {10, 85}) {
            dateOfBirth(calc.findViewById(R.id.dobEditText), 40);
            assertEquals("Rs.649", net(calc));
            dateOfBirth(calc.findViewById(R.id.dobEditText), years);
            assertEquals("Note: Age should be from 18 Years to 80 Years for (PROPOSER) Super Topup Policy..!", message());
            assertEquals("Rs.0", net(calc));
            assertEquals("", ((TextView) calc.findViewById(R.id.premiumEditText)).getText().toString());
        }
    }

    @Test
    public void expiredTrialOpensOneProductPerCompany() {
        // These arrays are indexed by company − 1. They give the number of list rows, the one row
        // an expired trial may open (−1 means none, so company 3 refuses every row), and the text
        // the refusal names.
        int[] rows = {4, 8, 2, 4};
        int[] allowed = {3, 7, -1, 1};
        String[] names = {"(VIDYARTHI)", "(JANATA MEDICLAIM)", "Unknown", "(PLATINUM, GOLD & CITIZEN)"};
        List<Class<? extends Activity>> screens = Arrays.asList(NationalInsuranceCalc.class, NewIndiaCalc.class,
                OrientalInsuranceCalc.class, UnitedIndiaCalc.class);
        for (int company = 1; company <= 4; company++) {
            // each company on a fresh install
            TestSupport.freshProcess();
            // The server address is set again after the process reset, before the next first
            // start.
            System.setProperty("networkBaseUrl", standIn.server.baseUrl());
            // The tariff database file is deleted, so each company's first start imports into an
            // empty database.
            RuntimeEnvironment.getApplication().deleteDatabase("PremiumCalcTariff.db");
            // An expired trial, with a validity long past.
            list(company, "trial", "2000-01-01 00:00:00", rows[company - 1]);
            for (int row = 0; row < rows[company - 1]; row++) {
                // Only the allowed row starts its calculator. Every other row starts nothing and
                // shows the refusal.
                if (row == allowed[company - 1]) {
                    productAt(row, screens.get(company - 1));
                } else {
                    shadowOf(listView()).performItemClick(row);
                    assertNull(shadowOf(list).getNextStartedActivity());
                    assertEquals("You are limited to access " + names[company - 1] + " only. Please activate full"
                            + " version to enjoy the complete features of the product..!", message());
                }
            }
        }
    }

    // ---- helpers: the app's own screens, driven through their views ----

    /** A paid agent's first start: the company's tariff, its mediclaim list and the product at row. */
    private <T extends Activity> T product(int compId, int rows, int row, Class<T> screen) {
        // A paid agent, so every row of the list opens.
        list(compId, "paid", "", rows);
        return productAt(row, screen);
    }

    private void list(int compId, String mode, String validity, int rows) {
        // TestSupport builds and returns the first started main screen. The button tap and the row
        // count follow from it.
        MainActivity main = TestSupport.firstStart(compId, mode, validity);
        main.findViewById(R.id.mediclaimButton).performClick();
        list = next(main, MediclaimProductListActivity.class);
        // The row count checks that the tariff gave the expected product list before any row is
        // tapped.
        assertEquals(rows, listView().getAdapter().getCount());
    }

    private ListView listView() {
        return (ListView) list.findViewById(R.id.motorCustomList);
    }

    private <T extends Activity> T productAt(int row, Class<T> screen) {
        // A click through the list's shadow. next() then claims the Intent this click started.
        shadowOf(listView()).performItemClick(row);
        return next(list, screen);
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // The started Intent is popped, so a second next() for the same start fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getLocalClassName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the same Intent so its extras reach it. Idling afterwards runs
        // the work it posted while starting.
        T started = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return started;
    }

    static void idle() {
        // Runs everything queued on the main looper, such as posted recalculations, dialog clicks
        // and started screens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A field of member row {@code row} of the calculator's table. */
    static View field(Activity calc, int row, int id) {
        TableLayout table = (TableLayout) calc.findViewById(R.id.tableLayout);
        // Each table row's first child holds a member's fields. Row 0 is the proposer, and rows
        // follow the order in which members were added.
        return ((TableRow) table.getChildAt(row)).getChildAt(0).findViewById(id);
    }

    static String text(Activity calc, int row, int id) {
        return ((TextView) field(calc, row, id)).getText().toString();
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    static String net(Activity calc) {
        return ((TextView) calc.findViewById(R.id.netPremiumAmt)).getText().toString();
    }

    /** Taps a picker field and chooses {@code value} in the list it opens. */
    static void pick(View field, String value) {
        touch(field);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        int index = Arrays.asList(items).indexOf(value);
        // The value must match an offered item exactly. On a miss, the failure lists what the
        // chooser offered.
        assertTrue(value + " not offered in " + Arrays.toString(items), index >= 0);
        shadowOf(dialog).clickOnItem(index);
        idle();
    }

    /** Chooses the age and the sum insured of member row {@code row}. */
    static void member(Activity calc, int row, String age, String sumInsured) {
        pick(field(calc, row, R.id.yearsEditText), age);
        pick(field(calc, row, R.id.medisumInsuredEditText), sumInsured);
    }

    static void touch(View field) {
        // The pickers open on a bare ACTION_UP at (0,0). Idling lets the dialog appear before the
        // caller reads it.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /** Chooses a date of birth {@code years} years and ten days back in the date picker. */
    static void dateOfBirth(View field, int years) {
        touch(field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date is counted back from today in the default time zone.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -years);
        // Ten more days keep the birthday safely past, so completed years equal years. For
        // example, 40 years and 10 days back reads 40.
        born.add(Calendar.DAY_OF_MONTH, -10);
        dialog.updateDate(born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Types into a text field, which takes the focus as a tap on it would. */
    static void type(Activity screen, View field, String text) {
        // Focus is set on the view and also through the shadow, so code that asks the activity for
        // its focused view finds this field.
        field.requestFocus();
        shadowOf(screen).setCurrentFocus(field);
        ((EditText) field).setText(text);
    }

    /** Presses a button of the latest alert dialog. */
    static void answer(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    static List<String> cells(TableLayout table, int row) {
        List<String> texts = new ArrayList<>();
        TableRow cells = (TableRow) table.getChildAt(row);
        for (int i = 0; i < cells.getChildCount(); i++) {
            texts.add(((TextView) cells.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** The members the calculator hands to its summary screen. */
    static ArrayList<MemberObject> summaryMembers(Activity calc) {
        click(calc, R.id.showSummaryButton);
        // The calculator passes its members in the "test" extra. The summary Intent is popped and
        // read without building the summary screen.
        return shadowOf(calc).getNextStartedActivity().getParcelableArrayListExtra("test");
    }

    /** Opens the action bar's menu of an ActionBarSherlock screen and chooses an item. */
    static Menu menu(Activity screen, int id) {
        // An empty menu is built, filled by the screen's own onCreatePanelMenu, and then clicked
        // through the shadow. Returning the menu lets callers check what the screen put in it.
        Menu menu = new MenuBuilder(screen);
        screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        shadowOf(screen).clickMenuItem(id);
        idle();
        return menu;
    }

    /** The text handed to the system share chooser. */
    static String sharedText(Activity screen) {
        // Pops the chooser Intent, checks it wraps a text/plain send, and returns that send's
        // EXTRA_TEXT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
