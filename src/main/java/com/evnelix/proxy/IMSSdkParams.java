package com.evnelix.proxy;

import android.os.Bundle;

/**
 * Exposes the implementation's parameters as an Android Bundle.
 */
public interface IMSSdkParams {
	public abstract Bundle getSdkParams();
}
