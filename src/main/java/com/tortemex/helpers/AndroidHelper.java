/*
 * Static helpers that tell whether the caller runs on the main thread and hide the soft keyboard
 * through the application context; the class cannot be instantiated.
 */
package com.tortemex.helpers;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tortemex.application.IcdAppApplication;

public class AndroidHelper {
    private AndroidHelper(){}

    public static synchronized boolean IsUIThreadCalling()
    {
        // A thread other than the main thread never has the main looper, so it gets false even
        // when it has no looper at all.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void HideKeyboard(View view) {
        //hide the soft keyboard shown for the given view's window
        InputMethodManager imm = (InputMethodManager) IcdAppApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }
}
