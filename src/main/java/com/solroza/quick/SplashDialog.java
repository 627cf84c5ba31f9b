/*
 * Full-screen loading dialog whose percent text, rotating tips, colours and text visibility are
 * driven from outside. Each public method only posts its view work to a Handler on the main
 * looper, so callers on any thread just queue changes, and those changes run in the order they
 * were posted. The tip rotation is a Runnable that reposts itself: setTips restarts it,
 * dismissSplash cancels it, and it stops by itself once the list is empty or the dialog is no
 * longer showing.
 */
package com.solroza.quick;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/**
 * Loading screen over the game. JSBridge calls it from its own thread, so every method does its
 * view work on the main thread.
 */
public class SplashDialog extends Dialog
{
	static final long TIP_INTERVAL_MS = 3000;

	private final Handler ui = new Handler(Looper.getMainLooper());
	private final View background;
	private final TextView percent;
	private final TextView tips;
	private String[] tipList = new String[0];
	private int tipIndex;

	// Shows the next tip and comes back after TIP_INTERVAL_MS while the splash is up.
	private final Runnable nextTip = new Runnable() {
		@Override
		public void run() {
			if (tipList.length == 0 || !isShowing())
				return;
			// The index wraps with modulo, so with two tips the runs show tipList[0], tipList[1],
			// then tipList[2 % 2], which is the first tip again.
			tips.setText(tipList[tipIndex++ % tipList.length]);
			ui.postDelayed(this, TIP_INTERVAL_MS);
		}
	};

	public SplashDialog(Context context) {
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		setContentView(R.layout.splash_dialog);
		background = findViewById(R.id.splash_bg);
		percent = findViewById(R.id.splash_percent);
		tips = findViewById(R.id.splash_tips);
	}

	public void dismissSplash() {
		ui.post(() -> {
			ui.removeCallbacks(nextTip);
			dismiss();
		});
	}

	public void setFontColor(final int color) {
		ui.post(() -> {
			percent.setTextColor(color);
			tips.setTextColor(color);
		});
	}

	public void setTips(final String[] list) {
		ui.post(() -> {
			// Removing the queued run first keeps a second setTips from leaving two rotations
			// interleaving on the same TextView.
			ui.removeCallbacks(nextTip);
			tipList = list;
			tipIndex = 0;
			nextTip.run();
		});
	}

	public void setBackgroundColor(final int color) {
		ui.post(() -> background.setBackgroundColor(color));
	}

	public void setPercent(final int p) {
		ui.post(() -> percent.setText(p + "%"));
	}

	public void showTextInfo(final boolean show) {
		ui.post(() -> {
			int visibility = show ? View.VISIBLE : View.GONE;
			percent.setVisibility(visibility);
			tips.setVisibility(visibility);
		});
	}
}
