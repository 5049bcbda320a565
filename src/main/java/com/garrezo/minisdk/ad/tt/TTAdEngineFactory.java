/*
 * Supplies the engine for this package: each create call returns a new TTAdEngineImpl that shares
 * the given AdCache.
 */
package com.garrezo.minisdk.ad.tt;

import com.garrezo.minisdk.ad.AbstractAdEngineFactory;
import com.garrezo.minisdk.ad.AdEngine;
import com.garrezo.minisdk.ad.cache.AdCache;

public class TTAdEngineFactory extends AbstractAdEngineFactory {

    @Override
    public AdEngine create(AdCache cache) {
        return new TTAdEngineImpl(cache);
    }

}
