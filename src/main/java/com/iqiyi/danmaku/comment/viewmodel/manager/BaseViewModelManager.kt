/*
 * Abstract base through which the concrete managers implement ViewModelManager; it adds no members
 * of its own.
 */
package com.iqiyi.danmaku.comment.viewmodel.manager

abstract class BaseViewModelManager : ViewModelManager
