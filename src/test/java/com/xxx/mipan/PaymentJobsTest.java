/*
 * Drives the app's payment flows end to end under Robolectric. Each test creates a fresh user,
 * opens a purchase screen for an album, a video or VIP, and picks a pay type from the bottom
 * sheet. It then checks which activity starts next or which toast appears. Shared helpers build
 * the payment screen the way the app launches it, find sheet rows by title, top up the balance
 * through the server, and read toast text from the custom toast view. Dialogs and toasts are read
 * through the latest-shown shadow, and server data arrives asynchronously. So every check on
 * loaded data comes after a wait, and every dialog must be opened before it is read.
 */
package com.xxx.mipan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.models.BraintreeRequestCodes;
import com.mipan.hgshequ.R;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.xxx.braintreelibrary.BraintreeHelper;
import com.xxx.mipan.activity.AccountRechargeActivity;
import com.xxx.mipan.activity.AlbumsActivity;
import com.xxx.mipan.activity.BaseActivity;
import com.xxx.mipan.activity.BuyVIPActivity;
import com.xxx.mipan.activity.MainActivity;
import com.xxx.mipan.activity.PaymentActivity;
import com.xxx.mipan.activity.PhotosActivity;
import com.xxx.mipan.activity.WeChatQRCodePaymentActivity;
import com.xxx.mipan.enums.OrderType;
import com.xxx.mipan.enums.PayTypeEnum;
import com.xxx.mipan.wxapi.WXPayEntryActivity;
import com.xxx.networklibrary.RetrofitManager;
import com.xxx.networklibrary.response.OrderInfo;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: buying content and VIP through the payment screens against the in-process server. */
public class PaymentJobsTest extends AppTestBase {

    /** D-1: a priced album of another user offers single purchase at its price and the converted price; unlock opens payment. */
    @Test
    public void unlockDialogShowsPriceAndLeadsToPayment() throws Exception {
        newUser();
        // Adds the app's own channel to the application's channel set before the album list is
        // built.
        MyApplication.Companion.getChannels().add(AppInfo.INSTANCE.getChannel());
        // Uid 10002 is a different user from the one newUser creates, so the priced album shows an
        // unlock button instead of being owned.
        Intent intent = new Intent(context, AlbumsActivity.class).putExtra("EXTRA_UID", "10002");
        AlbumsActivity albums = build(AlbumsActivity.class, intent).setup().get();
        RecyclerView list = albums.findViewById(R.id.recycler_view);
        // The button exists only once the recycler binds server data, so the wait checks both that
        // it is present and that it is visible.
        waitFor(() -> list.findViewById(R.id.btn_un_lock) != null && list.findViewById(R.id.btn_un_lock).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.btn_un_lock).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView unlock = dialog.findViewById(R.id.btn_unlock);
        // The approximate sign appears only once the converted amount is filled in, so the wait
        // keys on it rather than on any text.
        waitFor(() -> unlock.getText().toString().contains("≈"));
        // The pattern accepts anything around 3.50 and then requires exactly the dollar form, e.g.
        // "3.50 ≈ $0.49". The first argument prints the actual text on failure.
        assertTrue(unlock.getText().toString(), unlock.getText().toString().matches(".*3\\.50.* ≈ \\$0\\.49")); // yuan to dollars (en-US)
        unlock.performClick();
        // getNextStartedActivity consumes the intent, so it is read once and kept.
        Intent next = shadowOf(albums).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("EXTRA_ID"));
    }

    /** D-2, D-3: the sheet offers the pay types the server switches on; balance pay of an album — short balance offers recharge; after a recharge it pays and the album opens; a paid video then plays. */
    @Test
    public void balancePayUnlocksAlbumOnlyWithEnoughBalance() throws Exception {
        newUser();
        PaymentActivity pay = paymentScreen("3", OrderType.ALBUM);
        TextView title = pay.findViewById(R.id.tv_title);
        // Waiting for the title shows the order details have loaded before the pay button is
        // pressed.
        waitFor(() -> "Old town streets".contentEquals(title.getText()));
        pay.findViewById(R.id.btn_payment).performClick();
        waitFor(() -> row("Balance") != null);
        RecyclerView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // The count comes from the adapter, not from the laid-out children, so rows outside the
        // visible area still count.
        assertEquals(6, sheet.getAdapter().getItemCount()); // switched on, without Google Play (and Alipay, switched off)
        assertNull(row("Google Play"));
        row("Balance").performClick();
        // The short-balance dialog is recognised by its right-hand button. A non-null latest
        // dialog alone would still match the pay sheet.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_right) != null);
        Dialog shortDialog = ShadowDialog.getLatestDialog();
        assertEquals(pay.getString(R.string.dialog_title_balance_is_not_enough),
                ((TextView) shortDialog.findViewById(R.id.tv_title)).getText().toString());
        shortDialog.findViewById(R.id.btn_right).performClick();
        // The dialog's right button leads to the recharge screen.
        assertEquals(AccountRechargeActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

        // The balance goes from 0 to 10. After the 3.50 album it is 10 − 3.50 = 6.50, which the
        // video purchase below relies on.
        rechargeTen();
        choose(pay, "Balance");
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(PhotosActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        // The blocking call fetches the album synchronously, and isbuy reads "1" only after the
        // balance purchase.
        assertEquals("1", blocking(() -> RetrofitManager.INSTANCE.getAlbumInfo(context, "3")).getContent().getIsbuy());

        PaymentActivity video = paymentScreen("2", OrderType.VIDEO); // 5.00 of the 6.50 left
        choose(video, "Balance");
        waitFor(() -> shadowOf(video).peekNextStartedActivity() != null);
        // Only the suffix is compared, so the check holds whatever package the player activity is
        // in.
        String player = shadowOf(video).getNextStartedActivity().getComponent().getClassName();
        assertTrue(player, player.endsWith("VideoPlayerActivity"));
    }

    /** C-1: VIP plans from the server, first preselected, paid by balance; the Me tab then shows the VIP badge. */
    @Test
    public void buyVipShowsBadgeOnMeTab() throws Exception {
        newUser();
        // Only create() runs, so the screen exists before its plans are loaded and the first click
        // meets the case with no plan chosen.
        ActivityController<BuyVIPActivity> controller = build(BuyVIPActivity.class).create();
        BuyVIPActivity vip = controller.get();
        vip.findViewById(R.id.btn_payment).performClick(); // before the plans arrive none is chosen
        assertEquals(vip.getString(R.string.mine_buy_vip_page_chose_vip_type_tip),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        // Moving the activity on to resumed lets the plans appear; the wait then expects two of
        // them.
        controller.start().resume();
        RecyclerView plans = vip.findViewById(R.id.recycler_view);
        waitFor(() -> plans.getAdapter().getItemCount() == 2);
        // Three top-ups bring the new user's balance to 30 before the preselected plan is paid.
        rechargeTen();
        rechargeTen();
        rechargeTen();
        choose(vip, "Balance");
        waitFor(() -> shadowOf(vip).peekNextStartedActivity() != null);
        Intent main = shadowOf(vip).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The intent BuyVIPActivity started is replayed into a real MainActivity, so the Me tab
        // shows the user after the purchase.
        MainActivity home = build(MainActivity.class, main).setup().get();
        home.findViewById(R.id.mRadioButtonMe).performClick();
        // The VIP row appears only after the profile data has loaded, hence the wait on its
        // visibility.
        waitFor(() -> home.findViewById(R.id.ll_vip) != null && home.findViewById(R.id.ll_vip).getVisibility() == View.VISIBLE);
        assertEquals("Monthly VIP", ((TextView) home.findViewById(R.id.tv_vip_name)).getText().toString());
    }

    /** D-4: WeChat app pay without WeChat installed leaves the order unpaid; WeChat's result reaches the screen through WXPayEntryActivity. */
    @Test
    public void weChatPayResultReachesPaymentScreen() throws Exception {
        newUser();
        PaymentActivity pay = paymentScreen("3", OrderType.ALBUM);
        choose(pay, "WeChat Pay");

        // Builds the response WeChat would send: a cancel code serialised into a bundle, plus the
        // wx_token_key entry.
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Addressing the app's wxapi entry activity by class name makes the SDK build an intent
        // aimed at it.
        args.targetPkgName = context.getPackageName();
        args.targetClassName = context.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(context, args)); // as WeChat answers the app
        // The intent is taken from the application shadow, not from an activity, since the send
        // uses the application context.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        build(WXPayEntryActivity.class, answer).setup();
        // Idling the main looper lets the entry activity hand its result to the payment screen
        // before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pay.getString(R.string.toast_payment_cancel), toast());
    }

    /** D-5: WeChat QR pay shows the order's QR, saves it to the gallery, and the order is polled when the user returns. */
    @Test
    public void weChatQrSavedThenPaidOrderPolledOnReturn() throws Exception {
        newUser();
        // The controller is kept so the payment screen can later be cycled through pause and
        // resume.
        ActivityController<PaymentActivity> controller = paymentController("3", OrderType.ALBUM);
        PaymentActivity pay = controller.get();
        choose(pay, "WeChat QR code");
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent qrIntent = shadowOf(pay).getNextStartedActivity();
        // The QR screen receives the order as a serializable extra. Its id is used later to mark
        // the order paid.
        OrderInfo order = (OrderInfo) qrIntent.getSerializableExtra("EXTRA_ORDER_INFO");
        // Saving writes to external storage, so the permission is granted before the QR screen is
        // built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        WeChatQRCodePaymentActivity qr = build(WeChatQRCodePaymentActivity.class, qrIntent).setup().get();
        // The order label is a fixed prefix followed by the order id from the extra.
        assertEquals("订单：" + order.getOrder_id(), ((TextView) qr.findViewById(R.id.tv_order_number)).getText().toString());
        assertNotNull(((ImageView) qr.findViewById(R.id.iv_payment_qr_code)).getDrawable());
        qr.findViewById(R.id.btn_save_qr_code).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After saving, the QR screen finishes itself.
        assertTrue(qr.isFinishing());

        assertTrue(server.markPaid(order.getOrder_id())); // the user paid in WeChat
        // Restarting and resuming the payment screen triggers its order poll. Since the order is
        // already marked paid, the poll opens the album.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(PhotosActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    /** D-6: web pay opens the order's pay_url; paid, it is found by the poll on return. */
    @Test
    public void webPayOpensPayUrlAndPollsOnReturn() throws Exception {
        newUser();
        ActivityController<PaymentActivity> controller = paymentController("2", OrderType.VIDEO);
        PaymentActivity pay = controller.get();
        choose(pay, "Web payment");
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent web = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The pay URL lies under the server's /pay/ path and ends with the order id, which is why
        // its last segment goes to markPaid.
        assertTrue(web.getDataString(), web.getDataString().startsWith(server.url() + "/pay/"));

        assertTrue(server.markPaid(web.getData().getLastPathSegment()));
        controller.pause().stop().restart().start().resume();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        String player = shadowOf(pay).getNextStartedActivity().getComponent().getClassName();
        assertTrue(player, player.endsWith("VideoPlayerActivity"));
    }

    /** D-8: Google Play (VIP screen) ends unpaid by itself; a purchase signed for the order's product is verified by the server. */
    @Test
    public void googlePlayPurchaseVerifiedByServer() throws Exception {
        newUser();
        BuyVIPActivity vip = build(BuyVIPActivity.class).setup().get();
        waitFor(() -> ((RecyclerView) vip.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 2);
        // With no test purchase set, the billing flow returns nothing. That is shown as a cancel
        // and starts no activity.
        choose(vip, "Google Play");
        waitFor(() -> vip.getString(R.string.toast_payment_cancel).equals(toast()));
        assertNull(shadowOf(vip).peekNextStartedActivity());

        // The server signs this purchase JSON for product vip_month so its own verification
        // accepts it. setTestPurchase makes the billing client return the purchase on the next
        // flow.
        String json = "{\"orderId\":\"GPA.2\",\"productId\":\"vip_month\",\"purchaseToken\":\"t2\"}";
        BillingClient.setTestPurchase(new Purchase(json, server.signGooglePurchase(json)));
        choose(vip, "Google Play");
        waitFor(() -> shadowOf(vip).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
    }

    /** D-9: Braintree with the served SDK: the server's configuration has no PayPal (error toast); backing out shows the cancel toast. */
    @Test
    public void braintreeErrorAndCancel() throws Exception {
        newUser();
        PaymentActivity pay = paymentScreen("3", OrderType.ALBUM);
        choose(pay, "Card (Braintree)");
        waitFor(() -> pay.getString(R.string.toast_payment_error).equals(toast()));
        // BraintreeFragment attaches to the platform fragment manager, so it is found there by its
        // tag.
        android.app.Fragment braintree = pay.getFragmentManager().findFragmentByTag(BraintreeFragment.TAG);
        // A cancelled PayPal result fed straight into the fragment stands for the user backing out
        // of the flow.
        braintree.onActivityResult(BraintreeRequestCodes.PAYPAL, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pay.getString(R.string.toast_payment_cancel), toast());
        // Neither the error nor the cancel starts another activity.
        assertNull(shadowOf(pay).peekNextStartedActivity());
    }

    // --- helpers ---

    private PaymentActivity paymentScreen(String id, OrderType type) {
        return paymentController(id, type).get();
    }

    /** The payment screen as PaymentActivity.start opens it. */
    private ActivityController<PaymentActivity> paymentController(String id, OrderType type) {
        // PaymentActivity.start needs a BaseActivity to launch from, so a recharge screen is set
        // up only to act as that host.
        BaseActivity host = build(AccountRechargeActivity.class).setup().get();
        PaymentActivity.Companion.start(host, null, id, type);
        // The intent the host started is replayed into a real PaymentActivity, so its extras are
        // exactly the ones start writes.
        return build(PaymentActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    /** Opens the pay sheet and taps the row with this title. */
    private void choose(Activity screen, String payment) throws Exception {
        // Each call opens a fresh sheet, and row always looks in the newest dialog.
        screen.findViewById(R.id.btn_payment).performClick();
        waitFor(() -> row(payment) != null);
        row(payment).performClick();
        // Idling runs the work the click posted before the caller looks for a result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(String payment) {
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView rv = d == null ? null : d.findViewById(R.id.recycler_view);
        // Returns null while there is no dialog, no list, no items or a pending layout, since the
        // rows are not bound yet. Callers retry through waitFor.
        if (rv == null || rv.getAdapter().getItemCount() == 0 || rv.isLayoutRequested()) return null;
        // Only attached children are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.title);
            if (t != null && payment.contentEquals(t.getText())) return rv.getChildAt(i);
        }
        return null;
    }

    /** Recharges 10 through the server's recharge order, paid by the outside provider's notice. */
    private void rechargeTen() {
        // Creates the order synchronously with the OTHER pay type and the recharge order type. It
        // is then marked paid on the server, and a false result from markPaid fails the test.
        OrderInfo order = blocking(() -> RetrofitManager.INSTANCE.createOrder(context, "1", PayTypeEnum.OTHER.getCode(),
                OrderType.ACCOUNT_RECHARGE.getCode())).getContent();
        assertTrue(server.markPaid(order.getOrder_id()));
    }

    /** Text of the latest toast (ToastUtil shows its text in a custom view). */
    private String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // A plain toast has no custom view, so its text comes from the shadow. The result is null
        // when no toast was shown.
        if (t == null || t.getView() == null) return t == null ? null : ShadowToast.getTextOfLatestToast();
        // Toasts with a custom view keep their text in et_message.
        return ((TextView) t.getView().findViewById(R.id.et_message)).getText().toString();
    }

    /** Issue 26: a missing Braintree client token reaches the screen as a payment error. */
    @Test
    public void braintreeMissingTokenShowsError() throws Exception {
        newUser();
        PaymentActivity pay = paymentScreen("3", OrderType.ALBUM);
        // Calls the helper directly, bypassing the pay sheet, with null where the client token
        // goes, so the error toast comes from the helper itself.
        BraintreeHelper.INSTANCE.startPayment(pay, "3.50", "USD", null, "1", "1", pay);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pay.getString(R.string.toast_payment_error), toast());
    }

}
