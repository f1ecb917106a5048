package com.velreren.imsdk.manager.content;

import com.velreren.imsdk.entity.BusinessMessage;

/** The one-line text the session list shows for a message (the app's own wording). */
public interface SessionContentProvider {
    String getSessionContent(BusinessMessage message);
}
