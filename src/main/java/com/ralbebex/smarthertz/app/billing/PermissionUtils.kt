package com.ralbebex.smarthertz.app.billing

import android.content.Context
import eu.chainfire.libsuperuser.Shell

/**
 * Returns false when su cannot run or access is refused.
 */
object PermissionUtils {
    /**
     * Asks the root shell; on a rooted phone this is what shows the superuser prompt.
     */
    @JvmStatic
    fun hasRootPermission(context: Context): Boolean = Shell.SU.available()
}
