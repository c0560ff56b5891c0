package com.ixvivel.singlelive.bean;

// 实况码流类型
public enum StreamTypeEnum {
	// 高清
	HIGH,
	// 标清
	NORMAL,
	// 流畅
	FLUENT;
}
