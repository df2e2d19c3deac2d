/*
 * Common base of the checkers. A subclass builds a ProbeResult through runCheck and hands it to
 * publishResult, which keeps it as the latest result and passes it to the listener. Threats go
 * both to the process-wide ThreatMonitor and to the listener, while warnings go to the listener
 * only.
 */
package app.tamper;

import android.content.Context;

import app.config.BitMath;

import java.util.Arrays;
import java.util.function.Supplier;

/** Base of the checkers: runs a block of checks and hands its result and reports to the app's listener. */
public abstract class BaseCheck {

    protected final ProbeListener listener;
    /**
     * The last published result, or null until the first publish, so isCompromised is false before
     * any check has run.
     */
    private ProbeResult published;

    protected BaseCheck(ProbeConfig config, ProbeListener listener, BitMath bitMath) {
        this.listener = listener;
    }

    public abstract void startChecks(Context context);

    public boolean isCompromised() {
        return published != null && published.hasDetection();
    }

    protected ProbeResult runCheck(Supplier<ProbeResult> block) {
        return block.get();
    }

    protected void publishResult(ProbeResult result) {
        published = result;
        listener.onResult(result);
    }

    protected void reportThreat(String label, String detail) {
        // The monitor records the threat before the listener is called, so a listener that throws
        // still leaves the record in place.
        ThreatMonitor.getInstance().report(label, detail);
        listener.onThreat(label, detail);
    }

    protected void reportWarning(String label, String detail) {
        listener.onWarning(label, detail);
    }

    /**
     * All ids become one threat with an empty label, in Arrays.toString form: {7, 9} becomes "[7,
     * 9]".
     */
    protected void reportNativeIds(int[] ids) {
        reportThreat("", Arrays.toString(ids));
    }
}
