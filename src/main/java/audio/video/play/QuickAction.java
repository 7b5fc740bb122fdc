/*
 * A PopupWindow wraps a LinearLayout, the "track", and each ActionItem added becomes one inflated
 * TextView row in that track. The row's position is fixed when it is added. Clicking a row reports
 * the position and the item's action id to the click listener, then closes the popup. Every close,
 * whether from a row click or from a touch outside the popup, is forwarded to the optional dismiss
 * listener.
 */
package audio.video.play;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import audio.video.play.menu.ActionItem;

import java.util.ArrayList;
import java.util.List;

// Popup menu anchored to a view: one row (icon and title) for each added ActionItem.
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	/**
	 * Indexes in this list match the order of the rows in the track, which is what
	 * getActionItem(pos) relies on.
	 */
	private final List<ActionItem> actionItems = new ArrayList<ActionItem>();
	private final LayoutInflater inflater;
	private final LinearLayout track;
	private final PopupWindow window;
	private OnActionItemClickListener itemClickListener;
	private OnDismissListener dismissListener;

	public QuickAction(Context context, int orientation) {
		inflater = LayoutInflater.from(context);
		track = new LinearLayout(context);
		track.setOrientation(orientation);
		// The true argument makes the popup focusable, so it takes key and touch input while it is
		// shown.
		window = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		// Together with the background set above, touches outside the popup dismiss it.
		window.setOutsideTouchable(true);
		// The wrapper reads dismissListener when the dismissal happens, so a listener set after
		// construction still gets called.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
			}
		});
	}

	public void addActionItem(final ActionItem action) {
		// The size is read before the add, so the first item gets 0, the second gets 1, and so on.
		// The click handler below captures this value.
		final int pos = actionItems.size();
		actionItems.add(action);
		TextView row = (TextView) inflater.inflate(R.layout.action_item, track, false);
		row.setText(action.getTitle());
		row.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
				}
				// The popup closes after every row click, even when no click listener is set.
				window.dismiss();
			}
		});
		track.addView(row);
	}

	public ActionItem getActionItem(int pos) {
		return actionItems.get(pos);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}

	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}

	// Any style but 0 gives the popup the platform's dialog animation.
	public void setAnimStyle(int animStyle) {
		window.setAnimationStyle(animStyle == 0 ? 0 : android.R.style.Animation_Dialog);
	}
}
