/*
 * Stacks a gradient-backed GradientButton and a small discount badge in a RelativeLayout, with the
 * badge pinned to the top-right corner over the button. initView sets up both children, assigns
 * their layout params through the public setters, then adds the button before the badge so the
 * badge draws on top. The public methods pass text settings to the button, show or hide the badge
 * by whether its text is empty, and let callers replace either child's layout params.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.DrawableLoader;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.utils.DrawableUtil;
import com.welvaren.base.plugin.base.utils.ViewUtil;
import com.welvaren.utils.Ut;

/**
 * 带有折扣标签的按钮
 */
public class IconTextButtonWithDiscount extends RelativeLayout {

	private GradientButton button;
	private TextView discountLabel;

	public IconTextButtonWithDiscount(Context context) {
		super(context);

		initView(context);
	}

	/**
	 * 设置文字
	 * @param text
     */
	public void setButtonText(String text) {
		button.setButtonText(text);
	}

	/**
	 * 设置文字颜色
	 * @param color
     */
	public void setButtonTextColor(int color) {
		button.setButtonTextColor(color);
	}

	/**
	 * 设置标签文字
	 * @param text
     */
	public void setDiscountText(String text) {
		// An empty label makes the badge GONE so it takes no space; its old text stays on the
		// view.
		if(!Ut.isStringEmpty(text)) {
			discountLabel.setText(text);
			discountLabel.setVisibility(VISIBLE);
		} else {
			discountLabel.setVisibility(GONE);
		}
	}

	public void setButtonLayoutParams(LayoutParams layoutParams) {
		// Null params are ignored and the current ones kept; both children exist once initView has
		// run in the constructor.
		if(button != null && layoutParams != null) {
			button.setLayoutParams(layoutParams);
		}
	}

	public void setDiscountLayoutParams(LayoutParams layoutParams) {
		if(discountLabel != null && layoutParams != null) {
			discountLabel.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 应用主题
	 * @param themeEnable
     */
	public void applyTheme(boolean themeEnable) {
		ViewUtil.applyTheme(getContext(), themeEnable, this);
	}

	private void initView(Context context) {
		//初始化按钮
		button = new GradientButton(context);
		// The size is given in pixels (COMPLEX_UNIT_PX), so the system font-scale setting isn't
		// applied to it as it would be to an sp size.
		button.setButtonTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context, 12));
		button.setButtonTextColor(Color.parseColor("#FFFFFF"));
		button.setIconWidth(0);
		button.setIconHeight(0);
		button.setContentGravity(Gravity.CENTER);
		button.setIconVisible(false);
		button.setBackground(DrawableUtil.createGradientDrawable(ColorConfig.sDialogPositiveBtnColorDeep, ColorConfig.sDialogPositiveBtnColorLight,
				DensityUtils.dip2px(context, 16)));

		// The 10-unit top margin moves the button down, so the badge, aligned to the parent's top
		// edge, overlaps the button's upper-right corner instead of sitting inside it.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 36));
		layoutParams.topMargin = DensityUtils.dip2px(context, 10);
		// Params are set before addView; addView(View) keeps the params a child already has.
		setButtonLayoutParams(layoutParams);

		//初始化标签
		discountLabel = new TextView(context);
		discountLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context, 10f));
		discountLabel.setGravity(Gravity.CENTER);
		discountLabel.setBackground(DrawableLoader.loadDrawable("pay_guider_discount_num.png"));
		discountLabel.setTextColor(Color.parseColor("#FFFFFF"));
		discountLabel.setPadding(DensityUtils.dip2px(context, 8), DensityUtils.dip2px(context, 4),
				DensityUtils.dip2px(context, 8), DensityUtils.dip2px(context, 4));
		// setElevation exists only from API 21 (Lollipop); on older devices the badge stays flat.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			discountLabel.setElevation(4f);
		}

		LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(ALIGN_PARENT_TOP);
		layoutParams2.addRule(ALIGN_PARENT_RIGHT);
		setDiscountLayoutParams(layoutParams2);

		// The badge is added last so it draws above the button where the two overlap.
		addView(button);
		addView(discountLabel);
	}

}
