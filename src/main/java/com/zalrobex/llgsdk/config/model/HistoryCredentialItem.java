package com.zalrobex.llgsdk.config.model;

/**
 * One row of the login history: the name, server and user joined by '%', and whether the row is
 * checked for deletion (false at first).
 */
public class HistoryCredentialItem {
    private String name;
    private boolean checked = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
