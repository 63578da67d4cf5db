/*
 * A plain mutable holder with one getter and setter per String field and no logic or validation,
 * so every field is null until set. NavigationScreen fills only id, category, category_image and
 * unit from the category response, and the other fields stay null for those rows. Code that reads
 * a Category must therefore know which response built it.
 */
package com.fenranix.adapter;

/**
 * One row of a list: a category, a cart item or an order.
 */
public class Category {

    /**
     * Every value is kept as the string the JSON held, including numeric ones such as id, amount,
     * price and quant, so any arithmetic needs parsing first.
     */
    private String id, category, categoryId, category_image, unit, date, status, amount, assign, user, phonenumber, price, quant, pro, proid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategory_image() {
        return category_image;
    }

    /**
     * Receives the raw category_image value from the response; NavigationScreen adds no base URL
     * to it.
     */
    public void setCategory_image(String category_image) {
        this.category_image = category_image;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAssign() {
        return assign;
    }

    public void setAssign(String assign) {
        this.assign = assign;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuant() {
        return quant;
    }

    public void setQuant(String quant) {
        this.quant = quant;
    }

    public String getPro() {
        return pro;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public String getProid() {
        return proid;
    }

    public void setProid(String proid) {
        this.proid = proid;
    }
}
