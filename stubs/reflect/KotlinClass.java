// Stand-in for a shrunk kotlin.reflect.KClass: a class reference.
package reflect;

public interface KotlinClass {
}
