package com.welvaren.base.plugin.base.login.ui.input;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvaren.base.plugin.base.init.resource.DrawableLoader;
import com.welvaren.base.plugin.base.init.resource.TextLocalizer;
import com.welvaren.base.plugin.base.login.ui.LoginInputView;
import com.welvaren.base.plugin.base.utils.DensityUtils;

/**
 * The account row: the input row plus the arrow that opens the saved-account dropdown. The form
 * swaps the arrow between the down and up images as the dropdown closes and opens.
 */
public class AccountInputLayout extends LoginInputView {
	public final ImageView dropdownArrow;
	public final Drawable arrowDownDrawable;
	public final Drawable arrowUpDrawable;

	public AccountInputLayout(Context context) {
		super(context, TextLocalizer.localize("帳號"));
		arrowDownDrawable = DrawableLoader.getDrawable("btn_down.png");
		arrowUpDrawable = DrawableLoader.getDrawable("btn_up.png");
		dropdownArrow = new ImageView(context);
		dropdownArrow.setImageDrawable(arrowDownDrawable);
		dropdownArrow.setScaleType(ImageView.ScaleType.FIT_CENTER);
		int pad = DensityUtils.dip2px(context, 9);
		dropdownArrow.setPadding(pad, pad, pad, pad);
		layout.addView(dropdownArrow, new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 36),
				DensityUtils.dip2px(context, 36)));
	}
}
