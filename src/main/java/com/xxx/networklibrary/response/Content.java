package com.xxx.networklibrary.response;

import java.io.Serializable;

/**
 * BaseResponse 的content 必须指向具体子类，也可以指定为Object
 * content
 */
public class Content implements Serializable { }
