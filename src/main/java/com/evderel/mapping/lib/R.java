package com.evderel.mapping.lib;

public final class R {
    private R() {
    }

    public static final class array {
        private array() {
        }

        public static final int keycode_name = 0x7f030000;
        public static final int keycode_value = 0x7f030001;
    }

}
