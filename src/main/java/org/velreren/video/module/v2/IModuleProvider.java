package org.velreren.video.module.v2;

/**
 * Makes a module when it is first asked for (ModuleCenter.registerModuleProvider).
 */
public interface IModuleProvider {
    Object get(String name);
}
