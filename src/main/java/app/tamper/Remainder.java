/*
 * Returns value % divisor + c + d. Java's % keeps the dividend's sign, so −7 % 3 is −1, and a
 * divisor of 0 throws ArithmeticException.
 */
package app.tamper;

/** Arithmetic step of the decrypt routines: a remainder plus two terms. */
final class Remainder {

    private Remainder() {}

    static int of(int value, int divisor, int c, int d) {
        return value % divisor + c + d;
    }
}
