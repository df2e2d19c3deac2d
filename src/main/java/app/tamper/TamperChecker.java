/*
 * Runs a set of device-integrity probes and folds their boolean outcomes into a ProbeResult that
 * is published through the BaseCheck parent. runAllChecks ORs each probe into one of three flags
 * (modified, untrusted, unknown), and builds the result from their negations, so a true field
 * means that group found nothing. A probe that hits reports through reportThreat or reportWarning
 * with a label and a description and returns true; most probes stop at their first match. Literal
 * strings are held as byte arrays and become text through decode where they are used.
 * scheduleCheck is a lighter follow-up that is skipped once lastResult holds a detection, and it
 * shares a remembered package name with checkSuspiciousLauncher through the ResultStore.
 */
package app.tamper;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.aheaditec.talsec_security.security.Natives;

import app.config.BitMath;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TamperChecker extends BaseCheck {

    /**
     * Set by runAllChecks after each full run and read by scheduleCheck to skip its work once a
     * detection is known; null until runAllChecks first assigns it.
     */
    public ProbeResult lastResult;
    /**
     * Optional holder for a package name found by checkSuspiciousLauncher; every use here tests it
     * for null first.
     */
    public final ResultStore store;
    /**
     * The constructor fixes this to false; when false, probes swap raw package or process names
     * for a decoded string before reporting.
     */
    public final boolean plainNames;
    /**
     * Captured once from the bitMath settings, so later settings changes do not reach this
     * instance; it may be null, and only 2 or 3 turn on the extra checkBinaryPath probe.
     */
    public final Integer mode;

    public TamperChecker(
            ProbeConfig config,
            ProbeListener listener,
            BitMath bitMath,
            ResultStore store
    ) {
        super(config, listener, bitMath);
        this.mode = bitMath.getSettings().getMode();
        config.settings.getFlags();
        this.plainNames = false;
        this.store = store;
    }

    // Decodes the data in place with the given key; the control flow is flattened into a state machine.
    private static void decrypt(byte[] data, byte[] key) {
        byte[] source = data;
        byte[] keyBytes = null;
        int tailIndex = 0;
        int offset = 0;
        int remainder = 0;
        // Starting state; each pass derives a switch selector from state, and each case sets the
        // state for the next pass.
        int state = 1516727821;
        byte[] target = null;
        while (true) {
            int mixed = (state & 0x1000000) * (state | 0x1000000) + (state & 0xfeffffff) * (~state & 0x1000000);
            int shifted = state >>> 8;
            int blended = BitBlend.apply(0x26cc2060 & ~mixed & shifted, shifted, mixed, (mixed | 0x26cc2060) & shifted);
            int selector = (blended ^ 0x264c5215) + (blended & 0x264c5215) * 2;
            // Default next state, set before the switch so that a case ending in break, or the
            // default branch, goes on to the same state that the bottom of the loop assigns.
            state = -365117735;
            int flag = 1;
            switch (~selector + (selector | 1) * 2 ^ 0x3962f1ef) {
                case -1896910703:
                    {
                        int length = target.length;
                        int negIndex = 0 - tailIndex;
                        // pos is length + negIndex, that is target.length - tailIndex, by the
                        // identity (a ^ b) + 2(a & b) = a + b.
                        int pos = (length ^ negIndex) + (length & negIndex) * 2;
                        byte current = keyBytes[pos];
                        int targetLength = target.length;
                        int index = 0 - negIndex;
                        int combined = index | targetLength;
                        byte other = keyBytes[BitCombine.apply(index, 2, combined, targetLength ^ index ^ combined)];
                        keyBytes[pos] = (byte) ((byte) ((byte) 2 * (byte) (other | current)) - (byte) (other ^ current));
                        state = -746753280;
                        continue;
                    }
                case -1725904394:
                    {
                        // A length that is a multiple of four leaves no tail bytes, and the state
                        // moves on at once; otherwise break leads to the default next state.
                        remainder = target.length % 4;
                        long lhs = remainder;
                        long rhs = 1;
                        if (((lhs < rhs ? -1 : lhs == rhs ? 0 : 1) >>> 31 & 1) != 0) {
                            state = -458924450;
                            continue;
                        }
                        break;
                    }
                case -1399959314:
                    {
                        int index3 = BitBlend.apply(0xb82b9fa4 & offset, offset, 3, 0xb82b9fa7 & offset);
                        byte keyHigh = keyBytes[index3];
                        int keyHighShifted = (keyHigh & 0x1000000) * (keyHigh | 0x1000000) + (keyHigh & 0xfeffffff) * (~keyHigh & 0x1000000);
                        int prev = offset - 1;
                        // Because offset stays a multiple of four, offset | 0xfffffffd is -3 and
                        // offset | 0xfffffffe is -2, so index2 and index1 reduce to offset+2 and
                        // offset+1; e.g. offset 8 gives 7 - (-3) = 10 and 7 - (-2) = 9.
                        int index2 = prev - (offset | 0xfffffffd);
                        int keyByte2 = keyBytes[index2] & 0xff;
                        int keyPart2 = keyByte2 * (~keyByte2 & 0x10000);
                        int keyAcc = BitMerge.apply(keyPart2, keyHighShifted, 1, -1 - keyPart2 | -1 - keyHighShifted);
                        int index1 = prev - (offset | 0xfffffffe);
                        int keyByte1 = keyBytes[index1] & 0xff;
                        int keyPart1 = keyByte1 * (~keyByte1 & 0x100);
                        int keyAcc2 = keyPart1 - 1 - (~keyAcc | keyPart1);
                        int keyByte0 = keyBytes[offset] & 0xff;
                        int keyWord = BitMerge.apply(keyAcc2, keyByte0, 1, -1 - keyAcc2 | -1 - keyByte0);
                        byte dataHigh = target[index3];
                        int dataHighShifted = (0x1000000 & dataHigh) * (dataHigh | 0x1000000) + (0xfeffffff & dataHigh) * (~dataHigh & 0x1000000);
                        int dataByte2 = target[index2] & 0xff;
                        int dataAcc = (dataByte2 * (~dataByte2 & 0x10000) & ~dataHighShifted) + dataHighShifted;
                        int dataByte1 = target[index1] & 0xff;
                        int dataPart1 = dataByte1 * (~dataByte1 & 0x100);
                        int dataAcc2 = ~((~dataPart1 | 0x3652d953 | dataAcc) - (0x3652d953 & dataPart1 | dataAcc));
                        int dataByte0 = target[offset] & 0xff;
                        int dataWord = ~((~dataAcc2 | 0x557285b4 | dataByte0) - (0x557285b4 & dataAcc2 | dataByte0));
                        double keyAsDouble = keyWord;
                        // Every comparison with NaN is false, so the comparison yields 1, 1 >>> 31
                        // is 0, and rotated equals keyWord.
                        int rotated = keyWord << ((keyAsDouble < Double.NaN ? -1 : keyAsDouble == Double.NaN ? 0 : 1) >>> 31);
                        int masked = -1254002618 - (rotated & 2 | -1672003491 - rotated);
                        int word = masked + dataWord - (masked & dataWord) * 2;
                        // The combined word is written back little-endian, low byte at offset, so
                        // the group is updated in place in target, which is the caller's data
                        // array.
                        target[offset] = (byte) word;
                        target[index1] = (byte) (word >>> 8);
                        target[index2] = (byte) (word >>> 16);
                        target[index3] = (byte) (word >>> 24);
                        // Adds four, by the same add identity, to move to the next four-byte
                        // group; the loop continues while offset is below a bound computed from
                        // length and its remainder.
                        offset = (offset ^ 4) + (offset & 4) * 2;
                        int length = target.length;
                        int negTail = 0 - target.length % 4;
                        long lhs = offset;
                        long rhs = BitSum.apply(0, length & 2 | BitMask.apply(negTail, -4, 1, length), negTail * 3, 1);
                        int more = (lhs < rhs ? -1 : lhs == rhs ? 0 : 1) >>> 31 & 1;
                        state = more != 0 ? -1605440657 : -365117735;
                        if (more != 0) {
                            continue;
                        }
                        state = -169475207;
                        continue;
                    }
                // The only exit of the loop; data has been transformed in place by then.
                case -1135475043:
                    return;
                case 180635757:
                    {
                        int length = data.length;
                        int negTail = 0 - data.length % 4;
                        // The left side reduces to length + negTail, the length rounded down to a
                        // multiple of four; e.g. length 7 gives 4, while length 3 gives 0 and
                        // takes the path that skips the four-byte loop.
                        if ((length ^ ~negTail) + (length | negTail) * 2 + 1 <= 0) {
                            flag = 0;
                        }
                        state = flag != 0 ? -1605440657 : -365117735;
                        if (flag == 0) {
                            state = -169475207;
                        }
                        // Binds the working references and resets offset before any group or tail
                        // step runs, so later cases can rely on them.
                        keyBytes = key;
                        target = source;
                        offset = 0;
                        continue;
                    }
                case 511524454:
                    {
                        int length = target.length;
                        int negIndex = 0 - tailIndex;
                        int index = 0 - negIndex;
                        int targetLength = target.length;
                        // All three indices here reduce to target.length - tailIndex; e.g. length
                        // 6 and tailIndex 2 give index 4, so each pass handles one byte counted
                        // back from the end.
                        byte current = target[(targetLength | negIndex) * 2 - (targetLength ^ negIndex)];
                        int lengthAgain = target.length;
                        byte keyByte = keyBytes[(negIndex ^ lengthAgain) + (lengthAgain & negIndex) * 2];
                        target[(length ^ index) - (~length & index) * 2] = (byte) ((byte) ((byte) keyByte - (byte) current)
                                + (byte) ((byte) 2 * (byte) (~keyByte & current)));
                        // Since ~t is -t - 1, this is tailIndex - 1; e.g. tailIndex 3 gives 9 - 8
                        // + 1 = 2, and the tail loop ends once tailIndex drops below 2.
                        remainder = tailIndex * 3 + ~tailIndex * 2 + 1;
                        long lhs = tailIndex;
                        long rhs = 2;
                        if (((lhs < rhs ? -1 : lhs == rhs ? 0 : 1) >>> 31 & 1) != 0) {
                            state = -458924450;
                            continue;
                        }
                        state = -365117735;
                        continue;
                    }
                case 961838909:
                    {
                        int length = target.length;
                        int negRemainder = 0 - remainder;
                        double value = keyBytes[(length | negRemainder) - (0x9dab291 & ~negRemainder & length) + ((negRemainder | 0x9dab291) & length)];
                        // As with the NaN test above, the comparison is 1, so flag stays 1 and the
                        // state becomes -746753280.
                        if ((value < Double.NaN ? -1 : value == Double.NaN ? 0 : 1) <= -1) {
                            flag = 0;
                        }
                        if (flag == 0) {
                            state = 1093626513;
                        }
                        if (flag != 0) {
                            state = -746753280;
                        }
                        tailIndex = remainder;
                        continue;
                    }
                default:
                    break;
            }
            state = -365117735;
        }
    }

    /**
     * Transforms data in place, so the caller's array is overwritten, then interns the UTF-8 text
     * so equal results share one String instance.
     */
    private static String decode(byte[] data) {
        decrypt(data, new byte[data.length]);
        return new String(data, StandardCharsets.UTF_8).intern();
    }

    /**
     * Delegates so that the BaseCheck entry point and direct callers run the same full probe set.
     */
    @Override
    public void startChecks(Context context) {
        runAllChecks(context);
    }

    public void runAllChecks(Context context) {
        context.getPackageManager();

        // runCheck receives the probe work as a lambda; its return value is stored in lastResult
        // before publishing, so scheduleCheck can see it.
        lastResult = runCheck(() -> {
            boolean modified = false;
            boolean untrusted = false;
            boolean unknown = false;

            // Probes run in a fixed order and none short-circuits the rest, because boolean |=
            // evaluates its right side even when the flag is already true.
            modified |= checkBuildTags();
            modified |= checkSourceSignatures(context);
            modified |= verifyEntry(decode(new byte[]{}),
                    decode(new byte[]{59}));
            modified |= checkKnownFiles();
            modified |= checkRootPaths();
            modified |= checkPathEnvironment();

            // mode is a boxed Integer; the null test comes first so that the comparisons never
            // unbox null.
            if (mode != null && (mode == 2 || mode == 3)) {
                modified |= checkBinaryPath(decode(new byte[]{-48, -85}));
            }

            modified |= checkMissingMarker();
            modified |= checkWritablePaths();
            // blacklist is false in these four calls, so only root keywords and the decoded marker
            // are matched and the riskyKeywords warnings are never raised here.
            modified |= checkRunningProcesses(context, false);
            modified |= checkShellOutput(false);
            modified |= checkInstalledApps(context, false);
            modified |= checkUsageStats(context, false);
            modified |= checkNativeRuntime();

            // These three probes feed the untrusted flag rather than modified.
            untrusted |= checkNativeIntegrity();
            untrusted |= checkPathVariant(decode(new byte[]{-53, 101}));
            untrusted |= checkVerifiedEntries();

            // This group runs only when the two decoded strings compare equal; its hits set the
            // unknown flag.
            if (decode(new byte[]{}).equals(
                    decode(new byte[]{}))) {
                unknown |= checkExistsInDirs(
                        decode(new byte[]{}));
                unknown |= checkBinaryPath(decode(new byte[]{}));
                unknown |= checkPathVariant(decode(new byte[]{}));
                unknown |= checkFlagAndStore();
            }

            if (decode(new byte[]{}).equals(
                    decode(new byte[]{}))) {
                unknown |= checkNativeIds();
            }

            // Each field is the negation of its flag; e.g. a single hit in checkRootPaths, with
            // nothing else found, yields (false, true, true).
            return new ProbeResult(!modified, !untrusted, !unknown);
        });

        // Called whether or not anything was found, once per run.
        super.publishResult(lastResult);
    }

    /**
     * Publishes a result whose first field alone can be false, driven by checkKnownPackage; the
     * other two are fixed to true.
     */
    public void scheduleCheck(Context context) {
        // A null lastResult means runAllChecks has not yet stored a result, and the check still
        // runs.
        if (lastResult != null && lastResult.hasDetection()) return;

        super.publishResult(runCheck(() -> {
            boolean foundPackage = checkKnownPackage(context.getPackageManager());
            return new ProbeResult(!foundPackage, true, true);
        }));
    }

    /**
     * Invokes ThreatMonitor's check for its side effects and returns false whatever that check
     * finds.
     */
    @Override
    public boolean isCompromised() {
        ThreatMonitor.getInstance().check();
        return false;
    }

    /**
     * Only the first listed path that exists is reported; later paths are not examined once one is
     * found.
     */
    public final boolean checkKnownFiles() {
        for (String path : PathLists.knownFiles) {
            if (new File(path).exists()) {
                String label = decode(new byte[]{});
                reportThreat(label, path);
                return true;
            }
        }
        return false;
    }

    /**
     * The query term joins prefix and filename with one decoded separator, while the reported path
     * uses a separately decoded one; any non-null StringHasher.query answer counts as a hit.
     */
    public final boolean checkPathVariant(String filename) {
        for (String dir : PathLists.lookupPrefixes) {
            String term = dir + decode(new byte[]{-3}) + filename;
            if (StringHasher.query(term) != null) {
                String label = decode(new byte[]{});
                String path = dir + decode(new byte[]{25}) + filename;
                reportThreat(label, path);
                return true;
            }
        }
        return false;
    }

    /**
     * A path counts when File.canWrite is true for this process; only the first such path is
     * reported.
     */
    public final boolean checkWritablePaths() {
        for (String path : PathLists.protectedPaths) {
            if (new File(path).canWrite()) {
                String label = decode(new byte[]{});
                reportThreat(label, path);
                return true;
            }
        }
        return false;
    }

    /**
     * Raises a warning, not a threat, when the queried integer equals boxed 1; the description
     * joins the term, a decoded separator and the value.
     */
    public final boolean checkSpecialFlag() {
        String term = decode(new byte[]{});
        Integer flag = StringHasher.queryInt(term);
        if (flag.equals(1)) {
            String label = decode(new byte[]{});
            String desc = term + decode(new byte[]{}) + flag;
            reportWarning(label, desc);
            return true;
        }
        return false;
    }

    /**
     * Same equals-1 test as checkSpecialFlag, but this one reports a threat with a decoded
     * description and writes nothing to store.
     */
    public final boolean checkFlagAndStore() {
        String term = decode(new byte[]{});
        Integer flag = StringHasher.queryInt(term);
        if (flag.equals(1)) {
            String label = decode(new byte[]{});
            String path = decode(new byte[]{});
            reportThreat(label, path);
            return true;
        }
        return false;
    }

    /**
     * The lookup is left to isResolvable, and the binary name itself becomes the description on a
     * hit.
     */
    public final boolean checkBinaryPath(String binary) {
        boolean found = isResolvable(binary);
        if (found) {
            String label = decode(new byte[]{});
            reportThreat(label, binary);
        }
        return found;
    }

    /**
     * dir is concatenated directly with filename, so each binaryDirs entry must end in its own
     * separator; e.g. "/a/" and "b" give "/a/b". The first existing path is reported.
     */
    public final boolean checkExistsInDirs(String filename) {
        for (String dir : PathLists.binaryDirs) {
            String path = dir + filename;
            if (new File(path).exists()) {
                String label = decode(new byte[]{});
                String desc = dir + filename;
                reportThreat(label, desc);
                return true;
            }
        }
        return false;
    }

    /**
     * A hit needs the queried value to equal expectedHash exactly; a null query result counts as
     * no match. On a hit the description joins filename, a decoded separator and expectedHash.
     */
    public final boolean verifyEntry(String filename, String expectedHash) {
        String term = decode(new byte[]{}) + filename;
        String hashed = StringHasher.query(term);
        boolean valid = hashed != null && hashed.equals(expectedHash);
        if (valid) {
            String label = decode(new byte[]{});
            String desc = filename + decode(new byte[]{}) + expectedHash;
            reportThreat(label, desc);
        }
        return valid;
    }

    /**
     * The || chain stops at the first pair that matches, so at most one threat is reported and the
     * pairs after it are not queried.
     */
    public final boolean checkVerifiedEntries() {
        return verifyEntry(decode(new byte[]{}),
                decode(new byte[]{}))
                || verifyEntry(decode(new byte[]{}),
                decode(new byte[]{}))
                || verifyEntry(decode(new byte[]{}),
                decode(new byte[]{}))
                || verifyEntry(decode(new byte[]{}),
                decode(new byte[]{-47}));
    }

    /**
     * Any exception from the lookup counts as not found, so a failing lookup reports nothing.
     */
    public final boolean isResolvable(String command) {
        try {
            return StringHasher.resolve(command) != null;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Unlike most probes this runs both parts: a non-empty array from Natives.a.j() is reported,
     * and checkSpecialFlag still runs afterwards with its result ORed in.
     */
    public final boolean checkNativeIds() {
        boolean result = false;
        int[] ids = Natives.a.j();
        if (ids.length > 0) {
            reportNativeIds(ids);
            result = true;
        }
        result |= checkSpecialFlag();
        return result;
    }

    /**
     * A missing variable counts as nothing found. split treats the decoded separator as a regular
     * expression, and the first directory holding the decoded file name is reported.
     */
    public final boolean checkPathEnvironment() {
        String path = System.getenv(decode(new byte[]{}));
        if (path == null) return false;
        String[] dirs = path.split(decode(new byte[]{-48}));
        for (String dir : dirs) {
            String binary = decode(new byte[]{-6, -52});
            if (new File(dir, binary).exists()) {
                String label = decode(new byte[]{});
                reportThreat(label, dir);
                return true;
            }
        }
        return false;
    }

    /**
     * Inverted test: the threat is reported when the decoded path does not exist.
     */
    public final boolean checkMissingMarker() {
        boolean detected = false;
        String path = decode(new byte[]{});
        if (!new File(path).exists()) {
            String label = decode(new byte[]{});
            String hint = decode(new byte[]{});
            reportThreat(label, hint);
            detected = true;
        }
        return detected;
    }

    /**
     * contains finds the decoded text anywhere in Build.TAGS, including inside a longer tag; the
     * whole tags string is reported as the description.
     */
    public final boolean checkBuildTags() {
        boolean result = false;
        String tags = Build.TAGS;
        if (tags != null && tags.contains(decode(new byte[]{}))) {
            result = true;
        }
        if (result) {
            String label = decode(new byte[]{});
            reportThreat(label, tags);
        }
        return result;
    }

    /**
     * Reports a threat with a decoded label and description whenever Natives.a.q() returns true.
     */
    public final boolean checkNativeRuntime() {
        boolean result = false;
        if (Natives.a.q()) {
            String label = decode(new byte[]{});
            String hint = decode(new byte[]{});
            reportThreat(label, hint);
            result = true;
        }
        return result;
    }

    /**
     * Same pattern as checkNativeRuntime, driven by Natives.a.k(); its result feeds the untrusted
     * flag in runAllChecks.
     */
    public final boolean checkNativeIntegrity() {
        boolean result = false;
        if (Natives.a.k()) {
            String label = decode(new byte[]{});
            String hint = decode(new byte[]{});
            reportThreat(label, hint);
            result = true;
        }
        return result;
    }

    /**
     * Packages that are not installed are skipped, so the array can be shorter than packages while
     * keeping their relative order.
     */
    public final String[] getSourceDirs(Context context, String[] packages) {
        List<String> dirs = new ArrayList<>();
        for (String pkg : packages) {
            ApplicationInfo info = getAppInfo(context, pkg);
            if (info != null) dirs.add(info.sourceDir);
        }
        return dirs.toArray(new String[dirs.size()]);
    }

    /**
     * A null package list from Natives.a.h() means nothing to check. SignatureChecker.hasMismatch
     * sees only the APK paths of installed packages.
     */
    public final boolean checkSourceSignatures(Context context) {
        String[] pkgs = Natives.a.h();
        if (pkgs == null) return false;
        String[] dirs = getSourceDirs(context, pkgs);
        boolean mismatch = SignatureChecker.hasMismatch(dirs);
        if (mismatch) {
            String label = decode(new byte[]{});
            String hint = decode(new byte[]{});
            reportThreat(label, hint);
        }
        return mismatch;
    }

    /**
     * For each decoded command, the query output is scanned in order: riskyKeywords (warning, only
     * when blacklist is true), then rootKeywords, then one decoded marker (both threats). The
     * first hit ends the whole method, and a null output skips that command.
     */
    public final boolean checkShellOutput(boolean blacklist) {
        String label = decode(new byte[]{});
        String[] commands = {
                decode(new byte[]{-85, 104}),
                decode(new byte[]{}),
                decode(new byte[]{}),
        };
        for (String cmd : commands) {
            String grepped = StringHasher.query(cmd);
            if (grepped == null) continue;
            if (blacklist) {
                for (String kw : PathLists.riskyKeywords) {
                    if (grepped.contains(kw)) {
                        if (plainNames) cmd += decode(new byte[]{-100}) + kw;
                        reportWarning(label, cmd);
                        return true;
                    }
                }
            }
            for (String kw : PathLists.rootKeywords) {
                if (grepped.contains(kw)) {
                    if (plainNames) cmd += decode(new byte[]{-116}) + kw;
                    reportThreat(label, cmd);
                    return true;
                }
            }
            if (grepped.contains(decode(new byte[]{}))) {
                if (plainNames) cmd += decode(new byte[]{-3}) + decode(new byte[]{});
                reportThreat(label, cmd);
                return true;
            }
        }

        return false;
    }

    /**
     * checkExistsInDirs does the reporting for each binary across every binaryDirs entry; this
     * loop only stops at the first hit.
     */
    public final boolean checkRootPaths() {
        for (String binary : PathLists.rootBinaries) {
            if (checkExistsInDirs(binary)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each keyword entry is used as an exact package name for getAppInfo, whereas the process and
     * usage probes match by substring. The first installed one is reported, warnings before
     * threats.
     */
    public final boolean checkInstalledApps(Context context, boolean blacklist) {
        String label = decode(new byte[]{});

        if (blacklist) {
            for (String pkg : PathLists.riskyKeywords) {
                ApplicationInfo info = getAppInfo(context, pkg);
                if (info != null) {
                    if (!plainNames) pkg = decode(new byte[]{});
                    reportWarning(label, pkg);
                    return true;
                }
            }
        }
        for (String pkg : PathLists.rootKeywords) {
            ApplicationInfo info = getAppInfo(context, pkg);
            if (info != null) {
                if (!plainNames) pkg = decode(new byte[]{});
                reportThreat(label, pkg);
                return true;
            }
        }

        return false;
    }

    /**
     * A package remembered in store is tested first; if it no longer qualifies, for instance
     * because it was uninstalled and isSuspiciousPackage returned false, it is cleared and a fresh
     * launcher scan runs, which may save a new name.
     */
    public final boolean checkKnownPackage(PackageManager pm) {
        if (store != null) {
            String stored = store.getPackage();
            if (stored != null) {
                if (isSuspiciousPackage(pm, stored)) return true;
                store.clear();
            }
        }
        return checkSuspiciousLauncher(pm);
    }

    /**
     * Queries every activity that matches a decoded intent action with MATCH_ALL and tests each
     * owning package; the first suspicious one is saved to store so that the next call can test it
     * directly. Any exception ends the scan with false.
     */
    public final boolean checkSuspiciousLauncher(PackageManager pm) {
        try {
            String action = decode(new byte[]{});
            Intent intent = new Intent(action);
            List<ResolveInfo> resolves = pm.queryIntentActivities(intent,
                    PackageManager.MATCH_ALL);
            if (resolves == null) return false;
            for (ResolveInfo resolve : resolves) {
                if (resolve.activityInfo == null) continue;
                String pkg = resolve.activityInfo.packageName;
                if (pkg != null && isSuspiciousPackage(pm, pkg)) {
                    if (store != null) store.savePackage(pkg);
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * A missing service or a null process list gives false. Matching is by substring, so a keyword
     * inside a longer process name is a hit, with the same order of keyword tiers as the shell
     * probe.
     */
    public final boolean checkRunningProcesses(Context context, boolean blacklist) {
        String label = decode(new byte[]{});
        ActivityManager am = (ActivityManager) context.getSystemService(decode(new byte[]{}));
        if (am == null) return false;

        List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
        if (procs == null) return false;

        for (ActivityManager.RunningAppProcessInfo proc : procs) {
            if (proc.processName == null) continue;

            if (blacklist) {
                for (String kw : PathLists.riskyKeywords) {
                    if (proc.processName.contains(kw)) {
                        String desc = proc.processName;
                        if (!plainNames) desc = decode(new byte[]{});
                        reportWarning(label, desc);
                        return true;
                    }
                }
            }
            for (String kw : PathLists.rootKeywords) {
                if (proc.processName.contains(kw)) {
                    String desc = proc.processName;
                    if (!plainNames) desc = decode(new byte[]{});
                    reportThreat(label, desc);
                    return true;
                }
            }
            if (proc.processName.contains(decode(new byte[]{}))) {
                String desc = proc.processName;
                if (!plainNames) desc = decode(new byte[]{});
                reportThreat(label, desc);
                return true;
            }
        }

        return false;
    }

    /**
     * The window is the last 100,000,000 ms, about 27.8 hours, queried in daily buckets; a missing
     * service or a null list gives false. Package names then go through the same three keyword
     * tiers as the process probe.
     */
    public final boolean checkUsageStats(Context context, boolean blacklist) {
        String label = decode(new byte[]{});
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(decode(new byte[]{}));
        if (manager == null) return false;

        long now = System.currentTimeMillis();
        long daysAgo = now - 100000000L;
        List<UsageStats> stats = manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                daysAgo, now);
        if (stats == null) return false;

        for (UsageStats stat : stats) {
            String pkg = stat.getPackageName();
            if (pkg == null) continue;

            if (blacklist) {
                for (String kw : PathLists.riskyKeywords) {
                    if (pkg.contains(kw)) {
                        String desc = pkg;
                        if (!plainNames) desc = decode(new byte[]{});
                        reportWarning(label, desc);
                        return true;
                    }
                }
            }
            for (String kw : PathLists.rootKeywords) {
                if (pkg.contains(kw)) {
                    String desc = pkg;
                    if (!plainNames) desc = decode(new byte[]{});
                    reportThreat(label, desc);
                    return true;
                }
            }
            if (pkg.contains(decode(new byte[]{}))) {
                String desc = pkg;
                if (!plainNames) desc = decode(new byte[]{});
                reportThreat(label, desc);
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the ApplicationInfoFlags overload on API 33 (TIRAMISU) and later and the int form below
     * it; an unknown package returns null rather than throwing, and every caller here tests for
     * null.
     */
    public final ApplicationInfo getAppInfo(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return pm.getApplicationInfo(packageName,
                        PackageManager.ApplicationInfoFlags.of(0));
            } else {
                return pm.getApplicationInfo(packageName, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Rejects system packages and any package whose activity, service, receiver and provider
     * counts are not exactly 2, 2, 1 and 1, then applies up to two permission tests. Any
     * exception, such as an unknown package name, ends in false.
     */
    @SuppressWarnings("deprecation")
    public final boolean isSuspiciousPackage(PackageManager pm, String packageName) {
        try {
            PackageInfo info = pm.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES |
                            PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS |
                            PackageManager.GET_PERMISSIONS);
            if (info == null) return false;

            ApplicationInfo app = info.applicationInfo;
            if (app == null) return false;

            boolean isSystem = (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (isSystem) return false;

            // A null array for any component kind rejects the package before its length is read.
            if (info.activities == null || info.services == null ||
                    info.receivers == null || info.providers == null) return false;

            int activities = info.activities.length;
            int services = info.services.length;
            int receivers = info.receivers.length;
            int providers = info.providers.length;
            boolean matchesAct = activities == 2 && services == 2 &&
                    receivers == 1 && providers == 1;

            if (matchesAct) {
                List<String> possibleActs = Arrays.asList(
                        decode(new byte[]{}),
                        decode(new byte[]{}),
                        decode(new byte[]{}),
                        decode(new byte[]{}),
                        decode(new byte[]{}),
                        decode(new byte[]{}),
                        decode(new byte[]{}),
                        decode(new byte[]{}),
                        decode(new byte[]{})
                );

                Set<String> actsSet = new HashSet<>(possibleActs);
                List<String> possibleServs = Arrays.asList(
                        decode(new byte[]{}),
                        decode(new byte[]{}),
                        decode(new byte[]{}),
                        decode(new byte[]{}),
                        decode(new byte[]{}),
                        decode(new byte[]{}),
                        decode(new byte[]{}),
                        decode(new byte[]{}),
                        decode(new byte[]{})
                );

                Set<String> servsSet = new HashSet<>(possibleServs);
                String thisClass = decode(new byte[]{});
                String caller = decode(new byte[]{});

                // This test needs the two decoded strings to match and the package to request
                // every permission in the decoded list; it ends in a warning, not a threat.
                if (thisClass.equals(caller) && info.requestedPermissions != null) {
                    List<String> perms = Arrays.asList(info.requestedPermissions);
                    Set<String> permsSet = new HashSet<>(perms);
                    List<String> dangerous = Arrays.asList(
                            decode(new byte[]{}),
                            decode(new byte[]{}),
                            decode(new byte[]{}),
                            decode(new byte[]{}),
                            decode(new byte[]{}),
                            decode(new byte[]{}),
                            decode(new byte[]{}),
                            decode(new byte[]{})
                    );

                    Set<String> requestDangerous = new HashSet<>(dangerous);
                    boolean isTool = permsSet.containsAll(requestDangerous);
                    if (isTool) {
                        String label = decode(new byte[]{});
                        String desc = decode(new byte[]{});
                        reportWarning(label, desc);
                        return true;
                    }
                }

                String[] perms = info.requestedPermissions;
                // Returns false when fewer permissions are requested than actsSet holds, before
                // either set test runs.
                if (perms == null || perms.length < actsSet.size()) return false;

                List<String> requestPerms = Arrays.asList(info.requestedPermissions);
                Set<String> permsSet = new HashSet<>(requestPerms);
                // Either set being fully present among the requested permissions moves on to the
                // APK size test.
                if (permsSet.containsAll(actsSet) || permsSet.containsAll(servsSet)) {
                    String apkPath = app.sourceDir;
                    // Size is File.length in whole KiB, truncated, and a missing file gives 0,
                    // which fails both windows. The windows are 20 to 40 KiB and 9216 to 20480
                    // KiB; e.g. a 35,000-byte APK is 34 KiB and qualifies.
                    long apkSize = new File(apkPath).length() / 1024L;
                    boolean lightweight = apkSize >= 20L && apkSize <= 40L;
                    boolean heavyweight = apkSize >= 1024L * 9L && apkSize <= 1024L * 20L;
                    if (lightweight || heavyweight) {
                        String label = decode(new byte[]{});
                        String desc = packageName;
                        if (!plainNames) desc = decode(new byte[]{});
                        reportThreat(label, desc);
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return false;
    }

}
