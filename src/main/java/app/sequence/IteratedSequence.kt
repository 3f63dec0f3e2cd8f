package app.sequence

import java.util.NoSuchElementException

class IteratedSequence<T : Any>(
    val seed: () -> T?,
    val step: (T) -> T?
) : Sequence<T> {

    override fun iterator(): Iterator<T> = object : Iterator<T> {
        var current: T? = null

        var state: Int
            = -2
            // -2: nothing computed yet, the seed comes first
            // -1: the next item still has to be computed
            //  0: sequence is finished
            //  1: current holds the next item

        fun calcNext() {
            // The first computation calls seed and later ones call step on the previous item. A
            // null from either ends the sequence.
            current = if (state == -2) seed() else step(current as T)
            state = if (current == null) 0 else 1
        }

        override fun hasNext(): Boolean {
            if (state < 0) calcNext()
            return state == 1
        }

        override fun next(): T {
            if (state < 0) calcNext()
            return if (state == 0) throw NoSuchElementException()
            else (current as T)
                .also {
                    // Marks the item as consumed, so the next call computes a fresh one.
                    state = -1
                }
        }
    }

}
