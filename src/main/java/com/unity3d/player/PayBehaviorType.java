/*
 * Three package-private pay behavior values: Null, App and Sub.
 */
package com.unity3d.player;

enum PayBehaviorType {
    Null,
    App,
    Sub,
}
