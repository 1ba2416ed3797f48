package com.gluonhq.updater;

import com.gluonhq.updater.asset.BaseAsset;
import com.gluonhq.updater.model.Target;
import com.gluonhq.updater.service.DownloadService;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public class Updater {

    /**
     * Every installer is cached in this one fixed directory under the JVM temp dir, and
     * deleteExistingFiles empties it completely.
     */
    private final static Path TEMP_DOWNLOAD_DIRECTORY = Paths.get(System.getProperty("java.io.tmpdir"),
            "gluonhq", "updater");
    private final DownloadService downloadService;
    private final BaseAsset asset;
    private boolean deleteOldFiles;

    public Updater(BaseAsset asset) {
        this.asset = asset;
        this.downloadService = new DownloadService();
    }

    /**
     * Checking asset Current version and asset Latest version
     * @return true if latest version is higher than current version
     */
    public boolean isUpdateAvailable() {
        final int compare = asset.compareVersions();
        // Cleanup runs only when the caller opted in and the installed version is equal or newer,
        // so a pending update keeps its cached installer.
        if (deleteOldFiles && compare <= 0) {
            deleteExistingFiles();
        }
        return compare > 0;
    }

    /**
     * Downloads asset latest version installer
     * @return a CompletableFuture with the path of the downloaded installer
     * @throws NullPointerException if no asset URL is found for the current target
     */
    public CompletableFuture<Path> downloadInstaller() {
        final String downloadURL = asset.assetURL(Target.getCurrentTarget());
        Objects.requireNonNull(downloadURL, "Asset URL is null for " + Target.getCurrentTarget().name());

        // The file name is the last URL path segment, e.g. ".../download/app-2.0.pkg" gives
        // "app-2.0.pkg".
        Path assetPath = Paths.get(TEMP_DOWNLOAD_DIRECTORY + "/" +
                downloadURL.substring(downloadURL.lastIndexOf("/") + 1));

        // An existing file with that name is returned as is, with no re-download and no check of
        // its contents.
        if (Files.exists(assetPath)) {
            return CompletableFuture.completedFuture(assetPath);
        }

        // check/create directory
        try {
            Files.createDirectories(TEMP_DOWNLOAD_DIRECTORY);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create temporary directory", e);
        }

        return downloadService.downloadFile(downloadURL, assetPath);
    }

    /**
     * Install downloaded installer in Current OS.
     * Use only when installer is downloaded!!
     */
    public void update(Path path) {
        // If the path does not exist, nothing is launched and the method returns normally.
        if (Files.exists(path)) {
            try {
                Target.getCurrentTarget().install(path);
                // The JVM exits as soon as the installer process is started, so nothing after
                // update() runs on success.
                System.exit(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * Option to enable automatic delete downloaded files when asset version is already up to date
     * @param deleteOldFiles flag to enable auto delete old downloaded files
     */
    public void deleteDownloadedFiles(final boolean deleteOldFiles) {
        this.deleteOldFiles = deleteOldFiles;
    }

    private void deleteExistingFiles() {
        // Files.list throws if the directory was never created; that error, like per-file
        // failures, is only printed.
        try (Stream<Path> files = Files.list(TEMP_DOWNLOAD_DIRECTORY)) {
            files.forEach(p -> {
                try {
                    Files.deleteIfExists(p);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
