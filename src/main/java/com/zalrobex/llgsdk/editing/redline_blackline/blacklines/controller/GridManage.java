package com.zalrobex.llgsdk.editing.redline_blackline.blacklines.controller;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.config.controller.GridSection;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for managing grids for user
 */

public class GridManage {
    /**
     * @param companyDataConfig conf interface for company
     * @return json string, which contains grid featurecollection, retrieved from spatial data.
     */
    private static String allGridFeatures(CompanyDataConfigInterface companyDataConfig) {
        // No search term returns "" while other failures return null. allowedGridsThisUser treats
        // both as no grids.
        if (companyDataConfig.gridSearchTerm() == null) return "";
        String allGridFeatures = null;
        allGridFeatures = SpatialData.getInstance().getFeaturesMatching(companyDataConfig.gridSearchTerm());
        if (allGridFeatures == null || allGridFeatures.length() == 0) return null;
        int numberOfAssignedGrids = 0;
        try {
            JSONObject featureCollectionJSON = new JSONObject(allGridFeatures);
            numberOfAssignedGrids = featureCollectionJSON.getJSONArray("features").length();
        } catch (JSONException e) {
            // A parse failure leaves the count at 0, so null is returned.
            e.printStackTrace();
        }
        if (numberOfAssignedGrids <= 0) return null;
        return allGridFeatures;
    }

    /**
     * @param isTeamLead    if team lead or user
     * @param companyDataConfig company specific config
     * @return arrayList of grids. Up to 2 grids are returned as they are; with 8 or more, a team lead
     * gets the first 8 and a user gets the 7th and 8th; otherwise the list is empty.
     */
    public static ArrayList<GridSection> allowedGridsThisUser(boolean isTeamLead, CompanyDataConfigInterface companyDataConfig) {
        // Returns null when no grid features exist or none convert. Returns an empty list when
        // none are in a grid layer or when 3 to 7 grids remain.
        String gridFeatures = allGridFeatures(companyDataConfig);
        if (gridFeatures == null || gridFeatures.length() == 0) return null;
        ArrayList<LlgBlackline> blLiesCollection = LlgBlackline.featureCollectionToBlackLines(gridFeatures, companyDataConfig);
        if (blLiesCollection == null || blLiesCollection.size() == 0) return null;
        ArrayList<GridSection> allGridSections = new ArrayList<>();
        for (LlgBlackline blackLine : blLiesCollection) {
            // Positions below refer to the order after this filter, not to the raw collection.
            if (companyDataConfig.isGrid(blackLine.layerName)) {
                allGridSections.add(new GridSection(blackLine));
            }
        }
        ArrayList<GridSection> efGridSections = new ArrayList<>();
        if (allGridSections.size() <= 2) return allGridSections;
        // Example: with 10 grids, a team lead gets positions 0 to 7 and a user gets 6 and 7.
        // Positions 8 and 9 are never returned.
        if (allGridSections.size() >= 8) {
            if (isTeamLead) {
                efGridSections.add(allGridSections.get(0));
                efGridSections.add(allGridSections.get(1));
                efGridSections.add(allGridSections.get(2));
                efGridSections.add(allGridSections.get(3));
                efGridSections.add(allGridSections.get(4));
                efGridSections.add(allGridSections.get(5));
                efGridSections.add(allGridSections.get(6));
                efGridSections.add(allGridSections.get(7));
            } else {
                efGridSections.add(allGridSections.get(6));
                efGridSections.add(allGridSections.get(7));
            }

        }

        return efGridSections;

    }
}
