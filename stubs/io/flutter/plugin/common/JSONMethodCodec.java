// Stand-in for Flutter's JSON method codec: reply envelopes as JSON arrays.
package io.flutter.plugin.common;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JSONMethodCodec {
    public String encodeSuccess(Object result) {
        return new JSONArray().put(JSONObject.wrap(result)).toString();
    }

    public String encodeError(String code, String message, Object details) {
        return new JSONArray().put(code).put(JSONObject.wrap(message)).put(JSONObject.wrap(details)).toString();
    }
}
