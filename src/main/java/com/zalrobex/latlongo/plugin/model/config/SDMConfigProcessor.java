/*
 * Keeps one lazily created instance that holds the SDM configuration and a list of feature links
 * built from its buttons. When the SDK runs in advanced mode, the constructor asks SpatialData for
 * the config. On success, init stores the config and rebuilds the link list; on error nothing is
 * stored. Until that happens, or outside advanced mode, sdmConfig and the list stay null, so
 * methods that go through them need init to have run. The other methods parse feature-link URL
 * strings into maps or JSON, pick HERE licence data, and supply display defaults. resetSDMConfig
 * drops the instance so the next getInstance fetches the config again.
 */
package com.zalrobex.latlongo.plugin.model.config;

import android.content.Context;
import android.text.TextUtils;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.common.SDKRepository;
import com.zalrobex.llgsdk.common.model.HERELicense;
import com.zalrobex.llgsdk.config.model.ConfigFeatureLink;
import com.zalrobex.llgsdk.config.util.Repository;
import com.zalrobex.llgsdk.database.LlgSdkSharedPreferences;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SDMConfigProcessor {

    private SDMConfig sdmConfig;
    private ArrayList<ConfigFeatureLink> configFeatureLinkList;
    /**
     * Cleared by resetSDMConfig and recreated lazily by getInstance.
     */
    private static SDMConfigProcessor mInstance;


    /**
     * Returns null until init has run.
     */
    private ArrayList<ConfigFeatureLink> getConfigFeatureLinkList() {
        return configFeatureLinkList;
    }

    /**
     * The first call, and the first call after resetSDMConfig, runs the constructor, which starts
     * the config request.
     */
    public static SDMConfigProcessor getInstance() {
        if (mInstance == null) {
            mInstance = new SDMConfigProcessor();
        }
        return mInstance;
    }

    private SDMConfigProcessor() {
        if (SDKRepository.getInstance().isLatLonGOAdvanced()) {
            // The error callback is empty, so on failure sdmConfig and the link list stay null.
            SpatialData.getInstance().getConfig(config -> init(config), errorResponse -> { });
        }
    }

    private void init(SDMConfig sdmConfig) {
        this.sdmConfig = sdmConfig;
        // The link list is rebuilt each time a config is stored.
        fetchConfigFeatureLinkList();
    }

    /**
     * Replaces the list with one entry per comma-separated name of each button that has a
     * non-empty urlAndroid. Each entry shares that button's label and URL. For example, name
     * "Pipe,Valve" with label "Info" gives two links. Names are not trimmed, so "Pipe, Valve"
     * yields " Valve". Buttons without an Android URL add nothing.
     */
    public void fetchConfigFeatureLinkList() {
        configFeatureLinkList = new ArrayList<>();
        for (ButtonsItem buttonsItem : getSDMConfig().getButtons()) {
            String label = buttonsItem.getLabel();
            if (!TextUtils.isEmpty(buttonsItem.getUrlAndroid())) {
                String featureLinkUrl = buttonsItem.getUrlAndroid();
                String[] featureNameArray = buttonsItem.getName().split(",");
                for (String featureName : featureNameArray) {
                    ConfigFeatureLink configFeatureLink = new ConfigFeatureLink();
                    configFeatureLink.label = label;
                    configFeatureLink.url = featureLinkUrl;
                    configFeatureLink.name = featureName;
                    configFeatureLinkList.add(configFeatureLink);
                }
            }
        }
    }

    /**
     * Takes the text between the first and second colon, splits it on '=' and '&', and pairs the
     * tokens in order. For example, "app:a=1&b=2" gives {"a":"1","b":"2"}. Input with no colon, or
     * with an odd number of tokens, throws ArrayIndexOutOfBoundsException. A HashMap is used, so
     * pair order is not kept.
     */
    public String getFeatureLinkJson(String links) {
        Map<String, String> obj = new HashMap<>();
        String getFeatureLinks = links.split("\\:")[1];
        String[] valuePairRegex = getFeatureLinks.split("[=&]");
        for (int i = 0; i < valuePairRegex.length; i = i + 2) {
            obj.put(valuePairRegex[i], valuePairRegex[i + 1]);
        }
        return Json.hashMapToJson(obj);
    }

    /**
     * Splits only at the first colon and stores the prefix as both key and value, then parses the
     * '&'-separated pieces. A piece such as "obj={a:1}" keeps the text between its first '{' and
     * first '}', giving "obj"→"{a:1}". A '{' with no '}' gives "InvalidData". Plain "id=5" gives
     * "id"→"5", and pieces with no '=' are dropped. " - " is removed from values. A null URL
     * yields an empty map. For example, "open:id=5&obj={a:1}" gives open, id and obj entries.
     */
    public LinkedHashMap<String, String> getFeatureLinkProperties(String featureLinkUrl) {
        Trace.d(SDMConfigProcessor.class.getName(), "getFeatureLinkProperties : " + featureLinkUrl);
        LinkedHashMap<String, String> pairsMap = new LinkedHashMap<>();
        if (featureLinkUrl != null) {
            String[] keySplit = featureLinkUrl.split(":", 2);
            pairsMap.put(keySplit[0], keySplit[0]);
            if (keySplit.length > 1) {
                String[] value_Pair = keySplit[1].split("[&]");
                for (int i = 0; i < value_Pair.length; i++) {
                    try {
                        // Whitespace is stripped only for this test, so "k = {x}" still counts as
                        // an object value.
                        if (value_Pair[i].replaceAll("\\s", "").contains("={")) {
                            String valueObject = value_Pair[i];
                            int idx = valueObject.indexOf("}");
                            if (idx != -1) {
                                String value = valueObject.substring(valueObject.indexOf("{") + 1, valueObject.indexOf("}"));
                                value = "{" + value + "}";
                                pairsMap.put(valueObject.split("=")[0], value.replace(" - ", ""));
                            } else {
                                pairsMap.put(valueObject.split("=")[0], "InvalidData");
                            }
                        }else if(value_Pair[i].contains("=")){
                            String[] pair = value_Pair[i].split("=");
                            pairsMap.put(pair[0], pair[1].replace(" - ", ""));
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        String data = Json.hashMapToJson(pairsMap);
        return Json.jsonToLinkedHashMap(data);
    }

    /**
     * Maps label to URL for every link whose name equals featureName, ignoring case. A later link
     * with the same label overwrites an earlier one. When the overlay layer list is null, the map
     * is returned empty without reading the link list.
     */
    public HashMap<String, String> getFeatureLinksForFeature(String featureName) {
        final HashMap<String, String> labelUrlMap = new HashMap<>();
        if (Repository.mLayerConfigModel.getOverlayLayerList() != null) {
            ArrayList<ConfigFeatureLink> configFeatureLinkList = getConfigFeatureLinkList();
            for (ConfigFeatureLink configFeatureLink : configFeatureLinkList) {
                if (configFeatureLink.getName().equalsIgnoreCase(featureName)) {
                    labelUrlMap.put(configFeatureLink.getLabel(), configFeatureLink.getUrl());
                }
            }
        }
        return labelUrlMap;
    }

    /**
     * In advanced mode, converts the config's Android HERE licences into a map keyed by package
     * name and returns the entry for this app's stored package name, or null if none matches.
     * Otherwise, it builds a licence from the SDK repository only when the key, app code and app
     * id are all non-null. Every other path returns null.
     */
    public HEREAndroidLicenses getHEREAndroidLicenses(Context context) {
        if (SDKRepository.getInstance().isLatLonGOAdvanced()) {
            final String mPackageName = LlgSdkSharedPreferences.getInstance(context).getPackageName();
            final HashMap<String, HEREAndroidLicenses> hereLicensesAndroid = new HashMap<>();
            // The config object is turned into JSON and back into a generic map so that each value
            // can be re-read as HEREAndroidLicenses.
            HashMap<?, ?> hereAndroidLicenses = Json.jsonToHashMap(Json.to_String(getSDMConfig().getHereLicenses().getAndroid()));
            if (hereAndroidLicenses != null) {
                for (Map.Entry<?, ?> entry : hereAndroidLicenses.entrySet())
                    hereLicensesAndroid.put(entry.getKey().toString(), Json.to_Model(Json.to_String(entry.getValue()), HEREAndroidLicenses.class));
                return hereLicensesAndroid.get(mPackageName);
            }
        } else {
            HERELicense hereLicense = SDKRepository.getInstance().getHereLicense();
            if (hereLicense.getHereLicenseKey() != null && hereLicense.getHereAppCode() != null && hereLicense.getHereAppId() != null)
                return new HEREAndroidLicenses(true, false, hereLicense.getHereAppId(), hereLicense.getHereLicenseKey(), hereLicense.getHereAppCode());
        }
        return null;
    }

    public SDMConfig getSDMConfig() {
        return sdmConfig;
    }

    /**
     * Any non-zero value counts as true.
     */
    public boolean getUseGeoLocation() {
        return getSDMConfig().getHomeLayers().getUseGeoLocation() != 0;
    }

    /**
     * Falls back to "#ffe400" outside advanced mode or when the config colour is empty. The &&
     * short-circuits, so the config is read only in advanced mode.
     */
    public String getHighlightFillColor() {
        return SDKRepository.getInstance().isLatLonGOAdvanced() && !TextUtils.isEmpty(getSDMConfig().getHighlightFillColor()) ? getSDMConfig().getHighlightFillColor() : "#ffe400";
    }

    public String getHighlightStrokeColor() {
        return SDKRepository.getInstance().isLatLonGOAdvanced() && !TextUtils.isEmpty(getSDMConfig().getHighlightStrokeColor()) ? getSDMConfig().getHighlightStrokeColor() : "#ffe400";
    }

    /**
     * Returns the config's units only in advanced mode with LatLonGO.unitsType null. In every
     * other case, including when unitsType is set, it returns "metric".
     */
    public String getUnits() {
        return SDKRepository.getInstance().isLatLonGOAdvanced() && LatLonGO.unitsType == null ? getSDMConfig().getUnits() : "metric";
    }

    /**
     * Only the static reference is cleared. Callers holding the old instance keep its config, and
     * the next getInstance builds a new one.
     */
    public void resetSDMConfig(){
        mInstance = null;
    }
}
