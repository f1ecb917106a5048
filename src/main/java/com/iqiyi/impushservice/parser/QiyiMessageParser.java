package com.iqiyi.impushservice.parser;

import com.iqiyi.commom.parser.MessageParser;

/**
 * The Qiyi channel's parser, for pass-through and notification messages alike: the long
 * connection hands on the message's payload, which is the plain message JSON.
 */
public class QiyiMessageParser extends MessageParser {
}
