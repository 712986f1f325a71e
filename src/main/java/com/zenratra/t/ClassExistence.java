package com.zenratra.t;

public class ClassExistence {
    /**
     * True when the named class can be loaded.
     */
    public static boolean checkClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
