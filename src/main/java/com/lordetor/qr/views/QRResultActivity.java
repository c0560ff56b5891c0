/*
 * Shows the decoded text of a scan. The activity puts the QR_RESULT_STR string extra of its
 * starting intent into the result text view, and its back button finishes it.
 */
package com.lordetor.qr.views;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lordetor.R;
import com.lordetor.base.BaseActivity;

/**
 * 扫码结果：显示扫出的文字
 */
public class QRResultActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_result);
        ImageButton backBtn = (ImageButton) findViewById(R.id.qr_result_backBtn);
        backBtn.setOnClickListener(this);
        TextView resultTxt = (TextView) findViewById(R.id.qr_result_txt);
        // A missing extra yields null, which the text view shows as empty text.
        resultTxt.setText(getIntent().getStringExtra("QR_RESULT_STR"));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.qr_result_backBtn) {
            finish();
        }
    }
}
