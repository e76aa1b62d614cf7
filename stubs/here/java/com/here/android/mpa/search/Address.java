// Stand-in for the HERE Android SDK class com.here.android.mpa.search.Address: the postal address of a place.
package com.here.android.mpa.search;

import com.google.gson.JsonObject;
import com.here.android.mpa.internal.ServiceData;

public class Address {
    private final String suiteNumberOrName, floorNumber, houseNumber, street, city, district, county;
    private final String stateCode, state, countryCode, countryName, postalCode;

    Address(JsonObject a) {
        suiteNumberOrName = ServiceData.text(a, "suiteNumberOrName");
        floorNumber = ServiceData.text(a, "floorNumber");
        houseNumber = ServiceData.text(a, "houseNumber");
        street = ServiceData.text(a, "street");
        city = ServiceData.text(a, "city");
        district = ServiceData.text(a, "district");
        county = ServiceData.text(a, "county");
        stateCode = ServiceData.text(a, "stateCode");
        state = ServiceData.text(a, "state");
        countryCode = ServiceData.text(a, "countryCode");
        countryName = ServiceData.text(a, "countryName");
        postalCode = ServiceData.text(a, "postalCode");
    }

    public String getSuiteNumberOrName() { return suiteNumberOrName; }
    public String getFloorNumber() { return floorNumber; }
    public String getHouseNumber() { return houseNumber; }
    public String getStreet() { return street; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getCounty() { return county; }
    public String getStateCode() { return stateCode; }
    public String getState() { return state; }
    public String getCountryCode() { return countryCode; }
    public String getCountryName() { return countryName; }
    public String getPostalCode() { return postalCode; }

    /** One line: "house street, postcode city, country", empty parts left out. */
    public String getText() {
        return join(", ", join(" ", houseNumber, street), join(" ", postalCode, city), countryName);
    }

    /** "house street<br/>postcode city", as a place link's vicinity. */
    String vicinity() {
        return join("<br/>", join(" ", houseNumber, street), join(" ", postalCode, city));
    }

    private static String join(String sep, String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (!p.isEmpty()) {
                sb.append(sb.length() > 0 ? sep : "").append(p);
            }
        }
        return sb.toString();
    }
}
