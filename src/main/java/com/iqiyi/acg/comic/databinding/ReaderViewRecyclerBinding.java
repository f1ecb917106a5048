/*
 * Binds the reader_view_recycler layout, a FrameLayout root holding a VerticalSeekBar and a
 * ScaleReaderView. inflate builds the view tree and passes it to bind, which constructs the
 * binding only when both children are found by ID.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.core.recyclerview.ScaleReaderView;
import com.iqiyi.acg.comic.creader.view.VerticalSeekBar;

public final class ReaderViewRecyclerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final VerticalSeekBar seekBar;

  @NonNull
  public final ScaleReaderView contentRecycler;

  private ReaderViewRecyclerBinding(@NonNull FrameLayout rootView,
      @NonNull VerticalSeekBar seekBar, @NonNull ScaleReaderView contentRecycler) {
    this.rootView = rootView;
    this.seekBar = seekBar;
    this.contentRecycler = contentRecycler;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderViewRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added afterwards, so attachToParent true needs a
    // non-null parent or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.reader_view_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderViewRecyclerBinding bind(@NonNull View rootView) {
    // The first view that cannot be found is reported by its binding name.
    String missingId;
    // missingId is set before each lookup, so a failed lookup breaks out with that name; if only
    // the recycler is missing, the message ends in srvContentRecycler.
    missingId: {
      missingId = "skReadSeekbar";
      VerticalSeekBar seekBar = rootView.findViewById(R.id.sk_read_seekbar);
      if (seekBar == null) {
        break missingId;
      }

      missingId = "srvContentRecycler";
      ScaleReaderView contentRecycler = rootView.findViewById(R.id.srv_content_recycler);
      if (contentRecycler == null) {
        break missingId;
      }

      // The cast requires the bound root to be a FrameLayout; any other root type throws
      // ClassCastException.
      return new ReaderViewRecyclerBinding((FrameLayout) rootView, seekBar, contentRecycler);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
