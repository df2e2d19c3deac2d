/*
 * Gives BaseCheck's operations other names. startChecks only calls the abstract check, and each
 * protected helper forwards unchanged to the BaseCheck method it wraps. Results therefore still
 * pass through publishResult, and threats still reach the ThreatMonitor.
 */
package app.tamper;

import android.content.Context;

import app.config.BitMath;

import java.util.function.Supplier;

/** {@link BaseCheck} under the names that {@link DeviceProbe} calls it by. */
public abstract class DetectorBase extends BaseCheck {

    protected DetectorBase(ProbeConfig config, ProbeListener listener, BitMath bitMath) {
        super(config, listener, bitMath);
    }

    public abstract void check(Context context);

    @Override
    public void startChecks(Context context) {
        check(context);
    }

    protected void submit(ProbeResult result) {
        publishResult(result);
    }

    protected ProbeResult createResult(Supplier<ProbeResult> block) {
        return runCheck(block);
    }

    /**
     * This is the only helper here whose reports also reach the ThreatMonitor, and so it is the
     * only one that affects ThreatMonitor.check.
     */
    protected void report(String label, String detail) {
        reportThreat(label, detail);
    }

    /**
     * record and reportDetail both end in reportWarning, so the listener cannot tell them apart.
     */
    protected void record(String label, String detail) {
        reportWarning(label, detail);
    }

    protected void reportDetail(String label, String detail) {
        reportWarning(label, detail);
    }
}
