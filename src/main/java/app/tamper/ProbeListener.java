/*
 * The checkers call onThreat and onWarning once per finding and onResult once per published
 * result.
 */
package app.tamper;

/** Implemented by the app: receives each check's result and the reports behind it. */
public interface ProbeListener {

    void onResult(ProbeResult result);

    void onThreat(String label, String detail);

    void onWarning(String label, String detail);
}
