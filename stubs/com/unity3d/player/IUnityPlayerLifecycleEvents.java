/*
 * Stand-in for the Unity engine's player lifecycle callbacks (com.unity3d.player), not the
 * engine: the two calls the engine makes on its host activity.
 */
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
