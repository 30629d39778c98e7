/*
 * Gathers the app's string and animation resource ids into two nested holders, so callers write
 * ResourceIds.StringIds.name or ResourceIds.AnimIds.name instead of reaching into R. Each field
 * takes its value from the same-named field of R.string or R.anim and adds no logic of its own.
 * Callers pass these ints to Android lookups such as Context.getString, TextView.setText(int) or
 * AnimationUtils.loadAnimation. Those lookups resolve each id against the resources that match the
 * current configuration. Nothing changes after class initialization, and no call order is needed.
 */
package com.brivetor.common;

/**
 * 资源ID
 * 
 */
public final class ResourceIds
{
	/**
	 * 资源Values文件夹的字符串ID
	 */
	public static final class StringIds
	{
		/* ABC start */
		public static final int abc_action_bar_home_description       = R.string.abc_action_bar_home_description;   
	    /**
	     * No import names R, so R here resolves to com.brivetor.common.R. Every constant in this file
	     * copies a field of that generated class, and renaming or removing a string resource
	     * breaks compilation here, not at run time.
	     */
	    public static final int abc_action_bar_home_description_format = R.string.abc_action_bar_home_description_format;
	    /**
	     * The id does not show whether the text holds format specifiers. If it does,
	     * Context.getString(id) returns the text with the specifiers still in it. getString(id,
	     * args) fills them through String.format, and a specifier with no matching argument throws
	     * MissingFormatArgumentException at that call.
	     */
	    public static final int abc_action_bar_home_subtitle_description_format  = R.string.abc_action_bar_home_subtitle_description_format;
	    public static final int abc_action_bar_up_description          = R.string.abc_action_bar_up_description;         
	    public static final int abc_action_menu_overflow_description  = R.string.abc_action_menu_overflow_description; 
	    public static final int abc_action_mode_done                  = R.string.abc_action_mode_done;                  
	    public static final int abc_activity_chooser_view_see_all     = R.string.abc_activity_chooser_view_see_all;     
	    public static final int abc_activitychooserview_choose_application    = R.string.abc_activitychooserview_choose_application;   
	    public static final int abc_capital_off                       = R.string.abc_capital_off;                       
	    public static final int abc_capital_on                        = R.string.abc_capital_on;                        
	    /**
	     * The text for an id is chosen when it is read, because Resources picks the values folder
	     * that best matches the current locale and configuration. A string read once and kept in a
	     * field stays in the old language after a locale change, while reading again by id follows
	     * the change.
	     */
	    public static final int abc_font_family_body_1_material       = R.string.abc_font_family_body_1_material;       
	    public static final int abc_font_family_body_2_material       = R.string.abc_font_family_body_2_material;       
	    public static final int abc_font_family_button_material       = R.string.abc_font_family_button_material;       
	    public static final int abc_font_family_caption_material      = R.string.abc_font_family_caption_material;      
	    public static final int abc_font_family_display_1_material    = R.string.abc_font_family_display_1_material;    
	    public static final int abc_font_family_display_2_material    = R.string.abc_font_family_display_2_material;    
	    public static final int abc_font_family_display_3_material    = R.string.abc_font_family_display_3_material;    
	    public static final int abc_font_family_display_4_material    = R.string.abc_font_family_display_4_material;    
	    public static final int abc_font_family_headline_material     = R.string.abc_font_family_headline_material;     
	    public static final int abc_font_family_menu_material         = R.string.abc_font_family_menu_material;         
	    public static final int abc_font_family_subhead_material      = R.string.abc_font_family_subhead_material;      
	    public static final int abc_font_family_title_material        = R.string.abc_font_family_title_material;        
	    public static final int abc_search_hint                       = R.string.abc_search_hint;                       
	    /**
	     * Where one of these ids feeds View.setContentDescription, which takes a CharSequence
	     * rather than an int, it must first go through getText or getString. Passing the raw int
	     * to a CharSequence parameter is not possible, so the compiler catches that mix-up.
	     */
	    public static final int abc_searchview_description_clear      = R.string.abc_searchview_description_clear;      
	    public static final int abc_searchview_description_query      = R.string.abc_searchview_description_query;      
	    public static final int abc_searchview_description_search     = R.string.abc_searchview_description_search;     
	    public static final int abc_searchview_description_submit     = R.string.abc_searchview_description_submit;     
	    public static final int abc_searchview_description_voice      = R.string.abc_searchview_description_voice;      
	    /**
	     * share_with and share_with_application are two independent resources with two ids.
	     * Editing the text of one leaves the other unchanged, and no field here links the pair.
	     */
	    public static final int abc_shareactionprovider_share_with    = R.string.abc_shareactionprovider_share_with;    
	    public static final int abc_shareactionprovider_share_with_application    = R.string.abc_shareactionprovider_share_with_application;
	    /**
	     * The ABC start and end markers only group lines for the eye. Moving a field outside them
	     * changes nothing, because each value is bound to R by name alone.
	     */
	    public static final int abc_toolbar_collapse_description      = R.string.abc_toolbar_collapse_description;
	    /* ABC end */
		
		/**
		 * ActionBar 的菜单栏 Search 的 Title
		 */
		public static final int search_menu_title = R.string.search_menu_title;
		
		/**
		 * At run time these values are plain ints with no link back to their names.
		 * Resources.getResourceEntryName(id) turns one, such as the value of app_name, back into
		 * its name, which helps when logging which text failed to load.
		 */
		public static final int app_name = R.string.app_name;
		public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
		/**
		 * Only the int is copied here, so a missing translation does not fail at class load. An id
		 * with no entry for the current configuration and no default makes getString throw
		 * Resources.NotFoundException at the lookup call itself.
		 */
		public static final int data_empty = R.string.data_empty;
		
        /**
         *  首页
         */
		public static final int main_no_data= R.string.main_no_data;
		/**
		 * week_zero to week_six are seven separate fields. Nothing here guarantees that their ids
		 * are consecutive or in numeric order, so adding a day index to week_zero does not reach
		 * week_three. Map a day index through an explicit array of these seven fields instead.
		 */
		public static final int week_zero = R.string.week_zero;
		public static final int week_one = R.string.week_one;
		public static final int week_two = R.string.week_two;
		public static final int week_three = R.string.week_three;
		public static final int week_four = R.string.week_four;
		public static final int week_five = R.string.week_five;
		public static final int week_six = R.string.week_six;
		public static final int video_play = R.string.video_play;
		public static final int video_area = R.string.video_area;
		public static final int video_type = R.string.video_type;
		public static final int video_language = R.string.video_language;
		public static final int video_director = R.string.video_director;
		public static final int video_season = R.string.video_season;
		/**
		 * If R's fields are not compile-time constants, the first read of any StringIds field
		 * initializes the whole nested class. Reading main_title_movies then assigns every field
		 * in StringIds at once. AnimIds is initialized on its own, at its own first use.
		 */
		public static final int main_title_movies = R.string.main_title_movies;
		public static final int main_title_show = R.string.main_title_show;
		public static final int main_title_tv_serials = R.string.main_title_tv_serials;
		public static final int main_title_recommend = R.string.main_title_recommend;
		public static final int main_title_newest = R.string.main_title_newest;
		public static final int main_movie_type_hot = R.string.main_movie_type_hot;
		/**
		 * The capital R in main_movie_type_Rank must match the R field exactly, because Java
		 * identifiers and resource names are case-sensitive. Writing main_movie_type_rank here
		 * would not compile.
		 */
		public static final int main_movie_type_Rank = R.string.main_movie_type_Rank;
		public static final int main_movie_type_latest = R.string.main_movie_type_latest;
		public static final int main_by_genres = R.string.main_by_genres;
		
		/**
         * 视频播放页面
         */
        public static final int line_is_playing = R.string.line_is_playing;
        public static final int episode_is_using = R.string.episode_is_using;
        public static final int resolution_is_playing = R.string.resolution_is_playing;
        /**
         * item_video_selected and item_video_unselected are distinct ids with no field tying them
         * together. A caller that shows one or the other has to choose between them itself, for
         * example by a boolean.
         */
        public static final int item_video_selected = R.string.item_video_selected;
        public static final int item_video_unselected = R.string.item_video_unselected;
        public static final int subtitle_is_using = R.string.subtitle_is_using;
        public static final int audio_is_playing = R.string.audio_is_playing;
        public static final int video_is_using = R.string.video_is_using;
        /**
         * press_again_to_exit_play and press_again_to_exit further down are separate resources.
         * Changing one text leaves the other as it was.
         */
        public static final int press_again_to_exit_play = R.string.press_again_to_exit_play;
        public static final int video_img_fav = R.string.video_img_fav;
        public static final int video_img_feedback = R.string.video_img_feedback;
        public static final int video_img_subtitle = R.string.video_img_subtitle;
        public static final int video_img_line = R.string.video_img_line;
        public static final int video_img_decoder = R.string.video_img_decoder;
        public static final int video_img_audio = R.string.video_img_audio;
        public static final int video_img_size = R.string.video_img_size;
        public static final int video_img_episodes = R.string.video_img_episodes;
        public static final int video_img_evaluate = R.string.video_img_evaluate;
        public static final int video_release_time = R.string.video_release_time;
        public static final int play_info_evaluate = R.string.play_info_evaluate;
        /**
         * The double underscore in play_info__evaluate_time, play_info__episodes and
         * play_info__recommend is part of each name. It has to appear the same way in R and in the
         * resource XML for the line to compile.
         */
        public static final int play_info__evaluate_time = R.string.play_info__evaluate_time;
        public static final int play_info__episodes = R.string.play_info__episodes;
        public static final int play_info__recommend = R.string.play_info__recommend;
        public static final int play_definition = R.string.play_definition;
        public static final int play_line_1 = R.string.play_line_1;
        public static final int play_line_2 = R.string.play_line_2;
        public static final int play_hd = R.string.play_hd;
        public static final int play_fhd = R.string.play_fhd;
        public static final int play_sd = R.string.play_sd;
        /**
         * A resource name becomes a Java field, so it may contain digits but may not begin with
         * one. A name made of only 2k could not exist, which is why the id carries the play_
         * prefix.
         */
        public static final int play_2k = R.string.play_2k;
        public static final int play_audio = R.string.play_audio;
        public static final int play_completed = R.string.play_completed;
        public static final int press_again_to_exit = R.string.press_again_to_exit;
        public static final int force_closed = R.string.force_closed;
        public static final int msg_result_empty = R.string.msg_result_empty;
        /**
         * Toast.makeText has an overload that takes a resource id directly and resolves the text
         * when it is called. It throws Resources.NotFoundException if the id has no matching
         * entry.
         */
        public static final int msg_network_check = R.string.msg_network_check;
        public static final int search_result_empty =  R.string.search_result_empty;
        
        /**
         * 视频详情
         */
        public static final int video_no_subtitle = R.string.video_no_subtitle;
        public static final int video_subtitle = R.string.video_subtitle;
        public static final int video_long = R.string.video_long;
        public static final int video_long_empty = R.string.video_long_empty;
        public static final int video_score = R.string.video_score;
        public static final int video_sum = R.string.video_sum;
        public static final int video_star = R.string.video_star;
        public static final int video_episodes = R.string.video_episodes;
        public static final int video_des = R.string.video_des;
        public static final int video_favorite = R.string.video_favorite;
        public static final int video_miss = R.string.video_miss;
        public static final int video_continue = R.string.video_continue;
        /**
         * Search the resource XML by the exact spelling video_unfvorite. The Java field and the
         * name attribute must agree character for character.
         */
        public static final int video_unfvorite = R.string.video_unfvorite;
        public static final int video_page_up = R.string.video_page_up;
        public static final int video_page_down = R.string.video_page_down;
        /**
         * The same exact-match rule applies to video_no_more_date, and the resource carries that
         * name in the XML.
         */
        public static final int video_no_more_date = R.string.video_no_more_date;
        public static final int video_caching = R.string.video_caching;
        public static final int video_cache_fail = R.string.video_cache_fail;
        public static final int video_cache_space_short = R.string.video_cache_space_short;
        public static final int video_cache_task_add = R.string.video_cache_task_add;
        public static final int video_cache_task_sub = R.string.video_cache_task_sub;
        public static final int vod_video_time = R.string.vod_video_time;
        
        
        // DialogTitle
        public static final int category_pwd = R.string.category_pwd;
        /**
         * Dialog builders accept these ints directly, for example
         * AlertDialog.Builder.setTitle(int). The builder resolves the text when that call runs,
         * not when the dialog is shown.
         */
        public static final int category_pwd_submit = R.string.category_pwd_submit;
        
        /**
         * 登陆页面
         */
        public static final int login_check_network = R.string.login_check_network;
        public static final int login_connect = R.string.login_connect;
        public static final int login_fail = R.string.login_fail;
        public static final int login_status = R.string.login_status;
        /**
         * getString flattens styled text to plain characters, while getText keeps spans such as
         * bold markup. A caller that needs styling from an id like this must use getText and a
         * view that accepts a CharSequence.
         */
        public static final int login_error_code = R.string.login_error_code;
        public static final int login_id_default = R.string.login_id_default;
        public static final int login_fail_not_my_box = R.string.login_fail_not_my_box;
        public static final int login_id_not_empty = R.string.login_id_not_empty;
        public static final int login_code_not_empty = R.string.login_code_not_empty;
        public static final int login_phone_code_none = R.string.login_phone_code_none;
        public static final int login_phoneCode_activate_over = R.string.login_phoneCode_activate_over;
        public static final int login_code_remind = R.string.login_code_remind;
        public static final int login_dialog_message = R.string.login_dialog_message;
        public static final int tip_check_feedback = R.string.tip_check_feedback;
        public static final int login_id = R.string.login_id;
        public static final int login_code = R.string.login_code;
        public static final int login_phone_code = R.string.login_phone_code;

        /**
         * The extra space between int and the field name is ignored by the compiler, and the field
         * behaves like the others.
         */
        public static final int  own_login_not_get_id = R.string.own_login_not_get_id;
        
        /**
         * 远程解绑页面
         */
        public static final int timeout_active_error = R.string.timeout_active_error;
        public static final int msg_not_get_id = R.string.msg_not_get_id;
        public static final int id_other_device_login = R.string.id_other_device_login;
        public static final int your_code_is_expired = R.string.your_code_is_expired;
        public static final int code_will_be_expired = R.string.code_will_be_expired;
        public static final int code_is_well = R.string.code_is_well;
        
        
        /**
         * 左侧菜单
         */
        public static final int main_favorite = R.string.main_favorite;
        public static final int main_history = R.string.main_history;
        public static final int main_download = R.string.main_download;
        public static final int main_setting = R.string.main_setting;
        public static final int main_app_app_download = R.string.main_app_app_download;
        public static final int main_app_app_device_management = R.string.main_app_app_device_management;
        public static final int main_search = R.string.main_search;
        public static final int main_app_upload_log = R.string.main_app_upload_log;
        public static final int main_update = R.string.main_update;
        public static final int main_wipe_cache = R.string.main_wipe_cache;
        public static final int main_about_us = R.string.main_about_us;
        public static final int main_setting_app = R.string.main_setting_app;
        public static final int main_message = R.string.main_message;
        public static final int main_account = R.string.main_account;
        
        /**
         * 鉴权失败提示
         */
        public static final int msg_play_fail = R.string.msg_play_fail;
        public static final int evaluate_video_ok = R.string.evaluate_video_ok;
        public static final int evaluate_video_fail = R.string.evaluate_video_fail;
        public static final int add_favorite = R.string.add_favorite;
        public static final int cancel_favorite = R.string.cancel_favorite;
        public static final int msg_network_disconnection = R.string.msg_network_disconnection;
        
        /**
         * 手机号码登陆页面
         */
        public static final int dialog_login = R.string.dialog_login;
        public static final int dialog_no_login = R.string.dialog_no_login;
        public static final int dialog_net_break = R.string.dialog_net_break;
        public static final int load_data_fail = R.string.load_data_fail;
        
        /**
         * 播放历史页面
         */
        public static final int fav_menu_delete = R.string.fav_menu_delete;
        public static final int history_delete_remind = R.string.history_delete_remind;
        public static final int history_all = R.string.history_all;
        public static final int history_more = R.string.history_more;
        public static final int history_today = R.string.history_today;
        public static final int history_yesterday = R.string.history_yesterday;
        public static final int fav_delete = R.string.fav_delete;
        
        /**
         * 收藏页面
         */
        public static final int fav_delete_all = R.string.fav_delete_all;
        public static final int fav_tv = R.string.fav_tv;
        public static final int fav_movies = R.string.fav_movies;
        public static final int fav_all = R.string.fav_all;
        public static final int fav_show = R.string.fav_show;
        public static final int adult_video_not_add_favorite = R.string.adult_video_not_add_favorite;
        
        
        
        /**
         * 筛选页面
         */
        public static final int filter_genre = R.string.filter_genre;
        public static final int filter_result_empty = R.string.filter_result_empty;
        
        /**
         * 类别页面
         */
        public static final int category_category = R.string.category_category;
        public static final int category_filter = R.string.category_filter;
        public static final int category_menu_filter = R.string.category_menu_filter;
        public static final int category_page = R.string.category_page;
        public static final int category_lock = R.string.category_lock;
        public static final int category_lock_switch = R.string.category_lock_switch;
        public static final int category_set_pwd = R.string.category_set_pwd;
        public static final int category_pwd_off = R.string.category_pwd_off;
        public static final int category_pwd_on = R.string.category_pwd_on;
        /**
         * unbind_device_ok sits under the category section, and unbind_device_fail sits under
         * device management further down. Section headers are only comments, so a field's position
         * in this file affects neither its value nor its access.
         */
        public static final int unbind_device_ok = R.string.unbind_device_ok;
        
        
        /**
         * 锁定页面
         */
        public static final int lock_pwd = R.string.lock_pwd;
        public static final int lock_set_pwd = R.string.lock_set_pwd;
        public static final int lock_old_pwd = R.string.lock_old_pwd;
        public static final int lock_old_pwd_fail = R.string.lock_old_pwd_fail;
        public static final int lock_new_pwd = R.string.lock_new_pwd;
        public static final int lock_new_pwd_again_format_fail = R.string.lock_new_pwd_again_format_fail;
        public static final int lock_new_pwd_format_fail = R.string.lock_new_pwd_format_fail;
        public static final int lock_new_pwd_again = R.string.lock_new_pwd_again;
        public static final int lock_pwd_fail = R.string.lock_pwd_fail;
        public static final int lock_pwd_ok = R.string.lock_pwd_ok;
        public static final int lock_pwd_remind = R.string.lock_pwd_remind;
        public static final int lock_set_pwd_ok = R.string.lock_set_pwd_ok;
        public static final int lock_switch_open_ok = R.string.lock_switch_open_ok;
        /**
         * The title id and its zero to four variants make six separate resources. As with the week
         * ids, nothing here orders them numerically, so an index from zero to four needs an
         * explicit array of these fields.
         */
        public static final int column_resource_sorting = R.string.column_resource_sorting;
        public static final int column_resource_sorting_zero = R.string.column_resource_sorting_zero;
        public static final int column_resource_sorting_one = R.string.column_resource_sorting_one;
        public static final int column_resource_sorting_two = R.string.column_resource_sorting_two;
        public static final int column_resource_sorting_three = R.string.column_resource_sorting_three;
        public static final int column_resource_sorting_four = R.string.column_resource_sorting_four;
        
        /**
         * 应用下载
         */
        public static final int app_download_no_download = R.string.app_download_no_download;
        public static final int app_download_version_name = R.string.app_download_version_name;
        
        /**
         * 上传日志
         */
        public static final int upload_log_remind = R.string.upload_log_remind;
        /**
         * Reading upload_log_time_internal returns whatever text the resource holds. If that text
         * carries a specifier for a time value, the caller must pass the argument through
         * getString(id, args) so that it is filled in.
         */
        public static final int upload_log_time_internal = R.string.upload_log_time_internal;
        public static final int upload_log_start = R.string.upload_log_start;
        public static final int upload_log_cancel = R.string.upload_log_cancel;
        public static final int upload_log_fail = R.string.upload_log_fail;
        public static final int upload_log_doing = R.string.upload_log_doing;
        public static final int upload_log_ok = R.string.upload_log_ok;
        public static final int upload_log_remind_by_mobile = R.string.upload_log_remind_by_mobile;
        public static final int upload_log_start_again = R.string.upload_log_start_again;
        
        /**
         * 意见反馈
         */
        public static final int feedback = R.string.feedback;
        public static final int feedback_hint = R.string.feedback_hint;
        public static final int feedback_info_empty = R.string.feedback_info_empty;
        public static final int feedback_name_hint = R.string.feedback_name_hint;
        public static final int feedback_info_hint = R.string.feedback_info_hint;
        public static final int feedback_contact_hint = R.string.feedback_contact_hint;
        public static final int feedback_submit = R.string.feedback_submit;
        public static final int feedback_submit_fail = R.string.feedback_submit_fail;
        public static final int feedback_submit_ok = R.string.feedback_submit_ok;
        /**
         * left_right_select_episodes appears under the feedback header. The header does not scope
         * or restrict it in any way.
         */
        public static final int left_right_select_episodes = R.string.left_right_select_episodes;
        
        /**
         * 设备管理
         */
        public static final int device_management_code = R.string.device_management_code;
        public static final int device_management_id = R.string.device_management_id;
        public static final int device_management_active_time = R.string.device_management_active_time;
        public static final int device_management_unbind = R.string.device_management_unbind;
        public static final int unbind_device_fail = R.string.unbind_device_fail;
        public static final int device_management_result_empty = R.string.device_management_result_empty;
        
        /**
         * 清除缓存
         */
        public static final int wipe_cache_all = R.string.wipe_cache_all;
        public static final int wipe_cache_cache = R.string.wipe_cache_cache;
        public static final int wipe_cache_clear = R.string.wipe_cache_clear;
        /**
         * Each wipe_ id only names text. Whatever clearing the app performs is not triggered by
         * reading these fields.
         */
        public static final int wipe_cache_clear_ok = R.string.wipe_cache_clear_ok;
        public static final int wipe_cache_favorite = R.string.wipe_cache_favorite;
        public static final int wipe_cache_history = R.string.wipe_cache_history;
        public static final int wipe_clear_all = R.string.wipe_clear_all;
        public static final int wipe_clear_download = R.string.wipe_clear_download;
        public static final int wipe_clear_fav = R.string.wipe_clear_fav;
        public static final int wipe_clear_history = R.string.wipe_clear_history;
        
        /**
         * 日志提示
         */
        public static final int log_collecting = R.string.log_collecting;
        public static final int log_collecting_wait = R.string.log_collecting_wait;
        
        /**
         * 关于我们
         */
        public static final int about_us_device = R.string.about_us_device;
        public static final int about_us_ip_address = R.string.about_us_ip_address;
        public static final int about_us_wifi_mac = R.string.about_us_wifi_mac;
        public static final int about_us_eth_mac = R.string.about_us_eth_mac;
        public static final int about_us_system_version = R.string.about_us_system_version;
        /**
         * Ids such as about_us_app_version give only a label. Any value shown beside the label has
         * to come from elsewhere, for example PackageManager for the version.
         */
        public static final int about_us_app_version = R.string.about_us_app_version;
        public static final int about_us_user_id = R.string.about_us_user_id;
        public static final int about_us_user_code = R.string.about_us_user_code;
        public static final int about_us_super_system = R.string.about_us_super_system;
        public static final int about_us_super_yes = R.string.about_us_super_yes;
        public static final int about_us_super_no = R.string.about_us_super_no;
        
        /**
         * 升级
         */
        public static final int update_newest_version  = R.string.update_newest_version ;
        public static final int update_title = R.string.update_title;
        public static final int update_apk_fail = R.string.update_apk_fail;
        public static final int update_apk_fail_again = R.string.update_apk_fail_again;
        public static final int update_install_cancel = R.string.update_install_cancel;
        public static final int update_install_install = R.string.update_install_install;
        /**
         * Two ids that yield the same text in one locale are still separate resources, because
         * each name gets its own entry in R.string. Their texts can differ in other locales.
         */
        public static final int update_install_title = R.string.update_install_title;
        public static final int update_complete_title = R.string.update_complete_title;
        public static final int update_complete_ok = R.string.update_complete_ok;
        
        
        /**
         * 设置
         */
        public static final int setting_release_note = R.string.setting_release_note;
        public static final int setting_current_speed = R.string.setting_current_speed;
        public static final int setting_average_speed = R.string.setting_average_speed;
        public static final int setting_speed_begin_test = R.string.setting_speed_begin_test;
        public static final int setting_speed_test = R.string.setting_speed_test;
        public static final int setting_about_device = R.string.setting_about_device;
        public static final int setting_about_app = R.string.setting_about_app;
        public static final int setting_restart_speed_test = R.string.setting_restart_speed_test;
        public static final int setting_restart_speed_testing = R.string.setting_restart_speed_testing;

        /**
         * 其他
         */
        public static final int click_switch_audio = R.string.click_switch_audio;
        public static final int account_no_permission = R.string.account_no_permission;
        public static final int app_crash_reminder = R.string.app_crash_reminder;
        public static final int app_faq = R.string.app_faq;
        public static final int app_instruction = R.string.app_instruction;
        
        /**
		 * 下载
		 */
        public static final int cache_data_empty = R.string.cache_data_empty;
        
        
        // 其他
        public static final int download_download = R.string.download_download;
        public static final int download_downloading = R.string.download_downloading;
        /**
         * Read download_task_no_than_three as a plain id like the rest. Its value is whatever
         * R.string assigns to that exact name.
         */
        public static final int download_task_no_than_three = R.string.download_task_no_than_three;
       
        // 不支持硬解码
        public static final int version_no_support_hw = R.string.version_no_support_hw;
        
        public static final int ensure_exit_app = R.string.ensure_exit_app;
        
        /**
         * 本地视频
         */
        public static final int local_file_no_exist = R.string.local_file_no_exist;

        public static final int msg_version_name = R.string.msg_version_name;
        /**
         * msg_version_name and msg_version_des are read separately. A caller that shows both makes
         * two lookups, and each one follows the current locale on its own.
         */
        public static final int msg_version_des = R.string.msg_version_des;
        
        // 视频文件寻找字幕
        public static final int  local_video_finding_subtitle = R.string.local_video_finding_subtitle;
        /**
         * Like every constant here, these four ids are stable only within one build. Values can
         * change whenever the resources are regenerated, so they should not be stored in
         * preferences or files across app updates.
         */
        public static final int  local_video_find_subtitle_no_network = R.string.local_video_find_subtitle_no_network;
        public static final int  local_video_find_subtitle_ok = R.string.local_video_find_subtitle_ok;
        public static final int  local_video_find_subtitle_fail = R.string.local_video_find_subtitle_fail;
    }
	
	/**
	 * 资源Values文件夹的动画ID
	 */
	public static final class AnimIds
	{
		/**
		 * AnimIds holds R.anim ids, which differ from R.string ids in their type byte. In an id
		 * such as 0x7f040001, the top byte 0x7f is the package, 0x04 is the type and 0x0001 is the
		 * entry. Passing an AnimIds value to getString therefore finds no string and throws
		 * Resources.NotFoundException.
		 */
		public static final int abc_fade_in = R.anim.abc_fade_in;
		public static final int abc_fade_out = R.anim.abc_fade_out;
		public static final int abc_grow_fade_in_from_bottom = R.anim.abc_grow_fade_in_from_bottom;
		public static final int abc_popup_enter = R.anim.abc_popup_enter;
		public static final int abc_popup_exit = R.anim.abc_popup_exit;
		public static final int abc_shrink_fade_out_from_bottom = R.anim.abc_shrink_fade_out_from_bottom;
		public static final int abc_slide_in_bottom = R.anim.abc_slide_in_bottom;
		public static final int abc_slide_in_top = R.anim.abc_slide_in_top;
		public static final int abc_slide_out_bottom = R.anim.abc_slide_out_bottom;
		public static final int abc_slide_out_top = R.anim.abc_slide_out_top;
		/**
		 * AnimationUtils.loadAnimation(context, id) parses the animation XML on each call and
		 * returns a new Animation. Duration and repeat settings come from that XML, not from this
		 * field, so changing the shake means editing the resource.
		 */
		public static final int repeat_time_shake = R.anim.repeat_time_shake;
		public static final int left_to_right_shake = R.anim.left_to_right_shake;
		/**
		 * A loaded Animation runs through View.startAnimation. Starting a new one on the same view
		 * replaces the one already running there.
		 */
		public static final int top_to_bottom_shake = R.anim.top_to_bottom_shake;
	}
}
