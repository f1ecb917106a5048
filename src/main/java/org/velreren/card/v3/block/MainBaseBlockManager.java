/*
 * Builds a block-builder table indexed by block number and fills slots 1 through 10 with the
 * builder class of the same number. Each call to get allocates a new array and new builder
 * instances, so separate calls never share builder objects.
 */
package org.velreren.card.v3.block;

import org.velreren.basecard.v3.builder.block.IBlockBuilder;
import org.velreren.card.v3.block.builder.Block10Builder;
import org.velreren.card.v3.block.builder.Block1Builder;
import org.velreren.card.v3.block.builder.Block2Builder;
import org.velreren.card.v3.block.builder.Block3Builder;
import org.velreren.card.v3.block.builder.Block4Builder;
import org.velreren.card.v3.block.builder.Block5Builder;
import org.velreren.card.v3.block.builder.Block6Builder;
import org.velreren.card.v3.block.builder.Block7Builder;
import org.velreren.card.v3.block.builder.Block8Builder;
import org.velreren.card.v3.block.builder.Block9Builder;

public class MainBaseBlockManager {
    private MainBaseBlockManager(){}
    public static IBlockBuilder[] get(){
        // Slot 0 and slots 11 to 1023 stay null, so a lookup must check for null before using a
        // builder.
        IBlockBuilder[] buidlers = new IBlockBuilder[1024];
        buidlers[1] = new Block1Builder();
        buidlers[2] = new Block2Builder();
        buidlers[3] = new Block3Builder();
        buidlers[4] = new Block4Builder();
        buidlers[5] = new Block5Builder();
        buidlers[6] = new Block6Builder();
        buidlers[7] = new Block7Builder();
        buidlers[8] = new Block8Builder();
        buidlers[9] = new Block9Builder();
        buidlers[10] = new Block10Builder();
        return buidlers;
    }
}
