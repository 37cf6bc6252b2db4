/*
 * Links the tests to the separately started server replacement. await polls its TCP port until it
 * accepts a connection. lastCode reads the file where the server records sent SMS messages, one
 * per line: the mobile, a space, then the code.
 */
package com.britenor.xxz;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** The server replacement (stubs/server), started by the build before the tests: waits for it, reads its SMS outbox. */
public final class TestServer {

	private TestServer() {
	}

	public static void await() throws InterruptedException {
		long end = System.currentTimeMillis() + 120000;
		while (System.currentTimeMillis() < end) {
			try (Socket s = new Socket()) {
				s.connect(new InetSocketAddress("127.0.0.1", 8000), 500);
				return;
			} catch (IOException e) {
				Thread.sleep(200);
			}
		}
		throw new IllegalStateException("server replacement not running (see target/server.log)");
	}

	/** The last SMS code the server sent to the mobile. */
	public static String lastCode(String mobile) throws IOException {
		List<String> lines = Files.readAllLines(Paths.get("target/sms-outbox.txt"));
		// Scans from the end so the newest line for the mobile wins; for mobile 139 and the line
		// "139 5521" the result is "5521".
		for (int i = lines.size() - 1; i >= 0; i--) {
			if (lines.get(i).startsWith(mobile + " ")) {
				return lines.get(i).substring(mobile.length() + 1);
			}
		}
		// Returns null when no line matches; a missing outbox file makes readAllLines throw
		// instead.
		return null;
	}
}
