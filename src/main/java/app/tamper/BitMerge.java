/*
 * Returns a + b + c + d, wrapping silently on int overflow.
 */
package app.tamper;

/** Arithmetic step of the decrypt routines: the sum of four terms. */
final class BitMerge {

    private BitMerge() {}

    static int apply(int a, int b, int c, int d) {
        return a + b + c + d;
    }
}
