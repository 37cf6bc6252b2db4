// Small replacement of the app's server (stubs/server): the TCP frame protocol on port 8000.
// Request frame: int32 total length, u8 version, u16 command, int32 rid, then int32 n + n bytes of UTF-8 JSON.
// Reply frame: the same header plus u16 error code; on success int32 n + JSON, on error u16 n + reason.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TcpServer {

	/** One command: reads the request body and returns the reply's JSON (or a String already in JSON). */
	public interface Handler {
		Object handle(JsonObject req) throws ApiError;
	}

	/** A failed command: the code travels in the reply header, the reason in its body. */
	public static class ApiError extends Exception {
		public final int code;

		public ApiError(int code, String reason) {
			super(reason);
			this.code = code;
		}
	}

	private final Map<Integer, Handler> handlers = new HashMap<>();

	public void on(int command, Handler handler) {
		handlers.put(command, handler);
	}

	public void start(int port) throws IOException {
		ServerSocket ss = new ServerSocket(port);
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Socket s = ss.accept();
					new Thread(() -> serve(s)).start();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, "tcp-" + port);
		t.start();
	}

	private void serve(Socket s) {
		try (Socket socket = s) {
			socket.setSoTimeout(15000);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			int total = in.readInt();
			int version = in.readUnsignedByte();
			int command = in.readUnsignedShort();
			int rid = in.readInt();
			byte[] rest = new byte[total - 11];
			in.readFully(rest);
			String json = "{}";
			if (rest.length >= 4) {
				int n = ((rest[0] & 0xff) << 24) | ((rest[1] & 0xff) << 16) | ((rest[2] & 0xff) << 8) | (rest[3] & 0xff);
				json = new String(rest, 4, n, StandardCharsets.UTF_8);
			}
			byte[] reply = reply(version, command, rid, json);
			socket.getOutputStream().write(reply);
			socket.getOutputStream().flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	byte[] reply(int version, int command, int rid, String json) throws IOException {
		int code = 0;
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream b = new DataOutputStream(body);
		try {
			Handler h = handlers.get(command);
			if (h == null) {
				throw new ApiError(404, "unknown command " + command);
			}
			JsonObject req = json.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
			Object out = h.handle(req);
			byte[] text = String.valueOf(out == null ? new JsonObject() : out).getBytes(StandardCharsets.UTF_8);
			b.writeInt(text.length);
			b.write(text);
		} catch (ApiError | RuntimeException e) {
			if (e instanceof RuntimeException) {
				e.printStackTrace();
			}
			code = e instanceof ApiError ? ((ApiError) e).code : 500;
			byte[] reason = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
			body.reset();
			b.writeShort(reason.length);
			b.write(reason);
		}
		System.out.println("cmd " + command + " <- " + json + " -> " + code);
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(frame);
		d.writeInt(13 + body.size());
		d.writeByte(version);
		d.writeShort(command);
		d.writeInt(rid);
		d.writeShort(code);
		body.writeTo(frame);
		return frame.toByteArray();
	}
}
