// Stand-in for a shrunk kotlin.jvm.internal.ClassReference: the Java class behind a class
// reference, handing on to ClassReference.
package collections;

import kotlin.jvm.internal.ClassReference;

import reflect.KotlinClass;

public final class KotlinClassReference implements KotlinClass {
    private final ClassReference reference;

    KotlinClassReference(Class<?> javaClass) {
        this.reference = new ClassReference(javaClass);
    }

    public Class<?> getJavaClass() {
        return reference.getJClass();
    }
}
