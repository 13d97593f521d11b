package com.lanvelor.fnsdk.core.upd;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.upd.util.ScreenUtil;

/**
 * Title, message and buttons in one RelativeLayout. mode starts at 0, so a new ViewTip shows only
 * the single button.
 */
public class ViewTip extends ViewBase
{
    public static final int mode_single_button = 0;
    public static final int mode_two_button = 1;
    public Button leftButton;
    private int leftButtonId;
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
        // These ids only need to be distinct within root, because the BELOW rules find siblings by
        // them.
        this.titleId = 12013;
        this.msgId = 12014;
        this.leftButtonId = 12015;
        this.rightButtonId = 12016;
        this.singleButtonId = 12017;
        // initViews must run first because setMode touches the buttons it creates.
        this.initViews();
        this.setMode(this.mode);
    }
    
    /**
     * The left and right buttons sit below the message, and the right one is aligned to the
     * parent's right edge (rule 11). In landscape, 380 dp minus 16+16 padding leaves 348 dp; two
     * 168 dp buttons take 336, leaving a 12 dp gap. In portrait, 340 − 32 = 308 and 2 × 150 = 300,
     * leaving 8 dp.
     */
    private void initButtons() {
        this.leftButton = newConfirmButton(this.context, "", ViewTheme.sizeTextBigButton);
        this.leftButton.setId(this.leftButtonId);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        int dpiToPx;
        if (ScreenUtil.isLandscape()) {
            dpiToPx = ScreenUtil.dpiToPx(168.0f);
        }
        else {
            dpiToPx = ScreenUtil.dpiToPx(150.0f);
        }
        layoutParams.width = dpiToPx;
        layoutParams.height = ScreenUtil.dpiToPx(50.0f);
        layoutParams.setMargins(0, ScreenUtil.dpiToPx(30.0f), 0, 0);
        // Rule 3 is BELOW; all three buttons are placed under msgView with a 30 dp top margin.
        layoutParams.addRule(3, this.msgId);
        this.root.addView(this.leftButton, layoutParams);
        this.rightButton = newConfirmButton(this.context, "", ViewTheme.sizeTextBigButton);
        this.rightButton.setId(this.rightButtonId);
        final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
        int dpiToPx2;
        if (ScreenUtil.isLandscape()) {
            dpiToPx2 = ScreenUtil.dpiToPx(168.0f);
        }
        else {
            dpiToPx2 = ScreenUtil.dpiToPx(150.0f);
        }
        layoutParams2.width = dpiToPx2;
        layoutParams2.height = ScreenUtil.dpiToPx(50.0f);
        layoutParams2.setMargins(0, ScreenUtil.dpiToPx(30.0f), 0, 0);
        layoutParams2.addRule(3, this.msgId);
        layoutParams2.addRule(11, -1);
        this.root.addView(this.rightButton, layoutParams2);
        this.singleButton = newConfirmButton(this.context, "", ViewTheme.sizeTextBigButton);
        this.singleButton.setId(this.singleButtonId);
        // The single button spans the full content width (-1 is MATCH_PARENT).
        final RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams3.height = ScreenUtil.dpiToPx(50.0f);
        layoutParams3.setMargins(0, ScreenUtil.dpiToPx(30.0f), 0, 0);
        layoutParams3.addRule(3, this.msgId);
        this.root.addView(this.singleButton, layoutParams3);
        // It starts GONE (8); setMode decides its final visibility.
        this.singleButton.setVisibility(8);
    }
    
    private void initViews() {
        this.root = new RelativeLayout(this.context);
        this.root.setBackgroundColor(ViewTheme.colorBackground);
        this.root.setPadding(ScreenUtil.dpiToPx(16.0f), ScreenUtil.dpiToPx(6.0f), ScreenUtil.dpiToPx(16.0f), ScreenUtil.dpiToPx(12.0f));
        this.titleView = new ViewTitle(this.context);
        this.titleView.setId(this.titleId);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        this.root.addView(this.titleView.getView(), layoutParams);
        (this.msgView = new TextView(this.context)).setId(this.msgId);
        // sizeTextMain is in dp and is applied as pixels after conversion.
        this.msgView.setTextSize(0, ScreenUtil.dpiToPx(ViewTheme.sizeTextMain));
        // Lets a long message be scrolled inside the TextView.
        this.msgView.setMovementMethod(ScrollingMovementMethod.getInstance());
        this.msgView.setTextColor(ViewTheme.colorTextMain);
        final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams2.addRule(3, this.titleId);
        layoutParams2.setMargins(ScreenUtil.dpiToPx(3.0f), ScreenUtil.dpiToPx(10.0f), 0, 0);
        this.root.addView(this.msgView, layoutParams2);
        this.initButtons();
    }
    
    @Override
    public View getView() {
        return this.root;
    }
    
    /**
     * 0 shows only singleButton and 1 shows only the left and right buttons (0 VISIBLE, 8 GONE).
     * Any other value is ignored and mode keeps its old value.
     */
    public void setMode(final int mode) {
        if (mode == 0) {
            this.leftButton.setVisibility(8);
            this.rightButton.setVisibility(8);
            this.singleButton.setVisibility(0);
            this.mode = mode;
        }
        else if (mode == 1) {
            this.leftButton.setVisibility(0);
            this.rightButton.setVisibility(0);
            this.singleButton.setVisibility(8);
            this.mode = mode;
        }
    }
}
