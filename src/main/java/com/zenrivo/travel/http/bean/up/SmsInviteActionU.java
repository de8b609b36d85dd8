package com.zenrivo.travel.http.bean.up;

public class SmsInviteActionU {
}
