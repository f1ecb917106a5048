package webview.entrance.player.constants;

/**
 * The entrance names that the player's web pages (the ad page that PlayerAdAdapter opens) hand to
 * the web view configuration, in the same kind as danmaku's side view ("danmaku", "side_view").
 */
public class PlayerWebViewUtils {
    public static final String FIRST_ENTRANCE = "player";
    public static final String SECOND_ENTRANCE = "ad_web";
}
