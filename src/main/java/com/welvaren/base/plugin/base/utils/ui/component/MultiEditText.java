/*
 * Builds a rounded, bordered single-line text field whose right side holds optional controls: a
 * clickable trailing text, a clear button, a password show/hide toggle and a drop-down toggle that
 * opens a PopupWindow list. The constructor creates the trailing controls, the EditText and the
 * popup, then applies TYPE_NORMAL; setType sets the cleanable and dropDownEnabled flags that
 * updateClearButton, updateDropDownButton and refreshDropDown read. List contents come from a
 * DropDownAdapter whose items decide whether the drop-down toggle shows and how tall the popup is.
 * The controls are chained right to left by fixed view ids, so the field widens as controls are
 * hidden.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.DrawableLoader;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.utils.DrawableUtil;
import com.welvaren.utils.Ut;

import java.util.List;

/**
 * 带清空按钮、密码显示切换和下拉列表的输入框
 */
public class MultiEditText extends RelativeLayout {

    /**
     * setType maps each constant to a transformation method, the visibility of passwordToggle and
     * expandText, and the two flags: only the two DROP types enable the list, only the three
     * PASSWORD types mask input, and only TYPE_NORMAL_TEXT shows the trailing text.
     */
    public enum InputType {
        TYPE_NORMAL,//普通类型
        TYPE_NORMAL_CLEANABLE,//普通可清空类型
        TYPE_NORMAL_DROP,//带下拉列表的普通类型
        TYPE_NORMAL_DROP_CLEANABLE,//带下拉列表的普通可清空类型
        TYPE_NORMAL_TEXT,//普通显示字符类型（最后定义了可点击的文字）
        TYPE_PASSWORD,//输入密码类型
        TYPE_PASSWORD_CHANGEABLE,//输入密码可切换显示类型
        TYPE_PASSWORD_CLEAN_CHANGEABLE,//密码可清空可切换显示类型
    }

    /**
     * Subclasses fill items; updateDropDownButton and refreshDropDown read its size to decide
     * toggle visibility and popup height, and refreshDropDown calls size() on it directly, so it
     * must be non-null whenever that runs with an adapter installed.
     */
    public abstract static class DropDownAdapter<T> extends BaseAdapter {

        protected List<T> items = null;
    }

    /**
     * Only setType changes these two flags; they gate the clear button and the drop-down list.
     */
    private boolean cleanable = false;
    private boolean dropDownEnabled = false;
    /**
     * Row cap for the popup: a list with this many items or more is sized to exactly this many
     * measured rows and scrolls.
     */
    private int maxVisibleItems = 3;

    private EditText inputField;
    private TextView expandText;
    private ImageView clearButton;
    private PopupWindow dropDownPopup;
    private ListView dropDownList;
    private DropDownAdapter dropDownAdapter;

    private MultiStateImageView passwordToggle;
    private MultiStateImageView dropDownToggle;
    private LayoutParams childLayoutParams;

    /**
     * Fires on typing and on programmatic changes too, including the clear button's setText(""),
     * so the clear button tracks every edit.
     */
    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            updateClearButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public MultiEditText(Context context) {
        super(context);

        // initDropDown builds the same stroke drawable for the popup, so field and list share one
        // look.
        setBackground(DrawableUtil.createStrokeDrawable("#FFFFFFFF", "#FFE9E9E9",
                DensityUtils.dip2px(context, 1), DensityUtils.dip2px(context, 8)));


        initChildViews(context);
        initInputField(context);
        initDropDown(context);
        // setType runs last because it dereferences inputField, passwordToggle, expandText,
        // clearButton and dropDownToggle, all created by the init calls above.
        setType(InputType.TYPE_NORMAL);
    }

    /**
     * A null or unlisted type matches no branch and only reruns the two update methods. The
     * transformation method is reset on each call, but passwordToggle keeps whatever image state
     * it had.
     */
    public void setType(InputType type) {
        if (type == InputType.TYPE_NORMAL) {
            inputField
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
            passwordToggle.setVisibility(GONE);
            expandText.setVisibility(GONE);
            cleanable = false;
            dropDownEnabled = false;
        } else if (type == InputType.TYPE_NORMAL_CLEANABLE) {
            inputField
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
            passwordToggle.setVisibility(GONE);
            expandText.setVisibility(GONE);
            cleanable = true;
            dropDownEnabled = false;
        } else if (type == InputType.TYPE_NORMAL_DROP) {
            inputField
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
            passwordToggle.setVisibility(GONE);
            expandText.setVisibility(GONE);
            cleanable = false;
            dropDownEnabled = true;
        } else if (type == InputType.TYPE_NORMAL_DROP_CLEANABLE) {
            inputField
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
            passwordToggle.setVisibility(GONE);
            expandText.setVisibility(GONE);
            cleanable = true;
            dropDownEnabled = true;
        } else if (type == InputType.TYPE_NORMAL_TEXT) {
            inputField
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
            passwordToggle.setVisibility(GONE);
            expandText.setVisibility(VISIBLE);
            cleanable = false;
            dropDownEnabled = false;
        } else if (type == InputType.TYPE_PASSWORD) {
            inputField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordToggle.setVisibility(GONE);
            expandText.setVisibility(GONE);
            cleanable = false;
            dropDownEnabled = false;
        } else if (type == InputType.TYPE_PASSWORD_CHANGEABLE) {
            inputField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordToggle.setVisibility(VISIBLE);
            expandText.setVisibility(GONE);
            cleanable = false;
            dropDownEnabled = false;
        } else if (type == InputType.TYPE_PASSWORD_CLEAN_CHANGEABLE) {
            inputField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordToggle.setVisibility(VISIBLE);
            expandText.setVisibility(GONE);
            cleanable = true;
            dropDownEnabled = false;
        }
        // Run after the flags change so the buttons match the new type at once; for example,
        // switching to TYPE_NORMAL_CLEANABLE while the field holds text shows the clear button.
        updateClearButton();
        updateDropDownButton();
    }

    public void setText(final String text) {
        if(inputField != null) {
            inputField.setText(text);
        }
    }

    public String getText() {
        if(inputField != null) {
            return inputField.getText().toString();
        }

        // Returns an empty string, not null, when there is no input field.
        return "";
    }

    public void setTextColor(final int color) {
        if(inputField != null) {
            inputField.setTextColor(color);
        }
    }

    public void setHintTextColor(final int color) {
        if(inputField != null) {
            inputField.setHintTextColor(color);
        }
    }

    public void setHint(String hint) {
        if(null != inputField) {
            inputField.setHint(hint);
        }
    }

    public void setExpandText(String text) {
        if(expandText != null) {
            expandText.setText(text);
        }
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        if(null != inputField) {
            inputField.setOnEditorActionListener(listener);
        }
    }

    public void setExpandText(String text, OnClickListener listener) {
        if(expandText != null) {
            expandText.setText(text);
            expandText.setOnClickListener(listener);
        }
    }

    public void setExpandTextColor(int color) {
        if(expandText != null) {
            expandText.setTextColor(color);
        }
    }

    /**
     * Only the EditText is disabled; the clear button, toggles and trailing text still react to
     * clicks.
     */
    public void setEditable(boolean enable) {
        if(inputField != null) {
            inputField.setEnabled(enable);
        }
    }

    public void setClearBtnDrawable(Drawable drawable) {
        if(null != clearButton) {
            clearButton.setImageDrawable(drawable);
        }
    }

    /**
     * This replaces the default listener that empties the field, so a caller's listener has to
     * clear the text itself if that is wanted.
     */
    public void setCleanBtnClickListener(OnClickListener listener) {
        if(null != clearButton) {
            clearButton.setOnClickListener(listener);
        }
    }

    /**
     * Only the images change; the mask and unmask listeners set in initChildViews stay. The normal
     * state is the masked one, so hideDrawable shows while the password is hidden.
     */
    public void setShowAndHidePasswordBtnDrawable(Drawable hideDrawable, Drawable showDrawable) {
        if(passwordToggle != null) {
            passwordToggle.setNormalDrawable(hideDrawable);
            passwordToggle.setChangedDrawable(showDrawable);
        }
    }

    /**
     * The arguments are swapped on purpose: the closed (normal) state shows downDrawable and the
     * open (changed) state, entered by the click that opens the popup, shows upDrawable.
     */
    public void setUpAndDownBtnDrawable(Drawable upDrawable, Drawable downDrawable) {
        if(dropDownToggle != null) {
            dropDownToggle.setNormalDrawable(downDrawable);
            dropDownToggle.setChangedDrawable(upDrawable);
        }
    }

    /**
     * A null adapter is ignored. This overload installs the adapter even while the drop-down is
     * disabled; the toggle stays hidden until setType enables a drop type.
     */
    public <T> void setDropDownBoxListAdapter(DropDownAdapter<T> adapter) {
        if(dropDownList != null && adapter != null) {

            dropDownAdapter = adapter;
            dropDownList.setAdapter(dropDownAdapter);

            updateDropDownButton();
        }
    }

    /**
     * The clear button shows only when cleanable is set and the field has text.
     */
    public void updateClearButton() {
        if(cleanable){
            if (!Ut.isStringEmpty(inputField.getText().toString())) {
                clearButton.setVisibility(VISIBLE);
            } else {
                clearButton.setVisibility(GONE);
            }
        } else {
            clearButton.setVisibility(GONE);
        }
    }

    /**
     * The toggle shows only when the drop-down is enabled, an adapter is set and its items list is
     * non-null and non-empty.
     */
    public void updateDropDownButton() {
        if(dropDownAdapter == null || !dropDownEnabled) {
            dropDownToggle.setVisibility(GONE);
        } else if(dropDownAdapter.items == null || dropDownAdapter.items.isEmpty()) {
            dropDownToggle.setVisibility(GONE);
        } else {
            dropDownToggle.setVisibility(VISIBLE);
        }
    }

    public <T> void setDropDownBoxListAdapter(DropDownAdapter<T> adapter, int maxVisibleItems) {
        // maxVisibleItems is stored even when the drop-down is disabled, but the adapter is then
        // not installed at all, so set a drop type through setType before calling this.
        this.maxVisibleItems = maxVisibleItems;
        if(!dropDownEnabled) return;

        if(dropDownList != null && adapter != null) {

            dropDownAdapter = adapter;
            dropDownList.setAdapter(dropDownAdapter);

            if(dropDownAdapter != null) {
                if(dropDownAdapter.items.isEmpty()) {
                    dropDownToggle.setVisibility(GONE);
                } else {
                    dropDownToggle.setVisibility(VISIBLE);
                }
            }
        }
    }

    private void initChildViews(Context context) {

        // Zero-width view on the right edge that anchors the chain: 10001 sits left of 10000,
        // 10002 left of 10001, up to the input field left of 10004. RelativeLayout follows a GONE
        // anchor's own LEFT_OF rule, so hidden controls leave no gap.
        View emptyView = new View(context);
        // These fixed ids are what the LEFT_OF rules point to, so they must stay unique among this
        // layout's children.
        emptyView.setId(10000);
        childLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        childLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        addView(emptyView, childLayoutParams);

        dropDownToggle = new MultiStateImageView(context);
        dropDownToggle.setId(10001);
        // A click in the normal state opens the popup, then the view flips to its changed (up)
        // image. The clear button is hidden while the list is open, and the popup's dismiss
        // listener brings it back.
        dropDownToggle.setNormalDrawable(DrawableLoader
                        .loadDrawable("btn_down.png"),
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showDropDown();
                        if(cleanable) {
                            clearButton.setVisibility(GONE);
                        }
                    }
                });
        dropDownToggle.setChangedDrawable(DrawableLoader.loadDrawable("btn_up.png"));
        childLayoutParams = new LayoutParams(DensityUtils.dip2px(context, 16), DensityUtils.dip2px(context, 16));
        childLayoutParams.addRule(LEFT_OF, 10000);
        childLayoutParams.addRule(CENTER_VERTICAL);
        childLayoutParams.rightMargin = DensityUtils.dip2px(context, 12);
        addView(dropDownToggle, childLayoutParams);
        // Stays hidden until updateDropDownButton or refreshDropDown finds an enabled drop-down
        // with items.
        dropDownToggle.setVisibility(View.GONE);

        passwordToggle = new MultiStateImageView(context);
        passwordToggle.setId(10002);
        // The normal state assumes masked input: a click reveals the text and the view flips to
        // changed, whose click masks it again.
        passwordToggle.setNormalDrawable(DrawableLoader
                        .loadDrawable("btn_hide.png"),
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(inputField != null) {
                            inputField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        }
                    }
                });
        passwordToggle.setChangedDrawable(DrawableLoader.loadDrawable("btn_show.png"),
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(inputField != null) {
                            inputField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                    }
                });
        childLayoutParams = new LayoutParams(DensityUtils.dip2px(context, 16), DensityUtils.dip2px(context, 16));
        childLayoutParams.addRule(LEFT_OF, 10001);
        childLayoutParams.addRule(CENTER_VERTICAL);
        childLayoutParams.rightMargin = DensityUtils.dip2px(context, 12);
        addView(passwordToggle, childLayoutParams);

        // Used as a plain image: its click listener is set directly, and none of the state methods
        // are called on it.
        clearButton = new MultiStateImageView(context);
        clearButton.setId(10003);
        clearButton.setImageDrawable(DrawableLoader
                .loadDrawable("btn_clean.png"));
        clearButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                inputField.setText("");
            }
        });
        childLayoutParams = new LayoutParams(DensityUtils.dip2px(context, 16), DensityUtils.dip2px(context, 16));
        childLayoutParams.addRule(LEFT_OF, 10002);
        childLayoutParams.addRule(CENTER_VERTICAL);
        childLayoutParams.rightMargin = DensityUtils.dip2px(context, 12);
        addView(clearButton, childLayoutParams);
        clearButton.setVisibility(View.GONE);

        // Trailing clickable text, shown only for TYPE_NORMAL_TEXT; its listener comes from
        // setExpandText(String, OnClickListener).
        expandText = new TextView(context);
        expandText.setId(10004);
        expandText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context, 12));
        childLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        childLayoutParams.addRule(LEFT_OF, 10003);
        childLayoutParams.addRule(CENTER_VERTICAL);
        childLayoutParams.rightMargin = DensityUtils.dip2px(context, 12);
        addView(expandText, childLayoutParams);
    }

    private void initInputField(Context context) {

        inputField = new EditText(context);
        // A null background removes the EditText's own underline, so only this layout's border
        // shows; padding is zeroed separately.
        inputField.setBackground(null);
        inputField.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        inputField.setPadding(0, 0, 0, 0);
        inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DensityUtils.dip2px(context, 12));
        inputField.setTextColor(Color.parseColor("#FF333333"));
        inputField.setHintTextColor(Color.parseColor("#FF888888"));
        inputField.setSingleLine();
        inputField.addTextChangedListener(textWatcher);
        // Keeps the keyboard from switching to a full-screen extract editor in landscape.
        inputField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        childLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        childLayoutParams.addRule(ALIGN_PARENT_LEFT);
        // Runs from the left edge up to the trailing text, so the field narrows as trailing
        // controls become visible.
        childLayoutParams.addRule(LEFT_OF, 10004);
        childLayoutParams.addRule(CENTER_VERTICAL);
        childLayoutParams.leftMargin = DensityUtils.dip2px(context, 12);
        childLayoutParams.rightMargin = DensityUtils.dip2px(context, 12);
        addView(inputField, childLayoutParams);
    }

    private void initDropDown(Context context) {
        dropDownList = new ListView(context);
        dropDownList.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        // Width and height start at 0; showDropDown and refreshDropDown size the popup before it
        // appears.
        dropDownPopup = new PopupWindow(dropDownList);
        dropDownPopup.setBackgroundDrawable(DrawableUtil.createStrokeDrawable("#FFFFFFFF", "#FFE9E9E9",
                DensityUtils.dip2px(context, 1), DensityUtils.dip2px(context, 8)));
        // With focusable and outside-touchable set, a tap outside or the back key dismisses the
        // popup, and that triggers the dismiss listener below.
        dropDownPopup.setFocusable(true);
        dropDownPopup.setOutsideTouchable(true);
        dropDownPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(dropDownToggle != null) {
                    // A dismiss by an outside tap never passes through the toggle's own click, so
                    // the toggle is reset to its normal (down) image here.
                    dropDownToggle.setState(MultiStateImageView.ImageState.STATE_NORMAL);
                }
                // Brings back the clear button that the toggle's click hid, by the same rule
                // updateClearButton uses.
                if(cleanable && !Ut.isStringEmpty(inputField.getText().toString())) {
                    clearButton.setVisibility(VISIBLE);
                }
            }
        });
    }

    private void showDropDown() {
        if(dropDownPopup != null) {
            // Uses this view's current width, which is 0 before the first layout pass.
            dropDownPopup.setWidth(this.getWidth());
            refreshDropDown();
            // Opens just below this view, left edges aligned and 2 units lower.
            dropDownPopup.showAsDropDown(this, 0, DensityUtils.dip2px(getContext(), 2));
        }
    }

    /**
     * Call after changing the adapter's items: it refreshes the list and then resizes or dismisses
     * the popup. Example with maxVisibleItems 3: with 5 items the height is fixed to 3 measured
     * rows; with 2 items the popup wraps its content if closed or is resized to 2 measured rows if
     * open; with 0 items the toggle is hidden and the popup dismissed.
     */
    public void refreshDropDown() {
        if(dropDownAdapter != null && dropDownEnabled) {
            dropDownAdapter.notifyDataSetChanged();
            if(dropDownAdapter.items.size() >= maxVisibleItems) {
                dropDownToggle.setVisibility(VISIBLE);
                dropDownPopup.setHeight(measureListHeight(maxVisibleItems));
                // A shown popup keeps its size until it is updated.
                if(dropDownPopup.isShowing()) {
                    dropDownPopup.update(this.getWidth(), dropDownPopup.getHeight());
                }
            } else if(dropDownAdapter.items.size() == 0) {
                dropDownToggle.setVisibility(GONE);
                dropDownPopup.dismiss();
            } else {
                dropDownToggle.setVisibility(VISIBLE);
                if(dropDownPopup.isShowing()) {
                    dropDownPopup.update(this.getWidth(), measureListHeight(dropDownAdapter.items.size()));
                } else {
                    dropDownPopup.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    /**
     * Builds each row with getView and measures it with measure(0, 0), that is, UNSPECIFIED specs,
     * then adds one divider height per row plus one. Example: three 40 px rows and a 1 px divider
     * give 120 + 1 × 4 = 124. Without the list or adapter, or when the context isn't an Activity,
     * it returns WRAP_CONTENT (-2), which the popup treats as wrap content.
     */
    private int measureListHeight(int itemCount) {
        if(dropDownList != null && dropDownAdapter != null
                && getContext() instanceof Activity) {
            int totalHeight = 0;

            for (int itemPos = 0; itemPos < itemCount; itemPos++) {
                View listItem = dropDownAdapter.getView(itemPos, null, dropDownList);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            totalHeight += dropDownList.getDividerHeight() * (itemCount + 1);
            return totalHeight;
        } else {
            return RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
    }

}
