/*
 * Declares one lookup that maps a message string to an event object.
 */
package org.velreren.basecard.common.video.utils;

public interface IMessageEventBusManagerUtil
{
    Object getMessageEvent(String msg);
}
