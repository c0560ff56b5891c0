/*
 * Creates a non-cancelable download dialog without showing it. Its content is the inflated
 * dialog_view, sized to 258 by 114 dp converted to pixels.
 */
package com.lordetor.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lordetor.R;
import com.lordetor.utils.DisplayUtil;

/**
 * 下载apk时弹出dialog
 */
public class DialogDownLoad {


	/**
	 * 正在下载的dialog
	 * 
	 * @param cxt 上下文
	 * @return 下载对话框
	 */
	public static Dialog creatDownLoadDialog(Context cxt) {
		View view = LayoutInflater.from(cxt).inflate(R.layout.dialog_download,
				null);
		RelativeLayout linLayout = (RelativeLayout) view
				.findViewById(R.id.dialog_view);
		Dialog loginDialog = new Dialog(cxt, R.style.dialog_style);
		// The back key cannot close it, so the caller must dismiss it itself.
		loginDialog.setCancelable(false);
		loginDialog.setContentView(linLayout,
				new LinearLayout.LayoutParams(DisplayUtil.dip2px(cxt, 258.0F),
						DisplayUtil.dip2px(cxt, 114.0F)));
		return loginDialog;

	}

}
