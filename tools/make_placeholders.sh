#!/bin/sh
# Makes the small solid placeholder images that the SDK loads from src/main/assets (the names
# passed to DrawableLoader and the share icons). Run once from the repository root; the PNGs are
# kept in the repository, so the build does not run this. Needs ImageMagick's `convert`.
# States have different colours (checked/unchecked, normal/pressed); buttons without text of their
# own carry a word.
set -e
OUT=src/main/assets
FONT=DejaVu-Sans-Bold
mkdir -p "$OUT"

# img NAME WIDTHxHEIGHT BACKGROUND TEXT_COLOUR [TEXT]
img() {
    if [ -n "$5" ]; then
        convert -background "$3" -fill "$4" -font "$FONT" -size "$2" -gravity center \
            label:"$5" -strip -depth 8 "PNG8:$OUT/$1"
    else
        convert -size "$2" "xc:$3" -strip -depth 8 "PNG8:$OUT/$1"
    fi
}

# member login: tabs, input underline, agreement tick, login and guest buttons
img base_login_title_check.png 80x24 '#FFFFFF' white
img base_login_title_uncheck.png 80x24 '#E6E6E6' white
img bottom.png 16x2 '#D0D0D0' white
img point.png 24x24 '#3497F4' white 'V'
img off.png 24x24 '#E6E6E6' white
img base_login_btn_del.png 20x20 '#BBBBBB' white 'X'
img base_login_btn_del_pressed.png 20x20 '#E04040' white 'X'
img facebook.png 48x48 '#3B5998' white 'FB'
img vk.png 48x48 '#4C75A3' white 'VK'
img google.png 96x24 '#FFFFFF' '#DB4437' 'Google'
img google_circle.png 48x48 '#DB4437' white 'G'
img apple_logo.png 48x48 '#000000' white 'Apple'
img huawei_logo.png 48x48 '#CF0A2C' white 'Huawei'
img try_register_logo.png 48x48 '#2E9E5B' white 'Reg'
img try_btn.png 48x48 '#F5A623' white 'Guest'
for lang in th cn vn pt ar tr in fr de es ko; do
    img "try_btn_$lang.png" 48x48 '#F5A623' white "Guest\n$lang"
done

# input rows: clear, password show/hide, drop-down arrows
img btn_clean.png 16x16 '#BBBBBB' white 'x'
img btn_hide.png 16x16 '#999999' white '*'
img btn_show.png 16x16 '#3497F4' white 'a'
img btn_down.png 16x16 '#999999' white 'v'
img btn_up.png 16x16 '#3497F4' white '^'

# welcome back: avatar, switch, close, bind rows
img base_login_user.png 48x48 '#A0A0A0' white 'User'
img base_login_user_blue.png 48x48 '#3497F4' white 'User'
img base_login_user_blue_less.png 48x48 '#9CCBF7' white 'User'
img base_login_switch_account.png 80x20 '#3497F4' white
img base_login_switch_account_pressed.png 80x20 '#1F6FB8' white
img icon_switch.png 16x16 '#747474' white '<>'
img btn_welback_close.png 16x16 '#747474' white 'X'
img icon_close.png 16x16 '#999999' white 'X'
img icon_go_bing.png 24x24 '#2E9E5B' white 'Go'
img icon_go_web_bind.png 24x24 '#3497F4' white 'Go'
img btn_login_4399.png 96x24 '#F39800' white 'Platform'
img btn_login_wattgames.png 96x24 '#6A3FB5' white 'Platform'
img btn_login_joynetgames.png 96x24 '#0C8C8C' white 'Platform'
img btn_login_facebook.png 96x24 '#3B5998' white 'Facebook'
img btn_login_vk.png 96x24 '#4C75A3' white 'VK'
img btn_login_google.png 96x24 '#DB4437' white 'Google'
img btn_login_apple.png 96x24 '#000000' white 'Apple'
img btn_login_huawei.png 96x24 '#CF0A2C' white 'Huawei'

# cancel account: agreement box
img login_btn_checked.png 14x14 '#3497F4' white 'V'
img login_btn_unchecked.png 14x14 '#E6E6E6' white

# discount badge
img pay_guider_discount_num.png 24x12 '#E04040' white

# share targets
img fnsdk_share_twitter_moments.png 48x48 '#1DA1F2' white 'Twitter'
img fnsdk_share_kakao_moments.png 48x48 '#FEE500' '#3C1E1E' 'Kakao\nStory'
img fnsdk_share_kakao_messages.png 48x48 '#FEE500' '#3C1E1E' 'Kakao\nTalk'
