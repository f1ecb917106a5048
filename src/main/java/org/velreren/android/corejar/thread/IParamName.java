package org.velreren.android.corejar.thread;

/** Marks a response parser of the app's HTTP layer (the IM SDK's HttpResultParser). */
public interface IParamName {
}
