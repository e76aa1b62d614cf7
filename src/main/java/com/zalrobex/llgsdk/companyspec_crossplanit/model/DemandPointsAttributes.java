/*
 * Defines the attribute set of demand point features on the CrossPlanIT layer: each attribute's
 * name and display label, the blank starting values for a new feature, and the editor settings for
 * each attribute. getDataInitialised builds the starting name-to-value map and stamps it with the
 * surveyor and a single current timestamp. initAttributeConfig builds the ordered editor
 * configuration and keeps it in mAttributeEditConfigMap, which getAttributeEditConfigMap and
 * setFeatureValues then read. Call initAttributeConfig before setFeatureValues, because
 * setFeatureValues uses that map without a null check.
 */
package com.zalrobex.llgsdk.companyspec_crossplanit.model;

import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.companyconfig.util.CompanyFeatureAttributesConfigInterface;
import com.zalrobex.llgsdk.companyspec_crossplanit.controller.CrossPlanITDataConfig;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// the field/attribute definitions for the feature, including associated descriptive text

public class DemandPointsAttributes implements CompanyFeatureAttributesConfigInterface {

	/**
	 * getDataInitialised puts this placeholder under each feature attribute, so every attribute
	 * key is present in a new feature's map before anything is entered.
	 */
	private static final String NO_DATA_YET = "";

	/**
	 * These names are public and static but not final, so reassigning one changes it for every
	 * instance, and the instance getters below return that changed value.
	 */
	public static String defaultFeatureName = "Demand Points";
	public static String defaultFeatureDisplayName = "Demand Point";
	public static String abbreviatedName = "DP";
	private static String defaultLayerName = "CrossPlanIT";

	// store actual names of attributes in variables, as these are used in a number of different methods
	private static final String ATTR_NAME_ID_DISTRIB = "ID_DISTRIB";
	/**
	 * keyNameClientUniqueId also returns this name. It is the only name here that contains a
	 * space, so lookups must use it exactly as written.
	 */
	private static final String ATTR_NAME_ASSETID = "GIS ID";
	private static final String ATTR_NAME_HEAT_HOMES = "HEAT_HOMES";
	private static final String ATTR_NAME_INCLUDE = "INCLUDE";
	private static final String ATTR_NAME_DEMAND_KW = "DEMAND_KW";
	private static final String ATTR_NAME_HEAT_KWH_PER_Y = "HEAT_KWH/Y";
	private static final String ATTR_NAME_NOTES = "NOTES";

	// the display description is the same as the (fixed) attribute name

	private static final String ATTR_DESC_ID_DISTRIB = ATTR_NAME_ID_DISTRIB;
	private static final String ATTR_DESC_ASSETID = ATTR_NAME_ASSETID;
	private static final String ATTR_DESC_HEAT_HOMES = ATTR_NAME_HEAT_HOMES;
	private static final String ATTR_DESC_INCLUDE = ATTR_NAME_INCLUDE;
	private static final String ATTR_DESC_DEMAND_KW = ATTR_NAME_DEMAND_KW;
	private static final String ATTR_DESC_HEAT_KWH_PER_Y = ATTR_NAME_HEAT_KWH_PER_Y;
	private static final String ATTR_DESC_NOTES = ATTR_NAME_NOTES;

	/**
	 * This map is null until initAttributeConfig runs, and each later call replaces it with a new
	 * map. Its insertion order is the order in which fields are displayed.
	 */
	private LinkedHashMap<String,AttributeEditConfig> mAttributeEditConfigMap;


	public LinkedHashMap<String,AttributeEditConfig> getAttributeEditConfigMap() {
		return mAttributeEditConfigMap;
	}


	/**
	 * Example: for surveyor "s1" the map holds LLG_APPR_STATUS = IN_PROGRESS, all seven feature
	 * attributes set to the placeholder, and "s1" as both the created and the last-edited user,
	 * with one shared timestamp. Because it is a HashMap, key order is not kept.
	 */
	public HashMap<String,String> getDataInitialised(String currentSurveyor) {
		// returns null if there is insufficient data to initialise the attributes, else returns an initialised hashmap
		if (currentSurveyor == null) {
			return null;
		}

		// The time is read once so that a new feature's created and last-edited dates are
		// identical.
		String formattedTime = DateTimeUtil.getISO8601CurrentDate();
		HashMap<String,String> attributeMap = new HashMap<>();
		// This uses the same key as the approval status entry in initAttributeConfig.
		// LLG_GEOLOC_ACCURACY_AV is configured there but gets no starting value here.
		attributeMap.put("LLG_APPR_STATUS", "IN_PROGRESS");
		attributeMap.put(ATTR_NAME_ID_DISTRIB, NO_DATA_YET);
		attributeMap.put(ATTR_NAME_HEAT_HOMES, NO_DATA_YET);
		attributeMap.put(ATTR_NAME_INCLUDE, NO_DATA_YET);
		attributeMap.put(ATTR_NAME_DEMAND_KW, NO_DATA_YET);
		attributeMap.put(ATTR_NAME_HEAT_KWH_PER_Y, NO_DATA_YET);
		attributeMap.put(ATTR_NAME_NOTES, NO_DATA_YET);
		attributeMap.put(ATTR_NAME_ASSETID, NO_DATA_YET);
		attributeMap.put("LLG_CREATED_USER", currentSurveyor);
		attributeMap.put("LLG_CREATED_DATE", formattedTime);
		attributeMap.put("LLG_LAST_EDITED_USER", currentSurveyor);
		attributeMap.put("LLG_LAST_EDITED_DATE", formattedTime);

		return attributeMap;
	}

	public String getDefaultLayerName() {
		return defaultLayerName;
	}

	public String getDefaultFeatureDisplayName() {
		return this.defaultFeatureDisplayName;
	}

	public String getDefaultFeatureName() {
		return this.defaultFeatureName;
	}


	public String keyNameClientUniqueId() {
		return ATTR_NAME_ASSETID;
	}


	public String getFeatureNameAbbreviated() {
		return abbreviatedName;
	}


	public boolean isMergeRequired () {
		return true;
	}

	public boolean isSplitRequired () {
		return true;
	}


	// this determines if the full list of properties is to be displayed in the editor
	public boolean displayAllProperties() {
		return false;
	}

	// use this for any options in this particular feature (otherwise, add them to the globally available ones)
	public ArrayList<String> getOptionDescriptionsForAttribute(String attrName) {
		// attrName must not be null, because equals is called on it. INCLUDE is the only attribute
		// with options of its own; any other name returns null.
		if (attrName.equals(ATTR_NAME_INCLUDE)) {
			String[] itemArray = { "T", "F" };
			List<String> optionsList = Arrays.asList(itemArray);
			// The fixed-size Arrays.asList view is copied into a new ArrayList, so callers get a
			// resizable list they can change without affecting later calls.
			return new ArrayList<String>(optionsList);
		}

		return null;
	}

	public ArrayList<String> canConnectList () {
		return null;
	}

	/**
	 * Each call throws away the previous map, so any values set through setFeatureValues must be
	 * set again. Only the approval status follows isEditable, and its options depend on isTeamLead
	 * and isLowQA. ID_DISTRIB, HEAT_HOMES, INCLUDE and NOTES are always editable; DEMAND_KW,
	 * HEAT_KWH/Y, the asset id and the LLG fields never are.
	 */
	public LinkedHashMap<String,AttributeEditConfig> initAttributeConfig(boolean isTeamLead, boolean isEditable, boolean isLowQA) {
		// fields are displayed in the order they are added

		mAttributeEditConfigMap = new LinkedHashMap<>();
		ArrayList<String> optionList = CrossPlanITDataConfig.getOptionDescriptionsApprovalStatus(isTeamLead, isLowQA);
		mAttributeEditConfigMap.put("LLG_APPR_STATUS", new AttributeEditConfig("LLG_APPR_STATUS", "Approval Status", isEditable, optionList, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));

		mAttributeEditConfigMap.put(ATTR_NAME_ID_DISTRIB, new AttributeEditConfig(ATTR_NAME_ID_DISTRIB, ATTR_DESC_ID_DISTRIB, true, null, 2, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
		mAttributeEditConfigMap.put(ATTR_NAME_HEAT_HOMES, new AttributeEditConfig(ATTR_NAME_HEAT_HOMES, ATTR_DESC_HEAT_HOMES, true, null, 2, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
		// INCLUDE is limited to the T and F options from getOptionDescriptionsForAttribute and to
		// the STRING_20 length.
		mAttributeEditConfigMap.put(ATTR_NAME_INCLUDE, new AttributeEditConfig(ATTR_NAME_INCLUDE, ATTR_DESC_INCLUDE, true, getOptionDescriptionsForAttribute(ATTR_NAME_INCLUDE), 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		mAttributeEditConfigMap.put(ATTR_NAME_DEMAND_KW, new AttributeEditConfig(ATTR_NAME_DEMAND_KW, ATTR_DESC_DEMAND_KW, false, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_250));
		mAttributeEditConfigMap.put(ATTR_NAME_HEAT_KWH_PER_Y, new AttributeEditConfig(ATTR_NAME_HEAT_KWH_PER_Y, ATTR_DESC_HEAT_KWH_PER_Y, false, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_250));
		mAttributeEditConfigMap.put(ATTR_NAME_NOTES, new AttributeEditConfig(ATTR_NAME_NOTES, ATTR_DESC_NOTES, true, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_250));
		mAttributeEditConfigMap.put(ATTR_NAME_ASSETID, new AttributeEditConfig(ATTR_NAME_ASSETID, ATTR_DESC_ASSETID, false));
		mAttributeEditConfigMap.put("LLG_GEOLOC_ACCURACY_AV", new AttributeEditConfig("LLG_GEOLOC_ACCURACY_AV", "GPS Accuracy (av.)", false));
		mAttributeEditConfigMap.put("LLG_LAST_EDITED_USER", new AttributeEditConfig("LLG_LAST_EDITED_USER", "User - Last Edit", false));
		mAttributeEditConfigMap.put("LLG_LAST_EDITED_DATE", new AttributeEditConfig("LLG_LAST_EDITED_DATE", "Last Edit Date", false));
		mAttributeEditConfigMap.put("LLG_CREATED_USER", new AttributeEditConfig("LLG_CREATED_USER", "User - Created", false));
		mAttributeEditConfigMap.put("LLG_CREATED_DATE", new AttributeEditConfig("LLG_CREATED_DATE", "Creation Date", false));

		return mAttributeEditConfigMap;
	}


	/**
	 * initAttributeConfig must already have built mAttributeEditConfigMap. Input keys with no
	 * configured attribute are skipped: for {NOTES=x, FOO=y} only NOTES receives x. An empty input
	 * map changes nothing.
	 */
	public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap) {
		// sets the values of the configured attributes
		for (Map.Entry<String,String> entry: attrNameAndValuesHashMap.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			AttributeEditConfig attrConfig = mAttributeEditConfigMap.get(key);
			if (attrConfig != null) {
				attrConfig.setAttributesValue(value);
			}
		}
	}

}
