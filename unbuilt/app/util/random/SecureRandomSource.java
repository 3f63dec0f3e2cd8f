/*
 * Supplies its Random from a RandomStorage field, casting whatever the storage holds on each call.
 */
package app.util.random;

import java.util.Random;

public final class SecureRandomSource extends RandomBase {
    public SecureRandomSource() {
    }

    @Override
    public Random getRandom() {
        Object value = implStorage.get();
        return (Random)value;
    }

    public final RandomStorage implStorage = new RandomStorage();
}
