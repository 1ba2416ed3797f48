// Stand-in for the GitHub releases API, for the tests and the example; not part of the library.
// Run: java stubs/GithubReleaseServer.java <folder> <port>  (port 0 takes a free one; the port is printed)
// From <folder>/<user>/<repository>/<tag>/<files>, GET /repos/<user>/<repository>/releases lists one
// release per tag folder, its files as assets, each served at /<user>/<repository>/<tag>/<file>.
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class GithubReleaseServer {

    public static void main(String[] args) throws IOException {
        Path folder = Path.of(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            boolean releases = path.matches("/repos/[^/]+/[^/]+/releases");
            Path target = folder.resolve(releases ? path.substring(7, path.length() - 9) : path.substring(1));
            byte[] body = null;
            if (!releases && Files.isRegularFile(target)) {
                body = Files.readAllBytes(target);
            } else if (releases && Files.isDirectory(target)) {
                String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
                // Unlike the GitHub API, releases come in sorted folder-name order rather than
                // newest first, without paging, with only tag_name, name and browser_download_url,
                // and asset URLs serve the file directly instead of redirecting.
                body = list(target).map(tag -> "{\"tag_name\":\"" + tag.getFileName() + "\",\"assets\":["
                        + list(tag).map(file -> "{\"name\":\"" + file.getFileName() + "\",\"browser_download_url\":\""
                                + url + folder.relativize(file).toString().replace('\\', '/') + "\"}")
                        .collect(Collectors.joining(",")) + "]}")
                        .collect(Collectors.joining(",", "[", "]")).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        System.out.println("Listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    private static Stream<Path> list(Path directory) {
        try (Stream<Path> entries = Files.list(directory)) {
            return entries.sorted().collect(Collectors.toList()).stream();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
