// Stand-in for the Baidu search SDK (not served by any registry): an address-to-point result. The
// app only asks for reverse lookups, so none is ever delivered.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
