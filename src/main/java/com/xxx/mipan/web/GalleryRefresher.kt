/*
 * Passes the public Pictures directory path to MediaScannerConnection with no MIME types and no
 * completion callback, so the scan never reports back.
 */
package com.xxx.mipan.web

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment

/**
 * Asks the media scanner to rescan the pictures folder, so an image just saved there shows in
 * the gallery (and in other apps' photo pickers) at once.
 */
object GalleryRefresher {
    fun refresh(context: Context) {
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        MediaScannerConnection.scanFile(context, arrayOf(pictures.absolutePath), null, null)
    }
}
