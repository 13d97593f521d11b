/*
 * Base for full-window dialogs whose content comes from subclasses through getResId and inflate.
 * Either constructor reads the context's resources, orientation and package name. It then builds a
 * Dialog subclass through getDialog, attaches a dismiss listener that calls release, and assembles
 * a ContentLayout that holds the subclass view. The back key ends in the abstract onBackPressed,
 * whether the Dialog or ContentLayout sees it. getDialog reads the static fullScreen and
 * noTitleBar switches when it runs, so they affect only dialogs built afterwards.
 */
package com.lanvelor.fnsdk.core.upd;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class FNDialog
{
    /**
     * Both switches start true from the static block and are shared by every instance.
     */
    private static boolean fullScreen;
    private static boolean noTitleBar;
    protected Context context;
    protected Dialog dialog;
    protected FrameLayout layoutAll;
    /**
     * Captured once at construction; a later rotation doesn't update it.
     */
    protected int orientation;
    protected String packageName;
    protected Resources resources;
    protected View view;
    
    static {
        FNDialog.fullScreen = true;
        FNDialog.noTitleBar = true;
    }
    
    /**
     * getResId and inflate run inside this constructor, before subclass field initializers and
     * constructor bodies. A subclass field written in inflate therefore keeps its value only if it
     * has no initializer.
     */
    public FNDialog(final Context context) {
        this.context = context;
        this.orientation = context.getResources().getConfiguration().orientation;
        this.resources = context.getResources();
        this.packageName = context.getPackageName();
        this.initDialog();
    }
    
    /**
     * noCancelOnTouchOutside reaches getDialog; when it is true, touches outside the window don't
     * cancel the dialog.
     */
    public FNDialog(final Context context, final boolean noCancelOnTouchOutside) {
        this.context = context;
        this.orientation = context.getResources().getConfiguration().orientation;
        this.resources = context.getResources();
        this.packageName = context.getPackageName();
        this.initDialogWithFlag(noCancelOnTouchOutside);
    }
    
    private void initDialog() {
        this.dialog = this.getDialog(this.context);
        // Any dismissal, whether by dismiss, cancel or an outside touch, reaches release through
        // this listener.
        this.dialog.setOnDismissListener(new DefaultDismissListener());
        this.initLayout();
    }
    
    private void initDialogWithFlag(final boolean noCancelOnTouchOutside) {
        this.dialog = this.getDialog(this.context, noCancelOnTouchOutside);
        this.dialog.setOnDismissListener(new FlagDismissListener());
        this.initLayout();
    }
    
    private void initLayout() {
        this.layoutAll = new ContentLayout(this.context);
        // A resId of 0 skips XML inflation. inflate runs afterwards, so it can build view itself
        // or adjust an inflated one.
        final int resId = this.getResId();
        if (resId != 0) {
            // Inflated with a null parent, so the XML root's layout params are dropped and
            // replaced by the MATCH_PARENT params below.
            this.view = LayoutInflater.from(this.context).inflate(resId, null);
        }
        this.inflate();
        // With neither a resource nor a view built in inflate, the dialog shows an empty
        // ContentLayout.
        if (this.view != null) {
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            this.layoutAll.addView(this.view, layoutParams);
        }
        // ContentLayout becomes the content view, so its dispatchKeyEvent sees the back key before
        // the dialog's own handling.
        this.dialog.setContentView(this.layoutAll);
    }
    
    /**
     * Affects only dialogs created after the call, because getDialog reads the switch when it
     * builds a dialog.
     */
    public static void setFullScreen(final boolean fullScreen) {
        FNDialog.fullScreen = fullScreen;
    }
    
    public static void setNoTitleBar(final boolean noTitleBar) {
        FNDialog.noTitleBar = noTitleBar;
    }
    
    /**
     * Clears dialog even when it wasn't showing, so later show, hide and isShowing do nothing. A
     * dialog that was showing also fires its dismiss listener and thus release.
     */
    public void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.dialog = null;
    }
    
    /**
     * Searches only the subclass view, not layoutAll, and returns null while no view exists. The
     * cast to T is unchecked, so a wrong type fails at the caller's assignment.
     */
    protected <T extends View> T findViewById(final int id) {
        if (this.view != null) {
            return (T)this.view.findViewById(id);
        }
        return null;
    }
    
    /**
     * Theme 0 lets Dialog use the context's default dialog theme; the window is then reshaped to
     * fill its parent.
     */
    protected Dialog getDialog(final Context context) {
        final DefaultDialog dialog = new DefaultDialog(context, 0);
        final Window window = dialog.getWindow();
        // FEATURE_NO_TITLE has to be requested before setContentView, which initLayout calls
        // later, because the platform rejects window features requested after content is added.
        if (FNDialog.noTitleBar) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (FNDialog.fullScreen) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The window matches its parent in both directions, is centered, has no margins or
        // weights and is fully opaque. With a null background and a transparent, unpadded decor
        // view, only layoutAll's content is drawn.
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.CENTER;
        attributes.horizontalMargin = 0.0f;
        attributes.verticalMargin = 0.0f;
        attributes.horizontalWeight = 0.0f;
        attributes.verticalWeight = 0.0f;
        attributes.alpha = 1.0f;
        window.setAttributes(attributes);
        window.setBackgroundDrawable(null);
        dialog.onWindowAttributesChanged(attributes);
        // Here a touch outside the window cancels the dialog; the two-argument form makes this
        // depend on a flag.
        dialog.setCanceledOnTouchOutside(true);
        final View decorView = window.getDecorView();
        decorView.setBackgroundColor(Color.TRANSPARENT);
        decorView.setPadding(0, 0, 0, 0);
        return dialog;
    }
    
    /**
     * Same window setup as the one-argument form, but it builds a FlagDialog and turns
     * outside-touch cancel off when the flag is true.
     */
    protected Dialog getDialog(final Context context, final boolean noCancelOnTouchOutside) {
        final FlagDialog dialog = new FlagDialog(context, 0);
        final Window window = dialog.getWindow();
        if (FNDialog.noTitleBar) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (FNDialog.fullScreen) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.CENTER;
        attributes.horizontalMargin = 0.0f;
        attributes.verticalMargin = 0.0f;
        attributes.horizontalWeight = 0.0f;
        attributes.verticalWeight = 0.0f;
        attributes.alpha = 1.0f;
        window.setAttributes(attributes);
        window.setBackgroundDrawable(null);
        dialog.onWindowAttributesChanged(attributes);
        dialog.setCanceledOnTouchOutside(!noCancelOnTouchOutside);
        final View decorView = window.getDecorView();
        decorView.setBackgroundColor(Color.TRANSPARENT);
        decorView.setPadding(0, 0, 0, 0);
        return dialog;
    }
    
    protected int getDialogWindowType() {
        return WindowManager.LayoutParams.TYPE_APPLICATION;
    }
    
    /**
     * Returning 0 means no layout resource is inflated.
     */
    protected abstract int getResId();
    
    /**
     * Unlike dismiss, this keeps dialog, so show can bring the same window back, and release isn't
     * called.
     */
    public void hide() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.hide();
        }
    }
    
    /**
     * Called once during construction, after any XML inflation. It may set view, which initLayout
     * then adds to layoutAll.
     */
    protected abstract void inflate();
    
    public boolean isShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }
    
    /**
     * Reached from both dialog classes and from ContentLayout. Back closes the dialog only if an
     * implementation dismisses it here.
     */
    protected abstract void onBackPressed();
    
    /**
     * Runs from the dismiss listener once the dialog closes; after it, context is null.
     */
    protected void release() {
        this.context = null;
    }
    
    /**
     * Does nothing after dismiss has nulled dialog, so showing again needs a new instance.
     */
    public void show() {
        if (this.dialog != null) {
            this.dialog.show();
        }
    }
    
    class ContentLayout extends FrameLayout
    {
        public ContentLayout(final Context context) {
            super(context);
        }
        
        @Override
        public boolean dispatchKeyEvent(final KeyEvent keyEvent) {
            // the back key is routed to the dialog's onBackPressed
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // A first ACTION_DOWN only starts tracking. A tracked, uncanceled ACTION_UP
                // calls onBackPressed. Consuming both halves keeps the Dialog's own back handling
                // from also running, and repeated downs fall through to super.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyEvent.getRepeatCount() == 0) {
                        final KeyEvent.DispatcherState keyDispatcherState = this.getKeyDispatcherState();
                        if (keyDispatcherState != null) {
                            keyDispatcherState.startTracking(keyEvent, this);
                        }
                        return true;
                    }
                }
                else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    final KeyEvent.DispatcherState keyDispatcherState = this.getKeyDispatcherState();
                    if (keyDispatcherState != null && keyDispatcherState.isTracking(keyEvent) && !keyEvent.isCanceled()) {
                        FNDialog.this.onBackPressed();
                        return true;
                    }
                }
            }
            return super.dispatchKeyEvent(keyEvent);
        }
    }
    
    /**
     * Overrides Dialog's default back handling, which would cancel, so back goes only to
     * FNDialog.onBackPressed.
     */
    class DefaultDialog extends Dialog
    {
        public DefaultDialog(final Context context, final int themeResId) {
            super(context, themeResId);
        }
        
        @Override
        public void onBackPressed() {
            FNDialog.this.onBackPressed();
        }
    }
    
    /**
     * Ties release to any dismissal of the dialog built by the one-argument constructor.
     */
    class DefaultDismissListener implements DialogInterface.OnDismissListener
    {
        @Override
        public void onDismiss(final DialogInterface dialogInterface) {
            FNDialog.this.release();
        }
    }
    
    /**
     * Same back-key routing as DefaultDialog, used by the flagged constructor.
     */
    class FlagDialog extends Dialog
    {
        public FlagDialog(final Context context, final int themeResId) {
            super(context, themeResId);
        }
        
        @Override
        public void onBackPressed() {
            FNDialog.this.onBackPressed();
        }
    }
    
    class FlagDismissListener implements DialogInterface.OnDismissListener
    {
        @Override
        public void onDismiss(final DialogInterface dialogInterface) {
            FNDialog.this.release();
        }
    }
}
