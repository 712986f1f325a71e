package com.zenratra.utils.http;

/**
 * The body of an HTTP reply.
 */
public class Response {
    public byte[] responseContent;

    public Response(byte[] responseContent) {
        this.responseContent = responseContent;
    }
}
