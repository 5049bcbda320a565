/*
 * Keeps cached ads as one FIFO queue per genre, creating each queue on its first insert and
 * storing it in a LinkedHashMap. The mutating methods and getFirstCachedAd lock on the cache
 * object. HKAdEngine peeks at the head, shows that ad, then drops it with removeFirstCachedAd.
 */
package app.ads.cache;

import com.garrezo.minisdk.ad.Ad;
import com.garrezo.minisdk.ad.AdGenre;
import com.garrezo.minisdk.ad.cache.AdCache;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * 基于链表实现的广告缓存
 */
public class LinkedAdCache implements AdCache
{

    public final Map<AdGenre, Queue<Ad>> genreQueues = new LinkedHashMap<AdGenre, Queue<Ad>>();

    @Override
    public synchronized void cacheAd(AdGenre adType, Ad ad)
    {
        Queue<Ad> queue = genreQueues.get(adType);
        if (queue == null)
        {
            queue = new LinkedList<Ad>();
            queue.add(ad);
            genreQueues.put(adType, queue);
        }
        else
        {
            queue.add(ad);
        }
    }

    @Override
    public synchronized void clear()
    {
        for (Map.Entry<AdGenre, Queue<Ad>> entry : genreQueues.entrySet())
        {
            Queue<Ad> queue = entry.getValue();
            if (queue != null)
            {
                queue.clear();
            }
        }
        genreQueues.clear();
    }

    @Override
    public synchronized void clear(AdGenre adType)
    {
        // Unlike clear(), this keeps the emptied queue in the map, so later inserts reuse it.
        Queue<Ad> queue = genreQueues.get(adType);
        if (queue != null)
        {
            queue.clear();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized <T extends Ad> T getFirstCachedAd(AdGenre adType)
    {
        Queue<Ad> queue = genreQueues.get(adType);
        if (queue != null)
        {
            // peek returns null on an empty queue; the unchecked cast to T fails only at the
            // caller if the head has another type.
            return (T) queue.peek();
        }
        return null;
    }

    @Override
    public boolean hasCachedAd(AdGenre adType)
    {
        Queue<Ad> queue = genreQueues.get(adType);
        return queue != null && queue.size() > 0;
    }

    @Override
    public synchronized void removeFirstCachedAd(AdGenre adType)
    {
        Queue<Ad> queue = genreQueues.get(adType);
        if (queue != null)
        {
            // poll does nothing on an empty queue, so removing from an empty or absent genre has
            // no effect.
            queue.poll();
        }
    }
}
