/*
 * Receives the result that the WeChat SDK hands back after a payment and relays it inside the app
 * as a broadcast. onCreate and onNewIntent both pass the incoming intent to the IWXAPI instance,
 * which calls onReq or onResp on this activity. Each of those callbacks finishes the activity, so
 * it stays open only while one result is handled.
 */
package com.xxx.mipan.wxapi

import app.util.logging.Logger
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * Created in onCreate, which must run before onNewIntent uses it.
     */
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(applicationContext, "null", true)

        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls return the newest intent rather than
        // the one that started the activity.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq?) {
        when (baseReq?.getType()) {
            ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX -> finish()
            ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX -> finish()
            else -> finish()
        }
    }

    override fun onResp(baseResp: BaseResp?) {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Limits the broadcast to receivers inside this app's own package.
        intent.setPackage(packageName)

        if (baseResp?.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // A pay response maps each error code to its own action; any code other than OK,
            // cancel or auth denied becomes the ERROR action and is also logged.
            when (baseResp!!.errCode) {
                BaseResp.ErrCode.ERR_OK -> intent.setAction("com.mipan.hgshequ.WX_PAY.SUCCESS")
                BaseResp.ErrCode.ERR_USER_CANCEL -> intent.setAction("com.mipan.hgshequ.WX_PAY.CANCEL")
                BaseResp.ErrCode.ERR_AUTH_DENIED -> intent.setAction("com.mipan.hgshequ.WX_PAY.AUTH_DENIED")
                else -> {
                    intent.setAction("com.mipan.hgshequ.WX_PAY.ERROR")
                    Logger.log("errCode = " + baseResp.errCode + "  errStr = " + baseResp.errStr)
                }
            }

        }
        sendBroadcast(intent)
        finish()
    }

}
