/*
 * Tests the main activity end to end. It covers the language and search-button settings on first
 * and later starts, and the options menu. It also covers exit-to-minimize, the buttons that need a
 * connection, and special link schemes. Page errors, progress and title from the chrome client,
 * and back-key handling across a recreate are checked too.
 */
package audio.video.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppCase {

	@Test
	@Config(qualifiers = "fr")
	public void firstStartStoresTheLocaleLanguage() {
		start();
		// On the first start, a French locale is stored as "fr" and picks the matching asset home
		// page.
		assertEquals("fr", prefs().getString("avplang", null));
		assertEquals("file:///android_asset/AvpTube-fr.html", url());
		assertEquals(View.VISIBLE, main.findViewById(R.id.searchmenu2).getVisibility());
	}

	@Test
	@Config(qualifiers = "ja")
	public void laterStartsFollowTheStoredSettings() {
		start();
		// The Japanese locale is stored as "en" on the first start.
		assertEquals("en", prefs().getString("avplang", null));
		prefs().edit().putString("avplang", "de").putBoolean("micon", false).commit();
		// The second start takes the stored language and hides the search button when "micon" is
		// false.
		start();
		assertEquals("file:///android_asset/AvpTube-de.html", url());
		assertEquals(View.GONE, main.findViewById(R.id.searchmenu2).getVisibility());
	}

	@Test
	public void optionsMenuNavigatesAndOpensAbout() {
		start();
		shadowOf(web).pushEntryToHistory("http://mobile-portal.example/w");
		shadowOf(web).pushEntryToHistory("http://mobile-portal.example/x");
		// Back moves to the earlier history entry.
		shadowOf(main).clickMenuItem(R.id.menu_back);
		assertEquals("http://mobile-portal.example/w", web.getUrl());
		shadowOf(main).clickMenuItem(R.id.menu_forward);
		// After forward, stop leaves the page at the latest entry.
		shadowOf(main).clickMenuItem(R.id.menu_stop);
		assertEquals("http://mobile-portal.example/x", web.getUrl());
		shadowOf(main).clickMenuItem(R.id.menu_home);
		assertEquals("file:///android_asset/AvpTube-en.html", url());
		shadowOf(main).clickMenuItem(R.id.menu_dload);
		assertEquals(DownloadListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(main).clickMenuItem(R.id.menu_about);
		Dialog about = ShadowDialog.getLatestDialog();
		// The about dialog closes from its own ok view.
		about.findViewById(R.id.ok).performClick();
		assertFalse(about.isShowing());
	}

	@Test
	public void exitOffersMinimizeThatNotifiesAndGoesHome() {
		start();
		shadowOf(main).clickMenuItem(R.id.menu_exit);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, exit.getListView().getCount());
		// Item 0, minimize, posts an ongoing notification under id 1 and opens the home screen.
		shadowOf(exit).clickOnItem(0);
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(1);
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(exit.isShowing());
	}

	@Test
	public void buttonsNeedAConnection() {
		start();
		// While online, back with history calls goBack once.
		shadowOf(web).setCanGoBack(true);
		main.back(null);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		offline();
		main.back(null);
		main.forward(null);
		// Offline, back and forward call nothing on the WebView.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(0, shadowOf(web).getGoForwardInvocations());
		main.go(null);
		assertEquals(main.getString(R.string.noconnection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		main.stop(null);
		// Stop still runs offline and shows its toast.
		assertEquals(main.getString(R.string.stopping), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storeLinksGoToThePortalAndPlayLinksEmbedTheVideo() {
		start();
		assertTrue(link("market://details?id=x"));
		// Store and apk links are sent to the portal, which receives an error parameter naming the
		// link kind.
		assertTrue(url().startsWith("http://mobile-portal.example/android?c="));
		assertTrue(url().endsWith("&error=market"));
		assertTrue(link("http://play.google.com/x"));
		assertTrue(url().endsWith("&error=googleplay"));
		assertTrue(link("https://play.google.com/x"));
		assertTrue(url().endsWith("&error=httpsgoogle"));
		assertTrue(link("http://host.example/x.apk"));
		assertTrue(url().endsWith("&error=apk"));
		assertTrue(link("play://abc"));
		assertTrue(shadowOf(web).getLastLoadData().data.contains("src=\"http://www.youtube.com/embed/abc?fs=0\""));
		// The market redirect is also logged under the tracker's tag.
		assertTrue(ShadowLog.getLogsForTag("EasyTracker").stream().anyMatch(l -> l.msg.contains("category=Market")));
	}

	@Test
	public void pageErrorShowsItsDescriptionAndTheErrorPage() {
		start();
		// -2 is passed as the error code. The description goes to an alert, and the asset error
		// page is loaded.
		client().onReceivedError(web, -2, "host not found", "http://mobile-portal.example/");
		assertEquals("host not found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("file:///android_asset/error.html", url());
	}

	@Test
	public void chromeClientShowsProgressAndTitle() {
		start();
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		chrome.onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, main.findViewById(R.id.progressBarLayout).getVisibility());
		// Below 100, the progress bar shows the percent followed by " %". At 100, the progress bar
		// hides.
		assertEquals("40 %", ((TextView) main.findViewById(R.id.progressStatus)).getText().toString());
		chrome.onProgressChanged(web, 100);
		assertEquals(View.GONE, main.findViewById(R.id.progressBarLayout).getVisibility());
		chrome.onReceivedTitle(web, web.getTitle());
		assertEquals("AvpTube - " + web.getTitle(), main.getTitle().toString());
	}

	@Test
	public void backKeyGoesBackInThePageElseLeavesAndThePageOutlivesARestart() {
		start();
		shadowOf(web).pushEntryToHistory("http://mobile-portal.example/x");
		// The WebView history is saved and restored across recreate, so the page comes back.
		controller.recreate();
		WebView restored = (WebView) controller.get().findViewById(R.id.webkit);
		assertEquals("http://mobile-portal.example/x", restored.getUrl());
		shadowOf(restored).setCanGoBack(true);
		controller.get().onBackPressed();
		assertEquals(1, shadowOf(restored).getGoBackInvocations());
		assertFalse(controller.get().isFinishing());
		shadowOf(restored).setCanGoBack(false);
		controller.get().onBackPressed();
		// With no page history left, back finishes the activity.
		assertTrue(controller.get().isFinishing());
	}
}
