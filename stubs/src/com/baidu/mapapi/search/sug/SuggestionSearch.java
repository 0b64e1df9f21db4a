// Stand-in for the map SDK's SuggestionSearch: only declared by the app, never created, so it has no
// members.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
}
