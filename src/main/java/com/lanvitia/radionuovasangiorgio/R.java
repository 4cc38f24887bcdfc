package com.lanvitia.radionuovasangiorgio;

public final class R {

    public static final class dimen {
        public static int activity_horizontal_margin = 2131099730;
        public static int activity_vertical_margin = 2131099731;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int btn_play = 2131165275;
        public static int btn_stop = 2131165280;
        public static int footer = 2131165286;
        public static int header = 2131165287;
        public static int ic_launcher = 2131165290;
        public static int logo = 2131165295;
        public static int sfondo = 2131165329;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_settings = 2131230787;
        public static int buttonPlay = 2131230820;
        public static int imgCopertina = 2131230934;
        public static int layoutInfo = 2131230950;
        public static int textViewTitle = 2131231151;
        public static int textViewTitleSong = 2131231152;
        public static int webView1 = 2131231191;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int activity_radio = 2131427357;
        public static int activity_web = 2131427358;

        private layout() {
        }
    }

    public static final class menu {
        public static int main = 2131492866;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_adaptive_back = 2131558401;
        public static int ic_launcher_adaptive_fore = 2131558402;

        private mipmap() {
        }
    }

    public static final class string {
        public static int action_settings = 2131689499;
        public static int app_name = 2131689501;
        public static int button_aggiorna = 2131689505;
        public static int button_indietro = 2131689506;
        public static int button_play = 2131689507;
        public static int copertina_non_disponibile = 2131689513;
        public static int headerTitleSong = 2131689518;
        public static int permessi = 2131689584;
        public static int title_menu = 2131689587;

        private string() {
        }
    }

    public static final class style {
        public static int AppBaseTheme = 2131755016;
        public static int AppTheme = 2131755017;

        private style() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2131886080;

        private xml() {
        }
    }

    private R() {
    }
}
