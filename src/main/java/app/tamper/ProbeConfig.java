/*
 * Wraps one ProbeSettings in a public final field that the checkers are built from.
 */
package app.tamper;

import app.config.ProbeSettings;

/** What an app configures a checker with. */
public class ProbeConfig {

    public final ProbeSettings settings;

    public ProbeConfig(ProbeSettings settings) {
        this.settings = settings;
    }
}
