// Small replacement of the app's server (stubs/server): the older generation's HTTP start, login and index.
package server;

public class Legacy {

	private final Store store;

	public Legacy(Store store) {
		this.store = store;
	}

	public void register(TcpServer tcp, Http http) {
	}
}
