/*
 * Drives the app's browsing screens (home tabs, user albums, album photos, the full-screen viewer,
 * the video players and search) against the per-test server from AppTestBase. Each test builds
 * real activities, waits for network answers with waitFor, then taps rows and checks the intents
 * started, the visibility of lock and download controls, and follow counts. The helpers find
 * fragments depth-first, lay lists out at a fixed phone size so rows exist, and take started
 * intents from the activity shadows. channelListed selects the server flavour through
 * MyApplication's channel list, which @After clears because that list outlives the test. The
 * expected counts and titles are those the server returns.
 */
package com.xxx.mipan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ksyun.media.player.KSYTextureView;
import com.mipan.hgshequ.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xxx.encryption.EncryptionTools;
import com.xxx.encryption.utils.SafeCodeUtil;
import com.xxx.mipan.activity.AlbumsActivity;
import com.xxx.mipan.activity.LandscapeVideoPlayerActivity;
import com.xxx.mipan.activity.LoginActivity;
import com.xxx.mipan.activity.MainActivity;
import com.xxx.mipan.activity.MyAlbumsActivity;
import com.xxx.mipan.activity.OriginalPhotoActivity;
import com.xxx.mipan.activity.PhotosActivity;
import com.xxx.mipan.activity.PortraitVideoPlayerActivity;
import com.xxx.mipan.activity.SearchActivity;
import com.xxx.mipan.activity.ShareActivity;
import com.xxx.mipan.activity.WebViewActivity;
import com.xxx.mipan.activity.XUploadActivity;
import com.xxx.mipan.fragment.FollowFragment;
import com.xxx.mipan.fragment.MainPictureFragment;
import com.xxx.mipan.fragment.MainPicturesFragment;
import com.xxx.mipan.fragment.MainSmallVideoFragment;
import com.xxx.mipan.fragment.MainSmallVideosFragment;
import com.xxx.mipan.fragment.MainVideosFragment;
import com.xxx.mipan.fragment.OriginalPhotoFragment;
import com.xxx.mipan.utils.StorageUtil;
import com.xxx.mipan.view.FollowButton;
import com.xxx.mipan.view.OriginalPhotoDialog;
import com.xxx.networklibrary.RetrofitManager;
import com.xxx.networklibrary.response.AlbumCategoryInfo;
import com.xxx.networklibrary.response.AlbumInfo;
import com.xxx.networklibrary.response.OriginalPhotoInfo;
import com.xxx.networklibrary.response.SearchItemInfo;
import com.xxx.networklibrary.response.VideoInfo;
import com.xxx.networklibrary.utils.AccountManager;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: browsing albums, photos and videos through the real screens against the stand-in server. */
public class BrowseJobsTest extends AppTestBase {

    /**
     * The list is held on MyApplication.Companion rather than on a screen, so without this a
     * channel would carry over into the next test.
     */
    @After
    public void clearChannels() {
        MyApplication.Companion.getChannels().clear();
    }

    /** The channel list as SplashActivity fills it: with the install channel (main server) or without it (DK server). */
    private void channelListed(boolean listed) {
        // Cleared first so that repeated calls never leave the channel listed twice.
        MyApplication.Companion.getChannels().clear();
        if (listed) MyApplication.Companion.getChannels().add(AppInfo.INSTANCE.getChannel());
    }

    private MainActivity home() throws InterruptedException {
        // More than one item is required rather than any, so a list showing only its lone empty or
        // loading view does not count as loaded.
        MainActivity main = build(MainActivity.class).setup().get();
        waitFor(() -> hotList(main) != null && hotList(main).getAdapter().getItemCount() > 1);
        return main;
    }

    /** The "Hot" page of the home screen's picture tab (the first category page). */
    private static RecyclerView hotList(MainActivity main) {
        // The depth-first search returns the first MainPicturesFragment, which is the page of the
        // first category.
        return listOf(main, MainPicturesFragment.class);
    }

    @SuppressWarnings("unchecked")
    private static List<AlbumInfo> albums(RecyclerView list) {
        // Unchecked: this assumes the list's adapter is a BaseQuickAdapter of albums and throws
        // otherwise.
        return ((BaseQuickAdapter<AlbumInfo, ?>) list.getAdapter()).getData();
    }

    /** The row at an adapter position, after laying the list out at phone size. */
    private static View row(RecyclerView list, int position) {
        // scrollToPosition only records the target. The explicit measure and layout at 720x1280
        // create the view holders, because nothing lays the list out in these tests.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // findViewHolderForAdapterPosition gives null if the position was not laid out, and the
        // test then fails here with a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first fragment of a type, searching the screen's fragments depth-first. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        // Pre-order: a fragment is matched before its own children, and the first hit in manager
        // order wins.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return (T) f;
            T inner = fragment(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        // Null when no fragment of the type exists yet, which lets callers poll inside waitFor.
        return null;
    }

    private static RecyclerView listOf(FragmentActivity screen, Class<? extends Fragment> type) {
        Fragment f = fragment(screen.getSupportFragmentManager(), type);
        // Null while the fragment or its view is not created yet, so waitFor conditions can keep
        // polling.
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.recycler_view);
    }

    /** The viewer's page showing the photo at an index. */
    private static OriginalPhotoFragment page(OriginalPhotoDialog dialog, int index) {
        for (Fragment f : dialog.getChildFragmentManager().getFragments()) {
            // Pages are matched by their argument rather than by their order in the manager. Every
            // child fragment must carry arguments, or requireArguments throws.
            if (f.requireArguments().getInt("ARG_PICTURE_INDEX") == index) return (OriginalPhotoFragment) f;
        }
        return null;
    }

    private static String toast() {
        // The app's toasts use a custom view, so the text is read from its et_message field; this
        // fails if no toast has been shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.et_message)).getText().toString();
    }

    /** Buys an album with an outside provider whose payment the server then receives. */
    private void buyAlbum(String albumId) {
        // The returned order is then marked paid on the server; assertTrue makes sure the server
        // knew the order id.
        String orderId = call(() -> RetrofitManager.INSTANCE.createOrder(context, albumId, "3", "1")).getOrder_id();
        assertTrue(server.markPaid(orderId));
    }

    private <T extends Activity> T open(Class<T> type, String key, String value) {
        return build(type, new Intent(context, type).putExtra(key, value)).setup().get();
    }

    private static Intent next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts; the waitFor conditions use peekNextStartedActivity, which leaves it in place.
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void homeAlbumsPageByTenAndRefreshOnMainServer() throws Exception {
        channelListed(true);
        MainActivity main = home();
        RecyclerView list = hotList(main);
        // The first page holds 10 albums.
        assertEquals(10, albums(list).size());
        assertEquals(4, ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount()); // full-feature tabs
        // Laying out the last row triggers load-more; the server's second page adds one album,
        // giving 11.
        row(list, list.getAdapter().getItemCount() - 1); // scrolled to the end: the next page loads
        waitFor(() -> albums(list).size() == 11);
        assertEquals("Still life 1", albums(list).get(10).getAlbum_title());
        ((SmartRefreshLayout) ((View) list.getParent()).findViewById(R.id.swipe_refresh_layout)).autoRefresh();
        // A refresh reloads from the first page, so the list drops back to 10.
        waitFor(() -> albums(list).size() == 10);
        Fragment pictures = fragment(main.getSupportFragmentManager(), MainPictureFragment.class);
        ViewPager categories = pictures.requireView().findViewById(R.id.view_pager);
        // The pager holds "Hot" plus the server's 4 categories, so index 4 is the last category
        // page.
        assertEquals(5, categories.getAdapter().getCount()); // "Hot" and the server's 4 categories
        categories.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        // The category page is found by its cate_id argument, since the fragment manager's order
        // need not match the pager position.
        Fragment stillLife = pictures.getChildFragmentManager().getFragments().stream().filter(f ->
                "4".equals(((AlbumCategoryInfo) f.requireArguments().getSerializable("ARG_ALBUM_CATEGORY_INFO")).getCate_id())).findFirst().get();
        // This category holds 7 albums.
        waitFor(() -> albums(stillLife.requireView().findViewById(R.id.recycler_view)).size() == 7);
    }

    @Test
    public void homeAlbumsOnDkServerForUnlistedChannel() throws Exception {
        // Without the install channel, the home screen is expected to use the DK server.
        channelListed(false);
        MainActivity main = home();
        assertEquals(11, albums(hotList(main)).size()); // the DK list is one page
        assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());
        // The unlisted channel also hides search and leaves a single tab.
        assertEquals(View.GONE, main.findViewById(R.id.ib_search).getVisibility());
    }

    @Test
    public void bannerOpensItsPage() throws Exception {
        channelListed(true);
        MainActivity main = home();
        // The banner's first child is taken to be its ViewPager, and its adapter arrives only
        // after the banner data loads.
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> pages.getAdapter() != null);
        pages.getChildAt(0).performClick(); // the first banner
        Intent web = next(main);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The banner's URL is the server's page path, so it is checked against server.url().
        assertEquals(server.url() + "/page/banner/1", web.getStringExtra("EXTRA_URL"));
        WebViewActivity page = build(WebViewActivity.class, web).setup().get();
        // WebViewActivity passes the same URL on as an ACTION_VIEW intent.
        Intent browser = next(page); // handed on to the browser
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.url() + "/page/banner/1", browser.getDataString());
    }

    @Test
    public void smallVideosAndVideosByCategoryOpenThePlayer() throws Exception {
        // A logged-in user is needed before video rows can open the player.
        newUser();
        channelListed(true);
        MainActivity main = home();
        RecyclerView small = listOf(main, MainSmallVideosFragment.class);
        RecyclerView videos = listOf(main, MainVideosFragment.class);
        // Both lists must have loaded, since rows of either are tapped below.
        waitFor(() -> small.getAdapter().getItemCount() == 2 && videos.getAdapter().getItemCount() == 2);
        row(videos, 0).performClick(); // "Waterfall at dawn", free, 1280x720
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent player = next(main);
        assertEquals(LandscapeVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The landscape 1280x720 video goes to the landscape player with the rotate flag set; the
        // portrait 720x1280 one goes to the portrait player.
        assertTrue(player.getBooleanExtra("EXTRA_IS_ROTATE_DEGREE", false));
        row(small, 0).performClick(); // "Morning coffee", free, 720x1280
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(PortraitVideoPlayerActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void lockedVideoOpensTheFirstBanner() throws Exception {
        newUser();
        channelListed(true);
        MainActivity main = home();
        RecyclerView videos = listOf(main, MainVideosFragment.class);
        waitFor(() -> videos.getAdapter().getItemCount() == 2);
        // A paid video that the user has not bought opens the first banner instead of a player.
        row(videos, 1).performClick(); // "Night city timelapse", 5.00, not bought
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent web = next(main);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "/page/banner/1", web.getStringExtra("EXTRA_URL"));
    }

    @Test
    public void playerPlaysRotatedVideoAndShowsErrors() throws Exception {
        newUser();
        // Built from JSON so the info carries the fields the player reads (URL on the test server,
        // angle and size) without a network call.
        VideoInfo info = new Gson().fromJson("{\"id\":\"1\",\"url\":\"" + server.url() + "/files/videos/1.mp4\",\"is_delete\":\"0\","
                + "\"angle\":\"1\",\"width\":\"1280\",\"height\":\"720\"}", VideoInfo.class);
        LandscapeVideoPlayerActivity player = build(LandscapeVideoPlayerActivity.class,
                new Intent(context, LandscapeVideoPlayerActivity.class).putExtra("EXTRA_VIDEO_INFO", info)
                        .putExtra("EXTRA_IS_ROTATE_DEGREE", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R$id.video_player_view, R.id.video_player_view); // pinned: the player looks its view up through R$id
        KSYTextureView video = player.findViewById(R.id.ksy_textureview);
        assertTrue(video.isPlaying());
        // With the rotate extra set, the view is expected to be turned by 90 degrees.
        assertEquals(90f, video.getRotation(), 0f);
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // An empty data source makes the player fail, which should show the I/O error dialog.
        video.setDataSource(""); // the player reports a file/network error
        video.prepareAsync();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.toast_media_error_io), ((TextView) error.findViewById(R.id.tv_title)).getText().toString());
        // The left button of the error dialog finishes the player.
        error.findViewById(R.id.btn_left).performClick();
        assertTrue(player.isFinishing());
        // Reused for the portrait player with no URL; that player is expected to finish at once
        // and toast that the video is locked.
        info.setUrl(""); // a locked video's info has no URL
        PortraitVideoPlayerActivity locked = build(PortraitVideoPlayerActivity.class,
                new Intent(context, PortraitVideoPlayerActivity.class).putExtra("EXTRA_VIDEO_INFO", info)).setup().get();
        assertTrue(locked.isFinishing());
        assertEquals(context.getString(R.string.toast_video_is_lock), toast());
    }

    @Test
    public void followFeedShowsFollowedAlbumsAndAsksLoginWhenLoggedOut() throws Exception {
        newUser();
        channelListed(true);
        // Following user 10001 here is what puts that user's albums into the follow feed.
        AlbumsActivity ann = open(AlbumsActivity.class, "EXTRA_UID", "10001");
        waitFor(() -> ann.findViewById(R.id.cb_follow).getVisibility() == View.VISIBLE);
        ann.findViewById(R.id.cb_follow).performClick();
        // The loading dialog closing marks the follow answer as handled, before the home screen
        // asks for the feed.
        waitFor(() -> !ann.getLoadingDialog().isShowing());
        MainActivity main = home();
        RecyclerView feed = listOf(main, FollowFragment.class);
        waitFor(() -> albums(feed).size() == 2);
        assertEquals("Autumn portraits", albums(feed).get(0).getAlbum_title());
        // The logout comes after the feed has loaded, so the row still exists; tapping its avatar
        // while logged out must start LoginActivity.
        new AccountManager(context).logout();
        row(feed, 0).findViewById(R.id.iv_head_portrait).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void userAlbumsShowOwnerAlbumsAndFollowButton() throws Exception {
        newUser();
        channelListed(true);
        AlbumsActivity albums = open(AlbumsActivity.class, "EXTRA_UID", "10001");
        RecyclerView list = albums.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        // The uid text is "ID:" followed by the id from the intent.
        assertEquals("ID:10001", ((TextView) albums.findViewById(R.id.tv_uid)).getText().toString());
        assertEquals(View.VISIBLE, albums.findViewById(R.id.cb_follow).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.btn_un_lock).getVisibility()); // Autumn portraits, 6.00
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.btn_un_lock).getVisibility()); // Mountain lakes, free
        // Row 1 is the free album with id 1, so the photos screen gets EXTRA_ALBUM_ID "1".
        row(list, 1).findViewById(R.id.iv_photo).performClick();
        Intent photos = next(albums);
        assertEquals(PhotosActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("1", photos.getStringExtra("EXTRA_ALBUM_ID"));
    }

    @Test
    public void followAndUnfollowReachListenerAndServer() throws Exception {
        newUser();
        channelListed(true);
        PhotosActivity photos = open(PhotosActivity.class, "EXTRA_ALBUM_ID", "3");
        RecyclerView list = photos.findViewById(R.id.recycler_view);
        // Position 0 is the album header, so the photos start at position 1.
        waitFor(() -> list.getAdapter().getItemCount() == 4); // header and 3 photos
        View header = row(list, 0);
        TextView followers = header.findViewById(R.id.tv_follow_count);
        header.findViewById(R.id.follow_button).performClick();
        // The loading dialog shows at once on click, before any answer arrives.
        assertTrue(photos.getLoadingDialog().isShowing()); // onFollowStarted
        waitFor(() -> "1".equals(followers.getText().toString())); // onFollowed
        // A second screen for the same album reloads from the server, proving the follow was
        // stored there and not only in the view.
        PhotosActivity again = open(PhotosActivity.class, "EXTRA_ALBUM_ID", "3");
        RecyclerView list2 = again.findViewById(R.id.recycler_view);
        waitFor(() -> list2.getAdapter().getItemCount() == 4);
        FollowButton button = row(list2, 0).findViewById(R.id.follow_button);
        assertTrue(button.isChecked()); // the server holds the follow
        button.performClick();
        // The row is read again after the click, since the header may have been rebound.
        TextView followers2 = row(list2, 0).findViewById(R.id.tv_follow_count);
        waitFor(() -> "0".equals(followers2.getText().toString())); // onUnfollowed
    }

    @Test
    public void albumPhotosLockedUntilBought() throws Exception {
        newUser();
        channelListed(true);
        // The header plus 4 photos gives 5 items; position 1 (the first photo) is free, and later
        // photos are locked.
        PhotosActivity photos = open(PhotosActivity.class, "EXTRA_ALBUM_ID", "2"); // 6.00, first photo free
        RecyclerView list = photos.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(View.VISIBLE, photos.findViewById(R.id.tv_toolbar_right_unlock).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.btn_unlock).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.btn_unlock).getVisibility());
        row(list, 2).findViewById(R.id.btn_unlock).performClick(); // opens the first banner, as written
        waitFor(() -> shadowOf(photos).peekNextStartedActivity() != null);
        assertEquals(WebViewActivity.class.getName(), next(photos).getComponent().getClassName());
        // After payment a freshly built screen must show every photo unlocked and hide the toolbar
        // unlock.
        buyAlbum("2");
        PhotosActivity bought = open(PhotosActivity.class, "EXTRA_ALBUM_ID", "2");
        RecyclerView list2 = bought.findViewById(R.id.recycler_view);
        waitFor(() -> list2.getAdapter().getItemCount() == 5);
        assertEquals(View.GONE, bought.findViewById(R.id.tv_toolbar_right_unlock).getVisibility());
        for (int i = 1; i <= 4; i++) assertEquals(View.GONE, row(list2, i).findViewById(R.id.btn_unlock).getVisibility());
    }

    @Test
    public void fullScreenViewerFromPhotosAndOnItsOwn() throws Exception {
        channelListed(true);
        PhotosActivity photos = open(PhotosActivity.class, "EXTRA_ALBUM_ID", "2");
        RecyclerView list = photos.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // List position 2 is the second photo (index 1) because of the header, so the viewer opens
        // at "2 / 4" and page(dialog, 1) is that photo.
        row(list, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        OriginalPhotoDialog dialog = fragment(photos.getSupportFragmentManager(), OriginalPhotoDialog.class);
        assertEquals("2 / 4", ((TextView) dialog.requireView().findViewById(R.id.tv_toolbar_title)).getText().toString());
        OriginalPhotoFragment page = page(dialog, 1);
        page.requireView().findViewById(R.id.btn_unlock).performClick(); // locked: dialog closes, first banner opens
        waitFor(() -> shadowOf(photos).peekNextStartedActivity() != null);
        // Unlocking from the viewer dismisses the dialog before the banner opens.
        assertFalse(dialog.isAdded());
        assertEquals(WebViewActivity.class.getName(), next(photos).getComponent().getClassName());

        ArrayList<OriginalPhotoInfo> pictures = new ArrayList<>(((BaseQuickAdapter<OriginalPhotoInfo, ?>) list.getAdapter()).getData());
        // EXTRA_POSITION is the zero-based photo index without the header, so 2 shows "3 / 4".
        OriginalPhotoActivity viewer = build(OriginalPhotoActivity.class, new Intent(context, OriginalPhotoActivity.class)
                .putExtra("EXTRA_ALBUM_ID", "2").putExtra("EXTRA_PICTURES", pictures).putExtra("EXTRA_POSITION", 2)).setup().get();
        assertEquals("3 / 4", ((TextView) viewer.findViewById(R.id.tv_toolbar_title)).getText().toString());
        ((ViewPager) viewer.findViewById(R.id.view_pager)).setCurrentItem(0);
        assertEquals("1 / 4", ((TextView) viewer.findViewById(R.id.tv_toolbar_title)).getText().toString());
    }

    @Test
    public void originalPhotoDownloadsAndDecrypts() throws Exception {
        // The safety code is kept because its private key is needed to decrypt the downloaded
        // original below.
        String safetyCode = newUser();
        channelListed(true);
        PhotosActivity photos = open(PhotosActivity.class, "EXTRA_ALBUM_ID", "1"); // free album
        RecyclerView list = photos.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Row 1 is the first photo, so its viewer page is index 0 and its file is named 1_0 under
        // albums/1.
        row(list, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        OriginalPhotoDialog dialog = fragment(photos.getSupportFragmentManager(), OriginalPhotoDialog.class);
        TextView download = page(dialog, 0).requireView().findViewById(R.id.tv_download);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        // The app logs this message once the file is saved; the checks that follow depend on that
        // point having passed.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("下载成功"))); // saved, decrypting
        assertEquals("100%", download.getText().toString());
        assertEquals(View.GONE, download.getVisibility());
        File saved = new File(context.getFilesDir(), "albums/1/1_0");
        String secretKey = ((BaseQuickAdapter<OriginalPhotoInfo, ?>) list.getAdapter()).getData().get(0).getSecret_key();
        // Decrypting with the photo's secret key and the user's private key must give a bitmap
        // that decodes to 96 pixels wide.
        byte[] original = EncryptionTools.INSTANCE.decrypt(context, saved, secretKey,
                SafeCodeUtil.INSTANCE.decodeSafeCode(safetyCode, SafeCodeUtil.KeyType.PRIVATE_KEY));
        assertEquals(96, BitmapFactory.decodeByteArray(original, 0, original.length).getWidth());
        // closed and opened again: the cached original is decrypted, no download offered
        dialog.requireView().findViewById(R.id.ib_toolbar_left_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the viewer keeps the saved file, so reopening must show the original without
        // offering the download.
        assertTrue(saved.exists());
        row(list, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        OriginalPhotoFragment cached = page(fragment(photos.getSupportFragmentManager(), OriginalPhotoDialog.class), 0);
        assertEquals(View.GONE, cached.requireView().findViewById(R.id.tv_download).getVisibility());
        waitFor(() -> ((ImageView) cached.requireView().findViewById(R.id.original_photo_preview_view)).getDrawable() != null);
    }

    @Test
    public void searchFindsAlbumsAndVideos() throws Exception {
        newUser();
        channelListed(true);
        SearchActivity search = build(SearchActivity.class).setup().get();
        EditText keyword = search.findViewById(R.id.et_search);
        // Searching with an empty keyword only toasts a tip.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(context.getString(R.string.search_search_page_not_null_tip), toast());
        keyword.setText("mountain");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.recycler_view);
        waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        // "mountain" matches the album with id 1, and tapping it opens that album's photos
        // directly.
        row(list, 0).findViewById(R.id.iv_picture).performClick(); // an album: its photos
        Intent photos = next(search);
        assertEquals(PhotosActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("1", photos.getStringExtra("EXTRA_ALBUM_ID"));
        keyword.setText("waterfall");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> ((SearchItemInfo) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0)).getAlbum_title().startsWith("Waterfall"));
        // A video result first loads its video info, so the player starts only after a network
        // answer; hence the wait.
        row(list, 0).findViewById(R.id.iv_picture).performClick(); // a video: its info, then the player
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        assertEquals(LandscapeVideoPlayerActivity.class.getName(), next(search).getComponent().getClassName());
    }

    @Test
    public void photosScreenLoadsAlbumOfNewIntent() throws Exception {
        newUser();
        channelListed(true);
        ActivityController<PhotosActivity> screen = build(PhotosActivity.class, new Intent(context, PhotosActivity.class).putExtra("EXTRA_ALBUM_ID", "4")).setup();
        RecyclerView list = screen.get().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 3); // header and 2 photos
        // newIntent reuses the same screen and list, which must reload for the new album: header
        // plus 2 photos becomes header plus 4.
        screen.newIntent(new Intent(context, PhotosActivity.class).putExtra("EXTRA_ALBUM_ID", "2"));
        waitFor(() -> list.getAdapter().getItemCount() == 5);
    }

    @Test
    public void launchersWithoutActivityStartNothing() {
        // Each launcher is given a null activity; the test passes if none of them throws.
        AlbumsActivity.Companion.start(null, "10001");
        ShareActivity.Companion.startShareActivity(null, null);
        PhotosActivity.Launcher.start(null, "1", null);
        MyAlbumsActivity.Companion.launch(null);
        XUploadActivity.Launcher.start(null, "1");
    }

    /** Issue 29: small-video categories that fail to load show an error view; tapping it loads them. */
    @Test
    public void smallVideoCategoriesErrorViewRetries() throws Exception {
        channelListed(true);
        // Set before the screen is built so its first category request fails.
        System.setProperty("mipan.server", "http://127.0.0.1:1"); // no network: nothing listens there
        MainActivity main = build(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View small = fragment(main.getSupportFragmentManager(), MainSmallVideoFragment.class).requireView();
        View error = small.findViewById(R.id.empty_view);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // Restored before the tap, so the retry reaches the running server and the pager gets its
        // adapter.
        System.setProperty("mipan.server", server.url());
        error.performClick();
        waitFor(() -> ((ViewPager) small.findViewById(R.id.view_pager)).getAdapter() != null);
        assertEquals(View.GONE, error.getVisibility());
    }

    /** Issue 29: the full-screen viewer given no album id (source tag) shows its photos. */
    @Test
    public void viewerWithoutAlbumIdShowsPhotos() throws Exception {
        channelListed(true);
        PhotosActivity photos = open(PhotosActivity.class, "EXTRA_ALBUM_ID", "1");
        RecyclerView list = photos.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        ArrayList<OriginalPhotoInfo> pictures = new ArrayList<>(((BaseQuickAdapter<OriginalPhotoInfo, ?>) list.getAdapter()).getData());
        // A null source tag stands for an album id that was not given; the free first photo must
        // still show without an unlock button.
        OriginalPhotoDialog dialog = new OriginalPhotoDialog().setSourceTag(null).setPhotoList(pictures).showDialog(photos.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page(dialog, 0).requireView().findViewById(R.id.btn_unlock).getVisibility()); // a free photo
    }

    /** Issue 29: an original whose download breaks off part way is not kept as a cached file. */
    @Test
    public void brokenDownloadLeavesNoCachedOriginal() throws Exception {
        // The stream yields its 5 bytes and then throws on the next read, so the save fails part
        // way through.
        InputStream broken = new SequenceInputStream(new ByteArrayInputStream("jpge1".getBytes()), new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        });
        // saveFile must report failure, and no cache file may remain under that album and name.
        assertFalse(StorageUtil.INSTANCE.saveFile(context, "1", "1_0", broken));
        assertNull(StorageUtil.INSTANCE.getCacheFile(context, "1", "1_0"));
    }

    @Test
    public void userAlbumsShowErrorWhenServerIsDown() throws Exception {
        channelListed(true);
        // Stopped before the screen is built, so the screen's first request already fails.
        server.stop();
        AlbumsActivity albums = open(AlbumsActivity.class, "EXTRA_UID", "10001");
        View empty = ((BaseQuickAdapter<?, ?>) ((RecyclerView) albums.findViewById(R.id.recycler_view)).getAdapter()).getEmptyView();
        TextView message = empty.findViewById(R.id.tv_empty);
        waitFor(() -> message.getText().length() > 0);
        // The empty view must switch from its loading part to its status part with a message.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.rl_status).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.rl_loading).getVisibility());
    }
}
