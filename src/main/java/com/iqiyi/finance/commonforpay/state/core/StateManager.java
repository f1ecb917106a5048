package com.iqiyi.finance.commonforpay.state.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches a page's {@link StateWrapperLayout} between its content and the states added to it.
 */
public class StateManager {

    private final Context context;
    private final StateWrapperLayout wrapper;
    private final List<BaseState> states = new ArrayList<>();
    private BaseState currentState;

    public StateManager(Context context, StateWrapperLayout wrapper) {
        this.context = context;
        this.wrapper = wrapper;
    }

    public void addState(BaseState state) {
        if (state != null && !states.contains(state)) {
            states.add(state);
        }
    }

    /** Shows an added state in place of the content; a state never added is not shown. */
    public void showState(BaseState state) {
        if (state == null || !states.contains(state)) {
            return;
        }
        wrapper.showStateView(state.getOrCreateView(context, wrapper));
        currentState = state;
    }

    public void showContent() {
        wrapper.showContent();
        currentState = null;
    }

    /** The state shown now, or null while the content shows. */
    public BaseState getCurrentState() {
        return currentState;
    }
}
