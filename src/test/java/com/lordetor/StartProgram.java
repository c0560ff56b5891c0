/*
 * Starts the app the way a phone's launcher would, against the TestEnv platform server. It then
 * walks forward screen by screen, skipping the guide and logging in wherever those screens appear,
 * until a screen opens nothing more. Each screen's class is printed on the way. The last screen
 * reached is drawn with native graphics into a bitmap and written as a PNG.
 */
package com.lordetor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.TestEnv;

/**
 * The README's start: the stand-in platform server, the app's process, then the launcher activity
 * as a phone would start it; prints the screen reached and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        System.out.println("platform server: " + TestEnv.server().address());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity in the app's package that answers ACTION_MAIN with the launcher
        // category; an empty result throws here rather than starting nothing.
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> cls = Class.forName(found.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
        // on as a user: skip the guide, log in as admin at the stand-in's address, up to the main grid
        for (Intent next; (next = nextScreen(activity)) != null; ) {
            System.out.println("screen: " + activity.getClass().getName());
            // Each screen is built from the component class named in the intent the previous
            // screen started, and it gets that intent so its extras arrive.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            View skip = activity.findViewById(R.id.guide_skip_txt);
            if (skip != null) {
                skip.performClick();
            }
            if (activity.findViewById(R.id.login_btn) != null) {
                ((EditText) activity.findViewById(R.id.login_address_edt)).setText(TestEnv.server().address());
                ((EditText) activity.findViewById(R.id.login_user_edt)).setText("admin");
                ((EditText) activity.findViewById(R.id.login_pwd_edt)).setText("Admin#2026");
                activity.findViewById(R.id.login_btn).performClick();
            }
        }
        // One more simulated second lets posted work and layout finish before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        // A view that was never laid out reports zero width or height, which Bitmap.createBitmap
        // rejects; the floor of 1 still yields a 1 by 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream throws.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertNotNull(activity);
        System.out.println("screen: " + activity.getClass().getName() + ", saved " + png.getAbsolutePath());
    }

    /** The screen this one opened (waiting up to five seconds for the platform), or null. */
    private static Intent nextScreen(Activity activity) throws InterruptedException {
        // Polls at most 500 times with a 10 ms sleep, about five seconds. It runs the main looper
        // each time so callbacks from the platform can start the next screen, and peek leaves the
        // intent queued.
        for (int i = 0; i < 500 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Get removes the intent, so the next call waits for a newer start; null ends the walk in
        // start.
        return shadowOf(activity).getNextStartedActivity();
    }
}
