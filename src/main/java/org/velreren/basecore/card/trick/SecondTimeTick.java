/*
 * Counts down a remaining number of seconds stored on a card block and keeps a
 * days/hours/minutes/seconds breakdown in step with it. The constructor reads the seconds from the
 * block's other map and splits them with initTimeData. Each onLoop call while not ended decrements
 * mTime and writes it back to the block through updateHost. It then steps the breakdown down with
 * borrowing and passes the result to notifyListener. Reaching zero, or starting at zero, sets
 * mEnd, which quit reports.
 */
package org.velreren.basecore.card.trick;

import android.text.TextUtils;

import org.velreren.basecard.common.tricks.TimeTick;
import org.velreren.basecard.common.tricks.TimeTickData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;

/**
 * 倒计时
 * @ClassName SecondTimeTick
 *
 */
public class SecondTimeTick extends TimeTick<_B, SecondTimeTick.TimeData> {
	
	/**
	 * While false, hours are not folded into days, so a countdown of more than a day shows large
	 * hour counts.
	 */
	protected static final boolean DAY_VALID = false;
	
	/**
	 * Set once the countdown reaches zero or starts at zero; after that onLoop does nothing and
	 * quit returns true.
	 */
	protected boolean mEnd = false;
	
	/**
	 * Remaining seconds, kept apart from mTimeData and copied back into the host on each tick.
	 */
	protected long mTime = 0;
	
	protected TimeData mTimeData = new TimeData();

	public SecondTimeTick(_B host) {
		super(host);
		mTime = initTime(host);
		mEnd = initTimeData(mTime, mTimeData);
	}
	
	@Override
	public void onLoop() {
		if (mEnd == false) {
			updateTime(mTimeData);
		}
	}
	
	/**
	 * 依据host读取剩余秒数
	 * @param host
	 */
	private long initTime(_B host) {
		// Only show type 103 with subshow 15 or 16 (key timer_left) and show type 120 with subshow
		// 3 (key order_remaining_time) carry a timer; any other block gives 0.
		long time = 0;
		do {
			if(host == null) break;
			Card card = host.card;
			if(card == null) break;
			if(card.show_type == 103) {
				if(card.subshow_type == 15
					|| card.subshow_type == 16) {
					if(host.other != null) {
						time = parseTime(host.other.get("timer_left"));
					}
				}
			} else if(card.show_type == 120 && card.subshow_type == 3){
				if(host.other != null) {
					time = parseTime(host.other.get("order_remaining_time"));
				}
			}
		} while(false);
		return time;
	}
	
	private long parseTime(String strTime) {
		long time = 0;
		if(TextUtils.isEmpty(strTime) == false) {
			try {
				long tmpTime = Long.parseLong(strTime);
				// Zero, negative and unparsable strings all give 0, which ends the countdown at
				// once.
				if(tmpTime > 0) time = tmpTime;
			} catch (Exception e) {
				// 非法数字按0处理
			}
		}
		return time;
	}
	
	
	@Override
	public boolean quit() {
		return mEnd;
	}
	
	private boolean initTimeData(long time, TimeData timeData) {
		boolean end = false;
		if(time <= 0) {
			end = true;
			timeData.days = 0;
			timeData.hours = 0;
			timeData.minutes = 0;
			timeData.seconds = 0;
		} else {
			// Example: 3725 seconds gives 5 seconds and 62 minutes, then 2 minutes and 1 hour, so
			// 1:02:05. With days formatted, 90061 gives 1 day 1:01:01.
			int _timeLeft = (int)time;
			int dvs = 0;
			int _secondpm = _timeLeft % 60;
			if((dvs = _timeLeft / 60) < 1) {
				timeData.days = 0;
				timeData.hours = 0;
				timeData.minutes = 0;
				timeData.seconds =_timeLeft;
			} else {
				int _minutepm = dvs % 60;
				if((dvs = dvs / 60) < 1) {
					timeData.days = 0;
					timeData.hours = 0;
					timeData.minutes = _minutepm;
					timeData.seconds = _secondpm;
				} else {
					int _hourpm = dvs % 24;
					if(isDayFormated()) {
						if((dvs = dvs / 24) < 1) {
							timeData.days = 0;
							timeData.hours = _hourpm;
							timeData.minutes = _minutepm;
							timeData.seconds = _secondpm;
						} else {
							timeData.days = dvs;
							timeData.hours = _hourpm;
							timeData.minutes = _minutepm;
							timeData.seconds = _secondpm;
						}
					} else {
						timeData.days = 0;
						timeData.hours = dvs;
						timeData.minutes = _minutepm;
						timeData.seconds = _secondpm;
					}
				}
			}
		}
		return end;
	}
	
	private void updateTime(TimeData timeData)  {
		boolean _dec = false;
		boolean _decMinute = false;
		boolean _decHour = false;
		// mTime drops before the breakdown is checked, so the host is updated even on the tick
		// that stops the countdown.
		mTime--;
		updateHost(mHost.get(), mTime);
		// Borrow chain: a zero seconds field becomes 59 and takes one minute, a zero minute
		// becomes 59 and takes one hour, and a zero hour becomes 23 and takes one day. A borrow
		// with nothing above it stops the countdown instead.
		if(timeData.seconds == 0) {
			if(timeData.minutes == 0 && timeData.hours == 0 && timeData.days == 0) {
				stop(timeData);
				return;
			} else {
				_dec = true;
				timeData.seconds = 59;
			}
		} else {
			timeData.seconds--;
		}
		if(_dec) {
			_dec = false;
			if(timeData.minutes == 0) {
				if(timeData.hours == 0 && timeData.days == 0) {
					stop(timeData);
					return;
				}
				_decMinute = true;
				timeData.minutes = 59;
			} else {
				timeData.minutes--;
			}
			if(_decMinute) {
				_decMinute = false;
				if(timeData.hours == 0) {
					if(timeData.days == 0) {
						stop(timeData);
						return;
					}
					_decHour = true;
					timeData.hours = 23;
				} else {
					timeData.hours--;
				}
				if(_decHour) {
					_decHour = false;
					if(timeData.days == 0) {
						stop(timeData);
						return;
					} else {
						timeData.days--;
					}
				}
			}
		}
		// Listeners are notified only on ticks that did not stop, because the stopping tick
		// returns before this.
		notifyListener(timeData);
	}
	
	private void updateHost(_B host, long time) {
		do {
			if(host == null) break;
			Card card = host.card;
			if(card == null) break;
			if(card.show_type == 103) {
				if(card.subshow_type == 15
					|| card.subshow_type == 16) {
					if(host.other != null) {
						host.other.put("timer_left", String.valueOf(time));
					}
				}
			} else if(card.show_type == 120 && card.subshow_type == 3){
				if(host.other != null) {
					// For orders, a remaining time of zero or less sets order_status and the
					// kvpairs status_code to "2".
					if(time <= 0){
						host.other.put("order_status", "2");
						if(card.kvpairs != null){
							card.kvpairs.status_code = "2";
						}
					}
					// 剩余时间不传出负数
					if(time < 0){
						time = 0;
					}
					host.other.put("order_remaining_time", String.valueOf(time));
				}
			}
		} while(false);
	}
	
	/**
	 * Zeroes every field of the given breakdown and ends the countdown; the public overload
	 * applies it to mTimeData.
	 */
	protected void stop(TimeData timeData) {
		mEnd = true;
		timeData.seconds = 0;
		timeData.minutes = 0;
		timeData.hours = 0;
		timeData.days = 0;
	}
	
	public void stop() {
		stop(mTimeData);
	}
	
	/**
	 * Subclasses can override this to return true so that initTimeData splits hours into days.
	 */
	protected boolean isDayFormated() {
		return DAY_VALID;
	}
	
	/**
	 * Holds the split countdown passed to listeners; its public fields are updated in place on
	 * each tick.
	 */
	static public class TimeData implements TimeTickData {
		
		public int days = 0;
		
		public int hours = 0;
		
		public int minutes = 0;
		
		public int seconds = 0;
		
	}
	
}
