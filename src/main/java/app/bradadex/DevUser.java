package app.bradadex;

/**
 * Only a is read here; setMasterAccount sends it as the new master account.
 */
public class DevUser {
    // Filled by fastjson, which matches JSON keys to these field names.
    public String a;
    public String b;
    public boolean c;
}
