package com.welvaren.base.plugin.base.login.view.layout.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvaren.base.plugin.base.login.ui.action.LoginActions;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.utils.Ut;

/**
 * Base of the welcome-back views. getView builds the subclass's views once (initView) and then
 * lays them out for the screen: portrait, landscape, or compact landscape when the screen is too
 * short for the full landscape card.
 */
public abstract class BaseLoginLayout {
	/** Landscape screens lower than this (dp) get the compact layout. */
	private static final int COMPACT_HEIGHT_DP = 360;
	protected final Context viewContext;
	protected final ViewGroup container;
	protected LoginActions.OnActionListener listener;
	private boolean built = false;

	public BaseLoginLayout(Context context) {
		this.viewContext = context;
		container = new FrameLayout(context);
		container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public abstract void initView(Context context);

	protected abstract void applyLandscapeLayout();

	protected abstract void applyCompactLandscapeLayout();

	protected abstract void applyPortraitLayout();

	public void setListener(LoginActions.OnActionListener listener) {
		this.listener = listener;
	}

	/** The root view, built and laid out on the first call. */
	public View getView() {
		if (!built) {
			built = true;
			initView(viewContext);
			if (!Ut.isScreenLandscape(viewContext)) {
				applyPortraitLayout();
			} else if (viewContext.getResources().getConfiguration().screenHeightDp < COMPACT_HEIGHT_DP) {
				applyCompactLandscapeLayout();
			} else {
				applyLandscapeLayout();
			}
		}
		return container;
	}

	protected int dpToPx(int dp) {
		return DensityUtils.dpToPx(viewContext, dp);
	}
}
