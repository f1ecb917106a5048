/*
 * Lets the sticky section headers drawn by StickySectionDecoration react to taps, even though they
 * are not real child views. A down event inside a header, or any event the gesture detector
 * consumes, is intercepted, so the list does not scroll or pass it to rows. The detector then
 * turns a single tap on a header into a click sound and a forwarded touch, and into a click on the
 * header's button when the tap lands on it. Double taps are swallowed.
 */
package com.iqiyi.acg.communitycomponent.album.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import com.iqiyi.acg.communitycomponent.R;

public class AlbumStickTouchListener implements RecyclerView.OnItemTouchListener {
    private final RecyclerView mRecyclerView;
    private final GestureDetector gestureDetector;
    private StickySectionDecoration stickyDecoration;

    public AlbumStickTouchListener(final RecyclerView recyclerView, StickySectionDecoration stickyDecoration) {
        gestureDetector = new GestureDetector(recyclerView.getContext(), new TouchGestureListener());
        this.mRecyclerView = recyclerView;
        this.stickyDecoration = stickyDecoration;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent event) {
        // The detector sees every event first. findHeaderPosition returns -1 when the point lies
        // outside every header.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int index = stickyDecoration.findHeaderPosition((int) event.getX(), (int) event.getY());
            return index != -1;
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // After interception, later events arrive here and must still reach the detector, or
        // onSingleTapUp would never fire for the tap.
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // The click sound and the forwarded touch happen for any tap on a header, while
            // performClick runs only when the point is on the button.
            int index = stickyDecoration.findHeaderPosition((int) event.getX(), (int) event.getY());
            if (index != -1) {
                View downView = stickyDecoration.getHeaderView(mRecyclerView, index);
                View viewClick = downView.findViewById(R.id.album_detail_head_btn);
                if (stickyDecoration.isTouchOnHeader(viewClick, (int) event.getX(), (int) event.getY())) {
                    viewClick.performClick();
                }
                mRecyclerView.playSoundEffect(SoundEffectConstants.CLICK);
                downView.onTouchEvent(event);
                return true;
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }


    }
}
