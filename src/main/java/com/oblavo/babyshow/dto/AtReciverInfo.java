/*
 * One selectable recipient: an id, a type code, a name, a picture URL and a selection flag, each
 * set through its setter.
 */
package com.oblavo.babyshow.dto;

import java.io.Serializable;

/**
 * 可选的接收者。type "0" teacher, "1" student, "2" class.
 */
public class AtReciverInfo implements Serializable {
	/**
	 * The fixed value keeps serialized instances readable for as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String type;
	private String name;
	private String imgURL;
	/**
	 * It starts false, and its getter is named getSelected rather than isSelected.
	 */
	private boolean selected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
