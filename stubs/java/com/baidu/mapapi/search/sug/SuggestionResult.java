// Stand-in for the Baidu search SDK (not served by any registry): the places suggested for a
// typed keyword.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {

    public static class SuggestionInfo {
        public String key;
        public String city;
        public String district;
        public LatLng pt;
    }

    List<SuggestionInfo> suggestions;

    /** The suggestions, or null when nothing matched. */
    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }
}
