package com.iqiyi.basefinance.navigation.params;

/** A page to open through the finance router: its address and title. */
public class PageParams {

    private final String url;
    private final String title;

    private PageParams(Builder builder) {
        this.url = builder.url;
        this.title = builder.title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public static class Builder {
        private String url;
        private String title;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public PageParams build() {
            return new PageParams(this);
        }
    }
}
