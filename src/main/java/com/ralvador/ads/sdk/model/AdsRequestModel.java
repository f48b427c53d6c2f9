package com.ralvador.ads.sdk.model;

/**
 * What an ad request asks for: the page type and its type id (launch 1, article / tab 2, tab 3,
 * article detail 4, match 5, main pop-up 6, chat 7), the slot id on that page and the detail id.
 */
public class AdsRequestModel {
    public String type;
    public String typeId;
    public String id;
    public String ct_detailId;
    /** Made when the request is built; the ads of its answer carry it as request_id. */
    public String requestId;

    public static class Builder {
        private final AdsRequestModel mModel = new AdsRequestModel();

        public Builder type(String type) {
            mModel.type = type;
            return this;
        }

        public Builder typeId(String typeId) {
            mModel.typeId = typeId;
            return this;
        }

        public Builder id(String id) {
            mModel.id = id;
            return this;
        }

        public Builder id(int id) {
            return id(String.valueOf(id));
        }

        public Builder ct_detailId(String detailId) {
            mModel.ct_detailId = detailId;
            return this;
        }

        public AdsRequestModel build() {
            mModel.requestId = java.util.UUID.randomUUID().toString();
            return mModel;
        }
    }
}
