/*
 * Maps survey status among four forms: option names, display descriptions, ARGB overlay colours
 * and integer approval codes 0 to 4 (0 in progress, 1 awaiting QC from lead, 2 completed, 3 yet to
 * start, 4 on hold). An instance pairs a name, description and colour, and blackLineApprovalCode
 * turns its name into a code. The static methods turn a code back into a name, description, colour
 * or edit permission. Unknown codes fall back to the yet-to-start entries, while an unknown or
 * null name maps to code 0.
 */
package com.zalrobex.llgsdk.companyconfig.model;

public class SurveyStatusOptions {

    public final static String STATUS_OPTION_IN_PROGRESS = "IN_PROGRESS";
    public final static String STATUS_OPTION_AWAIT_QC_LEAD = "AWAIT_APPR";
    public final static String STATUS_OPTION_COMPLETED = "COMPLETED";
    public final static String STATUS_OPTION_YET_TO_START = "YET_TO_START";
    public final static String STATUS_OPTION_ON_HOLD = "ON_HOLD";

    public final static String STATOPTION_DESC_IN_PROGRESS = "Survey In Progress";
    public final static String STATOPTION_DESC_AWAIT_QC_LEAD = "Awaiting QC From Lead";
    public final static String STATOPTION_DESC_COMPLETED = "Survey Completed";
    public final static String STATOPTION_DESC_YET_TO_START = "Yet to Start/New Assigned";
    public final static String STATOPTION_DESC_ON_HOLD = "On hold";


    /**
     * Colours are ARGB ints with alpha in the top byte, e.g. 0x88 is 136 of 255.
     */
    public final static int colorSurveyInProgress = 0x88FFFF00;         // FFFF00 w/ 53% alpha
    public final static int colorAwaitingQCfromLead = 0x6600FF00;               // 00FF00 w/ 40% alpha
    public final static int colorSurveyComplete = 0x6600FFFF;           // 00FFFF w/ 40% alpha
    public final static int colorSurveyCompleteLowQA = 0x6600FF00;      // same as colorAwaitingQCfromLead
    public final static int colorYetToStart = 0x66FF9900;               // FF9900 w/ 40% alpha
    public final static int colorOnHold = 0xAAA0A0A0;                   // A0A0A0 w/ 67% alpha

    public String name;
    public String description;
    /**
     * Per-instance colour from the constructor; the getters below return the shared static
     * constants, not this field.
     */
    public int color;

    public int getColorAwaitingQCFromLead() {
        return colorAwaitingQCfromLead;
    }

    public int getColorOnHold() {
        return colorOnHold;
    }

    public int getColorSurveyComplete() {
        return colorSurveyComplete;
    }

    public int getColorSurveyInProgress() {
        return colorSurveyInProgress;
    }

    public int getColorYetToStart() {
        return colorYetToStart;
    }

    public SurveyStatusOptions(String name, String description, int color) {
        this.name = name;
        this.description = description;
        this.color = color;
    }

    /**
     * A lead can always edit. For others, code 2 follows userHasLowQA, code 4 denies, and codes 0,
     * 1, 3 and any unknown code allow, since edit starts as true. Example: code 2 with
     * userHasLowQA false gives false.
     */
    public static boolean editEnabledWhenBlacklineApprovalCodeIs(int code, boolean isProjectLeadRole, boolean userHasLowQA) {
        boolean edit = true;    // true by default
        if (isProjectLeadRole) {
            edit = true;
        } else if (code == 1) { edit = true; }                  // code==1 ==> Awaiting QC from lead
        else if (code == 2) {edit = userHasLowQA; }             // code==2 ==> only User with Low QA can edit
        else if (code == 4) {edit = false; }                    // code==4 ==> on hold; not for non-leads
        else if (code == 0) {edit = true; }                     // code==0 ==> in progress
        else if (code == 3)  {edit = true; }                    // code==3 ==> Yet to start/new assigned
        return edit;
    }

    /**
     * Code 2 picks the low-QA variant only for users with low QA; codes outside 0 to 4 get the
     * yet-to-start colour, the same as code 3.
     */
    public static int colorForBlackLineApprovalCode(int approvalCode, boolean userHasLowQA) {
        int color = 0;
        if (approvalCode == 1) color = colorAwaitingQCfromLead;
        else if (approvalCode == 2) color = userHasLowQA ? colorSurveyCompleteLowQA : colorSurveyComplete;
        else if (approvalCode == 4) color = colorOnHold;
        else if (approvalCode == 0) color = colorSurveyInProgress;
        else if (approvalCode == 3) color = colorYetToStart;
        else color = colorYetToStart;
        return color;
    }

    /**
     * Names match exactly and case-sensitively, so an unknown name round-trips through
     * optionNameForBlackLineApprovalCode as IN_PROGRESS, not as itself.
     */
    public int blackLineApprovalCode() {
        int code = 0;
        if (name == null) {code = 0;}
        else if (name.equals(STATUS_OPTION_COMPLETED)) { code = 2; }
        else if (name.equals(STATUS_OPTION_IN_PROGRESS)) { code = 0; }        // in progress
        else if (name.equals(STATUS_OPTION_AWAIT_QC_LEAD)) { code = 1; }
        else if (name.equals(STATUS_OPTION_YET_TO_START)) { code = 3; }       // yet to start/new assigned
        else if (name.equals(STATUS_OPTION_ON_HOLD)) { code = 4; }            // on hold
        else {  code = 0;  }
        return code;
    }

    /**
     * Code 2 gives "Survey Completed"; codes outside 0 to 4 give the yet-to-start description.
     */
    public static String optionDescriptionForBlackLineApprovalCode(int approvalCode) {
        String description = null;
        if (approvalCode == 0) description = STATOPTION_DESC_IN_PROGRESS;
        else if (approvalCode == 1) description = STATOPTION_DESC_AWAIT_QC_LEAD;
        else if (approvalCode == 2) description = STATOPTION_DESC_COMPLETED;
        else if (approvalCode == 3) description = STATOPTION_DESC_YET_TO_START;
        else if (approvalCode == 4) description = STATOPTION_DESC_ON_HOLD;
        else description = STATOPTION_DESC_YET_TO_START;
        return description;
    }

    /**
     * Inverse of blackLineApprovalCode for codes 0 to 4, e.g. 1 gives AWAIT_APPR; other codes give
     * YET_TO_START.
     */
    public static String optionNameForBlackLineApprovalCode(int approvalCode) {
        String name = null;
        if (approvalCode == 0) name = STATUS_OPTION_IN_PROGRESS;
        else if (approvalCode == 1) name = STATUS_OPTION_AWAIT_QC_LEAD;
        else if (approvalCode == 2) name = STATUS_OPTION_COMPLETED;
        else if (approvalCode == 3) name = STATUS_OPTION_YET_TO_START;
        else if (approvalCode == 4) name = STATUS_OPTION_ON_HOLD;
        else name = STATUS_OPTION_YET_TO_START;
        return name;
    }

}
