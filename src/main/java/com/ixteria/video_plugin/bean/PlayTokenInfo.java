package com.ixteria.video_plugin.bean;

/**
 * Carries one camera's play token, which starts as an empty string rather than null.
 */
public class PlayTokenInfo extends BaseResult {
	/* 摄像头播放token */
	private String playToken = "";

	/**
     * 
     * @return playToken 摄像头播放token
     * @see #setPlayToken(String) *
     */
	public String getPlayToken() {
		return playToken;
	}

	/**
	 * @param playToken
	 *            摄像头播放token
	 * @see #getPlayToken() *
	 */
	public void setPlayToken(String playToken) {
		this.playToken = playToken;
	}

}
