/*
 * Checks the update notice against a local HTTP server that answers /version with the field
 * published and a notes line: the test expects 1.10 to be announced and 1.0 or 0.9.9 not, against
 * the running v1.0.
 */
package com.bravevel.enhancedplaytime;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class UpdaterIT {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private String published;

	@Test
	public void aNewerPublishedVersionIsAnnounced() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build UpdateURL.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/version", tmpExchange -> {
			byte[] body = (published + "\nnotes\n").getBytes(StandardCharsets.UTF_8);
			tmpExchange.sendResponseHeaders(200, body.length);
			tmpExchange.getResponseBody().write(body);
			tmpExchange.close();
		});
		http.start();
		ServerRun server = new ServerRun(folder.getRoot()).config("UpdateURL: http://127.0.0.1:" + http.getAddress().getPort() + "/version");
		try {
			published = "1.10";
			assertTrue(server.run().contains("Version 1.10 is published"));
			published = "1.0";
			assertFalse(server.run().contains("is published"));
			published = "0.9.9";
			assertFalse(server.run().contains("is published"));
		} finally {
			http.stop(0);
		}
		// The HTTP server is stopped by now, so this run must show no notice and still report
		// v1.0.
		String out = server.run("playtime about");
		assertFalse(out, out.contains("is published"));
		assertTrue(out, out.contains("EnhancedPlayTime v1.0"));
	}
}
