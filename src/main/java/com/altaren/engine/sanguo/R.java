package com.altaren.engine.sanguo;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int back_pressed_tips = 2131623966;
    }

    public static final class layout {
        private layout() {
        }

        public static int game_splash_layout = 2131427372;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int game_splash_bg = 2131165319;
    }
}
