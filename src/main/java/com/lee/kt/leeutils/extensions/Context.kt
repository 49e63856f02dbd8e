/*
 * Context helpers for short toasts, the app storage folder, folder creation, and writing bytes to
 * a file there.
 */
package com.lee.kt.leeutils.extensions

import android.content.Context
import android.net.Uri
import android.widget.Toast
import java.io.File
import java.io.FileOutputStream

fun Context.showToast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

/**
 * The app's external files folder, or its internal files folder when no external storage is there.
 */
fun Context.getStoragePath(): String = (getExternalFilesDir(null) ?: filesDir).absolutePath

/**
 * Creates [path] and its missing parents; an existing folder is kept.
 */
fun Context.createDirectory(path: String): Boolean = File(path).let { it.isDirectory || it.mkdirs() }

/**
 * Writes [bytes] to [fileDir]/[fileName], appended to what the file holds when [isAppend] is true,
 * and returns the file's Uri.
 */
fun Context.saveBytesToFile(fileDir: String, fileName: String, bytes: ByteArray, isAppend: Boolean): Uri {
    // Its result is ignored; if the folder can't be made, the FileOutputStream below throws
    // FileNotFoundException.
    createDirectory(fileDir)
    val file = File(fileDir, fileName)
    // use closes the stream even when write throws; the exception still reaches the caller.
    FileOutputStream(file, isAppend).use { it.write(bytes) }
    return Uri.fromFile(file)
}
