/*
 * Robolectric tests of TamperChecker.scheduleCheck. A fake package is installed through the shadow
 * package manager and sometimes given a launcher entry. Each test then reads the published result,
 * the ResultStore and the listener's warnings. They show that a found package is stored and still
 * flagged after its launcher entry is gone, and that a package that stops fitting is cleared. They
 * also show that a null store is accepted and that nothing is published once startChecks has
 * detected something.
 */
package app.tamper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScheduleCheckTest {

    private static final String TOOL = "com.example.tool";

    private final Context context = RuntimeEnvironment.getApplication();
    private final RecordingListener listener = new RecordingListener();
    private final ResultStore store = new ResultStore();

    /** Installs a package with the given permissions and the component counts that isSuspiciousPackage looks for. */
    private void install(String... permissions) {
        // Each call installs the same TOOL package; only the requested permissions change between
        // tests.
        PackageInfo info = new PackageInfo();
        info.packageName = TOOL;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = TOOL;
        info.activities = new ActivityInfo[]{new ActivityInfo(), new ActivityInfo()};
        info.services = new ServiceInfo[]{new ServiceInfo(), new ServiceInfo()};
        info.receivers = new ActivityInfo[]{new ActivityInfo()};
        info.providers = new ProviderInfo[]{new ProviderInfo()};
        info.requestedPermissions = permissions;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private void addLauncher() {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = TOOL;
        // TOOL is registered for an Intent with an empty action, and the first test later removes
        // it through the same Intent.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(""), launcher);
    }

    @Test
    public void launcherPackageIsFoundStoredAndFoundAgain() {
        // The permission names are hidden and so empty: a package that requests "" fits.
        install("");
        addLauncher();
        TamperChecker checker = TamperCheckerTest.checker(listener, store);

        // The first run finds TOOL, publishes first as false and saves the package in the store.
        checker.scheduleCheck(context);
        assertFalse(listener.results.get(0).first);
        assertEquals(TOOL, store.getPackage());

        // After the launcher entry is removed, the package must still be flagged, with one warning
        // per run, so two in total.
        shadowOf(context.getPackageManager()).removeResolveInfosForIntent(new Intent(""), TOOL);
        checker.scheduleCheck(context);
        assertFalse(listener.results.get(1).first);
        assertEquals(2, listener.warnings.size());
    }

    @Test
    public void launcherPackageIsFoundWithoutAStore() {
        install("");
        addLauncher();
        // A null store must not stop detection.
        TamperCheckerTest.checker(listener, null).scheduleCheck(context);
        assertFalse(listener.results.get(0).first);
    }

    @Test
    public void storedPackageThatNoLongerFitsIsCleared() {
        // With INTERNET as its only permission the package no longer fits, so the saved TOOL is
        // cleared and the result passes.
        install("android.permission.INTERNET");
        store.savePackage(TOOL);
        TamperCheckerTest.checker(listener, store).scheduleCheck(context);

        assertNull(store.getPackage());
        assertTrue(listener.results.get(0).first);
    }

    @Test
    public void nothingIsScheduledAfterADetection() {
        TamperChecker checker = TamperCheckerTest.checker(listener, store);
        // startChecks publishes a failing result first, and the scheduled check afterwards adds
        // none, so exactly one result remains.
        checker.startChecks(context);
        checker.scheduleCheck(context);
        assertEquals(1, listener.results.size());
    }
}
