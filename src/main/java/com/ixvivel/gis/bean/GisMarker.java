/*
 * Declares an empty class with no fields or methods.
 */
package com.ixvivel.gis.bean;

public class GisMarker {
}
