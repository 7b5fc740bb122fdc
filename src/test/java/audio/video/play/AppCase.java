/*
 * Base class for the Robolectric tests. It starts AvpTubeMain, keeps its WebView, and offers
 * helpers that drive the app the way a user does. These helpers open links through the
 * WebViewClient, pick rows from the quick action popup, cut the network, and run posted
 * main-thread work. Subclasses call start() first, because the other instance helpers need main
 * and web.
 */
package audio.video.play;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// What the tests share: the app started as its launcher starts it, and the ways a user reaches it.
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	ActivityController<AvpTubeMain> controller;
	AvpTubeMain main;
	WebView web;

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	void start() {
		// setup() runs the activity through create, start and resume, so the first page load and
		// menus are already in place.
		controller = Robolectric.buildActivity(AvpTubeMain.class).setup();
		main = controller.get();
		web = (WebView) main.findViewById(R.id.webkit);
	}

	String url() {
		// This is the shadow's record of the last loadUrl call. It does not cover loadData.
		return shadowOf(web).getLastLoadedUrl();
	}

	WebViewClient client() {
		return shadowOf(web).getWebViewClient();
	}

	boolean link(String url) {
		// Returns true when the app's client handles the URL itself, so the WebView does not load
		// it.
		return client().shouldOverrideUrlLoading(web, url);
	}

	ViewGroup popup() {
		// The latest popup content is QuickAction's track, and its children come in addActionItem
		// order.
		return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	void quick(int pos) {
		// The button opens the quick action popup, then row pos is clicked, which also closes the
		// popup.
		main.findViewById(R.id.searchmenu2).performClick();
		popup().getChildAt(pos).performClick();
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the app treats the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	static void idle() {
		// Runs all work posted to the main looper, including download updates and dialog actions.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
