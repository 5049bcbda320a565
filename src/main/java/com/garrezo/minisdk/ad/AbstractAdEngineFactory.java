/*
 * Empty abstract base for AdEngine.Factory; subclasses must implement create(AdCache).
 */
package com.garrezo.minisdk.ad;

import com.garrezo.minisdk.Keep;

@Keep
public abstract class AbstractAdEngineFactory implements AdEngine.Factory {
}
