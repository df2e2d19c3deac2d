/*
 * A process-wide singleton that collects every reported threat as a label/detail pair.
 * BaseCheck.reportThreat feeds it, and check says whether the list is non-empty. Both methods lock
 * the instance. Nothing ever removes an entry, so once any checker reports a threat, check stays
 * true for the rest of the process.
 */
package app.tamper;

import java.util.ArrayList;
import java.util.List;

/** Process-wide record of the threats that the checks have reported. */
public final class ThreatMonitor {

    private static final ThreatMonitor INSTANCE = new ThreatMonitor();

    private final List<String[]> threats = new ArrayList<>();

    private ThreatMonitor() {}

    public static ThreatMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Package-private, so only classes in app.tamper can add threats.
     */
    synchronized void report(String label, String detail) {
        threats.add(new String[]{label, detail});
    }

    /** Whether any threat has been reported in this process. */
    public synchronized boolean check() {
        return !threats.isEmpty();
    }
}
