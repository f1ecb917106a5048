package com.iqiyi.qyplayercardview.block;

import com.iqiyi.qyplayercardview.block.blockmodel.*;

import org.velreren.basecard.v3.builder.block.IBlockBuilder;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.block.IExtraParams;

/**
 * Builders of the player page's own block types, indexed by block type as BlockManager registers
 * them (module "playsdk", after "mainclient", so these types take the player's models).
 */
public class PlayerCardBlockManager {
    private PlayerCardBlockManager() {
    }

    private static BlockParams params(IExtraParams extraParams) {
        return extraParams instanceof BlockParams ? (BlockParams) extraParams : null;
    }

    public static IBlockBuilder[] get() {
        IBlockBuilder[] builders = new IBlockBuilder[1024];
        builders[64] = (rowModel, cardRow, block, extraParams) -> new Block64Model(rowModel, cardRow, block, params(extraParams));
        builders[65] = (rowModel, cardRow, block, extraParams) -> new Block65Model(rowModel, cardRow, block, params(extraParams));
        builders[66] = (rowModel, cardRow, block, extraParams) -> new Block66Model(rowModel, cardRow, block, params(extraParams));
        builders[76] = (rowModel, cardRow, block, extraParams) -> new Block76Model(rowModel, cardRow, block, params(extraParams));
        builders[77] = (rowModel, cardRow, block, extraParams) -> new Block77Model(rowModel, cardRow, block, params(extraParams));
        builders[78] = (rowModel, cardRow, block, extraParams) -> new Block78Model(rowModel, cardRow, block, params(extraParams));
        builders[81] = (rowModel, cardRow, block, extraParams) -> new Block81Model(rowModel, cardRow, block, params(extraParams));
        builders[84] = (rowModel, cardRow, block, extraParams) -> new Block84Model(rowModel, cardRow, block, params(extraParams));
        builders[87] = (rowModel, cardRow, block, extraParams) -> new Block87Model(rowModel, cardRow, block, params(extraParams));
        builders[93] = (rowModel, cardRow, block, extraParams) -> new Block93Model(rowModel, cardRow, block, params(extraParams));
        builders[142] = (rowModel, cardRow, block, extraParams) -> new Block142Model(rowModel, cardRow, block, params(extraParams));
        builders[154] = (rowModel, cardRow, block, extraParams) -> new Block154Model(rowModel, cardRow, block, params(extraParams));
        builders[158] = (rowModel, cardRow, block, extraParams) -> new Block158Model(rowModel, cardRow, block, params(extraParams));
        builders[160] = (rowModel, cardRow, block, extraParams) -> new Block160Model(rowModel, cardRow, block, params(extraParams));
        builders[161] = (rowModel, cardRow, block, extraParams) -> new Block161Model(rowModel, cardRow, block, params(extraParams));
        builders[168] = (rowModel, cardRow, block, extraParams) -> new Block168Model(rowModel, cardRow, block, params(extraParams));
        builders[179] = (rowModel, cardRow, block, extraParams) -> new Block179Model(rowModel, cardRow, block, params(extraParams));
        builders[205] = (rowModel, cardRow, block, extraParams) -> new Block205Model(rowModel, cardRow, block, params(extraParams));
        builders[209] = (rowModel, cardRow, block, extraParams) -> new Block209Model(rowModel, cardRow, block, params(extraParams));
        builders[259] = (rowModel, cardRow, block, extraParams) -> new Block259Model(rowModel, cardRow, block, params(extraParams));
        builders[260] = (rowModel, cardRow, block, extraParams) -> new Block260Model(rowModel, cardRow, block, params(extraParams));
        builders[262] = (rowModel, cardRow, block, extraParams) -> new Block262Model(rowModel, cardRow, block, params(extraParams));
        builders[273] = (rowModel, cardRow, block, extraParams) -> new Block273Model(rowModel, cardRow, block, params(extraParams));
        builders[290] = (rowModel, cardRow, block, extraParams) -> new Block290Model(rowModel, cardRow, block, params(extraParams));
        builders[299] = (rowModel, cardRow, block, extraParams) -> new Block299Model(rowModel, cardRow, block, params(extraParams));
        builders[305] = (rowModel, cardRow, block, extraParams) -> new Block305Model(rowModel, cardRow, block, params(extraParams));
        builders[306] = (rowModel, cardRow, block, extraParams) -> new Block306Model(rowModel, cardRow, block, params(extraParams));
        builders[314] = (rowModel, cardRow, block, extraParams) -> new Block314Model(rowModel, cardRow, block, params(extraParams));
        builders[315] = (rowModel, cardRow, block, extraParams) -> new Block315Model(rowModel, cardRow, block, params(extraParams));
        builders[318] = (rowModel, cardRow, block, extraParams) -> new Block318Model(rowModel, cardRow, block, params(extraParams));
        builders[320] = (rowModel, cardRow, block, extraParams) -> new Block320Model(rowModel, cardRow, block, params(extraParams));
        builders[342] = (rowModel, cardRow, block, extraParams) -> new Block342Model(rowModel, cardRow, block, params(extraParams));
        builders[347] = (rowModel, cardRow, block, extraParams) -> new Block347Model(rowModel, cardRow, block, params(extraParams));
        return builders;
    }
}
