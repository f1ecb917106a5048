/*
 * Contract for producing the session content text for a given business message.
 */
package com.iqiyi.x_imsdk.core.api.proxy;

import com.velreren.imsdk.entity.BusinessMessage;

public interface IIMSessionContentProxy {
    String getSessionContent(BusinessMessage message);
}
