/*
 * Shows a help page bundled in the app's assets inside a WebView with JavaScript enabled.
 * setUpView wires the back button, sets up the web view and its two client callbacks, then loads
 * the page, except on two device model strings, where the view is left empty. The on-screen back
 * button and the hardware back key share one path: step back through web history, and close the
 * activity once no history is left. getFromAssets separately reads an asset file into a single
 * string.
 */
package com.lordetor.faq.views;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.lordetor.R;
import com.lordetor.base.BaseActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class FAQActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "FAQActivity";
    private ImageButton mBackImgBtn;
    private WebView mFaqWebView;
    private static final String mUrl = "file:///android_asset/index.html";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        init();
        setUpView();
    }

    private void init(){

    }

    private void setUpView(){
        mBackImgBtn = (ImageButton)findViewById(R.id.faq_backBtn);
        mBackImgBtn.setOnClickListener(this);

        mFaqWebView = (WebView)findViewById(R.id.faq_webView);
        // JavaScript is needed because the chrome client injects a script once a page finishes
        // loading.
        mFaqWebView.getSettings().setJavaScriptEnabled(true);
        mFaqWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mFaqWebView.getSettings().setUseWideViewPort(true);
        mFaqWebView.getSettings().setLoadWithOverviewMode(true);
        // Lets script in the local file page reach other file URLs.
        mFaqWebView.getSettings().setAllowFileAccessFromFileURLs(true);


        WebChromeClient tempWebChromeClient = new WebChromeClientDemo();
        if (tempWebChromeClient != null) {
            mFaqWebView.setWebChromeClient(tempWebChromeClient);
        }

        WebViewClient tempWebViewClient = new WebViewClientDemo();
        if (tempWebViewClient != null){
            mFaqWebView.setWebViewClient(tempWebViewClient);
        }

        // On the two models checked by isHikNewDevice, nothing is loaded and the view stays blank.
        if (!isHikNewDevice()) {
            mFaqWebView.loadUrl(mUrl);
        }
    }

    public boolean isHikNewDevice(){
        boolean result = false;

        // Exact, case-sensitive match against Build.MODEL.
        if (Build.MODEL.equals("DS-6202HL") || Build.MODEL.equals("MSM8916 for arm64")){
            result = true;
        }

        return result;
    }

    /**
     * Joins lines with no separator, so a file with lines "a" and "b" yields "ab"; any read error
     * returns an empty string, and the reader is closed in finally either way.
     */
    public String getFromAssets(String fileName){
        String result = "";
        InputStreamReader inputReader = null;
        try {

            inputReader = new InputStreamReader( getResources().getAssets().open(fileName) );

            BufferedReader bufReader = new BufferedReader(inputReader);
            String line="";

            while((line = bufReader.readLine()) != null){
                result += line;
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        } finally {
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private class WebViewClientDemo extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels that load instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            errorWebSet(view);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(view != null){
                try {
                    view.loadUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        private void errorWebSet(WebView webView){
        }
    }


    private class WebChromeClientDemo extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At full progress, runs a script that passes the page's html innerHTML to
            // window.local_obj.showSource.
            if (newProgress == 100){
                view.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('html')[0].innerHTML);");            }
            super.onProgressChanged(view,newProgress);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.faq_backBtn:
                backBtnOnClick();
                break;
        }
    }

    private void backBtnOnClick(){
        // Navigates web history first, so the activity only finishes from the first page.
        if (mFaqWebView.canGoBack()){
            mFaqWebView.goBack();
        }else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Sends the back key through the same path and returns true so the default handling does
        // not also finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            backBtnOnClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
