// Stand-in for the app's native engine, which is not part of this library. It detects nothing itself:
// it reports only what a test sets on it, and nothing by default.
package com.aheaditec.talsec_security.security;

public final class Natives {

    private Natives() {}

    public static final class a {

        /** Package names whose APKs are compared; none by default. */
        public static String[] packages;
        /** Ids that the engine reports; none by default. */
        public static int[] ids = {};
        public static boolean integrityBroken;
        public static boolean runtimeTampered;

        private a() {}

        public static String[] h() {
            return packages;
        }

        public static int[] j() {
            return ids;
        }

        public static boolean k() {
            return integrityBroken;
        }

        public static boolean q() {
            return runtimeTampered;
        }
    }
}
