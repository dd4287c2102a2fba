/*
 * Stand-in for the ad SDK's AdRequest, which no registry here serves: it keeps only the members
 * MainActivity calls and sends nothing anywhere.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "EMULATOR";

	public static class Builder {
		/**
		 * Ignores the device id, which the SDK records.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
