/*
 * Stand-in for the Baidu map SDK 2.x: the base of everything a MapView lists in getOverlays.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
