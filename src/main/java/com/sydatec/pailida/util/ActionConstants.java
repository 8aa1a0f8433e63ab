/*
 * Collects the action strings used to send and filter broadcasts, so that sender and receiver
 * match on the same text. The app-specific actions share one package prefix.
 */
package com.sydatec.pailida.util;

public class ActionConstants {
	/**
	 * The standard Android boot-completed action. BootBroadcastReceiver compares incoming intents
	 * against it to decide whether to start its service.
	 */
	public static final String ACTION = "android.intent.action.BOOT_COMPLETED";
	/**
	 * 指示连接有效的广播Action
	 */
	public static final String CONNECT_AVAILABLE_BROADCAST_ACTION = "com.sydatec.pailida.action.broadcast.connect.available";
	/**
	 * 接收消息的广播Action
	 */
	public static final String MESSAGE_BROADCAST_ACTION = "com.sydatec.pailida.action.broadcast.message";
	/**
	 * 登陆广播
	 */
	public static final String LOGIN = "com.sydatec.pailida.action.broadcast.connect.login";
	/**
	 * 启动刷新Activity广播
	 */
	public static final String REFESH_ACTIVITY = "com.sydatec.pailida.action.broadcast.connect.refresh.activity";
	/**
	 * 启动Activity广播
	 */
	public static final String START_ACTIVITY = "com.sydatec.pailida.action.broadcast.connect.start.sctivity";
	/**
	 * 更新用户信息广播
	 */
	public static final String UPDATE_USERINFO = "com.sydatec.pailida.action.broadcast.update.userinfo";
	/**
	 * 加载用户信息广播
	 */
	public static final String LOAD_USERINFO = "com.sydatec.pailida.action.broadcast.connect.loaduserinfo";
	/**
	 * 刷新帖子广播
	 */
	public static final String FRESH_THINGS_ACTION = "com.sydatec.pailida.action.broadcast.forums";
}
