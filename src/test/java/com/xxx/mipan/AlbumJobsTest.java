/*
 * These tests drive the album screens through Robolectric: the main screen's plus button, album
 * creation, upload, My Albums, My Sales and the pay-mode screen. Every request goes to the server
 * through RetrofitManager, and the account is whichever user newUser or a login last set. A test
 * usually creates a user first, then calls createAlbum, then opens the upload or list screens with
 * the intent it returns. When one screen starts another, the test builds the started activity
 * itself and passes its result back with receiveResult. Helpers reach the create screen's footer
 * and the click guard by reflection, lay lists out by hand and fake PictureSelector's result.
 */
package com.xxx.mipan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.mipan.hgshequ.R;
import com.xxx.mipan.activity.AlbumCategoryActivity;
import com.xxx.mipan.activity.CreatePhotoAlbumsActivity;
import com.xxx.mipan.activity.LoginActivity;
import com.xxx.mipan.activity.MainActivity;
import com.xxx.mipan.activity.MyAlbumsActivity;
import com.xxx.mipan.activity.MySellActivity;
import com.xxx.mipan.activity.OrderDetailsActivity;
import com.xxx.mipan.activity.PhotosActivity;
import com.xxx.mipan.activity.SetPayModeActivity;
import com.xxx.mipan.activity.UploadTipsActivity;
import com.xxx.mipan.activity.XUploadActivity;
import com.xxx.mipan.adapter.data.MyAlbumsAdapter;
import com.xxx.mipan.adapter.data.SelectPhotoAdapter;
import com.xxx.mipan.bean.PayModeInfo;
import com.xxx.mipan.room.UploadAlbumDatabase;
import com.xxx.mipan.room.UploadPhotoInfo;
import com.xxx.mipan.view.BasicDialog;
import com.xxx.mipan.view.CounterView;
import com.xxx.networklibrary.BannerRetrofitManager;
import com.xxx.networklibrary.RetrofitManager;
import com.xxx.networklibrary.response.AlbumInfo;
import com.xxx.networklibrary.response.BaseResponse;
import com.xxx.networklibrary.response.OriginalPhotoInfo;
import com.xxx.networklibrary.response.UserPhotosInfo;
import com.xxx.networklibrary.utils.AccountManager;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: creating, uploading and managing albums through the real screens against the stand-in server. */
public class AlbumJobsTest extends AppTestBase {

    @Before
    public void afterSplash() throws Exception {
        // The permissions are granted before any screen starts, so permission checks in the pick
        // and upload flows pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Runs on the io scheduler and blocks until done, so the upload table is empty before the
        // first screen reads it.
        Completable.fromAction(() -> UploadAlbumDatabase.Companion.getDatabase(context).uploadPhotoDao().dropTable())
                .subscribeOn(Schedulers.io()).blockingAwait(); // the Room file outlives a test; uids repeat per server
        MyApplication.Companion.getChannels().clear(); // the channel list SplashActivity loads
        // Filled from the server because the tests start screens directly and never run the splash
        // screen.
        MyApplication.Companion.getChannels().addAll(blocking(() -> BannerRetrofitManager.INSTANCE.getChannelsList(context)).getChannels());
    }

    @Test
    public void plusButtonOpensLoginTipsCreateOrResume() throws Exception {
        // Three cases in order: no user leads to login, a user with no pending upload goes through
        // the tips to create, and a user with pending rows gets a resume prompt.
        MainActivity main = build(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_create_photo_albums).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Cleared so the later getNextStartedActivity calls return the intent from the next click,
        // not the login intent.
        shadowOf(main).clearNextStartedActivities();

        newUser();
        main.findViewById(R.id.btn_create_photo_albums).performClick();
        // The tips screen does not start at once after the click, so the test polls until it does.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult tips = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UploadTipsActivity.class.getName(), tips.intent.getComponent().getClassName());
        UploadTipsActivity tipsPage = build(UploadTipsActivity.class, tips.intent).setup().get();
        tipsPage.findViewById(R.id.btn_i_knew).performClick();
        assertTrue(tipsPage.isFinishing());
        // Passes the tips page's result back to main, which must then start the create screen.
        shadowOf(main).receiveResult(tips.intent, shadowOf(tipsPage).getResultCode(), shadowOf(tipsPage).getResultIntent());
        assertEquals(CreatePhotoAlbumsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Those leftover rows turn the third click into the resume prompt instead of the tips
        // flow.
        String albumId = createAlbum(1, null).getStringExtra("EXTRA_ALBUM_ID"); // leaves its Room rows
        main.findViewById(R.id.btn_create_photo_albums).performClick();
        waitFor(() -> basicDialog() != null);
        assertEquals(context.getString(R.string.main_main_page_upload_tip), dialogTitle());
        // btn_right is the confirm button, which must resume the same album in the upload screen.
        basicDialog().findViewById(R.id.btn_right).performClick();
        Intent resume = shadowOf(main).getNextStartedActivity();
        assertEquals(XUploadActivity.class.getName(), resume.getComponent().getClassName());
        assertEquals(albumId, resume.getStringExtra("EXTRA_ALBUM_ID"));
    }

    @Test
    public void createAlbumWithChecksCategoryAndPayMode() throws Exception {
        newUser();
        CreatePhotoAlbumsActivity create = build(CreatePhotoAlbumsActivity.class).setup().get();
        dismissDialogs();
        // Submitting before any photo is picked must only toast.
        create.findViewById(R.id.tv_toolbar_right_text).performClick();
        assertEquals(context.getString(R.string.upload_create_page_no_picture_tip), toast());

        String photo = jpeg("a.jpg");
        List<String> many = new ArrayList<>();
        // 99 copies of one path fill the grid to its 99 limit.
        for (int i = 0; i < 99; i++) many.add(photo);
        pick(create, 1, many.toArray(new String[0]));
        assertEquals("99/99", footer(create, R.id.tv_count));
        // With no paths, pick returns right after tapping the camera item, and at the limit that
        // tap must only toast.
        pick(create, 0); // camera at the limit
        assertEquals(String.format(context.getString(R.string.upload_create_page_chose_count_tip), 99), toast());
        footerView(create, R.id.tv_clear).performClick();
        waitFor(() -> "0/99".equals(footer(create, R.id.tv_count)));

        // The grid now holds a (camera), then b and c (gallery) at positions 0, 1 and 2, so
        // position 2 below is c.
        pick(create, 0, photo); // camera
        pick(create, 1, jpeg("b.jpg"), jpeg("c.jpg"));
        holder(create.findViewById(R.id.recycler_view), 2).findViewById(R.id.ib_delete).performClick(); // delete c
        waitFor(() -> "2/99".equals(footer(create, R.id.tv_count)));
        // Moving b from position 1 to 0 gives the order b, a, which the photoIndex check at the
        // end depends on.
        drag(create.findViewById(R.id.recycler_view), 1, 0); // b before a
        create.findViewById(R.id.tv_toolbar_right_text).performClick();
        // Photos alone are not enough; an untitled album is refused.
        assertEquals(context.getString(R.string.upload_create_page_no_title_tip), toast());

        chooseCategory(create);
        // Price "0" is refused by the pay-mode screen, which stays open, so setPayMode returns
        // without handing a result back.
        setPayMode(create, "0", 0);
        assertEquals(context.getString(R.string.toast_please_input_price), toast());
        // A valid paid mode: 2.5 with 1 free photo, checked on the server as price, free_nums and
        // nums of 2.
        setPayMode(create, "2.5", 1);
        ((EditText) footerView(create, R.id.et_album_title)).setText("Rocks & tides"); // sent as k=v&k=v
        footerView(create, R.id.switch_is_index).performClick();
        // Cleared so the next started activity is the upload screen and not one of the earlier
        // pickers.
        shadowOf(create).clearNextStartedActivities();
        create.findViewById(R.id.tv_toolbar_right_text).performClick();
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        Intent upload = shadowOf(create).getNextStartedActivity();
        assertEquals(XUploadActivity.class.getName(), upload.getComponent().getClassName());
        AlbumInfo album = blocking(() -> RetrofitManager.INSTANCE.getAlbumInfo(context, upload.getStringExtra("EXTRA_ALBUM_ID"))).getContent();
        assertEquals("Rocks & tides", album.getAlbum_title());
        assertEquals("2", album.getNums());
        assertEquals("1", album.getFree_nums());
        assertEquals(2.5, Double.parseDouble(album.getPrice()), 0);
        List<UploadPhotoInfo> rows = rows();
        assertEquals(2, rows.size());
        // photoIndex 0 must be b because of the drag; the other row is a.
        for (UploadPhotoInfo row : rows) assertEquals(row.getPhotoIndex() == 0 ? "b.jpg" : "a.jpg", new File(row.getLocalFilePath()).getName());
        assertTrue(create.isFinishing());
    }

    @Test
    public void uploadEncryptsSendsAndLocksForOthers() throws Exception {
        newUser();
        Intent intent = createAlbum(2, "3");
        String albumId = intent.getStringExtra("EXTRA_ALBUM_ID");
        XUploadActivity upload = build(XUploadActivity.class, intent).setup().get();
        // With two photos the finished status is the progress text filled with "2" and "2".
        String done = String.format(context.getString(R.string.upload_upload_page_progress), "2", "2");
        // The upload is done only when every Room row for this user is gone and the status shows
        // the full count.
        waitFor(() -> rows().isEmpty() && done.equals(text(upload, R.id.tv_upload_status)));
        // The copy stored for photo 0 must begin with the "jpge1" prefix, so it is not the plain
        // JPEG bytes.
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File(context.getFilesDir(), "upload/" + albumId + "/0").toPath())).startsWith("jpge1"));
        assertEquals(2, photos(albumId, "mylist").size());

        // A second user sees the same two photos through the "list" path, not the owner's
        // "mylist".
        newUser();
        List<OriginalPhotoInfo> seen = photos(albumId, "list");
        assertEquals(2, seen.size());
        assertEquals("1", seen.get(0).isUnlock()); // locked until paid
    }

    @Test
    public void cancelUploadDeletesAlbum() throws Exception {
        newUser();
        Intent intent = createAlbum(1, null);
        // Only onCreate runs, so nothing the screen does in onStart or onResume runs before the
        // cancel.
        XUploadActivity upload = build(XUploadActivity.class, intent).create().get();
        upload.findViewById(R.id.tv_toolbar_right_text).performClick();
        basicDialog().findViewById(R.id.btn_right).performClick();
        waitFor(() -> shadowOf(upload).peekNextStartedActivity() != null);
        assertEquals(MyAlbumsActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());
        // After cancelling, the server lists no albums for this user.
        assertEquals(0, blocking(() -> RetrofitManager.INSTANCE.getMyAlbums(context, "1")).getContent().size());
    }

    @Test
    public void myAlbumsShowProgressAndOpenAlbums() throws Exception {
        newUser();
        Intent intent = createAlbum(1, null);
        MyAlbumsActivity mine = build(MyAlbumsActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        // Waits both for the list data and for row 0 to be laid out, since the click needs a bound
        // row.
        waitFor(() -> !((MyAlbumsAdapter) list.getAdapter()).getData().isEmpty() && holder(list, 0) != null);
        // With rows still pending, tapping the photo must reopen the upload screen.
        holder(list, 0).findViewById(R.id.iv_photo).performClick(); // incomplete: resume the upload
        waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
        assertEquals(XUploadActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

        build(XUploadActivity.class, intent).setup(); // its progress is posted to My Albums
        MyAlbumsAdapter adapter = (MyAlbumsAdapter) list.getAdapter();
        // Once the rows are gone and the album's upload field reads "1", the same tap must open
        // the photos screen.
        waitFor(() -> rows().isEmpty() && !adapter.getData().isEmpty() && "1".equals(adapter.getData().get(0).getUpload()));
        holder(list, 0).findViewById(R.id.iv_photo).performClick();
        assertEquals(PhotosActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePriceAndDeleteAlbum() throws Exception {
        newUser();
        String albumId = createAlbum(1, "2").getStringExtra("EXTRA_ALBUM_ID");
        MyAlbumsActivity mine = build(MyAlbumsActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        waitFor(() -> !((MyAlbumsAdapter) list.getAdapter()).getData().isEmpty() && holder(list, 0) != null);
        // "0" is refused on the client with a toast, and nothing is sent.
        setPrice(list, "0");
        assertEquals(context.getString(R.string.mine_my_albums_page_invalid_price), toast());
        setPrice(list, "4.5");
        waitFor(() -> context.getString(R.string.mine_my_albums_page_change_price_success_tip).equals(toast()));
        // The new price is read back from the server, not from the list.
        assertEquals(4.5, Double.parseDouble(blocking(() -> RetrofitManager.INSTANCE.getAlbumInfo(context, albumId)).getContent().getPrice()), 0);

        holder(list, 0).findViewById(R.id.btn_config).performClick();
        // The config dialog's delete entry opens a BasicDialog whose title asks to confirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_album).performClick();
        assertEquals(context.getString(R.string.mine_my_albums_page_confirm_delete_album), dialogTitle());
        basicDialog().findViewById(R.id.btn_right).performClick();
        // The row leaves the list, and the server must then list no albums.
        waitFor(() -> ((MyAlbumsAdapter) list.getAdapter()).getData().isEmpty());
        assertTrue(blocking(() -> RetrofitManager.INSTANCE.getMyAlbums(context, "1")).getContent().isEmpty());
    }

    @Test
    public void mySalesListsUnpaidAndPaidOrders() throws Exception {
        // newUser returns the uid used below to log the seller back in.
        String seller = newUser();
        String albumId = createAlbum(1, "2").getStringExtra("EXTRA_ALBUM_ID");
        // Only the album id is passed; a pending album needs nothing more to upload.
        build(XUploadActivity.class, new Intent().putExtra("EXTRA_ALBUM_ID", albumId)).setup();
        // No rows left means both photos reached the server.
        waitFor(() -> rows().isEmpty());

        newUser(); // a buyer: one order left unpaid, then a recharge (paid outside, the server hook) and a balance payment
        assertEquals(0, blocking(() -> RetrofitManager.INSTANCE.createOrder(context, albumId, "3", "1")).getCode());
        // The order id from this createOrder is what markPaid settles on the server.
        String recharge = blocking(() -> RetrofitManager.INSTANCE.createOrder(context, "1", "3", "6")).getContent().getOrder_id();
        assertTrue(server.markPaid(recharge));
        assertEquals(0, blocking(() -> RetrofitManager.INSTANCE.createOrder(context, albumId, "4", "1")).getCode());

        // Switches the account back to the seller before the sales screen loads.
        assertEquals(0, blocking(() -> new AccountManager(context).login(context, seller)).getCode());
        MySellActivity sell = build(MySellActivity.class).setup().get();
        ((ViewPager) sell.findViewById(R.id.view_pager)).setCurrentItem(1);
        waitFor(() -> rows(sellList(sell, "1")) > 0 && rows(sellList(sell, "0")) > 0); // position 0 is the empty view while loading
        // A row in the "1" list must open the photos screen, and a row in the "0" list the order
        // details.
        holder(sellList(sell, "1"), 0).performClick();
        assertEquals(PhotosActivity.class.getName(), shadowOf(sell).getNextStartedActivity().getComponent().getClassName());
        holder(sellList(sell, "0"), 0).performClick();
        assertEquals(OrderDetailsActivity.class.getName(), shadowOf(sell).getNextStartedActivity().getComponent().getClassName());
    }

    // --- helpers ---

    /** Creates an album through the create screen (gallery photos, title, pay mode) and returns the hand-off to the upload screen. */
    private Intent createAlbum(int photos, String price) throws Exception {
        // Any dialogs the create screen shows on start are closed so they do not catch clicks
        // meant for the screen.
        CreatePhotoAlbumsActivity create = build(CreatePhotoAlbumsActivity.class).setup().get();
        dismissDialogs();
        String[] paths = new String[photos];
        // Each photo gets its own file name, and jpeg writes different pixels for each name.
        for (int i = 0; i < photos; i++) paths[i] = jpeg("p" + i + ".jpg");
        pick(create, 1, paths);
        // A null price leaves the screen's default pay mode untouched.
        if (price != null) setPayMode(create, price, 0);
        ((EditText) footerView(create, R.id.et_album_title)).setText("Album");
        // Cleared so the intent returned below comes from the submit click.
        shadowOf(create).clearNextStartedActivities();
        create.findViewById(R.id.tv_toolbar_right_text).performClick();
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        return shadowOf(create).getNextStartedActivity();
    }

    /** The photo sheet (0 camera, 1 gallery), then PictureSelector's result as the library delivers it. */
    private void pick(CreatePhotoAlbumsActivity create, int item, String... paths) throws Exception {
        // pick waits until this count text changes, so every call must add or remove photos.
        String before = footer(create, R.id.tv_count);
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime"); // its double-tap guard reads the test clock
        last.setAccessible(true);
        // Resetting the guard's last click to 0 keeps quick taps on the test clock from being
        // dropped as double taps.
        last.setLong(null, 0);
        RecyclerView grid = create.findViewById(R.id.recycler_view);
        // The adapter's last item is the add control: the empty row before any photo, then the
        // plus tile.
        View add = holder(grid, ((SelectPhotoAdapter) grid.getAdapter()).getData().size() - 1); // the "none" row, later the "+" tile
        (add.findViewById(R.id.iv_add) != null ? add.findViewById(R.id.iv_add) : add.findViewById(R.id.rl_none)).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the sheet binds its items when attached
        // item indexes the sheet's list; 0 is the camera and 1 the gallery.
        holder(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), item).performClick();
        // This can be null, as when the camera is tapped at the limit and only a toast follows.
        ShadowActivity.IntentForResult started = shadowOf(create).getNextStartedActivityForResult();
        // Returns before the null check so the at-limit case, called with no paths, passes.
        if (paths.length == 0) return;
        assertNotNull("PictureSelector not opened", started);
        ArrayList<LocalMedia> media = new ArrayList<>();
        for (String p : paths) {
            LocalMedia m = new LocalMedia();
            m.setPath(p);
            m.setMimeType("image/jpeg");
            media.add(m);
        }
        // The media goes in under the same extra key the library uses, with a JPEG mime type, so
        // the screen reads it like a real pick.
        shadowOf(create).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_media", media));
        waitFor(() -> !before.equals(footer(create, R.id.tv_count)));
    }

    private void chooseCategory(CreatePhotoAlbumsActivity create) throws Exception {
        footerView(create, R.id.tv_album_category).performClick();
        ShadowActivity.IntentForResult started = shadowOf(create).getNextStartedActivityForResult();
        // The category picker must be started with request code 4 for its result to reach the
        // footer.
        assertEquals(4, started.requestCode);
        AlbumCategoryActivity cate = build(AlbumCategoryActivity.class, started.intent).setup().get();
        RecyclerView list = cate.findViewById(R.id.recycler_view);
        // Categories load after setup, so this waits until a second row is bound and then picks
        // it.
        waitFor(() -> holder(list, 1) != null);
        holder(list, 1).performClick();
        String title = ((TextView) holder(list, 1).findViewById(R.id.tv_category)).getText().toString();
        // The picker's result is passed back by hand; the footer must then show the picked row's
        // text.
        shadowOf(create).receiveResult(started.intent, shadowOf(cate).getResultCode(), shadowOf(cate).getResultIntent());
        assertEquals(title, footer(create, R.id.tv_album_category));
    }

    private void setPayMode(CreatePhotoAlbumsActivity create, String price, int free) {
        footerView(create, R.id.tv_pay_mode).performClick();
        ShadowActivity.IntentForResult started = shadowOf(create).getNextStartedActivityForResult();
        // The pay-mode screen is expected under request code 5.
        assertEquals(5, started.requestCode);
        ActivityController<SetPayModeActivity> c = build(SetPayModeActivity.class, started.intent).setup();
        SetPayModeActivity pay = c.get();
        // Selects paid mode before the price and free count are filled in.
        pay.findViewById(R.id.rb_pay).performClick();
        ((EditText) pay.findViewById(R.id.et_album_price)).setText(price);
        ((CounterView) pay.findViewById(R.id.counter_view)).setCount(free);
        // Back both checks and submits: a valid entry finishes with a result, an invalid one stays
        // open with a toast.
        pay.onBackPressed();
        if (!pay.isFinishing()) return; // stays with its toast
        shadowOf(create).receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
    }

    private void setPrice(RecyclerView list, String price) {
        // Opens the row's config dialog, then its set-price entry, which shows a second dialog
        // that becomes the latest.
        holder(list, 0).findViewById(R.id.btn_config).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_set_price).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_price)).setText(price);
        edit.findViewById(R.id.btn_confirm).performClick();
    }

    /** The list of the My Sales tab with this order status ("1" unpaid, "0" paid). */
    private static RecyclerView sellList(MySellActivity sell, String status) {
        for (Fragment f : sell.getSupportFragmentManager().getFragments()) {
            // The tab is found by its ARG_SELL_STATUS argument, and only once its view exists;
            // otherwise null is returned, which holder also handles.
            if (status.equals(f.requireArguments().getString("ARG_SELL_STATUS")) && f.getView() != null) return f.getView().findViewById(R.id.recycler_view);
        }
        return null;
    }

    /** What ItemTouchHelper does for a long-press drag of one row onto another. */
    private static void drag(RecyclerView list, int from, int to) {
        // The callback wraps the list's draggable adapter, so the move changes the adapter's data
        // as a real drag would.
        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback((BaseItemDraggableAdapter<?, ?>) list.getAdapter());
        // Called only to lay the list out, so both view holders can be found.
        holder(list, from);
        RecyclerView.ViewHolder source = list.findViewHolderForAdapterPosition(from);
        callback.onSelectedChanged(source, ItemTouchHelper.ACTION_STATE_DRAG);
        RecyclerView.ViewHolder target = list.findViewHolderForAdapterPosition(to);
        // onMoved runs only if onMove accepts the target; clearView then ends the drag state begun
        // by onSelectedChanged.
        if (callback.onMove(list, source, target)) callback.onMoved(list, source, from, target, to, 0, 0);
        callback.clearView(list, source);
    }

    /** Lays the list out on a tall screen and returns the row at this position, or null. */
    private static View holder(RecyclerView list, int position) {
        if (list == null) return null;
        // A fixed 720 by 20000 size makes the list bind every row of these tests, so no row is
        // missing because it is off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    /** A view of the create screen's footer (title, category, pay mode, count), wherever the list has scrolled. */
    private static View footerView(CreatePhotoAlbumsActivity create, int id) {
        try {
            // The private count view stays inside the footer, so its root view reaches every
            // footer control wherever the list has scrolled.
            Field count = CreatePhotoAlbumsActivity.class.getDeclaredField("count");
            count.setAccessible(true);
            return ((View) count.get(create)).getRootView().findViewById(id);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test as an assertion rather than a checked exception.
            throw new AssertionError(e);
        }
    }

    private static String footer(CreatePhotoAlbumsActivity create, int id) {
        return ((TextView) footerView(create, id)).getText().toString();
    }

    private List<OriginalPhotoInfo> photos(String albumId, String path) {
        BaseResponse<UserPhotosInfo> answer = blocking(() -> RetrofitManager.INSTANCE.getAlbumPhotos(context, albumId, path));
        // The server's message is shown if the code is not 0.
        assertEquals(answer.getMessage(), 0, answer.getCode());
        return answer.getContent().getList();
    }

    /** This user's Room rows, read on another thread (Room refuses the main thread; no scheduler swap while uploads run). */
    private List<UploadPhotoInfo> rows() {
        // Only rows of the user logged in right now are read.
        String uid = new AccountManager(context).getUid();
        return Observable.fromCallable(() -> UploadAlbumDatabase.Companion.getDatabase(context).uploadPhotoDao().getAllPhotosByUid(uid))
                .subscribeOn(Schedulers.io()).blockingFirst();
    }



    private String jpeg(String name) throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        // Red is x*4 (0 to 252), green y*5 (0 to 235) and blue the low byte of the name's hash; at
        // x=10, y=2 that is red 40 and green 10, so different names give different pixels.
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | name.hashCode() & 0xff);
        File file = new File(context.getCacheDir(), name);
        // Written to the cache directory, and its absolute path is what the picker result carries.
        ImageIO.write(image, "jpg", file);
        return file.getAbsolutePath();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialogTitle() {
        return ((TextView) basicDialog().findViewById(R.id.tv_title)).getText().toString();
    }

    /** The confirm dialog on screen (loading and safety-code dialogs may show too). */
    private static BasicDialog basicDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first and skips hidden dialogs, so a dismissed confirm dialog is never
        // returned.
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i) instanceof BasicDialog && shown.get(i).isShowing()) return (BasicDialog) shown.get(i);
        return null;
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Reads the et_message text from the toast's own view and returns null when no toast has
        // shown yet.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.et_message)).getText().toString();
    }

    private static void dismissDialogs() {
        // Closes every dialog shown so far, including dialogs already dismissed.
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
    }

    @Test
    public void deleteAlbumKeepsLocalPhotosWhenServerFails() throws Exception {
        newUser();
        Intent intent = createAlbum(1, null);
        MyAlbumsActivity mine = build(MyAlbumsActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        waitFor(() -> !((MyAlbumsAdapter) list.getAdapter()).getData().isEmpty() && holder(list, 0) != null);
        // With the server stopped, both the delete from My Albums and the cancel in the upload
        // screen fail.
        server.stop(); // the delete requests fail
        holder(list, 0).findViewById(R.id.btn_config).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_album).performClick();
        basicDialog().findViewById(R.id.btn_right).performClick();
        // A failed delete must show the error toast and keep the pending Room row.
        waitFor(() -> context.getString(R.string.mine_my_albums_page_delete_album_error_tip).equals(toast()));
        assertEquals(1, rows().size());
        // Only onCreate runs, as in cancelUploadDeletesAlbum, so the cancel happens before any
        // upload.
        XUploadActivity upload = build(XUploadActivity.class, intent).create().get();
        upload.findViewById(R.id.tv_toolbar_right_text).performClick();
        basicDialog().findViewById(R.id.btn_right).performClick();
        // Once the loading dialog closes, the failed cancel must still have kept the local row.
        waitFor(() -> !upload.getLoadingDialog().isShowing());
        assertEquals(1, rows().size());
    }

    @Test
    public void payModeScreensKeepTheirOwnFreeLimit() {
        newUser();
        // Two pay-mode screens get different free limits, 5 and 2, through EXTRA_PAY_MODE_INFO.
        Intent five = new Intent(context, SetPayModeActivity.class).putExtra("EXTRA_PAY_MODE_INFO", new PayModeInfo(false, "1", 5, 0));
        Intent two = new Intent(context, SetPayModeActivity.class).putExtra("EXTRA_PAY_MODE_INFO", new PayModeInfo(false, "1", 2, 0));
        CounterView counter = build(SetPayModeActivity.class, five).setup().get().findViewById(R.id.counter_view);
        build(SetPayModeActivity.class, two).setup(); // a second screen with a lower limit
        // The counter of the first screen still accepts 4 after the second screen is created with
        // limit 2, so each screen keeps its own limit.
        counter.setCount(4);
        assertEquals(4, counter.getCount());
    }
}
