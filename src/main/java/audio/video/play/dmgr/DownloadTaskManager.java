/*
 * Keeps every task it has seen, each with a set of listeners, in one process-wide singleton.
 * startDownload queues the task on a two-thread pool. The worker streams the URL into the task's
 * file and calls update, which posts each new state to the main looper. Task fields and listener
 * calls are only touched there, so listeners must not block.
 */
package audio.video.play.dmgr;

import android.content.Context;
import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Runs the app's downloads off the main thread and tells each task's listeners how they go.
public class DownloadTaskManager {

	private static DownloadTaskManager instance;

	/**
	 * Insertion order is kept, so getTasks lists tasks oldest first. Keys use identity, because
	 * DownloadTask has no equals override.
	 */
	private final Map<DownloadTask, Set<DownloadListener>> tasks = new LinkedHashMap<DownloadTask, Set<DownloadListener>>();
	/**
	 * At most two downloads run at once, and later tasks wait in the pool's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	/**
	 * Built from the context's main looper, so every posted update runs on the UI thread.
	 */
	private final Handler handler;

	private DownloadTaskManager(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * The first caller's context creates the instance, and later contexts are ignored.
	 */
	public static synchronized DownloadTaskManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadTaskManager(context);
		}
		return instance;
	}

	// The task's listeners; a task is kept from its first listener or start on.
	private Set<DownloadListener> listenersOf(DownloadTask task) {
		Set<DownloadListener> listeners = tasks.get(task);
		if (listeners == null) {
			listeners = new LinkedHashSet<DownloadListener>();
			tasks.put(task, listeners);
		}
		return listeners;
	}

	public void registerListener(DownloadTask task, DownloadListener listener) {
		listenersOf(task).add(listener);
	}

	/**
	 * The listener is removed from every task. Tasks are never removed from the map.
	 */
	public void unregisterListener(DownloadListener listener) {
		for (Set<DownloadListener> listeners : tasks.values()) {
			listeners.remove(listener);
		}
	}

	public List<DownloadTask> getTasks() {
		// A copy is returned, so callers can iterate while the map changes.
		return new ArrayList<DownloadTask>(tasks.keySet());
	}

	public void startDownload(final DownloadTask task) {
		// The task is entered before it is queued, so lists show it as WAITING before a worker
		// picks it up.
		listenersOf(task);
		executor.execute(new Runnable() {
			public void run() {
				download(task);
			}
		});
	}

	private void download(DownloadTask task) {
		// The first post sets DOWNLOADING with 0 of 0 bytes, so the percent reads 0 until the
		// length is known.
		update(task, DownloadTask.DOWNLOADING, 0, 0);
		long done = 0;
		long total = 0;
		try {
			URLConnection connection = new URL(task.getUrl()).openConnection();
			try (InputStream in = connection.getInputStream()) {
				// The length is -1 when the response has no Content-Length. Then only the final
				// update carries the byte counts.
				total = connection.getContentLengthLong();
				task.getFile().getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(task.getFile())) {
					byte[] buffer = new byte[8192];
					int percent = 0;
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						done += n;
						// A post happens only when the whole percent rises. For a total of 1000
						// read in 4-byte chunks, the first post comes at 12 bytes (1%) and the
						// next at 20 bytes (2%). This bounds the posts at about 100 per download.
						if (total > 0 && done * 100 / total > percent) {
							percent = (int) (done * 100 / total);
							update(task, DownloadTask.DOWNLOADING, done, total);
						}
					}
				}
			}
			// Reached only after both streams have closed without error.
			update(task, DownloadTask.FINISHED, done, total);
		} catch (IOException e) {
			// Any I/O error, such as an HTTP error from getInputStream, reports FAILED with the
			// bytes counted so far.
			update(task, DownloadTask.FAILED, done, total);
		}
	}

	private void update(final DownloadTask task, final int state, final long done, final long total) {
		// The values are captured in final parameters and applied on the main thread, so the task
		// never changes on a worker thread.
		handler.post(new Runnable() {
			public void run() {
				task.setProgress(state, done, total);
				// The set is copied, so a listener may unregister during its own callback without
				// breaking the loop.
				for (DownloadListener listener : new ArrayList<DownloadListener>(listenersOf(task))) {
					listener.onDownloadUpdate(task);
				}
			}
		});
	}
}
