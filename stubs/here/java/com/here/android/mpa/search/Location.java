// Stand-in for the HERE Android SDK class com.here.android.mpa.search.Location: where a place or
// reverse-geocoded point is, with its address.
package com.here.android.mpa.search;

public class Location {
    private final Address address;

    Location(Address address) {
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }
}
