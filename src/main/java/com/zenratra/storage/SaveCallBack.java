/*
 * Told whether RequestHelper.updata's upload succeeded; failures carry code and message.
 */
package com.zenratra.storage;

public interface SaveCallBack {
    void onSavedSuccess();

    void onSavedFailed(String message);
}
