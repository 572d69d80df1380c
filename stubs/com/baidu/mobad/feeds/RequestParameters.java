/*
 * Stand-in for the Baidu ads SDK (com.baidu.mobad.feeds), which can't be had here. The request
 * options only matter to Baidu's ad server, which no request reaches here.
 */
package com.baidu.mobad.feeds;

public class RequestParameters {
    public static class Builder {
        public Builder confirmDownloading(boolean confirm) {
            return this;
        }

        public Builder setWidth(int width) {
            return this;
        }

        public Builder setHeight(int height) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
