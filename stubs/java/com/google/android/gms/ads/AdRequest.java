/*
 * Stand-in for a Google Play services ad request (com.google.android.gms.ads.AdRequest): the
 * test devices it names, built through AdRequest.Builder.
 */
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AdRequest {

	/** Names the emulator as a test device. */
	public static final String DEVICE_ID_EMULATOR = "emulator";

	private final Set<String> testDevices;

	private AdRequest(Builder builder) {
		this.testDevices = Collections.unmodifiableSet(new HashSet<String>(builder.testDevices));
	}

	@Override
	public String toString() {
		return "AdRequest" + testDevices;
	}

	public static final class Builder {

		private final Set<String> testDevices = new HashSet<String>();

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(this);
		}
	}
}
