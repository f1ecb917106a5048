/*
 * Connects the video_fragment_barrage layout to code: inflate builds the view tree, optionally
 * adds it to a parent, then hands it to bind. bind finds the SendBarrageView by id and wraps it
 * together with the root. The root must itself be a SendBarrageView, because bind casts it to that
 * type before storing it.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.barrage.SendBarrageView;

public final class VideoFragmentBarrageBinding implements ViewBinding {
  @NonNull
  private final SendBarrageView rootView;

  @NonNull
  public final SendBarrageView sendBarrageView;

  private VideoFragmentBarrageBinding(@NonNull SendBarrageView rootView,
      @NonNull SendBarrageView sendBarrageView) {
    this.rootView = rootView;
    this.sendBarrageView = sendBarrageView;
  }

  @Override
  @NonNull
  public SendBarrageView getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoFragmentBarrageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the layout's own root rather than the parent, which is what bind
    // must receive for its cast.
    View root = inflater.inflate(R.layout.video_fragment_barrage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoFragmentBarrageBinding bind(@NonNull View rootView) {
    SendBarrageView sendBarrageView = rootView.findViewById(R.id.sbv_video_fragment);
    if (sendBarrageView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("sendBarrageView"));
    }

    // Reached only after the child lookup succeeds; a root of another type fails here with
    // ClassCastException instead.
    return new VideoFragmentBarrageBinding((SendBarrageView) rootView, sendBarrageView);
  }
}
