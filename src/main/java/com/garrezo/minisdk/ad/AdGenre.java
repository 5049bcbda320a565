/*
 * Ad formats; AdServiceImpl turns one into a request name via GenreNames.
 */
package com.garrezo.minisdk.ad;

import com.garrezo.minisdk.Keep;

@Keep
public enum AdGenre {
  BANNER,
  INTERACTION,
  REWARD_VIDEO
}
