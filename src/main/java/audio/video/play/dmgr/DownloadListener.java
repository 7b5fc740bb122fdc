/*
 * Callback that DownloadTaskManager posts to its listeners on the main thread each time it records
 * a new state for a task.
 */
package audio.video.play.dmgr;

// Told of a task's start, progress, finish and failure, on the main thread.
public interface DownloadListener {
	void onDownloadUpdate(DownloadTask task);
}
