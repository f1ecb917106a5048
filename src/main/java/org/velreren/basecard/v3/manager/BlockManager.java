/*
 * Process-wide registry that maps an int block type to its IBlockBuilder through a fixed array of
 * 1024 slots. Modules register builders once per module name, and lookups read the slot for a
 * type. Registration and lookup both lock on the singleton, so they never interleave.
 */
package org.velreren.basecard.v3.manager;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.builder.block.IBlockBuilder;

public class BlockManager {

    private IBlockBuilder[] blockBuilderMap = new IBlockBuilder[BLOCK_MAX_SIZE];

    private List<String> registerModuleList = new ArrayList<>();

    public static final int BLOCK_MAX_SIZE = 1024;
    private final static String TAG = "BlockManager";

    private static volatile BlockManager mBlockManager;

    /**
     * Double-checked locking; the volatile field publishes the constructed instance to threads
     * that skip the lock.
     */
    public static BlockManager getInstance() {
        if (mBlockManager == null) {
            synchronized (BlockManager.class) {
                if (mBlockManager == null) {
                    mBlockManager = new BlockManager();
                }
            }
        }
        return mBlockManager;
    }

    private boolean hasRegistered(String moduleName) {
        return registerModuleList.contains(moduleName);
    }

    @Deprecated
    public synchronized void registerBlock(String moduleName, SparseArray<IBlockBuilder> blockBuilders) {
        try {
            if (blockBuilders != null && !hasRegistered(moduleName)) {
                for (int i = 0, size = blockBuilders.size(); i < size; i++) {
                    // Keys are used directly as indexes, so a key outside 0..1023 throws. The
                    // catch logs it, keys written before it stay written, and the module is not
                    // recorded, so it may register again.
                    blockBuilderMap[blockBuilders.keyAt(i)] = blockBuilders.valueAt(i);
                }
                registerModuleList.add(moduleName);
            }
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }
    }

    public synchronized void registerBlock(String moduleName, IBlockBuilder[] blockBuilders) {
        try {
            if (blockBuilders != null && !hasRegistered(moduleName)) {
                for (int i = 0, size = blockBuilders.length; i < size; i++) {
                    IBlockBuilder builder = blockBuilders[i];
                    if (builder != null) {
                        // Position i in the array is the block type; a null entry leaves that slot
                        // untouched, and a non-null one overwrites whatever an earlier module put
                        // there.
                        blockBuilderMap[i] = builder;
                    }
                }
                registerModuleList.add(moduleName);
            }
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }
    }

    public synchronized IBlockBuilder getBlock(int type) {
        // Returns null for a type no module filled; a type outside 0..1023 throws, and nothing
        // here catches it.
        return blockBuilderMap[type];
    }

}
