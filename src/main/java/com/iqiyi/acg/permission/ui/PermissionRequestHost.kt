package com.iqiyi.acg.permission.ui

/**
 * Marker interface with no members.
 */
interface PermissionRequestHost {}
