/*
 * Carries what the user entered in the editing menu (name, priority, assignee and a mode) into
 * EditingManager.editingSave and editingSubmit, which pass it unchanged to LatLonGO. The "SAVE"
 * and "SUBMIT" values can only be read through their getters; setSelectedMode takes any string and
 * does not check it against them, so callers should pass one of those getters' results.
 */
package com.zalrobex.llgsdk.editing.editingmvvm.editingmodel;

public class EditingSaveModel {

    private final String SELECTED_MODE_SAVE = "SAVE";
    private final String SELECTED_MODE_SUBMIT = "SUBMIT";
    /**
     * Name to be assigned to selected geometry
     */
    private String name;

    /**
     * Priority to be assigned to selected geometry
     */
    private String priority;

    /**
     *  User the selected geometries are assigned to
     */
    private String assignTo;

    /**
     * Current instruction, SAVE or SUBMIT
     */
    private String SelectedMode;

    public String getSelectedModeSave() {
        return SELECTED_MODE_SAVE;
    }
    public String getSelectedModeSubmit() {
        return SELECTED_MODE_SUBMIT;
    }

    public String getAssignTo() {
        return assignTo;
    }

    public String getName() {
        return name;
    }

    public String getPriority() {
        return priority;
    }


    public String getSelectedMode() {
        return SelectedMode;
    }

    public void setAssignTo(String assignTo) {
        this.assignTo = assignTo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }



    public void setSelectedMode(String selectedMode) {
        SelectedMode = selectedMode;
    }

    /**
     * Prints both mode constants along with the fields, so a log line shows the chosen mode next
     * to the allowed values.
     */
    @Override
    public String toString() {
        return "EditingSaveModel{" +
                "SELECTED_MODE_SAVE='" + SELECTED_MODE_SAVE + '\'' +
                ", SELECTED_MODE_SUBMIT='" + SELECTED_MODE_SUBMIT + '\'' +
                ", name='" + name + '\'' +
                ", priority='" + priority + '\'' +
                ", assignTo='" + assignTo + '\'' +
                ", SelectedMode='" + SelectedMode + '\'' +
                '}';
    }
}
