package org.velreren.basecard.v3.viewmodel.block;

/**
 * A row or block model whose views take the skin that is in use.
 */
public interface ISkinModel {
}
