// Small replacement of the app's server (stubs/server): the older generation's HTTP comments, threads, personal data, welfare and star pages.
package server;

public class LegacyMore {

	private final Store store;

	public LegacyMore(Store store) {
		this.store = store;
	}

	public void register(TcpServer tcp, Http http) {
	}
}
