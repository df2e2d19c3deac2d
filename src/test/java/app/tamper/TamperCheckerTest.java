/*
 * Robolectric tests of TamperChecker.startChecks, isCompromised, checkSourceSignatures and
 * checkBinaryPath. The tests set the static fields packages, ids and integrityBroken under
 * Natives.a, and resetNatives restores them after each test so that nothing leaks into the next
 * one. checker builds a checker with an unset mode and zero flags, and ScheduleCheckTest uses it
 * too. The signature test makes real signed jars with the JDK's keytool and jarsigner.
 */
package app.tamper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

import app.config.BitMath;
import app.config.ProbeSettings;

import com.aheaditec.talsec_security.security.Natives;

import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TamperCheckerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final RecordingListener listener = new RecordingListener();

    static TamperChecker checker(ProbeListener listener, ResultStore store) {
        ProbeSettings settings = new ProbeSettings(null, 0);
        return new TamperChecker(new ProbeConfig(settings), listener, new BitMath(settings), store);
    }

    @After
    public void resetNatives() {
        Natives.a.packages = null;
        Natives.a.ids = new int[0];
        Natives.a.integrityBroken = false;
    }

    @Test
    public void startChecksPublishesItsResultAndReports() {
        TamperChecker checker = checker(listener, new ResultStore());
        checker.startChecks(context);

        assertEquals(1, listener.results.size());
        // lastResult is the very object the listener received.
        assertSame(checker.lastResult, listener.results.get(0));
        // The marker file's path is hidden and so empty: it never exists, and that counts as modified.
        assertFalse(checker.lastResult.first);
        assertTrue(checker.lastResult.second);
        // The Build.TAGS value itself must be one of the threat details.
        assertTrue(listener.threats.contains(Build.TAGS));
    }

    @Test
    public void isCompromisedAsksTheThreatMonitor() {
        TamperChecker checker = checker(listener, new ResultStore());
        checker.startChecks(context);
        // The return value is not checked. What counts is that a report reached the process-wide
        // ThreatMonitor, which stays set once anything has been reported.
        checker.isCompromised();
        assertTrue(ThreatMonitor.getInstance().check());
    }

    @Test
    public void installedRootManagerIsReported() {
        checker(listener, new ResultStore()).startChecks(context);
        // The baseline counts whatever the Robolectric environment already triggers, so only the
        // difference is asserted.
        int before = listener.threats.size();

        PackageInfo magisk = new PackageInfo();
        magisk.packageName = "com.topjohnwu.magisk";
        shadowOf(context.getPackageManager()).installPackage(magisk);
        RecordingListener after = new RecordingListener();
        // A fresh listener and checker after the root manager is installed; exactly one more
        // threat than the baseline is expected.
        checker(after, new ResultStore()).startChecks(context);

        assertEquals(before + 1, after.threats.size());
    }

    @Test
    public void nativeEngineReportsShowInTheResult() {
        // Setting both fields makes second and third fail. The ids appear as the detail "[7, 9]",
        // which is their Arrays.toString form.
        Natives.a.integrityBroken = true;
        Natives.a.ids = new int[]{7, 9};
        TamperChecker checker = checker(listener, new ResultStore());
        checker.startChecks(context);

        assertFalse(checker.lastResult.second);
        assertFalse(checker.lastResult.third);
        assertTrue(listener.threats.contains("[7, 9]"));
    }

    @Test
    public void sourceSignaturesMismatchOnlyAcrossSigners() throws Exception {
        // One unsigned jar with a single entry outside META-INF is the base that every signed copy
        // is made from.
        File unsigned = folder.newFile("app.apk");
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(unsigned))) {
            jar.putNextEntry(new JarEntry("classes.dex"));
            jar.write(new byte[]{1, 2, 3});
        }
        File keystore = new File(folder.getRoot(), "keys.p12");
        String[] apks = {"one", "two", "other"};
        // Creates two EC key pairs under different aliases in one keystore.
        for (String alias : new String[]{"first", "second"}) {
            run("keytool", "-genkeypair", "-keystore", keystore.getPath(), "-storepass", "secret", "-alias", alias,
                    "-keyalg", "EC", "-dname", "CN=" + alias, "-validity", "2");
        }
        for (String apk : apks) {
            String signed = new File(folder.getRoot(), apk + ".apk").getPath();
            // one and two are signed with the first key and other with the second, so only the
            // other pairing differs.
            run("jarsigner", "-keystore", keystore.getPath(), "-storepass", "secret", "-signedjar", signed,
                    unsigned.getPath(), apk.equals("other") ? "second" : "first");
            PackageInfo info = new PackageInfo();
            info.packageName = "app." + apk;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            // sourceDir leads from the installed package to its signed file.
            info.applicationInfo.sourceDir = signed;
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        TamperChecker checker = checker(listener, new ResultStore());

        // The packages field picks which installed packages are compared: the same signer gives
        // false, mixed signers give true.
        Natives.a.packages = new String[]{"app.one", "app.two"};
        assertFalse(checker.checkSourceSignatures(context));
        Natives.a.packages = new String[]{"app.one", "app.other"};
        assertTrue(checker.checkSourceSignatures(context));
    }

    @Test
    public void binaryPathFollowsWhatResolves() {
        TamperChecker checker = checker(listener, new ResultStore());
        // sh resolves on the test host, so the check returns true and reports "sh" as the first
        // threat detail.
        assertTrue(checker.checkBinaryPath("sh"));
        assertEquals("sh", listener.threats.get(0));
        // A name that resolves nowhere gives false.
        assertFalse(checker.checkBinaryPath("no-such-command-here"));
    }

    private static void run(String tool, String... args) throws Exception {
        String[] command = new String[args.length + 1];
        // The tools come from the running JDK's bin folder, so no search-path setup is needed.
        command[0] = System.getProperty("java.home") + "/bin/" + tool;
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        // The tool's combined output becomes the failure message when the exit code is not 0.
        assertEquals(output, 0, process.waitFor());
    }
}
