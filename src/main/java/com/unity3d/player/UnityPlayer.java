/*
 * Declares one native static method that takes a target object name, a method name and a message
 * string.
 */
package com.unity3d.player;

public class UnityPlayer {
    public static native void UnitySendMessage(String gameObject, String methodName, String message);
}
