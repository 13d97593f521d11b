/*
 * A tip dialog with a title, a message and either one or two buttons, built in code rather than
 * from a layout. FNDialog's constructor calls inflate, which creates a ViewTip centred in a
 * RelativeLayout and stores it. The constructor body then applies the button mode and wires all
 * three buttons to one listener, which forwards each click to an overridable hook. Setters return
 * the dialog for chaining and do nothing once release has cleared the ViewTip.
 */
package com.lanvelor.fnsdk.core.upd;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvelor.fnsdk.core.upd.util.ScreenUtil;

public class FNDialogTip extends FNDialog
{
    public static final int mode_single_button = 0;
    public static final int mode_two_button = 1;
    /**
     * Has no initializer, so the value that inflate sets during the superclass constructor
     * survives.
     */
    ViewTip viewTip;
    private View.OnClickListener clickListener;
    
    /**
     * super(context) has already run inflate, so viewTip is set when the null check below runs.
     * mode takes the ViewTip constants; any other value leaves the single-button default in place.
     */
    public FNDialogTip(final Context context, final int mode) {
        super(context);
        // The listener tells the buttons apart by identity and reads viewTip at click time.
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
    
    /**
     * Same setup as the two-argument form, except that a true flag turns off cancel on outside
     * touch.
     */
    public FNDialogTip(final Context context, final int mode, final boolean noCancelOnTouchOutside) {
        super(context, noCancelOnTouchOutside);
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
        // 0 makes FNDialog skip XML inflation and rely on inflate instead.
        return 0;
    }
    
    @Override
    protected void inflate() {
        final RelativeLayout relativeLayout = new RelativeLayout(this.context);
        final ViewTip viewTip = new ViewTip(this.context);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The tip is 380 dp wide in landscape and 340 dp in portrait; its height wraps the
        // content.
        layoutParams.width = ScreenUtil.dpiToPx(ScreenUtil.isLandscape() ? ViewTheme.width_landscape : ViewTheme.width_portrait);
        relativeLayout.addView(viewTip.getView(), layoutParams);
        this.viewTip = viewTip;
        this.view = relativeLayout;
    }
    
    @Override
    protected void onBackPressed() {
        // Back closes the dialog, which fires the dismiss listener and so release.
        this.dismiss();
    }
    
    /**
     * Empty by default, so a click does nothing unless a subclass overrides the hook; the buttons
     * never dismiss on their own.
     */
    protected void onLeftButtonClick() {
    }
    
    protected void onRightButtonClick() {
    }
    
    protected void onSingleButtonClick() {
    }
    
    @Override
    protected void release() {
        // After this, every setter below is a no-op, because viewTip is null.
        super.release();
        if (this.viewTip != null) {
            this.viewTip.release();
            this.viewTip = null;
        }
    }
    
    /**
     * Returns this so calls can be chained.
     */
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
    
    /**
     * Takes a SpannableString so that styled message text keeps its spans.
     */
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
