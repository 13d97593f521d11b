/*
 * Builds a 260dp-wide rounded card entirely in code, asking for a password again for the account
 * taken from the login adapter's user info. The card stacks a title, a close icon, the account
 * line, a password field and a confirm button, placing each with RelativeLayout rules that point
 * at fixed view ids. The close icon forwards to the inherited listener's onClose. The confirm
 * button rejects a blank trimmed password with a toast; otherwise it passes the password under the
 * key "password" to onVerify. Both handlers do nothing while no listener is set.
 */
package com.welvaren.base.plugin.base.login.view.cancel.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.DrawableLoader;
import com.welvaren.base.plugin.base.init.resource.TextLocalizer;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.utils.DrawableUtil;
import com.welvaren.base.plugin.base.utils.ui.component.GradientButton;
import com.welvaren.base.plugin.base.utils.ui.component.MultiEditText;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

public class DefaultCancelUserVerifyView extends BaseCancelUserVerifyView {
    private MultiEditText passwordEdit;
    private TextView accountView;
    /**
     * Reassigned before each addView. Every child keeps its own params object, so after
     * construction this field refers only to the confirm button's params.
     */
    private RelativeLayout.LayoutParams layoutParams;

    public DefaultCancelUserVerifyView(final Context context) {
        super(context);

        setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dip2px(context, 260.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
        DrawableUtil.setRoundBackground(this, ColorConfig.sRegularBgColor, DensityUtils.dip2px(context, 10.0F));

        TextView titleView = new TextView(context);
        // The ids 10001, 10002 and 10004 are what the BELOW and ALIGN rules below refer to, so
        // renumbering one means updating every rule that names it.
        titleView.setId(10001);
        titleView.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
        // Sizes are converted from dip to raw pixels and applied with COMPLEX_UNIT_PX, so they
        // follow screen density but ignore the system font scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context, 12.0F));
        titleView.setText(TextLocalizer.localize("身份驗證"));
        DrawableUtil.applyTextStyle(titleView);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.topMargin = DensityUtils.dip2px(context, 16.0F);
        layoutParams.leftMargin = DensityUtils.dip2px(context, 22.0F);

        addView(titleView, layoutParams);

        ImageView closeButton = new ImageView(context);
        closeButton.setImageDrawable(DrawableLoader.getDrawable("icon_close.png"));

        layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 12.0F), DensityUtils.dip2px(context, 12.0F));
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, 10001);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 10001);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = DensityUtils.dip2px(context, 12.0F);

        addView(closeButton, layoutParams);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyListener != null) {
                    verifyListener.onClose();
                }
            }
        });

        accountView = new TextView(context);
        accountView.setId(10002);
        accountView.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
        accountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context, 11.0F));
        // The account is read once, at construction, so later changes to the user info are not
        // shown. The localized template must keep exactly one %s for the account.
        accountView.setText(String.format(TextLocalizer.localize("帳號：%s"), BaseLoginAdapterImpl.getInstance().getUserInfo().account));

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, 10001);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin = DensityUtils.dip2px(context, 14.0F);
        layoutParams.leftMargin = DensityUtils.dip2px(context, 22.0F);
        layoutParams.rightMargin = DensityUtils.dip2px(context, 22.0F);

        addView(accountView, layoutParams);

        passwordEdit = new MultiEditText(context);
        passwordEdit.setId(10004);
        passwordEdit.setType(MultiEditText.InputType.TYPE_PASSWORD);
        passwordEdit.setHint(TextLocalizer.localize("密碼"));

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 36.0F));
        layoutParams.addRule(RelativeLayout.BELOW, 10002);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10003);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10003);
        layoutParams.topMargin = DensityUtils.dip2px(context, 8.0F);
        layoutParams.leftMargin = DensityUtils.dip2px(context, 22.0F);
        layoutParams.rightMargin = DensityUtils.dip2px(context, 22.0F);

        addView(passwordEdit, layoutParams);

        GradientButton confirmButton = new GradientButton(context);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context, 12.0F));
        // Clearing the built-in minimum sizes keeps the button's own defaults from enlarging it
        // beyond the 36dp height given in its layout params.
        confirmButton.setMinWidth(0);
        confirmButton.setMinHeight(0);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setBoldText();
        confirmButton.setTextColor(Color.parseColor(ColorConfig.sPrimaryBtnTextColor));
        confirmButton.setGradientBackground(ColorConfig.sPrimaryBtnMainBgColor, ColorConfig.sPrimaryBtnSubBgColor, DensityUtils.dip2px(context, 16.0F));
        confirmButton.setText(TextLocalizer.localize("確認"));

        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before the check, so input made only of spaces, such as "
                // ", becomes "" and shows the toast without reaching the listener.
                if (Ut.isStringEmpty(passwordEdit.getText().trim())) {
                    Ut.toastCenterRoundRectMsg(context, TextLocalizer.localize("請輸入密碼"));
                    return;
                }

                if (verifyListener != null) {
                    // A fresh params object is built on every click, so nothing carries over from
                    // one submission to the next.
                    SsjjHaiWaiParams data = new SsjjHaiWaiParams();
                    // The trimmed text is what gets sent, so " abc " arrives as "abc" and any
                    // leading or trailing spaces in the password are dropped.
                    data.add("password", passwordEdit.getText().trim());
                    verifyListener.onVerify(data);
                }
            }
        });

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 36.0F));
        layoutParams.addRule(RelativeLayout.BELOW, 10004);
        // Aligned to the password field's left and right edges, so the button matches that field's
        // width. Because the card's height wraps its content, the 16dp bottom margin acts as the
        // card's bottom padding.
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10004);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10004);
        layoutParams.topMargin = DensityUtils.dip2px(context, 12.0F);
        layoutParams.bottomMargin = DensityUtils.dip2px(context, 16.0F);

        addView(confirmButton, layoutParams);
    }
}
