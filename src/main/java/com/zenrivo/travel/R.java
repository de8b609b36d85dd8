package com.zenrivo.travel;

public final class R {


}
