/*
 * Reply holding a success flag, a message and a nested user record; sendfcm treats success "1" as
 * success and saves the record's id through M.
 */
package com.mirivio.mininews.model;

public class UserPojo {

    String success, message;

    /**
     * Null when the reply carries no user; sendfcm checks this before reading the id.
     */
    UserData user_arr;

    public class UserData{

        String id, device_id, device_type, fcm_id, language_id;

        public String getId() {
            return id;
        }

        public String getDevice_id() {
            return device_id;
        }

        public String getDevice_type() {
            return device_type;
        }

        public String getFcm_id() {
            return fcm_id;
        }

        public String getLanguage_id() {
            return language_id;
        }
    }

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public UserData getUser_arr() {
        return user_arr;
    }
}
