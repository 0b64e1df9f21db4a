// Stand-in for the map SDK's SuggestionResult: the answer of a suggestion search (never made here).
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {
}
