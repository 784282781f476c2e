/*
 * Carries one category's name and numeric id through plain getters and setters, with no checks;
 * until set, the name is null and the id zero.
 */
package com.alribex.beans;

public class CategoriesBean {

    private String categoryName;
    private int categoryID;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }
}
