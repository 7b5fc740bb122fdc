/*
 * Tests bookmarks and the page history. A quick action stores portal pages in the bookmarks
 * database and refuses other hosts. "about:bookmarks" renders those rows as HTML. Pages started in
 * the WebView build a newest-first history dialog with titles and favicons. History is skipped
 * while offline.
 */
package audio.video.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import audio.video.play.db.database;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BookmarkHistoryTest extends AppCase {

	@Test
	public void portalPagesAreBookmarkedAndListedOnTheBookmarksPage() {
		start();
		web.loadUrl("http://mobile-portal.example/android/tube/watch?v=1&x=2");
		// Row 4 of the quick action popup is the bookmark action.
		quick(4);
		assertEquals("Bookmark Added", ShadowToast.getTextOfLatestToast());
		web.loadUrl("http://other.example/");
		quick(4);
		// A page on another host is rejected with a toast and adds no row.
		assertEquals("Not Valid For Bookmark", ShadowToast.getTextOfLatestToast());
		// Exactly one row shows the first save stored and the second did not.
		assertEquals(1, new database(main).openToWrite().queueAll().getCount());
		// The client handles the special URL itself and renders the page with loadData, so the
		// test reads the shadow's last loaded data.
		assertTrue(link("about:bookmarks"));
		// here a page's title is its URL
		String page = shadowOf(web).getLastLoadData().data;
		// The '&' in the stored URL appears as "&amp;" in the generated HTML.
		String link = "http://mobile-portal.example/android/tube/watch?v=1&amp;x=2";
		assertTrue(page.contains("<a href=\"" + link + "\"></a>"));
		assertTrue(page.contains("'/>" + link));
	}

	private AlertDialog history() {
		// The view argument is unused, so null is passed.
		main.history(null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private View row(AlertDialog dialog, int pos) {
		ListAdapter adapter = dialog.getListView().getAdapter();
		// The adapter builds rows directly, so the test can check the views without laying out the
		// dialog.
		return adapter.getView(pos, null, dialog.getListView());
	}

	@Test
	public void startedPagesEnterTheHistoryNewestFirst() {
		start();
		String one = "http://mobile-portal.example/android/one";
		String two = "http://mobile-portal.example/android/two";
		client().onPageStarted(web, one, null);
		client().onPageStarted(web, two, null);
		// URL one starts twice, yet the list below holds two entries, with one first, as it was
		// started last.
		client().onPageStarted(web, one, null);
		web.loadUrl(one);
		// The title and icon reported for the loaded page land on its history entry, row 0.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Page one");
		Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		shadowOf(web).getWebChromeClient().onReceivedIcon(web, icon);
		AlertDialog dialog = history();
		assertEquals(2, dialog.getListView().getAdapter().getCount());
		assertEquals("Page one", ((TextView) row(dialog, 0).findViewById(R.id.textView1)).getText().toString());
		assertEquals(icon, ((BitmapDrawable) ((ImageView) row(dialog, 0).findViewById(R.id.favicon)).getDrawable()).getBitmap());
		// A page without a title is listed by its path.
		assertEquals("/two", ((TextView) row(dialog, 1).findViewById(R.id.textView1)).getText().toString());
		// Picking a row loads its URL.
		shadowOf(dialog).clickOnItem(1);
		assertEquals(two, url());
		shadowOf(main).clickMenuItem(R.id.menu_history);
		// The positive button works with the posted step that idle() runs, leaving a fresh history
		// dialog with no entries.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, history().getListView().getAdapter().getCount());
	}

	@Test
	public void pagesStartedOfflineAreNotKept() {
		start();
		offline();
		client().onPageStarted(web, "http://mobile-portal.example/android/one", null);
		// Offline, a page start shows the no-connection alert.
		assertEquals(main.getString(R.string.noconnection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(history().getListView().getAdapter().getCount() > 0);
	}
}
