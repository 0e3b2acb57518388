package stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the applet's web host (the data host, 127.0.0.1:80) and starts all stand-ins:
 * <ul>
 * <li>the host's page: stubs/www/javachart.jnlp, stubs/www/images/*.gif and target/javachart.jar (this class)</li>
 * <li>the status servlet /servlet/StatusServer and other pages (this class)</li>
 * <li>user config and sign-in: /servlet/UserConfigServer, /AuthServlet ({@link UserConfigStub})</li>
 * <li>quote data: /servlet/QuoteDataServer ({@link QuoteDataStub}), from stubs/data ({@link MarketData})</li>
 * <li>upload/mail: /servlet/UploadServer ({@link MailStub})</li>
 * <li>futures contracts: LoadFutureContracts.jsp ({@link FuturesStub})</li>
 * <li>the streaming socket, 127.0.0.1:1127 ({@link StreamingStub})</li>
 * </ul>
 * Reads requests off a plain ServerSocket, since the client's SocketTransport sends a header line
 * without a colon ("Connection Keep-Alive"). Binds 127.0.0.1 only. System properties: stub.httpPort
 * (80), stub.streamPort (1127), stub.data (stubs/data), stub.www (stubs/www), stub.jar
 * (target/javachart.jar), stub.tickMillis (1000, streaming pace per one-minute bar), stub.quiet.
 */
public final class StubServer {

	/** A parsed HTTP request: path, query and form parameters (first value wins), raw body. */
	public static final class Request {
		public String method, path, query = "", contentType = "";
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public byte[] body = new byte[0];

		public String get(String key) { return params.get(key); }

		public String get(String key, String def) { String v = params.get(key); return v == null ? def : v; }
	}

	/** An HTTP answer. */
	public static final class Response {
		int status = 200;
		String type;
		byte[] body;

		Response(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }

		/** A text answer: lines ended by CRLF, ISO-8859-1, as the client's line readers expect. */
		static Response text(List<String> lines) {
			StringBuilder sb = new StringBuilder();
			for (String l : lines) sb.append(l).append("\r\n");
			return new Response(200, "text/plain", sb.toString().getBytes(StandardCharsets.ISO_8859_1));
		}
	}

	final int httpPort, streamPort;
	final File dataDir, wwwDir, jarFile;
	final MarketData data;
	final UserConfigStub users;
	final QuoteDataStub quotes;
	final MailStub mail = new MailStub();
	final FuturesStub futures;
	final StreamingStub streaming;
	static final boolean quiet = Boolean.getBoolean("stub.quiet");
	private ServerSocket server;
	private volatile boolean running;
	private final Set<Socket> open = Collections.synchronizedSet(new java.util.HashSet<Socket>());

	public StubServer(int httpPort, int streamPort, File dataDir, File wwwDir, File jarFile) throws IOException {
		this.httpPort = httpPort;
		this.streamPort = streamPort;
		this.dataDir = dataDir;
		this.wwwDir = wwwDir;
		this.jarFile = jarFile;
		data = new MarketData(dataDir);
		users = new UserConfigStub(data);
		long tick = Long.getLong("stub.tickMillis", 1000L).longValue();
		quotes = new QuoteDataStub(data, users, tick);
		futures = new FuturesStub(data);
		streaming = new StreamingStub(data, streamPort, tick);
	}

	/** Creates a server from the system properties (defaults above) and starts it. */
	public static StubServer start() throws IOException {
		File base = new File("stubs/data").isDirectory() ? new File(".") : home();
		StubServer s = new StubServer(Integer.getInteger("stub.httpPort", 80).intValue(),
			Integer.getInteger("stub.streamPort", 1127).intValue(),
			new File(System.getProperty("stub.data", new File(base, "stubs/data").getPath())),
			new File(System.getProperty("stub.www", new File(base, "stubs/www").getPath())),
			new File(System.getProperty("stub.jar", new File(base, "target/javachart.jar").getPath())));
		s.startServer();
		return s;
	}

	/** The project folder, found from this class' location (target/test-classes/..). */
	static File home() {
		try {
			File f = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			return f.getParentFile().getParentFile();
		} catch (Exception e) { return new File("."); }
	}

	/** Binds 127.0.0.1 on both ports and starts the daemon threads that serve them. */
	public synchronized StubServer startServer() throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), httpPort), 50);
		try {
			streaming.start();
		} catch (IOException e) { server.close(); throw e; }
		running = true;
		Thread t = new Thread(this::acceptLoop, "stub-http-" + httpPort);
		t.setDaemon(true);
		t.start();
		log("stand-ins up: http://127.0.0.1:" + httpPort + "/ streaming 127.0.0.1:" + streamPort + " data " + dataDir);
		return this;
	}

	/** Closes both listening sockets and every open connection. */
	public synchronized void stop() {
		running = false;
		try { if (server != null) server.close(); } catch (IOException e) {}
		streaming.stop();
		synchronized (open) {
			for (Socket s : open) try { s.close(); } catch (IOException e) {}
			open.clear();
		}
	}

	/** The mails received by the upload servlet, oldest first. */
	public List<MailStub.Mail> mails() { return mail.received(); }

	/** The user-config stand-in (saves per user). */
	public UserConfigStub users() { return users; }

	public static void grant(String privilege, String value) { UserConfigStub.grant(privilege, value); }

	public static void revokeAll() { UserConfigStub.revokeAll(); }

	private void acceptLoop() {
		while (running) {
			try {
				final Socket s = server.accept();
				open.add(s);
				Thread t = new Thread(() -> serve(s), "stub-http-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (running) log("accept: " + e);
			}
		}
	}

	private void serve(Socket s) {
		try {
			s.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			Request r = read(in);
			if (r == null) return;
			Response a;
			try {
				a = route(r);
			} catch (Exception e) {
				e.printStackTrace();
				a = new Response(500, "text/plain", ("error: " + e + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
			}
			OutputStream out = s.getOutputStream();
			String head = "HTTP/1.1 " + a.status + (a.status == 200 ? " OK" : a.status == 404 ? " Not Found" : " Error")
				+ "\r\nContent-Type: " + a.type + "\r\nContent-Length: " + a.body.length
				+ "\r\nCache-Control: no-cache\r\nConnection: close\r\n\r\n";
			out.write(head.getBytes(StandardCharsets.ISO_8859_1));
			if (!r.method.equals("HEAD")) out.write(a.body);
			out.flush();
			log(r.method + " " + r.path + (r.query.isEmpty() ? "" : "?" + r.query) + " -> " + a.status + " " + a.body.length + "b");
		} catch (IOException e) {
			// the client went away
		} finally {
			try { s.close(); } catch (IOException e) {}
			open.remove(s);
		}
	}

	/** Reads a request; header lines without a colon are skipped. */
	static Request read(InputStream in) throws IOException {
		String line = readLine(in);
		if (line == null || line.trim().isEmpty()) return null;
		String[] p = line.trim().split(" +");
		Request r = new Request();
		r.method = p[0].toUpperCase();
		String target = p.length > 1 ? p[1] : "/";
		if (target.startsWith("http://")) target = target.substring(target.indexOf('/', 7) < 0 ? target.length() : target.indexOf('/', 7));
		int q = target.indexOf('?');
		r.path = decode(q < 0 ? target : target.substring(0, q), false);
		if (q >= 0) r.query = target.substring(q + 1);
		long length = 0;
		boolean chunked = false;
		for (int n = 0; n < 200; n++) {
			String h = readLine(in);
			if (h == null || h.isEmpty()) break;
			int c = h.indexOf(':');
			if (c < 0) continue; // e.g. "Connection Keep-Alive"
			String name = h.substring(0, c).trim().toLowerCase(), value = h.substring(c + 1).trim();
			if (name.equals("content-length")) length = Long.parseLong(value);
			if (name.equals("content-type")) r.contentType = value.toLowerCase();
			if (name.equals("transfer-encoding")) chunked = value.equalsIgnoreCase("chunked");
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (chunked) {
			for (int n = 0; n < 10000; n++) {
				String size = readLine(in);
				int len = size == null ? 0 : Integer.parseInt(size.split(";")[0].trim(), 16);
				if (len == 0) break;
				copy(in, body, len);
				readLine(in);
			}
		} else
			copy(in, body, (int) Math.min(length, 4 << 20));
		r.body = body.toByteArray();
		parseParams(r.query, r.params);
		if (!r.contentType.startsWith("text/") && !r.path.endsWith("UploadServer"))
			parseParams(new String(r.body, StandardCharsets.ISO_8859_1), r.params);
		return r;
	}

	static void copy(InputStream in, ByteArrayOutputStream out, int len) throws IOException {
		byte[] b = new byte[8192];
		while (len > 0) {
			int n = in.read(b, 0, Math.min(b.length, len));
			if (n < 0) break;
			out.write(b, 0, n);
			len -= n;
		}
	}

	/** Reads a line of bytes up to '\n', dropping '\r'; null at the end of the stream. */
	static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int n = 0; n < 65536; n++) {
			int c = in.read();
			if (c < 0) return sb.length() == 0 ? null : sb.toString();
			if (c == '\n') return sb.toString();
			if (c != '\r') sb.append((char) c);
		}
		return sb.toString();
	}

	static void parseParams(String s, Map<String, String> into) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int e = pair.indexOf('=');
			String k = decode(e < 0 ? pair : pair.substring(0, e), true), v = e < 0 ? "" : decode(pair.substring(e + 1), true);
			if (!into.containsKey(k)) into.put(k, v);
		}
	}

	/** URL-decodes; '+' is a space only in form values. Bad escapes are kept as they are. */
	static String decode(String s, boolean form) {
		try {
			return URLDecoder.decode(form ? s : s.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) { return s; }
	}

	Response route(Request r) throws IOException {
		String p = r.path;
		if (p.endsWith("/servlet/UserConfigServer")) return Response.text(users.handle(r));
		if (p.endsWith("/AuthServlet")) return Response.text(users.login(r));
		if (p.endsWith("/servlet/QuoteDataServer")) return new Response(200, "application/octet-stream", quotes.handle(r));
		if (p.endsWith("/servlet/UploadServer")) return Response.text(mail.handle(r));
		if (p.endsWith("/LoadFutureContracts.jsp")) return Response.text(futures.handle(r));
		if (p.endsWith("/servlet/StatusServer"))
			return Response.text(List.of("status|OK", "server|stub", "time|" + System.currentTimeMillis(), "response.end"));
		if (p.endsWith("/servlet/LogServer")) {
			log("log: " + r.get("message"));
			return Response.text(List.of("OK"));
		}
		if (p.endsWith("/javachart.jar") && jarFile.isFile())
			return new Response(200, "application/java-archive", Files.readAllBytes(signedJar().toPath()));
		String name = p.contains("/images/") ? p.substring(p.lastIndexOf("/images/") + 1) : p.substring(1);
		File f = new File(wwwDir, name);
		if (!name.contains("..") && f.isFile()) {
			byte[] b = Files.readAllBytes(f.toPath());
			if (name.endsWith(".jnlp")) {
				String s = new String(b, StandardCharsets.UTF_8).replace("http://127.0.0.1/", "http://127.0.0.1" + (httpPort == 80 ? "" : ":" + httpPort) + "/");
				return new Response(200, "application/x-java-jnlp-file", s.getBytes(StandardCharsets.UTF_8));
			}
			return new Response(200, name.endsWith(".gif") ? "image/gif" : name.endsWith(".html") ? "text/html" : "application/octet-stream", b);
		}
		if (p.endsWith(".jsp") || p.endsWith(".html")) // terms of use, print page: pages opened in a browser
			return new Response(200, "text/html", ("<html><body><p>Stand-in page " + p + "</p></body></html>\r\n").getBytes(StandardCharsets.ISO_8859_1));
		return new Response(404, "text/plain", ("not found: " + p + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * IcedTea-Web grants the JNLP's all-permissions to signed jars only (-Xtrustall then accepts any
	 * certificate): serves a copy signed with a throwaway key, made by the JDK's keytool and jarsigner
	 * in target/stub-signed/ next to the jar. Falls back to the jar as it is.
	 */
	private synchronized File signedJar() {
		File dir = new File(jarFile.getAbsoluteFile().getParentFile(), "stub-signed"), out = new File(dir, "javachart.jar");
		if (Boolean.getBoolean("stub.unsigned") || out.isFile() && out.lastModified() >= jarFile.lastModified()) return out.isFile() ? out : jarFile;
		try {
			dir.mkdirs();
			String bin = System.getProperty("java.home") + "/bin/", ks = new File(dir, "stub.jks").getPath();
			File tmp = new File(dir, "signing.jar");
			if (!new File(ks).isFile())
				run(bin + "keytool", "-genkeypair", "-keystore", ks, "-storepass", "stubstub", "-keypass", "stubstub", "-alias", "stub",
					"-dname", "CN=JavaChart stand-in", "-keyalg", "RSA", "-validity", "3650");
			Files.copy(jarFile.toPath(), tmp.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			run(bin + "jarsigner", "-keystore", ks, "-storepass", "stubstub", tmp.getPath(), "stub");
			Files.move(tmp.toPath(), out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			return out;
		} catch (Exception e) {
			log("serving the jar unsigned: " + e);
			return jarFile;
		}
	}

	private static void run(String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		p.getInputStream().readAllBytes();
		if (p.waitFor() != 0) throw new IOException("failed: " + String.join(" ", cmd));
	}

	static void log(String s) {
		if (!quiet) System.out.println("stub: " + s);
	}

	/** Starts the stand-ins and waits until the process is ended. */
	public static void main(String[] args) throws Exception {
		start();
		new java.util.concurrent.CountDownLatch(1).await();
	}
}
