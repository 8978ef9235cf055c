/*
 * Serializable base with a fixed serialVersionUID; GestureData extends it.
 */
package com.selroza.library.base;

import java.io.Serializable;

public class SerializableBean implements Serializable {
    private static final long serialVersionUID = -946294571082163854L;
}
