/*
 * Re-exports the common card broadcast receiver contract in this package and adds no members.
 */
package org.velreren.basecore.card.channel;

public interface  ICardBroadcastReceiver extends org.velreren.basecard.common.channel.broadcast.ICardBroadcastReceiver{

	
}
