/*
 * Declares no fields or methods, so an instance holds no data.
 */
package com.zenrivo.travel.http.bean.down;

public class CookieBean {

}
