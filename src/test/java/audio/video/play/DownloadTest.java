/*
 * Tests downloads against a local HttpServer. The server replies "bytes of <path>", sends 404 for
 * paths containing "missing", and holds "slow" paths after the first 4 bytes until the release
 * latch opens. Downloads run on the manager's pool and report through main-looper posts. So task()
 * polls the shared manager, running idle() between checks, until a task with the URL reaches a
 * given state. The tests cover apk links, the mp3 and page-download dialogs, failure, the download
 * lists, and the update check.
 */
package audio.video.play;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import audio.video.play.dmgr.DownloadTask;
import audio.video.play.dmgr.DownloadTaskManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class DownloadTest extends AppCase {

	private HttpServer server;
	private String base;
	/**
	 * Server threads add to this list while the test thread reads it, so a thread-safe list is
	 * used.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	/**
	 * One count, opened by the slow test or by stop(), lets held responses finish.
	 */
	private final CountDownLatch release = new CountDownLatch(1);

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system pick a free port, which base then records.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(path);
			byte[] body = ("bytes of " + path).getBytes();
			// The length is announced for the whole body, so the client can compute progress. For
			// a 404, getInputStream throws before the output file is opened.
			exchange.sendResponseHeaders(path.contains("missing") ? 404 : 200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				// Only the first 4 bytes are sent and flushed, so a slow download is seen as
				// DOWNLOADING partway through.
				out.write(body, 0, 4);
				out.flush();
				if (path.contains("slow")) {
					release.await(10, TimeUnit.SECONDS);
				}
				out.write(body, 4, body.length - 4);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		start();
	}

	@After
	public void stop() {
		// Opening the latch first lets a held handler finish before the server stops.
		release.countDown();
		server.stop(0);
	}

	private DownloadTask task(String url, int state) throws InterruptedException {
		// The loop makes 500 tries with 20 ms sleeps, about 10 seconds in all, before failing.
		for (int i = 0; i < 500; i++) {
			idle();
			for (DownloadTask task : DownloadTaskManager.getInstance(main).getTasks()) {
				if (task.getUrl().equals(url) && task.getState() == state) {
					return task;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError(url + " never reached state " + state);
	}

	// <external storage>/AvpTube/name (the app takes the external storage folder once per class loader)
	private static void assertSaved(String name, File file) {
		assertEquals(name, file.getName());
		assertEquals("AvpTube", file.getParentFile().getName());
		assertTrue(file.getParent().startsWith(System.getProperty("java.io.tmpdir")));
	}

	@Test
	public void apk2LinkDownloadsTheApkAndNotifies() throws Exception {
		// An ".apk2" link starts a download of the same URL without the trailing "2".
		assertTrue(link(base + "/files/app.apk2"));
		DownloadTask task = task(base + "/files/app.apk", DownloadTask.FINISHED);
		assertSaved("app.apk", task.getFile());
		assertArrayEquals("bytes of /files/app.apk".getBytes(), Files.readAllBytes(task.getFile().toPath()));
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is found under the id taken from the task URL's hashCode.
		String text = shadowOf(nm).getNotification(task.getUrl().hashCode()).extras.getString("android.text");
		assertEquals(main.getString(R.string.result) + task.getFile().getPath(), text);
	}

	@Test
	public void mp3LinkOffersTheAppsManagerPlayAndAndroidsManager() throws Exception {
		String url = base + "/music/song.mp3";
		assertTrue(link(url));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button downloads through the app's manager.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertSaved("song.mp3", task(url, DownloadTask.FINISHED).getFile());
		link(url);
		// The negative button plays the file with an ACTION_VIEW intent typed "audio/mpeg".
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("audio/mpeg", play.getType());
		link(url);
		// The neutral button hands the file to Android's DownloadManager, which records exactly
		// one request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
	}

	@Test
	public void pageDownloadOffersTheAppsManagerAndCancel() throws Exception {
		String url = base + "/page/file.zip";
		// Calls the WebView's download listener as if the page started a 30-byte zip download.
		shadowOf(web).getDownloadListener().onDownloadStart(url, "agent", "", "application/zip", 30);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(task(url, DownloadTask.FINISHED).getFile().exists());
		shadowOf(web).getDownloadListener().onDownloadStart(url, "agent", "", "application/zip", 30);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		// Only the first, accepted download reached the server, so cancel started nothing.
		assertEquals(1, requests.size());
	}

	@Test
	public void missingFileFailsAndLeavesNoFile() throws Exception {
		link(base + "/files/missing.apk2");
		DownloadTask task = task(base + "/files/missing.apk", DownloadTask.FAILED);
		// The 404 failed the task before the file was created.
		assertFalse(task.getFile().exists());
	}

	@Test
	public void downloadListShowsRunningThenFinishedTasks() throws Exception {
		link(base + "/files/slow.apk2");
		String url = base + "/files/slow.apk";
		// The slow server keeps the task DOWNLOADING until the latch opens.
		task(url, DownloadTask.DOWNLOADING);
		ListView running = list(false);
		// The manager lists tasks oldest first, so the newest task is in the last row.
		assertEquals("/slow.apk", ((DownloadTask) running.getItemAtPosition(running.getCount() - 1)).getTitle());
		release.countDown();
		DownloadTask task = task(url, DownloadTask.FINISHED);
		for (int i = 0; i < running.getCount(); i++) {
			// The running list stayed resumed and was rebuilt on the FINISHED update, so the task
			// has left it.
			assertFalse(running.getItemAtPosition(i) == task);
		}
		ListView finished = list(true);
		// Identity is compared because the adapter holds the manager's own task objects.
		assertTrue(finished.getItemAtPosition(finished.getCount() - 1) == task);
	}

	private ListView list(boolean isDownloaded) {
		Intent intent = new Intent(main, DownloadListActivity.class).putExtra("isDownloaded", isDownloaded);
		return Robolectric.buildActivity(DownloadListActivity.class, intent).setup().get().getListView();
	}

	@Test
	public void checkUpdateDownloadsTheAppThroughTheManager() throws Exception {
		// the app's own host is reached through a proxy on this machine
		System.setProperty("http.proxyHost", "127.0.0.1");
		// With the proxy set, the request to the app's host comes to the local server, which sees
		// only the path.
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			shadowOf(main).clickMenuItem(R.id.menu_chkup);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			DownloadTask task = task("http://app-host.example/app.apk", DownloadTask.FINISHED);
			// The update is saved as AvpTube.apk in the app's download folder.
			assertSaved("AvpTube.apk", task.getFile());
			// Exactly one request, for "/app.apk", reached the server.
			assertEquals("[/app.apk]", requests.toString());
		} finally {
			// The proxy is cleared, so other tests connect directly.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
