/*
 * Mutable user record with private fields reached only through getter/setter pairs; there is no
 * explicit constructor, so every string starts null and every number starts at zero.
 */
package com.lordeza.app.database.dataobject;

public class UserDO {

    /**
     * _idUser is a long kept apart from the string user_id; the two are set independently and the
     * class keeps no link between them.
     */
    private long _idUser;
    private String user_id;
    /**
     * user_type, user_isemailverified and user_status are ints whose meanings the class does not
     * define or check.
     */
    private int user_type;
    private String user_mobile;
    private String user_email;
    private String user_password;
    private String user_firebaseuid;
    private String user_did;
    private String user_dtype;
    private int user_isemailverified;
    private String user_token;
    private int user_status;
    /**
     * Stored as a double with no unit or conversion applied by this class.
     */
    private double user_updated;

    public long get_idUser() {
        return _idUser;
    }

    public void set_idUser(long _idUser) {
        this._idUser = _idUser;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getUser_password() {
        return user_password;
    }

    public void setUser_password(String user_password) {
        this.user_password = user_password;
    }

    public double getUser_updated() {
        return user_updated;
    }

    public void setUser_updated(double user_updated) {
        this.user_updated = user_updated;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getUser_did() {
        return user_did;
    }

    public void setUser_did(String user_did) {
        this.user_did = user_did;
    }

    public String getUser_dtype() {
        return user_dtype;
    }

    public void setUser_dtype(String user_dtype) {
        this.user_dtype = user_dtype;
    }

    public int getUser_status() {
        return user_status;
    }

    public void setUser_status(int user_status) {
        this.user_status = user_status;
    }

    public String getUser_firebaseuid() {
        return user_firebaseuid;
    }

    public void setUser_firebaseuid(String user_firebaseuid) {
        this.user_firebaseuid = user_firebaseuid;
    }

    /**
     * The setter is named setUser_isemailverifieds, so its name does not pair with
     * getUser_isemailverified; callers must use this exact spelling.
     */
    public void setUser_isemailverifieds(int user_isemailverifieds) {
        this.user_isemailverified = user_isemailverifieds;
    }

    public int getUser_isemailverified() {
        return user_isemailverified;
    }

}
