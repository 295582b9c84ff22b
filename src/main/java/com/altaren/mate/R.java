package com.altaren.mate;

public final class R
{

    private R()
    {

    }
    
    public static final class string
    {

        private string()
        {

        }

        public static int altaren_guide_title = 2131624093;
        public static int altaren_privacy_title = 2131624095;
        public static int altaren_manuals_title = 2131624094;
        public static int altaren_guide_items = 2131624092;

        public static int altaren_sure = 2131624096;
        public static int altaren_disagree = 2131624091;
        public static int altaren_agree = 2131624090;
    }
    
    public static final class id
    {

        private id()
        {

        }

        public static int ll_bottom = 2131230930;


    }

    public static final class color
    {

        private color()
        {

        }

        public static int altaren_dialog_bg = 2131034841;

        public static int altaren_btn_bg = 2131034839;

        public static int altaren_btn_tv = 2131034840;

        public static int altaren_tv_title = 2131034843;

        public static int altaren_tv_a = 2131034842;
    }
    
    public static final class drawable
    {

        private drawable()
        {

        }

        public static int altaren_shape_21 = 2131165425;

        public static int altaren_shape_11 = 2131165424;

        public static int altaren_shape_22 = 2131165426;

    }
    
    public static final class layout
    {

        private layout()
        {

        }

        public static int altaren_dialog_privacy = 2131427433;
        public static int altaren_dialog_manuals = 2131427432;
        public static int altaren_dialog_guide = 2131427431;
    }
    
    public static final class xml
    {

        private xml()
        {

        }

        public static int network_security_config = 2131820544;
    }
}
