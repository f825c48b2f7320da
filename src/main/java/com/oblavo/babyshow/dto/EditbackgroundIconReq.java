/*
 * Holds the single value EditbackgroundIconAction sends under the multipart key newbackgroundIcon;
 * only the setter fills it.
 */
package com.oblavo.babyshow.dto;

public class EditbackgroundIconReq {
    private String newbackgroundIcon;

    public String getNewbackgroundIcon() {
        return newbackgroundIcon;
    }

    public void setNewbackgroundIcon(String newbackgroundIcon) {
        this.newbackgroundIcon = newbackgroundIcon;
    }
}
