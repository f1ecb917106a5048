package com.iqiyi.dancesdk;

public final class R {
    private R() {

    }

    public final static class string {

        public final static int app_name = 2131820621;

        private string() {

        }
    }
}
