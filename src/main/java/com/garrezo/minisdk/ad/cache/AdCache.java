/*
 * Declares a cache of ads grouped by AdGenre: callers add ads under a genre, check whether one
 * exists, read the first cached ad and then remove it in a separate call, and can clear one genre
 * or every genre at once.
 */
package com.garrezo.minisdk.ad.cache;

import com.garrezo.minisdk.Keep;
import com.garrezo.minisdk.ad.Ad;
import com.garrezo.minisdk.ad.AdGenre;

@Keep
public interface AdCache {

    /**
     * 添加一条广告缓存到缓存中
     *
     * @param genre 广告类型
     * @param ad    广告
     */
    void cacheAd(AdGenre genre, Ad ad);


    /**
     * 清空某一种类的广告缓存
     *
     * @param genre 广告类型
     */
    void clear(AdGenre genre);

    /**
     * 清空所有广告缓存
     */
    void clear();

    /**
     * 广告缓存中是否存在某一类的广告
     *
     * @param genre 广告类型
     * @return true=存在，false=不存在
     */
    boolean hasCachedAd(AdGenre genre);


    /**
     * 取出某一类缓存的广告
     *
     * @param genre 广告类型
     * @param <T>   广告Ad子类
     * @return 广告对象
     */
    <T extends Ad> T getFirstCachedAd(AdGenre genre);


    /**
     * 移除某一类的广告缓存中的第一条
     *
     * @param genre 广告类型
     */
    void removeFirstCachedAd(AdGenre genre);
}
