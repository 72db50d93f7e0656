package com.landerex.stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replacement for jx.jxhld.gov.cn:8088, which the code speaks to over a raw socket: car_wf.jsp starts
 * a session (a JSESSIONID cookie and a 32-character cols value on the page); /car/6.do answers a
 * session it issued with a short XML body. A connection stays open for further requests unless the
 * request says "Connection: close".
 */
public class Jxhld {
	/** The cols value of each session, by its cookie "JSESSIONID=…". */
	public static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** The method and cookie of each request to /car/6.do, in order. */
	public static final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
	/** How long an idle connection stays open, in milliseconds. */
	public static final int IDLE = 15000;

	static void start() throws IOException {
		ServerSocket server = new ServerSocket(8088, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					Socket s = server.accept();
					new Thread(() -> answer(s)).start();
				} catch (IOException e) {
					return;
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	static void answer(Socket s) {
		try (Socket socket = s) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			boolean keepAlive = true;
			while (keepAlive) {
				// Like an HTTP/1.1 server, an idle connection is kept open for the next request until IDLE passes.
				s.setSoTimeout(IDLE);
				String request = in.readLine();
				while (request != null && request.isEmpty()) request = in.readLine();
				if (request == null) return;
				String cookie = "";
				String line;
				while ((line = in.readLine()) != null && !line.isEmpty()) {
					if (line.startsWith("Cookie: ")) cookie = line.substring(8).replaceAll("[;\\s]+$", "");
					if (line.equalsIgnoreCase("Connection: close")) keepAlive = false;
				}
				String head = "";
				String body;
				if (request.startsWith("GET /zhcx/web/car_jsp/car_wf.jsp ")) {
					String id = Stubs.token();
					sessions.put("JSESSIONID=" + id, Stubs.token());
					head = "Set-Cookie: JSESSIONID=" + id + "; Path=/\r\n";
					body = "<html><head><script type=\"text/javascript\">\nvar cols = '" + sessions.get("JSESSIONID=" + id)
							+ "';\n</script></head><body>机动车违法查询</body></html>\n";
				} else {
					seen.add(request.split(" ")[0] + " " + cookie);
					String cols = sessions.get(cookie);
					body = cols == null ? "<result><error>会话已失效</error></result>\n" : "<result><cols>" + cols + "</cols></result>\n";
				}
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				OutputStream out = s.getOutputStream();
				out.write(("HTTP/1.1 200 OK\r\n" + head + "Content-Type: text/html; charset=UTF-8\r\nContent-Length: " + bytes.length
						+ "\r\nConnection: " + (keepAlive ? "keep-alive" : "close") + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				out.write(bytes);
			}
			s.shutdownOutput();
			// Reads what the client still sends (its extra newline) so that closing does not reset.
			s.setSoTimeout(2000);
			while (in.read() != -1) {
			}
		} catch (IOException e) {
			// The client closed first, sent nothing more, or stayed idle for IDLE.
		}
	}
}
