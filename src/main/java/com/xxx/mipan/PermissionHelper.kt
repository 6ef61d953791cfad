/*
 * Filters out the permissions already held, requests the rest, and turns the system result into
 * one of two PermissionActivity callbacks. The activity must pass its own
 * onRequestPermissionsResult to this helper's method of the same name.
 */
package com.xxx.mipan

import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.xxx.mipan.activity.PermissionActivity

/**
 * Asks for the permissions still missing and reports back to the activity: handleRequestCode when
 * all are granted, logLacksPermissions with the refused ones otherwise.
 */
class PermissionHelper(private val activity: PermissionActivity) {

    fun requestPermissions(requestCode: Int, permissions: Array<String>) {
        val lacks = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        // When every permission is already held, no dialog appears and handleRequestCode runs at
        // once, inside this call.
        if (lacks.isEmpty()) {
            activity.handleRequestCode(requestCode)
        } else {
            ActivityCompat.requestPermissions(activity, lacks.toTypedArray(), requestCode)
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // An interrupted request comes back with empty arrays and counts as refused.
        val lacks = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
        if (permissions.isNotEmpty() && lacks.isEmpty()) {
            activity.handleRequestCode(requestCode)
        } else {
            activity.logLacksPermissions(requestCode, lacks.toTypedArray())
        }
    }
}
