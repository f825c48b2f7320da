/*
 * A GeneralResp subtype that adds no fields or behaviour of its own.
 */
package com.oblavo.babyshow.dto;

public class EditbackgroundIconResp extends GeneralResp {

	public EditbackgroundIconResp() {
		super();
	}
	
}
