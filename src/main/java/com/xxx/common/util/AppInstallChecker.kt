package com.xxx.common.util

import android.content.Context

object AppInstallChecker {
    fun isAppInstalled(context: Context, packageName: String?): Boolean {
        val packageManager = context.packageManager
        // A null packageName never equals a package name, so null returns false after a full scan.
        val installedPackages = packageManager.getInstalledPackages(0)

        for (p in installedPackages) {

            if (packageName == p.packageName)
                return true
        }
        return false
    }
}
