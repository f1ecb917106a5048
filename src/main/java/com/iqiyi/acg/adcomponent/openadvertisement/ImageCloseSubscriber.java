/*
 * A Fresco subscriber for Void data sources that closes the source as soon as it reports either a
 * result or a failure. Both callbacks go through closeDataSource, which skips a null source or one
 * that is already closed.
 */
package com.iqiyi.acg.adcomponent.openadvertisement;

import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;

class ImageCloseSubscriber extends BaseDataSubscriber<Void> {
    final OpenADPresenter presenter;

    ImageCloseSubscriber(OpenADPresenter presenter) {
        super();
        this.presenter = presenter;
    }
    void closeDataSource(DataSource<Void> dataSource) {
        if (dataSource != null && !dataSource.isClosed()) {
            dataSource.close();
        }
    }
    @Override
    protected void onFailureImpl(DataSource<Void> dataSource) {
        closeDataSource(dataSource);
    }

    @Override
    protected void onNewResultImpl(DataSource<Void> dataSource) {
        closeDataSource(dataSource);
    }
}
