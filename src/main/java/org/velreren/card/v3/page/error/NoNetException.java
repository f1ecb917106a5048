/*
 * Checked exception that can carry the Page from a failed network load; the page is null when the
 * no-argument constructor is used.
 */
package org.velreren.card.v3.page.error;

import org.velreren.basecard.v3.data.Page;

/**
 * <p>
 * 没网，返回NETWORK_FAILED 后抛出异常。
 */
public class NoNetException extends Exception {
    private Page page;

    public NoNetException(Page page) {
        this.page = page;
    }

    public NoNetException() {
    }

    public Page getPage() {
        return page;
    }

}
