/*
 * Returns the first ad engine factory that can be created by reflection from a fixed, ordered list
 * of class names, or null when none of them can.
 */
package app.ads;

import com.garrezo.minisdk.ad.AdEngine;
import com.garrezo.minisdk.util.Logger;

/**
 * @description: 广告引擎工厂类集合
 */
public class AdEngineFactories
{
    public static final String TAG = "AdEngineFactories";

    public static final String[] FACTORY_CLASS_NAMES =
        new String[] {
            "com.garrezo.minisdk.ad.tt.TTAdEngineFactory",
            "com.garrezo.minisdk.ad.mi.MiAdEngineFactory",
            "com.garrezo.minisdk.ad.oppo.OppoAdEngineFactory"
        };

    /**
     * 按顺序尝试加载工厂类，返回第一个可用的，全部不可用时返回 null
     */
    public static AdEngine.Factory loadFactory()
    {
        for (String className : FACTORY_CLASS_NAMES)
        {
            try
            {
                // newInstance needs an accessible no-argument constructor; a missing class, a
                // failed construction or a wrong type all throw an Exception that is caught, so
                // the next name is tried.
                return (AdEngine.Factory)Class.forName(className).newInstance();
            }
            catch (Exception e)
            {
                Logger.e(TAG, className + " not found.");
            }
        }
        return null;
    }
}
