/*
 * Holds one voting option: its id and text, the selection value and count as strings, the list of
 * respondents, and two flags. No constructor is declared, so fastjson creates it through the
 * implicit no-argument one and fills it through the setters.
 */
package com.oblavo.babyshow.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 投票
 * 
 */
public class OptionsInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private boolean isReply;
    private String option;
    private String select;
    /**
     * The count is kept as a String, not a number.
     */
    private String selectNumber;
    private ArrayList<OptionReplyInfo> optionReplyList;
    /**
     * Explicitly false, the same as the default. It is toggled through setSelected, whose name
     * drops the is prefix, unlike isIsshowSelect for isshowSelect.
     */
    private boolean isSelected = false;
    private boolean isshowSelect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public String getSelectNumber() {
        return selectNumber;
    }

    public void setSelectNumber(String selectNumber) {
        this.selectNumber = selectNumber;
    }

    public ArrayList<OptionReplyInfo> getOptionReplyList() {
        return optionReplyList;
    }

    public void setOptionReplyList(ArrayList<OptionReplyInfo> optionReplyList) {
        this.optionReplyList = optionReplyList;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isIsshowSelect() {
        return isshowSelect;
    }

    public void setIsshowSelect(boolean isshowSelect) {
        this.isshowSelect = isshowSelect;
    }

}
