/*
 * Defines the attribute set of distribution point features on the CrossPlanIT layer: each
 * attribute's name and display label, the blank starting values for a new feature, and the editor
 * settings for each attribute. getDataInitialised builds the starting value map, stamped with the
 * surveyor and one timestamp. initAttributeConfig builds the ordered editor configuration into
 * mAttributeEditConfigMap, and getAttributeEditConfigMap returns it while setFeatureValues writes
 * values into it. initAttributeConfig must therefore be called before setFeatureValues, which uses
 * the map without a null check.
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

public class DistributionPointAttributes implements CompanyFeatureAttributesConfigInterface {

	/**
	 * This placeholder is stored under each feature attribute by getDataInitialised, so every key
	 * exists in a new point's map.
	 */
	private static final String NO_DATA_YET = "";

	/**
	 * These names are public, static and mutable, so a change made through one instance is seen by
	 * all of them and by the getters below.
	 */
	public static String defaultFeatureName = "Distribution Points";
	public static String defaultFeatureDisplayName = "Distribution Point";
	public static String abbreviatedName = "DnP";
	private static String defaultLayerName = "CrossPlanIT";

	// store actual names of attributes in variables, as these are used in a number of different methods
	private static final String ATTR_NAME_DEMAND_KW = "DEMAND_KW";
	/**
	 * keyNameClientUniqueId returns this name. Its embedded space is part of the key.
	 */
	private static final String ATTR_NAME_ASSETID = "GIS ID";
	private static final String ATTR_NAME_HEAT_HOMES = "HEAT_HOMES";
	private static final String ATTR_NAME_LOCKED = "LOCKED";
	private static final String ATTR_NAME_NOTES = "NOTES";

	// the display description is the same as the (fixed) attribute name
	private static final String ATTR_DESC_DEMAND_KW = ATTR_NAME_DEMAND_KW;
	private static final String ATTR_DESC_ASSETID = ATTR_NAME_ASSETID;
	private static final String ATTR_DESC_LOCKED = ATTR_NAME_LOCKED;
	private static final String ATTR_DESC_HEAT_HOMES = ATTR_NAME_HEAT_HOMES;
	private static final String ATTR_DESC_NOTES = ATTR_NAME_NOTES;

	/**
	 * This map is null until initAttributeConfig runs, and each later call rebuilds it. Its
	 * insertion order sets the display order.
	 */
	private LinkedHashMap<String,AttributeEditConfig> mAttributeEditConfigMap;


	public LinkedHashMap<String,AttributeEditConfig> getAttributeEditConfigMap() {
		return mAttributeEditConfigMap;
	}


	/**
	 * Example: for surveyor "s1" the result has LLG_APPR_STATUS = IN_PROGRESS, the five attributes
	 * LOCKED, HEAT_HOMES, DEMAND_KW, NOTES and GIS ID set to the placeholder, and "s1" as created
	 * and last-edited user, with one shared time.
	 */
	public HashMap<String,String> getDataInitialised(String currentSurveyor) {
		// returns null if there is insufficient data to initialise the attributes, else returns an initialised hashmap
		if (currentSurveyor == null) {
			return null;
		}

		// The clock is read once, so both dates on a new point are equal.
		String formattedTime = DateTimeUtil.getISO8601CurrentDate();
		HashMap<String,String> attributeMap = new HashMap<>();
		attributeMap.put("LLG_APPR_STATUS", "IN_PROGRESS");
		attributeMap.put(ATTR_NAME_LOCKED, NO_DATA_YET);
		attributeMap.put(ATTR_NAME_HEAT_HOMES, NO_DATA_YET);
		attributeMap.put(ATTR_NAME_DEMAND_KW, NO_DATA_YET);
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
		// attrName must not be null. LOCKED is the only attribute with its own options, and other
		// names return null.
		if (attrName.equals(ATTR_NAME_LOCKED)) {
			String[] itemArray = { "T", "F" };
			List<String> optionsList = Arrays.asList(itemArray);
			// The result is copied out of the fixed-size Arrays.asList view, so each call returns
			// a new list that can be resized.
			return new ArrayList<String>(optionsList);
		}

		return null;
	}

	public ArrayList<String> canConnectList () {
		return null;
	}

	/**
	 * Rebuilding the map discards any values set earlier through setFeatureValues. Only the
	 * approval status follows isEditable, with options that depend on isTeamLead and isLowQA.
	 * LOCKED, HEAT_HOMES and NOTES are always editable; DEMAND_KW, the asset id and the LLG fields
	 * are not.
	 */
	public LinkedHashMap<String,AttributeEditConfig> initAttributeConfig(boolean isTeamLead, boolean isEditable, boolean isLowQA) {
		// fields are displayed in the order they are added

		mAttributeEditConfigMap = new LinkedHashMap<>();
		ArrayList<String> optionList = CrossPlanITDataConfig.getOptionDescriptionsApprovalStatus(isTeamLead, isLowQA);
		mAttributeEditConfigMap.put("LLG_APPR_STATUS", new AttributeEditConfig("LLG_APPR_STATUS", "Approval Status", isEditable, optionList, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));

		// Unlike on distribution clusters, LOCKED is editable here and is limited to T or F with a
		// STRING_20 length.
		mAttributeEditConfigMap.put(ATTR_NAME_LOCKED, new AttributeEditConfig(ATTR_NAME_LOCKED, ATTR_DESC_LOCKED, true, getOptionDescriptionsForAttribute(ATTR_NAME_LOCKED), 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		mAttributeEditConfigMap.put(ATTR_NAME_HEAT_HOMES, new AttributeEditConfig(ATTR_NAME_HEAT_HOMES, ATTR_DESC_HEAT_HOMES, true, null, 2, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
		mAttributeEditConfigMap.put(ATTR_NAME_DEMAND_KW, new AttributeEditConfig(ATTR_NAME_DEMAND_KW, ATTR_DESC_DEMAND_KW, false, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_250));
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
	 * This needs the map from initAttributeConfig. Only keys it contains are applied: for
	 * {NOTES=a, X=b} only NOTES becomes a. An empty input map changes nothing.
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
