package com.cyvidor.entity;

/**
 * Description: 银行图标. Only the element type of BaseActivity.listPayCardImages, which nothing
 * fills or reads, so it has no members.
 */
public class RePayCardImage {
}
