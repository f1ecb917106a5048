/*
 * Times a business trace and hands it off for collection: beginTrace stamps the model's ids and
 * start time, recordTrace stores an error number and message, and finishTrace adds detail maps and
 * an end time, then submits. Only finishTrace submits; it checks BizTraceModel.isComplete (an end
 * time above zero and at least one addDetails call) and then posts sendToApm to a background job
 * named download_biz_trace. sendToApm passes either one merged map or a list of maps to
 * DownloadSettings.collectBizTrace. The manager keeps no state of its own, so one shared instance
 * serves every model.
 */
package com.iqiyi.video.download.biztrace;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.iqiyi.video.download.apm.DownloadSettings;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class BizTraceManager
{
  private void sendToApm(BizTraceModel paramBizTraceModel)
  {
    if (paramBizTraceModel == null) {
      return;
    }
    DebugLog.d("BizTraceManager", "sendToAPM: " + paramBizTraceModel.toString());
    int size = paramBizTraceModel.getDetails().size();
    // With zero or one detail a single map is sent, since toParamMap already folds in the only
    // detail's entries, if there is one.
    if (size <= 1)
    {
      DownloadSettings.getInstance().collectBizTrace(paramBizTraceModel.toParamMap());
    }
    else
    {
      // every detail but the last is sent as is; the last one is replaced by the merged model map
      List list = new ArrayList();
      for (int i = 0; i < size; i++) {
        if (i < size - 1) {
          list.add(paramBizTraceModel.getDetails().get(i));
        } else {
          list.add(paramBizTraceModel.toParamMap());
        }
      }
      DownloadSettings.getInstance().collectBizTrace(list);
    }
  }
  
  private boolean submitIfComplete(BizTraceModel paramBizTraceModel)
  {
    if (paramBizTraceModel == null) {
      return false;
    }
    if (!paramBizTraceModel.isComplete())
    {
      DebugLog.d("BizTraceManager", "biz trace data not complete!");
      return false;
    }
    return postToJobQueue(paramBizTraceModel);
  }
  
  public static BizTraceManager getInstance()
  {
    return InstanceHolder.instance;
  }
  
  public void beginTrace(BizTraceModel paramBizTraceModel, String paramString)
  {
    paramBizTraceModel.setBizId("23");
    paramBizTraceModel.setSubBizId(paramString);
    paramBizTraceModel.setStartTime(System.currentTimeMillis());
  }
  
  public void finishTrace(BizTraceModel paramBizTraceModel, List<HashMap<String, Object>> paramList)
  {
    if (paramBizTraceModel == null) {
      return;
    }
    paramBizTraceModel.addDetails(paramList);
    paramBizTraceModel.setEndTime(System.currentTimeMillis());
    submitIfComplete(paramBizTraceModel);
  }
  
  public void recordTrace(BizTraceModel paramBizTraceModel, long paramLong, String paramString)
  {
    if (paramBizTraceModel == null) {
      return;
    }
    paramBizTraceModel.setBizErrNo(paramLong);
    paramBizTraceModel.setErrMsg(paramString);
    paramBizTraceModel.setEndTime(System.currentTimeMillis());
  }
  
  private boolean postToJobQueue(final BizTraceModel paramBizTraceModel)
  {
    if (paramBizTraceModel == null)
    {
      DebugLog.d("BizTraceManager", "biz trace model not valid!");
      return false;
    }
    // Runs sendToApm off the caller's thread; returning true only means the job was posted, not
    // that collection succeeded.
    JobManagerUtils.postRunnable(new Runnable()
    {
      @Override
      public void run()
      {
        BizTraceManager.this.sendToApm(paramBizTraceModel);
      }
    }, "download_biz_trace");
    return true;
  }
  
  public static class InstanceHolder
  {
    @SuppressLint({"StaticFieldLeak"})
    private static final BizTraceManager instance = new BizTraceManager();
  }
}
