/*
 * Holds one feature record as Gson fills it from JSON, binding each private field to its
 * @SerializedName key, with a getter and setter per field and a toString that prints every field.
 * Besides plain strings and ints it carries a list of doubles, a list of strings, a geometry
 * object from the geojson library and a nested Properties object, so one parse yields a whole
 * feature with its attribute block.
 */
package com.brivatec.featuresmatchingmodel;

import com.google.gson.annotations.SerializedName;
import com.zalrobex.geojson.model.Geometry;

import java.util.List;

/**
 * model class representing the features item
 */
public class FeaturesItem
{

	/**
	 * Returns the stored list itself, so changes made through it show up in this object and in its
	 * toString.
	 */
	public List<Double> getAnchor()
	{
		return anchor;
	}

	public Geometry getGeometry()
	{
		return geometry;
	}

	public String getId()
	{
		return id;
	}

	public int getInternals()
	{
		return internals;
	}

	public String getLayername()
	{
		return layername;
	}

	public String getMapcode()
	{
		return mapcode;
	}

	public String getMatch()
	{
		return match;
	}

	public int getMaxzoom()
	{
		return maxzoom;
	}

	public int getMinzoom()
	{
		return minzoom;
	}

	public String getName()
	{
		return name;
	}

	public List<String> getOrder()
	{
		return order;
	}

	/**
	 * Null when the JSON has no properties object, so callers reading its fields must check first.
	 */
	public Properties getProperties()
	{
		return properties;
	}

	public int getSchematics()
	{
		return schematics;
	}

	public int getTraceable()
	{
		return traceable;
	}

	public String getType()
	{
		return type;
	}

	public int getUniverse()
	{
		return universe;
	}

	public int getWorld()
	{
		return world;
	}

	public void setAnchor(List<Double> anchor)
	{
		this.anchor = anchor;
	}

	public void setGeometry(Geometry geometry)
	{
		this.geometry = geometry;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setInternals(int internals)
	{
		this.internals = internals;
	}

	public void setLayername(String layername)
	{
		this.layername = layername;
	}

	public void setMapcode(String mapcode)
	{
		this.mapcode = mapcode;
	}

	public void setMatch(String match)
	{
		this.match = match;
	}

	public void setMaxzoom(int maxzoom)
	{
		this.maxzoom = maxzoom;
	}

	public void setMinzoom(int minzoom)
	{
		this.minzoom = minzoom;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setOrder(List<String> order)
	{
		this.order = order;
	}

	public void setProperties(Properties properties)
	{
		this.properties = properties;
	}

	public void setSchematics(int schematics)
	{
		this.schematics = schematics;
	}

	public void setTraceable(int traceable)
	{
		this.traceable = traceable;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setUniverse(int universe)
	{
		this.universe = universe;
	}

	public void setWorld(int world)
	{
		this.world = world;
	}

	@Override
 	public String toString()
	{
		// Fields print in a different order from their declaration, with each value in single
		// quotes, ints and lists included. A missing string or object prints as null inside the
		// quotes, e.g. name = 'null'.
		return 
			"FeaturesItem{" + ""
			+ "match = '" + match + '\'' + ""
			+ ",layername = '" + layername + '\'' + ""
			+ ",type = '" + type + '\'' + ""
			+ ",traceable = '" + traceable + '\'' + ""
			+ ",internals = '" + internals + '\'' + ""
			+ ",mapcode = '" + mapcode + '\'' + ""
			+ ",world = '" + world + '\'' + ""
			+ ",maxzoom = '" + maxzoom + '\'' + ""
			+ ",anchor = '" + anchor + '\'' + ""
			+ ",universe = '" + universe + '\'' + ""
			+ ",schematics = '" + schematics + '\'' + ""
			+ ",name = '" + name + '\'' + ""
			+ ",geometry = '" + geometry + '\'' + ""
			+ ",id = '" + id + '\'' + ""
			+ ",properties = '" + properties + '\'' + ""
			+ ",minzoom = '" + minzoom + '\'' + ""
			+ ",order = '" + order + '\'' + ""
			+ "}";
		}

	/**
	 * The keys equal the field names here, so the annotations pin the JSON keys and keep parsing
	 * working if a field is renamed.
	 */
	@SerializedName("anchor")
	private List<Double> anchor;
	@SerializedName("geometry")
	private Geometry geometry;
	@SerializedName("id")
	private String id;
	/**
	 * The int fields read as 0 when their key is absent from the JSON, so a 0 here cannot be told
	 * apart from a missing value.
	 */
	@SerializedName("internals")
	private int internals;
	@SerializedName("layername")
	private String layername;
	@SerializedName("mapcode")
	private String mapcode;
	@SerializedName("match")
	private String match;
	@SerializedName("maxzoom")
	private int maxzoom;
	@SerializedName("minzoom")
	private int minzoom;
	@SerializedName("name")
	private String name;
	@SerializedName("order")
	private List<String> order;
	@SerializedName("properties")
	private Properties properties;
	@SerializedName("schematics")
	private int schematics;
	@SerializedName("traceable")
	private int traceable;
	@SerializedName("type")
	private String type;
	@SerializedName("universe")
	private int universe;
	@SerializedName("world")
	private int world;
	
}
