/*
 * Launches one activity of the app under Robolectric as a manual start command. It first starts
 * ShopServer and, unless told otherwise, logs in the seeded user through TestSupport. System
 * properties choose the activity, the login and the PNG path. The main looper is advanced in steps
 * so network callbacks can land. Then the visible texts of the decor view are printed by a
 * recursive walk, and the view is drawn into a bitmap that is written out as a PNG.
 */
package cn.miveren.yhh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stub.server.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test suite): starts the shop server stand-in, then
 * launches the app's launcher activity
 * from the manifest under Robolectric (or -Dstart.activity=<class>) with the seeded user logged in
 * (-Dstart.login=false to start logged out), lets it run for a few seconds,
 * prints the visible texts of its screen and writes a PNG of it to -Dstart.png (target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // This must run before loggedIn, because that login call is posted to this server.
        ShopServer.startOnce();
        // parseBoolean is true only for the text "true" in any letter case, so -Dstart.login=yes
        // also starts logged out.
        if (Boolean.parseBoolean(System.getProperty("start.login", "true"))) {
            TestSupport.loggedIn();
        }
        Context app = RuntimeEnvironment.getApplication();
        // The empty default selects the package's launcher intent instead of a named class.
        String name = System.getProperty("start.activity", "");
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        // buildActivity needs a Class, so the component's name is loaded here; asSubclass throws
        // ClassCastException when the named class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // 30 rounds of 100 ms looper time plus a 100 ms real sleep give about 3 s of each, so
        // answers from background HTTP threads can arrive and their main-thread callbacks can run.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        System.out.println("Screen: " + cls.getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // getNextStartedActivity takes the earliest intent the activity started that is still
        // queued, for example a jump to another screen made during start-up.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("It opened: " + next.getComponent().getClassName());
        }
        File png = new File(System.getProperty("start.png", "target/screen.png"));
        // Math.max(..., 1) keeps both sizes at least 1, because createBitmap rejects a zero width
        // or height, which a view that was never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // getAbsoluteFile comes first because, for a bare name like "screen.png", the parent of
        // the relative File is null.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is GONE or INVISIBLE cuts off its whole subtree, so texts inside a hidden
        // container are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts that are empty or only whitespace are skipped, and the rest are printed
            // trimmed and indented by two spaces.
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text.toString().trim());
            }
        }
        // Children are visited depth first in child order, so texts print in layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
