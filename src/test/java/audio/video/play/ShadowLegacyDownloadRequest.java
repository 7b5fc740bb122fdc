/*
 * Shadow that replaces DownloadManager.Request's public-folder destination for tests, so a
 * download request can name any folder.
 */
package audio.video.play;

import android.app.DownloadManager;
import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

// Host set-up: an app that targets SDK 22 has legacy external storage, where a request may name any public
// folder; Robolectric's request allows only the standard ones.
@Implements(DownloadManager.Request.class)
public class ShadowLegacyDownloadRequest extends ShadowDownloadManager.ShadowRequest {

	@RealObject
	private DownloadManager.Request request;

	@Implementation
	protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
		// Any dirType is resolved, including non-standard names, without the shadow's check.
		File dir = Environment.getExternalStoragePublicDirectory(dirType);
		// Creates the folder so the destination exists; if it is already there, the result is
		// ignored.
		dir.mkdirs();
		setDestinationFromBase(dir, subPath);
		// Returns the real request so that calls can be chained, as with the framework method.
		return request;
	}
}
