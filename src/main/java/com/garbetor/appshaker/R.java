package com.garbetor.appshaker;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int info=0x7f020001;
        public static final int refresh=0x7f020002;
        public static final int settings=0x7f020003;
    }
    public static final class id {
        public static final int abouttv=0x7f050012;
        public static final int appIconIV=0x7f05000c;
        public static final int appNameTV=0x7f05000d;
        public static final int app_listview=0x7f050008;
        public static final int app_name_view=0x7f050001;
        public static final int bootupcheckbox=0x7f05000f;
        public static final int checkbox=0x7f05000e;
        public static final int contactusBtn=0x7f050013;
        public static final int fr_done_btn=0x7f050007;
        public static final int fr_image=0x7f050005;
        public static final int fr_layout_horiz=0x7f050004;
        public static final int fr_layout_root=0x7f050003;
        public static final int fr_text=0x7f050006;
        public static final int icon_view=0x7f050000;
        public static final int info=0x7f05000b;
        public static final int itemCheckBox=0x7f050002;
        public static final int reload_app_list_menu=0x7f05000a;
        public static final int screenLockCheck=0x7f050010;
        public static final int seekbar=0x7f050011;
        public static final int settings=0x7f050009;
    }
    public static final class layout {
        public static final int app_item=0x7f030000;
        public static final int first_run_dialog=0x7f030001;
        public static final int main=0x7f030002;
        public static final int menu=0x7f030003;
        public static final int multi_select_item=0x7f030004;
        public static final int settings=0x7f030005;
    }
    public static final class string {
        public static final int about_text=0x7f040003;
        public static final int allow_boot_label=0x7f040005;
        public static final int app_name=0x7f040001;
        public static final int calibrate_button_text=0x7f04000b;
        public static final int calibrate_message_text=0x7f04000a;
        public static final int contact_us_text=0x7f040009;
        public static final int display_off_label=0x7f040007;
        public static final int enable_disable_label=0x7f040004;
        public static final int first_run_text=0x7f04000c;
        public static final int hello=0x7f040000;
        public static final int help_text=0x7f040002;
        public static final int screen_lock_label=0x7f040006;
        public static final int seekbar_label=0x7f040008;
    }
    public static final class style {

        public static final int Theme_Transparent=0x7f060000;
    }
}
