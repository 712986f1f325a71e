package com.zenratra.gameops.net;

import com.zenratra.utils.http.Response;

public interface ResponseCallback {
    /**
     * A 2xx reply.
     */
    void onResponse(Response response);

    /**
     * Any other status, with its code, or an I/O error, with code -1.
     */
    void onFailure(int code, String msg);
}
