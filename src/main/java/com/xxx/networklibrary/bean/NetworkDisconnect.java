package com.xxx.networklibrary.bean;

/**
 * 传递网络断开状态事件
 */
public final class NetworkDisconnect { }
