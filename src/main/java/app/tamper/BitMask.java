/*
 * Returns (a·factor + d) & mask; a=3, factor=4, d=1 and mask 0xF give 13.
 */
package app.tamper;

/** Arithmetic step of the decrypt routines: a scaled sum under a mask. */
final class BitMask {

    private BitMask() {}

    static int apply(int a, int mask, int factor, int d) {
        return (a * factor + d) & mask;
    }
}
