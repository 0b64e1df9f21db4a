// Stand-in for the map SDK's PoiResult: the answer of a place search (the app never searches places).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiResult extends SearchResult {
}
