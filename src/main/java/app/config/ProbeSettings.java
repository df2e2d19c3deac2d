/*
 * An immutable pair of a check mode and an int of flags, fixed in the constructor.
 */
package app.config;

/** The settings that an app hands to the checkers, through {@link BitMath} and the probe config. */
public class ProbeSettings {

    /**
     * The mode is boxed so that null can stand for an unset mode, and readers must allow for null.
     */
    private final Integer mode;
    private final int flags;

    /** @param mode the check mode, null when unset; 2 or 3 turns on the binary-path check */
    public ProbeSettings(Integer mode, int flags) {
        this.mode = mode;
        this.flags = flags;
    }

    public Integer getMode() {
        return mode;
    }

    public int getFlags() {
        return flags;
    }
}
