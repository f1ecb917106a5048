/*
 * Shows a tappable row for picking a circle for a feed that is being published. A click runs a
 * blocking March request inside an RxJava Observable. A non-null CircleVo result is stored, shown
 * as the title and passed to the optional listener. The selection can also be set directly, read
 * back, checked for validity and copied into a PrePublishBean as a string id. Every pick's
 * Disposable goes into one CompositeDisposable, which is cleared when the view leaves the window,
 * so a pick still running at that point emits nothing.
 */
package com.iqiyi.acg.feedpublishcomponent.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.beans.feed.CircleVo;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class CircleSelectView extends FrameLayout {

    /**
     * Null until a pick succeeds or setSelectedCircle is called; isSelectionValid and
     * fillPublishBean both read it.
     */
    private CircleVo selectedCircle;

    private final TextView contentText;
    private final TextView hintText;

    /**
     * Called only for picks made by tapping the view, never by setSelectedCircle.
     */
    private OnCircleSelectListener manualSelectCallback;

    /**
     * Holds the subscription of every pick a click starts; clear() disposes them but leaves the
     * container usable for later clicks.
     */
    private final CompositeDisposable selectDisposables = new CompositeDisposable();

    public CircleSelectView(Context context) {
        this(context, null);
    }

    public CircleSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_select_circle, this, true);

        contentText = findViewById(R.id.select_circle_content);
        hintText = findViewById(R.id.select_circle_hint);

        // Each click starts a fresh pick without cancelling one already in progress, so the last
        // result to arrive is the one kept.
        setOnClickListener(v -> {
            selectCircle(context);
        });
    }

    private void selectCircle(Context context) {

        Observable.<CircleVo>create(emitter -> {
            // executeAndGet returns the result synchronously inside the emitter, and the result is
            // cast to CircleVo.
            CircleVo circleVo = (CircleVo) March.newRequest("COMMUNITY_COMPONENT", context,
                    "ACTION_SELECT_FEED_CIRCLE").build().executeAndGet();
            // If the subscription was disposed while the request ran, for example by
            // onDetachedFromWindow, nothing is emitted.
            if (emitter.isDisposed()) {
                return;
            }

            // A null result goes to onError, which does nothing, so the previous selection and
            // texts stay as they were.
            if (circleVo == null) {
                emitter.onError(new Exception("select vo failed"));
            } else {
                emitter.onNext(circleVo);
                emitter.onComplete();
            }
        }).compose(RxUtils.asyncTransformer()).subscribe(new Observer<CircleVo>() {
            @Override
            public void onNext(@NonNull CircleVo circleVo) {
                selectedCircle = circleVo;

                contentText.setText(circleVo.getTitle());
                // Here the hint becomes a single space, while setSelectedCircle(null) sets it to
                // empty text.
                hintText.setText(" ");

                if (manualSelectCallback != null) {
                    manualSelectCallback.onCircleSelected(circleVo);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {}

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // Registering here lets onDetachedFromWindow dispose the pick, which the emitter
                // then sees through isDisposed.
                selectDisposables.add(d);
            }
        });
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // clear() rather than dispose() keeps the container reusable if the view is attached again
        // and clicked.
        selectDisposables.clear();
    }

    public CircleVo getSelectedCircle() {
        return selectedCircle;
    }

    public void setSelectedCircle(CircleVo circleVo) {
        selectedCircle = circleVo;
        if (circleVo != null) {
            contentText.setText(circleVo.getTitle());
            hintText.setText(" ");
        } else {
            contentText.setText("选择圈子");
            hintText.setText("");
        }
    }

    public void setManualSelectCallback(OnCircleSelectListener listener) {
        manualSelectCallback = listener;
    }

    /**
     * A view that is INVISIBLE or GONE always counts as valid, and a VISIBLE one needs a
     * selection; e.g. GONE with no circle returns true.
     */
    public boolean isSelectionValid() {
        return getVisibility() != View.VISIBLE || selectedCircle != null;
    }

    /**
     * Puts the selected circle's id into the publish bean; with none selected the id is empty, as
     * the mood publish page sends it.
     */
    public void fillPublishBean(PrePublishBean prePublishBean) {
        // getCircleId goes through String.valueOf, so an id of 42 is stored as "42".
        prePublishBean.circleId = selectedCircle != null ? String.valueOf(selectedCircle.getCircleId()) : "";
    }

    public interface OnCircleSelectListener {
        void onCircleSelected(CircleVo circleVo);
    }
}
