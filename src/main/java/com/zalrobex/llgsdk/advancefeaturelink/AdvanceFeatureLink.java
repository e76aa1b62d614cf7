/*
 * Resolves the values that feature links refer to. Dotted property paths are followed through
 * nested JSON attribute maps. Relationship ids are counted or joined, and location values come
 * from a FeatureLinkDataHolder. isFeaturePropertyRelationshipCountAvailable chains
 * getFeaturePropertyRelationshipCount into evaluateExpression, a small ternary parser that returns
 * one of two text branches depending on the count.
 */
package com.zalrobex.llgsdk.advancefeaturelink;

import com.here.android.mpa.common.GeoCoordinate;
import com.zalrobex.llgsdk.features.controller.FeatureLinkDataHolder;
import com.zalrobex.llgsdk.features.controller.Relation;
import com.zalrobex.llgsdk.parsing.Json;

import java.util.ArrayList;
import java.util.Map;

public class AdvanceFeatureLink {


    public AdvanceFeatureLink() {
    }

    /**
     * Parses "left op N ? yes : no". For count "5" and "n >= 3 ? A : B", the condition is the
     * digits after the last non-digit before '?' (3), and ">=" is found with 5 not below 3, so " A
     * " is returned; branches keep their surrounding spaces. The operator is searched in the whole
     * expression, not just before '?'.
     */
    private String evaluateExpression(String featurePropertyRelationshipCount, String expressions){
        int condition = Integer.parseInt(expressions.substring(0, expressions.indexOf('?')).trim().replaceAll("^.*\\D", ""));
        String trueStatement = expressions.substring(expressions.indexOf('?') + 1, expressions.indexOf(':'));
        String falseStatement = expressions.substring(expressions.indexOf(':') + 1);

        // two-character operators are checked before their one-character prefixes
        if(expressions.contains("<=")){
            // Each branch tests the opposite comparison and picks falseStatement when it holds;
            // for example "<=" returns falseStatement only when count > N.
            return Integer.parseInt(featurePropertyRelationshipCount) > condition ? falseStatement : trueStatement;
        }else if(expressions.contains("<")){
            return Integer.parseInt(featurePropertyRelationshipCount) >= condition ? falseStatement : trueStatement;
        }else if(expressions.contains(">=")){
            return Integer.parseInt(featurePropertyRelationshipCount) < condition ? falseStatement : trueStatement;
        }else if(expressions.contains(">")){
            return Integer.parseInt(featurePropertyRelationshipCount) <= condition ? falseStatement : trueStatement;
        }else if(expressions.contains("==")){
            return Integer.parseInt(featurePropertyRelationshipCount) != condition ? falseStatement : trueStatement;
        }else if(expressions.contains("!=") || expressions.contains("=!")){
            return Integer.parseInt(featurePropertyRelationshipCount) == condition ? falseStatement : trueStatement;
        }else{
            // With no recognised operator this literal text is returned instead of a branch.
            return "Invalid Expression";
        }
    }

    /**
     * A null or invalid coordinate yields "latitude: NULL, longitude: NULL"; otherwise it is, for
     * example, "latitude: 1.5, longitude: 2.0".
     */
    private String formatGeoCoordinate(GeoCoordinate geoCoordinate){
        String lat = "NULL";
        String lng = "NULL";
        if(geoCoordinate != null && geoCoordinate.isValid()) {
            lat = String.valueOf(geoCoordinate.getLatitude());
            lng = String.valueOf(geoCoordinate.getLongitude());
        }
        return String.format("latitude: %s, longitude: %s", lat, lng);
    }

    /**
     * For "a.b", the value at "a" is looked up; if it is valid JSON it is parsed into the map used
     * for "b". Walking stops at the first non-JSON value, and the last value read is returned.
     */
    private String getFeatureProperty(String featureProperty, Map<String, String> featureAttributes){
        String property = null;
        if(featureProperty != null){
            if(featureProperty.contains(".")){
                String[] objects = featureProperty.split("\\.");
                // A path made only of dots, such as ".", splits into no parts and yields null.
                if(objects.length < 1)
                    return null;
                for(String key: objects){
                    property = featureAttributes.get(key);
                    if(Json.isJSONValid(property))
                        featureAttributes = Json.jsonToHashMap(property);
                    else
                        break;
                }
                return property;
            }else{
                if(featureAttributes != null)
                    return featureAttributes.get(featureProperty);
            }
        }
        return null;
    }

    public char featureObjectStartWith(String requiredString){
        // Throws StringIndexOutOfBoundsException for an empty string.
        return requiredString.charAt(0);
    }

    public String getFeaturePropertyRelationshipCount(String featureProperty, Map<String, String> featureAttributes){
        String property = getFeatureProperty(featureProperty, featureAttributes);
        // The count is returned as decimal text, the form evaluateExpression parses.
        return String.valueOf(Relation.numRelationshipIds(property)); 
    }

    public String getFeaturePropertyValue(String featureProperty, Map<String, String> featureAttributes){
        if(featureProperty != null){
            if(featureProperty.contains(".")){
                String[] objects = featureProperty.split("\\.");
                if(objects.length < 1)
                    return null;

                int counter = 0;
                String property = null;
                // Walks every segment but the last through nested JSON maps; the segment where
                // walking stops becomes the key read from the relations.
                while(counter < objects.length - 1){
                    property = featureAttributes.get(objects[counter]);
                    if(Json.isJSONValid(property)) {
                        featureAttributes = Json.jsonToHashMap(property);
                    }
                    else
                        break;
                    counter++;
                }
                String value = null;
                if(property != null) {
                    String key = objects[counter];
                    // For "links.id" the value at "links" is turned into relations, and their ids
                    // are joined with commas, e.g. "r1,r2". Any key other than "id"
                    // (case-insensitive) leaves the value null.
                    ArrayList<Relation> relations = Relation.relationsForFeatureAttribute(property, false, null);
                    for (Relation relation : relations) {
                        if(key.equalsIgnoreCase("id")){
                            if (value == null) {
                                value = relation.iD;
                            } else {
                                value += "," + relation.iD;
                            }
                        }
                    }
                }
                return value;

            }else{
                if(featureAttributes != null)
                    return featureAttributes.get(featureProperty);
            }
        }
        return null;
    }

    public String getNonFeaturePropertyValue(String featureProperty, FeatureLinkDataHolder featureLinkData){
        // Names are matched trimmed and case-insensitively; an unknown name returns null.
        if(featureProperty.trim().equalsIgnoreCase("lastTappedLocation")){
            return formatGeoCoordinate(featureLinkData.getLastTappedLocation());
        }else if(featureProperty.trim().equalsIgnoreCase("gps")){
            return formatGeoCoordinate(featureLinkData.getCurrentGPS());
        }else if(featureProperty.trim().equalsIgnoreCase("geometry_anchor") || featureProperty.trim().equalsIgnoreCase("geometry_center")){
            return formatGeoCoordinate(featureLinkData.getGeometryCenter());
        }else if(featureProperty.trim().equalsIgnoreCase("geometry")){
            return featureLinkData.getGeometry().toString();
        }else if(featureProperty.trim().equalsIgnoreCase("sketchFileName")){
            // This name is returned as literal text, not looked up.
            return "sketchFileName";
        }
        return null;
    }

    /**
     * Returns the chosen branch text of the expression, not a boolean.
     */
    public String isFeaturePropertyRelationshipCountAvailable(String featureProperty, String expressions, Map<String, String> featureAttributes){
        String property = getFeaturePropertyRelationshipCount(featureProperty, featureAttributes);
        return evaluateExpression(property, expressions);
    }
}
