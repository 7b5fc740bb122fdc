/*
 * Robolectric shadow that makes WebIconDatabase.getInstance return an object that does nothing.
 */
package audio.video.play;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// Host set-up: Robolectric has no WebView provider, so the icon database does nothing here.
@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {

	@Implementation
	protected static WebIconDatabase getInstance() {
		// Each call returns a new anonymous instance. All of its methods are empty, so icon
		// requests never call their IconListener.
		return new WebIconDatabase() {
			public void open(String path) {}
			public void close() {}
			public void removeAllIcons() {}
			public void requestIconForPageUrl(String url, IconListener listener) {}
			public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {}
			public void retainIconForPageUrl(String url) {}
			public void releaseIconForPageUrl(String url) {}
		};
	}
}
