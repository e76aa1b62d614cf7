/*
 * Runs the map's measuring tool in one of three kinds chosen by measurementType. Point taps are
 * handled directly: a spot marker is placed, the coordinates are shown and, when a guide target is
 * being chosen or guidance is running, guidance starts toward that point. Distance and area taps
 * go to a lazily built EditingGeometriesProcessing, after which updateResultsAndDisplay re-reads
 * its points and formats the total. Changing kind or cancelling drops that helper, so the next use
 * rebuilds it for the new geometry type. All text output goes through the owning LatLonGO
 * fragment's measurementResultSetText.
 */
package com.zalrobex.llgsdk;

import android.app.Activity;
import android.view.MotionEvent;

import com.zalrobex.llgsdk.editing.editinggeometries.EditingGeometriesProcessing;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.guidance.controller.LlgGuidance;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.heremaps.navigation.util.FormatterUtil;

import java.util.ArrayList;

// Measurement mode: coordinates of a tapped point, polyline distance and polygon area.
public class MeasurementMenuProcessing {

	/**
	 * Starts in point mode. hereMapUtils can be replaced later through setHereMapUtils, but a
	 * helper that already exists keeps the instance it was built with.
	 */
	public MeasurementMenuProcessing(LatLonGO llgFragment, LlgHereMapUtils hereMapUtils){
		
		this.llgFragment = llgFragment;
		mainActivity = llgFragment.getMainActivity();
		this.hereMapUtils=hereMapUtils;
		measurementType = MEASURE_TYPE_CO_ORDS;
	}
	
	public void setHereMapUtils(LlgHereMapUtils hereMapUtils){
		this.hereMapUtils=hereMapUtils;
	}
	
	/**
	 * Holds one of the MEASURE_TYPE_ constants; responseToChangeInMeasurementType ignores a
	 * request for the kind already active.
	 */
	public int measurementType;
	public double latResult=0.0;
	public double lonResult=0.0;
	/**
	 * Set by guideButtonResponse; the next point tap consumes it, engages guidance and clears it.
	 */
	public boolean specifyingGuideTarget=false;
	public boolean awaitFirstPositionReading = false;
	
	private LatLonGO llgFragment = null;
	private Activity mainActivity = null;
	private LlgHereMapUtils hereMapUtils = null;	
	/**
	 * Null until first needed, and set back to null on cancel or change of kind. Methods that must
	 * not create the helper read this field directly instead of calling the accessor.
	 */
	private EditingGeometriesProcessing editingGeometriesProcessing = null; // Does all the work

	// measurementType "enumeration"
	public static final int MEASURE_TYPE_CO_ORDS = 0;
	public static final int MEASURE_TYPE_DISTANCE = 1;
	public static final int MEASURE_TYPE_AREA = 2;

	
	// mCoordinateType "enumeration"
	public static final int mGeoCoordinateMode = 0;
	public static final int mGPSCoordinateMode = 1;
	public static final int mMapcodeMode = 2;

	/**
	 * In point mode this selects the label: the mapcode label for mMapcodeMode, and the
	 * latitude/longitude label otherwise, including mGPSCoordinateMode.
	 */
	public int mCoordinateType = mGeoCoordinateMode;
	
	/**
	 * Shows only the label for the current kind, with no value after it.
	 */
	public void clearNumericalDisplay() {
		String s = null;
        // latitude & longitude coordinate mode is selected
        if(measurementType == MEASURE_TYPE_CO_ORDS) {
            if(mCoordinateType == mMapcodeMode){
                s = mainActivity.getString(
                        R.string.lbl_mapcode);
            }else{
                s = mainActivity.getString(
                        R.string.lbl_lat_long_with_colon);
            }
        }
		if(measurementType == MEASURE_TYPE_DISTANCE) s = mainActivity.getString(
            	R.string.lbl_distance_with_colon);
		if(measurementType == MEASURE_TYPE_AREA) s = mainActivity.getString(
				R.string.lbl_area_with_colon);
		this.llgFragment.measurementResultSetText(s);		
	}
	
	static final boolean SHOW_CARTESIAN_POSITION = false;

	int lineColor = 0xFF303030; // dark grey
	
	/**
	 * The geometry type is fixed from measurementType only at creation. The helper must therefore
	 * be discarded whenever the kind changes, as responseToChangeInMeasurementType does, or the
	 * old type would persist.
	 */
	EditingGeometriesProcessing editingGeometriesProcessing() {
		if(editingGeometriesProcessing==null) {
			
			editingGeometriesProcessing = new EditingGeometriesProcessing(this.llgFragment, this.hereMapUtils);
			editingGeometriesProcessing.setDashedLineEnabled(true);
			editingGeometriesProcessing.setLineColor(lineColor);
			editingGeometriesProcessing.isMeasurement = true;
			
			if(measurementType == MEASURE_TYPE_CO_ORDS) {
				editingGeometriesProcessing.setEditingGeometryType(LlgConstants.REDLINES_TYPE_POINT);
			}
			if(measurementType == MEASURE_TYPE_DISTANCE) {
				editingGeometriesProcessing.setEditingGeometryType(LlgConstants.REDLINES_TYPE_POLYLINE);		
			}
			if(measurementType == MEASURE_TYPE_AREA) {
				editingGeometriesProcessing.setEditingGeometryType(LlgConstants.REDLINES_TYPE_POLYGON);		
			}
		}
		return editingGeometriesProcessing;
	}

	/**
	 * Point mode stores x as latitude and y as longitude and never touches the helper. Other kinds
	 * forward the tap, with its zoom, and then refresh the total.
	 */
	public void OnTapEvent(double x, double y, double zoom) {
		if(measurementType == MEASURE_TYPE_CO_ORDS) {
			latResult = x;
			lonResult = y;
		
			hereMapUtils.removeRedLineSpotMarker();
			hereMapUtils.redlineSpotMarkerShow(x, y, false, false);

			this.llgFragment.measurementResultSetText(
					String.format(mainActivity.getString(R.string.format_coordinates), x, y));
			
			// Because an active guidance session also passes this test, a new tap during guidance
			// engages guidance again for the new point.
			if(specifyingGuideTarget || llgFragment.isGuiding) {
				awaitFirstPositionReading=true;
				specifyingGuideTarget=false;
				this.llgFragment.displayGuidanceDistance();
				llgFragment.engageGuidanceModeForLocation(latResult,lonResult,llgFragment.getNavigationRequestType());
			}
			return;
		} else {
			editingGeometriesProcessing().onTapEvent(x,y,zoom);
			updateResultsAndDisplay();
		}		
	}
	
	public void longPressResponse(double latitude, double longitude) {
		/**
		 * Show the move marker at the touched location and stop panning.
		 * **/
        hereMapUtils.redlineMoveSpotMarkerForTouchOriginShow(latitude,longitude);
		llgFragment.setPanningEnabled(false);	
	}
	
	private String strResourceToStr(int resId) {
		return mainActivity.getResources().getString(resId);
	}
	
	/**
	 * Returns an empty string when neither choosing a target nor guiding. guidance is dereferenced
	 * only when isGuiding is true.
	 */
	public String modeDisplayText(boolean isGuiding, LlgGuidance guidance) {
		// The "Measurement" button says "Choose Target" before guidance mode engaged;
		// after it's engaged it shows the target and the distance to it
		if(specifyingGuideTarget) {
			return strResourceToStr(R.string.label_choose_target);
		}
		else if(isGuiding) {
			String unitsSuffix = "";
			double distanceToTargetInM = guidance.getDistanceToTargetInM();
			unitsSuffix = FormatterUtil.formatUnits(mainActivity, LatLonGO.unitsType, distanceToTargetInM, R.string.format_distance_integer);
			return strResourceToStr(R.string.lbl_target)+(" "+unitsSuffix);
		}
		else return "";
	}
	
	public void undoLatestEntry() {
		// Clear the spot marker first so none is left at an unintended spot
		hereMapUtils.removeRedLineSpotMarker();
		
		// Without a helper there is nothing to undo, but the display is still refreshed; in
		// distance or area mode that shows a total of 0.
		if(editingGeometriesProcessing!=null) {
			editingGeometriesProcessing.undoLatestGeometry();
		}
		updateResultsAndDisplay();
	}
	
	/**
	 * Recomputes from the helper's current points on every call instead of keeping a running
	 * total. Point mode shows only the label, not latResult and lonResult.
	 */
	public void updateResultsAndDisplay() {
		if(this.measurementType == MEASURE_TYPE_CO_ORDS) {

            if(mCoordinateType == mMapcodeMode){
                this.llgFragment.measurementResultSetText(
                        mainActivity.getString(
                                R.string.lbl_mapcode));
            }else{
                this.llgFragment.measurementResultSetText(
                        mainActivity.getString(
                                R.string.lbl_lat_long_with_colon));
            }
		}
		if(this.measurementType == MEASURE_TYPE_DISTANCE) {
			double totalDistance = 0.0;
			if(editingGeometriesProcessing!=null) {				
				ArrayList<LlgLocation> points = editingGeometriesProcessing.getCurrentRedlinePoints(); 
				if(points!=null) {
					// With no helper or no points, the length stays 0.0 and is formatted in
					// LatLonGO.unitsType.
					totalDistance = LlgHereMapUtils.lengthPolyLine(points);			
				}
			}
			String s = FormatterUtil.formatUnits(mainActivity, LatLonGO.unitsType, totalDistance, R.string.format_distance_integer);
        	this.llgFragment.measurementResultSetText(
        			mainActivity.getString(
        			R.string.lbl_distance_with_colon) + s);
		}
		if(this.measurementType == MEASURE_TYPE_AREA) {
			double totalArea = 0.0;
			if(editingGeometriesProcessing!=null) {			
				ArrayList<LlgLocation> points = editingGeometriesProcessing.getCurrentRedlinePoints(); 
				if(points!=null) {
					// A polygon reported invalid by hereMapUtils shows an area of 0; otherwise the
					// area is summed over triangles built from the points.
					if( ! hereMapUtils.isPolygonInvalid()) {
						totalArea = hereMapUtils.measurePolygonAreaInTriangles(						
								points);
					}
				}
			}
			String s = FormatterUtil.formatUnits(mainActivity, LatLonGO.unitsType, totalArea, R.string.format_square);
        	this.llgFragment.measurementResultSetText(
        			mainActivity.getString(
        			R.string.lbl_area_with_colon) + s);
		}
	}
	
	public void cancelButtonResponse() {
		
		// Ends in point mode. The helper is torn down only when hereMapUtils is present.
		if(specifyingGuideTarget) specifyingGuideTarget=false;
		
		if(hereMapUtils != null) {
			hereMapUtils.removeRedLineSpotMarker();
			if(editingGeometriesProcessing != null) {
				editingGeometriesProcessing.cancelButtonResponse();
			}
			editingGeometriesProcessing = null;
		}
		
		// The kind is assigned directly, not through responseToChangeInMeasurementType, so the
		// result label is not reset here.
		this.measurementType = MEASURE_TYPE_CO_ORDS;
	}

	public boolean touchResponseForPointerDragMotion(MotionEvent ev,
			LlgLocation dragOrigin, String dragFeatureJSON,
			float touchAxisMajorLength) {
		// Goes through the lazy accessor, so a drag can create the helper even in point mode,
		// where it is built with the point geometry type.
		return editingGeometriesProcessing().touchResponseForPointerDragMotion(ev,dragOrigin,dragFeatureJSON,touchAxisMajorLength);
	}
	
	public void pointButtonResponse() {
		responseToChangeInMeasurementType(MEASURE_TYPE_CO_ORDS);
	}
	
	public void guideButtonResponse() {
		// Switches to point mode first (a no-op if already there), then arms target selection so
		// the next tap becomes the guidance target.
		pointButtonResponse();
		this.specifyingGuideTarget=true;
		this.llgFragment.displayGuidanceDistance();
	}
	
	public void distanceButtonResponse() {
		responseToChangeInMeasurementType(MEASURE_TYPE_DISTANCE);
	}
	
	public void areaButtonResponse() {
		responseToChangeInMeasurementType(MEASURE_TYPE_AREA);
	}
	
	public void responseToChangeInMeasurementType(int newType) {
		// Pressing the button of the active kind returns here and keeps the entry in progress.
		// Otherwise the helper is terminated, its displayed edits are cleared and reset, and it is
		// dropped so the accessor rebuilds it with the new geometry type.
		if(newType == measurementType) return;
		
		if(this.editingGeometriesProcessing!=null) {
			editingGeometriesProcessing.redLineTerminate();
			editingGeometriesProcessing.clearCurrentlyDisplayedEdits();
			editingGeometriesProcessing.redLinesReset();
			this.editingGeometriesProcessing = null; 
		}
		
		hereMapUtils.removeRedLineSpotMarker();
		measurementType = newType;
		clearNumericalDisplay();
	}
}
