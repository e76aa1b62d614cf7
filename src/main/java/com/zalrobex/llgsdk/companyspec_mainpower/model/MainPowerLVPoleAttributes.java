/*
 * Describes the attributes of a low-voltage pole feature for a company-specific survey setup,
 * exposing them through a shared feature-attributes interface. initAttributeConfig builds the
 * ordered map of editable and read-only attribute configs, drawing fixed option lists from
 * getOptionDescriptionsForAttribute and the approval-status options from MainPowerDataConfig.
 * setFeatureValues then writes prefilled values into the configs in that map, so it needs
 * initAttributeConfig to have run first. getDataInitialised separately supplies the creation and
 * edit bookkeeping values for a new record. The remaining methods return fixed names and flags.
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
import java.util.LinkedHashMap;
import java.util.Map;

public class MainPowerLVPoleAttributes implements CompanyFeatureAttributesConfigInterface {

	// Attribute column names (ATTR_NAME_*) and their display descriptions (ATTR_DESC_*)
	private static final String ATTR_NAME_HEIGHT = "T1 Length (m)";
	private static final String ATTR_DESC_HEIGHT = "T1 Length (m)";
	private static final String ATTR_NAME_NUMCIRCTS = "Number of Circuits";
	private static final String ATTR_DESC_NUMCIRCTS = "Number of Circuits";
	private static final String ATTR_NAME_NUMCABLES = "Number of Cables";
	private static final String ATTR_DESC_NUMCABLES = "Number of Cables";
	private static final String ATTR_NAME_ASSETID = "T1 Asset Nbr";
	private static final String ATTR_DESC_ASSETID = "T1 Asset Nbr";
	private static final String ATTR_NAME_NAME = "Name";
	private static final String ATTR_DESC_NAME = "Name";
	private static final String ATTR_NAME_GEO_ACCUR = "T1 Data Capt Accuracy";
	private static final String ATTR_DESC_GEO_ACCUR = "T1 Data Capt Accuracy";
	private static final String ATTR_NAME_X_COORD = "Gps X Coord";
	private static final String ATTR_DESC_X_COORD = "Gps X Coord";
	private static final String ATTR_NAME_Y_COORD = "Gps Y Coord";
	private static final String ATTR_DESC_Y_COORD = "Gps Y Coord";
	private static final String ATTR_NAME_STATUS = "Status";
	private static final String ATTR_DESC_STATUS = "Status";
	private static final String ATTR_NAME_TYPE = "T1 Type";
	private static final String ATTR_DESC_TYPE = "T1 Type";
	private static final String ATTR_NAME_RATING = "T1 Rating";
	private static final String ATTR_DESC_RATING = "T1 Rating";
	private static final String ATTR_NAME_VOLTAGE = "T1 Ins. Voltage";
	private static final String ATTR_DESC_VOLTAGE = "T1 Ins. Voltage";
	private static final String ATTR_NAME_TAG = "T1 Tag";
	private static final String ATTR_DESC_TAG = "T1 Tag";
	private static final String ATTR_NAME_FUNCTION = "T1 Function";
	private static final String ATTR_DESC_FUNCTION = "T1 Function";
	private static final String ATTR_NAME_TAGDATE = "T1 Tag Date";
	private static final String ATTR_DESC_TAGDATE = "T1 Tag Date";
	private static final String ATTR_NAME_DESIGNTYPE = "Design Type";
	private static final String ATTR_DESC_DESIGNTYPE = "Design Type";
	private static final String ATTR_NAME_INSTALL_DATE = "T1 Commission Date";
	private static final String ATTR_DESC_INSTALL_DATE = "T1 Commission Date";
	private static final String ATTR_NAME_TF_ID = "Transformer #";
	private static final String ATTR_DESC_TF_ID = "Transformer #";
	private static final String ATTR_NAME_SWITCHSITE_ID = "Switch Site #";
	private static final String ATTR_DESC_SWITCHSITE_ID = "Switch Site #";
	private static final String ATTR_NAME_LINEID = "Line ID";
	private static final String ATTR_DESC_LINEID = "Line ID";
	private static final String ATTR_NAME_FUSESITE_ID = "Fuse Site #";
	private static final String ATTR_DESC_FUSESITE_ID = "Fuse Site #";
	private static final String ATTR_NAME_SUB_SYMBOL = "Symbol";
	private static final String ATTR_DESC_SUB_SYMBOL = "Substation Symbol";
	private static final String ATTR_NAME_TF_SITE = "Transformer Site #";
	private static final String ATTR_DESC_TF_SITE = "Transformer Site #";
	private static final String ATTR_NAME_POLE_SEQ = "Pole Sequence #";
	private static final String ATTR_DESC_POLE_SEQ = "Pole Sequence #";
	private static final String ATTR_NAME_TF_KVA = "Transformer kVA";
	private static final String ATTR_DESC_TF_KVA = "Transformer kVA";
	private static final String ATTR_NAME_TF_NUMPHASES = "Transformer Num Phases";
	private static final String ATTR_DESC_TF_NUMPHASES = "Transformer Num Phases";

	/**
	 * These three names are public, static and non-final, so a change made through any reference
	 * is seen by every instance and by the getters below.
	 */
	public static String abbreviatedName = "LP";
	public static String defaultFeatureName = "LV Pole";
	public static String defaultFeatureDisplayName = "LV Pole";
	private static String defaultLayerName = "mpwr_Ranoira_LV";

	private static final String NO_DATA_YET = "";
	/**
	 * Created only by initAttributeConfig and replaced on each call to it, so this stays null
	 * until that call, and values set earlier through setFeatureValues are dropped by a later
	 * rebuild.
	 */
	private LinkedHashMap<String, AttributeEditConfig> mAttributeEditConfigMap;


	/**
	 * Hands out the live map, not a copy, so changes a caller makes to it or to its configs show
	 * up in this object.
	 */
	public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
		return this.mAttributeEditConfigMap;
	}

	/**
	 * Returns null when no surveyor name is given; otherwise one timestamp is read once and stored
	 * as both the created and last-edited date, so a new record's two dates match exactly.
	 */
	public HashMap<String, String> getDataInitialised(String surveyorCurrentName) {
		if (surveyorCurrentName == null) {return null;}

		String currentDateTime = DateTimeUtil.getISO8601CurrentDate();
		HashMap<String, String> dataInit = new HashMap<>();
		// New records start with approval status IN_PROGRESS, and the same surveyor is recorded as
		// both creator and last editor.
		dataInit.put("LLG_APPR_STATUS", "IN_PROGRESS");
		dataInit.put("LLG_CREATED_USER", surveyorCurrentName);
		dataInit.put("LLG_CREATED_DATE", currentDateTime);
		dataInit.put("LLG_LAST_EDITED_USER", surveyorCurrentName);
		dataInit.put("LLG_LAST_EDITED_DATE", currentDateTime);
		return dataInit;
	}

	/**
	 * Each getter returns the current value of the shared static field, not a value fixed when the
	 * object was built.
	 */
	public String getDefaultFeatureDisplayName() {return defaultFeatureDisplayName;}
	public String getDefaultFeatureName() {return defaultFeatureName;}
	public String getDefaultLayerName() {return defaultLayerName;}
	public String getFeatureNameAbbreviated() {return abbreviatedName;}


	/**
	 * Looks up the fixed choices by exact, case-sensitive match on the text passed in, and builds
	 * a fresh list on every call, so a caller may change the result without affecting later calls.
	 * Attributes with free-text entry fall through to null. Example: "T1 Rating" returns ["6",
	 * "20", "Other"].
	 */
	public ArrayList<String> getOptionDescriptionsForAttribute(String attributeName) {
		if (attributeName.equals(ATTR_DESC_STATUS)) {
			String[] allowedDescriptions =
					{"Planned", "In Use", "Out of Service", "In Reserve"};
			return new ArrayList<>(Arrays.asList(allowedDescriptions));
		}

		if (attributeName.equals(ATTR_DESC_TYPE)) {
			String[] allowedDescriptions =
					{"Concrete MainPower", "Concrete Spunlite", "Corsican Pine", "Hard Wood", "Unknown"};
			return new ArrayList<>(Arrays.asList(allowedDescriptions));
		}

		if (attributeName.equals(ATTR_DESC_RATING)) {
			String[] allowedDescriptions = {"6", "20", "Other"};
			return new ArrayList<>(Arrays.asList(allowedDescriptions));
		}

		if (attributeName.equals(ATTR_DESC_FUNCTION)) {
			String[] allowedDescriptions = {"Disconnector", "HV Cable", "Inline", "Transformer"};

			return new ArrayList<>(Arrays.asList(allowedDescriptions));
		}

		if (attributeName.equals(ATTR_DESC_DESIGNTYPE)) {
			String[] allowedDescriptions = {"HW", "???????"};

			return new ArrayList<>(Arrays.asList(allowedDescriptions));
		}

		if (attributeName.equals(ATTR_DESC_VOLTAGE)) {
			String[] allowedDescriptions = {"LV", "11kV", "22kV", "33kV"};

			return new ArrayList<>(Arrays.asList(allowedDescriptions));
		}

		if (attributeName.equals(ATTR_DESC_TF_NUMPHASES)) {
			String[] allowedDescriptions = {"1", "3"};
			return new ArrayList<>(Arrays.asList(allowedDescriptions));
		}

		if (attributeName.equals(ATTR_DESC_GEO_ACCUR)) {
			String[] allowedDescriptions = {"GPS", "Line Plan", "unknown"};
			return new ArrayList<>(Arrays.asList(allowedDescriptions));
		}

		if (attributeName.equals(ATTR_DESC_HEIGHT)) {
			String[] allowedDescriptions = {"10", "10.6 (35')", "14", "unknown"};
			return new ArrayList<>(Arrays.asList(allowedDescriptions));
		}

		// The symbol check compares against the attribute name "Symbol", so passing its
		// description "Substation Symbol" returns null rather than the two mount choices.
		if (attributeName.equals(ATTR_NAME_SUB_SYMBOL)) {
			String[] allowedDescriptions = {"Pole Hang", "Ground Mount"};
			return new ArrayList<>(Arrays.asList(allowedDescriptions));
		}

		return null;
	}

	/**
	 * The map keeps insertion order, so iteration over it follows the order of the puts below.
	 * Each call starts a new map and stores it in the field as well as returning it. Only the
	 * approval status and Line ID follow the isEditable flag; every other attribute with a length
	 * limit is passed true, and the last six entries use the short constructor with false.
	 */
	public LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean user_qa_canup_approvalStatus, boolean isEditable, boolean isLowQA) {
		mAttributeEditConfigMap = new LinkedHashMap<>();
		// The two permission flags are passed straight to the shared data config, which decides
		// which approval-status choices this user is offered.
		ArrayList<String> descriptionList = MainPowerDataConfig.getOptionDescriptionsApprovalStatus(user_qa_canup_approvalStatus, isLowQA);
		mAttributeEditConfigMap.put("LLG_APPR_STATUS", new AttributeEditConfig("LLG_APPR_STATUS", "Approval Status", isEditable, descriptionList, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_70));

		mAttributeEditConfigMap.put(ATTR_NAME_LINEID, new AttributeEditConfig(ATTR_NAME_LINEID, ATTR_DESC_LINEID, isEditable, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		// The option list is looked up by description; since this description equals its attribute
		// name, the same text works as the map key too.
		descriptionList = getOptionDescriptionsForAttribute(ATTR_DESC_RATING);
		mAttributeEditConfigMap.put(ATTR_NAME_RATING, new AttributeEditConfig(ATTR_NAME_RATING, ATTR_DESC_RATING, true, descriptionList, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		descriptionList = getOptionDescriptionsForAttribute(ATTR_DESC_FUNCTION);
		mAttributeEditConfigMap.put(ATTR_NAME_FUNCTION, new AttributeEditConfig(ATTR_NAME_FUNCTION, ATTR_DESC_FUNCTION, true, descriptionList, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		descriptionList = getOptionDescriptionsForAttribute(ATTR_DESC_VOLTAGE);
		mAttributeEditConfigMap.put(ATTR_NAME_VOLTAGE, new AttributeEditConfig(ATTR_NAME_VOLTAGE, ATTR_DESC_VOLTAGE, true, descriptionList, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		mAttributeEditConfigMap.put(ATTR_NAME_NAME, new AttributeEditConfig(ATTR_NAME_NAME, ATTR_DESC_NAME, true, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		descriptionList = getOptionDescriptionsForAttribute(ATTR_DESC_DESIGNTYPE);
		mAttributeEditConfigMap.put(ATTR_NAME_DESIGNTYPE, new AttributeEditConfig(ATTR_NAME_DESIGNTYPE, ATTR_DESC_DESIGNTYPE, true, descriptionList, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		mAttributeEditConfigMap.put(ATTR_NAME_POLE_SEQ, new AttributeEditConfig(ATTR_NAME_POLE_SEQ, ATTR_DESC_POLE_SEQ, true, null, 2, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		mAttributeEditConfigMap.put(ATTR_NAME_INSTALL_DATE, new AttributeEditConfig(ATTR_NAME_INSTALL_DATE, ATTR_DESC_INSTALL_DATE, true, null, 16, CompanyDataConfigInterface.AttributeMaxLength.STRING_13));
		descriptionList = getOptionDescriptionsForAttribute(ATTR_DESC_STATUS);
		mAttributeEditConfigMap.put(ATTR_NAME_STATUS, new AttributeEditConfig(ATTR_NAME_STATUS, ATTR_DESC_STATUS, true, descriptionList, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		descriptionList = getOptionDescriptionsForAttribute(ATTR_DESC_HEIGHT);
		mAttributeEditConfigMap.put(ATTR_NAME_HEIGHT, new AttributeEditConfig(ATTR_NAME_HEIGHT, ATTR_DESC_HEIGHT, true, descriptionList, 2, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		mAttributeEditConfigMap.put(ATTR_NAME_NUMCIRCTS, new AttributeEditConfig(ATTR_NAME_NUMCIRCTS, ATTR_DESC_NUMCIRCTS, true, null, 2, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		mAttributeEditConfigMap.put(ATTR_NAME_NUMCABLES, new AttributeEditConfig(ATTR_NAME_NUMCABLES, ATTR_DESC_NUMCABLES, true, null, 2, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		mAttributeEditConfigMap.put(ATTR_NAME_TAG, new AttributeEditConfig(ATTR_NAME_TAG, ATTR_DESC_TAG, true, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		mAttributeEditConfigMap.put(ATTR_NAME_TAGDATE, new AttributeEditConfig(ATTR_NAME_TAGDATE, ATTR_DESC_TAGDATE, true, null, 16, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		mAttributeEditConfigMap.put(ATTR_NAME_TF_SITE, new AttributeEditConfig(ATTR_NAME_TF_SITE, ATTR_DESC_TF_SITE, true, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		mAttributeEditConfigMap.put(ATTR_NAME_TF_KVA, new AttributeEditConfig(ATTR_NAME_TF_KVA, ATTR_DESC_TF_KVA, true, null, 2, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		descriptionList = getOptionDescriptionsForAttribute(ATTR_DESC_TF_NUMPHASES);
		mAttributeEditConfigMap.put(ATTR_NAME_TF_NUMPHASES, new AttributeEditConfig(ATTR_NAME_TF_NUMPHASES, ATTR_DESC_TF_NUMPHASES, true,descriptionList, 2, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		// The lookup uses the attribute name here because the option method matches the symbol on
		// "Symbol", not on its description.
		descriptionList = getOptionDescriptionsForAttribute(ATTR_NAME_SUB_SYMBOL);
		mAttributeEditConfigMap.put(ATTR_NAME_SUB_SYMBOL, new AttributeEditConfig(ATTR_NAME_SUB_SYMBOL, ATTR_DESC_SUB_SYMBOL, true, descriptionList, 2, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		descriptionList = getOptionDescriptionsForAttribute(ATTR_DESC_GEO_ACCUR);
		mAttributeEditConfigMap.put(ATTR_NAME_GEO_ACCUR, new AttributeEditConfig(ATTR_NAME_GEO_ACCUR, ATTR_DESC_GEO_ACCUR, true, descriptionList, 2, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		mAttributeEditConfigMap.put(ATTR_NAME_TF_ID, new AttributeEditConfig(ATTR_NAME_TF_ID, ATTR_DESC_TF_ID, true, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		mAttributeEditConfigMap.put(ATTR_NAME_SWITCHSITE_ID, new AttributeEditConfig(ATTR_NAME_SWITCHSITE_ID, ATTR_DESC_SWITCHSITE_ID, true, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		mAttributeEditConfigMap.put(ATTR_NAME_FUSESITE_ID, new AttributeEditConfig(ATTR_NAME_FUSESITE_ID, ATTR_DESC_FUSESITE_ID, true, null, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		mAttributeEditConfigMap.put(ATTR_NAME_X_COORD, new AttributeEditConfig(ATTR_NAME_X_COORD, ATTR_DESC_X_COORD, true, null, 2, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));
		mAttributeEditConfigMap.put(ATTR_NAME_Y_COORD, new AttributeEditConfig(ATTR_NAME_Y_COORD, ATTR_DESC_Y_COORD, true, null, 2, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

		descriptionList = getOptionDescriptionsForAttribute(ATTR_DESC_TYPE);
		mAttributeEditConfigMap.put(ATTR_NAME_TYPE, new AttributeEditConfig(ATTR_NAME_TYPE, ATTR_DESC_TYPE, true, descriptionList, 1, CompanyDataConfigInterface.AttributeMaxLength.STRING_20));

		// The asset number is the key returned by keyNameClientUniqueId, and it is set up here as
		// not editable.
		mAttributeEditConfigMap.put(ATTR_NAME_ASSETID, new AttributeEditConfig(ATTR_NAME_ASSETID, ATTR_DESC_ASSETID, false));  //name, description
		// These bookkeeping entries are not editable; the created and last-edited ones carry the
		// keys that getDataInitialised fills in.
		mAttributeEditConfigMap.put("LLG_GEOLOC_ACCURACY_AV", new AttributeEditConfig("LLG_GEOLOC_ACCURACY_AV", "GPS Accuracy (av.)", false));
		mAttributeEditConfigMap.put("LLG_LAST_EDITED_USER", new AttributeEditConfig("LLG_LAST_EDITED_USER", "User - Last Edit", false));
		mAttributeEditConfigMap.put("LLG_LAST_EDITED_DATE", new AttributeEditConfig("LLG_LAST_EDITED_DATE", "Last Edit Date", false));
		mAttributeEditConfigMap.put("LLG_CREATED_USER", new AttributeEditConfig("LLG_CREATED_USER", "User - Created", false));
		mAttributeEditConfigMap.put("LLG_CREATED_DATE", new AttributeEditConfig("LLG_CREATED_DATE", "Creation Date", false));
		return mAttributeEditConfigMap;
	}

	/**
	 * Fixed answers for this feature type; canConnectList gives null and keyNameClientUniqueId
	 * names the asset number attribute.
	 */
	public boolean isMergeRequired()            {return true;}
	public boolean isSplitRequired()            {return true;}
	public boolean displayAllProperties()       {return false;}
	public String keyNameClientUniqueId()       {return ATTR_NAME_ASSETID;}
	public ArrayList<String> canConnectList()   {return null;}

	@Override
	public void setFeatureValues(HashMap<String, String> prefilledAttributeNameAndValues) {
		for (Map.Entry<String, String> entry : prefilledAttributeNameAndValues.entrySet()) {
			String setKey = entry.getKey();  //should be Attr name, not Description
			String setValue = entry.getValue();
			AttributeEditConfig valueUpdated = mAttributeEditConfigMap.get(setKey);
			if (valueUpdated != null) {valueUpdated.setAttributesValue(setValue);}      //keys without a config are skipped
		}
	}
}
