/*
 * Maps each constant to a string code through getSex: MAN gives "0" and WOMAN gives "1".
 */
package com.xxx.networklibrary.enums;

public enum SexEnum {

    MAN("0"), // 男

    WOMAN("1");// 女



    private final String sex;

    SexEnum(String sex) {
        this.sex = sex;
    }

    public final String getSex() {
        return sex;
    }



}
