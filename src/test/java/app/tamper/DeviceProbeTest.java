/*
 * Robolectric tests that run DeviceProbe.check with an unset mode and read back what reached a
 * RecordingListener. Build values and system properties are faked through Robolectric shadows. A
 * real process is started so that the /proc scan has something to find.
 */
package app.tamper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.config.BitMath;
import app.config.ProbeSettings;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class DeviceProbeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final RecordingListener listener = new RecordingListener();

    private ProbeResult probe() {
        ProbeSettings settings = new ProbeSettings(null, 0);
        new DeviceProbe(new ProbeConfig(settings), listener, new BitMath(settings)).check(context);
        // Takes the newest result, so each probe in a test sees its own outcome even though the
        // listener is shared.
        return listener.results.get(listener.results.size() - 1);
    }

    @Test
    public void buildValuesOfAnEmulatorAreCaught() {
        // Without shadowing, the default Robolectric build must not look like an emulator.
        assertTrue(probe().first);

        // goldfish is in DeviceSignatures.HARDWARE, so the second probe sets first to false and
        // reports the value as a threat detail.
        ShadowBuild.setHardware("goldfish");
        assertFalse(probe().first);
        assertTrue(listener.threats.contains("goldfish"));
    }

    @Test
    public void propertyRulesReportWhatMatched() {
        ShadowSystemProperties.override("init.svc.qemud", "running");
        ShadowSystemProperties.override("ro.kernel.qemu", "1");
        probe();

        assertTrue(listener.threats.contains("init.svc.qemud"));
        // The detail must start with the property name and end with its value; what lies between
        // them is left open.
        assertTrue(listener.threats.stream().anyMatch(t -> t.startsWith("ro.kernel.qemu") && t.endsWith("1")));
    }

    @Test
    public void runningEmulatorProcessIsCaught() throws Exception {
        File qemud = new File(folder.getRoot(), "qemud");
        // A symlink named qemud that points to /bin/sleep gives a real process whose base name is
        // qemud, so ProcessScanner matches it without any emulator.
        Files.createSymbolicLink(qemud.toPath(), new File("/bin/sleep").toPath());
        Process process = new ProcessBuilder(qemud.getPath(), "30").start();
        try {
            assertFalse(probe().first);
            assertTrue(listener.threats.contains("qemud"));
            // The expected warning is Finding.details: the pid, a space, then the cmdline with its
            // NULs turned into spaces.
            assertTrue(listener.warnings.contains(process.pid() + " " + qemud.getPath() + " 30"));
        } finally {
            // Stops the 30-second sleep even if an assertion fails.
            process.destroy();
        }
    }
}
