/*
 * Stand-in for the Baidu map SDK 2.x search: a result type that MKSearchListener names; the
 * stand-in never produces one.
 */
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
