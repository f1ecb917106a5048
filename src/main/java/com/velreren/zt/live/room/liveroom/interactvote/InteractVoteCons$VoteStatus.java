/*
 * Source-retained marker annotation for vote status values; it declares no members.
 */
package com.velreren.zt.live.room.liveroom.interactvote;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface InteractVoteCons$VoteStatus {
}
