/*
 * Bridges Cordova JavaScript calls to AVUser account operations: sign-up, password login and
 * logout, password change, phone verification, SMS password reset and SMS login. execute matches
 * the action name and hands the positional string arguments to one handler, which starts the
 * matching background AVUser call and returns true at once. When the SDK calls back, the handler
 * completes the CallbackContext with an empty success or with the exception's numeric error code.
 * The plugin keeps no fields of its own; the signed-in session is whatever AVUser holds as its
 * current user.
 */
package AVOS;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.SignUpCallback;
import com.avos.avoscloud.UpdatePasswordCallback;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class AVOS_2 extends CordovaPlugin {


    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        // Action names are matched exactly and case-sensitively; any other name goes to
        // CordovaPlugin.execute, whose default result of false tells Cordova the action is not
        // supported.
        return action.equals("signup") ? this.signup(args, callbackContext)
                : action.equals("updatePassword") ? this
                .updatePassword(args, callbackContext)
                : action.equals("login") ? this.login(args, callbackContext)
                : action.equals("logout") ? this.logout(args, callbackContext)
                : action.equals("verifySMSCode") ? this.verifySMSCode(args, callbackContext)
                : action.equals("requestSMSCode") ? this.requestSMSCode(args, callbackContext)
                : action.equals("requestPasswordResetWithPhoneNumber") ? this.requestPasswordResetWithPhoneNumber(args, callbackContext)
                : action.equals("resetPasswordResetWithPhoneNumber") ? this.resetPasswordResetWithPhoneNumber(args, callbackContext)
                : action.equals("requestLoginSmsCodeInBackground") ? this.requestLoginSmsCodeInBackground(args, callbackContext)
                : action.equals("loginBySMSCodeInBackground") ? this.loginBySMSCodeInBackground(args, callbackContext)
                : super.execute(action, args, callbackContext);
    }


    /**
     * Reads args[0] as username, args[1] as password and args[2] as mobile number; a missing index
     * throws JSONException out of execute before any network call starts.
     */
    protected boolean signup(JSONArray args, final CallbackContext callbackContext) throws JSONException {
        AVUser user = new AVUser();
        user.setUsername(args.getString(0));
        user.setPassword(args.getString(1));
        user.setMobilePhoneNumber(args.getString(2));
        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(AVException e) {
                if(e==null){
                    callbackContext.success();
                }else{
                    // The JavaScript error callback receives only the SDK's integer error code,
                    // not the message.
                    callbackContext.error(e.getCode());
                }
            }
        });
        // Returning true only means the action was accepted; the real outcome reaches JavaScript
        // later through callbackContext.
        return true;
    }

    /**
     * Expects args[0] username, args[1] current password and args[2] new password, and logs that
     * user in first so the password change applies to that account.
     */
    protected boolean updatePassword(JSONArray args, final CallbackContext callbackContext) throws JSONException {
        final String password = args.getString(1);
        final String newPassword = args.getString(2);
        AVUser.logInInBackground(args.getString(0), password, new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser avUser, AVException e) {
                if(e!=null){
                    callbackContext.error(e.getCode());
                    // Stops after reporting a failed login, so the update step never runs against
                    // whatever user was current before.
                    return;
                }
                // Uses the current user that the successful login just set rather than the avUser
                // argument, and passes the old password again for the update.
                AVUser.getCurrentUser().updatePasswordInBackground(password, newPassword, new UpdatePasswordCallback() {
                    @Override
                    public void done(AVException e) {
                        if(e==null){
                            callbackContext.success();
                        }else{
                            callbackContext.error(e.getCode());
                        }
                    }
                });
            }
        });
        return true;
    }

    protected boolean logout(JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Logging out is synchronous, so success is sent before the method returns.
        AVUser.logOut();
        callbackContext.success();
        return true;
    }


    /**
     * args[0] is the username and args[1] the password; the logged-in AVUser is not sent back,
     * only an empty success.
     */
    protected boolean login(JSONArray args, final CallbackContext callbackContext) throws JSONException {
        AVUser.logInInBackground(args.getString(0), args.getString(1), new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser avUser, AVException e) {
                if(e==null){
                    callbackContext.success();
                }else{
                    callbackContext.error(e.getCode());
                }
            }
        });
        return true;
    }

    protected boolean verifySMSCode(JSONArray args, final CallbackContext callbackContext) throws JSONException{
        // args[0] is the verification code the user received by SMS.
        AVUser.verifyMobilePhoneInBackground(args.getString(0), new AVMobilePhoneVerifyCallback() {
            @Override
            public void done(AVException e) {
                if(e==null){
                    callbackContext.success();
                }else{
                    callbackContext.error(e.getCode());
                }
            }
        });
        return true;
    }

    protected boolean requestSMSCode(JSONArray args, final CallbackContext callbackContext) throws JSONException{
        // args[0] is the mobile number to which a verification SMS is sent.
        AVUser.requestMobilePhoneVerifyInBackground(args.getString(0), new RequestMobileCodeCallback() {
            @Override
            public void done(AVException e) {
                if(e==null){
                    callbackContext.success();
                }else{
                    callbackContext.error(e.getCode());
                }
            }
        });
        return true;
    }

    protected boolean requestPasswordResetWithPhoneNumber(JSONArray args, final CallbackContext callbackContext) throws JSONException{
        // args[0] is the mobile number that receives the password-reset code.
        AVUser.requestPasswordResetBySmsCodeInBackground(args.getString(0), new RequestMobileCodeCallback() {
            @Override
            public void done(AVException e) {
                if(e==null){
                    callbackContext.success();
                }else{
                    callbackContext.error(e.getCode());
                }
            }
        });
        return true;
    }

    protected boolean resetPasswordResetWithPhoneNumber(JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // args[0] is the SMS reset code and args[1] the new password.
        AVUser.resetPasswordBySmsCodeInBackground(args.getString(0), args.getString(1), new UpdatePasswordCallback() {
            @Override
            public void done(AVException e) {
                if(e==null){
                    callbackContext.success();
                }else{
                    callbackContext.error(e.getCode());
                }
            }
        });
        return true;
    }

    protected boolean requestLoginSmsCodeInBackground(JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // args[0] is the mobile number that receives the login code.
        AVUser.requestLoginSmsCodeInBackground(args.getString(0), new RequestMobileCodeCallback() {
            @Override
            public void done(AVException e) {
                if(e==null){
                    callbackContext.success();
                }else{
                    callbackContext.error(e.getCode());
                }
            }
        });
        return true;
    }

    protected boolean loginBySMSCodeInBackground(JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // args[0] is the mobile number and args[1] the SMS code it received; success carries no
        // user data.
        AVUser.loginBySMSCodeInBackground(args.getString(0), args.getString(1), new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser avUser, AVException e) {
                if(e==null){
                    callbackContext.success();
                }else{
                    callbackContext.error(e.getCode());
                }
            }
        });
        return true;
    }


}
