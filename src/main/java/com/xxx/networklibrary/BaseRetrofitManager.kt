/*
 * Keeps groups of Rx disposables by key so a caller can cancel related requests together, and
 * builds signed request payloads. createParams adds a nonce to the caller's parameters, joins them
 * in sorted order and passes that string with FLAG to RequestSigner on the IO scheduler.
 */
package com.xxx.networklibrary

import android.content.Context
import androidx.collection.ArrayMap
import com.xxx.networklibrary.bean.MessageBean
import com.xxx.networklibrary.utils.AccountManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import me.api.lib.crypto.RequestSigner

/**
 * retrofit管理的基类
 */
open class BaseRetrofitManager {
    /**
     * 网络请求状态控制
     */
    private val netManager = ArrayMap<String, CompositeDisposable>()


    /**
     * A repeated key adds to the existing group rather than replacing it, so earlier requests stay
     * cancellable.
     */
    fun add(key: String, disposable: Disposable) {
        if (netManager.containsKey(key)) {
            netManager[key]?.add(disposable)
        } else {
            val manager = CompositeDisposable()
            manager.add(disposable)
            netManager[key] = manager
        }
    }

    fun remove(key: String) {
        if (netManager.containsKey(key)) {
            // Disposes every request in the group before the key is dropped; an unknown key does
            // nothing.
            netManager[key]?.clear()
            netManager.remove(key)
        }
    }

    protected fun getToken(context: Context): String = AccountManager(context).loginToken ?: ""

    protected fun createParams(context: Context?, params: ArrayList<String>): Observable<MessageBean> {
        val nonce = String.format("nonce=%s", getNonce())
        // Adds to the caller's own list, so passing the same list again would carry a second
        // nonce.
        params.add(nonce)

        val array: Array<String> = params.toTypedArray()

        return Observable.just(array).subscribeOn(Schedulers.io()).map { t: Array<String> -> getPayloadByParams(t) }.map { t: String -> MessageBean(RequestSigner().sign(context, t, FLAG)) }
    }

    /**
     * 当前时间戳字符串
     */
    fun getNonce(): String = System.currentTimeMillis().toString()


    fun getPayloadByParams(params: Array<String>): String {
        // Sorts in place, ignoring case, then joins with &: [b=2, A=1] becomes A=1&b=2, and an
        // empty array gives an empty string.
        params.sortWith(String.CASE_INSENSITIVE_ORDER)
        val sb = StringBuilder()
        for (i in params.indices) {
            sb.append(params[i])
            if (i < params.size - 1) {
                sb.append("&")
            }
        }

        return sb.toString()
    }


    companion object {
        var FLAG = 1
    }
}
