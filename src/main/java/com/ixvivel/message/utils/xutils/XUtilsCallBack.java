package com.ixvivel.message.utils.xutils;

import org.xutils.common.Callback;

/**
 * xUtils callback whose methods do nothing, so callers override only what they need.
 */
public class XUtilsCallBack<T> implements Callback.CommonCallback<T> {

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
