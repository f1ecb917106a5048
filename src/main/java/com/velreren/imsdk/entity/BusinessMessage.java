package com.velreren.imsdk.entity;

import com.velreren.imsdk.entity.base.CommonMessage;

/** A message of one business (each business stores its messages in its own table, see CommonMessageEntity). */
public class BusinessMessage extends CommonMessage {
}
