/*
 * Maps an AdGenre to the name string used in the ad API requests and reports.
 */
package app.ads;

import com.garrezo.minisdk.ad.AdGenre;

/**
 * @description: 广告类别名称管理器
 */
public class GenreNames
{
    public static String toName(AdGenre genre)
    {
        String name = null;
        // A genre without a case here returns null, and a null genre throws NullPointerException
        // from the switch.
        switch (genre)
        {
            case BANNER:
                name = "banner";
                break;
            case INTERACTION:
                name = "interaction";
                break;
            case REWARD_VIDEO:
                name = "rewardVideo";
                break;
        }
        return name;
    }
}
