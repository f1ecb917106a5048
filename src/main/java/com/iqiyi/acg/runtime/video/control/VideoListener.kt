/*
 * Marker interface with no members, used only as a type.
 */
package com.iqiyi.acg.runtime.video.control

interface VideoListener
