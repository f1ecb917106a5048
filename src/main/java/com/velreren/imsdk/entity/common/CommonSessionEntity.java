package com.velreren.imsdk.entity.common;

import com.velreren.imsdk.entity.BusinessSession;

import org.xutils.db.annotation.Table;

/** The app's own business's sessions ("cmc"), one row each. */
@Table(name = "common_session")
public class CommonSessionEntity extends BusinessSession {
}
