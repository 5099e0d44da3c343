/*
 * Gathers what is kept about a user in one mutable object: a nested UserBasic, a nested
 * UserServices, contact and parent details, school settings, language fields, an auth token and a
 * few numeric ids. Every method only reads or writes a field, and nothing is computed or checked.
 * The nested objects are held by reference, so edits made through getUser or getUserServices
 * change what this object returns. Some values appear in more than one place, such as role here
 * and in UserBasic, and the class does not keep those copies in step.
 */
package com.elnerix.prasso.models;

public class UserEntity {

    /**
     * Null until setUser is called, so callers that chain through getUser must handle that.
     */
    private UserBasic user;

    /**
     * Independent of the role held by the nested UserBasic, so the two can hold different values.
     */
    private String role;
    /**
     * Two fixed slots rather than a list: each parent email and name is set separately, and either
     * may stay null.
     */
    private String parentEmail1;
    private String parentEmail2;
    private String schoolShortCode;

    private String parentName1;
    private String parentName2;
    private String languageTag;
    private String elnerixDomain;
    private String schoolCountry;
    private String schoolTimeZone;
    private String supportMailAddress;

    private String lessonPreference;
    private String qbCountry;
    /**
     * String form of a school id, stored apart from the int schoolId. Neither setter updates the
     * other, so a caller changing one must change the other too.
     */
    private String schoolIdStr;
    private String agaQnPref;
    /**
     * Null until set, so feature checks through getUserServices need a null check first.
     */
    private UserServices userServices;
    /**
     * Backs two getter and setter pairs with different spellings, getSchoolAcadamicYear and
     * getSchoolAcademicyear. Writing through either setter is seen by both getters, and the value
     * may be null.
     */
    private Long schoolAcadamicYear;

    /**
     * False for a new instance; the class itself does not lock or unlock anything.
     */
    private boolean userLocked;
    private String mailLang;

    private String userSchoolName;
    private String levelSection;
    private String email;
    private String studentEmail;
    private String studentName;
    /**
     * Held as plain text and returned as stored, and the class does nothing to hide or expire it.
     */
    private String authToken;
    /**
     * Zero until set; the class gives no meaning to particular values.
     */
    private int userType;

    /**
     * Primitive, so a never-set value reads as 0 rather than null, unlike schoolAcadamicYear.
     */
    private int schoolId;

    public UserEntity() {
        super();
    }

    public String getAgaQnPref() {
        return agaQnPref;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getEmail() {
        return email;
    }

    public String getElnerixDomain() {
        return elnerixDomain;
    }

    public String getLanguageTag() {
        return languageTag;
    }

    public String getLessonPreference() {
        return lessonPreference;
    }

    public String getLevelSection() {
        return levelSection;
    }

    public String getMailLang() {
        return mailLang;
    }

    public String getParentEmail1() {
        return parentEmail1;
    }

    public String getParentEmail2() {
        return parentEmail2;
    }

    public String getParentName1() {
        return parentName1;
    }

    public String getParentName2() {
        return parentName2;
    }

    public String getQbCountry() {
        return qbCountry;
    }

    public String getRole() {
        return role;
    }

    public Long getSchoolAcadamicYear() {
        return schoolAcadamicYear;
    }

    public Long getSchoolAcademicyear() {
        return schoolAcadamicYear;
    }

    public String getSchoolCountry() {
        return schoolCountry;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getSchoolIdStr() {
        return schoolIdStr;
    }

    public String getSchoolShortCode() {
        return schoolShortCode;
    }

    public String getSchoolTimeZone() {
        return schoolTimeZone;
    }

    public String getStudentEmail() {
        return studentEmail;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getSupportMailAddress() {
        return supportMailAddress;
    }

    public UserBasic getUser() {
        return user;
    }

    public String getUserSchoolName() {
        return userSchoolName;
    }

    public UserServices getUserServices() {
        return userServices;
    }

    public int getUserType() {
        return userType;
    }

    public boolean isUserLocked() {
        return userLocked;
    }

    public void setAgaQnPref(String agaQnPref) {
        this.agaQnPref = agaQnPref;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setElnerixDomain(String elnerixDomain) {
        this.elnerixDomain = elnerixDomain;
    }

    public void setLanguageTag(String languageTag) {
        this.languageTag = languageTag;
    }

    public void setLessonPreference(String lessonPreference) {
        this.lessonPreference = lessonPreference;
    }

    public void setLevelSection(String levelSection) {
        this.levelSection = levelSection;
    }

    public void setMailLang(String mailLang) {
        this.mailLang = mailLang;
    }

    public void setParentEmail1(String parentEmail1) {
        this.parentEmail1 = parentEmail1;
    }

    public void setParentEmail2(String parentEmail2) {
        this.parentEmail2 = parentEmail2;
    }

    public void setParentName1(String parentName1) {
        this.parentName1 = parentName1;
    }

    public void setParentName2(String parentName2) {
        this.parentName2 = parentName2;
    }

    public void setQbCountry(String qbCountry) {
        this.qbCountry = qbCountry;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSchoolAcadamicYear(Long schoolAcadamicYear) {
        this.schoolAcadamicYear = schoolAcadamicYear;
    }

    public void setSchoolAcademicyear(Long schoolAcademicyear) {
        this.schoolAcadamicYear = schoolAcademicyear;
    }

    public void setSchoolCountry(String schoolCountry) {
        this.schoolCountry = schoolCountry;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setSchoolIdStr(String schoolIdStr) {
        this.schoolIdStr = schoolIdStr;
    }

    public void setSchoolShortCode(String schoolShortCode) {
        this.schoolShortCode = schoolShortCode;
    }

    public void setSchoolTimeZone(String schoolTimeZone) {
        this.schoolTimeZone = schoolTimeZone;
    }

    public void setStudentEmail(String studentEmail) {
        this.studentEmail = studentEmail;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setSupportMailAddress(String supportMailAddress) {
        this.supportMailAddress = supportMailAddress;
    }

    public void setUser(UserBasic user) {
        this.user = user;
    }

    public void setUserLocked(boolean userLocked) {
        this.userLocked = userLocked;
    }

    public void setUserSchoolName(String userSchoolName) {
        this.userSchoolName = userSchoolName;
    }

    public void setUserServices(UserServices userServices) {
        this.userServices = userServices;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
