/*
 * Plain holder of one contact's name, phone, thumbnail uri, email and check state, filled through
 * setters. ContactsAdapter reads name, phone and thumb. thumb is a uri string or null, and null
 * makes the list show a placeholder.
 */
package sah.photo.video.music.lovecallerid.Love_CallerID.Model;

/**
 * One contact of the contacts list.
 */
public class CModel {
    private String name;
    private String phone;
    private String thumb;
    private String email;
    private boolean checkedBox;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCheckedBox(boolean checkedBox) {
        this.checkedBox = checkedBox;
    }
}
