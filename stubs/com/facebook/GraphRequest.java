/*
 * Stand-in for the Facebook SDK's GraphRequest. The Graph service can't be had, so it answers
 * from the stand-in world of this process: the signed-in user's invitable friends, and the game
 * requests sent through the stand-in dialogs (read by id, listed for their recipient, deleted).
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class GraphRequest {
    private static final Map<String, JSONObject> REQUESTS = new LinkedHashMap<>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /**
     * The parameters bundle is ignored in this stub, unlike the SDK, which sends it with the
     * request.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, null, HttpMethod.GET, callback);
    }

    /**
     * Unlike the SDK, which runs the request off the calling thread and returns a
     * GraphRequestAsyncTask, this builds the answer on the calling thread and returns nothing;
     * only the callback goes to the main thread.
     */
    public void executeAsync() {
        final GraphResponse response = new GraphResponse(answer());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private JSONObject answer() {
        if (accessToken == null) {
            return null;
        }
        String me = accessToken.getUserId();
        try {
            synchronized (REQUESTS) {
                if (httpMethod == HttpMethod.DELETE) {
                    return REQUESTS.remove(graphPath.substring(1)) == null ? null : new JSONObject().put("success", true);
                }
                if ("/me/invitable_friends".equals(graphPath)) {
                    JSONArray data = new JSONArray();
                    for (String id : friendIds(me)) {
                        data.put(new JSONObject().put("id", id).put("name", "Friend " + id.substring(id.length() - 4)));
                    }
                    return new JSONObject().put("data", data);
                }
                JSONArray toMe = new JSONArray();
                for (JSONObject request : REQUESTS.values()) {
                    if (me.equals(request.getJSONObject("to").getString("id"))) {
                        if (request.getString("id").startsWith(graphPath + "_")) {
                            return request;
                        }
                        toMe.put(request);
                    }
                }
                return "/me/apprequests".equals(graphPath) ? new JSONObject().put("data", toMe) : null;
            }
        } catch (JSONException e) {
            return null;
        }
    }

    /** The stand-in user's friends: three, the same each time for that user. */
    static ArrayList<String> friendIds(String userId) {
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            ids.add(String.valueOf(Long.parseLong(userId) + i));
        }
        return ids;
    }

    static void addRequest(String requestId, String from, ArrayList<String> recipients) {
        synchronized (REQUESTS) {
            for (String to : recipients) {
                try {
                    REQUESTS.put(requestId + "_" + to, new JSONObject()
                            .put("id", requestId + "_" + to)
                            .put("from", new JSONObject().put("id", from))
                            .put("to", new JSONObject().put("id", to)));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
