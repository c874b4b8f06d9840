package com.brivitro.framework.filepicker;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int fp_ic_checked = 2131231496;
        public static final int fp_ic_close_black = 2131231497;
        public static final int fp_ic_file_type_ai = 2131231498;
        public static final int fp_ic_file_type_folder = 2131231499;
        public static final int fp_ic_file_type_pdf = 2131231500;
        public static final int fp_ic_file_type_ppt = 2131231501;
        public static final int fp_ic_file_type_ps = 2131231502;
        public static final int fp_ic_file_type_sketch = 2131231503;
        public static final int fp_ic_file_type_txt = 2131231504;
        public static final int fp_ic_file_type_unknown = 2131231505;
        public static final int fp_ic_file_type_world = 2131231506;
        public static final int fp_ic_file_type_xlsx = 2131231507;
        public static final int fp_ic_file_type_zip = 2131231508;
        public static final int fp_ic_loading = 2131231509;
        public static final int fp_ic_loading_anim = 2131231510;
        public static final int fp_ic_unchecked = 2131231511;
        public static final int fp_shape_loading_layout_bg = 2131231512;
    }

    public static final class id {
        private id() {
        }

        public static final int cl_title_bar = 2131296492;
        public static final int img_back = 2131296711;
        public static final int img_file_check = 2131296715;
        public static final int img_file_icon = 2131296716;
        public static final int loading_layout = 2131296841;
        public static final int rv_file_list = 2131297304;
        public static final int txt_empty_hint = 2131297688;
        public static final int txt_file_info = 2131297689;
        public static final int txt_file_name = 2131297690;
        public static final int txt_loading_hint = 2131297696;
        public static final int txt_send = 2131297699;
        public static final int txt_title = 2131297700;
    }

    public static final class layout {
        private layout() {
        }

        public static final int fp_activity_file_picker = 2131492995;
        public static final int fp_layout_item_file = 2131492996;
        public static final int fp_layout_loading = 2131492997;
    }
}
