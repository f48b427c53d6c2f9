// Stand-in for the billing helper library (com.mopub.billing) classes that the app does not hold;
// purchases go through the Play Billing stand-in, which never reports one.
package com.mopub.billing.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A product being paid for, kept across the purchase flow. */
public class ProductModel implements Parcelable {
    private String productId;
    private String callbackUrl;
    private String trainId;
    private String json;
    private String sign;

    public ProductModel(String productId, String callbackUrl, String trainId) {
        this.productId = productId;
        this.callbackUrl = callbackUrl;
        this.trainId = trainId;
    }

    protected ProductModel(Parcel in) {
        productId = in.readString();
        callbackUrl = in.readString();
        trainId = in.readString();
        json = in.readString();
        sign = in.readString();
    }

    public static final Creator<ProductModel> CREATOR = new Creator<ProductModel>() {
        @Override
        public ProductModel createFromParcel(Parcel in) {
            return new ProductModel(in);
        }

        @Override
        public ProductModel[] newArray(int size) {
            return new ProductModel[size];
        }
    };

    public String getProductId() {
        return productId;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getTrainId() {
        return trainId;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(callbackUrl);
        dest.writeString(trainId);
        dest.writeString(json);
        dest.writeString(sign);
    }
}
