/*
 * Base fragment that ties each fragment's network subscriptions to a key and drops them when the
 * fragment pauses. onCreate builds the key "<package>.<SimpleClassName>", takes the application
 * context and creates an AccountManager from it. onCreate must run before the one-argument
 * addDisposable, applicationContext or accountManager is used, because those lateinit fields are
 * only set there.
 */
package com.xxx.mipan.fragment

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.xxx.mipan.activity.BaseActivity
import com.xxx.mipan.view.LoadingDialog
import com.xxx.networklibrary.RetrofitManager
import com.xxx.networklibrary.utils.AccountManager
import io.reactivex.disposables.Disposable

open class BaseFragment : Fragment() {

    protected lateinit var accountManager: AccountManager
    protected lateinit var mApplicationContext: Context
    protected val applicationContext: Context get() = mApplicationContext
    /**
     * Holds the base key for subscriptions; it is set in onCreate and cleared from RetrofitManager
     * in onPause.
     */
    private lateinit var mKey: String

    // Pages hold 10 items each.
    protected fun getNextPage(adapter: BaseQuickAdapter<*, *>?): String =
        if (adapter == null) "1" else (adapter.itemCount / 10 + 1).toString()

    protected fun addDisposable(disposable: Disposable) {
        RetrofitManager.add(mKey, disposable)
    }

    /**
     * Subscriptions stored under a custom key are not removed by this class's onPause, which
     * clears only mKey.
     */
    protected fun addDisposable(key: String, disposable: Disposable) {
        RetrofitManager.add(key, disposable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the fragment has no activity, packageName is null and the key reads
        // "null.<SimpleClassName>".
        mKey = String.format("%s.%s", activity?.packageName, javaClass.simpleName)

        // If the context is null, the context and AccountManager stay unset, and reading them
        // later throws.
        context?.applicationContext?.let {
            mApplicationContext = it

            accountManager = AccountManager(mApplicationContext)

            // The cast requires the host to be a BaseActivity.
            LoadingDialog(activity as BaseActivity)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()

        // Removes every subscription stored under mKey each time the fragment pauses.
        RetrofitManager.remove(mKey)
    }

    override fun onResume() {
        super.onResume()
    }
}
