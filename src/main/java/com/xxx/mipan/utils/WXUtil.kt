/*
 * Sends payment requests and image shares through a WeChat SDK API object that is created once
 * from the given context. pay() parses a JSON string, copies the fields of its "order_arr" object
 * into a PayReq and sends it. Both share methods wrap a bitmap in an image message with a scaled
 * PNG thumbnail and differ only in the target scene. Every public method returns the boolean that
 * sendReq gives back. Both share methods recycle the bitmap they are given, so callers must not
 * draw or reuse it afterwards.
 */
package com.xxx.mipan.utils

import app.util.logging.Logger
import android.content.Context
import android.graphics.Bitmap
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import org.json.JSONObject

class WXUtil(context: Context) {

    /**
     * Created with signature checking turned on, and reused for every request this instance sends.
     */
    private var api: IWXAPI = WXAPIFactory.createWXAPI(context, "null", true)

    /**
     * Encodes the bitmap as PNG, so the quality of 100 has no effect. When needRecycle is true the
     * bitmap can't be used after the call.
     */
    private fun bitmapToByteArray(bitmap: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bitmap.recycle()
        }

        // The bytes are taken before close, so an exception from close is printed and ignored and
        // the result is still returned.
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * The transaction id is the type followed by the current milliseconds, for example "img" and
     * 1234 give "img1234". A null type gives just the digits.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null)
            System.currentTimeMillis().toString()
        else
            type + System.currentTimeMillis()
    }

    /**
     * {
     *     "order_arr": {
     *         "appid": "YOUR_APP_ID",
     *         "partnerid": "YOUR_PARTNER_ID",
     *         "prepayid": "YOUR_PREPAY_ID",
     *         "package": "YOUR_PACKAGE",
     *         "noncestr": "YOUR_NONCE",
     *         "timestamp": "YOUR_TIMESTAMP",
     *         "sign": "YOUR_SIGN"
     *     }
     * }
     */
    fun pay(json: String?): Boolean {
        // Malformed JSON throws from here, and the exception is not caught inside pay.
        val result = JSONObject(json)
        var appid = ""
        var partnerid = ""
        var prepayid = ""
        var packages = ""
        var noncestr = ""
        var timestamp = ""
        var sign = ""

        // Any field that is missing, and every field when "order_arr" itself is absent, stays an
        // empty string and is still sent in the request.
        if (result.has("order_arr")) {
            // The value is read as a string and then parsed again, so both a nested object and a
            // string that holds JSON are accepted.
            val appInfo = JSONObject(result.getString("order_arr"))

            if (appInfo.has("appid"))
                appid = appInfo.getString("appid")
            if (appInfo.has("partnerid"))
                partnerid = appInfo.getString("partnerid")
            if (appInfo.has("prepayid"))
                prepayid = appInfo.getString("prepayid")
            if (appInfo.has("package"))
                packages = appInfo.getString("package")
            if (appInfo.has("noncestr"))
                noncestr = appInfo.getString("noncestr")
            if (appInfo.has("timestamp"))
                timestamp = appInfo.getString("timestamp")
            if (appInfo.has("sign"))
                sign = appInfo.getString("sign")
        }

        Logger.d("appId = " + appid + "  partnerId = " + partnerid + "  prepayId = " + prepayid + "  packageValue = " + packages
                + "  nonceStr = " + noncestr + "  timeStamp = " + timestamp + "  sign = " + sign + "  ")

        val request = PayReq()
        request.appId = appid
        request.partnerId = partnerid
        request.prepayId = prepayid
        request.packageValue = packages
        request.nonceStr = noncestr
        request.timeStamp = timestamp
        request.sign = sign
        return api.sendReq(request)
    }

    fun shareToFriends(bitmap: Bitmap): Boolean {
        val wxImage = WXImageObject(bitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = wxImage
        // The thumbnail is scaled from the full bitmap before the original is recycled on the next
        // line, so the order of these two steps matters.
        val thumbBitmap = Bitmap.createScaledBitmap(bitmap, WXShareConstants.THUMB_SIZE, WXShareConstants.THUMB_SIZE, true)
        bitmap.recycle()
        // Passing true recycles the scaled thumbnail once its PNG bytes are taken.
        msg.thumbData = bitmapToByteArray(thumbBitmap, true)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("img")
        req.message = msg
        // WXSceneSession sends the image to a chat. shareToDiscover is identical except that it
        // uses the timeline scene.
        req.scene = SendMessageToWX.Req.WXSceneSession
        return api.sendReq(req)
    }

    fun shareToDiscover(bitmap: Bitmap): Boolean {
        val wxImage = WXImageObject(bitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = wxImage
        val thumbBitmap = Bitmap.createScaledBitmap(bitmap, WXShareConstants.THUMB_SIZE, WXShareConstants.THUMB_SIZE, true)
        bitmap.recycle()
        msg.thumbData = bitmapToByteArray(thumbBitmap, true)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("img")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        return api.sendReq(req)
    }
}
