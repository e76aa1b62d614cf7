package com.brivatec.mworkordermanager;

import com.here.android.mpa.mapping.Map;
import com.brivatec.MWorkOrder;
import com.brivatec.OnFlyLayerManager;
import com.brivatec.mworkorderutil.MWorkOrderListener;
import com.zalrobex.llgsdk.common.SDKRepository;

/**
 * In order to initialize mWorkOrderObserver function in on-fly, an object
 * should be created to the corresponding class.
 */
public class MWorkOrderManager
{
	/**
	 * Both statics are set together on the first getInstance call and are never reset afterwards.
	 */
	private static MWorkOrderManager mWorkOrderManagerInstance = null;
	private static MWorkOrder mworkOrder = null;

	private MWorkOrderManager()
	{

	}

	/**
	 * <p>
	 * Initialize the object of MWorkOrderManager with creation of singleton
	 * instance
	 * </p>
	 * 
	 * @return MWorkOrderManager object.
	 */
	public static synchronized MWorkOrderManager getInstance()
	{
		// The method is synchronized, so the null check and creation happen as one step.
		// Concurrent first calls therefore produce a single instance.
		if (mWorkOrderManagerInstance == null) {
			mWorkOrderManagerInstance = new MWorkOrderManager();
			// mworkOrder is assigned only here. Because the constructor is private, it is already
			// set whenever mWorkOrderObserver runs.
			mworkOrder = MWorkOrder.getInstance();
		}

		return mWorkOrderManagerInstance;
	}

	/**
	 * <p>
	 * This function is responsible for displaying work order details by
	 * overlaying the markers to the map which is passed as a parameter.
	 * </p>
	 * 
	 * @param theHereMap
	 *            map provided by HERE
	 */
	public void mWorkOrderObserver(final Map theHereMap)
	{
		/*
		 * Included the MWorkOrderListener interface to receive the request to
		 * get display the work orders
		 */
		final OnFlyLayerManager onFlyLayerManager = OnFlyLayerManager.getInstance();

		// The map is handed over before the listener is registered, so a display request arriving
		// during or after registration finds the map already set.
		onFlyLayerManager.setTheHereMap(theHereMap);

		mworkOrder.initializeMWorkOrder(new MWorkOrderListener() {
			/*
			 * Function is to get the request for displaying work order data on
			 * HERE Map (Overloaded method- If visibility flag is not passed it
			 * will take SDK flag, else it will
			 * consider the flag value for mWorkOrder/Notification)
			 * 
			 * @param jsonFile parsed JSON-Data for work order

			 */
			@Override
			public void requestToDisplayData(String jsonFile)
			{
				// This overload reads both flags on every request, so a change in the repository
				// applies to the next request.
				SDKRepository sdkRepository = (SDKRepository) (SDKRepository.getInstance());
				boolean isWorkorderVisible = sdkRepository.getWorkOrderVisibility();
				boolean isNotificationVisible = sdkRepository.getNotificationVisibility();

				onFlyLayerManager.init(jsonFile, isWorkorderVisible, isNotificationVisible);
			}

			/*
			 * Function is to get the request for displaying work order data on
			 * HERE Map (Overloaded method- If visibility flag is not passed it
			 * will take SDK flag, else it will
			 * consider the flag value for mWorkOrder/Notification)
			 * 
			 * @param jsonFile parsed JSON-Data for work order
			 * 
			 * @param isWorkorderVisible visibility flag for work orders
			 * 
			 * @param isNotificationVisible visibility flag for notifications
			 * 
			 */
			@Override
			public void requestToDisplayData(String jsonFile, boolean isWorkorderVisible, boolean isNotificationVisible)
			{
				onFlyLayerManager.init(jsonFile, isWorkorderVisible, isNotificationVisible);
			}
		});
	}
}
