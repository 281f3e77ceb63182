package com.pelrivio;

/**
 * Style IDs use type byte 0x0b. 2131427328 = 0x7f0b0000 is entry 0 (AppBaseTheme), and the 21
 * constants cover entries 0 to 20 without gaps.
 */
public final class R$style {
    public static final int AppBaseTheme = 2131427328;
    public static final int AppTheme = 2131427329;
    public static final int MyDialog = 2131427333;
    public static final int Theme_UMDefault = 2131427345;
    public static final int Theme_UMDialog = 2131427344;
    public static final int YHdialog = 2131427334;
    public static final int dot_style = 2131427335;
    public static final int popwin_anim_style = 2131427332;
    public static final int style_login = 2131427330;
    public static final int style_login_text = 2131427331;
    public static final int umeng_socialize_action_bar_item_im = 2131427337;
    public static final int umeng_socialize_action_bar_item_tv = 2131427338;
    public static final int umeng_socialize_action_bar_itemlayout = 2131427336;
    public static final int umeng_socialize_dialog_anim_fade = 2131427342;
    public static final int umeng_socialize_dialog_animations = 2131427341;
    public static final int umeng_socialize_divider = 2131427346;
    public static final int umeng_socialize_edit_padding = 2131427348;
    public static final int umeng_socialize_list_item = 2131427347;
    public static final int umeng_socialize_popup_dialog = 2131427340;
    public static final int umeng_socialize_popup_dialog_anim = 2131427339;
    public static final int umeng_socialize_shareboard_animation = 2131427343;
}
