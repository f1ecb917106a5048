/*
 * Declares no fields, so Gson maps any JSON object onto it and discards its contents.
 */
package com.iqiyi.acg.growth.task;

public class EmptyTaskModel{
}
