package com.zalrobex.llgsdk.editing.redline_blackline.blacklines.view;

import com.here.android.mpa.mapping.MapObject;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgConnection;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.ArrayList;

/**
 * The purpose of this class is to help manage the blackLineStack/mapObjectStack system.
 * Note: the stack might not be literal stacks, but just class members that point to an ArrayList.
 * They act like an actual stack by applying rules.
 * <p>
 * For example:
 * 1. the index for blackLineStack and mapObjectStack match
 * 2. Multiple entries in the blackLineStack might be pointing to the same llgUniqueID.
 * <p>
 */
public class BlackLineStackManager {
    private static final String TAG = "BlackLineStackManager";


    /**
     * Set the isVisible field to false for the given blackline and hide its map objects.
     *
     * @param blackLineStack   The blackLineStack containing the blackline to hide
     * @param mapObjectStack   The mapObject stack associated with the blackLineStack.
     * @param blackLineToHide  The LlgBlackline object to hide.
     */
    public static void hideEditObject(
            ArrayList<LlgBlackline> blackLineStack,
            ArrayList<ArrayList<MapObject>> mapObjectStack,
            LlgBlackline blackLineToHide) {


        if (blackLineStack == null)
            return;

        int index = -1;
        int position = 0;
        // The flag is set before the search, so it changes even when the blackline isn't found,
        // though no map objects are then hidden.
        blackLineToHide.isVisible = false;

        //find the index of the blackline to hide (the last match wins, -1 if none)
        for (LlgBlackline blackLine : blackLineStack) {
            if (blackLine.equals(blackLineToHide)) {
                index = position;
            }
            position++;
        }

        //hide its map objects
        if (index >= 0 && index < mapObjectStack.size()) {
            // Relies on the index rule: the map objects for blackLineStack[i] are at
            // mapObjectStack[i].
            for (MapObject mapObject : mapObjectStack.get(index)) {
                mapObject.setVisible(false);


            }
        } else {
            Trace.e(TAG, "mapObjectStack - index out of range");
        }


    }



    /**
     * Private Helper Function
     *
     * @param indexPrevLocation The index to make visible.
     * @param blackLineStack    The blackLineStack
     * @param mapObjectStack    The mapObjectStack
     */
    private static void makeOriginalVisible(
            int indexPrevLocation,
            ArrayList<LlgBlackline> blackLineStack,
            ArrayList<ArrayList<MapObject>> mapObjectStack) {

        // A -1 index, meaning no earlier hidden version was found, returns here without changes,
        // as does any index past the end after removals.
        if (blackLineStack.size() == 0 ||
                blackLineStack.size() <= indexPrevLocation ||
                indexPrevLocation < 0)
            return;


        blackLineStack.get(indexPrevLocation).isVisible = true;


        // Uses the same index in mapObjectStack, relying on the two stacks' indexes matching.
        for (MapObject mapObject : mapObjectStack.get(indexPrevLocation)) {
            mapObject.setVisible(true);

        }

    }

    /**
     * Private Helper Function
     *
     * @param indexPrevLocation index to reinstate connections to.
     * @param blackLineStack    blackLineStack
     * @return a list of the LlgBlackline objects connected to the index to be reinstated
     */
    private static ArrayList<LlgBlackline> reinstateConnectionsToLatestEdit(
            int indexPrevLocation,
            ArrayList<LlgBlackline> blackLineStack) {



        ArrayList<LlgBlackline> connectedBlacklines = new ArrayList<>();

        if (blackLineStack == null ||
                blackLineStack.size() == 0 ||
                blackLineStack.size() <= indexPrevLocation ||
                indexPrevLocation < 0)
            return null;

        //Get the last blackLine in the stack.
        LlgBlackline blackLineLastInStack = blackLineStack.get(blackLineStack.size() - 1);

        //can't re-connect if is line
        if (blackLineLastInStack.isLine())
            return null;


        //get the connections
        ArrayList<LlgConnection> lastConnections = blackLineLastInStack.getConnections();

        //if no connections in last edit, then nothing to re-connect.
        if (lastConnections == null)
            return null;

        //iterate through each connection
        for (LlgConnection connection : lastConnections) {

            //iterate through each black line to find the object it is connected to
            for (LlgBlackline blackLine : blackLineStack) {


                //must be visible and not a deleted blackline.
                if (!blackLine.isVisible || blackLine.isDeleted)
                    continue;

                //When we find the blackLine it is connected to....
                if (blackLine.getLlgUniqueID().equals(connection.uniqueID)) {

                    //restore the connection by creating a new connection object
                    LlgConnection connection1 = new LlgConnection(connection);
                    // The copy points back at the edit being undone. Example: the top edit has ID
                    // A and a connection to B, so B gets a copy of that connection with uniqueID
                    // A.
                    connection1.uniqueID = blackLineLastInStack.getLlgUniqueID();//connect it to the ID of the edit we are trying to undo

                    // Changes the found blackline's own connection list in place, and expects it
                    // to be non-null for every visible, non-deleted match.
                    blackLine.getConnections().add(connection1);


                    // A blackline is added once per matching connection, so it can appear more
                    // than once.
                    connectedBlacklines.add(blackLine);


                }
            }

        }

        return connectedBlacklines;
    }


    /**
     * Private Helper Function
     *
     * @param index         The index in the stack to remove
     * @param blackLineStack The blackLine stack
     * @param mapObjectStack The mapObject stack
     * @param hereMapUtils  The LlgHereMapUtils object
     */
    private static void removeEditAtIndex(int index, ArrayList<LlgBlackline> blackLineStack, ArrayList<ArrayList<MapObject>> mapObjectStack,
                                          LlgHereMapUtils hereMapUtils) {

        //remove the map objects
        if (mapObjectStack != null && mapObjectStack.size() > 0) {

            ArrayList<MapObject> mapObjects = mapObjectStack.get(index);

            //remove all mapobjects
            for (MapObject o : mapObjects) {

                hereMapUtils.removeMapObject(o);
            }

            //remove arrayList if empty
            if (mapObjects.size() == 0) {
                mapObjectStack.remove(index);
                blackLineStack.remove(index);
                return;
            }

            //remove from stack
            mapObjectStack.remove(index);


        }


        //remove from blackLineStack
        blackLineStack.remove(index);
    }


    /**
     * Private Helper Function
     *
     * @param blackLineStack The LlgBlackline stack
     * @param mapObjectStack The mapObject stack
     * @param hereMapUtils  The LlgHereMapUtils object
     */
    private static void removeLatestEdit(ArrayList<LlgBlackline> blackLineStack, ArrayList<ArrayList<MapObject>> mapObjectStack,
                                         LlgHereMapUtils hereMapUtils) {

        //get latest edit on the stack
        LlgBlackline blackLine = blackLineStack.get(blackLineStack.size() - 1);
        // Returns before either stack is touched. A second call in a row then meets the same top
        // edit and also returns.
        if (blackLine.inhibitUndo) {
            return; //cannot undo
        }


        //remove the map objects
        if (mapObjectStack != null && mapObjectStack.size() > 0) {

            // Takes the top of mapObjectStack, which lines up with the top of blackLineStack only
            // while both lists have the same length.
            int index = mapObjectStack.size() - 1;

            ArrayList<MapObject> mapObjects = mapObjectStack.get(index);

            //remove all mapobjects
            for (MapObject o : mapObjects) {


                hereMapUtils.removeMapObject(o);

            }


            //remove from stack
            mapObjectStack.remove(index);

        }

        // The blackline is removed even when mapObjectStack is null or empty.
        blackLineStack.remove(blackLineStack.size() - 1);
    }


    /**
     * Purpose: Brings back to view a previously hidden LlgBlackline object
     *
     * @param blackLineStack      The LlgBlackline stack
     * @param mapObjectStack      The corresponding mapObject stack
     * @param blackLineToUnHide The LlgBlackline object that should be unhidden.
     */
    public static void unHideEditObject(
            ArrayList<LlgBlackline> blackLineStack, ArrayList<ArrayList<MapObject>> mapObjectStack, LlgBlackline blackLineToUnHide) {





        // Same lookup as hideEditObject, but with no null check on the stack.
        int index = -1;
        int position = 0;

        //Set the blackline isVisible to true
        blackLineToUnHide.isVisible = true;


        //find the index of the blackline to unhide (the last match wins, -1 if none)
        for (LlgBlackline blackLine : blackLineStack) {
            if (blackLine.equals(blackLineToUnHide)) {
                index = position;
            }
            position++;
        }

        //Make its map objects visible
        if (index >= 0 && index < mapObjectStack.size()) {
            for (MapObject mapObject : mapObjectStack.get(index)) {
                mapObject.setVisible(true);

            }
        }



    }

    /**
     * Undoes all edits in the blackLineStack with llgUniqueID.
     *
     * @param llgID   The llgUniqueID
     * @param blackLineStack The blackLine stack
     * @param mapObjectStack The mapobject stack
     * @param hereMapUtils  The LlgHereMapUtils object
     * @return The original blackline to be unhidden, if any
     */
    public static LlgBlackline undoAllEditsForID(String llgID, ArrayList<LlgBlackline> blackLineStack,
                                                 ArrayList<ArrayList<MapObject>> mapObjectStack,
                                                 LlgHereMapUtils hereMapUtils) {

        // Indexes are collected in ascending order, which the reverse loop below depends on.
        ArrayList<Integer> indexesNeededToRemove = new ArrayList<>();
        int index = 0;

        //find all the indexes
        for (LlgBlackline blackLine : blackLineStack) {
            if (llgID.equals(blackLine.getLlgUniqueID())) {
                indexesNeededToRemove.add(index);
            }

            index++;
        }

        //remove the extra edits, except for the original
        if (indexesNeededToRemove.size() > 1) {
            // Removes from the highest index down, so the lower indexes still to be removed keep
            // their positions. The loop stops above i = 0, so the first match, the original,
            // stays. Example: matches at 1, 4 and 6 remove 6, then 4, and keep 1.
            for (int i = indexesNeededToRemove.size() - 1; i > 0; i--) {
                //using the private helper function, we can re-use logic for removing edits at the index.
                removeEditAtIndex(indexesNeededToRemove.get(i), blackLineStack, mapObjectStack,
                        hereMapUtils);
            }

        }

        //return at least the original
        if (indexesNeededToRemove.size() >= 1) {
            // The first match sits below every removed index, so its position is unchanged by the
            // removals.
            return blackLineStack.get(indexesNeededToRemove.get(0));
        }


        return null;
    }


    /**
     * Undo the latest black line in the blackLineStack.
     *
     * @param blackLineStack The blackLine stack
     * @param mapObjectStack The mapObject stack
     * @param hereMapUtils      The LlgHereMapUtils object
     * @return ArrayList<LlgBlackline> in case the undo action influences the connections of BlackLine(s) it has
     * removed from the stack
     */
    public static ArrayList<LlgBlackline> undoLatestBlackLine(ArrayList<LlgBlackline> blackLineStack,
                                                              ArrayList<ArrayList<MapObject>> mapObjectStack,
                                                              LlgHereMapUtils hereMapUtils) {

        // A null or empty stack returns null and changes nothing.
        if (blackLineStack == null || blackLineStack.size() == 0)
            return null; //do nothing


        //Get the last blacklineID on the stack
        LlgBlackline lastBlackLine = null;
        lastBlackLine = blackLineStack.get(blackLineStack.size() - 1);

        String lastBlacklineID = lastBlackLine.getLlgUniqueID();
        // Stays -1 when no earlier hidden version matches; makeOriginalVisible ignores -1.
        int preEditedBlackLineIndex = -1;
        int firstPreEditedBlackLineIndex = -1;
        int lastBlacklineEditStatus = lastBlackLine.getEditStatus();

        LlgBlackline secondToLastBlackLine = null;
        //If the LlgBlackline is edit status is 2, grab the second to last already
        if (lastBlacklineEditStatus == 2 && blackLineStack.size() >= 2) {
            secondToLastBlackLine = blackLineStack.get(blackLineStack.size() - 2);
            lastBlacklineID = secondToLastBlackLine.getLlgUniqueID();
        }

        //Populate a list of LlgBlackline objects with the ID
        int index = 0;
        ArrayList<LlgBlackline> preEditedBlackLines = new ArrayList<>();
        for (LlgBlackline blackLine : blackLineStack) {

            // Get all hidden BlackLines with the ID that were edited before, except the last one and those with edit status 4
            if (index != blackLineStack.size() - 1 &&
                    blackLine.getEditStatus() != 4 &&
                    blackLine.isVisible == false && blackLine.getLlgUniqueID().equals(lastBlacklineID)) {

                preEditedBlackLines.add(blackLine);
                preEditedBlackLineIndex = index;
                if (firstPreEditedBlackLineIndex < 0)
                    firstPreEditedBlackLineIndex = index;
            }


            index++;
        }

        ArrayList<LlgBlackline> indirectBlackLineChanges = null;
        //Get the edits right below this edit that are connected to it
        ArrayList<LlgBlackline> backLineConnections = null;
        // Starts just below the top and checks connection to the top entry's own ID, even for
        // status 2.
        for (int i = blackLineStack.size() - 2; i >= 0; i--) {

            LlgBlackline blackline = blackLineStack.get(i);

            //needs to be visible, have edit status 6 & be connected to the last blackline
            if (blackline.isVisible && blackline.getEditStatus() == 6 &&
                    blackline.isConnectedToLLGUID(lastBlackLine.getLlgUniqueID())) {

                if (backLineConnections == null)
                    backLineConnections = new ArrayList<>();;

                backLineConnections.add(blackline);

            } else {

                //connections need to be back to back, so stop at the first one that isn't
                break;
            }
        }

        // With no earlier version to restore, every status only removes the top entry.
        if (preEditedBlackLines.size() == 0) {

            //remove undo edit
            switch (lastBlacklineEditStatus) {
                case 1:
                    removeLatestEdit(blackLineStack, mapObjectStack, hereMapUtils);
                    break;
                case 7:
                    removeLatestEdit(blackLineStack, mapObjectStack, hereMapUtils);
                    break;
                default:
                    //Remove the current BlackLine
                    removeLatestEdit(blackLineStack, mapObjectStack, hereMapUtils);

                    break;

            }


            return null;
        }

        //remove the latest edit(s) and make the previous version visible again
        switch (lastBlacklineEditStatus) {
            case 2:

                //remove this edit and the one below it
                if (blackLineStack.size() >= 3 && secondToLastBlackLine != null) {
                    removeLatestEdit(blackLineStack, mapObjectStack, hereMapUtils);
                    removeLatestEdit(blackLineStack, mapObjectStack, hereMapUtils);
                    makeOriginalVisible(preEditedBlackLineIndex, blackLineStack, mapObjectStack);
                }

                break;

            case 3:

                //needs at least two hidden previous edits
                if (preEditedBlackLines.size() >= 2) {
                    removeLatestEdit(blackLineStack, mapObjectStack, hereMapUtils);
                    makeOriginalVisible(preEditedBlackLineIndex, blackLineStack, mapObjectStack);
                    // Also restores the first hidden earlier version with the same ID.
                    makeOriginalVisible(firstPreEditedBlackLineIndex, blackLineStack, mapObjectStack);
                }

                break;

            case 4:
                // Must run before removeLatestEdit, because it reads the connections and ID of the
                // entry still on top of the stack.
                indirectBlackLineChanges = reinstateConnectionsToLatestEdit(preEditedBlackLineIndex, blackLineStack);
                removeLatestEdit(blackLineStack, mapObjectStack, hereMapUtils);


                makeOriginalVisible(preEditedBlackLineIndex, blackLineStack, mapObjectStack);

                break;

            default:

                // Removes two entries, the top one and the one beneath it.
                removeLatestEdit(blackLineStack, mapObjectStack, hereMapUtils);
                removeLatestEdit(blackLineStack, mapObjectStack, hereMapUtils);


                makeOriginalVisible(preEditedBlackLineIndex, blackLineStack, mapObjectStack);

                break;
        }

        //undo the connected edits as well
        if (backLineConnections != null) {
            for (LlgBlackline blackLine : backLineConnections) {

                // Each call undoes whatever is on top at that moment, once per collected
                // blackline.
                undoLatestBlackLine(blackLineStack, mapObjectStack, hereMapUtils);
            }
        }


        // An empty list becomes null, so callers get either null or a non-empty list.
        if( indirectBlackLineChanges != null && indirectBlackLineChanges.size() == 0)
            return null;

        return indirectBlackLineChanges;
    }
}
