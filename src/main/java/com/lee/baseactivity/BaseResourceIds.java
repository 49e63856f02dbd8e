/*
 * Holds integer resource identifiers for the base activity, grouped as view ids under id and
 * layout ids under layout. Callers read them as static fields, such as
 * BaseResourceIds.id.tv_title, and neither class has any behavior.
 */
package com.lee.baseactivity;

/**
 * Holder classes have private constructors, so they cannot be instantiated.
 */
public final class BaseResourceIds {
    public static final class id {

        private id() {}
        public static int content_view_stub = 2131361944;
        public static int iv_back = 2131362057;
        public static int layout_title = 2131362068;
        public static int tv_end = 2131362341;
        public static int tv_title = 2131362347;
     }
    public static final class layout {

        private layout() {}
        public static int activity_base_toolbar = 2131558428;
        public static int common_title = 2131558437;
     }
}
