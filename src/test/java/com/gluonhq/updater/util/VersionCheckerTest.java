/*
 * Checks that parts compare as numbers (10 beats 9), that the first differing part decides (2.0
 * beats 1.99.99), and that a missing part counts as 0, so 1.2 equals 1.2.0 but trails 1.2.1.
 */
package com.gluonhq.updater.util;

import org.junit.jupiter.api.Test;

import static com.gluonhq.updater.util.VersionChecker.compareVersions;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class VersionCheckerTest {

    @Test
    void comparesPartsAsNumbersWhateverTheirCount() {
        assertTrue(compareVersions("1.10.0", "1.9.0") > 0);
        assertTrue(compareVersions("2.0", "1.99.99") > 0);
        assertTrue(compareVersions("1.2", "1.2.1") < 0);
        assertEquals(0, compareVersions("1.2", "1.2.0"));
    }
}
