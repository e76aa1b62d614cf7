/*
 * Shows one category of search results as a list and acts on a tapped row. The chosen
 * SearchResultToDisplay decides which SearchResult array a row reads, how its JSON is turned into
 * a bolded title and subtitle, and which main-menu action a click triggers. The row count comes
 * from the items array, while the row content comes from searchResult at the same position.
 */
package com.zalrobex.llgsdk.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrobex.llgsdk.MainMenuProcessingHereMaps;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.gps.GeoLocationManager;
import com.zalrobex.llgsdk.llgaddoncontrolsfragment.LlgAddonControlsFragment;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.llgsdk.util.androidutil.CustomAndroidUtil;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.HashMap;

public class SearchRecycleView extends RecyclerView.Adapter<SearchRecycleView.SearchViewHolder> {

    private static final String TAG = "SearchRecycleView";
    /**
     * Sets the row count and, for SDK rows, the text. Every other mode indexes a SearchResult
     * array with the same position, so items must not be longer than that array.
     */
    private String[] items;
    private SearchResult searchResult;
    private LlgAddonControlsFragment llgAddonControlsFragment;
    private String searchString;
    private CustomAndroidUtil customAndroidUtil;
    private SearchManager.SearchResultToDisplay searchResultToDisplay;


    public SearchRecycleView(String[] items,
                             LlgAddonControlsFragment llgAddonControlsFragment,
                             SearchManager.SearchResultToDisplay searchResultToDisplay,
                             SearchResult searchResult, String searchString) {


        this.items = items;
        this.llgAddonControlsFragment = llgAddonControlsFragment;
        this.searchResultToDisplay = searchResultToDisplay;
        this.searchResult = searchResult;
        this.searchString = searchString;
        customAndroidUtil = new CustomAndroidUtil();

    }


    public class SearchViewHolder extends RecyclerView.ViewHolder {

        CardView cv_search_list_low;
        TextView subTitle;
        ImageView icon;
        TextView title;


        public SearchViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);

            cv_search_list_low = itemView.findViewById(R.id.cv_search_list_low);
            icon = itemView.findViewById(R.id.icon_list_row);
            title = itemView.findViewById(R.id.title_list_row);
            subTitle = itemView.findViewById(R.id.title_sublist_row);
        }
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; attaching here as
        // well would add the view twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_icon_and_text, parent, false);
        return new SearchViewHolder(view, viewType);
    }


    @Override
    public int getItemCount() {
        return items.length;
    }


    /**
     * Enum ordinals are compared, which matches comparing the constants directly.
     */
    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, int position) {


        if (searchResultToDisplay.ordinal() == SearchManager.SearchResultToDisplay.SDMFEATURESEARCH.ordinal()) {


            // Each SDM entry is a feature's JSON. Its "match" text, with the query bolded, fills
            // the upper view, and the feature's "name" fills the lower one.
            HashMap<?, ?> subJsonObjData = Json.jsonToHashMap(searchResult.getSdmFeaturesSearch()[position]);
            String subTitle = ((String) subJsonObjData.get("match"));
            subTitle = customAndroidUtil.boldMatchingString(subTitle, searchString);
            String title = ((String) subJsonObjData.get("name"));
            updateTitleView(holder.title, subTitle, holder.subTitle, title);

        } else if (searchResultToDisplay.ordinal() == SearchManager.SearchResultToDisplay.HERESEARCH.ordinal()) {

            String s = searchResult.getHereSearchResult()[position];
            String title = customAndroidUtil.boldMatchingString(s, searchString);
            updateTitleView(holder.title, title, holder.subTitle, "");

        } else if (searchResultToDisplay.ordinal() == SearchManager.SearchResultToDisplay.MAPCODESEARCH.ordinal()) {

            // Reads the "Mapcode" key that SearchManager put in place of "match". A null subtitle
            // hides the lower view.
            HashMap<?, ?> subJsonObjData = Json.jsonToHashMap(searchResult.getMapCodeSearchResult()[position]);
            String s = ((String) subJsonObjData.get("Mapcode"));
            String title = customAndroidUtil.boldMatchingString(s, searchString);
            updateTitleView(holder.title, title, holder.subTitle, null);


        } else if (searchResultToDisplay.ordinal() == SearchManager.SearchResultToDisplay.SDKFEATURESEARCH.ordinal()) {

            // These plain texts are replaced at once by updateTitleView, which sets the bolded
            // item as the title and the same item as the subtitle.
            holder.title.setText(items[position]);
            holder.subTitle.setText(items[position]);
            String s = items[position];
            String title = customAndroidUtil.boldMatchingString(items[position], searchString);
            updateTitleView(holder.title, title, holder.subTitle, s);

        }

        // The click handler captures the position from bind time. It stops location following and
        // clears search focus before opening the result.
        holder.cv_search_list_low.setOnClickListener(view -> {
            GeoLocationManager.INSTANCE.geoLocationDoesNotFollow();
            llgAddonControlsFragment.resetSearchFocus();
            searchSuggestion(position, searchResultToDisplay, searchResult, llgAddonControlsFragment);
        });

    }

    /**
     * Leaves every field null. Only searchSuggestion, which takes all its inputs as parameters,
     * can run on such an instance.
     */
    public SearchRecycleView() {

    }


    /**
     * Dispatches a tapped result to the main menu according to its category. HERE gets the
     * position, the display text and the place link list. Map code and SDM get the feature JSON
     * string, GEOCODE gets its array entry, and SDK gets only the position.
     */
    public void searchSuggestion(int position, SearchManager.SearchResultToDisplay searchResultToDisplay,
                                 SearchResult searchResult, LlgAddonControlsFragment llgAddonControlsFragment) {
        MainMenuProcessingHereMaps mainMenuProcessingHereMaps = llgAddonControlsFragment.getLatLonGO().getMainMenuProcess();
        String text = "";
        if (searchResultToDisplay.ordinal() == SearchManager.SearchResultToDisplay.HERESEARCH.ordinal()) {

            text = searchResult.getHereSearchResult()[position];
            mainMenuProcessingHereMaps.didSelectHereSdkSearchSuggestion(position, text, searchResult.getHereSearchResultPlaceLink());
            Trace.d(TAG, "text : HereSearch " + " " + text);


        } else if (searchResultToDisplay.ordinal() == SearchManager.SearchResultToDisplay.MAPCODESEARCH.ordinal()) {

            text = searchResult.getMapCodeSearchResult()[position];
            mainMenuProcessingHereMaps.displayMapCodeDialog(text);
            Trace.d(TAG, "text : Map codeSearch " + text);


        } else if (searchResultToDisplay.ordinal() == SearchManager.SearchResultToDisplay.SDMFEATURESEARCH.ordinal()) {

            text = searchResult.getSdmFeaturesSearch()[position];
            mainMenuProcessingHereMaps.displaySdmSearchResultDialog(text);
            Trace.d(TAG, "text : SdmFeaturesSearch " + text);


        } else if (searchResultToDisplay.ordinal() == SearchManager.SearchResultToDisplay.GEOCODESEARCH.ordinal()) {

            text = searchResult.getGeoCodeSdmFeaturesSearch()[position];
            mainMenuProcessingHereMaps.displaySdmSearchResultDialog(text);
            Trace.d(TAG, "text : GeoCodeSdmFeaturesSearch " + text);

        } else if (searchResultToDisplay.ordinal() == SearchManager.SearchResultToDisplay.SDKFEATURESEARCH.ordinal()) {

            text = searchResult.getSdkFeaturesSearch()[position];

            mainMenuProcessingHereMaps.didSelectSDKSearchSuggestion(position);
            Trace.d(TAG, "text : SdkFeaturesSearch " + text);
        }

    }

    /**
     * Both views get their visibility set in every case, because recycled holders would otherwise
     * keep a view hidden or shown from an earlier row. Text is parsed as HTML so the bold tags
     * added around the query render. A null title or a null or empty subtitle hides that view.
     */
    private void updateTitleView(TextView titleTV, String title, TextView subTitleTV, String subTitle) {
        if (null != title) {
            titleTV.setVisibility(View.VISIBLE);
            titleTV.setText(HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else {
            titleTV.setVisibility(View.GONE);
        }
        if (null != subTitle && subTitle.length() > 0) {
            subTitleTV.setVisibility(View.VISIBLE);
            subTitleTV.setText(HtmlCompat.fromHtml(subTitle, HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else {
            subTitleTV.setVisibility(View.GONE);
        }
    }
}
