package com.velreren.qytraffic.core;

/**
 * Base of the traffic SDK's static helpers (operator, settings, feedback, direct-flow rules).
 */
public abstract class BaseFlowHelper {
}
