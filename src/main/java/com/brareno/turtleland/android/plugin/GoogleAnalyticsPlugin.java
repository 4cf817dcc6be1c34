package com.brareno.turtleland.android.plugin;

import com.brareno.android.utils.BusProvider;
import com.brareno.android.utils.busevents.AnalyticsEvent;
import com.brareno.android.utils.busevents.ButtonPress;
import com.brareno.android.utils.busevents.ScreenViewVisible;
import com.brareno.android.utils.logging.SNLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleAnalyticsPlugin extends CordovaPlugin {
  private static final String TAG = GoogleAnalyticsPlugin.class.getSimpleName();

  private static final String HIT_TYPE_APP_VIEW = "appview";
  private static final String HIT_TYPE_EVENT = "event";
  /**
   * Keys expected in the JS analytics object, kept with their leading "&".
   */
  private static final String HIT_TYPE = "&t";
  private static final String SCREEN_NAME = "&cd";
  private static final String EVENT_CATEGORY = "&ec";
  private static final String EVENT_ACTION = "&ea";
  private static final String EVENT_LABEL = "&el";
  private static final String EVENT_VALUE = "&ev";

  /**
   * toString supplies the event action text, e.g. LEFT becomes "Left".
   */
  public enum SwipeAction {
    LEFT, RIGHT, UP, DOWN;

    @Override
    public String toString() {
      String eventAction = null;
      switch (this) {
        case LEFT: eventAction = "Left"; break;
        case RIGHT: eventAction = "Right"; break;
        case UP: eventAction = "Up"; break;
        case DOWN: eventAction = "Down"; break;
      }
      return eventAction;
    }
  }

  /**
   * Given a JSON object, return a map to use for sending it to analytics
   * @param o the json object to parse
   * @return the map of google analytics parameter key/value pairs
   * @throws JSONException
   */
  private static Map<String, String> objectToMap(JSONObject o) throws JSONException {
    Map<String, String> map;
    if (o.length() == 0) {
      map = Collections.emptyMap();
    } else {
      map = new HashMap<>(o.length());
      Iterator iter = o.keys();
      String key;
      while (iter.hasNext()) {
        key = iter.next().toString();
        map.put(key, o.has(key) ? o.get(key).toString() : null);
      }
    }

    return map;
  }

  /**
   * Post to bus the screen view visible so we can track in Google analytics.
   * For cordova plugin, "appview" hit type will subsequently call sendAppView
   * @param screenName The value to set for @link{GoogleAnalyticsPlugin.SCREEN_NAME}
   */
  public static void sendViewVisible(String screenName) {
    ScreenViewVisible event = new ScreenViewVisible(screenName);
    BusProvider.getInstance().post(event);
  }

  public static void sendButtonPress(String title) {
    ButtonPress buttonPress = new ButtonPress(title);
    BusProvider.getInstance().post(buttonPress);
  }


  public static void sendSwipeEvent(SwipeAction action, String info) {
    AnalyticsEvent event = new AnalyticsEvent("Swipe", action.toString(), info);
    SNLog.v(TAG, "sending swipe " + action.toString() +" event to GA: '" + info + "'");
    BusProvider.getInstance().post(event);
  }

  public static void sendRsvpEvent(String action) {
    // The label is always "None".
    AnalyticsEvent event = new AnalyticsEvent("RSVP", action.toString(), "None");
    SNLog.v(TAG, "sending RSVP " + action.toString() + " event to GA");
    BusProvider.getInstance().post(event);
  }


  @Override
  public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    super.initialize(cordova, webView);
    SNLog.v(this, "Plugin initialized");
  }

  @Override
  public boolean execute(String action, String rawArgs, CallbackContext callback) throws JSONException {
    // Called from web view, send a google analytics event.
    if ("send".equals(action)) {
      this.send(rawArgs, callback);
      return true;
    }
    return false;
  }

  /**
   * Send the event to google analytics by posting an event to the bus
   * @param rawArgs the event parameters to send to google analytics
   * @param callbackContext so that we can return success or failure
   */
  private void send(String rawArgs, CallbackContext callbackContext) {
    JSONObject jsonArg;
    String hitType;
    Map<String, String> params;
    try {
      JSONArray jsonArray = new JSONArray(rawArgs);
      jsonArg = jsonArray.getJSONObject(0);
      params = objectToMap(jsonArg);
      hitType = params.get(HIT_TYPE);
      // A missing "&t" is reported to JS as an error, like malformed JSON.
      if (hitType == null) throw new JSONException("no hit type");
      // Hit types other than "appview" and "event" post nothing but still report success.
      if (HIT_TYPE_APP_VIEW.equals(hitType)) sendAppView(params);
      if (HIT_TYPE_EVENT.equals(hitType)) sendEvent(params);
      callbackContext.success();
    } catch (JSONException e) {
      callbackContext.error(e.toString());
    }
  }

  /**
   * Given a map of all the screen view parameters needed to send to google analytics,
   * post an event to the bus
   * @param params map of event parameters
   */
  private void sendAppView(Map<String, String> params) {
    // Without "&cd" nothing is posted, and send still reports success.
    if (params.containsKey(SCREEN_NAME)) {
      ScreenViewVisible event = new ScreenViewVisible(params.get(SCREEN_NAME));
      BusProvider.getInstance().post(event);
    }
  }

  /**
   * Given a map of all the event parameters needed to send to google analytics,
   * post an event to the bus
   * @param params map of event parameters
   */
  private void sendEvent(Map<String, String> params) {
    AnalyticsEvent event;
    // All four keys are required, even though the "&ev" value is not passed on. Missing any one
    // posts nothing silently. The action is passed first and the category second.
    if (params.containsKey(EVENT_ACTION) && params.containsKey(EVENT_CATEGORY)
      && params.containsKey(EVENT_LABEL) && params.containsKey(EVENT_VALUE)) {
      event = new AnalyticsEvent(params.get(EVENT_ACTION), params.get(EVENT_CATEGORY), params.get(EVENT_LABEL));
      BusProvider.getInstance().post(event);
    }
  }
}
