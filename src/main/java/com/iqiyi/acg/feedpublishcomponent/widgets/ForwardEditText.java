/*
 * Edits the text of a forward and tracks which @-mentioned users still count. bindForwardFeed
 * fills it with "//@nickname :" plus the forwarded feed's description and registers that feed's
 * mentions. addAtInfo inserts an "@name " token at the cursor. Each added name goes to
 * RichTextHelper for highlighting and is also appended to atNames, which setHighLight empties.
 * getValidAtInfo then drops every stored AtInfo whose name is not in atNames, so the set and the
 * list together decide which mentions are returned.
 */
package com.iqiyi.acg.feedpublishcomponent.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.iqiyi.acg.feedpublishcomponent.longfeed.FeedItemLimitEditText;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.RichTextHelper;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ForwardEditText extends FeedItemLimitEditText {

    /**
     * A HashSet, so duplicate entries are detected through AtInfo's equals and hashCode.
     */
    private HashSet<AtInfo> atInfos = new HashSet<>();

    /**
     * Names added since the last setHighLight call; duplicates are possible.
     */
    private List<String> atNames = new ArrayList<>();

    public ForwardEditText(Context context) {
        super(context);
    }

    public ForwardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForwardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 在光标处插入@用户文本
     *
     * @param nameList at需要添加的用户名列表
     */
    private void insertAtText(List<String> nameList) {
        if (CollectionUtils.isEmpty(nameList)) {
            return;
        }

        Editable editable = getEditableText();
        // Read before any edit, so the insertion point is the cursor position at the time of the
        // call.
        int curPos = getSelectionStart();

        // With no editable text the names are still registered for highlighting, but no text is
        // inserted.
        if (editable == null) {
            updateHighlightList(nameList);
            return;
        }

        // E.g. text "hello" with the cursor at 5 counts as an append.
        boolean isAppend = curPos == editable.length();  //如果光标在末尾表示追加

        String originText = editable.toString();
        String atText = "";

        for (int i = 0; i < nameList.size(); i++) {
            // Each name becomes "@name ", so [a, b] gives "@a @b ".
            atText += "@" + nameList.get(i) + " ";
        }

        String newText;

        if (isAppend) {
            newText = originText + atText;
        } else {
            // Mid-text insert: "hello" with the cursor at 2 and name a gives "he@a llo", and the
            // cursor moves to 2+4=6, just after the token.
            newText = originText.substring(0, curPos) + atText + originText.substring(curPos);
            curPos += atText.length();
        }

        // Names are registered before the whole text is replaced and the cursor moved.
        updateHighlightList(nameList);
        setText("" + newText);
        setSelection(clampToMaxLength(isAppend ? newText.length() : curPos));

    }

    private void addAtInfos(List<AtInfo> infos) {
        if (CollectionUtils.isEmpty(infos)) {
            return;
        }

        List<String> names = new ArrayList<>(infos.size());
        for (AtInfo atInfo : infos) {
            // Entries without a user name are skipped, both for atInfos and for highlighting.
            if (atInfo == null || TextUtils.isEmpty(atInfo.userName)) {
                continue;
            }
            atInfos.add(atInfo);
            names.add(atInfo.userName);
        }
        updateHighlightList(names);
    }

    public void bindForwardFeed(FeedModel feedModel) {
        if (feedModel.originFeed == null) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        if (feedModel.getUser() != null) {
            // Adds the forwarded feed's own author to the model's mention list, so the
            // "//@nickname" prefix is kept by getValidAtInfo; this changes the caller's FeedModel,
            // and each call adds another entry.
            feedModel.getAtInfos().add(new AtInfo(feedModel.getUser().nickName, feedModel.uid));
            builder.append("//@").append(feedModel.getUser().nickName).append(" :");
        }

        if (!TextUtils.isEmpty(feedModel.description)) {
            builder.append(feedModel.description);
        }
        addAtInfos(feedModel.getAtInfos());

        // The mentions are registered before the text is set.
        setText(builder.toString());
    }

    @Override
    public void updateHighlightList(List<String> changedNames) {
        // Every highlight change also records the names that getValidAtInfo checks against.
        RichTextHelper.updateHighlightList(this, changedNames);
        if (changedNames != null) {
            atNames.addAll(changedNames);
        }
    }

    public String getTextContent() {
        String text = getText().toString();
        // Text that is empty or only whitespace is replaced by a fixed default label, so the
        // result is never empty.
        if (TextUtils.isEmpty(text.trim())) {
            text = "转发动态";
        }
        return text;
    }

    public HashSet<AtInfo> getValidAtInfo() {
        Iterator<AtInfo> iterator = atInfos.iterator();
        while (iterator.hasNext()) {
            AtInfo info = iterator.next();
            // Removes entries in place, so the returned set is the field itself; e.g. after
            // setHighLight clears atNames with nothing added since, every entry is dropped.
            if (info == null || TextUtils.isEmpty(info.userName) || !atNames.contains(info.userName)) {
                iterator.remove();
            }
        }

        return atInfos;
    }

    public void addAtInfo(AtInfo atInfo) {
        if (atInfo == null || TextUtils.isEmpty(atInfo.userName)) {
            return;
        }
        atInfos.add(atInfo);
        addAtName(atInfo.userName);
    }

    private void addAtName(String atName) {
        List<String> atNames = new ArrayList<>();
        atNames.add(atName);
        insertAtText(atNames);
    }

    @Override
    public void setHighLight(int selStart, int selEnd) {
        super.setHighLight(selStart, selEnd);
        // Runs after the parent call, so the names have to be added again through
        // updateHighlightList to stay valid.
        atNames.clear();
    }
}
