package in.lorvinex.premiumcalculator;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import in.lorvinex.premiumcalculator.controller.InfoContainer;
import in.lorvinex.premiumcalculator.view.MainActivity;
import stubs.TariffServer;

/**
 * Shared set-up for the app's tests: the process-wide statics as a fresh process has them, the
 * preferences the app itself writes after a successful activation, and a way to run the app's
 * AsyncTasks to the end.
 */
public final class TestSupport {

    public static final String PREFS_NAME = "LorviNexPremiumCalculator";

    private static PausedExecutorService executor;

    private TestSupport() {
    }

    /** Statics as a new process has them; AsyncTasks queue on an executor that settle() runs. */
    public static void freshProcess() {
        // No request leaves this machine: a closed loopback port unless a test starts the stand-in.
        System.setProperty("networkBaseUrl", "http://127.0.0.1:9/api/");
        InfoContainer.TARIFF_VERSION = "1";
        InfoContainer.NAME = null;
        InfoContainer.MOBILE_NO = null;
        InfoContainer.EMAIL_ID = null;
        InfoContainer.INDUSTRY = null;
        InfoContainer.COMP_ID = 0;
        InfoContainer.MODE = null;
        InfoContainer.PRODUCT_KEY = null;
        InfoContainer.VALIDITY = null;
        InfoContainer.DATABASE_DEFINED = false;
        InfoContainer.DATABASE_VERSION = 0;
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The state RegistrationActivity.writeAllInfoToSharedPreferences leaves after the licence
     * server accepted an activation. Written by the test only.
     */
    public static SharedPreferences.Editor registered(int compId, String mode, String validity) {
        SharedPreferences.Editor editor = prefs().edit()
                .putBoolean("SharedPreferencesDefined", true)
                .putString("name", "Asha Agent")
                .putString("mobile_no", "9800000000")
                .putString("email_id", "agent@example.com")
                .putInt("comp_id", compId)
                .putString("industry", "General Insurance")
                .putString("mode", mode)
                .putString("product_key", "")
                .putString("validity", validity)
                .putString("tariff_version", "1")
                .putBoolean("TrialExpired", false)
                .putBoolean("DATABASE_DEFINED", false)
                .putInt("DATABASE_VERSION", 101);
        editor.commit();
        return editor;
    }

    /** Same as registered, with What's New already acknowledged for this version. */
    public static SharedPreferences.Editor registeredSeen(int compId, String mode, String validity) {
        SharedPreferences.Editor editor = registered(compId, mode, validity).putLong("LAST_VERSION_CODE_KEY", 21);
        editor.commit();
        return editor;
    }

    /**
     * The first start after install of a registered agent of the given company, against the
     * stand-in (StandIn): MainActivity shows What's New and downloads and imports the tariff.
     */
    public static MainActivity firstStart(int compId, String mode, String validity) {
        registered(compId, mode, validity);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /**
     * A fresh process and the stand-in server on a free loopback port, with the app pointed at
     * it, for one test.
     */
    public static final class StandIn extends ExternalResource {

        public TariffServer server;

        @Override
        protected void before() throws Throwable {
            freshProcess();
            server = TariffServer.start(0);
            System.setProperty("networkBaseUrl", server.baseUrl());
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** Runs queued AsyncTasks and main-looper work until nothing is left. */
    public static void settle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (executor == null || executor.runAll() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
    }
}
