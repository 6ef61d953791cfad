// Stand-in for the app's outside logger, known in the code under nine names (app.base.log.Logger,
// app.debug.log.DebugLog, app.log.util.Logger, app.util.log.Logger, app.util.logging.Logger,
// common.log.util.Logger, common.util.log.Logger, log.util.core.Logger and the obfuscated a.b.a.f).
package app.util.logging

import android.util.Log

object Logger {
    private const val TAG = "mipan"

    fun log(msg: String) {
        Log.i(TAG, msg)
    }

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
