/*
 * Shows short toasts from the application context, with the text given directly or looked up by
 * resource key.
 */
package com.tortemex.helpers;

import android.content.Context;
import android.widget.Toast;

import com.tortemex.application.IcdAppApplication;
import com.tortemex.contentStrategy.ResourcesContentStrategy;

public class ToastHelper {

    private ToastHelper() {
    }


    public static synchronized void ShowToastFromResource(String resourceKey) {
        String resValue = ResourcesContentStrategy.getResourceValue(resourceKey);
        ShowToast(resValue);
    }

    public static synchronized void ShowToastDownloadFailed() {
        String resValue = ResourcesContentStrategy.getResourceValue("unable_to_retrieve_content");

        // The lookup yields the key in square brackets when it has no value, so this case falls
        // back to a fixed English message.
        if (resValue.equalsIgnoreCase("[unable_to_retrieve_content]")) {
            resValue = "Unable to load needed resources.";
        }

        ShowToast(resValue);
    }

    public static synchronized void ShowToast(String message) {
        Context context = IcdAppApplication.getAppContext();
        CharSequence text = message;
        int duration = Toast.LENGTH_SHORT;

        // Toast.makeText needs a thread with a Looper, so these methods must be called from the
        // main thread or another looper thread.
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }
}
