package app.tamper;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.config.BitMath;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Runs device checks against build fields, system properties, files,
 * telephony data and system features.
 */
public class DeviceProbe extends DetectorBase {

    public DeviceProbe(ProbeConfig config, ProbeListener listener, BitMath bitMath) {
        super(config, listener, bitMath);
    }

    /** Decodes {@code data} in place with {@code key}; the control flow is flattened into a state machine. */
    private static void decrypt(byte[] data, byte[] key) {
        byte[] source = data;
        byte[] target = null;
        int state = -585497720;
        int tailCount = 0;
        int offset = 0;
        int tail = 0;
        byte[] keyBytes = null;
        while (true) {
            int highBit = (state & 0x1000000) * (state | 0x1000000) + (state & 0xfeffffff) * (~state & 0x1000000);
            int shifted = state >>> 8;
            int folded = ~((~shifted | 0xf1cb17fb | highBit) - (shifted & 0xf1cb17fb | highBit));
            int mixed = -1081514022 - (folded & 2 | -10362931 - folded);
            int branch = StateMixer.next(mixed | 0xe67a7917, 2, mixed, -428181225);
            int taken = 1;
            switch (branch) {
                case -1819084085:
                    {
                        int length = target.length;
                        int negTail = 0 - tailCount;
                        int sameLength = target.length;
                        int posTail = 0 - negTail;
                        byte dataByte = target[(sameLength & ~posTail) - (~sameLength & posTail)];
                        int keyLength = target.length;
                        byte keyByte = keyBytes[(keyLength | negTail) - (~negTail & 0x9bfb9859 & keyLength) + ((0x9bfb9859 | negTail) & keyLength)];
                        target[(length | negTail) * 2 - (length ^ negTail)] = (byte) ((byte) ((byte) ((byte) 2 * (byte) (keyByte | dataByte))
                                - (byte) keyByte) - (byte) dataByte);
                        tail = 4 - (5 - tailCount | tailCount & 2);
                        long current = tailCount;
                        long limit = 2;
                        int below = (current < limit ? -1 : current == limit ? 0 : 1) >>> 31 & 1;
                        state = below != 0 ? 2100390411 : -897645243;
                        if (below != 0) {
                            continue;
                        }
                        break;
                    }
                case -1350640889:
                    {
                        int length = data.length;
                        int negRemainder = 0 - data.length % 4;
                        if ((length | negRemainder) - (~negRemainder & 0x3831aa16 & length) + ((0x3831aa16 | negRemainder) & length) <= 0) {
                            taken = 0;
                        }
                        state = taken != 0 ? -897645243 : 1251644638;
                        if (taken != 0) {
                            state = -1469476344;
                        }
                        keyBytes = key;
                        target = source;
                        offset = 0;
                        continue;
                    }
                case -477594107:
                    {
                        int length = target.length;
                        int negTail = 0 - tailCount;
                        int keyIndex = (length | negTail) - (~negTail & 0xe14783f0 & length) + ((0xe14783f0 | negTail) & length);
                        byte current = keyBytes[keyIndex];
                        int otherLength = target.length;
                        byte other = keyBytes[(negTail | otherLength) * 2 - (otherLength ^ negTail)];
                        int negated = (byte) 0 - (byte) current;
                        int merged = negated | other;
                        keyBytes[keyIndex] = (byte) ((byte) ((byte) merged - (byte) ((byte) 2 * (byte) negated))
                                + (byte) (other ^ negated ^ merged));
                        state = -1057239115;
                        continue;
                    }
                case 769572960:
                    return;
                case 783648904:
                    {
                        int index3 = offset + 4 + (-1 - offset | 0xfffffffc);
                        byte keyTop = keyBytes[index3];
                        int keyHigh = (keyTop & 0x1000000) * (keyTop | 0x1000000) + (keyTop & 0xfeffffff) * (~keyTop & 0x1000000);
                        int offsetBit = offset & 2;
                        int index2 = offset + 2 - offsetBit;
                        int keyByte2 = keyBytes[index2] & 0xff;
                        int keyMiddle = keyByte2 * (~keyByte2 & 0x10000);
                        int keyUpper = ~((~keyMiddle | 0x1bdaa809 | keyHigh) - (keyMiddle & 0x1bdaa809 | keyHigh));
                        int index1 = offset + 1 - (offset & 1);
                        int keyByte1 = keyBytes[index1] & 0xff;
                        int keyLow = keyByte1 * (~keyByte1 & 0x100);
                        int keyPartial = ~((keyUpper | (~keyLow | 0x4f34c9ef)) - (keyLow & 0x4f34c9ef | keyUpper));
                        int keyByte0 = keyBytes[offset] & 0xff;
                        int keyWord = BitMerge.apply(keyPartial, keyByte0, 1, -1 - keyPartial | -1 - keyByte0);
                        byte dataTop = target[index3];
                        int dataHigh = (dataTop & 0x1000000) * (dataTop | 0x1000000) + (0xfeffffff & dataTop) * (~dataTop & 0x1000000);
                        int dataByte2 = target[index2] & 0xff;
                        int dataMiddle = dataByte2 * (~dataByte2 & 0x10000);
                        int dataUpper = BitBlend.apply(~dataHigh & 0x622bed86 & dataMiddle, dataMiddle, dataHigh, (0x622bed86 | dataHigh) & dataMiddle);
                        int dataByte1 = target[index1] & 0xff;
                        int dataLow = dataByte1 * (~dataByte1 & 0x100);
                        int dataPartial = ~((dataUpper | (~dataLow | 0x853f6546)) - (0x853f6546 & dataLow | dataUpper));
                        int dataByte0 = target[offset] & 0xff;
                        int dataWord = BitMerge.apply(dataPartial, dataByte0, 1, -1 - dataPartial | -1 - dataByte0);
                        double keyValue = keyWord;
                        int shiftedKey = keyWord << ((keyValue < Double.NaN ? -1 : keyValue == Double.NaN ? 0 : 1) >>> 31);
                        int word = shiftedKey + dataWord - (shiftedKey & dataWord) * 2;
                        target[offset] = (byte) word;
                        target[index1] = (byte) (word >>> 8);
                        target[index2] = (byte) (word >>> 16);
                        target[index3] = (byte) (word >>> 24);
                        offset = -11 - (-15 - offset | offsetBit);
                        int length = target.length;
                        int remainder = Remainder.of(target.length, 4, 0, 0);
                        long current = offset;
                        long limit = (length & ~remainder) * 2 - (length ^ remainder);
                        int below = (current < limit ? -1 : current == limit ? 0 : 1) >>> 31 & 1;
                        if (below != 0) {
                            state = -897645243;
                        } else {
                            state = 1251644638;
                        }
                        if (below != 0) {
                            state = -1469476344;
                        }
                        continue;
                    }
                case 1758587480:
                    {
                        int length = target.length;
                        int negTail = 0 - tail;
                        double keyValue = keyBytes[(length | negTail) - (0x310b7971 & ~negTail & length) + ((negTail | 0x310b7971) & length)];
                        if ((keyValue < Double.NaN ? -1 : keyValue == Double.NaN ? 0 : 1) <= -1) {
                            taken = 0;
                        }
                        if (taken != 0) {
                            state = -1057239115;
                        } else {
                            state = -897645243;
                        }
                        tailCount = tail;
                        continue;
                    }
                case 2013813686:
                    {
                        tail = target.length % 4;
                        long current = tail;
                        long limit = 1;
                        int below = (current < limit ? -1 : current == limit ? 0 : 1) >>> 31 & 1;
                        state = below != 0 ? 2100390411 : -897645243;
                        if (below != 0) {
                            continue;
                        }
                        break;
                    }
                default:
                    state = -897645243;
                    continue;
            }
            state = -2079636786;
        }
    }

    public final boolean checkFirstFileMarker() {
        byte[] path = {};
        decrypt(path, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String filePath = new String(path, charset).intern();
        byte[] tag = {};
        decrypt(tag, new byte[]{});
        String tagText = new String(tag, charset).intern();
        byte[] marker = {};
        decrypt(marker, new byte[]{});
        return fileContains(filePath, tagText, new String(marker, charset).intern());
    }

    public final boolean checkSecondFileMarker() {
        byte[] path = {};
        decrypt(path, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String filePath = new String(path, charset).intern();
        byte[] tag = {};
        decrypt(tag, new byte[]{});
        String tagText = new String(tag, charset).intern();
        byte[] marker = {};
        decrypt(marker, new byte[]{});
        return fileContains(filePath, tagText, new String(marker, charset).intern());
    }

    public final boolean checkSuspiciousDirectories() {
        for (String path : DeviceSignatures.SUSPICIOUS_DIRECTORIES) {
            File file = new File(path);
            try {
                if (file.exists() && file.isDirectory()) {
                    byte[] tag = {};
                    decrypt(tag, new byte[]{});
                    Charset charset = StandardCharsets.UTF_8;
                    String tagText = new String(tag, charset).intern();
                    byte[] value = {};
                    decrypt(value, new byte[]{});
                    report(tagText, new String(value, charset).intern());
                    return true;
                }
            } catch (SecurityException ignored) {}
        }
        return false;
    }

    public final boolean matchRuleValues(PropertyRule rule, String value) {
        String[] expectedValues = rule.expectedValues;
        if (expectedValues == null) {
            return false;
        }
        boolean matched = false;
        for (String expected : expectedValues) {
            if (value.equals(expected)) {
                byte[] tag = {};
                decrypt(tag, new byte[]{});
                Charset charset = StandardCharsets.UTF_8;
                String tagText = new String(tag, charset).intern();
                String name = rule.name;
                byte[] separator = {};
                decrypt(separator, new byte[]{});
                report(tagText, name + new String(separator, charset).intern() + value);
                matched = true;
            }
        }
        return matched;
    }

    public final boolean checkLine1Number(TelephonyManager manager) {
        String line1Number = manager.getLine1Number();
        byte[] needle = {};
        decrypt(needle, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String needleText = new String(needle, charset).intern();
        if (line1Number != null && line1Number.contains(needleText)) {
            byte[] tag = {};
            decrypt(tag, new byte[]{});
            report(new String(tag, charset).intern(), manager.getLine1Number());
            return true;
        }
        return false;
    }

    public final boolean fileContains(String path, String tag, String needle) {
        try {
            try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
                String line;
                do {
                    line = reader.readLine();
                    if (line == null) {
                        return false;
                    }
                } while (!line.toLowerCase().contains(needle));
                record(tag, needle);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public final boolean checkPropertyValues(String property, String[] values, String tag) {
        byte[] prefix = {};
        decrypt(prefix, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String actual = PropertyReader.read(new String(prefix, charset).intern() + property);
        if (actual == null) {
            return false;
        }
        for (String value : values) {
            if (actual.equalsIgnoreCase(value)) {
                record(tag, value);
                return true;
            }
        }
        return false;
    }

    public final boolean reportPresentProperty(PropertyRule rule, String value) {
        if (!value.isEmpty()) {
            byte[] tag = {};
            decrypt(tag, new byte[]{});
            Charset charset = StandardCharsets.UTF_8;
            report(new String(tag, charset).intern(), rule.name);
            return true;
        }
        return false;
    }

    public final boolean checkFirstMissingFeature(Context context) {
        PackageManager pm = context.getPackageManager();
        byte[] feature = {};
        decrypt(feature, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        if (pm.hasSystemFeature(new String(feature, charset).intern())) {
            return false;
        }
        byte[] tag = {};
        decrypt(tag, new byte[]{});
        String tagText = new String(tag, charset).intern();
        byte[] value = {};
        decrypt(value, new byte[]{});
        record(tagText, new String(value, charset).intern());
        return true;
    }

    public final boolean checkSimSerial(TelephonyManager manager) {
        String simSerialNumber = manager.getSimSerialNumber();
        byte[] needle = {};
        decrypt(needle, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String needleText = new String(needle, charset).intern();
        if (simSerialNumber != null && simSerialNumber.contains(needleText)) {
            byte[] tag = {};
            decrypt(tag, new byte[]{});
            report(new String(tag, charset).intern(), manager.getSimSerialNumber());
            return true;
        }
        return false;
    }

    public final boolean checkSecondMissingFeature(Context context) {
        PackageManager pm = context.getPackageManager();
        byte[] feature = {};
        decrypt(feature, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        if (pm.hasSystemFeature(new String(feature, charset).intern())) {
            return false;
        }
        byte[] tag = {};
        decrypt(tag, new byte[]{});
        String tagText = new String(tag, charset).intern();
        byte[] value = {};
        decrypt(value, new byte[]{});
        record(tagText, new String(value, charset).intern());
        return true;
    }

    public final boolean checkSubscriberId(TelephonyManager manager) {
        String subscriberId = manager.getSubscriberId();
        byte[] needle = {};
        decrypt(needle, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String needleText = new String(needle, charset).intern();
        if (subscriberId != null && subscriberId.contains(needleText)) {
            byte[] tag = {};
            decrypt(tag, new byte[]{});
            report(new String(tag, charset).intern(), manager.getSubscriberId());
            return true;
        }
        return false;
    }

    /** Reports when the file exists but has no content. */
    public final boolean checkEmptyFile() {
        byte[] path = {};
        decrypt(path, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String filePath = new String(path, charset).intern();
        try {
            FileReader fileReader = new FileReader(filePath);
            try (BufferedReader reader = new BufferedReader(fileReader)) {
                if (reader.readLine() != null) {
                    return false;
                }
                byte[] tag = {};
                decrypt(tag, new byte[]{});
                String tagText = new String(tag, charset).intern();
                byte[] value = {};
                decrypt(value, new byte[]{});
                record(tagText, new String(value, charset).intern());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public final boolean checkSecureSetting(Context context) {
        ContentResolver resolver = context.getContentResolver();
        byte[] key = {};
        decrypt(key, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String setting = Settings.Secure.getString(resolver, new String(key, charset).intern());
        if (setting == null) {
            return false;
        }
        for (String value : DeviceSignatures.SECURE_SETTING_VALUES) {
            if (setting.equalsIgnoreCase(value)) {
                byte[] tag = {};
                decrypt(tag, new byte[]{});
                record(new String(tag, charset).intern(), value);
                return true;
            }
        }
        return false;
    }

    public final boolean checkVoiceMail(TelephonyManager manager) {
        String voiceMailNumber = manager.getVoiceMailNumber();
        byte[] needle = {};
        decrypt(needle, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String needleText = new String(needle, charset).intern();
        if (voiceMailNumber != null && voiceMailNumber.contains(needleText)) {
            byte[] tag = {};
            decrypt(tag, new byte[]{});
            report(new String(tag, charset).intern(), manager.getVoiceMailNumber());
            return true;
        }
        return false;
    }

    public final boolean checkThirdFileMarker() {
        byte[] path = {};
        decrypt(path, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String filePath = new String(path, charset).intern();
        byte[] tag = {};
        decrypt(tag, new byte[]{});
        String tagText = new String(tag, charset).intern();
        byte[] marker = {};
        decrypt(marker, new byte[]{});
        return fileContains(filePath, tagText, new String(marker, charset).intern());
    }

    public final boolean checkCarrierIdentity(Context ctx) {
        TelephonyManager manager = getTelephonyManager(ctx);
        if (manager == null) {
            return false;
        }
        return checkLine1Number(manager) || checkSubscriberId(manager) || checkSimSerial(manager) || checkVoiceMail(manager);
    }

    public final TelephonyManager getTelephonyManager(Context ctx) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            byte[] permission = {};
            decrypt(permission, new byte[]{});
            Charset charset = StandardCharsets.UTF_8;
            if (ctx.checkSelfPermission(new String(permission, charset).intern()) == PackageManager.PERMISSION_GRANTED) {
                byte[] service = {};
                decrypt(service, new byte[]{});
                return (TelephonyManager) ctx.getSystemService(new String(service, charset).intern());
            }
        }
        return null;
    }

    public final boolean checkFourthFileMarker() {
        byte[] path = {};
        decrypt(path, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String filePath = new String(path, charset).intern();
        byte[] tag = {};
        decrypt(tag, new byte[]{});
        String tagText = new String(tag, charset).intern();
        byte[] marker = {};
        decrypt(marker, new byte[]{});
        return fileContains(filePath, tagText, new String(marker, charset).intern());
    }

    public void runAllChecks(Context context) {
        submit(createResult(() -> {
            boolean basicDeviceTampered = checkBuildProduct() | checkBuildManufacturer() | checkBuildBrand()
                    | checkBuildDevice() | checkBuildModel() | checkBuildHardware() | checkBuildFingerprint()
                    | checkSuspiciousDirectories() | checkProcesses();
            boolean carrierTampered = checkCarrierIdentity(context);
            boolean rulesMatched = checkPropertyRules();
            byte[] left = {};
            decrypt(left, new byte[]{});
            Charset charset = StandardCharsets.UTF_8;
            String leftText = new String(left, charset).intern();
            byte[] right = {};
            decrypt(right, new byte[]{});
            boolean propertiesTampered = leftText.equals(new String(right, charset).intern())
                    ? rulesMatched | checkBoard() | checkBootloader() | checkSerial() | checkRadioVersion()
                    | checkFirstPropertyList() | checkFirstSingleProperty() | checkSecondSingleProperty()
                    | checkFourthSingleProperty() | checkSecondPropertyList() | checkThirdSingleProperty()
                    | checkThirdPropertyList() | checkEmptyFile() | checkSecondFileMarker() | checkThirdFileMarker()
                    | checkFirstFileMarker() | checkFourthFileMarker() | checkSecureSetting(context)
                    | checkSecondMissingFeature(context) | checkFirstMissingFeature(context) : rulesMatched;
            return new ProbeResult(!basicDeviceTampered, !carrierTampered, !propertiesTampered);
        }));
    }

    public final boolean checkFirstPropertyList() {
        byte[] property = {};
        decrypt(property, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String propertyName = new String(property, charset).intern();
        String[] values = DeviceSignatures.FIRST_PROPERTY_VALUES;
        byte[] tag = {};
        decrypt(tag, new byte[]{});
        return checkPropertyValues(propertyName, values, new String(tag, charset).intern());
    }

    public final boolean checkFirstSingleProperty() {
        byte[] property = {};
        decrypt(property, new byte[]{});
        String[] values = new String[1];
        Charset charset = StandardCharsets.UTF_8;
        String propertyName = new String(property, charset).intern();
        byte[] value = {};
        decrypt(value, new byte[]{});
        values[0] = new String(value, charset).intern();
        byte[] tag = {};
        decrypt(tag, new byte[]{});
        return checkPropertyValues(propertyName, values, new String(tag, charset).intern());
    }

    @Override
    public void check(Context context) {
        runAllChecks(context);
    }

    public final boolean checkSecondSingleProperty() {
        byte[] property = {};
        decrypt(property, new byte[]{});
        String[] values = new String[1];
        Charset charset = StandardCharsets.UTF_8;
        String propertyName = new String(property, charset).intern();
        byte[] value = {};
        decrypt(value, new byte[]{});
        values[0] = new String(value, charset).intern();
        byte[] tag = {};
        decrypt(tag, new byte[]{});
        return checkPropertyValues(propertyName, values, new String(tag, charset).intern());
    }

    public final boolean checkBoard() {
        String board = Build.BOARD;
        if (board != null) {
            String lower = board.toLowerCase();
            byte[] needle = {};
            decrypt(needle, new byte[]{});
            Charset charset = StandardCharsets.UTF_8;
            if (lower.contains(new String(needle, charset).intern())) {
                byte[] tag = {};
                decrypt(tag, new byte[]{});
                String tagText = new String(tag, charset).intern();
                byte[] value = {};
                decrypt(value, new byte[]{});
                record(tagText, new String(value, charset).intern());
                return true;
            }
        }
        return false;
    }

    public final boolean checkBootloader() {
        boolean matched = false;
        String bootloader = Build.BOOTLOADER;
        if (bootloader != null) {
            String lower = bootloader.toLowerCase();
            byte[] needle = {};
            decrypt(needle, new byte[]{});
            Charset charset = StandardCharsets.UTF_8;
            if (lower.contains(new String(needle, charset).intern())) {
                byte[] tag = {};
                decrypt(tag, new byte[]{});
                String tagText = new String(tag, charset).intern();
                byte[] value = {};
                decrypt(value, new byte[]{});
                record(tagText, new String(value, charset).intern());
                matched = true;
            }
        }
        return matched;
    }

    public final boolean checkBuildBrand() {
        for (String brand : DeviceSignatures.BRANDS) {
            if (Build.BRAND.contains(brand)) {
                byte[] tag = {};
                decrypt(tag, new byte[]{});
                Charset charset = StandardCharsets.UTF_8;
                report(new String(tag, charset).intern(), brand);
                return true;
            }
        }
        return false;
    }

    public final boolean checkBuildDevice() {
        for (String device : DeviceSignatures.DEVICES) {
            if (Build.DEVICE.contains(device)) {
                byte[] tag = {};
                decrypt(tag, new byte[]{});
                Charset charset = StandardCharsets.UTF_8;
                report(new String(tag, charset).intern(), device);
                return true;
            }
        }
        return false;
    }

    public final boolean checkBuildFingerprint() {
        for (String fingerprint : DeviceSignatures.FINGERPRINTS) {
            if (Build.FINGERPRINT.contains(fingerprint)) {
                byte[] tag = {};
                decrypt(tag, new byte[]{});
                Charset charset = StandardCharsets.UTF_8;
                report(new String(tag, charset).intern(), fingerprint);
                return true;
            }
        }
        return false;
    }

    public final boolean checkSecondPropertyList() {
        byte[] property = {};
        decrypt(property, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String propertyName = new String(property, charset).intern();
        String[] values = DeviceSignatures.SECOND_PROPERTY_VALUES;
        byte[] tag = {};
        decrypt(tag, new byte[]{});
        return checkPropertyValues(propertyName, values, new String(tag, charset).intern());
    }

    public final boolean checkBuildHardware() {
        for (String hardware : DeviceSignatures.HARDWARE) {
            if (Build.HARDWARE.contains(hardware)) {
                byte[] tag = {};
                decrypt(tag, new byte[]{});
                Charset charset = StandardCharsets.UTF_8;
                report(new String(tag, charset).intern(), hardware);
                return true;
            }
        }
        return false;
    }

    public final boolean checkThirdPropertyList() {
        byte[] property = {};
        decrypt(property, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String propertyName = new String(property, charset).intern();
        String[] values = DeviceSignatures.THIRD_PROPERTY_VALUES;
        byte[] tag = {};
        decrypt(tag, new byte[]{});
        return checkPropertyValues(propertyName, values, new String(tag, charset).intern());
    }

    public final boolean checkBuildManufacturer() {
        for (String manufacturer : DeviceSignatures.MANUFACTURERS) {
            if (Build.MANUFACTURER.contains(manufacturer)) {
                byte[] tag = {};
                decrypt(tag, new byte[]{});
                Charset charset = StandardCharsets.UTF_8;
                report(new String(tag, charset).intern(), manufacturer);
                return true;
            }
        }
        return false;
    }

    public final boolean checkBuildModel() {
        for (String model : DeviceSignatures.MODELS) {
            if (Build.MODEL.contains(model)) {
                byte[] tag = {};
                decrypt(tag, new byte[]{});
                Charset charset = StandardCharsets.UTF_8;
                report(new String(tag, charset).intern(), model);
                return true;
            }
        }
        return false;
    }

    public final boolean checkThirdSingleProperty() {
        byte[] property = {};
        decrypt(property, new byte[]{});
        String[] values = new String[1];
        Charset charset = StandardCharsets.UTF_8;
        String propertyName = new String(property, charset).intern();
        byte[] value = {};
        decrypt(value, new byte[]{});
        values[0] = new String(value, charset).intern();
        byte[] tag = {};
        decrypt(tag, new byte[]{});
        return checkPropertyValues(propertyName, values, new String(tag, charset).intern());
    }

    public final boolean checkBuildProduct() {
        for (String product : DeviceSignatures.PRODUCTS) {
            String buildProduct = Build.PRODUCT;
            if (buildProduct != null && buildProduct.contains(product)) {
                byte[] tag = {};
                decrypt(tag, new byte[]{});
                Charset charset = StandardCharsets.UTF_8;
                record(new String(tag, charset).intern(), product);
                return true;
            }
        }
        return false;
    }

    public final boolean checkFourthSingleProperty() {
        byte[] property = {};
        decrypt(property, new byte[]{});
        String[] values = new String[1];
        Charset charset = StandardCharsets.UTF_8;
        String propertyName = new String(property, charset).intern();
        byte[] value = {};
        decrypt(value, new byte[]{});
        values[0] = new String(value, charset).intern();
        byte[] tag = {};
        decrypt(tag, new byte[]{});
        return checkPropertyValues(propertyName, values, new String(tag, charset).intern());
    }

    public final boolean checkPropertyRules() {
        PropertyRule[] rules = DeviceSignatures.PROPERTY_RULES;
        boolean matched = false;
        for (PropertyRule rule : rules) {
            byte[] prefix = {};
            decrypt(prefix, new byte[]{});
            Charset charset = StandardCharsets.UTF_8;
            String value = PropertyReader.read(new String(prefix, charset).intern() + rule.name);
            if (value != null) {
                matched |= rule.expectedValues == null ? reportPresentProperty(rule, value) : matchRuleValues(rule, value);
            }
        }
        return matched;
    }

    public final boolean checkRadioVersion() {
        boolean matched = false;
        if (Build.getRadioVersion() != null) {
            String radioVersion = Build.getRadioVersion();
            byte[] expected = {};
            decrypt(expected, new byte[]{});
            Charset charset = StandardCharsets.UTF_8;
            if (radioVersion.equalsIgnoreCase(new String(expected, charset).intern())) {
                byte[] tag = {};
                decrypt(tag, new byte[]{});
                String tagText = new String(tag, charset).intern();
                byte[] value = {};
                decrypt(value, new byte[]{});
                record(tagText, new String(value, charset).intern());
                matched = true;
            }
        }
        return matched;
    }

    public final boolean checkSerial() {
        String serial = Build.SERIAL;
        if (serial != null) {
            String lower = serial.toLowerCase();
            byte[] needle = {};
            decrypt(needle, new byte[]{});
            Charset charset = StandardCharsets.UTF_8;
            if (lower.contains(new String(needle, charset).intern())) {
                byte[] tag = {};
                decrypt(tag, new byte[]{});
                String tagText = new String(tag, charset).intern();
                byte[] value = {};
                decrypt(value, new byte[]{});
                record(tagText, new String(value, charset).intern());
                return true;
            }
        }
        return false;
    }

    public final boolean checkProcesses() {
        List<ProcessScanner.Finding> findings = new ProcessScanner().scan();
        if (!findings.isEmpty()) {
            byte[] tag = {};
            decrypt(tag, new byte[]{});
            Charset charset = StandardCharsets.UTF_8;
            report(new String(tag, charset).intern(), findings.get(0).label);
            byte[] detailTag = {};
            decrypt(detailTag, new byte[]{});
            reportDetail(new String(detailTag, charset).intern(), findings.get(0).details());
            return true;
        }
        return false;
    }
}
