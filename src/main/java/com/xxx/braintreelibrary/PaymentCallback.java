package com.xxx.braintreelibrary;

/**
 * 支付状态回调类
 */
public interface PaymentCallback{
    void onPaymentStart();
    /**
     * Receives the payment nonce, payment method type and device data.
     */
    void onSuccess(String nonce, String paymentMethodType, String deviceData);
    void onCancel();
    void onError(Exception error);
    void onFinish();
}
