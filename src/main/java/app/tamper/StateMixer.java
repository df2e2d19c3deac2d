package app.tamper;

/** Arithmetic step of the decrypt routines: a product less two terms. */
final class StateMixer {

    private StateMixer() {}

    static int next(int a, int b, int c, int d) {
        return a * b - c - d;
    }
}
