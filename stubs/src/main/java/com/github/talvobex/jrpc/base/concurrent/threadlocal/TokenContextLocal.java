// Stand-in for jrpc's TokenContextLocal: the Token bound to the current thread (set, get).
package com.github.talvobex.jrpc.base.concurrent.threadlocal;

import com.github.talvobex.jrpc.base.bean.Token;

public final class TokenContextLocal extends ThreadLocal<Token> {

    private static final TokenContextLocal INSTANCE = new TokenContextLocal();

    public static TokenContextLocal getInstance() {
        return INSTANCE;
    }
}
