package ir.syvofen;

public final class R {

    private R() {
    }

    public static final class color {
        public static int black = 2131034145;
        public static int white = 2131034856;

        private color() {
        }
    }

    public static final class drawable {
        public static int auth_illustration = 2131165303;
        public static int ic_account = 2131165319;
        public static int ic_add = 2131165320;
        public static int ic_back = 2131165322;
        public static int ic_chevron = 2131165329;
        public static int ic_connection = 2131165332;
        public static int ic_info = 2131165333;
        public static int ic_launcher_background = 2131165335;
        public static int ic_launcher_foreground = 2131165336;
        public static int ic_logout = 2131165337;
        public static int ic_message = 2131165341;
        public static int ic_path = 2131165346;
        public static int ic_refresh = 2131165347;
        public static int ic_report = 2131165348;
        public static int ic_send = 2131165350;
        public static int ic_support = 2131165351;
        public static int ic_week = 2131165352;

        private drawable() {
        }
    }

    public static final class font {
        public static int iranyekan_bold = 2131230720;
        public static int iranyekan_family = 2131230721;
        public static int iranyekan_medium = 2131230722;
        public static int iranyekan_regular = 2131230723;
        public static int iranyekanxvf = 2131230724;

        private font() {
        }
    }

    public static final class id {
        public static int about_row = 2131296270;
        public static int account_action = 2131296305;
        public static int add_activity = 2131296329;
        public static int billing_row = 2131296351;
        public static int body = 2131296353;
        public static int body_input = 2131296354;
        public static int body_layout = 2131296355;
        public static int bubble = 2131296361;
        public static int closed_hint = 2131296383;
        public static int code_input = 2131296385;
        public static int code_layout = 2131296386;
        public static int code_step = 2131296387;
        public static int connection_row = 2131296391;
        public static int connection_settings = 2131296392;
        public static int content = 2131296395;
        public static int current_input = 2131296404;
        public static int current_layout = 2131296405;
        public static int date = 2131296409;
        public static int day_label = 2131296411;
        public static int day_selector = 2131296412;
        public static int edit_phone = 2131296446;
        public static int empty_body = 2131296451;
        public static int empty_card = 2131296452;
        public static int empty_panel = 2131296453;
        public static int empty_title = 2131296454;
        public static int error = 2131296459;
        public static int error_panel = 2131296460;
        public static int error_text = 2131296461;
        public static int filters = 2131296470;
        public static int forgot_password = 2131296480;
        public static int heading = 2131296493;
        public static int hint = 2131296496;
        public static int icon = 2131296501;
        public static int illustration = 2131296506;
        public static int intro = 2131296512;
        public static int label_description = 2131296519;
        public static int label_empty = 2131296520;
        public static int label_list = 2131296521;
        public static int label_search = 2131296522;
        public static int label_title = 2131296523;
        public static int level = 2131296529;
        public static int loading = 2131296535;
        public static int login_method = 2131296536;
        public static int logout = 2131296537;
        public static int main = 2131296539;
        public static int message = 2131296565;
        public static int message_input = 2131296566;
        public static int messages = 2131296567;
        public static int mode_otp = 2131296570;
        public static int mode_password = 2131296571;
        public static int name = 2131296603;
        public static int nav_progress = 2131296604;
        public static int nav_report = 2131296605;
        public static int nav_week = 2131296606;
        public static int navigation = 2131296607;
        public static int new_input = 2131296618;
        public static int new_layout = 2131296619;
        public static int new_ticket = 2131296620;
        public static int next_week = 2131296621;
        public static int number = 2131296630;
        public static int open_count = 2131296634;
        public static int password_input = 2131296658;
        public static int password_layout = 2131296659;
        public static int password_row = 2131296660;
        public static int phone = 2131296666;
        public static int phone_input = 2131296667;
        public static int phone_layout = 2131296668;
        public static int phone_step = 2131296669;
        public static int plans = 2131296671;
        public static int preview = 2131296675;
        public static int previous_week = 2131296676;
        public static int progress = 2131296677;
        public static int reauthenticate = 2131296682;
        public static int refresh = 2131296684;
        public static int refresh_progress = 2131296685;
        public static int repeat_input = 2131296686;
        public static int repeat_layout = 2131296687;
        public static int resend = 2131296689;
        public static int restore = 2131296690;
        public static int retry = 2131296691;
        public static int root = 2131296697;
        public static int save = 2131296700;
        public static int scroll = 2131296706;
        public static int send = 2131296724;
        public static int send_error = 2131296725;
        public static int send_progress = 2131296726;
        public static int sender = 2131296727;
        public static int signout_hint = 2131296734;
        public static int stage_action = 2131296755;
        public static int status = 2131296763;
        public static int steps = 2131296764;
        public static int subject = 2131296767;
        public static int subject_input = 2131296768;
        public static int subject_layout = 2131296769;
        public static int submit = 2131296771;
        public static int subscriptions = 2131296773;
        public static int subtitle = 2131296774;
        public static int support_row = 2131296776;
        public static int test_card = 2131296793;
        public static int test_code = 2131296794;
        public static int tickets = 2131296811;
        public static int time = 2131296812;
        public static int title = 2131296813;
        public static int toolbar = 2131296817;
        public static int url_input = 2131296833;
        public static int url_layout = 2131296834;
        public static int use_code = 2131296836;
        public static int version = 2131296837;
        public static int week = 2131296848;
        public static int week_title = 2131296849;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_account = 2131492892;
        public static int activity_billing = 2131492893;
        public static int activity_conversation = 2131492894;
        public static int activity_login = 2131492895;
        public static int activity_main = 2131492896;
        public static int activity_password = 2131492897;
        public static int activity_support = 2131492898;
        public static int item_activity_tag = 2131492917;
        public static int item_support_message = 2131492918;
        public static int item_ticket = 2131492919;
        public static int sheet_connection = 2131492980;
        public static int sheet_label_picker = 2131492981;
        public static int sheet_new_ticket = 2131492982;
        public static int view_account_row = 2131492984;

        private layout() {
        }
    }

    public static final class menu {
        public static int auth_menu = 2131623936;
        public static int main_navigation = 2131623937;
        public static int support_menu = 2131623938;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_round = 2131689473;

        private mipmap() {
        }
    }

    public static final class string {
        public static int account_about = 2131820571;
        public static int account_about_body = 2131820572;
        public static int account_about_subtitle = 2131820573;
        public static int account_footer = 2131820574;
        public static int account_level = 2131820575;
        public static int account_loading = 2131820576;
        public static int account_logging_out = 2131820577;
        public static int account_logout_body = 2131820578;
        public static int account_logout_title = 2131820579;
        public static int account_name_default = 2131820580;
        public static int account_support = 2131820581;
        public static int account_support_subtitle = 2131820582;
        public static int account_support_title = 2131820583;
        public static int account_title = 2131820584;
        public static int account_version = 2131820585;
        public static int account_week = 2131820586;
        public static int actual_label = 2131820587;
        public static int add_entry = 2131820588;
        public static int app_description = 2131820590;
        public static int app_name = 2131820591;
        public static int auth_code_title = 2131820593;
        public static int auth_continue = 2131820594;
        public static int auth_edit_phone = 2131820595;
        public static int auth_expired = 2131820596;
        public static int auth_forgot_password = 2131820597;
        public static int auth_invalid_code = 2131820598;
        public static int auth_invalid_phone = 2131820599;
        public static int auth_local_code = 2131820600;
        public static int auth_method_otp = 2131820601;
        public static int auth_method_password = 2131820602;
        public static int auth_password = 2131820603;
        public static int auth_password_hint = 2131820604;
        public static int auth_password_missing = 2131820605;
        public static int auth_phone_example = 2131820606;
        public static int auth_phone_hint = 2131820607;
        public static int auth_resend = 2131820608;
        public static int auth_resend_in = 2131820609;
        public static int auth_sent_to = 2131820610;
        public static int auth_step_code = 2131820611;
        public static int auth_step_connector = 2131820612;
        public static int auth_step_phone = 2131820613;
        public static int auth_title = 2131820614;
        public static int auth_use_code = 2131820615;
        public static int auth_verify = 2131820616;
        public static int baseline = 2131820617;
        public static int baseline_changed = 2131820618;
        public static int baseline_label = 2131820619;
        public static int before_start = 2131820620;
        public static int billing_active = 2131820621;
        public static int billing_buy = 2131820622;
        public static int billing_cancel_done = 2131820623;
        public static int billing_cancel_explanation = 2131820624;
        public static int billing_cancel_question = 2131820625;
        public static int billing_cancel_renewal = 2131820626;
        public static int billing_canceled = 2131820627;
        public static int billing_confirmed = 2131820628;
        public static int billing_empty_body = 2131820629;
        public static int billing_empty_restore = 2131820630;
        public static int billing_expired = 2131820631;
        public static int billing_improvement_feature = 2131820632;
        public static int billing_loading_price = 2131820633;
        public static int billing_market_unavailable = 2131820634;
        public static int billing_no_plans = 2131820635;
        public static int billing_not_ready = 2131820636;
        public static int billing_not_renewing = 2131820637;
        public static int billing_purchase_open = 2131820638;
        public static int billing_refresh = 2131820639;
        public static int billing_renewing = 2131820640;
        public static int billing_report_feature = 2131820641;
        public static int billing_required = 2131820642;
        public static int billing_restore = 2131820643;
        public static int billing_safe_purchase = 2131820644;
        public static int billing_subtitle = 2131820645;
        public static int billing_title = 2131820646;
        public static int billing_until = 2131820647;
        public static int billing_verifying = 2131820648;
        public static int billing_view_plans = 2131820649;
        public static int cancel = 2131820663;
        public static int category = 2131820664;
        public static int change_mobile = 2131820665;
        public static int choose_activity_label = 2131820669;
        public static int choose_improvement_short = 2131820670;
        public static int close = 2131820672;
        public static int comparison = 2131820673;
        public static int connection_check_save = 2131820674;
        public static int connection_checking = 2131820675;
        public static int connection_description = 2131820676;
        public static int connection_example = 2131820677;
        public static int connection_failed = 2131820678;
        public static int connection_invalid = 2131820679;
        public static int connection_saved = 2131820680;
        public static int connection_settings = 2131820681;
        public static int connection_signout_hint = 2131820682;
        public static int connection_title = 2131820683;
        public static int cross_day_error = 2131820684;
        public static int date_range = 2131820685;
        public static int day_accessibility = 2131820686;
        public static int day_percent_label = 2131820687;
        public static int decrease = 2131820688;
        public static int delete = 2131820689;
        public static int delete_confirmation = 2131820690;
        public static int duration = 2131820691;
        public static int edit_entry = 2131820692;
        public static int end_label = 2131820693;
        public static int end_of_day = 2131820694;
        public static int entry_duration = 2131820695;
        public static int entry_title = 2131820696;
        public static int exercise = 2131820699;
        public static int full_day = 2131820703;
        public static int future_entry = 2131820704;
        public static int goal_achieved_short = 2131820705;
        public static int goal_incomplete_short = 2131820706;
        public static int goal_missed_short = 2131820707;
        public static int goal_name = 2131820708;
        public static int goal_ongoing_short = 2131820709;
        public static int goal_requirements = 2131820710;
        public static int goal_title = 2131820711;
        public static int goal_upcoming_short = 2131820712;
        public static int hour_label = 2131820714;
        public static int inactive_label = 2131820716;
        public static int incomplete_day = 2131820717;
        public static int increase = 2131820718;
        public static int invalid_range = 2131820719;
        public static int invalid_target = 2131820720;
        public static int label_picker_help = 2131820722;
        public static int label_required = 2131820723;
        public static int launcher_name = 2131820724;
        public static int leisure = 2131820725;
        public static int limit_exceeded = 2131820726;
        public static int loading = 2131820727;
        public static int local_server_address = 2131820728;
        public static int locked_simple = 2131820729;
        public static int login_heading = 2131820730;
        public static int logout = 2131820731;
        public static int meal = 2131820770;
        public static int minute_label = 2131820771;
        public static int mobile_number = 2131820772;
        public static int my_path = 2131820835;
        public static int my_week = 2131820836;
        public static int network_retry = 2131820837;
        public static int network_unavailable = 2131820838;
        public static int new_ticket = 2131820839;
        public static int next_improvement = 2131820840;
        public static int next_symbol = 2131820841;
        public static int next_week = 2131820842;
        public static int no_active_labels = 2131820843;
        public static int no_category_time = 2131820844;
        public static int no_improvement_short = 2131820845;
        public static int no_matching_labels = 2131820846;
        public static int old_week = 2131820847;
        public static int optional_title = 2131820848;
        public static int other = 2131820849;
        public static int otp_code = 2131820850;
        public static int overlap = 2131820851;
        public static int password_account_subtitle = 2131820852;
        public static int password_current = 2131820853;
        public static int password_invalid = 2131820854;
        public static int password_mismatch = 2131820855;
        public static int password_new = 2131820856;
        public static int password_reauth_hint = 2131820857;
        public static int password_recent_otp = 2131820858;
        public static int password_repeat = 2131820859;
        public static int password_save = 2131820860;
        public static int password_saved = 2131820861;
        public static int password_sign_in_again = 2131820862;
        public static int password_subtitle = 2131820863;
        public static int password_title = 2131820864;
        public static int phone = 2131820870;
        public static int please_wait = 2131820871;
        public static int previous_symbol = 2131820872;
        public static int previous_week = 2131820873;
        public static int promotion_rejected = 2131820874;
        public static int promotion_success = 2131820875;
        public static int promotion_success_body = 2131820876;
        public static int range_error = 2131820877;
        public static int recorded_label = 2131820878;
        public static int refresh_data = 2131820879;
        public static int remaining_decrease = 2131820880;
        public static int remaining_increase = 2131820881;
        public static int report = 2131820882;
        public static int request_unlock = 2131820883;
        public static int return_to_journal = 2131820884;
        public static int review_result = 2131820885;
        public static int reviewed = 2131820886;
        public static int save = 2131820887;
        public static int saved = 2131820888;
        public static int screen_back = 2131820889;
        public static int search_activity_labels = 2131820890;
        public static int send_message = 2131820895;
        public static int send_otp = 2131820896;
        public static int sign_in = 2131820899;
        public static int sleep = 2131820900;
        public static int stage_label = 2131820901;
        public static int stage_request = 2131820902;
        public static int stage_status = 2131820903;
        public static int stage_unlocked = 2131820904;
        public static int start_label = 2131820905;
        public static int storage_error = 2131820907;
        public static int study = 2131820908;
        public static int support_all = 2131820909;
        public static int support_answered_filter = 2131820910;
        public static int support_body_error = 2131820911;
        public static int support_body_hint = 2131820912;
        public static int support_closed_filter = 2131820913;
        public static int support_closed_hint = 2131820914;
        public static int support_count_open = 2131820915;
        public static int support_date_today = 2131820916;
        public static int support_date_yesterday = 2131820917;
        public static int support_empty_body = 2131820918;
        public static int support_empty_thread = 2131820919;
        public static int support_empty_title = 2131820920;
        public static int support_filter_empty = 2131820921;
        public static int support_message_count = 2131820922;
        public static int support_message_hint = 2131820923;
        public static int support_missing = 2131820924;
        public static int support_name = 2131820925;
        public static int support_new = 2131820926;
        public static int support_new_hint = 2131820927;
        public static int support_open_filter = 2131820928;
        public static int support_preview_none = 2131820929;
        public static int support_refresh = 2131820930;
        public static int support_reply_error = 2131820931;
        public static int support_sender_team = 2131820932;
        public static int support_sender_you = 2131820933;
        public static int support_sending = 2131820934;
        public static int support_sent = 2131820935;
        public static int support_sent_refresh_failed = 2131820936;
        public static int support_subject_error = 2131820937;
        public static int support_subject_hint = 2131820938;
        public static int support_subtitle = 2131820939;
        public static int support_ticket_meta = 2131820940;
        public static int support_ticket_number = 2131820941;
        public static int support_title = 2131820942;
        public static int target_label = 2131820943;
        public static int target_minutes = 2131820944;
        public static int test_otp = 2131820945;
        public static int ticket_answered = 2131820946;
        public static int ticket_closed = 2131820947;
        public static int ticket_message = 2131820948;
        public static int ticket_open = 2131820949;
        public static int ticket_required = 2131820950;
        public static int ticket_subject = 2131820951;
        public static int time_line = 2131820952;
        public static int time_range_short = 2131820953;
        public static int too_long = 2131820954;
        public static int travel = 2131820955;
        public static int unrecorded_label = 2131820956;
        public static int unrecorded_short = 2131820957;
        public static int view_report = 2131820958;
        public static int week_header = 2131820959;
        public static int week_not_finished = 2131820960;
        public static int week_short_status = 2131820961;
        public static int work = 2131820962;
        public static int your_message = 2131820963;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_MyApplication = 2131886200;
        public static int TextAppearance_T24_Body = 2131886601;
        public static int TextAppearance_T24_Caption = 2131886602;
        public static int TextAppearance_T24_Headline = 2131886603;
        public static int TextAppearance_T24_Title = 2131886604;
        public static int Theme_MyApplication = 2131886710;
        public static int Widget_T24_Button = 2131887201;
        public static int Widget_T24_Card = 2131887202;
        public static int Widget_T24_IconButton = 2131887203;
        public static int Widget_T24_Input = 2131887204;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;

        private xml() {
        }
    }
}
