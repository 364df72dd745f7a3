// Stand-in for the Baidu search SDK (not served by any registry): a POI search result type the
// app's listeners name. The app starts no POI search, so none is ever delivered.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
