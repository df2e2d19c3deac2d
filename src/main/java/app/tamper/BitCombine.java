/*
 * Returns c + d − a·factor with int wraparound; a=2, factor=3, c=10, d=1 give 5.
 */
package app.tamper;

/** Arithmetic step of the decrypt routines: two terms less the product of two others. */
final class BitCombine {

    private BitCombine() {}

    static int apply(int a, int factor, int c, int d) {
        return c + d - a * factor;
    }
}
