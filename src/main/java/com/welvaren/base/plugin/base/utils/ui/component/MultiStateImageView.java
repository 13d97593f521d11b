/*
 * An ImageView that switches between a normal and a changed image on each click, first running the
 * listener of the state it is leaving. Drawables and listeners can be set together or apart; each
 * setter reinstalls a single click handler that reads the current fields, so any later change
 * takes effect on the next click. setState changes the image and the state without running a
 * listener.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * 支持多状态，包含2套图片资源和点击事件
 */
public class MultiStateImageView extends ImageView {

    public static enum ImageState {
        STATE_NORMAL, STATE_CHANGED
    }

    private Drawable normalDrawable;
    private Drawable changedDrawable;

    private View.OnClickListener normalClickListener;
    private View.OnClickListener changedClickListener;

    /**
     * Starts normal; only setState and the click handler change it.
     */
    private ImageState state = ImageState.STATE_NORMAL;

    public MultiStateImageView(Context context) {
        super(context);
    }

    public void setNormalDrawable(Drawable drawable,
                                  View.OnClickListener clickListener) {
        this.normalDrawable = drawable;
        this.normalClickListener = clickListener;
        // The normal setters show the new image at once whatever the current state is, while the
        // changed setters leave the displayed image alone.
        setImageDrawable(normalDrawable);
        setupClickListener();
    }

    public void setNormalDrawable(Drawable drawable) {
        this.normalDrawable = drawable;
        setImageDrawable(normalDrawable);
        setupClickListener();
    }

    public void setNormalClickListener(View.OnClickListener clickListener) {
        this.normalClickListener = clickListener;
        setupClickListener();
    }

    public void setChangedDrawable(Drawable drawable,
                                   View.OnClickListener clickListener) {
        this.changedDrawable = drawable;
        this.changedClickListener = clickListener;
        setupClickListener();
    }

    public void setChangedDrawable(Drawable drawable) {
        this.changedDrawable = drawable;
        setupClickListener();
    }

    public void setChangedClickListener(View.OnClickListener clickListener) {
        this.changedClickListener = clickListener;
        setupClickListener();
    }

    public void setState(ImageState state) {
        if(state == ImageState.STATE_NORMAL) {
            setImageDrawable(normalDrawable);
            this.state = ImageState.STATE_NORMAL;
        } else {
            setImageDrawable(changedDrawable);
            this.state = ImageState.STATE_CHANGED;
        }
    }

    /**
     * Replaces any click listener set earlier, including one a caller set directly with
     * setOnClickListener, each time a drawable or listener setter runs.
     */
    private void setupClickListener() {
        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Example: from normal, a click runs normalClickListener, shows changedDrawable
                // and moves to changed; the next click runs changedClickListener and returns to
                // normal. A null listener only skips its call.
                if (state == ImageState.STATE_NORMAL) {
                    if (normalClickListener != null) {
                        normalClickListener.onClick(view);
                    }
                    setImageDrawable(changedDrawable);
                    state = ImageState.STATE_CHANGED;
                } else {
                    if (changedClickListener != null) {
                        changedClickListener.onClick(view);
                    }
                    setImageDrawable(normalDrawable);
                    state = ImageState.STATE_NORMAL;
                }
            }
        });
    }

}
