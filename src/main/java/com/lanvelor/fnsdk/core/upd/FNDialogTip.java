package com.lanvelor.fnsdk.core.upd;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvelor.fnsdk.core.upd.util.ScreenUtil;

/**
 * The mode_* values equal ViewTip's and are passed straight to setMode.
 */
public class FNDialogTip extends FNDialog
{
    public static final int mode_single_button = 0;
    public static final int mode_two_button = 1;
    ViewTip viewTip;
    private View.OnClickListener clickListener;
    
    /**
     * viewTip is already assigned by inflate() inside super(context). It has no field initializer,
     * which would otherwise reset it to null after super returns.
     */
    public FNDialogTip(final Context context, final int mode) {
        super(context);
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Buttons are matched by identity. A click doesn't dismiss anything by itself,
                // because the hooks below stay empty until overridden.
                if (view == FNDialogTip.this.viewTip.leftButton) {
                    FNDialogTip.this.onLeftButtonClick();
                }
                else if (view == FNDialogTip.this.viewTip.rightButton) {
                    FNDialogTip.this.onRightButtonClick();
                }
                else if (view == FNDialogTip.this.viewTip.singleButton) {
                    FNDialogTip.this.onSingleButtonClick();
                }
            }
        };
        // The mode is applied only here; until then ViewTip is in single-button mode.
        if (this.viewTip != null) {
            this.viewTip.setMode(mode);
            this.viewTip.leftButton.setOnClickListener(this.clickListener);
            this.viewTip.rightButton.setOnClickListener(this.clickListener);
            this.viewTip.singleButton.setOnClickListener(this.clickListener);
        }
    }
    
    public FNDialogTip(final Context context, final int mode, final boolean b) {
        super(context, b);
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (view == FNDialogTip.this.viewTip.leftButton) {
                    FNDialogTip.this.onLeftButtonClick();
                }
                else if (view == FNDialogTip.this.viewTip.rightButton) {
                    FNDialogTip.this.onRightButtonClick();
                }
                else if (view == FNDialogTip.this.viewTip.singleButton) {
                    FNDialogTip.this.onSingleButtonClick();
                }
            }
        };
        if (this.viewTip != null) {
            this.viewTip.setMode(mode);
            this.viewTip.leftButton.setOnClickListener(this.clickListener);
            this.viewTip.rightButton.setOnClickListener(this.clickListener);
            this.viewTip.singleButton.setOnClickListener(this.clickListener);
        }
    }
    
    @Override
    protected int getResId() {
        return 0;
    }
    
    @Override
    protected void inflate() {
        final RelativeLayout relativeLayout = new RelativeLayout(this.context);
        final ViewTip viewTip = new ViewTip(this.context);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        // 14 and 15 are CENTER_HORIZONTAL and CENTER_VERTICAL, and -1 is RelativeLayout.TRUE. The
        // width is 380 dp in landscape and 340 dp in portrait, the same as
        // ViewTheme.width_landscape and width_portrait.
        layoutParams.addRule(14, -1);
        layoutParams.addRule(15, -1);
        layoutParams.width = ScreenUtil.dpiToPx(ScreenUtil.isLandscape() ? 380.0f : 340.0f);
        relativeLayout.addView(viewTip.getView(), layoutParams);
        this.viewTip = viewTip;
        // getResId returns 0, so nothing was inflated earlier; this view is what initLayout adds
        // to layoutAll.
        this.view = relativeLayout;
    }
    
    /**
     * Dismissing fires the dismiss listener, which calls release.
     */
    @Override
    protected void onBackPressed() {
        this.dismiss();
    }
    
    protected void onLeftButtonClick() {
    }
    
    protected void onRightButtonClick() {
    }
    
    protected void onSingleButtonClick() {
    }
    
    /**
     * After release viewTip is null, so the setters below do nothing but still return this for
     * chaining.
     */
    @Override
    protected void release() {
        super.release();
        if (this.viewTip != null) {
            this.viewTip.release();
            this.viewTip = null;
        }
    }
    
    public FNDialogTip setLeftButtonText(final String text) {
        if (this.viewTip != null) {
            this.viewTip.leftButton.setText(text);
        }
        return this;
    }
    
    public FNDialogTip setMsg(final String text) {
        if (this.viewTip != null) {
            this.viewTip.msgView.setText(text);
        }
        return this;
    }
    
    public FNDialogTip setMsgSpan(final SpannableString text) {
        if (this.viewTip != null) {
            this.viewTip.msgView.setText(text);
        }
        return this;
    }
    
    public FNDialogTip setRightButtonText(final String text) {
        if (this.viewTip != null) {
            this.viewTip.rightButton.setText(text);
        }
        return this;
    }
    
    public FNDialogTip setSingleButtonText(final String text) {
        if (this.viewTip != null) {
            this.viewTip.singleButton.setText(text);
        }
        return this;
    }
    
    public FNDialogTip setTitle(final String titleText) {
        if (this.viewTip != null) {
            this.viewTip.titleView.setTitleText(titleText);
        }
        return this;
    }
}
