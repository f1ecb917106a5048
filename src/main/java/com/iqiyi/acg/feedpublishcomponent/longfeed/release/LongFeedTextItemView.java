/*
 * A view that edits one text paragraph of a long feed and keeps the host in step with it. setData
 * binds a position and an item, reloads the text with its highlighted names, and re-attaches the
 * text, focus and selection listeners after detaching the old ones, so the reload itself is not
 * reported. Each later edit runs through notifyTextChanged, which hands the whole text to the host
 * as a new item at that position and writes it back into the bound item. The host is reached only
 * when the view's context is a LongFeedPublishView. insertAtMentions splices "@name " runs into
 * the text and rebinds through setData.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed.release;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.a21aux.LongFeedPublishView;
import com.iqiyi.acg.feedpublishcomponent.a21aux.SelectionChangedListener;
import com.iqiyi.acg.feedpublishcomponent.longfeed.FeedItemLimitEditText;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.widget.rich.limit.LimitResolver;
import com.iqiyi.commonwidget.FeedHighLightAtSharpEditText;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;

import java.util.List;

public class LongFeedTextItemView extends FrameLayout {
    /**
     * The construction context, which also serves as the host wherever it is a
     * LongFeedPublishView.
     */
    Context context;
    View rootView;
    FeedItemLimitEditText editText;
    /**
     * Index of this paragraph in the host, set by setData and passed with every host callback.
     */
    private int position;
    /**
     * Built on the first setData and reused, so the removal at the next setData detaches exactly
     * the watcher that was added.
     */
    TextWatcher textWatcher;
    OnFocusChangeListener focusChangeListener;
    SelectionChangedListener selectionListener;
    /**
     * Item last bound by setData; notifyTextChanged copies each edit into its data field.
     */
    LongFeedItemData itemData;
    /**
     * Optional overrides read by the resolvers built in the constructor; while null, those
     * resolvers use their defaults.
     */
    private LimitResolver sharpCountLimit;
    private LimitResolver sharpLengthLimit;

    public LongFeedTextItemView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedTextItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedTextItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_longfeed_text_item, this);
        editText = rootView.findViewById(R.id.edit);
        // The resolvers read the limit fields on every call, so limits set later through setLimit
        // apply without re-creating the highlight. Until then, 5 sharps and 50 characters per
        // sharp apply.
        editText.setHighLight(Color.parseColor("#8A61FF"), Color.parseColor("#8A61FF"), new LimitResolver() {
            @Override
            public int resolveLimit(int sharpCount) {
                return sharpCountLimit != null ? sharpCountLimit.resolveLimit(sharpCount) : 5;
            }
        }, new LimitResolver() {
            @Override
            public int resolveLimit(int sharpLength) {
                return sharpLengthLimit != null ? sharpLengthLimit.resolveLimit(sharpLength) : 50;
            }
        });
    }

    /**
     * Makes the field focusable, focuses it and places the cursor; an index below 0 or past the
     * text goes to the end, so index 20 on a 12-character text selects 12.
     */
    public void focusEditAt(int index) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Empty text counts as length 0, so the cursor then lands at 0.
        int length = !TextUtils.isEmpty(editText.getText()) ? editText.getText().length() : 0;
        if (index < 0 || index > length) {
            index = length;
        }
        editText.setSelection(index);
    }

    /**
     * Classifies the cursor as -1 at the start (also for empty text), 0 inside the text and 1 at
     * or past the end; for "abc", cursor 0 gives -1, 2 gives 0 and 3 gives 1.
     */
    public int getEditSelection() {
        int start = editText.getSelectionStart();
        if (start == 0) {
            return -1;
        } else if (start < editText.getText().toString().length()) {
            return 0;
        } else {
            return 1;
        }
    }

    public int getPosition() {
        return position;
    }

    public int getSelectionStart() {
        return editText.getSelectionStart();
    }

    /**
     * Returns the host's text limit, or 0 when the context is not a LongFeedPublishView.
     */
    int getTotalTextLength() {
        if (context != null && context instanceof LongFeedPublishView) {
            return ((LongFeedPublishView) context).getTextLimit();
        }
        return 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The interceptor goes straight to the edit field; this view keeps no reference to it.
     */
    public void setCursorInterceptor(FeedHighLightAtSharpEditText.AtSharpInterceptor interceptor) {
        editText.setAtSharpInterceptor(interceptor);
    }

    /**
     * Binds with no highlighted names and leaves the cursor alone, since -1 fails the keyWordStart
     * >= 0 check of the full overload.
     */
    public void setData(int position, LongFeedItemData data) {
        setData(position, data, null, -1);
    }

    /**
     * Takes effect on the next limit check because the constructor's resolvers read these fields
     * on each call; passing null restores that limit's default.
     */
    public void setLimit(LimitResolver sharpCountLimit, LimitResolver sharpLengthLimit) {
        this.sharpCountLimit = sharpCountLimit;
        this.sharpLengthLimit = sharpLengthLimit;
    }

    public void setMaxLength(int maxLengthExcept50) {
        editText.setMaxLength(maxLengthExcept50);
    }

    public void setSharpCountLimit(LimitResolver limit) {
        this.sharpCountLimit = limit;
    }

    public void setSharpLengthLimit(LimitResolver limit) {
        this.sharpLengthLimit = limit;
    }

    public void setData(int position, LongFeedItemData data, List<String> atUserNames, int keyWordStart) {
        this.itemData = data;
        // Both listeners are detached before setText below, so loading the text is not sent to the
        // host as an edit.
        editText.removeTextChangedListener(this.textWatcher);
        editText.setOnFocusChangeListener(null);

        this.position = position;
        editText.updateHighlightList(atUserNames);
        editText.setHint(data.needHint ? "请尽情发挥吧..." : "");
        // String concatenation turns the data through its toString, and a null data into the text
        // "null".
        editText.setText(data.data + "");
        // A negative start keeps the cursor where setText leaves it.
        if (keyWordStart >= 0) {
            editText.setSelection(keyWordStart);
        }
        if (this.textWatcher == null) {
            this.textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    notifyTextChanged();
                }
            };
        }
        // Rebuilt on every bind, unlike the watcher, because it captures this call's position
        // parameter; a reused listener would report an old position.
        this.focusChangeListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each focus gain or loss tells the host which field and paragraph it concerns.
                if (context instanceof LongFeedPublishView) {
                    ((LongFeedPublishView) context).onAtSharpTriggered(editText, position, hasFocus);
                }
            }
        };
        editText.setOnFocusChangeListener(this.focusChangeListener);
        editText.addTextChangedListener(this.textWatcher);
        if (editText instanceof FeedItemLimitEditText) {
            // Also rebuilt per bind for the same captured position; each selection range reaches
            // the host tagged with this paragraph.
            this.selectionListener = new SelectionChangedListener() {
                @Override
                public void onSelectionChanged(int start, int end) {
                    if (context instanceof LongFeedPublishView) {
                        ((LongFeedPublishView) context).setHighlightRange(position, start, end);
                    }
                }
            };
            editText.setEditTextLis(this.selectionListener);
        }
    }

    /**
     * Sends the full current text, not the changed part, so the host replaces the item at this
     * position each time.
     */
    void notifyTextChanged() {
        String text = editText.getText().toString();
        if (context != null && context instanceof LongFeedPublishView) {
            ((LongFeedPublishView) context).insertFeedItem(position, new LongFeedItemData(text));
        }
        if (itemData != null) {
            itemData.data = text;
        }
    }

    /**
     * Keeps the cursor where it is when the field already has focus, otherwise moves it to the
     * end; an unfocused 8-character text gets cursor 8, then focusEditAt focuses and clamps.
     */
    public void restoreCursorPosition() {
        int cur = 0;
        if (editText.getText() != null) {
            cur = editText.getText().length();
        }
        cur = editText.hasFocus() ? editText.getSelectionStart() : cur;
        focusEditAt(cur);
    }

    public void showSoftKeyboard() {
        // The keyboard is asked for only when focus is granted; a missing input service or an
        // exception from it leaves the keyboard hidden without an error.
        if (editText.requestFocus()) {
            try {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm == null) {
                    return;
                }
                imm.showSoftInput(editText, 0);
            } catch (Exception ignore) {
            }
        }
    }

    public void insertAtMentions(int position, List<String> names) {
        if (CollectionUtils.isEmpty(names)) {
            return;
        }
        FeedItemLimitEditText editText = this.editText;
        if (editText == null) {
            return;
        }
        Editable text = editText.getEditableText();
        LongFeedItemData itemData = this.itemData;
        // Without a bound item or editable text, only the highlight list changes and the text
        // stays as it is.
        if (itemData == null || text == null) {
            editText.updateHighlightList(names);
            return;
        }
        int start = editText.getSelectionStart();
        boolean cursorAtEnd = start == text.length();
        String source = text.toString();
        // 每个名字生成 "@名字 "
        String mentionStr = "";
        // For names "a" and "bc" this builds "@a @bc ", 7 characters.
        for (int index = 0; index < names.size(); index++) {
            mentionStr = mentionStr + "@" + names.get(index) + " ";
        }
        String item;
        int newStart;
        // For "hello" with mentionStr "@a ", cursor 5 gives "hello@a " with cursor 8, and cursor 2
        // gives "he@a llo" with cursor 5.
        if (cursorAtEnd) {
            item = source + mentionStr;
            newStart = item.length();
        } else {
            item = source.substring(0, start) + mentionStr + source.substring(start);
            newStart = start + mentionStr.length();
        }
        // The new item keeps the old index and hint flag; since setData detaches the watcher
        // before setText, this rewrite is not sent to the host through notifyTextChanged.
        LongFeedItemData newItem = new LongFeedItemData<>(item);
        newItem.index = itemData.index;
        newItem.needHint = itemData.needHint;
        setData(position, newItem, names, cursorAtEnd ? item.length() : newStart);
    }

}
