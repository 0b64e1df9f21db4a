// Stand-in for the map SDK's PoiSearch: only declared by the app, never created, so it has no members.
package com.baidu.mapapi.search.poi;

public class PoiSearch {
}
