package com.ixvivel.singlelive.bean;

// 实况码流类型
public enum StreamTypeEnum {
	// 高清
	HIGH,
	// 标清
	NORMAL,
	// 码流类型
	StreamTypeEnum,
	// 流畅
	FLUENT;
}
