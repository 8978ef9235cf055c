/*
 * Marker type for per-activity UI state, saved and restored through Bundle serialization.
 */
package com.selroza.library.base;

import java.io.Serializable;

public interface UiData extends Serializable {
}
