package org.velreren.basecard.common.widget.stacklayout;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stacked card view: a recycled card binds the same adapter again, and the stack is rebuilt
 * from it.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoopStackViewTest {

    static class Pages extends AutoLoopStackView.Adapter<AutoLoopStackView.ViewHolder> {
        Pages(int stackNum) {
            setStackNums(stackNum);
        }

        @Override
        public int getItemCount() {
            return stackNum;
        }

        @Override
        public AutoLoopStackView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AutoLoopStackView.ViewHolder(new View(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(AutoLoopStackView.ViewHolder holder, int position) {
        }

        @Override
        public void changeData() {
        }
    }

    @Test
    public void bindingTheSameAdapterAgainRebuildsTheStack() {
        AutoLoopStackView view = new AutoLoopStackView(RuntimeEnvironment.getApplication());
        Pages pages = new Pages(3);
        view.setAdapter(pages);
        view.setAdapter(pages);
        assertEquals(3, view.getChildCount());
    }
}
