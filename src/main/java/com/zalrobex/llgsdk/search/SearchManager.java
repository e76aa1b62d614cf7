/*
 * Holds the results of one combined place search and publishes them through LiveData.
 * requestSearch parses a bounding box, runs three local lookups (spatial-data features, on-the-fly
 * layer features, and map codes inside the box), and writes each into one shared SearchResult. It
 * then starts a HERE place search around the map centre, whose callback adds the HERE entries and
 * publishes the object. responseHerePlaceDetails can later replace the HERE display strings and
 * publish again. Observers attach through responseSearch.
 */
package com.zalrobex.llgsdk.search;

import androidx.lifecycle.MutableLiveData;

import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.search.SearchRequest;
import com.brivatec.OnFlyLayerManager;
import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.parsing.Json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchManager implements LlgHereMapUtils.HerePlaceDetailsListener {

    private Map hereMap;
    /**
     * One instance is reused for every search and published by reference, so each call overwrites
     * fields of the object observers already hold. Any field a call does not reach keeps the
     * previous search's value.
     */
    private SearchResult searchResult;
    private MutableLiveData<SearchResult> searchResultMutableLiveData;

    public enum SearchResultToDisplay {
        HERESEARCH,
        MAPCODESEARCH,
        SDMFEATURESEARCH,
        GEOCODESEARCH,
        SDKFEATURESEARCH
    }

    public SearchManager(Map map) {
        hereMap = map;
        searchResult = new SearchResult();
        searchResultMutableLiveData = new MutableLiveData<>();
    }

    /**
     * The same array is stored as the display list and returned for sdkFeaturesSearch, so the
     * adapter's SDK rows read identical text from either field.
     */
    private String[] sdkFeatureSearchResult(SearchResult searchResult, String searchString) {
        String[] featuresSearch = OnFlyLayerManager.getInstance().getSearchCollection(searchString);
        searchResult.setSdkFeatureSearchDisplayList(featuresSearch);
        return featuresSearch;
    }

    /**
     * Returns each matching feature's raw JSON, which the caller stores as sdmFeaturesSearch. The
     * feature's "match" value goes into the display list at the same index, so row i of either
     * array describes one feature.
     */
    private String[] sdmFeatureSearchResult(SearchResult searchResult, String searchTextone) {
        List<String> hereSearchDisplayList = new ArrayList<>();
        List<String> hereSearchJsonList = new ArrayList<>();

        String featureJsonOne = SpatialData.getInstance().getFeaturesMatching(searchTextone);
        // An empty reply yields two empty arrays rather than null, so getCount adds 0 and an
        // adapter built on them shows no rows.
        if (featureJsonOne.length() > 0) {
            try {
                JSONObject jsonObjOne = new JSONObject(featureJsonOne);
                JSONArray jsonArrayone = jsonObjOne.getJSONArray("features");

                for (int i = 0; i < jsonArrayone.length(); i++) {
                    String jsonstr = jsonArrayone.get(i).toString();
                    HashMap subJsonObjData = Json.jsonToHashMap(jsonstr);
                    String nameFeatureSearchOne = ((String) subJsonObjData.get("match"));
                    hereSearchDisplayList.add(nameFeatureSearchOne);
                    hereSearchJsonList.add(jsonstr);
                }
            } catch (JSONException e) {
                // A parse failure keeps the entries read before it. Both lists gain an item in the
                // same iteration, so they stay aligned.
                e.printStackTrace();
            }
        }
        searchResult.setSdmFeaturesSearchDisplayList(hereSearchDisplayList.toArray(new String[hereSearchDisplayList.size()]));
        return hereSearchJsonList.toArray(new String[hereSearchJsonList.size()]);
    }


    /**
     * Keeps only features whose "name" is "Mapcode" in any letter case, and renames their "match"
     * key to "Mapcode" before re-serialising. For example, a feature with name "MAPCODE" and match
     * "AB.12" becomes JSON with keys name and Mapcode, and "AB.12" is the display entry. The
     * adapter reads the renamed key back.
     */
    private String[] sdmMapCodeSearchResult(SearchResult searchResult, String searchText, double minlatitude, double maxlatitude, double minlongitude, double maxlongitude) {
        List<String> hereSearchDisplayList = new ArrayList<>();
        List<String> hereSearchJsonList = new ArrayList<>();

        String featureJson = SpatialData.getInstance().getFeaturesMatchingMapcode(searchText, minlatitude, maxlatitude, minlongitude, maxlongitude);

        if (featureJson.length() > 0) {
            try {

                JSONObject jsonObj = new JSONObject(featureJson);
                JSONArray jsonArray = jsonObj.getJSONArray("features");

                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    String jsonstr = jsonArray.get(i).toString();
                    HashMap subJsonObjData = Json.jsonToHashMap(jsonstr);

                    if (((String) subJsonObjData.get("name")).equalsIgnoreCase("Mapcode")) {
                        String nameFeatureSearchOne = ((String) subJsonObjData.get("match"));
                        subJsonObjData.remove("match");
                        subJsonObjData.put("Mapcode", nameFeatureSearchOne);
                        hereSearchJsonList.add(Json.hashMapToJson(subJsonObjData));
                        hereSearchDisplayList.add(nameFeatureSearchOne);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        searchResult.setMapCodeSearchDisplayList(hereSearchDisplayList.toArray(new String[hereSearchDisplayList.size()]));
        return hereSearchJsonList.toArray(new String[hereSearchJsonList.size()]);
    }

    /*****************
     * Here search
     **************/
    public void hereSearchRequest(String searchText) {
        SearchRequest searchRequest = new SearchRequest(searchText);
        // The search is centred on the map's current centre and asks for a collection size of 25.
        searchRequest.setSearchCenter(hereMap.getCenter());
        searchRequest.setCollectionSize(25);

        searchRequest.execute((discoveryResultPageResult, error) -> {
            // A null page (an error, e.g. no network) leaves the HERE results unset, and the local
            // results are still published.
            if (discoveryResultPageResult != null) {
                // The place links are stored alongside the display strings in the same order, so
                // the adapter's row position also indexes the link list.
                searchResult.setHereSearchResultPlaceLink(discoveryResultPageResult.getPlaceLinks());
                int countDisplayHereSearch = discoveryResultPageResult.getPlaceLinks().size();
                String[] hereSearchResult = new String[countDisplayHereSearch];
                for (int i = 0; i < countDisplayHereSearch; i++) {
                    String jsonStr = discoveryResultPageResult.getPlaceLinks().get(i).getDetailsRequest().getContent();
                    String vicinityStr = discoveryResultPageResult.getPlaceLinks().get(i).getVicinity();
                    // String.replace changes every occurrence, so a vicinity "Main St<br/>Town"
                    // with title "Cafe" gives "Cafe , Main St, Town". An empty vicinity gives just
                    // the title.
                    String displaySSearch = vicinityStr.isEmpty() ? discoveryResultPageResult.getPlaceLinks().get(i).getTitle() : discoveryResultPageResult.getPlaceLinks().get(i).getTitle() + " , " +
                            vicinityStr.replace("<br/>", ", ").replace("<br/>", ", ").replace("<br/>", ", ");
                    hereSearchResult[i] = displaySSearch;
                }
                searchResult.setHereSearchResult(hereSearchResult);
            }
            // Publishing happens even when the page is null, which is the only point where this
            // search's local results reach observers.
            searchResultMutableLiveData.setValue(searchResult);
        });
    }

    public void requestSearch(String searchText, String minlatitude, String maxlatitude, String minlongitude, String maxlongitude) {
        // parseDouble throws on text that is not a number, before any search runs or any field
        // changes.
        double minLa = Double.parseDouble(minlatitude);
        double maxLa = Double.parseDouble(maxlatitude);
        double minLon = Double.parseDouble(minlongitude);
        double maxLon = Double.parseDouble(maxlongitude);

        // The three local searches finish synchronously but only update the shared object. Nothing
        // reaches observers until the HERE callback publishes, and then the local results go out
        // together with the HERE results, if the HERE search found any.
        searchResult.setSdmFeaturesSearch(sdmFeatureSearchResult(searchResult, searchText));
        searchResult.setSdkFeaturesSearch(sdkFeatureSearchResult(searchResult, searchText));
        searchResult.setMapCodeSearchResult(sdmMapCodeSearchResult(searchResult, searchText, minLa, maxLa, minLon, maxLon));
        hereSearchRequest(searchText);
    }

    @Override
    public void responseHerePlaceDetails(String[] reversGeocodingResult) {
        searchResult.setHereSearchResult(reversGeocodingResult);
        searchResultMutableLiveData.setValue(searchResult);
    }


    /**
     * Observers receive the shared SearchResult each time, so comparing the old and new values by
     * identity shows no change.
     */
    public MutableLiveData<SearchResult> responseSearch() {
        return searchResultMutableLiveData;
    }
}
