package com.velreren.imsdk.entity.common;

import com.velreren.imsdk.entity.BusinessMessage;

import org.xutils.db.annotation.Table;

/** The app's own business's messages ("cmc"), one row each. */
@Table(name = "common_message")
public class CommonMessageEntity extends BusinessMessage {
}
