/*
 * Mutable record for one entry in the page history. The URL is fixed, while the title and favicon
 * can be set later.
 */
package audio.video.play.webview;

import android.graphics.Bitmap;

// A visited page of the history: its URL, and the title and favicon the page gives.
public class Link {

	private final String url;
	/**
	 * The title stays null until setTitle is called.
	 */
	private String title;
	private Bitmap favicon;

	public Link(String url, Bitmap favicon) {
		this.url = url;
		this.favicon = favicon;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Bitmap getFavicon() {
		return favicon;
	}

	public void setFavicon(Bitmap favicon) {
		this.favicon = favicon;
	}
}
