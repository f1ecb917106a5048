package com.iqiyi.x_imsdk.core.api.proxy;

import com.iqiyi.x_imsdk.core.entity.BusinessMessage;

/**
 * Returns the session content text for the given message.
 */
public interface IIMSessionContentProxy {
    String getSessionContent(BusinessMessage message);
}
