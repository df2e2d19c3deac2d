/*
 * Constant tables of emulator traces, grouped by where they turn up: Build fields, system
 * properties, a secure setting and folders on disk. Every entry is an exact string, and the tables
 * are package-private static arrays shared by every user in the process.
 */
package app.tamper;

/** Values that well-known emulators leave in the build fields, properties, settings and file system. */
final class DeviceSignatures {

    private DeviceSignatures() {}

    static final String[] BRANDS = {"generic", "generic_x86", "TTVM"};
    static final String[] DEVICES = {"generic", "generic_x86", "vbox86p", "emu64"};
    static final String[] FINGERPRINTS = {"generic/sdk/generic", "generic_x86/sdk_x86", "vbox86p", "ttVM_Hdragon"};
    /**
     * DeviceProbeTest shows a Build.HARDWARE of "goldfish" being caught and reported with that
     * value as the threat detail.
     */
    static final String[] HARDWARE = {"goldfish", "ranchu", "vbox86", "nox"};
    static final String[] MANUFACTURERS = {"Genymotion", "BlueStacks"};
    static final String[] MODELS = {"google_sdk", "Emulator", "Android SDK built for x86"};
    static final String[] PRODUCTS = {"sdk", "google_sdk", "sdk_x86", "vbox86p", "emulator", "simulator"};

    /**
     * Folder paths whose presence on the file system points to an emulator's shared folder or app
     * data.
     */
    static final String[] SUSPICIOUS_DIRECTORIES = {
            "/mnt/windows/BstSharedFolder",
            "/sdcard/windows/BstSharedFolder",
            "/data/data/com.bluestacks.home",
            "/data/data/com.bignox.app",
    };

    /**
     * A rule with null values matches on the property's presence alone; the others match only one
     * of the listed values. DeviceProbeTest expects init.svc.qemud to be reported by name, and
     * ro.kernel.qemu=1 to be reported with a detail that starts with the name and ends with the
     * value.
     */
    static final PropertyRule[] PROPERTY_RULES = {
            new PropertyRule("init.svc.qemud", null),
            new PropertyRule("init.svc.qemu-props", null),
            new PropertyRule("qemu.hw.mainkeys", null),
            new PropertyRule("qemu.sf.fake_camera", null),
            new PropertyRule("ro.kernel.android.qemud", null),
            new PropertyRule("ro.kernel.qemu", new String[]{"1"}),
            new PropertyRule("ro.hardware", new String[]{"goldfish", "ranchu", "vbox86"}),
            new PropertyRule("ro.product.model", new String[]{"sdk", "google_sdk"}),
    };

    /**
     * These three lists overlap the hardware, product and device tables above and add a few values
     * of their own.
     */
    static final String[] FIRST_PROPERTY_VALUES = {"goldfish", "ranchu", "vbox86"};
    static final String[] SECOND_PROPERTY_VALUES = {"sdk", "google_sdk", "sdk_x86", "sdk_gphone_x86"};
    static final String[] THIRD_PROPERTY_VALUES = {"generic", "generic_x86", "vbox86p"};

    /** ANDROID_ID values that emulators share. */
    static final String[] SECURE_SETTING_VALUES = {"9774d56d682e549c"};
}
