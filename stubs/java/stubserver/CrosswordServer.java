/*
 * Stand-in for the crossword server: serves, over HTTP on localhost, the files below its data
 * folder (stubs/crossword-server, or the folder named by the system property
 * crossword.server.root) by path, bytes as stored; a missing file answers 404.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class CrosswordServer {

	private final HttpServer server;

	private CrosswordServer(HttpServer server) {
		this.server = server;
	}

	public static CrosswordServer start(int port) throws IOException {
		final Path root = Paths.get(System.getProperty("crossword.server.root", "stubs/crossword-server"))
				.toAbsolutePath().normalize();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Path file = root.resolve("." + exchange.getRequestURI().getPath()).normalize();
				if (!file.startsWith(root) || !Files.isRegularFile(file)) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				byte[] body = Files.readAllBytes(file);
				exchange.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return new CrosswordServer(server);
	}

	private static String contentType(String name) {
		if (name.endsWith(".json")) {
			return "application/json";
		}
		if (name.endsWith(".png")) {
			return "image/png";
		}
		return "application/octet-stream";
	}

	public void stop() {
		server.stop(0);
	}

}
