package com.lordetor.set.views.intrf;

/**
 * @ClassName: ISetView
 * @Description: 软件设置的view
 */
public interface ISetView {
}
