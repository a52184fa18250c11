/*
 * Mutable holder of a session id and its start and end times.
 */
package cn.com.welvinor.mapptracker.youtu.dao;

/**
 * 一次使用会话：标识与起止时间（毫秒）
 */
public class SessionInfo {

	public String sessionId;
	public long startTime;
	public long endTime;
}
