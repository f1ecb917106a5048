/*
 * Turns a click's jump payload into an Intent for a fixed router activity in the "com.iqiyi.acg"
 * package. onClickEvent parses a JSON string into ACGJumpData and passes it to onNewClickEvent.
 * That method takes the card-action path only when biz_sub_id is "100" and biz_extend_params is
 * non-empty, and otherwise delegates to onOldClickEvent. The old path fills the shared paramsMap
 * from "&"-separated key=value strings and switches on the numeric sub id. paramsMap is instance
 * state, cleared at the start of each old-path call and then read by the int overload of
 * jump2OtherPage.
 */
package com.iqiyi.acg.runtime.registerjump;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.basemodel.ACGJumpData;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.L;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

import java.util.HashMap;

public class ACGRegisterJumpHelper {
    private static String TAG = ACGRegisterJumpHelper.class.getName();

    /**
     * Keys put later overwrite earlier ones, so a statistics parameter replaces a dynamic
     * parameter with the same key.
     */
    private HashMap<String, String> paramsMap = new HashMap<>();


    /**
     * A null string only logs and starts nothing. A parse failure leaves acgJumpData null, which
     * the later steps turn into an empty router launch.
     */
    public void onClickEvent(Context context, String jumpData) {
        if (jumpData == null) {
            L.d(TAG, "jumpData is null.");
            return ;
        }

        ACGJumpData acgJumpData = null;
        try {
            acgJumpData = JsonUtils.fromJson(jumpData, ACGJumpData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        onNewClickEvent(context, acgJumpData);
    }
    public void onNewClickEvent(Context context, ACGJumpData acgJumpData){

        // Any missing piece, or a sub id other than "100", sends the data down the key=value path
        // instead of the card-action path.
        if (acgJumpData == null || acgJumpData.getBiz_params() == null
                || !TextUtils.equals(acgJumpData.getBiz_params().getBiz_sub_id(), "100")
                || TextUtils.isEmpty(acgJumpData.getBiz_params().getBiz_extend_params())) {
            onOldClickEvent(context, acgJumpData);
            return;
        }

        ClickEventBean bean = null;
        try {

            bean = JsonUtils.fromJson(acgJumpData.getBiz_params().getBiz_extend_params(), ClickEventBean.class);
        } catch (Exception e) {
            L.e(TAG, e);
            // Malformed extend params still open the router, but with empty extras.
            jump2OtherPage(context, (ClickEventBean)null);
            return ;
        }
        jump2OtherPage(context, bean);
    }

    /**
     * Null data or null biz params launch the router with empty extras. A null sub id launches
     * nothing.
     */
    public void onOldClickEvent(Context context, ACGJumpData acgJumpData) {
        if (acgJumpData == null || acgJumpData.getBiz_params() == null) {
            jump2OtherPage(context, (ClickEventBean)null);
            return ;
        }

        paramsMap.clear();

        if (acgJumpData.getBiz_params().getBiz_sub_id() != null) {
            // An unparseable sub id stays 0, which reaches the default case and launches the
            // router without a "target" extra.
            int bizId = 0;
            try {
                bizId = Integer.parseInt(acgJumpData.getBiz_params().getBiz_sub_id());
            } catch (Exception e) {
                L.e(e);
            }

            String dynamicParams = acgJumpData.getBiz_params().getBiz_dynamic_params();
            String otherParams = acgJumpData.getBiz_params().getBiz_statistics();

            if (!TextUtils.isEmpty(dynamicParams)) {
                // Sub id 4 keeps everything after the first '=' as one value, so a URL containing
                // '&' or '=' survives. For example, "h5url=a?x=1&y=2" gives key "h5url" and value
                // "a?x=1&y=2".
                if (bizId == 4) {
                    if (dynamicParams.indexOf("=") >= 0) {
                        String key = dynamicParams.substring(0, dynamicParams.indexOf("="));
                        String value = dynamicParams.substring(dynamicParams.indexOf("=") + 1);
                        paramsMap.put(key, value);
                    }
                } else {
                    // Other ids split on '&' before each pair is split on its first '='.
                    String paramsEntry[] = dynamicParams.split("&");
                    splitValues2Map(paramsEntry);
                }
            }

            if (!TextUtils.isEmpty(otherParams)) {
                String paramsEntry[] = otherParams.split("&");
                splitValues2Map(paramsEntry);
            }

            jump2OtherPage(context, bizId);
        } else {
            L.d(TAG, "Biz_sub_id is null.");
        }

    }

    /**
     * Entries without '=' are skipped. The split happens at the first '=', so "a=b=c" stores "a"
     * mapped to "b=c", and "=v" stores an empty key.
     */
    private void splitValues2Map(String[] paramsEntry) {

        for (String entry: paramsEntry) {
            if (entry.indexOf("=") < 0) {
                continue;
            }
            String key = entry.substring(0, entry.indexOf("="));
            String value = entry.substring(entry.indexOf("=") + 1);

            paramsMap.put(key, value);
        }
    }

    /**
     * Maps the sub id to a "target" extra plus the id extras it needs. If a required key is
     * missing, the bundle has no "target", but the router activity is still started.
     */
    private void jump2OtherPage(Context context, int buiId) {
        Bundle bundle = new Bundle();

        switch (buiId) {
            //漫画详情
            case 2:
                if (paramsMap != null && paramsMap.get("qipu_id") != null) {
                    bundle.putString("comicId", paramsMap.get("qipu_id"));
                    bundle.putString("target", "comic_detail");
                }
                break;
            //H5
            case 4:
                if (paramsMap != null && paramsMap.get("h5url") != null) {
                    bundle.putString("clickParam", paramsMap.get("h5url"));
                    bundle.putString("target", "h5");
                }
                break;

            //CUID-个人中心
            case 17:
                if (paramsMap != null && paramsMap.get("uid") != null) {
                    bundle.putString("clickParam", paramsMap.get("uid"));
                    bundle.putString("target", "personal_center");
                }
                break;

            //我的社区
            case 16:
                bundle.putString("target", "community");
                break;

            //能量站
            case 19:
                bundle.putString("target", "energy_station");
                break;

            //任务中心
            case 20:
                bundle.putString("target", "task_center");
                break;

            //收藏夹
            case 21:
                bundle.putString("target", "my_fun");
                break;

            //排行榜
            case 22:
                bundle.putString("target", "merge_rank");
                bundle.putString("action", "1");
                break;

            //书架追连载
            case 23:
                bundle.putString("target", "bookshelf_collect");
                break;

            case 30:
                if (paramsMap != null && paramsMap.get("feedId") != null) {
                    bundle.putString("FEED_ID", paramsMap.get("feedId"));
                    bundle.putString("target", "community_detail");
                }
                break;

            case 33:
                if (paramsMap != null && paramsMap.get("bookId") != null) {
                    bundle.putString("bookId", paramsMap.get("bookId"));
                    bundle.putString("target", "novel_detail");
                }
                break;

            case 34:
                // The video case needs both videoId and episodeId. If either is absent, no target
                // is set.
                if (paramsMap != null && paramsMap.get("videoId") != null
                        && paramsMap.get("episodeId") != null) {
                    bundle.putString("QIPU_ID", paramsMap.get("videoId"));
                    bundle.putString("ENTITY_ID", paramsMap.get("episodeId"));
                    bundle.putString("target", "video_detail");
                }
                break;

            case 35:
                if (paramsMap != null && paramsMap.get("albumId") != null) {
                    bundle.putString("ALBUM_ID", paramsMap.get("albumId"));
                    bundle.putString("target", "album_detail");
                }
                break;

            case 31:
                if (paramsMap != null && paramsMap.get("topicId") != null) {
                    bundle.putString("topic_id", paramsMap.get("topicId"));
                    bundle.putString("target", "topic_detail");
                }
                break;
            default:
                break;
        }

        Intent intent = new Intent();
        intent.putExtras(bundle);
        // The Context may not be an Activity, so the new-task flag is required to start an
        // activity from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.iqiyi.acg", "com.iqiyi.acg.biz.cartoon.router.TriggerActivity");
        context.startActivity(intent);
    }

    /**
     * A null bean launches the router with empty extras. Otherwise the whole bean travels as a
     * Serializable, tagged with a router_type that marks it as a card action.
     */
    private void jump2OtherPage(Context context, @Nullable ClickEventBean bean) {
        Bundle bundle = new Bundle();
        if (bean != null) {
            bundle.putSerializable("params_card_action", bean);
            bundle.putString("router_type","type_card_action");
        }

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.iqiyi.acg", "com.iqiyi.acg.biz.cartoon.router.TriggerActivity");
        context.startActivity(intent);
    }
}
