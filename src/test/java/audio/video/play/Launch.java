/*
 * Starts the main activity under Robolectric and prints its title, the last URL loaded into its
 * WebView, and the text of each button shown. It asserts nothing.
 */
package audio.video.play;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The start: runs AvpTubeMain under Robolectric and prints what its screen shows.
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() {
		AvpTubeMain main = Robolectric.buildActivity(AvpTubeMain.class).setup().get();
		System.out.println("title: " + main.getTitle());
		System.out.println("page: " + shadowOf((WebView) main.findViewById(R.id.webkit)).getLastLoadedUrl());
		print(main.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Only buttons that are shown are printed. Other views are skipped unless they are groups,
		// which are walked depth first in child order.
		if (view instanceof Button && view.isShown()) {
			System.out.println("button: " + ((Button) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
