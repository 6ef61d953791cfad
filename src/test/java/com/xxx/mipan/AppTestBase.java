/*
 * Runs each Robolectric screen test against a fresh in-process StubServer whose URL is published
 * in the mipan.server system property, and resets EventBus's default bus so earlier tests'
 * subscribers are gone. Screens built through build are recorded so that the @After step can
 * destroy them before the property is cleared and the server stops. The helpers run app requests
 * synchronously, poll the main looper until a condition holds, count list rows and read QR codes.
 * newUser and call need the server, so they work only between startServer and stopServer.
 */
package com.xxx.mipan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.xxx.encryption.utils.SafeCodeUtil;
import com.xxx.networklibrary.RetrofitManager;
import com.xxx.networklibrary.utils.AccountManager;
import com.xxx.stubserver.StubServer;
import com.xxx.networklibrary.response.BaseResponse;
import io.reactivex.Observable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Base of the screen tests: the stand-in server in-process and the app pointed at it through mipan.server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Replaced before every test; tests may stop it early, as the down-server test does.
     */
    protected StubServer server;
    protected Context context;
    /**
     * Controllers in creation order; stopServer walks the list backwards to destroy them.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // The port is passed as 0, and the real address is always read back through server.url()
        // rather than assumed.
        server = StubServer.start(0);
        // Set before any screen or request is built; tests that point it elsewhere must restore
        // server.url() themselves.
        System.setProperty("mipan.server", server.url());
        context = RuntimeEnvironment.getApplication();
        // Clearing the static field makes the next EventBus.getDefault() build a new bus, so
        // subscribers left by screens of earlier tests receive nothing here.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance"); // earlier tests' screens stay subscribed
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Builds a screen as Robolectric.buildActivity does; it is closed when the test ends. */
    protected <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        screens.add(screen);
        return screen;
    }

    protected <T extends Activity> ActivityController<T> build(Class<T> type) {
        return build(type, null);
    }

    /** Destroys the test's screens, newest first (their subscriptions are disposed, their windows go), then stops the server. */
    @After
    public void stopServer() {
        // Destroying the newest first takes down screens opened later before the ones they were
        // opened over.
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).destroy();
        // Runs the callbacks that destruction posted while the server and property are still in
        // place.
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty("mipan.server");
        server.stop();
    }

    /** Registers a new safety code and logs in with it, as LoginActivity does; returns the code. */
    protected String newUser() {
        // The public key is derived from the new code: the server is sent only that key, and the
        // full code is used for the login.
        String code = SafeCodeUtil.INSTANCE.createSafetyCode();
        String publicKey = SafeCodeUtil.INSTANCE.decodeSafeCode(code, SafeCodeUtil.KeyType.PUBLIC_KEY);
        call(() -> RetrofitManager.INSTANCE.register(context, publicKey, null));
        AccountManager account = new AccountManager(context);
        call(() -> account.login(context, code));
        // Fails at once if the login answer did not leave the account logged in, so later steps do
        // not fail for an unclear reason.
        assertTrue(account.isLogin());
        return code;
    }

    /** The first answer of an app request, waited for here (the main scheduler is swapped for the call, else it deadlocks). */
    protected static <T> T blocking(Supplier<Observable<T>> request) {
        // Main-thread work in the chain runs on the calling test thread. Otherwise it would be
        // posted to the paused main looper while blockingFirst blocks that same thread, and it
        // would never run.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            return request.get().blockingFirst();
        } finally {
            // Reset in finally so screens built afterwards observe on the normal main scheduler
            // even when the request fails.
            RxAndroidPlugins.reset();
        }
    }

    /** The content of an app request that must succeed (code 0). */
    protected static <T> T call(Supplier<Observable<BaseResponse<T>>> request) {
        BaseResponse<T> response = blocking(request);
        // The server's message is the assertion text, so a failed call shows why.
        assertEquals(response.getMessage(), 0, response.getCode());
        return response.getContent();
    }

    /** Runs the main looper until the condition holds (network answers arrive from io threads), at most 30 s. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 1500 rounds of 20 ms give the 30 s limit; the condition is checked before each round, so
        // a condition that already holds costs no wait.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle and check, so a condition reached during the final sleep still passes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /** The number of data rows of a list (not its empty view), or -1 while it has no list adapter. */
    protected static int rows(RecyclerView list) {
        // A null list is treated like a list with no adapter.
        RecyclerView.Adapter<?> adapter = list == null ? null : list.getAdapter();
        // instanceof is false for null, so a missing adapter and a foreign adapter both give -1.
        if (!(adapter instanceof BaseQuickAdapter)) return -1;
        return ((BaseQuickAdapter<?, ?>) adapter).getData().size();
    }

    /** The text of the QR code in the picture, read with zxing core. */
    protected static String decodeQr(Bitmap bitmap) throws Exception {
        // Row-major ARGB pixels; the stride passed to getPixels equals the width, so rows sit back
        // to back.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // The hybrid binarizer turns luminance into black and white; zxing throws if no QR code is
        // found, and the test then fails with that exception.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
