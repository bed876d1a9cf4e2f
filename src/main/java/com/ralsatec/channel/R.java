package com.ralsatec.channel;

public final class R {

    private R() {
        // prevent initialize
    }
}
