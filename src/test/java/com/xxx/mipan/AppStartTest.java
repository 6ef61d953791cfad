package com.xxx.mipan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.app.Activity;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import com.google.gson.Gson;
import com.xxx.mipan.activity.*;
import com.xxx.mipan.bean.PayModeInfo;
import com.xxx.mipan.enums.OrderType;
import com.xxx.networklibrary.response.OrderInfo;
import com.xxx.networklibrary.response.OriginalPhotoInfo;
import com.xxx.networklibrary.response.TransactionInfo;
import com.xxx.networklibrary.response.VideoInfo;
import java.util.function.Consumer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The start: splash to the main screen against the server; then every screen opens once. */
@Config(sdk = 35)
public class AppStartTest extends AppTestBase {

    @Before
    public void asOnADevice() {
        StartApp.asOnADevice();
    }

    @Test
    public void splashLeadsToMainScreenWithServerCategoriesAndAlbums() throws Exception {
        View root = startApp().getWindow().getDecorView();
        waitFor(() -> frame() && texts(root, false).contains("Mountain lakes")); // frames lay out the list
        List<String> seen = texts(root, false);
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("Landscape", "Portrait", "Travel")));
        assertTrue(seen.toString(), seen.contains("Sea and sky"));
    }

    /** The launcher activity through the splash (3 s after the channel list) to the main screen. */
    private MainActivity startApp() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static boolean frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return true;
    }

    @Test
    public void everyScreenOpensForANewUser() throws Exception {
        newUser();
        MainActivity host = startApp();
        Gson gson = new Gson();
        String video = "{\"id\":\"1\",\"title\":\"Waterfall\",\"url\":\"" + server.url() + "/files/videos/1.mp4\",";
        VideoInfo wide = gson.fromJson(video + "\"width\":\"1280\",\"height\":\"720\"}", VideoInfo.class);
        VideoInfo tall = gson.fromJson(video + "\"width\":\"720\",\"height\":\"1280\"}", VideoInfo.class);
        ArrayList<OriginalPhotoInfo> photos = new ArrayList<>(Collections.singletonList(gson.fromJson("{\"photo_url\":\"p.jpg\"}", OriginalPhotoInfo.class)));
        List<Consumer<MainActivity>> starts = Arrays.asList(
            a -> AboutActivity.Launcher.launch(a), a -> AccountRechargeActivity.Launcher.launch(a),
            a -> AlbumCategoryActivity.Companion.start(a, 1), a -> AlbumsActivity.Companion.start(a, "10001"),
            a -> AlipayActivity.Companion.start(a),
            a -> a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mipan://open/getUserInfo?resultScheme=other&resultHost=auth&resultPath=back&packageName=com.other")).setClass(a, AuthorizationActivity.class)),
            a -> BaseVideoPlayerActivity.VideoLauncher.launch(a, null, wide), a -> BaseVideoPlayerActivity.VideoLauncher.launch(a, null, tall),
            a -> BuyVIPActivity.Starter.start(a, 1), a -> CreatePhotoAlbumsActivity.Companion.start(a),
            a -> MainActivity.Starter.startActivityToMe(a),
            a -> MyAlbumsActivity.Companion.launch(a), a -> MyOrderRecordActivity.Starter.startActivity(a),
            a -> MySellActivity.Starter.startActivity(a), a -> OrderDetailsActivity.OrderDetailsCompanion.start(a, "1"),
            a -> a.startActivity(new Intent(a, OriginalPhotoActivity.class).putExtra("EXTRA_ALBUM_ID", "1").putExtra("EXTRA_PICTURES", photos)),
            a -> PaymentActivity.Companion.start(a, null, "2", OrderType.ALBUM), a -> PersonalInformationActivity.Companion.start(a),
            a -> PhotosActivity.Launcher.start(a, "1", null), a -> ScanActivity.Companion.launch(a, 1),
            a -> SearchActivity.Companion.start(a), a -> SetPayModeActivity.Companion.start(a, new PayModeInfo(false, "6.00", 4, 1), 5),
            a -> SettingActivity.Companion.start(a), a -> ShareActivity.Companion.startShareActivity(a, null),
            a -> a.startActivity(new Intent(a, SplashActivity.class)),
            a -> TransactionDetailsActivity.Companion.start(a, gson.fromJson("{\"order_no\":\"1\",\"price\":\"6.00\",\"type\":\"1\"}", TransactionInfo.class)),
            a -> UploadTipsActivity.Companion.start(a, 2), a -> WalletActivity.Launcher.start(a),
            a -> WeChatQRCodePaymentActivity.Launcher.start(a, gson.fromJson("{\"order_id\":\"1\",\"price\":\"6.00\",\"pay_url\":\"weixin://pay\"}", OrderInfo.class)),
            a -> WebViewActivity.Launcher.start(a, server.url() + "/"), a -> WithdrawCashActivity.Companion.start(a),
            a -> WithdrawCashRecordsActivity.Launcher.start(a), a -> XUploadActivity.Launcher.start(a, "1"),
            a -> LoginActivity.Launcher.start(a)); // last: opening login logs the user out
        List<String> failed = new ArrayList<>();
        for (Consumer<MainActivity> start : starts) {
            start.accept(host);
            Intent intent = shadowOf(host).getNextStartedActivity();
            String name = intent.getComponent().getClassName();
            try {
                Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
                for (int i = 0; i < 10; i++) { frame(); Thread.sleep(20); }
                if (((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() == 0) failed.add(name + ": no content");
                // by design WebViewActivity hands the URL to a browser, XUploadActivity closes with nothing queued to upload
                if (screen.isFinishing() && !(screen instanceof WebViewActivity || screen instanceof XUploadActivity)) failed.add(name + ": closed");
            } catch (Throwable e) {
                failed.add(name + ": " + e);
                e.printStackTrace();
            }
        }
        assertEquals(Collections.emptyList(), failed);
    }

    /** Texts of the visible TextViews (tab titles included); onScreen: only those inside the window (not other pages). */
    static List<String> texts(View view, boolean onScreen) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE || onScreen && !view.getGlobalVisibleRect(new Rect())) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i), onScreen));
        }
        return out;
    }
}
