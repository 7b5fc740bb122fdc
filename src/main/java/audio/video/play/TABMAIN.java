/*
 * Shows the app's settings screen, built from the settings XML resource and stored in the default
 * shared preferences.
 */
package audio.video.play;

import android.os.Bundle;
import android.preference.PreferenceActivity;

// Settings: the home page language (avplang) and whether the search button shows (micon).
public class TABMAIN extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
