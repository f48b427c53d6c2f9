package com.quaderel.news.router;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131820603;

        private string() {
        }
    }

}
