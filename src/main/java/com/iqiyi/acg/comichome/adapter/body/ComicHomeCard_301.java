/*
 * Shows a weekly schedule card: seven day tabs and up to eight item slots, each slot a cover with
 * a badge and a title. The first bind selects today in UTC+8, relabels that tab and attaches the
 * tab listeners. Every bind then fills the slots in order with the entries whose classify equals
 * the selected day and hides the rest. Tapping another tab updates selectedDay and rebinds, so the
 * tab highlight and the slot contents both depend on that field.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.view.HomeCardItemImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ComicHomeCard_301 extends AbsCommonCard {
    /**
     * Seven tab views, indexed Monday 0 to Sunday 6, on the same scale as selectedDay.
     */
    private List<View> dayViews;
    private List<TextView> dayTexts;
    /**
     * subContainers, contents and names are parallel lists: slot i's container, its image view and
     * its title view.
     */
    private List<View> subContainers;
    private List<HomeCardItemImageView> contents;
    private List<TextView> names;

    /**
     * Monday-based day index, 0 to 6, compared against each entry's classify.
     */
    private int selectedDay = 0;
    /**
     * Limits the date setup to one run per card, so rebinding after a tab tap keeps the user's
     * choice instead of resetting to today.
     */
    private boolean initialized = false;

    /**
     * Number of slots filled by the latest bindData; slots from this index onward are hidden.
     */
    private int displayCount = 0;

    public ComicHomeCard_301(int cardType, ViewGroup parent) {
        super(cardType, parent);
    }

    @Override
    void initViews(View view) {
        super.initViews(view);

        dayViews = new ArrayList<>(7);
        dayTexts = new ArrayList<>(7);
        subContainers = new ArrayList<>(8);
        contents = new ArrayList<>(8);
        names = new ArrayList<>(8);

        // The layout must hold seven day children, each a group whose second child is the label
        // TextView; any other structure fails the casts below.
        ViewGroup cardDateContainer = view.findViewById(R.id.card_date);
        dayViews.add(cardDateContainer.getChildAt(0));
        dayViews.add(cardDateContainer.getChildAt(1));
        dayViews.add(cardDateContainer.getChildAt(2));
        dayViews.add(cardDateContainer.getChildAt(3));
        dayViews.add(cardDateContainer.getChildAt(4));
        dayViews.add(cardDateContainer.getChildAt(5));
        dayViews.add(cardDateContainer.getChildAt(6));

        dayTexts.add((TextView) ((ViewGroup)cardDateContainer.getChildAt(0)).getChildAt(1));
        dayTexts.add((TextView) ((ViewGroup)cardDateContainer.getChildAt(1)).getChildAt(1));
        dayTexts.add((TextView) ((ViewGroup)cardDateContainer.getChildAt(2)).getChildAt(1));
        dayTexts.add((TextView) ((ViewGroup)cardDateContainer.getChildAt(3)).getChildAt(1));
        dayTexts.add((TextView) ((ViewGroup)cardDateContainer.getChildAt(4)).getChildAt(1));
        dayTexts.add((TextView) ((ViewGroup)cardDateContainer.getChildAt(5)).getChildAt(1));
        dayTexts.add((TextView) ((ViewGroup)cardDateContainer.getChildAt(6)).getChildAt(1));

        // Each of the eight slot children must be a group with the image view first and the title
        // view second.
        ViewGroup cardSubContentContainer = view.findViewById(R.id.card_sub_content);
        ViewGroup cardSubContainer0 = (ViewGroup) cardSubContentContainer.getChildAt(0);
        ViewGroup cardSubContainer1 = (ViewGroup) cardSubContentContainer.getChildAt(1);
        ViewGroup cardSubContainer2 = (ViewGroup) cardSubContentContainer.getChildAt(2);
        ViewGroup cardSubContainer3 = (ViewGroup) cardSubContentContainer.getChildAt(3);
        ViewGroup cardSubContainer4 = (ViewGroup) cardSubContentContainer.getChildAt(4);
        ViewGroup cardSubContainer5 = (ViewGroup) cardSubContentContainer.getChildAt(5);
        ViewGroup cardSubContainer6 = (ViewGroup) cardSubContentContainer.getChildAt(6);
        ViewGroup cardSubContainer7 = (ViewGroup) cardSubContentContainer.getChildAt(7);

        subContainers.add(cardSubContainer0);
        subContainers.add(cardSubContainer1);
        subContainers.add(cardSubContainer2);
        subContainers.add(cardSubContainer3);
        subContainers.add(cardSubContainer4);
        subContainers.add(cardSubContainer5);
        subContainers.add(cardSubContainer6);
        subContainers.add(cardSubContainer7);

        contents.add((HomeCardItemImageView) cardSubContainer0.getChildAt(0));
        contents.add((HomeCardItemImageView) cardSubContainer1.getChildAt(0));
        contents.add((HomeCardItemImageView) cardSubContainer2.getChildAt(0));
        contents.add((HomeCardItemImageView) cardSubContainer3.getChildAt(0));
        contents.add((HomeCardItemImageView) cardSubContainer4.getChildAt(0));
        contents.add((HomeCardItemImageView) cardSubContainer5.getChildAt(0));
        contents.add((HomeCardItemImageView) cardSubContainer6.getChildAt(0));
        contents.add((HomeCardItemImageView) cardSubContainer7.getChildAt(0));

        names.add((TextView) cardSubContainer0.getChildAt(1));
        names.add((TextView) cardSubContainer1.getChildAt(1));
        names.add((TextView) cardSubContainer2.getChildAt(1));
        names.add((TextView) cardSubContainer3.getChildAt(1));
        names.add((TextView) cardSubContainer4.getChildAt(1));
        names.add((TextView) cardSubContainer5.getChildAt(1));
        names.add((TextView) cardSubContainer6.getChildAt(1));
        names.add((TextView) cardSubContainer7.getChildAt(1));
    }

    private void updateDaySelection() {
        for (int i = 0; i < 7; i++) {
            // Exactly one tab is marked selected and the rest are cleared, so the selected state
            // always matches selectedDay.
            dayViews.get(i).setSelected(i == selectedDay);
        }
    }

    @Override
    void bindData() {
        if(!initialized) {
            initialized = true;

            Calendar calendar = Calendar.getInstance();
            // Fixing the zone at GMT+8 makes "today" follow that offset rather than the device's
            // zone.
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            // `DAY_OF_WEEK` runs from Sunday = 1 to Saturday = 7 in every locale; less 2 gives a
            // Monday-based index. Wednesday: 4 → 2, which is "三". Sunday: 1 → -1 → 6, which is "日".
            int day = calendar.get(Calendar.DAY_OF_WEEK) - 2;
            if(day == -1) {
                day = 6;
            }
            selectedDay = day;

            String[] dayOfWeek = {"一", "二", "三", "四", "五", "六", "日"};
            // Only today's label is replaced, so on a Wednesday the row reads 一 二 今 四 五 六 日.
            dayOfWeek[day] = "今";
            for (int i = 0; i < dayTexts.size(); i++) {
                dayTexts.get(i).setText(dayOfWeek[i]);

                final int index = i;
                dayViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the tab that is already selected does nothing; otherwise the
                        // highlight moves and the slots are refilled for the new day.
                        if(selectedDay == index) return;
                        selectedDay = index;
                        updateDaySelection();
                        bindData();
                    }
                });
            }

            updateDaySelection();
        }

        // Example: with selectedDay 2 and entries classified 2, 0, 2, entries 0 and 2 fill slots 0
        // and 1, and slots 2 to 7 are hidden.
        displayCount = 0;
        for (int i = 0; i < cardBody.bodyData.size(); i++) {
            CHCardBean.PageBodyBean.BlockDataBean blockDataBean = cardBody.bodyData.get(i).blockData;
            if (blockDataBean == null) {
                continue;
            }
            // Stops once eight slots are filled, so displayCount never indexes past the slot
            // lists.
            if(displayCount > 7) {
                break;
            }
            if(blockDataBean.classify != selectedDay) continue;
            subContainers.get(displayCount).setVisibility(View.VISIBLE);
            String cornerMark = null;
            // An entry without an icon passes a null badge tag.
            if (blockDataBean.icon != null){
                cornerMark = cardBody.bodyData.get(i).blockData.icon.rightTop;
            }
            contents.get(displayCount).setBadgeTag(cornerMark);
            contents.get(displayCount).setCoverImageUrl(blockDataBean.image);
            // An empty title clears the reused TextView.
            if(!TextUtils.isEmpty(blockDataBean.title)) {
                names.get(displayCount).setText(blockDataBean.title);
            } else {
                names.get(displayCount).setText("");
            }
            // The click handler receives i, the entry's index in the body data rather than the
            // slot number, so filtered-out entries do not shift it.
            setCardItemClick(subContainers.get(displayCount), i, "feed_card_click", null);
            displayCount++;
        }

        // Hides slots left over from a previous day that had more entries.
        for (int i = displayCount; i < subContainers.size(); i++) {
            subContainers.get(i).setVisibility(View.GONE);
        }
    }

    @Override
    protected void sendPingback(int operation, CHCardBean.PageBodyBean.BlockDataBean blockDataBean, String eventId, String itemClassify) {
        // The card name is the header title when every link of the header chain is present and the
        // title is non-empty; otherwise it is an empty string.
        String cardName = "";
        if (pageBody != null && pageBody.headData != null && pageBody.headData.blockData != null && !TextUtils.isEmpty(pageBody.headData.blockData.title)) {
            cardName = pageBody.headData.blockData.title;
        }

        String block = "";
        // Block codes append the 1-based card position as two digits: business 2 at position 0
        // gives 100101, and business 1 at position 4 gives 3300105. Any other business sends an
        // empty block.
        switch (blockDataBean.business) {
            case 2:
                block = String.format(Locale.ENGLISH, "1001%02d", (position + 1));
                break;
            case 1:
                block = String.format(Locale.ENGLISH, "33001%02d", (position + 1));
                break;
            default:
                break;
        }

        // A null or empty id is written back to the entry itself as an empty string before
        // reporting.
        if (TextUtils.isEmpty(blockDataBean.id)) {
            blockDataBean.id = "";
        }
        // Nothing is sent without a listener; operation, eventId and itemClassify are not included
        // in the report.
        if (pingbackListener != null) {
            CardPingBackBean cardPingBackBean = new CardPingBackBean()
                    .setAction(PingbackConstants.ACTION_CLICK)
                    .setBlock(block)
                    .setRseat("home_detail")
                    .setBusiness(blockDataBean.business)
                    .setDisplayOrder(blockDataBean.displayOrder)
                    .setSourceType(blockDataBean.sourceType)
                    .setCardShowTime(blockDataBean.cardShowTime)
                    .setCurrentEpisodeId(blockDataBean.currentEpisodeId)
                    .setCardName(cardName)
                    .setCardType(getCardType())
                    .setId(blockDataBean.id)
                    .setCpack(blockDataBean.cpack)
                    .setRequestStatus(blockDataBean.requestStatus);
            pingbackListener.onBlockPingback(cardPingBackBean);
        }
    }
}
