/*
 * Static holder for the UiProvider used for recovery and the one used for installation, read
 * through two getters; both start as null.
 */
package com.iqiyi.dynamic.component;

import com.iqiyi.dynamic.component.installer.UiProvider;

public class Initializer {

	private static UiProvider sRecoveryUiProvider;
	private static UiProvider sInstallUiProvider;



	public static UiProvider getRecoveryUiProvider() {
		return sRecoveryUiProvider;
	}

	public static UiProvider getInstallUiProvider() {
		return sInstallUiProvider;
	}

}
