/*
 * Declares an empty interface that GuidePresenter receives as its view.
 */
package com.lordetor.guide.views;

public interface IGuideView {
}
