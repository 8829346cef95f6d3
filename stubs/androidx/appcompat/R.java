// Stand-in for androidx.appcompat.R, whose fields the code uses as its own resources: each field
// keeps the id of the project's resource that the code means (com.alritra.main.IR, kept by
// res/values/public.xml). The appcompat library itself is not used.
package androidx.appcompat;

import com.alritra.main.IR;

public final class R {
    public static final class attr {
        public static final int actionBarItemBackground = IR.drawable.icon;
        public static final int closeIcon = IR.drawable.splash_alritra;
    }

    public static final class dimen {
        public static final int abc_action_bar_content_inset_with_nav = IR.string.alert_title;
        public static final int abc_action_bar_default_height_material = IR.string.alert_button;
        public static final int abc_action_bar_default_padding_end_material = IR.string.cut_image_cancel;
        public static final int abc_action_bar_default_padding_start_material = IR.string.cut_image_error;
    }
}
