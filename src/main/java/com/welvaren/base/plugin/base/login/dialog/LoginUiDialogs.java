/*
 * Builds a non-cancelable alert whose body is a padded TextView holding the server message and,
 * when a link is given, a tappable link on its own line. Each button dismisses the dialog before
 * telling the optional callback which one was pressed. The dialog is shown before it is returned,
 * so a caller keeps it only to dismiss or query it later.
 */
package com.welvaren.base.plugin.base.login.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.TextLocalizer;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.utils.LoginWebDialog;
import com.welvaren.utils.Ut;

/**
 * Dialogs shown during login.
 */
public class LoginUiDialogs {

	public interface LoginDialogCallback {
		void onContinueLogin();

		void onCancelLogin();
	}

	/**
	 * Shows the server's message with the link under it (tapping it opens the page in a
	 * LoginWebDialog), and Continue / Cancel buttons that close the dialog and tell the callback.
	 */
	public static AlertDialog showLoginTipDialog(final Context context, String msg, final String linkUrl,
			final LoginDialogCallback callback) {
		// A null message becomes empty text, so with no link the body is blank rather than
		// failing.
		SpannableStringBuilder text = new SpannableStringBuilder(msg == null ? "" : msg);
		if (!Ut.isStringEmpty(linkUrl)) {
			text.append("\n");
			// start is read after the newline is appended, so only the link text is clickable; for
			// msg "Hi" start is 3 and the span covers 3 to 3 plus the link's length.
			int start = text.length();
			text.append(linkUrl);
			text.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					new LoginWebDialog(context, linkUrl, null).show("");
				}
			}, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		TextView messageView = new TextView(context);
		int pad = DensityUtils.dip2px(context, 20);
		messageView.setPadding(pad, pad, pad, 0);
		messageView.setText(text);
		// Without LinkMovementMethod the span would be drawn but taps would never reach its
		// onClick.
		messageView.setMovementMethod(LinkMovementMethod.getInstance());

		// With setCancelable(false), back presses and outside taps do nothing, so the user can
		// leave only through the two buttons.
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setView(messageView)
				.setCancelable(false)
				.setPositiveButton(TextLocalizer.localize("繼續"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
						// The callback may be null; then either button only closes the dialog.
						if (callback != null) {
							callback.onContinueLogin();
						}
					}
				})
				.setNegativeButton(TextLocalizer.localize("取消"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
						if (callback != null) {
							callback.onCancelLogin();
						}
					}
				})
				.create();
		dialog.show();
		return dialog;
	}
}
