/*
 * Declares an empty class with no fields or methods.
 */
package com.lordetor.guide.model;

public class GuideModel {
}
