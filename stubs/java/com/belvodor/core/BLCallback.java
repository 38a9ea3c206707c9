package com.belvodor.core;

/**
 * Stand-in for the maker's callback type: the answer of an asynchronous call.
 */
public interface BLCallback {

    void run(int retcode, String retmsg, Object data);
}
