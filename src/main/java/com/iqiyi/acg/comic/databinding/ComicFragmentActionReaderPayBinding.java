/*
 * Binds an already inflated LinearLayout containing a BuyView, a TextView, a FunButton and a
 * WaitFreeView, keeping each in a final field. It offers no inflate method, so the caller must
 * inflate the layout itself and pass the root to bind, which checks the four children in
 * declaration order and throws on the first missing one.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.pay.refactor.fragment.action.BuyView;
import com.iqiyi.acg.comic.creader.pay.refactor.fragment.action.FunButton;
import com.iqiyi.acg.comic.creader.pay.refactor.fragment.action.WaitFreeView;

public final class ComicFragmentActionReaderPayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BuyView buyViewActionFragment;

  @NonNull
  public final TextView firstLookLoginBtn;

  @NonNull
  public final FunButton funButtonActionFragment;

  @NonNull
  public final WaitFreeView wfvActionFragment;

  /**
   * Reached only from bind, after every view has passed its null check.
   */
  private ComicFragmentActionReaderPayBinding(@NonNull LinearLayout rootView,
      @NonNull BuyView buyViewActionFragment, @NonNull TextView firstLookLoginBtn,
      @NonNull FunButton funButtonActionFragment, @NonNull WaitFreeView wfvActionFragment) {
    this.rootView = rootView;
    this.buyViewActionFragment = buyViewActionFragment;
    this.firstLookLoginBtn = firstLookLoginBtn;
    this.funButtonActionFragment = funButtonActionFragment;
    this.wfvActionFragment = wfvActionFragment;
  }

  @NonNull
  public static ComicFragmentActionReaderPayBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing, used in the exception message.
    String missingId;
    // Each missing view sets missingId and breaks to the throw; falling through the block means
    // all four lookups succeeded.
    missingId: {
      BuyView buyViewActionFragment = rootView.findViewById(R.id.buy_view_action_fragment);
      if (buyViewActionFragment == null) {
        missingId = "buyViewActionFragment";
        break missingId;
      }

      TextView firstLookLoginBtn = rootView.findViewById(R.id.first_look_login_btn);
      if (firstLookLoginBtn == null) {
        missingId = "firstLookLoginBtn";
        break missingId;
      }

      FunButton funButtonActionFragment = rootView.findViewById(R.id.fun_button_action_fragment);
      if (funButtonActionFragment == null) {
        missingId = "funButtonActionFragment";
        break missingId;
      }

      WaitFreeView wfvActionFragment = rootView.findViewById(R.id.wfv_action_fragment);
      if (wfvActionFragment == null) {
        missingId = "wfvActionFragment";
        break missingId;
      }

      // The root itself is not looked up, only cast, so passing a view whose root is not a
      // LinearLayout throws ClassCastException.
      return new ComicFragmentActionReaderPayBinding((LinearLayout) rootView,
          buyViewActionFragment, firstLookLoginBtn, funButtonActionFragment, wfvActionFragment);
    }
    // E.g. a layout without wfv_action_fragment fails with a message ending in wfvActionFragment,
    // naming only that first absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
