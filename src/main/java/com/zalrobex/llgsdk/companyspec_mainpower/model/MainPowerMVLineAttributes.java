/*
 * Describes one line feature type to the surrounding feature-editing code. It supplies its names,
 * the feature types it may connect to, a starting value map stamped with the creating user and
 * time, and a per-user map of attribute edit configurations. initAttributeConfig builds that
 * configuration map, and setFeatureValues then writes values into the entries it holds. So
 * initAttributeConfig must run before setFeatureValues or getAttributeEditConfigMap can be relied
 * on.
 */
package com.zalrobex.llgsdk.companyspec_mainpower.model;

import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.companyconfig.util.CompanyFeatureAttributesConfigInterface;
import com.zalrobex.llgsdk.companyspec_mainpower.controller.MainPowerDataConfig;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MainPowerMVLineAttributes implements CompanyFeatureAttributesConfigInterface
{
	public static String defaultFeatureName = "MV Line";
	public static String defaultFeatureDisplayName  = "MV Line";
	public static String abbreviatedName = "MVL";
	private static String defaultLayerName = "mpwr_Ranoira_LV";

	/**
	 * Insertion-ordered, so attributes come out in the order initAttributeConfig puts them; null
	 * until that method first runs.
	 */
	private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;	
	private static final String ATTR_NAME_ELECTRICITYMETER = "Electricity Meter";
	private static final String ATTR_DESC_ELECTRICITYMETER 	= "Electricity Meter";
	private static final String ATTR_NAME_TYPE 		= "Type";
	private static final String ATTR_DESC_TYPE 		= "Type";
	private static final String ATTR_NAME_STATUS 		= "Status";
	private static final String ATTR_DESC_STATUS 		= "Status";
	private static final String ATTR_NAME_POLENUM 		= "Pole";
	private static final String ATTR_DESC_POLENUM 		= "Pole";
	private static final String ATTR_NAME_MODEL = "Model";
	private static final String ATTR_DESC_MODEL = "Model";
	
	private static final String ATTR_NAME_CONNECTIONID = "Connection Id";
	private static final String ATTR_DESC_CONNECTIONID = "Connection Id";
	private static final String ATTR_NAME_INSTALL_DATE = "Date Installed";
	private static final String ATTR_DESC_INSTALL_DATE ="Date Installed";
	private static final String ATTR_NAME_OWNER				= "Owner";
	private static final String ATTR_DESC_OWNER				= "Owner";
	private static final String ATTR_NAME_ID				= "Id";
	private static final String ATTR_DESC_ID				= "Id";
	/**
	 * Placeholder given to every user-entered attribute in getDataInitialised.
	 */
	private static final String NO_DATA_YET  = "";
	
	@Override
	public String keyNameClientUniqueId()
	{
		// This key is initialised with the placeholder and configured read-only in
		// initAttributeConfig, so users never type it.
		return ATTR_NAME_CONNECTIONID;
	}

	@Override
	public boolean displayAllProperties()
	{
		return false;
	}
	
	@Override
	public boolean isMergeRequired()
	{
		return true;
	}
	@Override
	public boolean isSplitRequired()
	{
		return true;
	}
	@Override
	public ArrayList<String> canConnectList()
	{
		// A new list per call, so a caller that edits the result does not change what later
		// callers get.
		ArrayList<String> connectableList = new ArrayList<String>(0);
		connectableList.add(MainPowerMVPoleAttributes.defaultFeatureName);
		connectableList.add(MainPowerSubstationAttributes.defaultFeatureName);
		
		return connectableList;
	}
	
	@Override
	public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap()
	{
		// Returns the live map, so values pushed by setFeatureValues show through it; null before
		// initAttributeConfig.
		return this.mAttributeEditConfigMap;
	}
	
	@Override
	public HashMap<String, String> getDataInitialised(String userCurrentUserName)
	{
		// A null user name yields null instead of a map, so callers must check the result.
		if (userCurrentUserName == null)
			return null;
		
		// One timestamp serves both created and last-edited dates, so at creation the two are
		// equal.
		String timestamp = DateTimeUtil.getISO8601CurrentDate();
		HashMap<String, String> mapVals = new HashMap<String, String>();
		// Approval status starts as IN_PROGRESS rather than the placeholder.
		mapVals.put("LLG_APPR_STATUS", "IN_PROGRESS");
		mapVals.put(ATTR_NAME_POLENUM, NO_DATA_YET);
		mapVals.put(ATTR_NAME_MODEL, NO_DATA_YET);
		
		mapVals.put(ATTR_NAME_CONNECTIONID, NO_DATA_YET);
		mapVals.put(ATTR_NAME_ELECTRICITYMETER, NO_DATA_YET);
		mapVals.put(ATTR_NAME_INSTALL_DATE, NO_DATA_YET);
		
		mapVals.put(ATTR_NAME_OWNER, NO_DATA_YET);
		mapVals.put(ATTR_NAME_STATUS, NO_DATA_YET);
		mapVals.put(ATTR_NAME_TYPE, NO_DATA_YET);
		mapVals.put(ATTR_NAME_ID, NO_DATA_YET);
		mapVals.put("LLG_CREATED_USER", userCurrentUserName);
		mapVals.put("LLG_CREATED_DATE", timestamp);
		mapVals.put("LLG_LAST_EDITED_USER", userCurrentUserName);
		mapVals.put("LLG_LAST_EDITED_DATE", timestamp);

		return mapVals;
	}
	
	@Override
	public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean userIsTeamLead, boolean userIsEditingOwnFeature, boolean userIsQALow)
	{
		// Each call replaces the map, discarding configs and any values set by an earlier
		// setFeatureValues.
		this.mAttributeEditConfigMap = new LinkedHashMap<String, AttributeEditConfig>();
		boolean isFieldEditable;
		
		
		// Which approval options appear depends on the team-lead and QA flags, while editability
		// depends only on whether the user edits their own feature.
		ArrayList<String> listApprovalStatus = MainPowerDataConfig.getOptionDescriptionsApprovalStatus(userIsTeamLead, userIsQALow);
		this.mAttributeEditConfigMap.put("LLG_APPR_STATUS", new AttributeEditConfig("LLG_APPR_STATUS", 
				"Approval Status", userIsEditingOwnFeature, listApprovalStatus, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));
		// Every user-entered attribute below shares this one editability flag; Connection Id, Id
		// and the four audit fields are fixed read-only.
		isFieldEditable = userIsEditingOwnFeature;
		
		this.mAttributeEditConfigMap.put(ATTR_NAME_POLENUM, new AttributeEditConfig(ATTR_NAME_POLENUM, ATTR_DESC_POLENUM, isFieldEditable, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		this.mAttributeEditConfigMap.put(ATTR_NAME_MODEL, new AttributeEditConfig(ATTR_NAME_MODEL, ATTR_DESC_MODEL, isFieldEditable, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		
		this.mAttributeEditConfigMap.put(ATTR_NAME_CONNECTIONID, new AttributeEditConfig(ATTR_NAME_CONNECTIONID, ATTR_DESC_CONNECTIONID, false));
		this.mAttributeEditConfigMap.put(ATTR_NAME_ELECTRICITYMETER, new AttributeEditConfig(ATTR_NAME_ELECTRICITYMETER, ATTR_DESC_ELECTRICITYMETER, isFieldEditable, null, 2, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		
		this.mAttributeEditConfigMap.put(ATTR_NAME_OWNER, new AttributeEditConfig(ATTR_NAME_OWNER, ATTR_DESC_OWNER, isFieldEditable, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		this.mAttributeEditConfigMap.put(ATTR_NAME_INSTALL_DATE, new AttributeEditConfig(ATTR_NAME_INSTALL_DATE, ATTR_DESC_INSTALL_DATE, isFieldEditable, null, 16, CompanyDataConfigInterface.AttributeMaxLength.STRING_13));
		
		// Status and Type get drop-down option lists from this class; attributes given null have
		// no option list.
		ArrayList<String> listStatus = getOptionDescriptionsForAttribute(ATTR_NAME_STATUS);
		this.mAttributeEditConfigMap.put(ATTR_NAME_STATUS, new AttributeEditConfig(ATTR_NAME_STATUS, ATTR_DESC_STATUS, isFieldEditable, listStatus, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		
		ArrayList<String> listType = getOptionDescriptionsForAttribute(ATTR_NAME_TYPE);
		this.mAttributeEditConfigMap.put(ATTR_NAME_TYPE, new AttributeEditConfig(ATTR_NAME_TYPE, ATTR_DESC_TYPE, isFieldEditable, listType, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		
		this.mAttributeEditConfigMap.put(ATTR_NAME_ID, new AttributeEditConfig(ATTR_NAME_ID, ATTR_DESC_ID, false));
		
		// The audit fields filled by getDataInitialised are shown but never editable.
		this.mAttributeEditConfigMap.put("LLG_LAST_EDITED_USER", new AttributeEditConfig("LLG_LAST_EDITED_USER", 
				"User - Last Edit", false));
		this.mAttributeEditConfigMap.put("LLG_LAST_EDITED_DATE", new AttributeEditConfig("LLG_LAST_EDITED_DATE", 
				"Last Edit Date", false));
		this.mAttributeEditConfigMap.put("LLG_CREATED_USER", new AttributeEditConfig("LLG_CREATED_USER", 
				"User - Created", false));
		this.mAttributeEditConfigMap.put("LLG_CREATED_DATE", new AttributeEditConfig("LLG_CREATED_DATE", 
				"Creation Date", false));
		
		return this.mAttributeEditConfigMap;
	}	
	
	/**
	 * Matching is exact and case-sensitive; a null name throws NullPointerException from equals,
	 * and any other name returns null. Each call builds a fresh list.
	 */
	public ArrayList<String> getOptionDescriptionsForAttribute(String attributeName)
	{
		if (attributeName.equals(ATTR_NAME_STATUS))
		{
			 // Ten status options, kept in this order for display.
			 String [] arrayVals = {"Abandoned","Proposed Relocate","Existing","Inactive","Proposed Install","Proposed Abandon","Proposed Remove","Proposed Replace","Removed","Temporary"};
			 return new ArrayList<String>(Arrays.asList(arrayVals));
		}
		else if (attributeName.equals(ATTR_NAME_TYPE))
		{
			 String [] arrayVals = {"Underground","Arial"};
			 return new ArrayList<String>(Arrays.asList(arrayVals));
		}
		else
			return null;
	}
	
	@Override
	public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap)
	{
		AttributeEditConfig attrConfig;
		// Walks every incoming name/value pair; the incoming map itself is not changed.
		Iterator<Map.Entry<String, String>> iterator = attrNameAndValuesHashMap.entrySet().iterator();
		while (iterator.hasNext()) 
		{
			Map.Entry<String, String> entry = iterator.next();
			String attrName = entry.getKey();
			String attrNewValue = entry.getValue();
			attrConfig = this.mAttributeEditConfigMap.get(attrName);
			// Keys with no config entry are skipped silently, so extra fields in the input cause
			// no error.
			if (attrConfig != null)// check that attribute exists in config (eg may need to exclude shape field or OID field for example)
			{
				// Writes into the config object shared with the map from
				// getAttributeEditConfigMap, so the new value is visible there at once.
				attrConfig.setAttributesValue(attrNewValue);
			}
		}
	}
	/**
	 * These getters return static fields, so every instance reports the same names, and the public
	 * ones can be reassigned from elsewhere.
	 */
	@Override	
	public String getFeatureNameAbbreviated()
	{
		return abbreviatedName;
	}
	@Override
	public String getDefaultLayerName()
	{
		return defaultLayerName;
	}
	@Override
	public String getDefaultFeatureName()
	{
		return defaultFeatureName;
	}
	@Override
	public String getDefaultFeatureDisplayName()
	{
		return defaultFeatureDisplayName;
	}
}
