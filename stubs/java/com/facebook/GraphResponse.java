package com.facebook;

/**
 * Stand-in for a Graph API response (the stand-in's callers read only the JSON object).
 */
public class GraphResponse {
}
