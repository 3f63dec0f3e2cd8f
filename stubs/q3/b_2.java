// Stand-in for a shrunk kotlin.Pair: two values, first in d and second in e.
package q3;

public final class b_2<A, B> {
    public final A d;
    public final B e;

    public b_2(A first, B second) {
        this.d = first;
        this.e = second;
    }
}
