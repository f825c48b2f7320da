/*
 * Holds a guardian's id, name, photo file name, sex and identity code as a plain bean with getters
 * and setters. Beyond the accessors it derives two display values: a head-icon URL built from the
 * photo name and a requested size, and a Chinese relationship label mapped from the identity code.
 */
package com.oblavo.babyshow.dto;

import com.oblavo.babyshow.constant.Constants;

public class GuardianInfo {
	private String id;
	private String name;
	/**
	 * A bare file name, not a URL; getPhotoToUse prepends a size-specific path to it.
	 */
	private String photo;
	private String sex;
	/**
	 * Relationship code kept as a string; getIdentityName maps the codes "1" to "7" to labels.
	 */
	private String identity;
	
	public GuardianInfo(){
		
	}
	
	public GuardianInfo(String id, String name, String photo, String sex,
			String identity) {
		super();
		this.id = id;
		this.name = name;
		this.photo = photo;
		this.sex = sex;
		this.identity = identity;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhoto() {
		return photo;
	}
	
	/**
	 * 获取用于显示的头像
	 */
	public String getPhotoToUse(Constants.HeadIconSize type){
		// An empty or absent photo gives "", so callers can test for "" and skip loading. A type
		// not matched below returns the raw photo name.
		if(photo == null || "".equals(photo))
			return "";
		else if(type == Constants.HeadIconSize.Small)
			return "http://media.example:8181/Pictures/resources/headicon/6060_" + photo;
		else if(type == Constants.HeadIconSize.Middle)
			return "http://media.example:8181/Pictures/resources/headicon/120120_" + photo;
		else if(type == Constants.HeadIconSize.Large)
			return "http://media.example:8181/Pictures/resources/headicon/200200_" + photo;
		else if(type == Constants.HeadIconSize.Original)
			return "http://media.example:8181/Pictures/resources/initalheadicon/" + photo;
		else
			return photo;
	}
	
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	
	/**
	 * Compares with "n".equals(identity), so a null identity matches no branch and null is
	 * returned. Example: "2" gives 母亲, while "8" matches nothing and comes back unchanged as "8".
	 * Note that "5" is 其他 and the codes after it are again specific relatives.
	 */
	public String getIdentityName(){
		if("1".equals(identity)){
			return "父亲";
		}else if("2".equals(identity)){
			return "母亲";
		}else if("3".equals(identity)){
			return "爷爷";
		}else if("4".equals(identity)){
			return "奶奶";
		}else if("5".equals(identity)){
			return "其他";
		}else if("6".equals(identity)){
			return "姥爷";
		}else if("7".equals(identity)){
			return "姥姥";
		}else{
			return identity;
		}
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}
}
