package com.gluonhq.updater.util;

public class VersionChecker {

    /**
     * Compares dotted versions part by part as numbers; a missing part counts as 0
     * @return negative, zero or positive as a is older than, the same as, or newer than b
     */
    public static int compareVersions(String a, String b) {
        String[] aParts = a.split("\\.");
        String[] bParts = b.split("\\.");
        // "1.2" against "1.2.0" reaches the third part as 0 against 0 and returns 0.
        for (int i = 0; i < Math.max(aParts.length, bParts.length); i++) {
            // A non-numeric part such as "v1" or "0-beta" throws NumberFormatException, so tags
            // must be stripped first.
            int aPart = i < aParts.length ? Integer.parseInt(aParts[i]) : 0;
            int bPart = i < bParts.length ? Integer.parseInt(bParts[i]) : 0;
            if (aPart != bPart) {
                return Integer.compare(aPart, bPart);
            }
        }
        return 0;
    }
}
