/*
 * Stand-in for UC's sid server (service ucid.user.sidInfo), on 127.0.0.1.
 * It checks the request's sign, MD5(cpId + "sid=" + sid + appKey), and answers from sessions (sid to ucid):
 * state code 1 and data.ucid for a sid it holds with a matching sign, else code 10 and empty data.
 */
package stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Answers sid checks over HTTP on a loopback port that the system picks when start() runs, so
 * tests must use the URL that start() returns instead of the remote address of UC's real service.
 */
public class UCSidServer {
	public final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	private final String appKey;
	private HttpServer server;

	public UCSidServer(String appKey) {
		this.appKey = appKey;
	}

	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/ss", exchange -> {
			byte[] answer;
			try {
				JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				String sid = request.getJSONObject("data").getString("sid");
				String sign = md5(request.getJSONObject("game").getInt("cpId") + "sid=" + sid + appKey);
				String ucid = sessions.get(sid);
				boolean valid = ucid != null && sign.equals(request.getString("sign"));
				JSONObject state = new JSONObject().put("code", valid ? 1 : 10).put("msg", valid ? "ok" : "invalid sid or sign");
				JSONObject data = valid ? new JSONObject().put("ucid", ucid) : new JSONObject();
				answer = new JSONObject().put("id", request.getLong("id")).put("state", state).put("data", data).toString().getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, answer.length);
			} catch (Exception e) {
				answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(400, answer.length);
			}
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(answer);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/ss";
	}

	public void stop() {
		server.stop(0);
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
