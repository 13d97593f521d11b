/*
 * A two-step account cancellation panel built entirely in code on a RelativeLayout base. Step 0
 * shows the agreement text with a 15-second countdown. The next button only acts after the
 * countdown has finished and the checkbox is ticked. showConfirmStep then moves to step 1: it
 * swaps in the conditions text, reveals the account name, clears the checkbox, restyles the button
 * as a confirm button and adds a cancel button. The fields agreed, countdownFinished and step are
 * shared by the timer, the checkbox listener and the click handler. Confirming in step 1 calls
 * listener.onConfirm, while the close icon and the cancel button call listener.onClose.
 */
package com.welvaren.base.plugin.base.login.view.cancel.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvaren.base.plugin.base.BasePlugin2;
import com.welvaren.base.plugin.base.init.resource.TextLocalizer;
import com.welvaren.base.plugin.base.init.resource.DrawableLoader;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.net.NetConfig;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.utils.SpanFormatter;
import com.welvaren.base.plugin.base.utils.LoginWebDialog;
import com.welvaren.base.plugin.base.utils.DrawableUtil;
import com.welvaren.base.plugin.base.utils.ui.component.GradientButton;
import com.welvaren.utils.Ut;

public class DefaultCancelUserView extends BaseCancelUserView {
	private TextView subtitleView; // 帳號註銷協議
	private TextView protocolText; // 註銷協議內容展示
	private TextView accountLabel; // 帳號：xxxxxxxx

	private CheckBox agreeCheckBox; // 我已詳細閱讀並同意《帳號註銷協議》
	private TextView agreementText; // 我已詳細閱讀並同意《帳號註銷協議》

	private ScrollView protocolScroll; // 協議scroll view
	private RelativeLayout.LayoutParams layoutParams;
	private GradientButton nextButton; // 下一步/確認
	private GradientButton cancelButton;

	private boolean agreed = false; // 是否已同意協議
	/**
	 * Set only in the timer's onFinish and never cleared; it gates the next button's clicks and
	 * whether checkbox changes restyle the button.
	 */
	private boolean countdownFinished = false;// 倒計時結束
	/**
	 * Changed only by showConfirmStep, which runs once, because the click handler calls it only
	 * while step is 0.
	 */
	private int step = 0; // 0：第一步 協議 1：第二步 確認賬號註銷

	/**
	 * The interval is 1000 ms over 15300 ms. With the integer division in onTick, a tick at about
	 * 15300 ms reads 15s, one at 14300 ms reads 14s, and so on down to the last whole second
	 * before onFinish.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(15300, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// The cast applies to millisUntilFinished before the division, so this is integer
			// division that drops the fraction: 9800 becomes 9.
			nextButton.setButtonText(TextLocalizer.localize("下一步") + "(" + (int) millisUntilFinished / 1000
					+ "s)");
		}

		@Override
		public void onFinish() {
			// The button is re-enabled here whatever the checkbox state, but its full gradient
			// appears only if agreed. The click handler still re-checks agreed and shows a toast
			// when it is false.
			countdownFinished = true;
			nextButton.setButtonText(TextLocalizer.localize("下一步"));

			nextButton.setButtonEnabled(true);
			if (agreed) {
				nextButton.setBackground(DrawableUtil.createGradientDrawable(
						ColorConfig.sPrimaryBtnMainBgColor,
						ColorConfig.sPrimaryBtnSubBgColor,
						ColorConfig.sPrimaryBtnStrokeColor,
						DensityUtils.dpToPx(getContext(), 1), DensityUtils.dpToPx(getContext(), 16)));
			}
		}
	};

	/**
	 * Builds every child view in order and starts the countdown last. The nextButton field is
	 * assigned before the timer's first tick touches it.
	 */
	public DefaultCancelUserView(Context context) {
		super(context);

		// The panel is 312dp wide with 12dp padding on each side, which leaves 288dp for the
		// children laid out below.
		this.setLayoutParams(new ViewGroup.LayoutParams(
				DensityUtils.dpToPx(context, 312), ViewGroup.LayoutParams.WRAP_CONTENT));
		this.setPadding(DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 12),
				DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 12));
		DrawableUtil.setRoundBackground(this, ColorConfig.sRegularBgColor,
				DensityUtils.dpToPx(context, 10));

		/* 標題+關閉按鈕-start */
		// 標題
		TextView titleView = new TextView(context);
		// The fixed ids 10001 to 10006 only serve as anchors for the RelativeLayout BELOW and
		// ALIGN rules that follow.
		titleView.setId(10001);
		titleView.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
		// Text sizes are given in pixels converted from dp, so they follow screen density but not
		// the system font scale.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DensityUtils.dpToPx(context, 12));
		titleView.setText(TextLocalizer.localize("註銷賬號"));
		DrawableUtil.applyTitleStyle(titleView);
		layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(titleView, layoutParams);

		// 關閉按鈕
		ImageView iconView = new ImageView(context);
		iconView.setImageDrawable(DrawableLoader.getDrawable("icon_close.png"));
		layoutParams = new RelativeLayout.LayoutParams(
				DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 12));
		// Aligning to both the title's top and its bottom keeps the 12dp icon vertically level
		// with the title text.
		layoutParams.addRule(RelativeLayout.ALIGN_TOP, 10001);
		layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 10001);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(iconView, layoutParams);
		iconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The timer is cancelled and nulled so it stops ticking into a panel being closed;
				// the null check also covers a timer already cleared by the next button.
				if (null != countDownTimer) {
					countDownTimer.cancel();
					countDownTimer = null;
				}
				if (null != listener) {
					listener.onClose();
				}
			}
		});
		/* 標題+關閉按鈕-end */

		/* 賬號註銷協議-start */
		subtitleView = new TextView(context);
		subtitleView.setId(10002);
		subtitleView.setTextColor(Color
				.parseColor(ColorConfig.sPrimaryTextColor));
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DensityUtils.dpToPx(context, 10));
		subtitleView.setText(TextLocalizer.localize("帳號註銷協議"));
		layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.BELOW, 10001);
		// For Arabic the subtitle is anchored to the right edge, otherwise to the left; the
		// account label and the agreement row repeat the same choice.
		if ("ar".equalsIgnoreCase(BasePlugin2.getCurrentLanguage())) {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		layoutParams.topMargin = DensityUtils.dpToPx(context, 8);
		addView(subtitleView, layoutParams);
		/* 賬號註銷協議-end */

		/* 賬號:xxx */
		accountLabel = new TextView(context);
		accountLabel.setId(10003);
		accountLabel.setTextColor(Color
				.parseColor(ColorConfig.sPrimaryTextColor));
		accountLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DensityUtils.dpToPx(context, 10));
		// The localized pattern must keep a %s, which is filled with the logged-in user's name.
		accountLabel.setText(String.format(TextLocalizer.localize("帳號：%s"),
				BaseLoginAdapterImpl.getInstance().getUserInfo().userName));
		layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.BELOW, 10002);
		if ("ar".equalsIgnoreCase(BasePlugin2.getCurrentLanguage())) {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		layoutParams.topMargin = DensityUtils.dpToPx(context, 8);
		addView(accountLabel, layoutParams);
		// A GONE view still anchors the scroll view's BELOW rule: RelativeLayout follows the gone
		// label's own anchor, so in step 0 the scroll area sits under the subtitle.
		accountLabel.setVisibility(View.GONE);// 初始隱藏
		/* 賬號:xxx */

		/* 賬號註銷協議詳情-start */
		protocolScroll = new ScrollView(context);
		protocolScroll.setId(10004);
		// The fixed 112dp height keeps the panel size stable; longer agreement text scrolls inside
		// this area.
		DrawableUtil.setRoundBackground(protocolScroll, ColorConfig.sSpecialBgColor,
				DensityUtils.dpToPx(context, 8));
		layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtils.dpToPx(context, 112));
		layoutParams.addRule(RelativeLayout.BELOW, 10003);
		layoutParams.topMargin = DensityUtils.dpToPx(context, 8);
		addView(protocolScroll, layoutParams);

		LinearLayout protocolLayout = new LinearLayout(context);
		protocolLayout.setOrientation(LinearLayout.VERTICAL);
		protocolScroll.addView(protocolLayout, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		protocolText = new TextView(context);
		protocolText
				.setPadding(DensityUtils.dpToPx(context, 8),
						DensityUtils.dpToPx(context, 8),
						DensityUtils.dpToPx(context, 8),
						DensityUtils.dpToPx(context, 8));
		// This adds 4 extra pixels between lines, with a multiplier of 1.
		protocolText.setLineSpacing(4f, 1f);
		protocolText.setTextColor(Color
				.parseColor(ColorConfig.sPrimaryTextColor));
		protocolText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DensityUtils.dpToPx(context, 10));

		String protocolContent = TextLocalizer
				.localize("尊敬的用戶，在您正式開始下一步有關本遊戲的遊戲帳號註銷流程前，請務必先詳細閱讀並同意《帳號註銷協議》(以下簡稱“本協議”)\n"
						+ "我們在此特別提醒您，完成帳號註銷流程後：\n"
						+ "1. 您將無法再以該帳號登入和使用本遊戲及服務（我們品牌下的所有遊戲將會受到相同影響）\n"
						+ "2. 您帳號下的全部數據和權益將被清除，且無法找回\n\n"
						+ "如您成功提交帳號註銷申請，我們將從您提交帳號註銷次日起，為您保留該帳號15日。在此期內，我們暫時不會刪除或匿名化處理該帳號的相關資訊(如您的好友仍可見您的頭像、暱稱等帳號資訊)。如果您在此期間，使用該帳號登入和使用本遊戲，將視為您撤銷該帳號註銷申請。\n\n"
						+ "有關遊戲帳號註銷的其他詳細規則及注意事項請點擊查看《帳號註銷協議》\n");
		protocolText.setText(protocolContent);

		LinearLayout.LayoutParams protocolParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		protocolParams.gravity = Gravity.CENTER;

		protocolLayout.addView(protocolText, protocolParams);
		/* 賬號註銷協議詳情-end */

		/* 同意 協議-start */
		agreeCheckBox = new CheckBox(context);
		agreeCheckBox.setId(10005);
		// The default check mark is removed and the checked and unchecked images are used as the
		// whole background. The 14dp layout below sizes the checkbox to those images.
		agreeCheckBox.setButtonDrawable(null);
		agreeCheckBox.setBackground(DrawableUtil.createCheckedSelector(
				DrawableLoader.getDrawable("login_btn_checked.png"),
				DrawableLoader.getDrawable("login_btn_unchecked.png")));
		agreeCheckBox.setChecked(false);
		agreeCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// In both branches the button is only restyled while step is 0 and after
						// the countdown. Before the countdown ends, onFinish picks up the agreed
						// flag instead.
						if (isChecked) {
							agreed = true;
							if (countdownFinished && step == 0) {
								nextButton.setButtonEnabled(true);
								nextButton.setBackground(DrawableUtil.createGradientDrawable(
										ColorConfig.sPrimaryBtnMainBgColor,
										ColorConfig.sPrimaryBtnSubBgColor,
										ColorConfig.sPrimaryBtnStrokeColor,
										DensityUtils.dpToPx(context, 1),
										DensityUtils.dpToPx(context, 16)));
							}
						} else {
							agreed = false;
							// During step 1 unticking only clears agreed, and the confirm button
							// keeps its look. The click handler blocks confirming with a toast
							// instead.
							if (countdownFinished && step == 0) {
								nextButton.setButtonEnabled(false);
								nextButton
										.setSolidBackground(ColorConfig.sPrimaryBtnMainBgTranslucentColor,
												DensityUtils.dpToPx(context, 16));
							}
						}
					}
				});

		agreementText = new TextView(context);
		agreementText.setId(10006);
		// LinkMovementMethod is needed for the ClickableSpan to receive taps, and the transparent
		// highlight hides the pressed-link background.
		agreementText.setMovementMethod(LinkMovementMethod.getInstance());
		agreementText.setHighlightColor(Color.TRANSPARENT);
		// Russian text uses 9dp instead of 10dp here; no other view changes size by language.
		if ("ru".equals(BasePlugin2.getCurrentLanguage())) {
			agreementText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					DensityUtils.dpToPx(context, 9));
		} else {
			agreementText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					DensityUtils.dpToPx(context, 10));
		}
		agreementText.setLineSpacing(0, 1.3f);

		if ("ar".equals(BasePlugin2.getCurrentLanguage())) {
			agreementText.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.RIGHT);
		} else {
			agreementText.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.LEFT);
		}

		SpannableString agreementSpannable = new SpannableString(
				TextLocalizer.localize("《帳號註銷協議》"));
		// The span covers the whole localized title, so tapping any part of it opens the web
		// dialog.
		agreementSpannable.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				String url = NetConfig.sCancelUserProtocolUrl;
				// A non-empty URL from the local config takes precedence over the network config
				// URL.
				if (!Ut.isStringEmpty(WelvarenLocalConfig.sCancelUserProtocolUrl)) {
					url = WelvarenLocalConfig.sCancelUserProtocolUrl;
				}
				LoginWebDialog protocolDialog = new LoginWebDialog(context, url,
						null);
				protocolDialog.show("");
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// The link is drawn in the special text color without an underline, in place of
				// the default link styling.
				ds.setColor(Color.parseColor(ColorConfig.sSpecialTextColor));
				ds.setUnderlineText(false);
			}
		}, 0, agreementSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The eight leading spaces leave room for the 14dp checkbox, which has the same anchors
		// and so sits over the start of this text. The spannable is put in place of %s.
		agreementText.setText(SpanFormatter.format(
				"        " + TextLocalizer.localize("我已詳細閱讀並同意%s"), agreementSpannable));
		layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.BELOW, 10004);
		if ("ar".equals(BasePlugin2.getCurrentLanguage())) {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		layoutParams.topMargin = DensityUtils.dpToPx(context, 12);
		addView(agreementText, layoutParams);

		// The checkbox uses the same BELOW and edge rules and the same 12dp top margin as the
		// agreement text, which keeps the two overlapping at the start of the line.
		layoutParams = new RelativeLayout.LayoutParams(
				DensityUtils.dpToPx(context, 14), DensityUtils.dpToPx(context, 14));
		layoutParams.addRule(RelativeLayout.BELOW, 10004);
		if ("ar".equals(BasePlugin2.getCurrentLanguage())) {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		layoutParams.topMargin = DensityUtils.dpToPx(context, 12);
		addView(agreeCheckBox, layoutParams);
		/* 同意 協議-end */

		/* 按鈕-next_按鈕-start */
		nextButton = new GradientButton(context);
		// The button starts disabled with a translucent background; onFinish, and then the
		// checkbox listener, switch it to the full gradient.
		nextButton.setButtonEnabled(false);// 初始不可用
		nextButton.setButtonTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 12));
		nextButton.setHorizontalPadding(0);
		nextButton.setVerticalPadding(0);
		nextButton.setTextGravity(Gravity.CENTER);
		nextButton.applyStyle();
		nextButton.setButtonTextColor(Color.parseColor(ColorConfig.sPrimaryBtnTextColor));
		nextButton
				.setSolidBackground(ColorConfig.sPrimaryBtnMainBgTranslucentColor, DensityUtils.dpToPx(context, 16));
		nextButton.setButtonText(TextLocalizer.localize("下一步") + "(15s)");
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps during the countdown are ignored without any message.
				if (!countdownFinished) {
					return;
				}
				// The toast wording depends on the step, matching the checkbox label for that
				// step.
				if (!agreed) {// 未同意
					if (step == 0) {
						Ut.toastCenterRoundRectMsg(context,
								TextLocalizer.localize("請先詳細閱讀並同意《帳號註銷協議》"));
					} else {
						Ut.toastCenterRoundRectMsg(context, TextLocalizer.localize("請先確認滿足上述條件"));
					}
					return;
				}
				// By now the timer has finished. Nulling it keeps the close icon's cancel from
				// running a second time.
				if (null != countDownTimer) {
					countDownTimer.cancel();
					countDownTimer = null;
				}

				// In step 0 the panel advances without notifying the listener; only a confirm in
				// step 1 reports onConfirm.
				if (step == 0) {
					showConfirmStep(context);
				} else {
					if (null != listener) {
						listener.onConfirm();
					}
				}
			}
		});

		// The button sits below the agreement text, id 10006. In step 0 it is aligned to both
		// parent edges.
		layoutParams = new RelativeLayout.LayoutParams(
				DensityUtils.dpToPx(context, 192), DensityUtils.dpToPx(context, 36));
		layoutParams.addRule(RelativeLayout.BELOW, 10006);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.topMargin = DensityUtils.dpToPx(context, 20);
		layoutParams.bottomMargin = DensityUtils.dpToPx(context, 2);
		addView(nextButton, layoutParams);
		/* 按鈕-next_按鈕-end */

		countDownTimer.start();
	}

	// 完成第一步後，展示第二步內容
	private void showConfirmStep(Context context) {
		// step is set before the checkbox is reset below, so the listener sees step 1 and does not
		// disable or restyle the confirm button.
		step = 1;

		// 協議展示區域：改為註銷條件說明。
		protocolText.setText(TextLocalizer
				.localize("尊敬的用戶，您好！\n\n"
						+ "親愛的玩家，我們對您的註銷深表遺憾。為保證您的帳號和財產安全，請在您提交的註銷申請生效前，確認您已滿足以下條件，我們的團隊也有權視情況進行驗證：\n"
						+ "1. 帳號正常使用中，無安全風險；\n"
						+ "2. 遊戲收益已結清或得到妥善處理，若未處理，視為您自願放棄該等遊戲收益；\n"
						+ "3. 帳號號無未完成狀態訂單，包括儲值遊戲代幣，購買其他遊戲虛擬道具等；\n"
						+ "4. 帳號無任何糾紛，包括檢舉、被檢舉、仲裁、訴訟等糾紛。\n"));

		// This fires the checkbox listener and clears agreed, so the user must tick the new
		// conditions before confirming.
		agreeCheckBox.setChecked(false);
		// The plain string replaces the spannable, so the agreement link is gone in this step. The
		// leading spaces still leave room for the checkbox.
		agreementText.setText("        " + TextLocalizer.localize("我已滿足上述所有條件"));

		// 顯示賬號
		accountLabel.setVisibility(View.VISIBLE);

		// next按鈕變成確認
		nextButton.setButtonText(TextLocalizer.localize("確認"));
		// The confirm button takes the dialog's negative-button colors, and the cancel button
		// below takes the positive-button colors.
		nextButton.setButtonTextColor(Color.parseColor(ColorConfig.sDialogNegativeBtnTextColor));
		nextButton.setBackground(DrawableUtil.createGradientDrawable(
				ColorConfig.sDialogNegativeBtnColorDeep,
				ColorConfig.sDialogNegativeBtnColorLight,
				ColorConfig.sDialogNegativeBtnStrokeColor,
				DensityUtils.dpToPx(context, 1), DensityUtils.dpToPx(context, 16)));
		// Two 136dp buttons with 1dp outer margins fill 274dp of the 288dp content width, leaving
		// a 14dp gap between them.
		layoutParams = new RelativeLayout.LayoutParams(
				DensityUtils.dpToPx(context, 136), DensityUtils.dpToPx(context, 36));
		layoutParams.addRule(RelativeLayout.BELOW, 10006);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.topMargin = DensityUtils.dpToPx(context, 12);
		layoutParams.leftMargin = DensityUtils.dpToPx(context, 1);
		layoutParams.bottomMargin = DensityUtils.dpToPx(context, 2);
		nextButton.setLayoutParams(layoutParams);

		// 顯示取消按鈕
		cancelButton = new GradientButton(context);
		// The cancel button exists only in step 1, and this method runs once, so only one is ever
		// added.
		cancelButton.setButtonEnabled(false);

		cancelButton.setButtonTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 12));
		cancelButton.setHorizontalPadding(0);
		cancelButton.setVerticalPadding(0);
		cancelButton.setTextGravity(Gravity.CENTER);
		cancelButton.applyStyle();
		cancelButton
				.setButtonTextColor(Color.parseColor(ColorConfig.sDialogPositiveBtnTextColor));
		cancelButton.setBackground(DrawableUtil.createGradientDrawable(
				ColorConfig.sDialogPositiveBtnColorDeep,
				ColorConfig.sDialogPositiveBtnColorLight,
				ColorConfig.sDialogPositiveBtnStrokeColor,
				DensityUtils.dpToPx(context, 1), DensityUtils.dpToPx(context, 16)));
		cancelButton.setButtonText(TextLocalizer.localize("取消"));
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != listener) {
					listener.onClose();
				}
			}
		});
		// The cancel button mirrors the confirm button's layout, anchored to the right edge under
		// the same text.
		layoutParams = new RelativeLayout.LayoutParams(
				DensityUtils.dpToPx(context, 136), DensityUtils.dpToPx(context, 36));
		layoutParams.addRule(RelativeLayout.BELOW, 10006);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.topMargin = DensityUtils.dpToPx(context, 12);
		layoutParams.rightMargin = DensityUtils.dpToPx(context, 1);
		layoutParams.bottomMargin = DensityUtils.dpToPx(context, 2);
		addView(cancelButton, layoutParams);
	}
}
