/*
 * Holds the integer resource ids for arrays, attributes, colors, drawables, fonts, view ids,
 * layouts, strings, styles, styleables and XML files, with one nested class per resource type.
 * Callers pass these numbers to Android resource and view lookups instead of using the values
 * directly. The styleable group pairs the VerificationCodeView attribute ids with index constants
 * for reading a TypedArray. Each nested class has only a private constructor, so it works purely
 * as a namespace of static fields.
 */
package com.lee.composeease;

/**
 * Fields here are public static but not final, so they are not compile-time constants. Java cannot
 * inline them or use them as switch case labels, and any code can reassign them at runtime.
 */
public final class ComposeEaseResourceIds {
  public static final class array {
    /**
     * The three certificate array ids are consecutive, but nothing here gives that order a
     * meaning, so refer to each one by its field rather than by offset.
     */
    public static int com_google_android_gms_fonts_certs = 2130903040;
    public static int com_google_android_gms_fonts_certs_dev = 2130903041;
    public static int com_google_android_gms_fonts_certs_prod = 2130903042;

    /**
     * The private constructor blocks instantiation; the group only holds static fields.
     */
    private array() {
    }
  }

  public static final class attr {
    /**
     * Each vcv_ attribute id appears again, in the same order, in styleable.VerificationCodeView.
     * Adding, removing or reordering one here without the same change there makes the index
     * constants read the wrong attribute.
     */
    public static int vcv_cellBackground = 2130969894;
    public static int vcv_cellBackgroundColor = 2130969895;
    public static int vcv_cellBackgroundColorFilled = 2130969896;
    public static int vcv_cellBackgroundColorFocused = 2130969897;
    public static int vcv_cellBackgroundFilled = 2130969898;
    public static int vcv_cellBackgroundFocused = 2130969899;
    public static int vcv_cellHeight = 2130969900;
    public static int vcv_cellSpacing = 2130969901;
    public static int vcv_cellWidth = 2130969902;
    public static int vcv_codeLength = 2130969903;
    public static int vcv_cursorColor = 2130969904;
    public static int vcv_numericOnly = 2130969905;
    public static int vcv_textColor = 2130969906;
    /**
     * This is the only attr here that is missing from the VerificationCodeView array, so it cannot
     * be read through those index constants.
     */
    public static int verificationCodeViewStyle = 2130969907;

    private attr() {
    }
  }

  /**
   * A color id only names an entry; the actual color comes from resources at runtime, for example
   * through ContextCompat.getColor(context, id).
   */
  public static final class color {
    public static int black = 2131099686;
    public static int common_bottom_dialog_bg = 2131099720;
    public static int purple_200 = 2131100466;
    public static int purple_500 = 2131100467;
    public static int purple_700 = 2131100468;
    public static int teal_200 = 2131100491;
    public static int teal_700 = 2131100492;
    public static int white = 2131100500;

    private color() {
    }
  }

  public static final class drawable {
    public static int bg_gradient_blue_button = 2131230842;
    public static int bg_loading_dialog = 2131230843;
    public static int ic_bottom_sheet_bg = 2131230880;
    public static int ic_close = 2131230889;
    public static int ic_copy = 2131230890;
    public static int ic_google = 2131230892;
    public static int ic_launcher = 2131230894;
    public static int ic_launcher_background = 2131230895;
    public static int ic_launcher_foreground = 2131230896;
    public static int ic_new_chat = 2131230904;
    public static int ic_select = 2131230909;
    public static int pic_whale_close_eyes = 2131230984;
    public static int pic_whale_open_eyes = 2131230985;
    public static int shape_circle_bg_for_snap = 2131230987;
    public static int vision_snap_progress_bg = 2131230995;

    private drawable() {
    }
  }

  public static final class font {
    public static int karla_bold = 2131296256;
    public static int karla_regular = 2131296257;
    public static int montserrat_light = 2131296258;
    public static int montserrat_medium = 2131296259;
    public static int montserrat_regular = 2131296260;
    public static int montserrat_semibold = 2131296261;

    private font() {
    }
  }

  /**
   * View ids are used with findViewById. progressBar and progressbar differ only in letter case,
   * and their values differ too (2131362205 and 2131362208), so using the wrong name finds a
   * different view or none.
   */
  public static final class id {
    public static int btnGoogleLogin = 2131361902;
    public static int btnLogin = 2131361903;
    public static int etEmail = 2131361992;
    public static int etPassword = 2131361993;
    public static int fragment_container = 2131362014;
    public static int guide_line = 2131362028;
    public static int ivLogo = 2131362056;
    public static int iv_close = 2131362058;
    public static int iv_select = 2131362060;
    public static int iv_snap = 2131362061;
    public static int llSocialLogin = 2131362076;
    public static int loadingOverlay = 2131362077;
    public static int preview_camera = 2131362204;
    public static int progressBar = 2131362205;
    public static int progressbar = 2131362208;
    public static int result = 2131362214;
    public static int tilEmail = 2131362318;
    public static int tilPassword = 2131362319;
    public static int tvLoadingText = 2131362339;
    public static int tvOr = 2131362340;
    public static int tv_snap_hint = 2131362344;
    public static int verify_view = 2131362352;
    public static int video_view = 2131362354;
    public static int view_preview_bg = 2131362356;

    private id() {
    }
  }

  /**
   * The binding classes in this program read their layout and view ids from BaseResourceIds, not
   * from this class.
   */
  public static final class layout {
    public static int activity_camera = 2131558429;
    public static int activity_signin = 2131558430;
    public static int dialog_email_vertify = 2131558450;

    private layout() {
    }
  }

  /**
   * Each field is the id of a string resource, not its text, including entries such as
   * google_api_key or default_web_client_id; the text is read at runtime through getString(id).
   */
  public static final class string {
    public static int action_settings = 2131820571;
    public static int add_widget_to_home_page = 2131820572;
    public static int app_name = 2131820576;
    public static int attach_photo_desc = 2131820578;
    public static int attached_image = 2131820579;
    public static int author_me = 2131820580;
    public static int bio = 2131820581;
    public static int camera_desc = 2131820595;
    public static int chat_empty = 2131820599;
    public static int chat_new = 2131820600;
    public static int common_channels = 2131820604;
    public static int conversations = 2131820623;
    public static int default_web_client_id = 2131820627;
    public static int display_name = 2131820629;
    public static int dm_desc = 2131820630;
    public static int edit_profile = 2131820632;
    public static int email_hint = 2131820633;
    public static int emoji_selector_bt_desc = 2131820634;
    public static int emoji_selector_desc = 2131820635;
    public static int emojis_label = 2131820636;
    public static int firebase_client_id = 2131820646;
    public static int gcm_defaultSenderId = 2131820647;
    public static int google_api_key = 2131820648;
    public static int google_app_id = 2131820649;
    public static int google_crash_reporting_api_key = 2131820650;
    public static int google_storage_bucket = 2131820651;
    public static int info = 2131820656;
    public static int jumpBottom = 2131820658;
    public static int login = 2131820659;
    public static int lorem = 2131820660;
    public static int map_selector_desc = 2131820734;
    public static int members = 2131820757;
    public static int menu_gallery = 2131820758;
    public static int menu_home = 2131820759;
    public static int menu_slideshow = 2131820760;
    public static int message = 2131820761;
    public static int messages_widget_title = 2131820762;
    public static int more_options = 2131820763;
    public static int nav_header_desc = 2131820828;
    public static int nav_header_subtitle = 2131820829;
    public static int nav_header_title = 2131820830;
    public static int navigation_drawer_close = 2131820831;
    public static int navigation_drawer_open = 2131820832;
    public static int not_available = 2131820834;
    public static int not_available_subtitle = 2131820835;
    public static int now = 2131820837;
    public static int or = 2131820838;
    public static int password_hint = 2131820839;
    public static int profile = 2131820845;
    public static int profile_error = 2131820846;
    public static int project_id = 2131820847;
    public static int record_message = 2131820850;
    public static int search = 2131820851;
    public static int send = 2131820857;
    public static int sign_up_prompt = 2131820864;
    public static int status = 2131820868;
    public static int stickers_label = 2131820870;
    public static int swipe_to_cancel_recording = 2131820871;
    public static int textfield_desc = 2131820875;
    public static int textfield_hint = 2131820876;
    public static int timezone = 2131820877;
    public static int touch_and_hold_to_record = 2131820880;
    public static int twitter = 2131820881;
    public static int video_selector_desc = 2131820882;
    public static int videochat_desc = 2131820883;

    private string() {
    }
  }

  /**
   * DefaultVerificationCodeViewStyle is a style id and is separate from the
   * verificationCodeViewStyle attr id; the two sit in different groups and have unrelated values.
   */
  public static final class style {
    public static int BaseBottomSheetDialog = 2131886369;
    public static int BottomSheetDialogTheme = 2131886370;
    public static int BottomSheetStyle = 2131886371;
    public static int DefaultVerificationCodeViewStyle = 2131886375;
    public static int Theme_ComposeEase = 2131886637;
    public static int circleStyle = 2131887224;
    public static int roundedCornerStyle = 2131887225;
    public static int roundedCornerStyle_12 = 2131887226;
    public static int roundedCornerStyle_23 = 2131887227;
    public static int roundedCornerStyle_28 = 2131887228;
    public static int roundedCornerStyle_6 = 2131887229;
    public static int roundedCornerStyle_8 = 2131887230;

    private style() {
    }
  }

  /**
   * Passing VerificationCodeView to obtainStyledAttributes returns a TypedArray in which position
   * i holds the value of the attribute whose id is VerificationCodeView[i].
   */
  public static final class styleable {
    /**
     * The entries equal the vcv_ attr ids above, in ascending order: 13 values, covering indices 0
     * through 12.
     */
    public static int[] VerificationCodeView = {2130969894, 2130969895, 2130969896, 2130969897, 2130969898,
        2130969899, 2130969900, 2130969901, 2130969902, 2130969903, 2130969904, 2130969905, 2130969906};
    /**
     * It has no initializer, so Java gives it 0, which is the index of the first entry,
     * 2130969894, the same number as attr.vcv_cellBackground.
     */
    public static int VerificationCodeView_vcv_cellBackground;
    public static int VerificationCodeView_vcv_cellBackgroundColor = 1;
    public static int VerificationCodeView_vcv_cellBackgroundColorFilled = 2;
    public static int VerificationCodeView_vcv_cellBackgroundColorFocused = 3;
    public static int VerificationCodeView_vcv_cellBackgroundFilled = 4;
    public static int VerificationCodeView_vcv_cellBackgroundFocused = 5;
    public static int VerificationCodeView_vcv_cellHeight = 6;
    public static int VerificationCodeView_vcv_cellSpacing = 7;
    public static int VerificationCodeView_vcv_cellWidth = 8;
    /**
     * For example, index 9 of the TypedArray yields the codeLength value, because
     * VerificationCodeView[9] is 2130969903, which matches attr.vcv_codeLength.
     */
    public static int VerificationCodeView_vcv_codeLength = 9;
    public static int VerificationCodeView_vcv_cursorColor = 10;
    public static int VerificationCodeView_vcv_numericOnly = 11;
    /**
     * 12 is the last valid index of the 13-entry array; an attribute appended to the array would
     * take index 13.
     */
    public static int VerificationCodeView_vcv_textColor = 12;

    private styleable() {
    }
  }

  /**
   * Resources.getXml(id) returns a parser over the XML file that each id names.
   */
  public static final class xml {
    public static int backup_rules = 2132017152;
    public static int data_extraction_rules = 2132017153;
    public static int file_paths = 2132017154;
    public static int network_security_config = 2132017157;

    private xml() {
    }
  }
}
