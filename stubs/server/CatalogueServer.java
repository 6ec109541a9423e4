// Stands in for the wallpaper catalogue server: serves the files under a root folder (stubs/catalogue) at
// http://localhost:8765/, unknown paths answer 404.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CatalogueServer {

    public static final int PORT = 8765;

    private final HttpServer mServer;
    private final ExecutorService mExecutor;

    private CatalogueServer(HttpServer server, ExecutorService executor) {
        mServer = server;
        mExecutor = executor;
    }

    public static CatalogueServer start(File root) throws IOException {
        final File base = root.getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "catalogue-server");
            t.setDaemon(true);
            return t;
        });
        server.createContext("/", exchange -> serve(base, exchange));
        server.setExecutor(executor);
        server.start();
        return new CatalogueServer(server, executor);
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    private static void serve(File base, HttpExchange exchange) throws IOException {
        try {
            File file = new File(base, exchange.getRequestURI().getPath()).getCanonicalFile();
            if (!file.toPath().startsWith(base.toPath()) || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static String contentType(String name) {
        return name.endsWith(".json") ? "application/json" : "image/png";
    }
}
