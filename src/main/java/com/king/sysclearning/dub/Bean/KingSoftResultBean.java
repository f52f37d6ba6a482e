/*
 * Public fields carry a server reply's success flag, its message and its raw data text.
 */
package com.king.sysclearning.dub.Bean;

/**
 * 服务器返回结果：Success、Message，data为数据部分的JSON文本（数组、对象或空串）
 * 
 */
public class KingSoftResultBean {

	public boolean Success;

	public String Message;

	public String data;

}
