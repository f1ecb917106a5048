package com.iqiyi.webcontainer.utils;

// 空的占位类
public class UtilsPlaceholder {}
