package com.lordetor.push.net.mag.result;

/**
 * MAG请求通知结果
 */
public class MagResult {
    /**
     * A new result reads as failed, with code 0 and description "Success". The flag, code and
     * description are set separately, so a caller must set each one that matters.
     */
    private boolean mIsSuccess = false;
    private String mDesrc = "Success";
    private int mErrorCode = 0;

    public MagResult() {
    }

    /**
     * 获取返回码
     * @return 参考实际返回值
     */
    public int getResultCode()
    {
        return mErrorCode;
    }

    /**
     * 设置返回码
     * @param errorCode 参数设置
     */
    public void setResultCode(int errorCode)
    {
        mErrorCode = errorCode;
    }

    /**
     * 获取返回成功失败标识
     * @return true or false
     */
    public boolean getIsSuccess()
    {
        return mIsSuccess;
    }

    /**
     * 设置返回成功失败标识
     * @param bIsSuccess 参数设置
     */
    public void setIsSuccess(boolean bIsSuccess)
    {
        this.mIsSuccess = bIsSuccess;
    }

    /**
     * 获取返回描述
     * @return 返回描述
     */
    public String getDesrc()
    {
        return mDesrc;
    }

    /**
     * 设置返回描述
     * @param desrc 参数设置
     */
    public void setDesrc(String desrc) {
        this.mDesrc = desrc;
    }
}
