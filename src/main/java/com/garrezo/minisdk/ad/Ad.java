/*
 * Empty interface with no members; implementers need provide nothing.
 */
package com.garrezo.minisdk.ad;

import com.garrezo.minisdk.Keep;

@Keep
public interface Ad {
}
