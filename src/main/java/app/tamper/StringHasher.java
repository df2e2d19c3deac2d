/*
 * Runs commands through Runtime.exec and returns their standard output as trimmed text, as an
 * Integer, or as the path that which prints.
 */
package app.tamper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Runs commands on the device and reads what they print. */
final class StringHasher {

    private StringHasher() {}

    /** Runs the command; its trimmed output, or null when it can't run or prints nothing. */
    static String query(String command) {
        try {
            // exec splits the string on whitespace without a shell, so pipes and quotes are not
            // interpreted.
            Process process = Runtime.getRuntime().exec(command);
            // Closing stdin lets a command that reads input see end of file instead of waiting for
            // it.
            process.getOutputStream().close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                // Stdout is drained before waitFor, so a process cannot stall on a full pipe.
                // Stderr is never read.
                in.transferTo(out);
            }
            process.waitFor();
            String text = out.toString(StandardCharsets.UTF_8).trim();
            // Empty output maps to null, the same value a failure gives.
            return text.isEmpty() ? null : text;
        } catch (Exception e) {
            return null;
        }
    }

    /** The command's output as a number, 0 when it prints none. */
    static Integer queryInt(String command) {
        String text = query(command);
        try {
            // No output and unparsable output both give 0: "12\n" trims to 12, but "12 kB" gives
            // 0.
            return text == null ? 0 : Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Where the command resolves to on this device, or null. */
    static String resolve(String name) {
        // Returns null when which is absent or prints nothing for the name.
        return query("which " + name);
    }
}
