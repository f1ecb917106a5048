/*
 * Lets the user pick one report reason from a fixed list and submit it as a report request for one
 * piece of content. onCreate reads contentUserId, contentId and content from the "params" bundle
 * extra and fills a RecyclerView whose adapter binds one row per reasons entry. Tapping a row
 * updates selectedReasonIndex and the submit button's enabled state. Tapping submit sends the
 * report once and closes the screen a second later.
 */
package com.iqiyi.danmaku.comment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.contract.network.NetworkRequestManager;
import com.iqiyi.danmaku.util.PassportUtils;
import com.iqiyi.danmaku.util.PromptUtils;

import org.teldetix.video.social.ReportRequest;
import org.velreren.context.QyContext;

public class CommentReportActivity extends Activity {
    private RecyclerView reportList;
    private RecyclerView.Adapter adapter;
    private String contentUserId;
    private String contentId;
    private String content;
    private TextView submitView;
    /**
     * Each entry pairs a string resource for the row label with the code sent as the reason in the
     * report; a row's adapter position indexes this array.
     */
    private int[][] reasons = {
            {R.string.player_danmaku_report_res_spoiler, 2},
            {R.string.player_danmaku_report_res_abuse, 5},
            {R.string.player_danmaku_report_res_sexy, 4},
            {R.string.player_danmaku_report_res_ad, 3},
            {R.string.player_danmaku_report_res_no_use, 6},
            {R.string.player_danmaku_report_res_other, 7},
    };
    /**
     * -1 means no reason is selected; any other value is a row position into reasons.
     */
    private int selectedReasonIndex = -1;
    private boolean submitted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_report);
        reportList = (RecyclerView) findViewById(R.id.rv_report);
        reportList.setItemAnimator(null);
        adapter = new ReportListAdapter();
        reportList.setAdapter(adapter);
        reportList.setLayoutManager(new LinearLayoutManager(this));
        // The caller must supply the params bundle, since getString is called on it directly; its
        // three strings are sent with the report as read.
        Bundle bundle = getIntent().getBundleExtra("params");
        contentUserId = bundle.getString("contentUserId");
        contentId = bundle.getString("contentId");
        content = bundle.getString("content");
        submitView = (TextView) findViewById(R.id.txt_report);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once set, later taps return here, so submitReport runs at most once per activity
                // instance.
                if (submitted) {
                    return;
                }
                submitted = true;
                submitReport();
                // The screen closes 1000 ms after the tap even when no reason was selected,
                // because submitReport then returns without sending.
                submitView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void submitReport() {
        // With no valid selection nothing is sent and no toast appears.
        if (selectedReasonIndex < 0 || selectedReasonIndex >= reasons.length) {
            return;
        }
        // An empty user id is sent when the user is not auto-logged-in.
        String userId = PassportUtils.isAutoLogin() ? PassportUtils.getUserId() : "";
        ReportRequest request = new ReportRequest();
        // The arguments are positional: user id, content owner id, content id, an empty field, the
        // reason code, the content text and another empty field.
        NetworkRequestManager.getInstance().sendRequest(QyContext.getAppContext(), request, null, new Object[]{
                userId,
                contentUserId,
                contentId,
                "",
                reasons[selectedReasonIndex][1],
                content,
                "",
        });
        // The success toast is shown as soon as the request is handed off, before any response
        // arrives.
        PromptUtils.showAppToastResourceWithDuration(R.string.player_danmaku_report_success, Toast.LENGTH_SHORT);
    }

    private class ReasonViewHolder extends RecyclerView.ViewHolder {
        private TextView reasonText;

        ReasonViewHolder(View itemView) {
            super(itemView);
            reasonText = (TextView) itemView.findViewById(R.id.txt_reason);
            reasonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the tapped row, so tapping the selected row again clears the
                    // selection. The previously selected row is rebound so onBindViewHolder clears
                    // its highlight. Example: with row 2 selected, tapping row 4 stores 4 and
                    // rebinds row 2 as unselected; tapping row 4 again stores -1 and disables
                    // submit.
                    v.setSelected(!v.isSelected());
                    if (selectedReasonIndex != -1) {
                        adapter.notifyItemChanged(selectedReasonIndex);
                    }
                    // The tag holds the row's adapter position, set in onBindViewHolder.
                    selectedReasonIndex = v.isSelected() ? ((int) v.getTag()) : -1;
                    submitView.setEnabled(v.isSelected());
                }
            });
        }
    }

    private class ReportListAdapter extends RecyclerView.Adapter<ReasonViewHolder> {

        @Override
        public int getItemCount() {
            return reasons.length;
        }

        @Override
        public void onBindViewHolder(@NonNull ReasonViewHolder holder, int position) {
            // Label, position tag and selected state all come from position, so a recycled holder
            // shows the current selection.
            holder.reasonText.setText(reasons[position][0]);
            holder.reasonText.setTag(position);
            holder.reasonText.setSelected(position == selectedReasonIndex);
        }

        @NonNull
        @Override
        public ReasonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ReasonViewHolder(getLayoutInflater().inflate(R.layout.layout_item_danmaku_report, parent, false));
        }
    }
}
