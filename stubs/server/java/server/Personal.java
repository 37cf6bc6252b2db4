// Small replacement of the app's server (stubs/server): the personal centre, settings and sharing.
package server;

public class Personal {

	private final Store store;

	public Personal(Store store) {
		this.store = store;
	}

	public void register(TcpServer tcp, Http http) {
	}
}
