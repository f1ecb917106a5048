package app.webcontainer.ui;

public interface UrlFilter {
    /**
     * URL 过滤器
     *
     * @param url 判断的URL 地址
     */
    boolean isAllowed(String url);
}
