package com.xxx.braintreelibrary;

/**
 * 支付状态回调类
 */
public interface PaymentCallback{
    void onPaymentStart();
    /**
     * Receives the payment nonce and the order number and order id given to startPayment.
     */
    void onSuccess(String nonce, String orderNumber, String orderId);
    void onCancel();
    void onError(Exception error);
    void onFinish();
}
