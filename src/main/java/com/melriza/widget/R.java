package com.melriza.widget;

public final class R {
    public static final class array {
        public static final int entries_list_preference=0x7f050000;
        public static final int entryvalues_list_preference=0x7f050001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int background2=0x7f020001;
        public static final int ic_menu_help=0x7f020002;
        public static final int ic_menu_info_details=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int ringicon=0x7f020005;
        public static final int statusbar=0x7f020006;
        public static final int statusbar_call=0x7f020007;
        public static final int trans=0x7f020008;
    }
    public static final class id {
        public static final int vdmcheckbox=0x7f080000;
        public static final int widget=0x7f080001;
        public static final int widget_button=0x7f080002;
        public static final int word_title=0x7f080003;
    }
    public static final class layout {
        public static final int activity=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class string {
        public static final int FreeBusy_preferences=0x7f060015;
        public static final int SMS_preferences=0x7f060018;
        public static final int about_ok=0x7f060013;
        public static final int about_text=0x7f060012;
        public static final int about_title=0x7f060011;
        public static final int activate=0x7f060003;
        public static final int activate_summary=0x7f060005;
        public static final int activate_title=0x7f060004;
        public static final int app_name=0x7f060001;
        public static final int busy_summary_screen_preference=0x7f060017;
        public static final int busy_title_screen_preference=0x7f060016;
        public static final int calendar_preferences=0x7f060009;
        public static final int calendar_summary_screen_preference=0x7f06000b;
        public static final int calendar_title_screen_preference=0x7f06000a;
        public static final int dialog_ringer_preference=0x7f060006;
        public static final int dialog_ringer_summary=0x7f060008;
        public static final int dialog_ringer_title=0x7f060007;
        public static final int excalendar_summary_screen_preference=0x7f06000d;
        public static final int excalendar_title_screen_preference=0x7f06000c;
        public static final int hello=0x7f060000;
        public static final int help_text=0x7f06000f;
        public static final int help_title=0x7f06000e;
        public static final int ok=0x7f060010;
        public static final int vdm=0x7f060002;
        public static final int widget_loading=0x7f060014;
    }
    public static final class style {
        public static final int BulletPoint=0x7f070001;
        public static final int Text=0x7f070002;
        public static final int Text_Definition=0x7f070006;
        public static final int Text_Loading=0x7f070003;
        public static final int Text_WordTitle=0x7f070004;
        public static final int Text_WordType=0x7f070005;
        public static final int WidgetBackground=0x7f070000;
    }
    public static final class xml {
        public static final int appwidget_provider=0x7f040000;
    }
}
