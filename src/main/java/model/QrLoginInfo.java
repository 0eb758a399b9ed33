package model;

/**
 * What the cloud answers (reply 5049, "data") about a pending QR code login: the code's token
 * and when it expires.
 */
public class QrLoginInfo {
    public String token;
    public long expireTime;
}
