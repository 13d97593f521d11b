package com.welvaren.base.plugin.base.login.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.DrawableLoader;
import com.welvaren.base.plugin.base.utils.DensityUtils;

/**
 * One input row of the member form: a label, the input and a clear button in a horizontal layout.
 * The layout carries the row as its tag, so a view's tag leads back to its row. Every text change
 * goes to the InputChangeListener first; unless it returns true, the clear button is shown while
 * the input has text.
 */
public class LoginInputView {
	public static int borderColor = 0xFFDADADA;
	/** Row height in dp. */
	public static int itemHeight = 45;

	public interface InputChangeListener {
		/** Returns true when it has handled the change, so the row leaves its clear button alone. */
		boolean onInputChanged(LoginInputView target, CharSequence s);
	}

	public final LinearLayout layout;
	public final TextView labelView;
	public final EditText inputView;
	public final ImageView clearButton;
	/** True while the text is the user's own; false after a saved account filled the form. */
	public boolean manualInput = true;
	private InputChangeListener inputChangeListener;

	public LoginInputView(Context context, String label) {
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dip2px(context, itemHeight)));
		layout.setTag(this);

		labelView = new TextView(context);
		labelView.setText(label);
		labelView.setTextColor(0xFF1F1F1F);
		labelView.setGravity(Gravity.CENTER_VERTICAL);
		labelView.setPadding(DensityUtils.dip2px(context, 10), 0, DensityUtils.dip2px(context, 6), 0);
		layout.addView(labelView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		inputView = new EditText(context);
		inputView.setSingleLine(true);
		inputView.setBackgroundColor(Color.TRANSPARENT);
		inputView.setPadding(0, 0, 0, 0);
		inputView.setInputType(InputType.TYPE_CLASS_TEXT);
		inputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context, 15));
		layout.addView(inputView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

		clearButton = new ImageView(context);
		clearButton.setImageDrawable(DrawableLoader.getDrawable("btn_clean.png"));
		clearButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		int pad = DensityUtils.dip2px(context, 8);
		clearButton.setPadding(pad, pad, pad, pad);
		clearButton.setVisibility(View.GONE);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputView.setText("");
			}
		});
		layout.addView(clearButton, new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 30),
				DensityUtils.dip2px(context, 30)));

		inputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (inputChangeListener != null && inputChangeListener.onInputChanged(LoginInputView.this, s)) {
					return;
				}
				clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	public void setInputChangeListener(InputChangeListener listener) {
		this.inputChangeListener = listener;
	}
}
