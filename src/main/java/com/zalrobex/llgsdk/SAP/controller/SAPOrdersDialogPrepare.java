/*
 * Turns SAP work orders into the strings and detail flags shown in list dialogs, and maps a
 * selected row back to an order, operation, equipment or functional location. Orders come either
 * from a map refreshed from the shared SAPAdapter by updateOrders, or from an array passed to
 * ordersForDialogDisplayForSAPId and kept as a list. On each lookup, ordersIsNativeList picks that
 * list when it exists, and the map otherwise. Map lookups find an order by counting entries in
 * iteration order. updateOrders must run before any map lookup, since the map starts null.
 */
package com.zalrobex.llgsdk.SAP.controller;

import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.SAP.model.SAPEquipment;
import com.zalrobex.llgsdk.SAP.model.SAPFunctionalLocation;
import com.zalrobex.llgsdk.SAP.model.SAPOrder;
import com.zalrobex.llgsdk.SAP.util.SAPAdapter;
import com.zalrobex.llgsdk.SAP.view.SAPOperation;
import com.zalrobex.llgsdk.SAP.view.SAPSetupDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row lookups depend on the orders loaded into this instance, so the list dialog and its follow-up
 * detail dialogs must share one instance for their row numbers to agree.
 */
public class SAPOrdersDialogPrepare {

    /**
     * updateOrders replaces this map as a whole, and it is null until then. HashMap iteration
     * order is unspecified but repeats across loops over an unchanged map, which is what lets each
     * method here treat the nth entry as dialog row n.
     */
    private HashMap<String, SAPOrder> orders;

    /**
     * Holds the orders passed to ordersForDialogDisplayForSAPId, in array order. It is created on
     * first use and afterwards cleared and refilled, so the same list object persists across
     * calls.
     */
    private List<SAPOrder> ordersSingleSAP;

    /**
     * Slots of the order attribute array filled by loadAttributesArrayForOrder; callers size both
     * the string array and the flag array to SAP_ATTR_NUM_ENTRIES (8), so a new slot also means
     * raising that count.
     */
    public static final int SAP_ATTR_ID_INDEX = 0;
    public static final int SAP_ATTR_PERSON_INDEX = 1;
    public static final int SAP_ATTR_DESCRIPTION_INDEX = 2;
    public static final int SAP_ATTR_REF_EQUIP_ID_INDEX = 3;
    public static final int SAP_ATTR_REF_FUNCLOC_ID_INDEX = 4;
    public static final int SAP_ATTR_ALL_EQUIP_INDEX = 5;
    public static final int SAP_ATTR_ALL_FUNCLOC_INDEX = 6;
    public static final int SAP_ATTR_ALL_OPERATIONS_INDEX = 7;

    /**
     * OPERATION_ATTR_NUM_ENTRIES covers the OP_ATTR indices 0 to 3, and SAP_ATTR_NUM_ENTRIES
     * covers the SAP_ATTR indices 0 to 7.
     */
    public static final int OPERATION_ATTR_NUM_ENTRIES = 4;
    public static final int SAP_ATTR_NUM_ENTRIES = 8;

    public static final int OP_ATTR_ID_INDEX = 0;
    public static final int OP_ATTR_DESCRIPTION_INDEX = 1;
    public static final int OP_ATTR_FUNCLOC_ID_INDEX = 2;
    public static final int OP_ATTR_REF_EQUIP_ID_INDEX = 3;

    /**
     * Resolves a string resource through Globals.llgActivitycontext, so that context must be set
     * before any operation-attribute strings are built.
     */
    private String strResourceToStr(int strId) {
        return Globals.llgActivitycontext.getResources().getString(strId);
    }

    // remove leading zeroes but leave one 0 remaining if the string is all 0s
    private String leadingZeroesRemovedFrom(String source) {
        // Examples: "000123" becomes "123" and "0100" becomes "100", while "0000" becomes "0"
        // because the lookahead rejects a match that would reach the end. "" has no leading 0 and
        // comes back unchanged. A null source throws NullPointerException.
        String regex = "^0+(?!$)";

        return source.replaceFirst(regex, "");
    }

    /**
     * Writes display text into outAttrArray and only ever sets flags in outHasDetail to true, so
     * the caller must clear the flags first. A reference id of "000" strips to "0", which still
     * counts as present. When a list is null, its text slot is not written at all and keeps
     * whatever the caller's array held. An empty list gives the bare label, with no count and no
     * detail flag.
     */
    private void loadAttributesArrayForOrder(SAPOrder order, String[] outAttrArray, boolean[] outHasDetail) {
        outAttrArray[SAP_ATTR_ID_INDEX] = String.format("ID: %s", leadingZeroesRemovedFrom(order.orderId));
        outAttrArray[SAP_ATTR_PERSON_INDEX] = String.format("Person: %s", leadingZeroesRemovedFrom(order.personId));
        outAttrArray[SAP_ATTR_DESCRIPTION_INDEX] = String.format("Description: %s", order.description);

        String equipRefID = leadingZeroesRemovedFrom(order.referenceEquipmentId);
        outAttrArray[SAP_ATTR_REF_EQUIP_ID_INDEX] = String.format("Ref.Equipment: %s", equipRefID);
        if (equipRefID != null && equipRefID.length() > 0) {
            outHasDetail[SAP_ATTR_REF_EQUIP_ID_INDEX] = true;
        }

        String fucLocRefID = leadingZeroesRemovedFrom(order.referenceFunctionalLocationId);
        outAttrArray[SAP_ATTR_REF_FUNCLOC_ID_INDEX] = String.format("Ref.Func.Loc: %s", fucLocRefID);
        if (fucLocRefID != null && fucLocRefID.length() > 0) {
            outHasDetail[SAP_ATTR_REF_FUNCLOC_ID_INDEX] = true;
        }

        ArrayList<SAPEquipment> equipList = order.equipments;
        if (equipList != null) {
            int numEquip = equipList.size();
            if (numEquip > 0) {
                outAttrArray[SAP_ATTR_ALL_EQUIP_INDEX] = String.format("All Equipment: Found %d", numEquip);
                outHasDetail[SAP_ATTR_ALL_EQUIP_INDEX] = true;
            } else {
                outAttrArray[SAP_ATTR_ALL_EQUIP_INDEX] = "All Equipment";
            }
        }

        ArrayList<SAPFunctionalLocation> funclocList = order.functionalLocations;
        if (funclocList != null) {
            int numFuncLocs = funclocList.size();
            if (numFuncLocs > 0) {
                outAttrArray[SAP_ATTR_ALL_FUNCLOC_INDEX] = String.format("All Func. Loc.: Found %d", numFuncLocs);
                outHasDetail[SAP_ATTR_ALL_FUNCLOC_INDEX] = true;
            } else {
                outAttrArray[SAP_ATTR_ALL_FUNCLOC_INDEX] = "All Func. Loc.";
            }
        }

        ArrayList<SAPOperation> operationsList = order.operations;
        if (operationsList != null) {
            int numOperations = operationsList.size();
            if (numOperations > 0) {
                outAttrArray[SAP_ATTR_ALL_OPERATIONS_INDEX] = String.format("All Operations: Found %d", numOperations);
                outHasDetail[SAP_ATTR_ALL_OPERATIONS_INDEX] = true;
            } else {
                outAttrArray[SAP_ATTR_ALL_OPERATIONS_INDEX] = "All Operations";
            }
        }
    }

    public boolean updateOrders() {
        SAPAdapter adapter = SAPAdapter.sharedInstance();
        // The adapter and the user name are both fetched on every call, so a changed user name
        // takes effect on the next refresh. Replacing the map can reorder its rows, so any row
        // index taken from an earlier ordersForDialogDisplay result must be refreshed as well.
        String userid = SAPSetupDialog.get_SAP_UserName();

        // If the refresh fails, the map is replaced by an empty one, so the dialog lists no orders
        // rather than the previous ones, and false tells the caller.
        boolean updated = adapter.updateOrdersForUserId(userid);
        if (updated)
            orders = adapter.getOrdersForUserId(userid);
        else
            // fallback just in case
            orders = new HashMap<String, SAPOrder>();
        return updated;
    }

    /*
     * keeps the given orders for later lookups and returns their display strings
     */
    public String[] ordersForDialogDisplayForSAPId(SAPOrder[] singleSAPIdOrders) {
        if (ordersSingleSAP == null) {
            ordersSingleSAP = new ArrayList<SAPOrder>();
        } else {
            ordersSingleSAP.clear();
        }

        // Copies the orders in the same order as the returned strings, so row i of the result is
        // ordersSingleSAP.get(i) in the native-list lookups. A null array throws here, and an
        // empty one yields an empty list and an empty result.
        Collections.addAll(ordersSingleSAP, singleSAPIdOrders);

        List<String> strList = new ArrayList<String>();

        for (SAPOrder order : singleSAPIdOrders) {
            // Example: orderId "000045" with description "Pump check" gives "45: Pump check".
            String orderString = String.format("%s: %s", leadingZeroesRemovedFrom(order.orderId), order.description);
            strList.add(orderString);
        }

        return strList.toArray(new String[strList.size()]);
    }

    /*
     * fill the array with strings for each order that is being displayed in the dialog
     */
    public String[] ordersForDialogDisplay() {
        // Needs updateOrders to have run, since orders is null until then. Rows follow map
        // iteration order, which the positional loops in the other methods repeat, so row n here
        // is the entry they reach at index n. An empty map gives an empty array.
        List<String> strList = new ArrayList<String>();

        for (Map.Entry<String, SAPOrder> entry : orders.entrySet()) {
            String orderString = String.format("%s: %s", leadingZeroesRemovedFrom(entry.getValue().orderId), entry.getValue().description);
            strList.add(orderString);
        }

        return strList.toArray(new String[strList.size()]);
    }

    public void orderAttributesForDialogDisplay(int selectedRowIndex,
                                                String[] outOrderAttrArray,
                                                boolean[] outOrderAttrHasDetail,
                                                boolean ordersIsNativeList) {
        int index = 0;
        // Clears every flag because loadAttributesArrayForOrder only sets them; otherwise flags
        // from the previously shown order would remain.
        for (int i = 0; i < SAP_ATTR_NUM_ENTRIES; i++) {
            outOrderAttrHasDetail[i] = false;
        }

        // If the flag is set but no list was ever loaded, this falls through to the map. In the
        // list branch an out-of-range row throws IndexOutOfBoundsException. In the map branch it
        // matches nothing, leaving cleared flags and untouched strings.
        if (ordersIsNativeList && ordersSingleSAP != null) {
            SAPOrder v = ordersSingleSAP.get(selectedRowIndex);

            loadAttributesArrayForOrder(v, outOrderAttrArray, outOrderAttrHasDetail);
        } else {

            // The loop continues past the match, but at most one entry can match because index
            // rises by one per entry.
            for (Map.Entry<String, SAPOrder> entry : orders.entrySet()) {
                if (selectedRowIndex == index) {
                    SAPOrder order = entry.getValue();

                    loadAttributesArrayForOrder(order, outOrderAttrArray, outOrderAttrHasDetail);
                }
                index++;
            }
        }
    }

    /**
     * outOpAttrHasDetail is only ever set to false here, so pass the array from
     * operationAttributesHasDetail, where the two id rows start as true. In the list branch, an
     * order with no operation list gives an empty array. Returns null when the map has no such
     * order or it has no operations. An out-of-range selectedRowIndex throws
     * IndexOutOfBoundsException.
     */
    public String[] operationAttributesForDialogDisplay(int orderIndex, int selectedRowIndex,
                                                        boolean ordersIsNativeList, boolean[] outOpAttrHasDetail) {
        int index = 0;
        if (ordersIsNativeList && ordersSingleSAP != null) {
            SAPOrder order = ordersSingleSAP.get(orderIndex);

            List<SAPOperation> operations = order.operations;
            if (operations != null) {
                SAPOperation op = operations.get(selectedRowIndex);

                String[] outOrderAttrArray = new String[OPERATION_ATTR_NUM_ENTRIES];

                String description = String.format("Activity ID: %s", op.activityId);
                outOrderAttrArray[OP_ATTR_ID_INDEX] = description;

                description = String.format("Description: %s", op.description);
                outOrderAttrArray[OP_ATTR_DESCRIPTION_INDEX] = description;

                // Only this label comes from string resources via strResourceToStr. The
                // functional-location id is shown as stored, while the equipment id below has its
                // leading zeroes stripped.
                description = String.format("%s: %s", strResourceToStr(R.string.label_funclocation), op.functionalLocationId);
                outOrderAttrArray[OP_ATTR_FUNCLOC_ID_INDEX] = description;

                description = String.format("Equipment: %s", leadingZeroesRemovedFrom(op.equipmentId));
                outOrderAttrArray[OP_ATTR_REF_EQUIP_ID_INDEX] = description;

                // An empty id clears that row's detail flag; a non-empty id leaves the flag as the
                // caller passed it.
                if (op.functionalLocationId.length() == 0) {
                    outOpAttrHasDetail[OP_ATTR_FUNCLOC_ID_INDEX] = false;
                }

                if (op.equipmentId.length() == 0) {
                    outOpAttrHasDetail[OP_ATTR_REF_EQUIP_ID_INDEX] = false;
                }

                return outOrderAttrArray;
            }
            return new String[0];
        }
        // The map branch counts entries until it reaches orderIndex, then builds the same four
        // strings as the list branch.
        for (Map.Entry<String, SAPOrder> entry : orders.entrySet()) {
            if (orderIndex == index) {
                SAPOrder order = entry.getValue();

                List<SAPOperation> operations = order.operations;
                if (operations == null) return null;

                SAPOperation op = operations.get(selectedRowIndex);

                String[] outOrderAttrArray = new String[OPERATION_ATTR_NUM_ENTRIES];

                String description = String.format("Activity ID: %s", op.activityId);
                outOrderAttrArray[OP_ATTR_ID_INDEX] = description;

                description = String.format("Description: %s", op.description);
                outOrderAttrArray[OP_ATTR_DESCRIPTION_INDEX] = description;

                description = String.format("%s: %s", strResourceToStr(R.string.label_funclocation), op.functionalLocationId);
                outOrderAttrArray[OP_ATTR_FUNCLOC_ID_INDEX] = description;

                description = String.format("Equipment: %s", leadingZeroesRemovedFrom(op.equipmentId));
                outOrderAttrArray[OP_ATTR_REF_EQUIP_ID_INDEX] = description;

                if (op.functionalLocationId.length() == 0) {
                    outOpAttrHasDetail[OP_ATTR_FUNCLOC_ID_INDEX] = false;
                }

                if (op.equipmentId.length() == 0) {
                    outOpAttrHasDetail[OP_ATTR_REF_EQUIP_ID_INDEX] = false;
                }

                return outOrderAttrArray;

            }
            index++;
        }
        return null;
    }

    /**
     * Returns a fresh array [false, false, true, true]. The activity id and description rows never
     * have detail, while the functional-location and equipment rows start with detail until
     * operationAttributesForDialogDisplay clears one for an empty id.
     */
    public boolean[] operationAttributesHasDetail() {
        boolean[] ret = new boolean[OPERATION_ATTR_NUM_ENTRIES];
        for (int i = 0; i < OPERATION_ATTR_NUM_ENTRIES; i++) {
            if (i == OP_ATTR_FUNCLOC_ID_INDEX || i == OP_ATTR_REF_EQUIP_ID_INDEX)
                ret[i] = true;
            else
                ret[i] = false;
        }
        return ret;
    }

    /**
     * Lists raw operation descriptions without formatting, in operation-list order, so row i is
     * operation i for the id lookups below. A null operation list gives an empty array in the list
     * branch but null in the map branch; an orderIndex past the map's end also gives null.
     */
    public String[] operationsForDialogDisplay(int orderIndex, boolean ordersIsNativeList) {
        int index = 0;
        if (ordersIsNativeList && ordersSingleSAP != null) {
            SAPOrder order = ordersSingleSAP.get(orderIndex);

            List<SAPOperation> operations = order.operations;
            if (operations != null) {
                int n = operations.size();
                String[] operationStrings = new String[n];

                for (int i = 0; i < n; i++) {
                    SAPOperation op = operations.get(i);

                    operationStrings[i] = op.description;
                }

                return operationStrings;
            }
            return new String[0];
        }
        for (Map.Entry<String, SAPOrder> entry : orders.entrySet()) {
            if (orderIndex == index) {
                List<SAPOperation> operations = entry.getValue().operations;
                if (operations == null) return null;

                int n = operations.size();
                String[] operationStrings = new String[n];

                for (int i = 0; i < n; i++) {
                    SAPOperation op = operations.get(i);

                    operationStrings[i] = op.description;
                }

                return operationStrings;
            }
            index++;
        }
        return null;
    }

    /**
     * Returns the equipment id as stored, leading zeroes included, unlike the display strings;
     * selectedOperationIndex is a row from operationsForDialogDisplay. Returns null when the order
     * has no operation list or, in the map branch, when no order sits at orderIndex.
     */
    public String equipmentIDForOperation(int orderIndex, int selectedOperationIndex, boolean ordersIsNativeList) {
        int index = 0;
        if (ordersIsNativeList && ordersSingleSAP != null) {
            SAPOrder order = ordersSingleSAP.get(orderIndex);

            List<SAPOperation> operations = order.operations;
            if (operations != null) {
                SAPOperation op = operations.get(selectedOperationIndex);

                return op.equipmentId;
            }
            return null;
        }
        for (Map.Entry<String, SAPOrder> entry : orders.entrySet()) {
            if (orderIndex == index) {
                List<SAPOperation> operations = entry.getValue().operations;
                if (operations == null) return null;

                SAPOperation op = operations.get(selectedOperationIndex);
                return op.equipmentId;
            }
            index++;
        }
        return null;
    }

    /**
     * Same lookup as equipmentIDForOperation, but returns the operation's functional-location id,
     * also as stored.
     */
    public String functionalLocationIDForOperation(int orderIndex, int selectedOperationIndex, boolean ordersIsNativeList) {
        int index = 0;
        if (ordersIsNativeList && ordersSingleSAP != null) {
            SAPOrder order = ordersSingleSAP.get(orderIndex);

            List<SAPOperation> operations = order.operations;
            if (operations != null) {
                SAPOperation op = operations.get(selectedOperationIndex);

                return op.functionalLocationId;
            }
            return null;
        }
        for (Map.Entry<String, SAPOrder> entry : orders.entrySet()) {
            if (orderIndex == index) {
                List<SAPOperation> operations = entry.getValue().operations;
                if (operations == null) return null;

                SAPOperation op = operations.get(selectedOperationIndex);
                return op.functionalLocationId;
            }
            index++;
        }
        return null;
    }

    public String[] funclocsForDialogDisplay(int orderIndex, boolean ordersIsNativeList) {
        int index = 0;
        if (ordersIsNativeList && ordersSingleSAP != null) {
            SAPOrder order = ordersSingleSAP.get(orderIndex);

            List<SAPFunctionalLocation> funclocList = order.functionalLocations;
            if (funclocList != null) {
                int n = funclocList.size();
                String[] funclocStrings = new String[n];

                for (int i = 0; i < n; i++) {
                    SAPFunctionalLocation fl = funclocList.get(i);

                    // Example: description "Pump house" with id "0000123" gives "Pump house: Sap
                    // Id: 123".
                    funclocStrings[i] = String.format("%s: Sap Id: %s", fl.description, leadingZeroesRemovedFrom(fl.id));
                }

                return funclocStrings;
            }
            return new String[0];
        }
        // In the map branch, an order at orderIndex with a null list does not return; the loop
        // runs to the end and the method yields null.
        for (Map.Entry<String, SAPOrder> entry : orders.entrySet()) {
            if (orderIndex == index) {
                List<SAPFunctionalLocation> funclocList = entry.getValue().functionalLocations;
                if (funclocList != null) {
                    int n = funclocList.size();
                    String[] funclocStrings = new String[n];

                    for (int i = 0; i < n; i++) {
                        SAPFunctionalLocation fl = funclocList.get(i);
                        funclocStrings[i] = String.format("%s: Sap Id: %s", fl.description, leadingZeroesRemovedFrom(fl.id));
                    }

                    return funclocStrings;
                }
            }

            index++;
        }
        return null;
    }

    /**
     * Returns the stored id for a row of funclocsForDialogDisplay. The selected order must have a
     * functional-location list and the row must be in range, otherwise an exception is thrown.
     */
    public String funclocIDFor(int orderIndex, int selectedFunclocIndex, boolean ordersIsNativeList) {
        int index = 0;
        if (ordersIsNativeList && ordersSingleSAP != null) {
            SAPOrder order = ordersSingleSAP.get(orderIndex);

            List<SAPFunctionalLocation> funclocList = order.functionalLocations;

            SAPFunctionalLocation fl = funclocList.get(selectedFunclocIndex);

            return fl.id;
        } else {
            for (Map.Entry<String, SAPOrder> entry : orders.entrySet()) {
                if (orderIndex == index) {
                    List<SAPFunctionalLocation> funclocList = entry.getValue().functionalLocations;

                    SAPFunctionalLocation fl = funclocList.get(selectedFunclocIndex);
                    return fl.id;
                }
                index++;
            }
        }
        return null;
    }

    /**
     * Built like funclocsForDialogDisplay, with the same "description: Sap Id: id" row format and
     * the same empty-array and null results.
     */
    public String[] equipmentsForDialogDisplay(int orderIndex, boolean ordersIsNativeList) {
        int index = 0;
        if (ordersIsNativeList && ordersSingleSAP != null) {
            SAPOrder order = ordersSingleSAP.get(orderIndex);

            List<SAPEquipment> equipList = order.equipments;

            if (equipList != null) {
                int n = equipList.size();
                String[] equipmentsStrings = new String[n];

                for (int i = 0; i < n; i++) {
                    SAPEquipment equip = equipList.get(i);

                    equipmentsStrings[i] = String.format("%s: Sap Id: %s", equip.description, leadingZeroesRemovedFrom(equip.id));
                }

                return equipmentsStrings;
            }
            return new String[0];
        }
        for (Map.Entry<String, SAPOrder> entry : orders.entrySet()) {
            if (orderIndex == index) {
                List<SAPEquipment> equipList = entry.getValue().equipments;
                if (equipList != null) {
                    int n = equipList.size();
                    String[] equipmentsStrings = new String[n];

                    for (int i = 0; i < n; i++) {
                        SAPEquipment equip = equipList.get(i);
                        equipmentsStrings[i] = String.format("%s: Sap Id: %s", equip.description, leadingZeroesRemovedFrom(equip.id));
                    }

                    return equipmentsStrings;
                }
            }

            index++;
        }
        return null;
    }

    /**
     * Returns the stored equipment id for a row of equipmentsForDialogDisplay; as in funclocIDFor,
     * the order must have an equipment list and the row must be in range.
     */
    public String equipmentIDFor(int orderIndex, int selectedEquipmentIndex, boolean ordersIsNativeList) {
        int index = 0;
        if (ordersIsNativeList && ordersSingleSAP != null) {
            SAPOrder order = ordersSingleSAP.get(orderIndex);

            List<SAPEquipment> equipList = order.equipments;
            SAPEquipment equip = equipList.get(selectedEquipmentIndex);

            return equip.id;
        } else {
            for (Map.Entry<String, SAPOrder> entry : orders.entrySet()) {
                if (orderIndex == index) {
                    List<SAPEquipment> equipList = entry.getValue().equipments;
                    SAPEquipment equip = equipList.get(selectedEquipmentIndex);
                    return equip.id;
                }
                index++;
            }
        }
        return null;
    }
}
