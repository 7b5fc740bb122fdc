/*
 * Drives the main screen's quick-action popup under Robolectric and checks each entry. Home loads
 * a language-specific asset page, and the two search entries turn a dialog's query and spinner
 * choice into a portal URL. Download, Share and More start activities or open the options menu.
 * Every test first calls start() from AppCase, then opens an entry with quick(pos), where pos is
 * the entry's index in the titles array.
 */
package audio.video.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QuickActionTest extends AppCase {

	@Test
	public void searchButtonShowsTheSevenItemsAndATapRunsOne() {
		start();
		main.findViewById(R.id.searchmenu2).performClick();
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		String[] titles = { "Home", "Video search", "Song search", "Download", "Bookmark", "Share", "More" };
		assertEquals(titles.length, popup().getChildCount());
		for (int i = 0; i < titles.length; i++) {
			TextView row = (TextView) popup().getChildAt(i);
			assertEquals(titles[i], row.getText().toString());
			assertNotNull(row.getCompoundDrawables()[0]);
		}
		// Storing "ru" before tapping Home makes the expected page the -ru asset rather than the
		// default language.
		prefs().edit().putString("avplang", "ru").commit();
		// A different page is loaded first, so the url() assertion proves that Home itself
		// navigated.
		web.loadUrl("http://mobile-portal.example/x");
		popup().getChildAt(0).performClick();
		assertFalse(window.isShowing());
		assertEquals("file:///android_asset/AvpTube-ru.html", url());
		assertEquals(main.getString(R.string.msghome), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Opens entry pos, types the query into sbox, picks index 1 of the given spinner and presses
	 * search. It returns the dialog so the caller can check that it closed.
	 */
	private Dialog search(int pos, int spinner, String query) {
		quick(pos);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.sbox)).setText(query);
		((Spinner) dialog.findViewById(spinner)).setSelection(1);
		dialog.findViewById(R.id.btnsearch).performClick();
		return dialog;
	}

	@Test
	public void videoSearchLoadsThePortalQueryAndCancelCloses() {
		start();
		// The query " cats & dogs " is trimmed and encoded, so spaces become %20 and & becomes
		// %26. Only the URL's prefix and suffix are checked, not the c= value.
		assertFalse(search(1, R.id.option, " cats & dogs ").isShowing());
		assertTrue(url().startsWith("http://mobile-portal.example/android/tube/search.php?q=cats%20%26%20dogs&app=11&c="));
		assertTrue(url().endsWith("&map=1&ob=1"));
		String searched = url();
		// Reopening the entry and cancelling must leave the previous search page loaded.
		quick(1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btncancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(searched, url());
	}

	@Test
	public void songSearchLoadsTheMusicQuery() {
		start();
		assertFalse(search(2, R.id.option2, "song").isShowing());
		assertTrue(url().startsWith("http://mobile-portal.example/music/free/?q=song&app=11&c="));
		assertTrue(url().endsWith("&ob=1"));
	}

	@Test
	public void downloadShareAndMore() {
		start();
		quick(3);
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(DownloadListActivity.class.getName(), list.getComponent().getClassName());
		// The default is true, so this passes only if the extra is present and false.
		assertFalse(list.getBooleanExtra("isDownloaded", true));
		quick(5);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://app-host.example/app.apk"));
		quick(6);
		// Lets the menu opening that was posted to the main looper run before the window names are
		// read.
		idle();
		// the options menu opens as a panel window attached to the Activity
		assertTrue(Arrays.stream(WindowManagerGlobal.getInstance().getViewRootNames()).anyMatch(n -> n.startsWith("AtchDlg:")));
	}
}
