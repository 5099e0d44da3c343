/*
 * A read-only holder; getNameValuePairs returns null when the parsed body lacks that key.
 */
package com.elnerix.prasso.models.aqc;

/**
 * The page's MCQ response. Gson writes an org.json.JSONObject as {"nameValuePairs":{...}}, so the
 * field keeps that name.
 */
public class UserResponse {
    private NameValuePairs nameValuePairs;

    public NameValuePairs getNameValuePairs() {
        return nameValuePairs;
    }
}
