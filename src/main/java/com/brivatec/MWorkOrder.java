/*
 * Holds a single listener behind a lazily created singleton and forwards display requests carrying
 * a JSON string to it. The listener field is static, so initializeMWorkOrder on the instance
 * replaces it for every caller. The static requestToDisplayData methods silently drop a request
 * when no listener has been set yet.
 */
package com.brivatec;

import com.brivatec.mworkorderutil.MWorkOrderListener;

public class MWorkOrder {

    private static MWorkOrderListener mWorkOrderListener;
    private static MWorkOrder mWorkOrderInstance = null;

    private MWorkOrder() {
        super();
    }

    /**
     * <p>
     * This method to access the MWorkOrder Instance
     * </p>
     *
     * @return MWorkOrder
     */
    public synchronized static MWorkOrder getInstance() {
        // The method is synchronized on the class, so concurrent first calls share one instance.
        if (mWorkOrderInstance == null) {
            mWorkOrderInstance = new MWorkOrder();
        }

        return mWorkOrderInstance;
    }

    /**
     * <p>
     * Initializing MWorkOrder method with a custom interface.
     *
     * @param mWorkOrderListener : MWorkOrderListener
     */
    public void initializeMWorkOrder(MWorkOrderListener mWorkOrderListener) {
        this.mWorkOrderListener = mWorkOrderListener;
    }

    public static void requestToDisplayData(String fetchedJSONString) {
        if (mWorkOrderListener != null) {
            mWorkOrderListener.requestToDisplayData(fetchedJSONString);
        }
    }

    public static void requestToDisplayData(String fetchedJSONString, boolean showWorkOrders, boolean showNotifications) {
        if (mWorkOrderListener != null) {
            mWorkOrderListener.requestToDisplayData(fetchedJSONString, showWorkOrders, showNotifications);
        }
    }

}
