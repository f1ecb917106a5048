package org.velreren.android.video.pay.qidou;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.qidou.adapter.QiDouOrderAdapter;
import org.velreren.android.video.pay.qidou.models.QiDouProduct;

/** The coin cashier's amount list: the typed custom amount as the page receives it. */
@RunWith(RobolectricTestRunner.class)
public class QiDouOrderAdapterTest {

    @Test
    public void aRowBoundAgainReportsATypedAmountOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QiDouProduct custom = new QiDouProduct();
        custom.amount = "-1";
        custom.canEdit = true;
        custom.isChecked = true;
        custom.index = 0;
        ArrayList<QiDouProduct> orders = new ArrayList<>();
        orders.add(custom);
        final List<String> selected = new ArrayList<>();
        QiDouOrderAdapter adapter = new QiDouOrderAdapter(activity);
        adapter.setAdapterType("qidou");
        adapter.setLimit(1, 1000);
        adapter.setData(orders);
        adapter.setOnQiDouSelectedCallback(new QiDouOrderAdapter.IOnQiDouSelectedCallback() {
            @Override
            public void onQiDouOrderSelected(QiDouProduct order) {
                if (order != null) {
                    selected.add(order.amount);
                }
            }

            @Override
            public void onOverLimitMax() {
            }
        });
        FrameLayout parent = new FrameLayout(activity);
        // (each item click rebinds every row through notifyDataSetChanged)
        View row = adapter.getView(0, null, parent);
        adapter.getView(0, row, parent);
        adapter.getView(0, row, parent);

        ((EditText) row.findViewById(R.id.num_tv)).setText("5");

        assertEquals(1, selected.size());
        assertEquals("500", selected.get(0));
    }
}
