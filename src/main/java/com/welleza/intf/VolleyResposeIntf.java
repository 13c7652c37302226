package com.welleza.intf;

/**
 * Callbacks of a Volley call: the code, the reply (or error) and the request's name.
 */
public interface VolleyResposeIntf {

	void onVolleyResponse(int requestCode, String response, String tag);

	void onVolleyError(int requestCode, String error, String tag);

	void onVolleyResponseFcm(int requestCode, String response, String tag);

	void onVolleyErrorFcm(int requestCode, String error, String tag);
}
