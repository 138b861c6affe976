package com.meltezo.lib_zenbedex;

public final class R {
    public static final class mipmap {
        public static final int ic_launcher = 2131492964;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131623977;

        private string() {
        }
    }
}
