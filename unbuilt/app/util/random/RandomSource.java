/*
 * Abstract int source whose shared DEFAULT instance forwards every nextBits call to a delegate
 * chosen by Platform.
 */
package app.util.random;

import java.io.Serializable;

import marker.ConstructorMarker;
import platform.Platform;

/**
 * Base class for random number generators.
 */

public abstract class RandomSource {

    public static final DefaultRandomSource DEFAULT = new DefaultRandomSource(null);
    /**
     * Resolved once when the class loads; DEFAULT reads it on each call.
     */
    public static final RandomSource delegate = Platform.implementations.defaultRandom();

    /**
     * Returns the next random int.
     */
    public abstract int nextBits();

    public static final class DefaultRandomSource extends RandomSource implements Serializable {
        public DefaultRandomSource(ConstructorMarker marker) {}

        @Override
        public int nextBits() {
            return RandomSource.delegate.nextBits();
        }
    }
}
