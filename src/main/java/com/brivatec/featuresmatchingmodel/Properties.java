/*
 * Holds a feature's attribute block as Gson reads it, mapping JSON keys that contain spaces and
 * question marks onto Java field names through @SerializedName. Every value, dates and pressures
 * included, is kept as the raw string from the JSON with no parsing or checks. toString prints all
 * fifteen values on one line.
 */
package com.brivatec.featuresmatchingmodel;

import com.google.gson.annotations.SerializedName;

/**
 * model class representing properties
 */
public class Properties
{

	public String getAssetID()
	{
		return assetID;
	}

	public String getCritical()
	{
		return critical;
	}

	/**
	 * Returns the installation date text exactly as it came in, so the caller has to handle any
	 * date format.
	 */
	public String getDateInstalled()
	{
		return dateInstalled;
	}

	public String getDescription()
	{
		return description;
	}

	public String getDesignPressure()
	{
		return designPressure;
	}

	public String getInspection()
	{
		return inspection;
	}

	public String getManufacturer()
	{
		return manufacturer;
	}

	public String getMaterial()
	{
		return material;
	}

	public String getNominalDiameter()
	{
		return nominalDiameter;
	}

	public String getNormalStatus()
	{
		return normalStatus;
	}

	/**
	 * Pressure values stay strings, so units or empty text pass through unchanged, and comparing
	 * them needs parsing first.
	 */
	public String getPressure()
	{
		return pressure;
	}

	public String getStationNumber()
	{
		return stationNumber;
	}

	public String getStatus()
	{
		return status;
	}

	public String getType()
	{
		return type;
	}

	public String getValveID()
	{
		return valveID;
	}

	public void setAssetID(String assetID)
	{
		this.assetID = assetID;
	}

	public void setCritical(String critical)
	{
		this.critical = critical;
	}

	public void setDateInstalled(String dateInstalled)
	{
		this.dateInstalled = dateInstalled;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setDesignPressure(String designPressure)
	{
		this.designPressure = designPressure;
	}

	public void setInspection(String inspection)
	{
		this.inspection = inspection;
	}

	public void setManufacturer(String manufacturer)
	{
		this.manufacturer = manufacturer;
	}

	public void setMaterial(String material)
	{
		this.material = material;
	}

	public void setNominalDiameter(String nominalDiameter)
	{
		this.nominalDiameter = nominalDiameter;
	}

	public void setNormalStatus(String normalStatus)
	{
		this.normalStatus = normalStatus;
	}

	public void setPressure(String pressure)
	{
		this.pressure = pressure;
	}

	public void setStationNumber(String stationNumber)
	{
		this.stationNumber = stationNumber;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setValveID(String valveID)
	{
		this.valveID = valveID;
	}

	@Override
 	public String toString()
	{
		// Labels here are spaced, lowercase forms such as "asset ID" and "critical?", not the JSON
		// keys, so Gson cannot read this text back. Absent values print as 'null'.
		return 
			"Properties{" + ""
			+ "status = '" + status + '\'' + ""
			+ ",description = '" + description + '\'' + ""
			+ ",critical? = '" + critical + '\'' + ""
			+ ",material = '" + material + '\'' + ""
			+ ",nominal Diameter = '" + nominalDiameter + '\'' + ""
			+ ",date Installed = '" + dateInstalled + '\'' + ""
			+ ",inspection? = '" + inspection + '\'' + ""
			+ ",design Pressure = '" + designPressure + '\'' + ""
			+ ",pressure = '" + pressure + '\'' + ""
			+ ",asset ID = '" + assetID + '\'' + ""
			+ ",valve ID = '" + valveID + '\'' + ""
			+ ",type = '" + type + '\'' + ""
			+ ",manufacturer = '" + manufacturer + '\'' + ""
			+ ",station Number = '" + stationNumber + '\'' + ""
			+ ",normal Status = '" + normalStatus + '\'' + ""
			+ "}";
		}

	/**
	 * JSON keys such as "Asset ID" contain spaces and cannot be Java identifiers, so each field
	 * needs this annotation to be filled. A key spelled differently in the input leaves the field
	 * null.
	 */
	@SerializedName("Asset ID")
	private String assetID;
	/**
	 * The trailing question mark is part of the key and must match the input exactly.
	 */
	@SerializedName("Critical?")
	private String critical;
	@SerializedName("Date Installed")
	private String dateInstalled;
	@SerializedName("Description")
	private String description;
	@SerializedName("Design Pressure")
	private String designPressure;
	@SerializedName("Inspection?")
	private String inspection;
	@SerializedName("Manufacturer")
	private String manufacturer;
	@SerializedName("Material")
	private String material;
	@SerializedName("Nominal Diameter")
	private String nominalDiameter;
	@SerializedName("Normal Status")
	private String normalStatus;
	@SerializedName("Pressure")
	private String pressure;
	@SerializedName("Station Number")
	private String stationNumber;
	@SerializedName("Status")
	private String status;
	/**
	 * Read from its own JSON key "Type", separate from the lowercase "type" on FeaturesItem, so
	 * the two can hold different values.
	 */
	@SerializedName("Type")
	private String type;
	@SerializedName("Valve ID")
	private String valveID;

}
