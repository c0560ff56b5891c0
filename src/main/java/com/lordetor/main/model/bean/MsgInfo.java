/*
 * Holds one message as six text fields set by the constructor; the fields are package-private and
 * have no getters, so code outside this package reads them only through toString.
 */
package com.lordetor.main.model.bean;

public class MsgInfo {

	String sessionId; //会话ID	
	String MsgId; //消息ID
	String type; //消息类型
	String typeDes; //消息类型描述
	String title; //消息标题
	String createTime; //消息时间

	public MsgInfo(String sessionId, String MsgId, String type, String typeDes, String title, String createTime){
		this.sessionId = sessionId;
		this.MsgId = MsgId;
		this.type = type;
		this.typeDes = typeDes;
		this.title = title;
		this.createTime = createTime;
	}
	
	@Override
	public String toString() {
		return "MsgInfo [sessionId=" + sessionId + ", MsgId=" + MsgId
				+ ", type=" + type + ", typeDes=" + typeDes + ", title="
				+ title + ", createTime=" + createTime + "]";
	}
	
}
