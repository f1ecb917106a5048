package org.velreren.android.video.ui.account.areacode;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.iface.parser.GetAreaCodeParser;
import com.iqiyi.passportsdk.register.RegionCallback;
import com.iqiyi.psdk.base.iface.PBAPI;
import com.iqiyi.psdk.base.utils.PassportSpHelper;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The region list of the phone pages: hot regions first, then all regions by their first letter,
 * with the letter bar beside. The stored copy of the list is shown when it is less than a day old,
 * else the list is asked of the server. The chosen region goes back as the result's "region".
 * Extras: KEY_AREA_TYPE (the list's type on the server), KEY_STYLE (the page's style).
 */
public class AreaCodeListActivity extends AccountBaseActivity {
    private static final long STORED_LIST_AGE = 24L * 60 * 60 * 1000;

    private AreaCodeAdapter adapter;
    private IndexBar indexBar;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psdk_area_code_list);
        RecyclerView list = (RecyclerView) findViewById(R.id.psdk_area_code_list);
        layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        adapter = new AreaCodeAdapter(this);
        list.setAdapter(adapter);
        indexBar = (IndexBar) findViewById(R.id.indexLayout);
        indexBar.setmPressedShowTextView((TextView) findViewById(R.id.psdk_area_code_index_hint))
                .setmLayoutManager(layoutManager);
        Map<String, List<Region>> stored = readStoredList();
        if (stored != null) {
            showRegions(stored);
        } else {
            PBAPI.requestAreaCode(getIntent().getIntExtra("KEY_AREA_TYPE", 0), new RegionCallback() {
                @Override
                public void onFailed() {
                    if (!isFinishing()) {
                        showRegions(null);
                    }
                }

                @Override
                public void onSuccess(Map<String, List<Region>> map) {
                    if (!isFinishing()) {
                        showRegions(map);
                    }
                }
            });
        }
    }

    private Map<String, List<Region>> readStoredList() {
        String json = PassportSpHelper.getAreaCodeMsg();
        if (TextUtils.isEmpty(json)
                || System.currentTimeMillis() - PassportSpHelper.getAreaCodeMsgRecordTime() > STORED_LIST_AGE) {
            return null;
        }
        try {
            return new GetAreaCodeParser(true).parse(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    private void showRegions(Map<String, List<Region>> map) {
        List<Region> top = new ArrayList<>();
        List<Region> all = new ArrayList<>();
        List<String> indexes = new ArrayList<>();
        if (map != null) {
            if (map.get(GetAreaCodeParser.KEY_HOT) != null) {
                top.addAll(map.get(GetAreaCodeParser.KEY_HOT));
            }
            all.addAll(top);
            if (map.get(GetAreaCodeParser.KEY_AREAS) != null) {
                for (Region region : map.get(GetAreaCodeParser.KEY_AREAS)) {
                    all.add(region);
                    String letter = TextUtils.isEmpty(region.regionFirstLetters) ? "" : region.regionFirstLetters.substring(0, 1);
                    if (!letter.isEmpty() && !indexes.contains(letter)) {
                        indexes.add(letter);
                    }
                }
            }
        }
        adapter.setmData(all);
        adapter.notifyDataSetChanged();
        indexBar.setmSourceDatas(all, top, indexes);
        indexBar.requestLayout();
    }
}
