package self.androidbase;

public final class R {
    public static final class anim {
        public static final int android_base_click_scale=0x7f05000a;
    }
    public static final class attr {
        public static final int civ_border_color=0x7f010035;
        public static final int civ_border_overlay=0x7f010036;
        public static final int civ_border_width=0x7f010034;
        public static final int civ_fill_color=0x7f010037;
        public static final int layoutManager=0x7f01008b;
        public static final int pressedAlpha=0x7f01002b;
        public static final int pressedBackground=0x7f010029;
        public static final int pressedBackgroundColor=0x7f01002a;
        public static final int pressedColor=0x7f010028;
        public static final int pressedScale=0x7f01002c;
        public static final int reverseLayout=0x7f01008d;
        public static final int shadowColor=0x7f01002f;
        public static final int shadowDx_=0x7f010031;
        public static final int shadowDy_=0x7f010032;
        public static final int shadowRadius_=0x7f010030;
        public static final int spanCount=0x7f01008c;
        public static final int stackFromEnd=0x7f01008e;
        public static final int touchDownAnimation=0x7f01002d;
        public static final int touchUpAnimation=0x7f01002e;
    }
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f080071;
        public static final int item_touch_helper_swipe_escape_max_velocity=0x7f080072;
        public static final int item_touch_helper_swipe_escape_velocity=0x7f080073;
    }
    public static final class drawable {
        public static final int android_base_camera_back=0x7f020045;
        public static final int android_base_camera_foucse=0x7f020046;
        public static final int android_base_camera_no=0x7f020047;
        public static final int android_base_camera_pz=0x7f020048;
        public static final int android_base_camera_yes=0x7f020049;
        public static final int android_base_esc=0x7f02004a;
        public static final int android_base_img_default=0x7f02004b;
        public static final int android_base_menu_bg_bot=0x7f02004c;
        public static final int android_base_menu_bg_bot_left=0x7f02004d;
        public static final int android_base_menu_bg_bot_right=0x7f02004e;
        public static final int android_base_menu_bg_bot_top_left=0x7f02004f;
        public static final int android_base_menu_bg_bot_top_right=0x7f020050;
        public static final int android_base_menu_bg_center=0x7f020051;
        public static final int android_base_menu_bg_round=0x7f020052;
        public static final int android_base_menu_bg_top=0x7f020053;
        public static final int android_base_menu_border=0x7f020054;
        public static final int android_base_new_tip=0x7f020055;
        public static final int android_base_new_tip_arrow=0x7f020056;
        public static final int android_base_new_tip_pressed=0x7f020057;
        public static final int android_base_new_tip_pressed_arrow=0x7f020058;
        public static final int ic_camera=0x7f02016d;
        public static final int ic_remove=0x7f02016f;
        public static final int ic_signal_white=0x7f020170;
        public static final int icon_close_white=0x7f020191;
    }
    public static final class id {
        public static final int android_base_bottom_btncontainer=0x7f0c00d5;
        public static final int android_base_date=0x7f0c00dd;
        public static final int android_base_datePicker=0x7f0c00de;
        public static final int android_base_etContent=0x7f0c00ef;
        public static final int android_base_flCamera=0x7f0c00d3;
        public static final int android_base_flPicture=0x7f0c00d9;
        public static final int android_base_frameLayoutAlbum=0x7f0c00cb;
        public static final int android_base_hScrollView=0x7f0c00d1;
        public static final int android_base_imagePhoto=0x7f0c00e1;
        public static final int android_base_imageZoom=0x7f0c00da;
        public static final int android_base_imgAlbum=0x7f0c00be;
        public static final int android_base_imgArrow=0x7f0c00c2;
        public static final int android_base_imgIcon=0x7f0c00e8;
        public static final int android_base_indicator=0x7f0c00bc;
        public static final int android_base_llAlbumItem=0x7f0c00bd;
        public static final int android_base_llAlbums=0x7f0c00ce;
        public static final int android_base_llBack=0x7f0c00d8;
        public static final int android_base_llCamera=0x7f0c00d0;
        public static final int android_base_llDialogBtns=0x7f0c00ec;
        public static final int android_base_llFocuse=0x7f0c00d6;
        public static final int android_base_llMenuBg=0x7f0c00e2;
        public static final int android_base_llMenuContainer=0x7f0c00e6;
        public static final int android_base_llMenuPanel=0x7f0c00e3;
        public static final int android_base_llNo=0x7f0c00db;
        public static final int android_base_llPZ=0x7f0c00d7;
        public static final int android_base_llPullRefreshHead=0x7f0c00c1;
        public static final int android_base_llSelected=0x7f0c00d2;
        public static final int android_base_llYes=0x7f0c00dc;
        public static final int android_base_menuCancel=0x7f0c00e7;
        public static final int android_base_menu_scrollView=0x7f0c00e5;
        public static final int android_base_otherViewContainer=0x7f0c00eb;
        public static final int android_base_pager=0x7f0c00bb;
        public static final int android_base_prompt_container=0x7f0c00ed;
        public static final int android_base_prompt_input_container=0x7f0c00ee;
        public static final int android_base_recyclerView=0x7f0c00ca;
        public static final int android_base_scrollViewAlbum=0x7f0c00cd;
        public static final int android_base_select_bar=0x7f0c00c5;
        public static final int android_base_select_bottom_bar=0x7f0c00cf;
        public static final int android_base_sllAlbumBtn=0x7f0c00c7;
        public static final int android_base_sllClose=0x7f0c00f0;
        public static final int android_base_sllCloseBtn=0x7f0c00c6;
        public static final int android_base_surfaceView=0x7f0c00d4;
        public static final int android_base_time=0x7f0c00df;
        public static final int android_base_timePicker=0x7f0c00e0;
        public static final int android_base_tvAlbumCount=0x7f0c00c0;
        public static final int android_base_tvAlbumName=0x7f0c00bf;
        public static final int android_base_tvConfirm=0x7f0c00c9;
        public static final int android_base_tvCurrAlbumName=0x7f0c00c8;
        public static final int android_base_tvDialogContent=0x7f0c00ea;
        public static final int android_base_tvDialogTitle=0x7f0c00e9;
        public static final int android_base_tvMenuTitle=0x7f0c00e4;
        public static final int android_base_tvPullState=0x7f0c00c3;
        public static final int android_base_tvUpdateTime=0x7f0c00c4;
        public static final int android_base_viewback=0x7f0c00cc;
        public static final int image=0x7f0c0043;
        public static final int item_touch_helper_previous_elevation=0x7f0c0005;
        public static final int loading=0x7f0c00b8;
        public static final int tv_progress=0x7f0c00b9;
        public static final int tv_save=0x7f0c00ba;
    }
    public static final class layout {
        public static final int android_base_image_detail_fragment=0x7f040023;
        public static final int android_base_image_detail_pager=0x7f040024;
        public static final int android_base_item_album=0x7f040025;
        public static final int android_base_pullrefresh_head=0x7f040026;
        public static final int android_base_select_image=0x7f040027;
        public static final int android_base_tool_camera=0x7f040028;
        public static final int android_base_view_datetime=0x7f040029;
        public static final int android_base_view_item_album_photo=0x7f04002a;
        public static final int android_base_view_menu_option=0x7f04002b;
        public static final int android_base_view_meun_dialog=0x7f04002c;
        public static final int android_base_view_prompt=0x7f04002d;
        public static final int android_base_view_selected_image=0x7f04002e;
    }
    public static final class string {
        public static final int app_name=0x7f060145;
        public static final int viewpager_indicator=0x7f060168;
    }
    public static final class style {
        public static final int SelfDialogStyle=0x7f0900bf;
    }
    public static final class styleable {
        public static final int[] BaseApp={
                0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
					0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f,
					0x7f010030, 0x7f010031, 0x7f010032
        };
        public static final int BaseApp_pressedColor = 0;
        public static final int BaseApp_pressedBackground = 1;
        public static final int BaseApp_pressedBackgroundColor = 2;
        public static final int BaseApp_pressedAlpha = 3;
        public static final int BaseApp_pressedScale = 4;
        public static final int BaseApp_touchDownAnimation = 5;
        public static final int BaseApp_touchUpAnimation = 6;
        public static final int BaseApp_shadowColor = 7;
        public static final int BaseApp_shadowRadius_ = 8;
        public static final int BaseApp_shadowDx_ = 9;
        public static final int BaseApp_shadowDy_ = 10;
        public static final int[] CircleImageView={
                0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037
        };
        public static final int CircleImageView_civ_border_color = 1;
        public static final int CircleImageView_civ_border_overlay = 2;
        public static final int CircleImageView_civ_border_width = 0;
        public static final int CircleImageView_civ_fill_color = 3;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int[] RecyclerView={
                0x010100c4, 0x7f01008b, 0x7f01008c, 0x7f01008d,
					0x7f01008e
        };
    }
}
