package in.lorvinex.premiumcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import in.lorvinex.premiumcalculator.controller.InfoContainer;
import in.lorvinex.premiumcalculator.model.DatabaseHandler;
import in.lorvinex.premiumcalculator.view.MainActivity;
import in.lorvinex.premiumcalculator.view.mediclaim.MediclaimProductListActivity;
import in.lorvinex.premiumcalculator.view.motor.MotorListActivity;
import in.lorvinex.premiumcalculator.view.overseas.OverseasNationalInsurance;
import in.lorvinex.premiumcalculator.view.overseas.OverseasUnitedIndiaInsurance;
import stubs.TariffServer;

/** Tariff download and import, and the version prompts, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TariffTest {

    private TariffServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        server = TariffServer.start(0);
        System.setProperty("networkBaseUrl", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MainActivity firstStart(int compId) {
        return TestSupport.firstStart(server, compId, "paid", "");
    }

    @Test
    public void firstStartImportsNationalTariffAndUnlocksScreens() {
        MainActivity main = firstStart(1);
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
