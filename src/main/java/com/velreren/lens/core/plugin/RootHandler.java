package com.velreren.lens.core.plugin;

import dalvik.system.DexClassLoader;

class RootHandler extends DexClassLoader {

    private static RootHandler instance;

    RootHandler(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
        RootHandler.instance = this;
    }

    static RootHandler getInstance() {
        return RootHandler.instance;
    }

}
