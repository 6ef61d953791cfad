/*
 * Exercises the purchase, wallet, recharge, withdraw and invite screens end to end. Each test sets
 * up users and orders directly through RetrofitManager calls against the test server, and marks
 * orders paid with server.markPaid. It then builds the real activities and checks their lists,
 * totals, toasts and started intents. Lists inside pagers are reached through their fragments, and
 * rows are bound by measuring the RecyclerView at a fixed size. waitFor covers asynchronous loads;
 * checks that come straight after a click rely on the click starting its activity synchronously.
 * Which user is logged in at each step decides who owns each order, so helper order matters.
 */
package com.xxx.mipan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.mipan.hgshequ.R;
import com.xxx.encryption.utils.SafeCodeUtil;
import com.xxx.mipan.activity.AccountRechargeActivity;
import com.xxx.mipan.activity.AlipayActivity;
import com.xxx.mipan.activity.MainActivity;
import com.xxx.mipan.activity.MyOrderRecordActivity;
import com.xxx.mipan.activity.MySellActivity;
import com.xxx.mipan.activity.OrderDetailsActivity;
import com.xxx.mipan.activity.PhotosActivity;
import com.xxx.mipan.activity.ShareActivity;
import com.xxx.mipan.activity.TransactionDetailsActivity;
import com.xxx.mipan.activity.WalletActivity;
import com.xxx.mipan.activity.WebViewActivity;
import com.xxx.mipan.activity.WithdrawCashActivity;
import com.xxx.mipan.activity.WithdrawCashRecordsActivity;
import com.xxx.mipan.adapter.TransactionRecordsPagerAdapter;
import com.xxx.mipan.utils.AmountUtil;
import com.xxx.mipan.view.MyItemView;
import com.xxx.networklibrary.RetrofitManager;
import com.xxx.networklibrary.response.BaseResponse;
import com.xxx.networklibrary.utils.AccountManager;
import io.reactivex.Observable;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: purchases, balance, wallet, recharge, withdraw and invite, through the real screens. */
public class WalletJobsTest extends AppTestBase {

    /** E-1: unpaid and paid tabs list the orders; a paid album opens its photos and its certificate, a paid video its player. */
    @Test
    public void myPurchasesListUnpaidAndPaidOrdersAndOpenThem() throws Exception {
        newUser();
        // Left unpaid, so it becomes the only row on the unpaid tab.
        call(() -> RetrofitManager.INSTANCE.createOrder(context, "2", "3", "1")); // album 2 through the web: unpaid
        // These two orders are marked paid, which gives the paid tab its two rows.
        server.markPaid(call(() -> RetrofitManager.INSTANCE.createOrder(context, "3", "3", "1")).getOrder_id());
        server.markPaid(call(() -> RetrofitManager.INSTANCE.createOrder(context, "2", "3", "2")).getOrder_id());
        MyOrderRecordActivity activity = build(MyOrderRecordActivity.class).setup().get();
        // list instantiates each page's fragment, so both lists exist before their data arrives.
        RecyclerView unpaid = list(activity, 0), paid = list(activity, 1);
        waitFor(() -> rows(unpaid) == 1 && rows(paid) == 2);
        assertEquals("Autumn portraits", text(row(unpaid, 0), R.id.tv_title));
        assertEquals("Night city timelapse", text(row(paid, 0), R.id.tv_title));
        row(paid, 1).performClick();
        // getNextStartedActivity removes the intent it returns, so later checks see only
        // activities started after this one.
        assertEquals(PhotosActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The certificate link is hidden for an unpaid order, and for a video on the next line.
        // Only the paid album at row 1 offers it.
        assertTrue(row(unpaid, 0).findViewById(R.id.tv_block_chain).getVisibility() != View.VISIBLE);
        assertTrue(row(paid, 0).findViewById(R.id.tv_block_chain).getVisibility() != View.VISIBLE); // a video
        row(paid, 1).findViewById(R.id.tv_block_chain).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The WebViewActivity built from that intent itself starts a further activity, and that
        // activity's data is the certificate URL.
        String certificate = shadowOf(build(WebViewActivity.class, page).setup().get()).getNextStartedActivity().getDataString();
        assertTrue(certificate, certificate.startsWith(server.url() + "/page/certificate/"));
        // Fetches the certificate over HTTP. The \A delimiter makes the scanner's first token the
        // whole response body.
        assertTrue(new java.util.Scanner(new java.net.URL(certificate).openStream()).useDelimiter("\\A").next().contains("Old town streets"));
        row(paid, 0).performClick();
        // The video row starts its player asynchronously. peek waits without removing the intent,
        // so the get on the next line still finds it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().contains("Video"));
    }

    /** E-2: the Me tab shows the balance; its items open purchases, wallet, recharge and invite. */
    @Test
    public void meTabShowsBalanceAndOpensWalletScreens() throws Exception {
        newUser();
        // Amount id 1 credits 10.00 once paid.
        recharge("1"); // 10.00
        MainActivity main = build(MainActivity.class).setup().get();
        main.findViewById(R.id.mRadioButtonMe).performClick();
        // Lets the tab switch finish its fragment work before the wallet item view is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView balance = ((MyItemView) main.findViewById(R.id.item_view_my_wallet)).getSubtitleView();
        waitFor(() -> "10.00".equals(balance.getText().toString()));
        int[] items = {R.id.item_view_my_buy, R.id.item_view_my_wallet, R.id.item_view_account_recharge, R.id.item_view_invite_friends};
        Class<?>[] opened = {MyOrderRecordActivity.class, WalletActivity.class, AccountRechargeActivity.class, ShareActivity.class};
        // items and opened are parallel arrays. Each click must start exactly the matching screen,
        // and get removes it so the next pass reads only its own intent.
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            assertEquals(opened[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** E-3: six tabs, each with its own total; Withdraw and Recharge links on their tabs. */
    @Test
    public void walletTabsShowTotalsAndLinks() throws Exception {
        // The seller is left with 8.00 of income; adding the 10.00 recharge makes 18.00 on the
        // first tab.
        sellerWithIncome(); // income 8.00
        recharge("1"); // recharge 10.00
        WalletActivity wallet = build(WalletActivity.class).setup().get();
        TabLayout tabs = wallet.findViewById(R.id.tab_layout);
        TransactionRecordsPagerAdapter pages = (TransactionRecordsPagerAdapter) ((ViewPager) wallet.findViewById(R.id.view_pager)).getAdapter();
        assertEquals(6, tabs.getTabCount());
        // Waits for the first and last pages' totals. The loop below then reads each tab's total
        // from the shared tv_balance view.
        waitFor(() -> pages.getItem(5).getTotalAmount() != null && pages.getItem(0).getTotalAmount() != null);
        TextView total = wallet.findViewById(R.id.tv_balance), link = wallet.findViewById(R.id.tv_toolbar_right_text);
        String[] totals = {"18.00", "8.00", "0.00", "10.00", "0.00", "0.00"};
        // Going from the last tab down to the first makes every select a real change, including
        // tab 0, which is already selected at start.
        for (int i = 5; i >= 0; i--) {
            tabs.getTabAt(i).select();
            assertEquals(totals[i], total.getText().toString());
        }
        // The toolbar link's text and target follow the selected tab: tab 3 offers recharge and
        // tab 4 offers withdraw.
        tabs.getTabAt(3).select();
        assertEquals(context.getString(R.string.main_wallet_page_toolbar_recharge), link.getText().toString());
        link.performClick();
        assertEquals(AccountRechargeActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        tabs.getTabAt(4).select();
        assertEquals(context.getString(R.string.main_wallet_page_toolbar_withdraw_cash), link.getText().toString());
        link.performClick();
        assertEquals(WithdrawCashActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    /** E-4: a wallet row opens its transaction details, a paid sale its order details; no order number closes. */
    @Test
    public void transactionAndSaleOrderDetails() throws Exception {
        sellerWithIncome();
        WalletActivity wallet = build(WalletActivity.class).setup().get();
        // Reaches the first page's fragment through the adapter; requireView needs the view that
        // setup created.
        RecyclerView rows = ((Fragment) ((TransactionRecordsPagerAdapter) ((ViewPager) wallet.findViewById(R.id.view_pager))
                .getAdapter()).getItem(0)).requireView().findViewById(R.id.recycler_view);
        // The seller's only transaction is the 8.00 income from the sale.
        waitFor(() -> rows(rows) == 1);
        row(rows, 0).performClick();
        assertDetailsShow(TransactionDetailsActivity.class, shadowOf(wallet).getNextStartedActivity(), "8.00");
        MySellActivity sales = build(MySellActivity.class).setup().get();
        // Position 1 of the sales pager is the paid list.
        RecyclerView paid = list(sales, 1);
        waitFor(() -> rows(paid) == 1);
        row(paid, 0).performClick();
        assertDetailsShow(OrderDetailsActivity.class, shadowOf(sales).getNextStartedActivity(), "8.00");
        // Built without an intent carrying an order, the details activity finishes at once.
        assertTrue(build(TransactionDetailsActivity.class).setup().get().isFinishing());
    }

    /** E-5: amounts from the server; a provider's payment counts only once the provider pays; then the balance reloads. */
    @Test
    public void rechargeThroughProviderReloadsBalanceOncePaid() throws Exception {
        newUser();
        // Only created here, so the confirm click below runs before the amounts load and before
        // the activity resumes.
        ActivityController<AccountRechargeActivity> controller = build(AccountRechargeActivity.class).create();
        AccountRechargeActivity activity = controller.get();
        activity.findViewById(R.id.btn_confirm).performClick(); // amounts not loaded yet: none chosen
        controller.start().resume().visible();
        // The refusal message is checked in the decor view, after resume.
        assertTrue(onScreen(activity.getWindow().getDecorView(), context.getString(R.string.toast_please_chose_recharge_amount)));
        RecyclerView amounts = activity.findViewById(R.id.recycler_view);
        // The server offers three amounts.
        waitFor(() -> rows(amounts) == 3);
        assertFalse(activity.loadingDialog.isShowing());
        // Per the test's own note, row 1 is the 30.00 amount, and ticking its checkbox chooses it.
        row(amounts, 1).findViewById(R.id.cb_amount).performClick(); // 30.00
        activity.findViewById(R.id.btn_confirm).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The confirm click opened a payment sheet as the latest dialog. Its pay-type list is
        // found by searching the sheet's decor view.
        RecyclerView payTypes = findRecycler(sheet.getWindow().getDecorView());
        waitFor(() -> rows(payTypes) > 0 && onScreen(sheet.getWindow().getDecorView(), "Web payment"));
        clickRowWithText(payTypes, "Web payment");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        TextView balance = activity.findViewById(R.id.tv_balance);
        // Opening the payment page credits nothing; the balance stays 0.00 until the provider
        // pays.
        assertEquals("0.00", balance.getText().toString());
        // The last path segment of the payment URL is the order id; markPaid must report that it
        // marked the order.
        assertTrue(server.markPaid(web.getData().getLastPathSegment()));
        // Walking the lifecycle through pause, stop, restart, start and resume imitates coming
        // back from the browser. That return makes the screen poll the order and reload the
        // balance to 30.00.
        controller.pause().stop().restart().start().resume(); // back from the browser: the order is polled
        waitFor(() -> "30.00".equals(balance.getText().toString()));
        assertEquals(context.getString(R.string.toast_pay_success), toast());
    }

    /** E-6 and E-7: amount checks, code 114 leads to binding Alipay (each empty field refused), then the withdrawal goes through. */
    @Test
    public void withdrawChecksAmountBindsAlipayThenSubmits() throws Exception {
        sellerWithIncome();
        WithdrawCashActivity activity = build(WithdrawCashActivity.class).setup().get();
        EditText price = activity.findViewById(R.id.et_price);
        View submit = activity.findViewById(R.id.tv_withdraw_cash);
        waitFor(() -> "8.00".equals(text(activity.getWindow().getDecorView(), R.id.tv_balance)));
        // The use-total link copies the whole 8.00 balance into the amount field.
        activity.findViewById(R.id.tv_item_use_total).performClick();
        assertEquals("8.00", price.getText().toString());
        // Zero is refused as an invalid amount.
        price.setText("0");
        submit.performClick();
        assertEquals(context.getString(R.string.mine_withdraw_cash_page_invalid_amount), toast());
        // 8.01 is one cent over the 8.00 balance, so it is refused as out of range.
        price.setText("8.01");
        submit.performClick();
        assertEquals(context.getString(R.string.mine_withdraw_cash_page_amount_out_of_range), toast());
        // 5 passes both checks. With no account bound, the reply leads to a dialog whose right
        // button opens AlipayActivity.
        price.setText("5");
        submit.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_right) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Intent alipay = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlipayActivity.class.getName(), alipay.getComponent().getClassName());
        AlipayActivity form = build(AlipayActivity.class, alipay).setup().get();
        int[] fields = {R.id.et_alipay_id, R.id.et_alipay_name, R.id.et_id_card};
        int[] tips = {R.string.mine_edit_alipay_page_invalid_alipay_account_id_tip,
                R.string.mine_edit_alipay_page_invalid_alipay_account_name_tip, R.string.mine_edit_alipay_page_invalid_alipay_account_id_card_tip};
        // Each pass presses save while field i is still empty, expects that field's tip, and then
        // fills it. Pass 0 runs with all three empty and gets the account-id tip; after pass 2
        // every field is filled.
        for (int i = 0; i < 3; i++) {
            form.findViewById(R.id.tv_toolbar_right_text).performClick();
            assertEquals(context.getString(tips[i]), toast());
            ((EditText) form.findViewById(fields[i])).setText(new String[] {"ann@example.com", "Ann", "110101199001011234"}[i]);
        }
        form.findViewById(R.id.tv_toolbar_right_text).performClick();
        String saved = context.getString(R.string.mine_edit_alipay_page_save_success_tip);
        waitFor(() -> saved.equals(toast()));
        // The withdraw screen still holds 5, and with an account now bound the submission goes
        // through.
        submit.performClick();
        String submitted = context.getString(R.string.mine_withdraw_cash_page_submitted);
        waitFor(() -> submitted.equals(toast()));
        // 8.00 minus 5 leaves 3.00.
        assertEquals("3.00", call(() -> RetrofitManager.INSTANCE.getAmountInfo(context)).getBalance());
    }

    /** E-8: the withdraw screen's records link lists the submitted withdrawals. */
    @Test
    public void withdrawalRecordsListSubmittedWithdrawals() throws Exception {
        sellerWithIncome();
        // Binds the account through the API, so the withdrawal below is accepted without the form.
        call(() -> RetrofitManager.INSTANCE.setAlipayUserInfo(context, "ann@example.com", "Ann", "110101199001011234"));
        call(() -> RetrofitManager.INSTANCE.withdrawCash(context, "6.5"));
        WithdrawCashActivity activity = build(WithdrawCashActivity.class).setup().get();
        activity.findViewById(R.id.tv_toolbar_right_text).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WithdrawCashRecordsActivity.class.getName(), next.getComponent().getClassName());
        WithdrawCashRecordsActivity records = build(WithdrawCashRecordsActivity.class, next).setup().get();
        RecyclerView list = records.findViewById(R.id.recycler_view);
        waitFor(() -> rows(list) == 1);
        // The row shows the amount exactly as it was sent, "6.5".
        assertTrue(onScreen(row(list, 0), "6.5"));
    }

    /** G-5: earnings and count from an invited friend, the QR of the link, copying link and code, WeChat absent, saving the card. */
    @Test
    public void inviteScreenShowsEarningsQrCopiesAndShares() throws Exception {
        // The inviter's login code is kept so the inviter can log back in after the friend's
        // purchase.
        String inviter = newUser();
        String code = call(() -> RetrofitManager.INSTANCE.getShareInfo(context)).getCode();
        // register logs the friend in, so the recharge and order that follow belong to the friend.
        register(code); // the friend buys album 2 (6.00) from the balance: a 0.60 rebate
        recharge("1");
        // Pay type 4 pays from the balance; 0.60 is a tenth of the 6.00 price.
        call(() -> RetrofitManager.INSTANCE.createOrder(context, "2", "4", "1"));
        login(inviter);
        ShareActivity activity = build(ShareActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        waitFor(() -> "0.60".equals(text(screen, R.id.tv_amount)));
        assertEquals(String.format(context.getString(R.string.mine_share_page_share_count), "1"), text(screen, R.id.tv_share_count));
        String link = decodeQr(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap());
        // The decoded QR link must point at the test server and carry the inviter's code.
        assertTrue(link, link.startsWith(server.url()) && link.endsWith("code=" + code));
        ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
        int[] tips = {R.id.tv_tip2, R.id.tv_tip3};
        String[] copied = {link, code};
        // tv_tip2 and tv_tip3 each carry a clickable span. Clicking the first span copies the link
        // or the code to the clipboard.
        for (int i = 0; i < 2; i++) {
            TextView tip = activity.findViewById(tips[i]);
            ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tip);
            assertEquals(copied[i], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
        activity.findViewById(R.id.ib_toolbar_right_icon).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the card is laid out
        Dialog sheet = ShadowDialog.getLatestDialog();
        // A measured width above zero shows that the share card was laid out after idling.
        assertTrue(sheet.findViewById(R.id.fl_share_view).getMeasuredWidth() > 0);
        // With the app absent, nothing is started; the failure shows up only in the share SDK's
        // log.
        sheet.findViewById(R.id.btn_share_to_wx_friends).performClick(); // no WeChat app: the SDK refuses, nothing opens
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq failed")));
        // The storage permission is granted first, so saving the card reaches its confirmation
        // toast.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sheet.findViewById(R.id.btn_save_to_gallery).performClick();
        assertEquals(context.getString(R.string.mine_share_page_save_share_picture), toast());
    }

    // --- helpers ---

    /** A user with an album of 10.00 sold to a second user paying from a recharged balance; the seller is logged in again. */
    private void sellerWithIncome() {
        // The seller's login code is kept so the seller can be logged back in at the end.
        String seller = newUser();
        String album = call(() -> RetrofitManager.INSTANCE.createAlbum(context, "For sale", "1", "1", false, "10.00", "0", "1")).getAlbum_id();
        newUser();
        recharge("1");
        // The buyer pays the 10.00 album from the balance with pay type 4; the seller then holds
        // 8.00 of income.
        call(() -> RetrofitManager.INSTANCE.createOrder(context, album, "4", "1"));
        login(seller);
    }

    /** Recharges amount id through web payment, paid by the provider (the server hook). */
    private void recharge(String amountId) {
        // Pay type 3 is web payment and order type 6 is a recharge. markPaid must confirm, or
        // nothing is credited.
        assertTrue(server.markPaid(call(() -> RetrofitManager.INSTANCE.createOrder(context, amountId, "3", "6")).getOrder_id()));
    }


    private void login(String code) {
        call(() -> new AccountManager(context).login(context, code));
    }

    private void register(String inviteCode) {
        // The same safety code supplies the public key used to register and then logs the new
        // account in.
        String code = SafeCodeUtil.INSTANCE.createSafetyCode();
        String publicKey = SafeCodeUtil.INSTANCE.decodeSafeCode(code, SafeCodeUtil.KeyType.PUBLIC_KEY);
        call(() -> RetrofitManager.INSTANCE.register(context, publicKey, inviteCode));
        login(code);
    }

    private void assertDetailsShow(Class<? extends Activity> screen, Intent intent, String amount) throws Exception {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity details = build(screen, intent).setup().get();
        RecyclerView rows = details.findViewById(R.id.recycler_view);
        // Waits for at least six detail rows before looking for the amount.
        waitFor(() -> rows(rows) >= 6);
        assertTrue(onScreen(rows, amount));
    }

    /** The list of the pager's page at position (its fragment is created with the pager). */
    private RecyclerView list(Activity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Hands back the fragment held at that position; requireView fails if its view does not
        // exist yet.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        return page.requireView().findViewById(R.id.recycler_view);
    }

    /** The laid-out view of a row. */
    private static View row(RecyclerView list, int position) {
        // An exact 1080 by 4000 px layout makes the RecyclerView bind every row that fits. A
        // position beyond that height stays unbound and fails the assertion.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private static void clickRowWithText(RecyclerView list, String text) {
        for (int i = 0; i < rows(list); i++) {
            // Rows are laid out again on each call; the first row containing the text is clicked
            // and the loop ends.
            if (onScreen(row(list, i), text)) {
                row(list, i).performClick();
                return;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    private static RecyclerView findRecycler(View view) {
        // Searches depth-first and returns the first RecyclerView found, or null if there is none.
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The text of the latest toast (ToastUtil shows its own view). */
    private static String toast() {
        // Returns null when no toast has been shown. Otherwise it reads et_message from the
        // toast's own view.
        return ShadowToast.getLatestToast() == null ? null : text(ShadowToast.getLatestToast().getView(), R.id.et_message);
    }

    private static String text(View root, int id) {
        // Fails with an exception if root has no view with that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether a shown TextView under root contains text. */
    private static boolean onScreen(View root, String text) {
        // isShown requires the view and all its ancestors to be visible. The match is a substring
        // match, so "6.5" also matches "16.50".
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (onScreen(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** E-8: ten records are the whole list (the request takes no page), so the list ends without fetching them again. */
    @Test
    public void withdrawalRecordsEndAfterTheWholeList() throws Exception {
        sellerWithIncome();
        call(() -> RetrofitManager.INSTANCE.setAlipayUserInfo(context, "ann@example.com", "Ann", "110101199001011234"));
        // Ten withdrawals of 0.5 use 5.00 of the 8.00 balance.
        for (int i = 0; i < 10; i++) call(() -> RetrofitManager.INSTANCE.withdrawCash(context, "0.5"));
        WithdrawCashRecordsActivity records = build(WithdrawCashRecordsActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.recycler_view);
        waitFor(() -> rows(list) == 10);
        // Position 10 is the footer after the ten records, and its load-end view being visible
        // means no further fetch is offered.
        assertEquals(View.VISIBLE, row(list, 10).findViewById(R.id.load_more_load_end_view).getVisibility());
    }

    /** Issue 29: after the wallet is recreated (rotation), a tab shows the total its restored page loaded. */
    @Test
    public void walletTabTotalAfterRecreate() throws Exception {
        newUser();
        recharge("1"); // 10.00
        ActivityController<WalletActivity> screen = build(WalletActivity.class).setup();
        // After recreate, screen.get() returns the rebuilt instance, whose pages are restored
        // fragments.
        screen.recreate();
        WalletActivity wallet = screen.get();
        TransactionRecordsPagerAdapter pages = (TransactionRecordsPagerAdapter) ((ViewPager) wallet.findViewById(R.id.view_pager)).getAdapter();
        waitFor(() -> pages.getItem(3).getTotalAmount() != null);
        ((TabLayout) wallet.findViewById(R.id.tab_layout)).getTabAt(3).select();
        assertEquals("10.00", ((TextView) wallet.findViewById(R.id.tv_balance)).getText().toString());
    }

    /** Issue 29: amounts whose quotient never ends are divided, not turned into 0. */
    @Test
    public void divideAmounts() {
        // The quotient is expected to 34 significant digits instead of being rounded to an
        // integer.
        assertEquals("3.333333333333333333333333333333333", AmountUtil.INSTANCE.divide("10", "3"));
    }
}
