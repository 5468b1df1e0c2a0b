package com.lanveto.framework.view;

/**
 * 触发器定义,定义某一个Callback
 */
public interface Trigger{

	/**
	 * 触发回调方法
	 */
	void fire();
}
