package com.seltezo.app;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int ic_launcher_background = 0x7f020004;
    }

    public static final class drawable {
        private drawable() {}

        public static int enterprise_wecom_qr = 0x7f040000;
        public static int ic_brand_main = 0x7f040001;
        public static int ic_launcher_foreground = 0x7f040008;
    }

    public static final class font {
        private font() {}

        public static int lxgw_wenkai_medium = 0x7f050000;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f090000;
        public static int ic_launcher_round = 0x7f090001;
    }

    public static final class raw {
        private raw() {}

        public static int cosyvoice_0001 = 0x7f0a0000;
        public static int cosyvoice_0002 = 0x7f0a0001;
        public static int cosyvoice_0003 = 0x7f0a0002;
        public static int cosyvoice_0004 = 0x7f0a0003;
        public static int cosyvoice_0005 = 0x7f0a0004;
        public static int cosyvoice_0006 = 0x7f0a0005;
        public static int cosyvoice_e_0001 = 0x7f0a0006;
        public static int cosyvoice_e_0002 = 0x7f0a0007;
        public static int cosyvoice_e_0003 = 0x7f0a0008;
        public static int cosyvoice_e_0004 = 0x7f0a0009;
        public static int cosyvoice_e_0005 = 0x7f0a000a;
        public static int en_same = 0x7f0a000b;
        public static int en_seconds_faster = 0x7f0a000c;
        public static int en_seconds_great_job = 0x7f0a000d;
        public static int en_seconds_slower = 0x7f0a000e;
        public static int en_you_finished_in = 0x7f0a000f;
        public static int sfx_deal = 0x7f0a0010;
        public static int sfx_match = 0x7f0a0011;
        public static int sfx_tap = 0x7f0a0012;
        public static int sfx_win = 0x7f0a0013;
        public static int sfx_wrong = 0x7f0a0014;
        public static int zh_faster_prefix = 0x7f0a0015;
        public static int zh_faster_suffix = 0x7f0a0016;
        public static int zh_intro_first = 0x7f0a0017;
        public static int zh_outro_first = 0x7f0a0018;
        public static int zh_same = 0x7f0a0019;
        public static int zh_slower_prefix = 0x7f0a001a;
        public static int zh_slower_suffix = 0x7f0a001b;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f0b0001;
        public static int feedback_recipient_email = 0x7f0b000f;
        public static int support_company_name = 0x7f0b005e;
        public static int support_contact_email = 0x7f0b005f;
    }

    public static final class xml {
        private xml() {}

        public static int file_paths = 0x7f0e0000;
    }
}
