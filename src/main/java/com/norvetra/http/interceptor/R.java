package com.norvetra.http.interceptor;

@SuppressWarnings("unused")
public final class R {

    private R() {
    }

    public static final class string {

        public static final int app_name = 0x7f10006e;

        private string() {
        }
    }
}
