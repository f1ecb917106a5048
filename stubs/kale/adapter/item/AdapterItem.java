/* Stand-in for the kale CommonAdapter library (kale.adapter, an open-source RecyclerView adapter kit that no registry here serves): the row contract its adapters build their rows on. */
package kale.adapter.item;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

/**
 * One row of a {@link kale.adapter.CommonRcvAdapter}: its layout, the binding of its views once,
 * and the showing of each datum it is given.
 */
public interface AdapterItem<T> {

    @LayoutRes
    int getLayoutResId();

    void bindViews(@NonNull View root);

    void setViews();

    void handleData(T t, int position);
}
