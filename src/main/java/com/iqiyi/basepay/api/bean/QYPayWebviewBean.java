package com.iqiyi.basepay.api.bean;

/**
 * A web page the pay and wallet screens ask the host to open (ApiConfig.toWebview /
 * openWebPay): its url and title, and whether it is a loan, credit-card or more-options page.
 */
public class QYPayWebviewBean {
    private String url;
    private String title;
    private boolean loan;
    private boolean haveMoreOpts;
    private boolean creditCard;

    private QYPayWebviewBean(Builder builder) {
        url = builder.url;
        title = builder.title;
        loan = builder.loan;
        haveMoreOpts = builder.haveMoreOpts;
        creditCard = builder.creditCard;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLoan() {
        return loan;
    }

    public boolean isHaveMoreOpts() {
        return haveMoreOpts;
    }

    public boolean isCreditCard() {
        return creditCard;
    }

    public static class Builder {
        private String url;
        private String title;
        private boolean loan;
        private boolean haveMoreOpts;
        private boolean creditCard;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setLoan(boolean loan) {
            this.loan = loan;
            return this;
        }

        public Builder setHaveMoreOpts(boolean haveMoreOpts) {
            this.haveMoreOpts = haveMoreOpts;
            return this;
        }

        public Builder setCreditCard(boolean creditCard) {
            this.creditCard = creditCard;
            return this;
        }

        public QYPayWebviewBean build() {
            return new QYPayWebviewBean(this);
        }
    }
}
