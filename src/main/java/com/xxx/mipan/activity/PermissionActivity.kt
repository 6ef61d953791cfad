/*
 * Runtime permission requests are routed through a PermissionHelper that the activity builds in
 * onCreate. Subclasses call one of the request methods with a request code, and the system result
 * is passed back to the same helper. The onPermissionsGranted hook is where a subclass acts on a
 * granted code. Each request method silently does nothing until onCreate has created the helper.
 */
package com.xxx.mipan.activity

import android.Manifest
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.xxx.mipan.PermissionHelper

import app.util.logging.Logger

/**
 * Description:动态权限的申请与回调
 */
open class PermissionActivity : AppCompatActivity() {

    /**
     * Stays null until onCreate, so every request made before then is dropped by the safe calls
     * below.
     */
    private var permissionHelper: PermissionHelper? = null

    fun logLacksPermissions(
            requestCode: Int,
            lacksPermissions: Array<String>) {
        Logger.d("requestCode = " + requestCode + "   lacksPermissions = " + lacksPermissions)
    }

    /**
     * The helper asks only for the permissions of the array not yet granted, and calls
     * handleRequestCode at once when all of them are.
     */
    fun requestPermissions(requestCode: Int, permissions: Array<String>) {
        permissionHelper?.let {
            it.requestPermissions(requestCode, permissions)
        }
    }

    /**
     * Overridable hook that only logs by default; subclasses put the work that needs the
     * permissions here and branch on the request code.
     */
    open fun onPermissionsGranted(requestCode: Int) {
        Logger.d("requestCode = " + requestCode)

    }

    /**
     * The code is logged here and again through onPermissionsGranted, which subclasses may override.
     */
    fun handleRequestCode(requestCode: Int) {
        Logger.d("requestCode = " + requestCode)
        onPermissionsGranted(requestCode)

    }

    /**
     * Asks for the camera and both storage permissions plus RECORD_AUDIO, the widest of the four
     * fixed sets.
     */
    fun requestMediaPermissions(requestCode: Int) {
        permissionHelper?.let {
            it.requestPermissions(requestCode, PermissionActivity.mediaPermissions)
        }
    }

    fun requestReadStoragePermission(requestCode: Int) {
        permissionHelper?.let {
            it.requestPermissions(requestCode, PermissionActivity.readStoragePermissions)
        }
    }

    fun requestCameraAndStoragePermissions(requestCode: Int) {
        permissionHelper?.let {
            it.requestPermissions(requestCode, PermissionActivity.cameraAndStoragePermissions)
        }
    }

    fun requestCameraPermission(requestCode: Int) {
        permissionHelper?.let {
            it.requestPermissions(requestCode, PermissionActivity.cameraPermissions)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built after super.onCreate with this activity as its host, which is what arms all the
        // request methods.
        permissionHelper = PermissionHelper(this)
    }



    /**
     * The fixed permission sets are shared by every instance and kept private, so subclasses pick
     * one only through the matching request method.
     */
    companion object {

        /**
         * Same as the media set but without RECORD_AUDIO.
         */
        private val cameraAndStoragePermissions = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)

        private val cameraPermissions = arrayOf(
                Manifest.permission.CAMERA)

        private val readStoragePermissions = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE)

        private val mediaPermissions = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO)
    }

    /**
     * Every result is forwarded to the helper, so the helper decides how requestCode and
     * grantResults are matched.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        permissionHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
