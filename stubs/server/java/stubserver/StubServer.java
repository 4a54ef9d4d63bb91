// Stand-in for the salon backend: an in-process HTTP server speaking the app's wire protocol.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Binds 127.0.0.1:80 and answers every host the app calls (the hosts file maps them all to
 * 127.0.0.1): the API hosts by path, every other host serves stored files by GET.
 */
public final class StubServer {
	private static final byte[] KEY = "mFtHd285".getBytes(StandardCharsets.UTF_8);
	private static final byte[] PNG = png(64, 64, 0xC08060);
	private static volatile StubServer current;

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Api api;
	private final Map<String, Object> pictures;

	private StubServer(Api api, Map<String, Object> pictures) throws IOException {
		this.api = api;
		this.pictures = pictures == null ? new HashMap<>() : pictures;
		http = HttpServer.create(new InetSocketAddress(System.getProperty("stubserver.addr", "127.0.0.1"), 80), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	/** Loads the seed (system property stubserver.seed, else stubs/server/seed.json) and starts. */
	@SuppressWarnings("unchecked")
	public static StubServer start() {
		try {
			String seed = System.getProperty("stubserver.seed", "stubs/server/seed.json");
			Map<String, Object> data = (Map<String, Object>) Json.parse(
					new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8));
			StubServer s = new StubServer(new Api(data), (Map<String, Object>) data.get("pictures"));
			current = s;
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		if (current == this) current = null;
	}

	/** The SMS code the running server made for this phone and has not yet seen used, or null. */
	public static String lastSmsCode(String phone) {
		StubServer s = current;
		return s == null ? null : s.api.smsCode(phone);
	}

	public static void main(String[] args) {
		start();
		System.out.println("stubserver: listening on 127.0.0.1:80");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			byte[] in = ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
			String type = "application/json; charset=utf-8";
			byte[] out;
			if (path.equals("/api/api.php")) {
				out = utf8(action(in, false));
			} else if (path.equals("/api/api.mft.php") && query != null && query.startsWith("vars=")) {
				byte[] image = part(ex, in);
				String src = image.length == 0 ? "" : "http://pic.salon-app.example" + api.saveFile("mft", image); // an empty image stores nothing
				out = utf8(Json.write(Api.map("status", "1", "message", "", "result", Api.map("src", src))));
			} else if (path.equals("/api/api.mft.php") || path.equals("/api/api.trend.php")) {
				out = utf8(action(in, true));
			} else if (path.equals("/face.class.php")) {
				api.saveFile("face", part(ex, in));
				out = utf8("[]"); // no face detector here: the app then asks the user to position by hand
			} else if (host.startsWith("hsoft.") && path.equals("/index.php")) {
				out = utf8(Json.write(api.kutu(form(query == null ? "" : query).get("type"))));
			} else {
				out = api.file(path);
				if (out == null && path.startsWith("/public/seed/")) out = picture(path);
				type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
				if (out == null) {
					ex.sendResponseHeaders(404, -1);
					return;
				}
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	/** Decodes the form body (encrypted, or plain if it starts with "from="), runs its action, encodes the answer. */
	@SuppressWarnings("unchecked")
	private String action(byte[] in, boolean encrypt) {
		Map<String, Object> answer;
		try {
			String body = new String(in, StandardCharsets.UTF_8).trim();
			if (!body.startsWith("from=")) body = crypt(Cipher.DECRYPT_MODE, body);
			answer = api.call((Map<String, Object>) Json.parse(form(body).get("vars")));
		} catch (Exception e) {
			answer = Api.map("status", "0", "message", "请求无法解析: " + e.getMessage());
		}
		String text = Json.write(answer);
		return encrypt ? crypt(Cipher.ENCRYPT_MODE, text) : text;
	}

	/** DES/ECB/PKCS5Padding with the app's key; cipher text as Base64 without line breaks. */
	static String crypt(int mode, String text) {
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(mode, new SecretKeySpec(KEY, "DES"));
			if (mode == Cipher.ENCRYPT_MODE) return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
			return new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalArgumentException("not cipher text", e);
		}
	}

	/** Splits a=b&c=d (URL-decoding values); parts without "=" (the app's trailing random number) are skipped. */
	static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		for (String p : s.split("&")) {
			int e = p.indexOf('=');
			if (e > 0) m.put(p.substring(0, e), URLDecoder.decode(p.substring(e + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	/** The "image" file of a multipart body (else its first file part), or the whole body if it is not multipart. */
	private static byte[] part(HttpExchange ex, byte[] body) {
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int b = ct.indexOf("boundary=");
		if (b < 0) return body;
		String boundary = "--" + ct.substring(b + 9).split(";")[0].replace("\"", "").trim();
		String s = new String(body, StandardCharsets.ISO_8859_1);
		int at = s.indexOf("name=\"image\"");
		if (at < 0) at = s.indexOf("filename=");
		if (at < 0) return body;
		int start = s.indexOf("\r\n\r\n", at) + 4;
		int end = s.indexOf("\r\n" + boundary, start);
		return s.substring(start, end < 0 ? s.length() : end).getBytes(StandardCharsets.ISO_8859_1);
	}

	private static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * The seed's picture for this path: as its entry in the seed's "pictures" declares, a w x h
	 * picture of colour rgb, or with "hair" [cx, cy, rx, ry] a hair shape (the ellipse filling the
	 * picture less a face window of that centre and radii, open below its centre) on transparent
	 * (white in a .jpg); the 64 x 64 PNG for paths it does not declare.
	 */
	@SuppressWarnings("unchecked")
	private byte[] picture(String path) {
		Map<String, Object> p = (Map<String, Object>) pictures.get(path);
		if (p == null) return PNG;
		int w = ((Number) p.get("w")).intValue(), h = ((Number) p.get("h")).intValue();
		int rgb = Integer.parseInt((String) p.get("rgb"), 16);
		List<Object> f = (List<Object>) p.get("hair");
		boolean jpg = path.endsWith(".jpg");
		BufferedImage img = new BufferedImage(w, h, jpg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				boolean on = true;
				if (f != null) {
					double cx = ((Number) f.get(0)).doubleValue(), cy = ((Number) f.get(1)).doubleValue();
					double rx = ((Number) f.get(2)).doubleValue(), ry = ((Number) f.get(3)).doubleValue();
					double ox = (x - w / 2.0) / (w / 2.0), oy = (y - h / 2.0) / (h / 2.0);
					double fx = (x - cx) / rx, fy = (y - cy) / ry;
					on = ox * ox + oy * oy < 1 && fx * fx + fy * fy >= 1 && (y < cy || Math.abs(fx) >= 1);
				}
				img.setRGB(x, y, on ? 0xff000000 | rgb : jpg ? 0xffffffff : 0);
			}
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, jpg ? "jpg" : "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** A plain one-colour RGB PNG. */
	private static byte[] png(int w, int h, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				for (int y = 0; y < h; y++) {
					z.write(0);
					for (int x = 0; x < w; x++) z.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			chunk(out, "IHDR", new byte[] {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		int n = data.length;
		out.write(new byte[] {(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
	}
}
