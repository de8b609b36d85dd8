/*
 * Declares a start and stop pair, with no arguments or results, for implementers.
 */
package com.zenrivo.travel.utils;

public interface LocationRecordController {

    public void start();

    public void stop();

}
