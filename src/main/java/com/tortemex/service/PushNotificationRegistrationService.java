/*
 * An IntentService that registers the device for push notifications each time it handles an
 * intent. It first checks that Google Play Services is available, then reads the GCM sender id,
 * hub connection string and hub path from resources. It asks GCM for a registration id, which is
 * saved in private preferences together with the app's version code. If that request fails, it
 * falls back to the saved id. It then re-registers that id with the notification hub, tagged with
 * the current language code.
 */
package com.tortemex.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.microsoft.windowsazure.messaging.Registration;
import com.microsoft.windowsazure.notifications.NotificationsManager;
import com.tortemex.R;
import com.tortemex.application.IcdAppApplication;
import com.tortemex.helpers.LanguageHelper;
import com.tortemex.helpers.LogHelper;

public class PushNotificationRegistrationService extends IntentService {
	/**
	 * Preferences key for the saved GCM registration id, written by storeRegistrationId and read
	 * by getRegistrationIdFromPreferences.
	 */
	public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    
    static Boolean registerd = false;
       
    /**
     * Replaced by a new hub instance on every call to registerToNotificationHub.
     */
    protected NotificationHub hub;

    public PushNotificationRegistrationService() {
        super("PushNotificationRegistrationService");                
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    	executeIntent(intent);
    }
        
    private void executeIntent(Intent intent){
    	registerToNotificationHub();    	
    }
    
    /**
     * Runs on the IntentService worker thread, because the GCM and hub calls below block on
     * network I/O.
     */
    public void registerToNotificationHub(){
    	if (playServicesIsInstalled() == false)
    		return;
    	
    	Resources resources = IcdAppApplication.getAppContext().getResources();    	
		if(resources == null){
			LogHelper.Info(getClass(), "registerToNotificationHub", "resources not found.");
		}else{
			String SENDER_ID = resources.getString(R.string.push_notifications_gcm_sender_id);
	        String HUB_LISTEN_ACCESS = resources.getString(R.string.push_notifications_connection_string);
	        String HUB_NAME = resources.getString(R.string.push_notifications_hub_path);
	        
	        // A null here means the GCM request threw an exception. In that case the saved id is
	        // used instead. The saved id is itself null when nothing was stored or the app version
	        // has changed since it was stored.
	        String registurationId = requestGcmRegistrationId(SENDER_ID);
	        if(registurationId == null){
	        	registurationId = getRegistrationIdFromPreferences();
	        	if(registurationId == null){
	    			LogHelper.Info(getClass(), "registerToNotificationHub", "No found in preferences, wiating for a new one.");
	        		return;
	        	}
	        }
	        		
	        LogHelper.Info(getClass(), "registerToNotificationHub", "Registring the registration id (" + registurationId + ") to the notification hub.");	        	        
	        // Routes incoming messages for this sender id to PushNotificationReceiver.
	        NotificationsManager.handleNotifications(IcdAppApplication.getAppContext(), SENDER_ID, PushNotificationReceiver.class);
	        hub = new NotificationHub(HUB_NAME, HUB_LISTEN_ACCESS, IcdAppApplication.getAppContext());
	        if(hub == null){
				LogHelper.Error(getClass(), "registerToNotificationHub", "Hub creation failed.");
	        }else{	        
		        Registration result = null;
				try {
					// Removes the device's current hub registration first, so the new one, tagged
					// with the current language code, takes its place.
					hub.unregister();
			        result = hub.register(registurationId, LanguageHelper.getCurrentLanguageCode());
				} catch (Exception e) {					
					LogHelper.Error(getClass(), "registerToNotificationHub", "register to hub failed.", e);				
				}				
		        
		        if(result == null){
			        LogHelper.Error(getClass(), "registerToNotificationHub", "registerd at the hub" + result);
		        }else{
		        	LogHelper.Info(getClass(), "registerToNotificationHub", "Registerd at the hub, registration type: " + result.getRegistrationType());			        		
		        }	        
	        }
		}
    }
    
    /**
     * Returns null when registration throws. A non-null, non-empty id is saved to preferences
     * before it is returned.
     */
    private String requestGcmRegistrationId(String senderId){
    	String registrationId = null;
    	try{
    		LogHelper.Info(getClass(), "requestGcmRegistrationId", "Requesting a registration id for sender id:" + senderId);
    		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(IcdAppApplication.getAppContext());
    		registrationId = gcm.register(senderId);
    		
    		if(registrationId != null && registrationId.equalsIgnoreCase("") == false)
    		{
	        	storeRegistrationId(registrationId);
    		}        
	    } catch (Exception e) {			    	
	    	LogHelper.Warning(getClass(), "requestGcmRegistrationId", "Expected error occured on registering", e);
	    }	
    	return registrationId;
    }
    
    /**
     * A saved id is valid only for the app version that saved it. For example, an id stored under
     * versionCode 5 yields null once the app reports 6. Integer.MIN_VALUE marks that no version
     * was ever stored.
     */
    static String getRegistrationIdFromPreferences() {
        final SharedPreferences prefs = getGCMPreferences();
        String registrationId = prefs.getString(PROPERTY_REG_ID, null);
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion();
        if (registeredVersion == Integer.MIN_VALUE
                || registeredVersion != currentVersion) {
        	LogHelper.Info(PushNotificationRegistrationService.class, "getRegistrationId", "app changed.");
            return null;
        }
        return registrationId;
    }
    
    /**
     * commit() writes synchronously. Storing the version code with the id is what lets
     * getRegistrationIdFromPreferences drop the id after an app update.
     */
    static void storeRegistrationId(String regid) {
        final SharedPreferences prefs = getGCMPreferences();
        int appVersion = getAppVersion();

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regid);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }
    
    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion() {
    	// Stays -1 if the package lookup fails. Storing and reading then both use -1, so they
    	// still match each other.
    	int version = -1;
    	try {
			Context c = IcdAppApplication.getAppContext();
			PackageInfo packageInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);			
			version = packageInfo.versionCode;    			            
        } catch (PackageManager.NameNotFoundException e) {
        	LogHelper.Error(PushNotificationRegistrationService.class, "getAppVersion", "could not find the app", e);
        }
    	
        return version;
    }
    
    /**
     * @return Application's {@code SharedPreferences}.
     */
    private static SharedPreferences getGCMPreferences() {        
        // The preferences file is named after this class's simple name and is private to the app.
        return IcdAppApplication.getAppContext().getSharedPreferences(
        		PushNotificationRegistrationService.class.getSimpleName(), Context.MODE_PRIVATE);
    }
    
    /**
     * Returns true only for ConnectionResult.SUCCESS. Unrecoverable errors are logged;
     * user-recoverable ones return false without logging or showing any dialog.
     */
    public static boolean playServicesIsInstalled(){
    	 int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(IcdAppApplication.getAppContext());
         if (resultCode == ConnectionResult.SUCCESS) {
             return true;
         } else {
 			if (!GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
 			    LogHelper.Error("check play services", "not supported");    			    
 			}

             return false;
         }
    }
}
