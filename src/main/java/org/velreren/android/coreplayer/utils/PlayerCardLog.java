/*
 * Times the loading of the player card in two parts, each going through request, parse and build,
 * and reports the durations as a pingback. Callers mark phases with setRequestStart/End,
 * setParseStart/End and setBuildStart/End, passing part 1 or 2. Each mark is taken from
 * System.nanoTime and kept only the first time until reset clears it. setOnCreate sets the
 * starting point, logTime turns the marks into millisecond durations and sends them, and reset
 * prepares the shared singleton for the next card.
 */
package org.velreren.android.coreplayer.utils;

import android.net.Uri;
import android.os.Build;

import java.util.HashMap;

import org.teldetix.video.mode.PlayerModeContext;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import org.velreren.basecore.utils.StringUtils;

public class PlayerCardLog
{
  private static final int PART1 = 1;
  private static final int PART2 = 2;
  private static final PlayerCardLog INSTANCE = new PlayerCardLog();
  private static final String TAG = "PlayerCardLog";
  /**
   * Nanoseconds per millisecond; the code itself divides by the literal 1000000L.
   */
  private static final int TOMILL = 1000000;
  /**
   * Computed durations in nanoseconds, written only by logTime.
   */
  private long mBuildPart1Time;
  private long mBuildPart2Time;
  private long mOncreateTIme;
  private long mPart1RequestTime;
  private long mParsePart1Start;
  private long mParsePart1Time;
  private long mParsePart2Start;
  private long mParsePart2Time;
  private long mPart2RequestTime;
  private long mTotalFastTime;
  private long mTotalTime;
  /**
   * Raw phase marks in nanoseconds; 0 means not yet set.
   */
  private long mBuildPart1Start;
  private long mPart1RequestStart;
  private long mPart1RequestEnd;
  private long mPart2RequestStart;
  private long mPart2RequestEnd;
  private long mParsePart1End;
  private long mParsePart2End;
  private long mBuildPart1End;
  private long mBuildPart2End;
  private long mBuildPart2Start;
  private long mFirstBuildEnd;
  private long mOnCreate;
  /**
   * -1 and null mean unset, and the setters below keep only the first value given.
   */
  private int cid = -1;
  private String aid;
  private int fromtype = -1;
  private String network;
  private int subfromtype = -1;

  private PlayerCardLog()
  {
  }

  public static PlayerCardLog getInstance()
  {
    return INSTANCE;
  }

  /**
   * Write-once until reset: later calls are ignored while a positive time is stored, so repeated
   * events don't move the mark. The other private mark setters follow the same rule.
   */
  private void setBuildPart2Start(long time)
  {
    if (this.mBuildPart2Start <= 0L)
      this.mBuildPart2Start = time;
  }

  private void setBuildPart1Start(long time)
  {
    if (this.mBuildPart1Start <= 0L)
      this.mBuildPart1Start = time;
  }

  private void setBuildPart1End(long time)
  {
    if (this.mBuildPart1End <= 0L)
      this.mBuildPart1End = time;
  }

  private void setBuildPart2End(long time)
  {
    if (this.mBuildPart2End <= 0L)
      this.mBuildPart2End = time;
  }

  private void setFirstBuildEnd(long time)
  {
    if (this.mFirstBuildEnd <= 0L)
      this.mFirstBuildEnd = time;
  }

  public void setOnCreate(long time)
  {
    // Unlike the other marks, this one is overwritten on every call. logTime subtracts it from
    // nanoTime marks, so the caller must pass a System.nanoTime value.
    this.mOnCreate = time;
  }

  private void setPart1RequestStart(long time)
  {
    if (this.mPart1RequestStart <= 0L)
      this.mPart1RequestStart = time;
  }

  private void setPart1RequestEnd(long time)
  {
    if (this.mPart1RequestEnd <= 0L)
      this.mPart1RequestEnd = time;
  }

  private void setPart2RequestStart(long time)
  {
    if (this.mPart2RequestStart <= 0L)
      this.mPart2RequestStart = time;
  }

  private void setPart2RequestEnd(long time)
  {
    if (this.mPart2RequestEnd <= 0L)
      this.mPart2RequestEnd = time;
  }

  private void setParsePart1Start(long time)
  {
    if (this.mParsePart1Start <= 0L)
      this.mParsePart1Start = time;
  }

  private void setParsePart1End(long time)
  {
    if (this.mParsePart1End <= 0L)
      this.mParsePart1End = time;
  }

  public void setParsePart2Start(long time)
  {
    if (this.mParsePart2Start <= 0L)
      this.mParsePart2Start = time;
  }

  public void setParsePart2End(long time)
  {
    if (this.mParsePart2End <= 0L)
      this.mParsePart2End = time;
  }

  public void setRequestStart(int part)
  {
    // Part 1 sets the part 1 mark and returns. Part 2 has no body and leaves the switch to reach
    // the part 2 setter below. Any other value returns without recording. The other phase methods
    // use the same layout.
    switch (part)
    {
    default:
      return;
    case 1:
      getInstance().setPart1RequestStart(System.nanoTime());
      return;
    case 2:
    }
    getInstance().setPart2RequestStart(System.nanoTime());
  }

  public void setRequestEnd(int part)
  {
    switch (part)
    {
    default:
      return;
    case 1:
      setPart1RequestEnd(System.nanoTime());
      return;
    case 2:
    }
    setPart2RequestEnd(System.nanoTime());
  }

  public void setParseStart(int part)
  {
    switch (part)
    {
    default:
      return;
    case 1:
      setParsePart1Start(System.nanoTime());
      return;
    case 2:
    }
    setParsePart2Start(System.nanoTime());
  }

  public void setParseEnd(int part)
  {
    switch (part)
    {
    default:
      return;
    case 1:
      setParsePart1End(System.nanoTime());
      return;
    case 2:
    }
    setParsePart2End(System.nanoTime());
  }

  public void setBuildStart(int part)
  {
    switch (part)
    {
    default:
      return;
    case 1:
      setBuildPart1Start(System.nanoTime());
      return;
    case 2:
    }
    setBuildPart2Start(System.nanoTime());
  }

  public void setBuildEnd(int part)
  {
    // One timestamp serves both marks, so the first-build and part marks agree.
    long now = System.nanoTime();
    // Recorded before the part check, so the earliest build end of either part wins, even for an
    // unknown part number.
    setFirstBuildEnd(now);
    switch (part)
    {
    default:
      return;
    case 1:
      setBuildPart1End(now);
      return;
    case 2:
    }
    setBuildPart2End(now);
  }

  public void setAid(String aid)
  {
    if (StringUtils.isEmpty(this.aid))
      this.aid = aid;
  }

  public void setCid(int cid)
  {
    if (this.cid < 0)
      this.cid = cid;
  }

  public void setFromtype(int fromtype)
  {
    if (this.fromtype < 0)
      this.fromtype = fromtype;
  }

  public void setSubfromtype(int subfromtype)
  {
    if (this.subfromtype < 0)
      this.subfromtype = subfromtype;
  }

  public void setNetwork()
  {
    // The network type is looked up on a background job. Until it finishes the field stays null,
    // and a pingback sent meanwhile carries null for net_work.
    if (StringUtils.isEmpty(this.network))
      JobManagerUtils.postRunnable(new Runnable()
      {
        @Override
        public void run()
        {
          PlayerCardLog.this.network = NetWorkTypeUtils.getNetWorkType(PlayerModeContext.appContext);
        }
      }
      , "PlayerCardLog");
  }

  /**
   * Clears the marks and ids but not the computed durations, which logTime recomputes before
   * sending.
   */
  public void reset()
  {
    this.mOnCreate = 0L;
    this.mPart1RequestStart = 0L;
    this.mPart1RequestEnd = 0L;
    this.mPart2RequestStart = 0L;
    this.mPart2RequestEnd = 0L;
    this.mParsePart1Start = 0L;
    this.mParsePart1End = 0L;
    this.mParsePart2Start = 0L;
    this.mParsePart2End = 0L;
    this.mBuildPart1Start = 0L;
    this.mBuildPart1End = 0L;
    this.mBuildPart2Start = 0L;
    this.mBuildPart2End = 0L;
    this.network = null;
    this.cid = -1;
    this.aid = null;
    this.fromtype = -1;
    this.subfromtype = -1;
    this.mFirstBuildEnd = 0L;
  }

  public void logTime()
  {
    // The card counts as done when the later part finishes. If one part never built, its end is 0
    // and the other part's end wins.
    long endTime = Math.max(this.mBuildPart2End, this.mBuildPart1End);
    DebugLog.log("PlayerCardLog", " mBuildPart2End = ", Long.valueOf(this.mBuildPart2End), "  mBuildPart1End = ", Long.valueOf(this.mBuildPart1End), "  mOnCreate = ", Long.valueOf(this.mOnCreate), "   endTime = ", Long.valueOf(endTime));
    // Marks are in nanoseconds: onCreate at 1000000000 and endTime at 1350000000 give 350000000,
    // logged as 350 ms.
    this.mTotalTime = (endTime - this.mOnCreate);
    DebugLog.log("PlayerCardLog", " player card time consuming total = ", Long.valueOf(this.mTotalTime / 1000000L), "ms");
    this.mTotalFastTime = (this.mFirstBuildEnd - this.mOnCreate);
    DebugLog.log("PlayerCardLog", " player card time consuming fast total = ", Long.valueOf(this.mTotalFastTime / 1000000L), "ms");
    // Time from onCreate to the part 1 request start.
    this.mOncreateTIme = (this.mPart1RequestStart - this.mOnCreate);
    DebugLog.log("PlayerCardLog", "from onClick to send request = ", Long.valueOf(this.mOncreateTIme / 1000000L), "ms");
    this.mPart1RequestTime = (this.mPart1RequestEnd - this.mPart1RequestStart);
    DebugLog.log("PlayerCardLog", "part1 time consuming = ", Long.valueOf(this.mPart1RequestTime / 1000000L), "ms");
    this.mPart2RequestTime = (this.mPart2RequestEnd - this.mPart2RequestStart);
    DebugLog.log("PlayerCardLog", "part2 time consuming = ", Long.valueOf(this.mPart2RequestTime / 1000000L), "ms");
    this.mParsePart1Time = (this.mParsePart1End - this.mParsePart1Start);
    DebugLog.log("PlayerCardLog", "part1 data parse = ", Long.valueOf(this.mParsePart1Time / 1000000L), "ms");
    this.mParsePart2Time = (this.mParsePart2End - this.mParsePart2Start);
    DebugLog.log("PlayerCardLog", "part2 data parse = ", Long.valueOf(this.mParsePart2Time / 1000000L), "ms");
    this.mBuildPart1Time = (this.mBuildPart1End - this.mBuildPart1Start);
    DebugLog.log("PlayerCardLog", "part1 build = ", Long.valueOf(this.mBuildPart1Time / 1000000L), "ms");
    this.mBuildPart2Time = (this.mBuildPart2End - this.mBuildPart2Start);
    DebugLog.log("PlayerCardLog", "part2 build = ", Long.valueOf(this.mBuildPart2Time / 1000000L), "ms");
    sendPingback();
  }

  private void sendPingback()
  {
    HashMap params = new HashMap();
    // Zero or negative durations, such as one whose end mark was left at 0, are sent as 0.
    // Positive ones are cut to whole milliseconds.
    String totalTime = StringUtils.toStr(this.mTotalTime > 0L ? this.mTotalTime / 1000000L : 0L, "");
    params.put("part_tot", totalTime);
    String firstEndTime = StringUtils.toStr(this.mTotalFastTime > 0L ? this.mTotalFastTime / 1000000L : 0L, "");
    params.put("part_first_end", firstEndTime);
    String startToRequest = StringUtils.toStr(this.mOncreateTIme > 0L ? this.mOncreateTIme / 1000000L : 0L, "");
    params.put("start_to_req", startToRequest);
    String part1Request = StringUtils.toStr(this.mPart1RequestTime > 0L ? this.mPart1RequestTime / 1000000L : 0L, "");
    params.put("part1_req", part1Request);
    String part2Request = StringUtils.toStr(this.mPart2RequestTime > 0L ? this.mPart2RequestTime / 1000000L : 0L, "");
    params.put("part2_req", part2Request);
    String part1Parse = StringUtils.toStr(this.mParsePart1Time > 0L ? this.mParsePart1Time / 1000000L : 0L, "");
    params.put("part1_parse", part1Parse);
    String part2Parse = StringUtils.toStr(this.mParsePart2Time > 0L ? this.mParsePart2Time / 1000000L : 0L, "");
    params.put("part2_parse", part2Parse);
    String part1Build = StringUtils.toStr(this.mBuildPart1Time > 0L ? this.mBuildPart1Time / 1000000L : 0L, "");
    params.put("part1_build", part1Build);
    String part2Build = StringUtils.toStr(this.mBuildPart2Time > 0L ? this.mBuildPart2Time / 1000000L : 0L, "");
    params.put("part2_build", part2Build);
    // Ids not set since reset are sent as -1.
    String cidText = StringUtils.toStr(this.cid, "-1");
    params.put("c1", cidText);
    String fromtypeText = StringUtils.toStr(this.fromtype, "-1");
    params.put("s1", fromtypeText);
    String subfromtypeText = StringUtils.toStr(this.subfromtype, "-1");
    params.put("s2", subfromtypeText);
    params.put("aid", this.aid);
    params.put("net_work", this.network);
    String osVersion = DeviceUtil.getOSVersionInfo();
    boolean noOsVersion = StringUtils.isEmpty(osVersion);
    // The os key is left out when the OS version is empty.
    if (!noOsVersion)
      params.put("os", osVersion);
    // The model name is URI-encoded so spaces and symbols survive in the pingback.
    String model = Uri.encode(Build.MODEL);
    params.put("ua_model", model);
    PlayerDeliverPingback.deliverPingbackToLoading(params);
  }

  private boolean isDebug()
  {
    return DebugLog.isDebug();
  }
}
