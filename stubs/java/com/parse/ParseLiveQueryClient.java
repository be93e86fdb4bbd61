package com.parse;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Stand-in for the Parse LiveQuery Android client (not served here): speaks the LiveQuery protocol
 * to the local server over an OkHttp WebSocket. It sends "connect" (application id, client key and
 * the current user's session token) when the socket opens, then one "subscribe" per query once the
 * server answers "connected", and hands every create/enter/update/leave/delete event, decoded into
 * the query's ParseObject subclass, to the callbacks on OkHttp's socket thread, until the query is
 * unsubscribed and the server has answered "unsubscribed".
 */
public class ParseLiveQueryClient {

    private static final String TAG = "ParseLiveQueryClient";
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();
    static {
        // Each open WebSocket holds one of the dispatcher's calls for its life: no cap on them.
        HTTP_CLIENT.dispatcher().setMaxRequests(Integer.MAX_VALUE);
        HTTP_CLIENT.dispatcher().setMaxRequestsPerHost(Integer.MAX_VALUE);
    }

    public static class Factory {
        public static ParseLiveQueryClient getClient(URI uri) {
            return new ParseLiveQueryClient(uri);
        }
    }

    private final Map<Integer, SubscriptionHandling<?>> subscriptions = new ConcurrentHashMap<>();
    // Subscribe messages made before the server said "connected"; null once they are sent.
    private List<String> pending = new ArrayList<>();
    private final WebSocket webSocket;
    private int requestId;

    private ParseLiveQueryClient(URI uri) {
        Request request = new Request.Builder().url(uri.toString()).build();
        webSocket = HTTP_CLIENT.newWebSocket(request, new Listener());
    }

    public <T extends ParseObject> SubscriptionHandling<T> subscribe(ParseQuery<T> query) {
        SubscriptionHandling<T> handling = new SubscriptionHandling<>(query);
        String message;
        synchronized (this) {
            int id = ++requestId;
            subscriptions.put(id, handling);
            try {
                JSONObject state = query.getBuilder().build().toJSON(PointerEncoder.get());
                JSONObject liveQuery = new JSONObject();
                liveQuery.put("className", state.getString("className"));
                liveQuery.put("where", state.getJSONObject("where"));
                JSONObject json = new JSONObject();
                json.put("op", "subscribe");
                json.put("requestId", id);
                json.put("query", liveQuery);
                putSessionToken(json);
                message = json.toString();
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        send(message);
        return handling;
    }

    /** Asks the server to end every subscription made with this query; its callbacks stop once it answers. */
    public <T extends ParseObject> void unsubscribe(ParseQuery<T> query) {
        for (Map.Entry<Integer, SubscriptionHandling<?>> entry : subscriptions.entrySet()) {
            if (entry.getValue().getQuery() != query) {
                continue;
            }
            String message;
            try {
                message = new JSONObject().put("op", "unsubscribe").put("requestId", entry.getKey()).toString();
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            send(message);
        }
    }

    /** Sends the message now, or queues it until the socket has connected. */
    private void send(String message) {
        synchronized (this) {
            if (pending != null) {
                pending.add(message);
                return;
            }
        }
        webSocket.send(message);
    }

    private static void putSessionToken(JSONObject json) throws JSONException {
        ParseUser user = ParseUser.getCurrentUser();
        if (user != null && user.getSessionToken() != null) {
            json.put("sessionToken", user.getSessionToken());
        }
    }

    private void onConnected(WebSocket socket) {
        List<String> queued;
        synchronized (this) {
            queued = pending;
            pending = null;
        }
        if (queued != null) {
            for (String message : queued) {
                socket.send(message);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends ParseObject> void onEvent(SubscriptionHandling<T> handling,
                                                 SubscriptionHandling.Event event, JSONObject object) {
        T decoded = (T) ParseObject.fromJSON(object, handling.getQuery().getClassName(), ParseDecoder.get());
        handling.dispatch(event, decoded);
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            try {
                JSONObject json = new JSONObject();
                json.put("op", "connect");
                json.put("applicationId", ParsePlugins.get().applicationId());
                json.put("clientKey", ParsePlugins.get().clientKey());
                putSessionToken(json);
                socket.send(json.toString());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            try {
                Log.d(TAG, "Received: " + text);
                JSONObject json = new JSONObject(text);
                String op = json.getString("op");
                if ("connected".equals(op)) {
                    onConnected(socket);
                } else if ("unsubscribed".equals(op)) {
                    subscriptions.remove(json.getInt("requestId"));
                } else if ("error".equals(op)) {
                    Log.e(TAG, "LiveQuery error: " + text);
                } else if (json.has("object")) {
                    SubscriptionHandling<?> handling = subscriptions.get(json.getInt("requestId"));
                    if (handling != null) {
                        SubscriptionHandling.Event event =
                                SubscriptionHandling.Event.valueOf(op.toUpperCase(Locale.US));
                        onEvent(handling, event, json.getJSONObject("object"));
                    }
                }
            } catch (JSONException | IllegalArgumentException e) {
                Log.e(TAG, "Unreadable LiveQuery message: " + text, e);
            }
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            // A failed socket is only logged. The library also reports it to each subscription's
            // error callback.
            Log.e(TAG, "LiveQuery connection failed", t);
        }
    }
}
