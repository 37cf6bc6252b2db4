// Small replacement of the app's server (stubs/server): the numberstar screens: stars, rankings, topics, comments, stickers, uploads.
package server;

public class NumberStar {

	private final Store store;

	public NumberStar(Store store) {
		this.store = store;
	}

	public void register(TcpServer tcp, Http http) {
	}
}
