/*
 * Accumulates one trace's ids, error fields, timings and detail maps, and flattens them into one
 * map keyed by BizTraceKeys. Total time is derived when the end time is set. A trace counts as
 * complete only once an end time above zero is set and addDetails has been called, even with an
 * empty list.
 */
package com.iqiyi.video.download.biztrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BizTraceModel
{
  private String bizId = "";
  private long bizErrNo = 0L;
  private String bizType = "";
  private List<HashMap<String, Object>> details = new ArrayList();
  private long endTime;
  private String errMsg = "";
  /**
   * Set by addDetails even for an empty list, so isComplete can pass while details stays empty.
   */
  private boolean hasDetails;
  private long startTime = 0L;
  private String subBizId = "";
  private long totalTime = 0L;
  
  public void addDetails(List<HashMap<String, Object>> paramList)
  {
    this.hasDetails = true;
    this.details.addAll(paramList);
  }
  
  public List<HashMap<String, Object>> getDetails()
  {
    return this.details;
  }
  
  public void setBizErrNo(long paramLong)
  {
    this.bizErrNo = paramLong;
  }
  
  public void setBizId(String paramString)
  {
    this.bizId = paramString;
  }
  
  public void setEndTime(long paramLong)
  {
    this.endTime = paramLong;
    // Total time is end minus start: start 1000 and end 1250 give 250, while a zero or negative
    // difference leaves the previous total unchanged.
    paramLong -= this.startTime;
    if (paramLong > 0L) {
      setTotalTime(paramLong);
    }
  }
  
  public void setErrMsg(String paramString)
  {
    this.errMsg = paramString;
  }
  
  public void setStartTime(long paramLong)
  {
    this.startTime = paramLong;
  }
  
  public void setSubBizId(String paramString)
  {
    this.subBizId = paramString;
  }
  
  public void setTotalTime(long paramLong)
  {
    this.totalTime = paramLong;
  }
  
  public boolean isComplete()
  {
    if (this.endTime <= 0L) {
      return false;
    }
    if (!this.hasDetails) {
      return false;
    }
    return true;
  }
  
  public HashMap<String, Object> toParamMap()
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put(BizTraceKeys.startTimeKey, Long.valueOf(this.startTime));
    localHashMap.put(BizTraceKeys.bizIdKey, this.bizId);
    localHashMap.put(BizTraceKeys.subBizIdKey, this.subBizId);
    localHashMap.put(BizTraceKeys.bizTypeKey, this.bizType);
    localHashMap.put(BizTraceKeys.errNoKey, Long.valueOf(this.bizErrNo));
    localHashMap.put(BizTraceKeys.errMsgKey, this.errMsg);
    localHashMap.put(BizTraceKeys.totalTimeKey, Long.valueOf(this.totalTime));
    if (getDetails().size() > 0)
    {
      // The last detail's entries are put after the model fields, so any key it shares with them
      // overrides the model's value.
      Object localObject = (HashMap)getDetails().get(getDetails().size() - 1);
      localHashMap.putAll((HashMap)localObject);
      // The last detail must hold a Long under biz_parse_tm, or the cast and unboxing fail; the
      // value is copied under parseTimeKey.
      long l = ((Long)((HashMap)localObject).get("biz_parse_tm")).longValue();
      localHashMap.put(BizTraceKeys.parseTimeKey, Long.valueOf(l));
    }
    return localHashMap;
  }
  
  @Override
  public String toString()
  {
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("BizTraceModel{bizId=");
    localStringBuilder.append(this.bizId);
    localStringBuilder.append(", subBizId=");
    localStringBuilder.append(this.subBizId);
    localStringBuilder.append(", bizErrNo=");
    localStringBuilder.append(this.bizErrNo);
    localStringBuilder.append(", errMsg=");
    localStringBuilder.append(this.errMsg);
    localStringBuilder.append(", totalTime=");
    localStringBuilder.append(this.totalTime);
    localStringBuilder.append('}');
    return localStringBuilder.toString();
  }
}
