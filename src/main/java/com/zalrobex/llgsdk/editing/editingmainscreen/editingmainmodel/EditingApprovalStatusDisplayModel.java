/*
 * Mutable holder of the values shown for an edited feature's approval status: names, redline and
 * survey markers, approval status, created and last-edited text, and publish status. Every
 * accessor simply reads or writes a field without checks. publishStatus starts as "none" and every
 * other field starts null or false until set. toString leaves out the original name,
 * FEATURE_IS_REDLINE and isSurvey.
 */
package com.zalrobex.llgsdk.editing.editingmainscreen.editingmainmodel;

public class EditingApprovalStatusDisplayModel {

    /* publishStatus values:
    "In Progress,Complete,Ready To Publish,Published,none"
     */
    private String mDisplayName,mOriginalName;

    /**
     * Boolean flag kept apart from the string FEATURE_IS_REDLINE below; the two are never
     * synchronised.
     */
    private boolean isRedline;

    /**
     * Dates and user are stored as plain text and never parsed or validated here.
     */
    private String LLG_APPR_STATUS, LLG_LAST_EDITED_DATE, LLG_CREATED_DATE, LLG_CREATED_USER;

    /**
     * Defaults to "none", and setPublishStatus accepts any string, including values outside the
     * listed ones.
     */
    private String publishStatus = "none";
    private String FEATURE_IS_REDLINE,isSurvey;

    public EditingApprovalStatusDisplayModel() {
        //default model
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public boolean isRedline() {
        return isRedline;
    }

    public String getLLG_APPR_STATUS() {
        return LLG_APPR_STATUS;
    }

    public String getLLG_LAST_EDITED_DATE() {
        return LLG_LAST_EDITED_DATE;
    }

    public String getLLG_CREATED_DATE() {
        return LLG_CREATED_DATE;
    }

    public String getLLG_CREATED_USER() {
        return LLG_CREATED_USER;
    }

    public String getPublishStatus() {
        return publishStatus;
    }

    public void setDisplayName(String mDisplayName) {
        this.mDisplayName = mDisplayName;
    }

    public void setFEATURE_IS_REDLINE(String FEATURE_IS_REDLINE) {
        this.FEATURE_IS_REDLINE = FEATURE_IS_REDLINE;
    }

    public String getFEATURE_IS_REDLINE() {
        return FEATURE_IS_REDLINE;
    }

    public void setLLG_APPR_STATUS(String LLG_APPR_STATUS) {
        this.LLG_APPR_STATUS = LLG_APPR_STATUS;
    }

    public void setLLG_CREATED_DATE(String LLG_CREATED_DATE) {
        this.LLG_CREATED_DATE = LLG_CREATED_DATE;
    }

    public void setLLG_CREATED_USER(String LLG_CREATED_USER) {
        this.LLG_CREATED_USER = LLG_CREATED_USER;
    }

    public void setLLG_LAST_EDITED_DATE(String LLG_LAST_EDITED_DATE) {
        this.LLG_LAST_EDITED_DATE = LLG_LAST_EDITED_DATE;
    }

    public String getOriginalName() {
        return mOriginalName;
    }

    public void setOriginalName(String mOriginalName) {
        this.mOriginalName = mOriginalName;
    }

    public void setPublishStatus(String publishStatus) {
        this.publishStatus = publishStatus;
    }

    public void setRedline(boolean redline) {
        isRedline = redline;
    }

    public String getIsSurvey() {
        return isSurvey;
    }

    public void setIsSurvey(String isSurvey) {
        this.isSurvey = isSurvey;
    }

    /**
     * Null fields print as the text null.
     */
    @Override
    public String toString() {
        return "EditingApprovalStatusDisplayModel{" +
                "name='" + mDisplayName + '\'' +
                ", isRedline=" + isRedline +
                ", LLG_APPR_STATUS='" + LLG_APPR_STATUS + '\'' +
                ", LLG_LAST_EDITED_DATE='" + LLG_LAST_EDITED_DATE + '\'' +
                ", LLG_CREATED_DATE='" + LLG_CREATED_DATE + '\'' +
                ", LLG_CREATED_USER='" + LLG_CREATED_USER + '\'' +
                ", publishStatus='" + publishStatus + '\'' +
                '}';
    }
}
