package org.teldetix.video.mode;

/**
 * A builder whose setters ignore their value and return this builder for chaining.
 */
public class ChainBuilder {

	public ChainBuilder withFirst(String value) {
		return this;
	}

	public ChainBuilder withSecond(String value) {
		return this;
	}

	public ChainBuilder withThird(String value) {
		return this;
	}

	public ChainBuilder withFourth(String value) {
		return this;
	}
}
