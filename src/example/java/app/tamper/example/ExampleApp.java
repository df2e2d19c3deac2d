/*
 * Runs both checkers the way an app would, under Robolectric, and prints everything they send
 * back. One ProbeSettings with mode 2 and no flags is wrapped in a ProbeConfig and a BitMath, and
 * both checkers share these and one printing listener. The tamper checker alone gets a
 * ResultStore. The root/tamper scan, the emulator scan and the suspicious-package scan then run in
 * turn on the same application context, and the last line reads the tamper checker's verdict.
 */
package app.tamper.example;

import android.content.Context;

import app.config.BitMath;
import app.config.ProbeSettings;
import app.tamper.DeviceProbe;
import app.tamper.ProbeConfig;
import app.tamper.ProbeListener;
import app.tamper.ProbeResult;
import app.tamper.ResultStore;
import app.tamper.TamperChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What an app does with the library, run under Robolectric: mvn -B test -Dtest=ExampleApp */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        ProbeSettings settings = new ProbeSettings(2, 0);
        ProbeConfig config = new ProbeConfig(settings);
        BitMath bitMath = new BitMath(settings);
        ProbeListener listener = new ProbeListener() {
            @Override
            public void onResult(ProbeResult result) {
                System.out.println("result: " + result);
            }

            @Override
            public void onThreat(String label, String detail) {
                System.out.println("threat: [" + label + "] " + detail);
            }

            @Override
            public void onWarning(String label, String detail) {
                System.out.println("warning: [" + label + "] " + detail);
            }
        };
        // The ResultStore is where the suspicious-package scan keeps the package it found between
        // runs.
        TamperChecker tamperChecker = new TamperChecker(config, listener, bitMath, new ResultStore());
        DeviceProbe deviceProbe = new DeviceProbe(config, listener, bitMath);

        System.out.println("-- root/tamper scan");
        tamperChecker.startChecks(context);
        System.out.println("-- emulator scan");
        deviceProbe.startChecks(context);
        System.out.println("-- suspicious-package scan");
        // This runs after startChecks has already published. ScheduleCheckTest shows that a
        // scheduled check then publishes nothing if startChecks found something.
        tamperChecker.scheduleCheck(context);
        System.out.println("compromised: " + tamperChecker.isCompromised());
    }
}
