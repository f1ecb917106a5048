/*
 * Shows plugin debug information in an expandable list with a feedback button, acting as the view
 * side of the presenter contract. onCreateView inflates the layout, constructs a
 * PluginDebugPresenter with this fragment and then looks up the views. A tap on the feedback
 * button asks the presenter to send the report, and setFeedbackBtn switches the button between
 * enabled and disabled. The presenter field is assigned only through setPresenter, so clicks and
 * bindViewData depend on that call having been made.
 */
package org.velreren.android.plugin.debug.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.plugin.R;

import org.velreren.android.plugin.debug.contract.IContract;
import org.velreren.android.plugin.debug.presenter.PluginDebugPresenter;

public class DebugPluginCenterFragment extends PluginCenterBaseDebugFragment
        implements IContract.IPluginDebugView  {

    private IContract.IPluginDebugPresenter presenter;
    private ExpandableListView expandableListView;
    private TextView feedback;

    @Override
    public void setPresenter(IContract.IPluginDebugPresenter iPluginDebugPresenter) {
        presenter = iPluginDebugPresenter;
    }

    @Override
    public void setAdapter(DebugPluginCenterExpandableAdapter adapter) {
        // expandableListView is set in initView, so this must not run before initView.
        expandableListView.setAdapter(adapter);
    }

    @Override
    public Context getCtx() {
        return getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout  layout = (RelativeLayout)inflater.inflate(getLayoutId(), null);
        // The new presenter is not stored here. The field is filled only if setPresenter is called
        // with it.
        new PluginDebugPresenter(this);
        initView(layout);
        return layout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_debug_plugin_center;
    }

    @Override
    protected void initView(View contentView) {
        expandableListView = (ExpandableListView) contentView.findViewById(R.id.debug_plugin_center_lv);
        feedback = (TextView)contentView.findViewById(R.id.debug_plugin_center_feedback_tv);
        // The listener is attached at creation, so the button works until setFeedbackBtn(false) is
        // called.
        feedback.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the feedback view starts a send.
        if (view.getId() == R.id.debug_plugin_center_feedback_tv) {
            presenter.sendToTracker();
        }
    }

    @Override
    protected void bindViewData() {
        presenter.bindViewData();
    }

    @Override
    public void setFeedbackBtn(boolean enable) {
        // Disabling removes the listener as well as swapping the background, so taps then do
        // nothing.
        if (enable) {
            feedback.setBackgroundResource(R.drawable.qyplugin_push_debug_feedback);
            feedback.setOnClickListener(this);
        } else {
            feedback.setBackgroundResource(R.drawable.qyplugin_push_debug_feedback_disable);
            feedback.setOnClickListener(null);
        }
    }

}
