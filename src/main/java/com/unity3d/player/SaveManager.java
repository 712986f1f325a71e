/*
 * init() has an empty body, so calling it does nothing.
 */
package com.unity3d.player;

public class SaveManager {
        public void init() {
    }
}
