/*
 * Holds one download's source URL, target file, title and thumbnail, plus its state and byte
 * counts. Only DownloadTaskManager changes the state, through the package-private setProgress,
 * posted to the main thread. The class does not override equals, so the manager tells tasks apart
 * by object identity, even when two tasks share a URL.
 */
package audio.video.play.dmgr;

import java.io.File;

// One download: where it comes from, where it goes, and how far it is (kept on the main thread).
public class DownloadTask {

	/**
	 * A task moves from WAITING to DOWNLOADING, then to FINISHED or FAILED.
	 */
	public static final int WAITING = 0;
	public static final int DOWNLOADING = 1;
	public static final int FINISHED = 2;
	public static final int FAILED = 3;

	private final String url;
	private final File file;
	private final String title;
	private String thumbnail;
	private int state = WAITING;
	private long downloadedSize;
	private long totalSize;

	public DownloadTask(String url, String savePath, String fileName, String title, String thumbnail) {
		this.url = url;
		// The file is savePath joined with fileName. Neither folder is created here; the manager
		// creates the parent folder just before writing.
		this.file = new File(savePath, fileName);
		this.title = title;
		this.thumbnail = thumbnail;
	}

	public String getUrl() {
		return url;
	}

	public File getFile() {
		return file;
	}

	public String getTitle() {
		return title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public int getState() {
		return state;
	}

	public int getPercent() {
		// Integer math rounds down: 512 of 2048 bytes gives 25. An unknown or zero total, such as
		// -1 from a missing Content-Length, gives 0.
		return totalSize > 0 ? (int) (downloadedSize * 100 / totalSize) : 0;
	}

	/**
	 * The state is written last, after the byte counts.
	 */
	void setProgress(int state, long downloadedSize, long totalSize) {
		this.downloadedSize = downloadedSize;
		this.totalSize = totalSize;
		this.state = state;
	}
}
