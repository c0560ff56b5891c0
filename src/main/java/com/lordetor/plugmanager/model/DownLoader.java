/*
 * Downloads a plugin APK from a URL into the plugin directory and reports to a DownloaderListener:
 * first onStart, then onProgress, then either onFinished with the saved path or onException.
 * download() uses a plain HttpURLConnection, while downLoadByHttps() first installs a TLS socket
 * factory. Both read the body in 2048-byte chunks and stop early once the static mIsContinue flag
 * is cleared through setIsContinue. getTarget() picks the destination file, and close() releases
 * the streams on every exit path.
 */
package com.lordetor.plugmanager.model;

import com.lordetor.base.Constants;
import com.lordetor.plugmanager.model.intrf.DownloaderListener;
import com.lordetor.utils.SDCardUtils;
import com.kilo.ecs.CLog;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * 下载器
 */
public class DownLoader {
	private static final int BUFFER_SIZE = 2048;
	
	private static final String TAG = "DownLoader";
	
	private String apkUrl;
	private DownloaderListener listener;
	/**
	 * This flag is static, so clearing it cancels every running DownLoader. Each new DownLoader
	 * sets it back to true, which also lets any download already running carry on.
	 */
	private static volatile boolean mIsContinue = true;//是否继续 状态位
	/**
	 * Holds the last reported percentage and is kept between calls. It is only used to decide
	 * whether a final 100 still has to be sent.
	 */
	private long percent;

	public DownLoader(String url, DownloaderListener listener) {
		CLog.d(TAG, "downLoader url is " + url);
		this.listener = listener;
		this.apkUrl = url;
		mIsContinue = true;
	}
	
	public static void setIsContinue(boolean ret){
		mIsContinue = ret;
	}
	
	/**
	 * 
	 * <p>Title:从http协议下载</p>
	 */
	public void download() {
		this.listener.onStart();
		HttpURLConnection connection = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		String sdPath = "";
		long downloadTotal = 0;//下载的数量，用于计算百分比
		try {
			File file = getTarget(apkUrl);
			sdPath = file.getAbsolutePath();
			URL url = new URL(apkUrl);
			connection = (HttpURLConnection) url.openConnection();
			if (connection != null) {
				connection.setConnectTimeout(Constants.TIME_OUT);
				connection.setReadTimeout(Constants.TIME_OUT);
				connection.connect();
				
				long contentLength = connection.getContentLength();
				inputStream = new BufferedInputStream(connection.getInputStream());
				outputStream = new FileOutputStream(file);

				byte[] buffer = new byte[BUFFER_SIZE];
				int len = 0;
				while ((len = inputStream.read(buffer)) != -1) {
					if(mIsContinue){
						outputStream.write(buffer, 0, len);
						downloadTotal += len;
						// Multiplying before dividing keeps the long result exact to the percent,
						// e.g. 51200 of 204800 bytes gives 5120000 / 204800 = 25.
						percent = (downloadTotal * 100 / contentLength);
						this.listener.onProgress((int)percent);
					}else{
						// On cancel, everything is released and the method returns without calling
						// onFinished or onException. The finally block still runs afterwards and
						// repeats these calls, which close() tolerates.
						if (connection != null) {
							connection.disconnect();
						}
						close(inputStream);
						close(outputStream);
						return;//关闭后直接返回
					}
				}
				
				// Makes sure the listener ends at 100 even when the computed value never reached
				// exactly 100.
				if(percent != 100){
					this.listener.onProgress(100);
				}

				outputStream.flush();
				this.listener.onFinished(sdPath);
			}
		} catch (MalformedURLException e) {
			CLog.e(TAG, "download():: e is " + e);
			this.listener.onException(e);
		} catch (IOException e) {
			CLog.e(TAG, "download():: e is " + e);
			this.listener.onException(e);
		} catch (Exception e) {
			CLog.e(TAG, "download():: e is " + e);
			this.listener.onException(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			close(inputStream);
			close(outputStream);
		}
	}
	
	
	public void downLoadByHttps(){
		if (this.listener == null) {return;};
		this.listener.onStart();
		HttpsURLConnection connection = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		String sdPath = "";
		long downloadTotal = 0;//下载的数量，用于计算百分比
		try {
			File file = getTarget(apkUrl);
			sdPath = file.getAbsolutePath();
			// The default key and trust managers are used. setDefaultSSLSocketFactory is static,
			// so this factory also applies to HttpsURLConnections opened elsewhere afterwards.
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());// 初始化SSLContext类的实例，使用系统默认的证书校验
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

			URL url = new URL(apkUrl);
			// The cast requires an https URL; any other scheme throws ClassCastException, which is
			// reported through the generic Exception branch.
			connection = (HttpsURLConnection) url.openConnection();
			connection.setDoOutput(false);
			connection.setDoInput(true);
			connection.setConnectTimeout(Constants.TIME_OUT);
			connection.setReadTimeout(Constants.TIME_OUT);
			connection.connect();

			long contentLength = connection.getContentLength();
			inputStream = new BufferedInputStream(connection.getInputStream());
			outputStream = new FileOutputStream(file);

			byte[] buffer = new byte[BUFFER_SIZE];
			int len = 0;
			while ((len = inputStream.read(buffer)) != -1) {
				if(mIsContinue){
					outputStream.write(buffer, 0, len);
					downloadTotal += len;
					// getContentLength() returns -1 when the length is unknown, so per-chunk
					// progress is skipped and only the final 100 below is sent.
					if (contentLength > 0) {
						percent = (downloadTotal * 100 / contentLength);
						this.listener.onProgress((int)percent);
					}
				}else{
					connection.disconnect();
					close(inputStream);
					close(outputStream);
					return;//关闭后直接返回
				}
			}
			
			if(percent != 100){
				this.listener.onProgress(100);
			}

			outputStream.flush();
			this.listener.onFinished(sdPath);
		} catch (MalformedURLException e) {
			CLog.e(TAG, "downLoadByHttps():: MalformedURLException is " + e);
			this.listener.onException(e);
		} catch (IOException e) {
			CLog.e(TAG, "downLoadByHttps():: IOException is " + e);
			this.listener.onException(e);
		} catch (Exception e) {
			CLog.e(TAG, "downLoadByHttps():: Exception is " + e);
			this.listener.onException(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			close(inputStream);
			close(outputStream);
		}
	}

	
	private static final String SUFFIX = ".apk";
	
	/**
	 * Builds the path as the plugin APK dir plus SDCardUtils.getFileName(uri) plus ".apk",
	 * creating the directory if it is absent. A file that already has that name is overwritten by
	 * the caller's FileOutputStream.
	 */
	private File getTarget(String uri) throws IOException {
		File dir = new File(SDCardUtils.getPluginApkDir()+ File.separator);
		if (!dir.exists())
		{
			try
			{
				dir.mkdirs();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		String filename = SDCardUtils.getFileName(uri) +SUFFIX;
		return new File(dir, filename);
	}

	/**
	 * Closes null-safely and logs and swallows any failure, so cleanup in finally cannot throw.
	 */
	private void close(Closeable cloable) {
		try {
			if (cloable != null) {
				cloable.close();
			}
		} catch (Exception e) {
			CLog.e(TAG, e.getMessage());
		}
	}
}
