/*
 * Search box widget that shows a fetched default search word as its hint, reports every text
 * change to a SearchEditorCallback, and clears its input on demand. Construction inflates the
 * layout, wires the listeners, then starts an RxJava request for the default word on the io
 * scheduler and applies the result on the main thread. The single disposable field blocks
 * overlapping requests and is disposed on detach, and onAttachedToWindow retries while no default
 * word has been stored. Pressing the keyboard action with an empty box copies the default word
 * into the input, which in turn fires the text watcher and the callback.
 */
package com.iqiyi.commonwidget.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.componentmodel.search.SearchDefaultBean;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.commonwidget.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * <b>功能描述：</b>展示默认搜索词，用户输入，清除
 * <p>
 * 需要在业务部分实现{@link SearchEditorCallback}，{@link EditText}的文字变化
 * 会回调对应的方法{@link SearchEditorCallback#onSearchKey(String)}
 */
public class CommonSearchEditor extends FrameLayout implements View.OnClickListener,
        TextView.OnEditorActionListener, View.OnTouchListener {

    /**
     * Set only from a non-null bean in applyDefaultWord; it may become an empty string, which
     * still counts as loaded for onAttachedToWindow.
     */
    private String defaultWord;

    private EditText searchInput;
    private View clearButton;
    /**
     * Handle of the default-word request; after completion it stays set but disposed, which is
     * what loadDefaultWord checks.
     */
    private io.reactivex.disposables.Disposable disposable;

    public CommonSearchEditor(@NonNull Context context) {
        this(context, null);
    }

    public CommonSearchEditor(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * The other constructors chain here, so every instance inflates its views and starts the
     * default-word request at construction. Field initializers such as textWatcher run right after
     * super returns, before initViews registers the watcher.
     */
    public CommonSearchEditor(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        loadDefaultWord();
    }

    private void initViews(Context context) {
        inflate(context, R.layout.common_search_editor, this);
        searchInput = findViewById(R.id.common_search_input);
        searchInput.addTextChangedListener(textWatcher);
        // onClick acts only on the clear button, so clicks on the input itself do nothing there;
        // presses on the input are reported through onTouch instead.
        searchInput.setOnClickListener(this);
        searchInput.setOnTouchListener(this);
        searchInput.setOnEditorActionListener(this);
        clearButton = findViewById(R.id.common_search_input_clear);
        clearButton.setOnClickListener(this);

    }

    /**
     * Skips the request while a previous one is still live; otherwise fetches the default word
     * with a blocking call on an io thread and delivers it on the main thread.
     */
    private void loadDefaultWord() {
        // 上一次请求仍在进行中
        if(RxUtils.isNotDisposed(disposable)) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<SearchDefaultBean>() {
            @Override
            public void subscribe(ObservableEmitter<SearchDefaultBean> emitter) throws Exception {
                SearchDefaultBean bean = (SearchDefaultBean) March.newRequest("AcgSearchComponent",
                        AppGlobals.appContext,
                        "ACTION_GET_DEFAULT_WORD")
                        .build().execute().getResult();
                // Drops the result if the stream was disposed, for example by a detach, while the
                // call was running.
                if(emitter.isDisposed()) {
                    return;
                }
                if(bean != null) {
                    emitter.onNext(bean);
                    emitter.onComplete();
                } else {
                    // A null result becomes an error, so the observer only disposes and the hint
                    // stays as it was.
                    emitter.onError(new Exception());
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchDefaultBean>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // Stored so onDetachedFromWindow can cancel the request and
                        // loadDefaultWord can tell it is still running.
                        disposable = d;
                    }

                    @Override
                    public void onNext(SearchDefaultBean bean) {
                        applyDefaultWord(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(disposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(disposable);
                    }
                });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Retries when the construction-time request failed or was cancelled before a word was
        // stored.
        if(defaultWord == null) {
            loadDefaultWord();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels a pending request so no result is applied to a detached view.
        RxUtils.dispose(disposable);
        super.onDetachedFromWindow();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean hasContent = (s != null && !TextUtils.isEmpty(s.toString()));
            if(hasContent) {
                clearButton.setVisibility(View.VISIBLE);
                if(callback != null) {
                    // The callback receives the whole current text on each change, not just the
                    // inserted part.
                    callback.onSearchKey(s.toString());
                }
            } else {
                clearButton.setVisibility(View.GONE);
                if(callback != null) {
                    // Empty text is reported as "", so the callback never receives null.
                    callback.onSearchKey("");
                }

            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {
        if(v == clearButton) {
            if(searchInput != null) {
                // Clearing goes through the text watcher, so onSearchKey("") reaches the callback
                // before onClickSearchClear.
                searchInput.setText("");
            }
            if(callback != null) {
                callback.onClickSearchClear();
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Every editor action is consumed. With empty input the default word, if any, is written
        // into the box and the cursor moved to its end: default word "abc" gives text "abc",
        // selection 3, and an onSearchKey("abc") call from the watcher.
        String text = searchInput.getText().toString();
        if(TextUtils.isEmpty(text)) {
            text = defaultWord;
            if(TextUtils.isEmpty(text)) {
                // Neither input nor default word exists, so there is nothing to fill in.
                return true;
            }
        }
        searchInput.setText(text);
        searchInput.setSelection(text.length());
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(v == searchInput) {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                if(callback != null) {
                    callback.onClickSearchEditor();
                }
            }
        }
        // Returning false lets the EditText keep its normal focus and cursor handling after the
        // callback is notified.
        return false;
    }

    /**
     * Prefers mDefaultWord, then mDefaultTitle, for both the stored default word and the hint; if
     * both are empty, defaultWord becomes "" and the hint falls back to a string resource.
     */
    private void applyDefaultWord(SearchDefaultBean bean) {
        String tmp = "";
        if(bean != null){
            if (!TextUtils.isEmpty(bean.mDefaultWord)) {
                tmp = bean.mDefaultWord;
            } else if (!TextUtils.isEmpty(bean.mDefaultTitle)) {
                tmp = bean.mDefaultTitle;
            }
            defaultWord = tmp;
        }
        String textHint;
        if(!TextUtils.isEmpty(tmp)) {
            textHint = tmp;
        } else {
            textHint = getResources().getString(R.string.search_comic_text_default);
        }

        searchInput.setHint(textHint);
    }

    /**
     * Goes through the text watcher like any edit, but unlike the clear button it does not call
     * onClickSearchClear.
     */
    public void clearInput() {
        if(searchInput != null) {
            searchInput.setText("");
        }
    }

    /**
     * Optional; each use checks for null, so events before setCallback are dropped.
     */
    private SearchEditorCallback callback;

    public void setCallback(SearchEditorCallback callback) {
        this.callback = callback;
    }

    public interface SearchEditorCallback {
        /**
         * 点击搜索框
         *
         */
        void onClickSearchEditor();

        /**
         * 点击清除按钮
         */
        void onClickSearchClear();

        /**
         * 搜索框的内容有变化的时候回调
         *
         * @param input 搜索的内容
         */
        void onSearchKey(String input);
    }
}
