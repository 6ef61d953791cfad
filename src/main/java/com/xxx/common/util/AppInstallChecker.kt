package com.xxx.common.util

import android.content.Context

object AppInstallChecker {
    fun isAppInstalled(context: Context, str: String?): Boolean {
        val packageManager = context.packageManager
        // A null str never equals a package name, so null returns false after a full scan.
        val packageInfo = packageManager.getInstalledPackages(0)

        for (p in packageInfo) {

            if (str == p.packageName)
                return true
        }
        return false
    }
}
