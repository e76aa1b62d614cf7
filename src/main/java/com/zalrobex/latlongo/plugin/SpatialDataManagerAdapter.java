/*
 * Declares Java entry points for a native spatial data manager, grouped into setup, credentials,
 * edits, redlines, blacklines, attachments, queries, geometry and sync. sdmInitialize returns a
 * long handle, and every other method except sdmSetLogLevel takes that handle as its first
 * argument, nativeId. Most results come back as Strings, while tiles and attachments come back as
 * byte arrays and geometry as doubles. The class has no fields, so all state lives behind the
 * handles. Calling any of these methods needs its native implementation to be loaded and linked
 * first; otherwise the JVM throws UnsatisfiedLinkError.
 */
package com.zalrobex.latlongo.plugin;

public class SpatialDataManagerAdapter {

  /* constructor */
  private SpatialDataManagerAdapter() {
  }

  /**
   * Builds a new instance on every call instead of caching one. Because the class has no fields,
   * any instance can serve any handle.
   */
  public static SpatialDataManagerAdapter getInstance() {
    return new SpatialDataManagerAdapter();
  }

  /* native's methods */
  public native long sdmInitialize(String baseUrl, String authentication);

  /**
   * Same as the two-argument overload, plus a config string passed through to the native side.
   */
  public native long sdmInitialize(String baseUrl, String authentication, String config);

  /**
   * Takes a handle obtained from sdmInitialize.
   */
  public native void sdmTerminate(long nativeId);

  /**
   * The only method besides sdmInitialize with no handle parameter, so the log level is not tied
   * to a handle in its signature.
   */
  public native void sdmSetLogLevel(int logLevel);

  /**
   * Sets a boolean flag for one handle. A caller on another thread can use it while a search on
   * that handle is running.
   */
  public native void sdmSetSearchCancel(long nativeId, boolean searchCancel);

  /* Credentials and configuration */
  public native String sdmGetCredentials(long nativeId);
  /**
   * Unlike sdmGetCredentials, this setter also returns a String.
   */
  public native String sdmSetCredentials(long nativeId, String credentials);
  public native String sdmGetConfig(long nativeId);

  /* Mutation */
  public native String sdmAddEdits(long nativeId, String editId, String edits);
  /**
   * Edits, redlines and blacklines share one shape: add and update take an id plus a string
   * payload, delete takes only the id, and each returns a String.
   */
  public native String sdmUpdateEdits(long nativeId, String editId, String edits);
  public native String sdmDeleteEdits(long nativeId, String editId);
  public native String sdmAddRedlines(long nativeId, String redlineId, String redlines);
  public native String sdmUpdateRedlines(long nativeId, String redlineId, String redlines);
  public native String sdmDeleteRedlines(long nativeId, String redlineId);
  public native String sdmAddBlacklines(long nativeId, String blacklineId, String blacklines);
  public native String sdmUpdateBlacklines(long nativeId, String blacklineId, String blacklines);
  public native String sdmDeleteBlacklines(long nativeId, String blacklineId);
  /**
   * Attachments go in as a byte array here. Later reads and deletes address them by a blobId
   * string.
   */
  public native String sdmAddAttachment(long nativeId, byte[] featureIdentifier);
  public native byte[] sdmGetAttachment(long nativeId, String blobId);
  public native String sdmDeleteAttachment(long nativeId, String blobId);

  /* Queries */
  public native String sdmGetEditNames(long nativeId);
  /**
   * Each group pairs a call listing its names with a call fetching one entry by id.
   */
  public native String sdmGetEdits(long nativeId, String editId);
  public native String sdmGetRedlineNames(long nativeId);
  public native String sdmGetRedlines(long nativeId, String redlineId);
  public native String sdmGetBlacklineNames(long nativeId);
  public native String sdmGetBlacklines(long nativeId, String blacklineId);
  /**
   * Takes an array of survey names in one call rather than one name at a time.
   */
  public native String sdmGetBlacklineNamesMatchingSurveyNames(long nativeId, String[] surveyNames);
  public native String sdmGetMapcodes(long nativeId, double x, double y);
  public native String sdmFindFeaturesMatchingMapcode(long nativeId, String layer, double x, double y, double width, double height);
  public native String sdmFindFeaturesMatching(long nativeId, String searchString);
  /**
   * Several method names start with a lower-case "sdmf". JNI binds each method to a native symbol
   * built from the package, class and method name, so renaming a method, the class or its package
   * breaks that binding.
   */
  public native String sdmfindFeaturesMatchingGeocode(long nativeId, String geocode, double x, double y, double width, double height);
  public native int sdmGetSourceSystem(long nativeId, String patternLayerUrl);
  public native String sdmSearchFeaturesAtPoint(long nativeId, double x, double y, double tolerance);
  /**
   * Arguments are positional doubles, so their order here must match the native signature exactly.
   */
  public native String sdmfindFeaturesIntersectingRectangle(long nativeId, double latitude, double longitude, double altitude, double radius, double orientation, String searchString, int maxResultCount);
  public native String sdmFindFeaturesAtPoint(long nativeId, double x, double y, double tolerance, String layer, int maxResultCount);
  public native String sdmfindParentFeatures(long nativeId, String child, long featureId);
  public native String sdmfindChildFeatures(long nativeId, String parent, long featureId, String child);
  /**
   * Tiles are addressed by layer, zoom, x and y. The world variants add the world and universe
   * integers that LayersItem also carries.
   */
  public native byte[] sdmGetTile(long nativeId, String layer, int zoom, int x, int y);
  public native byte[] sdmGetWorldTile(long nativeId, String layer, int world, int universe, int zoom, int x, int y);
  /**
   * Checks for a tile using the same addressing as sdmGetTile, without fetching its bytes.
   */
  public native boolean sdmHasTile(long nativeId, String layer, int zoom, int x, int y);
  public native String sdmGetWorldInfo(long nativeId, String layer, int world, int universe);
  /**
   * Feature ids are passed as long values, as in the parent and child lookups.
   */
  public native String sdmGetFeatureForId(long nativeId, String layer, long featureId);
  public native String sdmFindWorldFeaturesAtPoint(long nativeId, String layer, int world, int universe, double x, double y, double tolerance, int limit);

  /* Geometric Query */
  public native double[] sdmTransformPolygonWithScalefactor(long nativeId, double[] polygons, double scalefactor);
  /**
   * Polygon coordinates pass as flat double arrays, and a transformed array is returned.
   */
  public native double[] sdmTransformPolygonWithRotationAngle(long nativeId, double[] polygons, double angle);
  public native double[] sdmInteractionPointBetweenPointAndLine(long nativeId, double[] points, double[] linePon1, double[] linePon2);
  /**
   * Returns a single double rather than an array.
   */
  public native double sdmShortestDistanceBetweenPointAndLine(long nativeId, double[] points, double[] linePon1, double[] linePon2);

  /* Sync */
  public native String sdmSetupSynchronize(long nativeId);
  /**
   * sdmSetupSynchronize and sdmPollSynchronize return Strings, while sdmApplySynchronize reports
   * only a boolean.
   */
  public native String sdmPollSynchronize(long nativeId);
  public native boolean sdmApplySynchronize(long nativeId);
}
