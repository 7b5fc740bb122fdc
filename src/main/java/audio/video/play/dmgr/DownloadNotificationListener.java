/*
 * A DownloadListener that turns each task update into one system notification. The notification id
 * comes from the task's URL, so each update replaces the last notification for that task. While
 * the task is downloading, the notification is ongoing and shows a progress bar. When the task
 * finishes, the notification can be dismissed and shows the saved path. Tapping the notification
 * opens DownloadListActivity on the finished or unfinished list, matching the task's state.
 */
package audio.video.play.dmgr;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import audio.video.play.DownloadListActivity;

// Shows a task's progress, then its completion or failure, as a notification that opens the download list.
public class DownloadNotificationListener implements DownloadListener {

	private final Context context;
	private final NotificationManager notificationManager;
	private final int id;

	public DownloadNotificationListener(Context context, DownloadTask task) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The same hash also serves as the PendingIntent request code below, so each task URL gets
		// its own intent.
		id = task.getUrl().hashCode();
	}

	@SuppressWarnings("deprecation")
	public void onDownloadUpdate(DownloadTask task) {
		// Strings and the icon are looked up by name through Res, not through generated R fields.
		Res res = Res.getInstance(context);
		int state = task.getState();
		String text;
		if (state == DownloadTask.FINISHED) {
			text = res.getString("result") + task.getFile().getPath();
		} else if (state == DownloadTask.FAILED) {
			text = res.getString("error");
		} else {
			// Covers both WAITING and DOWNLOADING. The text is the "download" string, a space, the
			// percent, and " %".
			text = res.getString("download") + " " + task.getPercent() + " %";
		}
		Intent intent = new Intent(context, DownloadListActivity.class);
		// A finished download opens the finished list. Any other state opens the list of
		// unfinished tasks.
		intent.putExtra("isDownloaded", state == DownloadTask.FINISHED);
		// Only DOWNLOADING counts as running: the notification then cannot be swiped away and
		// shows progress. Every other state cancels the notification when it is tapped.
		boolean running = state == DownloadTask.DOWNLOADING;
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(res.getId("drawable", "ic_launcher"))
				.setContentTitle(task.getTitle())
				.setContentText(text)
				.setOngoing(running)
				.setAutoCancel(!running)
				.setContentIntent(PendingIntent.getActivity(context, id, intent,
						PendingIntent.FLAG_UPDATE_CURRENT));
		if (running) {
			builder.setProgress(100, task.getPercent(), false);
		}
		notificationManager.notify(id, builder.build());
	}
}
