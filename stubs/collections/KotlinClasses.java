// Stand-in for a shrunk kotlin.jvm.internal.Reflection: the class reference of a Java class.
package collections;

import reflect.KotlinClass;

public final class KotlinClasses {
    private KotlinClasses() {
    }

    public static KotlinClass of(Class<?> javaClass) {
        return new KotlinClassReference(javaClass);
    }
}
