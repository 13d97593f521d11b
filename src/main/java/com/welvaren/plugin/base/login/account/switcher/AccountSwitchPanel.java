/*
 * Builds the "welcome back" login panel. It shows the current user's name and offers
 * switch-account and continue controls, plus a list of account-binding channels. buildContent
 * creates every view once but attaches only the outer card to rootView. The three relayout methods
 * then clear the card and the header row and re-add a different subset of the same views for
 * landscape, portrait or compact portrait. ThirdPartyAdapter rebuilds three static parallel lists
 * of image names, labels and arrow icons on each getView call. Row clicks are routed by matching
 * the row's image name against the channel tag fields. Header clicks and row clicks all end in
 * panelListener.onClick with a LoginActions pair.
 */
package com.welvaren.plugin.base.login.account.switcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.BasePlugin2;
import com.welvaren.base.plugin.base.channel.ChannelManager;
import com.welvaren.base.plugin.base.init.resource.DrawableLoader;
import com.welvaren.base.plugin.base.init.resource.TextLocalizer;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.action.LoginActions;
import com.welvaren.base.plugin.base.login.ui.theme.LoginTheme;
import com.welvaren.base.plugin.base.login.view.panel.common.BaseLoginPanel;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.utils.DrawableUtil;
import com.welvaren.base.plugin.base.utils.ViewUtil;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.plugin.base.login.account.AccountConfig;
import com.welvaren.plugin.base.login.theme.ThemeColors;
import com.welvaren.utils.Ut;

import java.util.ArrayList;

/**
 * The fields hold views created once in buildContent and moved between parents by the relayout
 * methods, so each view object is reused rather than rebuilt on orientation changes.
 */
public class AccountSwitchPanel extends BaseLoginPanel {
    protected LinearLayout containerLayout;
    protected TextView switchAccountText;
    public LinearLayout switchLayout;
    protected TextView switchLabel;
    protected ImageView switchIcon;
    protected LinearLayout headerLayout;
    protected ListView accountList;
    protected View divider;
    protected View bottomDivider;
    protected ImageView avatarView;
    protected TextView welcomeText;
    protected Button continueButton;
    protected TextView bindHintText;
    protected RelativeLayout currentRow;
    protected ImageView closeButton;
    /**
     * Read from the screen once, in buildContent. The portrait relayouts use it to pick a 140dp or
     * 160dp welcome width, so a later rotation does not change it.
     */
    protected boolean landscape = false;

    /**
     * The tag fields are substrings searched for in a row's image name by itemClickListener, and
     * the channel keys passed to ChannelManager.isSupported.
     */
    private String platform4399Tag = "4399";
    private String wattgamesTag = "wattgames";
    /**
     * Used as the platform row's label key for TextLocalizer and also compared for equality
     * against the clicked row's tag.
     */
    private String bindAccountLabel = "Liên kết tài khoản";
    private String facebookTag = "facebook";
    private String vkTag = "vk";
    private String googleTag = "google";
    private String appleTag = "apple";
    private String huaweiTag = "huawei";

    /**
     * Static, so every panel instance shares these three lists, and getView replaces all three on
     * each call. Index i of each list describes the same row, so they must always be appended
     * together.
     */
    private static ArrayList<String> buttonImages, arrowIcons, buttonLabels;

    /**
     * ViewHolder for one bind-channel row: a label on the left, a channel icon to its right, and
     * an arrow button on the right edge. The constructor also makes this row the panel's
     * currentRow.
     */
    protected class AccountItemHolder {
        /**
         * The row is the list item view itself. getView stores this holder in its tag so a
         * recycled convertView can be mapped back to its children.
         */
        final RelativeLayout rowLayout;
        /**
         * Reused for each child in turn. After construction it holds the arrow button's params,
         * not the label's.
         */
        RelativeLayout.LayoutParams rowParams;
        final TextView labelView;
        final ImageView iconView;
        final ImageButton arrowButton;

        AccountItemHolder(Context context) {
            this.rowLayout = new RelativeLayout(context);
            // 40dp matches the arrow button's height, and three such rows fill the list's 120dp
            // height.
            this.rowLayout.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(context, 40.0f)));
            // Transparent in the normal state with a light grey second drawable, so a touched row
            // shows feedback without a permanent background.
            this.rowLayout.setBackgroundDrawable(DrawableLoader.getSelector(
                new ColorDrawable(Color.TRANSPARENT),
                new ColorDrawable(0xFFEEEEEE)));
            // The whole row and the arrow button share one listener, and both carry this holder as
            // their tag, so either click resolves to the same channel.
            this.rowLayout.setOnClickListener(itemClickListener);
            // Stored on the outer panel, so after each new holder currentRow points at the most
            // recently created row. The children below are added through this field.
            currentRow = this.rowLayout;

            TextView label = new TextView(context);
            // A fixed id is required for RelativeLayout.RIGHT_OF below. Every row reuses it, which
            // is fine because ids only need to be distinct within one RelativeLayout.
            label.setId(111111);
            this.rowParams = new RelativeLayout.LayoutParams(
                    DensityUtils.dpToPx(context, 80.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
            this.rowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            this.rowParams.addRule(RelativeLayout.CENTER_VERTICAL);
            this.rowParams.leftMargin = DensityUtils.dpToPx(context, 25.0f);
            label.setLayoutParams(this.rowParams);
            if ("ru".equalsIgnoreCase(BasePlugin2.getCurrentLanguage())) {
                // Russian text gets 14dp here, other languages 16dp.
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 14.0f));
            } else {
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 16.0f));
            }
            label.setTextColor(0xFF1F1F1F);
            label.setGravity(Gravity.CENTER_VERTICAL);
            label.setText("UserName");
            this.labelView = label;
            currentRow.addView(this.labelView, this.rowParams);

            ImageView icon = new ImageView(context);
            // The icon is 160dp wide and full row height, placed 8dp to the right of the 80dp
            // label, so long labels are cut off rather than pushing the icon.
            this.rowParams = new RelativeLayout.LayoutParams(
                DensityUtils.dpToPx(context, 160.0f),
                ViewGroup.LayoutParams.MATCH_PARENT);
            this.rowParams.leftMargin = DensityUtils.dpToPx(context, 8.0f);
            this.rowParams.addRule(RelativeLayout.RIGHT_OF, this.labelView.getId());
            icon.setLayoutParams(this.rowParams);
            this.iconView = icon;
            // getView later overwrites this tag with the image file name, and itemClickListener
            // reads that string from here to decide which bind action to fire.
            this.iconView.setTag(this);
            currentRow.addView(this.iconView, this.rowParams);

            ImageButton button = new ImageButton(context);
            this.rowParams = new RelativeLayout.LayoutParams(
                    DensityUtils.dpToPx(context, 45.0f),
                    DensityUtils.dpToPx(context, 40.0f));
            this.rowParams.rightMargin = DensityUtils.dpToPx(context, 10.0f);
            this.rowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            button.setLayoutParams(this.rowParams);
            // Clearing the default button background leaves only the arrow drawable that getView
            // sets, scaled with FIT_XY into the 45x40dp box.
            button.setBackgroundDrawable(null);
            button.setScaleType(ImageView.ScaleType.FIT_XY);
            button.setOnClickListener(itemClickListener);
            this.arrowButton = button;
            this.arrowButton.setTag(this);
            currentRow.addView(this.arrowButton);
        }
    }

    /**
     * Supplies one row per enabled bind channel. It holds no state of its own, because counts and
     * row contents come from AccountConfig, ChannelManager, the current language and the static
     * lists.
     */
    protected class ThirdPartyAdapter extends BaseAdapter {
        // Before the first getView the lists are not built yet, so the enabled channels are counted
        @Override
        public int getCount() {
            // The platform row is counted only when AccountConfig enables it. Every other channel
            // adds one when ChannelManager supports it, with VK replacing Facebook when the
            // language is Russian. For example, with the platform enabled plus Google and Apple
            // supported under English, the count is 3.
            int count = 0;
            if (AccountConfig.getInstance().isPlatformBindEnabled()) {
                count = 1;
            }

            if(ChannelManager.getInstance().isSupported(googleTag)){
                ++count;
            }

            if("ru".equalsIgnoreCase(BasePlugin2.getCurrentLanguage())){
                if(ChannelManager.getInstance().isSupported(vkTag)){
                    ++count;
                }
            }else{
                if(ChannelManager.getInstance().isSupported(facebookTag)){
                    ++count;
                }
            }

            if(ChannelManager.getInstance().isSupported(appleTag)){
                ++count;
            }

            if(ChannelManager.getInstance().isSupported(huaweiTag)){
                ++count;
            }

            // Once getView has run, the count comes from the shared lists instead of these checks.
            // Both give the same number: getView builds the platform row too.
            return buttonImages != null ?buttonImages.size() : count;
        }

        /**
         * Items carry no data object. The position itself is returned, boxed as an Integer.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard ListView recycling: a new holder is built only when no convertView is
            // offered, otherwise the holder is recovered from the recycled row's tag.
            AccountItemHolder holder;
            View row;
            if (convertView == null) {
                holder = new AccountItemHolder(accountList.getContext());
                row = holder.rowLayout;
                row.setTag(holder);
            } else {
                holder = (AccountItemHolder) convertView.getTag();
                row = convertView;
            }

            // The lists are rebuilt from scratch for every row, so changes to channel support or
            // language between calls are picked up. The cost is repeating the same checks once per
            // visible row.
            buttonImages = new ArrayList<String>();
            arrowIcons = new ArrayList<String>();
            buttonLabels = new ArrayList<String>();

            // The platform's own account row comes first, as getCount counts it.
            if (AccountConfig.getInstance().isPlatformBindEnabled()) {
                // The image name is derived from the configured channel, for example a channel
                // "ABC" gives "btn_login_abc.png". itemClickListener later matches this name
                // against the platform tags.
                buttonImages.add("btn_login_" + AccountConfig.getInstance().getChannel().toLowerCase() + ".png");
                buttonLabels.add(bindAccountLabel);
                arrowIcons.add("icon_go_bing.png");
            }

            // Order here fixes the on-screen row order: platform, then VK or Facebook, then
            // Google, Apple and Huawei. Position 0 is therefore Facebook when the platform row is
            // off and Facebook is supported under a non-Russian language.
            if("ru".equalsIgnoreCase(BasePlugin2.getCurrentLanguage())){
                if(ChannelManager.getInstance().isSupported(vkTag)){
                    buttonImages.add("btn_login_vk.png");
                    buttonLabels.add("綁定 VK");
                    arrowIcons.add("icon_go_web_bind.png");
                }
            }else{
                if(ChannelManager.getInstance().isSupported(facebookTag)){
                    buttonImages.add("btn_login_facebook.png");
                    buttonLabels.add("綁定 FB");
                    arrowIcons.add("icon_go_web_bind.png");
                }
            }

            if(ChannelManager.getInstance().isSupported(googleTag)){
                buttonImages.add("btn_login_google.png");
                buttonLabels.add("綁定 Google");
                arrowIcons.add("icon_go_web_bind.png");
            }

            if(ChannelManager.getInstance().isSupported(appleTag)){
                buttonImages.add("btn_login_apple.png");
                buttonLabels.add("綁定 Apple");
                arrowIcons.add("icon_go_web_bind.png");
            }

            if(ChannelManager.getInstance().isSupported(huaweiTag)){
                buttonImages.add("btn_login_huawei.png");
                buttonLabels.add("綁定 HW");
                arrowIcons.add("icon_go_web_bind.png");
            }

            // Guards against a position beyond the freshly built lists. In that case the row is
            // returned with whatever texts and drawables it already had.
            if (buttonImages != null && position < buttonImages.size()) {
                String buttonImage = buttonImages.get(position);
                String arrowIcon = arrowIcons.get(position);
                String label = buttonLabels.get(position);

                holder.labelView.setText(TextLocalizer.localize(label));
                // Storing the image name here is what lets a click on this row be routed. For
                // example, "btn_login_google.png" later matches googleTag.
                holder.iconView.setTag(buttonImage);
                holder.iconView.setImageDrawable(DrawableLoader.getDrawable(buttonImage));
                holder.arrowButton.setImageDrawable(DrawableLoader.getDrawable(arrowIcon));
            }

            return row;
        }
    }

    /**
     * Routes a row or arrow click to the bind action for that row. The tag checks are substring
     * tests in a fixed order, so the first matching branch wins and the others are skipped.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both the row and the arrow button carry the holder as their tag, so v may be either
            // one.
            AccountItemHolder holder = (AccountItemHolder) v.getTag();
            if (holder != null) {
                // The icon's tag holds the channel's button image name
                String tag = holder.iconView.getTag().toString();
                // The bind-account branch is tested first, so the platform row's image never
                // reaches the social channel branches.
                if (tag.contains(platform4399Tag) || tag.equals(bindAccountLabel) || tag.contains(wattgamesTag)
                        || tag.contains("joynetgames")) {
                    // Only this branch passes a params object, a fresh empty SsjjHaiWaiParams. The
                    // social-bind branches pass null.
                    if (panelListener != null) {
                        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                        panelListener.onClick(LoginActions.welcomeBackPanel(), LoginActions.bindAccount(), false, params);
                    }
                } else if (tag.contains(facebookTag)) {
                    // Every branch names welcomeBackPanel as the source and passes false as the
                    // third argument, so only the action differs between rows.
                    if (panelListener != null) {
                        panelListener.onClick(LoginActions.welcomeBackPanel(), LoginActions.bindFacebook(), false, null);
                    }
                }
                else if (tag.contains(vkTag)) {
                    if (panelListener != null) {
                        panelListener.onClick(LoginActions.welcomeBackPanel(), LoginActions.bindVk(), false, null);
                    }
                }else if (tag.contains(googleTag)) {
                    if (panelListener != null) {
                        panelListener.onClick(LoginActions.welcomeBackPanel(), LoginActions.bindGoogle(), false, null);
                    }
                }else if (tag.contains(appleTag)) {
                    if (panelListener != null) {
                        panelListener.onClick(LoginActions.welcomeBackPanel(), LoginActions.bindApple(), false, null);
                    }
                }else if (tag.contains(huaweiTag)) {
                    if (panelListener != null) {
                        panelListener.onClick(LoginActions.welcomeBackPanel(), LoginActions.bindHuawei(), false, null);
                    }
                }
            }
        }
    };

    /**
     * Shared by the switch button, the switch label and icon in the portrait header, the continue
     * button and the close icon. The views are told apart by identity, not by id.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only these five views trigger an action. Any other view that shares this listener
            // does nothing on click.
            if (v == switchAccountText || v == switchLabel || v == switchIcon) {
                if (panelListener != null) {
                    panelListener.onClick(LoginActions.welcomeBackPanel(), LoginActions.switchAccount(), false, null);
                }
            } else if ((v == continueButton || v == closeButton) && panelListener != null) {
                panelListener.onClick(LoginActions.welcomeBackPanel(), LoginActions.continueGame(), false, null);
            }
        }
    };

    /**
     * Views are not built here. buildContent and the relayout methods are expected to be driven by
     * BaseLoginPanel.
     */
    public AccountSwitchPanel(Context context) {
        super(context);
    }

    /**
     * Creates all views with landscape-style defaults but adds only containerLayout to rootView. A
     * view must have no parent before a relayout method adds it, so the others are deliberately
     * left detached here.
     */
    @Override
    public void buildContent(Context context) {
        this.landscape = Ut.isScreenLandscape(context);
        // This is the white card. Its children are replaced wholesale on every relayout.
        LinearLayout layout = new LinearLayout(context);
        // The card is 350x300dp before any relayout changes the root height.
        layout.setOrientation(LinearLayout.VERTICAL);

        DrawableUtil.setLayoutParams(layout, dp(350.0f), dp(300.0f));

        this.containerLayout = layout;
        rootView.addView(this.containerLayout);
        // Both gradient stops are white, so this gives a plain white fill with 2dp rounded
        // corners.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{Color.WHITE, Color.WHITE});
        gd.setCornerRadius(DensityUtils.dpToPx(context, 2.0f));
        this.containerLayout.setBackground(gd);


        // The 80dp size with a 15dp top margin is the landscape layout. relayoutPortrait shrinks
        // it to 40dp and relayoutLandscape restores these values.
        ImageView avatar = new ImageView(context);
        DrawableUtil.setLayoutParams(avatar, DensityUtils.dpToPx(context, 80.0f), DensityUtils.dpToPx(context, 80.0f),
                Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dpToPx(context, 15.0f), 0, 0);
        this.avatarView = avatar;

        // LTR direction keeps the user name on the second line laid out left to right even under
        // an RTL system locale.
        TextView welcome = new TextView(context);
        // setTextDirection exists only from API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            welcome.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        DrawableUtil.setLayoutParams(welcome, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dpToPx(context, 15.0f), 0, 0);
        welcome.setText("UserName");
        welcome.setTextColor(0xFF747474);
        welcome.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 16.0f));
        this.welcomeText = welcome;


        // This is the large switch button used only in landscape. The portrait header uses the
        // smaller switchLabel and switchIcon pair instead.
        TextView switchText = new TextView(context);
        DrawableUtil.setLayoutParams(switchText, DensityUtils.dpToPx(context, 160.0f),
                DensityUtils.dpToPx(context, 40.0f), Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dpToPx(context, 15.0f), 0, 0);
        switchText.setBackgroundDrawable(DrawableLoader.getSelector("base_login_switch_account.png",
                "base_login_switch_account_pressed.png"));
        switchText.setOnClickListener(headerClickListener);
        // Centres the label inside the 160x40dp selector background.
        switchText.setGravity(Gravity.CENTER);
        switchText.setTextColor(Color.WHITE);
        if ("ru".equalsIgnoreCase(BasePlugin2.getCurrentLanguage())) {
            switchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 14.0f));
        } else {
            switchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 16.0f));
        }
        // The Chinese text is a lookup key for TextLocalizer, not the text that is shown. The same
        // holds for the other keys in this class.
        switchText.setText(TextLocalizer.localize("切換"));
        this.switchAccountText = switchText;

        // The top margin starts at 25dp for landscape. The portrait relayouts reset it to 15dp.
        View divider = new View(context);
        DrawableUtil.setLayoutParams(divider, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 1.0f), 0,
                DensityUtils.dpToPx(context, 25.0f), 0, 0);
        divider.setBackgroundColor(LoginTheme.dividerColor);
        this.divider = divider;

        // The header row holds the avatar, welcome text, switch control and close icon side by
        // side, and it is used only by the portrait layouts.
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        DrawableUtil.setLayoutParams(header, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.headerLayout = header;
        LinearLayout switchContainer = new LinearLayout(context);
        DrawableUtil.setLayoutParams(switchContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        switchContainer.setOrientation(LinearLayout.VERTICAL);
        // The 10dp right padding separates the switch label and icon from the close button that
        // follows in the header.
        switchContainer.setPadding(0, 0, DensityUtils.dpToPx(context, 10.0f), 0);
        this.switchLayout = switchContainer;
        TextView switchTextView = new TextView(context);
        DrawableUtil.setLayoutParams(switchTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        if ("ru".equalsIgnoreCase(BasePlugin2.getCurrentLanguage())) {
            switchTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 12.0f));
        } else {
            switchTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 16.0f));
        }
        switchTextView.setText(TextLocalizer.localize("切換"));
        switchTextView.setTextColor(0xFF747474);
        switchTextView.setOnClickListener(headerClickListener);
        this.switchLabel = switchTextView;
        // Sized 15dp and stacked under switchTextView, because switchContainer is vertical.
        ImageView switchIconView = new ImageView(context);
        DrawableUtil.setLayoutParams(switchIconView, DensityUtils.dpToPx(context, 15.0f),
                DensityUtils.dpToPx(context, 15.0f),
                Gravity.CENTER);
        switchIconView.setImageDrawable(DrawableLoader.getDrawable("icon_switch.png"));
        switchIconView.setOnClickListener(headerClickListener);
        this.switchIcon = switchIconView;

        switchContainer.addView(switchTextView);
        switchContainer.addView(switchIconView);
        // MATCH_PARENT here is replaced with 16dp in the portrait relayouts, the only places the
        // close icon is added to a parent.
        ImageView closeView = new ImageView(context);
        DrawableUtil.setLayoutParams(closeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        closeView.setImageDrawable(DrawableLoader.getDrawable("btn_welback_close.png"));
        this.closeButton = closeView;
        closeView.setOnClickListener(headerClickListener);

        // The list is fixed at 120dp, and rows are 40dp, so three rows fit before scrolling is
        // needed.
        ListView list = new ListView(context);
        DrawableUtil.setLayoutParams(list, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 120.0f));
        // Each panel gets a new adapter, but the row data lives in the static lists shared with
        // any other instance.
        ThirdPartyAdapter adapter = new ThirdPartyAdapter();
        list.setAdapter(adapter);
        list.setDivider(new ColorDrawable(0xFFDADADA));
        list.setDividerHeight(DensityUtils.dpToPx(context, 1.0f));
        list.setCacheColorHint(Color.TRANSPARENT);
        list.setFadingEdgeLength(0);
        // If no getView has run yet in the process, this count comes from the channel checks in
        // getCount. With four or more rows the scroll bar stays permanently visible to hint that
        // more rows exist.
        if (adapter.getCount() > 3) {
            list.setVerticalScrollBarEnabled(true);
            list.setScrollbarFadingEnabled(false);
        } else {
            list.setVerticalScrollBarEnabled(false);
        }
        this.accountList = list;

        View bottomDivider = new View(context);
        DrawableUtil.setLayoutParams(bottomDivider, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 1.0f));
        bottomDivider.setBackgroundColor(LoginTheme.dividerColor);
        this.bottomDivider = bottomDivider;


        // The 12dp side margins keep the wrapped hint text off the card edges. It is shown only in
        // the portrait layouts.
        TextView bindHint = new TextView(context);
        DrawableUtil.setLayoutParams(bindHint, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, DensityUtils.dpToPx(context, 12.0f),
                DensityUtils.dpToPx(context, 10.0f),
                DensityUtils.dpToPx(context, 12.0f), 0);
        bindHint.setText(TextLocalizer.localize("綁定帳號可以保護您的遊戲數據不會丟失"));
        bindHint.setTextColor(0xFF747474);
        bindHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 15.0f));
        this.bindHintText = bindHint;

        // The continue button appears only in the landscape layout. It spans the card width minus
        // 20dp margins on each side.
        Button button = new Button(context);
        DrawableUtil.setLayoutParams(button, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 40.0f), Gravity.CENTER_HORIZONTAL,
                DensityUtils.dpToPx(context, 20.0f),
                DensityUtils.dpToPx(context, 15.0f),
                DensityUtils.dpToPx(context, 20.0f), 0);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 20.0f));
        button.setTextColor(Color.WHITE);
        button.setText(TextLocalizer.localize("繼續遊戲"));
        button.setPadding(0, 0, 0, 0);
        // Each gradient repeats one theme colour, so normal and pressed are flat fills. The
        // selector switches between them.
        GradientDrawable gdNormal = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{ThemeColors.primaryColor(), ThemeColors.primaryColor()});
        GradientDrawable gdPressed = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{ThemeColors.pressedColor(), ThemeColors.pressedColor()});
        gdNormal.setCornerRadius(DensityUtils.dpToPx(context, 3.0f));
        gdPressed.setCornerRadius(DensityUtils.dpToPx(context, 3.0f));
        // setBackgroundDrawable is the older API, and other views in this class use it too, while
        // the card itself uses setBackground.
        button.setBackgroundDrawable(DrawableLoader.getSelector(gdNormal, gdPressed));
        button.setOnClickListener(headerClickListener);
        this.continueButton = button;
        ViewUtil.applyStyle(context,true, continueButton,switchIcon,switchAccountText);

        // Set last, after all views exist, so every layout shows the same avatar drawable.
        avatarView.setImageDrawable(DrawableLoader.getDrawable("base_login_user_blue.png"));
    }

    /**
     * Shrinks the panel to 240dp and builds a two-part card: a horizontal header, then the bind
     * list with its dividers and hint. The landscape-only switch button and continue button are
     * left detached.
     */
    @Override
    protected void relayoutPortrait() {
        // rootView and context are inherited from BaseLoginPanel, and rootView must already have
        // layout params here.
        ViewGroup.LayoutParams panelParams = rootView.getLayoutParams();
        panelParams.height = DensityUtils.dpToPx(context, 240.0f);
        rootView.setLayoutParams(panelParams);
        // Both parents are cleared before re-adding, because avatarView and welcomeText may still
        // be children of containerLayout from a landscape layout. Adding a view that still has a
        // parent throws IllegalStateException.
        if (headerLayout != null) {
            headerLayout.removeAllViews();
            if (containerLayout != null) {
                containerLayout.removeAllViews();
            }

            DrawableUtil.setLayoutParams(avatarView, DensityUtils.dpToPx(context, 40.0f),
                    DensityUtils.dpToPx(context, 40.0f),
                    DensityUtils.dpToPx(context, 20.0f),
                    DensityUtils.dpToPx(context, 20.0f), 0, 0);
            headerLayout.addView(avatarView);

            // The landscape flag from buildContent widens the welcome text from 140dp to 160dp.
            if (!landscape) {
                DrawableUtil.setLayoutParams(welcomeText, DensityUtils.dpToPx(context, 140.0f),
                        DensityUtils.dpToPx(context, 40.0f),
                        DensityUtils.dpToPx(context, 10.0f),
                        DensityUtils.dpToPx(context, 20.0f), 0, 0);
            } else {
                DrawableUtil.setLayoutParams(welcomeText, DensityUtils.dpToPx(context, 160.0f),
                        DensityUtils.dpToPx(context, 40.0f),
                        DensityUtils.dpToPx(context, 10.0f),
                        DensityUtils.dpToPx(context, 20.0f), 0, 0);
            }
            // The key line and the user name are joined with a newline, so the text is two lines
            // inside the 40dp height. The name is re-read from BaseLoginAdapterImpl on every
            // relayout.
            welcomeText.setText(TextLocalizer.localize("歡迎回來") + "\n" + BaseLoginAdapterImpl.getInstance().getUserInfo().userName);
            headerLayout.addView(this.welcomeText);

            // The 90dp switch container holds the smaller label and icon, not the large switch
            // button used in landscape.
            DrawableUtil.setLayoutParams(switchLayout, DensityUtils.dpToPx(context, 90.0f),
                    DensityUtils.dpToPx(context, 40.0f),
                    0, DensityUtils.dpToPx(context, 20.0f), 0, 0);
            headerLayout.addView(switchLayout);
            DrawableUtil.setLayoutParams(closeButton, DensityUtils.dpToPx(context, 16.0f),
                    DensityUtils.dpToPx(context, 16.0f),
                    DensityUtils.dpToPx(context, 8.0f),
                    DensityUtils.dpToPx(context, 8.0f), 0, 0);
            headerLayout.addView(closeButton);
        }

        // The divider's top margin drops from 25dp to 15dp to fit the shorter 240dp panel.
        if (containerLayout != null) {
            DrawableUtil.setLayoutParams(divider, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 1.0f), 0,
                    DensityUtils.dpToPx(context, 15.0f), 0, 0);

            // Clears the card again before adding the header, because the header block above may
            // have been skipped.
            containerLayout.removeAllViews();
            containerLayout.addView(headerLayout);
            containerLayout.addView(divider);
            containerLayout.addView(accountList);
            containerLayout.addView(bottomDivider);
            containerLayout.addView(bindHintText);
        }
    }

    /**
     * Matches relayoutPortrait except that switchLayout is never added to the header. This leaves
     * no switch control in this layout, while the close button still reaches continueGame.
     */
    @Override
    protected void relayoutPortraitCompact() {
        ViewGroup.LayoutParams panelParams = rootView.getLayoutParams();
        panelParams.height = DensityUtils.dpToPx(context, 240.0f);
        rootView.setLayoutParams(panelParams);
        // The same detach-then-add order as in relayoutPortrait applies, since avatarView and
        // welcomeText can still be attached to containerLayout.
        if (headerLayout != null) {
            headerLayout.removeAllViews();
            if (containerLayout != null) {
                containerLayout.removeAllViews();
            }

            DrawableUtil.setLayoutParams(avatarView, DensityUtils.dpToPx(context, 40.0f),
                    DensityUtils.dpToPx(context, 40.0f),
                    DensityUtils.dpToPx(context, 20.0f),
                    DensityUtils.dpToPx(context, 20.0f), 0, 0);
            headerLayout.addView(avatarView);

            if (!landscape) {
                DrawableUtil.setLayoutParams(welcomeText, DensityUtils.dpToPx(context, 140.0f),
                        DensityUtils.dpToPx(context, 40.0f),
                        DensityUtils.dpToPx(context, 10.0f),
                        DensityUtils.dpToPx(context, 20.0f), 0, 0);
            } else {
                DrawableUtil.setLayoutParams(welcomeText, DensityUtils.dpToPx(context, 160.0f),
                        DensityUtils.dpToPx(context, 40.0f),
                        DensityUtils.dpToPx(context, 10.0f),
                        DensityUtils.dpToPx(context, 20.0f), 0, 0);
            }
            welcomeText.setText(TextLocalizer.localize("歡迎回來") + "\n" + BaseLoginAdapterImpl.getInstance().getUserInfo().userName);
            headerLayout.addView(this.welcomeText);

            DrawableUtil.setLayoutParams(closeButton, DensityUtils.dpToPx(context, 16.0f),
                    DensityUtils.dpToPx(context, 16.0f),
                    DensityUtils.dpToPx(context, 8.0f),
                    DensityUtils.dpToPx(context, 8.0f), 0, 0);
            headerLayout.addView(closeButton);
        }

        // The card content below is identical to relayoutPortrait: header, divider, list, bottom
        // divider and hint.
        if (containerLayout != null) {
            DrawableUtil.setLayoutParams(divider, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 1.0f), 0,
                    DensityUtils.dpToPx(context, 15.0f), 0, 0);

            containerLayout.removeAllViews();
            containerLayout.addView(headerLayout);
            containerLayout.addView(divider);
            containerLayout.addView(accountList);
            containerLayout.addView(bottomDivider);
            containerLayout.addView(bindHintText);
        }
    }

    /**
     * Grows the panel to 300dp and stacks avatar, welcome text, switch button, divider and
     * continue button vertically. The header row, bind list and hint are left out.
     */
    @Override
    protected void relayoutLandscape() {
        // Emptying the header first detaches avatarView and welcomeText from it, so they can be
        // added straight to containerLayout below.
        if (this.headerLayout != null) {
            this.headerLayout.removeAllViews();
        }
        ViewGroup.LayoutParams panelParams = rootView.getLayoutParams();
        panelParams.height = DensityUtils.dpToPx(context, 300.0f);
        rootView.setLayoutParams(panelParams);
        if (this.containerLayout != null) {
            DrawableUtil.setLayoutParams(divider, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 1.0f), 0,
                    DensityUtils.dpToPx(context, 25.0f), 0, 0);

            // Restores the 80dp centred avatar and the 25dp divider margin from buildContent,
            // undoing the sizes set by a previous portrait layout.
            DrawableUtil.setLayoutParams(avatarView, DensityUtils.dpToPx(context, 80.0f),
                    DensityUtils.dpToPx(context, 80.0f),
                    Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dpToPx(context, 15.0f), 0, 0);

            DrawableUtil.setLayoutParams(welcomeText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dpToPx(context, 15.0f), 0, 0);
            // Centres both lines of the two-line welcome text.
            welcomeText.setGravity(Gravity.CENTER);
            welcomeText.setText(TextLocalizer.localize("歡迎回來") + "\n" + BaseLoginAdapterImpl.getInstance().getUserInfo().userName);

            // Clearing the card also detaches headerLayout, accountList, bottomDivider and
            // bindHintText, which stay detached until a portrait relayout re-adds them.
            this.containerLayout.removeAllViews();
            this.containerLayout.addView(avatarView);
            this.containerLayout.addView(welcomeText);
            this.containerLayout.addView(switchAccountText);
            this.containerLayout.addView(divider);
            this.containerLayout.addView(continueButton);
        }
    }
}
