package passport.weibo.state;

/**
 * Whether the Weibo SDK was registered in this process: the Weibo sign-in screen (WbAuthActivity)
 * registers it once and afterwards asks for the sign-in straight away.
 */
public class WeiboSdkState {
    public static boolean initialized;
}
