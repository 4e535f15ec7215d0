/*
 * Callback base: subclasses must handle success text; error() does nothing unless overridden.
 */
package com.cyterex.app.util;

public abstract class HttpCallback {
	public abstract void success(String result);

	public void error() {
	}
}
