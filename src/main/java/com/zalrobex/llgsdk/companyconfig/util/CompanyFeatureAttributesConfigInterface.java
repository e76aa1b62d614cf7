package com.zalrobex.llgsdk.companyconfig.util;

import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Configuation of company specific details so the generic code knows just how to work with this or
 * that (it does this in terms of features and attribute-data, approval statuses & colors etc...
 *
 * @see CompanyDataConfigInterface
 */
public interface CompanyFeatureAttributesConfigInterface {

  /**
   * This is the literal text "NULL", not a Java null. Comparing a value to null will not match it.
   */
  public static final String NO_DATA_YET = "NULL";

  /**
   * Implementations may return null instead of an empty list, as the damaged rail config does, so
   * callers must handle both.
   */
  ArrayList<String> canConnectList();

  /**
   * @return true means we're to display all the info
   */
  boolean displayAllProperties();

  /**
   * ASSUMING this is the first time and nothing in the map already, then return appropriate
   * initialised data that corresponds to this Config object
   *
   * @param userId REFERENCE -- the id of the creator of this object
   * @return the dataMap fully initialised (LLG_CREATED_USER=CreatorsId etc...)
   */
  HashMap<String, String> getDataInitialised(String userId);

  String getDefaultFeatureDisplayName();

  String getDefaultFeatureName();

  String getDefaultLayerName();

  String getFeatureNameAbbreviated();

  /**
   * This may be null until initAttributeConfig has been called.
   */
  LinkedHashMap<String, AttributeEditConfig> getAttributeEditConfigMap();

  /**
   * Builds the attribute edit configuration for this feature
   *
   * @param teamLeader REFERENCE
   * @param editable   REFERENCE
   * @param isLowQA    REFERENCE
   */
  LinkedHashMap<String, AttributeEditConfig> initAttributeConfig(boolean teamLeader,
                                                                 boolean editable, boolean isLowQA);

  boolean isMergeRequired();

  boolean isSplitRequired();

  /**
   * Names the attribute whose value serves as the client unique id of a feature.
   */
  String keyNameClientUniqueId();

  /**
   * Copy attribute values into the attribute edit config
   *
   * @param kvfMapFromDL attribute name / value pairs
   */
  void setFeatureValues(HashMap<String, String> kvfMapFromDL);
}
