/*
 * Measures how long each phase (network request, data parse, UI draw) of a task takes and gathers
 * the phases per task. recordStart stamps the current time under a key packed from task and phase.
 * recordEnd turns that stamp into an elapsed time and stores it with an extra string in a per-task
 * map. Ending the UI draw phase triggers reportTask, which sums the three stored phases. All state
 * lives in one lazily created instance shared through getInstance.
 */
package org.teldetix.video.data;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecore.utils.StringUtils;

@Deprecated
public class ReflactionQosHelper {


	public enum TASK {
		UNKNOWN,
		REFLACTION_ALL_REQ1,//端内e
		REFLACTION_ALL_REQ2,// h5 e
		REFLACTION_ALL_REQ3,// h5 普通
	
		REFLACTION_PART_REQ,// h5 分片
		REFLACTION_FULL_EPISODE,//端内普通
		FEED_INIT,
	}

	public enum TASK_TYPE {
		TASK_TYPE_NET_REQUEST,
		TASK_TYPE_DATA_PARSE,
		TASK_TYPE_UI_DRAW;
	}

	private class TaskRecord {
		public long time;
		public String extra;
	}
	
	private static ReflactionQosHelper instance;
	/**
	 * Holds the latest finished record per task and phase; a later recordEnd for the same pair
	 * replaces the earlier record.
	 */
	private final Map<TASK, Map<TASK_TYPE, TaskRecord>> mTaskMap = new HashMap<TASK, Map<TASK_TYPE,TaskRecord>>();
	/**
	 * Start stamps keyed by getStateKey. Entries are not removed when a phase ends, so a second
	 * recordEnd without a new recordStart measures from the old start.
	 */
	private final Map<Integer, Long> startTimes= new HashMap<Integer, Long>();
	
	
	private ReflactionQosHelper(){
		
	}
	
	/**
	 * The lock covers only the creation of the instance; the two maps are read and written without
	 * locking.
	 */
	public synchronized static ReflactionQosHelper getInstance(){
		if(instance == null){
			instance = new ReflactionQosHelper();			
		}
		return instance;
	}

	public void recordStart(TASK task, TASK_TYPE taskType) {
		try {
			startTimes.put(getStateKey(task, taskType), System.currentTimeMillis());
		} catch (Exception e) {

		}
	}

	public void recordEnd(TASK task, TASK_TYPE taskType, String extra) {
		try {
			int stateKey = getStateKey(task, taskType);
			// When no start was recorded, the start is taken as 0.
			long startTime = startTimes.get(stateKey) == null ? 0: startTimes.get(stateKey);
			long timeCosting =  System.currentTimeMillis() -  startTime;
			
			Map<TASK_TYPE, TaskRecord> map = mTaskMap.get(task);
			if(map==null){
				map = new HashMap<TASK_TYPE, ReflactionQosHelper.TaskRecord>();
				mTaskMap.put(task, map);
			}
			TaskRecord rec = new TaskRecord();
			rec.time = timeCosting;
			rec.extra = extra;
			map.put(taskType, rec);
			
			// Only the end of the draw phase triggers the summary. A phase that ends after it is
			// not included until the next draw phase ends.
			if(taskType==TASK_TYPE.TASK_TYPE_UI_DRAW){
				reportTask(task);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reportTask(TASK task){
		String groupCode = getGroupCode(task);
		String subCode = getSubCode(task);
		
		// UNKNOWN and FEED_INIT map to empty codes, so they are never summarised.
		if(StringUtils.isEmpty(groupCode) || StringUtils.isEmpty(subCode)){
			return;
		}
		
		Map<TASK_TYPE, TaskRecord> map = mTaskMap.get(task);
		
		if(map==null){
			return;
		}
		
		TaskRecord rec = map.get(TASK_TYPE.TASK_TYPE_NET_REQUEST);
		long netTime = (rec == null ? 0L : rec.time);

		rec = map.get(TASK_TYPE.TASK_TYPE_DATA_PARSE);
		long parseTime = (rec == null ? 0L : rec.time);

		rec = map.get(TASK_TYPE.TASK_TYPE_UI_DRAW);
		long drawTime = (rec == null ? 0L : rec.time);
		
		
		// Missing phases count as 0: net 120, parse 30 and draw 50 give "200".
		String reflactTime = String.valueOf(netTime+parseTime+drawTime);
		String errorCode = "";
		
		// rec still holds the draw record here, so the error code is the extra passed with the
		// draw phase's recordEnd.
		if(rec!=null){
			errorCode = rec.extra;
		}
		
	}
	
	// 高位为任务序号，低5位为任务类型序号
	private int getStateKey(TASK task, TASK_TYPE taskType) {
		// Example: REFLACTION_ALL_REQ2 (ordinal 2) with TASK_TYPE_DATA_PARSE (ordinal 1) gives (2
		// << 5) | 1 = 65. The three phase ordinals stay below 32, so no two pairs share a key.
		return task.ordinal()<<5 | taskType.ordinal();
	}
	
	private String getGroupCode(TASK task){
		switch (task) {
		case REFLACTION_ALL_REQ1:
		case REFLACTION_ALL_REQ2:
		case REFLACTION_ALL_REQ3:
		case REFLACTION_PART_REQ:
		case REFLACTION_FULL_EPISODE:
			return "4";
		default:
				return "";		
		}
	}
	
	/**
	 * Each of the five reportable tasks has its own sub code, while all of them share the group
	 * code from getGroupCode.
	 */
	private String getSubCode(TASK task){
		switch (task) {
		case REFLACTION_ALL_REQ1:  return "13";
		case REFLACTION_ALL_REQ2:  return "11";
		case REFLACTION_ALL_REQ3:  return "14";	
		case REFLACTION_PART_REQ:  return "12";
		case REFLACTION_FULL_EPISODE:  return "15";
		default:
			return "";		
		}
	}
}
