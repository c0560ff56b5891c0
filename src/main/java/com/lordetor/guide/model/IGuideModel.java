/*
 * Declares an empty interface with no methods in the guide model package.
 */
package com.lordetor.guide.model;

public interface IGuideModel
{
}
