package com.zalrobex.llgsdk.SAP.util;

import com.zalrobex.llgsdk.SAP.model.SAPEquipment;
import com.zalrobex.llgsdk.SAP.model.SAPFunctionalLocation;
import com.zalrobex.llgsdk.SAP.model.SAPOrder;
import com.zalrobex.llgsdk.SAP.model.SAPTechnicalObject;
import com.zalrobex.llgsdk.SAP.view.SAPOperation;
import com.zalrobex.llgsdk.util.controller.FileUtilities;
import com.zalrobex.llgsdk.util.util.Trace;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAPAdapter {
	/**
	 * Results of the last updateOrdersForUserId, keyed by equipment id, functional-location id and
	 * order id; null until parseSAPObjects first runs and replaced by new maps on each run.
	 */
	public HashMap<String, SAPEquipment> equipments;
	public HashMap<String, SAPFunctionalLocation> functionalLocations;
	public HashMap<String, SAPOrder> orders;

	/**
	 * Connection settings stored by checkCredentials even when its checks fail; every request URL
	 * is built from server and port, and SAPDownloaderAdapter sends user and password as basic
	 * auth.
	 */
	public String password;
	public String port;
	public String server;
	public String user;

	private static SAPAdapter sharedInstance;

	/**
	 * Body of the last successful request; a failed request leaves the previous body in place, so
	 * callers read it only after seeing a success code.
	 */
	private String lastCurlResult;
	private SAPDownloaderAdapter sapDownloaderAdapter = new SAPDownloaderAdapter();
	/**
	 * Set only by a checkCredentials that reached the server; nothing here sets it back to false.
	 */
	private boolean sapUserLoggedIn = false;

	private String getCookieJar() {
		return new StringBuilder(FileUtilities.documentDirectoryName()).append("/cookies").toString();
	}
	
	/**
	 * In the format string %%27 prints %27, the URL-encoded single quote, so an id of 10000042
	 * gives mobile_equipments(%2710000042%27)?$format=json, the OData key syntax.
	 */
	private long getJsonEquipForEquipId(String equipmentId) {
		String request = String.format("sap/opu/odata/ZALROBEX/LATLONGO_INTEGRATION/mobile_equipments(%%27%s%%27)?$format=json", equipmentId);
		return getStringFromQuery(request); 
	}
	
	private long getJsonFuncLocForFuncLocId(String functionalLocationId) {
		String request = String.format("sap/opu/odata/ZALROBEX/LATLONGO_INTEGRATION/mobile_funclocs(%%27%s%%27)?$format=json", functionalLocationId);
		return getStringFromQuery(request); 
	}
	
	private long getJsonOrdersForEquipmentId(String equipmentId) {
		// The filter compares ref_equipment with the quoted, encoded id, and $expand asks for each
		// order's equipment, functional locations and operations inline so parseOrder can read
		// them.
		String request = String.format("sap/opu/odata/ZALROBEX/LATLONGO_INTEGRATION/mobile_orders?$filter=ref_equipment%%20eq%%20%%27%s%%27&$expand=mobile_equipment,mobile_funcloc,mobile_operation&$format=json", encodeODataLiteral(equipmentId));
		return getStringFromQuery(request); 
	}
	
	private long getJsonOrdersForFuncLocId(String functionalLocationId) {
		String request = String.format("sap/opu/odata/ZALROBEX/LATLONGO_INTEGRATION/mobile_orders?$filter=ref_funcloc%%20eq%%20%%27%s%%27&$expand=mobile_equipment,mobile_funcloc,mobile_operation&$format=json", encodeODataLiteral(functionalLocationId));
		return getStringFromQuery(request); 
	}	
	
	/**
	 * Makes a value usable inside a quoted OData literal in a URL: single quotes are doubled, the
	 * result is UTF-8 percent-encoded, and the plus signs URLEncoder uses for spaces become %20.
	 * For example O'Neil A gives O''Neil A, then O%27%27Neil+A, then O%27%27Neil%20A. A null value
	 * becomes the text null.
	 */
	private static String encodeODataLiteral(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value).replace("'", "''"), "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException error) {
			// UTF-8 is a charset every Java platform must support, so this is not expected to run.
			throw new IllegalStateException(error);
		}
	}
	
	private long getJsonOrdersForUserId(String userId) {
		String request = String.format("sap/opu/odata/ZALROBEX/LATLONGO_INTEGRATION/mobile_orders?$filter=person%%20eq%%20%%27%s%%27&$expand=mobile_equipment,mobile_funcloc,mobile_operation&$format=json", encodeODataLiteral(userId));
		return getStringFromQuery(request); 
	}
	
	private long getStringFromQuery(String query) {
		long ret_val = 0;
		
		String rqst = String.format("https://%s:%s/%s", server, port, query);

		try {
			lastCurlResult = sapDownloaderAdapter.get(rqst);	
			ret_val = 200;
		} catch (Exception error) {
			Trace.e("get from sap", error.toString());
		}
		
		return ret_val;
	}
		
	/**
	 * getString throws JSONException when a key is missing, which ends parsing in the caller; for
	 * example parseSAPObjects keeps the objects stored before the failing one and drops the rest.
	 */
	private SAPEquipment parseEquipment(JSONObject j) throws JSONException {
		SAPEquipment sapEquipment = new SAPEquipment();
		sapEquipment.id = j.getString("equipment");
		sapEquipment.parentId = j.getString("installed_at_funcloc");
		sapEquipment.description = j.getString("description");
		sapEquipment.category = j.getString("category");
		sapEquipment.constructionType = j.getString("construction_typ");
		sapEquipment.objectType= j.getString("object_type");
		return sapEquipment;
	}

	private SAPFunctionalLocation parseFunctionalLocation(JSONObject j) throws JSONException {
		SAPFunctionalLocation sapFunctionalLocation = new SAPFunctionalLocation();
		sapFunctionalLocation.id = j.getString("funcloc");
		sapFunctionalLocation.parentId = j.getString("super_funcloc");
		sapFunctionalLocation.description = j.getString("description");
		sapFunctionalLocation.category = j.getString("category");
		sapFunctionalLocation.installMultipleEquipment = j.getString("install_multiple_equis");
		sapFunctionalLocation.installSingleEquipment = j.getString("install_single_equi");
		return sapFunctionalLocation;
	}

	private SAPOperation parseOperation(JSONObject j) throws JSONException {
		SAPOperation sapOperation = new SAPOperation();
		sapOperation.activityId = j.getString("activity");
		sapOperation.description = j.getString("description");
		sapOperation.functionalLocationId = j.getString("funcloc");
		sapOperation.equipmentId = j.getString("equipment");
		return sapOperation;
	}
	
	/**
	 * The three expanded properties must be present as objects, or getJSONObject throws; their
	 * lists are filled only when the object holds a results array, the shape in which OData
	 * returns an expanded collection.
	 */
	private SAPOrder parseOrder(JSONObject j) throws JSONException {
		SAPOrder sapOrder = new SAPOrder();
        sapOrder.orderId = j.getString("orderid");
        sapOrder.description = j.getString("description");
        sapOrder.personId = j.getString("person");
        sapOrder.referenceFunctionalLocationId = j.getString("ref_funcloc");
        sapOrder.referenceEquipmentId = j.getString("ref_equipment");

        JSONObject mobileFunctionalLocations = j.getJSONObject("mobile_funcloc");

		JSONArray jsonArray;
		int x;

        if (mobileFunctionalLocations.has("results")) {
        	jsonArray = mobileFunctionalLocations.getJSONArray("results");
        	for (x = 0; x < jsonArray.length(); x += 1) {
				SAPFunctionalLocation sapFunctionalLocation = parseFunctionalLocation(jsonArray.getJSONObject(x));
				sapOrder.functionalLocations.add(sapFunctionalLocation);
			}
        }

        JSONObject mobileEquipments = j.getJSONObject("mobile_equipment");
        if (mobileEquipments.has("results")) {
        	jsonArray = mobileEquipments.getJSONArray("results");
        	for (x = 0; x < jsonArray.length(); x += 1) {
				SAPEquipment sapEquipment = parseEquipment(jsonArray.getJSONObject(x));
				sapOrder.equipments.add(sapEquipment);
			}
        }

        JSONObject mobileOperations = j.getJSONObject("mobile_operation");
        if (mobileOperations.has("results")) {
        	jsonArray = mobileOperations.getJSONArray("results");
        	for (x = 0; x < jsonArray.length(); x += 1) {
				SAPOperation sapOperation = parseOperation(jsonArray.getJSONObject(x));
				sapOrder.operations.add(sapOperation);
			}
        }
        
        return sapOrder;
	}
		
	private void parseSAPObject(JSONObject j) throws JSONException {
		String type = j.getJSONObject("__metadata").getString("type");
		
        // The __metadata type is compared ignoring case, and other types are skipped; an object
        // whose id repeats replaces the earlier one in its map.
        if (type.equalsIgnoreCase("LATLONGO_INTEGRATION.mobile_order")) {
			SAPOrder sapOrder = parseOrder(j);
			orders.put(sapOrder.orderId, sapOrder);
        } else if (type.equalsIgnoreCase("LATLONGO_INTEGRATION.mobile_funcloc")) {
			SAPFunctionalLocation sapFunctionalLocation = parseFunctionalLocation(j);
			functionalLocations.put(sapFunctionalLocation.id, sapFunctionalLocation);
        } else if (type.equalsIgnoreCase("LATLONGO_INTEGRATION.mobile_equipment")) {
			SAPEquipment sapEquipment = parseEquipment(j);
			equipments.put(sapEquipment.id, sapEquipment);
		}
	}
	
	private void parseSAPObjects(String jsonString) {
		JSONObject jsonObj;
		
		// The maps are replaced before parsing, so old data never survives a new update, even when
		// the reply fails to parse.
		orders = new HashMap<>();
    	functionalLocations = new HashMap<>();
		equipments = new HashMap<>();
    	
    	try {
			jsonObj = new JSONObject(jsonString).getJSONObject("d");
            JSONArray jsonArray;

			if (jsonObj.has("__metadata")) {
                // A single object carries its own metadata
                parseSAPObject(jsonObj);
			} else if (jsonObj.has("results")) {
                // A collection reply wraps its entries in results; a reply with neither key leaves
                // the maps empty.
                jsonArray = jsonObj.getJSONArray("results");
                for (int i = 0; i < jsonArray.length(); i++) {
                	JSONObject object = jsonArray.getJSONObject(i);
                	parseSAPObject(object);
                }
			}
		} catch (JSONException error_exc) {
			error_exc.printStackTrace();
		}
	}
	
	/**
	 * Returns 201 when the post returns a body and 0 on any exception, logged like the GET path.
	 */
	private long sendPostRequest(String query, String postbody) {
		long ret_val = 0;
		
		String rqst = String.format("https://%s:%s/%s", server, port, query);

		try {
			lastCurlResult = sapDownloaderAdapter.post(rqst, postbody);
			ret_val = 201;
		} catch (Exception error) {
			Trace.e("post to sap", error.toString());
		}
		
		return ret_val;
	}
	
	private SAPAdapter() {
	}
	
	public static SAPAdapter sharedInstance() {
		if (null == sharedInstance) {
			sharedInstance = new SAPAdapter();
		}
		
		return sharedInstance;
	}
		
	/**
	 * All four values are stored before checking, then the first empty one decides the message,
	 * checked in the order user, password, server, port; a user of u with an empty password gives
	 * No password provided. A null argument throws at its length call. With all four set, the
	 * service metadata is fetched, and an empty string means it was reached.
	 */
	public String checkCredentials(String theUser, String thePassword, String theServer, String thePort) {
		String ret_val = null;
		
		user = theUser;
		password = thePassword;
		server = theServer;
		port = thePort;
		
		if (0 == theUser.length()) {
			ret_val = "Please provide a valid user name";
		} else if (0 == thePassword.length()) {
			ret_val = "No password provided";
		} else if (0 == theServer.length()) {
			ret_val = "Please provide a valid server";
		} else if (0 == thePort.length()) {
			ret_val = "Please provide a valid port";
		} else {
			long ret = getStringFromQuery("sap/opu/odata/ZALROBEX/LATLONGO_INTEGRATION/$metadata");
			
			if (200 == ret) {
				sapUserLoggedIn = true;
				
				ret_val = "";
			} else {
				if (0 == ret) {
					ret_val = "Could not connect to server";
				} else {
					ret_val = "Unknown error occured";
				}
			}
		}		
		
		return ret_val;
	}
	
	/**
	 * Returns null when the request fails, when the reply is not a single entity of type
	 * mobile_equipment, or when a field is missing.
	 */
	public SAPEquipment getEquipment(String equipmentId) {
		SAPEquipment ret_val = null;
		
		if (200 == getJsonEquipForEquipId(equipmentId)) {
			JSONObject jsonObj;
			
			try {
				jsonObj = new JSONObject(lastCurlResult).getJSONObject("d");
				
                if (jsonObj.has("__metadata")) {
                    JSONObject obj = jsonObj.getJSONObject("__metadata");
                    String type = obj.getString("type");
                    
                    if (type.equalsIgnoreCase("LATLONGO_INTEGRATION.mobile_equipment")) {
                    	ret_val = parseEquipment(jsonObj);
                    }
                }
			} catch (JSONException error_exc) {
				error_exc.printStackTrace();
			}
		} 
		
		return ret_val;
	}
	
	/**
	 * Same flow as getEquipment, for a mobile_funcloc entity.
	 */
	public SAPFunctionalLocation getFunctionalLocation(String functionalLocationId) {
		SAPFunctionalLocation ret_val = null;
		
		if (200 == getJsonFuncLocForFuncLocId(functionalLocationId)) {
			JSONObject jsonObj;
			
			try {
				jsonObj = new JSONObject(lastCurlResult).getJSONObject("d");
				
                if (jsonObj.has("__metadata")) {
                    JSONObject obj = jsonObj.getJSONObject("__metadata");
                    String type = obj.getString("type");
                    
                    if (type.equalsIgnoreCase("LATLONGO_INTEGRATION.mobile_funcloc")) {
                    	ret_val = parseFunctionalLocation(jsonObj);
                    }
                }
			} catch (JSONException error_exc) {
				error_exc.printStackTrace();
			}
		}
		
		return ret_val;
	}
	
	/**
	 * Returns null only when the request fails; a JSON error keeps the orders parsed before it, so
	 * the array can be empty or partial, in the order of results.
	 */
	public SAPOrder[] getOrdersForEquipment(String equipmentId) {
		SAPOrder[] ret_val = null;
		
		if (200 == getJsonOrdersForEquipmentId(equipmentId)) {
			ArrayList<SAPOrder> orders = new ArrayList<>();
			JSONObject jsonObj;
			
			try {
				jsonObj = new JSONObject(lastCurlResult).getJSONObject("d");
                JSONArray jsonArray = jsonObj.getJSONArray("results");
                
                for (int i = 0; i < jsonArray.length(); i++) {
                	JSONObject object = jsonArray.getJSONObject(i);
                	SAPOrder order = parseOrder(object);
                	orders.add(order);
                }
			} catch (JSONException error_exc) {
				error_exc.printStackTrace();
			}

			// toArray fills the exactly sized array and returns it.
			ret_val = new SAPOrder[orders.size()];
			ret_val = orders.toArray(ret_val);
		}
		
		return ret_val;
	}
	
	/**
	 * Same flow as getOrdersForEquipment, filtered on ref_funcloc.
	 */
	public SAPOrder[] getOrdersForFunctionalLocation(String functionalLocationId) {
		SAPOrder[] ret_val = null;
		
		if (200 == getJsonOrdersForFuncLocId(functionalLocationId)) {
			ArrayList<SAPOrder> orders = new ArrayList<>();
			JSONObject jsonObj;
			
			try {
				jsonObj = new JSONObject(lastCurlResult).getJSONObject("d");
                JSONArray jsonArray = jsonObj.getJSONArray("results");
                
                for (int i = 0; i < jsonArray.length(); i++) {
                	JSONObject object = jsonArray.getJSONObject(i);
                	SAPOrder order = parseOrder(object);
                	orders.add(order);
                }
			} catch (JSONException error_exc) {
				error_exc.printStackTrace();
			}

			ret_val = new SAPOrder[orders.size()];
			ret_val = orders.toArray(ret_val);
		}
		
		return ret_val;
	}
	
	/**
	 * Filters the orders map kept by updateOrdersForUserId without making a request, comparing
	 * personId ignoring case; orders is null until that call has parsed a reply, so it must run
	 * first or this throws NullPointerException.
	 */
	public HashMap<String, SAPOrder> getOrdersForUserId(String userId) {
		HashMap<String, SAPOrder> ret_val = new HashMap<>();
		
		for (Map.Entry<String, SAPOrder> entry : orders.entrySet()) {
        	if(entry.getValue().personId.equalsIgnoreCase(userId)) {
        		ret_val.put(entry.getKey(), entry.getValue());
        	}
        }
		
		return ret_val;
	}
	
	public boolean sapUserLoggedIn() {
		return sapUserLoggedIn;
	}

	/**
	 * True only when sendPostRequest reports 201, meaning the post returned a body.
	 */
	public boolean sendNotification(String notification) {
		boolean ret_val = false;
		
		long ret_int = sendPostRequest("sap/opu/odata/sap/Z_AJ_NOTIFICATION_A_SRV/notifications", notification);
		
		if (201 == ret_int) {
			ret_val = true;
		}
				
		return ret_val;
	}
	
	/**
	 * Fetches the user's orders and refills the three maps; true reflects only the request, since
	 * a parse error is caught inside parseSAPObjects and leaves the maps empty or partial.
	 */
	public boolean updateOrdersForUserId(String userId) {
		boolean ret_val = false;
		
		if (200 == getJsonOrdersForUserId(userId)) {
			parseSAPObjects(lastCurlResult);
			ret_val = true;
		}
		
		return ret_val;
	}
}
