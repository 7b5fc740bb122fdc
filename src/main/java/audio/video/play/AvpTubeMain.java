package audio.video.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import audio.video.play.db.database;
import audio.video.play.dmgr.DownloadNotificationListener;
import audio.video.play.dmgr.DownloadTask;
import audio.video.play.dmgr.DownloadTaskManager;
import audio.video.play.dmgr.Res;
import audio.video.play.menu.ActionItem;
import audio.video.play.webview.Link;
import audio.video.play.webview.LinkHolder;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class AvpTubeMain extends Activity {

	/**
	 * Computed once when the class loads from the external storage root; every DownloadTask
	 * started here saves into this directory.
	 */
	private static final String SDCARD = Environment.getExternalStorageDirectory().getPath() + "/AvpTube";
	private ArrayList<String> countryList;

	/**
	 * custom1 is reused for the video search dialog and the about dialog, and custom2 for the song
	 * search dialog; they are fields so that listeners created inside each dialog can dismiss it.
	 */
	Dialog custom1;
	Dialog custom2;
	/**
	 * Built in onCreate to target this activity; showNotification sets its flags, but the
	 * notification's PendingIntent wraps its own new Intent.
	 */
	Intent notificationIntent;
	private Button searchmenu;
	private Button searchmenu2;
	private WebView webview;
	/**
	 * showNotification always posts with id 1, so minimizing again replaces the same notification
	 * instead of stacking new ones.
	 */
	private NotificationManager mNMapp;
	/**
	 * Assigned in onCreate before any WebView callback can fire, because the URL interception code
	 * sends analytics events through it.
	 */
	private EasyTracker easyTracker = null;
	private ProgressBar progressBar;
	
	// Cursor for Database
	Cursor cursor;
	// Database adapter
	private database mySQLiteAdapter;

	private ArrayList<String> countryValueList;

	/**
	 * Holds the activity itself; it is handed to the Res and DownloadTaskManager singletons and to
	 * each DownloadNotificationListener.
	 */
	private Context mContext;

	/**
	 * Holds whichever single-choice dialog was built last, the update dialog or the exit dialog,
	 * so that its item listener can dismiss it after a choice.
	 */
	private AlertDialog levelDialog;

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public void onCreate(Bundle icicle) {
		// Setup order matters: the tracker and historyStack are created before the WebView clients
		// are attached, because those clients use both as soon as a page starts loading.
		super.onCreate(icicle);
		setContentView(R.layout.main);

		easyTracker = EasyTracker.getInstance(this);

		// Newest entry is kept first: onPageStarted inserts at index 0, and the history dialog
		// lists entries in this order.
		historyStack = new LinkedList<Link>();

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Null only before the first fresh start has saved a language; the block guarded by icicle
		// == null below uses this to pick and store one.
		String lang = prefs.getString("avplang", null);
		webview = (WebView) findViewById(R.id.webkit);
		mNMapp = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		notificationIntent = new Intent(this, AvpTubeMain.class);
		mContext = this;

		// Called for its side effect of initializing the singleton with this context, ahead of any
		// download that might use it.
		Res.getInstance(mContext);
		// Quick action menu

		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		// Each item pairs a constant id with a label and an icon; the click listener below
		// dispatches on that id rather than on the item's position.
		ActionItem homeItem = new ActionItem(ID_HOME, getString(R.string.home),
				getResources().getDrawable(R.drawable.menuhome));
		ActionItem videoItem = new ActionItem(ID_VS,
				getString(R.string.search_video),
				getResources().getDrawable(R.drawable.videobox));
		ActionItem songItem = new ActionItem(ID_SS,
				getString(R.string.search_song),
				getResources().getDrawable(R.drawable.musicbox));
		ActionItem downloadItem = new ActionItem(ID_DLOAD, getString(R.string.dload),
				getResources().getDrawable(R.drawable.menud));
		ActionItem backItem = new ActionItem(ID_BACK, getString(R.string.back),
				getResources().getDrawable(R.drawable.menuback));
		ActionItem bookmarkItem = new ActionItem(ID_BOOKMARK, getString(R.string.bm),
				getResources().getDrawable(R.drawable.menuh));
		ActionItem shareItem = new ActionItem(ID_SHARE, getString(R.string.share),
				getResources().getDrawable(R.drawable.check));
		ActionItem moreItem = new ActionItem(ID_MORE, getString(R.string.more),
				getResources().getDrawable(R.drawable.option));

		// Items are added in the order they appear in the popup; the dispatch below does not
		// depend on this order.
		final QuickAction quickAction = new QuickAction(this, 1);
		quickAction.addActionItem(homeItem);
		quickAction.addActionItem(videoItem);
		quickAction.addActionItem(songItem);
		quickAction.addActionItem(downloadItem);
		quickAction.addActionItem(bookmarkItem);
		quickAction.addActionItem(shareItem);
		quickAction.addActionItem(moreItem);

		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			public void onItemClick(QuickAction source, int pos, int actionId) {
				ActionItem actionItem = quickAction.getActionItem(pos);

				if (actionId == ID_HOME) {
					// The preference is read again at click time, so a language changed in
					// settings takes effect without a restart; for example, "fr" loads
					// AvpTube-fr.html, and a missing value falls back to the English page.
					String lang = prefs.getString("avplang", null);
					if (lang == null) {
						webview.loadUrl("file:///android_asset/AvpTube-en.html");
					} else {
						webview.loadUrl("file:///android_asset/AvpTube-"
								+ lang + ".html");
					}
					Toast.makeText(AvpTubeMain.this, R.string.msghome,
							Toast.LENGTH_SHORT).show();
				} else if (actionId == ID_VS) {
					// A new dialog is built on every click, and the shared sbox, option,
					// btnSearch, btnCancel and keypad fields are repointed at this dialog's views.
					custom1 = new Dialog(AvpTubeMain.this,
							android.R.style.Theme_Translucent);
					custom1.requestWindowFeature(Window.FEATURE_NO_TITLE);
					custom1.setCancelable(true);
					custom1.setContentView(R.layout.search);

					// Variables Search
					sbox = (EditText) custom1.findViewById(R.id.sbox);
					option = (Spinner) custom1.findViewById(R.id.option);
					btnSearch = (Button) custom1.findViewById(R.id.btnsearch);
					btnCancel = (Button) custom1.findViewById(R.id.btncancel);
					keypad = (Button) custom1.findViewById(R.id.keypad);

					keypad.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(
									InputMethodManager.SHOW_IMPLICIT, 0);
						}
					});

					btnSearch.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The query is trimmed and then URL-encoded, so an empty box still
							// sends an empty q parameter and surrounding spaces are dropped.
							String query = sbox.getText().toString().trim();
							Toast.makeText(
									AvpTubeMain.this,
									"Loading Wait : \n Search : " + query
											+ "\n" + "(" + option.getSelectedItem() + ")"
											+ " Result", Toast.LENGTH_SHORT).show();
							// The search URL carries the SIM country ISO code, the operator
							// numeric string and the URL-encoded operator name; ob is the selected
							// spinner row id. The country and numeric values are appended without
							// encoding.
							TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
							String operatornumber = tm.getNetworkOperator();
							String operatorname = tm.getNetworkOperatorName();
							String country = tm.getSimCountryIso();
							webview.loadUrl("http://mobile-portal.example/android/tube/search.php?q="
									+ Uri.encode(query)
									+ "&app=11"
									+ "&c="
									+ country
									+ "&onumber="
									+ operatornumber
									+ "&oname="
									+ Uri.encode(operatorname)
									+ "&map=1"
									+ "&ob="
									+ String.valueOf(option.getSelectedItemId()));
							custom1.dismiss();

						}

					});

					btnCancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							custom1.dismiss();
						}
					});
					custom1.show();

				} else if (actionId == ID_SS) {
					// Mirrors the video search, but uses the search2 layout, the option2 spinner
					// and the music search path; sbox and the buttons are repointed at this
					// dialog.
					custom2 = new Dialog(AvpTubeMain.this,
							android.R.style.Theme_Translucent);
					custom2.requestWindowFeature(Window.FEATURE_NO_TITLE);
					custom2.setCancelable(true);
					custom2.setContentView(R.layout.search2);

					// Variables Search
					sbox = (EditText) custom2.findViewById(R.id.sbox);
					option2 = (Spinner) custom2.findViewById(R.id.option2);
					btnSearch = (Button) custom2.findViewById(R.id.btnsearch);
					btnCancel = (Button) custom2.findViewById(R.id.btncancel);
					keypad = (Button) custom2.findViewById(R.id.keypad);

					keypad.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(
									InputMethodManager.SHOW_IMPLICIT, 0);
						}
					});

					btnSearch.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							String query = sbox.getText().toString().trim();
							Toast.makeText(
									AvpTubeMain.this,
									"Loading Wait : \n Music Search : " + query
											+ "\n" + "(" + option2.getSelectedItem() + ")"
											+ " Result", Toast.LENGTH_SHORT).show();
							TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
							String operatornumber = tm.getNetworkOperator();
							String operatorname = tm.getNetworkOperatorName();
							String country = tm.getSimCountryIso();
							webview.loadUrl("http://mobile-portal.example/music/free/?q="
									+ Uri.encode(query)
									+ "&app=11"
									+ "&c="
									+ country
									+ "&onumber="
									+ operatornumber
									+ "&oname="
									+ Uri.encode(operatorname)
									+ "&map=1"
									+ "&ob="
									+ String.valueOf(option2.getSelectedItemId()));
							custom2.dismiss();
						}

					});
					btnCancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							custom2.dismiss();
						}
					});
					custom2.show();
				} else if (actionId == ID_DLOAD) {
					// The isDownloaded extra is false, so the list activity receives a request for
					// in-progress downloads rather than finished ones.
					Toast.makeText(AvpTubeMain.this, R.string.go_to_downloading_list, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(AvpTubeMain.this,
							DownloadListActivity.class);
					intent.putExtra("isDownloaded", false);
					startActivity(intent);
				} else if (actionId == ID_BACK) {
					Toast.makeText(AvpTubeMain.this, R.string.msgback, Toast.LENGTH_SHORT).show();
					webview.goBack();
				} else if (actionId == ID_BOOKMARK) {
					addBookmark();

				} else if (actionId == ID_SHARE) {

					shareTextUrl();
				} else if (actionId == ID_MORE) {
					// Opens the menu that onCreateOptionsMenu inflates, so the remaining actions
					// are handled by onOptionsItemSelected.
					openOptionsMenu();
				} else {
					// Reached only for an id with no branch above; the item looked up by position
					// supplies the toast text.
					Toast.makeText(getApplicationContext(),
							actionItem.getTitle() + " selected",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			public void onDismiss() {
			}
		});

		searchmenu2 = (Button) findViewById(R.id.searchmenu2);
		searchmenu2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is anchored to the tapped button; the animation style is set after it
				// is shown.
				quickAction.show(v);
				quickAction.setAnimStyle(4);
			}

		});

		WebSettings settings;
		// Opens the WebView icon database in the app-private icons directory; the WebView needs it
		// open to report page favicons, which reach onReceivedIcon and feed the history list.
		WebIconDatabase.getInstance().open(getDir("icons", MODE_PRIVATE).getPath());

		settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		// PluginState exists only from API level 8, so older devices skip the call instead of
		// failing on a missing method.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			settings.setPluginState(WebSettings.PluginState.ON);
		}

		webview.setDownloadListener(new CustomDownloadListener());
		webview.setWebViewClient(new CustomWebViewClient());
		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {

				// The bar is reset to zero and then raised by the current percentage, so it always
				// shows the latest value rather than a running sum; at 40 it is set to 0 and then
				// to 40. The overlay is shown on every callback and hidden only at 100.
				progressBar.setProgress(0);
				FrameLayout progressBarLayout = (FrameLayout) findViewById(R.id.progressBarLayout);
				progressBarLayout.setVisibility(View.VISIBLE);
				AvpTubeMain.this.setProgress(progress * 1000);
				TextView progressStatus = (TextView) findViewById(R.id.progressStatus);
				progressStatus.setText(progress + " %");
				progressBar.incrementProgressBy(progress);

				if (progress == 100) {
					progressBarLayout.setVisibility(View.GONE);
				}

			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The title is rebuilt from the WebView's current title every time a page reports
				// one.
				setTitle(getString(R.string.app_name) + " - "
						+ webview.getTitle());

				// Labels every history entry whose URL matches the current page; since
				// onPageStarted removes an earlier entry for the same URL before inserting, there
				// is normally at most one.
				ListIterator<Link> li = historyStack.listIterator();
				while (li.hasNext()) {
					Link l = li.next();
					if (l.getUrl().equals(webview.getUrl())) {
						l.setTitle(title);
					}
				}
			}

			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				// Stops at the first matching entry, and only that entry gets the favicon.
				boolean found = false;
				ListIterator<Link> li = historyStack.listIterator();
				while (!found && li.hasNext()) {
					Link l = li.next();
					if (l.getUrl().equals(view.getUrl())) {
						l.setFavicon(icon);
						found = true;
					}
				}
			}

		});

		webview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Focus is requested on touch down and up so that form fields inside pages can
				// take keyboard input; returning false leaves scrolling, clicks and zoom to the
				// WebView.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});

		// Runs only on a fresh start; after a recreation the page comes back through
		// onRestoreInstanceState instead. For example, a device language of "de" stores "de" and
		// loads AvpTube-de.html, while "it" is not in the list and stores "en".
		if (icicle == null) {
			if (lang == null) {
				String getlang = Locale.getDefault().getLanguage();
				SharedPreferences.Editor editor = prefs.edit();
				if (getlang.equals("es") || getlang.equals("fr")
						|| getlang.equals("de") || getlang.equals("hi")
						|| getlang.equals("ru") || getlang.equals("ar")) {
					editor.putString("avplang", getlang);
					webview.loadUrl("file:///android_asset/AvpTube-" + getlang
							+ ".html");
				} else {
					editor.putString("avplang", "en");
					webview.loadUrl("file:///android_asset/AvpTube-en.html");
				}
				// commit writes synchronously, so the language is stored before the method
				// continues.
				editor.commit();
				Log.d("Set Language", Locale.getDefault().getLanguage());
			} else {
				webview.loadUrl("file:///android_asset/AvpTube-" + lang
						+ ".html");
				Log.d("Loaded Language", lang);
			}
			webview.requestFocus();
		}

		/* Check For Search or Not */
		boolean mSearch = prefs.getBoolean("micon", true);
		if (mSearch) {
			searchmenu2.setVisibility(View.VISIBLE);
		} else {
			searchmenu2.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the WebView's back/forward list into the bundle; it pairs with restoreState below
		// and with the icicle check in onCreate, which skips the home page load when a state
		// exists.
		webview.saveState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the page and back/forward list saved in onSaveInstanceState after the activity
		// is recreated.
		webview.restoreState(savedInstanceState);
	}

	/**
	 * Widgets of whichever search or about dialog was opened last; each dialog overwrites them
	 * when it is built.
	 */
	Button btnSearch;
	EditText sbox;
	Spinner option;
	Spinner option2;
	Button btnCancel;
	private Button keypad;

	private static final Pattern urlPattern = Pattern
			.compile("^(https?|ftp|file)://(.*?)");

	/**
	 * Action ids read only by the quick-action dispatch; the values are arbitrary but must be
	 * distinct.
	 */
	private static final int ID_HOME = 1;
	private static final int ID_VS = 2;
	private static final int ID_SS = 3;
	private static final int ID_DLOAD = 4;
	private static final int ID_BACK = 7;
	private static final int ID_BOOKMARK = 8;
	private static final int ID_SHARE = 10;
	private static final int ID_MORE = 11;

	/**
	 * Each Link holds a URL, an optional title and an optional favicon, with the most recent
	 * first.
	 */
	private List<Link> historyStack;
	/**
	 * Built once in onCreateDialog over historyStack itself, and refreshed in onPrepareDialog each
	 * time the dialog is shown.
	 */
	private ArrayAdapter<Link> dialogArrayAdapter;

	// Options menu method start

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Intent myIntent;
		switch (item.getItemId()) {
		// Uses the same home page selection as the quick-action home item, falling back to English
		// when no language is stored.
		case R.id.menu_home:
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			String lang = prefs.getString("avplang", null);
			if (lang == null) {
				webview.loadUrl("file:///android_asset/AvpTube-en.html");
			} else {
				webview.loadUrl("file:///android_asset/AvpTube-" + lang
						+ ".html");
			}
			Toast.makeText(AvpTubeMain.this, R.string.msghome,
					Toast.LENGTH_SHORT).show();
			return true;
		case R.id.menu_back:
			Toast.makeText(AvpTubeMain.this, R.string.msgback,
					Toast.LENGTH_SHORT).show();
			webview.goBack();
			return true;
		// The about dialog reuses custom1 and btnSearch for its single OK button, which only
		// dismisses it.
		case R.id.menu_about:
			custom1 = new Dialog(AvpTubeMain.this,
					android.R.style.Theme_Translucent);
			custom1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			custom1.setCancelable(true);
			custom1.setContentView(R.layout.about);
			btnSearch = (Button) custom1.findViewById(R.id.ok);
			btnSearch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					custom1.dismiss();
				}
			});
			custom1.show();
			return true;
		case R.id.menu_forward:
			Toast.makeText(AvpTubeMain.this, R.string.msgforward,
					Toast.LENGTH_SHORT).show();
			webview.goForward();
			return true;
		case R.id.menu_dload:
			Toast.makeText(AvpTubeMain.this, R.string.go_to_downloading_list,
					Toast.LENGTH_LONG).show();
			Intent intent = new Intent(AvpTubeMain.this,
					DownloadListActivity.class);
			intent.putExtra("isDownloaded", false);
			startActivity(intent);
			return true;
		case R.id.menu_setting:
			myIntent = new Intent(getBaseContext(), TABMAIN.class);
			startActivity(myIntent);
			return true;
		case R.id.menu_history:
			// onCreateDialog ignores the id and always builds the history dialog; the Activity
			// creates it once and caches it, and onPrepareDialog refreshes its contents on every
			// show.
			showDialog(0);
			return true;
		case R.id.menu_stop:
			webview.stopLoading();
			return true;
		case R.id.menu_chkup:

			// Choice 0 downloads the app package through the app's own download manager, and
			// choice 1 downloads it through the system DownloadManager.
			final CharSequence[] items = { "Download AvptubepDM",
					"Download Manager" };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.chkup);
			builder.setSingleChoiceItems(items, -1,
					new DialogInterface.OnClickListener() {
						@SuppressWarnings("deprecation")
						public void onClick(DialogInterface dialog, int item) {
							switch (item) {
							case 0:

								// The listener is registered before startDownload so that the
								// notification sees the task from its first event.
								DownloadTask task = new DownloadTask(
										"http://app-host.example/app.apk",
										SDCARD, "AvpTube.apk", "AvpTube App",
										null);
								task.setThumbnail("file:///android_asset/fileapk.png");
								DownloadTaskManager
										.getInstance(mContext)
										.registerListener(
												task,
												new DownloadNotificationListener(
														mContext, task));
								DownloadTaskManager.getInstance(mContext)
										.startDownload(task);
								Toast.makeText(AvpTubeMain.this, R.string.dback,
										Toast.LENGTH_SHORT).show();

	
								break;
							case 1:
								// The system manager saves the same package into the public
								// AvpTube directory on external storage under the same file name.
								DownloadManager downloadmanager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
								DownloadManager.Request request = new DownloadManager.Request(
										Uri.parse("http://app-host.example/app.apk"));
								request.setDestinationInExternalPublicDir(
										"/AvpTube/", "AvpTube.apk");
								downloadmanager.enqueue(request);
								break;

							}
							// Dismisses the choice dialog after either option, so a single tap
							// both acts and closes.
							levelDialog.dismiss();
						}

					});
			levelDialog = builder.create();
			levelDialog.show();

			return true;
		case R.id.menu_exit:

			final CharSequence[] exitapp = { getString(R.string.minapp),
					getString(R.string.exiapp) };
			AlertDialog.Builder bdexit = new AlertDialog.Builder(this);
			bdexit.setTitle(R.string.exitapp);
			bdexit.setSingleChoiceItems(exitapp, -1,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							switch (item) {
							// Minimize posts the ongoing notification and brings the home screen
							// to the front; this activity stays alive in the background.
							case 0:
								showNotification();
								Intent startMain = new Intent(
										Intent.ACTION_MAIN);
								startMain.addCategory(Intent.CATEGORY_HOME);
								startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(startMain);
								break;
							case 1:
								// Exit shows the home screen, finishes the activity and then ends
								// the whole process with System.exit.
								Intent homeIntent = new Intent(Intent.ACTION_MAIN);
								homeIntent.addCategory(Intent.CATEGORY_HOME);
								homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(homeIntent);
								finish();
								System.exit(0);
								break;

							}
							levelDialog.dismiss();
						}

					});
			levelDialog = bdexit.create();
			levelDialog.show();

			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	// DialogList

	@Override
	protected Dialog onCreateDialog(int id) {
		// The dialog id is ignored; this always builds the history dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.history));
		builder.setPositiveButton(getString(R.string.clear),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Clears the shared list in place; the adapter wraps the same list object,
						// so the next show finds it empty.
						historyStack.clear();
					}
				});
		builder.setNegativeButton(R.string.close, null);

		// The adapter is backed directly by historyStack, so changes made by the WebView callbacks
		// appear after notifyDataSetChanged.
		dialogArrayAdapter = new ArrayAdapter<Link>(this, R.layout.history,
				historyStack) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LinkHolder holder;
				// Views are recycled: a new row is inflated and its widgets are cached in a
				// LinkHolder tag only when convertView is null.
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.history, null);

					holder = new LinkHolder();
					holder.setUrl((TextView) convertView
							.findViewById(R.id.textView1));
					holder.setImageView((ImageView) convertView
							.findViewById(R.id.favicon));
					convertView.setTag(holder);

				} else {
					holder = (LinkHolder) convertView.getTag();
				}

				Link link = historyStack.get(position);

				// Title or Url setting
				if (link.getTitle() != null) {
					holder.getUrl().setText(link.getTitle());
				} else {
					String urlt = link.getUrl();
					urlt = urlt.replace("http://mobile-portal.example/", "");
					urlt = urlt.replace("android", "");
					holder.getUrl().setText(urlt);
				}
				// Favicon setting
				Bitmap favicon = link.getFavicon();
				// Entries whose favicon has not arrived yet show the bundled default icon.
				if (favicon == null) {
					holder.getImageView().setImageDrawable(
							super.getContext().getResources()
									.getDrawable(R.drawable.favicon_default));
				} else {
					holder.getImageView().setImageBitmap(favicon);
				}
				return convertView;
			}

		};

		builder.setAdapter(dialogArrayAdapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Tapping a row loads that entry's URL, which goes through onPageStarted again and
				// moves the entry to the top.
				webview.loadUrl(historyStack.get(item).getUrl());
			}
		});

		return builder.create();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Refreshes the cached dialog's list before it is shown, so pages visited since it was
		// created are included.
		dialogArrayAdapter.notifyDataSetChanged();
		super.onPrepareDialog(id, dialog);
	}

	class CustomWebViewClient extends WebViewClient {

		/**
		 * The checks run in order and the first match wins; returning true keeps the WebView from
		 * loading the original URL, while false at the end lets it load normally.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// market: links are not loaded; the portal page is opened instead with error=market
			// and the carrier details, and the event is recorded under the original URL.
			if (url.startsWith("market://")) {
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String operatornumber = tm.getNetworkOperator();
				String operatorname = tm.getNetworkOperatorName();
				String country = tm.getSimCountryIso();
				webview.loadUrl("http://mobile-portal.example/android?c=" + country
						+ "&app=11" + "&onumber=" + operatornumber + "&oname=" + Uri.encode(operatorname)
								+ "&error=market");
				easyTracker.send(MapBuilder.createEvent("Market",
						"GPlay", url, null).build());
				return true;
			}
			// Web store links are handled the same way; the http and https forms send different
			// error tags and event labels.
			if (url.startsWith("http://play.google")) {
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String operatornumber = tm.getNetworkOperator();
				String operatorname = tm.getNetworkOperatorName();
				String country = tm.getSimCountryIso();
				webview.loadUrl("http://mobile-portal.example/android?c=" + country
						+ "&app=11" + "&onumber=" + operatornumber + "&oname=" + Uri.encode(operatorname)
								+ "&error=googleplay");
				easyTracker.send(MapBuilder.createEvent("URL-Play",
						"http-Play", url, null).build());
				return true;
			}
			if (url.startsWith("https://play.google")) {
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String operatornumber = tm.getNetworkOperator();
				String operatorname = tm.getNetworkOperatorName();
				String country = tm.getSimCountryIso();
				webview.loadUrl("http://mobile-portal.example/android?c=" + country
						+ "&app=11" + "&onumber=" + operatornumber + "&oname=" + Uri.encode(operatorname)
								+ "&error=httpsgoogle");
				easyTracker.send(MapBuilder.createEvent("URL-Play",
						"https-Play", url, null).build());
				return true;
			}
			if (url.startsWith("play://")) {
				String videoid = url.replace("play://", "");
				String data = "<iframe class=\"youtube-player\" "
						+"style=\"border: 0; width: 100%;"
						+ " height: 95%; padding:0px; margin:0px\" id=\"ytplayer\""
						+ " type=\"text/html\" src=\"http://www.youtube.com/embed/"
						+ TextUtils.htmlEncode(videoid)
						+ "?fs=0\" frameborder=\"0\">\n"
						+ "</iframe>\n";
				webview.loadData(data, "text/html", "UTF-8");
				easyTracker.send(MapBuilder.createEvent(
								"FullScreen", "PlayVideo", videoid, null).build());
				return true;
			}
			// Any about: URL, not only a specific one, renders the bookmarks page instead.
			if (url.startsWith("about:")) {
				showBookmarks();
				return true;
			}
			// The .apk2 suffix becomes .apk, and the file is downloaded through the app's own
			// manager. The name comes from the last slash onward, so .../x/app.apk2 gives the name
			// "/app.apk", which also serves as the task title.
			if (url.endsWith(".apk2")) {
				String apkString = url.replace(".apk2", ".apk");
				DownloadTask task = new DownloadTask(apkString, SDCARD,
						apkString.substring(apkString.lastIndexOf("/")),
						apkString.substring(apkString.lastIndexOf("/")), null);
				task.setThumbnail("file:///android_asset/fileapk.png");
				DownloadTaskManager.getInstance(mContext).registerListener(
						task,
						new DownloadNotificationListener(mContext, task));
				DownloadTaskManager.getInstance(mContext)
						.startDownload(task);
				Toast.makeText(AvpTubeMain.this, R.string.dback,
						Toast.LENGTH_SHORT).show();
				webview.stopLoading();
				easyTracker.send(MapBuilder.createEvent("APK-Allow",
						"FILE-Apk2", url, null).build());
				return true;
			}
			// Plain .apk links are never downloaded; they go to the portal page with error=apk.
			if (url.endsWith(".apk")) {
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String operatornumber = tm.getNetworkOperator();
				String operatorname = tm.getNetworkOperatorName();
				String country = tm.getSimCountryIso();
				webview.loadUrl("http://mobile-portal.example/android?c=" + country
						+ "&app=11" + "&onumber=" + operatornumber + "&oname=" + Uri.encode(operatorname)
								+ "&error=apk");
				easyTracker.send(MapBuilder.createEvent("APK",
						"FILE", url, null).build());
				return true;
			}
			// Audio files ending in .mp3 or .aac trigger a three-way choice: the app's own
			// downloader, playback in an external app through an audio/mpeg view intent, or the
			// system DownloadManager.
			if (url.endsWith(".mp3") || url.endsWith(".aac")) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						AvpTubeMain.this);
				builder.setTitle(getString(R.string.mdetect));
				builder.setMessage(getString(R.string.mediaq) + "\n"
						+ getString(R.string.selctdm));
				// Not cancelable, so the user must pick one of the three buttons to close the
				// dialog.
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.avpdm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						DownloadTask task = new DownloadTask(url, SDCARD, url
								.substring(url.lastIndexOf("/")), url
								.substring(url.lastIndexOf("/")), null);
						task.setThumbnail("file:///android_asset/download.png");
						DownloadTaskManager
								.getInstance(mContext)
								.registerListener(
										task,
										new DownloadNotificationListener(
												mContext, task));
						DownloadTaskManager.getInstance(mContext)
								.startDownload(task);
						Toast.makeText(AvpTubeMain.this, R.string.dback,
								Toast.LENGTH_SHORT).show();
					}
				});
				builder.setNegativeButton(R.string.play,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent intent = new Intent(
										Intent.ACTION_VIEW);
								intent.setDataAndType(Uri.parse(url),
										"audio/mpeg");
								startActivity(intent);
							}
						});
				builder.setNeutralButton(R.string.adm,
						new DialogInterface.OnClickListener() {
							@SuppressLint("NewApi")
							public void onClick(DialogInterface dialog,
									int id) {
								DownloadManager downloadmanager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
								Uri uri = Uri.parse(url);
								// The system download is allowed on mobile and Wi-Fi and saved in
								// the public AvpTube directory under the URL's last path segment.
								DownloadManager.Request request = new DownloadManager.Request(
										uri);
								request.setAllowedNetworkTypes(
										DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
										.setDestinationInExternalPublicDir(
												"/AvpTube/",
												uri.getLastPathSegment());
								downloadmanager.enqueue(request);
								dialog.cancel();
							}
						});

				AlertDialog alert = builder.create();
				alert.show();
				return true;
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			// History is recorded only when a network is up; otherwise checkConnectivity shows its
			// alert and the list is left unchanged.
			if(checkConnectivity()){

				// Removes the first existing entry for the same URL and then pushes a new one at
				// the front, so a revisited page moves to the top; the new Link has the favicon
				// passed in, which may be null, and no title until onReceivedTitle.
				boolean found = false;
				ListIterator<Link> li = historyStack.listIterator();
				while (li.hasNext() && !found) {
					Link l = li.next();
					if (l.getUrl().equals(url)) {
						found = true;
						li.remove();
					}
				}
				Link link = new Link(url, favicon);
				historyStack.add(0, link);
				
			}
		}
		
		/**
		 * Logs the code and description, shows them in an alert, and replaces the failed page with
		 * the bundled error page.
		 */
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			Log.e(String.valueOf(errorCode), description);
			AlertDialog.Builder dialog = new AlertDialog.Builder(AvpTubeMain.this);
			dialog.setMessage(description).setPositiveButton(R.string.ok, null).setTitle("Error");
			dialog.show();
			view.loadUrl("file:///android_asset/error.html");
		}
	}

	 @Override
	 public void onStart() {
	 super.onStart();
	 // Starts the analytics activity session; onStop ends it, so the two calls bracket the visible
	 // lifetime.
	 EasyTracker.getInstance(this).activityStart(this);
	 }
	
	 @Override
	 public void onStop() {
	 super.onStop();
	 EasyTracker.getInstance(this).activityStop(this);
	 }

	// Bookmarks Storage
	private void showBookmarks() {
		// Reads every stored row, taking column "sid" as the title and "sname" as the URL, and
		// builds one HTML block per row; an empty table produces an empty body.
		mySQLiteAdapter = new database(this);
		mySQLiteAdapter.openToWrite();
		cursor = mySQLiteAdapter.queueAll();
		StringBuilder sb1 = new StringBuilder();
		String url;
		String title;
		if (cursor.moveToFirst()) {
			do {
				title = cursor
						.getString(cursor
								.getColumnIndex("sid"));
				url = cursor.getString(cursor
						.getColumnIndex("sname"));
				// Each row holds a transparent link positioned over the whole block, so tapping
				// anywhere on the row follows the URL; the URL and title are HTML-encoded before
				// insertion.
				sb1.append("<div class=\"clickable\"><div class=\"shadow\"><p class=\"font\"><a href=\"");
				sb1.append(TextUtils.htmlEncode(url) + "\"></a>");
				// The row icon is loaded from a public favicon service, keyed by the bookmarked
				// URL.
				sb1.append("<img height=\"15px\" width=\"15px\" src=\'https://www.google.com/s2/favicons?domain_url="
						+ TextUtils.htmlEncode(url) + "\'/>");
				sb1.append(TextUtils.htmlEncode(title));
				sb1.append("</p></div></div>");
			} while (cursor.moveToNext());

		}
		// The cursor and the database are closed before the page is handed to the WebView, which
		// needs only the built string.
		cursor.close();
		mySQLiteAdapter.close();
		String data = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\">"
				+ "<head><meta content=\"en-us\" http-equiv=\"Content-Language\" />"
				+ "<meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" />"
				+ "<title>Bookmarks</title></head>"
				+ "<style>div.shadow{-moz-box-shadow: 0px 0px 6px #111;-webkit-box-shadow: 0px 0px 6px #111;box-shadow: 0px 0px 6px #111;}"
				+ "body{color: gray;text-size: 10px}"
				+ "div\t{vertical-align: middle;background-color: #ffffff;}"
				+ "div.clickable {position:relative;}"
				+ "p.font{font-size: 1em;font-family: "
				+ "\"Lucida Console\""
				+ "}div.clickable a {position:absolute;width:100%;height:100%;top:0;left:0;text-decoration:none; z-index:10; background-color:white;opacity: 0; filter: alpha(opacity=1);}"
				+ "div.space {height: 0.7em;}" + "p{padding-top: 0.5em;"
				+ "padding-bottom: 0.5em;"
				+ "padding-right: 0.5em;"
				+ "padding-left: 0.5em;}" + "img{padding-left: 0em;"
				+ "padding-right: 0.5em;}</style>" + "<body bgcolor = #f2f2f2>"
				+ sb1 + "</body></html>";
		// Loaded as inline data with no base URL; clicking a row navigates to its absolute stored
		// URL.
		webview.loadData(data, "text/html", "UTF-8");
		easyTracker.send(MapBuilder.createEvent(
				"Bookmark", "OfflinePage", "Bookmark", null).build());
	}

	// Add Bookmark function
	private void addBookmark() {
		// Only pages on the portal host can be bookmarked; anything else gets a refusal toast.
		if (webview.getUrl().startsWith("http://mobile-portal.example")) {
			String pageTitle, title;
			pageTitle = webview.getTitle();
			if (pageTitle != null) {
				title = pageTitle;
			} else {
				title = "No Title....";
			}
			String url = webview.getUrl();
			mySQLiteAdapter = new database(this);
			mySQLiteAdapter.openToWrite();
			cursor = mySQLiteAdapter.queueAll();
			// Stores the title, URL and the "bookmark" tag; a missing page title is stored as "No
			// Title....".
			mySQLiteAdapter.insert(title, url, "bookmark");
			cursor.close();
			mySQLiteAdapter.close();
			Toast.makeText(AvpTubeMain.this, "Bookmark Added", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(AvpTubeMain.this, "Not Valid For Bookmark",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns false and shows a non-cancelable alert when there is no active network or it is not
	 * connected or not available; every failing call adds another alert.
	 */
	private boolean checkConnectivity() {
		boolean enabled = true;

		ConnectivityManager connectivityManager = 
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();

		if ((info == null || !info.isConnected() || !info.isAvailable())) {
			enabled = false;
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setIcon(android.R.drawable.ic_dialog_alert);
			dlg.setMessage(getString(R.string.noconnection));
			dlg.setCancelable(false);
			dlg.setNeutralButton(R.string.ok, null);
			dlg.setTitle(getString(R.string.error));
			dlg.create().show();
		}

		return enabled;
	}

	@Override
	public void onBackPressed() {
		// The back key walks the WebView history first and leaves the activity only when there is
		// nothing to go back to.
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Only runs the connectivity check, which alerts when offline; nothing is loaded.
	 */
	public void go(View view) {
		checkConnectivity();
	}
	


	/**
	 * back and forward move through the WebView history only when checkConnectivity reports a
	 * network.
	 */
	public void back(View view) {
		if (checkConnectivity()) {
			webview.goBack();
		}
	}

	public void forward(View view) {
		if (checkConnectivity()) {
			webview.goForward();
		}
	}

	public void stop(View view) {
		webview.stopLoading();
		Toast.makeText(AvpTubeMain.this, getString(R.string.stopping),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows the same cached history dialog as the options menu entry.
	 */
	public void history(View view) {
		showDialog(0);
	}

	// Notification shown while the app is minimized

	@SuppressWarnings("deprecation")
	private void showNotification() {
		// Uses the legacy Notification constructor and setLatestEventInfo; tapping the
		// notification opens this activity through the PendingIntent.
		CharSequence tickerText = "AvpTube is minimized";
		Notification notification = new Notification(R.drawable.ic_launcher,
				tickerText, System.currentTimeMillis());
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, AvpTubeMain.class), 0);
		notification.setLatestEventInfo(this, "AvpTube is Minimized",
				"Sample Studio", contentIntent);
		// Ongoing and no-clear keep the entry in the notification shade while the app is
		// minimized.
		notification.flags = Notification.FLAG_ONGOING_EVENT
				| Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_NO_CLEAR;
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		mNMapp.notify(1, notification);
	}

	// Share
	private void shareTextUrl() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");

		// This flag drops the share target's activity from this task when the task is reset from
		// the launcher.
		share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		// Add data to the intent, the receiving app will decide
		// what to do with it.
		share.putExtra(Intent.EXTRA_SUBJECT,
				"AvpTube - Unlimited Music & Video");
		share.putExtra(
				Intent.EXTRA_TEXT,
				"Video And Music Search , Play, Download And More \nhttp://app-host.example\n\n App Link : http://app-host.example/app.apk \n FB : http://facebook.com/sample-page \n Twitter : http://Twitter.com/sample-page");

		// The chooser lets the user pick any app that accepts plain-text ACTION_SEND.
		startActivity(Intent.createChooser(share, "Share App!"));

	}

	// Whether a network is available

	public static boolean isNetWorkOn(Context context) {
		// Static, usable from any context, and shows no UI; unlike checkConnectivity it checks
		// only that a network exists and is available, not that it is connected.
		ConnectivityManager cManager;
		NetworkInfo info;
		cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		info = cManager.getActiveNetworkInfo();
		if ((info != null) && info.isAvailable()) {
			return true;
		} else
			return false;
	}

	// DownloadListener

	class CustomDownloadListener implements DownloadListener {

		/**
		 * Called when the WebView meets content it cannot display; only the URL is used, to offer
		 * the app's own downloader, cancel, or the system DownloadManager.
		 */
		public void onDownloadStart(final String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					AvpTubeMain.this);
			builder.setTitle(getString(R.string.download));
			builder.setMessage(getString(R.string.question) + "\n"
					+ getString(R.string.selctdm));
			builder.setCancelable(false)
					.setPositiveButton(R.string.avpdm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// The file name is taken from the last slash onward, so it
									// keeps the leading slash, and the same value is used as the
									// task title.
									DownloadTask task = new DownloadTask(url,
											SDCARD, url.substring(url
													.lastIndexOf("/")), url
													.substring(url
															.lastIndexOf("/")),
											null);
									task.setThumbnail("file:///android_asset/download.png");
									DownloadTaskManager
											.getInstance(mContext)
											.registerListener(
													task,
													new DownloadNotificationListener(
															mContext, task));
									DownloadTaskManager.getInstance(mContext)
											.startDownload(task);
									Toast.makeText(AvpTubeMain.this,
											R.string.dback, Toast.LENGTH_SHORT)
											.show();
								}
							})

					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							})
					.setNeutralButton(R.string.adm,
							new DialogInterface.OnClickListener() {
								@SuppressLint("NewApi")
								public void onClick(DialogInterface dialog,
										int id) {
									DownloadManager downloadmanager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
									Uri uri = Uri.parse(url);
									DownloadManager.Request request = new DownloadManager.Request(
											uri);
									// The system download is allowed on mobile and Wi-Fi and saved
									// in the public AvpTube directory under the URL's last path
									// segment.
									request.setAllowedNetworkTypes(
											DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
											.setDestinationInExternalPublicDir(
													"/AvpTube/",
													uri.getLastPathSegment());
									downloadmanager.enqueue(request);
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Fetches params[0] off the UI thread and saves it under the Vinstant directory; the returned
	 * string, either a success path or an error text, is shown by onPostExecute on the UI thread.
	 */
	private class DownloadAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			InputStream inputStream = null;
			FileOutputStream fileOutputStream = null;
			String result = null;
			// Without mounted external storage nothing is fetched, and the result is the no-SD
			// message.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);
				try {
					HttpResponse httpResponse = httpClient.execute(httpGet);
					// BufferedHttpEntity holds the whole body in memory, so its content stream
					// reports the remaining byte count through available(), which the copy loop
					// below relies on.
					BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(
							httpResponse.getEntity());

					inputStream = bufferedHttpEntity.getContent();
					String fileName = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/Vinstant";
					File directory = new File(fileName);
					File file = new File(directory,
							url.substring(url.lastIndexOf("/")));

					// The directory is created before the output stream opens, so a first download
					// does not fail on a missing folder.
					directory.mkdirs();
					fileOutputStream = new FileOutputStream(file);
					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int len;
					while (inputStream.available() > 0) {
						len = inputStream.read(buf);
						if (len == -1) {
							break;
						}
						byteArrayOutputStream.write(buf, 0, len);
					}

					fileOutputStream.write(byteArrayOutputStream.toByteArray());
					fileOutputStream.flush();

					result = getString(R.string.result)
							+ file.getAbsolutePath();
				} catch (Exception e) {
					Log.e(AvpTubeMain.class.toString(), e.getMessage(), e);
					result = e.getClass().getSimpleName() + " "
							+ e.getMessage();
				} finally {
					// Both streams are closed even after a failure; an error while closing
					// replaces the earlier result text.
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							Log.e(AvpTubeMain.class.toString(), e.getMessage(),
									e);
							result = e.getClass().getSimpleName() + " "
									+ e.getMessage();
						}
					}
					if (fileOutputStream != null) {
						try {
							fileOutputStream.close();
						} catch (IOException e) {
							Log.e(AvpTubeMain.class.toString(), e.getMessage(),
									e);
							result = e.getClass().getSimpleName() + " "
									+ e.getMessage();
						}
					}
				}
			} else {
				result = getString(R.string.nosd);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Shows the outcome in a dialog titled with the download string, with a single OK
			// button.
			AlertDialog.Builder dlg = new AlertDialog.Builder(AvpTubeMain.this);
			dlg.setMessage(result).setPositiveButton(R.string.ok, null)
					.setTitle(getString(R.string.download));
			dlg.show();
		}

	}
}
