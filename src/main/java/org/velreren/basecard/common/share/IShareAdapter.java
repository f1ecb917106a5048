package org.velreren.basecard.common.share;

import java.util.List;

/**
 * An adapter of share targets: the card video's share layer hands it the platforms and refreshes it.
 */
public interface IShareAdapter {

    void setDataSource(List<ShareEntity> data);

    List<ShareEntity> getDataSource();

    void notifyDatasetChanged();
}
