/*
 * Pairs the list of library specs from a load with an error, which stays null unless one is set.
 */
package com.iqiyi.muses.corefile

class LoadResult(val libList: List<LibSpec>, var error: LibError? = null)
