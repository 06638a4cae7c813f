// Stand-in for the Unity engine's com.unity3d.player.IUnityPlayerLifecycleEvents (the engine is not rebuilt).
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
	// The engine calls this when the game script unloads the player (Application.Unload).
	void onUnityPlayerUnloaded();

	// The engine calls this when the game script quits (Application.Quit).
	void onUnityPlayerQuitted();
}
