/*
 * Posts API calls to the poster server and turns each JSON reply into a normalized JSONObject for
 * a JsonCallback. request merges fixed app and device fields with a fixed set of caller
 * parameters, checks root/VPN and network state, and posts only when no other request is in
 * flight. On success, plain reply fields are copied into a new responseJson with defaults and ad
 * unit IDs are saved to preferences. storeJsonValue then decrypts the encrypted payload fields
 * through the shared cipher and responseJson fields. Each server outcome reaches the callback with
 * the caller's method_id, and null means failure.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.network;

import android.app.Activity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telrebex.postmaker.facebookpost.R;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PosterRequester {
    /**
     * Set in the handler's onStart and cleared on success, failure and finish; while it is true,
     * request returns without posting and without calling the callback.
     */
    public boolean isRequesting = false;
    public Activity activity;
    public JsonCallback callback;

    public PreferenceHelper prefs;
    /**
     * Rebuilt on each successful reply and filled by both onSuccess and storeJsonValue.
     */
    public JSONObject responseJson;
    /**
     * Created for each successful reply before any storeJsonValue call, which depends on it.
     */
    public AesCipher cipher;

    public PosterRequester(Activity activity, JsonCallback callback) {
        this.activity = activity;
        this.callback = callback;
        prefs = new PreferenceHelper(activity);
    }

    /**
     * method_id is never sent to the server; it is only passed back to the callback so that one
     * callback can tell its calls apart.
     */
    public void request(String methodName, HashMap<String, String> postParams, int method_id) {

        RequestParams requestParams = new RequestParams();
        requestParams.put("use_id", prefs.getUserId(activity));
        requestParams.put("pkg_name", activity.getPackageName());
        // The app version and build type are sent as fixed literals, not read from the package.
        requestParams.put("version_code", "12");
        requestParams.put("version_name", "1.7");
        requestParams.put("build_type", "release");
        // Example: the default locale en_US becomes en-US and then EN-US.
        requestParams.put("lang_code", Locale.getDefault().toString().replace("_", "-").toUpperCase() + "");
        requestParams.put("did", prefs.getDeviceId(activity));
        // The country comes from the resource configuration locale, which can differ from the
        // default locale used for lang_code.
        requestParams.put("country_code", activity.getResources().getConfiguration().locale.getCountry() + "");
        // Only the twelve keys checked below are copied; any other key in postParams is ignored,
        // and a null map sends just the common fields.
        if (postParams != null) {

            if (postParams.containsKey("poster_id"))
                requestParams.put("poster_id", postParams.get("poster_id"));

            // A did supplied by the caller is put under the same key and replaces the device ID
            // set above.
            if (postParams.containsKey("did"))
                requestParams.put("did", postParams.get("did"));

            if (postParams.containsKey("category_id"))
                requestParams.put("category_id", postParams.get("category_id"));

            if (postParams.containsKey("search_string"))
                requestParams.put("search_string", postParams.get("search_string"));

            if (postParams.containsKey("data_type"))
                requestParams.put("data_type", postParams.get("data_type"));

            if (postParams.containsKey("shapecrop"))
                requestParams.put("shapecrop", postParams.get("shapecrop"));

            if (postParams.containsKey("colorgradient"))
                requestParams.put("colorgradient", postParams.get("colorgradient"));

            if (postParams.containsKey("patterns"))
                requestParams.put("patterns", postParams.get("patterns"));

            if (postParams.containsKey("regex_para"))
                requestParams.put("regex_para", postParams.get("regex_para"));

            if (postParams.containsKey("f_next_page"))
                requestParams.put("f_next_page", postParams.get("f_next_page"));

            if (postParams.containsKey("next_page"))
                requestParams.put("next_page", postParams.get("next_page"));

            if (postParams.containsKey("is_from_search"))
                requestParams.put("is_from_search", postParams.get("is_from_search"));

        }
        // The checks run in order: root/VPN, then network, then a request in flight. The first two
        // only show a dialog and the third silently drops the call, so in none of these cases does
        // the callback run.
        if (prefs.isRootOrVpn(activity)) {
            prefs.showAlert(activity, activity.getString(R.string.msg_alert_root_vpn));
        } else if (!PreferenceHelper.isNetworkAvailable(activity)) {
            prefs.showNoInternetDialog(activity);
        } else if (!isRequesting) {
            AsyncHttpClient client = new AsyncHttpClient();
            // The timeout is 70000 ms, that is 70 seconds.
            client.setTimeout(70000);
            // A stored base URL starting with http: is sent as https:, and the endpoint stored for
            // methodName is appended to it.
            client.post(prefs.getBaseUrl(activity).replace("http:", "https:") + prefs.getEndpoint(activity, methodName),
                    requestParams, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            // Cleared here, before the callback at the end of this method, because
                            // onFinish runs only after onSuccess returns; otherwise a callback
                            // that starts another request would be dropped.
                            isRequesting = false;
                            // responseJson exists before any field is read, so on success it is
                            // never null and a parse error still yields a possibly partial object.
                            responseJson = new JSONObject();
                            try {
                                // status and msg are required; if either is missing, the exception
                                // skips every later step, but the partial object still goes to the
                                // callback.
                                responseJson.put("status", response.getInt("status"));
                                responseJson.put("msg", response.getString("msg"));

                                if (response.has("app_status")) {
                                    responseJson.put("app_status", response.getString("app_status"));
                                }

                                if (response.has("v1")) {
                                    responseJson.put("v1", response.getString("v1"));
                                }


                                if (response.has("v2")) {
                                    responseJson.put("v2", response.getString("v2"));
                                }

                                // v3 defaults to 1.0 and is overwritten only when the reply
                                // carries it; is_popular_poster, regex_para and is_finished below
                                // follow the same pattern of a default and then an override.
                                responseJson.put("v3", "1.0");
                                if (response.has("v3")) {
                                    responseJson.put("v3", response.getString("v3"));
                                }
                                if (response.has("adu_banner")) {
                                    // Ad unit IDs are saved in preferences under AdManager keys,
                                    // not returned in responseJson; AppOpenManager reads the
                                    // app-open one.
                                    prefs.putString(AdManager.bannerAdsKey, response.getString("adu_banner"));
                                }
                                if (response.has("adu_full")) {
                                    prefs.putString(AdManager.fullAdsKey, response.getString("adu_full"));
                                }
                                if (response.has("adu_banner_2")) {
                                    prefs.putString(AdManager.bannerAds2Key, response.getString("adu_banner_2"));
                                }
                                if (response.has("adu_full_2")) {
                                    prefs.putString(AdManager.fullAds2Key, response.getString("adu_full_2"));
                                }
                                if (response.has("adu_app_open")) {
                                    prefs.putString(AdManager.appOpenAdsKey, response.getString("adu_app_open"));
                                }
                                if (response.has("adu_reward")) {
                                    prefs.putString(AdManager.rewardsAdsKey, response.getString("adu_reward"));
                                }
                                if (response.has("adu_native")) {
                                    prefs.putString(AdManager.nativeAdsKey, response.getString("adu_native"));
                                }
                                if (response.has("adu_full_reward")) {
                                    prefs.putString(AdManager.fullRewardsAdsKey, response.getString("adu_full_reward"));
                                }

                                if (response.has("f_next_page")) {
                                    responseJson.put("f_next_page", response.getString("f_next_page"));
                                }

                                if (response.has("next_page")) {
                                    responseJson.put("next_page", response.getString("next_page"));
                                }

                                responseJson.put("is_popular_poster", 0);
                                if (response.has("is_popular_poster")) {
                                    responseJson.put("is_popular_poster", response.getInt("is_popular_poster"));
                                }

                                responseJson.put("regex_para", "");
                                if (response.has("regex_para")) {
                                    responseJson.put("regex_para", response.getString("regex_para"));
                                }

                                responseJson.put("is_finished", 1);
                                if (response.has("is_finished")) {
                                    responseJson.put("is_finished", response.getInt("is_finished"));
                                }

                                if (response.has("search_details")) {
                                    responseJson.put("search_details", response.getString("search_details"));
                                }

                                // The cipher must exist before the storeJsonValue calls below,
                                // which decrypt each payload field present into responseJson.
                                cipher = new AesCipher(activity);
                                if (response.has("category_tag")) {
                                    storeJsonValue("category_tag", response.getString("category_tag"));
                                }
                                if (response.has("poster_category")) {
                                    storeJsonValue("poster_category", response.getString("poster_category"));
                                }

                                if (response.has("featuredposter")) {
                                    storeJsonValue("featuredposter", response.getString("featuredposter"));
                                }

                                if (response.has("personalads")) {
                                    storeJsonValue("personalads", response.getString("personalads"));
                                }


                                if (response.has("font_list")) {
                                    storeJsonValue("font_list", response.getString("font_list"));
                                }

                                if (response.has("data")) {
                                    storeJsonValue("data", response.getString("data"));
                                }

                                if (response.has("shape_crop_data")) {
                                    storeJsonValue("shape_crop_data", response.getString("shape_crop_data"));
                                }

                                if (response.has("gradient_data")) {
                                    storeJsonValue("gradient_data", response.getString("gradient_data"));
                                }

                                if (response.has("pattern_data")) {
                                    storeJsonValue("pattern_data", response.getString("pattern_data"));
                                }

                                if (response.has("sticker_category")) {
                                    storeJsonValue("sticker_category", response.getString("sticker_category"));
                                }

                                if (response.has("shape_category")) {
                                    storeJsonValue("shape_category", response.getString("shape_category"));
                                }

                                if (response.has("textart_category")) {
                                    storeJsonValue("textart_category", response.getString("textart_category"));
                                }

                                if (response.has("bg_category")) {
                                    storeJsonValue("bg_category", response.getString("bg_category"));
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Called after the try block, so it runs whether or not parsing threw.
                            callback.onResult(responseJson, method_id);
                        }

                        @Override
                        public void onStart() {
                            // Marks the request as in flight from the moment the client starts it.
                            isRequesting = true;
                        }

                        @Override
                        public void onFinish() {
                            // Runs after success or failure, so the flag is cleared on every path.
                            isRequesting = false;
                        }

                        // All three failure overloads, for plain-text, JSON-array and JSON-object
                        // error bodies, report null with the same method_id.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            isRequesting = false;
                            callback.onResult(null, method_id);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            isRequesting = false;
                            callback.onResult(null, method_id);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            isRequesting = false;
                            callback.onResult(null, method_id);
                        }
                    });
        }
    }

    // Decrypts the value and stores it in the response as a JSON array or object.
    public void storeJsonValue(String key, String value) {
        // Each key is handled in its own try, so a value that fails to decrypt or parse is left
        // out of responseJson without stopping the other keys.
        try {
            String json = new String(cipher.decrypt(value));
            // nextValue reads only the first value to pick the type: a leading [ gives a JSONArray
            // and anything else is parsed as a JSONObject, so a decrypted bare string or number
            // throws and is skipped.
            Object json_object = new JSONTokener(json).nextValue();
            if (json_object instanceof JSONArray) {
                responseJson.put(key, new JSONArray(json));
            } else {
                responseJson.put(key, new JSONObject(json));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
