/*
 * Builds a card model over a list of users and inflates its view from a layout name supplied by
 * the subclass. The constructor takes the owning card from the first user before building click
 * event data. That data is one entry per user under key 1, each carrying that user's click_event.
 * setMeta fills or hides a set of meta text views for one user. onRemove drops the model's users
 * from the owning card's user items.
 */
package org.velreren.basecore.card.view;

import androidx.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item.User;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class AbstractCardItemUser<VH extends AbstractCardModel.ViewHolder> extends AbstractCardModel<VH> {
    protected List<User> mUserList;

    public AbstractCardItemUser(CardStatistics statistics, List<User> users, CardModelHolder cardModelHolder) {
        super(statistics, cardModelHolder);
        this.mUserList = users;
        // Here mBaseCard is set before the init hooks run, so initEventData and initEventExtra can
        // see it.
        if (this.mUserList.get(0) != null) {
            this.mBaseCard = this.mUserList.get(0).card;
        }
        initEventData();
        initEventExtra();
    }

    /**
     * 从所属卡片的用户列表中移除本模型的用户
     */
    @Override
    public void onRemove() {
        if (!CollectionUtils.isNullOrEmpty(mUserList)) {
            Card card = null;
            User it = mUserList.get(0);
            if (it != null) {
                card = it.card;
            }
            if (card != null && !CollectionUtils.isNullOrEmpty(card.userItems)) {
                // Removes every occurrence, matched by equals, of each model user from the first
                // user's card.
                card.userItems.removeAll(mUserList);
            }
        }
    }

    @Override
    protected void initEventData() {
        initClickData();
    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public View createView(ViewGroup parentGroup, ResourcesToolForPlugin resourceTool) {
        return inflateView(parentGroup, resourceTool, getViewLayoutString());
    }

    @NonNull
    public abstract String getViewLayoutString();

    protected void initClickData() {
        if (CollectionUtils.valid(mUserList)) {
            int len = mUserList.size();
            List<EventData> tmpData = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                EventData ed = new EventData(this, mUserList.get(i));
                ed.setCardStatistics(mStatistics);
                // No extra entries are added, so entry i always belongs to user i.
                ed.event = mUserList.get(i).click_event;
                tmpData.add(ed);
            }
            if (mEventData == null) {
                mEventData = new HashMap<>(1);
            }
            // Only key 1 is written; an earlier list under that key is replaced.
            mEventData.put(1, tmpData);
        }
    }

    /**
     * A null user hides each non-null view given, and a null array is tolerated. Otherwise the
     * user's meta list and View.GONE go to the base class's bindMetas.
     */
    protected void setMeta(User user, ResourcesToolForPlugin resourceTool, TextView... meta) {
        if (user == null) {
            if(meta != null){
                for (TextView m : meta) {
                    if(m != null){
                        m.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            bindMetas(resourceTool, user.meta, View.GONE, meta);
        }
    }
}
