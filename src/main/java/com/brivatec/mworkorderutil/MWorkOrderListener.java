package com.brivatec.mworkorderutil;

/**
 * Interface for sending and receiving the data request from SDK.
 */
public interface MWorkOrderListener
{
	/**
	 * Function is to get the request for displaying alarm data on HERE Map
	 * 
	 * @param jsonFile
	 *            parsed json file weather it is mWorkOrder or Notification
	 */
	public void requestToDisplayData(String jsonFile);

	/**
	 * Function is to get the request for displaying alarm data on HERE Map
	 * 
	 * @param jsonFile
	 *            parsed Json file weather it is mWorkOder or Notification
	 * 
	 * @param isWorkOrderVisible
	 *            visibility flag for mWorkOrder
	 * 
	 * @param isNotificationVisible
	 *            visibility flag for Notification
	 */
	public void requestToDisplayData(String jsonFile, boolean isWorkOrderVisible, boolean isNotificationVisible);
}
