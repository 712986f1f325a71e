package net.aihelp.ui.listener;

/**
 * Stand-in for the AIHelp SDK's unread message count callback
 * (net.aihelp.ui.listener.OnMessageCountArrivedCallback).
 */
public interface OnMessageCountArrivedCallback {
    void onMessageCountArrived(int messageCount);
}
