/*
 * Defines the attribute set of distribution cluster features on the CrossPlanIT layer: each
 * attribute's name and display label, the blank starting values for a new feature, and the editor
 * settings for each attribute. getDataInitialised builds the starting name-to-value map, stamped
 * with the surveyor and one current timestamp. initAttributeConfig builds the ordered editor
 * configuration into mAttributeEditConfigMap, and getAttributeEditConfigMap and setFeatureValues
 * read it afterwards. initAttributeConfig has to run before setFeatureValues, which reads that map
 * without a null check.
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

public class DistributionClusterAttributes implements CompanyFeatureAttributesConfigInterface {

	/**
	 * getDataInitialised puts this placeholder under each feature attribute, so a new cluster's
	 * map contains every attribute key before any value is entered.
	 */
	private static final String NO_DATA_YET = "";

	/**
	 * These names are public, static and not final, so a reassignment applies to every instance
	 * and to the instance getters below.
	 */
	public static String defaultFeatureName = "Distribution Clusters";
	public static String defaultFeatureDisplayName = "Distribution Cluster";
	public static String abbreviatedName = "DnC";
	private static String defaultLayerName = "CrossPlanIT";

	// store actual names of attributes in variables, as these are used in a number of different methods
	private static final String ATTR_NAME_SIZE = "SIZE";
	/**
	 * keyNameClientUniqueId returns this name. Its space must be kept exactly as written wherever
	 * it is used as a key.
	 */
	private static final String ATTR_NAME_ASSETID = "GIS ID";
	private static final String ATTR_NAME_LOCKED = "LOCKED";
	private static final String ATTR_NAME_AGG_ID = "AGG_ID";
	private static final String ATTR_NAME_HOMECOUNT = "HOMECOUNT";
	private static final String ATTR_NAME_NOTES = "NOTES";

	// the display description is the same as the (fixed) attribute name
	private static final String ATTR_DESC_SIZE = ATTR_NAME_SIZE;
	private static final String ATTR_DESC_ASSETID = ATTR_NAME_ASSETID;
	private static final String ATTR_DESC_LOCKED = ATTR_NAME_LOCKED;
	private static final String ATTR_DESC_AGG_ID = ATTR_NAME_AGG_ID;
	private static final String ATTR_DESC_HOMECOUNT = ATTR_NAME_HOMECOUNT;
	private static final String ATTR_DESC_NOTES = ATTR_NAME_NOTES;

	/**
	 * This map stays null until initAttributeConfig runs and is replaced by each later call. Its
	 * insertion order is the display order of the fields.
	 */
	private LinkedHashMap<String,AttributeEditConfig> mAttributeEditConfigMap;


	public LinkedHashMap<String,AttributeEditConfig> getAttributeEditConfigMap() {
		return mAttributeEditConfigMap;
	}


	/**
	 * Example: for surveyor "s1" the map holds LLG_APPR_STATUS = IN_PROGRESS, the six attributes
	 * AGG_ID, SIZE, LOCKED, HOMECOUNT, NOTES and GIS ID set to the placeholder, and "s1" as both
	 * the created and the last-edited user, with the same time for both.
	 */
	public HashMap<String,String> getDataInitialised(String currentSurveyor) {
		// returns null if there is insufficient data to initialise the attributes, else returns an initialised hashmap
		if (currentSurveyor == null) {
			return null;
		}

		// One read of the clock gives the created and last-edited dates the same value.
		String formattedTime = DateTimeUtil.getISO8601CurrentDate();
		HashMap<String,String> attributeMap = new HashMap<>();
		attributeMap.put("LLG_APPR_STATUS", "IN_PROGRESS");
		attributeMap.put(ATTR_NAME_AGG_ID, NO_DATA_YET);
		attributeMap.put(ATTR_NAME_SIZE, NO_DATA_YET);
		attributeMap.put(ATTR_NAME_LOCKED, NO_DATA_YET);
		attributeMap.put(ATTR_NAME_HOMECOUNT, NO_DATA_YET);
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
		// attrName must not be null, because equals is called on it. Only LOCKED has options here,
		// and every other name returns null.
		if (attrName.equals(ATTR_NAME_LOCKED)) {
			String[] itemArray = { "T", "F" };
			List<String> optionsList = Arrays.asList(itemArray);
			// The fixed-size Arrays.asList view is copied into a new resizable list, so each
			// caller gets its own list.
			return new ArrayList<String>(optionsList);
		}

		return null;
	}

	public ArrayList<String> canConnectList () {
		return null;
	}

	/**
	 * Each call discards the earlier map, together with any values that setFeatureValues placed in
	 * it. Only the approval status follows isEditable, and its options depend on isTeamLead and
	 * isLowQA. NOTES is the only other editable field.
	 */
	public LinkedHashMap<String,AttributeEditConfig> initAttributeConfig(boolean isTeamLead, boolean isEditable, boolean isLowQA) {
		// fields are displayed in the order they are added

		mAttributeEditConfigMap = new LinkedHashMap<>();
		ArrayList<String> optionList = CrossPlanITDataConfig.getOptionDescriptionsApprovalStatus(isTeamLead, isLowQA);
		mAttributeEditConfigMap.put("LLG_APPR_STATUS", new AttributeEditConfig("LLG_APPR_STATUS", "Approval Status", isEditable, optionList, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));

		// LOCKED gets the T and F option list but is configured as not editable, unlike the same
		// attribute on distribution points.
		mAttributeEditConfigMap.put(ATTR_NAME_LOCKED, new AttributeEditConfig(ATTR_NAME_LOCKED, ATTR_DESC_LOCKED, false, getOptionDescriptionsForAttribute(ATTR_NAME_LOCKED), 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		// AGG_ID, SIZE and HOMECOUNT are configured as read-only and are filled only through
		// setFeatureValues.
		mAttributeEditConfigMap.put(ATTR_NAME_AGG_ID, new AttributeEditConfig(ATTR_NAME_AGG_ID, ATTR_DESC_AGG_ID, false, null, 2, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
		mAttributeEditConfigMap.put(ATTR_NAME_SIZE, new AttributeEditConfig(ATTR_NAME_SIZE, ATTR_DESC_SIZE, false, null, 2, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
		mAttributeEditConfigMap.put(ATTR_NAME_HOMECOUNT, new AttributeEditConfig(ATTR_NAME_HOMECOUNT, ATTR_DESC_HOMECOUNT, false, null, 2, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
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
	 * initAttributeConfig must have run first. Keys not in the configuration are skipped, so for
	 * {LOCKED=T, OTHER=1} only LOCKED is set. An empty input map changes nothing.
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
