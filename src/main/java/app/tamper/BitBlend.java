/*
 * Returns (a | b) − minus + plus, wrapping on int overflow; 4 and 1 with minus 2 and plus 3 give
 * 6.
 */
package app.tamper;

/** Arithmetic step of the decrypt routines: the OR of two words, less one term, plus another. */
final class BitBlend {

    private BitBlend() {}

    static int apply(int minus, int a, int b, int plus) {
        return (a | b) - minus + plus;
    }
}
