/*
 * Draws a horizontal divider that is either one full-width line or a line, title, line row, chosen
 * by whether the title text is empty. initView builds four children in a fixed order inside a
 * horizontal LinearLayout, and showTitle and hideTitle switch which of them take part in layout.
 * setText is the only public path that picks between the two modes. The color setters parse
 * strings with Color.parseColor, which throws IllegalArgumentException on a string it doesn't
 * recognize.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.utils.Ut;

/**
 * 分隔线
 */
public class DivLineView extends LinearLayout {

	/**
	 * 左边的Line
	 */
	private View leftLine;

	/**
	 * 文字左边的Line
	 */
	private View leftInnerLine;

	/**
	 * 文字右边的Line
	 */
	private View rightLine;

	/**
	 * 标题文字
	 */
	private TextView titleText;

	/**
	 * 布局参数
	 */
	private LinearLayout.LayoutParams lineLayoutParams;
	
	public DivLineView(final Context context) {
		super(context);

		// Every child view is created here, so for any instance built through this constructor the
		// setters' null checks pass.
		initView(context);
	}

	/**
	 * 设置文字
	 * @param text
     */
	public void setText(String text) {
		if (titleText != null) {
			titleText.setText(text);
			// The text is assigned before the mode is chosen, so in untitled mode the hidden
			// TextView still holds the empty value.
			if(Ut.isStringEmpty(text)) {
				hideTitle();
			} else {
				showTitle();
			}
		}
	}

	/**
	 * 设置文字大小
	 * @param sp
     */
	public void setTextSize(int sp) {
		if (titleText != null) {
			// TextView.setTextSize(float) reads the value as scaled pixels (sp); use the
			// two-argument overload for any other unit.
			titleText.setTextSize(sp);
		}
	}

	/**
	 * 设置文字大小
	 * @param unit
	 *            单位
	 * @param size
	 *            文字大小
	 */
	public void setTextSize(int unit, float size) {
		if (titleText != null) {
			titleText.setTextSize(unit, size);
		}
	}

	/**
	 * 设置标题颜色
	 * @param titleColor
	 */
	public void setTitleColor(String titleColor) {
		if(titleText != null) {
			// Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
			// IllegalArgumentException for anything it can't parse.
			titleText.setTextColor(Color.parseColor(titleColor));
		}
	}

	/**
	 * 设置分割线颜色
	 * @param lineColor
     */
	public void setLineColor(String lineColor) {
		// All three lines get the color, hidden ones included, so switching between titled and
		// untitled mode keeps it.
		if(leftLine != null) {
			leftLine.setBackgroundColor(Color.parseColor(lineColor));
		}
		if(leftInnerLine != null) {
			leftInnerLine.setBackgroundColor(Color.parseColor(lineColor));
		}
		if(rightLine != null) {
			rightLine.setBackgroundColor(Color.parseColor(lineColor));
		}
	}

	private void initView(Context context) {

		// Vertical centering puts the 1-unit-tall lines at the mid-height of the title text.
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		//左边的Line
		leftLine = new View(context);
		lineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtils.dip2px(context, 1));
		// The two lines shown beside the title have the same width and weight, so they split the
		// space left by the title evenly on either side.
		lineLayoutParams.weight = 1;
		// In untitled mode this line is the only visible child and fills the row by itself.
		addView(leftLine, lineLayoutParams);

		//文字左边的Line
		leftInnerLine = new View(context);
		lineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtils.dip2px(context, 1));
		// This margin and the matching left margin on rightLine keep a 12-unit gap between each
		// line and the text.
		lineLayoutParams.rightMargin = DensityUtils.dip2px(context, 12);
		lineLayoutParams.weight = 1;
		addView(leftInnerLine, lineLayoutParams);

		//标题文字
		titleText = new TextView(context);
		lineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(titleText, lineLayoutParams);

		//文字右边的Line
		rightLine = new View(context);
		lineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtils.dip2px(context, 1));
		lineLayoutParams.leftMargin = DensityUtils.dip2px(context, 12);
		lineLayoutParams.weight = 1;
		addView(rightLine, lineLayoutParams);

		// Starts in untitled mode: only leftLine shows until setText receives non-empty text.
		hideTitle();
	}
	
	private void showTitle() {
		// GONE rather than INVISIBLE, so leftLine takes no space and the two weighted lines share
		// the row around the title.
		leftLine.setVisibility(GONE);
		leftInnerLine.setVisibility(VISIBLE);
		titleText.setVisibility(VISIBLE);
		rightLine.setVisibility(VISIBLE);
	}
	
	private void hideTitle() {
		leftLine.setVisibility(VISIBLE);
		leftInnerLine.setVisibility(GONE);
		titleText.setVisibility(GONE);
		rightLine.setVisibility(GONE);
	}

}
