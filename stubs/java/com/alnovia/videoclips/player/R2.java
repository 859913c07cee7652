// Stand-in for the video player library's R2 (com.alnovia.videoclips.player), which no package
// registry serves. As with ButterKnife's R2, each name is the library's own resource: the values
// come from the R that aapt generates for this package (com.alnovia.videoclips.player must be in
// the build's extra R packages, and the resources below in res/).
package com.alnovia.videoclips.player;

public final class R2 {
    private R2() {
    }

    public static final class drawable {
        public static final int mz_video_player_toast_ic_brightness = R.drawable.mz_video_player_toast_ic_brightness;
        public static final int mz_video_player_toast_ic_volume_off = R.drawable.mz_video_player_toast_ic_volume_off;
        public static final int mz_video_player_toast_ic_volume_on = R.drawable.mz_video_player_toast_ic_volume_on;
    }

    public static final class id {
        public static final int bottom_layout = R.id.bottom_layout;
        public static final int center_layout = R.id.center_layout;
        public static final int change_time_tv = R.id.change_time_tv;
        public static final int current_time_tv = R.id.current_time_tv;
        public static final int om_volume_light_layout = R.id.om_volume_light_layout;
        public static final int player_seektime_info_id = R.id.player_seektime_info_id;
        public static final int seektime_info_seekbar = R.id.seektime_info_seekbar;
        public static final int start_btn = R.id.start_btn;
        public static final int switch_full_btn = R.id.switch_full_btn;
        public static final int top_layout = R.id.top_layout;
        public static final int video_back_btn = R.id.video_back_btn;
        public static final int video_bottom_seekbar = R.id.video_bottom_seekbar;
        public static final int video_container = R.id.video_container;
        public static final int video_controller_mask = R.id.video_controller_mask;
        public static final int video_duration_tv = R.id.video_duration_tv;
        public static final int video_exitfull_btn = R.id.video_exitfull_btn;
        public static final int video_loading_view = R.id.video_loading_view;
        public static final int video_position_tv = R.id.video_position_tv;
        public static final int video_rotate_btn = R.id.video_rotate_btn;
        public static final int video_seekbar = R.id.video_seekbar;
        public static final int video_tip_btn = R.id.video_tip_btn;
        public static final int video_tip_tv = R.id.video_tip_tv;
        public static final int video_title = R.id.video_title;
        public static final int volume_light_layout_img = R.id.volume_light_layout_img;
        public static final int volume_light_layout_percentage = R.id.volume_light_layout_percentage;
        public static final int volume_light_seekbar = R.id.volume_light_seekbar;
    }

    public static final class layout {
        public static final int om_video_tip_layout = R.layout.om_video_tip_layout;
    }

    public static final class string {
        public static final int vp_volume_light_info = R.string.vp_volume_light_info;
    }
}
