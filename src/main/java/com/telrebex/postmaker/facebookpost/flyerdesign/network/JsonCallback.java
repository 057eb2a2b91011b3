/*
 * Callback delivering a JSON object together with an int tag.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.network;

import org.json.JSONObject;

public interface JsonCallback {
    void onResult(JSONObject json, int tag);
}
