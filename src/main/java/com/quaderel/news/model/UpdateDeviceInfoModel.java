package com.quaderel.news.model;

/**
 * Reply of the device info update: code 0 on success, with the language, time zone, channel and
 * push registration id the server keeps for the device.
 */
public class UpdateDeviceInfoModel {
    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String language;
        private String timezone;
        private String channel;
        private String registration_id;

        public String getLanguage() {
            return language;
        }

        public String getTimezone() {
            return timezone;
        }

        public String getChannel() {
            return channel;
        }

        public String getRegistration_id() {
            return registration_id;
        }
    }
}
