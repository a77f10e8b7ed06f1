/*
 * Singleton that logs in through the Facebook SDK to get a user id and access token for native
 * game code. init must run with the host Activity before anything else, because the lifecycle
 * forwarders and connectFacebook use the fields it sets. connectFacebook reuses an open active
 * session or opens one on the UI thread, then requestUserProfile issues a "me" Graph request.
 * Either outcome is passed to a native callback on the GL thread, with the caller's connType
 * unchanged. The session is closed and its token cleared after each profile request, so every
 * connect starts a fresh login.
 */
package com.solbelor.empirewar.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AppEventsLogger;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.solbelor.empirewar.Constants;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class FacebookManager {


    private static FacebookManager _instance = null;
    private Activity _context;
    private UiLifecycleHelper _facebookUILifeCycleHelper;

    /**
     * Created lazily on first call; the fields stay null until init runs.
     */
    public static FacebookManager getInstance() {
        if (_instance == null) {
            _instance = new FacebookManager();
        }
        return _instance;
    }

    public boolean init(Activity context, Bundle savedInstanceState) {
        _context = context;
        // The helper's own status callback does nothing; login outcomes are handled by the
        // callback passed in connectFacebook.
        _facebookUILifeCycleHelper = new UiLifecycleHelper(_context, new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {

            }
        });
        // Must be called from the Activity's creation with its saved state so the helper starts in
        // step with the Activity lifecycle.
        _facebookUILifeCycleHelper.onCreate(savedInstanceState);
        AppEventsLogger.activateApp(_context);
        return true;
    }

    /**
     * Each forwarder dereferences the helper, so these must only be called after init.
     */
    public void onSaveInstanceState(Bundle outState) {
        _facebookUILifeCycleHelper.onSaveInstanceState(outState);
    }

    public void onResume() {
        _facebookUILifeCycleHelper.onResume();
    }

    public void onPause() {
        _facebookUILifeCycleHelper.onPause();
    }

    public void onDestroy() {
        _facebookUILifeCycleHelper.onDestroy();
    }

    public void onStop() {
        _facebookUILifeCycleHelper.onStop();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        _facebookUILifeCycleHelper.onActivityResult(requestCode, resultCode, data);
    }

    public void connectFacebook(final int connType) {

        // Session checks and login are posted to the UI thread, since the login flow may show
        // Activity UI.
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An already open session skips the login step and goes straight to the profile
                // request.
                if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
                    requestUserProfile(connType, Session.getActiveSession());
                }
                else{
                    // Passing true allows the login UI to appear. PERMISSIONS is never filled in
                    // this class, so no extra permissions are requested.
                    Session.openActiveSession(_context, true, PERMISSIONS, new Session.StatusCallback() {
                        @Override
                        public void call(Session session, SessionState state, Exception exception) {
                            // An opened state moves on to the profile request; a closed one (login
                            // cancelled or failed) reaches the fail callback; others are waited out.
                            if (state.isOpened()) {
                                //read user profile
                                requestUserProfile(connType, session);
                            } else if (state.isClosed()) {
                                FacebookManager.this.onFBConnectFail(connType);
                            }
                        }
                    });
                }
            }
        });
    }
    private void requestUserProfile(final int connType, final Session session) {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
                    @Override
                    public void onCompleted(GraphUser user, Response response) {
                        // Success needs both no response error and a non-null user; anything else
                        // reports failure with the same connType.
                        if (response.getError() == null && user != null) {
                            String userID = user.getId();
                            String accessToken = session.getAccessToken();
                            FacebookManager.this.onFBConnectSuccess(connType, userID, accessToken);

                        } else {
                            FacebookManager.this.onFBConnectFail(connType);
                        }
                        // Runs after both success and failure, so the token is not kept and the
                        // next connectFacebook opens a new session.
                        session.closeAndClearTokenInformation();
                    }
                });
                request.executeAsync();
            }
        });

    }

    private void onFBConnectSuccess(final int connType, final String userId, final String accessToken){
        Log.e(Constants.global_log_tag, "facebook:loginSuccess" + userId);
        // queueEvent runs the native callback on the GL render thread rather than the UI thread
        // that delivered the result.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeConnectFacebookSuccessCallback(connType, userId, accessToken);
            }
        });
    }

    private void onFBConnectFail(final int connType){
        Log.e(Constants.global_log_tag, "facebook:loginFail");
        // Failure is delivered on the GL thread too, so native code receives both outcomes on one
        // thread.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeConnectFacebookFailCallback(connType);
            }
        });
    }

    /**
     * Implemented in native code; type is the connType given to connectFacebook.
     */
    private native void nativeConnectFacebookSuccessCallback(int type, String userId, String accessToken);
    private native void nativeConnectFacebookFailCallback(int type);

    private static List<String> PERMISSIONS = new ArrayList<String>();
}
