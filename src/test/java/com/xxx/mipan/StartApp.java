/*
 * Launches the app's launcher activity under Robolectric against a running server, waits for the
 * splash to start its successor, and opens that screen so its network content can arrive. It then
 * prints the text of every visible TextView inside the window and renders the decor view to a PNG
 * under target. asOnADevice patches the package manager and settings before any activity opens.
 * open builds whatever activity an intent names. idle advances the main looper's clock and also
 * sleeps for real, so background threads get the same time.
 */
package com.xxx.mipan;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.mipan.hgshequ.R;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app (README "Start"): the launcher activity against the server named by -Dmipan.server, through the splash
 * to the main screen; prints the texts on screen and writes target/main-screen.png. Not a test: run only by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Fails before any screen opens, because the network layer sends its calls to the host
        // held in this property.
        assertNotNull("start the server and pass -Dmipan.server=http://127.0.0.1:8089", System.getProperty("mipan.server"));
        // Must run before the launcher activity is created, so that the icon and android_id are
        // already in place when the app reads them.
        asOnADevice();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = open(launch);
        Intent next = null;
        // Polls at most 500 times at 20 ms each, about 10 s of looper and wall time, and stops as
        // soon as the splash has started another activity.
        for (int i = 0; i < 500 && next == null; i++) { // the splash moves on 3 s after the channel list
            idle(20);
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull("the splash did not move on", next);
        // Only the intent the splash started is built, as a fresh activity; the splash instance
        // itself is left as it is.
        screen = open(next);
        // 100 rounds of idle(20) give roughly 2 s of looper time and real time for the requests to
        // answer and their views to bind.
        for (int i = 0; i < 100; i++) idle(20); // categories, albums, banners and images arrive
        View decor = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName() + ": texts on screen");
        // Passing onScreen=true drops views outside the window, such as neighbouring pager pages.
        // Empty strings are collected but not printed.
        for (String text : texts(decor, true)) {
            if (!text.isEmpty()) System.out.println(text);
        }
        // With the w360dp-h640dp-xhdpi qualifiers the decor is 720 by 1280 px (360 and 640 dp at a
        // density factor of 2), so the bitmap has that size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap)); // the first frame starts the images' cross-fades (300 ms)
        idle(500);
        // The second draw, 500 ms later, captures the images after their 300 ms fades have
        // finished rather than part-way through.
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory is not created
        // here.
        File png = new File("target", "main-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    /**
     * What a device answers and Robolectric does not: the app's own PNG icon (Robolectric: the platform's adaptive
     * default icon) and an android_id.
     */
    static void asOnADevice() {
        Context app = RuntimeEnvironment.getApplication();
        // Makes the application icon lookup return the app's own mipmap instead of Robolectric's
        // default.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(R.mipmap.ic_launcher_hg));
        // Gives the app a fixed android_id to read instead of none.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e2c3b4a697887");
    }

    /** Texts of the visible TextViews (tab titles included); onScreen: only those inside the window (not other pages). */
    static List<String> texts(View view, boolean onScreen) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, so recursion stops there. With
        // onScreen set, getGlobalVisibleRect returning false means no part of the view lies inside
        // the window.
        if (view.getVisibility() != View.VISIBLE || onScreen && !view.getGlobalVisibleRect(new Rect())) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so texts come out depth-first in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i), onScreen));
        }
        return out;
    }

    private static Activity open(Intent intent) throws Exception {
        // Reads the explicit component; an intent without one fails here with a
        // NullPointerException.
        String name = intent.getComponent().getClassName();
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // attached and laid out.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    /** Runs the main looper with its clock (frames: layout, image sizes) and gives network threads time. */
    private static void idle(long millis) throws InterruptedException {
        // idleFor moves the paused main looper's clock forward and runs the tasks that fall due in
        // that span, such as the splash's delayed handoff.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // The real sleep lets threads outside the looper, such as HTTP calls, make progress for
        // the same span.
        Thread.sleep(millis);
    }
}
