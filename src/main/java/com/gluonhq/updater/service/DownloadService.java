package com.gluonhq.updater.service;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

public class DownloadService {

    /**
     * ALWAYS, unlike NORMAL, also follows a redirect from https to http.
     */
    private final HttpClient client = HttpClient.newBuilder()
            .followRedirects(HttpClient.Redirect.ALWAYS)
            .build();

    /**
     * Downloads a file, following redirects
     * @return a CompletableFuture that completes with path once the file is written there
     */
    public CompletableFuture<Path> downloadFile(String url, Path path) {
        HttpRequest request = HttpRequest.newBuilder().uri(URI.create(url)).build();
        // The future fails on connection or file errors only; the response status is not checked.
        return client.sendAsync(request, HttpResponse.BodyHandlers.ofFile(path))
                .thenApply(HttpResponse::body);
    }
}
