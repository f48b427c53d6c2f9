/*
 * Wraps the Facebook SDK login for an activity and reports the outcome through
 * FacebookLoginListener as a QQReturnEntity tagged with platform "facebook". The constructor
 * registers a callback on the shared LoginManager. login() either answers at once from the cached
 * access token or starts the SDK login with the email and public_profile permissions. On SDK
 * success the callback signals facebookGetUserinfo, and fetchUserInfo then asks the Graph API for
 * the user's profile asynchronously, ending in facebookLoginSuccess or facebookLoginFail. The
 * hosting activity must forward its activity results to getCallbackManager() for the registered
 * callback to run, and setListener should come before login since every listener call is skipped
 * while it is null.
 */
package com.quaderel.news.util;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.quaderel.news.entity.QQReturnEntity;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class FacebookLogin {
    private com.facebook.CallbackManager callbackManager;
    private Activity activity;
    private com.facebook.login.LoginManager loginManager;
    private List<String> permissions = Collections.emptyList();
    private FacebookLoginListener listener;

    public FacebookLogin(Activity activity){
        this.activity = activity;
        callbackManager = com.facebook.CallbackManager.Factory.create();
        // The callback is registered on the LoginManager singleton and is bound to this instance's
        // callbackManager and listener.
        getLoginManager().registerCallback(callbackManager, new com.facebook.FacebookCallback<com.facebook.login.LoginResult>() {
            @Override
            public void onSuccess(com.facebook.login.LoginResult result) {


                AccessToken accessToken = result.getAccessToken();
                LogUtils.logError("fb","token:"+accessToken.getToken());
                // facebookGetUserinfo only marks that the token arrived; success is reported
                // later, after the profile request completes.
                if(listener != null)
                    listener.facebookGetUserinfo();
                fetchUserInfo(accessToken);
            }

            @Override
            public void onCancel() {
                if(listener != null)
                    listener.facebookLoginFail();
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("fb_login", "FacebookException-" + error.getMessage());
                if(listener != null)
                    listener.facebookLoginFail();
            }
        });
        // Replaces the empty default list, so login() asks for these two read permissions.
        permissions = Arrays.asList("email", "public_profile"); // Permissions for Login
    }
    public void login(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A cached token skips both the login screen and the profile request. The entity gets only
        // the token, the platform and the token's user id, with no name, and facebookGetUserinfo
        // is not called.
        if(accessToken != null && accessToken.getToken() != null){
            QQReturnEntity entity = new QQReturnEntity();
            entity.setAccess_token(accessToken.getToken());
            entity.setPlatform("facebook");
            entity.setOpenid(accessToken.getUserId());
            if(listener != null)
                listener.facebookLoginSuccess(entity);
        }else{
            getLoginManager().logInWithReadPermissions(activity, permissions);
        }
    }

    public void fetchUserInfo(final AccessToken accessToken) {

        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // When the object is null, the response error is logged and the listener is
                // told the login failed.
                if(object!=null) {
                    String id = object.optString("id");
                    String first_name = object.optString("name");
                    String gender = object.optString("gender");
                    String email = object.optString("email");
                    String profile_pic = object.optJSONObject("picture").optJSONObject("data").optString("url");
                    String locale = object.optString("locale");
                    LogUtils.logError("fb",object.toString());
                    // Of the fields read above, only id and name reach the entity; openid is the
                    // Graph id and the token is the one passed in.
                    QQReturnEntity entity = new QQReturnEntity();
                    entity.setAccess_token(accessToken.getToken());
                    entity.setName(first_name);
                    entity.setPlatform("facebook");
                    entity.setOpenid(id);
                    if(listener != null)
                        listener.facebookLoginSuccess(entity);
                }else{
                    if(response.getError() != null)
                        LogUtils.logError("fb",response.getError().getErrorMessage());
                    if(listener != null)
                        listener.facebookLoginFail();
                }
            }
        });
        Bundle bundle = new Bundle();
        // The me request returns only the fields named here, so a field must be in this list to
        // appear in the returned object.
        bundle.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
        request.setParameters(bundle);
        request.executeAsync();

    }


    /**
     * Lazily caches the SDK singleton so the constructor and login() use the same manager.
     */
    private com.facebook.login.LoginManager getLoginManager() {
        if(null == loginManager){
            loginManager = com.facebook.login.LoginManager.getInstance();
        }
        return loginManager;
    }

    public com.facebook.CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void setListener(FacebookLoginListener listener){
        this.listener=listener;
    }

    public interface FacebookLoginListener{
        void facebookGetUserinfo();
        void facebookLoginFail();
        void facebookLoginSuccess(QQReturnEntity entity);
    }
}
