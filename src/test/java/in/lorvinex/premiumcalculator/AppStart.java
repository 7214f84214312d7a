/*
 * Runs the app once under Robolectric against a local TariffServer and prints what a user would
 * see. The launcher is built and the main looper settled. If the launcher finished after starting
 * another screen, that screen is built from the same Intent. The visible view tree is printed,
 * then the latest dialog if it is still showing, and the window is drawn into target/start.png.
 * The server is stopped in the finally block, even when a step throws.
 */
package in.lorvinex.premiumcalculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import in.lorvinex.premiumcalculator.view.MainActivity;
import stubs.TariffServer;

/**
 * The start command (README), not a test: starts the stand-in server, launches the launcher
 * activity against it, follows the screen it opens, and prints that screen's title, its visible
 * texts and any open dialog, with a PNG screenshot in target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Runs before the server starts and before any activity is built, so nothing below sees
        // earlier state.
        TestSupport.freshProcess();
        TariffServer server = TariffServer.start(0);
        // The app's server address is taken from this system property, so it is set before the
        // launcher activity is created.
        System.setProperty("networkBaseUrl", server.baseUrl());
        try {
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestSupport.settle();
            // getNextStartedActivity pops the queued Intent. A launcher that forwards elsewhere,
            // for example to registration on a fresh install, finishes itself and leaves that
            // Intent behind.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (activity.isFinishing() && next != null) {
                // The follow-on screen is built by its class name and given the same Intent, so it
                // receives the extras the launcher put there.
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                TestSupport.settle();
            }
            System.out.println("=== Screen: " + activity.getClass().getSimpleName() + " - " + activity.getTitle());
            print(activity.getWindow().getDecorView(), "  ");
            // The latest dialog may already be dismissed, which is why isShowing is checked before
            // printing it.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("=== Open dialog:");
                print(dialog.getWindow().getDecorView(), "  ");
                if (dialog instanceof AlertDialog) {
                    // The alert's message is read through its shadow and printed after the walk of
                    // the dialog's views.
                    System.out.println("  " + shadowOf((AlertDialog) dialog).getMessage());
                }
            }
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size. The qualifiers fix the screen at
            // 360x640 dp at xhdpi, which is 2x, so the PNG is 720x1280 pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("=== Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth-first and skips a view that is not VISIBLE, together with its whole
     * subtree. The indent is passed down unchanged, so every line is printed at the same depth.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field shows its hint in parentheses, for example "(Name)". When both the
            // text and the hint are empty, nothing is printed for that view.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            if (!shown.isEmpty()) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
