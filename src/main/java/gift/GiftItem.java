package gift;

/**
 * One gift card of the single purchase result: read by UpgradeSingleResultParser from
 * marketingInfos.contentShareLocation and listed by SingleResultGiftAdapter.
 */
public class GiftItem {
    public String imageUrl;
    public String title;
    public String subTitle;
    public String url;
    public String bubble;
    public String type;
    public String fvCode;
    public String fcCode;
    public String vipType;
    public String aCode;
    public String sCode;
    public String cCode;
    public String actionData;
    public String pingbackBlock;
    public String pingbackRseat;
    public String pingbackExt;
}
