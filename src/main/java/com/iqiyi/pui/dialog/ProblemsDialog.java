/*
 * Bottom-anchored, full-width dialog listing strings. The constructor inflates the layout, binds
 * an ArrayAdapter over the problems list, and configures the window. setProblems replaces the list
 * contents and refreshes the adapter, while callers attach an item click listener and call show or
 * dismiss. The adapter and the row lookup share the same problems list, so it must only change
 * through setProblems to stay in step with the adapter.
 */
package com.iqiyi.pui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iqiyi.pbui.helper.PBUIHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.velreren.android.video.ui.account.R;

public class ProblemsDialog {
    private ArrayList<String> problems = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private Dialog dialog;
    private ListView listView;

    public ProblemsDialog(final Activity mActivity) {

        View mv = View.inflate(mActivity, R.layout.psdk_dialog_problems, null);

        // The exit control closes the dialog; dialog is assigned later in this constructor but is
        // always set before any click can arrive.
        mv.findViewById(R.id.phone_my_account_region_choice_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        listView = (ListView) mv.findViewById(R.id.lv_problems);
        // Resource id 0 is passed because getView is overridden and inflates the item layout
        // itself, reusing convertView when the list recycles a row.
        adapter = new ArrayAdapter<String>(mActivity, 0, problems) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (null == convertView) {
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.psdk_dialog_problems_item, null);
                }

                // Reads from the same list the adapter wraps, so positions match the strings
                // passed to setProblems.
                String problem = problems.get(position);
                ((TextView) convertView.findViewById(R.id.tv_problem)).setText(problem);

                // Every row that has this divider hides it, so no row draws a bottom line.
                View bottomDivider = convertView.findViewById(R.id.psdk_bootom_dialog_line);
                if (bottomDivider != null) {
                    bottomDivider.setVisibility(View.GONE);
                }
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        PBUIHelper.showBgByType(mv, 5);
        dialog = new Dialog(mActivity, R.style.psdk_passport_bottom_dialog);
        dialog.setContentView(mv);
        // The window is anchored to the bottom centre and stretched to full width, with a
        // transparent background so only the inflated layout is visible.
        android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Replaces the entries in argument order; calling it with no arguments empties the list.
     */
    public void setProblems(String... problem) {
        problems.clear();
        problems.addAll(Arrays.asList(problem));
        // Without this notify the ListView would keep drawing the old rows.
        adapter.notifyDataSetChanged();
    }

    public void show() {
        dialog.show();
    }

    /**
     * The position passed to the listener is the index into the strings last given to setProblems.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);

    }

    public void dismiss() {
        dialog.dismiss();
    }
}
