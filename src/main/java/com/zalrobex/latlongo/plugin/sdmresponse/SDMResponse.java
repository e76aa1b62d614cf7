package com.zalrobex.latlongo.plugin.sdmresponse;

/**
 * Only groups the two callback interfaces; holds no response data itself.
 */
public class SDMResponse<T>
{
    public interface ErrorListener<T>
    {
        /** Called when an error response is received. */
        void onErrorResponse(T missmodel);
    }

    public interface Listener<T>
    {
        /** Called when a response is received. */
        void onSuccessResponse(T response);
    }
}
