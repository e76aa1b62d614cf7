/*
 * Stand-in for the native spatial data manager library (libsdm): the JNI function of each native
 * method of the app's SpatialDataManagerAdapter. Each one calls the static method
 * of the same name and parameters of the Java class com.zalrobex.sdmstub.Sdm (stubs/sdm/java), which
 * does the work, and returns its result. Built with:
 *   gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux stubs/sdm/sdm.c -o libsdm.so
 */
#include <jni.h>

#define FN(name) JNICALL Java_com_zalrobex_latlongo_plugin_SpatialDataManagerAdapter_##name
#define S "Ljava/lang/String;"

/* The static method of Sdm, looked up through the class loader of the adapter (the caller's). */
static jmethodID sdm(JNIEnv *env, jclass *cls, const char *name, const char *sig)
{
    *cls = (*env)->FindClass(env, "com/zalrobex/sdmstub/Sdm");
    return *cls == NULL ? NULL : (*env)->GetStaticMethodID(env, *cls, name, sig);
}

/* Calls Sdm.<name><sig>(...) with the Java arguments; a pending Java exception passes to the caller. */
#define CALL(Kind, fail, name, sig, ...) \
    jclass c; \
    jmethodID m = sdm(env, &c, name, sig); \
    if (m == NULL) return fail; \
    return (*env)->CallStatic##Kind##Method(env, c, m, __VA_ARGS__)

#define CALL_VOID(name, sig, ...) \
    jclass c; \
    jmethodID m = sdm(env, &c, name, sig); \
    if (m != NULL) (*env)->CallStaticVoidMethod(env, c, m, __VA_ARGS__)

#define STR(name, sig, ...) CALL(Object, NULL, name, sig, __VA_ARGS__)

/* session */

JNIEXPORT jlong FN(sdmInitialize__Ljava_lang_String_2Ljava_lang_String_2)(JNIEnv *env, jobject self, jstring dataDir, jstring tempDir)
{ CALL(Long, 0, "sdmInitialize", "(" S S ")J", dataDir, tempDir); }

JNIEXPORT jlong FN(sdmInitialize__Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2)(JNIEnv *env, jobject self, jstring dataDir, jstring tempDir, jstring deviceInfo)
{ CALL(Long, 0, "sdmInitialize", "(" S S S ")J", dataDir, tempDir, deviceInfo); }

JNIEXPORT void FN(sdmTerminate)(JNIEnv *env, jobject self, jlong h)
{ CALL_VOID("sdmTerminate", "(J)V", h); }

JNIEXPORT void FN(sdmSetLogLevel)(JNIEnv *env, jobject self, jint level)
{ CALL_VOID("sdmSetLogLevel", "(I)V", level); }

JNIEXPORT void FN(sdmSetSearchCancel)(JNIEnv *env, jobject self, jlong h, jboolean cancel)
{ CALL_VOID("sdmSetSearchCancel", "(JZ)V", h, cancel); }

/* credentials and configuration */

JNIEXPORT jstring FN(sdmGetCredentials)(JNIEnv *env, jobject self, jlong h)
{ STR("sdmGetCredentials", "(J)" S, h); }

JNIEXPORT jstring FN(sdmSetCredentials)(JNIEnv *env, jobject self, jlong h, jstring credentials)
{ STR("sdmSetCredentials", "(J" S ")" S, h, credentials); }

JNIEXPORT jstring FN(sdmGetConfig)(JNIEnv *env, jobject self, jlong h)
{ STR("sdmGetConfig", "(J)" S, h); }

/* edits, redlines, blacklines */

JNIEXPORT jstring FN(sdmAddEdits)(JNIEnv *env, jobject self, jlong h, jstring id, jstring json)
{ STR("sdmAddEdits", "(J" S S ")" S, h, id, json); }

JNIEXPORT jstring FN(sdmUpdateEdits)(JNIEnv *env, jobject self, jlong h, jstring id, jstring json)
{ STR("sdmUpdateEdits", "(J" S S ")" S, h, id, json); }

JNIEXPORT jstring FN(sdmDeleteEdits)(JNIEnv *env, jobject self, jlong h, jstring id)
{ STR("sdmDeleteEdits", "(J" S ")" S, h, id); }

JNIEXPORT jstring FN(sdmAddRedlines)(JNIEnv *env, jobject self, jlong h, jstring id, jstring json)
{ STR("sdmAddRedlines", "(J" S S ")" S, h, id, json); }

JNIEXPORT jstring FN(sdmUpdateRedlines)(JNIEnv *env, jobject self, jlong h, jstring id, jstring json)
{ STR("sdmUpdateRedlines", "(J" S S ")" S, h, id, json); }

JNIEXPORT jstring FN(sdmDeleteRedlines)(JNIEnv *env, jobject self, jlong h, jstring id)
{ STR("sdmDeleteRedlines", "(J" S ")" S, h, id); }

JNIEXPORT jstring FN(sdmAddBlacklines)(JNIEnv *env, jobject self, jlong h, jstring id, jstring json)
{ STR("sdmAddBlacklines", "(J" S S ")" S, h, id, json); }

JNIEXPORT jstring FN(sdmUpdateBlacklines)(JNIEnv *env, jobject self, jlong h, jstring id, jstring json)
{ STR("sdmUpdateBlacklines", "(J" S S ")" S, h, id, json); }

JNIEXPORT jstring FN(sdmDeleteBlacklines)(JNIEnv *env, jobject self, jlong h, jstring id)
{ STR("sdmDeleteBlacklines", "(J" S ")" S, h, id); }

/* attachments */

JNIEXPORT jstring FN(sdmAddAttachment)(JNIEnv *env, jobject self, jlong h, jbyteArray data)
{ STR("sdmAddAttachment", "(J[B)" S, h, data); }

JNIEXPORT jbyteArray FN(sdmGetAttachment)(JNIEnv *env, jobject self, jlong h, jstring id)
{ CALL(Object, NULL, "sdmGetAttachment", "(J" S ")[B", h, id); }

JNIEXPORT jstring FN(sdmDeleteAttachment)(JNIEnv *env, jobject self, jlong h, jstring id)
{ STR("sdmDeleteAttachment", "(J" S ")" S, h, id); }

/* queries */

JNIEXPORT jstring FN(sdmGetEditNames)(JNIEnv *env, jobject self, jlong h)
{ STR("sdmGetEditNames", "(J)" S, h); }

JNIEXPORT jstring FN(sdmGetEdits)(JNIEnv *env, jobject self, jlong h, jstring id)
{ STR("sdmGetEdits", "(J" S ")" S, h, id); }

JNIEXPORT jstring FN(sdmGetRedlineNames)(JNIEnv *env, jobject self, jlong h)
{ STR("sdmGetRedlineNames", "(J)" S, h); }

JNIEXPORT jstring FN(sdmGetRedlines)(JNIEnv *env, jobject self, jlong h, jstring id)
{ STR("sdmGetRedlines", "(J" S ")" S, h, id); }

JNIEXPORT jstring FN(sdmGetBlacklineNames)(JNIEnv *env, jobject self, jlong h)
{ STR("sdmGetBlacklineNames", "(J)" S, h); }

JNIEXPORT jstring FN(sdmGetBlacklines)(JNIEnv *env, jobject self, jlong h, jstring id)
{ STR("sdmGetBlacklines", "(J" S ")" S, h, id); }

JNIEXPORT jstring FN(sdmGetBlacklineNamesMatchingSurveyNames)(JNIEnv *env, jobject self, jlong h, jobjectArray names)
{ STR("sdmGetBlacklineNamesMatchingSurveyNames", "(J[" S ")" S, h, names); }

JNIEXPORT jstring FN(sdmGetMapcodes)(JNIEnv *env, jobject self, jlong h, jdouble x, jdouble y)
{ STR("sdmGetMapcodes", "(JDD)" S, h, x, y); }

JNIEXPORT jstring FN(sdmFindFeaturesMatchingMapcode)(JNIEnv *env, jobject self, jlong h, jstring code, jdouble x, jdouble y, jdouble w, jdouble ht)
{ STR("sdmFindFeaturesMatchingMapcode", "(J" S "DDDD)" S, h, code, x, y, w, ht); }

JNIEXPORT jstring FN(sdmFindFeaturesMatching)(JNIEnv *env, jobject self, jlong h, jstring search)
{ STR("sdmFindFeaturesMatching", "(J" S ")" S, h, search); }

JNIEXPORT jstring FN(sdmfindFeaturesMatchingGeocode)(JNIEnv *env, jobject self, jlong h, jstring code, jdouble x, jdouble y, jdouble w, jdouble ht)
{ STR("sdmfindFeaturesMatchingGeocode", "(J" S "DDDD)" S, h, code, x, y, w, ht); }

JNIEXPORT jint FN(sdmGetSourceSystem)(JNIEnv *env, jobject self, jlong h, jstring layer)
{ CALL(Int, 0, "sdmGetSourceSystem", "(J" S ")I", h, layer); }

JNIEXPORT jstring FN(sdmSearchFeaturesAtPoint)(JNIEnv *env, jobject self, jlong h, jdouble x, jdouble y, jdouble tolerance)
{ STR("sdmSearchFeaturesAtPoint", "(JDDD)" S, h, x, y, tolerance); }

JNIEXPORT jstring FN(sdmfindFeaturesIntersectingRectangle)(JNIEnv *env, jobject self, jlong h, jdouble a, jdouble b, jdouble c2, jdouble d, jdouble e, jstring layers, jint max)
{ STR("sdmfindFeaturesIntersectingRectangle", "(JDDDDD" S "I)" S, h, a, b, c2, d, e, layers, max); }

JNIEXPORT jstring FN(sdmFindFeaturesAtPoint)(JNIEnv *env, jobject self, jlong h, jdouble x, jdouble y, jdouble tolerance, jstring layers, jint max)
{ STR("sdmFindFeaturesAtPoint", "(JDDD" S "I)" S, h, x, y, tolerance, layers, max); }

JNIEXPORT jstring FN(sdmfindParentFeatures)(JNIEnv *env, jobject self, jlong h, jstring layer, jlong id)
{ STR("sdmfindParentFeatures", "(J" S "J)" S, h, layer, id); }

JNIEXPORT jstring FN(sdmfindChildFeatures)(JNIEnv *env, jobject self, jlong h, jstring layer, jlong id, jstring relationship)
{ STR("sdmfindChildFeatures", "(J" S "J" S ")" S, h, layer, id, relationship); }

JNIEXPORT jbyteArray FN(sdmGetTile)(JNIEnv *env, jobject self, jlong h, jstring layer, jint zoom, jint x, jint y)
{ CALL(Object, NULL, "sdmGetTile", "(J" S "III)[B", h, layer, zoom, x, y); }

JNIEXPORT jbyteArray FN(sdmGetWorldTile)(JNIEnv *env, jobject self, jlong h, jstring layer, jint universe, jint world, jint zoom, jint x, jint y)
{ CALL(Object, NULL, "sdmGetWorldTile", "(J" S "IIIII)[B", h, layer, universe, world, zoom, x, y); }

JNIEXPORT jboolean FN(sdmHasTile)(JNIEnv *env, jobject self, jlong h, jstring layer, jint zoom, jint x, jint y)
{ CALL(Boolean, JNI_FALSE, "sdmHasTile", "(J" S "III)Z", h, layer, zoom, x, y); }

JNIEXPORT jstring FN(sdmGetWorldInfo)(JNIEnv *env, jobject self, jlong h, jstring layer, jint universe, jint world)
{ STR("sdmGetWorldInfo", "(J" S "II)" S, h, layer, universe, world); }

JNIEXPORT jstring FN(sdmGetFeatureForId)(JNIEnv *env, jobject self, jlong h, jstring layer, jlong id)
{ STR("sdmGetFeatureForId", "(J" S "J)" S, h, layer, id); }

JNIEXPORT jstring FN(sdmFindWorldFeaturesAtPoint)(JNIEnv *env, jobject self, jlong h, jstring layer, jint universe, jint world, jdouble x, jdouble y, jdouble tolerance, jint limit)
{ STR("sdmFindWorldFeaturesAtPoint", "(J" S "IIDDDI)" S, h, layer, universe, world, x, y, tolerance, limit); }

/* geometric queries */

JNIEXPORT jdoubleArray FN(sdmTransformPolygonWithScalefactor)(JNIEnv *env, jobject self, jlong h, jdoubleArray polygon, jdouble factor)
{ CALL(Object, NULL, "sdmTransformPolygonWithScalefactor", "(J[DD)[D", h, polygon, factor); }

JNIEXPORT jdoubleArray FN(sdmTransformPolygonWithRotationAngle)(JNIEnv *env, jobject self, jlong h, jdoubleArray polygon, jdouble angle)
{ CALL(Object, NULL, "sdmTransformPolygonWithRotationAngle", "(J[DD)[D", h, polygon, angle); }

JNIEXPORT jdoubleArray FN(sdmInteractionPointBetweenPointAndLine)(JNIEnv *env, jobject self, jlong h, jdoubleArray point, jdoubleArray line1, jdoubleArray line2)
{ CALL(Object, NULL, "sdmInteractionPointBetweenPointAndLine", "(J[D[D[D)[D", h, point, line1, line2); }

JNIEXPORT jdouble FN(sdmShortestDistanceBetweenPointAndLine)(JNIEnv *env, jobject self, jlong h, jdoubleArray point, jdoubleArray line1, jdoubleArray line2)
{ CALL(Double, 0, "sdmShortestDistanceBetweenPointAndLine", "(J[D[D[D)D", h, point, line1, line2); }

/* synchronise */

JNIEXPORT jstring FN(sdmSetupSynchronize)(JNIEnv *env, jobject self, jlong h)
{ STR("sdmSetupSynchronize", "(J)" S, h); }

JNIEXPORT jstring FN(sdmPollSynchronize)(JNIEnv *env, jobject self, jlong h)
{ STR("sdmPollSynchronize", "(J)" S, h); }

JNIEXPORT jboolean FN(sdmApplySynchronize)(JNIEnv *env, jobject self, jlong h)
{ CALL(Boolean, JNI_FALSE, "sdmApplySynchronize", "(J)Z", h); }
