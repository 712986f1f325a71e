package com.yifants.ads.model;

/**
 * Stand-in for the maker's SDK ad description (com.yifants.ads.model.AdBase), handed to AdListener.
 */
public class AdBase {
}
