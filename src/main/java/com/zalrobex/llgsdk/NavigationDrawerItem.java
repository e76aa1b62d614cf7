package com.zalrobex.llgsdk;

/**
 * One row of the navigation drawer: its title and its icon. The icon resource also serves as the
 * menu code, which LLGMenuConstants.menuDrawerItemConstant turns into the command to run.
 */
public class NavigationDrawerItem
{
    String itemName;
    int imgResID;

    public NavigationDrawerItem(String itemName, int imgResID)
    {
        this.itemName = itemName;
        this.imgResID = imgResID;
    }

    public int getImgResID()
    {
        return imgResID;
    }

    public String getItemName()
    {
        return itemName;
    }
}
