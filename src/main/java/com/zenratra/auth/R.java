package com.zenratra.auth;

public final class R{
    private R() {}
    public static final class string {
        private string() {}
        public static final int app_name = 2131886256;
    }
    public static final class xml{
        private xml() {}
        public static final int file_paths = 2132082689;
    }
}
