/*
 * Holds one parsed ad response in three parts: a SettingDTO, a list of SdkDTO entries and a list
 * of AdsModel items. It can cross process or Bundle boundaries as a Parcelable. Each class writes
 * its fields in writeToParcel and reads them back in its Parcel constructor in exactly the same
 * order. The outer class hands the nested parts to their own CREATORs, so the three types must
 * stay in step with each other.
 */
package com.ralvador.ads.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AdsResponseModel implements Parcelable {
    /**
     * May be null; writeParcelable then records a null marker and readParcelable gives null back.
     */
    private SettingDTO setting;
    /**
     * Either list may be null; writeTypedList and createTypedArrayList carry a null list through
     * as null, and each element is written by its own writeToParcel.
     */
    private List<SdkDTO> sdk;
    private List<AdsModel> addata;


    public AdsResponseModel() {
    }

    /**
     * Reads setting, then sdk, then addata, mirroring writeToParcel; swapping any two would hand
     * one type's bytes to another type's CREATOR and corrupt the result.
     */
    protected AdsResponseModel(Parcel in) {
        setting = in.readParcelable(SettingDTO.class.getClassLoader());
        sdk = in.createTypedArrayList(SdkDTO.CREATOR);
        addata = in.createTypedArrayList(AdsModel.CREATOR);
    }

    /**
     * Used by Parcel to rebuild instances; newArray only allocates, so every slot of the array
     * starts out null.
     */
    public static final Creator<AdsResponseModel> CREATOR = new Creator<AdsResponseModel>() {
        @Override
        public AdsResponseModel createFromParcel(Parcel in) {
            return new AdsResponseModel(in);
        }

        @Override
        public AdsResponseModel[] newArray(int size) {
            return new AdsResponseModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero here and in both nested classes means no part carries file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(setting, flags);
        dest.writeTypedList(sdk);
        dest.writeTypedList(addata);
    }

    public SettingDTO getSetting() {
        return setting;
    }

    public void setSetting(SettingDTO setting) {
        this.setting = setting;
    }

    public List<SdkDTO> getSdk() {
        return sdk;
    }

    public void setSdk(List<SdkDTO> sdk) {
        this.sdk = sdk;
    }

    public List<AdsModel> getAddata() {
        return addata;
    }

    public void setAddata(List<AdsModel> addata) {
        this.addata = addata;
    }

    /**
     * Settings block of the response; all its fields are plain values, so it round-trips through a
     * Parcel without nested creators.
     */
    public static class SettingDTO implements Parcelable {
        private int interval;
        private String origin;
        private String sdk_id;

        public SettingDTO() {
        }

        /**
         * Order is interval, origin, sdk_id, matching writeToParcel below.
         */
        protected SettingDTO(Parcel in) {
            interval = in.readInt();
            origin = in.readString();
            sdk_id = in.readString();
        }

        public static final Creator<SettingDTO> CREATOR = new Creator<SettingDTO>() {
            @Override
            public SettingDTO createFromParcel(Parcel in) {
                return new SettingDTO(in);
            }

            @Override
            public SettingDTO[] newArray(int size) {
                return new SettingDTO[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(interval);
            dest.writeString(origin);
            dest.writeString(sdk_id);
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public String getSdk_id() {
            return sdk_id;
        }

        public void setSdk_id(String sdk_id) {
            this.sdk_id = sdk_id;
        }
    }

    /**
     * One SDK entry; its parcel order is origin, ecpm, sdk_id, which differs from SettingDTO's, so
     * each class's reader must follow only its own writer.
     */
    public static class SdkDTO implements Parcelable {
        private String origin;
        private int ecpm;
        private String sdk_id;

        public SdkDTO() {
        }

        protected SdkDTO(Parcel in) {
            origin = in.readString();
            ecpm = in.readInt();
            sdk_id = in.readString();
        }

        public static final Creator<SdkDTO> CREATOR = new Creator<SdkDTO>() {
            @Override
            public SdkDTO createFromParcel(Parcel in) {
                return new SdkDTO(in);
            }

            @Override
            public SdkDTO[] newArray(int size) {
                return new SdkDTO[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(origin);
            dest.writeInt(ecpm);
            dest.writeString(sdk_id);
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public int getEcpm() {
            return ecpm;
        }

        public void setEcpm(int ecpm) {
            this.ecpm = ecpm;
        }

        public String getSdk_id() {
            return sdk_id;
        }

        public void setSdk_id(String sdk_id) {
            this.sdk_id = sdk_id;
        }
    }
}
