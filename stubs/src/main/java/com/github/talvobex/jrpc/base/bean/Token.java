// Stand-in for jrpc's Token: the string entries that travel with an rpc call.
package com.github.talvobex.jrpc.base.bean;

public class Token extends java.util.HashMap<String, String> {
}
