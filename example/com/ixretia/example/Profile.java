package com.ixretia.example;

import java.io.Serializable;

/**
 * The example's application object. It is kept in the local session, which travels in the
 * page's carrybag fields, so it is serializable.
 */
public class Profile implements Serializable {

    private String name;
    private Integer age;
    private String color;
    private String password;
    private String note;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
