package com.iqiyi.qyplayercardview.event;

/** The card page whose card asked for a sign-in; handed back to the LoginCallback when it succeeds. */
public interface CardEventHost {
}
