/*
 * Inflates collection_unlogin_guide and binds its single TextView, tvLoginCollection, under a
 * LinearLayout root. Whichever inflate overload is used, construction goes through bind, so an
 * instance exists only when that view is found.
 */
package com.iqiyi.dataloader.beans.collection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.dataloader.beans.collection.R;

public final class CollectionUnloginGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvLoginCollection;

  private CollectionUnloginGuideBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvLoginCollection) {
    this.rootView = rootView;
    this.tvLoginCollection = tvLoginCollection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectionUnloginGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollectionUnloginGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView rather than by the inflater; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.collection_unlogin_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollectionUnloginGuideBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    String missingId;
    // With only one lookup, missingId can only be tvLoginCollection when the throw runs.
    missingId: {
      missingId = "tvLoginCollection";
      TextView tvLoginCollection = rootView.findViewById(R.id.tv_login_collection);
      if (tvLoginCollection == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout.
      return new CollectionUnloginGuideBinding((LinearLayout) rootView, tvLoginCollection);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
