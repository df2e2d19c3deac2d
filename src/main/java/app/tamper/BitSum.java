/*
 * Returns (a + b) & ~(d << 1); a=3, b=4, d=1 give 7 & ~2, which is 5.
 */
package app.tamper;

/** Arithmetic step of the decrypt routines: the sum of two terms with the bit above {@code d} cleared. */
final class BitSum {

    private BitSum() {}

    static int apply(int a, int b, int c, int d) {
        return (a + b) & ~(d << 1);
    }
}
