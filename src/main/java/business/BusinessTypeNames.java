package business;

/**
 * The label of a work's business line as the lists show it: 1 animation, 2 comic, 3 light novel
 * (the codes RecommendCardItemView and SearchResultBean read); "" for any other code.
 */
public class BusinessTypeNames {

    public static String getBusinessName(int business) {
        switch (business) {
            case 1:
                return "动画";
            case 2:
                return "漫画";
            case 3:
                return "轻小说";
            default:
                return "";
        }
    }

    public static String getName(int business) {
        return getBusinessName(business);
    }

    public static String nameOf(int business) {
        return getBusinessName(business);
    }

    public static String getTypeName(int business) {
        return getBusinessName(business);
    }
}
