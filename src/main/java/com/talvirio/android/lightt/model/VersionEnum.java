/*
 * Two modes of the version check, told apart by who started it.
 */
package com.talvirio.android.lightt.model;

/**
 * VERSION_UP: check at start-up, silent unless a newer version exists.
 * VERSION_CHECK: check asked for by the user, every outcome is shown.
 */
public enum VersionEnum {
	VERSION_UP, VERSION_CHECK
}
