/*
 * Maps one P1 argument to an R result; it is also a v7.c_2 of R.
 */
package functional;

public interface ResultMapper<P1, R> extends v7.c_2<R> {
    R apply(P1 p1);
}
