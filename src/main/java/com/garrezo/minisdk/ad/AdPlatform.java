/*
 * Ad networks with int values; GDT and MI share 3, so values repeat.
 */
package com.garrezo.minisdk.ad;

import com.garrezo.minisdk.Keep;

@Keep
public enum AdPlatform {
  GDT(3),
  OPPO(4),
  MI(3),
  TT(2),
  HK(1);

  public int value;

  AdPlatform(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
