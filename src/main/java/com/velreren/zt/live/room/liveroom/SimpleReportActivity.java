/*
 * Lets the user report a live room by choosing one of the report categories loaded from the
 * server, optionally typing a description with a live character count. The choice is posted
 * together with an anchor id and a studio id. start() passes both ids as extras that onCreate
 * reads, and initViews builds the adapter before loadReportTypes fills it. The inner adapter
 * writes the tapped item into the activity's selectedItem, which onClick checks before calling
 * submitReport. The screen closes only when the response carries the success code; otherwise it
 * stays open for another try.
 */
package com.velreren.zt.live.room.liveroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.ApiService;
import com.velreren.zt.live.room.api.response.ResponseBodyParser;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.liveroom.ReportItem;
import com.velreren.zt.live.room.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import com.velreren.baselib.utils.ui.DensityUtils;

public class SimpleReportActivity extends AppCompatActivity implements View.OnClickListener {

    private ReportTypeAdapter adapter = null;
    private TextView countText;
    private EditText descEdit;
    private RecyclerView recyclerView;
    /**
     * Set only by a row tap in ReportTypeAdapter; it stays null until then, which blocks sending.
     */
    private ReportItem selectedItem = null;
    /**
     * Both ids come from the intent extras, stay null if the extras are absent, and are sent as
     * they are.
     */
    private String anchorId = null;
    private String studioId = null;

    private Button sendButton;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zt_activity_simple_report);

        findViewById(R.id.back_btn).setOnClickListener(this);

        initViews();

        if (getIntent() != null) {
            anchorId = getIntent().getStringExtra("report_anchor_id");
            studioId = getIntent().getStringExtra("report_studio_id");
        }

        // Runs after initViews so the adapter exists when results arrive; onNext still checks it
        // for null.
        loadReportTypes();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        adapter = new ReportTypeAdapter(this);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        descEdit = (EditText) findViewById(R.id.desc_edittext);
        countText = (TextView) findViewById(R.id.txt_input_count);
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);

        findViewById(R.id.activity_report).setOnClickListener(this);
        // Rounded background whose 2 dp corner radius is converted to pixels for the screen
        // density.
        findViewById(R.id.container_edit).setBackground(DrawableUtils.createRoundRectDrawable(getResources().getColor(R.color.zt_color_bg_report_edt), DensityUtils.dp2px(2.0F)));

        // Called once before any typing so the counter starts at 0/200.
        updateCount();
        descEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus closes the keyboard; tapping the root view clears focus, so a tap
                // outside the box hides it.
                if (!hasFocus) {
                    hideKeyboard(descEdit);
                }
            }
        });
        descEdit.addTextChangedListener(new TextWatcher() { // 监听文字框
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });
    }

    private void loadReportTypes() {
        // Requests the categories for "studio"; on an error only a toast appears, the list stays
        // empty and no report can be selected.
        HttpManager.getService(ApiService.class).getReportTypes("studio")
                .compose(new HttpManager.BackgroundTransformer<List<ReportItem>>())
                .subscribe(new APISubscriber<List<ReportItem>>() {
                    @Override
                    public void onAPIError(APIException e) {
                        ToastUtils.showText(SimpleReportActivity.this, e.getMessage());
                    }

                    @Override
                    public void onSystemError(APIException e) {
                        // Unlike onAPIError, a system error also passes to the base subscriber
                        // before the toast.
                        super.onSystemError(e);
                        ToastUtils.showText(SimpleReportActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(List<ReportItem> reportItem) {
                        if (adapter != null) {
                            adapter.updateItems(reportItem);
                        }
                    }
                });
    }

    private void updateCount() {
        // Counts the untrimmed text while onClick trims before sending; for example "  ab " shows
        // 5/200 but sends "ab".
        int editSize = descEdit.getText().toString().length();
        countText.setText(editSize + "/200");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.activity_report) {
            descEdit.clearFocus();
        } else if (id == R.id.btn_send) {
            String remark = descEdit.getText().toString().trim();
            // Checks run in order: a category must be chosen first, then a category flagged isFill
            // needs non-blank text; a remark of only spaces trims to empty and is rejected.
            if (selectedItem == null) {
                ToastUtils.showRes(this, R.string.zt_report_hint);
                return;
            }

            if (selectedItem.isFill() && TextUtils.isEmpty(remark)) {
                ToastUtils.showRes(this, R.string.zt_report_edit_hint);
                return;
            }
            submitReport(selectedItem.getType(), remark);
        }
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void submitReport(String type, String desc) {
        // HashMap accepts null values, so missing ids are passed on as null.
        Map<String, String> field = new HashMap<String, String>();
        field.put("anchorId", anchorId);
        field.put("liveStudioId", studioId);
        field.put("type", type);
        field.put("desc", desc);

        HttpManager.getPostService(ApiService.class).submitReport(HttpManager.createRequestBody(field))
                .compose(new HttpManager.BackgroundTransformer<ResponseBody>())
                .subscribe(new APISubscriber<ResponseBody>() {
                    @Override
                    public void onAPIError(APIException e) {
                        ToastUtils.showText(SimpleReportActivity.this, e.getMessage());
                    }

                    @Override
                    public void onSystemError(APIException e) {
                        super.onSystemError(e);
                        ToastUtils.showText(SimpleReportActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // Both stay null if the body is missing, empty or not valid JSON; parse
                        // errors are ignored, so such a response neither toasts nor closes the
                        // screen.
                        String code = null;
                        String message = null;
                        if (responseBody != null) {
                            String jsonStr = ResponseBodyParser.readString(responseBody);
                            if (!TextUtils.isEmpty(jsonStr)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(jsonStr);
                                    // optString falls back to "" when a key is absent.
                                    code = jsonObject.optString("code", "");
                                    message = jsonObject.optString("msg", "");
                                } catch (Exception e) {
                                }
                            }
                        }
                        // The server message is shown whether or not the report succeeded.
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.showText(SimpleReportActivity.this, message);
                        }
                        // Only the code A00000 closes the screen; any other code, or a null one,
                        // leaves the form open for a retry.
                        if (TextUtils.equals(code, "A00000")) {
                            finish();
                        }
                    }
                });
    }

    /**
     * Entry point for callers; the extra keys must match the ones read in onCreate.
     */
    public static void start(Context context, String anchorId, String studioId) {
        Intent intent = new Intent(context, SimpleReportActivity.class);
        intent.putExtra("report_anchor_id", anchorId);
        intent.putExtra("report_studio_id", studioId);
        context.startActivity(intent);
    }

    /**
     * Non-static inner class, so row taps can write the activity's selectedItem.
     */
    public class ReportTypeAdapter extends RecyclerView.Adapter<ReportTypeViewHolder> {
        private List<ReportItem> mData = new ArrayList<>();
        private Context mContext;

        public ReportTypeAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * Replaces the whole list and rebinds every row; data must be non-null because
         * ArrayList.addAll throws on null.
         */
        public void updateItems(List<ReportItem> data) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ReportTypeViewHolder holder, int position) {
            final ReportItem item = mData.get(position);
            holder.descText.setText(item.getDesc());
            // A row's checked look comes from the item's own selected flag, so it survives view
            // recycling.
            holder.iconView.setSelected(item.isSelected());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Assigned before the loop because the loop variable reuses the name item and
                    // hides the tapped item inside the loop.
                    selectedItem = item;
                    // Clearing every flag and then setting one keeps at most one item selected;
                    // notifyDataSetChanged redraws all rows to match.
                    for (ReportItem item : mData) {
                        item.setSelected(false);
                    }
                    selectedItem.setSelected(true);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public ReportTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches the row itself.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.zt_simple_report_item, parent, false);
            ReportTypeViewHolder holder =  new ReportTypeViewHolder(itemView);
            return holder;
        }
    }

    /**
     * Holds the row's text and icon views, looked up once per holder so binding does not search
     * the row again.
     */
    class ReportTypeViewHolder extends RecyclerView.ViewHolder{
        private TextView descText;
        private ImageView iconView;

        public ReportTypeViewHolder(View itemView) {
            super(itemView);

            descText = (TextView) itemView.findViewById(R.id.item_txt);
            iconView = (ImageView) itemView.findViewById(R.id.item_img);
        }
    }
}
