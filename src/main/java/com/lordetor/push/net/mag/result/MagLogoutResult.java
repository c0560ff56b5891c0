/*
 * Logout notification result that adds nothing to MagResult's success flag, code and description.
 */
package com.lordetor.push.net.mag.result;

/*
 *
 * MAG注销请求通知结果
 *
 */
public class MagLogoutResult extends MagResult {
    public MagLogoutResult() {
    }
}
