package in.lorvinex.premiumcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.lorvinex.premiumcalculator.controller.InfoContainer;
import in.lorvinex.premiumcalculator.model.DatabaseHandler;
import in.lorvinex.premiumcalculator.view.MainActivity;
import in.lorvinex.premiumcalculator.view.mediclaim.MediclaimProductListActivity;
import in.lorvinex.premiumcalculator.view.motor.MotorListActivity;
import in.lorvinex.premiumcalculator.view.overseas.OverseasNationalInsurance;
import in.lorvinex.premiumcalculator.view.overseas.OverseasUnitedIndiaInsurance;

/** Tariff download and import, and the version prompts, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TariffTest {

    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    private MainActivity firstStart(int compId) {
        return TestSupport.firstStart(compId, "paid", "");
    }

    @Test
    public void firstStartImportsNationalTariffAndUnlocksScreens() {
        MainActivity main = firstStart(1);
        List<String> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            shown.add(d instanceof ProgressDialog ? "spinner" : String.valueOf(shadowOf((AlertDialog) d).getTitle()));
        }
        assertEquals(Arrays.asList("WhatsNew v3.2", "spinner", "Info!"), shown);
        assertEquals("Data updation is complete..!", latestMessage());
        assertTrue(TestSupport.prefs().getBoolean("DATABASE_DEFINED", false));
        assertEquals(102, TestSupport.prefs().getInt("DATABASE_VERSION", 0));
        try (SQLiteDatabase db = openDb()) {
            assertTrue(count(db, "SELECT COUNT(*) FROM private_car_tariff WHERE Zone_P1_Tariff IS NOT NULL") > 0);
            assertTrue(count(db, "SELECT COUNT(*) FROM TABLE_MEDI_NATIONAL") > 0);
        }
        assertOpens(main, R.id.motorButton, MotorListActivity.class);
        assertOpens(main, R.id.mediclaimButton, MediclaimProductListActivity.class);
        assertOpens(main, R.id.overseasmediclaimButton, OverseasNationalInsurance.class);
    }

    @Test
    public void firstStartImportsUnitedIndiaTariff() {
        MainActivity main = firstStart(4);
        assertEquals("Data updation is complete..!", latestMessage());
        try (SQLiteDatabase db = openDb()) {
            assertTrue(count(db, "SELECT COUNT(*) FROM private_car_tariff WHERE Age IS NOT NULL") > 0);
            assertTrue(count(db, "SELECT COUNT(*) FROM TABLE_MEDI_UNITED_FAMILY_MEDICARE") > 0);
        }
        assertOpens(main, R.id.overseasmediclaimButton, OverseasUnitedIndiaInsurance.class);
    }

    @Test
    public void updateTariffButtonReimportsOnceConfirmed() {
        MainActivity main = firstStart(2);
        int vehicles;
        try (SQLiteDatabase db = openDb()) {
            vehicles = count(db, "SELECT COUNT(*) FROM vehicle_type_mapping");
        }
        main.findViewById(R.id.updateTariffButton).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals("Data updation is complete..!", latestMessage());
        assertEquals(103, TestSupport.prefs().getInt("DATABASE_VERSION", 0));
        try (SQLiteDatabase db = openDb()) {
            assertEquals(vehicles, count(db, "SELECT COUNT(*) FROM vehicle_type_mapping"));
            assertTrue(count(db, "SELECT COUNT(*) FROM TABLE_MEDI_NEW_JANATA_MEDICLAIM") > 0);
        }
    }

    /** A start with the tariff already defined and What's New seen: only the version checks run. */
    private MainActivity laterStart() {
        TestSupport.registeredSeen(1, "paid", "").putBoolean("DATABASE_DEFINED", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        return main;
    }

    @Test
    public void newerTariffVersionPromptsAndUpdateStoresIt() {
        standIn.server.setTariffVersion(5);
        laterStart();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Available!", shadowOf(prompt).getTitle().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals("Data updation is complete..!", latestMessage());
        assertEquals("5", TestSupport.prefs().getString("tariff_version", null));
    }

    @Test
    public void sameVersionsPromptNothing() {
        laterStart();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void newerAppVersionOffersTheStore() {
        standIn.server.setAppVersion(22);
        MainActivity main = laterStart();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(prompt).getMessage().toString().startsWith("A newer version"));
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=in.lorvinex.premiumcalculator", store.getDataString());
    }

    @Test
    public void serverDownImportsNothingAndKeepsScreensLocked() {
        standIn.server.stop();
        MainActivity main = firstStart(1);
        assertTrue(latestMessage().startsWith("Unable To Connect Our Server"));
        assertFalse(TestSupport.prefs().getBoolean("DATABASE_DEFINED", true));
        assertLocked(main);
        try (SQLiteDatabase db = openDb()) {
            assertEquals(0, count(db, "SELECT COUNT(*) FROM vehicle_type_mapping"));
        }
    }

    @Test
    public void offlineFirstStartKeepsScreensLocked() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = firstStart(1);
        assertEquals("No Internet Connection Available..Check With Your Internet Connection and Retry..!",
                latestMessage());
        assertLocked(main);
    }

    /** The tariff screens stay closed and ask for a tariff update. */
    private static void assertLocked(MainActivity main) {
        for (int button : new int[] {R.id.motorButton, R.id.mediclaimButton, R.id.overseasmediclaimButton}) {
            main.findViewById(button).performClick();
            assertEquals(null, shadowOf(main).getNextStartedActivity());
            assertEquals("Please update tariff from our server and then proceed..!", latestMessage());
        }
    }

    private static void assertOpens(MainActivity main, int button, Class<?> screen) {
        main.findViewById(button).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    static String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    static SQLiteDatabase openDb() {
        return new DatabaseHandler(RuntimeEnvironment.getApplication()).getReadableDatabase();
    }

    static int count(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
