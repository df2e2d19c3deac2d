/*
 * Finds emulator helper processes. It reads the cmdline of every numeric /proc entry, takes the
 * program's base name and matches it against a fixed list. Each match becomes a Finding that
 * carries the pid and the full command line. A process that vanishes or cannot be read is skipped,
 * and a /proc that cannot be listed yields an empty list.
 */
package app.tamper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Looks through the running processes, in /proc, for those that emulators run. */
public class ProcessScanner {

    /**
     * Names are compared exactly and case-sensitively against the base name, so entries must not
     * include paths.
     */
    static final List<String> EMULATOR_PROCESSES = Arrays.asList(
            "qemud", "qemu-props", "genybaseband", "genyd", "noxd", "nox-prop", "bstfolderd");

    /** A running process whose name is a known emulator process. */
    public static class Finding {

        /** The process name that matched. */
        public final String label;
        private final String pid;
        private final String commandLine;

        Finding(String label, String pid, String commandLine) {
            this.label = label;
            this.pid = pid;
            this.commandLine = commandLine;
        }

        /**
         * Joins the pid and the command line with one space; DeviceProbeTest expects this string
         * verbatim as a warning.
         */
        public String details() {
            return pid + " " + commandLine;
        }
    }

    public List<Finding> scan() {
        ArrayList<Finding> findings = new ArrayList<>();
        File[] entries = new File("/proc").listFiles();
        // listFiles returns null when /proc is missing or unreadable, for example on a host
        // without procfs.
        if (entries == null) return findings;
        for (File entry : entries) {
            String pid = entry.getName();
            // Only all-digit names are process ids, so entries such as self are skipped.
            if (!pid.chars().allMatch(Character::isDigit)) continue;
            try {
                byte[] raw = Files.readAllBytes(new File(entry, "cmdline").toPath());
                // cmdline separates arguments with NUL bytes, so "/system/bin/qemud\0-x\0" becomes
                // "/system/bin/qemud -x".
                String commandLine = new String(raw, StandardCharsets.UTF_8).replace('\0', ' ').trim();
                // Kernel threads have an empty cmdline and are never matched.
                if (commandLine.isEmpty()) continue;
                String program = commandLine.split(" ")[0];
                // lastIndexOf gives −1 for a bare name, so adding 1 keeps the whole string, while
                // "/system/bin/qemud" yields "qemud".
                String name = program.substring(program.lastIndexOf('/') + 1);
                if (EMULATOR_PROCESSES.contains(name)) {
                    findings.add(new Finding(name, pid, commandLine));
                }
            } catch (Exception ignored) {
                // the process ended or is not readable
            }
        }
        return findings;
    }
}
