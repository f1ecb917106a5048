package com.iqiyi.basefinance.webview.config;

/**
 * What a finance web page is opened with: the url, an optional title, whether the page shows its
 * more-menu and whether it keeps the default title rather than the loaded page's own.
 */
public class WebviewConfig {
    public final String url;
    public final String title;
    public final boolean showMenu;
    public final boolean needTitle;

    private WebviewConfig(Builder builder) {
        this.url = builder.url;
        this.title = builder.title;
        this.showMenu = builder.showMenu;
        this.needTitle = builder.needTitle;
    }

    public static class Builder {
        private String url = "";
        private String title = "";
        private boolean showMenu = true;
        private boolean needTitle = true;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setShowMenu(boolean showMenu) {
            this.showMenu = showMenu;
            return this;
        }

        public Builder setNeedTitle(boolean needTitle) {
            this.needTitle = needTitle;
            return this;
        }

        public WebviewConfig build() {
            return new WebviewConfig(this);
        }
    }
}
