/*
 * Root and tamper indicator tables: files, binary names, folders, package names and lookup
 * commands. Each binaryDirs entry joined with each rootBinaries name gives 30 candidate paths from
 * 10 folders and 3 names, for example "/sbin/" + "su" = "/sbin/su". protectedPaths lists folders
 * that are checked for writability rather than existence. In lookupPrefixes, the bare "which"
 * relies on the search path while the other two are fixed locations. TamperCheckerTest shows that
 * installing a package named in rootKeywords adds exactly one threat.
 */
package app.tamper;

/** Paths and names that the root and tamper checks look for. */
final class PathLists {

    /**
     * The private constructor makes the class a holder of static tables only.
     */
    private PathLists() {}

    /** Files that root tools leave behind. */
    static final String[] knownFiles = {
            "/system/app/Superuser.apk",
            "/system/etc/init.d/99SuperSUDaemon",
            "/system/xbin/daemonsu",
            "/data/adb/magisk",
            "/cache/.disable_magisk",
    };

    /** Root binaries, looked for in each of {@link #binaryDirs}. */
    static final String[] rootBinaries = {"su", "busybox", "magisk"};

    /** Folders where root binaries sit; each ends in "/" since the name is appended. */
    static final String[] binaryDirs = {
            "/data/local/",
            "/data/local/bin/",
            "/data/local/xbin/",
            "/sbin/",
            "/su/bin/",
            "/system/bin/",
            "/system/bin/.ext/",
            "/system/sd/xbin/",
            "/system/xbin/",
            "/vendor/bin/",
    };

    /** System folders that must not be writable. */
    static final String[] protectedPaths = {
            "/system",
            "/system/bin",
            "/system/sbin",
            "/system/xbin",
            "/vendor/bin",
    };

    /** Package names of root managers. */
    static final String[] rootKeywords = {
            "com.noshufou.android.su",
            "eu.chainfire.supersu",
            "com.koushikdutta.superuser",
            "com.thirdparty.superuser",
            "com.topjohnwu.magisk",
    };

    /** Package names of hooking tools. */
    static final String[] riskyKeywords = {
            "de.robv.android.xposed.installer",
            "org.lsposed.manager",
            "com.saurik.substrate",
            "re.frida.server",
    };

    /** Commands that look a name up; a separator and the name are appended. */
    static final String[] lookupPrefixes = {"which", "/system/bin/which", "/system/xbin/which"};
}
