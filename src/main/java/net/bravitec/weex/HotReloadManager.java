package net.bravitec.weex;

/**
 * JS hot reload for Weex pages during development. BaseWeexFragment only holds a reference; its
 * setHotReloadWeex() is empty, so nothing is reloaded.
 */
public class HotReloadManager {
}
