/*
 * Base for launchers that take launch parameters plus a module name and return a launch result.
 */
package com.iqiyi.ai;

public abstract class QYAiServiceLauncher<T extends LaunchTypes, C extends LaunchTypes.LaunchParams> {
    public abstract T launch(C c, String module);
}
