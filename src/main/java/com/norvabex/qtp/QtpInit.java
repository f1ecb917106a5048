/*
 * Empty class; QtpDispatcher's constructor creates one with no other effect.
 */
package com.norvabex.qtp;

public class QtpInit {}
