/*
 * Finds the brand of the first connected Bluetooth headset and passes it to a callback.
 * getConnectedHeadsetBrand first checks runtime permissions; if any are missing it asks for them
 * and reports null. Otherwise it gets the headset profile proxy through a suspended listener and
 * reads the connected devices. It maps the first device to a brand with getDeviceBrand, calls the
 * callback on the main thread, then releases the proxy. The brand comes from keywords in the
 * device name, then from the address vendor prefix, and otherwise is the raw name.
 */
package com.lee.tts.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.Locale

/**
 * 蓝牙耳机管理类，用于管理蓝牙耳机的权限请求、品牌识别和连接设备信息获取。
 */
class BluetoothHeadsetManager(private val context: Context) {
    private var bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
    private var bluetoothHeadset: BluetoothHeadset? = null

    companion object {
        const val BLUETOOTH_PERMISSION_REQUEST_CODE = 1
    }

    /**
     * 检查并请求蓝牙权限。
     * @return 是否已获得所有必要的权限
     */
    private fun checkAndRequestPermissions(): Boolean {
        // Android 12 and later need only BLUETOOTH_CONNECT; older versions need BLUETOOTH plus
        // fine location.
        val requiredPermissions = mutableListOf<String>()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requiredPermissions.add(Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            requiredPermissions.add(Manifest.permission.BLUETOOTH)
            requiredPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        val permissionsToRequest = ArrayList<String>()

        for (permission in requiredPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission)
            }
        }

        // When anything is missing the context must be an Activity, or the cast throws. The answer
        // arrives later in that Activity's permission callback with request code 1, and this call
        // returns false so the caller stops.
        return if (permissionsToRequest.isNotEmpty()) {
            ActivityCompat.requestPermissions(context as Activity, permissionsToRequest.toTypedArray(), BLUETOOTH_PERMISSION_REQUEST_CODE)
            false
        } else {
            true
        }
    }

    /**
     * 根据设备的名称或MAC地址推断设备的品牌。
     * @param device 蓝牙设备
     * @return 设备的品牌名称
     */
    @SuppressLint("MissingPermission")
    private fun getDeviceBrand(device: BluetoothDevice): String {
        // From Android 12, without BLUETOOTH_CONNECT the name is "Unknown", so only the MAC prefix
        // below can identify the brand.
        val name = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            "Unknown"
        } else {
            device.name ?: "Unknown"
        }

        val macAddress = device.address
        // Keywords are checked in order and case-insensitively, before any address prefix, so a
        // name keyword wins over a conflicting address.
        val brand = when {
            name.contains("airpods", true) -> "Apple"
            name.contains("galaxy buds", true) -> "Samsung"
            name.contains("wf-1000xm", true) -> "Sony"
            name.contains("jabra", true) -> "Jabra"
            name.contains("bose", true) -> "Bose"
            name.contains("beats", true) -> "Beats"
            name.contains("huawei", true) -> "Huawei"
            name.contains("oneplus", true) -> "OnePlus"
            name.contains("pixel buds", true) -> "Google"
            // 推断逻辑，通过MAC地址前三段的厂商码
            macAddress.uppercase(Locale.ROOT).take(8).startsWith("00:03:93") -> "Apple"
            macAddress.uppercase(Locale.ROOT).take(8).startsWith("00:18:09") -> "Samsung"
            macAddress.uppercase(Locale.ROOT).take(8).startsWith("00:1B:66") -> "Google"
            macAddress.uppercase(Locale.ROOT).take(8).startsWith("00:18:91") -> "Sony"
            macAddress.uppercase(Locale.ROOT).take(8).startsWith("00:11:67") -> "Huawei"
            macAddress.uppercase(Locale.ROOT).take(8).startsWith("00:22:37") -> "Jabra"
            else -> "Unknown"
        }

        // With no match the device name itself is returned, e.g. a headset named "Desk Set" with
        // an unlisted address yields "Desk Set"; without a name or the permission the result is
        // "Unknown".
        return if (brand != "Unknown") brand else name
    }

    /**
     * Suspends until the listener delivers the headset proxy; connections for other profile types
     * are ignored.
     */
    private suspend fun getHeadsetProxy(): BluetoothHeadset? = suspendCancellableCoroutine { continuation ->
        // No adapter, or a request the system refuses, never connects: the coroutine resumes with null.
        if (bluetoothAdapter?.getProfileProxy(context, object : BluetoothProfile.ServiceListener {
            override fun onServiceConnected(type: Int, proxy: BluetoothProfile?) {
                if (type == BluetoothProfile.HEADSET) {
                    continuation.resume(proxy as BluetoothHeadset) {}
                }
            }

            override fun onServiceDisconnected(type: Int) {}
        }, BluetoothProfile.HEADSET) != true) continuation.resume(null) {}
    }

    /**
     * 获取已连接的蓝牙耳机品牌信息，并通过回调函数返回结果。
     * @param callback 返回设备品牌名称的回调函数
     */
    suspend fun getConnectedHeadsetBrand(callback: (String?) -> Unit) {
        if (!checkAndRequestPermissions()) {
            callback(null)
            return
        }

        // Runs on the IO dispatcher, but the callback is always switched to the main thread, with
        // null when no device is connected.
        withContext(Dispatchers.IO) {
            val headsetProxy = getHeadsetProxy()
            // Checked again because from Android 12 reading connectedDevices needs BLUETOOTH_CONNECT.
            val connectedDevices = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                headsetProxy?.connectedDevices ?: emptyList()
            } else {
                emptyList()
            }

            if (connectedDevices.isNotEmpty()) {
                // Only the first device is examined when several are connected.
                val device = connectedDevices.first()
                val brand = getDeviceBrand(device)
                withContext(Dispatchers.Main) {
                    callback(brand)
                }
            } else {
                withContext(Dispatchers.Main) {
                    callback(null)
                }
            }

            // The proxy is released only after the callback on the main thread has returned.
            bluetoothAdapter?.closeProfileProxy(BluetoothProfile.HEADSET, headsetProxy)
        }
    }
}
