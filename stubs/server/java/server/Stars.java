// Small replacement of the app's server (stubs/server): the home screen's heartbeat and the star tab (square, welfare, attention), star selection and the files the managers fetch.
package server;

public class Stars {

	private final Store store;

	public Stars(Store store) {
		this.store = store;
	}

	public void register(TcpServer tcp, Http http) {
	}
}
