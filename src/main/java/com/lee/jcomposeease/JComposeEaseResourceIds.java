/*
 * Integer ids for three color attributes and the styleable array that groups them.
 */
package com.lee.jcomposeease;

public final class JComposeEaseResourceIds {
    public static final class attr {

        private attr() {}
        public static int firstColor = 2130969068;
        public static int secondColor = 2130969593;
        public static int thirdColor = 2130969803;
     }
    public static final class styleable {

        private styleable() {}
        /**
         * Left uninitialized, so it is 0 by Java's int default, matching index 0 of the array
         * below.
         */
        public static int LoadingGradientSpinner_firstColor;
        public static int LoadingGradientSpinner_secondColor = 1;
        /**
         * Holds the same three values as the attr fields, in order, so indexes 0, 1 and 2 map to
         * firstColor, secondColor and thirdColor.
         */
        public static int[] LoadingGradientSpinner = {2130969068, 2130969593, 2130969803};

        public static int LoadingGradientSpinner_thirdColor = 2;
    }
}
