/*
 * A single slot for one package name. ScheduleCheckTest shows a scan saving a package it found and
 * clearing one that no longer fits.
 */
package app.tamper;

/** Remembers the suspicious package that the last scan found. */
public class ResultStore {

    private String packageName;

    public void savePackage(String name) {
        packageName = name;
    }

    /** The stored package, null when none. */
    public String getPackage() {
        return packageName;
    }

    public void clear() {
        packageName = null;
    }
}
