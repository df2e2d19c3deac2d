/*
 * Decides whether several APKs share a signer. For each file it collects the set of certificates
 * on the verified entries and compares that set with the first path's set. Sets compare by
 * certificate equality, so the order of entries and signers does not matter.
 */
package app.tamper;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/** Compares the signing certificates of APK files. */
final class SignatureChecker {

    private SignatureChecker() {}

    /** True when the APKs at these paths are not all signed alike. */
    static boolean hasMismatch(String[] apkPaths) {
        Set<Certificate> first = null;
        for (String path : apkPaths) {
            Set<Certificate> certificates = certificates(path);
            // The first path's set becomes the reference even when it is empty. An unreadable
            // first file then matches only other unreadable or unsigned files.
            if (first == null) {
                first = certificates;
            } else if (!first.equals(certificates)) {
                return true;
            }
        }
        // An empty or one-element array also ends here, since there is nothing to mismatch.
        return false;
    }

    /** The certificates that sign the file's entries; empty when it is unsigned or can't be read. */
    private static Set<Certificate> certificates(String path) {
        Set<Certificate> certificates = new HashSet<>();
        // Passing true makes the jar verify each entry against its signature as the entry is read.
        try (JarFile jar = new JarFile(path, true)) {
            byte[] buffer = new byte[8192];
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                // Directories carry no signature and META-INF holds the signature files
                // themselves, so both are skipped.
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) continue;
                // Certificates are known only once the entry has been read through and verified.
                try (InputStream in = jar.getInputStream(entry)) {
                    while (in.read(buffer) != -1) {}
                }
                Certificate[] signers = entry.getCertificates();
                // Unsigned entries return null and add nothing to the set.
                if (signers != null) certificates.addAll(Arrays.asList(signers));
            }
        } catch (Exception e) {
            // Any read or verification failure gives the same empty set as an unsigned file.
            certificates.clear();
        }
        return certificates;
    }
}
