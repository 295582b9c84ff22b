package com.telsalin.quick;

public final class R {
    private R() {
    }

    public final static class drawable {
        public static int app_icon = 2131165303;
        public static int game_splash_bg = 2131165319;
        public static int qk_game_load01 = 2131165404;
        public static int qk_game_load02 = 2131165405;
        public static int qk_game_load03 = 2131165406;
        public static int qk_game_load04 = 2131165407;
        public static int qk_game_load05 = 2131165408;
        public static int qk_game_load06 = 2131165409;
        public static int qk_game_load07 = 2131165410;
        public static int qk_game_load08 = 2131165411;
        public static int qk_game_loadbg = 2131165412;
        public static int qk_game_loading = 2131165413;

        private drawable() {
        }
    }

    public final static class id {
        public static int qk_img_loading = 2131231039;

        private id() {
        }
    }

    public final static class layout {
        public static int qk_game_view_loading = 2131427430;

        private layout() {
        }
    }

    public final static class string {
        public static int app_name = 2131623964;

        private string() {
        }
    }

    public final static class style {
        public static int qk_game_style_loading = 2131690587;

        private style() {
        }
    }
}
