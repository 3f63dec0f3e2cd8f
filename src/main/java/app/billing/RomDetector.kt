/*
 * Identifies the device's ROM or vendor by reading Android system properties through reflection.
 * getRomVersion maps the properties to 12 or 11, or null when nothing matches or a read fails; the
 * vendor checks use the manufacturer string.
 */
package app.billing

import android.annotation.SuppressLint
import android.os.Build
import java.lang.reflect.Method

fun getRomVersion(): Int? {
    try {
        val romVersion = getSystemProperty("ro.rom.version")
        val buildFingerprint: String = getSystemProperty("ro.build.fingerprint")
        val opporomVersion = getSystemProperty("ro.build.version.opporom")
        val description = getSystemProperty("ro.build.description")
        // On Android 12 and up, an opporom version or a OnePlus fingerprint or description gives
        // 12 before the Oxygen check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if(opporomVersion.isNotEmpty()) {
                return 12
            }
            if(buildFingerprint.lowercase().contains("oneplus")) {
                return 12
            }
            if(description.lowercase().contains("oneplus")) {
                return 12
            }
        }
        val version = romVersion.lowercase()
        if(version.contains("oxygen")) {
            return 11
        }
    }
    catch (e: Exception) {

    }
    return null
}

@SuppressLint("PrivateApi")
@Throws(Exception::class)
fun getSystemProperty(key: String): String {
    // SystemProperties.get is static, so the receiver passed to invoke is ignored.
    val systemProperties: Class<*> = Class.forName("android.os.SystemProperties")
    val getMethod: Method = systemProperties.getMethod("get", String::class.java)
    return getMethod.invoke(systemProperties, key) as String
}

fun isRealme() : Boolean {
    val manufacturer = Build.MANUFACTURER.lowercase()
    return if(manufacturer.contains("realme")) {
        // Can throw, since the property read is not caught.
        getSystemProperty("ro.build.display.id").startsWith("RMX")
    } else {
        false
    }
}

fun isSamsung() : Boolean {
    return Build.MANUFACTURER.lowercase().contains("samsung")
}
