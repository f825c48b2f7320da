/*
 * Single-field input for EditPhotoAction, holding the value sent under the multipart key
 * newHeadIcon; it is set by the constructor or the setter.
 */
package com.oblavo.babyshow.dto;

public class EditPhotoReq{
    private String newHeadIconPath;

    public EditPhotoReq(){

    }

    public EditPhotoReq(String newHeadIconPath){
        this.newHeadIconPath = newHeadIconPath;
    }

    public String getNewHeadIconPath() {
        return newHeadIconPath;
    }

    public void setNewHeadIconPath(String newHeadIconPath) {
        this.newHeadIconPath = newHeadIconPath;
    }
}
