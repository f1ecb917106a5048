/*
 * Inflates collection_layout_delete and binds a Lottie animation view and a text view under a
 * LinearLayout root. Both inflate overloads end in bind, which resolves lavDeleteLayout and then
 * tvDeleteLayout by id and throws if either lookup fails, so the two public fields are never null
 * once an instance exists. The binding only holds references; playing the animation or setting
 * text is left to callers.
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

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.dataloader.beans.collection.R;

public final class CollectionLayoutDeleteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LottieAnimationView lavDeleteLayout;

  @NonNull
  public final TextView tvDeleteLayout;

  private CollectionLayoutDeleteBinding(@NonNull LinearLayout rootView,
      @NonNull LottieAnimationView lavDeleteLayout, @NonNull TextView tvDeleteLayout) {
    this.rootView = rootView;
    this.lavDeleteLayout = lavDeleteLayout;
    this.tvDeleteLayout = tvDeleteLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectionLayoutDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a parent, so the caller decides where the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollectionLayoutDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent reaches addView on null and throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.collection_layout_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollectionLayoutDeleteBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    String missingId;
    // A break from this labeled block jumps to the throw with missingId still naming the view that
    // failed.
    missingId: {
      missingId = "lavDeleteLayout";
      LottieAnimationView lavDeleteLayout = rootView.findViewById(R.id.lav_delete_layout);
      if (lavDeleteLayout == null) {
        break missingId;
      }

      missingId = "tvDeleteLayout";
      TextView tvDeleteLayout = rootView.findViewById(R.id.tv_delete_layout);
      if (tvDeleteLayout == null) {
        break missingId;
      }

      // The root cast to LinearLayout fails with ClassCastException if the layout's top element is
      // of another type.
      return new CollectionLayoutDeleteBinding((LinearLayout) rootView, lavDeleteLayout,
          tvDeleteLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
