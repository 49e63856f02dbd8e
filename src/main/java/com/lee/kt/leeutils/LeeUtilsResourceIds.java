/*
 * Integer resource ids grouped by resource type into nested anim, color and drawable holders,
 * referenced as LeeUtilsResourceIds.anim.slide_up and so on.
 */
package com.lee.kt.leeutils;

public final class LeeUtilsResourceIds {
    public static final class anim {

        /**
         * The private constructor means each nested holder only carries static ids and cannot be
         * instantiated.
         */
        private anim() {}
        public static int rotate_indefinitely = 2130772016;
        public static int slide_down = 2130772017;
        public static int slide_left = 2130772018;
        public static int slide_right = 2130772019;
        public static int slide_up = 2130772020;
        public static int stay = 2130772021;
        public static int stayx = 2130772022;
     }
    public static final class color {

        private color() {}
        public static int animation_off = 2131099677;
        public static int animation_on = 2131099678;
        public static int divider_color = 2131099777;
     }
    public static final class drawable {

        private drawable() {}
        public static int ic_delete = 2131230891;
     }
}
