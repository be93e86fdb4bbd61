/*
 * A Parse subclass of the built-in user class that gives typed access to profile, address,
 * contact, location, media and account fields. getUser returns the signed-in user, and
 * getUserQuery builds queries over users. Many getters replace a missing value with a default: an
 * empty string, -1, 0 or "personal". The name, avatar and installation getters first fetch the
 * object synchronously when only a pointer is loaded. getOnlineStatus can save the signed-in user
 * as a side effect.
 */
package com.garmelia.rapidlove.Class;

import android.location.Location;
import android.text.TextUtils;

import com.garmelia.rapidlove.Utils.OnlineAgo;
import com.parse.GetDataCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;
import java.util.Date;

@ParseClassName("_User")
public class User extends ParseUser {
    public static final String COL_AGE = "age";
    public static final String COL_ID = "objectId";
    public static final String COL_USERNAME = "username";

    public static final String COL_FIRST_NAME = "firstname";
    public static final String COL_LAST_NAME = "lastname";

    public static final String COL_BIO = "bio";
    public static final String COL_GENDER = "gender";
    public static final String COL_ACCOUNT_TYPE = "account_type";

    private static final String COL_STREET = "street";
    private static final String COL_STREET_2 = "street2";
    private static final String COL_CITY = "city";
    private static final String COL_STATE = "state";
    private static final String COL_ZIP = "zipcode";
    private static final String COL_COUNTRY = "country";

    private static final String COL_EMAIL = "email";
    private static final String COL_EMAILS = "emails";
    private static final String COL_EMAIL_VERIFIED = "emailVerified";
    private static final String COL_SIGNUP_COMPLETED = "completed";
    public static final String COL_LAST_ONLINE = "lastActive";
    public static final String COL_CREATED_AT = "createdAt";
    public static final String COL_GEO_POINT = "geoPoint";

    /**
     * Gender is stored as the strings "true" (male) and "false" (female), not as a boolean.
     */
    public static final String GENDER_MALE = "true";
    public static final String GENDER_FEMALE = "false";


    public static final String COL_PHOTO = "avatar";
    public static final String COL_PHOTO_THUMB = "avatar_thumb";
    public static final String COL_COVER = "cover";

    public static final String COL_BIRTHDAY = "birthday";
    public static final String COL_BALANCE = "balance";
    public static final String COL_PHONE = "phone";

    public static final String COL_ACCOUNT_NUMBER = "account_number";
    public static final String COL_NACIONALITY = "nationality";

    private static final String COL_INSTALLATION = "installation";

    public User() {
    }

    /**
     * Returns null when nobody is signed in.
     */
    public static User getUser() {
        return (User) ParseUser.getCurrentUser();
    }

    public static ParseQuery<User> getUserQuery() {
        return ParseQuery.getQuery(User.class);
    }

    //
    // First name
    //
    public String getColFirstName() {
        String result = "";
        try {
            // fetchIfNeeded blocks on the network when only a pointer was loaded. If the fetch
            // fails or the value is missing, the result stays an empty string.
            String data = this.fetchIfNeeded().getString(COL_FIRST_NAME);
            result = data != null ? data : "";
        } catch (ParseException e) {}
        return result;
    }

    public void setColFirstName(String firstName) { put(COL_FIRST_NAME, firstName); }

    /**
     * All three geo point setters write the same geoPoint field.
     */
    public void setGeoPoint(double lat, double lon){ put(COL_GEO_POINT, new ParseGeoPoint(lat, lon)); }

    public void setGeoPoint(Location location){ put(COL_GEO_POINT, new ParseGeoPoint(location.getLatitude(), location.getLongitude())); }

    /**
     * Reading this has a side effect: on the signed-in user's own object, a missing "online" field
     * is set to "no" and saved in the background (another user's object cannot be saved here, and
     * an unsaved change on it would fail every later save that points to it). Only the exact
     * value "yes" counts as online.
     */
    public String getOnlineStatus(){
        if (getString("online") == null){
            if (isAuthenticated()) {
                put("online", "no");
                saveInBackground();
            }
            return "offline";
        } else {
            if(getString("online").equals("yes")){
                return "online";
            } else {
                return "offline";
            }
        }
    }

    public ParseGeoPoint getGeoPoint(){ return (ParseGeoPoint) get(COL_GEO_POINT); }

    public void setGeoPoint(ParseGeoPoint location){ put(COL_GEO_POINT, location); }

    public String getGeoPointString(){
        ParseGeoPoint location = (ParseGeoPoint) get(User.COL_GEO_POINT);
        if (location == null){return "";} else {
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            // Longitude comes first and each value has four decimals. For example, longitude
            // 37.61729 and latitude 55.75582 give "37.6173 : 55.7558". The default locale may use
            // a comma as the decimal mark.
            return String.format("%.4f : %.4f", longitude, latitude);
        }
    }

    // В любое время когда пользователь на связи
    public void setStilOnline(Date StileOnline) { put(COL_LAST_ONLINE, StileOnline); }

    public String getOnlineTime(){
        Date lastActive = getDate(COL_LAST_ONLINE);
        // Passes the stored date on as read, which may be null if lastActive was never set.
        return new OnlineAgo().getOnlineLast(lastActive);
    }

    public Date getLastActive(){
        return getDate(COL_LAST_ONLINE);
    }

    //
    // Last name
    //
    public String getColLastName() {
        String result = "";
        try {
            String res = this.fetchIfNeeded().getString(COL_LAST_NAME);
            result = res != null ? res : "";
        } catch (ParseException e) {}
        return result;
    }

    public void setColLastName(String lastName) {
        put(COL_LAST_NAME, lastName);
    }

    //
    // Bio
    //
    public String getColBio() {
        return getString(COL_BIO);
    }

    public void setColBio(String colBio) {
        put(COL_BIO, colBio);
    }

    //
    // birthday
    //
    public void setBirthDay(Date birthday) { put(COL_BIRTHDAY, birthday); }

    public Date getBithdate() {
        return getDate(COL_BIRTHDAY);
    }

    public String getBirthDate() {
        // Returns null when no birthday is stored, otherwise the date as day/month/four-digit
        // year.
        String birthDate = null;
        if (getBithdate() != null) {
            Date birthday = getBithdate();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            birthDate = sdf.format(birthday);
        }
        return birthDate;
    }

    //
    // Age
    //
    public Integer getAge() {
        // -1 marks an unset age, so it can be told apart from a stored 0.
        if (getNumber(COL_AGE) == null) {
            return -1;
        } else {
            return getInt(COL_AGE);
        }
    }

    public void setAge(int age) {
        put(COL_AGE, age);
    }

    //
    // Gender
    //
    public String getColGender() {
        String gender = getString(COL_GENDER);
        if(gender == null) gender = "";
        return gender;
    }

    public void setColGender(String gender) {
        put(COL_GENDER, gender);
    }

    public String getGenderString() {
        // Any value other than the two gender strings, null included, gives "not_defined".
        return TextUtils.equals(getString(COL_GENDER), GENDER_MALE) ? "Male" :
                TextUtils.equals(getString(COL_GENDER), GENDER_FEMALE) ? "Female" : "not_defined";
    }

    public void setGenderIsMale(boolean isMale) {
        if (isMale == true) {
            put(COL_GENDER, GENDER_MALE);
        } else if (isMale == false) {
            put(COL_GENDER, GENDER_FEMALE);
        }
    }

    public boolean isMale() {
        return TextUtils.equals(getString(COL_GENDER), GENDER_MALE);
    }

    public boolean isFemale() {
        return TextUtils.equals(getString(COL_GENDER), GENDER_FEMALE);
    }

    //
    // Account Type
    //
    public String getColAccountType() {
        String AccountType = getString(COL_ACCOUNT_TYPE);
        // An account with no type stored counts as "personal".
        if(AccountType == null) AccountType = "personal";
        return AccountType;
    }

    public void setColAccountType(String accountType) {
        put(COL_ACCOUNT_TYPE, accountType);
    }

    //
    // Street 1
    //
    public String getColStreet() {
        return getString(COL_STREET);
    }

    public void setColStreet(String street) {
        put(COL_STREET, street);
    }

    //
    // Street 2
    //
    public String getColStreet2() {
        return getString(COL_STREET_2);
    }

    public void setColStreet2(String street2) {
        put(COL_STREET_2, street2);
    }

    //
    // City
    //
    public String getColCity() {
        return getString(COL_CITY);
    }

    public void setColCity(String city) {
        put(COL_CITY, city);
    }

    //
    // State
    //
    public String getColState() {
        return getString(COL_STATE);
    }

    public void setColState(String state) {
        put(COL_STATE, state);
    }

    //
    // ZIP
    //
    public String getColZip() {
        return getString(COL_ZIP);
    }

    public void setColZip(String zip) {
        put(COL_ZIP, zip);
    }

    //
    // Country
    //
    public String getColCountry() {
        return getString(COL_COUNTRY);
    }

    public void setColCountry(String country) {
        put(COL_COUNTRY, country);
    }

    //
    // Email
    //
    @Override
    public String getEmail() {
        return getString(COL_EMAIL);
    }

    @Override
    public void setEmail(String email) {
        put(COL_EMAIL, email);
    }

    public String getEmails() {
        return getString(COL_EMAILS);
    }

    public void setEmails(String email) {
        put(COL_EMAILS, email);
    }

    //
    // E-mail Verified
    //
    public String getVerified() {
        // The built-in field is a boolean, read as its text; every value except true, null
        // included, gives "unverified".
        return TextUtils.equals(String.valueOf(get(COL_EMAIL_VERIFIED)), "true") ? "verified" :
                TextUtils.equals(String.valueOf(get(COL_EMAIL_VERIFIED)), "false") ? "unverified" : "unverified";
    }

    public boolean isVerified() {
        // Read as the boolean's text, so only true counts as verified.
        return TextUtils.equals(String.valueOf(get(COL_EMAIL_VERIFIED)), "true");
    }

    //
    // Signup Completed
    //
    public boolean isCompleted() {
        String result = getString(COL_SIGNUP_COMPLETED);
        // The flag is stored as text, so only the exact string "true" counts. Null or any other
        // value gives false.
        return (result != null) && TextUtils.equals(result, "true");
    }

    public void setCompleted(boolean isSignupCompleted) {
        if (isSignupCompleted == true) {
            // Writes the strings "true" or "false", which are the only forms isCompleted reads.
            put(COL_SIGNUP_COMPLETED, "true");
        } else {
            put(COL_SIGNUP_COMPLETED, "false");
        }
    }


    //
    // Avatar
    public String getPhotoUrl() {
        String url = "";
        try {
            // The fetched value is discarded; this call only ensures the row's data is loaded
            // before the file is read below. Fetch failures are ignored.
            this.fetchIfNeeded().getString(COL_PHOTO);
        } catch (ParseException e) {
        }
        ParseFile photoFile = getParseFile(COL_PHOTO);
        if (photoFile != null) {
            url = getParseFile(COL_PHOTO).getUrl();
        }
        return url;
    }

    public String getPhotoThumbUrl() {
        String url = "";
        try {
            this.fetchIfNeeded().getString(COL_PHOTO_THUMB);
        } catch (ParseException e) {
        }
        ParseFile photoFile = getParseFile(COL_PHOTO_THUMB);
        if (photoFile != null) {
            url = getParseFile(COL_PHOTO_THUMB).getUrl();
        }
        return url;
    }
    public String getCoverUrl() {
        String url = "";
        // Unlike the avatar getters, this reads the cover without fetching first.
        ParseFile photoFile = getParseFile(COL_COVER);
        if (photoFile != null) {
            url = getParseFile(COL_COVER).getUrl();
        }
        return url;
    }
    public void getAvatar(GetDataCallback getDataCallback) {
        // Requires a stored avatar file, because the file is used without a check. The callback
        // receives the downloaded bytes.
        getParseFile(COL_PHOTO).getDataInBackground(getDataCallback);
    }
    public void getCover(GetDataCallback getDataCallback) {
        getParseFile(COL_COVER).getDataInBackground(getDataCallback);
    }
    public void getAvatarThumb(GetDataCallback getDataCallback) {
        getParseFile(COL_PHOTO_THUMB).getDataInBackground(getDataCallback);
    }

    public void setProfilePhoto(ParseFile parseFile) {put(COL_PHOTO, parseFile);}

    public void setCoverPhoto(ParseFile parseFile) {put(COL_COVER, parseFile);}

    public void setProfilePhotoThumb(ParseFile parseFile) {put(COL_PHOTO_THUMB, parseFile);}

    public double getColBalance() {
        // An unset balance reads as 0.
        if (getNumber(COL_BALANCE) == null) {
            return 0;
        } else {
            return getDouble(COL_BALANCE);
        }
    }

    public void setColBalance(double balance) {
        put(COL_BALANCE, balance);
    }

    public String getColPhone() {
        String phone = getString(COL_PHONE);
        if(phone == null) phone = "";
        return phone;
    }

    public void setColPhone(String number) {
        put(COL_PHONE, number);
    }

    public Integer getColAccountNumber() {
        // An unset account number reads as 0, so 0 cannot be told apart from a stored zero.
        if (getNumber(COL_ACCOUNT_NUMBER) == null) {
            return 0;
        } else {
            return getInt(COL_ACCOUNT_NUMBER);
        }
    }
    public void setColAccountNumber(int number) {
        put(COL_ACCOUNT_NUMBER, number);
    }

    public ParseInstallation getInstallation() {
        ParseInstallation parseInstallation = null;
        try {
            // Unlike the other fetching getters, this prints the exception on failure and returns
            // null. It also returns null when no installation is linked.
            parseInstallation = (ParseInstallation) this.fetchIfNeeded().get(COL_INSTALLATION);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parseInstallation;
    }

    public void setInstallation(ParseInstallation parseInstallation) {
        put(COL_INSTALLATION, parseInstallation);
    }
}
