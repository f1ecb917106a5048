package com.iqiyi.hcim.entity;

/**
 * One of the user's devices that the IM server lists as online (the command service's online
 * list). No field of it is read in the tree.
 */
public class OnlineDevice {
}
