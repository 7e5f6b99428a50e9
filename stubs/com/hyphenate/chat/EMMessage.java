// Stand-in for Easemob's Android chat SDK (com.hyphenate.chat): only what ChatHelper calls. An app uses the real SDK.
package com.hyphenate.chat;

public class EMMessage {
}
