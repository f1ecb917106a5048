/*
 * Declares the contract for a danmaku drawing task. A parser is supplied, prepare and start bring
 * the task up, and draw renders onto an AbsDisplayer and returns a RenderingState. Seek, sync,
 * clear, hide and quit calls steer the task. ITaskListener receives readiness, addition,
 * configuration-change, drawing-finished, parse and shown callbacks.
 */
package com.velreren.danmaku.controller;

import com.velreren.danmaku.danmaku.model.AbsDisplayer;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.IDanmakus;
import com.velreren.danmaku.danmaku.parser.BaseDanmakuParser;
import com.velreren.danmaku.renderer.android.core.RenderingState;

public interface IDrawTask {

	interface ITaskListener {
		void ready();
		void onDanmakuAdd(BaseDanmaku danmaku);
		void onDanmakuConfigChanged();
		void onDanmakusDrawingFinished();
		void parseDanmakus(IDanmakus danmakus);
		void onDanmakuShown(BaseDanmaku danmaku);
	}
	
	void addDanmaku(BaseDanmaku danmaku);
	
	void setParser(BaseDanmakuParser parser);
	
	void prepare();

	void requestSync(long pts, long onScreenTime, long onScreenTimeReal);

	void start();
	
	RenderingState draw(AbsDisplayer displayer);
	
	void clearDanmakusOnScreen(long currMillisecond);
	
	void seek(long mills);
	
	void onPlayStateChanged(int state);
	
	void requestClear();
	
	void requestClearRetainer();
	
	void requestHide();
	
	void quit();

	IDanmakus getVisibleDanmakusOnTime(long time);

	void setScreenFeeder(IDanmakuScreenFeeder screenFeeder);

	void removeAllDanmakus(boolean isClearDanmakusOnScreen);

}
