/*
 * Holds a user's basic identity and school details as mutable fields, each read or written by
 * exactly one getter and one setter. Two school identifiers are kept separately, the String
 * oldSchoolId and the int school_Id, and nothing here keeps them in step.
 */
package com.elnerix.prasso.models;

public class UserBasic {

    private String userId;
    private String userName;
    private String oldSchoolId;
    /**
     * Separate from the role field of UserEntity, so setting one does not change the other.
     */
    private String role;
    private String level;
    private String section;
    private String schoolLogo;
    /**
     * Starts false for a new instance, so no mail preference is on until setIntimateByMail(true)
     * is called.
     */
    private boolean intimateByMail;
    /**
     * Zero until setSchool_Id is called, so a zero can also mean it was never set.
     */
    private int school_Id;

    public UserBasic() {
        super();
    }

    public String getLevel() {
        return level;
    }

    public String getOldSchoolId() {
        return oldSchoolId;
    }

    public String getRole() {
        return role;
    }

    public String getSchoolLogo() {
        return schoolLogo;
    }

    public int getSchool_Id() {
        return school_Id;
    }

    public String getSection() {
        return section;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isIntimateByMail() {
        return intimateByMail;
    }

    public void setIntimateByMail(boolean intimateByMail) {
        this.intimateByMail = intimateByMail;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Writes oldSchoolId only. The int field school_Id changes only through setSchool_Id.
     */
    public void setOldSchoolId(String oldSchoolId) {
        this.oldSchoolId = oldSchoolId;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSchoolLogo(String schoolLogo) {
        this.schoolLogo = schoolLogo;
    }

    public void setSchool_Id(int school_Id) {
        this.school_Id = school_Id;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
