/*
 * Checks that Target follows the os.name property, read anew on each call, and maps each system to
 * its installer extension. The real os.name is restored in finally, so later tests that use the
 * current target still see the actual system.
 */
package com.gluonhq.updater.model;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TargetTest {

    @Test
    void picksEachOsTargetAndItsInstallerType() {
        String osName = System.getProperty("os.name");
        try {
            System.setProperty("os.name", "Windows 11");
            assertEquals(Target.WINDOWS, Target.getCurrentTarget());
            System.setProperty("os.name", "Mac OS X");
            assertEquals(Target.MAC, Target.getCurrentTarget());
            System.setProperty("os.name", "Linux");
            assertEquals(Target.LINUX, Target.getCurrentTarget());
        } finally {
            System.setProperty("os.name", osName);
        }
        assertEquals("msi", Target.WINDOWS.fileExtension());
        assertEquals("pkg", Target.MAC.fileExtension());
        // Linux may use either package format, so both extensions are accepted.
        assertTrue(List.of("deb", "rpm").contains(Target.LINUX.fileExtension()));
    }
}
