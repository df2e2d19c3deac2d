/*
 * A plain holder that pairs a property name with the values that count as a match;
 * DeviceSignatures builds its rule table from it.
 */
package app.tamper;

/** A system property that emulators set, with the values that give one away. */
public class PropertyRule {

    public final String name;
    /** The values that count; null when any non-empty value counts. */
    public final String[] expectedValues;

    public PropertyRule(String name, String[] expectedValues) {
        this.name = name;
        this.expectedValues = expectedValues;
    }
}
