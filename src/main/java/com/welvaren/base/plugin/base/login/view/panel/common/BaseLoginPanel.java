/*
 * Subclasses implement only buildContent and the three relayout methods; the inherited getView
 * calls buildContent once and then exactly one relayout method, chosen by orientation and screen
 * height.
 */
package com.welvaren.base.plugin.base.login.view.panel.common;

import android.content.Context;
import android.view.ViewGroup;

import com.welvaren.base.plugin.base.login.ui.action.LoginActions;
import com.welvaren.base.plugin.base.login.view.layout.common.BaseLoginLayout;
import com.welvaren.base.plugin.base.utils.DensityUtils;

/**
 * BaseLoginLayout under the panel's member names: rootView is the container, context the view
 * context, panelListener the listener, and buildContent / relayout* are run where the layout runs
 * initView / apply*Layout.
 */
public abstract class BaseLoginPanel extends BaseLoginLayout {
	protected final ViewGroup rootView;
	protected final Context context;
	protected LoginActions.OnActionListener panelListener;

	public BaseLoginPanel(Context context) {
		super(context);
		// The super constructor has already set container and viewContext, so these aliases are
		// valid before any subclass code runs.
		this.rootView = container;
		this.context = viewContext;
	}

	public abstract void buildContent(Context context);

	protected abstract void relayoutPortrait();

	protected abstract void relayoutPortraitCompact();

	protected abstract void relayoutLandscape();

	@Override
	public void setListener(LoginActions.OnActionListener listener) {
		super.setListener(listener);
		// Both fields are set so code reading either the base listener or panelListener sees the
		// same object.
		this.panelListener = listener;
	}

	@Override
	public void initView(Context context) {
		buildContent(context);
	}

	@Override
	protected void applyPortraitLayout() {
		relayoutPortrait();
	}

	@Override
	protected void applyCompactLandscapeLayout() {
		// Landscape screens under 360 dp high get the compact portrait arrangement, not a
		// landscape one.
		relayoutPortraitCompact();
	}

	@Override
	protected void applyLandscapeLayout() {
		relayoutLandscape();
	}

	/**
	 * Takes a float so fractional dp values work; the result is rounded to the nearest pixel.
	 */
	protected int dp(float value) {
		return DensityUtils.dpToPx(context, value);
	}
}
