/*
 * Holds the two views of one history row, so a row can be refilled without searching its layout
 * again.
 */
package audio.video.play.webview;

import android.widget.ImageView;
import android.widget.TextView;

// The views of one history row.
public class LinkHolder {

	private TextView url;
	private ImageView imageView;

	public TextView getUrl() {
		return url;
	}

	public void setUrl(TextView url) {
		this.url = url;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}
}
