import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Stand-in for the driving school's server, which can't be had here. It listens on 127.0.0.1:6000
 * for the app, prints every line that the app sends, answers the phone id with startupsuccess and
 * news;load, lehrer;load and filiale;load with the record lines of news.txt, lehrer.txt and
 * filialen.txt beside this file. Every line typed on standard input goes to the app. The pictures
 * that the records name are served from bilder/ on http://127.0.0.1:6080/bild/ as
 * application/octet-stream.
 *
 * Start from the project's root: java stubs/server/FahrschulServer.java
 */
public class FahrschulServer {

	static final Path ORDNER = Path.of("stubs", "server");
	static volatile PrintWriter app;

	public static void main(String[] args) throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 6080), 0);
		http.createContext("/bild/", ex -> {
			Path bild = ORDNER.resolve("bilder").resolve(Path.of(ex.getRequestURI().getPath()).getFileName() + ".png");
			if (Files.exists(bild)) {
				byte[] daten = Files.readAllBytes(bild);
				ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
				ex.sendResponseHeaders(200, daten.length);
				ex.getResponseBody().write(daten);
			} else {
				ex.sendResponseHeaders(404, -1);
			}
			ex.close();
		});
		http.start();

		Thread eingabe = new Thread(() -> {
			try {
				BufferedReader konsole = new BufferedReader(new InputStreamReader(System.in));
				for (String zeile; (zeile = konsole.readLine()) != null;) {
					if (app == null)
						System.out.println("(no phone connected)");
					else
						app.println(zeile);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		eingabe.setDaemon(true);
		eingabe.start();

		ServerSocket server = new ServerSocket(6000, 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("listening on 127.0.0.1:6000, pictures on http://127.0.0.1:6080/bild/");
		while (true) {
			Socket telefon = server.accept();
			new Thread(() -> sitzung(telefon)).start();
		}
	}

	static void sitzung(Socket telefon) {
		try (telefon) {
			PrintWriter out = new PrintWriter(telefon.getOutputStream(), true);
			app = out;
			BufferedReader in = new BufferedReader(new InputStreamReader(telefon.getInputStream()));
			for (String zeile; (zeile = in.readLine()) != null;) {
				System.out.println("app: " + zeile);
				if (zeile.startsWith("phoneid;") || zeile.equals("nophoneid"))
					out.println("startupsuccess");
				else if (zeile.equals("news;load"))
					sende(out, "news.txt");
				else if (zeile.equals("lehrer;load"))
					sende(out, "lehrer.txt");
				else if (zeile.equals("filiale;load"))
					sende(out, "filialen.txt");
			}
			System.out.println("phone disconnected");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void sende(PrintWriter out, String datei) throws Exception {
		List<String> zeilen = Files.readAllLines(ORDNER.resolve(datei));
		for (String zeile : zeilen)
			if (!zeile.isBlank())
				out.println(zeile);
	}
}
