/*
 * Builds the tip dialog's content in code: a padded RelativeLayout with a title, a scrollable
 * message and three buttons below it. The left and right buttons make up two-button mode and the
 * full-width single button makes up one-button mode, with setMode switching their visibility.
 * Children are placed by fixed ids, so the ids must stay distinct. Button fields are public so
 * that FNDialogTip can set their texts and listeners directly.
 */
package com.lanvelor.fnsdk.core.upd;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.upd.util.ScreenUtil;

public class ViewTip extends ViewBase
{
    public static final int mode_single_button = 0;
    public static final int mode_two_button = 1;
    public Button leftButton;
    private int leftButtonId;
    /**
     * Defaults to 0, single-button, which the constructor applies through setMode.
     */
    private int mode;
    public TextView msgView;
    private int msgId;
    public Button rightButton;
    private int rightButtonId;
    private RelativeLayout root;
    public Button singleButton;
    private int singleButtonId;
    public ViewTitle titleView;
    private int titleId;
    
    public ViewTip(final Context context) {
        super(context);
        // The ids are assigned before initViews, because the BELOW rules there refer to siblings
        // by these values, so they must differ from each other.
        this.titleId = 12013;
        this.msgId = 12014;
        this.leftButtonId = 12015;
        this.rightButtonId = 12016;
        this.singleButtonId = 12017;
        this.initViews();
        // mode is still 0 here, so a new ViewTip starts in single-button mode.
        this.setMode(this.mode);
    }
    
    /**
     * The left and right buttons sit below the message, and the right one is aligned to the
     * parent's right edge. In landscape, 380 dp minus 16+16 padding leaves 348 dp; two
     * 168 dp buttons take 336, leaving a 12 dp gap. In portrait, 340 − 32 = 308 and 2 × 150 = 300,
     * leaving 8 dp.
     */
    private void initButtons() {
        // The text starts empty, and callers fill it in later.
        this.leftButton = newConfirmButton(this.context, "", ViewTheme.sizeTextBigButton);
        this.leftButton.setId(this.leftButtonId);
        final RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int leftWidth;
        // Each paired button is 168 dp wide in landscape, 150 dp in portrait, and 50 dp tall.
        if (ScreenUtil.isLandscape()) {
            leftWidth = ScreenUtil.dpiToPx(ViewTheme.width_button_landscape);
        }
        else {
            leftWidth = ScreenUtil.dpiToPx(ViewTheme.width_button_portrait);
        }
        leftParams.width = leftWidth;
        leftParams.height = ScreenUtil.dpiToPx(50.0f);
        leftParams.setMargins(0, ScreenUtil.dpiToPx(30.0f), 0, 0);
        // All three buttons are placed under msgView with a 30 dp top margin.
        leftParams.addRule(RelativeLayout.BELOW, this.msgId);
        this.root.addView(this.leftButton, leftParams);
        this.rightButton = newConfirmButton(this.context, "", ViewTheme.sizeTextBigButton);
        this.rightButton.setId(this.rightButtonId);
        final RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int rightWidth;
        if (ScreenUtil.isLandscape()) {
            rightWidth = ScreenUtil.dpiToPx(ViewTheme.width_button_landscape);
        }
        else {
            rightWidth = ScreenUtil.dpiToPx(ViewTheme.width_button_portrait);
        }
        rightParams.width = rightWidth;
        rightParams.height = ScreenUtil.dpiToPx(50.0f);
        rightParams.setMargins(0, ScreenUtil.dpiToPx(30.0f), 0, 0);
        rightParams.addRule(RelativeLayout.BELOW, this.msgId);
        // The left button has no horizontal rule and stays at the left edge; this rule moves the
        // right one to the opposite edge.
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        this.root.addView(this.rightButton, rightParams);
        this.singleButton = newConfirmButton(this.context, "", ViewTheme.sizeTextBigButton);
        this.singleButton.setId(this.singleButtonId);
        // The single button spans the full content width.
        final RelativeLayout.LayoutParams singleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        singleParams.height = ScreenUtil.dpiToPx(50.0f);
        singleParams.setMargins(0, ScreenUtil.dpiToPx(30.0f), 0, 0);
        singleParams.addRule(RelativeLayout.BELOW, this.msgId);
        this.root.addView(this.singleButton, singleParams);
        // It starts GONE; setMode decides its final visibility.
        this.singleButton.setVisibility(View.GONE);
    }
    
    private void initViews() {
        this.root = new RelativeLayout(this.context);
        // Colours and sizes are taken from ViewTheme at this moment.
        this.root.setBackgroundColor(ViewTheme.colorBackground);
        // Padding is 16 dp on each side, 6 dp on top and 12 dp at the bottom, which sets the
        // content width that the buttons share.
        this.root.setPadding(ScreenUtil.dpiToPx(16.0f), ScreenUtil.dpiToPx(6.0f), ScreenUtil.dpiToPx(16.0f), ScreenUtil.dpiToPx(12.0f));
        this.titleView = new ViewTitle(this.context);
        this.titleView.setId(this.titleId);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.root.addView(this.titleView.getView(), layoutParams);
        this.msgView = new TextView(this.context);
        this.msgView.setId(this.msgId);
        // sizeTextMain is in dp and converted here, so the pixel unit avoids a second scaling.
        this.msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpiToPx(ViewTheme.sizeTextMain));
        // Makes the message scrollable by touch when it is taller than the space it is given.
        this.msgView.setMovementMethod(ScrollingMovementMethod.getInstance());
        this.msgView.setTextColor(ViewTheme.colorTextMain);
        final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.BELOW, this.titleId);
        // A 3 dp left margin and a 10 dp top margin set the message off from the title.
        layoutParams2.setMargins(ScreenUtil.dpiToPx(3.0f), ScreenUtil.dpiToPx(10.0f), 0, 0);
        this.root.addView(this.msgView, layoutParams2);
        this.initButtons();
    }
    
    @Override
    public View getView() {
        // Returns the same root every time; FNDialogTip adds it to its own layout.
        return this.root;
    }
    
    /**
     * 0 shows only singleButton and 1 shows only the left and right buttons.
     * Any other value is ignored and mode keeps its old value.
     */
    public void setMode(final int mode) {
        if (mode == mode_single_button) {
            this.leftButton.setVisibility(View.GONE);
            this.rightButton.setVisibility(View.GONE);
            this.singleButton.setVisibility(View.VISIBLE);
            this.mode = mode;
        }
        else if (mode == mode_two_button) {
            this.leftButton.setVisibility(View.VISIBLE);
            this.rightButton.setVisibility(View.VISIBLE);
            this.singleButton.setVisibility(View.GONE);
            this.mode = mode;
        }
    }
}
