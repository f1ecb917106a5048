/*
 * Carries what a block unit is given: the host Context, plus a SupplierRegistry and a
 * BlockEventDispatcher that each instance creates for itself, so separate BlockContexts never
 * share suppliers or listeners.
 */
package com.iqiyi.acg.runtime.router.block;

import android.content.Context;

/**
 *  injecting context for block unit.
 */
public final class BlockContext {
    private SupplierRegistry registry;
    private Context context;
    private BlockEventDispatcher dispatcher;
    
    public BlockContext(Context context) {
        dispatcher = new BlockEventDispatcher();
        registry = new SupplierRegistry();
        this.context = context;
    }
    
    public SupplierRegistry getRegistry() {
        return registry;
    }
    
    public Context getContext() {
        return context;
    }
    
    public BlockEventDispatcher getDispatcher() {
        return dispatcher;
    }
}
