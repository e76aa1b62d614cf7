package com.zalrobex.mwo.model;

import java.io.Serializable;

/**
 * No field is annotated, so under Gson's default naming the JSON keys are "color", "font" and
 * "title". A missing key leaves its field null, which toString prints as "null".
 */
public class MwoIcon implements Serializable  {

	private static final long serialVersionUID = 1L;

	private String color;

	private String font;

	private String title;

	/**
	 * @return the color
	 */
	public String getColor() {
		return this.color;
	}

	/**
	 * @return the font
	 */
	public String getFont() {
		return this.font;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * @param color the color to set
	 */
	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * @param font the font to set
	 */
	public void setFont(String font) {
		this.font = font;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "{ color: " + this.color + ", font: "+ this.font + ", title: "+ this.title + " }";
	}

}
