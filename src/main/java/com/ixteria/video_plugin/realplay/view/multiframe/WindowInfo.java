/*
 * Holds one preview window's state: a view tag of a type the caller chooses, plus selected and
 * small flags. Each accessor only reads or sets its field.
 */
package com.ixteria.video_plugin.realplay.view.multiframe;

/**
 * 预览窗口信息：窗口视图(tag)、是否选中、是否为多画面中的小窗口
 */
public class WindowInfo<T> {
    private T tag;
    private boolean selected;
    /**
     * Starts as true, so a new window counts as small until setSmall(false) is called.
     */
    private boolean small = true;

    public T getTag() {
        return tag;
    }

    public void setTag(T tag) {
        this.tag = tag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSmall() {
        return small;
    }

    public void setSmall(boolean small) {
        this.small = small;
    }
}
