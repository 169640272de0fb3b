package com.ali.member.third.ext;

/* Automatically generated file. DO NOT MODIFY */
public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 0x7f0900cf;

        private string() {}
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b000c;
        public static final int AppTheme=0x7f0b001c;

        private style() {}
    }
}
