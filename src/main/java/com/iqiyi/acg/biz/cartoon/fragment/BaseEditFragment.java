/*
 * Holds a fragment's display state as a stream of integers. The protected setters push 0, 1 or 2
 * into a BehaviorSubject that starts at 0. subscribeState gives each subscriber the latest value
 * and any later changes, and onDestroy completes the stream.
 */
package com.iqiyi.acg.biz.cartoon.fragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

public abstract class BaseEditFragment extends BaseFragment {

	/**
	 * 当前这个 Fragment 的状态，取值 0、1、2，初始为 0
	 */
	private BehaviorSubject<Integer> stateSubject;

	{
		stateSubject = BehaviorSubject.createDefault(0);
	}

	protected void setStateNormal() {
		stateSubject.onNext(0);
	}

	protected void setStateEmpty() {
		stateSubject.onNext(1);
	}

	protected void setStateError() {
		stateSubject.onNext(2);
	}

	public Disposable subscribeState(Consumer<Integer> consumer) {
		// hide() stops subscribers from casting the stream back to the subject and pushing their
		// own values.
		return stateSubject.hide().subscribe(consumer);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After completion, setter calls are ignored and new subscribers receive only the
		// completion.
		stateSubject.onComplete();
	}

	public abstract boolean onBackPressed();

	public abstract void onRefreshRequested();

	public abstract void onLoadMoreRequested();

	public abstract void onRetryRequested();
}
