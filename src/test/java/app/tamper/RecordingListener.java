/*
 * A test listener that appends each callback to a list in arrival order.
 */
package app.tamper;

import java.util.ArrayList;
import java.util.List;

/** Keeps what a checker hands to its listener. */
class RecordingListener implements ProbeListener {

    final List<ProbeResult> results = new ArrayList<>();
    final List<String> threats = new ArrayList<>();
    final List<String> warnings = new ArrayList<>();

    @Override
    public void onResult(ProbeResult result) {
        results.add(result);
    }

    @Override
    public void onThreat(String label, String detail) {
        // Only the detail is kept, so an assertion such as threats.contains("qemud") tests detail
        // strings, never labels.
        threats.add(detail);
    }

    @Override
    public void onWarning(String label, String detail) {
        warnings.add(detail);
    }
}
