package com.xxx.mipan.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.mipan.hgshequ.R
import kotlinx.android.synthetic.main.activity_authorization.*

class AuthorizationActivity : BaseActivity() {

    override fun requiresLogin(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authorization)
        com.jaeger.library.StatusBarUtil.setLightMode(this)

        ib_toolbar_left_icon.setOnClickListener {
            finishAfterTransition()
        }
        // Login is checked again at tap time; with no accountManager the check is skipped, and the
        // string template turns the null uid into the text null.
        tv_authorization.setOnClickListener {
            val accountManager = this.accountManager
            if (accountManager != null && !accountManager.isLogin) {
                LoginActivity.start(this)
                return@setOnClickListener
            }
            // Sends the user id back to the calling app's result link, opened only in the app the page names
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(
                    "${parseResultScheme()}://${parseResultHost()}/${parseResultPath()}?uid=${accountManager?.uid}"
                )
            ).setPackage(parsePackageName())
            startActivity(intent)
            // Finishing right after the launch means pressing back does not return to this prompt.
            finishAfterTransition()
        }
        updateView()
    }

    // Runs on create and on every new intent. The empty check comes first, so nothing is drawn
    // when any parse function returns null for a wrong scheme, host or path or a missing
    // parameter.
    private fun updateView() {
        if (TextUtils.isEmpty(parseResultScheme()) || TextUtils.isEmpty(parseResultHost()) || TextUtils.isEmpty(
                parseResultPath()
            ) || TextUtils.isEmpty(parsePackageName())
        ) {
            finishAfterTransition()
            return
        }

        parsePackageName()?.let {
            val appIconView = iv_logo
            // A null icon from loadAppIcon clears the image instead of failing.
            appIconView.setImageDrawable(loadAppIcon(it))

            val appNameView = tv_app_name
            // A package that is not installed can neither be shown nor receive the result
            val appLabel = loadAppLabel(it) ?: run {
                finishAfterTransition()
                return
            }
            // The app label fills the placeholder in the authorization string resource.
            appNameView.text = String.format(getString(R.string.server_authorization_page_auth), appLabel)
        }

        // A null accountManager skips the login redirect here.
        accountManager?.let {
            if (!it.isLogin) {
                LoginActivity.start(this)
                return
            }
        }
    }

    // A failed lookup, such as an unknown package name, yields null rather than an exception.
    private fun loadAppIcon(packageName: String): Drawable? {
        var appIcon: Drawable? = null
        try {
            appIcon = packageManager.getApplicationIcon(packageName)
        } catch (e: Exception) {
        }
        return appIcon
    }

    // Returns null when the package cannot be resolved, which updateView treats as a reason to
    // close the screen.
    private fun loadAppLabel(packageName: String): String? {
        var appLabel: String? = null
        try {
            appLabel = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString()
        } catch (e: Exception) {
        }
        return appLabel
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent must come first because the parse functions read intent, and without it they
        // would still see the previous link.
        setIntent(intent)
        updateView()
    }

    // The parse functions only accept links of the form mipan://open/getUserInfo
    private fun parseResultScheme(): String? {
        // Putting the constant on the left means a null data, host or scheme simply fails the
        // comparison.
        if ("open" != intent?.data?.host) {
            return null
        }
        if ("mipan" != intent?.data?.scheme) {
            return null
        }
        if ("/getUserInfo" != intent?.data?.path) {
            return null
        }
        // getQueryParameter gives the decoded value, or null when the parameter is absent.
        return intent?.data?.getQueryParameter("resultScheme")
    }

    private fun parseResultHost(): String? {
        if ("open" != intent?.data?.host) {
            return null
        }
        if ("mipan" != intent?.data?.scheme) {
            return null
        }
        if ("/getUserInfo" != intent?.data?.path) {
            return null
        }
        return intent?.data?.getQueryParameter("resultHost")
    }

    private fun parseResultPath(): String? {
        if ("open" != intent?.data?.host) {
            return null
        }
        if ("mipan" != intent?.data?.scheme) {
            return null
        }
        if ("/getUserInfo" != intent?.data?.path) {
            return null
        }
        return intent?.data?.getQueryParameter("resultPath")
    }

    private fun parsePackageName(): String? {
        if ("open" != intent?.data?.host) {
            return null
        }
        if ("mipan" != intent?.data?.scheme) {
            return null
        }
        if ("/getUserInfo" != intent?.data?.path) {
            return null
        }
        return intent?.data?.getQueryParameter("packageName")
    }
}
