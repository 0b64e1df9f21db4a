// Stand-in for the map SDK's PoiDetailResult: the answer of a place detail search (never made here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
