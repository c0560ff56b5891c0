/*
 * Pairs a Drawable icon with a name, with no constructor or accessors.
 */
package com.lordetor.main.model.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class PlugItemInfo implements Serializable{

	private Drawable Icon;
	
	private String Name;
	
}
