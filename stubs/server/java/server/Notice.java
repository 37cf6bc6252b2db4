// Small replacement of the app's server (stubs/server): notices, chat and the star screens.
package server;

public class Notice {

	private final Store store;

	public Notice(Store store) {
		this.store = store;
	}

	public void register(TcpServer tcp, Http http) {
	}
}
