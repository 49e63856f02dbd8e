/*
 * Holds Android resource ids for the JLatexMathView widget: attribute ids, three view ids, and the
 * styleable array with its index constants. The nested classes cannot be instantiated and only
 * hold static values.
 */
package ru.noties.jlatexmath.android;

public final class R_2 {

    public static final class attr {
        private attr() {
        }

        public static int jlmv_alignHorizontal = 2130969218;
        public static int jlmv_alignVertical = 2130969219;
        public static int jlmv_background = 2130969220;
        public static int jlmv_latex = 2130969221;
        public static int jlmv_textColor = 2130969222;
        public static int jlmv_textSize = 2130969223;
    }

    public static final class id {
        private id() {
        }

        public static int center = 2131361909;
        public static int end = 2131361987;
        public static int start = 2131362277;
    }

    public static final class styleable {
        private styleable() {
        }

        /**
         * Lists the same six values as the attr fields, in the same order, so each index constant
         * below points at its attribute.
         */
        public static int[] JLatexMathView = {2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223};
        /**
         * It has no initializer, so its value is 0, the first slot.
         */
        public static int JLatexMathView_jlmv_alignHorizontal;
        public static int JLatexMathView_jlmv_alignVertical = 1;
        public static int JLatexMathView_jlmv_background = 2;
        public static int JLatexMathView_jlmv_latex = 3;
        public static int JLatexMathView_jlmv_textColor = 4;
        public static int JLatexMathView_jlmv_textSize = 5;
    }
}
