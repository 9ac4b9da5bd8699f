/*
 * Lifecycle stages of a VideoPlayer, set by its listeners and runnables.
 */
package com.fenvetia.facetts.ui.common;

enum PlayerState {
	initializing, textureAvaible, preparing, prepared, playing, completed, error
}
