/*
 * Drives the capture path end to end. visit loads a page and fires the WebViewClient's
 * onLoadResource. The https player config request that follows goes through a URL handler that
 * sends it to a local HttpServer. That server returns the JSON stored in configs and counts each
 * path it is asked for in requests. The tests check the capture toast, the resolution dialog, the
 * queued DownloadManager request, that each page is fetched once, and that pages with no files
 * offer nothing.
 */
package com.pelbeDex.downLaoderHDVideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Vimeo's player config is answered by a loopback server with JSON made here. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
	/**
	 * Config bodies keyed by request path; a missing path gets a 404. The map is static and never
	 * cleared, so each test uses its own video ids.
	 */
	private static final Map<String, String> configs = new ConcurrentHashMap<>();
	/**
	 * Hit count per path. Concurrent maps are used because the server thread writes them while the
	 * test thread reads them.
	 */
	private static final Map<String, Integer> requests = new ConcurrentHashMap<>();
	private MainActivity activity;

	@BeforeClass
	public static void answerVimeoFromLoopback() throws IOException {
		// Port 0 lets the system pick a free port; the real port is read back below.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.merge(path, 1, Integer::sum);
			byte[] body = configs.getOrDefault(path, "").getBytes(StandardCharsets.UTF_8);
			// An empty body answers 404 with length -1, which means no response body; otherwise
			// 200 with the exact byte count.
			exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String loopback = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
		// The factory can be set only once per JVM, which is why this runs in @BeforeClass.
		// Returning null for other protocols keeps the default handlers, so the plain http
		// connection to loopback below is not redirected again.
		URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) throws IOException {
				// Only the path and query are kept: any https URL ending in /video/101/config
				// reaches the loopback path /video/101/config.
				return new URL(loopback + url.getFile()).openConnection();
			}
		});
	}

	@Before
	public void startApp() {
		// Runs every AsyncTask inline on the calling thread, so fetching and parsing are done
		// before the assertions.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Opens a video page as the browser does: the page loads, then its resources. */
	private void visit(String page) {
		WebView webView = MainActivity.webVideoView;
		webView.loadUrl(page);
		// Robolectric's WebView loads nothing, so the resource callback is fired by hand. Idling
		// the main looper then runs any work posted to it, such as the toast.
		shadowOf(webView).getWebViewClient().onLoadResource(webView, page + "/player.js");
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Two progressive files, 1280x720 first and 640x360 second; the quality field is not read by
	 * the parser.
	 */
	private static String config(String id) {
		return "{\"request\":{\"files\":{\"progressive\":["
				+ "{\"width\":1280,\"height\":720,\"quality\":\"720p\",\"url\":\"https://cdn.test/" + id + "-720.mp4\"},"
				+ "{\"width\":640,\"height\":360,\"quality\":\"360p\",\"url\":\"https://cdn.test/" + id + "-360.mp4\"}]}}}";
	}

	private CharSequence[] pressDownload() {
		activity.findViewById(R.id.btn_download).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when the button showed no dialog in this test.
		return dialog == null ? null : shadowOf(dialog).getItems();
	}

	@Test
	public void videoPageCapturesOneResolutionPerFile() {
		configs.put("/video/101/config", config("101"));
		visit("https://vimeo.com/101");
		assertEquals("Link captured please press download button to download file.", ShadowToast.getTextOfLatestToast());
		// Each label is width x height, taken from the parsed files in array order.
		assertArrayEquals(new String[] { "1280x720", "640x360" }, pressDownload());
	}

	@Test
	public void pickedResolutionDownloadsIntoDownloadAll() {
		configs.put("/video/202/config", config("202"));
		visit("https://vimeo.com/202");
		pressDownload();
		// Item 0 is the first progressive entry, the 720p file.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

		DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		DownloadManager.Request request = shadowOf(downloads).getRequest(0);
		assertEquals(Uri.parse("https://cdn.test/202-720.mp4"), shadowOf(request).getUri());
		File file = new File(Environment.getExternalStorageDirectory(), "DownloadAll/202_1280x720.mp4");
		assertEquals(Uri.fromFile(file), shadowOf(request).getDestination());
	}

	@Test
	public void eachNewVideoPageIsCapturedOnce() {
		configs.put("/video/303/config", config("303"));
		configs.put("/video/304/config", config("304"));
		visit("https://vimeo.com/303");
		// Visiting the same page again must not cause a second config request.
		visit("https://vimeo.com/303");
		visit("https://vimeo.com/304");
		assertEquals(1, (int) requests.get("/video/303/config"));
		assertEquals(1, (int) requests.get("/video/304/config"));
	}

	@Test
	public void nothingToDownloadWithoutCapturedFiles() {
		String nothing = "No link captured yet, open a video first.";
		configs.put("/video/403/config", config("403"));
		visit("https://vimeo.com/403");
		// The server answers 404 for video 404, so only the first visit shows a toast.
		visit("https://vimeo.com/404");
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(pressDownload());
		assertEquals(nothing, ShadowToast.getTextOfLatestToast());

		// A files object without progressive parses to an empty list, so nothing is captured.
		configs.put("/video/405/config", "{\"request\":{\"files\":{}}}");
		visit("https://vimeo.com/405");
		// The latest toast is still the no-link one, which shows this visit produced no capture
		// toast.
		assertEquals(nothing, ShadowToast.getTextOfLatestToast());
		assertNull(pressDownload());
		assertEquals(nothing, ShadowToast.getTextOfLatestToast());
		DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(0, shadowOf(downloads).getRequestCount());
	}
}
