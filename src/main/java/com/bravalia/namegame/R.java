package com.bravalia.namegame;

/* Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int zoom=0x7f040000;
    }
    public static final class attr {
        public static final int animation=0x7f010016;
        public static final int banner_type=0x7f010015;
        public static final int buttonBarButtonStyle=0x7f010013;
        public static final int buttonBarStyle=0x7f010012;
        public static final int canShowMR=0x7f010018;
        /**
         * Reference to a drawable which should be used as background of the 'Done' button.
         */
        public static final int done_button_background=0x7f010006;
        /**
         * The text on the 'Done' button. If this is not specified, the default text  is used.
         */
        public static final int done_button_text=0x7f010004;
        /**
         * A comma separated list of fields to display in the description under the Friend's
         * name in the list of friends.
         */
        public static final int extra_fields=0x7f010001;
        /**
         * Boolean attribute indicating whether multiple selection is allowed.
         */
        public static final int multi_select=0x7f010007;
        /**
         * Integer attribute for specifying the minimum radius around a point for which results
         * are desired.
         */
        public static final int radius_in_meters=0x7f010008;
        /**
         * Integer attribute for specifying the maximum number of results that should be
         * returned for a search.
         */
        public static final int results_limit=0x7f010009;
        /**
         * String attribute to represent the text that should be used for a search query.
         */
        public static final int search_text=0x7f01000a;
        public static final int show_pictures=0x7f010000;
        /**
         * Boolean attribute indicating whether search box should be shown.
         */
        public static final int show_search_box=0x7f01000b;
        /**
         * Whether to show the title bar.
         */
        public static final int show_title_bar=0x7f010002;
        public static final int title_text=0x7f010003;
        /**
         * Reference to a drawable which should be used as background for the texts at the top.
         */
        public static final int title_bar_background=0x7f010005;
        public static final int placementType=0x7f010017;
        public static final int test_mode=0x7f010014;
        public static final int confirm_logout=0x7f01000c;
        public static final int is_cropped=0x7f010011;
        public static final int logout_text=0x7f01000f;
        public static final int preset_size=0x7f010010;
        public static final int fetch_user_info=0x7f01000d;
        public static final int login_text=0x7f01000e;
    }
    public static final class color {
        public static final int com_facebook_picker_search_bar_background=0x7f080000;
        public static final int com_facebook_picker_search_bar_text=0x7f080001;
        public static final int dark_main=0x7f080002;
        public static final int btn_blue=0x7f080003;
        public static final int btn_blue_pressed=0x7f080004;
        public static final int blue_text=0x7f080005;
        public static final int blue_bg=0x7f080006;
        public static final int dark_text=0x7f080007;
        public static final int fb_blue=0x7f080008;
        public static final int com_facebook_blue=0x7f080009;
        public static final int com_facebook_usersettingsfragment_connected_text_color=0x7f08000a;
        public static final int com_facebook_usersettingsfragment_connected_shadow_color=0x7f08000b;
        public static final int com_facebook_usersettingsfragment_not_connected_text_color=0x7f08000c;
        public static final int com_facebook_loginview_text_color=0x7f08000d;
        public static final int black_overlay=0x7f08000e;
        public static final int blue_bar=0x7f08000f;
        public static final int blue_bar2=0x7f080010;
        public static final int blue_input=0x7f080011;
        public static final int yellow=0x7f080012;
        public static final int green=0x7f080013;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f07000b;
        public static final int activity_vertical_margin=0x7f07000c;
        public static final int btn_height=0x7f07000a;
        public static final int btn_margin_bottom=0x7f070009;
        public static final int btn_textsize=0x7f070008;
        public static final int com_facebook_picker_place_image_size=0x7f070000;
        public static final int com_facebook_picker_divider_width=0x7f070001;
        public static final int com_facebook_usersettingsfragment_profile_picture_width=0x7f070002;
        public static final int com_facebook_usersettingsfragment_profile_picture_height=0x7f070003;
        public static final int com_facebook_loginview_text_size=0x7f070004;
        public static final int com_facebook_profilepictureview_preset_size_small=0x7f070005;
        public static final int com_facebook_profilepictureview_preset_size_normal=0x7f070006;
        public static final int com_facebook_profilepictureview_preset_size_large=0x7f070007;
        public static final int btn_margin_top=0x7f07000d;
        public static final int margin_right=0x7f07000e;
        public static final int margin_top=0x7f07000f;
        public static final int margin_top2=0x7f070010;
        public static final int letter_size=0x7f070011;
        public static final int margin=0x7f070012;
        public static final int stroke=0x7f070013;
        public static final int stroke_neg=0x7f070014;
        public static final int main_btn_margin_buttom=0x7f070015;
        public static final int main_btn_margin_lr=0x7f070016;
        public static final int main_btn_textsize=0x7f070017;
        public static final int main_btn_info_textsize=0x7f070018;
    }
    public static final class drawable {
        public static final int action_btn=0x7f020000;
        public static final int back=0x7f020001;
        public static final int back_btn=0x7f020002;
        public static final int bar=0x7f020003;
        public static final int bg=0x7f020004;
        public static final int bg2=0x7f020005;
        public static final int coin=0x7f020006;
        public static final int com_facebook_button_blue=0x7f020007;
        public static final int com_facebook_button_blue_focused=0x7f020008;
        public static final int com_facebook_button_blue_normal=0x7f020009;
        public static final int com_facebook_button_blue_pressed=0x7f02000a;
        public static final int com_facebook_button_check=0x7f02000b;
        public static final int com_facebook_button_check_off=0x7f02000c;
        public static final int com_facebook_button_check_on=0x7f02000d;
        public static final int com_facebook_button_grey_focused=0x7f02000e;
        public static final int com_facebook_button_grey_normal=0x7f02000f;
        public static final int com_facebook_button_grey_pressed=0x7f020010;
        public static final int com_facebook_close=0x7f020011;
        public static final int com_facebook_list_divider=0x7f020012;
        public static final int com_facebook_list_section_header_background=0x7f020013;
        public static final int com_facebook_loginbutton_silver=0x7f020014;
        public static final int com_facebook_logo=0x7f020015;
        public static final int com_facebook_picker_item_background=0x7f020016;
        public static final int com_facebook_picker_list_focused=0x7f020017;
        public static final int com_facebook_picker_list_longpressed=0x7f020018;
        public static final int com_facebook_picker_list_pressed=0x7f020019;
        public static final int com_facebook_picker_list_selector=0x7f02001a;
        public static final int com_facebook_picker_list_selector_background_transition=0x7f02001b;
        public static final int com_facebook_picker_list_selector_disabled=0x7f02001c;
        public static final int com_facebook_picker_magnifier=0x7f02001d;
        public static final int com_facebook_picker_top_button=0x7f02001e;
        public static final int com_facebook_place_default_icon=0x7f02001f;
        public static final int com_facebook_profile_default_icon=0x7f020020;
        public static final int com_facebook_profile_picture_blank_portrait=0x7f020021;
        public static final int com_facebook_profile_picture_blank_square=0x7f020022;
        public static final int com_facebook_top_background=0x7f020023;
        public static final int com_facebook_top_button=0x7f020024;
        public static final int com_facebook_usersettingsfragment_background_gradient=0x7f020025;
        public static final int cover=0x7f020026;
        public static final int cover_default=0x7f020027;
        public static final int gameplay_bar=0x7f020028;
        public static final int gameplay_bg=0x7f020029;
        public static final int header=0x7f02002a;
        public static final int hint=0x7f02002b;
        public static final int ic_launcher=0x7f02002c;
        public static final int info_btn=0x7f02002d;
        public static final int info_btn_pressed=0x7f02002e;
        public static final int input=0x7f02002f;
        public static final int input_hint=0x7f020030;
        public static final int letters=0x7f020031;
        public static final int letters_hint=0x7f020032;
        public static final int load_btn=0x7f020033;
        public static final int load_btn_pressed=0x7f020034;
        public static final int overlay=0x7f020035;
        public static final int play_btn_blue=0x7f020036;
        public static final int play_btn_pressed_blue=0x7f020037;
        public static final int play_btn_xml=0x7f020038;
        public static final int points_to_earn=0x7f020039;
        public static final int ppic=0x7f02003a;
        public static final int profile=0x7f02003b;
        public static final int ribbon=0x7f02003c;
        public static final int start_btn_xml=0x7f02003d;
        public static final int trash=0x7f02003e;
        public static final int well_done=0x7f02003f;
        public static final int com_facebook_picker_default_separator_color = 0x7f020040;
    }
    public static final class id {
        public static final int large=0x7f060002;
        public static final int normal=0x7f060001;
        public static final int small=0x7f060000;
        public static final int textView1=0x7f060003;
        public static final int textView2=0x7f060004;
        public static final int textView3=0x7f060005;
        public static final int closeDialog=0x7f060006;
        public static final int LinearLayout1=0x7f060007;
        public static final int aboutBtn=0x7f06000c;
        public static final int tv=0x7f060008;
        public static final int play_btn=0x7f060009;
        public static final int authButton=0x7f06000a;
        public static final int authButton2=0x7f06000b;
        public static final int back=0x7f06000e;
        public static final int screen=0x7f06000d;
        public static final int level=0x7f06000f;
        public static final int coin=0x7f060010;
        public static final int hiddenLayout=0x7f060011;
        public static final int visibleLayout=0x7f060013;
        public static final int view_profile_picture=0x7f060012;
        public static final int RelativeLayout1=0x7f060014;
        public static final int fbCover=0x7f060015;
        public static final int overlay=0x7f060016;
        public static final int profilePicture=0x7f060017;
        public static final int fullname=0x7f060018;
        public static final int input_layout=0x7f060019;
        public static final int inputLayout01=0x7f06001a;
        public static final int inputLayout02=0x7f06001b;
        public static final int fbshare=0x7f06001c;
        public static final int revealLetter=0x7f06001d;
        public static final int removeLetters=0x7f06001e;
        public static final int check=0x7f06001f;
        public static final int notify=0x7f060020;
        public static final int textView=0x7f060021;
        public static final int imageView=0x7f060022;
        public static final int imageView1=0x7f060023;
        public static final int title=0x7f060024;
        public static final int com_facebook_picker_list_view=0x7f060025;
        public static final int com_facebook_picker_activity_circle=0x7f060026;
        public static final int com_facebook_login_activity_progress_bar=0x7f060027;
        public static final int com_facebook_picker_row_activity_circle=0x7f060028;
        public static final int com_facebook_picker_checkbox=0x7f060029;
        public static final int com_facebook_picker_image=0x7f06002a;
        public static final int com_facebook_picker_profile_pic_stub=0x7f06002b;
        public static final int com_facebook_picker_title=0x7f06002c;
        public static final int com_facebook_picker_checkbox_stub=0x7f06002d;
        public static final int com_facebook_picker_list_section_header=0x7f06002e;
        public static final int com_facebook_picker_divider=0x7f060031;
        public static final int com_facebook_picker_top_bar=0x7f06002f;
        public static final int com_facebook_picker_done_button=0x7f060030;
        public static final int com_facebook_picker_title_bar_stub=0x7f060032;
        public static final int com_facebook_picker_title_bar=0x7f060033;
        public static final int picker_subtitle=0x7f060034;
        public static final int com_facebook_picker_search_text=0x7f060036;
        public static final int com_facebook_search_bar_view=0x7f060035;
        public static final int com_facebook_usersettingsfragment_logo_image=0x7f060037;
        public static final int com_facebook_usersettingsfragment_profile_name=0x7f060038;
        public static final int com_facebook_usersettingsfragment_login_button=0x7f060039;
        public static final int progressBar1=0x7f06003a;
        public static final int progressBar2=0x7f06003b;
        public static final int downlaodText=0x7f06003c;
        public static final int myAdView=0x7f06003d;
        public static final int spinnerLayout=0x7f06003e;
        public static final int spinner=0x7f06003f;
        public static final int msgLayout=0x7f060040;
        public static final int screenshot_viewer=0x7f060041;
        public static final int message=0x7f060042;
        public static final int submitBtn=0x7f060044;
        public static final int cancelBtn=0x7f060043;
        public static final int ribbon=0x7f060045;
        public static final int ribbonImage=0x7f060046;
        public static final int levelWin=0x7f060047;
        public static final int playNextBtn=0x7f060048;
        public static final int back_to_menu=0x7f060049;
        public static final int action_settings=0x7f06004a;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int activity_fullscreen=0x7f030001;
        public static final int activity_game_play=0x7f030002;
        public static final int airsdk_notify=0x7f030003;
        public static final int com_facebook_friendpickerfragment=0x7f030004;
        public static final int com_facebook_login_activity_layout=0x7f030005;
        public static final int com_facebook_picker_activity_circle_row=0x7f030006;
        public static final int com_facebook_picker_checkbox=0x7f030007;
        public static final int com_facebook_picker_image=0x7f030008;
        public static final int com_facebook_picker_list_row=0x7f030009;
        public static final int com_facebook_picker_list_section_header=0x7f03000a;
        public static final int com_facebook_picker_search_box=0x7f03000b;
        public static final int com_facebook_picker_title_bar=0x7f03000c;
        public static final int com_facebook_picker_title_bar_stub=0x7f03000d;
        public static final int com_facebook_placepickerfragment=0x7f03000e;
        public static final int com_facebook_placepickerfragment_list_row=0x7f03000f;
        public static final int com_facebook_search_bar_layout=0x7f030010;
        public static final int com_facebook_usersettingsfragment=0x7f030011;
        public static final int download_files=0x7f030012;
        public static final int input_button=0x7f030013;
        public static final int letter_button=0x7f030014;
        public static final int share_dialog=0x7f030015;
        public static final int win_layout=0x7f030016;
    }
    public static final class menu {
        public static final int next_game=0x7f0b0000;
    }
    public static final class raw {
        public static final int bg_music=0x7f050000;
        public static final int correct=0x7f050001;
        public static final int wrong=0x7f050002;
    }
    public static final class string {
        public static final int com_facebook_dialogloginactivity_ok_button=0x7f090000;
        public static final int com_facebook_loginview_log_out_button=0x7f090001;
        public static final int com_facebook_loginview_log_in_button=0x7f090002;
        public static final int com_facebook_loginview_logged_in_as=0x7f090003;
        public static final int com_facebook_loginview_logged_in_using_facebook=0x7f090004;
        public static final int com_facebook_loginview_log_out_action=0x7f090005;
        public static final int com_facebook_loginview_cancel_action=0x7f090006;
        public static final int com_facebook_logo_content_description=0x7f090007;
        public static final int com_facebook_usersettingsfragment_log_in_button=0x7f090008;
        public static final int com_facebook_usersettingsfragment_logged_in=0x7f090009;
        public static final int com_facebook_usersettingsfragment_not_logged_in=0x7f09000a;
        public static final int com_facebook_placepicker_subtitle_format=0x7f09000b;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format=0x7f09000c;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format=0x7f09000d;
        public static final int com_facebook_picker_done_button_text=0x7f09000e;
        public static final int com_facebook_choose_friends=0x7f09000f;
        public static final int com_facebook_nearby=0x7f090010;
        public static final int com_facebook_loading=0x7f090011;
        public static final int com_facebook_internet_permission_error_title=0x7f090012;
        public static final int com_facebook_internet_permission_error_message=0x7f090013;
        public static final int com_facebook_requesterror_web_login=0x7f090014;
        public static final int com_facebook_requesterror_relogin=0x7f090015;
        public static final int com_facebook_requesterror_password_changed=0x7f090016;
        public static final int com_facebook_requesterror_reconnect=0x7f090017;
        public static final int com_facebook_requesterror_permissions=0x7f090018;
        public static final int app_id=0x7f090019;
        public static final int app_name=0x7f09001a;
        public static final int load_facebook_friends=0x7f09001b;
        public static final int play=0x7f09001c;
        public static final int about=0x7f09001d;
        public static final int title_activity_game_play=0x7f09001e;
        public static final int dummy_button=0x7f09001f;
        public static final int dummy_content=0x7f090020;
        public static final int title_activity_next_game=0x7f090021;
        public static final int action_settings=0x7f090022;
        public static final int hello_world=0x7f090023;
    }
    public static final class style {
        public static final int com_facebook_loginview_default_style=0x7f0a0000;
        public static final int AppBaseTheme=0x7f0a0001;
        public static final int AppTheme=0x7f0a0002;
        public static final int FullscreenTheme=0x7f0a0003;
        public static final int btn_letter=0x7f0a0004;
        public static final int ButtonBarButton=0x7f0a0005;
        public static final int input_btn=0x7f0a0006;
        public static final int FullscreenActionBarStyle=0x7f0a0007;
    }
    public static final class styleable {
        public static final int[] AdView = {
        	0x7f010014,0x7f010015,0x7f010016,
        	0x7f010017,0x7f010018
        };
        public static final int AdView_test_mode = 0;
        public static final int AdView_banner_type = 1;
        public static final int AdView_animation = 2;
        public static final int AdView_placementType = 3;
        public static final int AdView_canShowMR = 4;



        public static final int[] com_facebook_friend_picker_fragment = {
            0x7f010007
        };
        /**
         * Boolean attribute indicating whether multiple selection is allowed.
         *
         * <p>May be a boolean value, such as "<code>true</code>" or
         * "<code>false</code>".
         */
        public static final int com_facebook_friend_picker_fragment_multi_select = 0;
        public static final int[] com_facebook_login_view = {
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f
        };
        /**
         * Set to true to show a confirmation dialog when a user clicks Log out.
         *
         * <p>May be a boolean value, such as "<code>true</code>" or
         * "<code>false</code>".
         */
        public static final int com_facebook_login_view_confirm_logout = 0;

        /**
         * Set to true to automatically fetch basic user information.
         *
         * <p>May be a boolean value, such as "<code>true</code>" or
         * "<code>false</code>".
         */
        public static final int com_facebook_login_view_fetch_user_info = 1;

        /**
         * Overrides the text on the log in button.
         */
        public static final int com_facebook_login_view_login_text = 2;

        /**
         * Overrides the text on the log out button.
         */
        public static final int com_facebook_login_view_logout_text = 3;
        public static final int[] com_facebook_picker_fragment = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006
        };
        public static final int com_facebook_picker_fragment_show_pictures = 0;
        public static final int com_facebook_picker_fragment_extra_fields = 1;
        public static final int com_facebook_picker_fragment_show_title_bar = 2;
        public static final int com_facebook_picker_fragment_title_text = 3;
        public static final int com_facebook_picker_fragment_done_button_text = 4;
        public static final int com_facebook_picker_fragment_title_bar_background = 5;
        public static final int com_facebook_picker_fragment_done_button_background = 6;
        public static final int[] com_facebook_place_picker_fragment = {
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
        };
        public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
        public static final int com_facebook_place_picker_fragment_results_limit = 1;
        public static final int com_facebook_place_picker_fragment_search_text = 2;
        public static final int com_facebook_place_picker_fragment_show_search_box = 3;
        public static final int[] com_facebook_profile_picture_view = {
            0x7f010010, 0x7f010011
        };
        public static final int[] ButtonBarContainerTheme = {
        	0x7f010012,0x7f010013
        };
        public static final int ButtonBarContainerTheme_buttonBarStyle = 0;
        public static final int ButtonBarContainerTheme_buttonBarButtonStyle = 1;

        public static final int com_facebook_profile_picture_view_is_cropped = 1;
        public static final int com_facebook_profile_picture_view_preset_size = 0;
    }
}
