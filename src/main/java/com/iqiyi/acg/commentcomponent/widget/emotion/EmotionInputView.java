package com.iqiyi.acg.commentcomponent.widget.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.dataloader.beans.comment.EmotionBean;
import com.iqiyi.dataloader.beans.comment.EmotionListBean;
import com.iqiyi.dataloader.emojis.DyEmojiAlbumDetailBean;
import com.iqiyi.dataloader.emojis.EmojiDetailIconInfoBean;
import com.iqiyi.dataloader.emojis.EmojiIconBean;
import com.iqiyi.dataloader.utils.EmotionManager;

import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The emotion panel under a comment input: one page per emotion group (EmotionManager's groups,
 * as limitEmotionList leaves them) and a row of group tabs. A picked emoticon and a chosen group
 * go to the input listener.
 */
public class EmotionInputView extends LinearLayout {
    private final RecyclerView pageList;
    private final RecyclerView albumList;
    private final AlbumAdapter albumAdapter = new AlbumAdapter();
    private EmoticonAdapter emoticonAdapter;
    private EmotionInputListener inputListener;
    private List<EmojiDetailIconInfoBean> pages = new ArrayList<>();

    public EmotionInputView(Context context) {
        this(context, null);
    }

    public EmotionInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.emotion_input_layout, this, true);
        pageList = findViewById(R.id.rv_emotion_pages);
        albumList = findViewById(R.id.rv_emotion_albums);
        pageList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(pageList);
        pageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        selectAlbum(position, false);
                    }
                }
            }
        });
        albumList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        albumList.setAdapter(albumAdapter);
        RecyclerViewUtils.setOnItemClickListener(albumList, (view, position) -> selectAlbum(position, true));
        emoticonAdapter = new EmoticonAdapter(null);
        pageList.setAdapter(emoticonAdapter);
        loadEmotions(context);
    }

    public void setInputListener(EmotionInputListener listener) {
        inputListener = listener;
        emoticonAdapter = new EmoticonAdapter(listener);
        emoticonAdapter.setEmoticonBeanList(pages);
        pageList.setAdapter(emoticonAdapter);
    }

    /** The groups this panel shows, out of all the app's groups; all of them here. */
    protected List<EmotionListBean> limitEmotionList(List<EmotionListBean> list) {
        return list;
    }

    private void loadEmotions(Context context) {
        EmotionManager manager = EmotionManager.getInstance();
        manager.load(context.getApplicationContext());
        pages = toPages(limitEmotionList(manager.getEmotionLists()));
        emoticonAdapter.setEmoticonBeanList(pages);
        albumAdapter.setAlbumList(pages);
    }

    private void selectAlbum(int position, boolean scroll) {
        if (position < 0 || position >= pages.size() || position == albumAdapter.getSelectPosition()) {
            return;
        }
        albumAdapter.setSelectPosition(position);
        if (scroll) {
            pageList.scrollToPosition(position);
        }
        DyEmojiAlbumDetailBean album = pages.get(position).getAlbum();
        if (inputListener != null && album != null) {
            inputListener.onEmojiAlbumChanged(album);
        }
    }

    /** One page per group that has emoticons, as the bundled emotion manifest builds them. */
    static List<EmojiDetailIconInfoBean> toPages(List<EmotionListBean> groups) {
        List<EmojiDetailIconInfoBean> result = new ArrayList<>();
        if (groups == null) {
            return result;
        }
        for (EmotionListBean group : groups) {
            if (group == null || group.list == null || group.list.isEmpty()) {
                continue;
            }
            DyEmojiAlbumDetailBean album = new DyEmojiAlbumDetailBean((int) group.id,
                    group.name == null ? "" : group.name, group.icon, String.valueOf(group.id), group.type);
            List<EmojiIconBean> icons = new ArrayList<>();
            for (EmotionBean emotion : group.list) {
                if (emotion == null) {
                    continue;
                }
                String tag = emotion.desc == null ? "" : emotion.desc;
                icons.add(new EmojiIconBean(tag, emotion.url, 0, emotion.id == null ? "" : emotion.id,
                        tag, emotion.url, 0, tag));
            }
            result.add(new EmojiDetailIconInfoBean(icons, album));
        }
        return result;
    }
}
