package com.facebook;

/**
 * Stand-in for Facebook's Profile: set when a Graph "me" request completes, dropped with the
 * access token.
 */
public class Profile {
    private static Profile current;

    private final String name;

    Profile(String name) {
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getName() {
        return name;
    }
}
