// Stand-in for Apache Cordova's CordovaInterface (not servable here): only what MFTWebViewActivity calls.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

/**
 * What the web view needs from its host activity.
 */
public interface CordovaInterface {
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    void setActivityResultCallback(CordovaPlugin plugin);

    Activity getActivity();

    /**
     * Receives the web view's events ("onPageStarted", "onPageFinished" with the URL as data).
     */
    Object onMessage(String id, Object data);

    ExecutorService getThreadPool();
}
