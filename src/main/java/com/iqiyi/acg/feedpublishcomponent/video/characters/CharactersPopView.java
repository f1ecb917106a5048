/*
 * Hosts a two-page panel for entering text and choosing its color and font, and keeps the current
 * choice in fields. The input and select child views report edits through InputCallback and
 * SelectCallback. Each edit is compared with the stored value, the CharactersPopCallback is told
 * when it differs, and then the value is stored. The CharactersPopPresenter built in the
 * constructor supplies the fonts, downloads uncached ones, and answers through the
 * ICharactersPopView methods. setBean loads an existing item, confirm emits the result and clears
 * the fields, and clearAll tears down the presenter, the children and the state.
 */
package com.iqiyi.acg.feedpublishcomponent.video.characters;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.twowaylist.TwoWayBean;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.muses.resource.font.MusesFont;

import java.util.List;

public class CharactersPopView
        extends FrameLayout
        implements View.OnClickListener, ICharactersPopView, CharactersSelectView.SelectCallback,
        CharactersInputView.InputCallback {
    private static final String TAG = CharactersPopView.class.getSimpleName();

    private View inputTab;
    private View selectTab;
    private CharactersInputView inputView;
    private CharactersSelectView selectView;
    private View confirmButton;

    private CharactersPopPresenter presenter;

    /**
     * Slot number set by setBean and passed back unchanged in every callback.
     */
    private int index = 0;

    private String color;
    private MusesFont font;
    private String inputText;
    /**
     * While true, every callback sends a null bean instead of selectedBean.
     */
    private volatile boolean inputEmpty;
    private TwoWayBean selectedBean;

    /**
     * Stays -1 until the first switchTab; after that, 1 means the select page and any other value
     * means the input page.
     */
    private int currentTab = -1;

    private CharactersPopCallback callback;
    public CharactersPopView(@NonNull Context context) {
        this(context, null);
    }

    public CharactersPopView(@NonNull Context context,
                             @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The views are bound before the presenter is created, so selectView is already set if a font
     * list reaches onRequestFontsSuccess during initCharacters.
     */
    public CharactersPopView(@NonNull Context context,
                             @Nullable AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
        initPresenter();
        presenter.initCharacters();
    }

    private void initViews(Context context) {
        // Inflates into this view, sends clicks on both tabs and the confirm button to onClick,
        // and registers this object as the listener of both child views.
        View containerView = inflate(context, R.layout.layout_muses_characters_pop_container, this);
        inputTab = containerView.findViewById(R.id.muses_characters_input);
        inputTab.setOnClickListener(this);

        selectTab = containerView.findViewById(R.id.muses_characters_select);
        selectTab.setOnClickListener(this);

        confirmButton = containerView.findViewById(R.id.muses_characters_confirm_btn);
        confirmButton.setOnClickListener(this);

        inputView = containerView.findViewById(R.id.muses_characters_input_view);
        inputView.setCallback(this);

        selectView = containerView.findViewById(R.id.muses_characters_select_view);
        selectView.setCallback(this);
    }

    private void initPresenter() {
        presenter = new CharactersPopPresenter(getContext());
        presenter.onInit(this);
    }

    public void setCallback(CharactersPopCallback callback) {
        this.callback = callback;
    }

    /**
     * Clears the fields, asks the select view to mark no color and no font (after its 50 ms
     * delay), and clears the input text.
     */
    public void reset() {
        resetState();
        if (selectView != null) {
            selectView.notifySelection(null, null);
        }
        if (inputView != null) {
            inputView.setInput(null);
        }
    }

    /**
     * Resets only the fields and the input state and leaves the select view's marks alone; onClick
     * follows it with selectView.refresh.
     */
    private void resetState() {
        font = null;
        color = "#FFFFFF";   //default
        inputText = "";
        inputEmpty = true;
        selectedBean = null;
        if (inputView != null) {
            inputView.resetInputState();
        }
    }

    /**
     * The bean's uri becomes the text, its label the color and its material the font; a null bean
     * gives "", #FFFFFF and null. Example: a bean with uri "Hi" opens page 1 and calls
     * setIsNewInput(2), while a null bean or an empty uri opens page 0 and calls setIsNewInput(0).
     */
    public void setBean(TwoWayBean bean, int index) {
        this.selectedBean = bean;
        this.index = index;
        this.inputText = selectedBean != null ? selectedBean.getUri() : "";
        this.color = selectedBean != null ? selectedBean.getLabel() : "#FFFFFF";  //default
        this.font = selectedBean != null ? selectedBean.getMaterial() : null;
        this.inputEmpty = TextUtils.isEmpty(inputText);
        if (!inputEmpty) {
            switchTab(1);
        } else {
            switchTab(0);
        }
        if (selectView != null) {
            selectView.notifySelection(color, font);
        }
        String text = inputText;
        // An empty text is replaced by the hint string, and that hint is what the input view and
        // onSelectionChanged receive.
        if (TextUtils.isEmpty(text)) {
            text = getResources().getString(R.string.muses_txt_input_hint);
            if (inputView != null) {
                inputView.setIsNewInput(0);
            }
        } else {
            if (inputView != null) {
                inputView.setIsNewInput(2);
            }
        }
        if (inputView != null) {
            inputView.setInput(text);
        }
        if (callback != null) {
            callback.onSelectionChanged(inputEmpty ? null : selectedBean, text, color, font, inputEmpty, index);
        }
    }

    @Override
    public CharactersPopPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onClick(View v) {
        // Confirm sends the normalised values, then clears the fields so the next edit starts from
        // the defaults.
        if (v == confirmButton) {
            if (callback != null) {
                callback.onConfirm(inputEmpty ? null : selectedBean,
                        nonNullText(inputText),
                        colorOrDefault(color),
                        font, inputEmpty, index);
            }
            resetState();
            if (selectView != null) {
                selectView.refresh();
            }
        } else if (v == inputTab) {
            switchTab(0);
        } else if (v == selectTab) {
            switchTab(1);
        }
    }

    private String colorOrDefault(String color) {
        if (TextUtils.isEmpty(color)) {
            return "#FFFFFF"; //default
        }
        return color;
    }

    /**
     * Maps null to "" so callbacks never receive null text.
     */
    private String nonNullText(String inputText) {
        return TextUtils.isEmpty(inputText) ? "" : inputText;
    }

    //1为选择页，其余为输入页
    private void switchTab(int tab) {
        currentTab = tab;

        if (currentTab == 1) {
            selectView.setVisibility(VISIBLE);
            inputView.setVisibility(GONE);
            selectTab.setSelected(true);
            inputTab.setSelected(false);
        } else {
            selectView.setVisibility(GONE);
            inputView.setVisibility(VISIBLE);
            selectTab.setSelected(false);
            inputTab.setSelected(true);
            inputView.requestInputFocus();
        }
        if (callback != null) {
            callback.onTabChanged(currentTab);
        }
    }

    @Override
    public void onRequestFontsSuccess(List<MusesFont> fonts) {
        if (selectView != null) {
            selectView.setData(fonts);
        }
    }

    /**
     * Logs the error, drops the stored font and sets inputEmpty, so later callbacks send a null
     * bean; the select view keeps the font list it already had.
     */
    @Override
    public void onRequestFontsFailed(Throwable ex) {
        AcgLog2.logThrowable(TAG, ex);
        font = null;
        inputEmpty = true;
    }

    /**
     * The font cell gets status 2 on success or 0 on failure, and a failure also shows a toast.
     */
    @Override
    public void onFontDownloaded(int index, MusesFont font, boolean success) {
        if (selectView != null) {
            selectView.updateDownloadState(index, font, success ? 2 : 0);
        }
        if (!success) {
            ToastHelper.showToast(AppGlobals.appContext, "字体下载失败，请重试");
        }
        // Only when the downloaded font has the same id as the current choice is the stored object
        // replaced; the host is told only once that font reports itself cached.
        if (this.font != null && this.font.getFontId() == font.getFontId()) {
            this.font = font;
            if (callback != null && font.getCached()) {
                callback.onSelectionChanged(inputEmpty ? null : selectedBean, nonNullText(inputText),
                        colorOrDefault(color), this.font, inputEmpty, this.index);
            }
        }
    }

    /**
     * The callback gets the new color before it is stored, and this.color is overwritten even when
     * the value is equal.
     */
    @Override
    public void onColorSelected(String color) {
        if (!TextUtils.equals(this.color, color)) {
            if (callback != null) {
                callback.onSelectionChanged(inputEmpty ? null : selectedBean,
                        nonNullText(inputText),
                        colorOrDefault(color),
                        font, inputEmpty, index);
            }
        }
        this.color = color;
    }

    /**
     * A real change reaches the host only if the new font is null or already cached; an uncached
     * font is stored, its cell is set to status 1 and it is downloaded, and the notice then comes
     * from onFontDownloaded. Example: picking uncached id 7 while id 3 is chosen stores 7, skips
     * the callback and starts the download.
     */
    @Override
    public void onFontSelected(int pos, MusesFont font) {
        //字体变化时才回调
        if ((font != null && this.font != null && font.getFontId() != this.font.getFontId()) ||
                (font == null && this.font != null) || (font != null && this.font == null)) {
            if (callback != null && (font == null || font.getCached())) {
                callback.onSelectionChanged(inputEmpty ? null : selectedBean, nonNullText(inputText),
                        colorOrDefault(color), font, inputEmpty, index);
            }
        }
        this.font = font;
        if (font != null && !font.getCached() && presenter != null) {
            if (selectView != null) {
                selectView.updateDownloadState(pos, font, 1);
            }
            presenter.loadCharactersFont(pos, font);
        }
    }

    /**
     * Sends the new text, with "" in place of null, together with the current inputEmpty flag,
     * which this method does not update.
     */
    @Override
    public void onInputTextChanged(String text) {
        if (!TextUtils.equals(this.inputText, text)) {
            if (callback != null) {
                callback.onSelectionChanged(inputEmpty ? null : selectedBean, nonNullText(text),
                        colorOrDefault(color), font, inputEmpty, index);
            }
        }
        this.inputText = text;
    }

    /**
     * Tears down the presenter, the select view (which also drops its callback) and the input
     * view, then resets the fields, leaving inputText null rather than "".
     */
    public void clearAll() {
        if (presenter != null) {
            presenter.clear();
        }
        if (selectView != null) {
            selectView.clear2();
        }
        if (inputView != null) {
            inputView.release();
        }
        font = null;
        color = "#FFFFFF"; //default
        inputText = null;
        inputEmpty = true;
        selectedBean = null;
    }
}
