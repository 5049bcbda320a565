/*
 * Two-outcome listener handed to GarreZoMiniSDK.handleExitGame: onCancel or onExit.
 */
package com.garrezo.minisdk;

@Keep
public interface OnExitGameListener {

  void onCancel();

  void onExit();

}
