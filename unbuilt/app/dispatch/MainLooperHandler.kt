/*
 * Builds the main-thread HandlerDispatcher on an async Handler; runCatching leaves mainDispatcher
 * null if creation throws.
 */
package app.dispatch

import android.os.Handler
import android.os.Looper
import android.view.Choreographer

@Volatile
private var choreographer: Choreographer? = null

// Main thread dispatcher, or null when it cannot be created
private val mainDispatcher = runCatching {
    HandlerDispatcher(createHandler(Looper.getMainLooper(), true), null, false)
}.getOrNull()

fun createHandler(looper: Looper, async: Boolean): Handler {
    if (async) {
        // createAsync is looked up by reflection, so a missing method throws here.
        return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            .invoke(null, looper) as Handler
    }
    return Handler(looper)
}
