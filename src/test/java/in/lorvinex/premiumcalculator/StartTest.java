/*
 * Checks the launcher's two start paths, builds every activity with the extras it is opened with,
 * and exercises DatabaseHandler directly for each company id. Each test begins from
 * TestSupport.freshProcess(), so nothing registered or stored in one test reaches the next. The
 * screen test sets the InfoContainer statics by hand because no screen there is reached through
 * the main screen. The database test changes those statics between handlers to choose the
 * company's seed data and to force the upgrade path on an existing file.
 */
package in.lorvinex.premiumcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import in.lorvinex.premiumcalculator.controller.InfoContainer;
import in.lorvinex.premiumcalculator.model.DatabaseHandler;
import in.lorvinex.premiumcalculator.view.FeedbackActivity;
import in.lorvinex.premiumcalculator.view.MainActivity;
import in.lorvinex.premiumcalculator.view.RegistrationActivity;
import in.lorvinex.premiumcalculator.view.SettingsActivity;
import in.lorvinex.premiumcalculator.view.WebViewActivity;
import in.lorvinex.premiumcalculator.view.mediclaim.MediclaimProductListActivity;
import in.lorvinex.premiumcalculator.view.mediclaim.MemberObject;
import in.lorvinex.premiumcalculator.view.mediclaim.NationalInsuranceCalc;
import in.lorvinex.premiumcalculator.view.mediclaim.NationalInsuranceSummary;
import in.lorvinex.premiumcalculator.view.mediclaim.NewIndiaCalc;
import in.lorvinex.premiumcalculator.view.mediclaim.NewIndiaSummary;
import in.lorvinex.premiumcalculator.view.mediclaim.OrientalInsuranceCalc;
import in.lorvinex.premiumcalculator.view.mediclaim.OrientalInsuranceSummary;
import in.lorvinex.premiumcalculator.view.mediclaim.ShareProvider;
import in.lorvinex.premiumcalculator.view.mediclaim.UnitedIndiaCalc;
import in.lorvinex.premiumcalculator.view.mediclaim.UnitedIndiaSummary;
import in.lorvinex.premiumcalculator.view.motor.CustomCityDialogActivity;
import in.lorvinex.premiumcalculator.view.motor.MotorListActivity;
import in.lorvinex.premiumcalculator.view.motor.SmsEmailInputDialog;
import in.lorvinex.premiumcalculator.view.motor.SummaryActivityDialog;
import in.lorvinex.premiumcalculator.view.motor.ViewPageIndicatorContainer;
import in.lorvinex.premiumcalculator.view.overseas.OverseasNationalInsurance;
import in.lorvinex.premiumcalculator.view.overseas.OverseasNewIndiaAssurance;
import in.lorvinex.premiumcalculator.view.overseas.OverseasUnitedIndiaInsurance;

/** The launcher, every screen of the manifest, and the database the app builds. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // The launcher test below depends on this: it expects no registration to be recorded.
        TestSupport.freshProcess();
    }

    @Test
    public void freshInstallOpensRegistration() {
        // With nothing registered, the launcher forwards to registration and finishes itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void registeredOpensMainScreenWithSixButtons() {
        // A registration for company 1 is recorded first, so the launcher stays open.
        TestSupport.registeredSeen(1, "paid", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(!main.isFinishing());
        // Only checks that these six ids inflate as Buttons, not their labels or handlers.
        for (int id : new int[] {R.id.motorButton, R.id.mediclaimButton, R.id.overseasmediclaimButton,
                R.id.updateTariffButton, R.id.profileButton, R.id.settingsButton}) {
            assertTrue(main.findViewById(id) instanceof Button);
        }
    }

    @Test
    public void everyScreenOpensOnItsLayout() {
        TestSupport.registeredSeen(1, "paid", "");
        // Set by hand, since no screen in this test is reached through the main screen.
        InfoContainer.COMP_ID = 1;
        InfoContainer.MODE = "paid";
        InfoContainer.DATABASE_VERSION = 101;
        // These screens are opened with no extras at all.
        Class<?>[] plain = {MainActivity.class, RegistrationActivity.class, FeedbackActivity.class,
                SettingsActivity.class, CustomCityDialogActivity.class, MotorListActivity.class,
                SmsEmailInputDialog.class, MediclaimProductListActivity.class, OverseasNationalInsurance.class,
                OverseasNewIndiaAssurance.class, OverseasUnitedIndiaInsurance.class};
        for (Class<?> c : plain) {
            // setClassName by name gives the same component as the Class constructor used by
            // intent().
            open(new Intent().setClassName(RuntimeEnvironment.getApplication(), c.getName()));
        }
        open(intent(WebViewActivity.class).putExtra("calledBy", "Terms"));
        open(intent(ViewPageIndicatorContainer.class).putExtra("calledBy", "twoWheeler")
                .putExtra("title", "TWO WHEELER"));
        open(intent(SummaryActivityDialog.class).putExtra("Basic OD Premium", "100"));
        for (Class<?> c : new Class<?>[] {NationalInsuranceCalc.class, NewIndiaCalc.class,
                OrientalInsuranceCalc.class, UnitedIndiaCalc.class}) {
            // Position 0 is the first plan; the calculators get only a title and a position.
            open(intent(c).putExtra("title", "Plan").putExtra("position", 0));
        }
        // One empty member list is shared by the summary screens and the share provider, so they
        // open with no members.
        ArrayList<MemberObject> none = new ArrayList<>();
        for (Class<?> c : new Class<?>[] {NationalInsuranceSummary.class, NewIndiaSummary.class,
                OrientalInsuranceSummary.class, UnitedIndiaSummary.class}) {
            open(intent(c).putExtra("title", "Plan").putExtra("position", 0)
                    .putStringArrayListExtra("dataArrayList", new ArrayList<String>())
                    .putParcelableArrayListExtra("test", none));
        }
        open(intent(ShareProvider.class).putParcelableArrayListExtra("memberObjectList", none)
                .putExtra("position", 0).putExtra("planTitle", "Plan"));
    }

    private static Intent intent(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    @SuppressWarnings("unchecked")
    private static void open(Intent intent) {
        Class<? extends Activity> c;
        try {
            // The class is recovered from the intent's component so both ways of building intents
            // share one path; a missing class becomes a test failure.
            c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Activity activity = Robolectric.buildActivity(c, intent).setup().get();
        // A decor view shows setup reached a window; the simple name labels which screen failed.
        assertNotNull(c.getSimpleName(), activity.getWindow().getDecorView());
    }

    @Test
    public void databaseBuildsEachCompanysTablesAndRebuildsOnNewVersion() {
        // Arrays are indexed by company id minus one; company 3 has no overseas table, marked null
        // and skipped.
        int[] overseasRows = {48, 48, 0, 91};
        String[] overseas = {"TABLE_MEDI_NATIONAL_OVERSEAS", "TABLE_MEDI_NEW_INDIA_OVERSEAS", null,
                "TABLE_MEDI_UNITED_OVERSEAS"};
        // Each company's own table is created but left empty at version 1.
        String[] own = {"TABLE_MEDI_NATIONAL_VARISHTA", "TABLE_MEDI_NEW_JANATA_MEDICLAIM",
                "TABLE_MEDI_ORIENTAL_INDIVIDUAL_MEDICLAIM", "TABLE_MEDI_UNITED_TOPUP"};
        for (int comp = 1; comp <= 4; comp++) {
            // Deleting the file first makes each company build its database from scratch instead
            // of reusing the previous one.
            RuntimeEnvironment.getApplication().deleteDatabase("PremiumCalcTariff.db");
            InfoContainer.COMP_ID = comp;
            InfoContainer.DATABASE_VERSION = 1;
            DatabaseHandler handler = new DatabaseHandler(RuntimeEnvironment.getApplication());
            SQLiteDatabase db = handler.getWritableDatabase();
            assertEquals(3, count(db, "miscellaneous"));
            assertEquals(0, count(db, own[comp - 1]));
            if (overseas[comp - 1] != null) {
                assertEquals(overseasRows[comp - 1], count(db, overseas[comp - 1]));
            }
            // Only company 2 is checked for seeded floater rows.
            if (comp == 2) {
                assertEquals(24, count(db, "TABLE_MEDI_NEW_FLOATER_MEDICLAIM"));
            }
            // A marker row that must be gone after the upgrade, showing the table was rebuilt
            // rather than kept.
            db.execSQL("INSERT INTO vehicle_type_mapping VALUES (1, 'Two Wheeler')");
            handler.close();

            // The same file opened at a higher version takes the helper's upgrade path, which must
            // reseed the three miscellaneous rows.
            InfoContainer.DATABASE_VERSION = 2;
            handler = new DatabaseHandler(RuntimeEnvironment.getApplication());
            db = handler.getWritableDatabase();
            assertEquals(0, count(db, "vehicle_type_mapping"));
            assertEquals(3, count(db, "miscellaneous"));
            handler.close();
        }
    }

    private static int count(SQLiteDatabase db, String table) {
        // COUNT(*) always returns exactly one row, so moveToFirst succeeds even on an empty table;
        // try-with-resources closes the cursor.
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
