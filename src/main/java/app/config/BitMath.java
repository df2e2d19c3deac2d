/*
 * Holds a single ProbeSettings reference and returns it unchanged from getSettings.
 */
package app.config;

/** Carries the app's settings to the checkers. */
public class BitMath {

    private final ProbeSettings settings;

    public BitMath(ProbeSettings settings) {
        this.settings = settings;
    }

    public ProbeSettings getSettings() {
        return settings;
    }
}
