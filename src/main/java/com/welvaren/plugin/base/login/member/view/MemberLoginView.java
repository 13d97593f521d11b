/*
 * Builds a member login panel entirely in code: login and register tabs, account and password
 * fields, an agreement toggle with linked terms, a row of third-party login icons, and a
 * saved-account dropdown laid over the form. buildLayout creates every view and attaches the
 * shared listener fields. It ends by calling showLoginPage; showLoginForm, showRegisterForm and
 * showBindForm then switch visibility, hints and button text for each mode. Clicks go through
 * clickListener, which checks the agreed flag and the password length before calling submitLogin
 * or submitAccount, or forwards a named action to loginListener. Saved accounts come from
 * savedAccounts, which loadSavedAccounts refreshes, and feed AccountListAdapter. Choosing an
 * account fills the fields and shows a masked password until the user edits either field.
 */
package com.welvaren.plugin.base.login.member.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.BasePlugin2;
import com.welvaren.base.plugin.base.channel.ChannelManager;
import com.welvaren.base.plugin.base.init.config.SdkConfig;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.resource.DrawableLoader;
import com.welvaren.base.plugin.base.init.resource.TextLocalizer;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.data.model.AccountInfo;
import com.welvaren.base.plugin.base.login.ui.LoginUiConstants;
import com.welvaren.base.plugin.base.login.ui.action.LoginActions;
import com.welvaren.base.plugin.base.login.ui.input.AccountInputLayout;
import com.welvaren.base.plugin.base.login.ui.LoginInputView;
import com.welvaren.base.plugin.base.login.ui.input.PasswordInputLayout;
import com.welvaren.base.plugin.base.login.view.content.form.BaseLoginFormView;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.base.plugin.base.utils.ViewUtil;
import com.welvaren.base.plugin.base.utils.DrawableUtil;
import com.welvaren.base.plugin.base.utils.ui.component.CombinedTextView;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.plugin.base.login.theme.ThemeColors;
import com.welvaren.utils.Ut;

/**
 * Every view field is assigned only inside buildLayout, so the show methods, listeners and
 * dropdown helpers expect it to have run first. The inherited fields rootLayout, loginListener,
 * savedAccounts and passwordPrefilled are shared with the base form view.
 */
public class MemberLoginView extends BaseLoginFormView {
    private LinearLayout titleLayout;
    private LinearLayout contentLayout;
    protected ImageView agreeToggle;
    private CombinedTextView agreementText;
    protected RelativeLayout accountDropdown;
    public AccountInputLayout accountField;   // 账号输入框容器
    public PasswordInputLayout passwordField; // 密码输入框容器
    protected ImageView facebookButton;
    protected ImageView googleButton;
    protected ImageView tryButton;
    protected ImageView registerButton;
    protected ImageView appleButton;
    protected ImageView vkButton;
    protected ImageView huaweiButton;

    protected TextView tryLabel;
    protected View divider; // 分隔线
    protected Button loginButton;
    protected TextView memberLoginTab;
    protected TextView memberRegisterTab;

    /**
     * Starts true, but the constructor replaces it with the SDK's configured default. While false,
     * clickListener refuses every action except the agreement toggle, the two tabs and closing the
     * dropdown.
     */
    private boolean agreed = true;
    /**
     * Placeholder put into the password field when a saved account that has a stored password is
     * picked. fieldClearListener compares the field text against it to tell this placeholder apart
     * from a real edit.
     */
    private String maskedPassword = "*****************";
    // 账号列表
    protected ListView accountList;
    protected AccountListAdapter accountAdapter;
    /**
     * The pressed and normal delete icons are loaded once in buildLayout when still null. Every
     * AccountItemHolder builds its delete-button selector from this pair, so both must be set
     * before the list creates rows.
     */
    protected Drawable deleteIcon = null;
    protected Drawable deleteIconPressed = null;
    /**
     * Only the agreement default is read here. The views are not created until buildLayout runs.
     */
    public MemberLoginView(Context context) {
        super(context);
        agreed = SdkConfig.getInstance().isDefaultAgreed();
    }

    @Override
    public void buildLayout(Context context) {
        // The root panel gets a white 4 dp rounded background and a fixed 340 x 300 dp size.
        // getLayoutParams must already return params for rootLayout, since the width and height
        // are written straight into them.
        DrawableUtil.setRoundBackground(rootLayout,"#FFFFFFFF", DensityUtils.dip2px(context,4));
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        layoutParams.width = DensityUtils.dip2px(mContext,340);
        layoutParams.height = DensityUtils.dip2px(mContext,300);
        rootLayout.setLayoutParams(layoutParams);

        // 添加标题布局容器
        titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The tab row fills the root, but each tab inside it is 45 dp tall. The content column
        // below sits 50 dp down, so it starts just under the tabs.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        titleLayout.setLayoutParams(titleParams);
        titleLayout.setId(LoginUiConstants.titleLayoutId);
        rootLayout.addView(titleLayout);

        // 添加内容布局容器
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL); // 内容垂直排列
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // This 50 dp margin is read back later when the account dropdown is positioned, so
        // changing it also moves the dropdown.
        contentParams.topMargin = DensityUtils.dip2px(context,50.0f); // 顶部间距
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setId(LoginUiConstants.contentLayoutId);
        contentLayout.setPadding(DensityUtils.dip2px(context,16.0f), 0, DensityUtils.dip2px(context,16.0f), 0);
        rootLayout.addView(contentLayout);
        // 设置内容层背景（圆角）
        GradientDrawable contentDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { Color.WHITE, Color.WHITE });
        contentDrawable.setCornerRadius(DensityUtils.dip2px(context,2.0f));
        contentLayout.setBackground(contentDrawable);
        // 登入标签
        memberLoginTab = new TextView(context);
        memberLoginTab.setText(TextLocalizer.localize("會員登入"));
        memberLoginTab.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams memberLoginTabLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context,45));
        // Both tabs use MATCH_PARENT width with weight 1, so they split the row evenly. When the
        // register tab is GONE in examine mode, the login tab takes the full width.
        memberLoginTabLP.weight = 1;
        memberLoginTab.setLayoutParams(memberLoginTabLP);
        memberLoginTab.getPaint().setFakeBoldText(true);
        // The size is given in pixels converted from dp, so it scales with screen density but
        // ignores the user's font-size setting. The same applies to the other text sizes in this
        // view.
        memberLoginTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context,18));
        memberLoginTab.setBackgroundDrawable(DrawableLoader.getDrawable("base_login_title_check.png"));
        // Only the login tab gets the long-press listener. The register tab responds to taps
        // alone.
        memberLoginTab.setOnClickListener(clickListener);
        memberLoginTab.setOnLongClickListener(longClickListener);
        titleLayout.addView(memberLoginTab);
        // 注册标签
        memberRegisterTab = new TextView(context);
        memberRegisterTab.setText(TextLocalizer.localize("會員註冊"));
        memberRegisterTab.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams memberRegisterTabLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context,45));
        memberRegisterTabLP.weight = 1;
        memberRegisterTab.setLayoutParams(memberRegisterTabLP);
        memberRegisterTab.getPaint().setFakeBoldText(true);
        memberRegisterTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context,18));
        memberRegisterTab.setBackgroundDrawable(DrawableLoader.getDrawable("base_login_title_uncheck.png"));
        memberRegisterTab.setOnClickListener(clickListener);
        // showLoginForm and showRegisterForm first set this tab VISIBLE and then repeat this
        // check. Any new code that shows the tab needs the same test.
        if (WelvarenLocalConfig.sIsOpenExamineMode){ //审核模式不展示注册
            memberRegisterTab.setVisibility(View.GONE);
        }
        titleLayout.addView(memberRegisterTab);
        // Vertical column holding, in order, the account field, a 6 dp strip image, the password
        // field and a second strip.
        LinearLayout subContentLayout = new LinearLayout(context);
        subContentLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        subContentLayout.setOrientation(LinearLayout.VERTICAL);
        subContentLayout.setGravity(Gravity.CENTER);
        GradientDrawable subContentDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0x00000000, 0x00000000});
        subContentDrawable.setCornerRadius(DensityUtils.dip2px(context,3.0f));
        subContentDrawable.setStroke(DensityUtils.dip2px(context,1.0f), LoginInputView.borderColor);
        contentLayout.addView(subContentLayout);

        // 账号输入框
        accountField = new AccountInputLayout(context);
        accountField.labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context,16));
        accountField.inputView.setHint(TextLocalizer.localize("請輸入手遊會員帳號"));
        // The arrow inside the account field opens and closes the saved-account overlay. Both
        // fields share fieldClearListener, so editing either one can reset the masked password.
        accountField.dropdownArrow.setOnClickListener(dropdownToggleListener);
        accountField.setInputChangeListener(fieldClearListener);
        subContentLayout.addView(accountField.layout);
        // 分割线
        divider = new View(context);
        divider.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context,1)
        ));
        divider.setBackgroundColor(LoginInputView.borderColor);
        ImageView bottomImg = new ImageView(context);
        bottomImg.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context,6)
        ));
        bottomImg.setBackgroundDrawable(DrawableLoader.getDrawable("bottom.png"));
        subContentLayout.addView(bottomImg);

        passwordField = new PasswordInputLayout(context);
        passwordField.labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context,16));
        passwordField.inputView.setHint(TextLocalizer.localize("請輸入登入密碼"));
        // The keyboard Done action on the password field goes through editorActionListener, which
        // submits directly when the agreement is ticked and the password is valid.
        passwordField.inputView.setOnEditorActionListener(editorActionListener);
        passwordField.setInputChangeListener(fieldClearListener);
        subContentLayout.addView(passwordField.layout);

        // 初始化底部布局
        ImageView bottomImg1 = new ImageView(context);
        bottomImg1.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context,6)
        ));
        bottomImg1.setBackgroundDrawable(DrawableLoader.getDrawable("bottom.png"));
        subContentLayout.addView(bottomImg1);

        // Row holding only the login button. The 10 dp gap above the button comes from the
        // button's own top margin, not from this row.
        LinearLayout buttonLayout = new LinearLayout(context);
        LinearLayout.LayoutParams buttonLayoutLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutLP.topMargin = 0;
        buttonLayout.setLayoutParams(buttonLayoutLP);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 登入按鈕
        Button loginBtn = new Button(context);
        LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context,40));
        buttonLP.topMargin = DensityUtils.dip2px(context,10);
        loginBtn.setLayoutParams(buttonLP);
        loginBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtils.dip2px(context,20));
        loginBtn.setTextColor(Color.WHITE);
        loginBtn.setText(TextLocalizer.localize("登錄"));
        loginBtn.setPadding(0, 0, 0, 0);
        GradientDrawable normalDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { ThemeColors.primaryColor(), ThemeColors.primaryColor() });
        GradientDrawable pressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { ThemeColors.pressedColor(), ThemeColors.pressedColor() });
        normalDrawable.setCornerRadius(DensityUtils.dip2px(context,3f));
        pressedDrawable.setCornerRadius(DensityUtils.dip2px(context,3f));
        // The selector shows the pressed-colour shape while the button is pressed and the
        // primary-colour shape otherwise. Both shapes use the same 3 dp corner radius so the
        // button outline does not change on press.
        loginBtn.setBackgroundDrawable(DrawableLoader.createSelector(normalDrawable, pressedDrawable));
        this.loginButton = loginBtn;
        this.loginButton.setOnClickListener(clickListener);
        buttonLayout.addView(this.loginButton);
        contentLayout.addView(buttonLayout);
        LinearLayout protocolLayout = new LinearLayout(context);
        LinearLayout.LayoutParams protocolLayoutLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        protocolLayoutLP.topMargin = DensityUtils.dip2px(context,0);
        protocolLayoutLP.gravity = Gravity.CENTER_HORIZONTAL;
        protocolLayout.setLayoutParams(protocolLayoutLP);
        protocolLayout.setOrientation(LinearLayout.HORIZONTAL);

        // 隱私協議同意圖標
        agreeToggle = new ImageView(context);
        LinearLayout.LayoutParams agreeToggleLP = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(context,24),
                DensityUtils.dip2px(context,24));
        agreeToggleLP.topMargin = DensityUtils.dip2px(context,6);
        agreeToggle.setLayoutParams(agreeToggleLP);
        // The toggle icon must match agreed from the start. setAgreed applies the same point/off
        // mapping whenever the flag changes later.
        if (agreed) {
            agreeToggle.setBackground(DrawableLoader.getDrawable("point.png"));
        } else {
            agreeToggle.setBackground(DrawableLoader.getDrawable("off.png"));
        }
        agreeToggle.setOnClickListener(clickListener);
        protocolLayout.addView(agreeToggle);

        agreementText = new CombinedTextView(context);
        LinearLayout.LayoutParams agreementTextLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        agreementTextLP.topMargin = DensityUtils.dip2px(context,8);
        agreementTextLP.leftMargin = DensityUtils.dip2px(context,6);
        agreementText.setLayoutParams(agreementTextLP);
        agreementText.setPadding(0, 0, 0, 0);
        agreementText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context,12));
        agreementText.setTextColor(0xFFA5A5A5);
        agreementText.appendText(TextLocalizer.localize("我已阅读并接受") + " ");
        // With no privacy URL configured, a single link is shown. Both that link and the
        // user-agreement link send the userAgreement action; only the privacy link sends
        // privacyPolicy. Every link carries the memberPage source, false and null params.
        if (Ut.isStringEmpty(WelvarenLocalConfig.sUserPrivacyUrl)){ // 未配置隐私链接时只展示服務規章
            agreementText.appendClickableText(TextLocalizer.localize("服務規章"), 0xFF3497F4, new OnClickListener() {
                public void onClick(View v) {
                    loginListener.onClick(LoginActions.memberPage(),LoginActions.userAgreement(),false,null);
                }
            });
        }else {
            agreementText.appendClickableText(TextLocalizer.localize("用戶協議"), 0xFF3497F4, new OnClickListener() {
                public void onClick(View v) {
                    loginListener.onClick(LoginActions.memberPage(),LoginActions.userAgreement(),false,null);
                }
            });
            agreementText.appendText(" " + TextLocalizer.localize("和") + " ");
            agreementText.appendClickableText(TextLocalizer.localize("隱私協議"), 0xFF3497F4, new OnClickListener() {
                public void onClick(View v) {
                    loginListener.onClick(LoginActions.memberPage(),LoginActions.privacyPolicy(),false,null);
                }
            });
        }
        // The agreement text starts hidden. showLoginForm, showRegisterForm and showBindForm each
        // set it VISIBLE together with the toggle.
        agreementText.setVisibility(View.GONE);
        protocolLayout.addView(agreementText);

        contentLayout.addView(protocolLayout);
        // This row wraps its content and is centred, so whichever icons are visible cluster in the
        // middle. GONE icons take no space in the row.
        LinearLayout otherLoginLayout = new LinearLayout(context);
        LinearLayout.LayoutParams otherLoginLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        otherLoginLP.gravity = Gravity.CENTER;//居中
        otherLoginLayout.setLayoutParams(otherLoginLP);
        contentLayout.addView(otherLoginLayout);
        // 第三方登入按鈕
        // facebook登入
        ImageView facebookBtn = new ImageView(context);
        LinearLayout.LayoutParams buttonSizeFacebook = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(context,40),
                DensityUtils.dip2px(context,40));
        // Each round icon is 40 dp square with a 10 dp top and left gap. The apple icon, which
        // comes first in the row, has only the top gap.
        buttonSizeFacebook.topMargin = DensityUtils.dip2px(context, 10);
        buttonSizeFacebook.leftMargin = DensityUtils.dip2px(context, 10);
        facebookBtn.setLayoutParams(buttonSizeFacebook);
        facebookBtn.setBackgroundDrawable(DrawableLoader.getDrawable("facebook.png"));
        this.facebookButton = facebookBtn;
        // The social icons start GONE. showLoginForm turns each one on only when ChannelManager
        // reports that channel as supported.
        this.facebookButton.setVisibility(View.GONE);
        this.facebookButton.setOnClickListener(clickListener);
        // VK登入
        this.vkButton = new ImageView(context);
        LinearLayout.LayoutParams buttonVKLP = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(context,40),
                DensityUtils.dip2px(context,40));
        buttonVKLP.topMargin = DensityUtils.dip2px(context, 10);
        buttonVKLP.leftMargin = DensityUtils.dip2px(context, 10);
        this.vkButton.setLayoutParams(buttonVKLP);
        this.vkButton.setBackgroundDrawable(DrawableLoader.getDrawable("vk.png"));
        this.vkButton.setVisibility(View.GONE);
        this.vkButton.setOnClickListener(clickListener);
        // google登入
        ImageView googleBtn = new ImageView(context);
        LinearLayout.LayoutParams buttonSizeGoogle = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(context,160),
                DensityUtils.dip2px(context,40));
        buttonSizeGoogle.leftMargin = DensityUtils.dip2px(context, 10);
        buttonSizeGoogle.topMargin = DensityUtils.dip2px(context, 10);
        // On a Huawei channel, the Google icon shrinks from a 160 x 40 dp wide button to a 40 dp
        // circle. This keeps it the same size as its neighbours, since the Huawei icon also joins
        // the row.
        if (ChannelManager.getInstance().isSupported("huawei")) {
            buttonSizeGoogle = new LinearLayout.LayoutParams(
                    DensityUtils.dip2px(context,40),
                    DensityUtils.dip2px(context,40));
            buttonSizeGoogle.leftMargin = DensityUtils.dip2px(context, 10);
            buttonSizeGoogle.topMargin = DensityUtils.dip2px(context, 10);
            googleBtn.setBackground(DrawableLoader.getDrawable("google_circle.png"));
        }else {
            googleBtn.setBackground(DrawableLoader.getDrawable("google.png"));
        }
        googleBtn.setLayoutParams(buttonSizeGoogle);
        this.googleButton = googleBtn;
        this.googleButton.setVisibility(View.GONE);
        this.googleButton.setOnClickListener(clickListener);
        // 一健登入
        ImageView tryBtn = new ImageView(context);
        LinearLayout.LayoutParams buttonSizeTry = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(context,40),
                DensityUtils.dip2px(context,40));
        buttonSizeTry.topMargin = DensityUtils.dip2px(context, 10);
        buttonSizeTry.leftMargin = DensityUtils.dip2px(context, 10);
        tryBtn.setLayoutParams(buttonSizeTry);
        // Each listed language code picks a localized image. The id code uses the _in file, and
        // any unlisted code, such as en, falls to the default image.
        String currentLanguage = BasePlugin2.getCurrentLanguage();
        switch (currentLanguage){
            case "th":
                tryBtn.setBackground(DrawableLoader.getDrawable("try_btn_th.png"));
                break;
            case "zh_cn":
                tryBtn.setBackground(DrawableLoader.getDrawable("try_btn_cn.png"));
                break;
            case "vn":
                tryBtn.setBackground(DrawableLoader.getDrawable("try_btn_vn.png"));
                break;
            case "pt":
                tryBtn.setBackground(DrawableLoader.getDrawable("try_btn_pt.png"));
                break;
            case "ar":
                tryBtn.setBackground(DrawableLoader.getDrawable("try_btn_ar.png"));
                break;
            case "tr":
                tryBtn.setBackground(DrawableLoader.getDrawable("try_btn_tr.png"));
                break;
            case "id":
                tryBtn.setBackground(DrawableLoader.getDrawable("try_btn_in.png"));
                break;
            case "fr":
                tryBtn.setBackground(DrawableLoader.getDrawable("try_btn_fr.png"));
                break;
            case "de":
                tryBtn.setBackground(DrawableLoader.getDrawable("try_btn_de.png"));
                break;
            case "es":
                tryBtn.setBackground(DrawableLoader.getDrawable("try_btn_es.png"));
                break;
            case "ko":
                tryBtn.setBackground(DrawableLoader.getDrawable("try_btn_ko.png"));
                break;
            default:
                tryBtn.setBackground(DrawableLoader.getDrawable("try_btn.png"));
                break;
        }
        // Unlike the social icons, the try icon is left visible at build time. showLoginForm later
        // hides or shows it depending on examine mode.
        this.tryButton = tryBtn;
        this.tryButton.setOnClickListener(clickListener);

        // APPLE登入
        ImageView appleBtn = new ImageView(context);
        LinearLayout.LayoutParams buttonSizeApple = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(context,40),
                DensityUtils.dip2px(context,40));
        buttonSizeApple.topMargin = DensityUtils.dip2px(context, 10);
        appleBtn.setLayoutParams(buttonSizeApple);
        appleBtn.setBackgroundDrawable(DrawableLoader.getDrawable("apple_logo.png"));
        this.appleButton = appleBtn;
        this.appleButton.setVisibility(View.GONE);
        this.appleButton.setOnClickListener(clickListener);

        // 華為登入
        ImageView huaweiBtn = new ImageView(context);
        LinearLayout.LayoutParams buttonSizeHuawei = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(context,40),
                DensityUtils.dip2px(context,40));
        buttonSizeHuawei.topMargin = DensityUtils.dip2px(context, 10);
        buttonSizeHuawei.leftMargin = DensityUtils.dip2px(context, 10);
        huaweiBtn.setLayoutParams(buttonSizeHuawei);
        huaweiBtn.setBackground(DrawableLoader.getDrawable("huawei_logo.png"));
        this.huaweiButton = huaweiBtn;
        this.huaweiButton.setVisibility(View.GONE);
        this.huaweiButton.setOnClickListener(clickListener);

        ImageView registerBtn = new ImageView(context);
        LinearLayout.LayoutParams buttonSizeRegister = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(context,40),
                DensityUtils.dip2px(context,40));
        buttonSizeRegister.topMargin = DensityUtils.dip2px(context, 10);
        buttonSizeRegister.leftMargin = DensityUtils.dip2px(context, 10);
        registerBtn.setLayoutParams(buttonSizeRegister);
        registerBtn.setBackground(DrawableLoader.getDrawable("try_register_logo.png"));
        this.registerButton = registerBtn;
        // The register icon is shown only in examine mode, where the register tab is hidden, so
        // examine mode swaps the tab for this icon.
        if (!WelvarenLocalConfig.sIsOpenExamineMode){
            this.registerButton.setVisibility(View.GONE);
        }
        this.registerButton.setOnClickListener(clickListener);

        // 根据平台和配置，按顺序添加元素到LinearLayout中
        if (ChannelManager.getInstance().isSupported("huawei")) {
            otherLoginLayout.addView(this.appleButton);
            otherLoginLayout.addView(this.facebookButton);
            otherLoginLayout.addView(this.vkButton);
            otherLoginLayout.addView(this.googleButton);
            otherLoginLayout.addView(this.huaweiButton);
            otherLoginLayout.addView(this.tryButton);
            otherLoginLayout.addView(this.registerButton);
        } else {
            otherLoginLayout.addView(this.appleButton);
            otherLoginLayout.addView(this.facebookButton);
            otherLoginLayout.addView(this.vkButton);
            otherLoginLayout.addView(this.tryButton);
            otherLoginLayout.addView(this.googleButton);
            otherLoginLayout.addView(this.registerButton);
        }


        // Value in dp, used as the inner padding of the dropdown frame so the list sits inside its
        // 1 dp border.
        int dropdownMargin = 1;

        // 帳號下拉框
        RelativeLayout dropdownFrame = new RelativeLayout(context);
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The frame starts just below the account field: (itemHeight - 5) dp plus the content
        // column's 50 dp top margin. For example, an itemHeight of 45 gives 40 dp + 50 dp = 90 dp
        // from the root's top.
        frameParams.topMargin = DensityUtils.dip2px(context,LoginInputView.itemHeight-5) + ((RelativeLayout.LayoutParams)contentLayout.getLayoutParams()).topMargin;
        // The height is fixed at 138 dp regardless of how many accounts exist. A longer list
        // scrolls inside the frame.
        frameParams.height = dpToPx(138);
        frameParams.leftMargin = DensityUtils.dip2px(context,LoginUiConstants.dropdownLeftMargin);
        frameParams.rightMargin = DensityUtils.dip2px(context,LoginUiConstants.dropdownRightMargin);
        dropdownFrame.setLayoutParams(frameParams);
        GradientDrawable frameDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { Color.WHITE, Color.WHITE });
        frameDrawable.setStroke(DensityUtils.dip2px(context,1.0f), LoginInputView.borderColor);
        dropdownFrame.setBackgroundDrawable(frameDrawable);
        int padding = dpToPx(dropdownMargin);
        dropdownFrame.setPadding(padding, padding, padding, padding);
        // 帳號遮罩
        RelativeLayout mask = new RelativeLayout(context);
        mask.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        mask.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                hideAccountDropdown();
            }
        });
        mask.addView(dropdownFrame);
        // accountDropdown refers to the mask, not the frame, so showing or hiding it toggles the
        // whole overlay, list included.
        this.accountDropdown = mask;
        rootLayout.addView(this.accountDropdown);
        this.accountDropdown.setVisibility(View.GONE);
        // The icons are loaded only if a subclass or earlier call has not already set them. Each
        // row holder reads this pair when it is constructed.
        if (this.deleteIcon == null) {
            this.deleteIcon = DrawableLoader.getDrawable("base_login_btn_del.png");
            this.deleteIconPressed = DrawableLoader.getDrawable("base_login_btn_del_pressed.png");
        }
        ListView listView = new ListView(context);
        listView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // The adapter reads savedAccounts directly. Callers that change that list must reload it
        // and call notifyDataSetChanged, as the delete confirmation does.
        this.accountAdapter = new AccountListAdapter();
        listView.setAdapter(this.accountAdapter);
        listView.setDivider(new ColorDrawable(0xFFDADADA));
        listView.setDividerHeight(DensityUtils.dip2px(context,1));
        // These list settings remove fade edges and the scrolling cache and clear the cache colour
        // hint, so the list draws plainly over the white frame.
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setFadingEdgeLength(0);
        listView.setScrollingCacheEnabled(false);
        listView.setFooterDividersEnabled(false);
        dropdownFrame.addView(listView);
        this.accountList = listView;
        // Called last, after every view field exists, because the show methods and
        // updateAccountDropdown touch nearly all of them.
        showLoginPage();

        // 添加颜色变化的控件
        View[] views = new View[10];
        views[0] = this.loginButton;
        views[1] = this.appleButton;
        views[2] = this.tryButton;
        views[3] = this.loginButton;
        views[4] = this.facebookButton;
        views[5] = this.vkButton;
        views[6] = this.googleButton;
        views[7] = this.huaweiButton;
        views[8] = this.memberLoginTab;
        views[9] = this.memberRegisterTab;
        ViewUtil.registerThemeViews(context, true, views);
    }

    /**
     * Branch order matters. Without loginListener, every tap is ignored, including the agreement
     * toggle. The toggle is checked first, so it works even while the dropdown is open. Otherwise,
     * an open dropdown swallows any other tap and only closes. The tabs work without agreement,
     * and every remaining button needs agreed to be true.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (MemberLoginView.this.loginListener == null) {
                return;
            }
            if (v == MemberLoginView.this.agreeToggle) {
                MemberLoginView.this.setAgreed(!MemberLoginView.this.agreed);
            } else if (MemberLoginView.this.accountDropdown != null && MemberLoginView.this.accountDropdown.getVisibility() == View.VISIBLE) {
                MemberLoginView.this.hideAccountDropdown();
            } else if (v == MemberLoginView.this.memberLoginTab) {
                MemberLoginView.this.showLoginPage();
                // Returning to the login tab reloads saved accounts, so the dropdown arrow
                // reflects any account added or deleted meanwhile.
                MemberLoginView.this.updateAccountDropdown();
                MemberLoginView.this.loginListener.onClick(LoginActions.memberPage(), LoginActions.loginTab(), false, null);
            } else if (v == MemberLoginView.this.memberRegisterTab) {
                MemberLoginView.this.showRegisterPage();
                MemberLoginView.this.loginListener.onClick(LoginActions.memberPage(), LoginActions.registerTab(), false, null);
            } else {
                if (!MemberLoginView.this.agreed) {
                    Ut.toastCenterRoundRectMsg(getActivityContext(),TextLocalizer.localize("請先閱讀用戶協議和隱私協議，並將其選中"));
                } else if (v == MemberLoginView.this.loginButton) {
                    // The checks run in order on the trimmed password that is sent: empty first,
                    // then length 6 to 32, and only then is the form submitted. Focus returns to
                    // the password field on either failure.
                    if (MemberLoginView.this.passwordField != null && Ut.isStringEmpty(MemberLoginView.this.passwordField.inputView.getText().toString().trim())) {
                        Ut.toastCenterRoundRectMsg(MemberLoginView.this.mContext,TextLocalizer.localize("請輸入密碼"));
                        MemberLoginView.this.passwordField.inputView.requestFocus();
                    } else if (MemberLoginView.this.passwordField == null || MemberLoginView.this.isValidPassword(MemberLoginView.this.passwordField.inputView.getText().toString().trim())) {
                        // The stored user name keeps the text untrimmed, while the values passed
                        // on for submission are trimmed.
                        BaseLoginAdapterImpl.sCurrentUserName = MemberLoginView.this.accountField.inputView.getText().toString();
                        // Mode 1 calls submitAccount with just the two trimmed fields. Any other
                        // mode calls submitLogin with two extra empty strings.
                        if (MemberLoginView.this.getFormMode() == 1) {
                            MemberLoginView.this.submitAccount(MemberLoginView.this.accountField.inputView.getText().toString().trim(), MemberLoginView.this.passwordField.inputView.getText().toString().trim());
                        } else {
                            MemberLoginView.this.submitLogin(MemberLoginView.this.accountField.inputView.getText().toString().trim(), MemberLoginView.this.passwordField.inputView.getText().toString().trim(), "", "");
                        }
                    } else {
                        Ut.toastCenterRoundRectMsg(MemberLoginView.this.mContext,TextLocalizer.localize("請輸入6-32位密碼"));
                        MemberLoginView.this.passwordField.inputView.requestFocus();
                    }
                } else if (v == MemberLoginView.this.facebookButton) {
                    MemberLoginView.this.loginWithFacebook();
                } else if (v == MemberLoginView.this.googleButton) {
                    MemberLoginView.this.loginWithGoogle();
                } else if (v == MemberLoginView.this.appleButton) {
                    MemberLoginView.this.loginWithApple();
                } else if (v == MemberLoginView.this.vkButton) {
                    MemberLoginView.this.loginWithVk();
                } else if (v == MemberLoginView.this.huaweiButton) {
                    MemberLoginView.this.loginWithHuawei();
                } else if (v == MemberLoginView.this.tryButton || v == MemberLoginView.this.tryLabel) {
                    MemberLoginView.this.loginListener.onClick(LoginActions.memberPage(), LoginActions.tryLogin(), false, null);
                } else if (v == MemberLoginView.this.registerButton) {
                    MemberLoginView.this.loginListener.onClick(LoginActions.memberPage(), LoginActions.tryRegister(), false, null);
                }
            }
        }
    };
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        public boolean onLongClick(View v) {
            // Every long press is consumed. handleLongPress runs only when the pressed view is the
            // login tab.
            if (v == MemberLoginView.this.memberLoginTab) {
                MemberLoginView.this.handleLongPress();
            }
            return true;
        }
    };
    /**
     * While both fields are marked as manually entered, the listener does nothing and returns
     * false. After fillAccount has shown the mask, the first real edit of either field clears the
     * password and marks both fields manual. For example, changing the account name after picking
     * a saved account empties the password field, so the stored password is not sent under another
     * name.
     */
    private LoginInputView.InputChangeListener fieldClearListener = new LoginInputView.InputChangeListener() {
        public boolean onInputChanged(LoginInputView target, CharSequence s) {
            if (MemberLoginView.this.accountField.manualInput && MemberLoginView.this.passwordField.manualInput) {
                return false;
            }
            // The password field's text still equals the mask, which is what fillAccount itself
            // wrote. That edit is treated as handled and returns true without clearing anything.
            if (target == MemberLoginView.this.passwordField && MemberLoginView.this.maskedPassword.equals(s.toString())) {
                return true;
            }
            MemberLoginView.this.passwordPrefilled = false;
            MemberLoginView.this.accountField.manualInput = true;
            MemberLoginView.this.passwordField.manualInput = true;
            MemberLoginView.this.passwordField.inputView.setText("");
            MemberLoginView.this.passwordField.clearButton.setVisibility(View.GONE);
            // Returns true only when the edit came from the password field; an account-field edit
            // returns false after the same reset.
            return target == MemberLoginView.this.passwordField;
        }
    };

    private TextView.OnEditorActionListener editorActionListener =
        new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Done on the keyboard submits straight away when the agreement is ticked and the
                // password passes; otherwise the login button's path shows why it can't.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!agreed || !isValidPassword(passwordField.inputView.getText().toString().trim())) {
                        // Reusing the click path gives the same result as tapping the login
                        // button. An open dropdown just closes; otherwise the agreement toast
                        // appears, or the empty or length message with focus returned to the
                        // password field. Nothing happens at all if loginListener is null.
                        clickListener.onClick(loginButton);
                        return true;
                    }
                    // This repeats the login button's submit steps, so any change to how
                    // credentials are stored or submitted needs to be made in both places.
                    BaseLoginAdapterImpl.sCurrentUserName = accountField.inputView.getText().toString();
                    if(getFormMode() == 1){
                        submitAccount(accountField.inputView.getText().toString().trim(),
                                passwordField.inputView.getText().toString().trim());
                    }else{
                        submitLogin(accountField.inputView.getText().toString().trim(),
                                passwordField.inputView.getText().toString().trim(), "", "");
                    }
                    return true;
                }
                return false;
            }
        };
    /**
     * Attached to the account field's arrow. It opens the dropdown when closed and closes it when
     * open; those methods also swap the arrow image.
     */
    private OnClickListener dropdownToggleListener = new OnClickListener() {
        public void onClick(View v) {
            if (MemberLoginView.this.isAccountDropdownShown()) {
                MemberLoginView.this.hideAccountDropdown();
            } else {
                MemberLoginView.this.showAccountDropdown();
            }
        }
    };
    /**
     * Each delete button carries its row holder as its tag. holder.account is the AccountInfo
     * shown in the row, and its userName fills the confirmation text.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            final AccountItemHolder holder = (AccountItemHolder) v.getTag();
            // The dialog is built on the activity context because an AlertDialog needs an activity
            // window to show in.
            AlertDialog.Builder builder = new AlertDialog.Builder(MemberLoginView.this.getActivityContext());
            builder.setMessage(TextLocalizer.localize("確定刪除用戶") + holder.account.userName + "?");
            builder.setPositiveButton(TextLocalizer.localize("確定"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (MemberLoginView.this.loginListener != null) {
                        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                        // The AccountInfo travels to loginListener under the deleteUser key of the
                        // params object. Deleting the stored account is left to that listener.
                        params.addObj("deleteUser", holder.account);
                        MemberLoginView.this.loginListener.onClick(LoginActions.memberPage(), LoginActions.deleteUser(), false, params);
                        // The account field is cleared only when it holds the deleted user's name.
                        if (MemberLoginView.this.accountField.inputView.getText().toString().equals(holder.account.userName)) {
                            MemberLoginView.this.accountField.inputView.setText("");
                        }
                    }
                    // After a delete, the saved accounts are reloaded, the arrow is updated, and
                    // the list is redrawn. updateAccountDropdown also closes the overlay and hides
                    // the arrow when no accounts remain.
                    MemberLoginView.this.loadSavedAccounts();
                    MemberLoginView.this.updateAccountDropdown();
                    ((BaseAdapter) MemberLoginView.this.accountList.getAdapter()).notifyDataSetChanged();
                }
            });
            builder.setNegativeButton(TextLocalizer.localize("取消"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    };
    /**
     * The dropdown closes before the fields are filled. A row whose holder has no account calls
     * fillAccount with null, which clears only the password.
     */
    private OnClickListener accountItemClickListener = new OnClickListener() {
        public void onClick(View v) {
            AccountItemHolder holder = (AccountItemHolder) v.getTag();
            MemberLoginView.this.hideAccountDropdown();
            if (holder != null) {
                MemberLoginView.this.fillAccount(holder.account);
            }
        }
    };

    /**
     * In Russian, the VK icon is offered instead of the Facebook one, each still gated by channel
     * support. Icons here are only switched on, never off, apart from the try icon, so unsupported
     * channels keep the GONE state set at build time or by the register form.
     */
    @Override
    protected void showLoginForm() {
        memberLoginTab.setBackground(DrawableLoader.getDrawable("base_login_title_check.png"));
        memberRegisterTab.setBackground(DrawableLoader.getDrawable("base_login_title_uncheck.png"));
        memberLoginTab.setTextColor(ThemeColors.primaryColor());
        memberRegisterTab.setTextColor(LoginUiConstants.unselectedTabColor);
        loginButton.setText(TextLocalizer.localize("登錄"));
        loginButton.setVisibility(View.VISIBLE);
        if ("ru".equalsIgnoreCase(BasePlugin2.getCurrentLanguage())) {
            if (ChannelManager.getInstance().isSupported("vk")){
                vkButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (ChannelManager.getInstance().isSupported("facebook")){
                facebookButton.setVisibility(View.VISIBLE);
            }
        }
        if (ChannelManager.getInstance().isSupported("google")){
            googleButton.setVisibility(View.VISIBLE);
        }

        if (WelvarenLocalConfig.sIsOpenExamineMode){
            tryButton.setVisibility(View.GONE);
        }else {
            tryButton.setVisibility(View.VISIBLE);
        }

        if (ChannelManager.getInstance().isSupported("huawei")){
            huaweiButton.setVisibility(View.VISIBLE);
        }

        memberLoginTab.setVisibility(View.VISIBLE);
        memberRegisterTab.setVisibility(View.VISIBLE);

        if (WelvarenLocalConfig.sIsOpenExamineMode){ //审核模式不展示注册
            memberRegisterTab.setVisibility(View.GONE);
        }

        if (ChannelManager.getInstance().isSupported("apple")) {
            appleButton.setVisibility(View.VISIBLE);
        }
        // The password toggle is unchecked on the login form, while the register and bind forms
        // set it checked.
        passwordField.showPasswordToggle.setChecked(false);
        accountField.inputView.setHint(TextLocalizer.localize("請輸入手遊會員帳號"));
        passwordField.inputView.setHint(TextLocalizer.localize("請輸入登入密碼"));
        agreeToggle.setVisibility(View.VISIBLE);
        agreementText.setVisibility(View.VISIBLE);
        accountField.dropdownArrow.setVisibility(View.VISIBLE);
        // This runs after the arrow is set VISIBLE above, so it hides the arrow again when no
        // saved accounts exist.
        updateAccountDropdown();
    }

    @Override
    protected void onViewHidden() {

    }

    @Override
    public void onViewReset() {

    }

    /**
     * The register form clears both fields, hides the dropdown arrow and every login icon, and
     * relabels the main button. The button still reaches the same clickListener branch, so the
     * submit choice rests on getFormMode.
     */
    @Override
    protected void showRegisterForm() {
        memberLoginTab.setBackgroundDrawable(new BitmapDrawable(DrawableUtil.toBitmap(DrawableLoader.getDrawable("base_login_title_uncheck.png"))));
        memberRegisterTab.setBackgroundDrawable(new BitmapDrawable(DrawableUtil.toBitmap(DrawableLoader.getDrawable("base_login_title_check.png"))));
        memberLoginTab.setTextColor(LoginUiConstants.unselectedTabColor);
        memberRegisterTab.setTextColor(ThemeColors.primaryColor());
        loginButton.setText(TextLocalizer.localize("確認註冊"));
        loginButton.setVisibility(View.VISIBLE);
        googleButton.setVisibility(View.GONE);
        facebookButton.setVisibility(View.GONE);
        vkButton.setVisibility(View.GONE);
        appleButton.setVisibility(View.GONE);
        huaweiButton.setVisibility(View.GONE);
        memberLoginTab.setVisibility(View.VISIBLE);
        memberRegisterTab.setVisibility(View.VISIBLE);
        tryButton.setVisibility(View.GONE);

        if (WelvarenLocalConfig.sIsOpenExamineMode){ //审核模式不展示注册
            memberRegisterTab.setVisibility(View.GONE);
        }
        agreeToggle.setVisibility(View.VISIBLE);
        agreementText.setVisibility(View.VISIBLE);
        accountField.dropdownArrow.setVisibility(View.GONE);
        accountField.inputView.setText("");
        passwordField.inputView.setText("");
        accountField.inputView.setHint(TextLocalizer.localize("請輸入您常用的email信箱"));
        passwordField.inputView.setHint(TextLocalizer.localize("請輸入登入密碼"));
        passwordField.showPasswordToggle.setChecked(true);
    }

    /**
     * Unlike the register form, this leaves the button and both tabs at whatever visibility they
     * already had. It changes only labels, fields and the icons it hides.
     */
    @Override
    protected void showBindForm() {
        memberLoginTab.setBackgroundDrawable(new BitmapDrawable(DrawableUtil.toBitmap(DrawableLoader.getDrawable("base_login_title_uncheck.png"))));
        memberRegisterTab.setBackgroundDrawable(new BitmapDrawable(DrawableUtil.toBitmap(DrawableLoader.getDrawable("base_login_title_check.png"))));
        memberLoginTab.setTextColor(LoginUiConstants.unselectedTabColor);
        memberRegisterTab.setTextColor(ThemeColors.primaryColor());
        loginButton.setText(TextLocalizer.localize("註冊並綁定"));
        facebookButton.setVisibility(View.GONE);
        vkButton.setVisibility(View.GONE);
        googleButton.setVisibility(View.GONE);
        tryButton.setVisibility(View.GONE);
        appleButton.setVisibility(View.GONE);
        huaweiButton.setVisibility(View.GONE);
        agreeToggle.setVisibility(View.VISIBLE);
        agreementText.setVisibility(View.VISIBLE);
        accountField.dropdownArrow.setVisibility(View.GONE);
        accountField.inputView.setText("");
        passwordField.inputView.setText("");

        accountField.inputView.setHint(TextLocalizer.localize("請輸入您常用的email信箱"));
        passwordField.inputView.setHint(TextLocalizer.localize("請輸入登入密碼"));
        passwordField.showPasswordToggle.setChecked(true);
    }

    /**
     * Without a password field, nothing is filled. A null account clears only the password and
     * leaves the account text as it was.
     */
    protected void fillAccount(AccountInfo account) {
        if (passwordField == null) {
            return;
        }
        if (account == null) {
            passwordField.inputView.setText("");
            return;
        }
        accountField.inputView.setText(account.userName);
        // A stored password is never put into the field; the mask is shown instead, and
        // passwordPrefilled tells the base class to use the saved one.
        if (Ut.isStringValue(account.password)) {
            passwordPrefilled = true;
            passwordField.inputView.setText(maskedPassword);
            // The flags are cleared only after both setText calls. If fieldClearListener fires on
            // those calls, it still sees both fields as manual and takes its early return, leaving
            // the mask in place.
            accountField.manualInput = false;
            passwordField.manualInput = false;
            return;
        }
        passwordPrefilled = false;
        passwordField.inputView.setText("");
    }

    // 账号列表适配器
    private class AccountListAdapter extends BaseAdapter {
        public int getCount() {
            return savedAccounts == null ? 8 : savedAccounts.size();
        }

        /**
         * getItem returns the position, not the account. The click listeners recover the
         * AccountInfo from the row holder's tag instead.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            AccountItemHolder holder;
            View itemView;
            if (convertView == null) {
                holder = new AccountItemHolder(accountList.getContext());
                itemView = holder.itemLayout;
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (AccountItemHolder) convertView.getTag();
            }
            // The account is reset before filling, so a recycled row whose position has no saved
            // entry carries no account. A tap on it then fills nothing, and a delete has no
            // account to remove.
            holder.account = null;
            if (savedAccounts != null && position < savedAccounts.size()) {
                AccountInfo account = savedAccounts.get(position);
                holder.nameView.setText(account.userName);
                holder.account = account;
            }
            return itemView;
        }
    }



    /** 根据缓存账号刷新下拉箭头 **/
    public void updateAccountDropdown(){
        loadSavedAccounts();
        if (accountField == null) return;
        if(savedAccounts != null && savedAccounts.size() != 0) {
            accountField.dropdownArrow.setVisibility(View.VISIBLE);
        } else { // 缓存中没账号，隐藏下拉箭头和容器
            accountField.dropdownArrow.setVisibility(View.GONE);
            if (isAccountDropdownShown()) {
                hideAccountDropdown();
            }
        }
    }

    /**
     * Bounds are inclusive and callers pass trimmed text: six characters pass, five fail,
     * thirty-two pass and thirty-three fail.
     */
    private boolean isValidPassword(String password) {
        return password.length() >= 6 && password.length() <= 32;
    }

    /**
     * Public so outside code can tick or untick the agreement. It needs agreeToggle to exist,
     * since the icon is updated together with the flag.
     */
    public void setAgreed(boolean checked) {
        agreed = checked;
        if (agreed) {
            agreeToggle.setBackground(DrawableLoader.getDrawable("point.png"));
        } else {
            agreeToggle.setBackground(DrawableLoader.getDrawable("off.png"));
        }
    }

    /**
     * One list row: a FrameLayout of itemHeight dp holding the user name on the left and a delete
     * button on the right. The holder is stored as the tag of both the row and the button, so each
     * click listener can reach the row's account.
     */
    private class AccountItemHolder {
        AccountInfo account = null;
        final FrameLayout itemLayout;
        final ImageButton deleteButton;
        final TextView nameView;

        AccountItemHolder(Context context) {
            itemLayout = new FrameLayout(context);
            // AbsListView params are used because this layout is returned directly as a ListView
            // row.
            itemLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context,LoginInputView.itemHeight)));
            itemLayout.setBackgroundDrawable(DrawableLoader.createSelector(new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(0xFFEEEEEE)));
            TextView tv = new TextView(context);
            FrameLayout.LayoutParams textLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textLP.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            textLP.leftMargin = DensityUtils.dip2px(context,15);
            tv.setLayoutParams(textLP);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context,16));
            tv.setTextColor(0xFF1F1F1F);
            tv.setText("UserName");
            nameView = tv;
            itemLayout.addView(nameView);
            itemLayout.setOnClickListener(accountItemClickListener);
            itemLayout.setTag(this);
            int padding = DensityUtils.dip2px(context,15);
            ImageButton imageBtn = new ImageButton(context);
            // With a 15 dp padding, the button is 15*2 + 10 = 40 dp square, so the icon draws in a
            // 10 dp centre while the whole 40 dp area takes taps. The right margin of 23 - 15 = 8
            // dp places the icon's right edge 23 dp from the row edge.
            FrameLayout.LayoutParams buttonLP = new FrameLayout.LayoutParams( padding*2 + DensityUtils.dip2px(context,10), padding*2 + DensityUtils.dip2px(context,10));
            buttonLP.rightMargin = DensityUtils.dip2px(context,23) - padding;
            buttonLP.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            imageBtn.setLayoutParams(buttonLP);
            imageBtn.setBackgroundDrawable(null);
            imageBtn.setScaleType(ImageView.ScaleType.FIT_XY);
            imageBtn.setImageDrawable(DrawableLoader.createSelector(deleteIcon, deleteIconPressed));
            imageBtn.setPadding(padding, padding, padding, padding);
            deleteButton = imageBtn;
            deleteButton.setTag(this);
            itemLayout.addView(deleteButton);
            deleteButton.setOnClickListener(deleteClickListener);
        }
    }

    /**
     * The saved accounts are reloaded before the overlay opens. It opens only when both the
     * overlay and the account field exist, and the soft keyboard is hidden so it does not cover
     * the list.
     */
    private void showAccountDropdown() {
        loadSavedAccounts();
        if (accountDropdown != null) {
            if (accountField != null) {
                accountDropdown.setVisibility(View.VISIBLE);
                this.accountField.dropdownArrow.setImageDrawable(this.accountField.arrowUpDrawable);
                hideSoftInput(accountField.inputView);
            }
        }
    }

    /**
     * Reads accountDropdown without a null check, so it can only be called after buildLayout has
     * created the overlay.
     */
    protected boolean isAccountDropdownShown() {
        return accountDropdown.getVisibility() == View.VISIBLE;
    }

    /**
     * It does nothing unless both the overlay and the account field exist. The down-arrow image is
     * restored so the arrow matches the closed state.
     */
    public void hideAccountDropdown() {
        if (accountDropdown != null) {
            if (accountField != null) {
                accountDropdown.setVisibility(View.GONE);
                accountField.dropdownArrow.setImageDrawable(accountField.arrowDownDrawable);
            }
        }
    }
}
