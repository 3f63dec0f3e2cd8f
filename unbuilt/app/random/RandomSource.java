/*
 * Returns the calling thread's ThreadLocalRandom each time createRandom is called.
 */
package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import app.util.random.BaseRandom;

public final class RandomSource extends BaseRandom {
    @Override
    public Random createRandom() {
        return ThreadLocalRandom.current();
    }
}
