/*
 * Turns an HTTP status code into a message for display. messageForHttpResponse switches on the
 * code and, for each listed code, loads the matching string resource through the given Context.
 * Several codes map to app-specific wording instead of the standard reason phrase. Any code
 * without a case falls to the default branch and gets the msg_unknown resource.
 */
package com.zalrobex.llgsdk.sdkframelayout.misc;

import android.content.Context;

import com.zalrobex.llgsdk.R;

public class HttpRequestCode {

    /**
     * The Context is dereferenced in every branch except 416, so a null Context fails for all
     * other codes. Codes are matched exactly, with no range check by class such as 4xx.
     */
    public String messageForHttpResponse(Context context, int responseCode) {
        String response;
        switch (responseCode) {
            // 1xx
            case 100:
                response = context.getResources().getString(R.string.msg_continue);
                break;
            case 101:
                response = context.getResources().getString(R.string.msg_switching_protocols);
                break;
            // 2xx
            case 200:
                // 200 uses the msg_all_ok_proceed resource rather than a plain reason phrase.
                response = context.getResources().getString(R.string.msg_all_ok_proceed);
                break;
            case 201:
                response = context.getResources().getString(R.string.msg_created);
                break;
            case 202:
                response = context.getResources().getString(R.string.msg_accepted);
                break;
            case 203:
                response = context.getResources().getString(R.string.msg_non_authoritative_information);
                break;
            case 204:
                response = context.getResources().getString(R.string.msg_no_content);
                break;
            case 205:
                response = context.getResources().getString(R.string.msg_reset_content);
                break;
            case 206:
                response = context.getResources().getString(R.string.msg_partial_content);
                break;
            // 3xx
            case 300:
                response = context.getResources().getString(R.string.msg_multiple_choices);
                break;
            case 301:
                response = context.getResources().getString(R.string.msg_moved_permanently);
                break;
            case 302:
                response = context.getResources().getString(R.string.msg_moved_temporarily);
                break;
            case 303:
                response = context.getResources().getString(R.string.msg_see_other);
                break;
            case 304:
                response = context.getResources().getString(R.string.msg_not_modified);
                break;
            case 305:
                response = context.getResources().getString(R.string.msg_use_proxy);
                break;
            // 4xx
            case 400:
                response = context.getResources().getString(R.string.msg_bad_request);
                break;
            case 401:
                // 401 is reported as a wrong username or password, so this mapping fits credential
                // checks rather than generic authorization.
                response = context.getResources().getString(R.string.msg_username_or_password_is_wrong);
                break;
            case 402:
                response = context.getResources().getString(R.string.msg_payment_required);
                break;
            case 403:
                // 403 is reported as no more licenses being available, not as a generic forbidden
                // message.
                response = context.getResources().getString(R.string.msg_no_more_licenses_available);
                break;
            case 404:
                response = context.getResources().getString(R.string.msg_not_found);
                break;
            case 405:
                response = context.getResources().getString(R.string.msg_method_not_allowed);
                break;
            case 406:
                response = context.getResources().getString(R.string.msg_not_acceptable);
                break;
            case 407:
                response = context.getResources().getString(R.string.msg_proxy_authentication_required);
                break;
            case 408:
                response = context.getResources().getString(R.string.msg_request_time_out);
                break;
            case 409:
                response = context.getResources().getString(R.string.msg_conflict);
                break;
            case 410:
                response = context.getResources().getString(R.string.msg_gone);
                break;
            case 411:
                response = context.getResources().getString(R.string.msg_length_required);
                break;
            case 412:
                response = context.getResources().getString(R.string.msg_precondition_failed);
                break;
            case 413:
                response = context.getResources().getString(R.string.msg_request_entity_too_large);
                break;
            case 414:
                response = context.getResources().getString(R.string.msg_request_uri_too_large);
                break;
            case 415:
                response = context.getResources().getString(R.string.msg_unsupported_media_type);
                break;
            case 416:
                // 416 returns a fixed literal instead of a resource, and it is the one branch that
                // does not touch the Context.
                response = "Resource already downloaded";
                break;
            // Codes 417 to 422 have no case, so 418, for example, yields the unknown message. 423
            // is the only code above 416 that is handled.
            case 423:
                response = context.getResources().getString(R.string.msg_resource_locked);
                break;
            // 5xx
            case 500:
                // 500 uses a message saying something went wrong on the server end.
                response = context.getResources().getString(R.string.msg_something_wrong_on_the_server_end);
                break;
            case 501:
                response = context.getResources().getString(R.string.msg_not_implemented);
                break;
            case 502:
                response = context.getResources().getString(R.string.msg_bad_gateway);
                break;
            case 503:
                response = context.getResources().getString(R.string.msg_service_unavailable);
                break;
            case 504:
                response = context.getResources().getString(R.string.msg_gateway_time_out);
                break;
            case 505:
                response = context.getResources().getString(R.string.msg_http_version_not_supported);
                break;
            // Covers every value not listed above, including 0, negative numbers and codes such as
            // 207 or 511, and all of them produce msg_unknown.
            default:
                response = context.getResources().getString(R.string.msg_unknown);
                break;
        }
        return response;
    }
}
