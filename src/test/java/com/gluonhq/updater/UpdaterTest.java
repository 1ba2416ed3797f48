/*
 * Runs Updater end to end against the local release server, started once in a separate JVM over a
 * temporary folder. The folder holds repository app with tags 1.2.0, 1.9.0 and v1.10.0, where only
 * v1.10.0 carries one installer per extension. It also holds empty, which has no releases, and
 * bare, whose release has no files. The server's address goes into the updater.github.api system
 * property before any test builds an Updater. Installers land in a shared downloads folder that is
 * emptied after every test, so a download can't leak into the next test.
 */
package com.gluonhq.updater;

import com.gluonhq.updater.asset.GithubReleaseAsset;
import com.gluonhq.updater.model.Target;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UpdaterTest {

    /**
     * Where the tests expect Updater to save installers: a folder under the JVM temp directory.
     */
    private static final Path DOWNLOADS = Path.of(System.getProperty("java.io.tmpdir"), "gluonhq", "updater");
    private static final String[] INSTALLERS = {"updater-test.pkg", "updater-test.msi", "updater-test.deb", "updater-test.rpm"};

    @TempDir
    static Path releases;
    private static Process server;

    @BeforeAll
    static void startServer() throws IOException {
        Files.createDirectories(releases.resolve("me/app/1.2.0"));
        Files.createDirectories(releases.resolve("me/app/1.9.0"));
        Files.createDirectories(releases.resolve("me/app/v1.10.0"));
        Files.createDirectories(releases.resolve("me/empty"));
        Files.createDirectories(releases.resolve("me/bare/1.0.0"));
        for (String installer : INSTALLERS) {
            Files.writeString(releases.resolve("me/app/v1.10.0").resolve(installer), "served " + installer);
        }
        // Port 0 lets the server pick a free port; the server's source path is relative, so the
        // tests must run from the project root.
        server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/GithubReleaseServer.java", releases.toString(), "0").start();
        String listening = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty("updater.github.api", "http://" + listening.substring(listening.lastIndexOf(' ') + 1));
    }

    @AfterAll
    static void stopServer() {
        server.destroy();
    }

    @AfterEach
    void clearDownloads() throws IOException {
        for (String installer : INSTALLERS) {
            Files.deleteIfExists(DOWNLOADS.resolve(installer));
        }
    }

    private static GithubReleaseAsset asset(String repository, String currentVersion) {
        return new GithubReleaseAsset("me", repository) {
            @Override
            public String currentVersion() {
                return currentVersion;
            }
        };
    }

    @Test
    void checksForANewerRelease() {
        // 1.9.5 counts as older than 1.10.0 because parts compare as numbers, though as plain text
        // it would sort later.
        GithubReleaseAsset old = asset("app", "1.9.5");
        assertTrue(new Updater(old).isUpdateAvailable());
        assertEquals("1.10.0", old.latestVersion());
        assertFalse(new Updater(asset("app", "1.10.0")).isUpdateAvailable());

        // A repository with no releases reports 0.0.0 as latest, and an unknown one, which gets a
        // 404, yields no update instead of an exception.
        GithubReleaseAsset none = asset("empty", "1.0.0");
        assertFalse(new Updater(none).isUpdateAvailable());
        assertEquals("0.0.0", none.latestVersion());
        assertFalse(new Updater(asset("gone", "1.0.0")).isUpdateAvailable());
    }

    @Test
    void deletesDownloadsOnlyWhenAskedAndUpToDate() throws IOException {
        Path old = DOWNLOADS.resolve(INSTALLERS[0]);
        Files.createDirectories(DOWNLOADS);
        Files.writeString(old, "old");

        // Deletion needs both the flag and an up-to-date check: the outdated updater with the flag
        // and the up-to-date one without it both leave the file.
        Updater outdated = new Updater(asset("app", "1.9.5"));
        outdated.deleteDownloadedFiles(true);
        outdated.isUpdateAvailable();
        Updater upToDate = new Updater(asset("app", "1.10.0"));
        upToDate.isUpdateAvailable();
        assertTrue(Files.exists(old));

        upToDate.deleteDownloadedFiles(true);
        upToDate.isUpdateAvailable();
        assertFalse(Files.exists(old));
    }

    @Test
    void downloadsThisOsInstallerOnce() throws Exception {
        Updater updater = new Updater(asset("app", "1.9.5"));
        String installer = "updater-test." + Target.getCurrentTarget().fileExtension();
        Path path = updater.downloadInstaller().get();
        assertEquals(DOWNLOADS.resolve(installer), path);
        assertEquals("served " + installer, Files.readString(path));

        // Changing the served file doesn't change the second result, so an installer already
        // downloaded is reused rather than fetched again.
        Files.writeString(releases.resolve("me/app/v1.10.0").resolve(installer), "changed");
        assertEquals("served " + installer, Files.readString(updater.downloadInstaller().get()));

        Updater none = new Updater(asset("empty", "1.0.0"));
        // No release in empty, or a release in bare without files, means no installer for this
        // system, and the message names the target.
        NullPointerException e = assertThrows(NullPointerException.class, none::downloadInstaller);
        assertTrue(e.getMessage().contains(Target.getCurrentTarget().name()));
        assertThrows(NullPointerException.class, new Updater(asset("bare", "0.1.0"))::downloadInstaller);
    }

    @Test
    void leavesAMissingInstallerAlone() {
        // Passes as long as updating with an absent installer returns without throwing.
        new Updater(asset("app", "1.9.5")).update(DOWNLOADS.resolve("missing.deb"));
    }
}
