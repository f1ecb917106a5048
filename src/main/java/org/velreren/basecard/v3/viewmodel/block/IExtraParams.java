package org.velreren.basecard.v3.viewmodel.block;

/**
 * The parameters a row hands to a block builder besides the block itself (BlockParams).
 */
public interface IExtraParams {
}
