package com.hu.plugin.oaid;

public final class R {
    private R() {
    }
}
