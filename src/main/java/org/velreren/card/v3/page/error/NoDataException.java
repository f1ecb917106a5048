/*
 * Checked exception that can carry the Page returned with no data; the page is null when the
 * no-argument constructor is used.
 */
package org.velreren.card.v3.page.error;

import org.velreren.basecard.v3.data.Page;

/**
 * <p>
 * 没数据，返回NODATA 后抛出异常。
 */
public class NoDataException extends Exception {
    private Page page;

    public NoDataException(Page page) {
        this.page = page;
    }

    public NoDataException() {
    }

    public Page getPage() {
        return page;
    }

}
