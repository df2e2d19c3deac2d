/*
 * An immutable triple of pass flags. hasDetection is true as soon as any flag is false, so (true,
 * false, true) counts as a detection and prints as ProbeResult(true, false, true).
 */
package app.tamper;

/** The outcome of a run of checks: each flag is true when that group of checks found nothing. */
public class ProbeResult {

    public final boolean first;
    public final boolean second;
    public final boolean third;

    public ProbeResult(boolean first, boolean second, boolean third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public boolean hasDetection() {
        return !first || !second || !third;
    }

    @Override
    public String toString() {
        return "ProbeResult(" + first + ", " + second + ", " + third + ")";
    }
}
