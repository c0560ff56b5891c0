/*
 * Sets up the main module, then opens the message list and closes itself, so nothing of its own is
 * left on screen.
 */
package com.lordetor.push;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lordetor.main.model.MainModel;
import com.ixvivel.message.msglist.amlist.view.MsgListActivity;

/** 中间Activity
 * @Title: TempActivity.java
 */
public class TempActivity extends AppCompatActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// 初始化主模块后跳转到消息列表
		new MainModel(this, null);
		
		Intent msgListIntent = new Intent(this, MsgListActivity.class);
        // If a message list is already in the task, the screens above it are closed so it ends up
        // on top.
        msgListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(msgListIntent);
		// Finishing here means Back from the message list does not return to this activity.
		this.finish();
	}
}
