// Small replacement of the app's server (stubs/server). Runs in its own JVM:
//   java -cp <classes>:gson.jar server.Main <stubs/server folder> [sms outbox file]
// TCP frame protocol on port 8000 (the live generation), HTTP on port 80 (files and the older generation), and the
// same over HTTPS on port 443 when -Dserver.keyStore names the key (stubs/server/local.sh).
// target/hosts (stubs/server/local.sh) points the host names the app calls at 127.0.0.1.
package server;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class Main {

	public static void main(String[] args) throws Exception {
		Path home = Paths.get(args.length > 0 ? args[0] : "stubs/server").toAbsolutePath();
		String outbox = args.length > 1 ? args[1] : "target/sms-outbox.txt";
		Files.deleteIfExists(Paths.get(outbox));
		Store store = new Store(home.resolve("seed.json"));
		TcpServer tcp = new TcpServer();
		Http http = new Http(home.resolve("files"));
		new Account(store, outbox, home.resolve("files")).register(tcp, http);
		new Stars(store).register(tcp, http);
		new NumberStar(store).register(tcp, http);
		new Notice(store).register(tcp, http);
		new Personal(store).register(tcp, http);
		new Legacy(store, outbox).register(tcp, http);
		new LegacyMore(store).register(tcp, http);
		tcp.start(Integer.getInteger("server.tcpPort", 8000));
		http.start(Integer.getInteger("server.httpPort", 80));
		if (System.getProperty("server.keyStore") != null) {
			http.startTls(Integer.getInteger("server.httpsPort", 443), Paths.get(System.getProperty("server.keyStore")),
					"changeit".toCharArray());
		}
		System.out.println("server ready");
	}
}
