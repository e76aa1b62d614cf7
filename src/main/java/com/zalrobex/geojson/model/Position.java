package com.zalrobex.geojson.model;

import com.google.gson.annotations.JsonAdapter;
import com.zalrobex.commons.parsers.PositionSerializer;

import java.io.Serializable;

/**
 * One GeoJSON position. PositionSerializer and PositionDeserializer write and read it as a number
 * array in longitude, latitude, elevation order, e.g. [10.5, 47.2]. It carries the POSITION type
 * of the geometry table, so GeometrySerializer writes a Position held as a Geometry as that array.
 * The adapter makes a plain Gson write the array too, so that JSON written by Json.to_String
 * (a work order marker's description, say) reads back through Json.to_FeatureModel.
 */
@JsonAdapter(value = PositionSerializer.class)
public class Position extends Geometry implements Serializable {

	private static final long serialVersionUID = 1L;
	private Double longitude;
	private Double latitude;
	private Double elevation;

	public Position() {
		super(GeometryType.POSITION);
	}

	/**
	 * Takes longitude first, the order of a map anchor [lon, lat]; elevation stays null.
	 */
	public Position(Double longitude, Double latitude) {
		this();
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public Double getElevation() {
		return this.elevation;
	}

	public Double getLatitude() {
		return this.latitude;
	}

	public Double getLongitude() {
		return this.longitude;
	}

	public void setElevation(Double elevation) {
		this.elevation = elevation;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "{ longitude: " + this.longitude + ", latitude: " + this.latitude + ", elevation: " + this.elevation + " }";
	}


}
