/*
 * Maps readable names to fixed integer identifiers, gathered as constants in one nested holder so
 * other code can name an identifier instead of writing its raw number. The 399 values run without
 * a gap from 2131230720 at ALT to 2131231118 at wrapper_states, one per name. The names are laid
 * out in Java string order, comparing character codes, so digits come before uppercase letters,
 * uppercase before the underscore, and the underscore before lowercase. Every member is a static
 * final int with a literal value, so there is no shared mutable state, no setup and no call order
 * to respect.
 */
package com.android.locker;

/**
 * Declared final and holding only the nested class, so it acts purely as a namespace. Callers
 * reach an identifier as LockerResources.LockerIds.name or by importing the nested class.
 */
public final class LockerResources {
    /**
     * Every field is a constant variable, so javac copies its value into each class that reads it.
     * Editing a number here does not reach callers already compiled until they are recompiled as
     * well. Because the fields are constant expressions, they can also serve as switch case
     * labels. All 399 values differ from one another, so any mix of them can share one switch
     * without a duplicate-label error.
     */
    public static final class LockerIds {
        /**
         * First and smallest value. Each following field is exactly one greater than the field
         * before it, so a field's value is 2131230720 plus its position counted from zero; SHIFT,
         * eight entries down, is 2131230728. Keeping that pattern means inserting a name renumbers
         * every entry after it.
         */
        public static final int ALT = 2131230720;
        /**
         * The four BaseQuickAdapter_ names share a prefix and differ only after the underscore.
         * They sit together in the order databinding, dragging, swiping, viewholder and take
         * 2131230721 through 2131230724, because da sorts before dr.
         */
        public static final int BaseQuickAdapter_databinding_support = 2131230721;
        public static final int BaseQuickAdapter_dragging_support = 2131230722;
        public static final int BaseQuickAdapter_swiping_support = 2131230723;
        public static final int BaseQuickAdapter_viewholder_support = 2131230724;
        public static final int CTRL = 2131230725;
        public static final int FUNCTION = 2131230726;
        public static final int META = 2131230727;
        public static final int SHIFT = 2131230728;
        public static final int SYM = 2131230729;
        /**
         * action0 follows SYM because every lowercase letter sorts after every uppercase one. It
         * precedes action_bar because the digit 0 (code 48) sorts ahead of the underscore (code
         * 95).
         */
        public static final int action0 = 2131230730;
        /**
         * A shorter name sorts before any longer name that starts with it. That is why action_bar
         * at 2131230731 comes just ahead of action_bar_activity_content at 2131230732, and why the
         * whole action_bar_ run stays contiguous.
         */
        public static final int action_bar = 2131230731;
        public static final int action_bar_activity_content = 2131230732;
        public static final int action_bar_container = 2131230733;
        public static final int action_bar_root = 2131230734;
        public static final int action_bar_spinner = 2131230735;
        public static final int action_bar_subtitle = 2131230736;
        public static final int action_bar_title = 2131230737;
        public static final int action_container = 2131230738;
        public static final int action_context_bar = 2131230739;
        public static final int action_divider = 2131230740;
        public static final int action_image = 2131230741;
        public static final int action_menu_divider = 2131230742;
        public static final int action_menu_presenter = 2131230743;
        public static final int action_mode_bar = 2131230744;
        public static final int action_mode_bar_stub = 2131230745;
        public static final int action_mode_close_button = 2131230746;
        public static final int action_text = 2131230747;
        /**
         * actions lands after action_text because, after the shared letters action, the underscore
         * (95) is smaller than s (115). activity_chooser_view_content follows next because o sorts
         * before v at the fifth letter.
         */
        public static final int actions = 2131230748;
        public static final int activity_chooser_view_content = 2131230749;
        public static final int add = 2131230750;
        public static final int adjust_height = 2131230751;
        public static final int adjust_width = 2131230752;
        public static final int alertTitle = 2131230753;
        public static final int all = 2131230754;
        public static final int always = 2131230755;
        public static final int async = 2131230756;
        public static final int auto = 2131230757;
        public static final int avenir_bold = 2131230758;
        public static final int avenir_demi = 2131230759;
        public static final int avenir_medium = 2131230760;
        public static final int avenir_regular = 2131230761;
        public static final int barrier = 2131230762;
        public static final int beginning = 2131230763;
        public static final int blocking = 2131230764;
        public static final int bottom = 2131230765;
        public static final int browser_actions_header_text = 2131230766;
        public static final int browser_actions_menu_item_icon = 2131230767;
        public static final int browser_actions_menu_item_text = 2131230768;
        public static final int browser_actions_menu_items = 2131230769;
        public static final int browser_actions_menu_view = 2131230770;
        /**
         * The btn names fill 2131230771 to 2131230782, ordered by the letters after btn. btnCancel
         * precedes btnChangePassword because, after the shared btnC, a sorts before h.
         */
        public static final int btnAppWallpaper = 2131230771;
        public static final int btnCancel = 2131230772;
        public static final int btnChangePassword = 2131230773;
        public static final int btnDelete = 2131230774;
        public static final int btnDownload = 2131230775;
        public static final int btnGallery = 2131230776;
        public static final int btnLockType = 2131230777;
        public static final int btnMore = 2131230778;
        public static final int btnNext = 2131230779;
        public static final int btnOk = 2131230780;
        public static final int btnSave = 2131230781;
        public static final int btnStore = 2131230782;
        public static final int buttonPanel = 2131230783;
        public static final int cancel_action = 2131230784;
        public static final int center = 2131230785;
        public static final int center_horizontal = 2131230786;
        public static final int center_vertical = 2131230787;
        public static final int chains = 2131230788;
        public static final int checkbox = 2131230789;
        public static final int choose = 2131230790;
        public static final int chronometer = 2131230791;
        public static final int clip_horizontal = 2131230792;
        public static final int clip_vertical = 2131230793;
        public static final int collapseActionView = 2131230794;
        public static final int container = 2131230795;
        public static final int content = 2131230796;
        public static final int contentPanel = 2131230797;
        public static final int coordinator = 2131230798;
        public static final int custom = 2131230799;
        public static final int customPanel = 2131230800;
        public static final int cvImage = 2131230801;
        public static final int cvNone = 2131230802;
        public static final int dark = 2131230803;
        public static final int decor_content_parent = 2131230804;
        public static final int default_activity_button = 2131230805;
        public static final int design_bottom_sheet = 2131230806;
        public static final int design_menu_item_action_area = 2131230807;
        public static final int design_menu_item_action_area_stub = 2131230808;
        public static final int design_menu_item_text = 2131230809;
        public static final int design_navigation_view = 2131230810;
        public static final int dimensions = 2131230811;
        public static final int direct = 2131230812;
        public static final int disableHome = 2131230813;
        public static final int doubleRipple = 2131230814;
        public static final int edit_query = 2131230815;
        /**
         * edit_query comes before edtAnswer because i sorts before t at the third letter, even
         * though edtAnswer is the shorter name. Length decides only when one name is a prefix of
         * the other.
         */
        public static final int edtAnswer = 2131230816;
        public static final int end = 2131230817;
        public static final int end_padder = 2131230818;
        public static final int enterAlways = 2131230819;
        public static final int enterAlwaysCollapsed = 2131230820;
        public static final int exitUntilCollapsed = 2131230821;
        public static final int expand_activities_button = 2131230822;
        public static final int expanded_menu = 2131230823;
        public static final int fabAdd = 2131230824;
        public static final int fill = 2131230825;
        public static final int fill_horizontal = 2131230826;
        public static final int fill_vertical = 2131230827;
        /**
         * filled comes after fill_vertical rather than right after fill, because the underscore in
         * fill_ sorts ahead of the e in fille.
         */
        public static final int filled = 2131230828;
        public static final int fingerprint = 2131230829;
        public static final int fingerprintImageView = 2131230830;
        public static final int fingerprintTextView = 2131230831;
        public static final int fixed = 2131230832;
        public static final int forever = 2131230833;
        public static final int ghost_view = 2131230834;
        public static final int gone = 2131230835;
        public static final int group_divider = 2131230836;
        public static final int groups = 2131230837;
        public static final int headerLayout = 2131230838;
        public static final int home = 2131230839;
        public static final int homeAsUp = 2131230840;
        public static final int icon = 2131230841;
        public static final int icon_group = 2131230842;
        public static final int icon_only = 2131230843;
        public static final int ifRoom = 2131230844;
        /**
         * The image family shows the whole ordering rule. image comes first, then imageLogoHeader,
         * imageVideo and imageView (L sorts before V, and d before e after Vi), then
         * image_view_crop and the other underscore names. The img names follow because a sorts
         * before g at the third letter.
         */
        public static final int image = 2131230845;
        public static final int imageLogoHeader = 2131230846;
        public static final int imageVideo = 2131230847;
        public static final int imageView = 2131230848;
        public static final int image_view_crop = 2131230849;
        public static final int image_view_logo = 2131230850;
        public static final int image_view_state_aspect_ratio = 2131230851;
        public static final int image_view_state_rotate = 2131230852;
        public static final int image_view_state_scale = 2131230853;
        public static final int imgAdd = 2131230854;
        public static final int imgApp = 2131230855;
        public static final int imgBackground = 2131230856;
        public static final int imgCheck = 2131230857;
        public static final int imgDownload = 2131230858;
        public static final int imgEmptyBox = 2131230859;
        public static final int imgEnable = 2131230860;
        public static final int imgFingerprint = 2131230861;
        public static final int imgHistory = 2131230862;
        public static final int imgItem = 2131230863;
        public static final int imgLogo = 2131230864;
        public static final int imgPlay = 2131230865;
        public static final int imgPreview = 2131230866;
        public static final int imgProfile = 2131230867;
        public static final int imgSetting = 2131230868;
        public static final int imgType = 2131230869;
        public static final int info = 2131230870;
        public static final int invisible = 2131230871;
        public static final int italic = 2131230872;
        public static final int item_touch_helper_previous_elevation = 2131230873;
        public static final int keyboard_button_imageview = 2131230874;
        public static final int keyboard_button_textview = 2131230875;
        public static final int labeled = 2131230876;
        public static final int largeLabel = 2131230877;
        public static final int lay_down = 2131230878;
        public static final int layout_aspect_ratio = 2131230879;
        public static final int layout_rotate_wheel = 2131230880;
        public static final int layout_scale_wheel = 2131230881;
        public static final int left = 2131230882;
        public static final int light = 2131230883;
        public static final int line = 2131230884;
        /**
         * line1 and line3 follow line because a name that another name starts with comes first.
         * listMode then precedes list_item because M (77) sorts ahead of the underscore (95).
         */
        public static final int line1 = 2131230885;
        public static final int line3 = 2131230886;
        public static final int listMode = 2131230887;
        public static final int list_item = 2131230888;
        /**
         * The load_more_ names precede loading_progress because the underscore sorts before i.
         */
        public static final int load_more_load_end_view = 2131230889;
        public static final int load_more_load_fail_view = 2131230890;
        public static final int load_more_loading_view = 2131230891;
        public static final int loading_progress = 2131230892;
        public static final int loading_text = 2131230893;
        public static final int lock_height = 2131230894;
        public static final int lock_width = 2131230895;
        public static final int masked = 2131230896;
        public static final int media_actions = 2131230897;
        public static final int menu_choose = 2131230898;
        public static final int menu_crop = 2131230899;
        public static final int menu_history = 2131230900;
        public static final int menu_loader = 2131230901;
        public static final int message = 2131230902;
        public static final int middle = 2131230903;
        public static final int mini = 2131230904;
        public static final int mtrl_child_content_container = 2131230905;
        public static final int mtrl_internal_children_alpha_tag = 2131230906;
        public static final int multiply = 2131230907;
        public static final int nativeAdView = 2131230908;
        public static final int navigation_header_container = 2131230909;
        public static final int never = 2131230910;
        public static final int noData = 2131230911;
        public static final int none = 2131230912;
        public static final int normal = 2131230913;
        public static final int notification_background = 2131230914;
        public static final int notification_main_column = 2131230915;
        public static final int notification_main_column_container = 2131230916;
        public static final int outline = 2131230917;
        public static final int packed = 2131230918;
        public static final int parallax = 2131230919;
        public static final int parent = 2131230920;
        public static final int parentPanel = 2131230921;
        public static final int parent_matrix = 2131230922;
        public static final int passwordSettings = 2131230923;
        public static final int percent = 2131230924;
        public static final int pin = 2131230925;
        /**
         * The pin_code_button_ suffixes sort as text, not as numbers, so pin_code_button_10
         * (2131230928) sits between _1 (2131230927) and _2 (2131230929). Finding a digit's button
         * as pin_code_button_0 plus the digit would give 2131230928 for digit 2, which is the _10
         * entry. Naming each button directly avoids depending on this layout.
         */
        public static final int pin_code_button_0 = 2131230926;
        public static final int pin_code_button_1 = 2131230927;
        public static final int pin_code_button_10 = 2131230928;
        public static final int pin_code_button_2 = 2131230929;
        public static final int pin_code_button_3 = 2131230930;
        public static final int pin_code_button_4 = 2131230931;
        public static final int pin_code_button_5 = 2131230932;
        public static final int pin_code_button_6 = 2131230933;
        public static final int pin_code_button_7 = 2131230934;
        public static final int pin_code_button_8 = 2131230935;
        public static final int pin_code_button_9 = 2131230936;
        /**
         * The clear entry follows all the digit buttons because c sorts after every digit. It gets
         * 2131230937, eleven above pin_code_button_0, since the eleven names _0 through _9 and _10
         * come before it.
         */
        public static final int pin_code_button_clear = 2131230937;
        public static final int pin_code_fingerprint_imageview = 2131230938;
        public static final int pin_code_fingerprint_textview = 2131230939;
        public static final int pin_code_first_row = 2131230940;
        public static final int pin_code_forgot_textview = 2131230941;
        public static final int pin_code_fourth_row = 2131230942;
        public static final int pin_code_gray_bar = 2131230943;
        public static final int pin_code_keyboard_button_ripple = 2131230944;
        public static final int pin_code_keyboard_view = 2131230945;
        public static final int pin_code_logo_imageview = 2131230946;
        public static final int pin_code_round = 2131230947;
        public static final int pin_code_round_view = 2131230948;
        public static final int pin_code_second_row = 2131230949;
        public static final int pin_code_step_textview = 2131230950;
        public static final int pin_code_third_row = 2131230951;
        /**
         * The pl_ names come right after the pin_code_ block because pi sorts before pl. They take
         * 2131230952 through 2131230956.
         */
        public static final int pl_button_container = 2131230952;
        public static final int pl_left_button = 2131230953;
        public static final int pl_message_text = 2131230954;
        public static final int pl_pattern = 2131230955;
        public static final int pl_right_button = 2131230956;
        public static final int preview = 2131230957;
        public static final int progressBar = 2131230958;
        public static final int progress_circular = 2131230959;
        public static final int progress_horizontal = 2131230960;
        public static final int pull_out = 2131230961;
        public static final int radio = 2131230962;
        public static final int rbPattern = 2131230963;
        public static final int rbPinCode = 2131230964;
        /**
         * rbQues1 to rbQues6 all have one-digit suffixes, so text order and numeric order agree
         * here and the values climb by one from 2131230965 to 2131230970. A two-digit suffix would
         * break that agreement, as the pin_code_button_10 entry shows.
         */
        public static final int rbQues1 = 2131230965;
        public static final int rbQues2 = 2131230966;
        public static final int rbQues3 = 2131230967;
        public static final int rbQues4 = 2131230968;
        public static final int rbQues5 = 2131230969;
        public static final int rbQues6 = 2131230970;
        public static final int rectangle = 2131230971;
        public static final int rgTypeLock = 2131230972;
        public static final int right = 2131230973;
        public static final int right_icon = 2131230974;
        public static final int right_side = 2131230975;
        public static final int roboto_bold = 2131230976;
        public static final int roboto_light = 2131230977;
        public static final int roboto_medium = 2131230978;
        public static final int roboto_regular = 2131230979;
        public static final int roboto_thin = 2131230980;
        public static final int rotate_scroll_wheel = 2131230981;
        public static final int round_container = 2131230982;
        public static final int rowApp = 2131230983;
        public static final int rowHistory = 2131230984;
        public static final int rowLastProtect = 2131230985;
        public static final int rowSetting = 2131230986;
        public static final int rowSwipe = 2131230987;
        public static final int rowTheme = 2131230988;
        public static final int rowVideo = 2131230989;
        public static final int rowWallpaper = 2131230990;
        public static final int rvAppProtect = 2131230991;
        public static final int rvBackground = 2131230992;
        public static final int rvList = 2131230993;
        public static final int rvPreview = 2131230994;
        public static final int rvSecurityFunction = 2131230995;
        public static final int rvSettings = 2131230996;
        public static final int rvTheme = 2131230997;
        public static final int save_image_matrix = 2131230998;
        public static final int save_non_transition_alpha = 2131230999;
        public static final int save_scale_type = 2131231000;
        public static final int scale_scroll_wheel = 2131231001;
        public static final int screen = 2131231002;
        public static final int scroll = 2131231003;
        public static final int scrollIndicatorDown = 2131231004;
        public static final int scrollIndicatorUp = 2131231005;
        public static final int scrollView = 2131231006;
        public static final int scrollable = 2131231007;
        public static final int search_badge = 2131231008;
        public static final int search_bar = 2131231009;
        public static final int search_button = 2131231010;
        public static final int search_close_btn = 2131231011;
        public static final int search_edit_frame = 2131231012;
        public static final int search_go_btn = 2131231013;
        public static final int search_mag_icon = 2131231014;
        public static final int search_plate = 2131231015;
        public static final int search_src_text = 2131231016;
        public static final int search_voice_btn = 2131231017;
        /**
         * select_dialog_listview precedes selected because the underscore sorts before e.
         */
        public static final int select_dialog_listview = 2131231018;
        public static final int selected = 2131231019;
        public static final int shortcut = 2131231020;
        public static final int showCustom = 2131231021;
        public static final int showHome = 2131231022;
        public static final int showTitle = 2131231023;
        public static final int simpleRipple = 2131231024;
        public static final int smallLabel = 2131231025;
        public static final int snackbar_action = 2131231026;
        public static final int snackbar_text = 2131231027;
        public static final int snap = 2131231028;
        public static final int snapMargins = 2131231029;
        public static final int spacer = 2131231030;
        public static final int split_action_bar = 2131231031;
        public static final int spread = 2131231032;
        public static final int spread_inside = 2131231033;
        public static final int square = 2131231034;
        public static final int src_atop = 2131231035;
        public static final int src_in = 2131231036;
        public static final int src_over = 2131231037;
        public static final int standard = 2131231038;
        public static final int start = 2131231039;
        /**
         * The state_ names come after start because r sorts before t. They come before
         * status_bar_latest_event_content because e sorts before u.
         */
        public static final int state_aspect_ratio = 2131231040;
        public static final int state_rotate = 2131231041;
        public static final int state_scale = 2131231042;
        public static final int status_bar_latest_event_content = 2131231043;
        public static final int stretch = 2131231044;
        public static final int submenuarrow = 2131231045;
        public static final int submit_area = 2131231046;
        public static final int switchOn = 2131231047;
        public static final int tabMode = 2131231048;
        public static final int tabs = 2131231049;
        public static final int tag_transition_group = 2131231050;
        public static final int tag_unhandled_key_event_manager = 2131231051;
        public static final int tag_unhandled_key_listeners = 2131231052;
        /**
         * The text names follow a fixed order. text comes first, then text2 (a digit), then
         * textSpacerNoButtons, textSpacerNoTitle, textStart and textView (uppercase), then
         * text_input_password_toggle, text_view_rotate and text_view_scale (underscore), and
         * finally textinput_counter (lowercase). This is the same character-code order used across
         * the table.
         */
        public static final int text = 2131231053;
        public static final int text2 = 2131231054;
        public static final int textSpacerNoButtons = 2131231055;
        public static final int textSpacerNoTitle = 2131231056;
        public static final int textStart = 2131231057;
        public static final int textView = 2131231058;
        public static final int text_input_password_toggle = 2131231059;
        public static final int text_view_rotate = 2131231060;
        public static final int text_view_scale = 2131231061;
        public static final int textinput_counter = 2131231062;
        public static final int textinput_error = 2131231063;
        public static final int textinput_helper_text = 2131231064;
        public static final int time = 2131231065;
        public static final int title = 2131231066;
        public static final int titleDividerNoCustom = 2131231067;
        public static final int title_template = 2131231068;
        public static final int toolbar = 2131231069;
        public static final int toolbar_title = 2131231070;
        public static final int top = 2131231071;
        public static final int topPanel = 2131231072;
        public static final int touch_outside = 2131231073;
        public static final int transition_current_scene = 2131231074;
        public static final int transition_layout_save = 2131231075;
        public static final int transition_position = 2131231076;
        public static final int transition_scene_layoutid_cache = 2131231077;
        public static final int transition_transform = 2131231078;
        /**
         * The tv names with an uppercase third letter fill 2131231079 to 2131231095. tv_prompt
         * follows at 2131231096 because the underscore sorts after every uppercase letter.
         */
        public static final int tvAppName = 2131231079;
        public static final int tvAppProtect = 2131231080;
        public static final int tvContent = 2131231081;
        public static final int tvDes = 2131231082;
        public static final int tvDescription = 2131231083;
        public static final int tvDownload = 2131231084;
        public static final int tvError = 2131231085;
        public static final int tvForgot = 2131231086;
        public static final int tvGroupName = 2131231087;
        public static final int tvNameApp = 2131231088;
        public static final int tvNoData = 2131231089;
        public static final int tvNone = 2131231090;
        public static final int tvRecentlyTime = 2131231091;
        public static final int tvSecurityFunction = 2131231092;
        public static final int tvSetting = 2131231093;
        public static final int tvTitle = 2131231094;
        public static final int tvType = 2131231095;
        public static final int tv_prompt = 2131231096;
        public static final int typeLock = 2131231097;
        /**
         * uCrop and ucrop are distinct names that differ only in case. Uppercase C sorts first, so
         * uCrop gets 2131231098 and ucrop 2131231099. Either spelling compiles, so a slip in case
         * picks the other value without any error.
         */
        public static final int uCrop = 2131231098;
        public static final int ucrop = 2131231099;
        public static final int ucrop_frame = 2131231100;
        public static final int ucrop_photobox = 2131231101;
        public static final int uniform = 2131231102;
        public static final int unlabeled = 2131231103;
        public static final int up = 2131231104;
        public static final int useLogo = 2131231105;
        public static final int videoView = 2131231106;
        public static final int viewPager = 2131231107;
        public static final int view_offset_helper = 2131231108;
        public static final int view_overlay = 2131231109;
        public static final int visible = 2131231110;
        public static final int wide = 2131231111;
        public static final int withText = 2131231112;
        /**
         * wrap_content precedes wrapper_controls because the underscore sorts before p.
         */
        public static final int wrap = 2131231113;
        public static final int wrap_content = 2131231114;
        public static final int wrapper_controls = 2131231115;
        public static final int wrapper_reset_rotate = 2131231116;
        public static final int wrapper_rotate_by_angle = 2131231117;
        /**
         * Last and largest value, 2131231118, which is 398 above ALT. It is still 16252529 below
         * Integer.MAX_VALUE, so every value in the table is positive and fits in an int with room
         * to spare.
         */
        public static final int wrapper_states = 2131231118;
    }
}
