package de.beltenex;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.sun.net.httpserver.HttpServer;

import de.beltenex.service.ConnectionWorkService;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Plays the school's server for the tests: one phone on 127.0.0.1:6000, pictures over HTTP on
 * 127.0.0.1:6081 as application/octet-stream.
 */
public class SchulServer implements Closeable {

	public static final String BILD = "http://127.0.0.1:6081/bild/";
	public final Map<String, byte[]> bilder = new ConcurrentHashMap<String, byte[]>();
	private final BlockingQueue<String> empfangen = new LinkedBlockingQueue<String>();
	private final ServerSocket server = new ServerSocket();
	private final HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 6081), 0);
	private volatile PrintWriter out;
	private volatile Socket verbindung;

	public SchulServer() throws Exception {
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress("127.0.0.1", 6000));
		http.createContext("/bild/", ex -> {
			byte[] bild = bilder.get(ex.getRequestURI().getPath().substring(6));
			ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
			ex.sendResponseHeaders(bild == null ? 404 : 200, bild == null ? -1 : bild.length);
			if (bild != null)
				ex.getResponseBody().write(bild);
			ex.close();
		});
		http.start();
		new Thread(() -> {
			try (Socket s = server.accept()) {
				verbindung = s;
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				out = new PrintWriter(s.getOutputStream(), true);
				for (String zeile; (zeile = in.readLine()) != null;)
					empfangen.add(zeile);
			} catch (Exception e) {
				// closed with the test
			}
		}).start();
	}

	/** The placeholder picture of the app, as bytes for the picture server. */
	public static byte[] png() throws Exception {
		return Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png"));
	}

	/** The next line that the app sent. */
	public String empfange() throws Exception {
		String zeile = empfangen.poll(10, TimeUnit.SECONDS);
		assertNotNull("nothing received", zeile);
		return zeile;
	}

	public void sende(String... zeilen) throws Exception {
		for (int i = 0; i < 100 && out == null; i++)
			Thread.sleep(100);
		for (String zeile : zeilen)
			out.println(zeile);
	}

	/** Sends the lines, then waits for the app's answer to programmdata: all before it is done. */
	public void sendeUndWarte(String... zeilen) throws Exception {
		sende(zeilen);
		sende("programmdata");
		while (!empfange().startsWith("programmdata;"))
			;
	}

	/** Hangs up on the phone, as the server does when it goes down. */
	public void auflegen() throws Exception {
		sende();
		verbindung.close();
	}

	/** Creates ConnectionWorkService as Android does and hands its binder to bindService. */
	public static ConnectionWorkService dienst() {
		ConnectionWorkService.mTcpClient = null;
		// One worker thread, reused by the next connect task as Android's pool does.
		ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
		ConnectionWorkService dienst = Robolectric.setupService(ConnectionWorkService.class);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConnectionWorkService.class), dienst.onBind(null));
		return dienst;
	}

	@Override
	public void close() {
		if (ConnectionWorkService.mTcpClient != null)
			ConnectionWorkService.mTcpClient.stopClient();
		http.stop(0);
		try {
			server.close();
			if (verbindung != null)
				verbindung.close();
		} catch (Exception e) {
			// already closed
		}
	}
}
