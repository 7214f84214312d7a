package in.lorvinex.premiumcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import in.lorvinex.premiumcalculator.view.MainActivity;
import in.lorvinex.premiumcalculator.view.mediclaim.MediclaimProductListActivity;
import in.lorvinex.premiumcalculator.view.mediclaim.NationalInsuranceCalc;
import stubs.TariffServer;

/** Mediclaim products of the four companies, from the main screen's button, on the stand-in's tariff. */
@RunWith(RobolectricTestRunner.class)
public class MediclaimTest {

    private TariffServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        server = TariffServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void nationalMediclaimFamilyOfTwoWithTpaAndFamilyDiscount() {
        Activity calc = product(1, "paid", "", 4, 0, NationalInsuranceCalc.class);
        assertEquals("NATIONAL MEDICLAIM POLICY", calc.getTitle().toString());
        pick(field(calc, 0, R.id.yearsEditText), "40");
        pick(field(calc, 0, R.id.medisumInsuredEditText), "100000");
        click(calc, R.id.addSpouseBtn);
        dateOfBirth(field(calc, 1, R.id.dobEditText), 35);
        assertEquals("35", text(calc, 1, R.id.yearsEditText));
        pick(field(calc, 1, R.id.medisumInsuredEditText), "200000");
        // 1027 (36-45, 100000) + 6% TPA 62 = 1089; 1587 (26-35, 200000) + 95 = 1682; 2771 - 10% = 2493.9;
        // tax 12.36% = 308; 2493.9 + 308 = 2801.9 -> 2802
        assertEquals("Rs.2802", net(calc));
        click(calc, R.id.addChildBtn);
        pick(field(calc, 2, R.id.yearsEditText), "10");
        pick(field(calc, 2, R.id.medisumInsuredEditText), "100000");
        // + 733 (6-25) + 44 = 777: 3548 - 354.8 = 3193.2 + 395 = 3588
        assertEquals("Rs.3588", net(calc));
        field(calc, 2, R.id.buttonClose).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Rs.2802", net(calc));
    }

    // ---- helpers: the app's own screens, driven through their views ----

    /** Registers, downloads the company's tariff, opens the mediclaim list and the product at row. */
    private <T extends Activity> T product(int compId, String mode, String validity, int rows, int row,
            Class<T> screen) {
        MainActivity main = TestSupport.firstStart(server, compId, mode, validity);
        main.findViewById(R.id.mediclaimButton).performClick();
        MediclaimProductListActivity list = next(main, MediclaimProductListActivity.class);
        ListView listView = (ListView) list.findViewById(R.id.motorCustomList);
        assertEquals(rows, listView.getAdapter().getCount());
        shadowOf(listView).performItemClick(row);
        return next(list, screen);
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getLocalClassName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return started;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A field of member row {@code row} of the calculator's table. */
    static View field(Activity calc, int row, int id) {
        TableLayout table = (TableLayout) calc.findViewById(R.id.tableLayout);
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
        assertTrue(value + " not offered in " + Arrays.toString(items), index >= 0);
        shadowOf(dialog).clickOnItem(index);
        idle();
    }

    static void touch(View field) {
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /** Chooses a date of birth {@code years} years and ten days back in the date picker. */
    static void dateOfBirth(View field, int years) {
        touch(field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -years);
        born.add(Calendar.DAY_OF_MONTH, -10);
        dialog.updateDate(born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Presses a button of the latest alert dialog. */
    static void answer(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
