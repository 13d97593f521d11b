/*
 * Turns the shared input row into a password row by setting the password input type and a masking
 * transformation, then appends a CheckBox whose checked state swaps the transformation between
 * plain and masked text. The toggle is added after the inherited clear button, so it sits at the
 * row's right end.
 */
package com.welvaren.base.plugin.base.login.ui.input;

import android.content.Context;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.welvaren.base.plugin.base.init.resource.DrawableLoader;
import com.welvaren.base.plugin.base.init.resource.TextLocalizer;
import com.welvaren.base.plugin.base.login.ui.LoginInputView;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.utils.DrawableUtil;

/**
 * The password row: the input row plus a toggle that shows the password as plain text while
 * checked and masks it while unchecked.
 */
public class PasswordInputLayout extends LoginInputView {
	public final CheckBox showPasswordToggle;

	public PasswordInputLayout(Context context) {
		super(context, TextLocalizer.localize("密碼"));
		// The password variation shapes the keyboard; the actual masking comes from the
		// transformation method set on the next line.
		inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		inputView.setTransformationMethod(PasswordTransformationMethod.getInstance());
		showPasswordToggle = new CheckBox(context);
		// With the default check mark removed, only the background selector shows: the show image
		// while checked, the hide image otherwise.
		showPasswordToggle.setButtonDrawable(null);
		showPasswordToggle.setBackground(DrawableUtil.createCheckedSelector(
				DrawableLoader.getDrawable("btn_show.png"),
				DrawableLoader.getDrawable("btn_hide.png")));
		showPasswordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				inputView.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
						: PasswordTransformationMethod.getInstance());
				// Swapping the transformation method can move the cursor, so it is put back at the
				// end of the text.
				inputView.setSelection(inputView.getText().length());
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 22),
				DensityUtils.dip2px(context, 22));
		// The 10 dp right margin keeps the 22 dp toggle off the row's edge.
		lp.rightMargin = DensityUtils.dip2px(context, 10);
		layout.addView(showPasswordToggle, lp);
	}
}
