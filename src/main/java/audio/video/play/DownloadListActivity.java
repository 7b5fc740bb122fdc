/*
 * Lists download tasks from the shared DownloadTaskManager, split by the "isDownloaded" extra:
 * when true it shows only finished tasks, and when false it shows every other state. A custom
 * ArrayAdapter fills each row with the title, the progress bar and a thumbnail read from the app's
 * assets. While resumed, the activity is a listener on every task the manager holds. Each update
 * clears and refills the adapter from the manager's current task list.
 */
package audio.video.play;

import android.app.ListActivity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import audio.video.play.dmgr.DownloadListener;
import audio.video.play.dmgr.DownloadTask;
import audio.video.play.dmgr.DownloadTaskManager;

import java.io.IOException;
import java.io.InputStream;

// The downloads in progress, or with isDownloaded the finished ones: thumbnail, title and progress.
public class DownloadListActivity extends ListActivity implements DownloadListener {

	private static final String ASSET = "file:///android_asset/";

	private DownloadTaskManager manager;
	private boolean isDownloaded;
	private ArrayAdapter<DownloadTask> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra defaults to false, so an intent without it shows the tasks that have not
		// finished.
		isDownloaded = getIntent().getBooleanExtra("isDownloaded", false);
		manager = DownloadTaskManager.getInstance(this);
		// R.id.title is passed so the base adapter can bind its default text. getView then
		// overwrites that text with the task title and fills the other views itself.
		adapter = new ArrayAdapter<DownloadTask>(this, R.layout.download_item, R.id.title) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				DownloadTask task = getItem(position);
				((TextView) row.findViewById(R.id.title)).setText(task.getTitle());
				((ProgressBar) row.findViewById(R.id.progress)).setProgress(task.getPercent());
				ImageView thumbnail = (ImageView) row.findViewById(R.id.thumbnail);
				// try-with-resources closes the asset stream even if decoding fails.
				try (InputStream in = getAssets().open(task.getThumbnail().replace(ASSET, ""))) {
					thumbnail.setImageBitmap(BitmapFactory.decodeStream(in));
				} catch (IOException e) {
					// A missing or unreadable asset falls back to the launcher icon, so the row
					// never keeps a thumbnail from a recycled view.
					thumbnail.setImageResource(R.drawable.ic_launcher);
				}
				return row;
			}
		};
		setListAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration covers only the tasks the manager holds at this moment.
		for (DownloadTask task : manager.getTasks()) {
			manager.registerListener(task, this);
		}
		// The argument is ignored, so null simply forces one full rebuild of the list with the
		// current states.
		onDownloadUpdate(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The activity is removed from every task, so paused screens get no further updates.
		manager.unregisterListener(this);
	}

	public void onDownloadUpdate(DownloadTask updated) {
		adapter.clear();
		for (DownloadTask task : manager.getTasks()) {
			// Comparing the two booleans picks FINISHED tasks when isDownloaded is true. When it
			// is false, it picks WAITING, DOWNLOADING and FAILED tasks.
			if ((task.getState() == DownloadTask.FINISHED) == isDownloaded) {
				adapter.add(task);
			}
		}
	}
}
