/*
 * Creates an HKAdEngine over the given cache; AdManager uses this factory when no listed factory
 * loads and when it switches engines.
 */
package app.ads.hk;

import com.garrezo.minisdk.ad.AbstractAdEngineFactory;
import com.garrezo.minisdk.ad.AdEngine;
import com.garrezo.minisdk.ad.cache.AdCache;

/**
 * @description: 默认广告引擎工厂类
 */
public class DefaultEngineFactory extends AbstractAdEngineFactory
{
    @Override
    public AdEngine create(AdCache cache)
    {
        return new HKAdEngine(cache);
    }
}
