/*
 * Finds a GitHub repository's newest release through the releases API and exposes its tag version
 * and per-platform download URL, while subclasses supply currentVersion. latestVersion and
 * assetURL share one lazily fetched release, so whichever runs first makes the HTTP request.
 */
package com.gluonhq.updater.asset;

import com.gluonhq.updater.json.JsonBodyHandler;
import com.gluonhq.updater.model.GithubRelease;
import com.gluonhq.updater.model.Target;
import com.gluonhq.updater.util.VersionChecker;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.util.List;
import java.util.Optional;

public abstract class GithubReleaseAsset implements BaseAsset {

    private final String user;
    private final String repository;
    /**
     * Stays null after a failed or empty fetch, so the next call requests again.
     */
    private GithubRelease latestRelease;

    public GithubReleaseAsset(final String user, final String repository) {
        this.user = user;
        this.repository = repository;
    }

    private String githubReleaseURL() {
        // The updater.github.api system property replaces the default API base, e.g. user u and
        // repository r end in /repos/u/r/releases.
        return System.getProperty("updater.github.api", "https://api.github.com") + "/repos/"+ user +"/"+ repository +"/releases";
    }

    @Override
    public String latestVersion() {
        if (latestRelease == null) {
            latestRelease = latestRelease().orElse(null);
        }
        if (latestRelease != null) {
            return latestRelease.getTagVersion();
        }

        // Fallback when no release was obtained, so this method never returns null.
        return "0.0.0";
    }

    @Override
    public String assetURL(final Target target) {
        if (latestRelease == null) {
            latestRelease = latestRelease().orElse(null);
        }
        if (latestRelease != null) {
            // Takes the first asset whose name ends with the target extension, e.g. "app.msi" on
            // WINDOWS.
            GithubRelease.Asset asset = latestRelease.getAssets()
                    .stream()
                    .filter(a -> a.getName().endsWith(target.fileExtension()))
                    .findFirst()
                    .orElse(null);
            return asset != null ? asset.getBrowserDownloadURL() : null;
        }

        return null;
    }

    @Override
    public int compareVersions() {
        // Updater treats a positive result as an update being available.
        return VersionChecker.compareVersions(latestVersion(), currentVersion());
    }

    private Optional<GithubRelease> latestRelease() {
        HttpClient client = HttpClient.newBuilder()
                .followRedirects(HttpClient.Redirect.ALWAYS)
                .build();

        URI uri = URI.create(githubReleaseURL());
        HttpRequest request = HttpRequest.newBuilder().uri(uri).build();
        List<GithubRelease> githubReleases;
        try {
            // The response is read as an array of releases, and the newest is picked by tag
            // version rather than list order.
            githubReleases = List.of(client.send(request, new JsonBodyHandler<>(GithubRelease[].class)).body().get());
            return githubReleases.stream()
                    .max((o1, o2) -> VersionChecker.compareVersions(o1.getTagVersion(), o2.getTagVersion()));
        } catch (IOException | UncheckedIOException | InterruptedException e) {
            // Network, parsing or interruption failures are only printed and end in an empty
            // result.
            e.printStackTrace();
        }

        return Optional.empty();
    }
}
