/*
 * Looks up resources by type and name in the app's own package, through one shared instance that
 * holds the application context.
 */
package audio.video.play.dmgr;

import android.content.Context;

// The app's resources that the download code finds by name.
public class Res {

	private static Res instance;

	private final Context context;

	private Res(Context context) {
		// The singleton keeps the application context, so it never holds on to an activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized Res getInstance(Context context) {
		if (instance == null) {
			instance = new Res(context);
		}
		return instance;
	}

	public int getId(String type, String name) {
		// getIdentifier returns 0 when no resource has that name.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public String getString(String name) {
		// An unknown name gives id 0, which getString does not accept.
		return context.getString(getId("string", name));
	}
}
