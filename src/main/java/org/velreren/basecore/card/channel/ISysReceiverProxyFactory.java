/*
 * A deprecated alias of the common receiver-proxy factory interface, so it can be passed straight
 * to the broadcast manager's init.
 */
package org.velreren.basecore.card.channel;

@Deprecated
public interface ISysReceiverProxyFactory extends org.velreren.basecard.common.channel.broadcast.ISysReceiverProxyFactory {
}
