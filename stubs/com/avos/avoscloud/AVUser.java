// Stand-in for LeanCloud's Android SDK (com.avos.avoscloud): only what AVOS_2 calls. An app uses the real SDK.
// Users, the current user and the SMS codes live in memory; each callback runs before the method returns.
package com.avos.avoscloud;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class AVUser {
    private static final Map<String, AVUser> users = new HashMap<>();
    // Phone number -> the code last sent to it, until it is used.
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static AVUser currentUser;

    private String username;
    private String password;
    private String mobilePhoneNumber;
    private boolean mobilePhoneVerified;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public void signUpInBackground(SignUpCallback callback) {
        if (users.containsKey(username)) {
            callback.done(new AVException(202, "Username has already been taken."));
        } else if (byPhone(mobilePhoneNumber) != null) {
            callback.done(new AVException(214, "Mobile phone number has already been taken."));
        } else {
            users.put(username, this);
            currentUser = this;
            callback.done(null);
        }
    }

    public static void logInInBackground(String username, String password, LogInCallback<AVUser> callback) {
        AVUser user = users.get(username);
        if (user == null) {
            callback.done(null, new AVException(211, "Could not find user."));
        } else if (!user.password.equals(password)) {
            callback.done(null, new AVException(210, "The username and password mismatch."));
        } else {
            currentUser = user;
            callback.done(user, null);
        }
    }

    public static AVUser getCurrentUser() {
        return currentUser;
    }

    public static void logOut() {
        currentUser = null;
    }

    public void updatePasswordInBackground(String oldPassword, String newPassword, UpdatePasswordCallback callback) {
        if (!password.equals(oldPassword)) {
            callback.done(new AVException(210, "The old password is wrong."));
        } else {
            password = newPassword;
            callback.done(null);
        }
    }

    public static void requestMobilePhoneVerifyInBackground(String phone, RequestMobileCodeCallback callback) {
        callback.done(sendSmsCode(phone));
    }

    public static void requestPasswordResetBySmsCodeInBackground(String phone, RequestMobileCodeCallback callback) {
        callback.done(sendSmsCode(phone));
    }

    public static void requestLoginSmsCodeInBackground(String phone, RequestMobileCodeCallback callback) {
        callback.done(sendSmsCode(phone));
    }

    public static void verifyMobilePhoneInBackground(String code, AVMobilePhoneVerifyCallback callback) {
        // Unlike the LeanCloud service, which checks the code on its server, the stub matches it
        // against the in-memory codes sent to any phone.
        AVUser user = takeSmsCode(null, code);
        if (user != null) {
            user.mobilePhoneVerified = true;
        }
        callback.done(user == null ? invalidCode() : null);
    }

    public static void resetPasswordBySmsCodeInBackground(String code, String newPassword, UpdatePasswordCallback callback) {
        AVUser user = takeSmsCode(null, code);
        if (user != null) {
            user.password = newPassword;
        }
        callback.done(user == null ? invalidCode() : null);
    }

    public static void loginBySMSCodeInBackground(String phone, String code, LogInCallback<AVUser> callback) {
        AVUser user = takeSmsCode(phone, code);
        if (user != null) {
            currentUser = user;
        }
        callback.done(user, user == null ? invalidCode() : null);
    }

    /** The code last sent to the phone and not used yet, or null. */
    public static String lastSmsCode(String phone) {
        // LeanCloud's real AVUser has no such method; the tests use it to read the code a user
        // would receive.
        return smsCodes.get(phone);
    }

    private static AVException sendSmsCode(String phone) {
        if (byPhone(phone) == null) {
            return new AVException(213, "Mobile phone number not found.");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        // No SMS is sent, unlike with the real SDK; the six-digit code is printed to standard
        // output and kept in memory.
        System.out.println("SMS to " + phone + ": " + code);
        return null;
    }

    // Uses up the code sent to the phone (to any phone when phone is null) and returns its user.
    private static AVUser takeSmsCode(String phone, String code) {
        for (Map.Entry<String, String> sent : smsCodes.entrySet()) {
            if ((phone == null || phone.equals(sent.getKey())) && sent.getValue().equals(code)) {
                smsCodes.remove(sent.getKey());
                return byPhone(sent.getKey());
            }
        }
        return null;
    }

    private static AVUser byPhone(String phone) {
        for (AVUser user : users.values()) {
            if (user.mobilePhoneNumber != null && user.mobilePhoneNumber.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private static AVException invalidCode() {
        return new AVException(603, "Invalid SMS code.");
    }
}
