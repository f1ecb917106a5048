/*
 * Drives a cloud-side video cut: startCapture sends a create request, and a reply in state 0 or 2
 * stores the returned task_id and starts status polling. Each poll counts against maxQueryCount. A
 * reply in state 0 or 1 advances a simulated progress value and schedules the next poll one second
 * later through CaptureHandler, and state 2 reports 1.0 and then the raw reply as completion.
 * State -1, a request failure or exceeding the limit reports an error JSON with "code" and "msg"
 * keys. progress, queryCount, taskId and state are shared by all the request callbacks, and only
 * setCallback resets progress and the counter.
 */
package com.iqiyi.video.qyplayersdk.capture;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import org.velreren.basecore.utils.StringUtils;
import java.lang.ref.WeakReference;
import java.util.Random;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.CreateCutSegmentTask;
import org.teldetix.video.playernetwork.httprequest.impl.QueryCutTaskStatusTask;
import org.teldetix.video.request.RequestFacade;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 由云端处理的视频转码的任务封装
 */
@Deprecated
public class CaptureTask {
	
	/**
	 * Holds the application context rather than the passed one, so a task that outlives a screen
	 * does not keep that screen reachable.
	 */
	private Context context;
	private String taskId;
	private CaptureCallback callback;
	/**
	 * Reported fraction, starting at 0.1; it is sent unchanged right after creation succeeds,
	 * grows by a random step on each in-progress poll, and stays at or below 0.99 until completion
	 * reports 1.0.
	 */
	private float progress = 0.1f;
	private int queryCount = 0;
	/**
	 * Last parsed poll result; it is created on the first successful poll, updated in place
	 * afterwards, and not cleared by resetProgress.
	 */
	private CaptureTaskState state;
	/**
	 * Number of polls allowed before giving up; the constructor overwrites this default.
	 */
	private int maxQueryCount = 60;
	
	private CaptureHandler handler = null;
	
	public CaptureTask(Context context, int maxQueryCount){
		
		this.context = context.getApplicationContext();
		// A Handler built without a Looper argument binds to the constructing thread's Looper, so
		// that thread must have one, and the delayed polls run on it.
		handler = new CaptureHandler(this);
		this.maxQueryCount = maxQueryCount;
	}
	
	/**
	 * Only setCallback calls this, so a second startCapture without a new setCallback continues
	 * from the previous progress and query count.
	 */
	private void resetProgress(){
		this.progress = 0.1f;
		this.queryCount = 0;
	}
	
	private void createCaptureTask(String tvId, long startTime, long duration){
		CreateCutSegmentTask createCaptureTask = new CreateCutSegmentTask();
		CreateCutSegmentTask.CutSegmentParams cutParams = new CreateCutSegmentTask.CutSegmentParams();
		cutParams.tvId = tvId;
		cutParams.startTime = startTime;
		// The end is start plus duration; for example, startTime 5000 and duration 3000 give
		// endTime 8000.
		cutParams.endTime = startTime + duration;
		cutParams.token = "";
		// With where set to "PLAY_SDK", the remaining parts are joined into one message, such as
		// "OnlineCaptureVideoTask; onCreatCaptureVideoTask request param tvid = 123 startTime =
		// 5000 end duration = 3000".
		PlayerLog.logInfoFormatted("PLAY_SDK", "OnlineCaptureVideoTask", "; onCreatCaptureVideoTask request param tvid = ", tvId
				, " startTime = ", startTime
				, " end duration = ", duration
				);
		RequestFacade.executeRequest(context ,  createCaptureTask, new IPlayerRequestCallBack(){

			// A failed create request reports an error JSON whose msg names the create step, and
			// no polling starts.
			@Override
			public void onFail(int what, Object arg0) {
				if (callback != null) {
					JSONObject obj = new JSONObject();
					try {
						obj.put("code", "");
						obj.put("msg", "creat capture video response onFail !");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					callback.onConvertError(obj.toString());
				}
			}

			@Override
			public void onSuccess(int what, Object arg1) {
				PlayerLog.logInfoFormatted("PLAY_SDK", "OnlineCaptureVideoTask", "; onCreatCaptureVideoTask creat capture task result = ", arg1);
				// A result that is not a String is ignored, so neither a callback nor a poll
				// follows.
				if(arg1 instanceof String ){
					try {
						JSONObject obj = new JSONObject((String) arg1);
						int state = obj.optInt("state");
						//-1表示服务器获取数据失败，0表示开始处理，1处理中，2处理完毕
						if((state == 0) || (state == 2)){
							PlayerLog.logDebugFormatted("PLAY_SDK", "OnlineCaptureVideoTask", "; onCreatCaptureVideoTask creat capture task success ");
							taskId = obj.optString("task_id");
							if(callback != null){
								callback.onConvertProgress(progress);
							}
							queryCaptureState();
						}else if(state == -1){
							if (callback != null) {
								JSONObject jsonObj = new JSONObject();
								try {
									jsonObj.put("code", "");
									jsonObj.put("msg", "creat capture video response state is -1 !");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								callback.onConvertError(jsonObj.toString());
							}
							PlayerLog.logDebugFormatted("PLAY_SDK", "OnlineCaptureVideoTask", "; onCreatCaptureVideoTask failed!");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (callback != null) {
							JSONObject jsonObj = new JSONObject();
							try {
								jsonObj.put("code", "");
								jsonObj.put("msg", "creat capture video response is not json !");
							} catch (JSONException ex) {
								ex.printStackTrace();
							}
							callback.onConvertError(jsonObj.toString());
						}
					}
				}
			}
		});
	}
	
	/**
	 * Calling this before each startCapture starts a clean run, because it resets progress to 0.1
	 * and the query count to 0.
	 */
	public void setCallback(CaptureCallback callback) {
		this.callback = callback;
		this.resetProgress();
	}
	
	public void startCapture(String tvId, long startTime, long duration){
		
		createCaptureTask(tvId, startTime, duration);
	}
	
	/**
	 * Runs once right after creation and then once per handler message; an empty taskId returns
	 * before the counter changes, which ends the cycle silently.
	 */
	private void queryCaptureState(){
		
		PlayerLog.logDebugFormatted("PLAY_SDK", "OnlineCaptureVideoTask", "; task id =  ", taskId);
		
		if(StringUtils.isEmpty(taskId)){
			return;
		}
		QueryCutTaskStatusTask queryCutTask = new QueryCutTaskStatusTask();
		// The counter rises before the limit check, so with maxQueryCount 60 the first 60 calls
		// send a request and the 61st reports an error without sending one.
		queryCount++;
		//查询次数超过上限即认为失败
		if(queryCount > maxQueryCount){
			PlayerLog.logDebugFormatted("PLAY_SDK", "OnlineCaptureVideoTask", "; quey count is too much! max count = ", maxQueryCount);
			if(callback != null){
				JSONObject json = new JSONObject();
				try {
					json.put("code", "");
					json.put("msg", "query capture video resquest too much > " + maxQueryCount);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callback.onConvertError(json.toString());
			}
		}else{
			RequestFacade.executeRequest(context ,  queryCutTask, new IPlayerRequestCallBack(){

				@Override
				public void onFail(int code, Object other) {
					if (callback != null) {
						JSONObject json = new JSONObject();
						try {
							json.put("code", "");
							json.put("msg", "query capture video resquest onFail > code:" + code + " other:" + other);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callback.onConvertError(json.toString());
					}				
				}

				@Override
				public void onSuccess(int code, Object result) {
					PlayerLog.logDebugFormatted("PLAY_SDK", "OnlineCaptureVideoTask", "; onQueryCaptureVideoTaskState qurey result = ", result);
					if (result instanceof String) {
						// Later polls reuse the same object, so a body that fails to parse keeps
						// the previous state value, and polling goes on if that value was 0 or 1.
						if(state == null){
							state = CaptureTaskState.fromJson((String) result);
						} else{
							state.parseState((String)result);
						}
						if(PlayerLog.isDebug()){
							PlayerLog.logDebugFormatted("PLAY_SDK", "OnlineCaptureVideoTask", "; onQueryCaptureVideoTaskState qurey result, capture wait state = " + state.state);
						}

						// Completion sends progress 1.0 first, then the raw reply JSON, and
						// schedules no further poll.
						if (state.state == 2) {
							PlayerLog.logDebugFormatted("PLAY_SDK", "OnlineCaptureVideoTask", "; onQueryCaptureVideoTaskState qurey result, capture success");
							if(callback !=null){
								callback.onConvertProgress(1.0f);
								callback.onConvertCompleted((String)result);
							}
						}else if((state.state == 0) || (state.state == 1)){

							if(callback !=null){
								//转码中，重新发送请求
								//更新进度
								float randomPart = new Random().nextFloat();
								// nextFloat is in [0, 1), so each step adds just under 0.2 at
								// most; for example, 0.1 plus a draw of 0.75 gives 0.25, and 0.95
								// plus a draw of 0.5 gives 1.05, which is clamped to 0.99.
								float newProgress = progress + randomPart / 5.0f;
								if(newProgress > 0.99){
									newProgress = 0.99f;
								}
								progress = newProgress;
								callback.onConvertProgress(progress);
							}
							// Message what 0 is the poll request that CaptureHandler handles, sent
							// after 1000 ms; the next poll is scheduled even when no callback is
							// set.
							if (handler != null) {
								handler.sendEmptyMessageDelayed(0, 1 * 1000);
							}
						} else if(state.state == -1){
							if(callback !=null){
								JSONObject json = new JSONObject();
								try {
									json.put("code", "");
									json.put("msg", "query capture video resquest onFail > state is -1");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								callback.onConvertError(json.toString());
							}
						}
					}
				}
			});
		}

	}
	
	/**
	 * Holds the task only through a weak reference, so a pending delayed message does not keep the
	 * task reachable; once the task is collected, the message does nothing.
	 */
	private static class CaptureHandler extends Handler {
		private WeakReference<CaptureTask> ownerRef;

		public CaptureHandler(CaptureTask task) {
			ownerRef = new WeakReference<CaptureTask>(task);
		}

		@Override
		public void handleMessage(Message msg) {

			if (ownerRef == null) {
				PlayerLog.logDebugFormatted("PLAY_SDK", "OnlineCaptureVideoTask", "; WorkHandler ref = null");
				return;
			}
			
			CaptureTask captureTask = ownerRef.get();
			if (captureTask == null) {
				return;
			}

			// Only what 0 triggers a poll; other messages are ignored.
			if(msg.what == 0){
				captureTask.queryCaptureState();
			}
		}
	}
 	
}
