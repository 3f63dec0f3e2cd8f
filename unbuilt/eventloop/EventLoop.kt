/*
 * Counts the users of the event loop, putting unconfined uses in the upper 32 bits of useCount and
 * ordinary uses in the lower bits. It also keeps a lazily created queue of unconfined tasks that
 * processNextTask runs one at a time.
 */
package eventloop

import coroutines.context.ArrayQueue

internal abstract class EventLoop : CoroutineDispatcher() {

    var useCount = 0L

    var shutdownRequested = false

    /**
     * One unconfined use adds 4294967296, so this is true once any unconfined use is counted.
     */
    val isUnconfinedLoopActive: Boolean get() = useCount >= delta(unconfined = true)

    var unconfinedQueue: ArrayQueue<Task<*>>? = null

    // Unconfined uses are counted in the upper 32 bits
    fun delta(unconfined: Boolean) = if (unconfined) (1L shl 32) else 1L

    fun incrementUseCount(unconfined: Boolean = false) {
        useCount += delta(unconfined)
        // Only an ordinary use arms shutdown.
        if (!unconfined) shutdownRequested = true
    }

    fun decrementUseCount(unconfined: Boolean = false) {
        useCount -= delta(unconfined)
        if (useCount > 0) return
        // Once the count reaches zero or below, shutDown runs, but only if an ordinary use was
        // registered earlier.
        if (shutdownRequested) shutDown()
    }

    fun processNextTask(): Boolean {
        val queue = unconfinedQueue ?: return false
        val task = queue.removeFirstOrNull() ?: return false
        task.run()
        return true
    }

    open fun shutDown() {}

    fun dispatch(task: Task<*>) {
        val queue = unconfinedQueue ?: ArrayQueue<Task<*>>().also { unconfinedQueue = it }
        queue.addLast(task)
    }

}
