package com.galnetra.player4hd;

public final class R {

	public static final class styleable {
		public static final int DragSortListView_click_remove_id = 16;
		public static final int DragSortListView_collapsed_height = 0;
		public static final int DragSortListView_drag_enabled = 10;
		public static final int DragSortListView_drag_handle_id = 14;
		public static final int DragSortListView_drag_scroll_start = 1;
		public static final int DragSortListView_drag_start_mode = 13;
		public static final int DragSortListView_drop_animation_duration = 9;
		public static final int DragSortListView_fling_handle_id = 15;
		public static final int DragSortListView_float_alpha = 6;
		public static final int DragSortListView_float_background_color = 3;
		public static final int DragSortListView_max_drag_scroll_speed = 2;
		public static final int DragSortListView_remove_animation_duration = 8;
		public static final int DragSortListView_remove_enabled = 12;
		public static final int DragSortListView_remove_mode = 4;
		public static final int DragSortListView_slide_shuffle_speed = 7;
		public static final int DragSortListView_sort_enabled = 11;
		public static final int DragSortListView_track_drag_sort = 5;
		public static final int DragSortListView_use_default_controller = 17;
		public static final int dashedView_dasgedColor = 2;
		public static final int dashedView_dasgedMargin = 1;
		public static final int dashedView_dasgedWidth = 0;
		public static final int gridView_footer = 2;
		public static final int gridView_horizontalSpacing = 0;
		public static final int gridView_numColumns = 1;
		public static final int[] DragSortListView = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
				0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
				0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011 };
		public static final int[] dashedView = { 0x7f010012, 0x7f010013, 0x7f010014 };
		public static final int[] gridView = { 0x7f010015, 0x7f010016, 0x7f010017 };
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f0a0000;

		public static final int AppTheme = 0x7f0a0001;
		public static final int MyRadioButton = 0x7f0a0002;
		public static final int customProgressBar = 0x7f0a0003;
		public static final int dialog = 0x7f0a0004;
		public static final int member_menu_textview = 0x7f0a0005;
		public static final int playProgressBar = 0x7f0a0006;
		public static final int playerSeekBar = 0x7f0a0007;
		public static final int playerSeekBar2 = 0x7f0a000c;
		public static final int player_progress = 0x7f0a0008;
		public static final int progressBar = 0x7f0a0009;
		public static final int usehelp = 0x7f0a000a;
		public static final int volumeRatingBar = 0x7f0a000b;

	}

	public static final class string {

		public static final int M = 0x7f090000;
		public static final int account_on_other_devices = 0x7f0900e7;
		public static final int activate_success = 0x7f0900e8;

		public static final int ad_jump = 0x7f090001;

		public static final int addfavfail = 0x7f090002;

		public static final int addfavsuccess = 0x7f090003;

		public static final int administer = 0x7f090004;

		public static final int app_name = 0x7f090005;

		public static final int area = 0x7f090006;
		public static final int cancle = 0x7f090007;

		public static final int canclefavfail = 0x7f090008;

		public static final int canclefavoriting = 0x7f0900e9;

		public static final int canclefavsuccess = 0x7f090009;

		public static final int canntregister = 0x7f09000a;

		public static final int chinese = 0x7f09000b;

		public static final int clearcache = 0x7f09000c;

		public static final int clearcachefinished = 0x7f09000d;

		public static final int clearcacheornot = 0x7f09000e;
		public static final int comment = 0x7f09000f;

		public static final int comment_fail = 0x7f090010;
		public static final int commentcontentnull = 0x7f090011;
		public static final int commentfail = 0x7f090012;
		public static final int commentnopermission = 0x7f090013;
		public static final int commentsuccess = 0x7f090014;

		public static final int complete = 0x7f090015;
		public static final int connectwrong = 0x7f090016;

		public static final int consult = 0x7f090017;

		public static final int contentNeeds = 0x7f090018;
		public static final int current_dir = 0x7f090019;
		public static final int current_pos = 0x7f09001a;
		public static final int def_high = 0x7f09001b;
		public static final int def_low = 0x7f09001c;
		public static final int def_normal = 0x7f09001d;
		public static final int definition = 0x7f09001e;
		public static final int delete = 0x7f09001f;

		public static final int deletePath = 0x7f090020;
		public static final int detail = 0x7f090021;
		public static final int director = 0x7f090022;

		public static final int dividing = 0x7f090023;
		public static final int download = 0x7f090024;
		public static final int downloadError = 0x7f090025;
		public static final int downloadFileError = 0x7f090026;

		public static final int downloadOver = 0x7f090027;
		public static final int downloadStart = 0x7f090028;
		public static final int downloadedFileError = 0x7f090029;

		public static final int effect = 0x7f09002a;

		public static final int english = 0x7f09002b;

		public static final int exitlogin = 0x7f09002c;

		public static final int externalCard = 0x7f09002d;

		public static final int favoriting = 0x7f0900ea;

		public static final int feedback = 0x7f09002e;

		public static final int feedbackfail = 0x7f09002f;

		public static final int feedbacksuccess = 0x7f090030;

		public static final int fileNotFound = 0x7f090031;

		public static final int findCount = 0x7f090032;

		public static final int finishTime = 0x7f090033;

		public static final int first_time = 0x7f090034;
		public static final int forceupdate = 0x7f090035;

		public static final int function = 0x7f090036;

		public static final int function_flip = 0x7f090037;
		public static final int gridItem_duration = 0x7f090038;

		public static final int hasactivate = 0x7f0900eb;
		public static final int hasfav = 0x7f090039;

		public static final int hint = 0x7f0900ec;

		public static final int historyClean = 0x7f09003a;
		public static final int historyCount = 0x7f09003b;
		public static final int historyDuration = 0x7f09003c;
		public static final int historyPosition = 0x7f09003d;
		public static final int historyPositionLess = 0x7f09003e;

		public static final int honglan = 0x7f09003f;

		public static final int improve = 0x7f090040;

		public static final int integration = 0x7f090041;

		public static final int integrationmodify = 0x7f090042;

		public static final int integrationrecord = 0x7f090043;

		public static final int internalCard = 0x7f090044;

		public static final int involve = 0x7f090045;
		public static final int isClose_watck = 0x7f0900ed;
		public static final int key_timeout = 0x7f0900ee;
		public static final int keydisable = 0x7f0900ef;
		public static final int keynotexist = 0x7f0900f0;
		public static final int keynull = 0x7f0900f1;

		public static final int landing = 0x7f0900f2;
		public static final int lastlogintime = 0x7f090046;

		public static final int loadfail = 0x7f090047;
		public static final int loadingsub_failed = 0x7f090048;
		public static final int loadingsub_ok = 0x7f090049;
		public static final int localVieoList = 0x7f09004a;

		public static final int locked = 0x7f09004b;
		public static final int login = 0x7f09004c;
		public static final int login_member_tips = 0x7f0900f3;

		public static final int login_video_tips = 0x7f0900f4;
		public static final int loginfail = 0x7f0900f5;
		public static final int loginleftbutton = 0x7f09004d;

		public static final int loginoutornot = 0x7f09004e;
		public static final int loginoutsuccess = 0x7f09004f;
		public static final int loginrightbutton = 0x7f090050;
		public static final int loginsuccess = 0x7f090051;

		public static final int mailOrqq = 0x7f090052;
		public static final int maintainMessage = 0x7f0900f6;
		public static final int mana = 0x7f090053;
		public static final int member = 0x7f090054;

		public static final int menu_about = 0x7f090055;

		public static final int menu_clearCache = 0x7f090056;
		public static final int menu_exit = 0x7f090057;

		public static final int menu_feedback = 0x7f090058;

		public static final int menu_help = 0x7f090059;
		public static final int menu_local = 0x7f09005a;

		public static final int menu_member = 0x7f09005b;

		public static final int menu_remind = 0x7f09005c;
		public static final int menu_scanDir = 0x7f09005d;
		public static final int menu_setting = 0x7f09005e;

		public static final int menu_subtitles = 0x7f09005f;
		public static final int menu_upgrade = 0x7f090060;
		public static final int menu_video = 0x7f090061;
		public static final int millisecond = 0x7f090062;

		public static final int modify_time = 0x7f090063;
		public static final int mycollection = 0x7f090064;

		public static final int networkError = 0x7f090065;

		public static final int networkUnavailable = 0x7f090066;

		public static final int nexttime = 0x7f090067;
		public static final int no = 0x7f090068;

		public static final int noDataFound = 0x7f090069;
		public static final int noSdCard = 0x7f09006a;
		public static final int noSpaceLeft = 0x7f09006b;
		public static final int nodatainser = 0x7f09006c;

		public static final int nofav = 0x7f09006d;
		public static final int nologin = 0x7f09006e;

		public static final int nomorehint = 0x7f09006f;

		public static final int none = 0x7f090070;
		public static final int noneedupdate = 0x7f090071;

		public static final int norecord = 0x7f090072;
		public static final int notFileFound = 0x7f090073;

		public static final int not_activate_account = 0x7f0900f7;
		public static final int not_vrcount = 0x7f0900f8;
		public static final int notmember = 0x7f090074;

		public static final int offline = 0x7f090075;

		public static final int offlineMenu_downloaded = 0x7f090076;

		public static final int offlineMenu_downloading = 0x7f090077;

		public static final int offlineMenu_local = 0x7f090078;
		public static final int operating = 0x7f090079;

		public static final int options = 0x7f09007a;

		public static final int options_VRTV = 0x7f09007b;

		public static final int options_auto_downloadSubtitle = 0x7f09007c;

		public static final int options_honglan = 0x7f09007d;

		public static final int options_save_playPosition = 0x7f09007e;

		public static final int options_tip_playPosition = 0x7f09007f;

		public static final int options_zoom = 0x7f090080;

		public static final int other = 0x7f090081;

		public static final int otherQuestion = 0x7f090082;
		public static final int password = 0x7f090083;
		public static final int passwordwrong = 0x7f090084;
		public static final int pause = 0x7f090085;
		public static final int play = 0x7f090086;
		public static final int playError = 0x7f090087;
		public static final int playList_position = 0x7f090088;
		public static final int playPosition = 0x7f090089;
		public static final int play_comment_post_at = 0x7f09008a;
		public static final int play_detail = 0x7f09008b;
		public static final int play_detail_actor = 0x7f09008c;
		public static final int play_detail_comment = 0x7f09008d;
		public static final int play_detail_plot = 0x7f09008e;
		public static final int play_favorite = 0x7f09008f;

		public static final int play_list = 0x7f090090;
		public static final int play_loading = 0x7f090091;
		public static final int play_loading_hand = 0x7f090092;
		public static final int play_offline = 0x7f090093;
		public static final int play_offlineList = 0x7f090094;
		public static final int play_setting = 0x7f090095;

		public static final int play_src23d = 0x7f0900f9;

		public static final int play_subtitleList = 0x7f090096;
		public static final int playactor = 0x7f090097;
		public static final int playsetting_cancel = 0x7f090098;

		public static final int playsetting_definition = 0x7f090099;

		public static final int playsetting_ok = 0x7f09009a;
		public static final int playsetting_playMode = 0x7f09009b;

		public static final int playsetting_subtitle_delay = 0x7f09009c;

		public static final int playsetting_subtitle_entryScreen = 0x7f09009d;

		public static final int playsetting_subtitle_textSize = 0x7f09009e;

		public static final int playsetting_title = 0x7f09009f;
		public static final int postrate = 0x7f0900a0;
		public static final int questionType = 0x7f0900a1;

		public static final int refreshOver = 0x7f0900a2;

		public static final int register = 0x7f0900a3;
		public static final int registerleftbutton = 0x7f0900a4;
		public static final int registerrightbutton = 0x7f0900a5;
		public static final int registersuccess = 0x7f0900a6;

		public static final int reminder = 0x7f0900a7;

		public static final int reminder_moblieNetWork = 0x7f0900a8;

		public static final int reminder_moblieNetWork_toast = 0x7f0900a9;

		public static final int reminder_subtitle = 0x7f0900aa;

		public static final int reminder_tips = 0x7f0900ab;

		public static final int reminder_upgrade = 0x7f0900ac;

		public static final int reminder_wifi_disconnect = 0x7f0900ad;
		public static final int repassword = 0x7f0900ae;
		public static final int repasswordwrong = 0x7f0900af;
		public static final int scandir_setUp_already = 0x7f0900b0;
		public static final int scandir_setUp_error = 0x7f0900b1;
		public static final int scandir_setUp_success = 0x7f0900b2;
		public static final int score = 0x7f0900b3;

		public static final int searchSubtitleLoad = 0x7f0900b4;

		public static final int searchSubtitleLoading = 0x7f0900b5;

		public static final int searchSubtitleTitle = 0x7f0900b6;
		public static final int search_comment = 0x7f0900b7;
		public static final int search_score = 0x7f0900b8;
		public static final int search_timeAll = 0x7f0900b9;

		public static final int setting = 0x7f0900ba;

		public static final int setting_honglan = 0x7f0900bb;
		public static final int setting_ok = 0x7f0900bc;
		public static final int setting_ok2 = 0x7f0900bd;

		public static final int setting_zuoyou = 0x7f0900be;

		public static final int share = 0x7f0900bf;
		public static final int stereo = 0x7f0900c0;
		public static final int strength = 0x7f0900c1;

		public static final int subtitle = 0x7f0900c2;
		public static final int subtitleNotFound = 0x7f0900c3;
		public static final int subtitle_delay = 0x7f0900c4;
		public static final int subtitle_entryScreen = 0x7f0900c5;
		public static final int subtitle_fontSize = 0x7f0900c6;
		public static final int subtitle_fontStyle = 0x7f0900c7;

		public static final int suggestion = 0x7f0900c8;

		public static final int suggestion_notEmpty = 0x7f0900c9;
		public static final int sure = 0x7f0900ca;

		public static final int time = 0x7f0900cb;
		public static final int timeDuration = 0x7f0900cc;
		public static final int title = 0x7f0900cd;
		public static final int to_delete = 0x7f0900fa;
		public static final int to_exit = 0x7f0900ce;
		public static final int track = 0x7f0900cf;
		public static final int type = 0x7f0900d0;
		public static final int unKnow = 0x7f0900d1;
		public static final int unLock = 0x7f0900d2;
		public static final int upgrade = 0x7f0900d3;
		public static final int upgrade_fail = 0x7f0900d4;

		public static final int upgrade_finished = 0x7f0900d5;
		public static final int upload = 0x7f0900d6;
		public static final int upwards = 0x7f0900d7;
		public static final int userCenter = 0x7f0900d8;
		public static final int usergroup = 0x7f0900d9;
		public static final int username = 0x7f0900da;
		public static final int usernameexist = 0x7f0900db;
		public static final int usernamenotnull = 0x7f0900dc;
		public static final int usernametooshort = 0x7f0900dd;
		public static final int usernameuninvalide = 0x7f0900de;
		public static final int usernotexist = 0x7f0900df;
		public static final int vr = 0x7f0900fb;
		public static final int vr_activate = 0x7f0900fc;
		public static final int vr_isActivate = 0x7f0900fd;
		public static final int vr_leftbutton = 0x7f0900fe;
		public static final int vr_no = 0x7f0900ff;
		public static final int vr_normal = 0x7f090100;
		public static final int vr_register = 0x7f090101;
		public static final int vr_yes = 0x7f090102;
		public static final int vrclose = 0x7f0900e0;
		public static final int vropen = 0x7f0900e1;
		public static final int waitDownload = 0x7f0900e2;
		public static final int wrongnotdefined = 0x7f0900e3;
		public static final int xiegang = 0x7f0900e4;
		public static final int yes = 0x7f0900e5;
		public static final int zuoyou = 0x7f0900e6;

	}

	public static final class drawable {

		public static final int adv_jump_bg = 0x7f020000;

		public static final int adv_return = 0x7f020001;

		public static final int adv_return_active = 0x7f020002;
		public static final int adv_return_selector = 0x7f020003;
		public static final int adv_skip = 0x7f020004;

		public static final int adv_timer_bg = 0x7f020005;
		public static final int adv_volume_checkbox = 0x7f020006;
		public static final int adv_volume_mute = 0x7f020007;
		public static final int adv_volume_normal = 0x7f020008;
		public static final int back = 0x7f020009;
		public static final int battery_charging_1 = 0x7f02000a;
		public static final int battery_charging_10 = 0x7f02000b;
		public static final int battery_charging_2 = 0x7f02000c;
		public static final int battery_charging_3 = 0x7f02000d;
		public static final int battery_charging_4 = 0x7f02000e;
		public static final int battery_charging_5 = 0x7f02000f;
		public static final int battery_charging_6 = 0x7f020010;
		public static final int battery_charging_7 = 0x7f020011;
		public static final int battery_charging_8 = 0x7f020012;
		public static final int battery_charging_9 = 0x7f020013;
		public static final int battery_charging_full = 0x7f020014;
		public static final int battery_empty = 0x7f020015;
		public static final int battery_status_1 = 0x7f020016;
		public static final int battery_status_2 = 0x7f020017;
		public static final int battery_status_3 = 0x7f020018;
		public static final int bottom_menu_selector = 0x7f020019;
		public static final int button_2d = 0x7f02001a;
		public static final int button_3d = 0x7f02001b;
		public static final int camera = 0x7f02001c;
		public static final int category_bg = 0x7f02001d;
		public static final int check_box = 0x7f02001e;
		public static final int checkbox = 0x7f02001f;
		public static final int checkbox_checked = 0x7f020020;
		public static final int checkbox_checked_focused = 0x7f020021;
		public static final int checkbox_disabled = 0x7f020022;
		public static final int checkbox_focused = 0x7f020023;
		public static final int dialog_btn_bg = 0x7f020024;
		public static final int dialog_btn_bg_active = 0x7f020025;
		public static final int dialog_btn_bg_focused = 0x7f020026;
		public static final int dialog_btn_close = 0x7f020027;
		public static final int dialog_button_selector = 0x7f020028;
		public static final int dialog_edittextbg = 0x7f020029;
		public static final int dialog_frm_input_bg = 0x7f02002a;
		public static final int dialog_frm_input_bg_active = 0x7f02002b;
		public static final int dialog_logo = 0x7f02002c;
		public static final int dianji = 0x7f02002d;
		public static final int download_progressbar = 0x7f02002e;
		public static final int downloaddir_button = 0x7f02002f;
		public static final int downloaddir_button_active = 0x7f020030;
		public static final int downloaddir_button_selector = 0x7f020031;
		public static final int edit_active = 0x7f020032;
		public static final int editbg = 0x7f020033;
		public static final int edittext_bg = 0x7f020034;
		public static final int film_category_selected_bg = 0x7f020035;

		public static final int film_cover_loading = 0x7f020036;
		public static final int film_cover_loading1 = 0x7f020037;
		public static final int film_history_icon_clean = 0x7f020038;
		public static final int film_history_line = 0x7f020039;
		public static final int film_search_icon_clean = 0x7f02003a;
		public static final int film_search_input_bg = 0x7f02003b;
		public static final int film_topbar_bg = 0x7f02003c;
		public static final int film_topbar_icon_category_active = 0x7f02003d;
		public static final int film_topbar_icon_category_disabled = 0x7f02003e;
		public static final int film_topbar_icon_category_normal = 0x7f02003f;
		public static final int film_topbar_icon_history_active = 0x7f020040;
		public static final int film_topbar_icon_history_disabled = 0x7f020041;
		public static final int film_topbar_icon_history_normal = 0x7f020042;
		public static final int film_topbar_icon_search_active = 0x7f020043;
		public static final int film_topbar_icon_search_disabled = 0x7f020044;
		public static final int film_topbar_icon_search_normal = 0x7f020045;
		public static final int film_topbar_icon_sort_active = 0x7f020046;
		public static final int film_topbar_icon_sort_disabled = 0x7f020047;
		public static final int film_topbar_icon_sort_normal = 0x7f020048;
		public static final int filmloading_zoom = 0x7f020049;
		public static final int focus_selector = 0x7f02004a;
		public static final int fontstyle_active = 0x7f02004b;
		public static final int fontstylebg = 0x7f02004c;
		public static final int foot_bar = 0x7f02004d;
		public static final int graduation_bar = 0x7f02004e;
		public static final int graduation_block = 0x7f02004f;
		public static final int graduation_slide = 0x7f020050;
		public static final int guide_bg = 0x7f020051;
		public static final int guide_double = 0x7f020052;
		public static final int guide_fast = 0x7f020053;
		public static final int guide_light = 0x7f020054;
		public static final int guide_long = 0x7f020055;
		public static final int guide_qie = 0x7f020056;
		public static final int guide_search = 0x7f020057;
		public static final int guide_search_above = 0x7f020058;
		public static final int guide_search_down = 0x7f020059;
		public static final int guide_search_greymore = 0x7f02005a;
		public static final int guide_volume = 0x7f02005b;
		public static final int hand = 0x7f02005c;
		public static final int head_bar = 0x7f02005d;
		public static final int head_shadow = 0x7f02005e;
		public static final int ic_launcher = 0x7f02005f;
		public static final int icon_exit = 0x7f020060;
		public static final int icon_exit_active = 0x7f020061;
		public static final int icon_local = 0x7f020062;
		public static final int icon_local_active = 0x7f020063;
		public static final int icon_member = 0x7f020064;
		public static final int icon_member_active = 0x7f020065;
		public static final int icon_movie = 0x7f020066;
		public static final int icon_movie_active = 0x7f020067;
		public static final int icon_setting = 0x7f020068;
		public static final int icon_setting_about = 0x7f020069;
		public static final int icon_setting_active = 0x7f02006a;
		public static final int icon_setting_clean = 0x7f02006b;
		public static final int icon_setting_download = 0x7f02006c;
		public static final int icon_setting_feedback = 0x7f02006d;
		public static final int icon_setting_help = 0x7f02006e;
		public static final int icon_setting_radio = 0x7f02006f;
		public static final int icon_setting_setting = 0x7f020070;
		public static final int icon_setting_update = 0x7f020071;
		public static final int loading_1 = 0x7f020072;
		public static final int loading_10 = 0x7f020073;
		public static final int loading_11 = 0x7f020074;
		public static final int loading_12 = 0x7f020075;
		public static final int loading_13 = 0x7f020076;
		public static final int loading_2 = 0x7f020077;
		public static final int loading_3 = 0x7f020078;
		public static final int loading_4 = 0x7f020079;
		public static final int loading_5 = 0x7f02007a;
		public static final int loading_6 = 0x7f02007b;
		public static final int loading_7 = 0x7f02007c;
		public static final int loading_8 = 0x7f02007d;
		public static final int loading_9 = 0x7f02007e;
		public static final int loading_logo = 0x7f02007f;
		public static final int localvideo_view_background_focused = 0x7f020080;
		public static final int localvideo_view_background_normal = 0x7f020081;
		public static final int localvideo_view_background_pressed = 0x7f020082;
		public static final int localvideo_view_background_selector_focused = 0x7f020083;
		public static final int localvideo_view_background_selector_normal = 0x7f020084;
		public static final int luminance = 0x7f020085;
		public static final int member_icon_lastlogin = 0x7f020086;
		public static final int member_left_line = 0x7f020087;
		public static final int member_menu_icon_1 = 0x7f020088;
		public static final int member_menu_icon_2 = 0x7f020089;
		public static final int member_menu_icon_3 = 0x7f02008a;
		public static final int member_title_bg = 0x7f02008b;
		public static final int member_view_background_default_small = 0x7f02008c;
		public static final int member_view_background_focused_small = 0x7f02008d;
		public static final int membercenter_contain_focused = 0x7f02008e;
		public static final int membercenter_contain_selector = 0x7f02008f;
		public static final int membercenter_listview_background = 0x7f020090;
		public static final int menu_active_lr_line = 0x7f020091;
		public static final int menu_btn_bg = 0x7f020092;
		public static final int menu_exit_drawable = 0x7f020093;
		public static final int menu_local_drawable = 0x7f020094;
		public static final int menu_normal_lr_line = 0x7f020095;
		public static final int menu_setting_drawable = 0x7f020096;
		public static final int menu_video_drawable = 0x7f020097;
		public static final int mute = 0x7f020098;
		public static final int negative2 = 0x7f020099;
		public static final int negative5 = 0x7f02009a;
		public static final int negative8 = 0x7f02009b;
		public static final int offline_continue = 0x7f02009c;
		public static final int offline_delete = 0x7f02009d;
		public static final int offline_icon_tips = 0x7f02009e;
		public static final int offline_item_prefix = 0x7f02009f;
		public static final int offline_loading_bg = 0x7f0200a0;
		public static final int offline_menu_downloaded = 0x7f0200a1;
		public static final int offline_menu_downloading = 0x7f0200a2;
		public static final int offline_menu_local = 0x7f0200a3;
		public static final int offline_null = 0x7f0200a4;
		public static final int offline_pause = 0x7f0200a5;
		public static final int offline_playbtn = 0x7f0200a6;
		public static final int offline_progressbar_highlight = 0x7f0200a7;
		public static final int offline_refresh = 0x7f0200a8;
		public static final int opts_arrow_left = 0x7f0200a9;
		public static final int opts_arrow_right = 0x7f0200aa;
		public static final int opts_btn_bg_cancel = 0x7f0200ab;
		public static final int opts_btn_bg_disabled = 0x7f0200ac;
		public static final int opts_input_bg = 0x7f0200ad;
		public static final int opts_item_2d = 0x7f0200ae;
		public static final int opts_item_2d_active = 0x7f0200af;
		public static final int opts_item_3d = 0x7f0200b0;
		public static final int opts_item_3d_active = 0x7f0200b1;
		public static final int opts_item_selected = 0x7f0200b2;
		public static final int opts_symbol_colon = 0x7f0200b3;
		public static final int parallax_bg = 0x7f0200b4;
		public static final int parallaxbg = 0x7f0200b5;
		public static final int parallaxicon = 0x7f0200b6;
		public static final int parallaxthumb = 0x7f0200b7;
		public static final int play_download_progressbar = 0x7f0200b8;
		public static final int play_list_item_selector = 0x7f0200b9;
		public static final int play_loading_pro = 0x7f0200ba;
		public static final int play_loadingluminance = 0x7f0200bb;
		public static final int play_loadingvolume = 0x7f0200bc;
		public static final int play_progress = 0x7f0200bd;
		public static final int play_progress2 = 0x7f0200be;
		public static final int play_progress_bg = 0x7f0200bf;
		public static final int play_progressbg = 0x7f0200c0;
		public static final int play_progressbg2 = 0x7f0200c1;
		public static final int player_2d = 0x7f0200c2;
		public static final int player_3d = 0x7f0200c3;
		public static final int player_bottombar = 0x7f0200c4;
		public static final int player_buffing_bg = 0x7f0200c5;
		public static final int player_buffing_progressbar = 0x7f0200c6;
		public static final int player_comment_bg = 0x7f0200c7;
		public static final int player_comment_input = 0x7f0200c8;
		public static final int player_comment_logined_bg = 0x7f0200c9;
		public static final int player_comment_send = 0x7f0200ca;
		public static final int player_comment_star_0 = 0x7f0200cb;
		public static final int player_comment_star_0_5 = 0x7f0200cc;
		public static final int player_comment_star_1 = 0x7f0200cd;
		public static final int player_comment_unlogin_bg = 0x7f0200ce;
		public static final int player_detail_textcolor_selector = 0x7f0200cf;
		public static final int player_details_actor = 0x7f0200d0;
		public static final int player_details_bg = 0x7f0200d1;
		public static final int player_details_comment = 0x7f0200d2;
		public static final int player_details_plot = 0x7f0200d3;
		public static final int player_icon_details = 0x7f0200d4;
		public static final int player_icon_details_ = 0x7f0200d5;
		public static final int player_icon_favorite = 0x7f0200d6;
		public static final int player_icon_favorited = 0x7f0200d7;
		public static final int player_icon_favorites = 0x7f0200d8;
		public static final int player_icon_favoriting = 0x7f0200d9;
		public static final int player_icon_local = 0x7f0200da;
		public static final int player_icon_offline = 0x7f0200db;
		public static final int player_icon_pause = 0x7f0200dc;
		public static final int player_icon_play = 0x7f0200dd;
		public static final int player_icon_return = 0x7f0200de;
		public static final int player_icon_setting = 0x7f0200df;
		public static final int player_icon_src_2d = 0x7f0200e0;
		public static final int player_icon_src_3d = 0x7f0200e1;
		public static final int player_local_nextbtn = 0x7f0200e2;
		public static final int player_local_prebtn = 0x7f0200e3;
		public static final int player_locked = 0x7f0200e4;
		public static final int player_offline_bg = 0x7f0200e5;
		public static final int player_offline_download = 0x7f0200e6;
		public static final int player_offline_pause = 0x7f0200e7;
		public static final int player_offline_subtitle_download = 0x7f0200e8;
		public static final int player_offline_subtitle_downloaded = 0x7f0200e9;
		public static final int player_seekbar_thumb = 0x7f0200ea;
		public static final int player_seekbar_thumb2 = 0x7f0200eb;
		public static final int player_switch_viewstyle_2d = 0x7f0200ec;
		public static final int player_switch_viewstyle_3d = 0x7f0200ed;
		public static final int player_textcolor_selector = 0x7f0200ee;
		public static final int player_textcolor_selector2 = 0x7f0200ef;
		public static final int player_topbar = 0x7f0200f0;
		public static final int player_unlock = 0x7f0200f1;
		public static final int playsetting_2d_selector = 0x7f0200f2;
		public static final int playsetting_3d_selector = 0x7f0200f3;
		public static final int playsetting_btnok_selector = 0x7f0200f4;
		public static final int playsetting_btnok_textcolor = 0x7f0200f5;
		public static final int playsetting_cancel_selector = 0x7f0200f6;
		public static final int playsetting_definition_background = 0x7f0200f7;
		public static final int playsetting_definition_textcolor = 0x7f0200f8;
		public static final int positive0 = 0x7f0200f9;
		public static final int positive18 = 0x7f0200fa;
		public static final int positive2 = 0x7f0200fb;
		public static final int positive22 = 0x7f0200fc;
		public static final int positive26 = 0x7f0200fd;
		public static final int positive30 = 0x7f0200fe;
		public static final int positive34 = 0x7f0200ff;
		public static final int positive38 = 0x7f020100;
		public static final int positive42 = 0x7f020101;
		public static final int positive5 = 0x7f020102;
		public static final int positive8 = 0x7f020103;
		public static final int progress_draw = 0x7f020104;
		public static final int progressbarstyle = 0x7f020105;
		public static final int radio = 0x7f020106;
		public static final int radio_button = 0x7f020107;
		public static final int radio_checked = 0x7f020108;
		public static final int rating_empty = 0x7f020109;
		public static final int ratingbar_progressdrawable = 0x7f02010a;
		public static final int scrollbar = 0x7f02010b;
		public static final int search_item_bg = 0x7f02010c;
		public static final int search_subtitle_bg = 0x7f02010d;
		public static final int searchitem_button_focused = 0x7f02010e;
		public static final int searchitem_button_selector_focused = 0x7f02010f;
		public static final int searchitem_textcolor = 0x7f020110;
		public static final int seekbar_background_focused = 0x7f020111;
		public static final int seekbar_background_focused2 = 0x7f020112;
		public static final int seekbar_background_normal = 0x7f020113;
		public static final int seekbar_background_normal2 = 0x7f020114;
		public static final int seekbar_background_selector = 0x7f020115;
		public static final int seekbar_background_selector2 = 0x7f020116;
		public static final int seekbar_progress = 0x7f020117;
		public static final int seekbar_progress2 = 0x7f020118;
		public static final int sequence_bg = 0x7f020119;
		public static final int setting_download_arrow = 0x7f02011a;
		public static final int setting_download_block = 0x7f02011b;
		public static final int setting_download_header_splitline = 0x7f02011c;
		public static final int setting_download_splitline = 0x7f02011d;
		public static final int setting_local_folder = 0x7f02011e;
		public static final int setting_local_store_in = 0x7f02011f;
		public static final int setting_local_store_out = 0x7f020120;
		public static final int setting_menu_textcolor = 0x7f020121;
		public static final int setting_scan_dir_back_selector = 0x7f020122;
		public static final int setting_top_flag = 0x7f020123;
		public static final int solid = 0x7f020124;
		public static final int spinner_bg = 0x7f020125;
		public static final int spinner_list_bg = 0x7f020126;
		public static final int spinner_list_item_selector = 0x7f020127;
		public static final int stage = 0x7f020128;
		public static final int text_focused_selector = 0x7f020129;
		public static final int textadapter_item_focused = 0x7f02012a;
		public static final int textadapter_item_selector = 0x7f02012b;
		public static final int tool_box_fragment_bg_normal = 0x7f02012c;
		public static final int tool_box_fragment_bg_pressed = 0x7f02012d;
		public static final int tool_box_fragment_bg_selected = 0x7f02012e;
		public static final int touch = 0x7f02012f;
		public static final int video_category_text = 0x7f020130;
		public static final int video_category_title_selector = 0x7f020131;
		public static final int video_contain_focused = 0x7f020132;
		public static final int video_contain_selector = 0x7f020133;
		public static final int video_head_category_drawable = 0x7f020134;
		public static final int video_head_history_drawable = 0x7f020135;
		public static final int video_head_order_drawable = 0x7f020136;
		public static final int video_head_search_drawable = 0x7f020137;
		public static final int video_view_background = 0x7f020138;
		public static final int video_view_background_focused = 0x7f020139;
		public static final int video_view_background_focused_selector = 0x7f02013a;
		public static final int video_view_background_pressed = 0x7f02013b;
		public static final int video_view_background_pressed_small = 0x7f02013c;
		public static final int video_view_background_selector = 0x7f02013d;
		public static final int video_view_background_selector_small = 0x7f02013e;
		public static final int video_view_background_small = 0x7f02013f;
		public static final int volume = 0x7f020140;
		public static final int volume_bg = 0x7f020141;
		public static final int volume_divither = 0x7f020142;
		public static final int volume_ratingbar_drawable = 0x7f020143;
		public static final int wozhidao = 0x7f020144;
	}

	public static final class dimen {
		public static final int ad_item_margin = 0x7f070000;
		public static final int ad_paddingLeft = 0x7f070001;
		public static final int ad_paddingRight = 0x7f070002;
		public static final int ad_paddingTop = 0x7f070003;
		public static final int border_width = 0x7f070004;
		public static final int clean_size = 0x7f070005;
		public static final int comment_avatar_width = 0x7f070006;
		public static final int comment_marginright = 0x7f070007;
		public static final int dialog_bottom_height = 0x7f070008;
		public static final int dialog_button_margin = 0x7f070009;
		public static final int dialog_checkBox_padding = 0x7f07000a;
		public static final int dialog_container_padding = 0x7f07000b;
		public static final int dialog_content_textsize = 0x7f07000c;
		public static final int dialog_content_textsize2 = 0x7f07000d;
		public static final int dialog_outerGlowWidth = 0x7f07000e;

		public static final int dialog_playPosition_margin = 0x7f07000f;
		public static final int dialog_title_margin = 0x7f070010;
		public static final int dialog_top_textsize = 0x7f070011;
		public static final int dialog_width = 0x7f070012;
		public static final int downloading_btnMargin = 0x7f070013;

		public static final int downloading_btnMatginRight = 0x7f070014;
		public static final int downloading_name_marginBottom = 0x7f070015;
		public static final int downloading_paddingLeft = 0x7f070016;
		public static final int downloading_paddingTop = 0x7f070017;
		public static final int downloading_prefix_marginRight = 0x7f070018;
		public static final int downloading_progress_marginRight = 0x7f070019;
		public static final int fav_textsize = 0x7f07001a;

		public static final int gridItem_duration_marginBottom = 0x7f07001b;
		public static final int gridItem_duration_padding = 0x7f07001c;
		public static final int gridItem_margintTop = 0x7f07001d;
		public static final int gridItem_name_textSize = 0x7f07001e;
		public static final int gridItem_paddingTop = 0x7f07001f;
		public static final int grid_horizontalSpacing = 0x7f070020;
		public static final int grid_padding = 0x7f070021;
		public static final int guide_doubleclick_left = 0x7f070022;
		public static final int guide_doubleclick_top = 0x7f070023;
		public static final int guide_fast_left = 0x7f070024;
		public static final int guide_fast_top = 0x7f070025;
		public static final int guide_light_left = 0x7f070026;

		public static final int guide_light_top = 0x7f070027;
		public static final int guide_longclick_left = 0x7f070028;
		public static final int guide_longclick_top = 0x7f070029;
		public static final int guide_volume_left = 0x7f07002a;
		public static final int guide_volume_top = 0x7f07002b;
		public static final int login_content_padding = 0x7f07002c;
		public static final int login_textview_height = 0x7f07002d;
		public static final int login_textview_width = 0x7f07002e;
		public static final int member_detail_marginleft = 0x7f07002f;
		public static final int member_drawpadding = 0x7f070030;
		public static final int member_grouppaddingleft = 0x7f070031;
		public static final int member_hori_itemwidth = 0x7f070032;
		public static final int member_horidrawpadding = 0x7f070033;
		public static final int member_horilistview_imgheight = 0x7f070034;
		public static final int member_listview_imgheight = 0x7f070035;
		public static final int member_listview_margintop = 0x7f070036;
		public static final int member_menu_textSize = 0x7f070037;
		public static final int member_modify_marginleft = 0x7f070038;
		public static final int member_paddingtop = 0x7f070039;
		public static final int member_right_padding = 0x7f07003a;
		public static final int membercredit_textsize = 0x7f07003b;
		public static final int membername_textsize = 0x7f07003c;
		public static final int memberuid_textsize = 0x7f07003d;
		public static final int menu_drawable_padding = 0x7f07003e;
		public static final int menu_frame_width = 0x7f07003f;
		public static final int menu_textSize = 0x7f070040;
		public static final int networkError_drawablePadding = 0x7f070041;
		public static final int networkError_textSize = 0x7f070042;
		public static final int offline_downloading_progressWidth = 0x7f070043;
		public static final int offline_local_gridItem_textMarginTop = 0x7f070044;
		public static final int offline_local_gridItem_textSize = 0x7f070045;
		public static final int offline_local_gridhorizontalSpacing = 0x7f070046;

		public static final int offline_local_notFound_textSize = 0x7f070047;

		public static final int offline_refresh_marginRight = 0x7f070048;
		public static final int offline_refresh_padding = 0x7f070049;
		public static final int offline_tips_marginRight = 0x7f07004a;
		public static final int play_bottom_paddingLeft = 0x7f07004b;
		public static final int play_bottom_paddingTop = 0x7f07004c;
		public static final int play_btn_margin = 0x7f07004d;

		public static final int play_checkbox_PaddingLeft = 0x7f07004e;
		public static final int play_checkbox_drawablePadding = 0x7f07004f;
		public static final int play_checkbox_margin = 0x7f070050;
		public static final int play_checkbox_marginparent = 0x7f070051;
		public static final int play_checkbox_textsize = 0x7f070052;

		public static final int play_definitionText_marginLeft = 0x7f070053;
		public static final int play_detail_comment_buttonWidth = 0x7f070054;
		public static final int play_detail_comment_content_marginLeft = 0x7f070055;
		public static final int play_detail_comment_content_marginTop = 0x7f070056;
		public static final int play_detail_comment_name_marginLeft = 0x7f070057;
		public static final int play_detail_comment_ratingtextsize = 0x7f070058;
		public static final int play_detail_comment_submit_bottomheight = 0x7f070059;
		public static final int play_detail_comment_time_textSize = 0x7f07005a;
		public static final int play_detail_divither_margin = 0x7f07005b;
		public static final int play_detail_menu_padding = 0x7f07005c;

		public static final int play_detail_width = 0x7f07005d;
		public static final int play_forwrad_data = 0x7f07005e;
		public static final int play_forwrad_textSize = 0x7f07005f;
		public static final int play_icon_drawablePadding = 0x7f070060;
		public static final int play_icon_margin = 0x7f070061;
		public static final int play_list_imageViewWidth = 0x7f070062;
		public static final int play_list_itemMarginBottom = 0x7f070063;
		public static final int play_list_padding = 0x7f070064;
		public static final int play_list_titleTextSize = 0x7f070065;
		public static final int play_list_width = 0x7f070066;
		public static final int play_loading_back_margin = 0x7f070067;
		public static final int play_loading_margin = 0x7f070068;

		public static final int play_lock_marginLeft = 0x7f070069;
		public static final int play_offline_dashedHeight = 0x7f07006a;
		public static final int play_offline_dashedMargin = 0x7f07006b;

		public static final int play_offline_dashedWidth = 0x7f07006c;
		public static final int play_offline_downloadBtnPadding = 0x7f07006d;
		public static final int play_offline_itemMarginBottom = 0x7f07006e;
		public static final int play_offline_marginRight = 0x7f07006f;
		public static final int play_offline_sizeMarginLeft = 0x7f070070;
		public static final int play_offline_speedMarginLeft = 0x7f070071;
		public static final int play_offline_subtitleMarginBottom = 0x7f070072;
		public static final int play_offline_subtitleMarginLeft = 0x7f070073;

		public static final int play_offline_subtitle_drawablePadding = 0x7f070074;
		public static final int play_offline_titleMarginLeft = 0x7f070075;
		public static final int play_offline_titleMarginTop = 0x7f070076;
		public static final int play_offline_titleTextSize = 0x7f070077;
		public static final int play_offline_width = 0x7f070078;
		public static final int play_padding = 0x7f070079;
		public static final int play_padding_guideX = 0x7f07007a;
		public static final int play_padding_guideY = 0x7f07007b;
		public static final int play_rightContain_marginTop = 0x7f07007c;
		public static final int play_seekbar_marginLeft = 0x7f07007d;
		public static final int play_setting_allowPadding = 0x7f07007e;
		public static final int play_setting_bottom_divither_height = 0x7f07007f;
		public static final int play_setting_bottom_height = 0x7f070080;
		public static final int play_setting_button_margin = 0x7f070081;
		public static final int play_setting_button_width = 0x7f070082;

		public static final int play_setting_item_height = 0x7f070083;
		public static final int play_setting_item_marginBottom = 0x7f070084;
		public static final int play_setting_item_width = 0x7f070085;
		public static final int play_setting_label_drawablePadding = 0x7f070086;
		public static final int play_setting_label_marginRight = 0x7f070087;
		public static final int play_setting_outerGlowWidth = 0x7f070088;
		public static final int play_setting_textSize = 0x7f070089;
		public static final int play_setting_titleBottom_marginLeft = 0x7f07008a;
		public static final int play_setting_titleBottom_outerGlowWidth = 0x7f07008b;
		public static final int play_setting_title_marginBottom = 0x7f07008c;

		public static final int play_setting_title_marginLeft = 0x7f07008d;
		public static final int play_setting_title_marginTop = 0x7f07008e;
		public static final int play_setting_width = 0x7f07008f;

		public static final int play_textMarginFix = 0x7f070090;
		public static final int play_textSize = 0x7f070091;
		public static final int play_viewStyleSwitchHeight = 0x7f070092;
		public static final int play_viewStyleSwitchWidth = 0x7f070093;

		public static final int play_viewStyleSwitch_padding = 0x7f070094;
		public static final int play_viewStyle_marginLeft = 0x7f070095;
		public static final int play_volume_divither_margin = 0x7f070096;
		public static final int play_volume_padding = 0x7f070097;
		public static final int searchHead_marginBottom = 0x7f070098;
		public static final int searchSubtitle_height = 0x7f070099;
		public static final int searchSubtitle_padding = 0x7f07009a;
		public static final int searchSubtitle_width = 0x7f07009b;
		public static final int search_item_paddingBottom = 0x7f07009c;
		public static final int search_listView_head_textSize = 0x7f07009d;

		public static final int search_listView_padding = 0x7f07009e;
		public static final int search_padding_guideX = 0x7f07009f;
		public static final int search_padding_guideY = 0x7f0700a0;
		public static final int setting_content_marginLeft = 0x7f0700a1;
		public static final int setting_feedback_btn_marginLeft = 0x7f0700a2;

		public static final int setting_feedback_item_marginLeft = 0x7f0700a3;
		public static final int setting_feedback_radio_drawAblePadding = 0x7f0700a4;
		public static final int setting_feedback_radio_marginLeft = 0x7f0700a5;
		public static final int setting_feedback_title_marginBottom = 0x7f0700a6;
		public static final int setting_feedback_title_marginTop = 0x7f0700a7;
		public static final int setting_header_flag_margin = 0x7f0700a8;
		public static final int setting_header_textMarginLeft = 0x7f0700a9;
		public static final int setting_header_textMarginTop = 0x7f0700aa;
		public static final int setting_header_textSize = 0x7f0700ab;
		public static final int setting_menu_drawablePadding = 0x7f0700ac;
		public static final int setting_menu_paddingLeft = 0x7f0700ad;

		public static final int setting_menu_paddingTop = 0x7f0700ae;
		public static final int setting_menu_textSize = 0x7f0700af;

		public static final int setting_menu_width = 0x7f0700b0;
		public static final int setting_paddingLeft = 0x7f0700b1;
		public static final int setting_paddingTop = 0x7f0700b2;
		public static final int setting_scandir_btnTextSize = 0x7f0700b3;

		public static final int setting_scandir_headDrawableHeight = 0x7f0700b4;
		public static final int setting_scandir_headPaddingBottom = 0x7f0700b5;
		public static final int setting_scandir_headTextSize = 0x7f0700b6;

		public static final int setting_scandir_header_drawablePadding = 0x7f0700b7;
		public static final int setting_scandir_item_drawablePadding = 0x7f0700b8;
		public static final int setting_scandir_item_paddingTop = 0x7f0700b9;
		public static final int setting_scandir_item_textSize = 0x7f0700ba;
		public static final int setting_scandir_mainItem_PaddingTop = 0x7f0700bb;

		public static final int setting_scandir_mainPaddingRight = 0x7f0700bc;
		public static final int setting_scandir_upwards_marginLeft = 0x7f0700bd;
		public static final int setting_seekBar_graduationPadding = 0x7f0700be;
		public static final int setting_seekBar_padding = 0x7f0700bf;
		public static final int setting_spinner_item_paddingTop = 0x7f0700c0;

		public static final int setting_spinner_paddingLeft = 0x7f0700c1;
		public static final int setting_subtitles_edit_margintRight = 0x7f0700c2;
		public static final int setting_subtitles_item_marginTop = 0x7f0700c3;
		public static final int setting_subtitles_marginLeft = 0x7f0700c4;
		public static final int setting_textMarginLeft = 0x7f0700c5;
		public static final int setting_textMarginTop = 0x7f0700c6;
		public static final int setting_textsize = 0x7f0700c7;

		public static final int setting_tips_item_drawAblePadding = 0x7f0700c8;
		public static final int setting_tips_item_margin = 0x7f0700c9;
		public static final int setting_tips_title_marginTop = 0x7f0700ca;
		public static final int setting_title_textSize = 0x7f0700cb;

		public static final int video_category_padding = 0x7f0700cc;

		public static final int video_category_textPadding = 0x7f0700cd;

		public static final int video_head_MarginRight = 0x7f0700ce;
		public static final int video_head_category_content_textSize = 0x7f0700cf;
		public static final int video_head_category_title_marginLeft = 0x7f0700d0;
		public static final int video_head_category_title_textSize = 0x7f0700d1;
		public static final int video_head_category_title_width = 0x7f0700d2;
		public static final int video_head_controller_padding = 0x7f0700d3;
		public static final int video_head_height = 0x7f0700d4;

		public static final int video_history_clean_drawAblePadding = 0x7f0700d5;
		public static final int video_history_height = 0x7f0700d6;
		public static final int video_history_imageView_width = 0x7f0700d7;

		public static final int video_history_padding = 0x7f0700d8;
		public static final int video_history_paddingLeft = 0x7f0700d9;

		public static final int video_history_textMargin = 0x7f0700da;
		public static final int video_history_width = 0x7f0700db;
		public static final int video_order_paddingRight = 0x7f0700dc;

		public static final int video_order_paddingTop = 0x7f0700dd;
		public static final int video_order_radio_drawablePadding = 0x7f0700de;
		public static final int video_order_radio_padding = 0x7f0700df;
		public static final int video_order_textSize = 0x7f0700e0;
		public static final int vrdialog_width = 0x7f0700e1;
		public static final int ThreeMenuCboxSize = 0x7f0700e2;
		public static final int ThreeMenuCboxh = 0x7f0700e3;
		public static final int ThreeMenuCboxw = 0x7f0700e4;
		public static final int head_menu_wh = 0x7f0700e5;
		public static final int playBtnwh = 0x7f0700e8;
		public static final int preNextBtnwh = 0x7f0700e9;
		public static final int video_head_category_title_horizontalpadding = 0x7f0700ea;
		public static final int video_head_category_title_verticalpadding = 0x7f0700eb;


		public static final int menu_headbackground_height = 0x7f0700e7;
		public static final int menu_footbackground_height = 0x7f0700e6;
		public static final int menu_textSize2 = 0x7f0700ec;
	}

	public static final class color {
		public static final int border_color = 0x7f0b0000;

		public static final int category_checked_textColor = 0x7f0b0001;

		public static final int category_default_textColor = 0x7f0b0002;
		public static final int contents_text = 0x7f0b0003;
		public static final int encode_view = 0x7f0b0004;

		public static final int gridItem_duration_background = 0x7f0b0005;
		public static final int help_button_view = 0x7f0b0006;
		public static final int help_view = 0x7f0b0007;

		public static final int naibai = 0x7f0b0008;
		public static final int network_error_textColor = 0x7f0b0009;
		public static final int play_background = 0x7f0b000a;
		public static final int play_detail_divither = 0x7f0b000b;
		public static final int play_list_divither = 0x7f0b000c;
		public static final int play_list_selectBg = 0x7f0b000d;

		public static final int playsetting_bottom_divither = 0x7f0b000e;
		public static final int playsetting_okText = 0x7f0b000f;
		public static final int playsetting_textActive = 0x7f0b0010;
		public static final int possible_result_points = 0x7f0b0011;
		public static final int progressBar_bord = 0x7f0b0012;
		public static final int progressBar_endColor = 0x7f0b0013;
		public static final int progressBar_startColor = 0x7f0b0014;
		public static final int result_image_border = 0x7f0b0015;
		public static final int result_minor_text = 0x7f0b0016;
		public static final int result_points = 0x7f0b0017;
		public static final int result_text = 0x7f0b0018;
		public static final int result_view = 0x7f0b0019;
		public static final int sbc_header_text = 0x7f0b001a;
		public static final int sbc_header_view = 0x7f0b001b;
		public static final int sbc_layout_view = 0x7f0b001c;
		public static final int sbc_list_item = 0x7f0b001d;
		public static final int sbc_page_number_text = 0x7f0b001e;
		public static final int sbc_snippet_text = 0x7f0b001f;
		public static final int scroll_bar = 0x7f0b0020;

		public static final int searchSubtitle_checked = 0x7f0b0021;
		public static final int searchSubtitle_dialogBg = 0x7f0b0022;
		public static final int searchSubtitle_dialogBord = 0x7f0b0023;
		public static final int seekBar_background = 0x7f0b0024;
		public static final int seekBar_progress_endColor = 0x7f0b0025;
		public static final int seekBar_progress_startColor = 0x7f0b0026;
		public static final int seekBar_secondaryProgress = 0x7f0b0027;
		public static final int setting_content_bg = 0x7f0b0028;
		public static final int setting_header_bg = 0x7f0b0029;
		public static final int setting_menu_bg = 0x7f0b002a;
		public static final int setting_menu_textActive = 0x7f0b002b;
		public static final int setting_menu_textNormal = 0x7f0b002c;
		public static final int setting_scan_head = 0x7f0b002d;
		public static final int share_text = 0x7f0b002e;
		public static final int share_view = 0x7f0b002f;
		public static final int spinner_list_bg = 0x7f0b0030;
		public static final int spinner_list_border = 0x7f0b0031;
		public static final int status_text = 0x7f0b0032;
		public static final int status_view = 0x7f0b0033;
		public static final int transparent = 0x7f0b0034;
		public static final int videoList_rating_color = 0x7f0b0035;
		public static final int viewfinder_frame = 0x7f0b0036;
		public static final int viewfinder_laser = 0x7f0b0037;
		public static final int viewfinder_mask = 0x7f0b0038;
		public static final int vr_default_textColor = 0x7f0b0039;

		public static final int vr_normal_textColor = 0x7f0b003a;
	}

	public static final class array {

		public static final int about_content = 0x7f060000;
		public static final int about_title = 0x7f060001;
		public static final int definitions = 0x7f060002;
		public static final int help_content = 0x7f060003;
		public static final int help_title = 0x7f060004;
		public static final int subtitle_entryScreen = 0x7f060005;
		public static final int subtitle_fontSize = 0x7f060006;
		public static final int video_order = 0x7f060007;
		public static final int video_order_mark = 0x7f060008;
	}

	public static final class anim {
		public static final int fragment_video_controller_hide = 0x7f040000;
		public static final int fragment_video_controller_show = 0x7f040001;

		public static final int progress = 0x7f040002;
		public static final int video_search_linear_hide = 0x7f040003;
		public static final int video_search_linear_show = 0x7f040004;
	}

	public static final class raw {
		public static final int beep = 0x7f050000;

		public final static int welcome2d = 0x7f050001;

		public final static int welcome3d = 0x7f050002;

	}

	public static final class attr {
		public static final int click_remove_id = 0x7f010010;
		public static final int collapsed_height = 0x7f010000;
		public static final int dasgedColor = 0x7f010014;
		public static final int dasgedMargin = 0x7f010013;
		public static final int dasgedWidth = 0x7f010012;
		public static final int drag_enabled = 0x7f01000a;
		public static final int drag_handle_id = 0x7f01000e;
		public static final int drag_scroll_start = 0x7f010001;
		public static final int drag_start_mode = 0x7f01000d;
		public static final int drop_animation_duration = 0x7f010009;
		public static final int fling_handle_id = 0x7f01000f;
		public static final int float_alpha = 0x7f010006;
		public static final int float_background_color = 0x7f010003;
		public static final int footer = 0x7f010017;
		public static final int horizontalSpacing = 0x7f010015;
		public static final int max_drag_scroll_speed = 0x7f010002;
		public static final int numColumns = 0x7f010016;
		public static final int remove_animation_duration = 0x7f010008;
		public static final int remove_enabled = 0x7f01000c;
		public static final int remove_mode = 0x7f010004;
		public static final int slide_shuffle_speed = 0x7f010007;
		public static final int sort_enabled = 0x7f01000b;
		public static final int track_drag_sort = 0x7f010005;
		public static final int use_default_controller = 0x7f010011;
	}

	public static final class id {
		public static final int adJump = 0x7f080075;
		public static final int adReturn = 0x7f080074;
		public static final int adSkip = 0x7f080073;
		public static final int adSurfaceView = 0x7f080071;
		public static final int adTime = 0x7f080076;
		public static final int adVolume = 0x7f080072;
		public static final int auto_focus = 0x7f08001b;
		public static final int back = 0x7f0800ff;
		public static final int btn_wzd = 0x7f08007f;
		public static final int categoryTable = 0x7f08011e;
		public static final int centerTextView = 0x7f080144;
		public static final int cleanHistory = 0x7f080000;
		public static final int clickRemove = 0x7f080027;
		public static final int comment_content = 0x7f080086;
		public static final int comment_img = 0x7f080081;
		public static final int comment_line = 0x7f080085;
		public static final int comment_name = 0x7f080082;
		public static final int comment_time = 0x7f080084;
		public static final int consult = 0x7f0800ec;
		public static final int contentNeeds = 0x7f0800ed;
		public static final int currentPath = 0x7f0800fe;
		public static final int decode = 0x7f08001c;
		public static final int decode_failed = 0x7f08001d;
		public static final int decode_succeeded = 0x7f08001e;
		public static final int definition = 0x7f08010d;
		public static final int definitionText = 0x7f080051;
		public static final int definition_spinner = 0x7f08010e;
		public static final int delClick = 0x7f080117;
		public static final int detail_actor = 0x7f080001;
		public static final int detail_comment = 0x7f080002;
		public static final int detail_plot = 0x7f08012c;
		public static final int detail_rightContain = 0x7f08012d;
		public static final int dialog_cancel = 0x7f08008b;
		public static final int dialog_close = 0x7f08008c;
		public static final int dialog_container = 0x7f080089;
		public static final int dialog_main = 0x7f080087;
		public static final int dialog_ok = 0x7f08008a;
		public static final int dialog_top_text = 0x7f080088;
		public static final int dirList = 0x7f080100;
		public static final int downloadSpeedText = 0x7f080052;

		public static final int downloadedSize = 0x7f0800a8;
		public static final int downloadedTime = 0x7f0800a9;
		public static final int downloaded_btn = 0x7f0800aa;
		public static final int downloaded_name = 0x7f0800a7;
		public static final int downloaded_remove = 0x7f0800ab;

		public static final int downloadingSeekBar = 0x7f0800ad;
		public static final int downloadingSize = 0x7f0800ae;
		public static final int downloadingSpeed = 0x7f0800af;
		public static final int downloading_btn = 0x7f0800b0;
		public static final int downloading_name = 0x7f0800ac;
		public static final int downloading_remove = 0x7f0800b1;
		public static final int drag_handle = 0x7f080003;
		public static final int encode_failed = 0x7f08001f;
		public static final int encode_succeeded = 0x7f080020;
		public static final int et_login_password = 0x7f080140;
		public static final int et_login_ursername = 0x7f08013e;
		public static final int et_register_activate = 0x7f080155;
		public static final int et_register_password = 0x7f080151;
		public static final int et_register_repassword = 0x7f080153;
		public static final int et_register_ursername = 0x7f08014f;
		public static final int et_vrkey = 0x7f080180;
		public static final int favFrame = 0x7f0800d4;
		public static final int feedBackSubmit = 0x7f0800f3;
		public static final int feedback = 0x7f0800ea;
		public static final int flingRemove = 0x7f080028;
		public static final int foot_loadMoreAnimation = 0x7f0800b2;
		public static final int fragment_comment_contain = 0x7f08011f;
		public static final int fragment_comment_edit = 0x7f080126;
		public static final int fragment_comment_list = 0x7f080120;
		public static final int fragment_comment_login = 0x7f080129;
		public static final int fragment_comment_progress = 0x7f08012b;
		public static final int fragment_comment_register = 0x7f08012a;
		public static final int fragment_comment_submit = 0x7f080127;

		public static final int fragment_linear = 0x7f080111;
		public static final int fragment_textview = 0x7f08010f;
		public static final int fragment_textview_progress = 0x7f080110;
		public static final int fragment_video = 0x7f080112;
		public static final int framelayout_main = 0x7f08003e;
		public static final int framelayout_player = 0x7f08007d;
		public static final int function = 0x7f08010c;
		public static final int function_flip = 0x7f080004;
		public static final int gridItem_duration = 0x7f08017a;
		public static final int gridItem_frame = 0x7f080179;
		public static final int gridItem_linear = 0x7f08017b;
		public static final int gridItem_name = 0x7f08013b;
		public static final int gridItem_playBtn = 0x7f08013a;
		public static final int gridItem_rating = 0x7f08017d;
		public static final int gridItem_subTitle = 0x7f08017e;
		public static final int gridItem_videoTitle = 0x7f08017c;

		public static final int gridItem_videoView = 0x7f080139;
		public static final int gridItem_videoViewFrame = 0x7f080138;
		public static final int gridPositionTag = 0x7f080005;
		public static final int guide_search_btn = 0x7f08003f;
		public static final int historyHeader = 0x7f08012f;
		public static final int historyItem_details = 0x7f080134;
		public static final int historyItem_duration = 0x7f080135;
		public static final int historyItem_playPosition = 0x7f080136;
		public static final int historyItem_videoTitle = 0x7f080133;
		public static final int historyItem_videoView = 0x7f080132;
		public static final int historyListView = 0x7f080130;

		public static final int hlv = 0x7f0800ca;
		public static final int horizontalPositionTag = 0x7f080006;
		public static final int imageView1 = 0x7f08002e;
		public static final int improve = 0x7f0800eb;
		public static final int isfav = 0x7f08005a;
		public static final int item_definitionText = 0x7f080146;
		public static final int item_progress = 0x7f080149;
		public static final int item_downloadBtn = 0x7f080145;
		public static final int item_downloadSpeed = 0x7f080148;
		public static final int item_downloadSize = 0x7f080147;
		public static final int item_split = 0x7f080172;
		public static final int item_title = 0x7f080170;
		public static final int item_content = 0x7f080171;
		public static final int iv_content = 0x7f08007e;
		public static final int iv_listitem = 0x7f0800d5;
		public static final int iv_member_avatar = 0x7f0800ce;
		public static final int iv_playFav = 0x7f080059;
		public static final int launch_product_query = 0x7f080021;
		public static final int linearlayout = 0x7f080137;
		public static final int llSeekBar = 0x7f08004b;
		public static final int ll_top = 0x7f080080;
		public static final int ll_videocomment_login = 0x7f080128;
		public static final int ll_welcome = 0x7f080182;
		public static final int loading = 0x7f080077;
		public static final int loadingBack = 0x7f08007c;
		public static final int loading_logo = 0x7f080078;
		public static final int loading_pro = 0x7f08007a;
		public static final int loading_txt = 0x7f08007b;
		public static final int localGridView = 0x7f0800e1;
		public static final int localNotFound = 0x7f0800e2;
		public static final int lv_member_comment = 0x7f0800b8;
		public static final int lv_offline = 0x7f0800df;
		public static final int lv_record = 0x7f0800c8;
		public static final int mailEt = 0x7f0800f2;
		public static final int mailTv = 0x7f0800f1;
		public static final int main = 0x7f08002c;
		public static final int main_contain = 0x7f08002d;
		public static final int mbtn = 0x7f080062;
		public static final int member_content = 0x7f0800b4;
		public static final int member_menu = 0x7f0800b3;
		public static final int member_scrollview = 0x7f0800bd;
		public static final int menu_contain = 0x7f08002f;
		public static final int menu_exit = 0x7f08003d;
		public static final int menu_exit_click = 0x7f080007;
		public static final int menu_local = 0x7f08003a;
		public static final int menu_local_click = 0x7f080008;
		public static final int menu_lr_line_1 = 0x7f080030;
		public static final int menu_lr_line_2 = 0x7f080031;
		public static final int menu_lr_line_3 = 0x7f080032;
		public static final int menu_lr_line_4 = 0x7f080033;
		public static final int menu_lr_line_5 = 0x7f080034;
		public static final int menu_lr_line_6 = 0x7f080035;
		public static final int menu_selected = 0x7f080036;
		public static final int menu_setting = 0x7f08003c;
		public static final int menu_setting_click = 0x7f080009;
		public static final int menu_user = 0x7f080039;
		public static final int menu_user_click = 0x7f08000a;
		public static final int menu_video = 0x7f080037;
		public static final int menu_video_click = 0x7f08000b;
		public static final int method = 0x7f0800c6;
		public static final int offline_content = 0x7f0800de;
		public static final int offline_menu_contain = 0x7f0800dd;
		public static final int offline_refresh = 0x7f0800dc;
		public static final int offline_tips = 0x7f08003b;
		public static final int onDown = 0x7f080029;
		public static final int onLongPress = 0x7f08002a;
		public static final int onMove = 0x7f08002b;
		public static final int option_savePosition_cb = 0x7f08000c;
		public static final int option_savePosition_tv = 0x7f080109;
		public static final int option_tip_playPosition = 0x7f08000d;
		public static final int options = 0x7f080108;
		public static final int options_cb_vrtv = 0x7f08010a;
		public static final int options_cb_zoom = 0x7f08000e;
		public static final int options_downloadSubtitle = 0x7f08000f;
		public static final int options_honglan = 0x7f080010;
		public static final int options_zuoyou = 0x7f080011;
		public static final int other = 0x7f0800ee;
		public static final int paly_progresstv = 0x7f080067;
		public static final int parallaxIcon = 0x7f080064;
		public static final int parallaxLinear = 0x7f080061;
		public static final int parallaxSeekBar = 0x7f080063;
		public static final int parallaxSeekBar1 = 0x7f080060;
		public static final int pb_upgrade = 0x7f080175;
		public static final int playBack = 0x7f080046;
		public static final int playBattery = 0x7f080049;
		public static final int playBtn = 0x7f080055;
		public static final int playCurrentPostion = 0x7f08004c;
		public static final int playDetail = 0x7f08005b;
		public static final int playDuration = 0x7f08004e;
		public static final int playFav = 0x7f080058;
		public static final int playGlSurfaceView = 0x7f080040;
		public static final int playList = 0x7f08005e;
		public static final int playLock = 0x7f080065;
		public static final int playList_duration = 0x7f08014d;
		public static final int playList_name = 0x7f08014c;
		public static final int playMenuBottom = 0x7f08004a;
		public static final int playMenuSubBottom = 0x7f08004f;
		public static final int playMenuTop = 0x7f080045;
		public static final int playNext = 0x7f080057;
		public static final int playOffLine = 0x7f08005d;
		public static final int playPositionCb = 0x7f08008d;
		public static final int playPre = 0x7f080056;
		public static final int playRightContain = 0x7f08005f;
		public static final int playSeekBar = 0x7f08004d;
		public static final int playSetting = 0x7f08005c;
		public static final int playSetting_title = 0x7f08008f;
		public static final int playSetting_titleBottom = 0x7f080090;
		public static final int playSubtitleView = 0x7f080042;
		public static final int playSubtitleView2 = 0x7f080043;
		public static final int playSurfaceview = 0x7f080041;
		public static final int playSystemTime = 0x7f080048;
		public static final int playTitle = 0x7f080047;
		public static final int play_adLayout = 0x7f080070;
		public static final int play_forward = 0x7f08006d;
		public static final int play_forward_data = 0x7f08006e;
		public static final int play_forward_ll = 0x7f08006c;
		public static final int play_forward_pb = 0x7f08006f;
		public static final int play_list_listView = 0x7f080131;
		public static final int play_offline_linear = 0x7f08012e;
		public static final int play_progress = 0x7f080066;
		public static final int playing_hand = 0x7f080079;
		public static final int playlist_isPlaying = 0x7f08014b;
		public static final int playsetting_2d = 0x7f080093;
		public static final int playsetting_3d = 0x7f080092;
		public static final int playsetting_3d_tv = 0x7f080091;
		public static final int playsetting_cancel = 0x7f0800a2;
		public static final int playsetting_definition1 = 0x7f080095;
		public static final int playsetting_definition2 = 0x7f080096;
		public static final int playsetting_definition3 = 0x7f080097;
		public static final int playsetting_definition_row = 0x7f080094;
		public static final int playsetting_ok = 0x7f0800a1;
		public static final int playsetting_subtitleDelay = 0x7f08009f;
		public static final int playsetting_subtitleDelay_allowLeft = 0x7f08009e;
		public static final int playsetting_subtitleDelay_allowRight = 0x7f0800a0;
		public static final int playsetting_subtitleEntry = 0x7f08009c;
		public static final int playsetting_subtitleEntry_allowLeft = 0x7f08009b;
		public static final int playsetting_subtitleEntry_allowRight = 0x7f08009d;
		public static final int playsetting_subtitleTextSize = 0x7f080099;
		public static final int playsetting_subtitleTextSize_allowLeft = 0x7f080098;
		public static final int playsetting_subtitleTextSize_allowRight = 0x7f08009a;
		public static final int post_at = 0x7f080083;
		public static final int preview_view = 0x7f080142;
		public static final int progress = 0x7f08011d;
		public static final int progressLinear = 0x7f080174;
		public static final int qr_code = 0x7f080181;
		public static final int questionType_rg = 0x7f0800e9;
		public static final int questionType_tv = 0x7f0800e8;
		public static final int quit = 0x7f080022;
		public static final int rb_videocomment_effect = 0x7f080125;
		public static final int rb_videocomment_score = 0x7f080123;
		public static final int recordContain = 0x7f0800c7;
		public static final int relativeLayout1 = 0x7f08013c;
		public static final int relativeLayout_main = 0x7f080044;
		public static final int remind = 0x7f080106;
		public static final int remind_mobileNetWork = 0x7f080107;
		public static final int remind_netWork_disconnect = 0x7f080012;
		public static final int remind_softUpgrade = 0x7f080013;
		public static final int remind_subtitle = 0x7f080014;
		public static final int remind_tips = 0x7f080015;
		public static final int restart_preview = 0x7f080023;
		public static final int return_scan_result = 0x7f080024;

		public static final int rl_videocomment_submit = 0x7f080121;
		public static final int scanContain = 0x7f0800fc;
		public static final int scanList = 0x7f080101;
		public static final int scan_main_item_icon = 0x7f080159;
		public static final int scan_main_item_path = 0x7f08015b;
		public static final int scan_main_item_title = 0x7f08015a;
		public static final int searchItemTag = 0x7f080016;
		public static final int searchItem_area = 0x7f080164;
		public static final int searchItem_caption = 0x7f080167;
		public static final int searchItem_comment = 0x7f080161;
		public static final int searchItem_director = 0x7f080162;
		public static final int searchItem_high = 0x7f08016b;
		public static final int searchItem_low = 0x7f08016d;
		public static final int searchItem_mark = 0x7f08015d;
		public static final int searchItem_name = 0x7f08015e;
		public static final int searchItem_normal = 0x7f08016c;
		public static final int searchItem_play = 0x7f080169;
		public static final int searchItem_playactor = 0x7f080163;
		public static final int searchItem_rating = 0x7f080160;
		public static final int searchItem_time = 0x7f080168;
		public static final int searchItem_track = 0x7f080166;
		public static final int searchItem_type = 0x7f080165;
		public static final int searchItem_videoView = 0x7f08015c;
		public static final int searchItem_year = 0x7f08015f;
		public static final int searchSubtitleItem_label = 0x7f08016e;
		public static final int searchSubtitleItem_name = 0x7f08016f;
		public static final int searchSubtitleList = 0x7f0800a3;
		public static final int searchSubtitleLoading = 0x7f0800a4;
		public static final int searchSubtitle_cancel = 0x7f0800a6;
		public static final int searchSubtitle_ok = 0x7f0800a5;
		public static final int search_book_contents_failed = 0x7f080025;
		public static final int search_book_contents_succeeded = 0x7f080026;
		public static final int search_item_download = 0x7f08016a;
		public static final int search_listView = 0x7f08011a;
		public static final int setUp = 0x7f0800fd;
		public static final int setting_content = 0x7f0800e7;
		public static final int setting_menu_container = 0x7f0800e6;
		public static final int shareBtn = 0x7f080053;
		public static final int show_volume = 0x7f080068;
		public static final int show_volume_image = 0x7f080069;
		public static final int show_volume_rating = 0x7f08006a;
		public static final int subtitle_delayEdit = 0x7f080104;
		public static final int subtitle_entryScreen_seekBar = 0x7f080103;
		public static final int subtitle_fontSize_seekBar = 0x7f080102;
		public static final int subtitle_spinner = 0x7f080105;
		public static final int subtitle_textView = 0x7f08014a;
		public static final int suggestionEt = 0x7f0800f0;
		public static final int suggestionTv = 0x7f0800ef;

		public static final int surface_welcome = 0x7f080183;
		public static final int switch2dto3d = 0x7f080054;
		public static final int textView1 = 0x7f080156;
		public static final int textView2 = 0x7f080157;
		public static final int textView3 = 0x7f080158;
		public static final int text_depch = 0x7f08006b;
		public static final int tv_about = 0x7f0800fb;
		public static final int tv_clearCache = 0x7f0800f7;
		public static final int tv_comment = 0x7f0800d1;
		public static final int tv_comment_listitem_content = 0x7f0800bc;
		public static final int tv_comment_listitem_delete = 0x7f0800bb;
		public static final int tv_comment_listitem_time = 0x7f0800ba;
		public static final int tv_comment_listitem_title = 0x7f0800b9;
		public static final int tv_comment_operating = 0x7f0800b7;
		public static final int tv_countcredit = 0x7f0800c5;
		public static final int tv_detail = 0x7f0800da;
		public static final int tv_download = 0x7f0800c3;
		public static final int tv_downloadDir = 0x7f0800f5;
		public static final int tv_downloaded = 0x7f0800e4;
		public static final int tv_downloading = 0x7f0800e3;
		public static final int tv_exitlogin = 0x7f0800d2;
		public static final int tv_feedback = 0x7f0800f8;
		public static final int tv_help = 0x7f0800f9;
		public static final int tv_horizontal_norecord = 0x7f0800cb;
		public static final int tv_integrationmodify = 0x7f0800d9;
		public static final int tv_lastlogintime = 0x7f0800be;
		public static final int tv_listitem_name = 0x7f0800d6;
		public static final int tv_listitem_watchtime = 0x7f0800d7;
		public static final int tv_listview_norecord = 0x7f0800c9;
		public static final int tv_local = 0x7f0800e5;
		public static final int tv_login_password = 0x7f08013f;
		public static final int tv_login_tips = 0x7f080141;
		public static final int tv_login_ursername = 0x7f08013d;
		public static final int tv_mana = 0x7f0800c0;
		public static final int tv_member = 0x7f0800d0;
		public static final int tv_member_group = 0x7f0800cf;
		public static final int tv_member_name = 0x7f0800cc;
		public static final int tv_member_uid = 0x7f0800cd;
		public static final int tv_modify_time = 0x7f0800db;
		public static final int tv_offline_norecord = 0x7f0800e0;

		public static final int tv_operating = 0x7f0800d8;
		public static final int tv_register_activate = 0x7f080154;
		public static final int tv_register_password = 0x7f080150;
		public static final int tv_register_repassword = 0x7f080152;
		public static final int tv_register_ursername = 0x7f08014e;
		public static final int tv_remind = 0x7f0800f4;
		public static final int tv_share = 0x7f0800c4;
		public static final int tv_stereo = 0x7f0800c1;
		public static final int tv_strength = 0x7f0800bf;
		public static final int tv_subtitles = 0x7f0800f6;
		public static final int tv_time = 0x7f0800b6;
		public static final int tv_title = 0x7f0800b5;
		public static final int tv_upgrade = 0x7f0800fa;
		public static final int tv_upload = 0x7f0800c2;
		public static final int tv_videocomment_effect = 0x7f080124;
		public static final int tv_videocomment_score = 0x7f080122;
		public static final int tv_vr = 0x7f08017f;
		public static final int tv_vrActivate = 0x7f0800d3;
		public static final int tv_vrtv = 0x7f08010b;
		public static final int tv_xiegang = 0x7f080177;
		public static final int updateText = 0x7f080173;
		public static final int upgrade_download_count = 0x7f080178;
		public static final int upgrade_downloaded = 0x7f080176;
		public static final int user_progress = 0x7f080038;
		public static final int videoContain = 0x7f080017;
		public static final int video_category = 0x7f080018;
		public static final int video_controller_frame = 0x7f08011c;
		public static final int video_head = 0x7f080113;
		public static final int video_history = 0x7f080019;
		public static final int video_listView = 0x7f080119;
		public static final int video_networkError = 0x7f08011b;
		public static final int video_order = 0x7f080114;
		public static final int video_search = 0x7f08001a;
		public static final int video_search_clean = 0x7f080118;
		public static final int video_search_edit = 0x7f080116;
		public static final int video_search_linear = 0x7f080115;
		public static final int viewStyleSwitch = 0x7f080050;
		public static final int view_outerglowframelayout = 0x7f08008e;
		public static final int viewfinder_view = 0x7f080143;

	}

	public static final class layout {
		public static final int activity_main = 0x7f030000;
		public static final int activity_player = 0x7f030001;
		public static final int category_item = 0x7f030002;
		public static final int comment_list_item = 0x7f030003;
		public static final int dialog = 0x7f030004;
		public static final int dialog_playposition = 0x7f030005;
		public static final int dialog_playsetting = 0x7f030006;
		public static final int dialog_searchsubtitle = 0x7f030007;
		public static final int downloaddir_list_item = 0x7f030008;
		public static final int downloaded_item = 0x7f030009;
		public static final int downloading_item = 0x7f03000a;
		public static final int footer_view = 0x7f03000b;
		public static final int fragment_member = 0x7f03000c;
		public static final int fragment_member_comment = 0x7f03000d;
		public static final int fragment_member_comment_listview_item = 0x7f03000e;
		public static final int fragment_member_membercenter = 0x7f03000f;
		public static final int fragment_member_menu = 0x7f030010;
		public static final int fragment_membercenter_listview_item = 0x7f030011;
		public static final int fragment_membercenter_record_listviewitem = 0x7f030012;
		public static final int fragment_offline = 0x7f030013;
		public static final int fragment_offline_downloading = 0x7f030014;
		
		public static final int fragment_offline_local = 0x7f030015;
		public static final int fragment_offline_menu = 0x7f030016;
		public static final int fragment_setting = 0x7f030017;
		public static final int fragment_setting_about = 0x7f030018;
		public static final int fragment_setting_feedback = 0x7f030019;
		public static final int fragment_setting_menu = 0x7f03001a;
		public static final int fragment_setting_scan = 0x7f03001b;
		public static final int fragment_setting_scan_dir = 0x7f03001c;
		public static final int fragment_setting_scan_main = 0x7f03001d;
		public static final int fragment_setting_subtitles = 0x7f03001e;
		public static final int fragment_setting_tips = 0x7f03001f;
		public static final int fragment_setting_usehelp = 0x7f030020;
		public static final int fragment_textview = 0x7f030021;
		public static final int fragment_video = 0x7f030022;
		public static final int fragment_video_category = 0x7f030023;
		public static final int fragment_video_comment = 0x7f030024;
		public static final int fragment_video_detail = 0x7f030025;
		public static final int fragment_video_download = 0x7f030026;
		public static final int fragment_video_history = 0x7f030027;
		public static final int fragment_video_list = 0x7f030028;
		public static final int fragment_video_order = 0x7f030029;
		public static final int history_item = 0x7f03002a;
		public static final int local_item = 0x7f03002b;
		public static final int login = 0x7f03002c;
		public static final int main = 0x7f03002d;
		public static final int network_error = 0x7f03002e;
		public static final int play_offline_dashed = 0x7f03002f;
		public static final int play_offline_downloaditem = 0x7f030030;
		public static final int play_offline_subtitleitem = 0x7f030031;
		public static final int play_offline_title = 0x7f030032;
		public static final int playlist_item = 0x7f030033;
		public static final int radiobutton = 0x7f030034;
		public static final int register = 0x7f030035;
		public static final int scan_main_item = 0x7f030036;
		public static final int search_head = 0x7f030037;
		public static final int search_item = 0x7f030038;
		public static final int searchsubtitle_item = 0x7f030039;
		public static final int setting_listview_header = 0x7f03003a;
		public static final int spinner_dropdown_list = 0x7f03003b;
		public static final int spinner_item = 0x7f03003c;
		public static final int textadapter_item = 0x7f03003d;
		public static final int upgrade = 0x7f03003e;
		public static final int video_category_title = 0x7f03003f;
		public static final int video_list_grid_item = 0x7f030040;
		public static final int vrdialog = 0x7f030041;
		public static final int welcome = 0x7f030042;
	}
}
