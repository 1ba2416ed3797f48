// Stand-in for the GitHub releases API, for the tests and the example; not part of the library.
// Run: java stubs/GithubReleaseServer.java <folder> <port>  (port 0 takes a free one; the port is printed)
// <folder>/<user>/<repository>/<tag>/<files>: GET /repos/<user>/<repository>/releases lists one release
// per tag folder, each file an asset served at /download/<user>/<repository>/<tag>/<file>.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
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
            String[] parts = path.split("/");
            if (path.matches("/repos/[^/]+/[^/]+/releases") && Files.isDirectory(folder.resolve(parts[2]).resolve(parts[3]))) {
                String download = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/download/";
                String json = list(folder.resolve(parts[2]).resolve(parts[3]))
                        .map(tag -> "{\"tag_name\":\"" + tag.getFileName() + "\",\"assets\":[" + list(tag)
                                .map(file -> "{\"name\":\"" + file.getFileName() + "\",\"browser_download_url\":\""
                                        + download + String.join("/", parts[2], parts[3], tag.getFileName().toString(),
                                        file.getFileName().toString()) + "\"}")
                                .collect(Collectors.joining(",")) + "]}")
                        .collect(Collectors.joining(",", "[", "]"));
                send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/download/[^/]+/[^/]+/[^/]+/[^/]+") && Files.isRegularFile(folder.resolve(path.substring(10)))) {
                send(exchange, 200, Files.readAllBytes(folder.resolve(path.substring(10))));
            } else {
                send(exchange, 404, "{\"message\":\"Not Found\"}".getBytes(StandardCharsets.UTF_8));
            }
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

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
