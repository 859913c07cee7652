package com.ixdalia.lishijie.acgfun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.util.AccountManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README "Start"): starts the backend's replacement (stubs/server) on the port of the
 * setting api_base_url, launches the app's launcher activity through Robolectric the way Android does
 * (the MAIN/LAUNCHER activity of the manifest, then each activity that one starts), lets the screen
 * load, prints the texts the screen shows and saves a picture of it as target/start-&lt;screen&gt;.png.
 *
 * No argument: a first run, which shows the guide. Argument "home": the guide-finished flag is set
 * first, so the launcher goes on to the Home feed.
 */
public class StartApp {

    static final String SCREEN = "acgfun.start.screen";

    public static void main(String[] args) {
        System.setProperty(SCREEN, args.length > 0 && !args[0].trim().isEmpty() ? args[0].trim() : "guide");
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // the app leaves non-daemon threads (players, pools) behind
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** One app start, run by Robolectric's runner (AppTestSupport starts and stops the server). */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch extends AppTestSupport {

        @Test
        public void start() throws IOException {
            String screen = System.getProperty(SCREEN, "guide");
            if ("home".equals(screen)) {
                AccountManager.getInstance().setGuideFinished(true);
            }
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = start(launch);
            // an activity that hands over (the launcher when the guide is finished) starts the next one
            Intent next;
            while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
                activity = start(next);
            }
            settle(activity);

            System.out.println();
            System.out.println("== " + activity.getClass().getSimpleName() + " (" + screen + ")");
            for (String text : shownTexts(activity.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog " + dialog.getClass().getSimpleName());
                for (String text : shownTexts(dialog.getWindow().getDecorView())) {
                    System.out.println("  " + text);
                }
            }
            File png = new File("target", "start-" + screen + ".png");
            save(activity, dialog != null && dialog.isShowing() ? dialog : null, png);
            System.out.println("== picture: " + png.getAbsolutePath());
        }

        @SuppressWarnings("unchecked")
        private static Activity start(Intent intent) {
            try {
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                return Robolectric.buildActivity(type, intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Runs the app (main looper and clock, network answers) until what it shows stays the same. */
        private static void settle(Activity activity) {
            long start = System.currentTimeMillis();
            long stableSince = start;
            List<String> last = null;
            while (System.currentTimeMillis() - start < 20000) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
                List<String> texts = shownTexts(activity.getWindow().getDecorView());
                if (!texts.equals(last)) {
                    last = texts;
                    stableSince = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - stableSince > 2000 && System.currentTimeMillis() - start > 4000) {
                    return;
                }
            }
        }

        /** The texts of the shown TextViews that lie on the screen, in view-tree order. */
        private static List<String> shownTexts(View root) {
            List<String> out = new ArrayList<>();
            collect(root, out);
            return out;
        }

        private static void collect(View view, List<String> out) {
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView) {
                String text = ((TextView) view).getText().toString().trim();
                if (!text.isEmpty() && view.getGlobalVisibleRect(new Rect())) {
                    out.add(text.replace('\n', ' '));
                }
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collect(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }

        /** Draws the activity's window (and a dialog over it, dimmed as Android does) into a PNG. */
        private static void save(Activity activity, Dialog dialog, File file) throws IOException {
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            decor.draw(canvas);
            if (dialog != null) {
                View dialogView = dialog.getWindow().getDecorView();
                canvas.drawColor(0x99000000);
                canvas.save();
                canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
                dialogView.draw(canvas);
                canvas.restore();
            }
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
