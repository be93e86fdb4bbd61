/*
 * Callback that RapidPushReceiver hands each parsed push payload, after posting its notification.
 */
package com.garmelia.rapidlove.Push;

import org.json.JSONObject;

public interface RapidOnPushReceiveListener {

    void onPushReceive(JSONObject pushObject);
}
