package stationdata;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the station-data server, on loopback: GET /resources/station?name=X answers with
 * the file X.json of the folder it serves, or 404 when there is no such file.
 */
public class StationDataServer {

	public static HttpServer start(File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/resources/station", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getQuery().replaceFirst("^name=", "") + ".json");
			if (!file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		return server;
	}
}
