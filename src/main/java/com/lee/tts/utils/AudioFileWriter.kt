/*
 * Appends raw audio bytes to one file, and can discard them by deleting and recreating that file.
 * Writes and resets share one lock, so a reset never interleaves with a write. Each method gives
 * up after its timeout and only logs, so that data or request is dropped.
 */
package com.lee.tts.utils

import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

class AudioFileWriter(private val filePath: String) {
    private var outputStream: FileOutputStream? = null
    private var randomAccessFile: RandomAccessFile? = null
    private val lock = ReentrantLock() // 同步锁用于处理多线程

    init {
        val file = File(filePath)
        if (!file.exists()) {
            file.createNewFile()
        }
        outputStream = FileOutputStream(file, true) // 支持文件的追加写入
        randomAccessFile = RandomAccessFile(file, "rw") // 支持随机访问写入
    }

    // 放弃之前的数据，删除原文件并重新创建一个新文件
    fun abandonPreviousData() {
        // Waits up to two seconds; on timeout the old data stays in place.
        if (lock.tryLock(2, TimeUnit.SECONDS)) {
            try {
                // 关闭当前输出流
                outputStream?.close()

                // 删除原文件
                val file = File(filePath)
                if (file.exists()) {
                    file.delete()
                }

                // 重新创建新文件
                file.createNewFile()
                // The previous stream was closed above, so later writes need this new append
                // stream.
                outputStream = FileOutputStream(File(filePath), true)
            } finally {
                lock.unlock()
            }
        } else {
            Log.e("ASR===", "Failed to acquire lock for abandonPreviousData.")
        }
    }

    // 关闭文件写入流
    fun close() {
        // Does not wait: if another thread holds the lock, nothing is closed.
        if (lock.tryLock()) {
            try {
                outputStream?.close()
                randomAccessFile?.close()
            } finally {
                lock.unlock()
            }
        } else {
            Log.e("ASR===", "Failed to acquire lock for close AudioFileWriter.")
        }
    }

    // 写入音频数据
    fun writeAudioData(data: ByteArray) {
        // A write that misses the one-second wait is lost, not retried.
        if (lock.tryLock(1, TimeUnit.SECONDS)) {
            try {
                outputStream?.write(data)
            } finally {
                lock.unlock()
            }
        } else {
            Log.e("ASR===", "Failed to acquire lock for writing data.")
        }
    }
}
