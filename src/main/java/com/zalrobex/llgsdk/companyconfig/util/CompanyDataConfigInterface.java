package com.zalrobex.llgsdk.companyconfig.util;

import android.app.Activity;

import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.model.FeatureGeometryEditConfig;
import com.zalrobex.llgsdk.companyconfig.model.SurveyStatusOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Configuation of company specific details so the generic code knows just how to work with
 * this or that (it does this in terms of features and attribute-data, approval statuses & colors
 * etc...)
 */
public interface CompanyDataConfigInterface {

    /**
     * The ATTR_DESC_ strings are the labels shown to the user. The ATTR_NAME_ strings are the keys
     * used in the attribute data map, and each label pairs with the key of the same suffix.
     */
    String ATTR_DESC_APPROV_STATUS = "Approval Status";
    String ATTR_DESC_AV_ACCURACY = "GPS Accuracy (av.)";
    String ATTR_DESC_CREATED_DATE = "Creation Date";
    String ATTR_DESC_CREATED_USER = "User - Created";
    String ATTR_DESC_CREATED_USER_ID = "User Id - Created";
    String ATTR_DESC_LAST_EDITED_DATE = "Last Edit Date";
    String ATTR_DESC_LAST_EDITED_USER = "User - Last Edit";
    String ATTR_DESC_LAST_EDITED_USER_ID = "User Id - Last Edit";
    /**
     * This holds the same text as LLG_APPR_STATUS, so both constants reach the same map entry. If
     * one is changed without the other, the approval status is split across two keys.
     */
    String ATTR_NAME_APPROV_STATUS = "LLG_APPR_STATUS";
    String ATTR_NAME_AV_ACCURACY = "LLG_GEOLOC_ACCURACY_AV";
    String ATTR_NAME_CREATED_DATE = "LLG_CREATED_DATE";
    String ATTR_NAME_CREATED_USER = "LLG_CREATED_USER";
    String ATTR_NAME_CREATED_USER_ID = "LLG_CREATED_USER_ID";
    String ATTR_NAME_LAST_EDITED_DATE = "LLG_LAST_EDITED_DATE";
    String ATTR_NAME_LAST_EDITED_USER = "LLG_LAST_EDITED_USER";
    String ATTR_NAME_LAST_EDITED_USER_ID = "LLG_LAST_EDITED_USER_ID";
    String FEATURE_IS_REDLINE = "FEATURE_IS_REDLINE";
    String GEOLOC_ACCURACY_UNSPECIFIED_LABEL = "----------";
    String LLG_APPR_STATUS = "LLG_APPR_STATUS";
    String NO_SELECTION_YET = "-- Select --";
    /**
     * Each of these lower-case keys has a value equal to its own name.
     */
    String course = "course";
    String isSurvey = "isSurvey";
    String latitudeAccuracy = "latitudeAccuracy";
    String longitudeAccuracy = "longitudeAccuracy";

    /**
     * Prefix used to make temporary client unique IDs for new features of this type
     *
     * @param nameOfFeature the name of the feature type
     */
    String tempClientUniqueIDPrefixForFeatureName(String nameOfFeature);

    boolean isClientUniqueIdSet(String nameOfFeature);

    /**
     * Maximum field lengths for attributes
     */
    enum AttributeMaxLength {
        /**
         * Each value is the maximum number of characters for the field. LONG allows 20 because the
         * longest long in decimal, -9223372036854775808, is 19 digits plus a sign.
         */
        LONG(20), SMALL_INT(10), STRING_10(10), STRING_13(13), STRING_20(20), STRING_24(24),
        STRING_50(50), STRING_70(70), STRING_250(250), STRING_255(255);

        /**
         * This is set only by the constructor. Each constant is a single shared instance, so its
         * length never changes.
         */
        private int fieldMaxLength;

        AttributeMaxLength(int filedMaxLength) {
            this.fieldMaxLength = filedMaxLength;
        }

        public int getFieldMaxLength() {
            return fieldMaxLength;
        }
    }

    /**
     * Return TRUE if UI is to display "ALL" properties
     */
    boolean displayAllProperties();

    /**
     * Returns the survey status option matching this approval status description
     *
     * @param description approval status description
     * @param lowQA       whether low QA applies
     */
    SurveyStatusOptions QCStatusOptionForDescription(String description, boolean lowQA);

    /**
     * Get the attribute edit dialog title to display for this status
     *
     * @param description approval status description
     * @param lowQA       whether low QA applies
     */
    String attrEditDialogTitleWhenStatusIs(Activity activity, String description, boolean lowQA);

    /**
     * Do we Enforce a grid limit in this config?
     */
    boolean enforceGridLimits();

    String gridSearchTerm();

    /**
     * Identifies this configuration. It is separate from the display name returned by
     * getConfigurationName.
     */
    String getConfigurationId();

    /**
     * @return The client name of this configuration (ie "ElectricityCompanyOne")
     */
    String getConfigurationName();

    /**
     * ASSUMING this is the first time and nothing in the map already, then return appropriate
     * initialised data that corresponds to this Config object
     *
     * @param userId REFERENCE -- the id of the creator of this object
     * @return the dataMap fully initialised (LLG_CREATED_USER=CreatorsId etc...)
     */
    HashMap<String, String> getDataInitialised(String userId);

    /**
     * Return a DateFormat pattern String for displaying dates
     */
    String getDateFormat();

    /**
     * The colour to use for the grid overlay
     */
    int getColorGridLines();

    String getDefaultFeatureName();

    /**
     * What is the client default layer/grid (ie the data) to be displayed with this config.
     *
     * @return the name of the base grid
     */
    String getDefaultLayerName();

    String getFeatureNameAbbreviated();

    String getBlackLineCollectionName();

    /**
     * Return the index of the Black line ApprovalStatus code that represents this human friendly
     * string
     *
     * @param approvalState the approval status string
     * @return the int representing same
     */
    int getBlacklineApprovalStatusForApprovalString(String approvalState);

    /**
     * A LinkedHashMap keeps insertion order, so types and their subtypes iterate in the order they
     * were added.
     */
    LinkedHashMap<String, ArrayList<String>> getBuildingTypeAndSubTypeConfigMap();

    ArrayList<String> getBuildingTypeList();

    /**
     * Builds the attribute edit configuration
     *
     * @param isTeamLead whether the current user is a team lead
     * @param isLowQA    whether low QA applies
     */
    void initAttributeConfig(boolean isTeamLead, boolean isLowQA);

    /**
     * Entries iterate in the order initAttributeConfig put them in. This means the config map must
     * be built by that call before it is read.
     */
    LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap();

    /**
     * @return the list of info needed to display edit dialog
     */
    ArrayList<AttributeEditConfig> getEditInfoForAttributes();

    /**
     * @return Name (in the DL) of the approval status attribute
     */
    String getNameOfAttributeApprovalStatus();

    ArrayList<FeatureGeometryEditConfig> getGeomEditInfoForFeatures();

    /**
     * Looks up the geometry edit config for one feature name. hasConfigForFeatureName tells
     * whether such a config exists.
     */
    FeatureGeometryEditConfig getGeomEditInfoForFeatureName(String nameOfFeature);

    boolean hasConfigForFeatureName(String nameOfFeature);

    boolean canConnectFeatureName(String nameOfFeature);

    /**
     * the String value associated with this code (eg APPROVED)
     *
     * @param approvalCode
     */
    String optionNameForBlackLineApprovalCode(int approvalCode);

    /**
     * Equivalent to the above but returns the description version
     *
     * @param approvalCode REFERENCE
     */
    String optionDescriptionForBlackLineApprovalCode(int approvalCode);

    /**
     * Get the company name for the approval status with this description
     *
     * @param description     REFERENCE
     * @param findInEditOnyLL which option list to search
     */
    String getNameForApprovalStatusDescription(String description, boolean findInEditOnyLL);

    /**
     * return a color suitable for that of the black line with this approval status
     *
     * @param approvalCode
     */
    int colorForBlackLineApprovalCode(int approvalCode);

    /**
     * Whether editing is allowed for a feature with this black line approval code
     */
    boolean editEnabledWhenBlacklineApprovalCodeIs(int approvalCode, boolean lowQA);

    /**
     * TRUE means the geometry image in the feature info window uses a white background
     */
    boolean isGeomImageBackgroundRequiredToBeWhite();

    boolean isGrid(String nameOfFeature);

    boolean iconsResizeOnZoom();

    boolean isLowQA();

    boolean isMergeRequiredAnyFeature();

    boolean isSplitRequiredAnyFeature();

    String keyNameClientUniqueId();

    /**
     * Team-lead status also changes which approval options are offered. initAttributeConfig
     * receives it as isTeamLead.
     */
    void setIsTeamLead(boolean teamLeader);

    /**
     *  ---------------------------------------  SETTERS ----------------------
     */

    void setCurrentSurveyor(String currentSurveyor);

    /**
     * The current surveyor is the user id written into the created and last-edited user attributes
     * of new data.
     */
    void setCurrentTeamLead(String currentTeamLead);

    /**
     * Copy attribute values into the attribute edit config
     *
     * @param kvfMapFromDL attribute name / value pairs
     */
    void setFeatureValues(HashMap<String, String> kvfMapFromDL);

    /**
     *  ---------------------------------------  GETTERS ----------------------
     */

    String getCurrentSurveyor();

    String getCurrentTeamLead();

    /**
     * Title for the attribute edit dialog when edits are disabled
     */
    String attrEditDialogTitleWhenEditsDisabled(Activity activity, boolean allowEditDespiteCUID);

}
