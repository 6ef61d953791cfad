package com.xxx.mipan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.mipan.hgshequ.R;
import com.mylhyl.zxing.scanner.encode.QREncode;
import com.xxx.mipan.activity.AboutActivity;
import com.xxx.mipan.activity.AuthorizationActivity;
import com.xxx.mipan.activity.LoginActivity;
import com.xxx.mipan.activity.MainActivity;
import com.xxx.mipan.activity.PersonalInformationActivity;
import com.xxx.mipan.activity.ScanActivity;
import com.xxx.mipan.activity.SettingActivity;
import com.xxx.mipan.activity.SplashActivity;
import com.xxx.mipan.activity.WebViewActivity;
import com.xxx.mipan.utils.BitmapUtil;
import com.xxx.mipan.utils.StorageUtil;
import com.xxx.mipan.view.MyItemView;
import com.xxx.networklibrary.RetrofitManager;
import com.xxx.networklibrary.response.BaseResponse;
import com.xxx.networklibrary.response.UserInfo;
import com.xxx.networklibrary.utils.AccountManager;
import io.reactivex.Observable;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: account, settings and scan jobs through the real screens against the stand-in server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest extends AppTestBase {

    /** the splash fills the channel list from api/channel, then opens the main screen with the server's categories and albums. */
    @Test
    public void splashLoadsChannelsAndOpensMain() throws Exception {
        MyApplication.Companion.getChannels().clear();
        View root = mainAfter(splash()).getWindow().getDecorView();
        assertTrue(MyApplication.Companion.getChannels().contains("mipan_zhubo"));
        waitFor(() -> frame() && StartApp.texts(root, false).contains("Mountain lakes")); // frames lay out the list
        List<String> seen = StartApp.texts(root, false);
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("Landscape", "Portrait", "Travel", "Sea and sky")));
    }

    /** the privacy and agreement links of the splash and of Settings open the pages in the browser. */
    @Test
    public void policyLinksOpenInBrowser() {
        SplashActivity splash = splash();
        splash.findViewById(R.id.splash_privacy_id).performClick();
        assertEquals("http://policy.example/privacy.html", browsed(shadowOf(splash).getNextStartedActivity()));
        newUser();
        SettingActivity settings = build(SettingActivity.class).setup().get();
        settings.findViewById(R.id.item_view_agreement).performClick();
        assertEquals("http://app.example/agreenment.html", browsed(shadowOf(settings).getNextStartedActivity()));
    }

    /** Home/Me switch; Back on Me returns Home; the first Back on Home shows the tip, the second leaves the app. */
    @Test
    public void switchTabsAndLeaveWithSecondBack() throws Exception {
        SplashActivity splash = splash();
        MainActivity main = mainAfter(splash);
        tapMe(main);
        assertTrue(main.findViewById(R.id.personal_information_view).isShown());
        main.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(main.findViewById(R.id.personal_information_view).isShown());
        main.onBackPressed();
        assertEquals(context.getString(R.string.main_main_page_exit_tip), toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue("the splash is still under the main screen", splash.isFinishing());
    }

    /** a mipan channel needs an invite code; with one a new safety code is registered and logged in. */
    @Test
    public void createAccountWithInviteCode() throws Exception {
        newUser();
        String inviter = new AccountManager(context).getUid();
        String inviteCode = call(() -> RetrofitManager.INSTANCE.getShareInfo(context)).getCode();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("channel", "mipan_zhubo");
        LoginActivity login = build(LoginActivity.class).setup().get();
        assertFalse(new AccountManager(context).isLogin()); // opening Login logs out
        login.findViewById(R.id.btn_create_new_account).performClick();
        assertEquals(context.getString(R.string.login_login_page_invite_code_hint), toast());
        ((EditText) login.findViewById(R.id.et_code)).setText(inviteCode);
        login.findViewById(R.id.btn_create_new_account).performClick();
        waitFor(login::isFinishing);
        AccountManager account = new AccountManager(context);
        assertTrue(account.isLogin());
        assertFalse(inviter.equals(account.getUid()));
        assertEquals(account.getUid(), call(() -> RetrofitManager.INSTANCE.getUserInfo(context)).getUid());
    }

    /** A-5 and G-6 (gallery): Login's restore scans a real QR picture of the safety code and logs in with it. */
    @Test
    public void restoreFromLoginByScanningPicture() throws Exception {
        String code = newUser();
        String uid = new AccountManager(context).getUid();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        LoginActivity login = build(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_restore_old_account).performClick();
        Intent scanRequest = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scanRequest.getComponent().getClassName());
        Intent result = scanPicture(qrPicture(code));
        assertEquals(code, result.getStringExtra("result"));
        shadowOf(login).receiveResult(scanRequest, Activity.RESULT_OK, result);
        waitFor(login::isFinishing);
        assertEquals(uid, new AccountManager(context).getUid());
    }

    /** Settings switches to the scanned account; an empty scan is refused with a toast. */
    @Test
    public void restoreFromSettingsSwitchesAccount() throws Exception {
        String first = newUser();
        String firstUid = new AccountManager(context).getUid();
        newUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SettingActivity settings = build(SettingActivity.class).setup().get();
        settings.findViewById(R.id.item_view_restore_old_account).performClick();
        Intent scanRequest = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scanRequest.getComponent().getClassName());
        shadowOf(settings).receiveResult(scanRequest, Activity.RESULT_OK, new Intent()); // nothing decoded
        assertEquals(context.getString(R.string.mine_setting_page_invalid_safe_code), toast());
        shadowOf(settings).receiveResult(scanRequest, Activity.RESULT_OK, new Intent().putExtra("result", first));
        String done = context.getString(R.string.mine_setting_page_restore_old_account_success_tip);
        waitFor(() -> done.equals(toast()));
        assertEquals(firstUid, new AccountManager(context).getUid());
    }

    /** the Me tab shows the safety code as a QR code and saves it to the gallery once storage is allowed. */
    @Test
    public void safetyCodeShownAsQrAndSaved() throws Exception {
        String code = newUser();
        MainActivity main = build(MainActivity.class).setup().get();
        tapMe(main);
        main.findViewById(R.id.tv_toolbar_right_qr_code).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("UID:" + new AccountManager(context).getUid(), text(dialog.findViewById(R.id.tv_uid)));
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        assertEquals(code, decodeQr(qr));
        dialog.findViewById(R.id.tv_save).performClick();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        assertTrue(context.getApplicationInfo().targetSdkVersion <= 32); // Android 13+ grants it no app targeting 33 or more
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        main.onRequestPermissionsResult(10001, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(context.getString(R.string.base_save_safe_code_success_tip), toast());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(context.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    /** the Me tab's card shows the nickname from getUserInfo; the free count reaches the invite item (the VIP badge: C-1). */
    @Test
    public void meTabShowsProfileAndFreeCount() throws Exception {
        newUser();
        String inviteCode = call(() -> RetrofitManager.INSTANCE.getShareInfo(context)).getCode();
        String friendKey = com.xxx.encryption.utils.SafeCodeUtil.INSTANCE.decodeSafeCode(
                com.xxx.encryption.utils.SafeCodeUtil.INSTANCE.createSafetyCode(), com.xxx.encryption.utils.SafeCodeUtil.KeyType.PUBLIC_KEY);
        call(() -> RetrofitManager.INSTANCE.register(context, friendKey, inviteCode)); // a friend joins: one free album
        MainActivity main = build(MainActivity.class).setup().get();
        tapMe(main);
        String oneFree = String.format(context.getString(R.string.mine_mine_page_free_count), 1);
        waitFor(() -> oneFree.equals(((MyItemView) main.findViewById(R.id.item_view_invite_friends)).getSubtitleView().getText().toString()));
        assertEquals(new AccountManager(context).getNickname(), text(main.findViewById(R.id.tv_nickname)));
    }

    /** the manifest routes mipan://open/getUserInfo to Authorization; agreeing opens the caller with the uid. */
    @Test
    public void deepLinkHandsUidToCaller() {
        newUser();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mipan://open/getUserInfo?resultScheme=demo&resultHost=auth"
                + "&resultPath=done&packageName=" + context.getPackageName())).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(AuthorizationActivity.class.getName(),
                context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        AuthorizationActivity auth = build(AuthorizationActivity.class, link).setup().get();
        auth.findViewById(R.id.tv_authorization).performClick();
        Intent reply = shadowOf(auth).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, reply.getAction());
        assertEquals("demo://auth/done?uid=" + new AccountManager(context).getUid(), reply.getDataString());
        assertEquals(context.getPackageName(), reply.getPackage()); // only the app the page names
    }

    /** an empty nickname is refused; nickname, sex and a picked avatar are saved and the server holds them. */
    @Test
    public void editProfileWithAvatar() throws Exception {
        newUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PersonalInformationActivity page = build(PersonalInformationActivity.class).setup().get();
        waitFor(() -> !text(page.findViewById(R.id.et_user_id)).isEmpty() && !page.loadingDialog.isShowing());
        EditText nickname = page.findViewById(R.id.et_nickname);
        nickname.setText(" ");
        page.findViewById(R.id.tv_toolbar_right_text).performClick();
        assertEquals(context.getString(R.string.mine_personal_information_invalid_nickname), toast());
        nickname.setText("Neo");
        page.findViewById(R.id.rl_sex).performClick();
        pickBottomItem(0); // man
        page.findViewById(R.id.rl_set_head_portrait).performClick();
        pickBottomItem(1); // gallery
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PictureConfig.CHOOSE_REQUEST, picker.requestCode);
        LocalMedia media = new LocalMedia();
        media.setPath(qrPicture("avatar").getAbsolutePath());
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        waitFor(() -> page.findViewById(R.id.avi).getVisibility() != View.VISIBLE);
        page.findViewById(R.id.tv_toolbar_right_text).performClick();
        String saved = context.getString(R.string.mine_personal_information_save_success_tip);
        waitFor(() -> saved.equals(toast()));
        UserInfo info = call(() -> RetrofitManager.INSTANCE.getUserInfo(context));
        assertEquals("Neo", info.getNickname());
        assertEquals("0", info.getSex());
        assertTrue(info.getAvatar_url(), info.getAvatar_url().contains("avatars/"));
    }

    /** logging out from Settings clears the account and opens Main, then Login. */
    @Test
    public void logoutFromSettings() throws Exception {
        newUser();
        SettingActivity settings = build(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        waitFor(() -> !new AccountManager(context).isLogin());
        // newest first: Main, then Login on top of it
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** G-1, G-3, G-4: Settings opens from the Me tab; feedback reaches the feedback service; About shows the app. */
    @Test
    public void settingsOpensWithFeedbackAndAbout() throws Exception {
        newUser();
        MainActivity main = build(MainActivity.class).setup().get();
        tapMe(main);
        main.findViewById(R.id.item_view_setting).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        SettingActivity settings = build(SettingActivity.class, open).setup().get();
        assertFalse(settings.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        settings.findViewById(R.id.item_view_feedback).performClick();
        assertTrue(ShadowLog.getLogsForTag("FeedbackAPI").get(0).msg.startsWith("openFeedbackActivity"));
        settings.findViewById(R.id.item_view_about).performClick();
        AboutActivity about = build(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("0.9.3", text(about.findViewById(R.id.tv_app_version)));
        assertEquals("0.9.3", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName); // the manifest agrees
        assertEquals(context.getString(R.string.app_name), text(about.findViewById(R.id.tv_app_name)));
    }

    /** G-2: Settings shows the picture cache size and clearing empties it. */
    @Test
    public void clearPictureCache() throws Exception {
        newUser();
        File albums = new File(context.getFilesDir(), "albums/7");
        assertTrue(albums.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(albums, "1"))) {
            out.write(new byte[2048]);
        }
        SettingActivity settings = build(SettingActivity.class).setup().get();
        MyItemView cache = settings.findViewById(R.id.item_view_clean_cache);
        waitFor(() -> "2.00KB".equals(cache.getSubtitleView().getText().toString()));
        cache.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        String done = context.getString(R.string.mine_setting_page_clear_cache_success_tip);
        waitFor(() -> done.equals(toast()) && "0B".equals(cache.getSubtitleView().getText().toString()));
        assertFalse(albums.exists());
    }

    /** G-6 (camera): a code the camera decodes is handed back; nothing decoded shows a tip and no result. */
    @Test
    public void scanFromCameraView() {
        ScanActivity scan = build(ScanActivity.class).setup().get();
        scan.onScannerCompletion(null, null, null);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.mine_scan_page_no_search_qr_code), text(tip.findViewById(R.id.tv_title)));
        tip.findViewById(R.id.btn_left).performClick();
        assertNull(shadowOf(scan).getResultIntent().getStringExtra("result"));
        ScanActivity again = build(ScanActivity.class).setup().get();
        again.onScannerCompletion(new Result("hello", null, null, BarcodeFormat.QR_CODE), null, null);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals("hello", shadowOf(again).getResultIntent().getStringExtra("result"));
        assertTrue(again.isFinishing());
    }

    /** Runs the scan screen's gallery path on a picture: storage permission, picker, decode; returns its result. */
    private Intent scanPicture(File picture) {
        Robolectric.buildContentProvider(Gallery.class).create("gallery.test");
        Gallery.path = picture.getAbsolutePath();
        ScanActivity scan = build(ScanActivity.class).setup().get();
        scan.findViewById(R.id.tv_toolbar_right_text).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/1")));
        assertTrue(scan.isFinishing());
        return shadowOf(scan).getResultIntent();
    }

    /** The system gallery: answers the picked image's file path. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (path != null) cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A PNG file of a QR code of the text, made as the app makes its safety-code QR. */
    private File qrPicture(String text) throws Exception {
        QREncode.Builder builder = new QREncode.Builder(context);
        builder.setContents(text);
        Bitmap bitmap = builder.build().encodeAsBitmap();
        File file = File.createTempFile("qrcode", ".png", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }


    /** The launcher activity, on a device's answers (StartApp.asOnADevice). */
    private SplashActivity splash() {
        StartApp.asOnADevice();
        return build(SplashActivity.class).setup().get();
    }

    /** The main screen the splash opens 3 s after the channel list. */
    private MainActivity mainAfter(SplashActivity splash) throws Exception {
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return build(MainActivity.class, next).setup().get();
    }

    private static boolean frame() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        return true;
    }

    private static void tapMe(MainActivity main) {
        main.findViewById(R.id.mRadioButtonMe).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps a row of the latest bottom list dialog. */
    private static void pickBottomItem(int position) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(position).performClick();
    }

    /** The URL a WebViewActivity start ends in: the browser's ACTION_VIEW. */
    private String browsed(Intent webViewStart) {
        assertEquals(WebViewActivity.class.getName(), webViewStart.getComponent().getClassName());
        WebViewActivity page = build(WebViewActivity.class, webViewStart).setup().get();
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(page.isFinishing());
        return view.getDataString();
    }


    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The text of the latest toast (ToastUtil shows its own view). */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null : text(ShadowToast.getLatestToast().getView().findViewById(R.id.et_message));
    }

    /** G-6 (gallery): a picked image the gallery has no row for shows the no-code tip. */
    @Test
    public void scanPictureTheGalleryHasNoRowFor() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildContentProvider(Gallery.class).create("gallery.test");
        Gallery.path = null; // an empty cursor
        ScanActivity scan = build(ScanActivity.class).setup().get();
        scan.findViewById(R.id.tv_toolbar_right_text).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/1")));
        assertEquals(context.getString(R.string.mine_scan_page_no_search_qr_code), text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)));
    }

    /** leaving the splash within its 3 s opens no main screen. */
    @Test
    public void leavingSplashOpensNoMain() throws Exception {
        MyApplication.Companion.getChannels().clear();
        StartApp.asOnADevice();
        ActivityController<SplashActivity> splash = build(SplashActivity.class).setup();
        waitFor(() -> MyApplication.Companion.getChannels().contains("mipan_zhubo"));
        splash.pause().stop();
        Thread.sleep(3500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /** with the profile fetch failed, saving the nickname keeps the sex the account holds. */
    @Test
    public void profileSaveKeepsCachedSexWhenFetchFails() throws Exception {
        newUser();
        new AccountManager(context).setSex("0"); // a man, saved on this device before
        System.setProperty("mipan.server", "http://127.0.0.1:1"); // no server answers the fetch
        PersonalInformationActivity page = build(PersonalInformationActivity.class).setup().get();
        waitFor(() -> !page.loadingDialog.isShowing());
        System.setProperty("mipan.server", server.url());
        ((EditText) page.findViewById(R.id.et_nickname)).setText("Neo");
        page.findViewById(R.id.tv_toolbar_right_text).performClick();
        String saved = context.getString(R.string.mine_personal_information_save_success_tip);
        waitFor(() -> saved.equals(toast()));
        assertEquals("0", call(() -> RetrofitManager.INSTANCE.getUserInfo(context)).getSex());
    }

    /** Issue 29: a picture that cannot be read (a missing file, a page that is no image) gives null. */
    @Test
    public void unreadablePictureGivesNull() throws Exception {
        assertNull(BitmapUtil.INSTANCE.loadPicture(new File(context.getFilesDir(), "missing.jpg").getPath()));
        assertNull(BitmapUtil.INSTANCE.urlToBitmap(server.url() + "/page/banner/1"));
    }

    /** Issue 29: the free internal space is that of the data partition. */
    @Test
    public void internalFreeSpaceOfDataPartition() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 20, 10);
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, StorageUtil.INSTANCE.getInternalStorageAvailableSize());
    }
}
