package com.weltarix.hiksdk;

public final class R {
    private R() {
    }
}
