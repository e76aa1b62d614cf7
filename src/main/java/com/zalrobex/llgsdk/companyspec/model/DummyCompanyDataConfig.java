/*
 * Implements CompanyDataConfigInterface with no behaviour and no state. The constructors ignore
 * their arguments, the setters discard their values, and most getters return null, false, 0 or an
 * empty string. A few return fixed values that differ: the date format, true from
 * isMergeRequiredAnyFeature, isSplitRequiredAnyFeature and isLowQA, and the empty strings from
 * getFeatureNameAbbreviated and tempClientUniqueIDPrefixForFeatureName. Callers must handle the
 * null results of every other getter.
 */
package com.zalrobex.llgsdk.companyspec.model;

import android.app.Activity;

import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.model.FeatureGeometryEditConfig;
import com.zalrobex.llgsdk.companyconfig.model.SurveyStatusOptions;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * DummyCompanyDataConfig does nothing, its methods just return null or fixed default values
 */
public class DummyCompanyDataConfig implements CompanyDataConfigInterface {

    public DummyCompanyDataConfig(){

    }

    /**
     * The role and editability flags are accepted but not stored.
     */
    public DummyCompanyDataConfig(boolean isTeamLead){

    }

    public DummyCompanyDataConfig(boolean isTeamLead, boolean isEditableField){

    }

    @Override
    public String getConfigurationName() {
        return null;
    }

    @Override
    public String getConfigurationId() {
        return null;
    }

    /**
     * Nothing is kept, so getCurrentSurveyor and getCurrentTeamLead still return null after their
     * setters are called.
     */
    @Override
    public void setIsTeamLead(boolean isTL) {
    }

    @Override
    public String getCurrentSurveyor() {
        return null;
    }

    @Override
    public void setCurrentSurveyor(String surv) {
    }

    @Override
    public String getCurrentTeamLead() {
        return null;
    }

    @Override
    public void setCurrentTeamLead(String teamL) {
    }

    @Override
    public boolean enforceGridLimits() {
        return false;
    }

    @Override
    public String gridSearchTerm() {
        return null;
    }

    @Override
    public boolean isGrid(String layerCollectionAndLayerName) {
        return false;
    }

    @Override
    public int getColorGridLines() {
        return 0;
    }

    @Override
    public String getDefaultLayerName() {
        return null;
    }

    @Override
    public String getDefaultFeatureName() {
        return null;
    }

    @Override
    public String getFeatureNameAbbreviated() {
        // Returns an empty string, not null, unlike the other name getters.
        return "";
    }

    @Override
    public String getNameOfAttributeApprovalStatus() {
        return null;
    }

    @Override
    public String getNameForApprovalStatusDescription(String onScreenDescriptionString, boolean isTeamLead) {
        return null;
    }

    @Override
    public String optionNameForBlackLineApprovalCode(int approvalCode) {
        return null;
    }

    @Override
    public String optionDescriptionForBlackLineApprovalCode(int approvalCode) {
        return null;
    }

    @Override
    public SurveyStatusOptions QCStatusOptionForDescription(String description, boolean isTeamLead) {
        return null;
    }

    @Override
    public int getBlacklineApprovalStatusForApprovalString(String approvalStr) {
        // Every approval string maps to code 0, and colorForBlackLineApprovalCode returns 0 for
        // every code.
        return 0;
    }

    @Override
    public int colorForBlackLineApprovalCode(int approvalCode) {
        return 0;
    }

    @Override
    public boolean editEnabledWhenBlacklineApprovalCodeIs(int approvalCode, boolean isTeamLeader) {
        // Editing is reported as disabled for every approval code and role.
        return false;
    }

    @Override
    public LinkedHashMap<String, ArrayList<String>> getBuildingTypeAndSubTypeConfigMap() {
        return null;
    }

    @Override
    public ArrayList<String> getBuildingTypeList() {
        return null;
    }

    @Override
    public String getDateFormat() {
        // Pattern with a two-digit day, a two-digit month and a four-digit year, separated by
        // slashes.
        return "dd/MM/yyyy";
    }

    @Override
    public boolean displayAllProperties() {
        return false;
    }

    @Override
    public ArrayList<AttributeEditConfig> getEditInfoForAttributes() {
        return null;
    }

    /**
     * Does nothing, so getAttributeEditConfigMap and getEditInfoForAttributes still return null
     * afterwards.
     */
    @Override
    public void initAttributeConfig(boolean isTeamLead, boolean editable) {
    }

    @Override
    public LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap() {
        return null;
    }

    @Override
    public void setFeatureValues(HashMap<String, String> attrNameAndValuesHashMap) {
    }

    @Override
    public boolean canConnectFeatureName(String name) {
        // No feature name is allowed to connect.
        return false;
    }

    @Override
    public boolean isClientUniqueIdSet(String clientUniqueId) {
        return false;
    }

    @Override
    public boolean isMergeRequiredAnyFeature() {
        // Returns true like isSplitRequiredAnyFeature, unlike the other boolean getters here.
        return true;
    }

    @Override
    public boolean isSplitRequiredAnyFeature() {
        return true;
    }

    @Override
    public FeatureGeometryEditConfig getGeomEditInfoForFeatureName(String featureName) {
        return null;
    }

    @Override
    public ArrayList<FeatureGeometryEditConfig> getGeomEditInfoForFeatures() {
        return null;
    }

    @Override
    public boolean iconsResizeOnZoom() {
        return false;
    }

    @Override
    public String getBlackLineCollectionName() {
        return null;
    }

    @Override
    public HashMap<String, String> getDataInitialised(String currentSurveyor) {
        // Returns null for every user, including a non-null one.
        return null;
    }

    @Override
    public String keyNameClientUniqueId() {
        return null;
    }

    @Override
    public String tempClientUniqueIDPrefixForFeatureName(String featureName) {
        // Empty prefix for every feature name.
        return "";
    }

    @Override
    public boolean isLowQA() {
        // Always reports low QA.
        return true;
    }

    @Override
    public String attrEditDialogTitleWhenEditsDisabled(Activity activity, boolean isTeamLead) {
        return null;
    }

    @Override
    public String attrEditDialogTitleWhenStatusIs(Activity activity, String approvalStatus, boolean isTeamLead) {
        return null;
    }

    @Override
    public boolean hasConfigForFeatureName(String featureName) {
        // False for every name, which fits getGeomEditInfoForFeatureName returning null.
        return false;
    }

    @Override
    public boolean isGeomImageBackgroundRequiredToBeWhite() {
        return false;
    }
}
