/*
 * Turns HERE SDK route maneuvers into localized instruction text and drawable ids for display.
 * instructionForManeuver is the main path. It formats the maneuver's distance from the route start
 * in the current unit system and looks up the turn and action phrases through the two private
 * lookup methods. For public-transport maneuvers it also reads line and stop names, then picks one
 * format string based on the turn and action pair. iconFromManeuverIcon works on its own and maps
 * an icon constant to an ImgRepo drawable. Every string and the formatting context come from the
 * Activity given to the constructor.
 */
package com.zalrobex.llgsdk.heremaps.navigation.controller;

import android.app.Activity;

import com.here.android.mpa.routing.Maneuver;
import com.here.android.mpa.routing.RouteOptions;
import com.here.android.mpa.routing.TransitManeuver;
import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.heremaps.navigation.util.FormatterUtil;

public class DirectionManeuversPresenter {

    /**
     * Source of every localized string and the context passed to FormatterUtil. Every method
     * except iconFromManeuverIcon dereferences it, so it must be non-null before those calls.
     */
    private Activity mainActivity;

    /**
     * Unit system handed to FormatterUtil. It starts as "metric" and is overwritten from
     * LatLonGO.unitsType at the start of each instructionForManeuver call when that static is
     * non-null. Once copied, the last non-null value stays in force even if the static later
     * becomes null.
     */
    private String mUnitType = "metric";

    /**
     * Only stores the activity. No resources are read until a lookup method runs.
     */
    public DirectionManeuversPresenter(Activity ma) {
        mainActivity = ma;
    }

    /**
     * Resolves an action to its localized phrase through a chain of equality checks. Any action
     * not matched here, or null, falls through to the empty string. instructionForManeuver then
     * inserts that empty text into its template instead of failing.
     */
    private String stringFromManeuverAction(Maneuver.Action maneuverAction) {
        String actionName = "";
        // UNDEFINED reads through getResources().getString while the other branches use
        // Activity.getString. Both resolve the same resource id.
        if (maneuverAction == Maneuver.Action.UNDEFINED) {
            actionName = mainActivity.getResources().getString(R.string.rt_action_undefined);
        } else if (maneuverAction == Maneuver.Action.NO_ACTION) {
            actionName = mainActivity.getString(R.string.rt_no_action_associated_with_the_maneuver);
        } else if (maneuverAction == Maneuver.Action.END) {
            actionName = mainActivity.getString(R.string.rt_end_of_route);
        } else if (maneuverAction == Maneuver.Action.STOPOVER) {
            actionName = mainActivity.getString(R.string.rt_stopover);
        } else if (maneuverAction == Maneuver.Action.JUNCTION) {
            actionName = mainActivity.getString(R.string.rt_junction);
        } else if (maneuverAction == Maneuver.Action.ROUNDABOUT) {
            actionName = mainActivity.getString(R.string.rt_roundabout);
        } else if (maneuverAction == Maneuver.Action.UTURN) {
            actionName = mainActivity.getString(R.string.rt_u_turn);
        } else if (maneuverAction == Maneuver.Action.ENTER_HIGHWAY_FROM_RIGHT) {
            actionName = mainActivity.getString(R.string.rt_enter_highway_from_the_right);
        } else if (maneuverAction == Maneuver.Action.ENTER_HIGHWAY_FROM_LEFT) {
            actionName = mainActivity.getString(R.string.rt_enter_highway_from_the_left);
        } else if (maneuverAction == Maneuver.Action.ENTER_HIGHWAY) {
            actionName = mainActivity.getString(R.string.rt_enter_highway);
        } else if (maneuverAction == Maneuver.Action.LEAVE_HIGHWAY) {
            actionName = mainActivity.getString(R.string.rt_leave_highway);
        } else if (maneuverAction == Maneuver.Action.CHANGE_HIGHWAY) {
            actionName = mainActivity.getString(R.string.rt_change_highway);
        } else if (maneuverAction == Maneuver.Action.CONTINUE_HIGHWAY) {
            actionName = mainActivity.getString(R.string.rt_continue_on_highway);
        } else if (maneuverAction == Maneuver.Action.FERRY) {
            actionName = mainActivity.getString(R.string.rt_board_ferry);
        } else if (maneuverAction == Maneuver.Action.PASS_JUNCTION) {
            actionName = mainActivity.getString(R.string.rt_pass_junction);
        } else if (maneuverAction == Maneuver.Action.HEAD_TO) {
            actionName = mainActivity.getString(R.string.rt_head_to);
        } else if (maneuverAction == Maneuver.Action.PASS_STATION) {
            actionName = mainActivity.getString(R.string.rt_pass_station);
        } else if (maneuverAction == Maneuver.Action.CHANGE_LINE) {
            actionName = mainActivity.getString(R.string.rt_change_line);
        } else if (maneuverAction == Maneuver.Action.INVALID) {
            actionName = mainActivity.getString(R.string.rt_invalid_action);
        }
        return actionName;
    }

    /**
     * Resolves a turn to its localized phrase in the same way as stringFromManeuverAction. An
     * unmatched or null turn returns the empty string. Roundabout exits 1 to 12 each have their
     * own resource, so ROUNDABOUT_3 yields the third-exit phrase.
     */
    private String stringFromManeuverTurn(Maneuver.Turn maneuverTurn) {
        String turnName = "";
        if (maneuverTurn == Maneuver.Turn.UNDEFINED) {
            turnName = mainActivity.getString(R.string.rt_turn_undefined);
        } else if (maneuverTurn == Maneuver.Turn.NO_TURN) {
            turnName = mainActivity.getString(R.string.rt_no_turn_necessary);
        } else if (maneuverTurn == Maneuver.Turn.KEEP_MIDDLE) {
            turnName = mainActivity.getString(R.string.rt_keep_to_the_middle);
        } else if (maneuverTurn == Maneuver.Turn.KEEP_RIGHT) {
            turnName = mainActivity.getString(R.string.rt_keep_right);
        } else if (maneuverTurn == Maneuver.Turn.LIGHT_RIGHT) {
            turnName = mainActivity.getString(R.string.rt_make_light_right_turn);
        } else if (maneuverTurn == Maneuver.Turn.QUITE_RIGHT) {
            turnName = mainActivity.getString(R.string.rt_make_right_turn);
        } else if (maneuverTurn == Maneuver.Turn.HEAVY_RIGHT) {
            turnName = mainActivity.getString(R.string.rt_make_heavy_right_turn);
        } else if (maneuverTurn == Maneuver.Turn.KEEP_LEFT) {
            turnName = mainActivity.getString(R.string.rt_keep_left);
        } else if (maneuverTurn == Maneuver.Turn.LIGHT_LEFT) {
            turnName = mainActivity.getString(R.string.rt_make_light_left_turn);
        } else if (maneuverTurn == Maneuver.Turn.QUITE_LEFT) {
            turnName = mainActivity.getString(R.string.rt_make_left_turn);
        } else if (maneuverTurn == Maneuver.Turn.HEAVY_LEFT) {
            turnName = mainActivity.getString(R.string.rt_make_heavy_left_turn);
        } else if (maneuverTurn == Maneuver.Turn.RETURN) {
            turnName = mainActivity.getString(R.string.rt_make_a_u_turn);
        } else if (maneuverTurn == Maneuver.Turn.ROUNDABOUT_1) {
            turnName = mainActivity.getString(R.string.rt_take_the_first_exit_of_the_roundabout);
        } else if (maneuverTurn == Maneuver.Turn.ROUNDABOUT_2) {
            turnName = mainActivity.getString(R.string.rt_take_the_second_exit_of_the_roundabout);
        } else if (maneuverTurn == Maneuver.Turn.ROUNDABOUT_3) {
            turnName = mainActivity.getString(R.string.rt_take_the_third_exit_of_the_roundabout);
        } else if (maneuverTurn == Maneuver.Turn.ROUNDABOUT_4) {
            turnName = mainActivity.getString(R.string.rt_take_the_fourth_exit_of_the_roundabout);
        } else if (maneuverTurn == Maneuver.Turn.ROUNDABOUT_5) {
            turnName = mainActivity.getString(R.string.rt_take_the_fifth_exit_of_the_roundabout);
        } else if (maneuverTurn == Maneuver.Turn.ROUNDABOUT_6) {
            turnName = mainActivity.getString(R.string.rt_take_the_sixth_exit_of_the_roundabout);
        } else if (maneuverTurn == Maneuver.Turn.ROUNDABOUT_7) {
            turnName = mainActivity.getString(R.string.rt_take_the_seventh_exit_of_the_roundabout);
        } else if (maneuverTurn == Maneuver.Turn.ROUNDABOUT_8) {
            turnName = mainActivity.getString(R.string.rt_take_the_eighth_exit_of_the_roundabout);
        } else if (maneuverTurn == Maneuver.Turn.ROUNDABOUT_9) {
            turnName = mainActivity.getString(R.string.rt_take_the_nineth_exit_of_the_roundabout);
        } else if (maneuverTurn == Maneuver.Turn.ROUNDABOUT_10) {
            turnName = mainActivity.getString(R.string.rt_take_the_tenth_exit_of_the_roundabout);
        } else if (maneuverTurn == Maneuver.Turn.ROUNDABOUT_11) {
            turnName = mainActivity.getString(R.string.rt_take_the_eleventh_exit_of_the_roundabout);
        } else if (maneuverTurn == Maneuver.Turn.ROUNDABOUT_12) {
            turnName = mainActivity.getString(R.string.rt_take_the_twelveth_exit_of_the_roundabout);
        }
        return turnName;

    }

    /**
     * Right-hand and left-hand (_LH) roundabout variants map to separate drawables.
     */
    public int iconFromManeuverIcon(Maneuver.Icon maneuverIcon) {
        // Default returned when no branch matches, including null and any Icon constant not listed
        // below. For example, an icon outside this chain ends up as ic_car_black rather than an
        // exception or a zero id.
        int icon = ImgRepo.ic_car_black;
        if (maneuverIcon == Maneuver.Icon.CHANGE_LINE) {
            icon = ImgRepo.ic_action_change_line;
        } else if (maneuverIcon == Maneuver.Icon.END) {
            icon = ImgRepo.ic_action_end;
        } else if (maneuverIcon == Maneuver.Icon.ENTER_HIGHWAY_LEFT_LANE) {
            icon = ImgRepo.ic_action_enter_highway_left_lane;
        } else if (maneuverIcon == Maneuver.Icon.ENTER_HIGHWAY_RIGHT_LANE) {
            icon = ImgRepo.ic_action_enter_highway_right_lane;
        } else if (maneuverIcon == Maneuver.Icon.FERRY) {
            icon = ImgRepo.ic_action_ferry;
        } else if (maneuverIcon == Maneuver.Icon.GO_STRAIGHT) {
            icon = ImgRepo.ic_action_go_straight;
        } else if (maneuverIcon == Maneuver.Icon.HEAD_TO) {
            icon = ImgRepo.ic_action_head_to;
        } else if (maneuverIcon == Maneuver.Icon.HEAVY_LEFT) {
            icon = ImgRepo.ic_action_heavy_left;
        } else if (maneuverIcon == Maneuver.Icon.HEAVY_RIGHT) {
            icon = ImgRepo.ic_action_heavy_right;
        } else if (maneuverIcon == Maneuver.Icon.HIGHWAY_KEEP_LEFT) {
            icon = ImgRepo.ic_action_highway_keep_left;
        } else if (maneuverIcon == Maneuver.Icon.HIGHWAY_KEEP_RIGHT) {
            icon = ImgRepo.ic_action_highway_keep_right;
        } else if (maneuverIcon == Maneuver.Icon.KEEP_MIDDLE) {
            icon = ImgRepo.ic_action_keep_middle;
        } else if (maneuverIcon == Maneuver.Icon.KEEP_LEFT) {
            icon = ImgRepo.ic_action_keep_left;
        } else if (maneuverIcon == Maneuver.Icon.KEEP_RIGHT) {
            icon = ImgRepo.ic_action_keep_right;
        } else if (maneuverIcon == Maneuver.Icon.LEAVE_HIGHWAY_LEFT_LANE) {
            icon = ImgRepo.ic_action_leave_highway_left_lane;
        } else if (maneuverIcon == Maneuver.Icon.LEAVE_HIGHWAY_RIGHT_LANE) {
            icon = ImgRepo.ic_action_leave_highway_right_lane;
        } else if (maneuverIcon == Maneuver.Icon.LIGHT_LEFT) {
            icon = ImgRepo.ic_action_light_left;
        } else if (maneuverIcon == Maneuver.Icon.LIGHT_RIGHT) {
            icon = ImgRepo.ic_action_light_right;
        } else if (maneuverIcon == Maneuver.Icon.PASS_STATION) {
            icon = ImgRepo.ic_action_pass_station;
        } else if (maneuverIcon == Maneuver.Icon.QUITE_LEFT) {
            icon = ImgRepo.ic_action_quite_left;
        } else if (maneuverIcon == Maneuver.Icon.QUITE_RIGHT) {
            icon = ImgRepo.ic_action_quite_right;
        } else if (maneuverIcon == Maneuver.Icon.ROUNDABOUT_1) {
            icon = ImgRepo.ic_action_roundabout_1;
        } else if (maneuverIcon == Maneuver.Icon.ROUNDABOUT_2) {
            icon = ImgRepo.ic_action_roundabout_2;
        } else if (maneuverIcon == Maneuver.Icon.ROUNDABOUT_3) {
            icon = ImgRepo.ic_action_roundabout_3;
        } else if (maneuverIcon == Maneuver.Icon.ROUNDABOUT_4) {
            icon = ImgRepo.ic_action_roundabout_4;
        } else if (maneuverIcon == Maneuver.Icon.ROUNDABOUT_5) {
            icon = ImgRepo.ic_action_roundabout_5;
        } else if (maneuverIcon == Maneuver.Icon.ROUNDABOUT_6) {
            icon = ImgRepo.ic_action_roundabout_6;
        } else if (maneuverIcon == Maneuver.Icon.ROUNDABOUT_7) {
            icon = ImgRepo.ic_action_roundabout_7;
        } else if (maneuverIcon == Maneuver.Icon.ROUNDABOUT_8) {
            icon = ImgRepo.ic_action_roundabout_8;
        } else if (maneuverIcon == Maneuver.Icon.ROUNDABOUT_9) {
            icon = ImgRepo.ic_action_roundabout_9;
        } else if (maneuverIcon == Maneuver.Icon.ROUNDABOUT_10) {
            icon = ImgRepo.ic_action_roundabout_10;
        } else if (maneuverIcon == Maneuver.Icon.ROUNDABOUT_11) {
            icon = ImgRepo.ic_action_roundabout_11;
        } else if (maneuverIcon == Maneuver.Icon.ROUNDABOUT_12) {
            icon = ImgRepo.ic_action_roundabout_12;
        } else if (maneuverIcon == Maneuver.Icon.ROUNDABOUT_1_LH) {
            icon = ImgRepo.ic_action_roundabout_1_lh;
        } else if (maneuverIcon == Maneuver.Icon.ROUNDABOUT_2_LH) {
            icon = ImgRepo.ic_action_roundabout_2_lh;
        } else if (maneuverIcon == Maneuver.Icon.ROUNDABOUT_3_LH) {
            icon = ImgRepo.ic_action_roundabout_3_lh;
        } else if (maneuverIcon == Maneuver.Icon.ROUNDABOUT_4_LH) {
            icon = ImgRepo.ic_action_roundabout_4_lh;
        } else if (maneuverIcon == Maneuver.Icon.ROUNDABOUT_5_LH) {
            icon = ImgRepo.ic_action_roundabout_5_lh;
        } else if (maneuverIcon == Maneuver.Icon.ROUNDABOUT_6_LH) {
            icon = ImgRepo.ic_action_roundabout_6_lh;
        } else if (maneuverIcon == Maneuver.Icon.ROUNDABOUT_7_LH) {
            icon = ImgRepo.ic_action_roundabout_7_lh;
        } else if (maneuverIcon == Maneuver.Icon.ROUNDABOUT_8_LH) {
            icon = ImgRepo.ic_action_roundabout_8_lh;
        } else if (maneuverIcon == Maneuver.Icon.ROUNDABOUT_9_LH) {
            icon = ImgRepo.ic_action_roundabout_9_lh;
        } else if (maneuverIcon == Maneuver.Icon.ROUNDABOUT_10_LH) {
            icon = ImgRepo.ic_action_roundabout_10_lh;
        } else if (maneuverIcon == Maneuver.Icon.ROUNDABOUT_11_LH) {
            icon = ImgRepo.ic_action_roundabout_11_lh;
        } else if (maneuverIcon == Maneuver.Icon.ROUNDABOUT_12_LH) {
            icon = ImgRepo.ic_action_roundabout_12_lh;
        } else if (maneuverIcon == Maneuver.Icon.START) {
            icon = ImgRepo.ic_action_start;
        } else if (maneuverIcon == Maneuver.Icon.UTURN_LEFT) {
            icon = ImgRepo.ic_action_u_turn_left;
        } else if (maneuverIcon == Maneuver.Icon.UTURN_RIGHT) {
            icon = ImgRepo.ic_action_u_turn_right;
        }
        return icon;
    }

    public String instructionForManeuver(Maneuver maneuver) {

        // Picks up the current global unit setting on every call, so a change to
        // LatLonGO.unitsType shows in the next instruction built.
        if (LatLonGO.unitsType != null) mUnitType = LatLonGO.unitsType;

        // Measured from the start of the route, not from the current position. This fills the "in
        // ..." slot of most templates below.
        String distance = FormatterUtil.formatUnitsForDistance(mainActivity, mUnitType, maneuver.getDistanceFromStart());

        // Both phrases are resolved up front even though some branches use neither. Any turn or
        // action without a mapping becomes an empty string here.
        String turn = stringFromManeuverTurn(maneuver.getTurn());
        String action = stringFromManeuverAction(maneuver.getAction());
        String nextRoadName = maneuver.getNextRoadName();

        // The transit fields default to empty strings so the transit template can still format
        // when the CHANGE_LINE branch is reached outside public-transport mode.
        String lineName = "";
        String terminusName = "";
        String departureStopName = "";
        String arrivalStopName = "";

        // In public-transport mode the maneuver is read as a TransitManeuver to obtain line and
        // stop names. Java throws ClassCastException if the object in that mode is of another
        // Maneuver type.
        if (maneuver.getTransportMode() == RouteOptions.TransportMode.PUBLIC_TRANSPORT) {
            TransitManeuver transitManeuver = (TransitManeuver) maneuver;
            lineName = transitManeuver.getLineName();
            terminusName = transitManeuver.getTerminusStopName();
            departureStopName = transitManeuver.getDepartureStopName();
            arrivalStopName = transitManeuver.getArrivalStopName();
        }

        // Stays empty when no branch below matches. For example, turn UNDEFINED with action
        // JUNCTION, or turn KEEP_LEFT with action ROUNDABOUT, both return "".
        String instruction = "";
        // With an undefined turn the wording depends only on the action. Only the actions checked
        // in this block produce text.
        if (maneuver.getTurn() == Maneuver.Turn.UNDEFINED) {
            if (maneuver.getAction() == Maneuver.Action.ENTER_HIGHWAY_FROM_RIGHT ||
                    maneuver.getAction() == Maneuver.Action.ENTER_HIGHWAY_FROM_LEFT ||
                    maneuver.getAction() == Maneuver.Action.ENTER_HIGHWAY ||
                    maneuver.getAction() == Maneuver
                            .Action.LEAVE_HIGHWAY) {
                // Every occurrence of the localized rt_highway text inside the action phrase is
                // swapped for the next road's name. This makes, say, an enter-highway phrase name
                // the actual road. If the phrase does not contain that text, it passes through
                // unchanged.
                String temp = action.replace(mainActivity.getString(R.string.rt_highway), maneuver
                        .getNextRoadName());
                // The two slots are filled in order: distance first, then the rewritten action
                // phrase.
                instruction = String.format(mainActivity.getString(R.string.rt_in_s_s), distance, temp);
            } else if (maneuver.getAction() == Maneuver.Action.END) {
                // Only the distance is inserted. The destination wording comes entirely from the
                // resource.
                instruction = String.format(mainActivity.getString(R.string.rt_in_s_you_reach_your_destination), distance);
            } else if (maneuver.getAction() == Maneuver.Action.FERRY) {
                // The next road name fills the vessel slot, so the ferry instruction uses whatever
                // name the SDK reports for the next segment.
                instruction = String.format(mainActivity.getString(R.string.rt_in_s_board_the_s),
                        distance, nextRoadName);
            } else if (maneuver.getAction() == Maneuver.Action.UTURN) {
                // Inserts the distance, the U-turn action phrase and the next road name. The turn
                // phrase is not used, since the turn is undefined here.
                instruction = String.format(mainActivity.getString(R.string.rt_in_s_make_s_onto_s), distance, action, nextRoadName);
            } else if ((maneuver.getTransportMode() == RouteOptions.TransportMode.PUBLIC_TRANSPORT &&
                    maneuver.getAction() == Maneuver.Action.PASS_STATION) ||
                    maneuver.getAction() == Maneuver.Action.CHANGE_LINE) {
                // Java's precedence groups the condition as (public transport and PASS_STATION) or
                // CHANGE_LINE. CHANGE_LINE therefore reaches this template in any transport mode,
                // and there the four transit values keep their empty defaults. The distance is not
                // part of this text.
                instruction = String.format(mainActivity.getString(R.string.rt_take_s_at_s_towards_s_and_get_off_s), lineName, departureStopName, terminusName, arrivalStopName);
            } else if (maneuver.getAction() == Maneuver.Action.HEAD_TO) {
                // Uses the same three values as the U-turn case, in the same order, with a
                // different template.
                instruction = String.format(mainActivity.getString(R.string.rt_after_s_head_to_s_s), distance, action, nextRoadName);
            }

        } else if (maneuver.getTurn() == Maneuver.Turn.KEEP_MIDDLE ||
                maneuver.getTurn() == Maneuver.Turn.KEEP_RIGHT ||
                maneuver.getTurn() == Maneuver.Turn.KEEP_LEFT) {
            // The three keep-lane turns share this block, and the action chooses the template.
            // Actions other than JUNCTION, LEAVE_HIGHWAY, the three enter-highway actions and
            // CONTINUE_HIGHWAY leave the instruction empty.
            if (maneuver.getAction() == Maneuver.Action.JUNCTION) {
                // Distance and turn phrase only. The junction wording is fixed in the resource.
                instruction = String.format(mainActivity.getString(R.string.rt_in_s_s_at_junction), distance, turn);
            } else if (maneuver.getAction() == Maneuver.Action.LEAVE_HIGHWAY) {
                // Here the turn phrase leads, followed by distance and action, unlike the other
                // keep-lane templates.
                instruction = String.format(mainActivity.getString(R.string.rt_s_in_s_s), turn, distance, action);
            } else if (maneuver.getAction() == Maneuver.Action.ENTER_HIGHWAY ||
                    maneuver.getAction() == Maneuver.Action.ENTER_HIGHWAY_FROM_LEFT ||
                    maneuver.getAction() == Maneuver.Action.ENTER_HIGHWAY_FROM_RIGHT) {
                // All three enter-highway variants share one template of distance, turn and
                // action. The left and right entry difference shows only through the action
                // phrase.
                instruction = String.format(mainActivity.getString(R.string.rt_in_s_s_and_s), distance, turn, action);
            } else if (maneuver.getAction() == Maneuver.Action.CONTINUE_HIGHWAY) {
                // Continuing on a highway describes how long to stay on it, so it uses the
                // distance to the next maneuver instead of the distance from start. It is
                // formatted with the activity's base context and the same unit type.
                String distanceToNext = FormatterUtil.formatUnitsForDistance(mainActivity.getBaseContext(), mUnitType, maneuver.getDistanceToNextManeuver());
                // Slots are turn, action and distanceToNext. The from-start distance computed
                // earlier is not used in this case.
                instruction = String.format(mainActivity.getString(R.string.rt_s_and_s_for_s), turn, action, distanceToNext);
            }

        } else if (nextRoadName.isEmpty()) {
            // Every turn not handled above lands here or in the branch below: light, quite or
            // heavy left and right, RETURN, NO_TURN and the roundabout exits. With no next road
            // name, only distance and turn are shown.
            instruction = String.format(mainActivity.getString(R.string.rt_in_s_s), distance, turn);

        } else {
            // When a road name exists it is appended to the distance and turn. For example, a
            // ROUNDABOUT_2 turn gives the second-exit phrase followed by the road.
            instruction = String.format(mainActivity.getString(R.string.rt_in_s_s_onto_s), distance, turn, nextRoadName);
        }

        // May be the empty string when a turn and action pair has no template, so callers should
        // be ready to show nothing.
        return instruction;
    }
}
