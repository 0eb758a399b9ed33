// Stand-in for the maker's SDK reply details (com.lib.MsgContent) handed to OnFunSDKResult.
package com.lib;

public class MsgContent {
    /** The handle (player, talk or download id) the reply is about. */
    public int sender;
    /** A third number of the reply (channel count, device state, duration). */
    public int arg3;
    /** The seq the caller passed. */
    public int seq;
    /** The config or command name, or the reply's text. */
    public String str;
    /** The payload: JSON text or packed structs. */
    public byte[] pData;
}
