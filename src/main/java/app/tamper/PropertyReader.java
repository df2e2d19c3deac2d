/*
 * Reads one system property by reflection, turning any failure into null.
 */
package app.tamper;

import java.lang.reflect.Method;

/** Reads system properties through android.os.SystemProperties, which apps reach only by reflection. */
final class PropertyReader {

    private PropertyReader() {}

    /** The property's value, "" when it is unset, or null when it can't be read. */
    static String read(String name) {
        try {
            // The class and method are looked up on every call. If the class is absent, as on a
            // plain JVM, the catch returns null.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            // The method is static, so the receiver passed to invoke is null.
            return (String) get.invoke(null, name);
        } catch (Exception e) {
            return null;
        }
    }
}
