// Stand-in for LeanCloud's Android SDK (com.avos.avoscloud): only what AVOS_2 calls. An app uses the real SDK.
package com.avos.avoscloud;

public interface UpdatePasswordCallback {
    void done(AVException e);
}
