/*
 * Builds a fixed-size login dialog panel that welcomes back the current user and offers three
 * choices: continue with that account, switch to another one, or bind it to an external login.
 * initView creates every child view once but attaches only rootLayout to the container. The three
 * layout methods later clear the same views and re-attach them in a portrait, landscape or
 * compact-landscape arrangement. In the landscape arrangements, a ListView fed by AccountAdapter
 * shows one row per bind option, and AccountItemHolder builds each row. Each button or row click
 * becomes a LoginActions pair passed to the inherited listener, so the view itself does no login
 * or binding work.
 */
package com.welvaren.plugin.base.login.account.switcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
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
import com.welvaren.base.plugin.base.login.view.layout.common.BaseLoginLayout;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.utils.DrawableUtil;
import com.welvaren.base.plugin.base.utils.ViewUtil;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.plugin.base.login.account.AccountConfig;
import com.welvaren.plugin.base.login.theme.ThemeColors;
import com.welvaren.utils.Ut;

import java.util.ArrayList;

public class AccountSwitchView extends BaseLoginLayout {
    protected LinearLayout rootLayout;
    protected View divider;
    protected TextView switchButton;
    protected ImageView closeButton;
    protected ImageView avatarView;
    protected TextView userNameView;
    protected Button continueButton;
    protected LinearLayout headerLayout;
    public LinearLayout userInfoLayout;
    protected TextView switchLabel;
    protected ImageView switchIcon;

    protected TextView bindTipView;
    protected View bottomDivider;
    protected ListView accountList;

    protected boolean isLandscape = false;
    /**
     * Channel names. getView compares them with the configured channel to pick the channel row.
     * itemClickListener looks for them as substrings of that row's image name, so each must stay
     * contained in its matching image file name.
     */
    private String channel4399 = "4399";
    private String channelWattgames = "wattgames";
    private String channelJoyNet = "joynetgames";
    private String bindAccountLabel = "Liên kết tài khoản";
    /**
     * Substrings searched for in a row's image name to route its click. Each one occurs in only
     * one of the provider image names built in getView, so the order of checks among them does not
     * change the result.
     */
    private String facebookKey = "facebook";
    private String vkKey = "vk";
    private String googleKey = "google";
    private String appleKey = "apple";
    private String huaweiKey = "huawei";
    // Row image, label and action icon per list position, rebuilt on each getView
    private static ArrayList<String> loginButtonImages;
    /**
     * Index i of the three lists describes the same row, so entries are always added to all three
     * together. Being static, the lists are shared by every instance, and getCount reads
     * loginButtonImages once any getView has run.
     */
    private static ArrayList<String> bindLabels;
    private static ArrayList<String> bindIcons;
    /**
     * Row under construction. The AccountItemHolder constructor points it at its new itemLayout
     * and adds children through it, so afterwards it holds the most recently created row.
     */
    protected RelativeLayout currentRow;

    public AccountSwitchView(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        isLandscape = Ut.isScreenLandscape(context);

        // Only rootLayout joins the container here, at a fixed 350 by 308 dp. Its children are
        // attached later by the layout methods, which empty it and refill it.
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        DrawableUtil.setLayoutParams(rootLayout, dpToPx(350), dpToPx(308));
        container.addView(rootLayout);
        // Two identical white stops give a solid fill with 2 dp rounded corners.
        GradientDrawable rootDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
        rootDrawable.setCornerRadius(DensityUtils.dpToPx(context, 2));
        rootLayout.setBackground(rootDrawable);

        avatarView = new ImageView(context);
        DrawableUtil.setLayoutParams(avatarView, DensityUtils.dpToPx(context, 80), DensityUtils.dpToPx(context, 80), Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dpToPx(context, 15), 0, 0);

        userNameView = new TextView(context);
        {
            // setTextDirection exists only from API 17, hence the version check. Forcing LTR keeps
            // the name in left-to-right order even under a right-to-left locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                userNameView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }

            DrawableUtil.setLayoutParams(userNameView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dpToPx(context, 15), 0, 0);
            // Each layout method replaces this text with the localized welcome line, a newline and
            // the user name, which is why two lines are allowed before ellipsizing.
            userNameView.setText("UserName");
            userNameView.setTextColor(0xff747474);
            userNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 16));
            userNameView.setEllipsize(TextUtils.TruncateAt.END);
            userNameView.setMaxLines(2);
            userNameView.setMaxEms(10);
        }

        switchButton = new TextView(context);
        {
            DrawableUtil.setLayoutParams(switchButton, DensityUtils.dpToPx(context, 160), DensityUtils.dpToPx(context, 40), Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dpToPx(context, 15), 0, 0);
            switchButton.setBackgroundDrawable(DrawableLoader.getSelector("base_login_switch_account.png", "base_login_switch_account_pressed.png"));
            switchButton.setOnClickListener(buttonClickListener);
            switchButton.setGravity(Gravity.CENTER);
            switchButton.setTextColor(Color.WHITE);
            // Under Russian the label uses 14 dp text instead of 16; the text itself comes from
            // TextLocalizer by key.
            if ("ru".equalsIgnoreCase(BasePlugin2.getCurrentLanguage())) {
                switchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 14));
            } else
                switchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 16));
            switchButton.setText(TextLocalizer.localize("切換"));
        }

        divider = new View(context);
        DrawableUtil.setLayoutParams(divider, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 1), 0, DensityUtils.dpToPx(context, 25), 0, 0);
        divider.setBackgroundColor(LoginTheme.dividerColor);

        // Holds avatar, name, switch group and close button side by side in the landscape
        // arrangements. It is not attached anywhere here.
        headerLayout = new LinearLayout(context);
        DrawableUtil.setLayoutParams(headerLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Vertical group with the switch label above the switch icon. Both children share
        // buttonClickListener, so tapping either one asks for an account switch.
        userInfoLayout = new LinearLayout(context);
        DrawableUtil.setLayoutParams(userInfoLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        userInfoLayout.setOrientation(LinearLayout.VERTICAL);
        userInfoLayout.setPadding(0, 0, DensityUtils.dpToPx(context, 10), 0);

        switchLabel = new TextView(context);
        DrawableUtil.setLayoutParams(switchLabel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        if ("ru".equalsIgnoreCase(BasePlugin2.getCurrentLanguage())) {
            switchLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 12));
        } else
            switchLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 16));
        switchLabel.setText(TextLocalizer.localize("切換"));
        switchLabel.setTextColor(0xff747474);
        switchLabel.setOnClickListener(buttonClickListener);

        switchIcon = new ImageView(context);
        DrawableUtil.setLayoutParams(switchIcon, DensityUtils.dpToPx(context, 15), DensityUtils.dpToPx(context, 15), Gravity.CENTER);
        switchIcon.setImageDrawable(DrawableLoader.getDrawable("icon_switch.png"));
        switchIcon.setOnClickListener(buttonClickListener);

        userInfoLayout.addView(switchLabel);
        userInfoLayout.addView(switchIcon);

        closeButton = new ImageView(context);
        DrawableUtil.setLayoutParams(closeButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        closeButton.setImageDrawable(DrawableLoader.getDrawable("btn_welback_close.png"));
        closeButton.setOnClickListener(buttonClickListener);

        accountList = new ListView(context);
        // Rows are 40 dp tall in AccountItemHolder, so this 120 dp list fits exactly three before
        // scrolling is needed.
        DrawableUtil.setLayoutParams(accountList, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 120));
        AccountAdapter adapter = new AccountAdapter();
        accountList.setAdapter(adapter);
        accountList.setDivider(new ColorDrawable(0xffdadada));
        accountList.setDividerHeight(DensityUtils.dpToPx(context, 1));
        accountList.setCacheColorHint(Color.TRANSPARENT);
        accountList.setFadingEdgeLength(0);
        // With more than three rows, the scrollbar stays permanently visible to show there is
        // more; five rows, for example, give 200 dp of content in 120 dp. The count here comes
        // from getCount: before any getView anywhere, it is the flag-based total, and afterwards
        // it is the size of the shared static list.
        if (adapter.getCount() > 3) {
            accountList.setVerticalScrollBarEnabled(true);
            accountList.setScrollbarFadingEnabled(false);
        } else {
            accountList.setVerticalScrollBarEnabled(false);
        }

        bottomDivider = new View(context);
        DrawableUtil.setLayoutParams(bottomDivider, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 1));
        bottomDivider.setBackgroundColor(LoginTheme.dividerColor);

        bindTipView = new TextView(context);
        DrawableUtil.setLayoutParams(bindTipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, dpToPx(12), dpToPx(10), dpToPx(12), 0);
        bindTipView.setText(TextLocalizer.localize("綁定帳號可以保護您的遊戲數據不會丟失"));
        bindTipView.setTextColor(0xff747474);
        bindTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 15));


        continueButton = new Button(context);
        {
            DrawableUtil.setLayoutParams(continueButton, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 40), Gravity.CENTER_HORIZONTAL, DensityUtils.dpToPx(context, 20), DensityUtils.dpToPx(context, 15), DensityUtils.dpToPx(context, 20), 0);
            continueButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 20));
            continueButton.setTextColor(Color.WHITE);
            continueButton.setText(TextLocalizer.localize("繼續遊戲"));
            continueButton.setPadding(0, 0, 0, 0);

            // Both stops of each gradient use the same theme colour, giving flat fills with 3 dp
            // corners. The selector shows the pressed fill while the button is held.
            GradientDrawable buttonDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ThemeColors.primaryColor(), ThemeColors.primaryColor()});
            GradientDrawable buttonPressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ThemeColors.pressedColor(), ThemeColors.pressedColor()});
            buttonDrawable.setCornerRadius(DensityUtils.dpToPx(context, 3));
            buttonPressedDrawable.setCornerRadius(DensityUtils.dpToPx(context, 3));
            continueButton.setBackgroundDrawable(DrawableLoader.getSelector(buttonDrawable, buttonPressedDrawable));
            continueButton.setOnClickListener(buttonClickListener);
        }

        // Comparing from the literal with equalsIgnoreCase means a null channel simply falls
        // through to the default avatar. Two channel names get their own blue variants.
        if ("NetFun".equalsIgnoreCase(AccountConfig.getInstance().getChannel())) {
            avatarView.setImageDrawable(DrawableLoader.getDrawable("base_login_user_blue.png"));
        } else if ("JoyNetGames".equalsIgnoreCase(AccountConfig.getInstance().getChannel())) {
            avatarView.setImageDrawable(DrawableLoader.getDrawable("base_login_user_blue_less.png"));
        } else
            avatarView.setImageDrawable(DrawableLoader.getDrawable("base_login_user.png"));

        ViewUtil.applyTheme(context, true, continueButton, switchIcon, switchButton);
    }

    @Override
    protected void applyLandscapeLayout() {
        // A view can have only one parent, so both containers are emptied before avatar, name,
        // switch group and close button move into headerLayout. Adding them while they still sit
        // in rootLayout from a portrait arrangement would make Android throw.
        if (headerLayout != null) {
            headerLayout.removeAllViews();
            if (rootLayout != null) rootLayout.removeAllViews();
            // The avatar shrinks from 80 dp to 40 dp and sits at the header's top left with 20 dp
            // margins.
            DrawableUtil.setLayoutParams(avatarView, DensityUtils.dpToPx(viewContext, 40), DensityUtils.dpToPx(viewContext, 40), DensityUtils.dpToPx(viewContext, 20), DensityUtils.dpToPx(viewContext, 20), 0, 0);
            headerLayout.addView(avatarView);
            DrawableUtil.setLayoutParams(userNameView, DensityUtils.dpToPx(viewContext, 190), DensityUtils.dpToPx(viewContext, 40), DensityUtils.dpToPx(viewContext, 10), DensityUtils.dpToPx(viewContext, 20), 0, 0);
            userNameView.setGravity(Gravity.LEFT);
            // The user name is read from the login adapter each time the arrangement is applied,
            // so it reflects the user known at that moment.
            userNameView.setText(TextLocalizer.localize("歡迎回來") + "\n" + BaseLoginAdapterImpl.getInstance().getUserInfo().userName);
            headerLayout.addView(userNameView);
            DrawableUtil.setLayoutParams(userInfoLayout, DensityUtils.dpToPx(viewContext, 90), DensityUtils.dpToPx(viewContext, 40), 0, DensityUtils.dpToPx(viewContext, 20), 0, 0);
            headerLayout.addView(userInfoLayout);
            DrawableUtil.setLayoutParams(closeButton, DensityUtils.dpToPx(viewContext, 16), DensityUtils.dpToPx(viewContext, 16), DensityUtils.dpToPx(viewContext, 8), DensityUtils.dpToPx(viewContext, 8), 0, 0);
            headerLayout.addView(closeButton);
        }
        if (rootLayout != null) {
            // The divider's top margin drops to 15 dp from the 25 dp used in portrait. The addView
            // order is the top-to-bottom order in the vertical rootLayout.
            DrawableUtil.setLayoutParams(divider, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(viewContext, 1), 0, DensityUtils.dpToPx(viewContext, 15), 0, 0);
            rootLayout.removeAllViews();
            rootLayout.addView(headerLayout);
            rootLayout.addView(divider);
            rootLayout.addView(accountList);
            rootLayout.addView(bottomDivider);
            rootLayout.addView(bindTipView);
            rootLayout.addView(continueButton);
        }
    }

    @Override
    protected void applyCompactLandscapeLayout() {
        // Same as applyLandscapeLayout except that userInfoLayout is left out. Since switchButton
        // is not attached either, this arrangement offers no switch control.
        if (headerLayout != null) {
            headerLayout.removeAllViews();
            if (rootLayout != null) rootLayout.removeAllViews();
            DrawableUtil.setLayoutParams(avatarView, DensityUtils.dpToPx(viewContext, 40), DensityUtils.dpToPx(viewContext, 40), DensityUtils.dpToPx(viewContext, 20), DensityUtils.dpToPx(viewContext, 20), 0, 0);
            headerLayout.addView(avatarView);
            DrawableUtil.setLayoutParams(userNameView, DensityUtils.dpToPx(viewContext, 190), DensityUtils.dpToPx(viewContext, 40), DensityUtils.dpToPx(viewContext, 10), DensityUtils.dpToPx(viewContext, 20), 0, 0);
            userNameView.setGravity(Gravity.LEFT);
            userNameView.setText(TextLocalizer.localize("歡迎回來") + "\n" + BaseLoginAdapterImpl.getInstance().getUserInfo().userName);
            headerLayout.addView(userNameView);
            DrawableUtil.setLayoutParams(closeButton, DensityUtils.dpToPx(viewContext, 16), DensityUtils.dpToPx(viewContext, 16), DensityUtils.dpToPx(viewContext, 8), DensityUtils.dpToPx(viewContext, 8), 0, 0);
            headerLayout.addView(closeButton);
        }
        if (rootLayout != null) {
            DrawableUtil.setLayoutParams(divider, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(viewContext, 1), 0, DensityUtils.dpToPx(viewContext, 15), 0, 0);
            rootLayout.removeAllViews();
            rootLayout.addView(headerLayout);
            rootLayout.addView(divider);
            rootLayout.addView(accountList);
            rootLayout.addView(bottomDivider);
            rootLayout.addView(bindTipView);
            rootLayout.addView(continueButton);
        }
    }

    @Override
    protected void applyPortraitLayout() {
        // Emptying headerLayout releases avatarView and userNameView so they can be added directly
        // to rootLayout. Portrait shows neither the list, the bottom divider nor the bind tip, and
        // the full-width switchButton replaces the header's switch label and icon.
        if (headerLayout != null) headerLayout.removeAllViews();
        if (rootLayout != null) {
            // Restores the 25 dp divider margin and the centred 80 dp avatar that the landscape
            // methods changed.
            DrawableUtil.setLayoutParams(divider, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(viewContext, 1), 0, DensityUtils.dpToPx(viewContext, 25), 0, 0);
            DrawableUtil.setLayoutParams(avatarView, DensityUtils.dpToPx(viewContext, 80), DensityUtils.dpToPx(viewContext, 80), Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dpToPx(viewContext, 15), 0, 0);
            DrawableUtil.setLayoutParams(userNameView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dpToPx(viewContext, 15), 0, 0);
            userNameView.setGravity(Gravity.CENTER);
            userNameView.setText(TextLocalizer.localize("歡迎回來") + "\n" + BaseLoginAdapterImpl.getInstance().getUserInfo().userName);
            rootLayout.removeAllViews();
            rootLayout.addView(avatarView);
            rootLayout.addView(userNameView);
            rootLayout.addView(switchButton);
            rootLayout.addView(divider);
            rootLayout.addView(continueButton);
        }
    }

    /**
     * Shared by the five clickable controls; the clicked view is matched by identity. With no
     * listener set, a click does nothing.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the switch button, label or icon asks to switch accounts. Continue and
            // close both resume the current account.
            if (v == switchButton || v == switchLabel || v == switchIcon) {
                if (listener != null) {
                    listener.onClick(LoginActions.accountSwitchView(), LoginActions.switchAccount(), false, null);
                }
            } else if (v == continueButton || v == closeButton) {
                if (listener != null) {
                    listener.onClick(LoginActions.accountSwitchView(), LoginActions.continueGame(), false, null);
                }

            }

        }
    };

    /**
     * Supplies the bind rows for accountList. getView rebuilds the static row lists from the
     * current channel, language and provider flags, and the click listener later reads back the
     * image name stored on each row.
     */
    protected class AccountAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Counts platform bind plus each enabled provider, taking VK under Russian and
            // Facebook otherwise, the same language choice getView makes.
            int accountSize = 0;

            if (AccountConfig.getInstance().isPlatformBindEnabled())
                accountSize++;

            if (ChannelManager.getInstance().isEnabled("google")) {
                accountSize++;
            }

            boolean isVkOrFbEnable = false;
            if ("ru".equalsIgnoreCase(BasePlugin2.getCurrentLanguage())) {
                isVkOrFbEnable = ChannelManager.getInstance().isEnabled("vk");
            } else {
                isVkOrFbEnable = ChannelManager.getInstance().isEnabled("facebook");
            }
            if (isVkOrFbEnable) {
                accountSize++;
            }

            if (ChannelManager.getInstance().isEnabled("apple")) {
                accountSize++;
            }

            if (ChannelManager.getInstance().isEnabled("huawei")) {
                accountSize++;
            }

            // Once getView has filled the static list, its size is returned instead, so from then
            // on the count follows the rows actually built.
            if (loginButtonImages != null) {
                return loginButtonImages.size();
            }

            return accountSize;
        }

        @Override
        public Object getItem(int position) {
            // Items are identified only by position; getView takes its data from the static lists,
            // not from this value.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccountItemHolder holder;
            View v;
            // A new holder is built only when the ListView hands over no old row; otherwise the
            // holder stored in the row's tag is reused and refilled below.
            if (convertView == null) {
                holder = new AccountItemHolder(accountList.getContext());
                v = holder.itemLayout;
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (AccountItemHolder) v.getTag();
            }

            // The lists are rebuilt from current configuration on every call, in this order: at
            // most one channel row (the checks are if/else), then VK or Facebook, then Google,
            // Apple and Huawei.
            loginButtonImages = new ArrayList<String>();
            bindLabels = new ArrayList<String>();
            bindIcons = new ArrayList<String>();

            // channel4399 is compared case-sensitively, while the other two ignore case. Channel
            // rows use icon_go_bing.png as their action icon; provider rows use
            // icon_go_web_bind.png.
            if (channel4399.equals(AccountConfig.getInstance().getChannel())) {
                loginButtonImages.add("btn_login_4399.png");
                bindLabels.add("綁定 4399");
                bindIcons.add("icon_go_bing.png");
            } else if (channelWattgames.equalsIgnoreCase(AccountConfig.getInstance().getChannel())) {
                loginButtonImages.add("btn_login_wattgames.png");
                bindLabels.add("綁定 Email");
                bindIcons.add("icon_go_bing.png");
            } else if (channelJoyNet.equalsIgnoreCase(AccountConfig.getInstance().getChannel())) {
                loginButtonImages.add("btn_login_joynetgames.png");
                bindLabels.add("綁定 Email");
                bindIcons.add("icon_go_bing.png");
            }

            // Russian shows VK, other languages show Facebook
            if ("ru".equalsIgnoreCase(BasePlugin2.getCurrentLanguage())) {
                if (ChannelManager.getInstance().isEnabled("vk")) {
                    loginButtonImages.add("btn_login_vk.png");
                    bindLabels.add("綁定 VK");
                    bindIcons.add("icon_go_web_bind.png");
                }
            } else {
                if (ChannelManager.getInstance().isEnabled("facebook")) {
                    loginButtonImages.add("btn_login_facebook.png");
                    bindLabels.add("綁定 FB");
                    bindIcons.add("icon_go_web_bind.png");
                }
            }

            if (ChannelManager.getInstance().isEnabled("google")) {
                loginButtonImages.add("btn_login_google.png");
                bindLabels.add("綁定 Google");
                bindIcons.add("icon_go_web_bind.png");
            }

            if (ChannelManager.getInstance().isEnabled("apple")) {
                loginButtonImages.add("btn_login_apple.png");
                bindLabels.add("綁定 Apple");
                bindIcons.add("icon_go_web_bind.png");
            }

            if (ChannelManager.getInstance().isEnabled("huawei")) {
                loginButtonImages.add("btn_login_huawei.png");
                bindLabels.add("綁定 HW");
                bindIcons.add("icon_go_web_bind.png");
            }

            // Worked example: with a channel outside the three, a non-Russian language, and
            // Facebook and Google enabled, each list holds two entries, so position 1 shows the
            // Google image, its localized label and the web-bind icon. A position beyond the list
            // returns the row unchanged.
            if (loginButtonImages != null && position < loginButtonImages.size()) {
                String image = loginButtonImages.get(position);
                String iconImage = bindIcons.get(position);
                String text = bindLabels.get(position);

                holder.titleView.setText(TextLocalizer.localize(text));
                // This tag is what itemClickListener inspects to pick the bind action. It replaces
                // the holder that the constructor put there.
                holder.iconView.setTag(image);
                holder.iconView.setImageDrawable(DrawableLoader.getDrawable(image));
                holder.arrowButton.setImageDrawable(DrawableLoader.getDrawable(iconImage));
            }
            return v;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Builds one 40 dp list row in code: an 80 dp title at the left, a 160 dp image to its right,
     * and a 45 by 40 dp action button at the right edge. The row and its action button share
     * itemClickListener; both resolve to this holder through their tags, so a tap on either routes
     * the same way.
     */
    protected class AccountItemHolder {
        final RelativeLayout itemLayout;
        RelativeLayout.LayoutParams itemLayoutParams;
        final TextView titleView;
        final ImageView iconView;
        final ImageButton arrowButton;

        AccountItemHolder(Context context) {
            itemLayout = new RelativeLayout(context);
            itemLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 40)));
            // Transparent normally, light grey while pressed.
            itemLayout.setBackgroundDrawable(DrawableLoader.getSelector(new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(0xffeeeeee)));
            itemLayout.setOnClickListener(itemClickListener);
            // Children are added through the shared currentRow field, which points at this row for
            // the rest of the constructor.
            currentRow = itemLayout;

            titleView = new TextView(context);
            {
                // A fixed id is needed so that iconView's RIGHT_OF rule can refer to the title; it
                // only has to be unique within this row.
                titleView.setId(111111);
                // itemLayoutParams gets a new object for each child, so every child keeps its own
                // params; the field ends up holding the action button's.
                itemLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context, 80), RelativeLayout.LayoutParams.WRAP_CONTENT);
                itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                itemLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                itemLayoutParams.leftMargin = DensityUtils.dpToPx(context, 25);
                titleView.setLayoutParams(itemLayoutParams);
                if ("ru".equalsIgnoreCase(BasePlugin2.getCurrentLanguage())) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 14));
                } else
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 16));
                titleView.setTextColor(0xff1f1f1f);
                titleView.setGravity(Gravity.CENTER_VERTICAL);
                titleView.setText("UserName");
            }

            currentRow.addView(titleView, itemLayoutParams);

            iconView = new ImageView(context);
            {
                itemLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context, 160), RelativeLayout.LayoutParams.MATCH_PARENT);
                itemLayoutParams.leftMargin = DensityUtils.dpToPx(context, 8);
                itemLayoutParams.addRule(RelativeLayout.RIGHT_OF, titleView.getId());
                iconView.setLayoutParams(itemLayoutParams);
            }
            // getView overwrites this tag with the row's image name when it fills the row.
            iconView.setTag(this);
            currentRow.addView(iconView, itemLayoutParams);

            arrowButton = new ImageButton(context);
            {
                itemLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context, 45), DensityUtils.dpToPx(context, 40));
                itemLayoutParams.rightMargin = DensityUtils.dpToPx(context, 10);
                itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                arrowButton.setLayoutParams(itemLayoutParams);
                // A null background removes ImageButton's default frame, so FIT_XY stretches the
                // icon over the full 45 by 40 dp.
                arrowButton.setBackgroundDrawable(null);
                arrowButton.setScaleType(ImageView.ScaleType.FIT_XY);
                arrowButton.setOnClickListener(itemClickListener);
            }
            arrowButton.setTag(this);
            // Added without explicit params, so it uses the ones set on it just above.
            currentRow.addView(arrowButton);
        }
    }

    // The row's image name decides which bind action is triggered
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row's tag is set to its holder in getView and the action button's in the
            // constructor, so both views lead to the same holder.
            AccountItemHolder holder = (AccountItemHolder) v.getTag();

            if (holder != null) {
                String tag = holder.iconView.getTag().toString();
                // Checks run in order and the first match wins. Example: the tag
                // btn_login_google.png contains no channel name and neither facebookKey nor vkKey,
                // but it does contain googleKey, so bindGoogle is sent.
                if (tag.contains(channel4399) || tag.equals(bindAccountLabel)
                        || tag.contains(channelWattgames)
                        || tag.contains(channelJoyNet)) {
                    if (listener != null) {
                        // Only the channel bind passes a params object: a new SsjjHaiWaiParams
                        // with nothing set on it here.
                        SsjjHaiWaiParams haiWaiParams = new SsjjHaiWaiParams();
                        listener.onClick(LoginActions.accountSwitchView(), LoginActions.bindAccount(), false, haiWaiParams);
                    }

                } else if (tag.contains(facebookKey)) {
                    if (listener != null) {
                        listener.onClick(LoginActions.accountSwitchView(), LoginActions.bindFacebook(), false, null);
                    }
                } else if (tag.contains(vkKey)) {
                    if (listener != null) {
                        listener.onClick(LoginActions.accountSwitchView(), LoginActions.bindVk(), false, null);
                    }
                } else if (tag.contains(googleKey)) {
                    if (listener != null) {
                        listener.onClick(LoginActions.accountSwitchView(), LoginActions.bindGoogle(), false, null);
                    }
                } else if (tag.contains(appleKey)) {
                    if (listener != null) {
                        listener.onClick(LoginActions.accountSwitchView(), LoginActions.bindApple(), false, null);
                    }
                } else if (tag.contains(huaweiKey)) {
                    if (listener != null) {
                        listener.onClick(LoginActions.accountSwitchView(), LoginActions.bindHuawei(), false, null);
                    }
                }
            }
        }
    };
}
