/*
 * Keeps a Facebook session and stores its access token and expiry in the activity's private
 * preferences. Initialize must run first: it creates the client and runner and restores the saved
 * token. If the session is still valid, it posts a token extension to the main-thread handler.
 * Login, feed posts and the extension run on that handler. Every listener callback, success or
 * failure, calls Save, so the stored token is rewritten after each outcome.
 */
package com.norlania.ck;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.Facebook.ServiceListener;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AndroidFacebook 
{
	/**
	 * Points to the most recently constructed instance.
	 */
	public static AndroidFacebook sInstance = null; 
	
    Facebook m_facebook;
    AsyncFacebookRunner m_asyncRunner;
    private SharedPreferences m_prefs;

    public AndroidFacebook() 
    {
    	sInstance = this;
    }

    public void Initialize() 
    {
		m_facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
        m_asyncRunner = new AsyncFacebookRunner(m_facebook);
        m_prefs = Game.mActivity.getPreferences(Context.MODE_PRIVATE);
        String access_token = m_prefs.getString("fb_access_token", null);
        // A value of 0 means no saved expiry, and the client's default is left in place.
        long access_expires = m_prefs.getLong("fb_access_expires", 0);
        if (access_token != null) 
        {
            m_facebook.setAccessToken(access_token);
        }
        if (access_expires != 0) 
        {
            m_facebook.setAccessExpires(access_expires);
        }
        if (m_facebook.isSessionValid()) 
        {
			Runnable r = new Runnable() 
			{
	        	public void run() 
	        	{
	    	        m_facebook.extendAccessTokenIfNeeded(Game.mActivity, new ServiceListener() 
	    	        {
						@Override
						public void onComplete(Bundle values) { Save(); }
						
						@Override
						public void onFacebookError(FacebookError e) { Save(); }
						
						@Override
						public void onError(Error e) { Save(); }
					});
	    		 }
			};
		
		    // Posted rather than called directly, so the extension starts from the main thread.
		    Game.mMainThreadHandler.post(r);            
        }
    }

    public void LogIn() 
    {
		Runnable r = new Runnable() 
		{
        	public void run() 
        	{
				// The empty array asks for no extra permissions.
				m_facebook.authorize(Game.mActivity, new String[] {}, new DialogListener() 
				{
					@Override
					public void onComplete(Bundle values) { Save(); }
					
					@Override
					public void onFacebookError(FacebookError error) { Save(); }
					
					@Override
					public void onError(DialogError e) { Save(); }
					
					@Override
					public void onCancel() { Save(); }
				});
    		 }
		};
	
	    Game.mMainThreadHandler.post(r);            
	}
	
    public void LogOut() 
    {
        // Runs the logout from the caller's thread without posting. Save then stores whatever
        // token the client holds afterwards.
        m_asyncRunner.logout(Game.mActivity, new RequestListener() 
        {
       		@Override
       		public void onComplete(String response, Object state) { Save(); }
       		
       		@Override
       		public void onIOException(IOException e, Object state) { Save(); }
       		
       		@Override
       		public void onFileNotFoundException(FileNotFoundException e, Object state) { Save(); }
       		
       		@Override
       		public void onMalformedURLException(MalformedURLException e, Object state) { Save(); }
       		
       		@Override
       		public void onFacebookError(FacebookError e, Object state) { Save(); }
		});
	}

    public void SendNotification(final String desc, final String caption, final String linkName, final String linkUrl, final String linkPic) 
    {
        // Without a valid session only the login dialog opens. The feed post is not queued, so the
        // caller must call again after logging in.
        if (!m_facebook.isSessionValid()) 
        {
            LogIn();
        } 
        else 
        {
			Runnable r = new Runnable() 
			{
	        	public void run() 
	        	{
	        		Log.d("FACEBOOK", "Caption: " + caption);
	        		Bundle params = new Bundle();
		            params.putString("name", linkName);
		            params.putString("link", linkUrl);
		            params.putString("picture", linkPic);
		            params.putString("caption", caption);
		            params.putString("description", desc);
		            
		            // Opens the "feed" dialog with the link name, URL, picture, caption and
		            // description as its fields.
		            m_facebook.dialog(Game.mActivity, "feed", params, new DialogListener() 
		            {
		        		@Override
		        		public void onComplete(Bundle values) { Save(); }
		        		
		        		@Override
		        		public void onFacebookError(FacebookError error) { Save(); }
		        		
		        		@Override
		        		public void onError(DialogError e) { Save(); }
		        		
		        		@Override
		        		public void onCancel() { Save(); }
					});
	    		 }
			};
		
		    Game.mMainThreadHandler.post(r);            
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	// Hands the authorize activity's result back to the client. Without this forwarding, the
    	// login started by LogIn does not complete.
    	m_facebook.authorizeCallback(requestCode, resultCode, data);
    }

    public void Save()
    {
        SharedPreferences.Editor editor = m_prefs.edit();
        editor.putString("fb_access_token", m_facebook.getAccessToken());
        editor.putLong("fb_access_expires", m_facebook.getAccessExpires());
        // commit writes synchronously, so the values are stored when Save returns.
        editor.commit();
    }
};
