/*
 * Plain data holder for an operation: an activity id and description, plus the ids and resolved
 * objects of its equipment and functional location.
 */
package com.zalrobex.llgsdk.SAP.view;

import com.zalrobex.llgsdk.SAP.model.SAPEquipment;
import com.zalrobex.llgsdk.SAP.model.SAPFunctionalLocation;

public class SAPOperation {

    public String activityId;
    public String equipmentId;
    public String functionalLocationId;
    public String description;
    public SAPEquipment equipment;
    public SAPFunctionalLocation functionalLocation;

}
