/*
 * Opens settings from the main menu, changes the language and turns off micon, then checks both
 * effects on the main screen.
 */
package audio.video.play;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppCase {

	@Test
	@SuppressWarnings("deprecation")
	public void settingsChooseTheLanguageAndTheSearchButton() {
		start();
		shadowOf(main).clickMenuItem(R.id.menu_setting);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(TABMAIN.class.getName(), intent.getComponent().getClassName());
		TABMAIN settings = Robolectric.buildActivity(TABMAIN.class, intent).setup().get();
		ListPreference language = (ListPreference) settings.findPreference("avplang");
		assertEquals("en", language.getValue());
		// The Home assertion below expects the -ru page, so index 5 of this list's values is "ru".
		language.setValueIndex(5);
		((CheckBoxPreference) settings.findPreference("micon")).setChecked(false);
		shadowOf(main).clickMenuItem(R.id.menu_home);
		assertEquals("file:///android_asset/AvpTube-ru.html", url());
		// Restarting makes the main screen read micon=false again, which hides searchmenu2.
		start();
		assertEquals(View.GONE, main.findViewById(R.id.searchmenu2).getVisibility());
	}
}
