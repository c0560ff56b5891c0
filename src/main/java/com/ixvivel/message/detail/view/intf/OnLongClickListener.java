/*
 * Page callbacks: a long press hands over the drawable, a tap hands over the page position.
 */
package com.ixvivel.message.detail.view.intf;

import android.graphics.drawable.Drawable;

public interface OnLongClickListener {
    void onLongClick(Drawable drawable);
    void onClickView(int position);
}
