package push.jump.config;

/**
 * Whether the click on a push message opens the page it carries (the vivo receiver and its
 * transfer screen forward the click only then).
 */
public final class PushJumpConfig {

    private static volatile boolean sNeedJump = true;

    private PushJumpConfig() {
    }

    public static boolean isNeedJump() {
        return sNeedJump;
    }
}
