package coroutines.context

import common.Symbol
import eventloop.ThreadContextElement
import kotlin.coroutines.CoroutineContext

@JvmField
internal val NO_THREAD_ELEMENTS = Symbol("NO_THREAD_ELEMENTS")

/**
 * Restores thread context elements to their values prior to [prepareThreadContext] call.
 */
internal fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    if (oldState === NO_THREAD_ELEMENTS) return // very fast path when there are no thread context elements
    if (oldState is ThreadState) {
        // Restore in reverse of update order, so elements unwind like a stack.
        for (i in oldState.elements.size - 1 downTo 0) {
            oldState.elements[i]!!.restoreThreadContext(context, oldState.values[i])
        }
    } else {
        // A single element's old value was returned bare, so the element is found again in the
        // context.
        val element = context.fold<ThreadContextElement<*>?>(null) { found, element ->
            found ?: (element as? ThreadContextElement<*>)
        }
        (element as ThreadContextElement<Any?>).restoreThreadContext(context, oldState)
    }
}

/**
 * Updates all [ThreadContextElement] instances in the given [context] and returns their
 * previous state, to be passed to [restoreThreadContext]. [oldState] may hold a precomputed
 * element count or the single element.
 */
internal fun prepareThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // A given oldState skips the recount; it holds either a count or the single element.
    val elementsCount = oldState ?: countThreadElements(context)
    if (elementsCount === 0) return NO_THREAD_ELEMENTS
    if (elementsCount is Int) {
        val threadState = ThreadState(context, elementsCount)
        return context.fold(threadState) { state, element ->
            if (element is ThreadContextElement<*>) {
                val value = element.updateThreadContext(state.context)
                state.values[state.i] = value
                state.elements[state.i++] = element as ThreadContextElement<Any?>
            }
            state
        }
    }
    // With exactly one element, its previous value is returned without a ThreadState.
    return (elementsCount as ThreadContextElement<*>).updateThreadContext(context)
}

// Yields the element itself when there is exactly one, otherwise the element count
internal fun countThreadElements(context: CoroutineContext): Any {
    return context.fold<Any?>(0) { count, element ->
        if (element is ThreadContextElement<*>) {
            // A non-Int count means one element was already found, so counting resumes at 1. Three
            // elements give 0, element, 2, 3.
            val accumulated = count as? Int ?: 1
            if (accumulated == 0) element else accumulated + 1
        } else {
            count
        }
    }!!
}
